/*
 * Carries only the id of the check-in sync setting that a delete request targets.
 */
package com.zalmevel.emobile.module.cp.vo;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>删除打卡同步设置</p>
 *
 */
@Getter
@Setter
public class CpDeleteCheckinSyncVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
}
