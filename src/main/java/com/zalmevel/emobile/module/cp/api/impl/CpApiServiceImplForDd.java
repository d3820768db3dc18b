/*
 * Platform implementation backed by a DdService built from the configured appKey and appSecret. It
 * overrides only approval-template saving and deletion, so every other CpApiService call still
 * throws the base class's unsupported error. convert rewraps SDK failures (DdErrorException), so
 * callers see only CpErrorException.
 */
package com.zalmevel.emobile.module.cp.api.impl;

import com.zalmevel.emobile.module.cp.api.bean.CpProcessTemplate;
import com.zalmevel.emobile.module.cp.api.config.CpConfigStorage;
import com.zalmevel.emobile.module.cp.api.error.CpError;
import com.zalmevel.emobile.module.cp.api.error.CpErrorException;
import com.zalmevel.sdk.dingtalk.api.DdService;
import com.zalmevel.sdk.dingtalk.api.impl.DdServiceImpl;
import com.zalmevel.sdk.dingtalk.error.DdErrorException;

import java.util.Collections;

import org.apache.commons.lang3.StringUtils;

/**
 * 钉钉(cp_type 2)：审批模板、待办、工作记录通过钉钉SDK调用
 */
public class CpApiServiceImplForDd extends AbstractCpApiServiceImpl {

	private final DdService ddService;

	public CpApiServiceImplForDd(CpConfigStorage configStorage) {
		super(configStorage);
		// Built once per instance from the credential strings, so setting a new appKey or
		// appSecret in configStorage later does not change this client.
		this.ddService = new DdServiceImpl(configStorage.getAppKey(), configStorage.getAppSecret());
	}

	public DdService getddService() {
		return ddService;
	}

	/**
	 * 微应用AgentId，未配置应用或非数字时为空
	 */
	private Long getAgentid() {
		String appId = configStorage.getAppId();
		// appId serves as the numeric agent id: "12345" gives 12345, while null, "" or "abc" give
		// null because isNumeric rejects them.
		return StringUtils.isNumeric(appId) ? Long.valueOf(appId) : null;
	}

	/**
	 * 保存审批模板（钉钉审批中的外部审批模板，含一个文本控件），processCode为空时新建
	 */
	@Override
	public String saveProcessTemplate(String processCode, String name, String description) throws CpErrorException {
		// The template always holds exactly one text control, with id "TextField-content" and
		// label 内容.
		CpProcessTemplate.FormComponentProp prop = new CpProcessTemplate.FormComponentProp();
		prop.setId("TextField-content");
		prop.setLabel("内容");
		CpProcessTemplate.FormComponent component = new CpProcessTemplate.FormComponent();
		component.setComponent_name("TextField");
		component.setComponentType("TextField");
		component.setProps(prop);

		CpProcessTemplate.SaveProcessTemplateRequest request = new CpProcessTemplate.SaveProcessTemplateRequest();
		request.setAgentid(getAgentid());
		request.setProcess_code(processCode);
		request.setName(name);
		request.setDescription(description);
		request.setForm_component_list(Collections.singletonList(component));
		// Always sent with fake_mode true, and agentid may be null when appId is not numeric.
		request.setFake_mode(true);
		CpProcessTemplate.CpSaveProcessTemplate saveProcessTemplate = new CpProcessTemplate.CpSaveProcessTemplate();
		saveProcessTemplate.setSaveProcessRequest(request);
		try {
			return ddService.getWorkRecordService().saveProcessTemplate(saveProcessTemplate);
		} catch (DdErrorException e) {
			throw convert(e);
		}
	}

	@Override
	public void deleteProcessTemplate(CpProcessTemplate.CpDeleteProcessTemplate deleteProcessTemplate) throws CpErrorException {
		// Fills agentid only when the caller left it null, writing into the caller's own request;
		// getRequest() must not be null.
		if (deleteProcessTemplate.getRequest().getAgentid() == null) {
			deleteProcessTemplate.getRequest().setAgentid(getAgentid());
		}
		try {
			ddService.getWorkRecordService().deleteProcessTemplate(deleteProcessTemplate);
		} catch (DdErrorException e) {
			throw convert(e);
		}
	}

	/**
	 * Keeps the SDK's code and message and stores its error's toString() as json, which then
	 * becomes the exception message.
	 */
	private static CpErrorException convert(DdErrorException e) {
		return new CpErrorException(CpError.builder().errorCode(e.getError().getErrorCode())
				.errorMsg(e.getError().getErrorMsg()).json(e.getError().toString()).build());
	}
}
