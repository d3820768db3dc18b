/*
 * Converts between the platform-neutral Cp beans and the Lanxin SDK beans, in both directions,
 * using only static methods and no shared state. User conversion is the only part that needs
 * outside data: callers pass a list of extra-field descriptors. Outbound, custom attributes are
 * matched to descriptors by name. Inbound, they are matched by descriptor id, and in both
 * directions only category 1 descriptors take part. The other methods copy fields directly, fill
 * defaults where a value is missing, and turn Lanxin errors into a CpErrorException.
 */
package com.zalmevel.emobile.module.cp.api.converter;

import com.zalmevel.emobile.module.cp.api.bean.CpDepartment;
import com.zalmevel.emobile.module.cp.api.bean.CpJsapiSignature;
import com.zalmevel.emobile.module.cp.api.bean.CpUser;
import com.zalmevel.emobile.module.cp.api.bean.CpUserCustomAttr;
import com.zalmevel.emobile.module.cp.api.bean.Gender;
import com.zalmevel.emobile.module.cp.api.bean.message.CpMessageSendResult;
import com.zalmevel.emobile.module.cp.api.error.CpError;
import com.zalmevel.emobile.module.cp.api.error.CpErrorException;
import com.zalmevel.sdk.lanxin.bean.Department;
import com.zalmevel.sdk.lanxin.bean.LanxinDepart;
import com.zalmevel.sdk.lanxin.bean.LanxinExtraFieldId;
import com.zalmevel.sdk.lanxin.bean.LanxinJsapiSignature;
import com.zalmevel.sdk.lanxin.bean.LanxinMessageSendResult;
import com.zalmevel.sdk.lanxin.bean.LanxinUser;
import com.zalmevel.sdk.lanxin.bean.MobilePhone;
import com.zalmevel.sdk.lanxin.error.LanxinError;
import com.zalmevel.sdk.lanxin.error.LanxinErrorException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Stateless holder of static conversion methods; the extra-field descriptors must be supplied by
 * the caller on every user conversion.
 */
public class LxBeansConverter {
    /**
     * The Cp agentId slot receives the Lanxin app id; the other four signature fields are copied
     * unchanged.
     */
    public static CpJsapiSignature convertToCpJsapiSignature(LanxinJsapiSignature signature) {
        return CpJsapiSignature.builder()
                .agentId(signature.getAppId())
                .timestamp(signature.getTimestamp())
                .nonceStr(signature.getNonceStr())
                .url(signature.getUrl())
                .signature(signature.getSignature())
                .build();
    }

    /**
     * Produces one attribute per descriptor, copying only id and name, and includes every
     * category. An empty input gives an empty list; a null input throws NullPointerException in
     * the for-each.
     */
    public static List<CpUserCustomAttr> convertToCpUserCustomAttr(List<LanxinExtraFieldId> extraFieldIds) {
        List<CpUserCustomAttr> cpUserCustomAttrs = new ArrayList<>();
        for (LanxinExtraFieldId extraFieldId : extraFieldIds) {
            CpUserCustomAttr cpUserCustomAttr = new CpUserCustomAttr();
            cpUserCustomAttr.setId(extraFieldId.getId());
            cpUserCustomAttr.setName(extraFieldId.getName());
            cpUserCustomAttrs.add(cpUserCustomAttr);
        }
        return cpUserCustomAttrs;
    }

    public static LanxinUser convertToLanxinUser(CpUser user, List<LanxinExtraFieldId> extraFieldIds) {
        LanxinUser _user = new LanxinUser();
        _user.setId(user.getUserId());

        _user.setName(user.getName());
        // Departments are built only when departIds is non-null, and orders is indexed in step
        // with it. For example, departIds {"a","b"} with orders {3L,5L} gives department a with
        // order 3 and department b with order 5. A shorter orders array or a null order throws.
        if (user.getDepartIds() != null) {
            List<Department> departments = new ArrayList<>();
            for (int i = 0;i < user.getDepartIds().length;i ++) {
                Department department = new Department();
                department.setId(user.getDepartIds()[i]);
                department.setOrderNumber(user.getOrders()[i].intValue());
                departments.add(department);
            }
            _user.setDepartments(departments);
        }

        _user.setDuties(user.getPosition());
        _user.setEmployeeNumber(user.getJobNumber());
        // The country code is always set to "+86", and a leading "+86" is removed from the number.
        // For example, "+86123" becomes ("+86","123"), while "123" stays "123". A blank mobile
        // leaves the phone unset.
        if (StringUtils.isNotBlank(user.getMobile())) {
            _user.setMobilePhone(new MobilePhone("+86", StringUtils.removeStart(user.getMobile(), "+86")));
        }
        _user.setEmail(user.getEmail());
        if (user.getGender() != null) {
            // The gender code string is parsed as an int, so a non-numeric code throws
            // NumberFormatException.
            _user.setGender(Integer.parseInt(user.getGender().getCode()));
        }

        _user.setAvatarId(user.getAvatar());
        _user.setStatus(user.getStatus());
        _user.setAddress(user.getAddress());

        // The extra-field map is set only when the user has attributes and the descriptor list is
        // non-empty. Each attribute is stored under the id of the first category 1 descriptor with
        // the same name. Attributes with no match are dropped, and a repeated name overwrites the
        // earlier value under the same id.
        if (CollectionUtils.isNotEmpty(user.getExtAttrs()) && CollectionUtils.isNotEmpty(extraFieldIds)) {
            Map<String, String> extraFieldSet = new HashMap<>();
            for (CpUser.Attr attr : user.getExtAttrs()) {
                for (LanxinExtraFieldId extraFieldId : extraFieldIds) {
                    if (extraFieldId.getCategory() == 1) {
                        if(attr.getName().equals(extraFieldId.getName())) {
                            extraFieldSet.put(extraFieldId.getId(), attr.getValue());
                            break;
                        }
                    }
                }
            }
            _user.setExtraFieldSet(extraFieldSet);
        }

        return _user;
    }

    /**
     * The one Lanxin id fills userId, unionId and openId alike.
     */
    public static CpUser convertToCpUser(LanxinUser user, List<LanxinExtraFieldId> extraFieldIds) {
        CpUser _user = new CpUser();
        _user.setUserId(user.getId());
        _user.setUnionId(user.getId());
        _user.setOpenId(user.getId());
        _user.setName(user.getName());

        // A non-null department list always wins, and an empty list gives an empty array. The
        // first ancestor department is used only when that list is null. Department order numbers
        // are not carried back.
        if (user.getDepartments() != null) {
            _user.setDepartIds(user.getDepartments().stream().map(Department::getId).toArray(String[]::new));
        } else if (CollectionUtils.isNotEmpty(user.getAncestorDepartments())) {
            _user.setDepartIds(new String[]{user.getAncestorDepartments().get(0).getId()});
        }

        _user.setPosition(user.getDuties());
        _user.setJobNumber(user.getEmployeeNumber());
        // Only the number part of the phone is kept, so the country code is not carried over.
        _user.setMobile(user.getMobilePhone() != null ? user.getMobilePhone().getNumber() : null);
        _user.setEmail(user.getEmail());

        _user.setGender(user.getGender() != null ? Gender.fromCode(StringUtils.defaultIfBlank(String.valueOf(user.getGender()), "0")) : null);

        _user.setAvatar(user.getAvatarUrl());

        // A Lanxin status of 0 becomes 4, and every other value, including null, passes through.
        // Calling equals on Integer.valueOf(0) avoids unboxing a null status.
        if (Integer.valueOf(0).equals(user.getStatus())) {
            _user.setStatus(4);
        } else {
            _user.setStatus(user.getStatus());
        }

        _user.setAddress(user.getAddress());

        // This is the reverse of the outbound mapping: each map key is a descriptor id, and a
        // match adds an attribute named after the descriptor. Keys with no category 1 descriptor
        // are skipped.
        if (MapUtils.isNotEmpty(user.getExtraFieldSet()) && CollectionUtils.isNotEmpty(extraFieldIds)) {
            Map<String, String> extraFieldSet = user.getExtraFieldSet();
            for (Map.Entry<String, String> entry : extraFieldSet.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();

                for (LanxinExtraFieldId extraFieldId : extraFieldIds) {
                    if(extraFieldId.getCategory() == 1) {
                        if(key.equals(extraFieldId.getId())) {
                            _user.addExtAttr(extraFieldId.getName(), value);
                            break;
                        }
                    }
                }
            }
        }

        return _user;
    }

    /**
     * A blank id or parentId leaves that field unset instead of copying blank text. A null order
     * defaults to 1, and the long value is narrowed to int.
     */
    public static LanxinDepart convertToLanxinDepart(CpDepartment department) {
        LanxinDepart depart = new LanxinDepart();
        if (StringUtils.isNotBlank(department.getId())) {
            depart.setId(department.getId());
        }
        depart.setName(department.getName());
        if (StringUtils.isNotBlank(department.getParentId())) {
            depart.setParentId(department.getParentId());
        }
        int order = ObjectUtils.getIfNull(department.getOrder(), 1L).intValue();
        depart.setOrderNumber(order);
        return depart;
    }

    /**
     * The parent is taken from the first ancestor department. The id is copied into both id and
     * departmentId. The float order defaults to 1.0 and is truncated toward zero, so 2.7f becomes
     * 2.
     */
    public static CpDepartment convertToCpDepart(LanxinDepart depart) {
        CpDepartment _dept = new CpDepartment();
        _dept.setId(depart.getId());
        _dept.setName(depart.getName());
        if (CollectionUtils.isNotEmpty(depart.getAncestorDepartments())) {
            _dept.setParentId(depart.getAncestorDepartments().get(0).getId());
        }
        _dept.setDepartmentId(depart.getId());
        _dept.setOrder(ObjectUtils.getIfNull(depart.getOrder(), 1.0F).longValue());

        return _dept;
    }

    public static CpMessageSendResult convertToCpMessageSendResult(LanxinMessageSendResult result) {
        CpMessageSendResult _result = new CpMessageSendResult();

        _result.setErrCode(result.getErrCode());
        _result.setErrMsg(result.getErrMsg());
        _result.setImmsgid(result.getMsgId());

        // Invalid department and staff ids are joined with '|', for example ["d1","d2"] becomes
        // "d1|d2". A null or empty list leaves the field unset.
        List<String> invalidDepartmentIds = result.getInvalidDepartment();
        List<String> invalidUserIds = result.getInvalidStaff();
        if (CollectionUtils.isNotEmpty(invalidDepartmentIds)) {
            _result.setInvalidParty(StringUtils.join(invalidDepartmentIds, '|'));
        }
        if (CollectionUtils.isNotEmpty(invalidUserIds)) {
            _result.setInvalidUser(StringUtils.join(invalidUserIds, '|'));
        }

        return _result;
    }

    /**
     * All four fields of the Lanxin error, including its raw json, are copied into a CpError, and
     * the result is wrapped in a new exception rather than thrown.
     */
    public static CpErrorException convertToCpErrorException(LanxinErrorException e) {
        LanxinError error = e.getError();
        CpError _error = CpError.builder()
                .errorCode(error.getErrCode())
                .errorMsg(error.getErrMsg())
                .errorMsgEn(error.getErrMsgEn())
                .json(error.getJson())
                .build();

        return new CpErrorException(_error);
    }
}
