/*
 * Holds instant-messaging settings as a plain bag of values: server, PC and app connection strings
 * with per-client encrypt flags and ports, file storage, preview and deletion options, group and
 * read-state flags, DING options, chat and file permissions, and three lists of view entities.
 * Callers fill it through setters or by writing the public fields directly, and read it back the
 * same way. Every accessor returns or assigns its field unchanged, except setFileAutoDel, which
 * turns any non-null input into 0 or 1. Nothing here checks ranges or ties one field to another.
 */
package com.zalmevel.emobile.module.sys.entity;

import com.zalmevel.emobile.api.entity.BaseEntity;

import java.util.List;

/**
 * 系统设置-即时通讯设置实体
 * 
 */
public class SysMsgSettingEntity  extends BaseEntity{
	private static final long serialVersionUID = -5751846891029993242L;
	/**
	 * Public fields like this one can be assigned directly by any caller, skipping the setter, so
	 * a getter returns whatever was last written by either route.
	 */
	public Integer enablePush;
	/**
	 * The three address strings and msgDomain are plain Strings with no format check, so an empty
	 * or malformed value is kept as given.
	 */
	public String apiIp;
	public String appApiIp;
	public String pcApiIp;
	public String msgDomain;
	/**
	 * Each encrypt flag is an Integer and stays null until set, so a caller that unboxes it to int
	 * must handle null first or get a NullPointerException.
	 */
	public Integer serverEncrypt;
	/**
	 * Ports are held as Strings rather than numbers, so no digit or range check happens here and
	 * parsing is left to whoever reads them.
	 */
	public String serverPort;
	public String serverKey;
	public String serverSecrect;
	
	/**
	 * PC and app clients each carry their own encrypt flag and port, paired the same way as
	 * serverEncrypt and serverPort.
	 */
	public Integer pcEncrypt;
	public String pcPort;
	
	public Integer appEncrypt;
	public String appPort;
	
	/**
	 * fileSaveType and fileSaveOutsysid are public, while the preview and deletion fields below
	 * are private and reachable only through their accessors.
	 */
	public Integer fileSaveType;
	public String fileSaveOutsysid;
	private String filePreviewOutsysid;
	private Integer filePreview;
	private String filePreviewTypes;
	//pc文件预览
	private Integer filePreviewPc;
	/**
	 * The PC preview pair mirrors filePreview and filePreviewTypes, and the types string is stored
	 * verbatim without any parsing.
	 */
	private String filePreviewTypesPc;
	
	/**
	 * Private and written only by setFileAutoDel, so it is null before any call and holds 0 or 1
	 * once a non-null value has been passed in.
	 */
	private Integer fileAutoDel;
	/**
	 * Stored unchecked, so zero or negative day counts are kept as given, and nothing ties this
	 * value to fileAutoDel being on.
	 */
	private Integer fileDelDays;
	
	private Integer checkbill;
	
	/**
	 * Limits in this group are nullable Integers with no bounds check; null simply means the value
	 * was never set.
	 */
	public Integer revokeLimit;
	
	public Integer groupLimit;
	public Integer groupCreateLimit;
	//读取状态
	public Integer readState; //0关闭  1开启
	public Integer readStateLimit; //0所有人  1平台管理员
	public Integer onlineState; //0关闭  1开启
	//群讨论组设置
	public Integer groupLeaveOutNotice; 	// 1：成员自行退出时iOS弹窗提醒
	public Integer groupSignOutNotice; 		// 1：成员签退时iOS弹窗提醒
	public Integer groupKickOutNotice; 		// 1：成员被群主踢出时iOS弹窗提醒
	public Integer groupRuleChangeNotice; 	// 1：群主修改群讨论组规则是否提醒
	/**
	 * The range in the trailing note is not enforced by setGroupJudgeActiveDay, so 0, 29 or null
	 * are stored just as passed.
	 */
	public Integer groupJudgeActiveDay; 	// 群活跃天数，大于0小于29
	public Integer delMsg;
	public Integer secretChat;
	public Integer watermark;
	public Integer dingChat;
	/**
	 * Unlike the public DING fields around it, this flag is private and can only be changed
	 * through setDingChatCaptcha.
	 */
	private Integer dingChatCaptcha;//DING消息是否弹出填写验证码
	/**
	 * dingFunc and dingSmsId are Strings stored verbatim, with no check that they are set when
	 * dingChat is on.
	 */
	public String dingFunc;
	public String dingSmsId;
	public Integer commPhrase;
	public Integer pcShake;
	public Integer uniteForward;
	public Integer uniteCount;
	/**
	 * createChat and its client-types string are independent values, and nothing clears the types
	 * string when the flag is off.
	 */
	private Integer createChat;
	private String createChatClienttypes;
	private Integer enableGetPhrase;
	private String getPhraseOutsysid;
	private Integer createGroup;
	private Integer createGroupCaptcha;//创建群讨论组的时候是否弹出填写验证码
	private Integer chatPhoto;
	private Integer chatFile;
	/**
	 * Public, and its accessor pair sits with the file-deletion accessors rather than beside
	 * chatFile.
	 */
	public Integer fileSizeLimit;
	private Integer chatFileReceive;
	private String chatFileReceiveTypelimit;
	//pc文件接收携带
	private String chatFileReceiveTypelimitPc;
	/**
	 * The three lists are held by reference: setters store the caller's list and getters return
	 * that same object, so changes made through either side show on the other, and null is kept as
	 * is.
	 */
	private List<SysMsgCreateGroupViewEntity> createGroupView;
	private List<SysMsgCreateDingViewEntity> createDingView;
	private List<SysMsgPushViewEntity> pushView;
	public Integer getEnablePush() {
		return enablePush;
	}
	public void setEnablePush(Integer enablePush) {
		this.enablePush = enablePush;
	}
	public String getApiIp() {
		return apiIp;
	}
	public void setApiIp(String apiIp) {
		this.apiIp = apiIp;
	}
	
	public String getAppApiIp() {
		return appApiIp;
	}
	public void setAppApiIp(String appApiIp) {
		this.appApiIp = appApiIp;
	}
	public String getPcApiIp() {
		return pcApiIp;
	}
	public void setPcApiIp(String pcApiIp) {
		this.pcApiIp = pcApiIp;
	}
	public String getMsgDomain() {
		return msgDomain;
	}
	public void setMsgDomain(String msgDomain) {
		this.msgDomain = msgDomain;
	}
	public Integer getServerEncrypt() {
		return serverEncrypt;
	}
	public void setServerEncrypt(Integer serverEncrypt) {
		this.serverEncrypt = serverEncrypt;
	}
	public String getServerPort() {
		return serverPort;
	}
	public void setServerPort(String serverPort) {
		this.serverPort = serverPort;
	}
	public String getServerKey() {
		return serverKey;
	}
	public void setServerKey(String serverKey) {
		this.serverKey = serverKey;
	}
	public String getServerSecrect() {
		return serverSecrect;
	}
	public void setServerSecrect(String serverSecrect) {
		this.serverSecrect = serverSecrect;
	}
	
	public Integer getPcEncrypt() {
		return pcEncrypt;
	}
	public void setPcEncrypt(Integer pcEncrypt) {
		this.pcEncrypt = pcEncrypt;
	}
	public String getPcPort() {
		return pcPort;
	}
	public void setPcPort(String pcPort) {
		this.pcPort = pcPort;
	}
	public Integer getAppEncrypt() {
		return appEncrypt;
	}
	public void setAppEncrypt(Integer appEncrypt) {
		this.appEncrypt = appEncrypt;
	}
	public String getAppPort() {
		return appPort;
	}
	public void setAppPort(String appPort) {
		this.appPort = appPort;
	}
	
	public Integer getFileSaveType() {
		return fileSaveType;
	}
	public void setFileSaveType(Integer fileSaveType) {
		this.fileSaveType = fileSaveType;
	}
	public String getFileSaveOutsysid() {
		return fileSaveOutsysid;
	}
	public void setFileSaveOutsysid(String fileSaveOutsysid) {
		this.fileSaveOutsysid = fileSaveOutsysid;
	}
	/**
	 * Returns null until setFileAutoDel has received a non-null value, and 0 or 1 after that.
	 */
	public Integer getFileAutoDel() {
		return fileAutoDel;
	}
	/**
	 * Normalizes the input to a 0/1 flag: 1 stays 1 and any other non-null value becomes 0, so
	 * both 2 and -1 store 0. A null argument leaves the current value untouched rather than
	 * clearing it, so once the field is set it cannot be reset to null through this setter.
	 */
	public void setFileAutoDel(Integer fileAutoDel) {
	    // The null check must come before intValue(), because unboxing null throws
	    // NullPointerException.
	    if(null!=fileAutoDel){
	    	if(fileAutoDel.intValue()==1){
	    		this.fileAutoDel=1;
	    	}else{
	    		this.fileAutoDel=0;
	    	}
	    }
	}
	public Integer getFileDelDays() {
		return fileDelDays;
	}
	/**
	 * Unlike setFileAutoDel, this setter assigns null as well and never changes the number.
	 */
	public void setFileDelDays(Integer fileDelDays) {
		this.fileDelDays = fileDelDays;
	}
	public Integer getFileSizeLimit() {
		return fileSizeLimit;
	}
	/**
	 * Stores the limit unchecked, so zero or negative values pass through.
	 */
	public void setFileSizeLimit(Integer fileSizeLimit) {
		this.fileSizeLimit = fileSizeLimit;
	}
	
	public Integer getRevokeLimit() {
		return revokeLimit;
	}
	public void setRevokeLimit(Integer revokeLimit) {
		this.revokeLimit = revokeLimit;
	}
	public Integer getGroupLimit() {
		return groupLimit;
	}
	public void setGroupLimit(Integer groupLimit) {
		this.groupLimit = groupLimit;
	}
	public Integer getReadState() {
		return readState;
	}
	/**
	 * No 0/1 normalization here, unlike setFileAutoDel, so any integer or null is stored.
	 */
	public void setReadState(Integer readState) {
		this.readState = readState;
	}
	public Integer getReadStateLimit() {
		return readStateLimit;
	}
	public void setReadStateLimit(Integer readStateLimit) {
		this.readStateLimit = readStateLimit;
	}
	public Integer getOnlineState() {
		return onlineState;
	}
	public void setOnlineState(Integer onlineState) {
		this.onlineState = onlineState;
	}
	
	public Integer getDelMsg() {
		return delMsg;
	}
	public void setDelMsg(Integer delMsg) {
		this.delMsg = delMsg;
	}
	public Integer getSecretChat() {
		return secretChat;
	}
	public void setSecretChat(Integer secretChat) {
		this.secretChat = secretChat;
	}
	public Integer getWatermark() {
		return watermark;
	}
	public void setWatermark(Integer watermark) {
		this.watermark = watermark;
	}
	public Integer getDingChat() {
		return dingChat;
	}
	/**
	 * Changing this flag does not touch dingFunc, dingSmsId or dingChatCaptcha, so callers must
	 * keep them consistent themselves.
	 */
	public void setDingChat(Integer dingChat) {
		this.dingChat = dingChat;
	}
	public String getDingFunc() {
		return dingFunc;
	}
	public void setDingFunc(String dingFunc) {
		this.dingFunc = dingFunc;
	}
	public String getDingSmsId() {
		return dingSmsId;
	}
	public void setDingSmsId(String dingSmsId) {
		this.dingSmsId = dingSmsId;
	}
	public Integer getCommPhrase() {
		return commPhrase;
	}
	public void setCommPhrase(Integer commPhrase) {
		this.commPhrase = commPhrase;
	}
	public Integer getPcShake() {
		return pcShake;
	}
	public void setPcShake(Integer pcShake) {
		this.pcShake = pcShake;
	}
	public Integer getUniteForward() {
		return uniteForward;
	}
	public void setUniteForward(Integer uniteForward) {
		this.uniteForward = uniteForward;
	}
	public Integer getUniteCount() {
		return uniteCount;
	}
	public void setUniteCount(Integer uniteCount) {
		this.uniteCount = uniteCount;
	}
	public Integer getCreateChat() {
		return createChat;
	}
	public void setCreateChat(Integer createChat) {
		this.createChat = createChat;
	}
	public String getCreateChatClienttypes() {
		return createChatClienttypes;
	}
	public void setCreateChatClienttypes(String createChatClienttypes) {
		this.createChatClienttypes = createChatClienttypes;
	}
	public Integer getEnableGetPhrase() {
		return enableGetPhrase;
	}
	public void setEnableGetPhrase(Integer enableGetPhrase) {
		this.enableGetPhrase = enableGetPhrase;
	}
	public String getGetPhraseOutsysid() {
		return getPhraseOutsysid;
	}
	public void setGetPhraseOutsysid(String getPhraseOutsysid) {
		this.getPhraseOutsysid = getPhraseOutsysid;
	}
	public Integer getCreateGroup() {
		return createGroup;
	}
	public void setCreateGroup(Integer createGroup) {
		this.createGroup = createGroup;
	}
	public Integer getChatPhoto() {
		return chatPhoto;
	}
	public void setChatPhoto(Integer chatPhoto) {
		this.chatPhoto = chatPhoto;
	}
	public Integer getChatFile() {
		return chatFile;
	}
	public void setChatFile(Integer chatFile) {
		this.chatFile = chatFile;
	}
	public Integer getChatFileReceive() {
		return chatFileReceive;
	}
	public void setChatFileReceive(Integer chatFileReceive) {
		this.chatFileReceive = chatFileReceive;
	}
	/**
	 * Returns the stored list itself, which is null if setCreateGroupView was never called.
	 */
	public List<SysMsgCreateGroupViewEntity> getCreateGroupView() {
		return createGroupView;
	}
	/**
	 * Keeps the caller's list without copying it, so later edits to that list change this entity's
	 * view.
	 */
	public void setCreateGroupView(List<SysMsgCreateGroupViewEntity> createGroupView) {
		this.createGroupView = createGroupView;
	}
	public Integer getFilePreview() {
		return filePreview;
	}
	public void setFilePreview(Integer filePreview) {
		this.filePreview = filePreview;
	}
	public String getFilePreviewOutsysid() {
		return filePreviewOutsysid;
	}
	public void setFilePreviewOutsysid(String filePreviewOutsysid) {
		this.filePreviewOutsysid = filePreviewOutsysid;
	}
	public String getFilePreviewTypes() {
		return filePreviewTypes;
	}
	public void setFilePreviewTypes(String filePreviewTypes) {
		this.filePreviewTypes = filePreviewTypes;
	}
	public String getChatFileReceiveTypelimit() {
		return chatFileReceiveTypelimit;
	}
	public void setChatFileReceiveTypelimit(String chatFileReceiveTypelimit) {
		this.chatFileReceiveTypelimit = chatFileReceiveTypelimit;
	}
	public String getChatFileReceiveTypelimitPc() {
		return chatFileReceiveTypelimitPc;
	}
	public void setChatFileReceiveTypelimitPc(String chatFileReceiveTypelimitPc) {
		this.chatFileReceiveTypelimitPc = chatFileReceiveTypelimitPc;
	}
	public Integer getCheckbill() {
		return checkbill;
	}
	public void setCheckbill(Integer checkbill) {
		this.checkbill = checkbill;
	}
	public Integer getGroupLeaveOutNotice() {
		return groupLeaveOutNotice;
	}
	public void setGroupLeaveOutNotice(Integer groupLeaveOutNotice) {
		this.groupLeaveOutNotice = groupLeaveOutNotice;
	}
	public Integer getGroupSignOutNotice() {
		return groupSignOutNotice;
	}
	public void setGroupSignOutNotice(Integer groupSignOutNotice) {
		this.groupSignOutNotice = groupSignOutNotice;
	}
	public Integer getGroupKickOutNotice() {
		return groupKickOutNotice;
	}
	public void setGroupKickOutNotice(Integer groupKickOutNotice) {
		this.groupKickOutNotice = groupKickOutNotice;
	}
	public Integer getGroupRuleChangeNotice() {
		return groupRuleChangeNotice;
	}
	public void setGroupRuleChangeNotice(Integer groupRuleChangeNotice) {
		this.groupRuleChangeNotice = groupRuleChangeNotice;
	}
	public Integer getGroupJudgeActiveDay() {
		return groupJudgeActiveDay;
	}
	/**
	 * Assigns without the bounds given in the field note, so callers must validate the range
	 * before setting.
	 */
	public void setGroupJudgeActiveDay(Integer groupJudgeActiveDay) {
		this.groupJudgeActiveDay = groupJudgeActiveDay;
	}
	
	public Integer getFilePreviewPc() {
		return filePreviewPc;
	}
	public void setFilePreviewPc(Integer filePreviewPc) {
		this.filePreviewPc = filePreviewPc;
	}
	public String getFilePreviewTypesPc() {
		return filePreviewTypesPc;
	}
	public void setFilePreviewTypesPc(String filePreviewTypesPc) {
		this.filePreviewTypesPc = filePreviewTypesPc;
	}
	/**
	 * Same sharing rule as getCreateGroupView: the caller gets the live list or null.
	 */
	public List<SysMsgCreateDingViewEntity> getCreateDingView() {
		return createDingView;
	}
	public void setCreateDingView(List<SysMsgCreateDingViewEntity> createDingView) {
		this.createDingView = createDingView;
	}
	public List<SysMsgPushViewEntity> getPushView() {
		return pushView;
	}
	/**
	 * Stores the reference as passed, including null.
	 */
	public void setPushView(List<SysMsgPushViewEntity> pushView) {
		this.pushView = pushView;
	}
	public Integer getGroupCreateLimit() {
		return groupCreateLimit;
	}
	public void setGroupCreateLimit(Integer groupCreateLimit) {
		this.groupCreateLimit = groupCreateLimit;
	}
	public Integer getDingChatCaptcha() {
		return dingChatCaptcha;
	}
	public void setDingChatCaptcha(Integer dingChatCaptcha) {
		this.dingChatCaptcha = dingChatCaptcha;
	}
	public Integer getCreateGroupCaptcha() {
		return createGroupCaptcha;
	}
	/**
	 * Independent of createGroup, so a captcha flag can stay set while group creation itself is
	 * off.
	 */
	public void setCreateGroupCaptcha(Integer createGroupCaptcha) {
		this.createGroupCaptcha = createGroupCaptcha;
	}
	
}
