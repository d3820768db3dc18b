/*
 * Plain holder, not Serializable, for a random string and its signature.
 */
package com.zalmevel.emobile.module.csdev.qyszjrmfy3885662.vo;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>UKEY校验请求：OA随机数及UKEY对它的签名</p>
 *
 */
@Getter
@Setter
public class QyszjrmfyVo {

	private String random;

	private String signdata;
}
