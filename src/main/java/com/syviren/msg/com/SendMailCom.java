/*
 * Sends one plain-text email through Spring's JavaMailSender, with the sender address taken from
 * spring.mail.username.
 */
package com.syviren.msg.com;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.mail.SimpleMailMessage;
import org.springframework.mail.javamail.JavaMailSender;
import org.springframework.stereotype.Component;

/**
 * 发送邮件
 */
@Component
public class SendMailCom {
    @Autowired
    JavaMailSender mailSender;

    @Value("${spring.mail.username}")
    private String from;

    /**
     * Sends one message to a single recipient per call. JavaMailSender.send reports a failure by
     * throwing, and the exception reaches the caller.
     */
    public void sendSimpleMail(String to, String subject, String content) {
        SimpleMailMessage message = new SimpleMailMessage();
        message.setFrom(from);
        message.setTo(to);
        message.setSubject(subject);
        message.setText(content);
        mailSender.send(message);
    }
}
