/*
 * Requests a token from the HTTPS endpoint configured by inhe.token.url. getToken reads system
 * parameters through selectByAll, which serves them from Redis keys prefixed AMISTS or, when none
 * exist, loads SYS_PARAM dictionary rows and caches them for ten days. The TOKEN_FACTOR parameter
 * is split on pipes, its ninth field is replaced by the transaction type, and it is rejoined
 * before being posted with the device number and transaction value. refreshDic for SMART_STS
 * clears the AMISTS keys so the next call reloads from the database.
 */
package com.syviren.msg.com;

import com.alibaba.fastjson.JSONObject;
import com.syviren.build.redis.InheRedisTemplate;
import com.syviren.dao.SysDictionaryMapper;
import com.syviren.model.SysDictionary;
import com.syviren.msg.dao.SysKpAppMapper;
import com.syviren.msg.utils.HttpUtil;
import com.syviren.node.observer.IObserver;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * 调STS接口获取令牌
 */
@Component
public class AMIStsCom implements IObserver{
    @Autowired
    SysKpAppMapper kpAppMapper;
    @Autowired
    InheRedisTemplate inheRedisTemplate;
    @Autowired
    SysDictionaryMapper sysDictDao;

    @Value("${inhe.token.url}")
    private String url;

    private static final Logger logger = LoggerFactory.getLogger(AMIStsCom.class);

    public JSONObject getToken(String device_num, String trans_type, String trans_value){
        logger.info("{}", url);

        Map<String,String> params = selectByAll();
        String factor_param = params.get("TOKEN_FACTOR");
        String factor = parseFactor(factor_param, trans_type);

        JSONObject param = new JSONObject();
        param.put("type", trans_value);
        param.put("device_num", device_num);
        param.put("params", factor);
        logger.info("{}", param);
        return HttpUtil.doSSLPost(url, param.toJSONString(), "utf-8");
    }

    /**
     * Example: "a|b|c|d|e|f|g|h|i" with subclass "X" becomes "a|b|c|d|e|f|g|h|X", while eight or
     * fewer fields are rejoined unchanged. The final substring drops the trailing separator.
     */
    private String parseFactor(String factor_param, String subclass){
        String[] arr = factor_param.split("\\|");
        // 存在第 9 个因子时，替换为传入的类型
        if(arr.length > 8)
            arr[8] = subclass;
        StringBuilder sb = new StringBuilder();
        for(int i=0; i<arr.length; i++)
            sb.append(arr[i]).append("|");
        return sb.substring(0, sb.length()-1);
    }

    private Map<String,String> selectByAll() {
        Map<String,String > result = new HashMap<>();
        Set<String> list = inheRedisTemplate.getStringKeys("AMISTS");
        if(list.size() > 0){
            for(String key : list){
                // Strips the AMISTS prefix so callers look up plain codes such as TOKEN_FACTOR.
                result.put(key.substring("AMISTS".length()), inheRedisTemplate.getValue(key));
            }
            return result;
        }

        List<SysDictionary> dics = sysDictDao.selectByTable("SYS_PARAM");
        for(SysDictionary dic : dics){
            // Rows lacking a code or a V2 value are neither cached nor returned.
            if(dic.getCode() == null) continue;
            if(dic.getV2() == null) continue;
            inheRedisTemplate.set("AMISTS" + dic.getCode(), dic.getV2(),
                    10L, TimeUnit.DAYS);
            result.put(dic.getCode(), dic.getV2());
        }
        return result;
    }

    @Override
    public void refreshDic(String dictType) {
        if("SMART_STS".equals(dictType)){
            inheRedisTemplate.clear("AMISTS");
        }
    }
}
