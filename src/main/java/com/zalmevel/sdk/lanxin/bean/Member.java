/*
 * A plain serializable data holder for one member entry: staff id, employee name, role, an extra
 * attribute string and a numeric type. It has no JSON helpers and no validation of its own.
 */
package com.zalmevel.sdk.lanxin.bean;

import java.io.Serializable;

public class Member implements Serializable {

    private static final long serialVersionUID = -2607711917549099795L;

    private String staffId;
    private String employeeName;
    private String role;
    private String extAttr;
    /**
     * type is a wrapper, so an absent value stays null, and its integer codes are not mapped to
     * named values here.
     */
    private Integer type;

    public String getStaffId() {
        return staffId;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public String getRole() {
        return role;
    }

    public String getExtAttr() {
        return extAttr;
    }

    public Integer getType() {
        return type;
    }

    public void setStaffId(final String staffId) {
        this.staffId = staffId;
    }

    public void setEmployeeName(final String employeeName) {
        this.employeeName = employeeName;
    }

    public void setRole(final String role) {
        this.role = role;
    }

    public void setExtAttr(final String extAttr) {
        this.extAttr = extAttr;
    }

    public void setType(final Integer type) {
        this.type = type;
    }
}
