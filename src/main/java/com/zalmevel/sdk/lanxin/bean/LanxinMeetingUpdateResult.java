/*
 * Carries the meeting record returned after a meeting update. fromJson parses a response body into
 * a new instance through the shared Gson setup, and callers then read the values through plain
 * getters. Nothing is validated, and every field is a wrapper type, so any key absent from the
 * JSON leaves its field null rather than zero.
 */
package com.zalmevel.sdk.lanxin.bean;

import com.zalmevel.sdk.lanxin.util.json.LanxinGsonBuilder;

import java.io.Serializable;

public class LanxinMeetingUpdateResult implements Serializable {

    private static final long serialVersionUID = -4262479004947954796L;

    private Long id;
    private String subject;
    private Long startTime;
    private Long stopTime;
    /**
     * autoRecord, type, status, haveVodRecord and createSource arrive as raw integer codes and are
     * not mapped to named values here.
     */
    private Integer autoRecord;
    private Integer type;
    private Integer status;
    private String admin;
    private String adminName;
    /**
     * ctime and mtime keep the raw Long values from the response, with no unit or time-zone
     * conversion.
     */
    private Long ctime;
    private Long mtime;
    private Integer haveVodRecord;
    private Integer createSource;
    /**
     * Neither password field is transient, so both values are part of the object's Java serialized
     * form.
     */
    private String confPassword;
    private String controlPassword;

    /**
     * Gson does all of the parsing: keys that match no field are ignored, a null input returns
     * null, and malformed JSON throws.
     */
    public static LanxinMeetingUpdateResult fromJson(String json) {
        return LanxinGsonBuilder.create().fromJson(json, LanxinMeetingUpdateResult.class);
    }

    public Long getId() {
        return id;
    }

    public String getSubject() {
        return subject;
    }

    public Long getStartTime() {
        return startTime;
    }

    public Long getStopTime() {
        return stopTime;
    }

    public Integer getAutoRecord() {
        return autoRecord;
    }

    public Integer getType() {
        return type;
    }

    public Integer getStatus() {
        return status;
    }

    public String getAdmin() {
        return admin;
    }

    public String getAdminName() {
        return adminName;
    }

    public Long getCtime() {
        return ctime;
    }

    public Long getMtime() {
        return mtime;
    }

    public Integer getHaveVodRecord() {
        return haveVodRecord;
    }

    public Integer getCreateSource() {
        return createSource;
    }

    public String getConfPassword() {
        return confPassword;
    }

    public String getControlPassword() {
        return controlPassword;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    public void setSubject(final String subject) {
        this.subject = subject;
    }

    public void setStartTime(final Long startTime) {
        this.startTime = startTime;
    }

    public void setStopTime(final Long stopTime) {
        this.stopTime = stopTime;
    }

    public void setAutoRecord(final Integer autoRecord) {
        this.autoRecord = autoRecord;
    }

    public void setType(final Integer type) {
        this.type = type;
    }

    public void setStatus(final Integer status) {
        this.status = status;
    }

    public void setAdmin(final String admin) {
        this.admin = admin;
    }

    public void setAdminName(final String adminName) {
        this.adminName = adminName;
    }

    public void setCtime(final Long ctime) {
        this.ctime = ctime;
    }

    public void setMtime(final Long mtime) {
        this.mtime = mtime;
    }

    public void setHaveVodRecord(final Integer haveVodRecord) {
        this.haveVodRecord = haveVodRecord;
    }

    public void setCreateSource(final Integer createSource) {
        this.createSource = createSource;
    }

    public void setConfPassword(final String confPassword) {
        this.confPassword = confPassword;
    }

    public void setControlPassword(final String controlPassword) {
        this.controlPassword = controlPassword;
    }
}
