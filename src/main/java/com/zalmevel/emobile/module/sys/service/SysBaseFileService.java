package com.zalmevel.emobile.module.sys.service;

import com.zalmevel.emobile.common.util.R;

import javax.servlet.http.HttpServletRequest;

/**
 * <p>系统文件</p>
 *
 */
public interface SysBaseFileService {

	/**
	 * 删除文件（记录与存储的文件），只能删除本人上传的文件
	 * @param fileId 文件id
	 * @param userId 操作人（基础用户id）
	 */
	R deleteFile(String fileId, String userId, HttpServletRequest request) throws Exception;
}
