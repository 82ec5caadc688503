/*
 * Records a notification as a SysMsg row and fans it out over email, SMS and per-user web messages
 * on a shared thread pool. sendMsg builds and inserts the row, then beginSend submits four tasks:
 * one per channel and a finish task. Each channel task renders the template stored for the message
 * type, writes one record per recipient, and sets its finish flag on the shared SysMsg in a
 * finally block. The finish task polls those three flags every three seconds until all are set or
 * the timeout since creation passes, then marks the row finished.
 */
package com.syviren.msg.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.syviren.build.config.InheThreadPool;
import com.syviren.build.exception.InheExceptionBase;
import com.syviren.model.SysEventType;
import com.syviren.model.SysMsg;
import com.syviren.model.SysMsgEmail;
import com.syviren.model.SysMsgSms;
import com.syviren.model.SysMsgWeb;
import com.syviren.msg.com.BaiduSmsCom;
import com.syviren.msg.com.SendMailCom;
import com.syviren.msg.com.SmartMessageCom;
import com.syviren.msg.dao.SysEventTypeMapper;
import com.syviren.msg.dao.SysMsgEmailMapper;
import com.syviren.msg.dao.SysMsgMapper;
import com.syviren.msg.dao.SysMsgSmsMapper;
import com.syviren.msg.dao.SysMsgWebMapper;
import com.syviren.msg.service.MsgListService;
import com.syviren.msg.utils.CodeUtil;

import java.util.Date;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class MsgListServiceImpl implements MsgListService {

	private static final Logger logger = LoggerFactory.getLogger(MsgListServiceImpl.class);

	@Autowired
	SysMsgMapper msgMapper;
	@Autowired
	SysMsgWebMapper webMapper;
	@Autowired
	SysMsgEmailMapper emailMapper;
	@Autowired
	SysMsgSmsMapper smsMapper;
	@Autowired
	SmartMessageCom smartMessageCom;
	@Autowired
	BaiduSmsCom baiduSmsCom;
	@Autowired
	SysEventTypeMapper typeMapper;
    @Autowired
    SendMailCom sendMailCom;
	/**
	 * Seconds the finish task waits, counted from the message's cdate, before it stops waiting for
	 * unfinished channels; 180 by default.
	 */
	@Value("${msg.timeout:180}")
	private Long timeout;
	/**
	 * Chooses the SMS gateway: "baiduSms" sends through BaiduSmsCom with the text's temp object,
	 * and any other value sends the rendered text through SmartMessageCom.
	 */
	@Value("${msg.srvType:smartMessage}")
	private String srvType;

	/**
	 * Maps params onto a new SysMsg: text becomes the content; users, phones and mails become the
	 * notice lists; refCode is copied; source becomes the operator. eventType must be a decimal
	 * integer, or parseInt throws before anything is written.
	 */
	@Override
	public void sendMsg(String eventType, String source, JSONObject params) {
		logger.debug("发送消息：事件类型-{}，来源-{}，参数-{}", eventType, source, params);
		// 构建数据库消息
		SysMsg msg = new SysMsg();
		// New rows start at data level C, status 1, result W and op count 1; finish later moves
		// them to F, 3 and S.
		msg.setDataLevel("C");
		msg.setCode(CodeUtil.getMsgCode());
		msg.setMsgType(Integer.parseInt(eventType));
		msg.setMsgContent(params.getString("text"));
		msg.setNoticeUser(params.getString("users"));
		msg.setNoticeSms(params.getString("phones"));
		msg.setNoticeEmail(params.getString("mails"));
		msg.setOpPriority(5);
		msg.setOpStatus(1);
		msg.setOpResult("W");
		msg.setOpTime(new Date());
		msg.setCdate(new Date());
		msg.setCoperator(source);
		msg.setRefCode(params.getString("refCode"));
		msg.setOpCount(1);
		// For type 1000 the text must parse as a JSON object; when it holds a code, the operator
		// becomes that referenced message's notice user and the op count continues from it, e.g. a
		// stored count of 2 gives 3 and no stored count gives 1.
		if ("1000".equals(eventType)) {
			JSONObject text=JSONObject.parseObject(params.getString("text"));
			String code=text.getString("code");
			if(code!=null) {
				// 按关联消息重新设定处理人及处理次数
				String user=msgMapper.selectNoticeUserByPrimaryKey(code);
				msg.setCoperator(user);
				Integer opCount = msgMapper.getOpCountByCode(code);
				opCount = opCount == null ? 1 : opCount + 1;
				msg.setOpCount(opCount);
			}
		}
		// The row is inserted before any channel task starts, so its code exists for the
		// per-channel records that copy it.
		msgMapper.insertSelective(msg);
		logger.debug("消息成功插入数据库，{}", msg);
		// 开始发送
		beginSend(msg, params);
	}

	/**
	 * The four tasks run concurrently in no fixed order, and the futures are never read. All share
	 * the same SysMsg object, so the flags set by the channel tasks are exactly what finish polls.
	 */
	private void beginSend(final SysMsg msg, final JSONObject params) {
		InheThreadPool.threadPool.submit(new Runnable() {
			public void run() {
				sendByMail(msg, params.getString("title"), params.getString("mails"));
			}
		});
		InheThreadPool.threadPool.submit(new Runnable() {
			public void run() {
				sendBySms(msg, params.getString("title"), params.getString("phones"));
			}
		});
		InheThreadPool.threadPool.submit(new Runnable() {
			public void run() {
				sendByUser(msg, params.getString("title"), params.getString("users"));
			}
		});
		InheThreadPool.threadPool.submit(new Runnable() {
			public void run() {
				finish(msg);
			}
		});
	}

	/**
	 * Because of the do-while, it always sleeps at least once, three seconds, before checking.
	 * With the default timeout of 180 the loop ends at most about three minutes after cdate, and
	 * the row is then marked with result S whether or not every channel finished.
	 */
	protected void finish(SysMsg msg) {
		// timeout is in seconds, so it is scaled to milliseconds to compare with
		// System.currentTimeMillis.
		Long timeoutMillis = timeout * 1000;
		do {
			try {
				Thread.sleep(3000);
			} catch (Exception e) {
				// An interrupted sleep is only logged; the loop keeps polling.
				logger.error("msg finish error. ", e);
			}
			// 直到发送完成或超过超时时间
		} while (!(msg.getMailFinish() && msg.getSmsFinish() && msg.getUserFinish())
				&& System.currentTimeMillis() - msg.getCdate().getTime() <= timeoutMillis);
		msg.setDataLevel("F");
		msg.setOpEndTime(new Date());
		msg.setOpStatus(3);
		msg.setOpResult("S");

		msgMapper.updateByPrimaryKeySelective(msg);
	}

	/**
	 * Writes one SysMsgWeb row with status N per comma-separated user id, its content rendered
	 * from the type's web template and the message text's fields. The same object is reused for
	 * every insert, with only the times, user id and reference code set again. A failed insert is
	 * logged and the loop goes on; a failure while loading the template or parsing the text ends
	 * the task, but the finally block still sets the user flag.
	 */
	protected void sendByUser(SysMsg msg, String title, String users) {
		try {
			// 发送站内消息
			if (users == null || "".equals(users)) {
				return;
			}
			String tpl = getTpl("web", msg.getMsgType());
			JSONObject params = JSONObject.parseObject(msg.getMsgContent());
			SysMsgWeb web = new SysMsgWeb();
			web.setMsgCode(msg.getCode());
			web.setMsgContent(parseContent(tpl, params));
			web.setMsgCount(1);
			web.setStatus("N");
			web.setTempWeb(tpl);
			// Ids are not trimmed, so "a, b" yields " b"; a trailing comma adds nothing because
			// split drops trailing empty strings.
			String[] list = users.split(",");
			for (String user : list) {
				try {
					web.setSendTime(new Date());
					web.setUdate(new Date());
					web.setUserId(user);
               // For type 1000 the reference code is the text's code plus "|1000", e.g. code abc
               // gives abc|1000, and a missing code gives null|1000.
               if ("1000".equals(msg.getMsgType().toString())) {
                  web.setRefCode(params.getString("code") + "|1000");
               }
					webMapper.insertSelective(web);
				} catch (Exception e) {
					logger.error("msg sendByUser error. ", e);
				}
			}
		} finally {
			msg.setUserFinish(true);
		}
	}

	/**
	 * Sends content to one phone through SmartMessageCom directly, without a SysMsg record and
	 * without consulting srvType; the reply's JSON string is not kept.
	 */
	public void sendSmsInterface(String phone, String content) {
		smartMessageCom.sendSms(phone, content).toJSONString();
	}

	/**
	 * Sends the rendered SMS template to each comma-separated phone and writes one SysMsgSms row
	 * per number in the inner finally, so a row exists whether the send succeeded or threw. The
	 * outer finally sets the SMS flag even on an early return.
	 */
	protected void sendBySms(SysMsg msg, String title, String phones) {
		try {
			// 发送短信
			if (phones == null || "".equals(phones)) {
				return;
			}
			String tpl = getTpl("sms", msg.getMsgType());
			JSONObject params = JSONObject.parseObject(msg.getMsgContent());
			SysMsgSms sms = new SysMsgSms();
			sms.setMsgCode(msg.getCode());
			sms.setOrderNum(1);
			sms.setTempSms(tpl);
			sms.setMsgContent(parseContent(tpl, params));
			sms.setSendTime(new Date());
			String[] list = phones.split(",");
			for (String phone : list) {
				try {
					// With a title, the sent text is prefixed, e.g. title Alarm gives "Alarm: "
					// plus the content; the stored content stays unprefixed.
					String content = sms.getMsgContent();
					if (title != null && !"".equals(title)) {
						content = title + ": " + content;
					}
					sms.setMobile(phone);
					// Stays 0 unless the send throws: InheExceptionBase's error code then replaces
					// it, and any other exception gives -1.
					sms.setSendStatus("0");

					// This path sends the message type and the text's temp object instead of the
					// rendered content, so the template and title only shape the stored row.
					if ("baiduSms".equals(srvType)) {
						JSONObject data = JSONObject.parseObject(msg.getMsgContent());
						baiduSmsCom.sendSms(phone, String.valueOf(msg.getMsgType()),
								data.getJSONObject("temp"));
					} else {
						smartMessageCom.sendSms(phone, content).toJSONString();
					}

				} catch (InheExceptionBase e) {
					sms.setSendStatus(e.getErrorCode() + "");
				} catch (Exception e) {
					sms.setSendStatus("-1");
					logger.error("msg sendBySms error. ", e);
				} finally {
					smsMapper.insertSelective(sms);
				}
			}
		} finally {
			msg.setSmsFinish(true);
		}
	}

	/**
	 * Inserts a SysMsgEmail row with status 0 and then sends the mail, once per comma-separated
	 * address. There is no per-address catch, so an exception for one address skips the remaining
	 * ones, while the finally block still sets the mail flag.
	 */
	protected void sendByMail(SysMsg msg, String title, String mails) {
		try {
			// 发送邮件
			if (mails == null || "".equals(mails)) {
				return;
			}
			String tpl = getTpl("email", msg.getMsgType());
			JSONObject params = JSONObject.parseObject(msg.getMsgContent());
			String content = parseContent(tpl, params);
			SysMsgEmail email = new SysMsgEmail();
			email.setMsgCode(msg.getCode());
			email.setOrderNum(1);
			email.setSendTime(new Date());
			email.setMsgContent(content);
			email.setTempEmail(tpl);

			String[] list = mails.split(",");
			for (String mail : list) {
				email.setEmail(mail);
				email.setSendStatus("0");
				// The row is written before the send, so its status stays 0 even if the send then
				// throws.
				emailMapper.insertSelective(email);
				// send email
				sendMailCom.sendSimpleMail(mail, title, content);
			}
		} finally {
			msg.setMailFinish(true);
		}
	}

	/**
	 * Looks up the SysEventType row whose id is the message type and returns its web, SMS or email
	 * template; any other type string gives the empty string, and a missing row makes the getter
	 * call throw, ending the calling channel task.
	 */
	private String getTpl(String type, Integer eventCode) {
		SysEventType eventType = typeMapper.selectByPrimaryKey(eventCode);
		String tpl = "";
		if ("web".equals(type)) {
			tpl = eventType.getTempWeb();
		} else if ("sms".equals(type)) {
			tpl = eventType.getTempSms();
		} else if ("email".equals(type)) {
			tpl = eventType.getTempEmail();
		}
		return tpl;
	}

	/**
	 * Fills placeholders in tpl from params: each recognised key replaces its bracketed token with
	 * the trimmed value, e.g. a dname of " Pump 3 " turns [E_DNAME] into Pump 3. Unrecognised keys
	 * and tokens with no matching key are left as they are, a key whose value is null makes trim
	 * throw, and null params return just the trimmed template.
	 */
	private String parseContent(String tpl, JSONObject params) {
		String key;
		String time;
		if (params != null) {
			// Copying with trimmed keys lets a key such as " time" still match; if two keys trim
			// to the same name, the one copied last wins.
			JSONObject trimmed = new JSONObject();
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				trimmed.put(entry.getKey().trim(), entry.getValue());
			}
			params = trimmed;
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				key = entry.getKey();

				if ("dname".equals(key)) {
					tpl = tpl.replace("[E_DNAME]", params.getString(key).trim());
				}

				if ("device_num".equals(key)) {
					tpl = tpl.replace("[E_DEVICE]", params.getString(key).trim());
				}

				if ("amt".equals(key)) {
					tpl = tpl.replace("[AMOUNT]", params.getString(key).trim());
				}

				if ("time".equals(key)) {
					time = params.getString(key).trim();
					tpl = tpl.replace("[E_TIME]", time);
					// [YYYYMM] gets the first seven characters of the time value, and a value
					// shorter than seven characters makes substring throw.
					tpl = tpl.replace("[YYYYMM]", time.substring(0, 7));
				}
				
				if ("duration".equals(key)) {
					tpl = tpl.replace("[DURATION]", params.getString(key).trim());
				}
				
				if ("ename".equals(key)) {
					tpl = tpl.replace("[E_NAME]", params.getString(key).trim());
				}

				if ("title".equals(key)) {
					tpl = tpl.replace("[E_TITLE]", params.getString(key).trim());
				}

				if ("content".equals(key)) {
					tpl = tpl.replace("[E_CONTENT]", params.getString(key).trim());
				}
				if ("field_name".equals(key)) {
					tpl = tpl.replace("[FIELD_NAME]", params.getString(key).trim());
				}
				
				if ("devcount".equals(key)) {
					tpl = tpl.replace("[DEV_COUNT]", params.getString(key).trim());
				}
				if ("count".equals(key)) {
					tpl = tpl.replace("[E_COUNT]", params.getString(key).trim());
				}
				
				if ("branch".equals(key)) {
					tpl = tpl.replace("[E_BRANCH]", params.getString(key).trim());
				}
				if ("sort".equals(key)) {
					tpl = tpl.replace("[E_SORT]", params.getString(key).trim());
				}
				if ("loss_rate".equals(key)) {
					tpl = tpl.replace("[E_LOSS_RATE]", params.getString(key).trim());
				}

				if ("mmc".equals(key)) {
					tpl = tpl.replace("[E_MMC]", params.getString(key).trim());
				}

				if ("smc".equals(key)) {
					tpl = tpl.replace("[E_SMC]", params.getString(key).trim());
				}

				if ("loss_value".equals(key)) {
					tpl = tpl.replace("[LOSS_VALUE]", params.getString(key).trim());
				}

				if ("vol".equals(key)) {
					tpl = tpl.replace("[E_VOL]", params.getString(key).trim());
				}

				if ("line".equals(key)) {
					tpl = tpl.replace("[E_LINE]", params.getString(key).trim());
				}

				if ("tm".equals(key)) {
					tpl = tpl.replace("[E_TM]", params.getString(key).trim());
				}

				if ("bus".equals(key)) {
					tpl = tpl.replace("[E_BUS]", params.getString(key).trim());
				}

				if ("substation".equals(key)) {
					tpl = tpl.replace("[E_SUBSTATION]", params.getString(key).trim());
				}

				if ("mtsf".equals(key)) {
					tpl = tpl.replace("[E_MTSF]", params.getString(key).trim());
				}
			}
		}
		// The final trim also removes whitespace the template itself carried at either end.
		return tpl.trim();
	}
}
