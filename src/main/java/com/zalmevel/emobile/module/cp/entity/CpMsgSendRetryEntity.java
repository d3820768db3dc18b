/*
 * Row of one to-do send retry: which agent or corp to send through, the request JSON and the retry
 * outcome.
 */
package com.zalmevel.emobile.module.cp.entity;

import com.zalmevel.emobile.api.entity.BaseEntity;

public class CpMsgSendRetryEntity extends BaseEntity {

    private static final long serialVersionUID = 8671972781352193036L;

    private String cpCorpId;
    private String cpAgentId;
    /**
     * JSON request body; the retry task reads executorIds (first entry) and detailUrl.appUrl/pcUrl
     * from it and resends it unchanged.
     */
    private String params;
    /**
     * Increased by one on each failed attempt; the retry query compares it with the configured
     * maximum.
     */
    private Integer retryCount;
    /**
     * Holds the send response, a reused to-do task id, or an exception message, depending on how
     * the last attempt ended.
     */
    private String retryResult;

    public String getCpCorpId() {
        return cpCorpId;
    }
    public void setCpCorpId(String cpCorpId) {
        this.cpCorpId = cpCorpId;
    }
    public String getCpAgentId() {
        return cpAgentId;
    }
    public void setCpAgentId(String cpAgentId) {
        this.cpAgentId = cpAgentId;
    }
    public String getParams() {
        return params;
    }
    public void setParams(String params) {
        this.params = params;
    }
    public Integer getRetryCount() {
        return retryCount;
    }
    public void setRetryCount(Integer retryCount) {
        this.retryCount = retryCount;
    }
    public String getRetryResult() {
        return retryResult;
    }
    public void setRetryResult(String retryResult) {
        this.retryResult = retryResult;
    }
}
