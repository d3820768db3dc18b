/*
 * Exposes the HTTP endpoints the message service calls: revoking files and reminders, forwarding
 * requests to an outside system, checking captchas, sending an SMS to a user's phone, and sending
 * chat-content warning SMS. Each handler checks its input, gets what it needs from the injected
 * services and utility classes, and returns an R result. The exception is forward, which writes
 * the outside system's response body directly. Both SMS endpoints look up the user through
 * HrmCacheUtil by base user id and send through SmsUtils.sendMsg. They differ in where the phone
 * number, text and template id come from.
 */
package com.zalmevel.emobile.module.msg.controller;

import com.zalmevel.emobile.api.annotation.AdminAuth;
import com.zalmevel.emobile.api.controller.AbstractController;
import com.zalmevel.emobile.common.util.CommUtils;
import com.zalmevel.emobile.common.util.R;
import com.zalmevel.emobile.core.util.BaseSettingUtils;
import com.zalmevel.emobile.core.util.ErrcodeUtil;
import com.zalmevel.emobile.core.util.HrmCacheUtil;
import com.zalmevel.emobile.module.hrm.entity.HrmUserEntity;
import com.zalmevel.emobile.module.integrate.service.IntegrateOutsysInfoService;
import com.zalmevel.emobile.module.msg.service.MsgDingService;
import com.zalmevel.emobile.module.msg.vo.MsgSendContentWarnVo;
import com.zalmevel.emobile.module.msg.vo.MsgSendSmsVo;
import com.zalmevel.emobile.module.sms.entity.SmsTemplateEntity;
import com.zalmevel.emobile.module.sms.service.SmsTemplateService;
import com.zalmevel.emobile.module.sms.util.SmsType;
import com.zalmevel.emobile.module.sms.util.SmsUtils;
import com.zalmevel.emobile.module.sys.entity.SysMsgSettingExtEntity;
import com.zalmevel.emobile.module.sys.service.SysBaseFileService;
import com.zalmevel.emobile.module.sys.service.SysCaptchaService;
import com.zalmevel.emobile.module.sys.service.SysMsgSettingService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
@AdminAuth
@RequestMapping("/emp/msgapi")
@Api(tags = "/emp/msgapi",description = "消息服务调用的api")
public class MsgApiController extends AbstractController {
	
	/**
	 * 验证码key前缀
	 */
	public static final String CAPTCHA_KEY_PREFIX = "KAPTCHA_SESSION_KEY_";
	
	@Resource
	private SysBaseFileService sysBaseFileService;
	
	@Resource
	private MsgDingService msgDingService;
	
	@Resource
	private IntegrateOutsysInfoService outsysInfoService;
	
	@Resource
	private SysCaptchaService sysCaptchaService;
	
	@Resource 
	private SmsTemplateService smsTemplateService;
	
	@Resource
	private SysMsgSettingService msgSettingService;
	
	/**
	 * 文件撤回
	 */
	@GetMapping("/file/revoke")
	@ApiOperation(value = "消息服务文件撤回",notes = "消息服务文件撤回")
	@ResponseBody
	public R revokeFile(@RequestParam(required = true)String fileid,@RequestParam(required = true)String userid,HttpServletRequest request) throws Exception{
		// When file revocation is disabled in the base settings, the call reports success without
		// deleting anything, so a caller cannot tell a skipped revoke from one that was done.
		if (!BaseSettingUtils.enabledRevokeFile()) {
			return R.ok();
		}
		return sysBaseFileService.deleteFile(fileid,userid,request);
	}
	
	/**
	 * 必达撤回
	 */
	@GetMapping("/ding/revoke")
	@ApiOperation(value = "必达撤回",notes = "必达撤回")
	@ResponseBody
	public R revokeDing(@RequestParam(required = true)String dingid,String userid,HttpServletRequest request) throws Exception{
		// The result, success or error, comes entirely from MsgDingService.revoke.
		return msgDingService.revoke(dingid);
	}
	
	@RequestMapping("/integrate/forward")
	@ApiOperation(value = "OA接口转发",notes = "OA接口转发")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "request_url", required = true, value = "接口地址", dataType = "string", paramType = "form"),
	})
	public void forward(@RequestParam String request_url, HttpServletRequest request,HttpServletResponse response) throws Exception {
		// The forward result is written as JSON through doJsonResponse, not wrapped in R, so the
		// caller receives that content without an R envelope. getBaseUser supplies the current
		// user for the forwarded call.
		String responseContent = outsysInfoService.forward(request_url, getBaseUser(), request, response);
		doJsonResponse(response, responseContent);
	}
	
	/**
	 * 校验验证码
	 */
	@GetMapping("/captcha/check")
	@ApiOperation(value = "校验验证码",notes = "校验验证码")
	@ResponseBody
	public R captcha(@RequestParam(required = true)String key,@RequestParam(required = true)String captcha_text,HttpServletRequest request) throws Exception{
		boolean valid = sysCaptchaService.verifyCaptcha(key, captcha_text);
		if(!valid) {
			// A failed check returns the fixed error-code result from ErrcodeUtil, not a free-text
			// message.
			return ErrcodeUtil.getR(103);
		}
		return R.ok();
	}
	
	/**
	 * 发送短信
	 */
	@PostMapping("/sms/send")
	@ApiOperation(value = "发送短信",notes = "发送短信")
	@ResponseBody
	public R sendsms(@RequestBody MsgSendSmsVo vo,HttpServletRequest request) throws Exception{
		// The checks run in order and the first failure returns an error: missing fields, unknown
		// user, no usable mobile number, then no SMS template.
		if (StringUtils.isBlank(vo.getUserid()) || StringUtils.isBlank(vo.getContent())) {
			return R.error("用户id或者短信内容为空");
		}
		HrmUserEntity hrmuser = HrmCacheUtil.getUserCacheByBaseUserId(vo.getUserid(), "1", true);
		if (hrmuser == null) {
			return R.error("用户id不存在：" + vo.getUserid());
		}
		String mobile = CommUtils.getMobileFromStr(hrmuser.getMobile());
		if (StringUtils.isBlank(mobile)) {
			return R.error("用户[" + vo.getUserid() + "]手机号未配置");
		}
		
		// The template list is read on every request and the first entry's id is used for sending.
		// The order that queryList returns therefore decides which template applies.
		List<SmsTemplateEntity>  templateList =  smsTemplateService.queryList(null);
		if (templateList == null || templateList.size() < 1) {
			return R.error("短信模板未配置");
		}
		
		boolean isSuccess = SmsUtils.sendMsg("1", mobile, vo.getContent(), SmsType.SHORT_MSG, true, templateList.get(0).getId());
		if (!isSuccess) {
			logger.info("["+ vo +  getUserId() + "]的短信内容[" +vo.getContent() + "]：推送成功失败。");
			return R.error("短信发送失败");
		}

		return R.ok();
	}
	
	/**
	 * 发送聊天预警提醒
	 */
	@PostMapping("/sendcontent/warn")
	@ApiOperation(value = "发送聊天内容预警提醒",notes = "发送聊天内容预警提醒")
	@ResponseBody
	public R warn(@RequestBody MsgSendContentWarnVo vo,HttpServletRequest request) throws Exception{
		if (StringUtils.isBlank(vo.getUserid()) || StringUtils.isBlank(vo.getContent())) {
			return R.error("用户id或者短信内容为空");
		}
		//检查用户id是否存在
		HrmUserEntity hrmuser = HrmCacheUtil.getUserCacheByBaseUserId(vo.getUserid(), "1", true);
		if (hrmuser == null) {
			return R.error("用户id不存在：" + vo.getUserid());
		}
		//获取预警手机号
		SysMsgSettingExtEntity  msgSettingExt = msgSettingService.queryExt();
		// The warning goes to the configured warning mobile, not to the user named in the request.
		// That user is looked up only to confirm they exist and to supply the name.
		String warnMobile = CommUtils.getMobileFromStr(msgSettingExt.getSendContentWarnMobile());
		if (StringUtils.isBlank(warnMobile)) {
			return R.error("预警提醒手机号未配置");
		}
		//检测预警短信id是否存在
		if (StringUtils.isBlank(msgSettingExt.getSendContentWarnMsgid())) {
			return R.error("预警提醒短信模板未配置");
		}
		
		// A null template becomes an empty string, so the message is then sent with empty text.
		String content = Objects.toString(msgSettingExt.getSendContentWarnTemplate(), "");
		// quoteReplacement is needed because replaceAll treats $ and backslash in the replacement
		// as group syntax, so chat text such as "pay $5" would otherwise throw or be changed. For
		// example, template "#{username}: #{content} (#{count})" with user name "u1", content "hi"
		// and count 3 gives "u1: hi (3)".
		content = content.replaceAll("#\\{username\\}", Matcher.quoteReplacement(hrmuser.getUserName()));
		content = content.replaceAll("#\\{content\\}", Matcher.quoteReplacement(vo.getContent()));
		content = content.replaceAll("#\\{count\\}", vo.getCount()+"");
		
		// The template id here is the configured warning message id, unlike sendsms, which uses
		// the first SMS template.
		boolean isSuccess = SmsUtils.sendMsg("1", warnMobile, content, SmsType.SHORT_MSG, true, msgSettingExt.getSendContentWarnMsgid());
		if (!isSuccess) {
			logger.info("["+ vo +  getUserId() + "]的短信内容[" +vo.getContent() + "]：推送成功失败。");
			return R.error("短信发送失败");
		}

		return R.ok();
	}
	
	
	
	
	
}
