/*
 * Request body for system security settings; toEntity copies each field across one to one and adds
 * a new id, a status and a tenant.
 */
package com.zalmevel.emobile.module.sys.vo;

import com.zalmevel.emobile.api.vaildator.group.AddGroup;
import com.zalmevel.emobile.common.util.IdUtils;
import com.zalmevel.emobile.module.sys.entity.SysSecuritySettingEntity;

import java.io.Serializable;

import javax.validation.constraints.NotBlank;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>系统安全设置请求</p>
 *
 */
@Getter
@Setter
public class SysSecuritySettingVo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * These switches and limits are boxed Integers with no range constraint here, so null or 0
	 * passes unchanged into the entity.
	 */
	private Integer enableLoginCaptcha;

	private Integer enableRegisterCaptcha;

	private Integer maximumLoginAttempts;

	private Integer minimumPasswordLength;

	private Integer enableSpecialPassword;

	/**
	 * 是否启动后台访问限制(1-是，0-否)，为1时须填IP白名单
	 */
	private Integer enableAccessRestrictions;

	/**
	 * The NotBlank check runs whenever AddGroup is validated, whatever enableAccessRestrictions
	 * holds.
	 */
	@NotBlank(message = "ipWhitelists不能为空", groups = AddGroup.class)
	private String ipWhitelists;

	/**
	 * 备案信息，可经url编码与Base64编码
	 */
	private String recordInformation;

	/**
	 * recordInformation is stored exactly as received, with no url or Base64 decoding.
	 */
	public SysSecuritySettingEntity toEntity() {
		SysSecuritySettingEntity entity = new SysSecuritySettingEntity();
		entity.setId(IdUtils.getUuidByJdk());
		entity.setEnableLoginCaptcha(enableLoginCaptcha);
		entity.setEnableRegisterCaptcha(enableRegisterCaptcha);
		entity.setMaximumLoginAttempts(maximumLoginAttempts);
		entity.setMinimumPasswordLength(minimumPasswordLength);
		entity.setEnableSpecialPassword(enableSpecialPassword);
		entity.setEnableAccessRestrictions(enableAccessRestrictions);
		entity.setIpWhitelists(ipWhitelists);
		entity.setRecordInformation(recordInformation);
		// Status is fixed to 1 and the tenant id to the literal "1"; the id is a new UUID on each
		// call.
		entity.setStatus(1);
		entity.setTenantId("1");
		return entity;
	}
}
