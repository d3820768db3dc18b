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
}
