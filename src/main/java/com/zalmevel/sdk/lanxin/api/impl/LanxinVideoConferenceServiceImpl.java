/*
 * Wraps the video-meeting endpoints. Each call POSTs a JSON body through the main service with no
 * extra headers and maps the data object of the reply into a result bean. Create, update and list
 * send a bean's own JSON, while cancel and detail build a small body from an organisation id, an
 * operator and a meeting id. Unlike the user endpoints, every call here uses the three-argument
 * post.
 */
package com.zalmevel.sdk.lanxin.api.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.zalmevel.sdk.lanxin.api.LanxinApiPathConsts;
import com.zalmevel.sdk.lanxin.api.LanxinService;
import com.zalmevel.sdk.lanxin.api.LanxinVideoConferenceService;
import com.zalmevel.sdk.lanxin.bean.LanxinMeetingCancleResult;
import com.zalmevel.sdk.lanxin.bean.LanxinMeetingCreateResult;
import com.zalmevel.sdk.lanxin.bean.LanxinMeetingDetailInfo;
import com.zalmevel.sdk.lanxin.bean.LanxinMeetingInfo;
import com.zalmevel.sdk.lanxin.bean.LanxinMeetingListQuery;
import com.zalmevel.sdk.lanxin.bean.LanxinMeetingUpdateResult;
import com.zalmevel.sdk.lanxin.error.LanxinErrorException;
import com.zalmevel.sdk.lanxin.util.json.LanxinGsonBuilder;

import java.util.List;

/**
 * 蓝信 视频会议相关接口实现类
 */
public class LanxinVideoConferenceServiceImpl implements LanxinVideoConferenceService {
  private final LanxinService mainService;

  @Override
  public LanxinMeetingCreateResult meetingCreate(LanxinMeetingInfo meetingInfo) throws LanxinErrorException {
    // The null third argument means that no extra headers are sent.
    String responseContent = this.mainService.post(LanxinApiPathConsts.VideoConference.MEETING_CREATE, meetingInfo.toJson(), null);
    JsonElement tmpJsonElement = JsonParser.parseString(responseContent);
    // Only the data object is handed to the result parser, so wrapper fields such as the error
    // code are not part of the result.
    JsonObject jsonObject = tmpJsonElement.getAsJsonObject().get("data").getAsJsonObject();
    return LanxinMeetingCreateResult.fromJson(jsonObject.toString());
  }

  @Override
  public LanxinMeetingUpdateResult meetingUpdate(LanxinMeetingInfo meetingInfo) throws LanxinErrorException {
    String responseContent = this.mainService.post(LanxinApiPathConsts.VideoConference.MEETING_UPDATE, meetingInfo.toJson(), null);
    JsonElement tmpJsonElement = JsonParser.parseString(responseContent);
    JsonObject jsonObject = tmpJsonElement.getAsJsonObject().get("data").getAsJsonObject();
    return LanxinMeetingUpdateResult.fromJson(jsonObject.toString());
  }

  @Override
  public LanxinMeetingCancleResult meetingCancle(Long orgId, String operator, Long mid) throws LanxinErrorException {
    // Built by hand rather than from a bean; the keys orgId, operator and mid make up the whole
    // request body.
    JsonObject param = new JsonObject();
    param.addProperty("orgId", orgId);
    param.addProperty("operator", operator);
    param.addProperty("mid", mid);
    String responseContent = this.mainService.post(LanxinApiPathConsts.VideoConference.MEETING_CANCLE, param.toString(), null);
    JsonElement tmpJsonElement = JsonParser.parseString(responseContent);
    JsonObject jsonObject = tmpJsonElement.getAsJsonObject().get("data").getAsJsonObject();
    return LanxinMeetingCancleResult.fromJson(jsonObject.toString());
  }

  @Override
  public LanxinMeetingDetailInfo meetingdetail(Long orgId, String operator, Long mid) throws LanxinErrorException {
    // Same body shape as meetingCancle; only the endpoint and the result type differ.
    JsonObject param = new JsonObject();
    param.addProperty("orgId", orgId);
    param.addProperty("operator", operator);
    param.addProperty("mid", mid);
    String responseContent = this.mainService.post(LanxinApiPathConsts.VideoConference.MEETING_DETAIL, param.toString(), null);
    JsonElement tmpJsonElement = JsonParser.parseString(responseContent);
    JsonObject jsonObject = tmpJsonElement.getAsJsonObject().get("data").getAsJsonObject();
    return LanxinMeetingDetailInfo.fromJson(jsonObject.toString());
  }

  @Override
  public List<LanxinMeetingDetailInfo> meetinglist(LanxinMeetingListQuery query) throws LanxinErrorException {
    String responseContent = this.mainService.post(LanxinApiPathConsts.VideoConference.MEETING_LIST, query.toJson(), null);
    JsonElement tmpJsonElement = JsonParser.parseString(responseContent);
    // The meetings sit under data.items. There is no paging loop here, so the method returns only
    // what this single reply holds.
    JsonElement jsonElement = tmpJsonElement.getAsJsonObject().get("data").getAsJsonObject().get("items");
    // Deserialised with the project's Gson builder into a typed list; an absent items field gives
    // null rather than an empty list.
    return LanxinGsonBuilder.create().fromJson(jsonElement, new TypeToken<List<LanxinMeetingDetailInfo>>() {
    }.getType());
  }

  public LanxinVideoConferenceServiceImpl(final LanxinService mainService) {
    this.mainService = mainService;
  }
}
