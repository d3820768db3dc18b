/*
 * Holds the relative request paths for the Lanxin server API, grouped by area in nested
 * interfaces; none carries a host part. Paths with %s placeholders are format templates whose
 * arguments fill the slots in order.
 */
package com.zalmevel.sdk.lanxin.api;

/**
 * 路径地址常量
 *
 */
public interface LanxinApiPathConsts {

    String STAFF_ID = "STAFF_ID";

    /**
     * Takes two placeholders in order, appid then secret: String.format(APP_TOKEN, "a1", "s1")
     * gives ...&appid=a1&secret=s1.
     */
    String APP_TOKEN = "/v1/apptoken/create?grant_type=client_credential&appid=%s&secret=%s";

    String JSAPI_TOKEN = "/v1/jsapitoken/create";

    interface OAuth2 {
        String AUTHORIZE = "/oauth2/authorize";
        /**
         * The authorization code fills the single placeholder; USER_TOKEN_V2 takes the same
         * argument under the /v2 path.
         */
        String USER_TOKEN = "/v1/usertoken/create?grant_type=authorization_code&code=%s";
        String USER_TOKEN_V2 = "/v2/user_token/create?grant_type=authorization_code&code=%s";
        String REFRESH_TOKEN = "/v1/refresh_token/create?grant_type=refresh_token&refresh_token=%s";
        String USERS_FETCH = "/v1/users/fetch";
    }

    interface OAuth2Scope {
        /**
         * 获取用户基本信息
         * @see com.zalmevel.sdk.lanxin.api.LanxinOAuth2Service#buildAuthorizationUrl
         */
        String BASIC_USERINFOR = "basic_userinfor";
    }

    /**
     * Each %s here sits in a staff path segment, except EXTRA_FIELD_IDS, which sits under /org/,
     * and LIST, which sits under /departments/.
     */
    interface User {
        String CREATE = "/v1/staffs/create";
        String UPDATE = "/v1/staffs/%s/update";
        String DELETE = "/v1/staffs/%s/delete";
        String DETAIL = "/v1/staffs/%s/infor/fetch";
        String LIST = "/v1/departments/%s/staffs/fetch";
        String EXTRA_FIELD_IDS = "/v1/org/%s/extrafieldids/fetch";
    }

    /**
     * MOVE has no placeholder, unlike UPDATE, DELETE, DETAIL and LIST; for example,
     * String.format(DETAIL, "10") gives /v1/departments/10/fetch.
     */
    interface Department {
        String CREATE = "/v1/departments/create";
        String UPDATE = "/v1/departments/%s/update";
        String DELETE = "/v1/departments/%s/delete";
        String DETAIL = "/v1/departments/%s/fetch";
        String LIST = "/v1/departments/%s/children/fetch";
        String MOVE = "/v1/departments/parent/update";
    }

    interface Message {
        String CREATE = "/v1/messages/create";
        String UPDATE = "/v1/messages/dynamic/update";
        String NOTIFICATION_CREATE = "/v1/messages/notification/create";
        String NOTIFICATION_UPDATE = "/v1/chat/notification/update";
        String NOTIFICATION_UPDATE_V2 = "/v2/chat/notification/update";
        String NOTIFICATION_GET = "/v1/chat/notification/%s/fetch";
        String REVOKE = "/v1/messages/revoke";
    }

    interface Media {
        String UPLOAD = "/v1/medias/create";
        String DOWNLOAD = "/v1/medias/%s/fetch";
        String PATH_GET = "/v1/medias/%s/path/fetch";
    }

    /**
     * Video conference and notice paths live under a separate /xtra prefix instead of starting
     * with /v1 or /v2.
     */
    interface VideoConference {
        String MEETING_CREATE = "/xtra/videoconference/openapi/v1/meeting/create";
        String MEETING_UPDATE = "/xtra/videoconference/openapi/v1/meeting/modify";
        String MEETING_CANCLE = "/xtra/videoconference/openapi/v1/meeting/cancle";
        String MEETING_DETAIL = "/xtra/videoconference/openapi/v1/meeting/detail";
        String MEETING_LIST = "/xtra/videoconference/openapi/v1/meeting/list";
    }

    interface Bot {
        String CREATE = "/v1/bot/messages/create";
    }

    interface Notice {
        String SEND = "/xtra/notice/server/openapi/v1/send";
    }


    interface Event {
        String NOTIFICATION_CREATE = "/v2/event/notification/create";
    }

}
