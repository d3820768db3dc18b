/*
 * Declares three signing operations over string input: two produce a signature string, and one
 * verifies a content-signature pair.
 */
package com.zalmevel.emobile.module.sys.service;

public interface SysSecondDevelopService{
	
	public String ShdsjSign(String requestBody) throws Exception;

	public String qyszjrmfySign(String content) throws Exception;

	public boolean qyszjrmfyVeifySign(String content, String sign) throws Exception;
}
