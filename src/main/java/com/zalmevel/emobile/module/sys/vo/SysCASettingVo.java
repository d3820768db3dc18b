/*
 * Request body for CA integration settings, checked under the AddGroup validation group and turned
 * into a persistent entity by toEntity.
 */
package com.zalmevel.emobile.module.sys.vo;

import com.zalmevel.emobile.api.vaildator.group.AddGroup;
import com.zalmevel.emobile.common.util.IdUtils;
import com.zalmevel.emobile.module.sys.entity.SysCASettingEntity;

import java.io.Serializable;
import java.util.List;

import javax.validation.constraints.NotBlank;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>CA集成设置请求，可见范围为open id</p>
 *
 */
@Getter
@Setter
public class SysCASettingVo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 是否开启：1 开启
	 */
	private Integer enabled;

	/**
	 * NotBlank applies only when AddGroup is validated and then rejects null, empty or
	 * whitespace-only values; the same holds for app_id and auth_key_id.
	 */
	@NotBlank(message = "api_url不能为空", groups = AddGroup.class)
	private String api_url;

	@NotBlank(message = "app_id不能为空", groups = AddGroup.class)
	private String app_id;

	@NotBlank(message = "auth_key_id不能为空", groups = AddGroup.class)
	private String auth_key_id;

	/**
	 * The four scope lists are not copied by toEntity.
	 */
	private List<String> userlist;

	private List<String> deptlist;

	/**
	 * 部门（含下级）
	 */
	private List<String> partylist;

	private List<String> taglist;

	public SysCASettingEntity toEntity() {
		SysCASettingEntity entity = new SysCASettingEntity();
		// Each call produces a new UUID, so converting the same request twice gives two different
		// ids.
		entity.setId(IdUtils.getUuidByJdk());
		entity.setEnabled(enabled);
		entity.setApiUrl(api_url);
		entity.setAppId(app_id);
		entity.setAuthKeyId(auth_key_id);
		// Status is always 1 and the tenant id always the literal "1", whatever the request holds.
		entity.setStatus(1);
		entity.setTenantId("1");
		return entity;
	}
}
