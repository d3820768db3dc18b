/*
 * Request body for a batch delete, carrying all ids in one string field.
 */
package com.zalmevel.emobile.module.hrm.vo;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>批量删除</p>
 *
 */
@Getter
@Setter
public class BatchdeleteVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String ids;
}
