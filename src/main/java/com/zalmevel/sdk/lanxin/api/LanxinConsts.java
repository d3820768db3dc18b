/*
 * Collects the string and integer codes used with the Lanxin API, grouped by field in nested
 * interfaces, plus three lists of codes taken from LanxinErrorMsgEnum. Interface members are
 * implicitly public static final. Every value is a compile-time constant except the lists, which
 * are built when the interface is initialized.
 */
package com.zalmevel.sdk.lanxin.api;

import com.zalmevel.sdk.lanxin.error.LanxinErrorMsgEnum;

import java.util.Arrays;
import java.util.List;

/**
 * 常量
 * 
 */
public interface LanxinConsts {
	
	/**
	 * ChatType and ExtraFieldType both use the values staff, group and account, so a string alone
	 * does not tell which set it came from.
	 */
	interface ChatType {

		/** 用户单聊 */
		String STAFF = "staff";

		/** 群组会话 */
		String GROUP = "group";

		String ACCOUNT = "account";

		String NOTIFICATION = "notification";

		/** 机器人聊天 */
		String BOT = "bot";
	}

	interface MsgType {
		String TEXT = "text";

		/** 链接卡片类型 */
		String LINK_CARD = "linkCard";

		/** 应用卡片类型 */
		String APP_CARD = "appCard";

		/** OA 应用卡片类型,已废弃 */
		@Deprecated
		String OA_CARD = "oacard";

		/** 应用图文类型 */
		String APP_ARTICLES = "appArticles";

		String DOCUMENT = "document";
	}
	
	/**
	 * ResourceType names media kinds as strings, while MediaType below uses the integers 1 to 3
	 * for video, image and audio.
	 */
	interface ResourceType {
	    String AUDIO = "audio";
	    String VIDEO = "video";
	    String FILE = "file";
	    String IMAGE = "image";
	}

	interface ContentType {
		int TEXT = 1;

		int LINK = 2;
	}

	interface ObjType {
		int USER = 1;

		/** 部门 */
		int DEPART = 2;
	}

	interface FetchRange {
		String MY = "my";
		String ALL = "all";
		String PERSON = "person";
	}

	interface UserType {
		int PHONE = 1;

		int OPEN_ID = 2;
	}
	
	/**
	 * Channels are single bits so they combine with OR: NOTIFY_PUSH is 1|4 = 5 and EVENT_PUSH is
	 * 2|4 = 6. A combined value can be tested bit by bit; for example, 5 & 4 is nonzero.
	 */
	interface ChannelType {
	    
	    /** 通知渠道  */
	    int NOTIFY = 1;
	    
	    /** 事件渠道  */
	    int EVENT = 2;
	    
	    /** 消息渠道  */
	    int PUSH = 4;
	    
	    /** 通知消息渠道 */
	    int NOTIFY_PUSH = NOTIFY | PUSH;
	    
	    /** 事件消息渠道 */
	    int EVENT_PUSH = EVENT | PUSH;
	}
	
	/**
	 *
	 * @see com.zalmevel.sdk.lanxin.api.LanxinMessageService#sendNotification
	 */
	interface ExtraFieldType {
	    String STAFF = "staff";
	    String GROUP = "group";
	    String GROUP_MEMBER = "groupMember";
	    String ACCOUNT = "account";
	    String ORG = "org";
	    String SECTOR = "sector";
	    String ARTICLE = "article";
	    String TEXT = "text";
	    String PHONE = "phone";
	    String URL = "url";
	    String MAIL = "mail";
	    String DATE = "date";
	    String IMAGE = "image";
	    String PATH = "path";
	}
	
	interface ExtraFieldCategory {
	    /** 未定义 */
	    int UNDEFINED = 0;
	    
	    /** 用户扩展字段 */
	    int STAFF = 1;
	    
	    /** 用户所属部门扩展字段 */
	    int DEPART_STAFF = 2;
	    
	    /** 部门扩展字段 */
	    int DEPART = 3;
	}
	
	/**
	 *
	 * @see com.zalmevel.sdk.lanxin.api.LanxinVideoConferenceService#meetinglist
	 */
	interface MeetingStatus {
	    /** 未开始 */
	    int NOT_START = 0;
	    
	    /** 进行中 */
	    int STARTING  = 1;
	    
	    /**（预留）*/
	    int SILENT = 2;
	    
	    /**（预留）*/
	    int LOCK = 3;
	    
	    /**（预留）*/
	    int FINISH = 4;
	    
	    /** 取消*/
	    int CANCEL = 5;
	}
	
	interface MeetingRole {
	    /**创建者*/
	    String ADMIN = "admin";
	    
	    /**加入者*/
	    String JOIN_HOST = "joinHost";
	    
	    /**参加者*/
	    String PARTICIPANT = "participant";
	}
	
	/**
	 * MeetingSubType, MeetingType, GroupNew and AutoRecord all use 0 and 1, so the same number
	 * means different things depending on the field it is read from.
	 */
	interface MeetingSubType {
	    /**视频*/
	    int VIDEO = 0;
	    
	    /**音频*/
        int VOICE = 1;
	}
	
	interface MeetingType {
	    /**瞬时*/
	    int INSTANT = 0;
	    
	    /**预定*/
        int BOOKING = 1;
	}
	
	interface GroupNew {
	    /**不是即时会议群组*/
	    int OFF = 0;
	    
	    /**首次发起即时会议群组*/
        int ON = 1;
	}
	
	interface AutoRecord {
	    /**不录制*/
	    int OFF = 0;
	    
	    /**录制*/
        int ON = 1;
	}
	
	interface MediaType {
	    /** 视频 */
	    int VIDEO = 1;
	    
	    /** 图片 */
	    int IMAGE = 2;
	    
	    /** 音频 */
	    int AUDIO = 3;
	}
	
	interface EventType {
	    
	    String APP_CHANGES = "app_changes";
	}
	
	interface AppType {
	    String webview = "webview";
	    String NET_MEETING = "net_meeting";
	    String SECURITY_MAIL = "security_mail";
	    String BLUEPRINT = "blueprint";
	}
	

    /**
     * Arrays.asList yields fixed-size lists, so add or remove throws
     * UnsupportedOperationException; contains works on the boxed codes.
     */
    List<Integer> UNAVAILABLE_CODES = Arrays.asList(LanxinErrorMsgEnum.CODE_10000.getCode(),
            LanxinErrorMsgEnum.CODE_10001.getCode());

    /**
     * Holds four enum codes, while USER_TOKEN_ERROR_CODES below holds three; the two lists share
     * no enum constant.
     */
    List<Integer> APP_TOKEN_ERROR_CODES = Arrays.asList(LanxinErrorMsgEnum.CODE_1.getCode(),
            LanxinErrorMsgEnum.CODE_3.getCode(), LanxinErrorMsgEnum.CODE_40030.getCode(),
            LanxinErrorMsgEnum.CODE_40031.getCode());

    List<Integer> USER_TOKEN_ERROR_CODES = Arrays.asList(LanxinErrorMsgEnum.CODE_2.getCode(),
            LanxinErrorMsgEnum.CODE_4.getCode(), LanxinErrorMsgEnum.CODE_40035.getCode());
}
