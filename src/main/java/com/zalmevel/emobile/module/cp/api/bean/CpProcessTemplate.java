/*
 * Holds the request beans for saving and deleting process templates and turns them into JSON
 * request bodies. A caller fills a SaveProcessTemplateRequest with FormComponent entries, each
 * carrying an optional FormComponentProp, and wraps it in CpSaveProcessTemplate. Calling toJson
 * gives a Jackson dump keyed by bean property names; calling toJsonNew gives a hand-built Gson
 * object with camelCase keys and only a subset of the fields. Deletion follows the same wrapper
 * pattern: DeleteProcessTemplateRequest is wrapped in CpDeleteProcessTemplate and serialized by
 * its toJson. The beans share no state beyond their own fields.
 */
package com.zalmevel.emobile.module.cp.api.bean;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * 审批模板API过程设计
 **/
public class CpProcessTemplate {

    /**
     * 保存表单模板{@link SaveProcessTemplateRequest}
     */
    public static class CpSaveProcessTemplate {
        /**
         * 保存模板需要传入的信息{@link SaveProcessTemplateRequest}
         */
        private SaveProcessTemplateRequest saveProcessRequest;

        public SaveProcessTemplateRequest getSaveProcessRequest() {
            return saveProcessRequest;
        }

        public void setSaveProcessRequest(SaveProcessTemplateRequest saveProcessRequest) {
            this.saveProcessRequest = saveProcessRequest;
        }

        /**
         * Serializes through Jackson using the getters, so keys keep the field spelling
         * (process_code, form_component_list, fake_mode) nested under saveProcessRequest. Any
         * serialization failure is printed and thrown as an IllegalStateException.
         */
        public String toJson() {
            try {
                ObjectMapper mapper = new ObjectMapper();
                return mapper.writeValueAsString(this);
            } catch (JsonProcessingException e) {
                e.printStackTrace();
                throw new IllegalStateException(e);
            }
        }

        /**
         * Builds the body by hand with Gson instead of Jackson, so the keys are camelCase and the
         * fields are chosen explicitly. agentid, fake_mode, component_name, required and unit are
         * never written here. Any exception is printed and an empty string is returned, where the
         * Jackson toJson throws. That includes a NullPointerException when saveProcessRequest was
         * never set, so callers must check for "" rather than catch.
         */
        public String toJsonNew() {
            try {
                JsonObject object = new JsonObject();
                object.addProperty("name", saveProcessRequest.getName());
                object.addProperty("description", saveProcessRequest.getDescription());
                // processCode is written only when it is set, so a request without one has no
                // processCode key at all, not a null value.
                if (saveProcessRequest.getProcess_code() != null)
                    object.addProperty("processCode", saveProcessRequest.getProcess_code());
                //comp
                JsonArray formComponents = new JsonArray();
                // Declared outside the loop but replaced by a fresh object on every pass, so no
                // two array entries share an object.
                JsonObject formComponentObj = null;
                List<FormComponent> formComponentList = saveProcessRequest.getForm_component_list();
                // A null component list is not an error: the formComponents key is still added as
                // an empty array, e.g. "formComponents":[].
                if (formComponentList != null) {
                    for (FormComponent formComponent : formComponentList) {
                        formComponentObj = new JsonObject();
                        formComponentObj.addProperty("componentType", formComponent.getComponentType());
                        FormComponentProp props = formComponent.getProps();
                        // props is optional, and a component without props is written with only
                        // componentType. When present, the bean's id is renamed to componentId and
                        // label keeps its name.
                        if (props != null) {
                            JsonObject propObj = new JsonObject();
                            propObj.addProperty("componentId", props.getId());
                            propObj.addProperty("label", props.getLabel());
                            formComponentObj.add("props", propObj);
                        }
                        formComponents.add(formComponentObj);
                    }
                }
                object.add("formComponents", formComponents);
                //feature
                JsonObject feature = new JsonObject();
                feature.addProperty("name", "TASK_EXECUTE");
                feature.addProperty("pcUrl", "https://www.dingtalk.com/");
                feature.addProperty("mobileUrl", "https://www.dingtalk.com/");
                feature.addProperty("runType", "REDIRECT");
                JsonArray features = new JsonArray();
                features.add(feature);
                JsonObject processFeatureConfig = new JsonObject();
                processFeatureConfig.add("features", features);
                // The caller's Gson object is attached as it is, with no copy or validation, and
                // the key is left out entirely when it is null.
                JsonObject templateConfig = saveProcessRequest.getTemplateConfig();
                if (templateConfig != null) {
                    object.add("templateConfig", templateConfig);
                }
                return object.toString();
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }
    }

    /**
     * 保存表单模板
     */
    public static class SaveProcessTemplateRequest {
        /**
         * 微应用AgentId
         */
        private Long agentid;
        /**
         * 表单计算编号 修改时候必须带上这个字段
         */
        private String process_code;
        /**
         * 表单名称
         */
        private String name;
        /**
         * 表单描述
         */
        private String description;
        /**
         * 表单控件列表
         */
        private List<FormComponent> form_component_list;
        /**
         * 是否创建临时模板
         */
        private boolean fake_mode;
        /**
         * 小程序工作流交互配置
         */
        private JsonObject templateConfig;

        public Long getAgentid() {
            return agentid;
        }

        public void setAgentid(Long agentid) {
            this.agentid = agentid;
        }

        public String getProcess_code() {
            return process_code;
        }

        public void setProcess_code(String process_code) {
            this.process_code = process_code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public List<FormComponent> getForm_component_list() {
            return form_component_list;
        }

        public void setForm_component_list(List<FormComponent> form_component_list) {
            this.form_component_list = form_component_list;
        }

        /**
         * Jackson derives the property name fake_mode from this is-prefixed getter. Being a
         * primitive, the value is false unless it is set.
         */
        public boolean isFake_mode() {
            return fake_mode;
        }

        public void setFake_mode(boolean fake_mode) {
            this.fake_mode = fake_mode;
        }

        /**
         * Holds an already-built Gson tree; toJsonNew embeds it directly under the templateConfig
         * key.
         */
        public JsonObject getTemplateConfig() {
            return templateConfig;
        }

        public void setTemplateConfig(JsonObject templateConfig) {
            this.templateConfig = templateConfig;
        }
    }

    /**
     * 表单控件列表 {@link FormComponent}
     */
    public static class FormComponent {
        /**
         * 表单控件名称
         */
        private String component_name;

        /**
         * 组件类型
         */
        private String componentType;

        /**
         * componentType对应的组件属性
         */
        private FormComponentProp props;

        /**
         * component_name only reaches output through the Jackson toJson; toJsonNew skips it.
         */
        public String getComponent_name() {
            return component_name;
        }

        public void setComponent_name(String component_name) {
            this.component_name = component_name;
        }

        public String getComponentType() {
            return componentType;
        }

        public void setComponentType(String componentType) {
            this.componentType = componentType;
        }

        public FormComponentProp getProps() {
            return props;
        }

        public void setProps(FormComponentProp props) {
            this.props = props;
        }
    }

    /**
     * Properties of one form component. toJsonNew copies only id, as componentId, and label.
     * required and unit appear only in the Jackson output, and required defaults to false.
     */
    public static class FormComponentProp {
        //组件id
        private String id;
        //组件名称
        private String label;
        //是否必填
        private boolean required;
        //单位
        private String unit;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public boolean isRequired() {
            return required;
        }

        public void setRequired(boolean required) {
            this.required = required;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }
    }

    /**
     * 删除模板
     */
    public static class CpDeleteProcessTemplate {
        /**
         * 删除模板请求
         */
        private DeleteProcessTemplateRequest request;

        public DeleteProcessTemplateRequest getRequest() {
            return request;
        }

        public void setRequest(DeleteProcessTemplateRequest request) {
            this.request = request;
        }

        /**
         * Jackson writes the wrapper through its getters, giving a body nested under a request key
         * with agentid and process_code. Unlike the save wrapper's toJson, a serialization failure
         * is printed and an empty string is returned instead of an exception being thrown.
         */
        public String toJson() {
            try {
                ObjectMapper mapper = new ObjectMapper();
                return mapper.writeValueAsString(this);
            } catch (JsonProcessingException e) {
                e.printStackTrace();
                return "";
            }
        }
    }

    /**
     * 删除模板请求
     */
    public static class DeleteProcessTemplateRequest {
        /**
         * 微应用AgentId
         */
        private Long agentid;

        /**
         * 表单计算编号 修改时候必须带上这个字段
         */
        private String process_code;

        public Long getAgentid() {
            return agentid;
        }

        public void setAgentid(Long agentid) {
            this.agentid = agentid;
        }

        public String getProcess_code() {
            return process_code;
        }

        public void setProcess_code(String process_code) {
            this.process_code = process_code;
        }
    }


}
