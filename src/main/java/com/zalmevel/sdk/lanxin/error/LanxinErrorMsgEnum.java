/*
 * Maps each numeric response code from Lanxin API calls to a fixed message, by way of one enum
 * constant per code. Each constant carries the code, a short message, a numeric label and a longer
 * description, all set once by the constructor and only read afterwards. Callers holding a raw
 * code from a response pass it to findMsgByCode, which scans the constants and returns the
 * matching message, or null when the code is not declared. Negative codes, and zero for success,
 * sit apart from the positive server and application ranges.
 */
package com.zalmevel.sdk.lanxin.error;

/**
 *  本枚举类用于 获取LanxinErrorMsgEnum的与响应code对应的msg (错误信息详情)
 */
public enum LanxinErrorMsgEnum {

    /*Client Error-General*/
    CODE_1(-1, "缺少 APP_TOKEN", 0, "缺少 APP_TOKEN"),
    /**
     * Negative codes form their own range, separate from the positive codes returned as server or
     * application errors, so a lookup by sign alone can tell the two families apart.
     */
    CODE_2(-2, "缺少 USER_TOKEN", 0, "缺少 USER_TOKEN"),
    CODE_3(-3, "无效的 APP_TOKEN", 0, "无效的 APP_TOKEN"),
    CODE_4(-4, "无效的 USER_TOKEN", 0, "无效的 USER_TOKEN"),
    CODE_5(-5, "API 请求路径错误", 0, "API 请求路径错误"),
    CODE_6(-6, "缺少 SYNC_TOKEN", 0, "缺少 SYNC_TOKEN"),
    CODE_7(-7, "无效的 SYNC_TOKEN", 0, "无效的 SYNC_TOKEN"),
    CODE_8(-8, "缺少 HOOK_TOKEN", 0, "缺少 HOOK_TOKEN"),
    CODE_9(-9, "无效的 HOOK_TOKEN", 0, "无效的 HOOK_TOKEN"),
    CODE_10(-10, "应用需要开启机器人能力", 0, "应用需要开启机器人能力"),

    /*Client error - Serialize*/
    CODE_100(-100, "JSON序列化错误", 0, "JSON序列化错误"),

    /*Client error - Deserialize*/
    CODE_101(-101, "JSON反序列化错误", 0, "JSON反序列化错误"),

    /*OK and Server Error*/
    CODE_0(0, "OK", 0, "OK"),
    /**
     * The 10000 block holds general service-level failures, while codes from 40000 upward are
     * grouped by feature area; declaration order does not have to follow numeric order for the
     * lookup to work.
     */
    CODE_10000(10000, "API服务不可得", 0, "API服务不可得"),
    CODE_10001(10001, "API RPC 服务不可得", 0, "API RPC 服务不可得"),
    CODE_10002(10002, "AUTH认证失败", 0, "AUTH认证失败"),
    CODE_10003(10003, "无效的请求", 0, "无效的请求"),
    CODE_10004(10004, "API服务 不支持", 0, "API服务 不支持"),
    CODE_10005(10005, "API服务 无权限", 0, "API服务 无权限"),
    CODE_10006(10006, "API服务 版本检查失败", 0, "API服务 版本检查失败"),
    CODE_10007(10007, "API服务 数据冲突", 0, "API服务 数据冲突"),
    CODE_10008(10008, "API服务 数据不存在", 0, "API服务 数据不存在"),

    /*客户端预判的错误处理*/
    CODE_40013(40013, "请求参数缺少appid", 0, "请求参数缺少appid"),
    CODE_40015(40015, "API 请求参数数目错误", 0, "API 请求参数数目错误"),
    CODE_40016(40016, "API 请求参数 grant_type 类型错误", 0, "API 请求参数 grant_type 类型错误"),
    CODE_40017(40017, "API 请求参数 secret 错误", 0, "API 请求参数 secret 错误"),
    CODE_40018(40018, "APP Secret错误", 0, "APP Secret错误"),
    CODE_40019(40019, "appId不匹配", 0, "appId不匹配"),
    /*Client - App Error*/
    CODE_40030(40030, "无效的API TOKEN", 0, "无效的API TOKEN"),
    CODE_40031(40031, "API 访问中缺少API TOKEN 参数", 0, "API 访问中缺少API TOKEN 参数"),
    CODE_40032(40032, "API 访问中缺少 CODE 参数", 0, "API 访问中缺少 CODE 参数"),
    CODE_40033(40033, "API 访问中缺少 uri 参数", 0, "API 访问中缺少 uri 参数"),
    CODE_40035(40035, "无效的USER TOKEN", 0, "无效的USER TOKEN"),
    CODE_40036(40036, "CODE非法", 0, "CODE非法"),

    /*Client  - SDK Error*/
    CODE_40040(40040, "API 访问缺少userid 参数", 0, "API 访问缺少userid 参数"),
    /*Client  - Message Error*/
    CODE_40059(40059, "不支持该Content-Type", 0, "不支持该Content-Type"),
    CODE_40060(40060, "消息为空或格式错", 0, "消息为空或格式错"),
    CODE_40061(40061, "消息URL为空或格式错", 0, "消息URL为空或格式错"),
    CODE_40062(40062, "消息接收者为空或格式错", 0, "消息接收者为空或格式错"),
    CODE_40070(40070, "消息更新失败", 0, "消息更新失败"),

    /* 调用接口，请求头或者参数出现错误的信息*/
    CODE_45000(45000, "请求参数错误", 0, "请求参数错误"),
    CODE_45001(45001, "请求头信息错误", 0, "请求头信息错误"),

    /*APP -- ContactException 错误码*/
    CODE_40050(40050, "人员ID 不存在", 0, "人员ID 不存在"),
    CODE_40051(40051, "未知的staffid_type类型", 0, "未知的staffid_type类型"),
    CODE_40052(40052, "人员已存在", 0, "人员已存在"),
    CODE_40053(40053, "分片超过上限数量", 0, "分片超过上限数量"),
    CODE_40054(40054, "人员登录唯一键不允许修改", 0, "人员登录唯一键不允许修改"),

    /**
     * Codes here are spaced in blocks of tens and hundreds per topic, so a new code can be slotted
     * into its block's gap; it must not reuse a number already declared, since the lookup returns
     * only the first match.
     */
    CODE_50000(50000, "OPEN ID 无效", 0, "OPEN ID 无效"),
    CODE_50001(50001, "获取OPEN ID失败", 0, "获取OPEN ID失败"),
    CODE_50002(50002, "获取内部ID失败", 0, "获取内部ID失败"),
    CODE_50050(50050, "MediaId不合法", 0, "MediaId不合法"),
    CODE_50051(50051, "缺少参数mediaid", 0, "缺少参数mediaid"),
    CODE_50052(50052, "缺少上传media类型", 0, "缺少上传media类型"),
    CODE_50053(50053, "上传文件名错误", 0, "上传文件名错误"),
    CODE_50054(50054, "上传文件长度过大", 0, "上传文件长度过大"),
    CODE_50060(50060, "缺少查询key", 0, "缺少查询key"),
    CODE_50061(50061, "缺少查询value", 0, "缺少查询value"),
    CODE_50062(50062, "缺少字段名称", 0, "缺少字段名称"),
    CODE_50063(50063, "缺少组织ID", 0, "缺少组织ID"),
    CODE_50064(50064, "key类型无效", 0, "key类型无效"),
    CODE_50065(50065, "value值无效", 0, "value值无效"),
    CODE_50066(50066, "未找到结果", 0, "未找到结果"),

    /*APP -- PersonnelException 错误码*/

    CODE_50080(50080, "缺少消息接收者", 0, "缺少消息接收者"),
    CODE_50081(50081, "缺少SenderId", 0, "缺少SenderId"),
    CODE_50082(50082, "非法的chatType", 0, "非法的chatType"),
    CODE_50083(50083, "无效的senderId", 0, "无效的senderId"),
    CODE_50084(50084, "非法的msgType", 0, "非法的msgType"),

    /*APP -- GroupException 错误码*/
    CODE_50090(50090, "tagGroupName已使用", 0, "tagGroupName已使用"),
    CODE_50091(50091, "应用未安装到对应的组织", 0, "应用未安装到对应的组织"),
    CODE_50092(50092, "无效的tagGroupId", 0, "无效的tagGroupId"),
    CODE_50093(50093, "无效的tagId", 0, "无效的tagId"),
    CODE_51000(51000, "群主ID无效", 0, "群主ID无效"),
    /**
     * The limit of three is stated only in the text; nothing in this enum checks member counts.
     */
    CODE_51001(51001, "创建群的时候，群成员最小个数是3。", 0, "创建群的时候，群成员最小个数是3。"),
    CODE_51002(51002, "群ID无效", 0, "群ID无效"),
    CODE_51003(51003, "群已满", 0, "群已满"),
    CODE_51004(51004, "入群申请正在审批", 0, "入群申请正在审批"),
    CODE_51005(51005, "群成员已存在", 0, "群成员已存在"),
    CODE_51006(51006, "群成员不存在", 0, "群成员不存在"),

    /*APP -- ManageException 错误码*/
    CODE_52000(52000, "缺少分支id", 0, "缺少分支id"),
    CODE_52001(52001, "分支id格式错误", 0, "分支id格式错误"),
    CODE_52002(52002, "分支不为空", 0, "分支不为空"),
    CODE_52003(52003, "分支不存在", 0, "分支不存在"),
    CODE_52050(52050, "缺少组织id", 0, "缺少组织id"),
    CODE_52051(52051, "组织id格式异常", 0, "组织id格式异常"),
    CODE_52052(52052, "组织不存在", 0, "组织不存在"),
    CODE_52500(52500, "缺少roleid", 0, "缺少roleid"),
    CODE_52501(52501, "角色id无法识别", 0, "角色id无法识别"),

    /*APP -- LoginOAuthException  错误码*/
    CODE_53000(53000, "公号名称不合法", 0, "公号名称不合法"),
    CODE_53001(53001, "公号菜单不合法", 0, "公号菜单不合法"),
    CODE_53002(53002, "公号id参数不合法", 0, "公号id参数不合法"),
    CODE_53003(53003, "公号菜单类型不合法", 0, "公号菜单类型不合法"),

    /*APP -- EntryException  错误码*/
    CODE_54000(54000, "缺少应用entry的id", 0, "缺少应用entry的id"),
    CODE_54001(54001, "缺少应用entry的name", 0, "缺少应用entry的name"),
    CODE_54002(54002, "缺少应用entry的描述", 0, "缺少应用entry的描述"),
    CODE_54003(54003, "缺少应用entry的图片id", 0, "缺少应用entry的图片id"),
    CODE_54004(54004, "应用入口id不存在", 0, "应用入口id不存在"),
    CODE_54005(54005, "应用入口id重复", 0, "应用入口id重复"),

    /*APP -- ApprovalWorkFlowException 错误码*/
    CODE_55100(55100, "缺少关键字", 0, "缺少关键字"),

    /*APP -- RoleException 错误码*/

    CODE_56000(56000, "角色ID无效", 0, "角色ID无效"),
    CODE_56001(56001, "角色成员列表为空", 0, "角色成员列表为空"),
    CODE_56002(56002, "角色成员ID错误", 0, "角色成员ID错误"),
    CODE_56003(56003, "角色操作者无效", 0, "角色操作者无效"),
    CODE_56010(56010, "已添加过该角色成员", 0, "已添加过该角色成员"),
    CODE_56011(56011, "角色名称重复", 0, "角色名称重复"),

    /*APP -- AlarmMessageException  错误码*/
    CODE_56004(56004, "接收者参数错误", 0, "接收者参数错误"),
    /**
     * Constants are listed by topic rather than by value, so 56004 to 56008 appear after 56011;
     * this has no effect on lookups, which compare every constant.
     */
    CODE_56005(56005, "组织未开启电话追功能", 0, "组织未开启电话追功能"),
    CODE_56006(56006, "组织未开启短信追功能", 0, "组织未开启短信追功能"),
    CODE_56008(56008, "触发限流", 0, "触发限流"),

    /*OAuth2.0登录*/
    CODE_56050(56050, "获取对接组织列表请求参数错误", 0, "获取对接组织列表请求参数错误"),

    /*APP - SMS Error*/
    CODE_57000(57000, "短信接收者数量超过上限", 0, "短信接收者数量超过上限"),
    CODE_57001(57001, "短信验证码发送时间间隔限制", 0, "短信验证码发送时间间隔限制"),

    /*APP - audit Error*/
    CODE_58000(58000, "检索时间范围不允许", 0, "检索时间范围不允许"),
    CODE_58010(58010, "应用数据读取范围未设置", 0, "应用数据读取范围未设置"),

    /*BOT - Service Error*/
    CODE_59000(59000, "bot 不存在", 0, "bot 不存在"),
    CODE_59001(59001, "bot 已停用", 0, "bot 已停用"),
    CODE_59002(59002, "安全认证不通过", 0, "安全认证不通过");

    /**
     * The value compared against a response's code; every constant here has a distinct value,
     * which is what keeps findMsgByCode unambiguous.
     */
    private final int code;
    /**
     * The text findMsgByCode returns; in every constant it matches desc word for word.
     */
    private final String msg;
    /**
     * 用于对接入信息量的界定
     */
    private final int msgLabel;
    /**
     * 对错误信息的描述
     */
    private final String desc;


    //根据code查找对应msg的方法
    public static String findMsgByCode(int code) {
        // values() hands back a fresh array each call, so the scan is linear in the number of
        // constants and cannot alter the enum's own order.
        LanxinErrorMsgEnum[] values = LanxinErrorMsgEnum.values();
        for (LanxinErrorMsgEnum lanxinErrorMsgEnum : values) {
            // Plain int equality, so for example 51003 returns the text of CODE_51003, while 12345
            // matches nothing and falls through to the null return.
            if (lanxinErrorMsgEnum.code == code) {
                return lanxinErrorMsgEnum.getMsg();
            }
        }

        // Any code not listed here gives null rather than an exception, so callers must handle null
        // before using the text.
        return null;
    }


    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Every constant is built with a label of 0, so this getter currently gives 0 for any code.
     */
    public int getMsgLabel() {
        return msgLabel;
    }

    /**
     * Returns the longer description, which is the same string as getMsg in every constant
     * declared here.
     */
    public String getDesc() {
        return desc;
    }

    /**
     * Enum constructors are implicitly private, so the only instances are the constants above;
     * adding a code means adding a constant with all four arguments in the order code, message,
     * label, description.
     */
    LanxinErrorMsgEnum(final int code, final String msg, final int msgLabel, final String desc) {
        this.code = code;
        this.msg = msg;
        this.msgLabel = msgLabel;
        this.desc = desc;
    }
}
