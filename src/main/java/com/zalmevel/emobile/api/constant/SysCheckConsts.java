package com.zalmevel.emobile.api.constant;

/**
 * 系统联通检测-常量
 *
 */
public class SysCheckConsts {

	//信息检测-接口域名
	public static final String SERVER_CHECK_DOMAIN = "https://checkservice.example";
	/**
	 * Paths here and below all start with "/", so the base they are appended to should not end
	 * with one.
	 */
	public static final String EM7_SERVER_CHECK_URI = "/emp/check/em7outerurl";//em7服务联通性检测uri
	public static final String ECOLOGY_SERVER_CHECK_URI = "/emp/check/ecologyurl";//ecology服务联通性检测uri
	public static final String EMESSAGE_SERVER_CHECK_URI = "/emp/check/emessageurl";//emessage服务联通性检测uri

	//ecology接口检测
	public static final String EM7_CHECK_URI = "/open/js/jem.js";//页面请求检测uri
	public static final String ECOLOGY_CHECK_URI = "/spa/em/mobile.html";//页面请求检测uri

	//第三方平台-接口检测uri
	public static final String WX_CHECK_URI = "/cgi-bin/user/get";
	public static final String DD_CHECK_URI = "/user/get";
	public static final String JDYZJ_CHECK_URI = "/gateway/openimport/open/person/get";//旧云之家的检测接口
	public static final String JDYZJ_PRIVATE_CHECK_URI = "/openaccess/input/person/get";//新云之家的检测接口
	public static final String HFX_CHECK_URI = "/enterprise/getItem.json";
	/**
	 * Same path as WX_CHECK_URI; keeping a separate constant lets each platform's check change on
	 * its own.
	 */
	public static final String MP_CHECK_URI = "/cgi-bin/user/get";//微信公众号检测接口
	public static final String WL_CHECK_URI = "/api/auth/v2/userid";//微领的检测接口
	public static final String FS_CHECK_URI = "/open-apis/authen/v1/user_info";//飞书的检测接口
	public static final String DG_CHECK_URI = "/mozi/employee/getEmployeeByCode";
	public static final String LX_CHECK_URI = "/v1/staffs/test/infor/fetch";//蓝信的检测接口
}
