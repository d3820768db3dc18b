/*
 * Holds the parameters for a paged meeting-list request and turns them into a JSON body. Callers
 * fill it through the nested builder, the seven-argument constructor or the setters, and none of
 * these check anything. All validation happens in toJson, which throws IllegalArgumentException on
 * the first broken rule and otherwise serializes the whole object through LanxinGsonBuilder. An
 * instance can therefore sit in an invalid state until toJson is called.
 */
package com.zalmevel.sdk.lanxin.bean;

import com.zalmevel.sdk.lanxin.api.LanxinConsts;
import com.zalmevel.sdk.lanxin.util.json.LanxinGsonBuilder;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;

public class LanxinMeetingListQuery implements Serializable {

    /**
     * Fixed so that serialized instances stay readable across builds; changing it makes previously
     * serialized queries fail to deserialize.
     */
    private static final long serialVersionUID = -8184774759990519740L;

    /**
     * Every field is a wrapper type, so an unset value is null, which is how toJson tells a
     * missing parameter apart from a zero.
     */
    private Long orgId;
    private Integer limit;
    private Integer offset;
    private Long startTime;
    private Long endTime;
    /**
     * Must be one of the three LanxinConsts.FetchRange values; only when it is PERSON must staffId
     * also be non-blank, otherwise staffId is optional.
     */
    private String fetchRange;
    private String staffId;

    /**
     * Checks run in a fixed order and stop at the first failure, so a query missing both orgId and
     * limit reports only orgId. Numeric fields are checked for null only: limit 0, a negative
     * offset or an endTime earlier than startTime all pass and are sent as given.
     */
    public String toJson() {
        if (orgId == null) {
            throw new IllegalArgumentException("orgId is required");
        }
        if (limit == null) {
            throw new IllegalArgumentException("limit is required");
        }
        if (offset == null) {
            throw new IllegalArgumentException("offset is required");
        }
        if (startTime == null) {
            throw new IllegalArgumentException("startTime is required");
        }
        if (endTime == null) {
            throw new IllegalArgumentException("endTime is required");
        }
        // Blank covers null, empty and whitespace-only, so a fetchRange of "  " fails here as
        // required rather than later as invalid.
        if (StringUtils.isBlank(fetchRange)) {
            throw new IllegalArgumentException("fetchRange is required");
        }
        // This is an exact, case-sensitive match against the three constants, so a value that
        // differs only in case is rejected.
        if (!StringUtils.equalsAny(fetchRange, LanxinConsts.FetchRange.MY, LanxinConsts.FetchRange.ALL, LanxinConsts.FetchRange.PERSON)) {
            throw new IllegalArgumentException("invalid fetchRange: " + fetchRange);
        }
        // Example: fetchRange PERSON with a null staffId throws here, while fetchRange MY with a
        // null staffId passes and staffId goes to Gson as null.
        if (StringUtils.equals(fetchRange, LanxinConsts.FetchRange.PERSON) && StringUtils.isBlank(staffId)) {
            throw new IllegalArgumentException("staffId is required");
        }

        // Key naming and null handling in the output are whatever LanxinGsonBuilder.create()
        // configures.
        return LanxinGsonBuilder.create().toJson(this);
    }

    /**
     * The builder's constructor is package-private, so outside code can only get a builder through
     * this method, which returns a fresh one on each call.
     */
    public static LanxinMeetingListQueryBuilder builder() {
        return new LanxinMeetingListQueryBuilder();
    }

    public Long getOrgId() {
        return orgId;
    }

    public Integer getLimit() {
        return limit;
    }

    public Integer getOffset() {
        return offset;
    }

    public Long getStartTime() {
        return startTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public String getFetchRange() {
        return fetchRange;
    }

    public String getStaffId() {
        return staffId;
    }

    public void setOrgId(final Long orgId) {
        this.orgId = orgId;
    }

    public void setLimit(final Integer limit) {
        this.limit = limit;
    }

    public void setOffset(final Integer offset) {
        this.offset = offset;
    }

    public void setStartTime(final Long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(final Long endTime) {
        this.endTime = endTime;
    }

    public void setFetchRange(final String fetchRange) {
        this.fetchRange = fetchRange;
    }

    public void setStaffId(final String staffId) {
        this.staffId = staffId;
    }

    public LanxinMeetingListQuery() {

    }

    public LanxinMeetingListQuery(final Long orgId, final Integer limit, final Integer offset, final Long startTime,
                                  final Long endTime, final String fetchRange, final String staffId) {
        this.orgId = orgId;
        this.limit = limit;
        this.offset = offset;
        this.startTime = startTime;
        this.endTime = endTime;
        this.fetchRange = fetchRange;
        this.staffId = staffId;
    }


    /**
     * A mutable, reusable builder. Each setter returns the same builder, and build can be called
     * repeatedly, each time creating a new query from the current values without validating them.
     */
    public static class LanxinMeetingListQueryBuilder {
        private Long orgId;
        private Integer limit;
        private Integer offset;
        private Long startTime;
        private Long endTime;
        private String fetchRange;
        private String staffId;

        LanxinMeetingListQueryBuilder() {

        }

        public LanxinMeetingListQueryBuilder orgId(final Long orgId) {
            this.orgId = orgId;
            return this;
        }

        public LanxinMeetingListQueryBuilder limit(final Integer limit) {
            this.limit = limit;
            return this;
        }

        public LanxinMeetingListQueryBuilder offset(final Integer offset) {
            this.offset = offset;
            return this;
        }

        public LanxinMeetingListQueryBuilder startTime(final Long startTime) {
            this.startTime = startTime;
            return this;
        }

        public LanxinMeetingListQueryBuilder endTime(final Long endTime) {
            this.endTime = endTime;
            return this;
        }

        public LanxinMeetingListQueryBuilder fetchRange(final String fetchRange) {
            this.fetchRange = fetchRange;
            return this;
        }

        public LanxinMeetingListQueryBuilder staffId(final String staffId) {
            this.staffId = staffId;
            return this;
        }

        /**
         * Arguments follow the constructor's parameter order, so adding a field means updating
         * this call, the constructor and toString together.
         */
        public LanxinMeetingListQuery build() {
            return new LanxinMeetingListQuery(orgId, limit, offset, startTime, endTime, fetchRange, staffId);
        }

        /**
         * Shows only the builder's current values and says nothing about whether they would pass
         * toJson.
         */
        @Override
        public String toString() {
            return "LanxinMeetingListQuery.LanxinMeetingListQueryBuilder(orgId=" + orgId + ", limit=" + limit + ", offset=" + offset + ", startTime=" + startTime + ", endTime=" + endTime + ", fetchRange=" + fetchRange + ", staffId=" + staffId + ")";
        }
    }
}
