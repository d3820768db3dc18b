/*
 * Plain holder for a chat file rule per chat_type: whether sending is allowed, the size cap and
 * its priority.
 */
package com.zalmevel.emobile.module.sys.vo;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>聊天文件限制，修改时带id</p>
 *
 */
@Getter
@Setter
public class SysChatFileLimitVo {

	private String id;

	private String chat_type;

	private Integer allow_send;

	private Integer file_size;

	private Integer priority;
}
