/*
 * Spring bean that passes the comma-separated application id list straight to
 * MsgApiUtils.setNoConverApplication and adds no checks of its own.
 */
package com.zalmevel.emobile.module.msg.service.impl;

import com.zalmevel.emobile.module.msg.service.MsgBaseService;
import com.zalmevel.emobile.module.msg.util.MsgApiUtils;

import org.springframework.stereotype.Service;

@Service
public class MsgBaseServiceImpl implements MsgBaseService {

	@Override
	public void setNoConverApplication(String agentids) {
		MsgApiUtils.setNoConverApplication(agentids);
	}
}
