/*
 * Base class for the integration tests. It starts the whole application on a random port, wires in
 * a REST client, JDBC and Redis, and runs a GreenMail SMTP server on the port set as
 * spring.mail.port so that sent mail is captured. Subclasses insert the settings rows, drive the
 * service, wait for messages to close and then read the tables.
 */
package com.syviren.msg;

import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.ServerSetup;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.SpringBootTest.WebEnvironment;
import org.springframework.boot.test.context.TestConfiguration;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Import;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The whole service against its own database msg_test (dropped at the end) and Redis database 9;
 * every test leaves both empty.
 */
@SpringBootTest(webEnvironment = WebEnvironment.RANDOM_PORT, properties = {
        "spring.datasource.url=jdbc:mariadb://127.0.0.1:3306/msg_test?createDatabaseIfNotExist=true",
        "spring.data.redis.database=9", "spring.mail.port=3325", "msg.timeout=30" })
@Import(ServiceTestBase.DropDatabase.class)
public abstract class ServiceTestBase {
    // cleanUp empties every table in this list after each test. A table the tests fill must be
    // listed here, or its rows carry over into the next test.
    protected static final String[] TABLES = { "sys_dictionary", "sys_param", "am_customer", "am_device",
            "amr_device_com", "amr_read", "sys_branch", "sys_event_type", "sys_event_subion",
            "sys_event_subion_devices", "sys_event_subion_rcv", "sys_user_details", "sys_msg", "sys_msg_email",
            "sys_msg_sms", "sys_msg_web" };

    // Port 3325 must match spring.mail.port above, or this extension receives none of the
    // service's mail.
    @RegisterExtension
    protected static GreenMailExtension greenMail = new GreenMailExtension(new ServerSetup(3325, "127.0.0.1", "smtp"));

    @Autowired
    protected TestRestTemplate rest;
    @Autowired
    protected JdbcTemplate jdbc;
    @Autowired
    protected StringRedisTemplate redis;

    /** The settings rows that point the service at the stand-ins of stubs/. */
    protected void insertSettings() {
        jdbc.update("insert into sys_dictionary (TABLE_NAME, CODE, V1, V2) values ('SYS_PARAM', 'TOKEN_FACTOR', null,"
                + " '07|600727|01|1|0|2|100|4|0'), ('BAIDU_SMS', 'ACCESS_KEY_ID', 'ak', null),"
                + " ('BAIDU_SMS', 'SECRET_ACCESS_KEY', 'sk', null), ('BAIDU_SMS', 'INVOKE_ID', 'invoke', null),"
                + " ('BAIDU_SMS', 'ENDPOINT', 'http://127.0.0.1:8092', null)");
        // The location is a host and a port joined by '|'. TokenControllerTest rewrites it to test
        // a failing gateway.
        jdbc.update("insert into sys_param (TABLE_NAME, CODE, V2) values ('SYS_PARAM', 'MSG_SMS_SERVICE', '127.0.0.1|8091')");
    }

    /** Waits until MsgListServiceImpl.finish() has closed every sys_msg row. */
    protected void waitUntilClosed() throws InterruptedException {
        // Polls at most 100 times, 200 ms apart, which is about 20 s. It returns quietly even if
        // rows stay open, so the caller's own asserts must catch that case.
        for (int i = 0; i < 100 && jdbc.queryForObject("select count(*) from sys_msg where DATA_LEVEL='C'", Integer.class) > 0; i++)
            Thread.sleep(200);
    }

    @AfterEach
    void cleanUp() {
        for (String table : TABLES)
            jdbc.update("delete from " + table);
        // Removing both key prefixes keeps values cached from one test's settings out of the next
        // test.
        redis.delete(redis.keys("AMI*"));
        redis.delete(redis.keys("MSG:*"));
    }

    @TestConfiguration
    static class DropDatabase {
        /**
         * Spring calls this bean's destroy method when the test context closes, so the database is
         * dropped after every class sharing that context has run.
         */
        @Bean
        DisposableBean dropTestDatabase(JdbcTemplate jdbc) {
            return () -> jdbc.execute("DROP DATABASE IF EXISTS msg_test");
        }
    }
}
