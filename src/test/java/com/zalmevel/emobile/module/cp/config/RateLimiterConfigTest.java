/*
 * Checks that the rate limiter configuration is enabled and that the manager already holds
 * limiters for the expected categories. It then adds a limiter at runtime allowing 2 acquisitions
 * per 300 ms: two calls succeed and the third is refused. After sleeping 350 ms, longer than the
 * window, the test calls sliding() itself, and the fourth call succeeds again.
 */
package com.zalmevel.emobile.module.cp.config;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmevel.sdk.common.limiter.redis.RedisRateLimiter;
import com.zalmevel.sdk.common.limiter.redis.RedisRateLimiterManager;

import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class RateLimiterConfigTest {

	@Autowired
	private RedisRateLimiterManager manager;

	@Autowired
	private RateLimiterConfig config;

	@Test
	void limitersAreBuiltInitedAndSlide() throws Exception {
		assertTrue(RateLimiterConfig.isEnable());
		assertTrue(manager.getAllRateLimiters().stream().map(RedisRateLimiter::getCategory).collect(Collectors.toSet())
				.containsAll(java.util.Set.of("20qps", "10000qp20s", "50qps", "1000qpm")));
		RedisRateLimiter limiter = RateLimiterConfig.addRateLimiter("test2qp300ms", 300, 2L);
		assertTrue(limiter.isInited());
		assertTrue(limiter.tryAcquire());
		assertTrue(limiter.tryAcquire());
		assertFalse(limiter.tryAcquire());
		Thread.sleep(350);
		config.sliding();
		assertTrue(limiter.tryAcquire());
	}
}
