/*
 * tryAcquire compares the size of the set with limit and, when there is room, adds a member scored
 * with the current time. tryAcquire never removes members, so the owner must call sliding to drop
 * old permits. init empties the set before use.
 */
package com.zalmevel.sdk.common.limiter.redis;

import java.util.UUID;

import org.springframework.data.redis.core.RedisTemplate;

/**
 * Sliding-window rate limiter kept in Redis: every permit is a member of a sorted set scored by
 * its time, and sliding drops the members that fell out of the window.
 */
public class RedisRateLimiter {
    private static final String KEY_PREFIX = "emobile:ratelimiter:";

    private final RedisTemplate<Object, Object> redisTemplate;
    private final String category;
    private final int intervalInMs;
    private final long limit;
    /**
     * init sets this, and the manager reads it so that each limiter is cleared only once.
     */
    private volatile boolean inited;
    private volatile boolean enabled = true;

    public RedisRateLimiter(RedisTemplate<Object, Object> redisTemplate, String category, int intervalInMs, long limit) {
        this.redisTemplate = redisTemplate;
        this.category = category;
        this.intervalInMs = intervalInMs;
        this.limit = limit;
    }

    public String getKey() {
        return KEY_PREFIX + category;
    }

    /**
     * Starts an empty window in Redis.
     */
    public void init() {
        redisTemplate.delete(getKey());
        inited = true;
    }

    /**
     * Takes one permit when fewer than limit were taken in the current window.
     */
    public synchronized boolean tryAcquire() {
        // The count and the add are two separate Redis calls. synchronized keeps them together
        // only within this one instance.
        Long used = redisTemplate.opsForZSet().zCard(getKey());
        if (used != null && used >= limit) {
            return false;
        }
        // A random member keeps two permits taken in the same millisecond from merging into one.
        redisTemplate.opsForZSet().add(getKey(), UUID.randomUUID().toString(), System.currentTimeMillis());
        return true;
    }

    /**
     * Moves the window to end at timeMillis, dropping the permits taken before its start.
     */
    public void sliding(long timeMillis) {
        // Both score bounds are inclusive. With intervalInMs 1000 and timeMillis 5000, permits
        // stamped 0 through 4000 are dropped, and those after 4000 still count.
        redisTemplate.opsForZSet().removeRangeByScore(getKey(), 0, timeMillis - intervalInMs);
    }

    public String getCategory() {
        return category;
    }

    public boolean isInited() {
        return inited;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
