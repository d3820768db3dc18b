/*
 * Describes a video meeting for create and update requests and validates it in toJson before
 * serializing. The mid field picks the mode: with no mid the object is checked as a new meeting,
 * which needs both passwords and an extAttr on every member; with a mid it is checked as an
 * update, which needs an operator instead. Both modes run commonValid and require a non-empty
 * member list with exactly one admin. Any failed check throws IllegalArgumentException naming the
 * field, and nothing is serialized.
 */
package com.zalmevel.sdk.lanxin.bean;

import com.google.gson.annotations.SerializedName;
import com.zalmevel.sdk.lanxin.api.LanxinConsts;
import com.zalmevel.sdk.lanxin.util.json.LanxinGsonBuilder;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * 视频会议对象
 *
 */
public class LanxinMeetingInfo implements Serializable {

	private static final long serialVersionUID = 7272738387651152895L;

	/**
	 * 操作员工(新增视频会议时不需要该字段)
	 */
	protected String operator;

	/**
	 * 视频会议mid
	 */
	@SerializedName(value = "mid", alternate = { "id" })
	protected Long mid;

	/**
	 * 是否启动录制 0:不启动 1:启动
	 */
	protected Integer autoRecord;

	/**
	 * 视频会议话题
	 */
	protected String subject;

	/**
	 * 开始时间 时间戳
	 */
	protected Long startTime;

	/**
	 * 休会时间
	 */
	protected Long userStopTime;

	/**
	 * 类型 0:按话者 1:画廊
	 */
	protected Integer type;

	/**
	 * 与会者入会 1:静音,0:不静音
	 */
	protected Integer joinMute;

	/**
	 * 主持人放开静音 1:静音,0:不静音
	 */
	protected Integer openMute;

	/**
	 * 是否主持人提前入会 1:需要,0:不需要
	 */
	protected Integer enablePreJoin;

	/**
	 * 是否创建群 1:是,0:否
	 */
	protected Integer groupNew;

	/**
	 * 组织id
	 */
	protected Long orgId;

	/**
	 * 会议密码 4~6位数字
	 */
	protected String confPassword;

	/**
	 * 主持人密码4~6位数字
	 */
	protected String controlPassword;

	/**
	 * 成员列表
	 */
	private List<Member> member;

	/**
	 * 是否屏蔽数据没用 1:屏蔽 0:不屏蔽
	 */
	protected Integer maskType;

	/**
	 * 是否可以邀请管理员
	 */
	private Integer inviteAdmin;

	/**
	 * Checks run in source order and stop at the first failure, so one call reports one problem;
	 * fix it and call again to find the next.
	 */
	public String toJson() {
		// A null mid selects the create rules; any non-null mid, even 0, selects the update rules.
		if (mid == null) {
			commonValid();
			if (StringUtils.isBlank(confPassword)) {
				throw new IllegalArgumentException("confPassword is required");
			}
			if (StringUtils.isBlank(controlPassword)) {
				throw new IllegalArgumentException("controlPassword is required");
			}
			if (CollectionUtils.isEmpty(member)) {
				throw new IllegalArgumentException("member is required");
			}
			// Counts admins across the list so that both zero and two or more are rejected:
			// [ADMIN, PARTICIPANT] passes, [PARTICIPANT] fails after the loop, [ADMIN, ADMIN]
			// fails at index 1.
			boolean hasAdmin = false;
			for (int i = 0; i < member.size(); i++) {
				Member mem = member.get(i);
				// Null entries are skipped rather than rejected, so a list of one admin member
				// plus a null passes.
				if (mem != null) {
					String staffId = mem.getStaffId();
					String employeeName = mem.getEmployeeName();
					String role = mem.getRole();
					String extAttr = mem.getExtAttr();

					if (StringUtils.isBlank(staffId)) {
						throw new IllegalArgumentException("member[" + i + "].staffId is required");
					}
					if (StringUtils.isBlank(employeeName)) {
						throw new IllegalArgumentException("member[" + i + "].employeeName is required");
					}
					if (StringUtils.isBlank(role)) {
						throw new IllegalArgumentException("member[" + i + "].role is required");
					}
					// The role must equal one of the three LanxinConsts.MeetingRole values
					// exactly; StringUtils.equalsAny is case-sensitive.
					if (!StringUtils.equalsAny(role, LanxinConsts.MeetingRole.ADMIN, LanxinConsts.MeetingRole.JOIN_HOST,
							LanxinConsts.MeetingRole.PARTICIPANT)) {
						throw new IllegalArgumentException("invalid member[" + i + "].role: " + role);
					}
					// Only the create branch requires extAttr on each member.
					if (StringUtils.isBlank(extAttr)) {
						throw new IllegalArgumentException("member[" + i + "].extAttr is required");
					}
					if (StringUtils.equals(role, LanxinConsts.MeetingRole.ADMIN)) {
						if (hasAdmin) {
							throw new IllegalArgumentException("more then one admin role found");
						}
						hasAdmin = true;
					}
				}
			}
			if (!hasAdmin) {
				throw new IllegalArgumentException("admin role is required");
			}
		} else {
			// Updates repeat the common checks, so startTime must still lie in the future when an
			// existing meeting is changed.
			commonValid();
			// Operator is required only here; the create branch neither checks nor clears it.
			if (StringUtils.isBlank(operator)) {
				throw new IllegalArgumentException("operator is required");
			}
			if (CollectionUtils.isEmpty(member)) {
				throw new IllegalArgumentException("member is required");
			}
			boolean hasAdmin = false;
			// Same member checks as creation, minus extAttr.
			for (int i = 0; i < member.size(); i++) {
				Member mem = member.get(i);
				if (mem != null) {
					String staffId = mem.getStaffId();
					String employeeName = mem.getEmployeeName();
					String role = mem.getRole();
					if (StringUtils.isBlank(staffId)) {
						throw new IllegalArgumentException("member[" + i + "].staffId is required");
					}
					if (StringUtils.isBlank(employeeName)) {
						throw new IllegalArgumentException("member[" + i + "].employeeName is required");
					}
					if (StringUtils.isBlank(role)) {
						throw new IllegalArgumentException("member[" + i + "].role is required");
					}
					if (!StringUtils.equalsAny(role, LanxinConsts.MeetingRole.ADMIN, LanxinConsts.MeetingRole.JOIN_HOST,
							LanxinConsts.MeetingRole.PARTICIPANT)) {
						throw new IllegalArgumentException("invalid member[" + i + "].role: " + role);
					}
					if (StringUtils.equals(role, LanxinConsts.MeetingRole.ADMIN)) {
						if (hasAdmin) {
							throw new IllegalArgumentException("more then one admin role found");
						}
						hasAdmin = true;
					}
				}
			}
			if (!hasAdmin) {
				throw new IllegalArgumentException("admin role is required");
			}
		}
		// Reached only when every check above has passed.
		return LanxinGsonBuilder.create().toJson(this);
	}

	/**
	 * Shared preconditions for both modes; each field is checked for null before its value, so a
	 * missing field gives an "is required" message and a wrong value gives "invalid".
	 */
	private void commonValid() {
		if (orgId == null) {
			throw new IllegalArgumentException("orgId is required");
		}
		if (StringUtils.isBlank(subject)) {
			throw new IllegalArgumentException("subject is required");
		}
		if (startTime == null) {
			throw new IllegalArgumentException("startTime is required");
		}
		// Compares against the current clock in milliseconds, so startTime must be epoch
		// milliseconds; a value in seconds is about a thousand times smaller and is rejected as
		// past, and a time equal to now also fails.
		if (startTime <= System.currentTimeMillis()) {
			throw new IllegalArgumentException("startTime must be in the future");
		}
		if (autoRecord == null) {
			throw new IllegalArgumentException("autoRecord is required");
		}
		// Only the two AutoRecord constants are accepted; groupNew below follows the same pattern
		// with the GroupNew constants.
		if (autoRecord != LanxinConsts.AutoRecord.ON && autoRecord != LanxinConsts.AutoRecord.OFF) {
			throw new IllegalArgumentException("invalid autoRecord: " + autoRecord);
		}
		if (type == null) {
			throw new IllegalArgumentException("type is required");
		}
		// 0 and 1 are the only accepted types, e.g. 2 throws "invalid type: 2".
		if (type != 0 && type != 1) {
			throw new IllegalArgumentException("invalid type: " + type);
		}
		if (groupNew == null) {
			throw new IllegalArgumentException("groupNew is required");
		}
		if (groupNew != LanxinConsts.GroupNew.ON && groupNew != LanxinConsts.GroupNew.OFF) {
			throw new IllegalArgumentException("invalid groupNew: " + groupNew);
		}
		if (maskType == null) {
			throw new IllegalArgumentException("maskType is required");
		}
		// Checked after the null test, so unboxing maskType here cannot throw.
		if (maskType != 0 && maskType != 1) {
			throw new IllegalArgumentException("invalid maskType: " + maskType);
		}

	}

	public String getSubject() {
		return subject;
	}

	public Long getStartTime() {
		return startTime;
	}

	public Integer getAutoRecord() {
		return autoRecord;
	}

	public Integer getType() {
		return type;
	}

	public Integer getGroupNew() {
		return groupNew;
	}

	public String getConfPassword() {
		return confPassword;
	}

	public String getControlPassword() {
		return controlPassword;
	}

	/**
	 * Returns the stored list, so adding to it changes what toJson validates.
	 */
	public List<Member> getMember() {
		return member;
	}

	public Integer getMaskType() {
		return maskType;
	}

	public Long getOrgId() {
		return orgId;
	}

	public Integer getJoinMute() {
		return joinMute;
	}

	public Integer getOpenMute() {
		return openMute;
	}

	public Integer getEnablePreJoin() {
		return enablePreJoin;
	}

	public Long getUserStopTime() {
		return userStopTime;
	}

	public Integer getInviteAdmin() {
		return inviteAdmin;
	}

	public String getOperator() {
		return operator;
	}

	public Long getMid() {
		return mid;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setStartTime(Long startTime) {
		this.startTime = startTime;
	}

	public void setAutoRecord(Integer autoRecord) {
		this.autoRecord = autoRecord;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public void setGroupNew(Integer groupNew) {
		this.groupNew = groupNew;
	}

	public void setConfPassword(String confPassword) {
		this.confPassword = confPassword;
	}

	public void setControlPassword(String controlPassword) {
		this.controlPassword = controlPassword;
	}

	/**
	 * The list is kept by reference; later changes to it are seen by toJson.
	 */
	public void setMember(List<Member> member) {
		this.member = member;
	}

	public void setMaskType(Integer maskType) {
		this.maskType = maskType;
	}

	public void setOrgId(Long orgId) {
		this.orgId = orgId;
	}

	public void setJoinMute(Integer joinMute) {
		this.joinMute = joinMute;
	}

	public void setOpenMute(Integer openMute) {
		this.openMute = openMute;
	}

	public void setEnablePreJoin(Integer enablePreJoin) {
		this.enablePreJoin = enablePreJoin;
	}

	public void setUserStopTime(Long userStopTime) {
		this.userStopTime = userStopTime;
	}

	public void setInviteAdmin(Integer inviteAdmin) {
		this.inviteAdmin = inviteAdmin;
	}

	/**
	 * Required only when mid is set.
	 */
	public void setOperator(String operator) {
		this.operator = operator;
	}

	/**
	 * Switching mid between null and a value changes which set of rules toJson applies.
	 */
	public void setMid(Long mid) {
		this.mid = mid;
	}

}
