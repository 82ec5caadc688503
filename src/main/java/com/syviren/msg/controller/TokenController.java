/*
 * Exposes REST endpoints under /api/token for creating tokens, refreshing cached dictionaries,
 * sending SMS and feeding $0901 messages to the subscriber. create wraps the request fields into a
 * content object for TokenServiceImpl and returns its data field with spaces removed. fresh calls
 * refreshDic on every IObserver bean in the context, such as the SMS and token components, so
 * their Redis caches can be dropped. fresh and sendSms turn exceptions into ResultInfo error
 * responses, using the exception's own code or -10000.
 */
package com.syviren.msg.controller;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.syviren.build.exception.InheExceptionBase;
import com.syviren.build.result.ResultInfo;
import com.syviren.build.utils.SpringUtil;
import com.syviren.msg.service.impl.MsgListServiceImpl;
import com.syviren.msg.service.impl.TokenServiceImpl;
import com.syviren.msg.subscribe.SubscribeCmd0901;
import com.syviren.node.observer.IObserver;

import java.util.Map;

import org.apache.commons.codec.digest.DigestUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * @Class TokenController, 令牌接口
 * @Description
 *  1.其他应用，创建令牌
 *
 */
@RestController
@RequestMapping("/api/token")
@CrossOrigin
public class TokenController {
    @Autowired
    TokenServiceImpl tokenService;
    @Autowired
    SubscribeCmd0901 subscribeCmd0901;
    @Autowired
    MsgListServiceImpl msgListServiceImpl;

    @PostMapping("/create")
    public String get(@RequestBody String jsonStr){
        JSONObject root = JSON.parseObject(jsonStr);

        JSONObject msgBody = new JSONObject();
        JSONObject content = new JSONObject();
        content.put("device_num", root.getString("device_num"));
        content.put("trans_type", root.getString("trans_type"));
        content.put("trans_value", root.getString("trans_value"));
        msgBody.put("content", content);
        // process returns a JSON string, from which the data field is taken and every space
        // removed, so "12 34" is returned as "1234".
        JSONObject result = JSON.parseObject(tokenService.process(msgBody));
        return result.getString("data").replaceAll(" ", "");
    }

    @GetMapping("/fresh")
    public ResultInfo fresh(String dictType) {
        ResultInfo resultInfo = null;
        try {
            // All IObserver beans are looked up at request time, and each decides from dictType
            // whether to clear its cache. The observers shown here ignore types they do not
            // handle.
            Map<String, IObserver> map = SpringUtil.getApplicationContext().getBeansOfType(IObserver.class);
            for (String key : map.keySet()) {
                IObserver observer = map.get(key);
                // An exception from one observer stops the loop, so observers later in the map are
                // not refreshed.
                observer.refreshDic(dictType);
            }
            resultInfo = new ResultInfo("ok");
        } catch (InheExceptionBase e) {
            resultInfo = new ResultInfo(e.getErrorCode(), e.getMessage());
            e.printStackTrace();
        } catch (Exception e) {
            resultInfo = new ResultInfo(-10000, e.getMessage());
            e.printStackTrace();
        }
        return resultInfo;
    }

    @GetMapping("/sendSms")
    public ResultInfo sendSms(String phone, String content){
        ResultInfo resultInfo = null;
        try {
            msgListServiceImpl.sendSmsInterface(phone, content);
            resultInfo = new ResultInfo("ok");
        } catch (InheExceptionBase e) {
            resultInfo = new ResultInfo(e.getErrorCode(), e.getMessage());
            e.printStackTrace();
        } catch (Exception e) {
            resultInfo = new ResultInfo(-10000, e.getMessage());
            e.printStackTrace();
        }
        return resultInfo;
    }

    @PostMapping("/process0901")
    public String process0901(@RequestBody String jsonData){
        JSONObject root = JSON.parseObject(jsonData);
        // The posted body goes to the subscriber as it is, without a message envelope being built
        // around it.
        return subscribeCmd0901.process(root);
    }

    @PostMapping("/processEvent")
    public String processEvent(@RequestBody String jsonData){
        // Builds a fixed sample $0901 message with type 937 and a demo device, ignoring the
        // request body.
        JSONObject _0901 = new JSONObject();
        JSONObject content = new JSONObject();
        JSONObject data = new JSONObject();
        data.put("device_num", "37990000889");
        data.put("dname", "demo");
        data.put("time", "2020-10-22 10:05:28");
        content.put("type", "937");
        content.put("dev", "37990000889");
        content.put("data", data);

        _0901.put("type", "937");
        _0901.put("cmd", "$0901");
        _0901.put("source", "inhe-ami-control");
        _0901.put("content", content);
        _0901.put("timestamp", System.currentTimeMillis());
        // The sign is the MD5 hex of the message serialized before the sign field is added, so it
        // covers type, cmd, source, content and timestamp.
        _0901.put("sign", DigestUtils.md5Hex(_0901.toString()));
        return subscribeCmd0901.process(_0901);
    }
}
