/*
 * Holds one DingTalk work record with its form items. Gson maps it, using the SerializedName keys
 * for the id, user and time fields. toJson writes it with the settings from DdGsonBuilder.
 */
package com.zalmevel.sdk.dingtalk.bean;

import com.google.gson.annotations.SerializedName;
import com.zalmevel.sdk.dingtalk.util.json.DdGsonBuilder;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * 钉钉待办事项（工作记录）
 *
 */
@Getter
@Setter
public class DdWorkRecord implements Serializable {
    private static final long serialVersionUID = 6016335427212426451L;

    /**
     * 待办ID，新增时由钉钉生成
     */
    @SerializedName("record_id")
    private String recordId;

    /**
     * 待办人userid
     */
    @SerializedName("userid")
    private String userId;

    /**
     * 创建时间（毫秒）
     */
    @SerializedName("create_time")
    private Long createTime;

    /**
     * 标题
     */
    private String title;

    /**
     * 跳转地址
     */
    private String url;

    /**
     * 表单列表
     */
    private List<FormItem> formItemList;

    /**
     * Builds a new Gson from DdGsonBuilder on each call.
     */
    public String toJson() {
        return DdGsonBuilder.create().toJson(this);
    }

    /**
     * 表单项
     */
    @Getter
    @Setter
    public static class FormItem implements Serializable {
        private static final long serialVersionUID = -8311566436452035329L;

        private String title;

        private String content;
    }
}
