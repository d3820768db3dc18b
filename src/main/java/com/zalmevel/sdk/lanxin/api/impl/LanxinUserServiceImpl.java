/*
 * Wraps the user endpoints. Each method formats an endpoint path with an id, sends it through the
 * main service's get or post, and unpacks the data object of the JSON reply. The two listing
 * methods page through results: they request page 1, 2 and so on and append each page's items
 * until the reply's hasMore flag is no longer true. Paths stay relative here and get their base
 * URL from the main service.
 */
package com.zalmevel.sdk.lanxin.api.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.zalmevel.sdk.lanxin.api.LanxinApiPathConsts;
import com.zalmevel.sdk.lanxin.api.LanxinService;
import com.zalmevel.sdk.lanxin.api.LanxinUserService;
import com.zalmevel.sdk.lanxin.bean.LanxinExtraFieldId;
import com.zalmevel.sdk.lanxin.bean.LanxinUser;
import com.zalmevel.sdk.lanxin.error.LanxinErrorException;
import com.zalmevel.sdk.lanxin.util.json.GsonHelper;
import com.zalmevel.sdk.lanxin.util.json.LanxinGsonBuilder;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * 蓝信 用户相关接口实现类
 */
public class LanxinUserServiceImpl implements LanxinUserService {
  /**
   * Does the URL building and sending; every request in this class goes through it.
   */
  private final LanxinService mainService;

  @Override
  public LanxinUser detail(String userId) throws LanxinErrorException {
    String url = String.format(LanxinApiPathConsts.User.DETAIL, userId);
    String responseContent = this.mainService.get(url, null);
    JsonElement tmpJsonElement = JsonParser.parseString(responseContent);
    // Assumes the reply is an object that holds a data object; a reply of any other shape fails
    // with a runtime exception.
    JsonObject jsonObject = tmpJsonElement.getAsJsonObject().get("data").getAsJsonObject();
    LanxinUser user = LanxinUser.fromJson(jsonObject.toString());
    // When the reply omits the id, the requested userId is copied in, so a non-null user always
    // carries it.
    if (user != null && StringUtils.isBlank(user.getId())) {
      user.setId(userId);
    }
    return user;
  }

  @Override
  public List<LanxinUser> list(String departmentId) throws LanxinErrorException {
    // Starts at 0 because it is incremented before each request, so the first query asks for page
    // 1.
    int pageNo = 0;
    int pageSize = 100;
    String url = String.format(LanxinApiPathConsts.User.LIST, departmentId);
    boolean hasMore;
    List<LanxinUser> users = new ArrayList<>();
    do {
      pageNo++;
      // For example, the second pass sends page=2&page_size=100.
      String query = "page=" + pageNo + "&page_size=" + pageSize;
      String responseContent = this.mainService.get(url, query);
      JsonElement tmpJsonElement = JsonParser.parseString(responseContent);
      JsonObject jsonObject = tmpJsonElement.getAsJsonObject().get("data").getAsJsonObject();

      // A missing or null hasMore counts as false and ends the loop after this page.
      hasMore = Boolean.TRUE.equals(GsonHelper.getAsBoolean(jsonObject.get("hasMore")));
      List<LanxinUser> list = LanxinGsonBuilder.create().fromJson(jsonObject.get("staffs"), new TypeToken<List<LanxinUser>>() {
      }.getType());
      // Empty or absent staffs arrays are skipped rather than added.
      if (CollectionUtils.isNotEmpty(list)) {
        users.addAll(list);
      }
    } while (hasMore);
    return users;
  }

  @Override
  public String create(LanxinUser user) throws LanxinErrorException {
    String responseContent = this.mainService.post(LanxinApiPathConsts.User.CREATE, user.toJson());
    JsonElement tmpJsonElement = JsonParser.parseString(responseContent);
    // Returns the staffId the server assigned, read as a string from the data object.
    return GsonHelper.getAsString(tmpJsonElement.getAsJsonObject().get("data").getAsJsonObject().get("staffId"));
  }

  @Override
  public void update(LanxinUser user) throws LanxinErrorException {
    String staffId = user.getId();
    String url = String.format(LanxinApiPathConsts.User.UPDATE, staffId);
    // The reply content is not read; only an exception from post tells the caller that the update
    // failed.
    this.mainService.post(url, user.toJson(false));
    user.setId(staffId);
  }

  @Override
  public void delete(String userId) throws LanxinErrorException {
    String url = String.format(LanxinApiPathConsts.User.DELETE, userId);
    // The delete is sent as a POST with no body.
    this.mainService.post(url, null);
  }

  @Override
  public List<LanxinExtraFieldId> extraFieldIds(String orgId) throws LanxinErrorException {
    int pageNo = 0;
    // Pages of 1000 here, against 100 for the staff listing; the loop otherwise works the same
    // way.
    int pageSize = 1000;
    String url = String.format(LanxinApiPathConsts.User.EXTRA_FIELD_IDS, orgId);
    boolean hasMore;
    List<LanxinExtraFieldId> extraFieldIds = new ArrayList<>();
    do {
      pageNo++;
      String query = "page=" + pageNo + "&page_size=" + pageSize;
      String responseContent = this.mainService.get(url, query);
      JsonElement tmpJsonElement = JsonParser.parseString(responseContent);
      JsonObject jsonObject = tmpJsonElement.getAsJsonObject().get("data").getAsJsonObject();

      hasMore = Boolean.TRUE.equals(GsonHelper.getAsBoolean(jsonObject.get("hasMore")));
      List<LanxinExtraFieldId> list = LanxinGsonBuilder.create().fromJson(jsonObject.get("extraFieldIds"), new TypeToken<List<LanxinExtraFieldId>>() {
      }.getType());
      if (CollectionUtils.isNotEmpty(list)) {
        extraFieldIds.addAll(list);
      }
    } while (hasMore);
    return extraFieldIds;
  }

  public LanxinUserServiceImpl(final LanxinService mainService) {
    this.mainService = mainService;
  }
}
