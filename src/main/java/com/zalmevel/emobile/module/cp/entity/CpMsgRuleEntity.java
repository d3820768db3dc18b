/*
 * Row of em_cp_msg_rule: how messages for a corp agent are sent, including type, sender, template
 * text, credentials for the public account and SMS channels, and display options.
 */
package com.zalmevel.emobile.module.cp.entity;

import com.zalmevel.emobile.api.entity.BaseEntity;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>企业消息发送规则，表em_cp_msg_rule</p>
 *
 */
@Getter
@Setter
public class CpMsgRuleEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private String cpCorpId;

	private String cpAgentId;

	private String relateAgentId;

	private String ruleName;

	private String ruleDesc;

	/**
	 * CpWxMsgScanSyncTask counts an enabled rule only when this equals
	 * MsgTypeConsts.WX_MSG_TEMPLATE_CARD or 8. Boxed, so null never matches either.
	 */
	private Integer msgType;

	private String openSenderId;

	/**
	 * 模板id（钉钉审批消息为审批模板的processCode）
	 */
	private String templateId;

	private String templateContent;

	private String templateTitle;

	private String templateDesc;

	/**
	 * Key and secret used together for the pubacc channel.
	 */
	private String pubaccKey;

	private String pubaccSecret;

	/**
	 * smsAppId, smsSecret and smsConnectKey hold the SMS channel settings.
	 */
	private String smsAppId;

	private String smsSecret;

	private String smsConnectKey;

	private Integer isRemind;

	private String publicAccID;

	private Integer isSendPublic;

	private String receiveDeviceType;

	private String taskcardBtn;

	private String statusBar;

	private Integer withLink;

	private String msgContent;

	private String titleDescKey;

	private String ddRobotCode;

	private String msgSendModule;
}
