/*
 * Handles 0901 messages that drive event notifications. Each message is routed by its content type
 * to one of four paths: a broadcast pass over meter reads, a system notice to all users, a flush
 * of alerts queued in Redis, or a per-event sender. The per-event senders resolve subscriptions,
 * subscribed devices and receivers through the mappers. They then either hand a
 * title/mails/phones/users/text payload to MsgListService at once or park it in Redis. Customer
 * entries wait under MSG:CUSTOMER: keys until a DELAY message runs ScanCustomer, and operator
 * entries wait under MSG:OPERATOR: keys until a 939 message runs ScanOperator. Both scans parse
 * the key layouts by position, so writers and scans must change together.
 */
package com.syviren.msg.subscribe;

import com.alibaba.fastjson.JSONObject;
import com.syviren.build.redis.InheRedisTemplate;
import com.syviren.build.rocketmq.IMessageProcessorCmd;
import com.syviren.build.utils.SpringUtil;
import com.syviren.dao.AmrDeviceComMapper;
import com.syviren.dto.AmrDeviceCom;
import com.syviren.model.AmCustomer;
import com.syviren.model.AmrRead;
import com.syviren.model.SysEventSubion;
import com.syviren.model.SysEventSubionDevices;
import com.syviren.model.SysEventSubionRcv;
import com.syviren.model.SysEventType;
import com.syviren.model.SysUserDetails;
import com.syviren.msg.dao.AmCustomerMapper;
import com.syviren.msg.dao.SysBranchMapper;
import com.syviren.msg.dao.SysEventSubionDevicesMapper;
import com.syviren.msg.dao.SysEventSubionMapper;
import com.syviren.msg.dao.SysEventSubionRcvMapper;
import com.syviren.msg.dao.SysEventTypeMapper;
import com.syviren.msg.dao.SysUserDetailsMapper;
import com.syviren.msg.service.MsgListService;
import com.syviren.utils.CodeUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.apache.ibatis.session.ResultContext;
import org.apache.ibatis.session.ResultHandler;
import org.mybatis.spring.SqlSessionTemplate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class SubscribeCmd0901 implements IMessageProcessorCmd {

	/**
	 * Used only by GetParentBranch to walk up the branch hierarchy.
	 */
	@Autowired
	SysBranchMapper sysBranchMapper;
	@Autowired
	MsgListService msgListService;
	@Autowired
	SysEventSubionMapper subionMapper;
	@Autowired
	SysEventSubionDevicesMapper devicesMapper;
	@Autowired
	SysEventSubionRcvMapper rcvMapper;
	@Autowired
	AmCustomerMapper customerMapper;
	@Autowired
	SysEventTypeMapper sysEventTypeMapper;
	/**
	 * Used to stream the selectAmrRead query row by row through a ResultHandler instead of loading
	 * a whole list.
	 */
	@Autowired
	SqlSessionTemplate template;
	@Autowired
	AmrDeviceComMapper amrDeviceComMapper;
	/**
	 * Source of every user's code, email and mobile for system notices, independent of any
	 * subscription's receivers.
	 */
	@Autowired
	SysUserDetailsMapper userDetailsMapper;

	private static final Logger logger = LoggerFactory.getLogger(SubscribeCmd0901.class);
	/**
	 * Line-loss event codes; sendMsg routes these to SendLineloss, which finds subscriptions by
	 * branch rather than by device.
	 */
	private String[] lossEvt = {"933","934","935","936","937","938"};

	@Override
	public String process(JSONObject msgBody) {
		logger.info("msg received 0901 success:"+msgBody.toString());
		
		//监听消息
		String source = msgBody.getString("source");
		// This object is changed below: in broadcast mode it is cleared and reused as the outgoing
		// payload for each read.
		JSONObject content = msgBody.getJSONObject("content");

		//当前事件类型
		String eventCode = content.getString("type");

        // Only these codes from the inhe-ami-ctr source take the broadcast path; the same codes
        // from any other source go through sendMsg like any other event.
        String[] broadcastEvents = {"908","923","924"};
		//广播模式，包含的时间只有类型、日期、设备号。
		if("inhe-ami-ctr".equals(source)&&Arrays.asList(broadcastEvents).contains(eventCode)){
			// code is the subscription key, while execTime and fieldName become parameters of the
			// selectAmrRead query.
			String code = content.getString("code");
			String execTime = content.getString("execTime");
			String fieldName = content.getString("fieldName");
			// Clearing must come after the three reads above, or the incoming fields would go out
			// inside every message built from this object.
			content.clear();					
			//监听消息设定
			SysEventSubion subion = subionMapper.selectByPrimaryKey(code);
			// Holds the device numbers handled by this broadcast, so each device is processed at most
			// once per broadcast, including rows whose handling then failed.
			final Set<String> readSet = new HashSet<>();
			
			Map map = new HashMap<>();
			map.put("execTime", execTime);
			map.put("fieldName", fieldName);
			
			// MyBatis calls handleResult once per row as the query streams. Every row shares
			// readSet, subion and the one content object, whose data, device_num, type and code
			// are overwritten for each new device before sending.
			template.select("com.syviren.msg.dao.SysEventSubionMapper.selectAmrRead", map, new ResultHandler<Object>(){
                public void handleResult(ResultContext<?> context) {
                    try {
                    	AmrRead read = (AmrRead) context.getResultObject();
                        String deviceNum = read.getDeviceNum();
                        // The event code sent comes from the subscription, not from the incoming
                        // message, and it shadows the outer eventCode.
                        String eventCode = subion.getEventCode().toString();
                        String value = read.getRealValue();
                        if(!readSet.contains(deviceNum)){
                            readSet.add(deviceNum);
                            JSONObject params = new JSONObject();
                            params.put("dname", subion.getDescription());
                            params.put("device_num", deviceNum);
                            params.put("time",read.getReadTime());
                            params.put("amt",value);
                            content.put("data", params);
                            content.put("device_num", deviceNum);
                            content.put("type", eventCode);
                            content.put("code", subion.getCode());
                            
                            // 908 is a below-limit alarm, and the second pipe-separated value of
                            // eventParams is the limit. With eventParams "a|50" and a read value
                            // of "42.5", 50 > 42.5 and a message is sent. A value of "60" sends
                            // nothing, and so does a missing second value.
                            if("908".equals(eventCode)){
                                if(subion.getEventParams()!=null){
                                    String[] eventParams = subion.getEventParams().split("\\|");
                                    if(eventParams.length>1){
                                        String limit = eventParams[1];
                                        double minValue = Double.parseDouble(limit);
                                        double curValue = Double.parseDouble(value);
                                        if(minValue>curValue){
                                            sendMsg(eventCode,source,content);
                                        }
                                    }
                                }
                            }
                            // Overload and overload-recovery reads are forwarded for each new
                            // device without any value check.
                            if("923".equals(eventCode)||"924".equals(eventCode)){
                                //过载和过载恢复
                                sendMsg(eventCode, source, content);
                            }
                        }
                    } catch (Exception e) {
                         // A bad row, such as a non-numeric value or limit, is logged and skipped,
                         // and the stream goes on with the next row.
                         logger.error("Init tasks error.", e);
                    }
                }
            });
            
		}else{
			//不是广播的
			if("1000".equals(eventCode)){
				//系统消息
				sendNoticeMsg(eventCode, source,  content) ;
			}else if("939".equals(eventCode)){
				//事务消息
				ScanOperator();
			}else if("DELAY".equals(eventCode)){
				//立即执行预处理预警
				ScanCustomer();				
			}else{
				//水位报警、采集失败、过载恢复等其他为非广播
				sendMsg(eventCode, source, content);
			}

		}
		
		// state 0 is returned once dispatch finishes; errors caught in the broadcast handler and
		// in the two scans are only logged and do not change it.
		JSONObject result = new JSONObject();
		result.put("state", 0);
		logger.info("msg process 0901 success:"+msgBody.toString());
		return result.toString();
	}

	/**
	 * Sends a notice for each subscription of the event whose start time has passed, addressed to
	 * every user in the user details table. Positions 0, 1 and 2 of opSendType enable the web,
	 * mail and mobile channels, so it needs at least three characters when opFlag is Y. With
	 * "101", users and phones are filled and mails stays empty.
	 */
	private void sendNoticeMsg(String eventCode, String source, JSONObject content) {
		List<SysEventSubion> subionList = subionMapper.selectByEventCode(eventCode);
		// Only a null list stops here; an empty list simply sends nothing.
		if (subionList == null) {
			logger.info("sendNoticeMsg can't found eventCode in SysEventSubion Table:" + eventCode);
			return;
		}
		for (SysEventSubion subion : subionList) {
			if (subion.getStartTime().before(new Date())) {
				// The full user table is reloaded for every active subscription.
				List<SysUserDetails> rcvList = userDetailsMapper.selectAll();
				JSONObject params = new JSONObject();
				String mails = "";
				String phones = "";
				String users = "";
				
				if("Y".equals(subion.getOpFlag())){
					//需要通知运营商
					if ("1".equals(subion.getOpSendType().substring(0, 1))) {
						//发送到系统后台
						for (SysUserDetails rcv : rcvList) {
							if (!StringUtils.isEmpty(rcv.getCode())) {
								// Each list is comma-terminated; for example, codes U1 and U2 give
								// "U1,U2,".
								users = users + rcv.getCode() + ",";
							}
						}
					}
					
					if ("1".equals(subion.getOpSendType().substring(1, 2))) {
						//发送到邮箱
						for (SysUserDetails rcv : rcvList) {
							if (!StringUtils.isEmpty(rcv.getEmail())) {
								mails = mails + rcv.getEmail() + ",";
							}
						}
					}
					
					if ("1".equals(subion.getOpSendType().substring(2, 3))) {
						//发送到手机
						for (SysUserDetails rcv : rcvList) {
							if (!StringUtils.isEmpty(rcv.getMobil())) {
								phones = phones + rcv.getMobil() + ",";
							}
						}
					}
				}
				
				params.put("title", content.getString("title"));
				params.put("mails", mails);
				params.put("phones", phones);
				params.put("users", users);
				// The whole incoming content becomes the message text, and its title field is
				// copied into the title.
				params.put("text", content);
				msgListService.sendMsg(eventCode, source, params);
			}
		}

	}

	/**
	 * Chooses the sender by event code. 907 and 940 have their own senders, and the line-loss
	 * codes are matched by branch. Every other code takes the device subscription path in
	 * SendOther.
	 */
	private void sendMsg(String eventCode,String source,JSONObject content) {
		logger.debug("消息编辑：事件类型-{}，来源-{}，参数-{}",eventCode,source,content.toString());
		if("907".equals(eventCode)){
			Send907(eventCode, source, content);
		}else if("940".equals(eventCode)){
			Send940(eventCode, source, content);
		}else if(Arrays.asList(lossEvt).contains(eventCode)){
			SendLineloss(eventCode,source,content);
		}else{
			SendOther(eventCode, source, content);
		}
	}	
	/**
	 * Sends and deletes the customer entries queued by SendOther whose due time has passed. In the
	 * key layout MSG:CUSTOMER:<device>_<event>_<yyyyMMddHHmmss>, the due time is index 2 after
	 * splitting on underscores, so device numbers must not contain underscores. Entries not yet
	 * due stay until a later DELAY message or until their TTL runs out.
	 */
	private void ScanCustomer(){
	    
		InheRedisTemplate redisTemplate = SpringUtil.getBean("inheRedisTemplate", InheRedisTemplate.class);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		// One try covers the whole loop, so a key that fails to parse ends the scan and leaves the
		// later keys for the next one.
		try{
			String key = "MSG:CUSTOMER:";
			Set<String> list = redisTemplate.getStringKeys(key);
			for(String value:list){
				Date edate = sdf.parse(value.split("_")[2]);
				if(edate.before(new Date())){
					// The content holds the params that SendOther serialized, so the message
					// carries the same title, mails, phones and text as an immediate send.
					JSONObject root = JSONObject.parseObject(redisTemplate.getValue(value));
					JSONObject content = root.getJSONObject("content");
					msgListService.sendMsg(root.getString("type"), root.getString("source"), content);
					// Because the delete comes after the send, a failed send leaves the entry for
					// the next scan.
					redisTemplate.delete(value);
				}
			}
		}catch(Exception e){
			logger.error("scan msg user error.", e);
		}
	}

	/**
	 * One receiver's grouped notifications, keyed by the receiver code taken from the Redis key.
	 * The web, mail and SMS targets come from the first entry seen for that receiver.
	 */
	private class TOperator{
		String userCode;
		String webUser;
		String Mails;
		String SMS;
		List<TBranch> branchList;
	}

	/**
	 * One event-code group within a TOperator, holding its distinct device numbers and the number
	 * of queued entries folded into it.
	 */
	private class TBranch{
		String eventCode;
		String evtName;
		Short eventCount;
		List<String> devices;
	}	
	/**
	 * Flushes every queued operator entry whatever its age, grouping by receiver and then by event
	 * code, so each receiver gets one 939 message per event code. For example, three entries for
	 * receiver R1 and event 930 on devices A, B and A fold into one group with devices [A, B] and
	 * a count of 3.
	 */
	private void ScanOperator(){

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		InheRedisTemplate redisTemplate = SpringUtil.getBean("inheRedisTemplate", InheRedisTemplate.class);
		// These hold values from the entry being read. After the loop, source still holds the last
		// entry's source, and that value is used for every grouped message.
		String userCode = "", eventCode = "", eventName = "";
		String web = "", mail = "", sms = "", device = "", source = "";
		Boolean operatorExists = false, branchExists = false, deviceExists = false;
		
		try{
			String key = "MSG:OPERATOR:";
			Set<String> list = redisTemplate.getStringKeys(key);
			List<TOperator> OperatorList = new ArrayList<>();
			for(String value:list){
				//获取
				userCode = value.split("_")[2];
				eventCode = value.split("_")[1];
				eventName = value.split("_")[3];

				String rootStr = redisTemplate.getValue(value);
				JSONObject content = JSONObject.parseObject(rootStr);
				// devicenum is empty for line-loss entries, so their groups list an empty device.
				device = content.getString("devicenum");
				source = content.getString("source");
				
				content = content.getJSONObject("content");
				web = content.getString("users");
				mail = content.getString("mails");
				sms = content.getString("phones");

				//判断已存在的......
				operatorExists = false; branchExists = false; deviceExists = false;
				TBranch branch;
				// This is a linear search over receivers and then over their event groups. A
				// repeated device still raises the count but is listed only once.
				for(TOperator operator:OperatorList){
					if(operator.userCode.equals(userCode)){
						operatorExists = true;
						branchExists = false;
						for(int i=0;i<operator.branchList.size();i++){
							branch = operator.branchList.get(i);
							if(branch.eventCode.equals(eventCode)){
								branchExists = true;
								//开始添加电表信息
								deviceExists = false;
								for(int j=0;j<branch.devices.size();j++){
									if(device.equals(branch.devices.get(j))){
										deviceExists = true;
									}
								}
								if(!deviceExists){
									branch.devices.add(device);
								}
								// eventCount is a Short, so a count past 32767 wraps to a negative
								// number.
								branch.eventCount ++;
							}
						}
						
						if(!branchExists){
							//新增
							branch = new TBranch();
							branch.eventCode = eventCode;
							branch.evtName = eventName;
							branch.devices = new ArrayList<>();
							branch.devices.add(device);
							branch.eventCount = 1;
							operator.branchList.add(branch);
						}
					}
				}
				
				if(!operatorExists){
					//新增
					TOperator operator = new TOperator();
					operator.userCode = userCode;
					operator.webUser = web;
					operator.Mails = mail;
					operator.SMS = sms;
					
					operator.branchList = new ArrayList<>();
					branch = new TBranch();
					branch.eventCode = eventCode;
					branch.evtName = eventName;
					branch.devices = new ArrayList<>();
					branch.devices.add(device);
					branch.eventCount = 1;
					operator.branchList.add(branch);
					OperatorList.add(operator);
				}
			}
			
			// Each group goes out as event 939 with the current time, the event code and
			// description, and the count. The device list is rendered with List.toString, for
			// example "[A, B]".
			for(TOperator operator:OperatorList){
				//发送带以下信息：
				for(TBranch branch:operator.branchList){
					JSONObject params = new JSONObject();
					//发送的实体信息
					JSONObject msg_params = new JSONObject();

					msg_params.put("time", sdf.format(new Date()));
					msg_params.put("operator", operator.userCode);
					msg_params.put("ename", branch.eventCode+"-"+branch.evtName);
					msg_params.put("count", branch.eventCount);
					msg_params.put("content", branch.devices.toString());
					
					params.put("title", "Event Notify");
					params.put("mails", operator.Mails);
					params.put("phones", operator.SMS);
					params.put("users", operator.webUser);
					params.put("text", msg_params);
					params.put("refCode", "");
					msgListService.sendMsg("939", source, params);
				}
			}
			// The entries are deleted once every grouped message is sent, so an exception in the
			// scan leaves them all for the next one.
			for(String value:list){
				redisTemplate.delete(value);
			}
		}catch(Exception e){
			logger.error("scan msg user error.", e);
		}		
	}

	//开关异常
	private void Send907(String eventCode, String source, JSONObject content) {
		//判断是客户还是运营商
		//根据下层报过来的电表信息，找到表对应的事件监听，并获取监听人员的信息。
		//在根据监听信息判断是否需要发送客户端。
		String device_num = content.getJSONObject("data").getString("device_num");
		//发送的实体信息
		JSONObject msg_params = content.getJSONObject("data");
		// Notifies only the customer of a 907 event. The subscriptions for the event are matched
		// against the one subscription the device belongs to, and only customer mail and mobile
		// are filled, with users left empty. Unlike SendOther, nothing is queued, and neither
		// pdelay nor operator receivers apply.
		List<SysEventSubion> subionList = subionMapper.selectByEventCode(eventCode);
		if (subionList == null) {
			logger.info("907 can't found event in subion Table:" + eventCode);
			return;
		}
		// The device's subscription row for this event supplies the subionCode that picks the
		// applying subscription, and its device id leads to the customer.
		SysEventSubionDevices device = devicesMapper.selected(eventCode, device_num);
		if (device == null) {
			logger.info("907 can't found device in SysEventSubion Table:" + device_num);
			return;
		}

		String subionCode = device.getSubionCode();
		for (SysEventSubion subion : subionList) {
			if (subion.getCode().equals(subionCode)) {
				//监听信息是有效的
				if (subion.getStartTime().before(new Date())&&device!=null) {
					logger.debug("消息判断成功");
					//创建消息参数
					AmCustomer customer = customerMapper.selectByDeviceId(device.getDeviceId());
					
					String mails = "";
					String phones = "";
					String users = "";
					// cstSendType positions 1 and 2 enable customer mail and mobile; position 0 is
					// not read here. The string needs at least three characters when cstFlag is Y.
					if("Y".equals(subion.getCstFlag())){
						//需要通知客户
						if ("1".equals(subion.getCstSendType().substring(1, 2))) {
							//发送到邮箱，客户发邮件
							if(customer!=null && !StringUtils.isEmpty(customer.getEmail())){
								// A missing customer or an empty address leaves that channel
								// empty, but the message is still sent.
								mails = mails + customer.getEmail() + ",";
							}
						}
						
						if ("1".equals(subion.getCstSendType().substring(2, 3))) {
							//发送到手机，客户发短信
							if(customer!=null && !StringUtils.isEmpty(customer.getMobile())){
								phones = phones + customer.getMobile() + ",";
							}
						}
					}
					
					JSONObject params = new JSONObject();
					params.put("title", subion.getDescription());
					params.put("mails", mails);
					params.put("phones", phones);
					params.put("users", users);
					params.put("text", msg_params);
					params.put("refCode", content.getString("refCode"));
					msgListService.sendMsg(eventCode, source, params);
				}
			}
		}

	}

    /**
     * Maps a missing parent to an empty string, so VerifyBranch can detect the top of the
     * hierarchy without a null check.
     */
    private String GetParentBranch(String branch) {
        String code = sysBranchMapper.getParentByBranch(branch);
        if (code == null) {
            return "";
        } else {
            return code;
        }
    }

    /**
     * Returns true when tBranch is sBranch or one of its ancestors, moving one level up the parent
     * chain per call. With parents C→B→A, VerifyBranch(C, A) checks C, then B, then A and returns
     * true. VerifyBranch(A, C) reaches A's missing parent and returns false. The chain must end,
     * since a cycle would recurse until the stack overflows.
     */
    private Boolean VerifyBranch(String sBranch, String tBranch) {
        if (sBranch.equals(tBranch)) {
            return true;
        }
        String code = GetParentBranch(sBranch);
        if (code.equals("")) {
            return false;
        }
        return VerifyBranch(code, tBranch);
    }	

	//台区读数异常
	private void Send940(String eventCode, String source, JSONObject content) {
		// Takes its subscriptions from event 907 and keeps those whose branch lies at or below the
		// event's branchcode. It then notifies their operator receivers at once under event code
		// 940.
		String branchcode = content.getJSONObject("data").getString("branchcode");
		//发送的实体信息
		JSONObject msg_params = content.getJSONObject("data");
		List<SysEventSubion> subionList = subionMapper.selectByEventCode("907");
		if (subionList == null) {
			logger.info("Send940 can't found 907 event in SysEventSubion Table");
			return;
		}
		
		for (SysEventSubion subion : subionList) {
			//实体不用再验证，直接去找运营商接受人的信息
			if (!VerifyBranch(subion.getBranchCode(),branchcode)) {
				continue;
			}
			// The shared data object is updated in place, so each matching subscription overwrites
			// branch before its own message is sent.
			msg_params.put("branch",subion.getBranchCode());

			//获取运营商监听人员名单
			List<SysEventSubionRcv> rcvList = rcvMapper.selectRcv(subion.getCode());

			//监听信息是有效的
			if (subion.getStartTime().before(new Date())) {
				//可发送信息
				logger.debug("消息判断成功");
				//创建消息参数
				JSONObject params = new JSONObject();
				String mails = "";
				String phones = "";
				String users = "";
				
				// Only receivers of type 0 are added as web users, while mail and mobile take
				// every receiver that has an address. opSendType needs at least three characters
				// here.
				if("Y".equals(subion.getOpFlag())){
					//需要通知运营商
					if ("1".equals(subion.getOpSendType().substring(0, 1))) {
						//发送到系统后台
						for (SysEventSubionRcv rcv : rcvList) {
							if ("0".equals(rcv.getRcvType())) {
								if (!StringUtils.isEmpty(rcv.getRcvCode())) {
									users = users + rcv.getRcvCode() + ",";
								}
							}
						}
					}
					
					if ("1".equals(subion.getOpSendType().substring(1, 2))) {
						//发送到邮箱
						for (SysEventSubionRcv rcv : rcvList) {
							if (!StringUtils.isEmpty(rcv.getRcvEmail())) {
								mails = mails + rcv.getRcvEmail() + ",";
							}
						}
					}
					
					if ("1".equals(subion.getOpSendType().substring(2, 3))) {
						//发送到手机
						for (SysEventSubionRcv rcv : rcvList) {
							if (!StringUtils.isEmpty(rcv.getRcvMobil())) {
								phones = phones + rcv.getRcvMobil() + ",";
							}
						}
					}
				}
							
				params.put("title", subion.getDescription());
				params.put("mails", mails);
				params.put("phones", phones);
				params.put("users", users);
				params.put("text", msg_params);
				params.put("refCode", content.getString("refCode"));
				msgListService.sendMsg(eventCode, source, params);
			}
		}

	}

	//线损事件，按台区查找监听并通知运营商
	private void SendLineloss(String eventCode, String source, JSONObject content) {
		//读取当前redis
		InheRedisTemplate redisTemplate = SpringUtil.getBean("inheRedisTemplate", InheRedisTemplate.class);
		// Line-loss events are matched by the branch_code in the data rather than by device. Each
		// receiver of a subscription with opFlag Y gets its own message. Customer flags and the
		// subscription start time are not checked here.
		String comKey = "";
		
		String mails = "";
		String phones = "";
		String users = "";		
		JSONObject params = new JSONObject();
		JSONObject msg_params = content.getJSONObject("data");		
		String branchcode = msg_params.getString("branch_code");
		// The event type row supplies pdelay and the description used in queued keys, so eventCode
		// must parse as an integer.
		SysEventType eventType = sysEventTypeMapper.selectByPrimaryKey(Integer.parseInt(eventCode));
		List<SysEventSubion> subionList = subionMapper.selectByEventBranch(eventCode, branchcode);
		
		for(SysEventSubion subion:subionList){
			
			List<SysEventSubionRcv> rcvList = rcvMapper.selectRcv(subion.getCode());
			//发送运营商信息
			if("Y".equals(subion.getOpFlag())){
				//需要发送信息
				mails = ""; phones = "";
				for(SysEventSubionRcv rcv:rcvList){
					// One message is built per receiver; users holds its code only for a type "0"
					// receiver.
					users = "";
					if ("1".equals(subion.getOpSendType().substring(0, 1)) && "0".equals(rcv.getRcvType())) {
						if (!StringUtils.isEmpty(rcv.getRcvCode())) {
							users = rcv.getRcvCode();
						}
					}
					
					// mails and phones are replaced per receiver only when that channel is on. A
					// disabled channel keeps the empty value set above for this subscription.
					if ("1".equals(subion.getOpSendType().substring(1, 2))) {
						//发送到邮箱
						if (!StringUtils.isEmpty(rcv.getRcvEmail())) {
							mails = rcv.getRcvEmail();
						}else {
							mails = "";
						}
					}
					
					if ("1".equals(subion.getOpSendType().substring(2, 3))) {
						//发送到手机
						if (!StringUtils.isEmpty(rcv.getRcvMobil())) {
							phones = rcv.getRcvMobil();
						}else {
							phones = "";
						}
					}
					
					params = new JSONObject();
					params.put("title", subion.getDescription());
					params.put("mails", mails);
					params.put("phones", phones);
					params.put("users", users);
					params.put("text", msg_params);
					// refCode here is the content's substation field, not the incoming refCode.
					params.put("refCode", content.getString("substation"));
					
					// A pdelay of 0 sends now. Any other value queues the message for
					// ScanOperator, which sends it at the next 939 message whatever the delay.
					if("0".equals(eventType.getPdelay().toString())){
						msgListService.sendMsg(eventCode,source, params);
					}else{
						JSONObject root = new JSONObject();						
						root.put("type", eventCode);
						root.put("devicenum", "");
						root.put("expire", new Date());
						root.put("branch", subion.getBranchCode());
						root.put("content", params.toJSONString());
						root.put("source", source);

						// The branch code takes the device slot of the key, so ScanOperator's
						// split still finds the event at index 1, the receiver at 2 and the
						// description at 3.
						comKey = "MSG:OPERATOR:"+subion.getBranchCode()+"_"+eventCode+"_"+rcv.getRcvCode()+"_"+eventType.getDescription()+"_"+CodeUtil.getEventCode();
						// The TTL is pdelay plus 30 minutes, for example 90 minutes for a pdelay
						// of 60; after that Redis drops an entry that no scan has sent.
						redisTemplate.set(comKey, root.toJSONString(),eventType.getPdelay().shortValue()+30,TimeUnit.MINUTES);
					}
				}
			}
		}
		
	}
	
	

	//普通事件，异常、恢复、采集失败、所有事件都在这里
	private void SendOther(String eventCode, String source, JSONObject content) {
		//判断是客户还是运营商
		//根据下层报过来的电表信息，找到表对应的事件监听，并获取监听人员的信息。
		//在根据监听信息判断是否需要发送客户端。
		//读取当前redis
		InheRedisTemplate redisTemplate = SpringUtil.getBean("inheRedisTemplate", InheRedisTemplate.class);
		// Handles all remaining events. Customer messages are sent now or queued under
		// MSG:CUSTOMER: according to the event type's pdelay. Operator messages are always queued
		// under MSG:OPERATOR: for ScanOperator. The due time in the customer key uses this
		// pattern, which ScanCustomer parses back.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		String comKey = "";
		
		// data must be present and carry device_num, or the lookups below fail.
		String device_num = content.getJSONObject("data").getString("device_num");
		//发送的实体信息
		JSONObject msg_params = content.getJSONObject("data");
		List<SysEventSubion> subionList = subionMapper.selectByEventCode(eventCode);
		if (subionList == null) {
			logger.info("SendOther can't found event in subion Table:" + eventCode);
			return;
		}
		SysEventSubionDevices device = devicesMapper.selected(eventCode, device_num);
		if (device == null) {
			logger.info("SendOther can't found device in SysEventSubion Table:" + device_num);
			return;
		}
		
        // deviceinfo supplies the branch code for queued entries; a device without a row queues
        // them with no branch.
        AmrDeviceCom deviceinfo = amrDeviceComMapper.loadDeviceComEx("0" + device_num);
        String deviceBranch = deviceinfo == null ? null : deviceinfo.getBranchCode();

		String subionCode = device.getSubionCode();
		for (SysEventSubion subion : subionList) {
			//获取监听详情
			if (subion.getCode().equals(subionCode)) {
				//有测监听设备  ... 监听信息是有效的
				if (subion.getStartTime().before(new Date())&&device!=null) {
					//创建消息参数
					AmCustomer customer = customerMapper.selectByDeviceId(device.getDeviceId());

					JSONObject params = new JSONObject();
					String mails = "";
					String phones = "";
					String users = "";
					if("Y".equals(subion.getCstFlag())){
						//需要通知客户
						if ("1".equals(subion.getCstSendType().substring(1, 2))) {
							//发送到邮箱，客户发邮件
							if(customer!=null && !StringUtils.isEmpty(customer.getEmail())){
								mails = mails + customer.getEmail() + ",";
							}
						}
						
						if ("1".equals(subion.getCstSendType().substring(2, 3))) {
							//发送到手机，客户发短信
							if(customer!=null && !StringUtils.isEmpty(customer.getMobile())){
								phones = phones + customer.getMobile() + ",";
							}
						}
					}
					//无论是否需要发送，参数准备好
					params.put("title", subion.getDescription());
					params.put("mails", mails);
					params.put("phones", phones);
					// Customer messages never name web users.
					params.put("users", "");
					params.put("text", msg_params);
					params.put("refCode", content.getString("refCode"));
					Boolean removeold = false;
					
					SysEventType eventType = sysEventTypeMapper.selectByPrimaryKey(Integer.parseInt(eventCode));
					// A non-empty refCode makes this event cancel pending entries of the
					// referenced event for this device. For example, with refCode R, customer keys
					// starting MSG:CUSTOMER:<device>_R are deleted, and then operator keys with
					// the matching prefix.
					if(!"".equals(eventType.getRefCode())){
						//采集恢复事件......以采集未成功时间为基准，后面的所有事件一并删除
						comKey = "MSG:CUSTOMER:"+device_num+"_"+eventType.getRefCode();
						Set<String> list = redisTemplate.getStringKeys(comKey);
						for(String value:list){
							redisTemplate.delete(value);
							removeold = true;
						}
						comKey = "MSG:OPERATOR:"+device_num+"_"+eventType.getRefCode();
						Set<String> list1 = redisTemplate.getStringKeys(comKey);
						for(String value:list1){
							redisTemplate.delete(value);
						}
					}
					
					// If any customer entry was cancelled, the method returns. Neither customer
					// nor operator hears of this event, and no later subscription in the list is
					// processed. Cancelling operator entries alone does not stop it.
					if(removeold)
						return;
					
					if("0".equals(eventType.getPdelay().toString())){
						//立即发送到客户 - 发送短信
						msgListService.sendMsg(eventCode,source, params);
					}else{
						//发送到redis缓存中
						Calendar nowTime = Calendar.getInstance();
						// The due time is now plus pdelay minutes and goes into both the expire
						// field and the key. With pdelay 15 at 10:00:00, the key's time part is
						// 101500 and Redis drops it after 45 minutes, so ScanCustomer must run
						// within 30 minutes of the due time.
						nowTime.add(Calendar.MINUTE,eventType.getPdelay().shortValue());
						
						JSONObject root = new JSONObject();
						root.put("type", eventCode);
						root.put("devicenum", device_num);
						root.put("expire", sdf.format(nowTime.getTime()));
						root.put("branch", deviceBranch);
						root.put("content", params.toJSONString());
						root.put("source", source);
						
						//缓存到redis中，带有效期 - 有效时间为预执行时间+30分钟
						comKey = "MSG:CUSTOMER:"+device_num+"_"+eventCode+"_"+sdf.format(nowTime.getTime());
						redisTemplate.set(comKey, root.toJSONString(),eventType.getPdelay().shortValue()+30,TimeUnit.MINUTES);
					}
							
					//根据监听信息判断是否需要发送运营商
					List<SysEventSubionRcv> rcvList = rcvMapper.selectRcv(subionCode);
					//发送运营商信息
					if("Y".equals(subion.getOpFlag())){
						//需要发送信息
						mails = ""; phones = "";
						// Each receiver gets its own queued entry even when pdelay is 0, so
						// operator notices always wait for a 939 scan. The last key part comes
						// from CodeUtil.getEventCode(), and ScanOperator does not read it.
						for(SysEventSubionRcv rcv:rcvList){
							users = "";
							// users holds this receiver's code only for a type 0 receiver when the
							// web channel is on.
							if ("1".equals(subion.getOpSendType().substring(0, 1)) && "0".equals(rcv.getRcvType())) {
								if (!StringUtils.isEmpty(rcv.getRcvCode())) {
									users = rcv.getRcvCode();
								}
							}
							
							if ("1".equals(subion.getOpSendType().substring(1, 2))) {
								//发送到邮箱
								if (!StringUtils.isEmpty(rcv.getRcvEmail())) {
									mails = rcv.getRcvEmail();
								}else {
									mails = "";
								}
							}
							
							if ("1".equals(subion.getOpSendType().substring(2, 3))) {
								//发送到手机
								if (!StringUtils.isEmpty(rcv.getRcvMobil())) {
									phones = rcv.getRcvMobil();
								}else {
									phones = "";
								}
							}
							
							params = new JSONObject();
							params.put("title", subion.getDescription());
							params.put("mails", mails);
							params.put("phones", phones);
							params.put("users", users);
							params.put("text", msg_params);
							params.put("refCode", content.getString("refCode"));
							
							JSONObject root = new JSONObject();						
							root.put("type", eventCode);
							root.put("devicenum", device_num);
							// expire is the current time here rather than a due time, and
							// ScanOperator does not read it.
							root.put("expire", new Date());
							root.put("branch", deviceBranch);
							root.put("content", params.toJSONString());
							root.put("source", source);

							comKey = "MSG:OPERATOR:"+device_num+"_"+eventCode+"_"+rcv.getRcvCode()+"_"+eventType.getDescription()+"_"+CodeUtil.getEventCode();
							// This uses the same pdelay-plus-30-minute TTL as the customer
							// entries.
							redisTemplate.set(comKey, root.toJSONString(),eventType.getPdelay().shortValue()+30,TimeUnit.MINUTES);
						}
					}
				}
			}
		}
	}

}
