/*
 * Request body for adding and updating client themes, checked by validation groups. AddGroup
 * requires a name and a client type from 1 to 3. UpdateGroup requires an id and a name.
 */
package com.zalmevel.emobile.module.setting.vo;

import com.zalmevel.emobile.api.vaildator.group.AddGroup;
import com.zalmevel.emobile.api.vaildator.group.UpdateGroup;

import javax.validation.constraints.Max;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

import lombok.Getter;
import lombok.Setter;

/**
 * 客户端主题
 */
@Getter
@Setter
public class SettingClientThemeVo {

	/**
	 * 主题id，新增时由服务端生成并回填
	 */
	@NotBlank(message = "主题id不能为空", groups = UpdateGroup.class)
	private String theme_id;

	@NotBlank(message = "主题名称不能为空", groups = { AddGroup.class, UpdateGroup.class })
	private String theme_name;

	/**
	 * 1 app，2 pc，3 web；新增后不可修改
	 */
	@NotNull(message = "客户端类型不能为空", groups = AddGroup.class)
	@Min(value = 1, message = "客户端类型只能为1、2或3", groups = AddGroup.class)
	@Max(value = 3, message = "客户端类型只能为1、2或3", groups = AddGroup.class)
	private Integer client_type;

	/**
	 * 主题的设置内容（颜色、图片等，json文本）
	 */
	private String theme_setting;
}
