/*
 * Registers this package's CpGeneralApiServiceImpl with Spring as a bean named
 * cpGeneralApiService. The bean is typed as the CpGeneralApiService interface, so injection by
 * that interface can resolve to it.
 */
package com.zalmevel.emobile.module.csdev.bjlgdxzhxy3566257.config;

import com.zalmevel.emobile.module.cp.service.CpGeneralApiService;
import com.zalmevel.emobile.module.csdev.bjlgdxzhxy3566257.service.CpGeneralApiServiceImpl;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * <p>企业平台通用接口：按工号自动绑定集成系统账号的实现</p>
 *
 */
@Configuration
public class CpGeneralApiConfig {

	@Bean
	public CpGeneralApiService cpGeneralApiService() {
		return new CpGeneralApiServiceImpl();
	}
}
