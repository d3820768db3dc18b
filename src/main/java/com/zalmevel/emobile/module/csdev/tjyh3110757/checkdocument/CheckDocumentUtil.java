/*
 * Screens an uploaded attachment for sensitive words through an external checking service before
 * it is accepted. check skips files over the configured size limit and files whose extension is
 * not in the configured type string. Otherwise it gets a token, uploads the file, and scans the
 * text and image hit lists. The first hit whose type id is in the blocking-type list turns into an
 * error result. The token and the blocking-type id list are fetched over HTTP once and then kept
 * in the shared default cache, so later calls reuse them. doRecord posts a hit record to the
 * integrated external system on the task thread pool.
 */
package com.zalmevel.emobile.module.csdev.tjyh3110757.checkdocument;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.zalmevel.emobile.common.util.PropertiesUtils;
import com.zalmevel.emobile.common.util.R;
import com.zalmevel.emobile.core.exception.EMException;
import com.zalmevel.emobile.core.threadpool.TaskThreadPool;
import com.zalmevel.emobile.core.util.BaseSettingUtils;
import com.zalmevel.emobile.core.util.IntegrateCacheUtil;
import com.zalmevel.emobile.core.util.cache.CommonCacheModule;
import com.zalmevel.emobile.core.util.cache.CommonCacheUtils;
import com.zalmevel.emobile.module.integrate.entity.IntegrateOutsysInfoEntity;
import com.zalmevel.emobile.plugin.httpclient.HttpClientUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.Resource;
import org.springframework.http.HttpHeaders;
import org.springframework.web.multipart.MultipartFile;

//文档（附件）敏感词检测

public class CheckDocumentUtil {
	
	protected static Logger logger = LoggerFactory.getLogger(CheckDocumentUtil.class);
	
	/**
	 * Shared across all calls and used only to parse service responses into JsonNode trees.
	 */
	private static ObjectMapper mapper = new ObjectMapper();
	
	/**
	 * Returns R.ok() when the file passes or is skipped, and R.error(123, tip) on the first
	 * blocking hit. Missing configuration, failed requests and non-200 replies are thrown as
	 * EMException instead.
	 */
	public static R check(HttpServletRequest request, MultipartFile destination, String fileName) throws Exception{
		long size = destination.getSize();
		// The limit is in bytes. With the default 50 MB (52,428,800 bytes), a 60 MB file is
		// accepted without being checked.
		if(size>getMaxFileSize()) {//附件过大，默认校验通过
			return R.ok();
		}else {
			// Takes the text after the last dot, so "Report.V2.DOCX" gives "DOCX", which is
			// lowercased to "docx". A name with no dot gives null, which the next line turns into
			// "".
			String extension = fileName.indexOf(".")>-1?fileName.substring(fileName.lastIndexOf(".")+1,fileName.length()):null;
			extension = Objects.toString(extension,"").toLowerCase();
			String fileType = Objects.toString(getCheckFileType(),"");
			// This is a substring test on the raw configured string. An empty extension is
			// contained in any string, so files without a dot are always sent for checking. When
			// no type is configured, only those files are checked.
			if(!fileType.contains(extension)) {//类型不匹配AD，dwg，压缩文件等等，默认校验通过
				return R.ok();
			}else {
				String domain = getUrl();
				if(StringUtils.isBlank(domain)) {
					throw new EMException("文件校验请求url地址未配置");
				}
				// The token comes from the cache when present, and the same value is reused for
				// the error-type lookup below.
				String token = getToken(domain);
				HttpHeaders headers = HttpClientUtils.getDefaultHeaders();
				headers.add("authorization", token);
				String url = domain+"/api/jdtgateway/webdata/jdtWeb/document/checking";
				String result = null;
				try {
					Map<String, Resource> resources = new HashMap<>();
					resources.put("file", destination.getResource());
					result = HttpClientUtils.upload(url, resources, null, headers);
				}catch (Exception e) {
					logger.error("获取checking文件敏感信息返回数据异常,请求url:"+url+",请求异常："+e.getMessage(),e);
					throw new EMException("获取checking文件敏感信息异常");
				}
				if(StringUtils.isBlank(result)) {
					logger.error("获取checking文件敏感信息没有返回数据，请求url:"+url);
					throw new EMException("checking没有返回数据");
				}
				// Raw responses are logged only when this base setting is exactly "2".
				if(StringUtils.isNotBlank(BaseSettingUtils.getIsLogSyncOauserDate()) && BaseSettingUtils.getIsLogSyncOauserDate().equals("2")) {
		    		logger.info("checking 数据，地址："+url+",返回："+result);
		    	}
				JsonNode json = mapper.readValue(result, JsonNode.class);
				// Only code 200 leads on to parsing the hit lists. Any other code raises the
				// service's msg, or a generic message if msg is missing.
				if(HttpClientUtils.getInt(json,"code")==200){
					JsonNode data = json.get("data");
					if(data.has("checklist")){//有敏感词
						// Fetched once, before the loop. Hits whose type id is not in this list
						// are ignored and do not block the upload.
						List<String> errorIdList = getErrorIdList(domain,token);
						JsonNode checklist = data.get("checklist");
						if(checklist!=null && checklist.isArray()){
							for (JsonNode item : checklist) {
								JsonNode type = item.get("type");
								String sensitiveWord = HttpClientUtils.getStr(item, "word");
								if(type!= null && type.has("id")){
									String id = HttpClientUtils.getStr(type, "id");
									String name = HttpClientUtils.getStr(type, "name");
									if(errorIdList.contains(id)){
										// The "##" placeholder in the tip is replaced by the
										// matched word. The whole checklist, not just the matching
										// item, is returned under checkInfo.
										String msg = getTip().replace("##", sensitiveWord);
										//如果命中错误的类型就直接返回
										return R.error(123,msg).put("checkInfo", checklist).put("typestr", Objects.toString(name,"错误类型id："+id));//返回给前端
									}
								}
							}
						}
					}
					//图片数据
					if(data.has("imageChecklist")){//有敏感词
						JsonNode imageChecklist = data.get("imageChecklist");
						if(imageChecklist!=null && imageChecklist.isArray()){
							for (JsonNode item : imageChecklist) {
								// Called for every image item, but after the first fetch the list
								// is served from the cache.
								List<String> errorIdList = getErrorIdList(domain,token);
								JsonNode type = item.get("type");
								String sensitiveWord = HttpClientUtils.getStr(item, "word");
								if(type!= null && type.has("id")){
									String id = HttpClientUtils.getStr(type, "id");
									String name = HttpClientUtils.getStr(type, "name");
									if(errorIdList.contains(id)){
										String msg = getTip().replace("##", sensitiveWord);
										//如果命中错误的类型就直接返回
										return R.error(123,msg).put("checkInfo", imageChecklist).put("typestr", Objects.toString(name,"错误类型id："+id));//返回给前端
									}
								}
							}
						}
					}
					// Reached when neither list has an item whose type id is in the blocking-type
					// list.
					return R.ok();
				}else {
					String msg = HttpClientUtils.getStr(json, "msg");
					logger.error("获取checking文件敏感信息返回数据异常，请求url:"+url+",返回数据："+result);
					throw new EMException(Objects.toString(msg,"获取checking文件敏感信息返回数据异常"));
				}
			}
		}		
	}
	
	//获取所有需要拦截的错误类型的类型的id
	@SuppressWarnings("unchecked")
	private static List<String> getErrorIdList(String domain,String token) throws Exception{
		// The cache key does not depend on domain or token, so a cached list is returned without
		// any request.
		List<String> resultlist = (List<String>) CommonCacheUtils.getCache(CommonCacheModule.DEFAULTCACHE, "TJYH_get_correct_ability");
		if(resultlist!=null){
			return resultlist;
		}
		String url = domain+"/api/v1/api_index/get_correct_ability";
		String result = null;
		try {
			HttpHeaders headers = HttpClientUtils.getDefaultHeaders();
			headers.add("authorization", token);
			Map<String, String> params = new HashMap<>();
			params.put("token", token);
			// The token is sent both as the authorization header and as a form parameter.
			result = HttpClientUtils.post(url,params,headers);
		}catch (Exception e) {
			logger.error("获取错误类型返回数据异常，请求url:"+url+",请求异常："+e.getMessage(),e);
			throw new EMException("获取错误类型异常");
		}
		if(StringUtils.isBlank(result)) {
			logger.error("获取错误类型没有返回数据，请求url:"+url);
			throw new EMException("获取错误类型没有返回数据");
		}
		if(StringUtils.isNotBlank(BaseSettingUtils.getIsLogSyncOauserDate()) && BaseSettingUtils.getIsLogSyncOauserDate().equals("2")) {
    		logger.info("获取错误类型 数据，地址："+url+",返回："+result);
    	}
		JsonNode json = mapper.readValue(result, JsonNode.class);
		// Flattens the type tree into a single list. For example, {main_id:"A",
		// list:[{main_id:"B"}], subclass:[{main_id:"C"}]} yields [A, B, C]. Blank ids are skipped.
		if(HttpClientUtils.getInt(json,"code")==200){
			List<String> errlist = new ArrayList<>();
			JsonNode data = json.get("data");
			if(data!=null){
				JsonNode listNew = data.get("listNew");
				if(listNew!=null && listNew.isArray()){
					for (JsonNode item : listNew) {
						String mainId = HttpClientUtils.getStr(item, "main_id");
						if(StringUtils.isNotBlank(mainId)){
							errlist.add(mainId);
						}
						if(item.has("list")){
							JsonNode list = item.get("list");
							if(list!=null && list.isArray()){
								for (JsonNode node : list) {
									String nodeMainId = HttpClientUtils.getStr(node, "main_id");
									if(StringUtils.isNotBlank(nodeMainId)){
										errlist.add(nodeMainId);
									}
								}
							}
						}
						
						if(item.has("subclass")){
							JsonNode subclass = item.get("subclass");
							
							for (JsonNode node : subclass) {
								String nodeMainId = HttpClientUtils.getStr(node, "main_id");
								if(StringUtils.isNotBlank(nodeMainId)){
									errlist.add(nodeMainId);
								}
							}
						}
					}
				}
			}
			// The list is cached even when it is empty. An empty list is non-null, so later calls
			// reuse it and no hit will block.
			CommonCacheUtils.makeCache(CommonCacheModule.DEFAULTCACHE, "TJYH_get_correct_ability", errlist);
			return errlist;
		}else {
			String msg = HttpClientUtils.getStr(json, "msg");
			logger.error("获取错误类型返回数据异常，请求url:"+url+",返回数据："+result);
			throw new EMException(Objects.toString(msg,"获取错误类型返回数据异常"));
		}
	}
	//获取敏感词token
	private static String getToken(String domain) throws Exception{
		// A blank cached value counts as a miss and triggers a new request.
		String token = (String)CommonCacheUtils.getCache(CommonCacheModule.DEFAULTCACHE, "TJYH_get_default_token");
		if(StringUtils.isNotBlank(token)){
			return token;
		}
		if(StringUtils.isBlank(domain)) {
			throw new EMException("文件校验请求url地址未配置");
		}
		String url = domain + "/api/v1/api_index/get_default_token";
		String result = null;
		try {
			result = HttpClientUtils.post(url);
		}catch (Exception e) {
			logger.error("获取文件校验token返回数据异常，请求url:"+url+",请求异常："+e.getMessage(),e);
			throw new EMException("获取文件校验token文件敏感信息异常");
		}	
		if(StringUtils.isBlank(result)) {
			logger.error("获取文件校验token没有返回数据，请求url:"+url);
			throw new EMException("get_default_token没有返回数据");
		}
		if(StringUtils.isNotBlank(BaseSettingUtils.getIsLogSyncOauserDate()) && BaseSettingUtils.getIsLogSyncOauserDate().equals("2")) {
    		// Only the address is logged here, not the response that contains the token.
    		logger.info("gettoken 数据，地址："+url);
    	}
		JsonNode json = mapper.readValue(result, JsonNode.class);
		// A non-200 code, a missing data node and a blank token all fall through to the throw
		// below. A token is cached only after it has been validated.
		if(HttpClientUtils.getInt(json,"code")==200){
			JsonNode data = json.get("data");
			if(data!=null){
				token = HttpClientUtils.getStr(data, "token");
				if(StringUtils.isNotBlank(token)){
					CommonCacheUtils.makeCache(CommonCacheModule.DEFAULTCACHE, "TJYH_get_default_token", token);
					return token;
				}
			}
		}
		String msg = HttpClientUtils.getStr(json, "msg");
		logger.error("获取文件校验token返回数据异常，请求url:"+url+",返回数据："+result);
		throw new EMException(Objects.toString(msg,"get_default_token返回数据异常"));
	}
	
	/**
	 * Does nothing when checkInfo is blank. The HTTP call runs on the task thread pool, so the
	 * caller returns at once and never sees the outcome.
	 */
	public static void doRecord(String userid, String checkInfo, String originalFilename){
		if(StringUtils.isNotBlank(checkInfo)){
			TaskThreadPool.execute(() -> {
				IntegrateOutsysInfoEntity info = null;
				try {
					// If the integrated-system lookup fails, the error is only logged and no
					// record is sent.
					info = IntegrateCacheUtil.getIntegrateOutsysInfoCache(true);
				} catch (Exception e) {
					logger.info(e.getMessage(),e);
				}
				
				if (info != null) {
					logger.info("开始记录文件敏感词记录日志...");
					Map<String, String> params = new HashMap<>();
					params.put("userid",userid);
					params.put("errormsg",checkInfo);
					params.put("filename",originalFilename);
					// The log endpoint always uses the integrated system's sysUrl, even when
					// check.properties sets a different checking address.
					String url = info.getSysUrl() + "/api/DelicateWordLog/add";
					HttpHeaders headers = HttpClientUtils.getDefaultHeaders();
					headers.add("Content-Type","application/x-www-form-urlencoded");
					String result = HttpClientUtils.post(url, params, headers);
					logger.info("结束记录文件敏感词记录日志：接口返回："+result);
				}
			});
		}
	}
	
	/**
	 * The check.properties value takes priority. If it is blank, the integrated system's sysUrl is
	 * used instead. Lookup errors are swallowed, so the result can be blank, and check rejects a
	 * blank result.
	 */
	public static String getUrl() {
		String url = PropertiesUtils.getProperty("csdev/tjyh3110757/check.properties", "emobile.check.url");
		if(StringUtils.isBlank(url)) {
			IntegrateOutsysInfoEntity info = null;
			try {
				info = IntegrateCacheUtil.getIntegrateOutsysInfoCache(true);
			}catch (Exception e) {
				//忽略
			}
			if(info!=null) {
				return info.getSysUrl();		
			}
		}
		return url;
	}
	
	public static int getMaxFileSize() {
		String filesize = PropertiesUtils.getProperty("csdev/tjyh3110757/check.properties", "emobile.check.filesize");
		try {
			filesize = Objects.toString(filesize,"50");
			// Converts megabytes to bytes, using "50" when the property is unset and 50 MB when it
			// is not numeric. The value 2048 overflows int to Integer.MIN_VALUE, after which every
			// file counts as too large.
			return Integer.parseInt(filesize)*1024*1024;
		}catch (NumberFormatException e) {
			return 50*1024*1024;
		}
	}
	
	/**
	 * A configured tip should contain "##" for the matched word to appear in it. Otherwise it is
	 * shown unchanged.
	 */
	public static String getTip() {
		String tip = PropertiesUtils.getProperty("csdev/tjyh3110757/check.properties", "emobile.check.tip");
		if(StringUtils.isBlank(tip)) {
			tip = "您编辑或上传的内容涉及敏感词(##)，请确认是否涉及国家秘密、工作秘密或敏感信息。当前系统为非涉密信息系统，不得存储、处理、传输涉密信息。如不涉及，请忽略此提示";
		}
		return tip;
	}
	
	/**
	 * Returns the raw property, possibly null. check treats null as an empty string.
	 */
	public static String getCheckFileType() {
		return PropertiesUtils.getProperty("csdev/tjyh3110757/check.properties", "emobile.check.filetype");
	}
	
	/**
	 * Only the exact value "1" enables recording. Any other value, or a missing property, disables
	 * it.
	 */
	public static boolean getDoRecordFlag() {
		String record = PropertiesUtils.getProperty("csdev/tjyh3110757/check.properties", "emobile.check.record");
		if("1".equals(record)) {
			return true;
		}
		return false;
	}
}
