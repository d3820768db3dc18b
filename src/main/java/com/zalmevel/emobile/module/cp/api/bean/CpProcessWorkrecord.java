/*
 * Request beans for creating approval instances and updating their status, each able to render
 * itself as JSON. The older wrappers nest a snake_case request under "request", while
 * NewProcessInstance and ProcessInstanceStaus are flat and camelCase. Every toJson goes through
 * writeJson, so a serialization failure yields an empty string instead of an exception.
 */
package com.zalmevel.emobile.module.cp.api.bean;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * 审批实例API过程设计
 **/
public class CpProcessWorkrecord {

    /**
     * 按属性名序列化，失败时返回空字符串
     */
    private static String writeJson(Object object) {
        try {
            // Jackson reads the Lombok getters, so JSON keys equal the field names: process_code
            // stays "process_code". Null fields are written as null by default, and a fresh
            // ObjectMapper is built per call.
            return new ObjectMapper().writeValueAsString(object);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
            // Callers receive "" instead of an exception, so an empty result marks a failed
            // serialization.
            return "";
        }
    }

    /**
     * 创建审批实例{@link SaveFakeProcessInstanceRequest}
     */
    @Getter
    @Setter
    public static class CpSaveFakeProcessInstance {
        /**
         * Serialized as {"request":{...}} with the nested keys in snake_case, e.g.
         * "originator_user_id" and "form_component_values".
         */
        private SaveFakeProcessInstanceRequest request;

        public String toJson() {
            return writeJson(this);
        }
    }

    /**
     * 创建审批实例请求
     */
    @Getter
    @Setter
    public static class SaveFakeProcessInstanceRequest {
        /**
         * 微应用AgentId
         */
        private Long agentid;
        /**
         * 审批模板编码
         */
        private String process_code;
        /**
         * 发起人userid
         */
        private String originator_user_id;
        /**
         * 表单数据
         */
        private List<FormComponentValue> form_component_values;
        /**
         * 实例跳转地址
         */
        private String url;
        /**
         * 实例标题
         */
        private String title;
    }

    /**
     * 表单数据项
     */
    @Getter
    @Setter
    public static class FormComponentValue {
        /**
         * Each entry serializes as {"name":...,"value":...} inside form_component_values or
         * formComponentValues.
         */
        private String name;
        private String value;
    }

    /**
     * 更新审批实例状态{@link UpdateProcessInstanceRequest}
     */
    @Getter
    @Setter
    public static class CpUpdateProcessInstance {
        /**
         * Serialized as
         * {"request":{"agentid":...,"process_instance_id":...,"status":...,"result":...}}.
         */
        private UpdateProcessInstanceRequest request;

        public String toJson() {
            return writeJson(this);
        }
    }

    /**
     * 更新审批实例状态请求
     */
    @Getter
    @Setter
    public static class UpdateProcessInstanceRequest {
        /**
         * 微应用AgentId
         */
        private Long agentid;
        /**
         * 实例ID
         */
        private String process_instance_id;
        /**
         * 实例状态：COMPLETED/TERMINATED
         */
        private String status;
        /**
         * 实例结果：agree/refuse
         */
        private String result;
    }

    /**
     * 创建审批实例（新版接口）
     */
    @Getter
    @Setter
    public static class NewProcessInstance {
        private String processCode;
        private String originatorUserId;
        private List<FormComponentValue> formComponentValues;
        private String url;
        private String title;

        /**
         * Keys come out camelCase, e.g. "processCode" and "formComponentValues"; unlike the older
         * request, no agentid is sent.
         */
        public String toJson() {
            return writeJson(this);
        }
    }

    /**
     * 更新审批实例状态（新版接口）
     */
    @Getter
    @Setter
    public static class ProcessInstanceStaus {
        private String processInstanceId;
        private String status;
        private String result;

        /**
         * Produces flat camelCase keys processInstanceId, status and result, with no wrapper and
         * no agentid.
         */
        public String toJson() {
            return writeJson(this);
        }
    }
}
