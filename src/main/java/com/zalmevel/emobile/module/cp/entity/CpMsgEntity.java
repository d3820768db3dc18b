/*
 * Row of em_cp_msg: one message pushed to one receiver, with the platform's reply and the state
 * set by later changes.
 */
package com.zalmevel.emobile.module.cp.entity;

import com.zalmevel.emobile.api.entity.BaseEntity;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>企业消息推送记录，表em_cp_msg</p>
 *
 */
@Getter
@Setter
public class CpMsgEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;

	/**
	 * 平台返回的消息id（钉钉待办为{"执行人":"待办id"}）
	 */
	private String imMsgId;

	private Date updateTime;

	/**
	 * 应用消息日志id
	 */
	private String msgLogId;

	private String cpCorpId;

	private String cpAgentId;

	/**
	 * 接收人（基础用户）及其在企业平台的账号
	 */
	private String baseUserId;

	private String openUserId;

	/**
	 * 推送结果（平台错误信息）
	 */
	private String sendResult;

	/**
	 * 消息变更后的状态，及最后执行的变更记录
	 */
	private Integer msgStatus;

	/**
	 * queryBySetlogId matches on this column.
	 */
	private String msgSetlogId;

	private Date createTime;
}
