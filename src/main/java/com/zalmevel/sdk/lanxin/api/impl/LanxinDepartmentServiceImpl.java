/*
 * Wraps the department endpoints of the remote API on top of a shared main service that performs
 * the HTTP calls. Each method either formats a department id into a path template or posts a JSON
 * body, and most read their result from the "data" object of the response. listAll walks the
 * department tree by repeated list requests, one for each department found, and collects every
 * descendant into a single flat list.
 */
package com.zalmevel.sdk.lanxin.api.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.zalmevel.sdk.lanxin.api.LanxinApiPathConsts;
import com.zalmevel.sdk.lanxin.api.LanxinDepartmentService;
import com.zalmevel.sdk.lanxin.api.LanxinService;
import com.zalmevel.sdk.lanxin.bean.LanxinDepart;
import com.zalmevel.sdk.lanxin.error.LanxinErrorException;
import com.zalmevel.sdk.lanxin.util.json.GsonHelper;
import com.zalmevel.sdk.lanxin.util.json.LanxinGsonBuilder;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

/**
 * 部门相关操作 接口
 */
public class LanxinDepartmentServiceImpl implements LanxinDepartmentService {
    /**
     * Shared client that carries out every get and post; it is supplied once through the
     * constructor.
     */
    private final LanxinService mainService;

    @Override
    public List<LanxinDepart> listAll(String departId) throws LanxinErrorException {
        // Filled in place by the recursive helper, which adds only what the list endpoint returns,
        // so the starting department itself appears only if that endpoint lists it.
        List<LanxinDepart> allDeparts = new ArrayList<>();
        this.listAll(departId, allDeparts);
        return allDeparts;
    }

    @Override
    public LanxinDepart detail(String departId) throws LanxinErrorException {
        String url = String.format(LanxinApiPathConsts.Department.DETAIL, departId);

        String responseContent = this.mainService.get(url, null);
        JsonElement tmpJsonElement = JsonParser.parseString(responseContent);
        JsonObject jsonObject = tmpJsonElement.getAsJsonObject().get("data").getAsJsonObject();
        return LanxinDepart.fromJson(jsonObject.toString());
    }

    @Override
    public String create(LanxinDepart depart) throws LanxinErrorException {
        String responseContent = this.mainService.post(LanxinApiPathConsts.Department.CREATE, depart.toJson());
        JsonElement tmpJsonElement = JsonParser.parseString(responseContent);
        // The new department's id is read from data.department.id in the response.
        return GsonHelper.getAsString(tmpJsonElement.getAsJsonObject().get("data").getAsJsonObject()
                .get("department").getAsJsonObject()
                .get("id"));
    }

    @Override
    public void update(LanxinDepart depart) throws LanxinErrorException {
        String url = String.format(LanxinApiPathConsts.Department.UPDATE, depart.getId());
        this.mainService.post(url, depart.toJson(false));
    }

    @Override
    public void delete(String departId) throws LanxinErrorException {
        String url = String.format(LanxinApiPathConsts.Department.DELETE, departId);
        // Delete carries no body; the id travels only in the formatted path.
        this.mainService.post(url, null);
    }

    @Override
    public void move(String departmentId, String newParentId) throws LanxinErrorException {
        // Move sends both ids as a small JSON object rather than in the path.
        JsonObject param = new JsonObject();
        param.addProperty("departmentId", departmentId);
        param.addProperty("newParentId", newParentId);
        this.mainService.post(LanxinApiPathConsts.Department.MOVE, param.toString());
    }


    /**
     * Appends all direct children of departId, then recurses into each child in turn, so a tree
     * R→{A,B} with A→{A1} yields [A, B, A1] after four list requests (R, A, A1, B).
     */
    private void listAll(String departId, List<LanxinDepart> allDepart) throws LanxinErrorException {
        String url = String.format(LanxinApiPathConsts.Department.LIST, departId);
        String responseContent = this.mainService.get(url, null);
        JsonElement tmpJsonElement = JsonParser.parseString(responseContent);
        JsonElement jsonElement = tmpJsonElement.getAsJsonObject().get("data").getAsJsonObject()
                .get("departments");

        List<LanxinDepart> departList = LanxinGsonBuilder.create().fromJson(jsonElement,
                new TypeToken<List<LanxinDepart>>() {
                }.getType());

        // An empty or missing departments array ends the recursion for this branch.
        if (CollectionUtils.isNotEmpty(departList)) {
            allDepart.addAll(departList);
            for (LanxinDepart depart : departList) {
                this.listAll(depart.getId(),allDepart);
            }
        }
    }

    public LanxinDepartmentServiceImpl(final LanxinService mainService) {
        this.mainService = mainService;
    }

}
