/*
 * Creates limiters that share one RedisTemplate and remembers them by category. A caller can build
 * several, init them together, and later list them to slide each window.
 */
package com.zalmevel.sdk.common.limiter.redis;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.data.redis.core.RedisTemplate;

/**
 * Keeps the Redis rate limiters by category.
 */
public class RedisRateLimiterManager {
    private final RedisTemplate<Object, Object> redisTemplate;
    /**
     * Holds one entry per category. Building again with the same category replaces the entry, but
     * both objects still use the same Redis key.
     */
    private final Map<String, RedisRateLimiter> limiters = new ConcurrentHashMap<>();

    public RedisRateLimiterManager(RedisTemplate<Object, Object> redisTemplate) {
        this.redisTemplate = redisTemplate;
    }

    /**
     * Builds a limiter that stays inactive until init.
     */
    public RedisRateLimiter buildRateLimiter(String category, int intervalInMs, long limit) {
        RedisRateLimiter limiter = new RedisRateLimiter(redisTemplate, category, intervalInMs, limit);
        limiters.put(category, limiter);
        return limiter;
    }

    /**
     * Inits every limiter built so far that is not inited yet.
     */
    public void init() {
        // Inited limiters are skipped, so calling init again does not clear windows already in
        // use.
        limiters.values().forEach(limiter -> {
            if (!limiter.isInited()) {
                limiter.init();
            }
        });
    }

    /**
     * Builds and inits one more limiter.
     */
    public RedisRateLimiter addRateLimiter(String category, int intervalInMs, long limit) {
        RedisRateLimiter limiter = buildRateLimiter(category, intervalInMs, limit);
        limiter.init();
        return limiter;
    }

    public List<RedisRateLimiter> getAllRateLimiters() {
        // Returns a copy, so callers may iterate while limiters are being added.
        return new ArrayList<>(limiters.values());
    }
}
