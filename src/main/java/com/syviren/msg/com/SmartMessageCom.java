/*
 * Sends an SMS by posting JSON to an HTTP SMS service whose host and port come from the
 * MSG_SMS_SERVICE parameter. Parameters are read through selectByAll, which uses Redis keys
 * prefixed AMIMSG or, when none exist, loads SYS_PARAM rows and caches them for ten days.
 * refreshDic for SMART_MSG clears those keys.
 */
package com.syviren.msg.com;

import com.alibaba.fastjson.JSONObject;
import com.syviren.build.redis.InheRedisTemplate;
import com.syviren.model.SysParam;
import com.syviren.msg.dao.SysParamMapper;
import com.syviren.msg.utils.HttpUtil;
import com.syviren.node.observer.IObserver;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 调用短信服务接口，发送短信
 */
@Component
public class SmartMessageCom implements IObserver{
    @Autowired
    InheRedisTemplate inheRedisTemplate;
    @Autowired
    SysParamMapper paramMapper;

    public JSONObject sendSms(String target, String content){
        Map<String,String> params = selectByAll();
        JSONObject param = new JSONObject();
        param.put("sType", "1");
        param.put("sTo", target);
        param.put("sContent", content);

        // MSG_SMS_SERVICE is split on a pipe into host and port, so "smshost|8080" yields a URL on
        // smshost port 8080 with the smsService.php path.
        String sms_param = params.get("MSG_SMS_SERVICE");
        String ip = sms_param.split("\\|")[0];
        String port = sms_param.split("\\|")[1];

        String url = new StringBuilder("http://").append(ip)
                .append(":").append(port)
                .append("/general/interface/smsService.php?ACTION=1").toString();
        return HttpUtil.send(url, param);
    }

    private Map<String,String> selectByAll() {
        Map<String,String > result = new HashMap<>();
        Set<String> list = inheRedisTemplate.getStringKeys("AMIMSG");
        if(list.size() > 0){
            for(String key : list){
                // The AMIMSG prefix is stripped so that keys match the dictionary codes.
                result.put(key.substring("AMIMSG".length()), inheRedisTemplate.getValue(key));
            }
            return result;
        }

        List<SysParam> dics = paramMapper.selectByTable("SYS_PARAM");
        for(SysParam dic : dics){
            // Rows without a code or a V2 value are skipped, so they never reach the cache.
            if(dic.getCode() == null) continue;
            if(dic.getV2() == null) continue;
            inheRedisTemplate.set("AMIMSG" + dic.getCode(), dic.getV2(),
                    10L, TimeUnit.DAYS);
            result.put(dic.getCode(), dic.getV2());
        }
        return result;
    }

    @Override
    public void refreshDic(String dictType) {
        if("SMART_MSG".equals(dictType)){
            inheRedisTemplate.clear("AMIMSG");
        }
    }
}
