/*
 * Static helpers for outbound messages. sendEmail sends plain-text mail through a session built
 * from the JVM system properties, and sendDingMsg posts a JSON text message to a robot webhook
 * over HTTP.
 */
package com.ixvelix.dandelion.util;

import com.fasterxml.jackson.databind.ObjectMapper;
import jakarta.mail.Message;
import jakarta.mail.MessagingException;
import jakarta.mail.Session;
import jakarta.mail.Transport;
import jakarta.mail.internet.MimeMessage;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.springframework.util.StringUtils;

public class Utils {


    public static void sendEmail(String email, String content) {
        try {
            MimeMessage msg = new MimeMessage(Session.getInstance(System.getProperties()));
            // With no argument, the sender address comes from the session properties.
            msg.setFrom();
            msg.setRecipients(Message.RecipientType.TO, email);
            msg.setText(content);
            Transport.send(msg);
        } catch (MessagingException e) {
            // Wrapping the error in an unchecked exception lets callers such as resetPassword1
            // skip a throws clause, but a send failure still propagates to them.
            throw new IllegalStateException(e);
        }
    }

    //默认ding机器人token
    public static final String DEFAULT_DING_TOKEN = "YOUR_DING_ROBOT_TOKEN";

    public static void sendDingMsg(String dingRobotToken, String content) throws IOException {
        // A null or empty token falls back to the default constant.
        if (StringUtils.isEmpty(dingRobotToken)) dingRobotToken = DEFAULT_DING_TOKEN;
        String url = System.getProperty("ding.url", "https://oapi.dingtalk.com/robot/send");
        HttpURLConnection conn = (HttpURLConnection) new URL(url + "?access_token=" + dingRobotToken).openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/json;charset=utf-8");
        Map<String, Object> msg = Map.of("msgtype", "text", "text", Map.of("content", content));
        conn.getOutputStream().write(new ObjectMapper().writeValueAsBytes(msg));
        // Reading the response completes the exchange; an HTTP error status makes getInputStream
        // throw IOException.
        conn.getInputStream().close();
    }


}
