/*
 * Models a department as exchanged with the server: fromJson parses a response into it and
 * toJson(boolean) turns it into a request body. The create flag chooses the rules: for a create
 * request name and parentId must be non-blank, while for any other request the id is cleared
 * before serialization. Counts such as membersCount and the member status counts are plain
 * Integers filled from responses, and none of them is checked against the others.
 */
package com.zalmevel.sdk.lanxin.bean;

import com.zalmevel.sdk.lanxin.util.json.LanxinGsonBuilder;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 部门
 *
 */
public class LanxinDepart implements Serializable {

	private static final long serialVersionUID = -4940871994725677364L;
	
	/**
	 * 地址集合
	 */
	private List<String> addresses;

	/**
	 * 祖先部门集合
	 */
	private List<Department> ancestorDepartments;

	/**
	 * 删除的成员数
	 */
	private Integer deletedMembers;

	/**
	 * 邮箱地址集合
	 */
	private List<String> emails;

	/**
	 * 组织系统id
	 */
	private String externalId;

	/**
	 * Free-form map of string keys to value lists, passed through as-is; nothing in this class
	 * reads its keys.
	 */
	private Map<String,List<String>> extraFieldSet;

	/**
	 * 冻结的成员数
	 */
	private Integer frozenMembers;

	/**
	 * 是否有子部门
	 */
	private Boolean hasChildren;
	
	/**
	 * 部门id
	 */
	private String id;

	/**
	 * 离职的成员数
	 */
	private Integer inactiveMembers;

	/**
	 * 介绍
	 */
	private List<String> introductions;

	/**
	 * 领导
	 */
	private List<String> leaders;

	/**
	 * 该部门总人数
	 */
	private Integer membersCount;

	/**
	 * 部门名称
	 */
	private String name;

	/**
	 * 正常的成员数
	 */
	private Integer normalMembers;

	/**
	 * 排序，数值越大越靠前
	 */
	private BigDecimal order;

	/**
	 * 排序值
	 */
	private Integer orderNumber;

	/**
	 * 父部门id
	 */
	private String parentId;

	/**
	 * Stored as given; toJson does not check it.
	 */
	private List<String> phones;

	/**
	 * 标签
	 */
	private List<String> tags;

	/**
	 * Builds a new converter per call; fields missing from the JSON keep their initial null,
	 * including the Integer counts, so unbox them only after a null check.
	 */
	public static LanxinDepart fromJson(String json) {
		return LanxinGsonBuilder.create().fromJson(json, LanxinDepart.class);
	}

	/**
	 * Defaults to the create rules, so a department without name or parentId throws
	 * IllegalArgumentException here.
	 */
	public String toJson() {
		return toJson(true);
	}

	/**
	 * Validation runs before serialization, so nothing is returned when a required field is blank;
	 * StringUtils.isBlank treats null, empty and whitespace-only text alike, e.g. a name of "  "
	 * fails.
	 */
	public String toJson(boolean create) {
		if (create) {
			if (StringUtils.isBlank(this.name)) {
				throw new IllegalArgumentException("name is required");
			}
			if (StringUtils.isBlank(this.parentId)) {
				throw new IllegalArgumentException("parentId is required");
			}
		} else {
			// This mutates the object: after toJson(false) on a department whose id was "d1",
			// getId() returns null, so read the id first if it is needed later.
			this.setId(null);
		}
		// Serializes the current field values, including the id reset done above.
		return LanxinGsonBuilder.create().toJson(this);
	}

	public List<String> getAddresses() {
		return addresses;
	}

	public List<Department> getAncestorDepartments() {
		return ancestorDepartments;
	}

	public Integer getDeletedMembers() {
		return deletedMembers;
	}

	public List<String> getEmails() {
		return emails;
	}

	public String getExternalId() {
		return externalId;
	}

	/**
	 * Returns the stored map itself, so changes made through it alter this object.
	 */
	public Map<String, List<String>> getExtraFieldSet() {
		return extraFieldSet;
	}

	public Integer getFrozenMembers() {
		return frozenMembers;
	}

	public Boolean getHasChildren() {
		return hasChildren;
	}

	public String getId() {
		return id;
	}

	public Integer getInactiveMembers() {
		return inactiveMembers;
	}

	public List<String> getIntroductions() {
		return introductions;
	}

	public List<String> getLeaders() {
		return leaders;
	}

	public Integer getMembersCount() {
		return membersCount;
	}

	public String getName() {
		return name;
	}

	public Integer getNormalMembers() {
		return normalMembers;
	}

	public BigDecimal getOrder() {
		return order;
	}

	public Integer getOrderNumber() {
		return orderNumber;
	}

	public String getParentId() {
		return parentId;
	}

	public List<String> getPhones() {
		return phones;
	}

	public List<String> getTags() {
		return tags;
	}

	public void setAddresses(List<String> addresses) {
		this.addresses = addresses;
	}

	public void setAncestorDepartments(List<Department> ancestorDepartments) {
		this.ancestorDepartments = ancestorDepartments;
	}

	public void setDeletedMembers(Integer deletedMembers) {
		this.deletedMembers = deletedMembers;
	}

	public void setEmails(List<String> emails) {
		this.emails = emails;
	}

	public void setExternalId(String externalId) {
		this.externalId = externalId;
	}

	public void setExtraFieldSet(Map<String, List<String>> extraFieldSet) {
		this.extraFieldSet = extraFieldSet;
	}

	public void setFrozenMembers(Integer frozenMembers) {
		this.frozenMembers = frozenMembers;
	}

	public void setHasChildren(Boolean hasChildren) {
		this.hasChildren = hasChildren;
	}

	/**
	 * toJson(false) resets this to null, so set it again before reusing the object.
	 */
	public void setId(String id) {
		this.id = id;
	}

	public void setInactiveMembers(Integer inactiveMembers) {
		this.inactiveMembers = inactiveMembers;
	}

	public void setIntroductions(List<String> introductions) {
		this.introductions = introductions;
	}

	public void setLeaders(List<String> leaders) {
		this.leaders = leaders;
	}

	public void setMembersCount(Integer membersCount) {
		this.membersCount = membersCount;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNormalMembers(Integer normalMembers) {
		this.normalMembers = normalMembers;
	}

	public void setOrder(BigDecimal order) {
		this.order = order;
	}

	public void setOrderNumber(Integer orderNumber) {
		this.orderNumber = orderNumber;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public void setPhones(List<String> phones) {
		this.phones = phones;
	}

	public void setTags(List<String> tags) {
		this.tags = tags;
	}

}
