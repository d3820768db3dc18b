package com.zalmevel.emobile.api.vaildator.group;

/**
 * <p>新增数据校验组</p>
 *
 */
public interface AddGroup {
}
