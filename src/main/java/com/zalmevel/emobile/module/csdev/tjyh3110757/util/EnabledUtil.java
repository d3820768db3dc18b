/*
 * Reads the on/off switches and limits for the tjyh3110757 module. Switches come from the
 * smartwg.properties file and the zip limits from the system config cache. The switch, upload and
 * download flags are on only when the value is exactly "1". The preview.sync flag is on unless it
 * is exactly "0", so a missing key leaves it on.
 */
package com.zalmevel.emobile.module.csdev.tjyh3110757.util;

import com.zalmevel.emobile.common.util.PropertiesUtils;
import com.zalmevel.emobile.common.util.RegexUtil;
import com.zalmevel.emobile.core.util.ConfigDataCacheUtil;

import org.apache.commons.lang3.StringUtils;

/**
 * 启用相关的判断
 *
 */
public class EnabledUtil {

    /**
     * Any value other than "1", including a missing key, gives false.
     */
    public static boolean getEnable() {
        String enable = PropertiesUtils.getProperty("csdev/tjyh3110757/smartwg.properties", "switch");
        if ("1".equals(enable)) {
            return true;
        }
        return false;
    }

    public static boolean getUploadEncrypt() {
        String upload = PropertiesUtils.getProperty("csdev/tjyh3110757/smartwg.properties", "upload");
        if ("1".equals(upload)) {
            return true;
        }
        return false;
    }

    public static boolean getDownloadDecrypt() {
        String download = PropertiesUtils.getProperty("csdev/tjyh3110757/smartwg.properties", "download");
        if ("1".equals(download)) {
            return true;
        }
        return false;
    }

    public static String getWhitesuffix() {
        String whitesuffix = PropertiesUtils.getProperty("csdev/tjyh3110757/smartwg.properties", "whitesuffix");
        // The result is lowercased and a blank value becomes "", so a configured "PDF,Doc" comes
        // back as "pdf,doc".
        return StringUtils.defaultIfBlank(whitesuffix, "").toLowerCase();
    }

    public static String getWhitesuffixForZip() {
        String whitesuffix = (String) ConfigDataCacheUtil.getSysConfigData().get("emobile.tjyh3110757.zip.whitesuffix");
        return StringUtils.defaultIfBlank(whitesuffix, "").toLowerCase();
    }

    public static Integer getFileCountLimitForZip() {
        String count = (String) ConfigDataCacheUtil.getSysConfigData().get("emobile.tjyh3110757.zip.count");
        // Null means no usable limit, returned whenever the cached value fails RegexUtil.isDigits.
        if (RegexUtil.isDigits(count)) {
            return Integer.parseInt(count);
        } else {
            return null;
        }
    }

    public static boolean syncDealTask(){
        String enable = PropertiesUtils.getProperty("csdev/tjyh3110757/smartwg.properties", "preview.sync");
        // Only an explicit "0" turns synchronous preview handling off.
        if ("0".equals(enable)) {
            return false;
        }
        return true;
    }
}
