/*
 * Remote assistance settings: an on/off flag, the service type, the identifiers appId, appKey,
 * phsrc and sha1, and a viewList of permitted people that is not stored with the row.
 */
package com.zalmevel.emobile.module.sys.entity;

import com.zalmevel.emobile.api.entity.BaseEntity;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>远程协助设置</p>
 *
 */
@Getter
@Setter
public class SysRemoteSettingEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;

	/**
	 * 是否开启：1 开启
	 */
	private Integer enabled;

	/**
	 * 远程服务类型
	 */
	private String severType;

	private String appId;

	private String appKey;

	private String phsrc;

	private String sha1;

	/**
	 * 可远程的人员范围，不存表，由SysCacheUtils.getRemoteSetting()填入
	 */
	private List<SysRemoteRightEntity> viewList;
}
