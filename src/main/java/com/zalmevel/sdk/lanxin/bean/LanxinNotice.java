/*
 * Builds the JSON body for publishing a notice. Callers set fields through setters and then call
 * toJson, which checks a chain of required and conditional fields. It throws
 * IllegalArgumentException at the first broken rule, otherwise it serializes the whole object
 * through the shared Gson setup. Two fields drive the conditional rules: contentType decides
 * whether content or noticeLink is needed, and userType decides whether the creator and recipient
 * range come as an OpenUser or a PhoneUser.
 */
package com.zalmevel.sdk.lanxin.bean;

import com.zalmevel.sdk.lanxin.api.LanxinConsts;
import com.zalmevel.sdk.lanxin.util.json.LanxinGsonBuilder;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class LanxinNotice implements Serializable {

    private static final long serialVersionUID = -3048011131716824993L;

    private String accountCode;
    private Integer anonymousFlag;
    private Integer confirmFlag;
    private String content;
    private Integer contentType;
    private String createMobile;
    private String createUserId;
    private String extendId;
    private Integer forwardFlag;
    private Double latitude;
    private Double longitude;
    private String noticeLink;
    private String noticeLocation;
    /**
     * Only one of openUserRange and phoneUserRange is checked, chosen by userType; the other is
     * not cleared and is serialized too if set.
     */
    private OpenUser openUserRange;
    private PhoneUser phoneUserRange;
    private Integer replyFlag;
    /**
     * resourceList, the location fields, extendId and the flag fields are optional, and toJson
     * never inspects them.
     */
    private List<Resource> resourceList;
    private String title;
    private Integer userType;


    /**
     * Checks run in this order: accountCode, contentType, the body field that contentType selects,
     * title, userType, then the creator and range that userType selects.
     */
    public String toJson() {
        if (StringUtils.isBlank(accountCode)) {
            throw new IllegalArgumentException("accountCode is required");
        }
        if (contentType == null) {
            throw new IllegalArgumentException("contentType is required");
        }
        // Any contentType other than TEXT or LINK stops here, so the else branch below handles
        // LINK only.
        if (contentType != LanxinConsts.ContentType.TEXT && contentType != LanxinConsts.ContentType.LINK) {
            throw new IllegalArgumentException("invalid contentType: " + contentType);
        }
        // Example: contentType LINK with a blank content but a set noticeLink passes, while the
        // same object with a blank noticeLink throws "noticeLink is required".
        if (contentType == LanxinConsts.ContentType.TEXT) {
            if (StringUtils.isBlank(content)) {
                throw new IllegalArgumentException("content is required");
            }
        } else {
            if (StringUtils.isBlank(noticeLink)) {
                throw new IllegalArgumentException("noticeLink is required");
            }
        }
        if (StringUtils.isBlank(title)) {
            throw new IllegalArgumentException("title is required");
        }
        if (userType == null) {
            throw new IllegalArgumentException("userType is required");
        }
        // As with contentType, anything other than PHONE or OPEN_ID is rejected, so the else
        // branch below handles PHONE only.
        if (userType != LanxinConsts.UserType.PHONE && userType != LanxinConsts.UserType.OPEN_ID) {
            throw new IllegalArgumentException("invalid userType: " + userType);
        }

        // createUserId and createMobile are checked for null only, so an empty string passes,
        // unlike the blank checks applied to accountCode and title.
        if (userType == LanxinConsts.UserType.OPEN_ID) {
            // open user
            if (createUserId == null) {
                throw new IllegalArgumentException("createUserId is required");
            }
            if (openUserRange == null) {
                throw new IllegalArgumentException("openUserRange is required");
            }
        } else {
            // phone user
            if (createMobile == null) {
                throw new IllegalArgumentException("createMobile is required");
            }
            if (phoneUserRange == null) {
                throw new IllegalArgumentException("phoneUserRange is required");
            }
        }

        // This line is reached only when every rule passes, and validation leaves the object
        // unchanged.
        return LanxinGsonBuilder.create().toJson(this);
    }

    public String getAccountCode() {
        return accountCode;
    }

    public Integer getAnonymousFlag() {
        return anonymousFlag;
    }

    public Integer getConfirmFlag() {
        return confirmFlag;
    }

    public String getContent() {
        return content;
    }

    public Integer getContentType() {
        return contentType;
    }

    public String getCreateMobile() {
        return createMobile;
    }

    public String getCreateUserId() {
        return createUserId;
    }

    public String getExtendId() {
        return extendId;
    }

    public Integer getForwardFlag() {
        return forwardFlag;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public String getNoticeLink() {
        return noticeLink;
    }

    public String getNoticeLocation() {
        return noticeLocation;
    }

    public OpenUser getOpenUserRange() {
        return openUserRange;
    }

    public PhoneUser getPhoneUserRange() {
        return phoneUserRange;
    }

    public Integer getReplyFlag() {
        return replyFlag;
    }

    public List<Resource> getResourceList() {
        return resourceList;
    }

    public String getTitle() {
        return title;
    }

    public Integer getUserType() {
        return userType;
    }

    public void setAccountCode(final String accountCode) {
        this.accountCode = accountCode;
    }

    public void setAnonymousFlag(final Integer anonymousFlag) {
        this.anonymousFlag = anonymousFlag;
    }

    public void setConfirmFlag(final Integer confirmFlag) {
        this.confirmFlag = confirmFlag;
    }

    public void setContent(final String content) {
        this.content = content;
    }

    public void setContentType(final Integer contentType) {
        this.contentType = contentType;
    }

    public void setCreateMobile(final String createMobile) {
        this.createMobile = createMobile;
    }

    public void setCreateUserId(final String createUserId) {
        this.createUserId = createUserId;
    }

    public void setExtendId(final String extendId) {
        this.extendId = extendId;
    }

    public void setForwardFlag(final Integer forwardFlag) {
        this.forwardFlag = forwardFlag;
    }

    public void setLatitude(final Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(final Double longitude) {
        this.longitude = longitude;
    }

    public void setNoticeLink(final String noticeLink) {
        this.noticeLink = noticeLink;
    }

    public void setNoticeLocation(final String noticeLocation) {
        this.noticeLocation = noticeLocation;
    }

    public void setOpenUserRange(final OpenUser openUserRange) {
        this.openUserRange = openUserRange;
    }

    public void setPhoneUserRange(final PhoneUser phoneUserRange) {
        this.phoneUserRange = phoneUserRange;
    }

    public void setReplyFlag(final Integer replyFlag) {
        this.replyFlag = replyFlag;
    }

    public void setResourceList(final List<Resource> resourceList) {
        this.resourceList = resourceList;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public void setUserType(final Integer userType) {
        this.userType = userType;
    }
}
