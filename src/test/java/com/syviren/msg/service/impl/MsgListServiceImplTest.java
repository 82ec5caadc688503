/*
 * Drives MsgListServiceImpl.sendMsg end to end, then checks what lands in the mail server, the
 * sys_msg_* tables and the log file. Each test goes through send, which waits until the message
 * row is closed and asserts that it finished with result S before the test reads the channel
 * tables.
 */
package com.syviren.msg.service.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.syviren.msg.ServiceTestBase;
import com.syviren.msg.service.MsgListService;

import jakarta.mail.internet.MimeMessage;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.util.ReflectionTestUtils;

class MsgListServiceImplTest extends ServiceTestBase {
    @Autowired
    MsgListService msgListService;

    @BeforeEach
    void eventTypes() {
        insertSettings();
        // Event type 907 has a template for each channel. Type 1000 has only a web template,
        // [E_CONTENT], and empty SMS and email templates.
        jdbc.update("insert into sys_event_type (ID, DESCRIPTION, TEMP_WEB, TEMP_SMS, TEMP_EMAIL, PDELAY, REF_CODE)"
                + " values (907, 'Switch', 'web [E_DNAME] [E_DEVICE]', 'sms [E_DEVICE] [AMOUNT]',"
                + " 'mail [E_DEVICE] [E_TIME] [YYYYMM] [AMOUNT]', 0, ''), (1000, 'Notice', '[E_CONTENT]', '', '', 0, '')");
    }

    private Map<String, Object> send(String eventType, String users, String phones, String mails, Object text)
            throws InterruptedException {
        JSONObject params = new JSONObject();
        params.put("title", "Alarm");
        params.put("users", users);
        params.put("phones", phones);
        params.put("mails", mails);
        params.put("text", text);
        msgListService.sendMsg(eventType, "test", params);
        waitUntilClosed();
        // queryForMap needs exactly one row. That holds because cleanUp empties sys_msg after each
        // test.
        Map<String, Object> msg = jdbc.queryForMap("select * from sys_msg where MSG_TYPE=?", eventType);
        assertEquals("F", msg.get("DATA_LEVEL"));
        assertEquals("S", msg.get("OP_RESULT"));
        return msg;
    }

    @Test
    void sendsOnEveryChannelAndClosesTheRecord() throws Exception {
        JSONObject text = JSONObject.parseObject(
                "{\"dname\":\"Home\",\"device_num\":\"37990000889\",\"time\":\"2026-12-01 08:00:00\",\"amt\":\"12.5\"}");
        // Each list ends with a comma and names two receivers per channel. The test expects
        // OP_STATUS 3 for this send.
        assertEquals(3, send("907", "u1,u2,", "13800000001,13800000002,", "a@example.com,b@example.com,", text)
                .get("OP_STATUS"));
        MimeMessage[] mails = greenMail.getReceivedMessages();
        assertEquals(2, mails.length);
        for (MimeMessage mail : mails) {
            assertEquals("Alarm", mail.getSubject());
            // The placeholders are filled from the text object: [E_DEVICE] from device_num,
            // [E_TIME] from time, [YYYYMM] with the year and month of that time, and [AMOUNT] from
            // amt.
            assertEquals("mail 37990000889 2026-12-01 08:00:00 2026-12 12.5", mail.getContent().toString().trim());
        }
        assertEquals(List.of("a@example.com", "b@example.com"),
                jdbc.queryForList("select EMAIL from sys_msg_email order by EMAIL", String.class));
        assertEquals(List.of("13800000001:0:sms 37990000889 12.5", "13800000002:0:sms 37990000889 12.5"), jdbc.queryForList(
                "select concat(MOBILE, ':', SEND_STATUS, ':', MSG_CONTENT) from sys_msg_sms order by MOBILE", String.class));
        assertEquals(List.of("u1:web Home 37990000889", "u2:web Home 37990000889"), jdbc.queryForList(
                "select concat(USER_ID, ':', MSG_CONTENT) from sys_msg_web order by USER_ID", String.class));
    }

    @Test
    void baiduSmsSendsTheTempObjectAndStoresTheRefusalCode() throws Exception {
        // A random marker shows that the log line comes from this run and from the temp object,
        // not from the top-level device_num.
        String marker = UUID.randomUUID().toString();
        JSONObject text = JSONObject.parseObject("{\"temp\":{\"device_num\":\"" + marker + "\",\"dname\":\"Home\","
                + "\"time\":\"2026-12-01\"},\"device_num\":\"37990000889\"}");
        Object service = ReflectionTestUtils.getField(msgListService, "srvType");
        // srvType is swapped by reflection and restored in finally, because the Spring context and
        // its bean are shared with the other tests.
        ReflectionTestUtils.setField(msgListService, "srvType", "baiduSms");
        try {
            // This list has no trailing comma, yet both numbers still become rows.
            send("907", "", "13800000003,12345", "", text);
        } finally {
            ReflectionTestUtils.setField(msgListService, "srvType", service);
        }

        // The gateway's refusal code is stored as SEND_STATUS for the short number, and 0 for the
        // accepted number.
        assertEquals(List.of("12345:-4005", "13800000003:0"), jdbc.queryForList(
                "select concat(MOBILE, ':', SEND_STATUS) from sys_msg_sms order by MOBILE", String.class));
        assertTrue(Files.readString(Path.of("target/stubs.log"))
                .contains("BAIDU SMS to 13800000003: Switch event of meter " + marker + " (Home) at 2026-12-01."));
    }

    @Test
    void noticeTakesTheReferencedMessagesUserAndCount() throws Exception {
        // The referenced message M0 exists before the notice is sent, with OP_COUNT 2.
        jdbc.update("insert into sys_msg (CODE, DATA_LEVEL, NOTICE_USER, OP_COUNT) values ('M0', 'F', 'u1,u2,', 2)");
        Map<String, Object> msg = send("1000", "u1,u2,", "", "", JSONObject.parseObject("{\"code\":\"M0\",\"content\":\"hi\"}"));

        assertEquals("u1,u2,", msg.get("COPERATOR"));
        assertEquals(3, msg.get("OP_COUNT"));
        // Each web row takes REF_CODE M0|1000, the referenced code and the event type, and
        // [E_CONTENT] becomes the content text.
        assertEquals(List.of("u1:M0|1000:hi", "u2:M0|1000:hi"), jdbc.queryForList(
                "select concat(USER_ID, ':', REF_CODE, ':', MSG_CONTENT) from sys_msg_web order by USER_ID", String.class));
    }

    @Test
    void closesTheRecordWithNoReceivers() throws Exception {
        // With no receivers on any channel, the message must still close as F with result S, which
        // send asserts, and no mail goes out.
        send("907", "", "", "", new JSONObject());
        assertEquals(0, greenMail.getReceivedMessages().length);
    }
}
