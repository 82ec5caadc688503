/*
 * Exercises the token endpoints over HTTP against the running service: cache refresh per
 * dictionary type, token creation and SMS sending.
 */
package com.syviren.msg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONObject;

import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class TokenControllerTest extends ServiceTestBase {

    @BeforeEach
    void settings() {
        insertSettings();
    }

    private JSONObject get(String path) {
        return JSONObject.parseObject(rest.getForObject(path, String.class));
    }

    @Test
    void freshDropsOnlyTheNamedObserversCache() {
        // Seeds one cached key of each prefix, so the test can see that a refresh removes only the
        // keys of the named type.
        redis.opsForValue().set("AMIMSGMSG_SMS_SERVICE", "127.0.0.1|8091", 1, TimeUnit.MINUTES);
        redis.opsForValue().set("AMISTSTOKEN_FACTOR", "1|2", 1, TimeUnit.MINUTES);

        assertEquals(0, get("/api/token/fresh?dictType=SMART_MSG").getIntValue("code"));
        assertFalse(redis.hasKey("AMIMSGMSG_SMS_SERVICE"));
        assertTrue(redis.hasKey("AMISTSTOKEN_FACTOR"));

        // SMART_STS then clears the other prefix, which shows that each type owns its own keys.
        assertEquals(0, get("/api/token/fresh?dictType=SMART_STS").getIntValue("code"));
        assertFalse(redis.hasKey("AMISTSTOKEN_FACTOR"));
    }

    private String createToken(String deviceNum) {
        // The body is posted as raw JSON text, and the reply is read as a plain string, not as a
        // ResultInfo.
        String body = "{\"device_num\":\"" + deviceNum + "\",\"trans_type\":\"1\",\"trans_value\":\"0\"}";
        return rest.postForObject("/api/token/create", body, String.class);
    }

    @Test
    void createReturnsTheStsTokenWithoutSpaces() {
        String token = createToken("37990000889");
        // A token is 20 digits with no spaces, and two devices get different tokens.
        assertTrue(token.matches("\\d{20}"), token);
        assertFalse(token.equals(createToken("37990000890")));
    }

    @Test
    void createReturnsTheStsErrorTextForAnEmptyDevice() {
        assertEquals("device_num_empty", createToken(""));
    }

    @Test
    void freshBaiduSmsReloadsTheTemplateList() {
        assertEquals(0, get("/api/token/fresh?dictType=BAIDU_SMS").getIntValue("code"));
    }

    @Test
    void sendSmsAnswersZeroWhenTheGatewayTakesItAndAnErrorWhenNoneListens() {
        assertEquals(0, get("/api/token/sendSms?phone=13800000000&content=hello").getIntValue("code"));

        // Moves the service to a port where nothing listens. The SMART_MSG refresh is needed so
        // the service drops its cached location and reads the new row.
        jdbc.update("update sys_param set V2='127.0.0.1|9' where CODE='MSG_SMS_SERVICE'");
        get("/api/token/fresh?dictType=SMART_MSG");
        assertTrue(get("/api/token/sendSms?phone=13800000000&content=hello").getIntValue("code") != 0);
    }
}
