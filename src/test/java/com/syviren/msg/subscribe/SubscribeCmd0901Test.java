/*
 * Drives POST /api/token/process0901 end to end and checks the outcome in the sys_msg table and in
 * Redis keys under MSG:. The per-test setup seeds event types, a branch tree, one customer owning
 * two devices, and subscriptions with their devices and receivers. Each test posts through
 * process, which builds the JSON body and waits before anything is read back. messages and keys
 * turn the two stores into sorted strings and key sets for the asserts, and several tests delete
 * sys_msg rows between posts so each assert sees only the latest post.
 */
package com.syviren.msg.subscribe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.syviren.msg.ServiceTestBase;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Each 0901 route through POST /api/token/process0901, read back from sys_msg and Redis. */
class SubscribeCmd0901Test extends ServiceTestBase {
    /**
     * Device numbers used in event bodies; amr_device_com stores them with a leading '0', while
     * subscription device rows store them as given.
     */
    static final String D1 = "37990000889", D2 = "37990000890";

    @BeforeEach
    void subscriptions() {
        insertSettings();
        // Only 934 and 941 get a PDELAY of 5, and the tests expect just those two to queue in
        // Redis instead of writing sys_msg rows; 942's REF_CODE '941' pairs it with 941, whose
        // pending entries a 942 event is expected to clear.
        jdbc.update("insert into sys_event_type (ID, DESCRIPTION, TEMP_WEB, TEMP_SMS, TEMP_EMAIL, PDELAY, REF_CODE) values"
                + " (907, 'E907', '[E_DEVICE]', '[E_DEVICE]', '[E_DEVICE]', 0, ''), (908, 'E908', '', '', '', 0, ''),"
                + " (923, 'E923', '', '', '', 0, ''), (933, 'E933', '', '', '', 0, ''), (934, 'E934', '', '', '', 5, ''),"
                + " (939, 'E939', '[E_CONTENT]', '', '', 0, ''), (940, 'E940', '[E_BRANCH]', '', '', 0, ''),"
                + " (941, 'E941', '', '', '', 5, ''), (942, 'E942', '', '', '', 0, '941'), (943, 'E943', '', '', '', 0, ''),"
                + " (1000, 'E1000', '', '', '', 0, '')");
        // B111 sits under B11 under B1, and B2 is a separate root; both test devices are at B111.
        jdbc.update("insert into sys_branch (CODE, PARENT_CODE) values ('B1', null), ('B11', 'B1'), ('B111', 'B11'), ('B2', null)");
        jdbc.update("insert into am_customer (ID, EMAIL, MOBILE) values ('C1', 'c1@example.com', '13800000001')");
        jdbc.update("insert into am_device (ID, CST_ID) values ('D1', 'C1'), ('D2', 'C1')");
        jdbc.update("insert into amr_device_com (DEVICE_ADDR, BRANCH_CODE) values ('0" + D1 + "', 'B111'), ('0" + D2 + "', 'B111')");
        // In what the asserts expect, the three send-type characters line up with the user, email
        // and SMS columns: '011' fills email and SMS, '100' only the user, '101' user and SMS.
        jdbc.update("insert into sys_event_subion (CODE, EVENT_CODE, DESCRIPTION, EVENT_PARAMS, START_TIME, OP_FLAG,"
                + " OP_SEND_TYPE, CST_FLAG, CST_SEND_TYPE, BRANCH_CODE) values"
                + " ('S907', 907, 'Switch', null, '2020-01-01', 'Y', '111', 'Y', '011', 'B111'),"
                + " ('S907B', 907, 'Switch', null, '2020-01-01', 'Y', '111', 'Y', '011', 'B2'),"
                + " ('S933', 933, 'Loss', null, '2020-01-01', 'Y', '111', 'N', '000', 'B11'),"
                + " ('S934', 934, 'Loss', null, '2020-01-01', 'Y', '111', 'N', '000', 'B11'),"
                + " ('S941', 941, 'Failure', null, '2020-01-01', 'Y', '111', 'Y', '011', 'B111'),"
                + " ('S942', 942, 'Recovery', null, '2020-01-01', 'Y', '111', 'Y', '011', 'B111'),"
                + " ('S943', 943, 'Alarm', null, '2020-01-01', 'Y', '100', 'Y', '011', 'B111'),"
                + " ('S1000', 1000, 'Notice', null, '2020-01-01', 'Y', '101', 'N', '000', 'B1'),"
                + " ('S908', 908, 'Balance', 'balance|50', '2020-01-01', 'N', '000', 'Y', '011', 'B111'),"
                + " ('S923', 923, 'Overload', null, '2020-01-01', 'N', '000', 'Y', '011', 'B111')");
        // S908 and S923 name device numbers that appear only in the broadcast test's amr_read
        // rows, not in amr_device_com.
        jdbc.update("insert into sys_event_subion_devices (SUBION_CODE, DEVICE_ID, DEVICE_NUM) values ('S907', 'D1', '" + D1
                + "'), ('S941', 'D1', '" + D1 + "'), ('S941', 'D2', '" + D2 + "'), ('S942', 'D1', '" + D1 + "'), ('S943', 'D1', '"
                + D1 + "'), ('S908', 'D1', '37990000901'), ('S908', 'D2', '37990000902'), ('S923', 'D1', '37990000903'),"
                + " ('S923', 'D2', '37990000904')");
        // op2 has no email, so its expected rows show an empty email between the slashes.
        jdbc.update("insert into sys_event_subion_rcv (SUBION_CODE, RCV_CODE, RCV_TYPE, RCV_EMAIL, RCV_MOBIL) values"
                + " ('S907', 'op1', '0', 'op1@example.com', '13900000001'), ('S907B', 'op9', '0', 'op9@example.com', '13900000009'),"
                + " ('S933', 'op1', '0', 'op1@example.com', '13900000001'), ('S933', 'op2', '0', null, '13900000002'),"
                + " ('S934', 'op1', '0', 'op1@example.com', '13900000001'), ('S934', 'op2', '0', null, '13900000002'),"
                + " ('S941', 'op1', '0', 'op1@example.com', '13900000001'), ('S943', 'op1', '0', 'op1@example.com', '13900000001')");
    }

    /** Posts a 0901 message of this type and content, and waits until the messages it sent are closed. */
    private String process(String source, String type, String content) throws InterruptedException {
        // The body is concatenated with no escaping, so content must be empty or start with a
        // comma to add members after type; event("907", D1) posts
        // {"source":"inhe-ami-control","content":{"type":"907","data":{"device_num":"37990000889","time":...}}}.
        String reply = rest.postForObject("/api/token/process0901", "{\"source\":\"" + source
                + "\",\"content\":{\"type\":\"" + type + "\"" + content + "}}", String.class);
        waitUntilClosed();
        return reply;
    }

    private String event(String type, String deviceNum) throws InterruptedException {
        return process("inhe-ami-control", type, ",\"data\":{\"device_num\":\"" + deviceNum + "\",\"time\":\"2026-12-01 08:00:00\"}");
    }

    private List<String> messages(String columns) {
        // concat_ws joins the columns with '/' and order by 1 sorts on that text, so expected
        // lists are in string order with columns in the order given.
        return jdbc.queryForList("select concat_ws('/', " + columns + ") from sys_msg order by 1", String.class);
    }

    private Set<String> keys(String prefix) {
        // prefix becomes a Redis KEYS pattern, so '*', '?' or '[' in it would act as wildcards.
        return redis.keys(prefix + "*");
    }

    @Test
    void switchEventReachesTheSubscribedDevicesCustomer() throws Exception {
        assertEquals("{\"state\":0}", event("907", D1));
        // This device has no amr_device_com or subscription row, and the single expected row shows
        // it writes nothing; that row follows S907's '011' customer flags, leaving NOTICE_USER
        // empty.
        event("907", "37990000999");
        assertEquals(List.of("907/c1@example.com,/13800000001,/"), messages("MSG_TYPE, NOTICE_EMAIL, NOTICE_SMS, NOTICE_USER"));
    }

    @Test
    void branchEventReachesOperatorsOfSubscriptionsBelowTheBranch() throws Exception {
        // 940 reads the branch from branchcode, while 933 and 934 use branch_code; posting B1 is
        // expected to give one row for op1 and web content B111.
        process("inhe-ami-control", "940", ",\"data\":{\"branchcode\":\"B1\",\"time\":\"2026-12-01 08:00:00\"}");
        assertEquals(List.of("940/op1,/op1@example.com,/13900000001,"), messages("MSG_TYPE, NOTICE_USER, NOTICE_EMAIL, NOTICE_SMS"));
        assertEquals("B111", jdbc.queryForObject("select MSG_CONTENT from sys_msg_web", String.class));
    }

    @Test
    void lineLossSendsPerReceiverOrQueuesWithDelay() throws Exception {
        process("inhe-ami-control", "933", ",\"data\":{\"branch_code\":\"B11\",\"time\":\"2026-12-01 08:00:00\"}");
        // 933 has no delay, so each S933 receiver gets its own row.
        assertEquals(List.of("op1/op1@example.com/13900000001", "op2//13900000002"), messages("NOTICE_USER, NOTICE_EMAIL, NOTICE_SMS"));

        jdbc.update("delete from sys_msg");
        process("inhe-ami-control", "934", ",\"data\":{\"branch_code\":\"B11\",\"time\":\"2026-12-01 08:00:00\"}");
        assertEquals(List.of(), messages("CODE"));
        // 934 shares S933's receivers but has PDELAY 5, so nothing is written and one key per
        // receiver, two in all, is expected.
        assertEquals(2, keys("MSG:OPERATOR:B11_934_").size());
    }

    @Test
    void otherEventSendsAtOnceOrQueuesAndItsRecoveryCancelsThePending() throws Exception {
        event("943", D1);
        // S943's '011' customer flags send to the customer at once, while the operator side is
        // expected to wait in Redis.
        assertEquals(List.of("943/c1@example.com,/13800000001,"), messages("MSG_TYPE, NOTICE_EMAIL, NOTICE_SMS"));
        String entry = keys("MSG:OPERATOR:" + D1 + "_943_op1_").iterator().next();
        JSONObject operator = JSONObject.parseObject(redis.opsForValue().get(entry)).getJSONObject("content");
        // S943's operator flags '100' leave mails and phones empty.
        assertEquals("op1//", operator.getString("users") + "/" + operator.getString("mails") + "/" + operator.getString("phones"));
        // Removing this entry keeps it out of the empty-key assert at the end.
        redis.delete(entry);

        jdbc.update("delete from sys_msg");
        event("941", D1);
        // Both sides of 941 queue; the operator key also carries E941, the event description.
        assertEquals(1, keys("MSG:CUSTOMER:" + D1 + "_941_").size());
        assertEquals(1, keys("MSG:OPERATOR:" + D1 + "_941_op1_E941_").size());

        event("942", D1);
        // 942 is expected to clear every MSG: key and send nothing itself.
        assertEquals(Set.of(), keys("MSG:"));
        assertEquals(List.of(), messages("CODE"));
    }

    @Test
    void delayScanSendsTheDueCustomerEntriesOnly() throws Exception {
        event("941", D1);
        String due = keys("MSG:CUSTOMER:").iterator().next();
        // Swapping the 14-digit time suffix for one long past makes this entry due, while the
        // second 941 adds a fresh entry that is not.
        redis.rename(due, due.replaceAll("_\\d{14}$", "_20200101000000"));
        event("941", D1);

        process("inhe-ami-control", "DELAY", "");
        // Only the renamed entry is sent, and the one customer key left is the fresh one.
        assertEquals(List.of("941/c1@example.com,"), messages("MSG_TYPE, NOTICE_EMAIL"));
        Set<String> left = keys("MSG:CUSTOMER:");
        assertEquals(1, left.size());
        assertTrue(!left.iterator().next().endsWith("_20200101000000"));
    }

    @Test
    void operatorScanGroupsEntriesPerReceiverAndEvent() throws Exception {
        event("941", D1);
        event("941", D1);
        event("941", D2);

        // Type 939 runs the operator scan, expected to merge the three queued op1 entries, two for
        // D1 and one for D2, into one row with count 3, and to delete every operator key.
        process("inhe-ami-control", "939", "");
        assertEquals(List.of("939/op1/op1@example.com/13900000001"), messages("MSG_TYPE, NOTICE_USER, NOTICE_EMAIL, NOTICE_SMS"));
        String text = jdbc.queryForObject("select MSG_CONTENT from sys_msg", String.class);
        assertTrue(text.contains("\"count\":3") && text.contains(D1) && text.contains(D2), text);
        assertEquals(Set.of(), keys("MSG:OPERATOR:"));
    }

    @Test
    void noticeGoesToEveryUserOnTheOpenChannels() throws Exception {
        // u2 has no mobile and the third user has no CODE or email.
        jdbc.update("insert into sys_user_details (CODE, NAME, MOBIL, EMAIL) values ('u1', 'U1', '13900000001', 'u1@example.com'),"
                + " ('u2', 'U2', null, 'u2@example.com'), (null, 'U3', '13900000003', null)");
        process("inhe-ami-control", "1000", ",\"title\":\"Maintenance\"");
        // With S1000's '101' flags the row lists u1 and u2, skips the user with null CODE, has no
        // emails, and holds the two non-null mobiles.
        assertEquals(List.of("1000/u1,u2,//13900000001,13900000003,"), messages("MSG_TYPE, NOTICE_USER, NOTICE_EMAIL, NOTICE_SMS"));
    }

    @Test
    void broadcastSendsBelowTheLimitAndOncePerDevice() throws Exception {
        jdbc.update("insert into amr_read (DEVICE_NUM, FIELD_NAME, REAL_VALUE, READ_TIME) values"
                + " ('37990000901', 'balance', '42.5', '2026-12-01 00:00:00'), ('37990000902', 'balance', '80', '2026-12-01 00:00:00'),"
                + " ('37990000903', 'load', '130', '2026-12-01 00:00:00'), ('37990000903', 'load', '131', '2026-12-01 00:00:00'),"
                + " ('37990000904', 'load', '90', '2026-12-01 00:00:00')");
        String read = ",\"execTime\":\"2026-12-01 00:00:00\",\"code\":";
        process("inhe-ami-ctr", "908", read + "\"S908\",\"fieldName\":\"balance\"");
        // Against S908's 'balance|50', 901's reading of 42.5 is sent and 902's 80 is not.
        assertEquals(List.of("908/37990000901"), messages("MSG_TYPE, json_value(MSG_CONTENT, '$.device_num')"));

        jdbc.update("delete from sys_msg");
        process("inhe-ami-ctr", "923", read + "\"S923\",\"fieldName\":\"load\"");
        // S923 has no params, so both devices are sent, and 903 gives one row despite two
        // readings.
        assertEquals(List.of("923/37990000903", "923/37990000904"), messages("MSG_TYPE, json_value(MSG_CONTENT, '$.device_num')"));

        jdbc.update("delete from sys_msg");
        process("inhe-ami-ctr", "923", read + "\"S923\",\"fieldName\":\"load\"");
        // Repeating the broadcast yields the same rows again, so earlier sends do not suppress it.
        assertEquals(List.of("923/37990000903", "923/37990000904"), messages("MSG_TYPE, json_value(MSG_CONTENT, '$.device_num')"));
    }

    @Test
    void demoEventAnswersStateZero() {
        assertEquals("{\"state\":0}", rest.postForObject("/api/token/processEvent", "{}", String.class));
    }
}
