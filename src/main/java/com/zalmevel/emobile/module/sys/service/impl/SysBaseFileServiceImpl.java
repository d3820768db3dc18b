/*
 * Deletes an uploaded file record after an ownership check. An unknown id returns an error naming
 * that id, and a caller whose id differs from the record's owner gets 50002. Only after both
 * checks is the stored file removed from disk, when a path is set, and the database row deleted.
 */
package com.zalmevel.emobile.module.sys.service.impl;

import com.zalmevel.emobile.common.util.R;
import com.zalmevel.emobile.core.util.ErrcodeUtil;
import com.zalmevel.emobile.module.sys.dao.SysBaseFileDao;
import com.zalmevel.emobile.module.sys.entity.SysBaseFileEntity;
import com.zalmevel.emobile.module.sys.service.SysBaseFileService;

import java.nio.file.Files;
import java.nio.file.Paths;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

/**
 * 系统文件
 */
@Service
public class SysBaseFileServiceImpl implements SysBaseFileService {

	@Resource
	private SysBaseFileDao sysBaseFileDao;

	@Override
	public R deleteFile(String fileId, String userId, HttpServletRequest request) throws Exception {
		SysBaseFileEntity file = sysBaseFileDao.queryObject(fileId);
		if (file == null) {
			return R.error("文件不存在：" + fileId);
		}
		if (!StringUtils.equals(userId, file.getUserId())) {
			return ErrcodeUtil.getR(50002);
		}
		if (StringUtils.isNotBlank(file.getPath())) {
			// deleteIfExists lets a file already missing from disk pass, so the row is still
			// deleted; any other I/O failure propagates before the row is touched.
			Files.deleteIfExists(Paths.get(file.getPath()));
		}
		sysBaseFileDao.delete(fileId);
		return R.ok();
	}
}
