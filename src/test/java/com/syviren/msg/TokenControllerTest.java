package com.syviren.msg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONObject;

import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class TokenControllerTest extends ServiceTestBase {

    private JSONObject get(String path) {
        return JSONObject.parseObject(rest.getForObject(path, String.class));
    }

    @Test
    void freshDropsOnlyTheNamedObserversCache() {
        redis.opsForValue().set("AMIMSGMSG_SMS_SERVICE", "127.0.0.1|8091", 1, TimeUnit.MINUTES);
        redis.opsForValue().set("AMISTSTOKEN_FACTOR", "1|2", 1, TimeUnit.MINUTES);

        assertEquals(0, get("/api/token/fresh?dictType=SMART_MSG").getIntValue("code"));
        assertFalse(redis.hasKey("AMIMSGMSG_SMS_SERVICE"));
        assertTrue(redis.hasKey("AMISTSTOKEN_FACTOR"));

        assertEquals(0, get("/api/token/fresh?dictType=SMART_STS").getIntValue("code"));
        assertFalse(redis.hasKey("AMISTSTOKEN_FACTOR"));
    }
}
