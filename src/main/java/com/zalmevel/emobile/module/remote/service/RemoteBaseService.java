/*
 * Declares the single lookup that returns remote settings for a given user.
 */
package com.zalmevel.emobile.module.remote.service;

import com.zalmevel.emobile.common.util.R;
import com.zalmevel.emobile.module.sys.entity.SysBaseUserEntity;

public interface RemoteBaseService {

    R getAppKey(SysBaseUserEntity userEntity) throws Exception;
}
