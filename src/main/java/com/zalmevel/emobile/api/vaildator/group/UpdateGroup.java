package com.zalmevel.emobile.api.vaildator.group;

/**
 * <p>更新数据校验组</p>
 *
 */
public interface UpdateGroup {
}
