package com.zalmevel.sdk.lanxin.api;

import com.zalmevel.sdk.lanxin.bean.LanxinMeetingCancleResult;
import com.zalmevel.sdk.lanxin.bean.LanxinMeetingCreateResult;
import com.zalmevel.sdk.lanxin.bean.LanxinMeetingDetailInfo;
import com.zalmevel.sdk.lanxin.bean.LanxinMeetingInfo;
import com.zalmevel.sdk.lanxin.bean.LanxinMeetingListQuery;
import com.zalmevel.sdk.lanxin.bean.LanxinMeetingUpdateResult;
import com.zalmevel.sdk.lanxin.error.LanxinErrorException;

import java.util.List;

/**
 * 蓝信视频会议相关接口
 */
public interface LanxinVideoConferenceService {

    /**
     * 会议创建
     *
     * @see <a href="https://image.uc.cn/s/uae/g/3k/lanxin/doc/files/m/appdevelop/server/OAuth2/videoconference/meetingCreate.html" target="_blank">会议创建</a>
     *
     * @param info LanxinMeetingInfo
     * @return LanxinMeetingCreateResult
     */
    LanxinMeetingCreateResult meetingCreate(LanxinMeetingInfo info) throws LanxinErrorException;

    /**
     * 会议变更
     *
     * @see <a href="https://image.uc.cn/s/uae/g/3k/lanxin/doc/files/m/appdevelop/server/OAuth2/videoconference/meetingModify.html" target="_blank">会议变更</a>
     *
     * @param info LanxinMeetingInfo
     * @return LanxinMeetingUpdateResult
     */
    LanxinMeetingUpdateResult meetingUpdate(LanxinMeetingInfo info) throws LanxinErrorException;

    /**
     * 会议取消
     *
     * @see <a href="https://image.uc.cn/s/uae/g/3k/lanxin/doc/files/m/appdevelop/server/OAuth2/videoconference/meetingCancle.html" target="_blank">会议取消</a>
     *
     * @param orgId Long
     * @param operator String
     * @param mid Long
     * @return LanxinMeetingCancleResult
     */
    LanxinMeetingCancleResult meetingCancle(Long orgId, String operator, Long mid) throws LanxinErrorException;

    /**
     * 会议详情
     *
     * @see <a href="https://image.uc.cn/s/uae/g/3k/lanxin/doc/files/m/appdevelop/server/OAuth2/videoconference/meetingDetail.html" target="_blank">会议详情</a>
     *
     * @param orgId Long
     * @param operator String
     * @param mid Long
     * @return LanxinMeetingDetailInfo
     */
    LanxinMeetingDetailInfo meetingdetail(Long orgId, String operator, Long mid) throws LanxinErrorException;

    /**
     * 会议列表
     *
     * @see <a href="https://image.uc.cn/s/uae/g/3k/lanxin/doc/files/m/appdevelop/server/OAuth2/videoconference/meetingList.html" target="_blank">会议列表</a>
     *
     * @param query LanxinMeetingListQuery
     * @return List<LanxinMeetingDetailInfo>
     */
    List<LanxinMeetingDetailInfo> meetinglist(LanxinMeetingListQuery query) throws LanxinErrorException;

}
