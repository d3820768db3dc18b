/*
 * Models a directory user both as parsed from responses and as sent in create or update requests.
 * fromJson fills an instance from JSON through the shared Gson setup. toJson(true), which toJson()
 * also reaches, checks the fields a create needs, while toJson(false) skips the checks and clears
 * the id first. Nested values such as departments, resumes, phones and the introduction are
 * serialized as part of the same object.
 */
package com.zalmevel.sdk.lanxin.bean;

import com.zalmevel.sdk.lanxin.util.json.LanxinGsonBuilder;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class LanxinUser implements Serializable {

    private static final long serialVersionUID = 4061356348486107842L;

    /**
     * ancestorDepartments has no initializer while the other collections are set to null
     * explicitly; both start as null, so every collection getter can return null.
     */
    private List<Department> ancestorDepartments;
    private String id;
    private String address;
    private String avatarId;
    private String avatarUrl;
    private String birthdate;
    private List<Resume> career = null;
    private List<Department> departments = null;
    private Boolean disablePasswordReset;
    private String duties;
    private List<Resume> education = null;
    private String email;
    private String employeeNumber;
    private String externalId;
    /**
     * Free-form string key/value pairs, passed through unchanged in both directions.
     */
    private Map<String, String> extraFieldSet = null;
    private List<MobilePhone> extraPhones = null;
    private Integer gender;
    private String idNumber;
    private Introduction introduction;
    private String loginName;
    /**
     * The login password is held as a plain string and goes into the JSON and Java serialized
     * forms whenever it is set.
     */
    private String loginPassword;
    private List<Integer> loginWays = null;
    private MobilePhone mobilePhone;
    private String name;
    private String nationality;
    private String nativePlace;
    private String orgId;
    private String orgName;
    private String parties;
    private String signature;
    private Boolean smsInvitation;
    private Integer status;
    private List<String> tags = null;

    /**
     * As with Gson generally, a null input returns null, malformed JSON throws, and unknown keys
     * are ignored.
     */
    public static LanxinUser fromJson(String json) {
        return LanxinGsonBuilder.create().fromJson(json, LanxinUser.class);
    }

    /**
     * This defaults to the create rules, so callers building an update body must call
     * toJson(false) explicitly.
     */
    public String toJson() {
        return toJson(true);
    }

    /**
     * The flag picks the path: true validates the create fields, while false skips validation
     * entirely and only clears the id.
     */
    public String toJson(final boolean create) {
        if (create) {
            // orgId is checked for null only, while name must be non-blank and departments
            // non-empty; an empty departments list fails the same way as a null one.
            if (orgId == null) {
                throw new IllegalArgumentException("orgId is required");
            }
            if (StringUtils.isBlank(name)) {
                throw new IllegalArgumentException("name is required");
            }
            if (CollectionUtils.isEmpty(departments)) {
                throw new IllegalArgumentException("departments is required");
            }
        } else {
            // This clears the id on this very instance, not on a copy, so getId() returns null
            // after toJson(false); keep the id elsewhere beforehand if the caller still needs it.
            setId(null);
        }

        // Both paths end here, and the create path throws before reaching this line at its first
        // failed check.
        return LanxinGsonBuilder.create().toJson(this);
    }

    public List<Department> getAncestorDepartments() {
        return ancestorDepartments;
    }

    public String getId() {
        return id;
    }

    public String getAddress() {
        return address;
    }

    public String getAvatarId() {
        return avatarId;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getBirthdate() {
        return birthdate;
    }

    public List<Resume> getCareer() {
        return career;
    }

    public List<Department> getDepartments() {
        return departments;
    }

    public Boolean getDisablePasswordReset() {
        return disablePasswordReset;
    }

    public String getDuties() {
        return duties;
    }

    public List<Resume> getEducation() {
        return education;
    }

    public String getEmail() {
        return email;
    }

    public String getEmployeeNumber() {
        return employeeNumber;
    }

    public String getExternalId() {
        return externalId;
    }

    public Map<String, String> getExtraFieldSet() {
        return extraFieldSet;
    }

    public List<MobilePhone> getExtraPhones() {
        return extraPhones;
    }

    public Integer getGender() {
        return gender;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public Introduction getIntroduction() {
        return introduction;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getLoginPassword() {
        return loginPassword;
    }

    public List<Integer> getLoginWays() {
        return loginWays;
    }

    public MobilePhone getMobilePhone() {
        return mobilePhone;
    }

    public String getName() {
        return name;
    }

    public String getNationality() {
        return nationality;
    }

    public String getNativePlace() {
        return nativePlace;
    }

    public String getOrgId() {
        return orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getParties() {
        return parties;
    }

    public String getSignature() {
        return signature;
    }

    public Boolean getSmsInvitation() {
        return smsInvitation;
    }

    public Integer getStatus() {
        return status;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setAncestorDepartments(final List<Department> ancestorDepartments) {
        this.ancestorDepartments = ancestorDepartments;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public void setAddress(final String address) {
        this.address = address;
    }

    public void setAvatarId(final String avatarId) {
        this.avatarId = avatarId;
    }

    public void setAvatarUrl(final String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setBirthdate(final String birthdate) {
        this.birthdate = birthdate;
    }

    public void setCareer(final List<Resume> career) {
        this.career = career;
    }

    public void setDepartments(final List<Department> departments) {
        this.departments = departments;
    }

    public void setDisablePasswordReset(final Boolean disablePasswordReset) {
        this.disablePasswordReset = disablePasswordReset;
    }

    public void setDuties(final String duties) {
        this.duties = duties;
    }

    public void setEducation(final List<Resume> education) {
        this.education = education;
    }

    public void setEmail(final String email) {
        this.email = email;
    }

    public void setEmployeeNumber(final String employeeNumber) {
        this.employeeNumber = employeeNumber;
    }

    public void setExternalId(final String externalId) {
        this.externalId = externalId;
    }

    public void setExtraFieldSet(final Map<String, String> extraFieldSet) {
        this.extraFieldSet = extraFieldSet;
    }

    public void setExtraPhones(final List<MobilePhone> extraPhones) {
        this.extraPhones = extraPhones;
    }

    public void setGender(final Integer gender) {
        this.gender = gender;
    }

    public void setIdNumber(final String idNumber) {
        this.idNumber = idNumber;
    }

    public void setIntroduction(final Introduction introduction) {
        this.introduction = introduction;
    }

    public void setLoginName(final String loginName) {
        this.loginName = loginName;
    }

    public void setLoginPassword(final String loginPassword) {
        this.loginPassword = loginPassword;
    }

    public void setLoginWays(final List<Integer> loginWays) {
        this.loginWays = loginWays;
    }

    public void setMobilePhone(final MobilePhone mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setNationality(final String nationality) {
        this.nationality = nationality;
    }

    public void setNativePlace(final String nativePlace) {
        this.nativePlace = nativePlace;
    }

    public void setOrgId(final String orgId) {
        this.orgId = orgId;
    }

    public void setOrgName(final String orgName) {
        this.orgName = orgName;
    }

    public void setParties(final String parties) {
        this.parties = parties;
    }

    public void setSignature(final String signature) {
        this.signature = signature;
    }

    public void setSmsInvitation(final Boolean smsInvitation) {
        this.smsInvitation = smsInvitation;
    }

    public void setStatus(final Integer status) {
        this.status = status;
    }

    public void setTags(final List<String> tags) {
        this.tags = tags;
    }
}
