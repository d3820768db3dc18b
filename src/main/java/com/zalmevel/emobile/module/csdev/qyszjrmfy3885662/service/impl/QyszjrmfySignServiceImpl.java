/*
 * Implements the sign and verify hooks by delegating straight to ZfyEcologyUtil, so the remote
 * system performs both operations.
 */
package com.zalmevel.emobile.module.csdev.qyszjrmfy3885662.service.impl;

import com.zalmevel.emobile.module.csdev.qyszjrmfy3885662.util.ZfyEcologyUtil;
import com.zalmevel.emobile.module.sys.service.impl.AbstractSysSecondDevelopServiceImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 加密验签接口
 * */
@Service
public class QyszjrmfySignServiceImpl extends AbstractSysSecondDevelopServiceImpl {

    protected static Logger logger = LoggerFactory.getLogger(QyszjrmfySignServiceImpl.class);


    @Override
    public String qyszjrmfySign(String data) throws Exception{
        // Returns null when no outsys config exists, otherwise the remote signData, or throws
        // EMException.
        return ZfyEcologyUtil.sign(data);
    }

    @Override
    public boolean qyszjrmfyVeifySign(String data, String signData) throws Exception {
       // Returns false when no config exists or the remote status is -1; other responses throw.
       return ZfyEcologyUtil.verifySign(data, signData);
    }


}
