/*
 * Request for the handwritten signature switch; its constraints only fire when the AddGroup
 * validation group is validated.
 */
package com.zalmevel.emobile.module.sys.vo;

import com.zalmevel.emobile.api.vaildator.group.AddGroup;

import java.io.Serializable;

import javax.validation.constraints.Max;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>手写签批设置请求</p>
 *
 */
@Getter
@Setter
public class SysSignSettingVo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 是否开启手写签批：1 开启，0 关闭
	 */
	@NotNull(message = "enabled不能为空", groups = AddGroup.class)
	@Min(value = 0, message = "enabled只能为0或1", groups = AddGroup.class)
	@Max(value = 1, message = "enabled只能为0或1", groups = AddGroup.class)
	private Integer enabled;
}
