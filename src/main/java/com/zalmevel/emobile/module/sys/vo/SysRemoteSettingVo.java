/*
 * Request body for remote assistance settings, checked under the AddGroup validation group and
 * converted with toEntity.
 */
package com.zalmevel.emobile.module.sys.vo;

import com.zalmevel.emobile.api.vaildator.group.AddGroup;
import com.zalmevel.emobile.common.util.IdUtils;
import com.zalmevel.emobile.module.sys.entity.SysRemoteSettingEntity;

import java.io.Serializable;

import javax.validation.constraints.NotBlank;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>远程协助设置请求，人员范围为open id</p>
 *
 */
@Getter
@Setter
public class SysRemoteSettingVo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 是否开启：1 开启
	 */
	private Integer enabled;

	/**
	 * Checked only when AddGroup is validated; sever_type, app_id and app_key must then each hold
	 * at least one non-whitespace character.
	 */
	@NotBlank(message = "sever_type不能为空", groups = AddGroup.class)
	private String sever_type;

	@NotBlank(message = "app_id不能为空", groups = AddGroup.class)
	private String app_id;

	@NotBlank(message = "app_key不能为空", groups = AddGroup.class)
	private String app_key;

	private String phsrc;

	private String sha1;

	/**
	 * The four scope arrays are not copied by toEntity.
	 */
	private String[] userlist;

	private String[] deptlist;

	/**
	 * 部门（含下级）
	 */
	private String[] partylist;

	private String[] taglist;

	public SysRemoteSettingEntity toEntity() {
		SysRemoteSettingEntity entity = new SysRemoteSettingEntity();
		// A new UUID is made on each call; status is fixed to 1 and the tenant id to the literal
		// "1", and phsrc and sha1 are copied even when null.
		entity.setId(IdUtils.getUuidByJdk());
		entity.setEnabled(enabled);
		entity.setSeverType(sever_type);
		entity.setAppId(app_id);
		entity.setAppKey(app_key);
		entity.setPhsrc(phsrc);
		entity.setSha1(sha1);
		entity.setStatus(1);
		entity.setTenantId("1");
		return entity;
	}
}
