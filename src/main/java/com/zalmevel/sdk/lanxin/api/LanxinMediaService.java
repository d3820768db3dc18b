package com.zalmevel.sdk.lanxin.api;

import com.zalmevel.sdk.lanxin.bean.LanxinMediaInfo;
import com.zalmevel.sdk.lanxin.bean.LanxinMediaUploadResult;
import com.zalmevel.sdk.lanxin.error.LanxinErrorException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 蓝信多媒体相关接口
 * 
 */
public interface LanxinMediaService {
	
    /**
     * 上传多媒体
     * 
     * @see <a href="http://image.uc.cn/s/uae/g/3k/lanxin/doc/files/m/appdevelop/server/OAuth2/media/mediaUpload.html" target="_blank">上传多媒体</a>
     * 
     * @param in 媒体文件
     * @param fileType 文件扩展名
     * @param mediaType 媒体类型
     */
	LanxinMediaUploadResult upload(Integer mediaType, String fileType, InputStream in) throws LanxinErrorException, IOException;
	
	/**
	 * 上传多媒体
	 * 
	 * @see <a href="http://image.uc.cn/s/uae/g/3k/lanxin/doc/files/m/appdevelop/server/OAuth2/media/mediaUpload.html" target="_blank">上传多媒体</a>
	 * 
	 * @param mediaType 媒体类型
	 * @param file 媒体文件
	 * @return 上传结果
	 */
	LanxinMediaUploadResult upload(Integer mediaType, File file) throws LanxinErrorException;
	
	/**
     * 下载多媒体
     * 
     * @see <a href="http://image.uc.cn/s/uae/g/3k/lanxin/doc/files/m/appdevelop/server/OAuth2/media/mediaDownload.html" target="_blank">下载多媒体</a>
     * 
     * @param mediaId 媒体ID
     * @return 媒体文件
     */
	File download(String mediaId) throws LanxinErrorException;
	
	/**
     * 获取多媒体
     * 
     * @see <a href="http://image.uc.cn/s/uae/g/3k/lanxin/doc/files/m/appdevelop/server/OAuth2/media/mediaGet.html" target="_blank">获取多媒体</a>
     * 
     * @param mediaId 媒体ID
     * @return 媒体信息
     */
	LanxinMediaInfo get(String mediaId) throws LanxinErrorException;

}
