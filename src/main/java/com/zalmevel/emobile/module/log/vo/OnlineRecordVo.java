/*
 * Holds the filter and paging values for an online-record query and normalizes raw string input as
 * each value is set. Several setters take strings even where the field has another type. The two
 * date setters parse a fixed pattern in the server's default zone, the department setter turns a
 * comma list into integers, and the login-mode setter keeps only digit strings. The text
 * identifiers treat blank input or the literal "undefined" as absent and store null.
 */
package com.zalmevel.emobile.module.log.vo;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.zalmevel.emobile.common.util.RegexUtil;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class OnlineRecordVo implements Serializable {
	private static final long serialVersionUID = 6846492264401582032L;

	/**
	 * 人员登录ID，用于唯一标识人员账号
	 */
	private String loginid;
	
	/**
	 * 后台用户标识
	 */
	private String base_user_name;

    /**    
     * 部门ID    
     */
	private List<Integer> deptid;

    /**    
     * 客户端类型
     */
	private Integer client_type;

    /**
     * 客户端版本
     */
	private String client_version;

    /**
     * 登录的ip地址
     */
	private String ip;

    /**
     * 登录方式
     */
	private Integer login_mode;

    /**
     * 设备id
     */
	private String device_id;

    /**
     * 客户端设备型号
     */
	private String client_model;

    /**    
     * 记录结束时间    
     */    
    @ApiModelProperty(name = "end_time", dataType = "String", position = 11, value = "记录结束时间", example = "2018-02-01 09:30:00")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	private Date end_time;

    /**    
     * 记录开始时间    
     */    
    @ApiModelProperty(name = "start_time", dataType = "String", position = 12, value = "记录开始时间", example = "2018-01-01 09:30:00")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	private Date start_time;

    /**    
     * 页码    
     */    
    @ApiModelProperty(name = "pagenum", dataType = "Integer", position = 13, value = "页码", example = "1")
	private Integer pagenum;

    /**    
     * 每一页条数    
     */    
    @ApiModelProperty(name = "pagesize", dataType = "Integer", position = 14, value = "每一页条数", example = "10")    
	private Integer pagesize;
    
	/**
	 * @return the end_time
	 */
	public Date getEnd_time() {
		return end_time;
	}
	/**
	 * @param end_time the end_time to set
	 */
	public void setEnd_time(String end_time) {

		// A blank value returns without touching the field, so an earlier end time is kept, not
		// cleared. Any other value must match yyyy-MM-dd HH:mm:ss exactly, or LocalDateTime.parse
		// throws DateTimeParseException; for example, "2018-02-01" on its own fails.
		if( StringUtils.isNotBlank(end_time) ){
			DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
			LocalDateTime localDateTime = LocalDateTime.parse(end_time, formatter);
			// The text is read as local time in the JVM default zone. "2018-02-01 09:30:00"
			// becomes 09:30 on that server's clock, so the same text gives different instants on
			// servers set to different zones.
			this.end_time = Date.from(localDateTime.atZone(ZoneId.systemDefault()).toInstant());
		}
	}
	/**
	 * @return the start_time
	 */
	public Date getStart_time() {
		return start_time;
	}
	/**
	 * @param start_time the start_time to set
	 */
	public void setStart_time(String start_time) {
		// Parsing and blank handling match setEnd_time: blank keeps the earlier start time, and
		// any other text must match yyyy-MM-dd HH:mm:ss in the JVM default zone.
		if( StringUtils.isNotBlank(start_time) ){
			DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
			LocalDateTime localDateTime = LocalDateTime.parse(start_time, formatter);
			this.start_time = Date.from(localDateTime.atZone(ZoneId.systemDefault()).toInstant());
		}
	}

	/**
	 * @return the pagenum
	 */
	public Integer getPagenum() {
		return pagenum;
	}
	/**
	 * @param pagenum the pagenum to set
	 */
	public void setPagenum(Integer pagenum) {
		this.pagenum = pagenum;
	}
	/**
	 * @return the pagesize
	 */
	public Integer getPagesize() {
		return pagesize;
	}
	/**
	 * @param pagesize the pagesize to set
	 */
	public void setPagesize(Integer pagesize) {
		this.pagesize = pagesize;
	}
	
	public String getLoginid() {
		return loginid;
	}
	public void setLoginid(String loginid) {
		// Blank input or the literal "undefined" is stored as null, so getLoginid returns null in
		// both cases.
		if(StringUtils.isBlank(loginid) || "undefined".equals(loginid) ) {
			loginid = null;
		}
		this.loginid = loginid;
	}
	public String getBase_user_name() {
		return base_user_name;
	}
	public void setBase_user_name(String base_user_name) {
		this.base_user_name = base_user_name;
	}
	public List<Integer> getDeptid() {
		return deptid;
	}
	
	public void setDeptid(String deptid) {
		
		// Unlike the date setters, blank input here resets the field to null.
		if( StringUtils.isNotBlank(deptid) ) {
			// Entries that RegexUtil.isDigits rejects are dropped without error. "3,x,12" gives
			// [3, 12], and "," gives an empty list, not null, because split discards trailing
			// empty strings.
			String[] deptArray = deptid.split(",");
			List<Integer> newdepts = new ArrayList<>();
			for (String id : deptArray) {
				if( RegexUtil.isDigits(id) ) {
					// If isDigits accepts a digit string beyond int range, parseInt throws
					// NumberFormatException and the field keeps its old value.
					newdepts.add(Integer.parseInt(id));
				}
			}
			this.deptid = newdepts;
		}else {
			this.deptid = null;
		}
	}
	public Integer getClient_type() {
		return client_type;
	}
	
	public void setClient_type(Integer client_type) {
		this.client_type = client_type;
	}
	public String getClient_version() {
		return client_version;
	}
	public void setClient_version(String client_version) {
		this.client_version = client_version;
	}
	public String getIp() {
		return ip;
	}
	public void setIp(String ip) {
		this.ip = ip;
	}
	public Integer getLogin_mode() {
		return login_mode;
	}
	public void setLogin_mode(String login_mode) {
		// Any value that isDigits rejects clears the field to null; an earlier mode is not kept.
		if( RegexUtil.isDigits(login_mode) ) {
			this.login_mode = Integer.parseInt(login_mode);
		}else {
			this.login_mode = null;
		}
	}
	public String getDevice_id() {
		return device_id;
	}
	public void setDevice_id(String device_id) {
		if(StringUtils.isBlank(device_id) || "undefined".equals(device_id) ) {
			device_id = null;
		}
		this.device_id = device_id;
	}
	public String getClient_model() {
		return client_model;
	}
	public void setClient_model(String client_model) {
		if(StringUtils.isBlank(client_model) ||"undefined".equals(client_model) ) {
			client_model = null;
		}
		this.client_model = client_model;
	}
	
}
