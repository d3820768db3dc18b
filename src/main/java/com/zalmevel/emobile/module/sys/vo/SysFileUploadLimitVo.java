/*
 * Plain holder for an upload size cap per chat_type with a priority; unlike the chat file limit it
 * has no allow_send.
 */
package com.zalmevel.emobile.module.sys.vo;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>文件上传大小限制，修改时带id</p>
 *
 */
@Getter
@Setter
public class SysFileUploadLimitVo {

	private String id;

	private String chat_type;

	private Integer file_size;

	private Integer priority;
}
