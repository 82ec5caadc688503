/*
 * Reads, writes and deletes Redis string values through the injected StringRedisTemplate, one key
 * at a time or every key that starts with a prefix.
 */
package com.syviren.build.redis;

import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Component;

/**
 * String values in Redis, addressed by key or by key prefix.
 */
@Component
public class InheRedisTemplate {
    @Autowired
    StringRedisTemplate redisTemplate;

    /**
     * Uses the Redis KEYS pattern prefix + "*", so any '*', '?' or '[' inside the prefix also acts
     * as a wildcard.
     */
    public Set<String> getStringKeys(String prefix) {
        return redisTemplate.keys(prefix + "*");
    }

    public String getValue(String key) {
        return redisTemplate.opsForValue().get(key);
    }

    public void set(String key, String value, long timeout, TimeUnit unit) {
        redisTemplate.opsForValue().set(key, value, timeout, unit);
    }

    public void delete(String key) {
        redisTemplate.delete(key);
    }

    public void clear(String prefix) {
        redisTemplate.delete(getStringKeys(prefix));
    }
}
