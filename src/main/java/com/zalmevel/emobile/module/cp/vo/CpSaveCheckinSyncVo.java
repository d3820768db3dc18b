/*
 * Carries only the display name of a check-in sync setting, in the field sync_name.
 */
package com.zalmevel.emobile.module.cp.vo;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>打卡同步设置</p>
 *
 */
@Getter
@Setter
public class CpSaveCheckinSyncVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String sync_name;
}
