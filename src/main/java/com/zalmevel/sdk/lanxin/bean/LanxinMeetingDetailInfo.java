/*
 * Extends the meeting request object with the details a meeting query returns, such as status,
 * times, owner, admins, recording and playback flags. fromJson is its only logic: it fills both
 * these fields and the inherited ones, and because the parent maps both "mid" and "id" onto mid, a
 * reply carrying id still sets getMid(). Many flags are Integer codes rather than booleans and may
 * be null, so compare them with equals instead of unboxing. The inherited toJson still applies its
 * create or update checks if an instance is sent back.
 */
package com.zalmevel.sdk.lanxin.bean;

import com.zalmevel.sdk.lanxin.util.json.LanxinGsonBuilder;

import java.util.List;

/**
 * 会议详情
 *
 */
public class LanxinMeetingDetailInfo extends LanxinMeetingInfo {

	private static final long serialVersionUID = -7669887312162647282L;

	/**
	 * 停止时间(视频会议)
	 */
	private Long stopTime;

	/**
	 * 邀请码
	 */
	private String meetingNumber;

	/**
	 * 状态 0=待开始 1=开始 2=停止 4=未启动成功
	 */
	private Integer status;

	/**
	 * 会议A层图片id
	 */
	private String mainImage;

	/**
	 * 更新封面的成员员工id
	 */
	private String mainImageOperator;

	/**
	 * 管理员(员工Id字符串，多个使用逗号分隔)
	 */
	private String admin;

	/**
	 * 关联群
	 */
	private String groupId;

	/**
	 * 创建时间
	 */
	private Long ctime;

	/**
	 * 修改时间
	 */
	private Long mtime;

	/**
	 * 会议最大人数
	 */
	private Integer maxParticipant;

	/**
	 * 关联的组织中成员id集合
	 */
	private List<String> memberStaffId;

	/**
	 * 是否有回放视频 1=有 0或null=没有
	 */
	private Integer haveVodRecord;

	/**
	 * 1网页创建 2从蓝信邀请 3会议提醒
	 */
	private Integer createSource;

	/**
	 * 管理员信息，格式：staffId，employeeName；moreStaffId，moreEmployeeName
	 */
	private String adminName;

	/**
	 * 是否有录制权限
	 */
	private Integer allowedRecordFlag;

	/**
	 * 视频会议是否将视频会议转群或群成员添加到视频会议 1=支持 0=不支持
	 */
	private Integer convertMeetingFlag;

	/**
	 * An Integer flag passed through unchanged; no code here interprets its values.
	 */
	private Integer forcePasswdFlag;

	/**
	 * 是否锁定 1=锁定 0=未锁定
	 */
	private Integer isLocked;

	/**
	 * 跟members字段一样 members的优化字段
	 */
	private List<Member> membersArray;

	/**
	 * 会议真实开始时间
	 */
	private Long userStartTime;

	/**
	 * 是否有视频转码 -1=转码失败 0=未转码到成功 1=正常转码成功
	 */
	private Integer vodStatus;

	/**
	 * Kept as one string exactly as received; this class does not split or parse it.
	 */
	private String creatorDepartments;

	/**
	 * 会议附加参数
	 */
	private String extAttr;

	/**
	 * 创建者员工id
	 */
	private String ownerId;

	/**
	 * 创建者员工名
	 */
	private String ownerName;

	/**
	 * 创建者行政id
	 */
	private String ownerSectorId;

	/**
	 * 创建者行政名
	 */
	private String ownerSectorName;

	/**
	 * 创建者类型 1=普通用户 2=企业号 3=代办 4=第三方企业号
	 */
	private Integer ownerType;

	/**
	 * 会议简介的文件id
	 */
	private String iconMediaId;

	/**
	 * 企业号创建的视频分享链接
	 */
	private String shareUrl;

	/**
	 * 是否版本本地录制 0=不支持 1=支持
	 */
	private Integer localRecordFlag;

	/**
	 * 限时多少录制 单位：小时
	 */
	private Integer localRecordLimit;

	/**
	 * Returns the subclass, so inherited fields such as subject, startTime and member are filled
	 * too; a new converter is built on each call.
	 */
	public static LanxinMeetingDetailInfo fromJson(String json) {
		return LanxinGsonBuilder.create().fromJson(json, LanxinMeetingDetailInfo.class);
	}

	public Long getStopTime() {
		return stopTime;
	}

	public String getMeetingNumber() {
		return meetingNumber;
	}

	/**
	 * Compare with Integer.valueOf(2).equals(...) or similar, since unboxing a null status throws
	 * NullPointerException.
	 */
	public Integer getStatus() {
		return status;
	}

	public String getMainImage() {
		return mainImage;
	}

	public String getMainImageOperator() {
		return mainImageOperator;
	}

	/**
	 * A single comma-separated string; split on commas to get each employee id, e.g. "a,b" gives
	 * two ids.
	 */
	public String getAdmin() {
		return admin;
	}

	public String getGroupId() {
		return groupId;
	}

	public Long getCtime() {
		return ctime;
	}

	public Long getMtime() {
		return mtime;
	}

	public Integer getMaxParticipant() {
		return maxParticipant;
	}

	/**
	 * Returns the stored list itself, so edits made through it change this object.
	 */
	public List<String> getMemberStaffId() {
		return memberStaffId;
	}

	/**
	 * Null also means no recording, so test with Integer.valueOf(1).equals(...) instead of
	 * unboxing.
	 */
	public Integer getHaveVodRecord() {
		return haveVodRecord;
	}

	public Integer getCreateSource() {
		return createSource;
	}

	/**
	 * To parse it, split on the full-width semicolon into entries, then split each entry on the
	 * full-width comma into id and name.
	 */
	public String getAdminName() {
		return adminName;
	}

	public Integer getAllowedRecordFlag() {
		return allowedRecordFlag;
	}

	public Integer getConvertMeetingFlag() {
		return convertMeetingFlag;
	}

	public Integer getForcePasswdFlag() {
		return forcePasswdFlag;
	}

	public Integer getIsLocked() {
		return isLocked;
	}

	/**
	 * Uses the same Member type as the inherited member list, but the two are separate fields and
	 * nothing here keeps them in step.
	 */
	public List<Member> getMembersArray() {
		return membersArray;
	}

	public Long getUserStartTime() {
		return userStartTime;
	}

	/**
	 * A simple greater-than-zero test lumps -1 and 0 together and cannot tell a failed conversion
	 * from one not yet done, so check each value.
	 */
	public Integer getVodStatus() {
		return vodStatus;
	}

	public String getCreatorDepartments() {
		return creatorDepartments;
	}

	public String getExtAttr() {
		return extAttr;
	}

	public String getOwnerId() {
		return ownerId;
	}

	public String getOwnerName() {
		return ownerName;
	}

	public String getOwnerSectorId() {
		return ownerSectorId;
	}

	public String getOwnerSectorName() {
		return ownerSectorName;
	}

	public Integer getOwnerType() {
		return ownerType;
	}

	public String getIconMediaId() {
		return iconMediaId;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public Integer getLocalRecordFlag() {
		return localRecordFlag;
	}

	/**
	 * Counted in hours; multiply by 3600000 to get milliseconds, e.g. 2 gives 7200000.
	 */
	public Integer getLocalRecordLimit() {
		return localRecordLimit;
	}

	public void setStopTime(Long stopTime) {
		this.stopTime = stopTime;
	}

	public void setMeetingNumber(String meetingNumber) {
		this.meetingNumber = meetingNumber;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public void setMainImage(String mainImage) {
		this.mainImage = mainImage;
	}

	public void setMainImageOperator(String mainImageOperator) {
		this.mainImageOperator = mainImageOperator;
	}

	/**
	 * Expects the comma-separated form that readers of getAdmin split.
	 */
	public void setAdmin(String admin) {
		this.admin = admin;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public void setCtime(Long ctime) {
		this.ctime = ctime;
	}

	public void setMtime(Long mtime) {
		this.mtime = mtime;
	}

	public void setMaxParticipant(Integer maxParticipant) {
		this.maxParticipant = maxParticipant;
	}

	public void setMemberStaffId(List<String> memberStaffId) {
		this.memberStaffId = memberStaffId;
	}

	public void setHaveVodRecord(Integer haveVodRecord) {
		this.haveVodRecord = haveVodRecord;
	}

	public void setCreateSource(Integer createSource) {
		this.createSource = createSource;
	}

	public void setAdminName(String adminName) {
		this.adminName = adminName;
	}

	public void setAllowedRecordFlag(Integer allowedRecordFlag) {
		this.allowedRecordFlag = allowedRecordFlag;
	}

	public void setConvertMeetingFlag(Integer convertMeetingFlag) {
		this.convertMeetingFlag = convertMeetingFlag;
	}

	public void setForcePasswdFlag(Integer forcePasswdFlag) {
		this.forcePasswdFlag = forcePasswdFlag;
	}

	public void setIsLocked(Integer isLocked) {
		this.isLocked = isLocked;
	}

	/**
	 * Stores the given list reference without copying it.
	 */
	public void setMembersArray(List<Member> membersArray) {
		this.membersArray = membersArray;
	}

	public void setUserStartTime(Long userStartTime) {
		this.userStartTime = userStartTime;
	}

	public void setVodStatus(Integer vodStatus) {
		this.vodStatus = vodStatus;
	}

	public void setCreatorDepartments(String creatorDepartments) {
		this.creatorDepartments = creatorDepartments;
	}

	public void setExtAttr(String extAttr) {
		this.extAttr = extAttr;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}

	public void setOwnerSectorId(String ownerSectorId) {
		this.ownerSectorId = ownerSectorId;
	}

	public void setOwnerSectorName(String ownerSectorName) {
		this.ownerSectorName = ownerSectorName;
	}

	public void setOwnerType(Integer ownerType) {
		this.ownerType = ownerType;
	}

	public void setIconMediaId(String iconMediaId) {
		this.iconMediaId = iconMediaId;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public void setLocalRecordFlag(Integer localRecordFlag) {
		this.localRecordFlag = localRecordFlag;
	}

	public void setLocalRecordLimit(Integer localRecordLimit) {
		this.localRecordLimit = localRecordLimit;
	}

}
