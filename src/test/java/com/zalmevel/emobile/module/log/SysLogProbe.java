/*
 * Spring component whose two no-op methods carry @SysLog, so calling them through the injected
 * bean lets the tests check what the operation log records.
 */
package com.zalmevel.emobile.module.log;

import com.zalmevel.emobile.api.annotation.SysLog;
import com.zalmevel.emobile.common.util.R;
import com.zalmevel.emobile.module.agent.vo.CreateAgentVo;

import org.springframework.stereotype.Component;

/**
 * @SysLog methods for the tests, until the settings and theme issues bring the program's own.
 */
@Component
public class SysLogProbe {

	@SysLog(value = "设置主题", expression = "#theme.name")
	public R save(CreateAgentVo theme) {
		return R.ok();
	}

	@SysLog("获取主题")
	public R get() {
		return R.ok();
	}
}
