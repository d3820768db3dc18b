/*
 * Wraps a CpSaveCheckinSyncVo, so running a check-in sync carries the same settings object as
 * saving one.
 */
package com.zalmevel.emobile.module.cp.vo;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>执行打卡同步</p>
 *
 */
@Getter
@Setter
public class CpExecuteCheckinSyncVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private CpSaveCheckinSyncVo cpSaveCheckinSyncVo;
}
