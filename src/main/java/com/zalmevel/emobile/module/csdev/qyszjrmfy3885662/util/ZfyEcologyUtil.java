/*
 * Wraps four calls to /api/hrm/login endpoints (rand, checkUkey, sign, veifySign) built on the
 * cached outsys base URL. Each call loads config, calls through HttpClientUtils, logs the
 * exchange, parses JSON with the shared ObjectMapper, then inspects a status or random field. They
 * report missing config and failure differently: null, an error R, false or EMException. Callers
 * must handle each form.
 */
package com.zalmevel.emobile.module.csdev.qyszjrmfy3885662.util;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.zalmevel.emobile.common.util.R;
import com.zalmevel.emobile.core.exception.EMException;
import com.zalmevel.emobile.core.util.ErrcodeUtil;
import com.zalmevel.emobile.core.util.IntegrateCacheUtil;
import com.zalmevel.emobile.module.integrate.entity.IntegrateOutsysInfoEntity;
import com.zalmevel.emobile.plugin.httpclient.HttpClientUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 调用OA登录接口：随机数、UKEY校验、签名、验签
 * */
public class ZfyEcologyUtil {

	protected static Logger logger = LoggerFactory.getLogger(ZfyEcologyUtil.class);
	/**
	 * Shared across threads; Jackson's ObjectMapper is thread-safe for readValue once configured.
	 */
	private static ObjectMapper mapper = new ObjectMapper();

	/**
	 * 获取随机数
	 * */
	public static String loginRand() throws EMException {
		 
		 IntegrateOutsysInfoEntity  outsysInfo=null;
		 try {
			 // Only this method wraps cache lookup failures in EMException; the others let them
			 // propagate as thrown.
			 outsysInfo = IntegrateCacheUtil.getIntegrateOutsysInfoCache(true);
		 } catch (Exception e1) {
			 logger.error(e1.getMessage(),e1);
			 throw new EMException(e1.getMessage());
		 }
		 if (outsysInfo==null) return null;

		 String result = null;
		 // The path is appended directly, so a base URL ending in "/" yields "//".
		 String requestUrl = outsysInfo.getSysUrl()+"/api/hrm/login/rand";
		 JsonNode response=null;
		 try{
			result = HttpClientUtils.get(requestUrl);
			logger.info("中法院-获取随机数，地址："+requestUrl+",返回："+result);
		 }catch(Exception e){
			logger.error("中法院-获取随机数，地址："+requestUrl+",异常："+e.getMessage(),e);
 			throw new EMException("获取随机数异常："+e.getMessage());
		 }
		 try{
			 response = mapper.readValue(result,JsonNode.class);
		 }catch(Exception e){
 			logger.error("中法院-获取随机数，地址："+requestUrl+",返回："+result+",异常："+e.getMessage(),e);
			throw new EMException("获取随机数异常："+e.getMessage());
		 }
		 // asText returns the text form even for a numeric random value; a body lacking random
		 // throws with the raw body as message.
		 if (response!=null && response.has("random")){
	   		 return response.get("random").asText();
		 }
 		
 		 throw new EMException(StringUtils.isBlank(result)?"获取随机数：OA数据返回为空.":result);
			
     }


	/**
	 * Returns R.ok with id when status is 1, error 7062 when config is missing, R.error carrying
	 * the raw body when status is absent or not 1, and throws EMException on transport or parse
	 * failure.
	 */
	public static R checkUkey(Map<String, Object> param) throws Exception { 
		
		 IntegrateOutsysInfoEntity  outsysInfo = IntegrateCacheUtil.getIntegrateOutsysInfoCache(true);
		 if (outsysInfo==null) return ErrcodeUtil.getR(7062);

		 String result = null;
		 String requestUrl = outsysInfo.getSysUrl()+"/api/hrm/login/checkUkey";
		 JsonNode response=null;
		 try{
			// random and signData are posted as given, unlike sign and verifySign, which
			// URL-encode data.
			result = HttpClientUtils.post(requestUrl,param);
			logger.info("中法院- 校验UKEY，地址："+requestUrl+",请求参数："+param+",返回："+result);
		 }catch(Exception e){
			logger.error("中法院- 校验UKEY，地址："+requestUrl+",请求参数："+param+",异常："+e.getMessage(),e);
 			throw new EMException("校验UKEY异常："+e.getMessage());
		 }
		 try{
			 response = mapper.readValue(result,JsonNode.class);
		 }catch(Exception e){
 			logger.error("中法院- 校验UKEY，地址："+requestUrl+",请求参数："+param+",返回："+result+",异常："+e.getMessage(),e);
			throw new EMException("校验UKEY异常："+e.getMessage());
		 }
		 if (response!=null && response.has("status") ){
	   		 if (HttpClientUtils.getInt( response, "status")==1 ) {
	   			return R.ok().put("id", HttpClientUtils.getStr( response, "id"));
	   		 } 
		 }
 		
 		 // The raw remote body becomes the error message, which the controller returns to its
 		 // client.
 		 return R.error(StringUtils.isBlank(result)?"校验UKEY：OA数据返回为空.":result);
		  
	}

	/**
	 * 签名
	 * */
	public static String sign(String data) throws Exception {
		 IntegrateOutsysInfoEntity  outsysInfo = IntegrateCacheUtil.getIntegrateOutsysInfoCache(true);
		 if (outsysInfo==null) return null;

		 String result = null;
		 String requestUrl = outsysInfo.getSysUrl()+"/api/hrm/login/sign";
		 Map<String, Object> param = new HashMap<>();
		 // data is percent-encoded as UTF-8, so "a b" becomes "a+b", and a null data throws
		 // NullPointerException.
		 param.put("data", URLEncoder.encode(data, "utf8"));
		 JsonNode response=null;
		 try{
			result = HttpClientUtils.post(requestUrl,param);
			logger.info("中法院-  签名，地址："+requestUrl+",请求参数："+param+",返回："+result);
		 }catch(Exception e){
			logger.error("中法院-  签名，地址："+requestUrl+",请求参数："+param+",异常："+e.getMessage(),e);
 			throw new EMException("签名异常："+e.getMessage());
		 }
		 try{
			 response = mapper.readValue(result,JsonNode.class);
		 }catch(Exception e){
 			logger.error("中法院-  签名，地址："+requestUrl+",请求参数："+param+",返回："+result+",异常："+e.getMessage(),e);
			throw new EMException("签名："+e.getMessage());
		 }
		 if (response!=null && response.has("status")){
	   		 if (HttpClientUtils.getInt( response, "status")==1 ) {
	   			// The returned signature is passed back unchanged.
	   			return HttpClientUtils.getStr( response, "signData");
	   		 } 
		 }
 		 // Any status other than 1, or no status, raises EMException carrying the raw body.
 		 throw new EMException(StringUtils.isBlank(result)?"签名异常：OA数据返回为空.":result);			
	}

	/**
	 * 验签
	 * */
	public static boolean verifySign(String data,String signData) throws Exception {
	 	
		 IntegrateOutsysInfoEntity  outsysInfo = IntegrateCacheUtil.getIntegrateOutsysInfoCache(true);
		 // Missing config returns false, indistinguishable from a failed verification.
		 if (outsysInfo==null) return false;

		 String result = null;
		 String requestUrl = outsysInfo.getSysUrl()+"/api/hrm/login/veifySign";
		 Map<String, Object> param = new HashMap<>();
	 	 // Encoded the same way as in sign so the remote side sees matching text; signData is sent
	 	 // unencoded.
	 	 param.put("data", URLEncoder.encode(data, "utf8"));
	 	 param.put("signData",signData);
		 JsonNode response=null;
		 try{
			result = HttpClientUtils.post(requestUrl,param);
	 		logger.info("中法院- 验签，地址："+requestUrl+",请求参数："+param+",返回："+result);
		 }catch(Exception e){
			logger.error("中法院-验签，地址："+requestUrl+",请求参数："+param+",异常："+e.getMessage(),e);
 			throw new EMException("验签异常："+e.getMessage());
		 }
		 try{
			 response = mapper.readValue(result,JsonNode.class);
		 }catch(Exception e){
 			logger.error("中法院- 验签，地址："+requestUrl+",请求参数："+param+",返回："+result+",异常："+e.getMessage(),e);
			throw new EMException("验签异常："+e.getMessage());
		 }
		 if (response!=null && response.has("status") ){
	   		 // Three-way result: 1 gives true, -1 gives false, and any other status or none throws
	   		 // below.
	   		 if (HttpClientUtils.getInt( response, "status")==1 ) {
	   			return true;
	   		 }else if (HttpClientUtils.getInt( response, "status")==-1 ) {
		   		return false;
		      } 
		 }
 		 throw new EMException(StringUtils.isBlank(result)?"验签异常：OA数据返回为空.":result);
						 				
	}

}
