/*
 * Registers Redis-backed rate limiters when Redis is reachable and slides their windows once per
 * second. The nested configuration builds a RedisTemplate and checks it with one read. Only if
 * that works does it expose a RedisRateLimiterManager bean. The outer constructor takes that
 * manager if present, stores it in a static field, registers four named limiters and calls init.
 * The static isEnable and addRateLimiter let other code use or skip rate limiting without
 * injection, and a missing manager turns every operation into a no-op.
 */
package com.zalmevel.emobile.module.cp.config;

import com.zalmevel.sdk.common.limiter.redis.RedisRateLimiter;
import com.zalmevel.sdk.common.limiter.redis.RedisRateLimiterManager;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.serializer.GenericJackson2JsonRedisSerializer;
import org.springframework.data.redis.serializer.RedisSerializer;
import org.springframework.data.redis.serializer.StringRedisSerializer;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;

@Configuration
@EnableScheduling
public class RateLimiterConfig {
    private static Logger logger = LoggerFactory.getLogger(RateLimiterConfig.class);

    /**
     * Static so that isEnable and addRateLimiter work from static callers; it stays null when no
     * manager bean was available.
     */
    private static RedisRateLimiterManager redisRateLimiterManager;

    public RateLimiterConfig(ObjectProvider<RedisRateLimiterManager> provider) {
        RedisRateLimiterManager manager = provider.getIfAvailable();
        if (manager != null) {
            redisRateLimiterManager = manager;
            // Each call passes a name, a window in milliseconds and a request limit, e.g.
            // "10000qp20s" allows 10000 per 20000 ms.
            redisRateLimiterManager.buildRateLimiter("20qps", 1000, 20L);
            redisRateLimiterManager.buildRateLimiter("10000qp20s", 20000, 10000L);
            // 50qps, 1 second, 50
            redisRateLimiterManager.buildRateLimiter("50qps", 1000, 50L);
            // 1000qpm, 1 minute, 1000
            redisRateLimiterManager.buildRateLimiter("1000qpm", 60000, 1000L);
            // Called after all four limiters are built, so init sees the full set.
            redisRateLimiterManager.init();
        }
    }

    public static boolean isEnable() {
        return redisRateLimiterManager != null;
    }

    /**
     * Returns null whenever rate limiting is disabled, so callers must handle a null limiter.
     */
    public static RedisRateLimiter addRateLimiter(String category, int intervalInMs,
        long limit) {
        if (isEnable()) {
            return redisRateLimiterManager.addRateLimiter(category, intervalInMs, limit);
        }
        return null;
    }

    /**
     * The cron fires on every second.
     */
    @Scheduled(cron = "0/1 * * * * ?")
    public void sliding() {
        // Read once before the loop so every limiter slides to the same instant.
        long timeMillis = System.currentTimeMillis();
        if (isEnable()) {
            List<RedisRateLimiter> limiters = redisRateLimiterManager.getAllRateLimiters();
            if (CollectionUtils.isNotEmpty(limiters)) {
                limiters.forEach(limiter -> {
                    // Limiters that are not yet initialised or are disabled are left untouched.
                    if (limiter.isInited() && limiter.isEnabled()) {
                        limiter.sliding(timeMillis);
                    }
                });
            }
        }
    }

    @Configuration
    static class RedisRateLimiterManagerConfig {
        /**
         * Static and set only after the test read succeeds; otherwise it stays null and no manager
         * is created.
         */
        private static RedisTemplate<Object, Object> redisTemplate;

        public RedisRateLimiterManagerConfig(ObjectProvider<RedisConnectionFactory> provider) {
            try {
                RedisConnectionFactory redisConnectionFactory = provider.getIfAvailable();
                if (redisConnectionFactory != null) {
                    RedisSerializer<String> keySerializer = new StringRedisSerializer();
                    RedisSerializer<Object> valueSerializer = new GenericJackson2JsonRedisSerializer();
                    RedisTemplate<Object, Object> redisTemplate = new RedisTemplate<>();
                    redisTemplate.setConnectionFactory(redisConnectionFactory);
                    redisTemplate.setKeySerializer(keySerializer);
                    redisTemplate.setHashKeySerializer(keySerializer);
                    redisTemplate.setValueSerializer(valueSerializer);
                    redisTemplate.setHashValueSerializer(valueSerializer);
                    // Applies the serializers and connection factory set above; the template must
                    // not be used before this call.
                    redisTemplate.afterPropertiesSet();
                    // test for usage
                    redisTemplate.opsForValue().get("EMOBILE_REDIS_TEMPLATE_TEST_KEY");
                    // Reached only if the test read did not throw, so a Redis that cannot be
                    // reached never gets a template.
                    RedisRateLimiterManagerConfig.redisTemplate = redisTemplate;
                } else {
                    logger.info("RedisConnectionFactory not provided, RedisRateLimiter cannot work");
                }
            } catch (Exception e) {
                // The "logger" here is the outer class's static logger; any failure is only
                // logged, which leaves rate limiting disabled instead of stopping startup.
                logger.info("redisTemplate test failed, RedisRateLimiter cannot work");
                logger.error(e.getMessage(), e);
            }
        }

        @Bean
        public RedisRateLimiterManager redisRateLimiterManager() {
            // Spring must construct this class, running the constructor above, before it can call
            // this instance method, so redisTemplate has already been decided here; a null result
            // is what leaves the outer provider empty.
            if (redisTemplate != null) {
                return new RedisRateLimiterManager(redisTemplate);
            }
            return null;
        }
    }
}
