/*
 * Request fields for creating or editing a default-tenant user; the service copies missing text
 * fields as empty strings, reads extattr only under attrs, and pairs order with department by
 * position, with order[0] also used as the user's own sort. On edit a null enable keeps the stored
 * status; on create a null gender becomes 0. An empty department array removes every department,
 * unlike null.
 */
package com.zalmevel.emobile.module.hrm.vo;

import com.zalmevel.emobile.module.sys.vo.SysLangDataVo;

import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>默认租户人员的新增、修改参数</p>
 *
 */
@Getter
@Setter
public class DefaultTenantHrmUserVo {

	private String id;

	private String name;

	private String mobile;

	private String loginid;

	private Integer seclevel;

	/**
	 * 所属分部的部门id
	 */
	private String company_id;

	private String idcard;

	private String workcode;

	private Integer gender;

	private String avatar_mediaid;

	private String email;

	private String otherphone;

	/**
	 * 人员账号(openid)
	 */
	private String userid;

	/**
	 * 1 启用 2 禁用 3 离职
	 */
	private Integer enable;

	private String position;

	private String telephone;

	/**
	 * 所属部门openid，为空时不修改部门
	 */
	private Long[] department;

	/**
	 * 在各部门中的排序
	 */
	private Double[] order;

	/**
	 * 名称多语言
	 */
	private List<SysLangDataVo> lang_data;

	/**
	 * 岗位多语言
	 */
	private List<SysLangDataVo> lang_data_position;

	/**
	 * 自定义字段，key为attrs
	 */
	private Map<String, List<AttrVo>> extattr;

	private Boolean isSub;

	/**
	 * 修改说明，写入日志
	 */
	private String editmsg;

	/**
	 * 主账号id，为空时不修改，""清空
	 */
	private String mainid;

	/**
	 * 上级id，为空时不修改，""清空
	 */
	private String manager_id;
}
