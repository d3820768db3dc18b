/*
 * Spring REST controller under /emp/api/log that serves the admin side of logging: it saves and
 * lists client-reported logs, lists operation, error, access, management and audit logs, gives
 * login, app-usage and online-user statistics, and streams XLSX exports. Request parameters are
 * turned into a VO, a parameter map or Date values and passed to the two injected services. Most
 * calls are scoped by the tenant id that AbstractController supplies. Audit and online-record
 * calls pass the current base user instead. Every export follows the same order: fetch the rows,
 * optionally reject more than 65535, build the heading list, create the workbook through
 * ExcelUtil, fill data rows from index 1, then write to the response with gb2312 encoding and a
 * timestamped attachment name.
 */
package com.zalmevel.emobile.module.log.controller;

import com.zalmevel.emobile.api.annotation.AdminAuth;
import com.zalmevel.emobile.api.annotation.AdminAuthIgnore;
import com.zalmevel.emobile.api.constant.LogTypeConsts;
import com.zalmevel.emobile.api.controller.AbstractController;
import com.zalmevel.emobile.common.util.ExcelUtil;
import com.zalmevel.emobile.common.util.R;
import com.zalmevel.emobile.common.util.TimeUtils;
import com.zalmevel.emobile.common.util.WebUtils;
import com.zalmevel.emobile.core.exception.EMException;
import com.zalmevel.emobile.core.util.BaseSettingUtils;
import com.zalmevel.emobile.core.util.BaseUserCacheUtil;
import com.zalmevel.emobile.core.util.CpCacheUtil;
import com.zalmevel.emobile.core.util.CpTypeUtil;
import com.zalmevel.emobile.core.util.ErrcodeUtil;
import com.zalmevel.emobile.core.util.HrmCacheUtil;
import com.zalmevel.emobile.core.util.HrmIdConvertUtils;
import com.zalmevel.emobile.module.cp.entity.CpUserEntity;
import com.zalmevel.emobile.module.hrm.entity.HrmUserEntity;
import com.zalmevel.emobile.module.log.entity.AccessLogEntity;
import com.zalmevel.emobile.module.log.entity.ClientReportLogEntity;
import com.zalmevel.emobile.module.log.entity.ErrorLogEntity;
import com.zalmevel.emobile.module.log.entity.OperationLogEntity;
import com.zalmevel.emobile.module.log.service.ClientReportLogService;
import com.zalmevel.emobile.module.log.service.LogService;
import com.zalmevel.emobile.module.log.vo.AccessLogSerachVo;
import com.zalmevel.emobile.module.log.vo.AgentAccessVo;
import com.zalmevel.emobile.module.log.vo.ClientReportLogVo;
import com.zalmevel.emobile.module.log.vo.InlineUserQueryVo;
import com.zalmevel.emobile.module.log.vo.LogRecordVo;
import com.zalmevel.emobile.module.log.vo.LogVo;
import com.zalmevel.emobile.module.log.vo.ManageLogSerachVo;
import com.zalmevel.emobile.module.log.vo.OnlineRecordVo;
import com.zalmevel.emobile.module.log.vo.OnlineUserChartVo;
import com.zalmevel.emobile.module.log.vo.OnlineUserCountVo;
import com.zalmevel.emobile.module.sys.entity.SysBaseUserEntity;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@AdminAuth
@RequestMapping("/emp/api/log")
@Api(tags={"/emp/api/log"},description="日志查询")
public class LogController extends AbstractController {
	// Service behind nearly every query, statistic and export here. It receives either the tenant
	// id or the current base user as its scope.
	@Autowired
	private LogService logService;

    // Used only by the two client-report endpoints, one to save a report and one to page through
    // saved reports.
    @Autowired
    private ClientReportLogService clientReportLogService;

    // Persists one log entry sent by a client. Unlike most endpoints it carries @AdminAuthIgnore.
    @AdminAuthIgnore
    @PostMapping("/client/report")
    @ApiOperation(value = "保存客户端上报日志数据", notes = "保存客户端上报日志数据")
    public R clientReport(@RequestBody(required = false) ClientReportLogEntity clientReportLogEntity) throws Exception{
        // The body is optional at binding time, so an empty request arrives here as null and gets
        // the error result for code 40063 instead of reaching save.
        if(clientReportLogEntity == null){
            return ErrcodeUtil.getR(40063);
        }
        clientReportLogService.save(clientReportLogEntity);
        return R.ok();
    }

    // Pages through saved client reports. The VO may be null because the body is optional, and it
    // is passed to the service together with the caller's tenant id.
    @PostMapping("/client/report/query")
    @ApiOperation(value = "分页查询客户端上报日志数据", notes = "分页查询客户端上报日志数据")
    public R clientReportQuery(@RequestBody(required = false) ClientReportLogVo vo) throws Exception{
        String tenantId = getTenantId();
        return R.ok(clientReportLogService.queryClientReportLogList(vo, tenantId));
    }

	// Builds a plain parameter map from the optional VO, or uses an empty map, then asks
	// LogService for OperationLogEntity rows. The list is returned under the key "loglist".
	@PostMapping("/operation/query")
	@ApiOperation(value = "查询操作日志", notes = "查询操作日志")
	public R operationQuery(@RequestBody(required=false) LogVo vo) throws Exception{
		List<?> logList = null;
		Map<String, Object> params = null;
        if(vo!=null) {
        	params = vo.toMap();
        }else {
        	params = new HashMap<String, Object>();
        }
        // Put after toMap, so the caller's tenant always replaces any "tenantId" key the VO
        // produced, and a request can't query another tenant's logs.
        params.put("tenantId", getTenantId());
        logList = logService.queryList(params, OperationLogEntity.class);
        return R.ok().put("loglist", logList);
	}
	
	// Same flow as operationQuery; only the entity class given to queryList differs. That class is
	// what selects the error log rows.
	@PostMapping("/error/query")
	@ApiOperation(value = "查询错误日志", notes = "查询错误日志")
	public R errorQuery(@RequestBody(required=false) LogVo vo) throws Exception{
		List<?> logList = null;
		Map<String, Object> params = null;
        if(vo!=null) {
        	params = vo.toMap();
        }else {
        	params = new HashMap<String, Object>();
        }
        params.put("tenantId", getTenantId());
        logList = logService.queryList(params, ErrorLogEntity.class);
        return R.ok().put("loglist", logList);
	}
	
	// Hands the search VO, which may be null, and the tenant id to the service. The service's
	// result is wrapped directly in R.ok.
	@PostMapping("/access/query")
	@ApiOperation(value = "查询访问日志", notes = "查询访问日志")
	public R accessQuery(@RequestBody(required=false) AccessLogSerachVo vo) throws Exception{
		String tenantId = getTenantId();
		return R.ok(logService.queryAccessLogList(vo, tenantId));
	}
	
	// Streams the access log as XLSX. Query-string values are copied into an AccessLogSerachVo.
	// The column layout depends on cp_type and on the department-export setting, and each row loop
	// must write cells in exactly the order of the headings built here.
	@GetMapping("/access/export")
	@ApiOperation(value = "系统访问日志导出", notes = "系统访问日志导出")
	public void exportAccessQuery(String base_user_name,String client_type, 
			String client_version, String start_time ,String end_time,String ip,String login_mode,Integer cp_type,HttpServletResponse response) throws Exception{
		 // Start and end times must match this full pattern, for example "2024-01-31 08:00:00".
		 // Any other non-blank text makes parse throw ParseException, and the export fails.
		 SimpleDateFormat simpleDateFormat= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		 AccessLogSerachVo accessLogSerachVo = new AccessLogSerachVo();
		 accessLogSerachVo.setCp_type(cp_type);
		 accessLogSerachVo.setBase_user_name(base_user_name);
		 // Blank values leave the VO field unset, so it does not filter. Non-numeric text makes
		 // parseInt throw NumberFormatException.
		 if(StringUtils.isNotBlank(client_type)) {
			 accessLogSerachVo.setClient_type(Integer.parseInt(client_type));
		 }
		 accessLogSerachVo.setClient_version(client_version);
		 if(StringUtils.isNotBlank(start_time)) {
			 accessLogSerachVo.setStart_time(simpleDateFormat.parse(start_time));
		 }
		 if(StringUtils.isNotBlank(end_time)) {
			 accessLogSerachVo.setEnd_time(simpleDateFormat.parse(end_time));
		 }
		 accessLogSerachVo.setIp(ip);
		 if(StringUtils.isNotBlank(login_mode)) {
			 accessLogSerachVo.setLogin_mode(Integer.parseInt(login_mode));
		 }
		 String tenantId = getTenantId();
		 // Fetches every matching row without paging, which is why the size check below is needed.
		 List<AccessLogEntity> exportList = logService.queryAllAccessLogList(accessLogSerachVo, tenantId);
		 // 限制EXCLE数据量范围为65535
		if(exportList != null && exportList.size() > 65535){
			// Thrown before any workbook is created, so nothing is written to the response when
			// the result has 65536 or more rows.
			throw new EMException("导出数据量超过excel限制65535条，请添加更多搜索条件减少结果集后再导出");
		}
		 // Headings are collected in order, and column i of each data row must hold the value for
		 // heading i.
		 List<String> headLine = new ArrayList<String>();
		 // When cp_type is -1 or -2 the wide layout is used: time, login id, name, optional branch
		 // and department, login mode, client type and version, IP, other. Any other value,
		 // including null, gives the narrow layout: time, name, optional department, IP, other.
		 if(cp_type != null && (cp_type.equals(-1) || cp_type.equals(-2))) {
			 headLine.add("时间");
			 headLine.add("登录账号");
			 headLine.add("姓名");
			 // When this setting is on, two extra columns are added in the wide layout (branch and
			 // department) but only one in the narrow layout (department).
			 if (BaseSettingUtils.getExportAccessLogOfUserDeptMsg()){
				 headLine.add("分部");
				 headLine.add("部门");
			 }
			 headLine.add("登录方式");
			 headLine.add("客户端类型");
			 headLine.add("客户端版本");
		 }else {
			 headLine.add("时间");
			 headLine.add("姓名");
			 if (BaseSettingUtils.getExportAccessLogOfUserDeptMsg()){
			 	headLine.add("部门");
			 }
		 }
		 headLine.add("IP地址");
		 headLine.add("其它");
		 // The returned map carries the workbook, its sheet and a row under fixed keys. Those
		 // objects are pulled out by cast just below.
		 Map<String, Object> map = ExcelUtil.createXSSExcel(headLine,  "访问日志");
		 XSSFRow row = (XSSFRow) map.get("xssfrow");
		 XSSFSheet sheet = (XSSFSheet) map.get("xssfsheet");
		 XSSFWorkbook wb = (XSSFWorkbook) map.get("xssfworkbook");
		 XSSFCellStyle cellstyle = ExcelUtil.createXSSCellStyle(wb);
		 SysBaseUserEntity baseUserCache = null;
		 // Must repeat the cp_type test used for the headings; if the two tests ever differ,
		 // values land under the wrong headings.
		 if(cp_type != null && (cp_type.equals(-1) || cp_type.equals(-2))) {	
			 for(int i = 0 ; i < exportList.size() ; i ++) {
				 	int cellNum = 0;
					// Data starts at row 1 so that row 0 stays for the headings passed to
					// createXSSExcel. Each row is set to 24 points high.
					row = sheet.createRow(i+1);
					row.setHeightInPoints(24);
					//添加：时间
					row.createCell(cellNum).setCellValue(new HSSFRichTextString(TimeUtils.getTimeString(exportList.get(i).getCreateTime())));
					row.getCell(cellNum).setCellStyle(cellstyle);
					cellNum++;
					//添加：登录账号
					baseUserCache = BaseUserCacheUtil.getBaseUserCache(exportList.get(i).getBaseUserId(), true);
					if(baseUserCache!=null){
						row.createCell(cellNum).setCellValue(new HSSFRichTextString(baseUserCache.getLoginId()));
						row.getCell(cellNum).setCellStyle(cellstyle);
					}
					// Advanced even when no login-id cell was created, so the later columns stay
					// aligned with their headings.
					cellNum++;
					//添加：姓名
					row.createCell(cellNum).setCellValue(new HSSFRichTextString(exportList.get(i).getBaseUserName()));
					row.getCell(cellNum).setCellStyle(cellstyle);
					cellNum++;
					// The setting is read again for every row. It must give the same answer as at
					// heading time, or the branch and department cells shift the rest of the row.
					if (BaseSettingUtils.getExportAccessLogOfUserDeptMsg()) {
						//添加：部门
						HrmUserEntity hrmUser = HrmCacheUtil.getUserCacheByBaseUserId(exportList.get(i).getBaseUserId(), tenantId, true);
						//分部
						String branch = hrmUser == null ? "" : HrmIdConvertUtils.deptId2Name(hrmUser.getCompanyId(), true);
						// Branch is the name of the HR user's company id. If no HR user is cached
						// for this base user, the cell holds an empty string.
						row.createCell(cellNum).setCellValue(new HSSFRichTextString(StringUtils.defaultIfBlank(branch, "")));
						row.getCell(cellNum).setCellStyle(cellstyle);
						cellNum++;
						//部门
						String depart = "";
						// Department names come from the service using the HR user's id and the
						// tenant. With no HR user the list is null and the cell stays empty.
						List<Map<String,Object>> listDept = hrmUser == null ? null : logService.showDeptNameList(hrmUser.getId(), tenantId);
						if(null != listDept && listDept.size() > 0) {
							// Names are appended with no separator. For example, "Sales" and
							// "East" become "SalesEast".
							for(int j = 0 ; j < listDept.size() ; j ++) {//拼接字符串
								depart += listDept.get(j).get("name");
							}
						}
						row.createCell(cellNum).setCellValue(new HSSFRichTextString(depart));
						row.getCell(cellNum).setCellStyle(cellstyle);
						cellNum++;
					}
					//添加：登录方式
					String loginMode = "";
					// Codes 1, 2 and 3 map to password, SMS-code and QR-scan login. Any other code
					// leaves the cell empty rather than failing.
					if(exportList.get(i).getLoginMode() == 1) {
						loginMode += "账号密码登录";
					}else if(exportList.get(i).getLoginMode() == 2) {
						loginMode += "短信验证码登录" ;
					}else if(exportList.get(i).getLoginMode() == 3) {
						loginMode += "扫码登录" ;
					}
					row.createCell(cellNum).setCellValue(new HSSFRichTextString(loginMode));
					row.getCell(cellNum).setCellStyle(cellstyle);
					cellNum++;
					//添加：客户端类型
					String clientType = "";
					// Each code is compared separately, so testing 6 before 4 changes nothing.
					// Codes outside 1, 2, 3, 4 and 6 give an empty cell.
					if(exportList.get(i).getClientType() == 1) {
						clientType += "PC客户端";
					}else if(exportList.get(i).getClientType() == 2) {
						clientType += "IOS客户端" ;
					}else if(exportList.get(i).getClientType() == 3) {
						clientType += "安卓客户端" ;
					}else if(exportList.get(i).getClientType() == 6) {
						clientType += "鸿蒙客户端" ;
					}else if(exportList.get(i).getClientType() == 4) {
						clientType += "web版" ;
					}
					row.createCell(cellNum).setCellValue(new HSSFRichTextString(clientType));
					row.getCell(cellNum).setCellStyle(cellstyle);
					cellNum++;
					//客户端版本
					row.createCell(cellNum).setCellValue(new HSSFRichTextString(exportList.get(i).getClientVersion()));
					row.getCell(cellNum).setCellStyle(cellstyle);
					cellNum++;
					//IP地址
					row.createCell(cellNum).setCellValue(new HSSFRichTextString(exportList.get(i).getIp()));
					row.getCell(cellNum).setCellStyle(cellstyle);
					cellNum++;
					//其它
					String otherMessage = "";
					// The "other" cell is merged across five columns of this row. In the wide
					// layout without department columns cellNum is 7 here, so columns 7 to 11 are
					// merged.
					CellRangeAddress cellRangeAddress = new CellRangeAddress(i+1, i+1, cellNum, cellNum + 4);
					sheet.addMergedRegion(cellRangeAddress);
					// Each present field adds a labelled line ending in CRLF, and the device model
					// is added last without one. For example, only deviceId "D1" and osVersion
					// "14" give "硬件标识：D1\r\n操作系统版本：14\r\n".
					if( null != exportList.get(i).getDeviceId()) {
						otherMessage += "硬件标识：" + exportList.get(i).getDeviceId() +"\r\n";
					}
					if( null != exportList.get(i).getLangType()) {
						otherMessage += "语言类型：" + exportList.get(i).getLangType() +"\r\n";
					}
					if( null != exportList.get(i).getOsVersion()) {
						otherMessage += "操作系统版本：" + exportList.get(i).getOsVersion() +"\r\n";
					}
					if( null != exportList.get(i).getClientModel()) {
						otherMessage += "设备型号：" + exportList.get(i).getClientModel() ;
					}
					row.createCell(cellNum).setCellValue(new HSSFRichTextString(otherMessage));
					row.getCell(cellNum).setCellStyle(cellstyle);
				} 
			}else {
				// Narrow layout: time and name, then department if enabled, then IP and the merged
				// "other" cell. It has no login-id, branch, login-mode or client columns.
				for(int i = 0 ; i < exportList.size() ; i ++) {
					int cellNum = 0;
				row = sheet.createRow(i+1);
				row.setHeightInPoints(24);
				//添加时间
				row.createCell(cellNum).setCellValue(new HSSFRichTextString(TimeUtils.getTimeString(exportList.get(i).getCreateTime())));
				row.getCell(cellNum).setCellStyle(cellstyle);
				cellNum++;
				//添加姓名
				row.createCell(cellNum).setCellValue(new HSSFRichTextString(exportList.get(i).getBaseUserName()));
				row.getCell(cellNum).setCellStyle(cellstyle);
				cellNum++;
				if (BaseSettingUtils.getExportAccessLogOfUserDeptMsg()) {
					//添加部门
					CpUserEntity cpUser = CpCacheUtil.getUserCacheByBaseUserId(exportList.get(i).getBaseUserId(), true);
					String depart = "";
					List<Map<String,Object>> listDept = cpUser == null ? null : logService.showDeptNameListForCp(cpUser.getId());
					if(null != listDept && listDept.size() > 0) {
						for(int j = 0 ; j < listDept.size() ; j ++) {//拼接字符串
							depart += listDept.get(j).get("name");
						}
					}
					row.createCell(cellNum).setCellValue(new HSSFRichTextString(depart));
					row.getCell(cellNum).setCellStyle(cellstyle);
					cellNum++;
				}
				//添加IP地址
				row.createCell(cellNum).setCellValue(new HSSFRichTextString(exportList.get(i).getIp()));
				row.getCell(cellNum).setCellStyle(cellstyle);
				cellNum++;
				//其它
				String otherMessage = "";
				// Same five-column merge as the wide layout. With the department column cellNum is
				// 3 here, so columns 3 to 7 are merged; without it, columns 2 to 6.
				CellRangeAddress cellRangeAddress = new CellRangeAddress(i+1, i+1, cellNum, cellNum + 4);
				sheet.addMergedRegion(cellRangeAddress);
				if( null != exportList.get(i).getDeviceId()) {
					otherMessage += "硬件标识：" + exportList.get(i).getDeviceId() +"\r\n";
				}
				if( null != exportList.get(i).getLangType()) {
					otherMessage += "语言类型：" + exportList.get(i).getLangType() +"\r\n";
				}
				if( null != exportList.get(i).getOsVersion()) {
					otherMessage += "操作系统版本：" + exportList.get(i).getOsVersion() +"\r\n";
				}
				if( null != exportList.get(i).getClientModel()) {
					otherMessage += "设备型号：" + exportList.get(i).getClientModel() ;
				}
				row.createCell(cellNum).setCellValue(new HSSFRichTextString(otherMessage));
				row.getCell(cellNum).setCellStyle(cellstyle);
				}
			}
		 // Headers and encoding are set before wb.write, since nothing has been written to the
		 // stream yet.
		 response.setCharacterEncoding("gb2312");
		 OutputStream os = response.getOutputStream(); 
		 // The name has hour resolution, for example access_2024013108.xlsx, so two exports in the
		 // same hour get the same file name.
		 response.setHeader("Content-disposition", "attachment;filename="+"access_"+TimeUtils.getFormartString(Calendar.getInstance(), "yyyyMMddHH")+".xlsx");  
		 response.setContentType("application/vnd.ms-excel");
		 wb.write(os);
		 os.flush(); 
		 os.close();
	}
	// Flattens the three levels of management log types into one list of {type_code, type_name,
	// type_parent}. Each child points to its parent through a prefix of its own code, and the list
	// is sorted numerically by code.
	@GetMapping("/manage/logtype")
	@ApiOperation(value = "管理操作的日志类型", notes = "管理操作的日志类型")
	public R logtype() throws Exception{
		List<Map<String, Object>> typelist = new ArrayList<Map<String,Object>>();
		Map<String, Object> logType = null;
		Map<String, String> managerType1 = LogTypeConsts.MAP_MANAGER_TYPE_1ST;
		for(Map.Entry<String, String> entry : managerType1.entrySet()) {
			logType = new HashMap<String, Object>();
			logType.put("type_code", entry.getKey());
			logType.put("type_name", entry.getValue());
			// First-level entries get the integer 0 as parent, while the other levels get a string
			// prefix, so clients see mixed value types in type_parent.
			logType.put("type_parent", 0);
			typelist.add(logType);
		}
		Map<String, String> managerType2 = LogTypeConsts.MAP_MANAGER_TYPE_2ND;
		for(Map.Entry<String, String> entry : managerType2.entrySet()) {
			logType = new HashMap<String, Object>();
			logType.put("type_code", entry.getKey());
			logType.put("type_name", entry.getValue());
			// Second-level codes take their first character as parent; code "12" points to "1".
			// This relies on first-level codes being one character long.
			logType.put("type_parent", entry.getKey().substring(0,1));
			typelist.add(logType);
		}
		Map<String, String> managerType3 = LogTypeConsts.MAP_MANAGER_TYPE_3RD;
		for(Map.Entry<String, String> entry : managerType3.entrySet()) {
			logType = new HashMap<String, Object>();
			logType.put("type_code", entry.getKey());
			logType.put("type_name", entry.getValue());
			// Third-level code "123" gets parent "12", which matches second-level codes being two
			// characters long.
			logType.put("type_parent", entry.getKey().substring(0,2));// 前两位
			typelist.add(logType);
		}
		// Codes are compared as integers, not strings, so "2" sorts before "11". A code that is
		// not numeric makes parseInt throw, and a missing code counts as 0.
		Collections.sort(typelist, new Comparator<Map<String, Object>>() {
			@Override
			public int compare(Map<String, Object> o1, Map<String, Object> o2) {
				int i1 = Integer.parseInt(Objects.toString(o1.get("type_code"),"0"));
				int i2 = Integer.parseInt(Objects.toString(o2.get("type_code"),"0"));
				// Subtraction cannot overflow for codes of a few digits. It would only matter for
				// values near the int limits.
				return i1 - i2;
			}
		});
		return R.ok().put("typelist", typelist);
	}
	
	
	// Unlike most endpoints here the body is required. The VO goes to the service together with
	// the tenant id.
	@PostMapping("/manage/query")
	@ApiOperation(value = "管理操作的日志列表", notes = "管理操作的日志列表")
	public R queryManageLog(@RequestBody ManageLogSerachVo vo) throws Exception{
		return R.ok(logService.queryManageLoglist(vo,getTenantId()));
	}
	
	// Exports management logs as four columns. It uses the same filters as the management query,
	// passed as separate query parameters.
	@GetMapping("/manage/export")
	@ApiOperation(value = "管理操作的日志列表导出", notes = "管理操作的日志列表导出")
	public void exportManageQuery(HttpServletResponse response,String start_time, String end_time,String base_user_id ,Integer type1,
			Integer type2, Integer type3) throws Exception{		 
		String tenantId = getTenantId();
		// The service returns plain maps. The loop below reads their keys create_time,
		// base_user_name, type1 to type3 and datainfo.
		List<Map<String,Object>> exportList = logService.exportManageLoglist(start_time, end_time, base_user_id, type1, type2, type3,tenantId);
		// 限制EXCLE数据量范围为65535
		if(exportList != null && exportList.size() > 65535){
			throw new EMException("导出数据量超过excel限制65535条，请添加更多搜索条件减少结果集后再导出");
		 }
		 List<String> headLine = new ArrayList<String>();
		 headLine.add("操作时间");
		 headLine.add("操作者");
		 headLine.add("操作类型");
		 headLine.add("相关数据");
		 Map<String, Object> map = ExcelUtil.createXSSExcel(headLine,  "列表");
	     XSSFRow row = (XSSFRow) map.get("xssfrow");
		 XSSFSheet sheet = (XSSFSheet) map.get("xssfsheet");
		 XSSFWorkbook wb = (XSSFWorkbook) map.get("xssfworkbook");
		 XSSFCellStyle cellstyle = ExcelUtil.createXSSCellStyle(wb);
		 // Row i of the list goes to sheet row i+1. Values are turned to text by string
		 // concatenation, not with Objects.toString.
		 for(int i = 0 ; i < exportList.size() ; i ++) {
				row = sheet.createRow(i+1);
				row.setHeightInPoints(24);
				row.createCell(0).setCellValue(new HSSFRichTextString(exportList.get(i).get("create_time")+""));
				row.getCell(0).setCellStyle(cellstyle);
				row.createCell(1).setCellValue(new HSSFRichTextString(exportList.get(i).get("base_user_name")+""));
				row.getCell(1).setCellStyle(cellstyle);
				// Each type code is converted to its text through the matching LogTypeConsts map,
				// using the code's string form as the key.
				StringBuffer totalTypeStr = new StringBuffer();
				String type1Str = LogTypeConsts.MAP_MANAGER_TYPE_1ST.get(exportList.get(i).get("type1")+"");
				String type2Str = LogTypeConsts.MAP_MANAGER_TYPE_2ND.get(exportList.get(i).get("type2")+"");
				String type3Str = LogTypeConsts.MAP_MANAGER_TYPE_3RD.get(exportList.get(i).get("type3")+"");
				totalTypeStr.append(type1Str);
				// Levels two and three are added only when their lookup gives non-blank text, so a
				// row reads "A", "A-B" or "A-B-C".
				if(StringUtils.isNotBlank(type2Str)) {
					totalTypeStr.append("-"+type2Str);
				}
				if(StringUtils.isNotBlank(type3Str)) {
					totalTypeStr.append("-"+type3Str);
				}
				row.createCell(2).setCellValue(new HSSFRichTextString(totalTypeStr.toString()));
				row.getCell(2).setCellStyle(cellstyle);
				row.createCell(3).setCellValue(new HSSFRichTextString(exportList.get(i).get("datainfo")+""));
				row.getCell(3).setCellStyle(cellstyle);
		 		} 
			response.setCharacterEncoding("gb2312");
			OutputStream os = response.getOutputStream(); 
			response.setHeader("Content-disposition", "attachment;filename="+"manage_"+TimeUtils.getFormartString(Calendar.getInstance(), "yyyyMMddHH")+".xlsx");  
			response.setContentType("application/vnd.ms-excel");
			wb.write(os);
			os.flush(); 
			os.close();
	}
	
	
	// Chart of how many people log in. It passes the cp type and an optional date range to the
	// service and returns the service's R unchanged.
	@GetMapping("/login/count")
	@ApiOperation(value = "使用人数统计", notes = "使用人数统计")
	public R countLoginOfChart(String start_time,String end_time,Integer cp_type) throws Exception{
		Date searchStartDate = null;
		Date searchEndDate = null;
		// A date is used only when isDateFormal accepts it, and it is then parsed as yyyy-MM-dd.
		// Anything else leaves the bound null without raising an error.
		if(start_time != null && TimeUtils.isDateFormal(start_time)) {
			searchStartDate  = TimeUtils.getString2Date(start_time, "yyyy-MM-dd");
		}
		if(end_time != null && TimeUtils.isDateFormal(end_time)) {
			searchEndDate = TimeUtils.getString2Date(end_time, "yyyy-MM-dd");
		}
		// A missing cp_type becomes -1 before being passed on as a primitive int.
		int cptypeint = -1;
		if(cp_type!= null) {
			cptypeint = cp_type;
		}
		return logService.countLoginOfChart(cptypeint, searchStartDate, searchEndDate);
	}
	
	// Paged detail behind the login-count chart. Dates and cp_type are normalised the same way as
	// in countLoginOfChart.
	@GetMapping("/login/count/query")
	@ApiOperation(value = "使用人数信息查询", notes = "使用人数信息查询")
	public R countLoginOfQueryDetail(String start_time,String end_time , Integer cp_type ,Integer isuse,Integer deptid, Integer fetch_child,
			Integer pagenum,Integer pagesize) throws Exception{
		Date searchStartDate = null;
		Date searchEndDate = null;
		if(start_time != null && TimeUtils.isDateFormal(start_time)) {
			searchStartDate  = TimeUtils.getString2Date(start_time, "yyyy-MM-dd");
		}
		if(end_time != null && TimeUtils.isDateFormal(end_time)) {
			searchEndDate = TimeUtils.getString2Date(end_time, "yyyy-MM-dd");
		}
		int cptypeint = -1;
		if(cp_type!= null) {
			cptypeint = cp_type;
		}
		// Only an exact 1 counts as "used"; null, 0, 2 or any other value become 0.
		if(isuse == null || isuse.intValue() != 1) {
			isuse = 0;
		}
		return logService.countLoginOfQueryDetail(searchStartDate, searchEndDate, cptypeint, isuse, deptid,fetch_child,pagenum,pagesize);
	}
	
	
	// Exports the login-count detail without paging. Dates, cp_type and isuse are normalised
	// exactly as in countLoginOfQueryDetail.
	@GetMapping("/login/count/export")
	@ApiOperation(value = "系统访问日志导出", notes = "系统访问日志导出")
	public void exportLoginCountQuery(String start_time, String end_time,Integer cp_type,Integer isuse, 
			Integer deptid, Integer fetch_child,HttpServletResponse response) throws Exception{
		 Date searchStartDate = null;
		 Date searchEndDate = null;
		 if(start_time != null && TimeUtils.isDateFormal(start_time)) {
			 searchStartDate  = TimeUtils.getString2Date(start_time, "yyyy-MM-dd");
		 }
		 if(end_time != null && TimeUtils.isDateFormal(end_time)) {
			 searchEndDate = TimeUtils.getString2Date(end_time, "yyyy-MM-dd");
		 }
		 int cptypeint = -1;
		 if(cp_type!= null) {
			 cptypeint = cp_type;
		}
		if(isuse == null || isuse.intValue() != 1) {
			isuse = 0;
		}
		 List<Map<String, Object>> exportList = logService.countLoginOfQueryDetailForExport(searchStartDate, searchEndDate, cptypeint, isuse, deptid, fetch_child);
		// 限制EXCLE数据量范围为65535
		if(exportList != null && exportList.size() > 65535){
			throw new EMException("导出数据量超过excel限制65535条，请添加更多搜索条件减少结果集后再导出");
		 }
		 List<String> headLine = new ArrayList<String>();
		 headLine.add("姓名");
		 headLine.add("性别");
		 headLine.add("职位");
		 headLine.add("部门");
		 // isuse has already been forced to 0 or 1, so the sheet title is either the used or the
		 // unused ledger.
		 Map<String, Object> map = ExcelUtil.createXSSExcel(headLine, isuse.intValue()==1 ? "使用台账查询" : "未使用台账查询");
	     XSSFRow row = (XSSFRow) map.get("xssfrow");
		 XSSFSheet sheet = (XSSFSheet) map.get("xssfsheet");
		 XSSFWorkbook wb = (XSSFWorkbook) map.get("xssfworkbook");
		 // POI measures widths in 1/256 of a character, so 15360 makes the department column about
		 // 60 characters wide.
		 sheet.setColumnWidth(3, 15360);
		XSSFCellStyle cellstyle = ExcelUtil.createXSSCellStyle(wb);
	    for(int i = 0 ; i < exportList.size() ; i ++) {
		 row = sheet.createRow(i+1);
		 row.setHeightInPoints(24);
		 row.createCell(0).setCellValue(new HSSFRichTextString(exportList.get(i).get("name")+""));
		 row.getCell(0).setCellStyle(cellstyle);
		 //性别
		 String genderStr = ObjectUtils.toString(exportList.get(i).get("gender"));
		 String genderStrReally = "未知" ;
		 if("1".equals(genderStr)) genderStrReally ="男";
		 else if("2".equals(genderStr)) genderStrReally = "女";
		 row.createCell(1).setCellValue(new HSSFRichTextString(genderStrReally));
		 row.getCell(1).setCellStyle(cellstyle);
		 row.createCell(2).setCellValue(new HSSFRichTextString(exportList.get(i).get("position")+""));
		 row.getCell(2).setCellStyle(cellstyle);
		 //部门
		 List<Map<String, Object>> deptlist = (List<Map<String, Object>>) exportList.get(i).get("deptlist");
		 StringBuffer pathStr = new StringBuffer("");
		 if(deptlist!= null) {
			 for(Map<String, Object> dept : deptlist) {
				 // Every path is followed by two spaces, so two departments give "A/B  C/D  ",
				 // with trailing spaces.
				 pathStr.append(dept.get("path")+"  ");
			 }
		 }
		 row.createCell(3).setCellValue(new HSSFRichTextString(pathStr.toString()));
		 row.getCell(3).setCellStyle(cellstyle);
	 		} 
		response.setCharacterEncoding("gb2312");
		OutputStream os = response.getOutputStream(); 
		response.setHeader("Content-disposition", "attachment;filename="+"use_"+TimeUtils.getFormartString(Calendar.getInstance(), "yyyyMMddHH")+".xlsx");  
		response.setContentType("application/vnd.ms-excel");
		wb.write(os);
		os.flush(); 
		os.close();
	}

	// App usage list filtered by name within the caller's tenant. The service's R is returned as
	// is.
	@GetMapping("/agent/count/list")
	@ApiOperation(value = "应用列表使用人数统计", notes = "应用列表使用人数统计")
	public R countAgentOfList(String name) throws Exception{
		String tenantId = getTenantId();
		return logService.countAgentOfList(name, tenantId);
	}
	
	// Reuses countAgentOfList and exports its "agentlist" entry as four columns: name, entries
	// today (people), entries today (times) and total users.
	@GetMapping("/agent/count/export")
	@ApiOperation(value = "应用列表使用人数统计导出", notes = "应用列表使用人数统计导出")
	public void exportCountAgentOfList(HttpServletResponse response,String name) throws Exception{
		String tenantId = getTenantId();
		// The R from the service is read as a map, and its "agentlist" value is cast unchecked to
		// a list of maps.
		List<Map<String, Object>> exportList = (List<Map<String, Object>>) logService.countAgentOfList(name, tenantId).get("agentlist");
		List<String> headLine = new ArrayList<String>();
		 headLine.add("应用名称");
		 headLine.add("今日进入应用人数");
		 headLine.add("今日进入应用次数");
		 headLine.add("应用总人数");
		 Map<String, Object> map = ExcelUtil.createXSSExcel(headLine, "列表");
	     XSSFRow row = (XSSFRow) map.get("xssfrow");
		 XSSFSheet sheet = (XSSFSheet) map.get("xssfsheet");
		 XSSFWorkbook wb = (XSSFWorkbook) map.get("xssfworkbook");
		 for(int i = 0 ; i < exportList.size() ; i ++) {
			row = sheet.createRow(i+1);
			// A new cell style is created for every row in this loop, while the other exports
			// share one style.
			XSSFCellStyle cellstyle = ExcelUtil.createXSSCellStyle(wb);
			row.setHeightInPoints(24);
		    row.createCell(0).setCellValue(new HSSFRichTextString(exportList.get(i).get("name")+""));
		    row.getCell(0).setCellStyle(cellstyle);
			//今日进入应用人数
			row.createCell(1).setCellValue(new HSSFRichTextString(exportList.get(i).get("in_count")+""));
			row.getCell(1).setCellStyle(cellstyle);
			//今日进入应用次数
			row.createCell(2).setCellValue(new HSSFRichTextString(exportList.get(i).get("use_count")+""));
			row.getCell(2).setCellStyle(cellstyle);
			//应用总人数
			row.createCell(3).setCellValue(new HSSFRichTextString(exportList.get(i).get("total_count")+""));
		    row.getCell(3).setCellStyle(cellstyle);
	 		} 
		 response.setCharacterEncoding("gb2312");
		 OutputStream os = response.getOutputStream(); 
		 response.setHeader("Content-disposition", "attachment;filename="+"agent_"+TimeUtils.getFormartString(Calendar.getInstance(), "yyyyMMddHH")+".xlsx");  
		 response.setContentType("application/vnd.ms-excel");
		 wb.write(os);
		 os.flush(); 
		 os.close();
	}
	
	// Chart for a single app. Spring rejects the request before this method runs when tagid is
	// missing, and the dates are optional like in the login charts.
	@GetMapping("/agent/count/get")
	@ApiOperation(value = "单应用使用人数统计", notes = "单应用使用人数统计")
	public R countAgentOfChart(String start_time,String end_time,@RequestParam(required = true) Integer tagid) throws Exception{
		String tenantId = getTenantId();
		Date searchStartDate = null;
		Date searchEndDate = null;
		if(start_time != null && TimeUtils.isDateFormal(start_time)) {
			searchStartDate  = TimeUtils.getString2Date(start_time, "yyyy-MM-dd");
		}
		if(end_time != null && TimeUtils.isDateFormal(end_time)) {
			searchEndDate = TimeUtils.getString2Date(end_time, "yyyy-MM-dd");
		}
		return logService.countAgentOfChart(searchStartDate, searchEndDate, tagid, tenantId);
	}
	
	// Records one app access. The client IP is resolved from the request, and the access token,
	// user id and tenant are added from the current session.
	@PostMapping("/agent/access")
	@ApiOperation(value = "应用访问日志添加", notes = "应用访问日志添加")
	public R accessAgent(@RequestBody AgentAccessVo agentAccessVo , HttpServletRequest request) throws Exception{
		String tenantId = getTenantId();
		return logService.accessAgent(agentAccessVo,WebUtils.getIpAddr(request),getAccessToken(request),getUserId(),tenantId);
	}

	// Online-user query driven entirely by the VO and the tenant id. The service returns the R
	// directly.
	@PostMapping("/inline/query")
	@ApiOperation(value = "在线人数查询", notes = "在线人数查询")
	public R inlineUser(@RequestBody InlineUserQueryVo inline) throws Exception{
		String tenantId = getTenantId();
		return logService.inlineUser(inline, tenantId);
	}
	
	// Exports online users as eleven columns. The filters are copied into an InlineUserQueryVo,
	// the same type that the inline query endpoint receives.
	@GetMapping("/inline/export")
	@ApiOperation(value = "在线人数导出", notes = "在线人数导出")
	public void exportInlineUser(HttpServletResponse response,String base_user_name,Integer login_type,Integer client_type,
			String client_version,String ip,Integer pagenum,Integer pagesize) throws Exception{
		String tenantId = getTenantId();
		InlineUserQueryVo inline = new InlineUserQueryVo();
		inline.setBase_user_name(base_user_name);
		inline.setClient_type(client_type);
		inline.setClient_version(client_version);
		inline.setIp(ip);
		inline.setLogin_type(login_type);
		// Page number and size are passed on too, so the exported rows are whatever the service
		// returns for those values.
		inline.setPagenum(pagenum);
		inline.setPagesize(pagesize);
		List<Map<String, Object>> exportList = logService.exportInlineUser(inline, tenantId);
		List<String> headLine = new ArrayList<String>();
		 headLine.add("时间");
		 headLine.add("姓名");
		 headLine.add("部门");
		 headLine.add("登录方式");
		 headLine.add("客户端类型");
		 headLine.add("客户端版本");
		 headLine.add("IP地址");
		 headLine.add("硬件标识");
		 headLine.add("语言类型");
		 headLine.add("操作系统版本");
		 headLine.add("设备型号");
		 Map<String, Object> map = ExcelUtil.createXSSExcel(headLine, "列表");
	     XSSFRow row = (XSSFRow) map.get("xssfrow");
		 XSSFSheet sheet = (XSSFSheet) map.get("xssfsheet");
		 XSSFWorkbook wb = (XSSFWorkbook) map.get("xssfworkbook");
		 XSSFCellStyle cellstyle = ExcelUtil.createXSSCellStyle(wb);
		 for(int i = 0 ; i < exportList.size() ; i ++) {
			row = sheet.createRow(i+1);
			row.setHeightInPoints(24);
			//使用时间
			row.createCell(0).setCellValue(new HSSFRichTextString(Objects.toString(exportList.get(i).get("use_date"), "")));
			row.getCell(0).setCellStyle(cellstyle);
			//姓名
			row.createCell(1).setCellValue(new HSSFRichTextString(Objects.toString(exportList.get(i).get("base_user_name"), "")));
			row.getCell(1).setCellStyle(cellstyle);
			//部门
			row.createCell(2).setCellValue(new HSSFRichTextString(Objects.toString(exportList.get(i).get("deptlist"),"")));
			row.getCell(2).setCellStyle(cellstyle);
			//登录方式
			String loginModeStr = "";
			// A missing login_mode leaves the cell empty, while an unknown code shows 未知. This
			// differs from the access export, which leaves unknown codes empty.
			if(exportList.get(i).get("login_mode") != null) {
				Integer login_mode = Integer.parseInt(Objects.toString(exportList.get(i).get("login_mode"), "0"));
				if(login_mode.intValue() == 1) loginModeStr = "账号密码登录";
				else if(login_mode.intValue() == 2) loginModeStr = "短信验证码登录";
				else if(login_mode.intValue() == 3) loginModeStr = "扫码登录";
				else loginModeStr = "未知";
			}
			row.createCell(3).setCellValue(new HSSFRichTextString(loginModeStr));
			row.getCell(3).setCellStyle(cellstyle);
			//客户端类型
			String clientTypeStr = "";
			// The value is parsed from its string form, so a non-numeric value throws. Codes
			// outside the known five give an empty cell.
			if(exportList.get(i).get("client_type") != null) {
				Integer clientType = Integer.parseInt(exportList.get(i).get("client_type")+"");
				if(clientType.intValue() == 1) clientTypeStr = "PC客户端";
				else if(clientType.intValue() == 2) clientTypeStr = "IOS客户端";
				else if(clientType.intValue() == 3) clientTypeStr = "安卓客户端";
				else if(clientType.intValue() == 6) clientTypeStr = "鸿蒙客户端";
				else if(clientType.intValue() == 4) clientTypeStr = "web版";
			}
			row.createCell(4).setCellValue(new HSSFRichTextString(clientTypeStr));
			row.getCell(4).setCellStyle(cellstyle);
			//客户端版本
			row.createCell(5).setCellValue(new HSSFRichTextString(Objects.toString(exportList.get(i).get("client_version"), "")));
			row.getCell(5).setCellStyle(cellstyle);
			//IP地址
			row.createCell(6).setCellValue(new HSSFRichTextString(Objects.toString(exportList.get(i).get("ip"), "")));
			row.getCell(6).setCellStyle(cellstyle);
			//硬件标识
			row.createCell(7).setCellValue(new HSSFRichTextString(Objects.toString(exportList.get(i).get("device_id"), "")));
			row.getCell(7).setCellStyle(cellstyle);
			//语言类型
			row.createCell(8).setCellValue(new HSSFRichTextString(Objects.toString(exportList.get(i).get("lang_type"), "")));
			row.getCell(8).setCellStyle(cellstyle);
			//操作系统
			row.createCell(9).setCellValue(new HSSFRichTextString(Objects.toString(exportList.get(i).get("os_version"), "")));
			row.getCell(9).setCellStyle(cellstyle);
			//设备型号
			row.createCell(10).setCellValue(new HSSFRichTextString(Objects.toString(exportList.get(i).get("client_model"), "")));
			row.getCell(10).setCellStyle(cellstyle);
	 		} 
			response.setCharacterEncoding("gb2312");
			OutputStream os = response.getOutputStream(); 
			response.setHeader("Content-disposition", "attachment;filename="+"user_"+TimeUtils.getFormartString(Calendar.getInstance(), "yyyyMMddHH")+".xlsx");  
			response.setContentType("application/vnd.ms-excel");
			wb.write(os);
			os.flush(); 
			os.close();
	}
	
	// Returns current and peak online counts. The count methods take the numeric module type and
	// the peak methods take the module string derived from it.
	@PostMapping("/onlineuser/count/get")
	@ApiOperation(value = "获取在线人数", notes = "获取在线人数")
	public R getOnlineUserCount(@RequestBody OnlineUserCountVo onlineUserCountVo) throws Exception{
		// Both forms of the module are worked out once, up front, and shared by all three
		// branches.
		String onlineuser_module = CpTypeUtil.cpType2ModuleStr(onlineUserCountVo.getOnlineuser_module_type());
		Integer onlineuser_module_type = onlineUserCountVo.getOnlineuser_module_type();
		// A blank count type means "use query_day", "1" means today and "2" means yesterday. Any
		// other value gets the error result for code 714.
		if(StringUtils.isBlank(onlineUserCountVo.getOnlineuser_count_type())) {
			return R.ok().
					put("onlineuser_count", logService.onlineUserCount(onlineuser_module_type, onlineUserCountVo.getQuery_day())).
					put("onlineuser_maxcount", logService.onlineUserMaxCount(onlineuser_module, onlineUserCountVo.getQuery_day()));
		}else if(onlineUserCountVo.getOnlineuser_count_type().equals("1")){
			return R.ok().
					put("onlineuser_count", logService.onlineUserCountToday(onlineuser_module_type)).
					put("onlineuser_maxcount", logService.onlineUserMaxCountToday(onlineuser_module));
		}else if(onlineUserCountVo.getOnlineuser_count_type().equals("2")){
			return R.ok().
					put("onlineuser_count", logService.onlineUserCountYesterday(onlineuser_module_type)).
					put("onlineuser_maxcount", logService.onlineUserMaxCountYesterday(onlineuser_module));
		}else {
			return ErrcodeUtil.getR(714);
		}
	}
	
	
	// Chart of online-user visits. Both branches pass the module string, the module type and the
	// two bounds to the service.
	@PostMapping("/onlineuser/chart")
	@ApiOperation(value = "在线人员访问统计图表数据查询", notes = "在线人员访问统计图表数据查询")
	public R onlineUserChart(@RequestBody OnlineUserChartVo onlineUserChartVo) throws Exception{
		String onlineuser_module = CpTypeUtil.cpType2ModuleStr(onlineUserChartVo.getOnlineuser_module_type());
		Integer onlineuser_module_type = onlineUserChartVo.getOnlineuser_module_type();
		//查询当天
		if(onlineUserChartVo.getStart_time().getTime() == onlineUserChartVo.getEnd_time().getTime()) {
			// Start and end are compared to the millisecond, so only exactly equal times take the
			// same-day branch. A range inside one day with different times goes to
			// getOnlineUserChart.
			return R.ok().put("onlineuser_chart", logService.getOnlineUserChartToday(onlineuser_module, onlineuser_module_type, onlineUserChartVo.getStart_time(), onlineUserChartVo.getEnd_time()));
		}else {
			return R.ok().put("onlineuser_chart", logService.getOnlineUserChart(onlineuser_module, onlineuser_module_type, onlineUserChartVo.getStart_time(), onlineUserChartVo.getEnd_time()));
		}
	}
	
	// Lets a client write a line into the server log at a level it chooses. Unlike most endpoints
	// it carries @AdminAuthIgnore.
	@AdminAuthIgnore
	@PostMapping("/record")
	@ApiOperation(value = "添加日志记录", notes = "添加日志记录")
	public R record(@RequestBody LogRecordVo vo) throws Exception{
		SysBaseUserEntity user = getBaseUser();
		// "warn", "error" and "debug" are matched case-sensitively. Every other level, including
		// null, is logged at info, in the form userName(id):message.
		if("warn".equals(vo.getLevel())) {
			logger.warn(getBaseUser().getUserName()+"("+user.getId()+"):"+vo.getLogger());
		}else if("error".equals(vo.getLevel())) {
			logger.error(getBaseUser().getUserName()+"("+user.getId()+"):"+vo.getLogger());
		}else if("debug".equals(vo.getLevel())) {
			logger.debug(getBaseUser().getUserName()+"("+user.getId()+"):"+vo.getLogger());
		}else{
			logger.info(getBaseUser().getUserName()+"("+user.getId()+"):"+vo.getLogger());
		}
        return R.ok();
	}

	// Audit log query scoped by the current base user rather than by tenant id alone.
	@PostMapping("/audit/query")
	@ApiOperation(value = "查询审计日志", notes = "查询审计日志")
	public R queryAuditLog(@RequestBody ManageLogSerachVo vo) throws Exception{
		return R.ok(logService.queryAuditLoglist(vo,getBaseUser()));
	}
	
	// Exports audit logs as nine text columns. The service gets both the current base user and the
	// tenant id.
	@GetMapping("/audit/export")
	@ApiOperation(value = "审计日志导出", notes = "审计日志导出")
	public void exportAuditQuery(HttpServletResponse response,String start_time, String end_time,String base_user_id ,Integer type1,
			Integer type2, Integer type3) throws Exception{		 
		String tenantId = getTenantId();
		// No 65535 check is done here, unlike the access, management and login-count exports.
		List<Map<String,Object>> exportList = logService.exportAuditLoglist(start_time, end_time, base_user_id, type1, type2, type3, getBaseUser(),tenantId);
		 List<String> headLine = new ArrayList<String>();
		 headLine.add("姓名");
		 headLine.add("登录名");
		 headLine.add("客户端地址");
		 headLine.add("操作");
		 headLine.add("项目");
		 headLine.add("对象");
		 headLine.add("操作结果");
		 headLine.add("操作时间");
		 headLine.add("操作详情");
		 Map<String, Object> map = ExcelUtil.createXSSExcel(headLine,  "列表");
	     XSSFRow row = (XSSFRow) map.get("xssfrow");
		 XSSFSheet sheet = (XSSFSheet) map.get("xssfsheet");
		 XSSFWorkbook wb = (XSSFWorkbook) map.get("xssfworkbook");
		 XSSFCellStyle cellstyle = ExcelUtil.createXSSCellStyle(wb);
		 // Every value goes through Objects.toString with an empty default, so missing keys become
		 // empty cells rather than the text "null".
		 for(int i = 0 ; i < exportList.size() ; i ++) {
				row = sheet.createRow(i+1);
				row.setHeightInPoints(24);
				//姓名
				row.createCell(0).setCellValue(new HSSFRichTextString(Objects.toString(exportList.get(i).get("user_name"), "")));
				row.getCell(0).setCellStyle(cellstyle);
				//登录名
				row.createCell(1).setCellValue(new HSSFRichTextString(Objects.toString(exportList.get(i).get("user_loginid"), "")));
				row.getCell(1).setCellStyle(cellstyle);
				//客户端地址
				row.createCell(2).setCellValue(new HSSFRichTextString(Objects.toString(exportList.get(i).get("ip"), "")));
				row.getCell(2).setCellStyle(cellstyle);
				//操作
				row.createCell(3).setCellValue(new HSSFRichTextString(Objects.toString(exportList.get(i).get("action_type"), "")));
				row.getCell(3).setCellStyle(cellstyle);
				//项目
				row.createCell(4).setCellValue(new HSSFRichTextString(Objects.toString(exportList.get(i).get("fun_type"), "")));
				row.getCell(4).setCellStyle(cellstyle);
				//对象
				row.createCell(5).setCellValue(new HSSFRichTextString(Objects.toString(exportList.get(i).get("data_info"), "")));
				row.getCell(5).setCellStyle(cellstyle);
				//操作结果
				row.createCell(6).setCellValue(new HSSFRichTextString(Objects.toString(exportList.get(i).get("data_result"), "")));
				row.getCell(6).setCellStyle(cellstyle);
				//操作时间
				row.createCell(7).setCellValue(new HSSFRichTextString(Objects.toString(exportList.get(i).get("create_time"), "")));
				row.getCell(7).setCellStyle(cellstyle);
				//操作详情
				row.createCell(8).setCellValue(new HSSFRichTextString(Objects.toString(exportList.get(i).get("data_detail"), "")));
				row.getCell(8).setCellStyle(cellstyle);
		 } 
		response.setCharacterEncoding("gb2312");
		OutputStream os = response.getOutputStream(); 
		response.setHeader("Content-disposition", "attachment;filename="+"audit_"+TimeUtils.getFormartString(Calendar.getInstance(), "yyyyMMddHH")+".xlsx");  
		response.setContentType("application/vnd.ms-excel");
		wb.write(os);
		os.flush(); 
		os.close();
}
	// Online-record query scoped by the current base user. The service result is wrapped in R.ok.
	@PostMapping("/onlinerecord/query")
	@ApiOperation(value = "在线记录查询", notes = "在线记录查询")
	public R queryOnlinerecord(@RequestBody OnlineRecordVo vo) throws Exception{
		return R.ok(logService.queryOnlineRecord(vo, getBaseUser()));
	}
	// @ModelAttribute binds the query-string parameters to the same OnlineRecordVo that the POST
	// query takes as JSON, so both apply the same filters.
	@GetMapping("/onlinerecord/export")
	@ApiOperation(value = "在线记录日志导出", notes = "在线记录日志导出")
	public void exportOnlinerecord(HttpServletResponse response,@ModelAttribute OnlineRecordVo vo) throws Exception{		 
		// Unlike the query endpoint this calls queryOnlineRecordList, which returns plain maps
		// keyed by column name.
		List<Map<String, Object>> exportList = logService.queryOnlineRecordList(vo, getBaseUser());
		 List<String> headLine = new ArrayList<String>();
		 headLine.add("姓名");
		 headLine.add("登录账号");
		 headLine.add("登录日期");
		 headLine.add("分部");
		 headLine.add("部门");
		 headLine.add("登录方式");
		 headLine.add("客户端类型");
		 headLine.add("客户端版本");
		 headLine.add("IP地址");
		 headLine.add("硬件标识");
		 headLine.add("语言类型");
		 headLine.add("操作系统版本");
		 headLine.add("设备型号");
		 Map<String, Object> map = ExcelUtil.createXSSExcel(headLine,  "列表");
	     XSSFRow row = (XSSFRow) map.get("xssfrow");
		 XSSFSheet sheet = (XSSFSheet) map.get("xssfsheet");
		 XSSFWorkbook wb = (XSSFWorkbook) map.get("xssfworkbook");
		 XSSFCellStyle cellstyle = ExcelUtil.createXSSCellStyle(wb);
		 // The thirteen cells follow the heading order exactly. Login and client types are written
		 // as the service returns them, without mapping codes to labels.
		 for(int i = 0 ; i < exportList.size() ; i ++) {
				row = sheet.createRow(i+1);
				row.setHeightInPoints(24);
				//姓名
				row.createCell(0).setCellValue(new HSSFRichTextString(Objects.toString(exportList.get(i).get("base_user_name"), "")));
				row.getCell(0).setCellStyle(cellstyle);
				row.createCell(1).setCellValue(new HSSFRichTextString(Objects.toString(exportList.get(i).get("loginid"), "")));
				row.getCell(1).setCellStyle(cellstyle);
				row.createCell(2).setCellValue(new HSSFRichTextString(Objects.toString(exportList.get(i).get("act_time"), "")));
				row.getCell(2).setCellStyle(cellstyle);
				row.createCell(3).setCellValue(new HSSFRichTextString(Objects.toString(exportList.get(i).get("company_name"), "")));
				row.getCell(3).setCellStyle(cellstyle);
				row.createCell(4).setCellValue(new HSSFRichTextString(Objects.toString(exportList.get(i).get("dept_name"), "")));
				row.getCell(4).setCellStyle(cellstyle);
				row.createCell(5).setCellValue(new HSSFRichTextString(Objects.toString(exportList.get(i).get("login_type"), "")));
				row.getCell(5).setCellStyle(cellstyle);
				row.createCell(6).setCellValue(new HSSFRichTextString(Objects.toString(exportList.get(i).get("client_type"), "")));
				row.getCell(6).setCellStyle(cellstyle);
				row.createCell(7).setCellValue(new HSSFRichTextString(Objects.toString(exportList.get(i).get("client_version"), "")));
				row.getCell(7).setCellStyle(cellstyle);
				row.createCell(8).setCellValue(new HSSFRichTextString(Objects.toString(exportList.get(i).get("ip"), "")));
				row.getCell(8).setCellStyle(cellstyle);
				row.createCell(9).setCellValue(new HSSFRichTextString(Objects.toString(exportList.get(i).get("device_id"), "")));
				row.getCell(9).setCellStyle(cellstyle);
				row.createCell(10).setCellValue(new HSSFRichTextString(Objects.toString(exportList.get(i).get("lang_type"), "")));
				row.getCell(10).setCellStyle(cellstyle);
				row.createCell(11).setCellValue(new HSSFRichTextString(Objects.toString(exportList.get(i).get("os_version"), "")));
				row.getCell(11).setCellStyle(cellstyle);
				row.createCell(12).setCellValue(new HSSFRichTextString(Objects.toString(exportList.get(i).get("client_model"), "")));
				row.getCell(12).setCellStyle(cellstyle);
		 } 
		// Same response sequence as the other exports, with the prefix "record_" and hour-level
		// timestamp in the file name.
		response.setCharacterEncoding("gb2312");
		OutputStream os = response.getOutputStream(); 
		response.setHeader("Content-disposition", "attachment;filename="+"record_"+TimeUtils.getFormartString(Calendar.getInstance(), "yyyyMMddHH")+".xlsx");  
		response.setContentType("application/vnd.ms-excel");
		wb.write(os);
		os.flush(); 
		os.close();
}

}
