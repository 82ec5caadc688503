/*
 * Sends templated SMS messages through the Baidu Cloud SMS client. The first sendSms call builds
 * the client under double-checked locking. initClient reads credentials, endpoint and invoke id
 * from selectByAll, then lists the account's templates into a name-to-id map that turns an event
 * type into a template code. Settings come from Redis keys prefixed AMIBAIDU_SMS or, when none
 * exist, from BAIDU_SMS dictionary rows cached for ten days. refreshDic for BAIDU_SMS clears that
 * cache and rebuilds the client.
 */
package com.syviren.msg.com;

import com.alibaba.fastjson.JSONObject;
import com.baidubce.auth.DefaultBceCredentials;
import com.baidubce.services.sms.SmsClient;
import com.baidubce.services.sms.SmsClientConfiguration;
import com.baidubce.services.sms.model.GetTemplateDetailResponse;
import com.baidubce.services.sms.model.ListTemplateResponse;
import com.baidubce.services.sms.model.SendMessageV2Request;
import com.baidubce.services.sms.model.SendMessageV2Response;
import com.baidubce.services.sms.model.SmsRequest;
import com.syviren.build.exception.InheExceptionBase;
import com.syviren.build.redis.InheRedisTemplate;
import com.syviren.dao.SysDictionaryMapper;
import com.syviren.model.SysDictionary;
import com.syviren.node.observer.IObserver;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 调百度短信接口，发送短信
 */
@Component
public class BaiduSmsCom implements IObserver{
    @Autowired
    InheRedisTemplate inheRedisTemplate;
    @Autowired
    SysDictionaryMapper sysDictDao;

    /**
     * These fields are volatile so that the unsynchronized null check in sendSms sees a client
     * fully published by initClient.
     */
    volatile SmsClient smsClient = null;
    volatile String invokeId;
    volatile Map<String,String> codeMap = new HashMap<>();

    public JSONObject sendSms(String phoneNumber, String eventType, JSONObject params){
        if(smsClient == null)
            synchronized(this){
                if(smsClient == null)
                    initClient();
            }

        // Every parameter value is converted to a string, because withContentVar is given a
        // string-to-string map.
        Map<String,String> contentVar = new HashMap<>() ;
        if(params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                String key = entry.getKey();
                contentVar.put(key, params.getString(key));
            }
        }

        SendMessageV2Request request = new SendMessageV2Request();
        request.withInvokeId(invokeId)
                .withPhoneNumber(phoneNumber)
                .withTemplateCode(codeMap.get(eventType))
                .withContentVar(contentVar);
        SendMessageV2Response response = smsClient.sendMessage(request);

        JSONObject result = new JSONObject();
        if(response != null && response.isSuccess()){
            result.put("state", 0);
            result.put("data", "send success.");
            return result;
        }

        // On failure the service code is negated, so a response code of 40 becomes error code -40.
        throw new InheExceptionBase(-Integer.parseInt(response.getCode()));
    }
    private synchronized void initClient(){
        Map<String,String> params = selectByAll();

        SmsClientConfiguration config = new SmsClientConfiguration();
        config.setCredentials(new DefaultBceCredentials(params.get("ACCESS_KEY_ID"), params.get("SECRET_ACCESS_KEY")));
        config.setEndpoint(params.get("ENDPOINT"));
        config.setMaxConnections(10); // 设置HTTP最大连接数为10

        invokeId = params.get("INVOKE_ID");
        SmsClient client = new SmsClient(config);

        Map<String,String> codes = new HashMap<>();
        // If listing templates fails, the new client is shut down and the exception is rethrown,
        // which leaves the previous client and code map in place.
        try {
            ListTemplateResponse response = client.listTemplate(new SmsRequest());
            List<GetTemplateDetailResponse> list = response.getTemplateList();
            for(GetTemplateDetailResponse template : list) {
                codes.put(template.getName(), template.getTemplateId());
            }
        } catch (RuntimeException e) {
            client.shutdown();
            throw e;
        }
        // The code map and client are swapped only after the templates load, and the previous
        // client is shut down to release its connections.
        codeMap = codes;
        if(smsClient != null)
            smsClient.shutdown();
        smsClient = client;
    }
    private Map<String,String> selectByAll() {
        Map<String,String > result = new HashMap<>();
        Set<String> list = inheRedisTemplate.getStringKeys("AMIBAIDU_SMS");
        if(list.size() > 0){
            for(String key : list){
                result.put(key.substring("AMIBAIDU_SMS".length()), inheRedisTemplate.getValue(key));
            }
            return result;
        }

        List<SysDictionary> dics = sysDictDao.selectByTable("BAIDU_SMS");
        for(SysDictionary dic : dics){
            // Each row's V1 column is cached and returned, and rows are not filtered for a null
            // code or value.
            inheRedisTemplate.set("AMIBAIDU_SMS" + dic.getCode(), dic.getV1(),
                    10L, TimeUnit.DAYS);
            result.put(dic.getCode(), dic.getV1());
        }
        return result;
    }

    @Override
    public void refreshDic(String dictType) {
        if("BAIDU_SMS".equals(dictType)){
            inheRedisTemplate.clear("AMIBAIDU_SMS");
            // Rebuilding right away lets new credentials or templates take effect without waiting
            // for the next sendSms.
            initClient();
        }
    }
}
