/*
 * Holds one client version release record: client type, version strings, update notes and tips,
 * the force-update and update-check flags, publish date, download type with a file id or link,
 * package name and a check value. Every field is a plain get/set pair with no validation or
 * derived state.
 */
package com.zalmevel.emobile.module.sys.entity;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.zalmevel.emobile.api.entity.BaseEntity;

import java.util.Date;

public class SysClientVersionEntity extends BaseEntity {

    /**
     * Fixed serialization id; changing it makes previously serialized instances fail to
     * deserialize.
     */
    private static final long serialVersionUID = 4096736914117232663L;
    /**
     * Boxed Integer fields such as this one, forceUpdate, downloadType and updateCheck stay null
     * until set, so unboxing them without a null check throws.
     */
    private Integer clientType;
    private String cversion;
    private String vnumber;
    private String content;
    private String updateTips;
    private Integer forceUpdate;
    /**
     * Jackson reads and writes this field as a yyyy-MM-dd string, so the time of day is not
     * carried in JSON.
     */
    @JsonFormat(pattern = "yyyy-MM-dd")
    private Date publishTime;
    private Integer downloadType;
    private String fileId;
    private String linkurl;
    private String packageName;
    private Integer updateCheck;
    private String sign;    //校验值

    public Integer getClientType() {
        return clientType;
    }

    public void setClientType(Integer clientType) {
        this.clientType = clientType;
    }

    public String getCversion() {
        return cversion;
    }

    public void setCversion(String cversion) {
        this.cversion = cversion;
    }

    public String getContent() {
        return content;
    }

    /**
     * Kept apart from cversion, and nothing in this class keeps the two values consistent.
     */
    public String getVnumber() {
        return vnumber;
    }

    public void setVnumber(String vnumber) {
        this.vnumber = vnumber;
    }

    /**
     * 更新内容
     *
     * @param content
     */
    public void setContent(String content) {
        this.content = content;
    }

    public String getLinkurl() {
        return linkurl;
    }

    /**
     * 下载地址
     *
     * @param linkurl
     */
    public void setLinkurl(String linkurl) {
        this.linkurl = linkurl;
    }

    public Integer getForceUpdate() {
        return forceUpdate;
    }

    /**
     * 是否强制更新
     *
     * @param forceUpdate
     */
    public void setForceUpdate(Integer forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    /**
     * Returns the stored Date object itself rather than a copy, so a caller who mutates it also
     * changes this entity.
     */
    public Date getPublishTime() {
        return publishTime;
    }

    /**
     * 发布时间
     *
     * @param publishTime
     */
    public void setPublishTime(Date publishTime) {
        // Keeps the caller's Date reference exactly as given.
        this.publishTime = publishTime;
    }

    public String getUpdateTips() {
        return updateTips;
    }

    /**
     * 更新提示
     *
     * @param updateTips
     */
    public void setUpdateTips(String updateTips) {
        this.updateTips = updateTips;
    }

    public Integer getDownloadType() {
        return downloadType;
    }

    /**
     * 下载方式
     *
     * @param downloadType
     */
    public void setDownloadType(Integer downloadType) {
        // Nothing here ties downloadType to whether fileId or linkurl is set.
        this.downloadType = downloadType;
    }

    public String getFileId() {
        return fileId;
    }

    /**
     * 文件id
     *
     * @param fileId
     */
    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * 包名
     *
     * @param packageName
     */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public Integer getUpdateCheck() {
        return updateCheck;
    }

    /**
     * update check 开关
     *
     * @param updateCheck
     */
    public void setUpdateCheck(Integer updateCheck) {
        this.updateCheck = updateCheck;
    }

    /**
     * Returns the check value exactly as stored, since this class neither computes nor verifies
     * it.
     */
    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
