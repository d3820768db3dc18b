/*
 * Holds the outcome of a message send as parsed from the response JSON by fromJson. This includes
 * the error code and message, the message id, and any department or staff entries reported as
 * invalid.
 */
package com.zalmevel.sdk.lanxin.bean;

import com.zalmevel.sdk.lanxin.util.json.LanxinGsonBuilder;

import java.io.Serializable;
import java.util.List;

public class LanxinMessageSendResult implements Serializable {

    private static final long serialVersionUID = 6703758025421558120L;

    /**
     * This is a primitive int, so a response without this key yields 0, and callers cannot tell a
     * missing code from a zero code.
     */
    private int errCode;
    private String errMsg;
    /**
     * Both lists stay null unless the JSON contains these keys, so callers must check for null
     * before iterating, not only for emptiness.
     */
    private List<String> invalidDepartment = null;
    private List<String> invalidStaff = null;
    private String msgId;

    public static LanxinMessageSendResult fromJson(String json) {
        return LanxinGsonBuilder.create().fromJson(json, LanxinMessageSendResult.class);
    }

    public int getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public List<String> getInvalidDepartment() {
        return invalidDepartment;
    }

    public List<String> getInvalidStaff() {
        return invalidStaff;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setErrCode(final int errCode) {
        this.errCode = errCode;
    }

    public void setErrMsg(final String errMsg) {
        this.errMsg = errMsg;
    }

    public void setInvalidDepartment(final List<String> invalidDepartment) {
        this.invalidDepartment = invalidDepartment;
    }

    public void setInvalidStaff(final List<String> invalidStaff) {
        this.invalidStaff = invalidStaff;
    }

    public void setMsgId(final String msgId) {
        this.msgId = msgId;
    }
}
