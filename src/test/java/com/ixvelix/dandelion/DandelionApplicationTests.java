/*
 * Drives the account endpoints end to end through MockMvc against an in-memory H2 database,
 * checking both the string replies and the stored User rows. An embedded GreenMail SMTP server
 * catches outgoing mail, and a local JDK HttpServer records what the heartbeat posts. All tests
 * share one Spring context and database, so each test registers its own usernames and emails to
 * stay independent of run order. ding.url is set before the context starts, and mail.smtp.port is
 * set again before every test.
 */
package com.ixvelix.dandelion;

import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.ixvelix.dandelion.dao.UserRepository;
import com.ixvelix.dandelion.schedule.Heartbeat;
import com.sun.net.httpserver.HttpServer;
import jakarta.mail.internet.MimeMessage;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.web.servlet.MockMvc;

import static org.junit.jupiter.api.Assertions.*;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

/**
 * The in-memory H2 URL means the tests need no external database server.
 */
@SpringBootTest(properties = "spring.datasource.url=jdbc:h2:mem:test")
@AutoConfigureMockMvc
class DandelionApplicationTests {

    /**
     * The extension is static so it is registered once for the class, and dynamicPort picks a free
     * port. mailPort reads that port again before each test.
     */
    @RegisterExtension
    static GreenMailExtension greenMail = new GreenMailExtension(ServerSetupTest.SMTP.dynamicPort());

    /**
     * Sixteen characters, which register accepts, unlike the five-character "short" that it
     * rejects.
     */
    static final String PASSWORD = "0123456789abcdef";

    static String dingRequest;

    @Autowired
    MockMvc mvc;

    @Autowired
    UserRepository userRepository;

    @Autowired
    Heartbeat heartbeat;

    // The heartbeat fires when the context starts: point it at this machine first.
    @BeforeAll
    static void dingReceiver() throws Exception {
        // Port 0 lets the system pick a free port, and a backlog of 0 takes the system default.
        HttpServer ding = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        ding.createContext("/robot/send", exchange -> {
            dingRequest = exchange.getRequestURI().getQuery() + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // A length of -1 sends the 200 with no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        ding.start();
        // The URL is built from the port that was actually bound.
        System.setProperty("ding.url", "http://localhost:" + ding.getAddress().getPort() + "/robot/send");
    }

    @BeforeEach
    void mailPort() {
        System.setProperty("mail.smtp.port", String.valueOf(greenMail.getSmtp().getPort()));
    }

    /**
     * params are read as name, value pairs, so call("/x", "a", "1", "b", "2") sends a=1 and b=2;
     * an odd count throws at params[i + 1]. The raw body is returned whatever the status.
     */
    String call(String path, String... params) throws Exception {
        var request = post(path);
        for (int i = 0; i < params.length; i += 2) request.param(params[i], params[i + 1]);
        return mvc.perform(request).andReturn().getResponse().getContentAsString();
    }

    String register(String name, String email, String password) throws Exception {
        return call("/register", "username", name, "email", email, "field", "art", "birthday", "2000-01-01",
                "password", password);
    }

    @Test
    void registerRejectsTakenNamesAndShortPasswords() throws Exception {
        // The first registration succeeds; a reused name, a reused email and a short password are
        // each refused.
        assertEquals("true", register("reg", "reg@x.org", PASSWORD));
        assertEquals("false", register("reg", "reg1@x.org", PASSWORD));
        assertEquals("false", register("reg2", "reg@x.org", PASSWORD));
        assertEquals("false", register("reg3", "reg3@x.org", "short"));
        assertEquals("true", call("/isUsernameExisted", "username", "reg"));
        assertEquals("false", call("/isUsernameExisted", "username", "reg3"));
        assertEquals("true", call("/isEmailExisted", "email", "reg@x.org"));
        assertEquals("false", call("/isEmailExisted", "email", "reg3@x.org"));
    }

    @Test
    void loginGetTokenAndCheckToken() throws Exception {
        register("log", "log@x.org", PASSWORD);
        String id = String.valueOf(userRepository.findByUsername("log").getId());
        // The password must not be stored as the plain text that was sent.
        assertNotEquals(PASSWORD, userRepository.findByUsername("log").getPassword());
        String token = call("/getToken", "account", "log", "password", PASSWORD);
        // Login accepts the email as well as the username, and its JSON reply carries the same
        // token that getToken returned and the id as a string.
        String ok = call("/login", "account", "log@x.org", "password", PASSWORD);
        assertTrue(ok.contains("\"success\":true") && ok.contains(token) && ok.contains("\"userId\":\"" + id));
        assertTrue(call("/login", "account", "log", "password", PASSWORD).contains(token));
        assertTrue(call("/login", "account", "log", "password", "wrong").contains("password is wrong!"));
        assertEquals("user doesn't exist!", call("/getToken", "account", "nobody", "password", "x"));
        assertEquals("true", call("/checkToken", "userId", id, "token", token));
        assertEquals("false", call("/checkToken", "userId", id, "token", "other"));
        assertEquals("log", call("/getUsernameById", "id", id));
        // An unknown id yields an empty body, not an error text.
        assertEquals("", call("/getUsernameById", "id", "999999"));
    }

    @Test
    void updateSetsFieldAndBirthday() throws Exception {
        register("upd", "upd@x.org", PASSWORD);
        assertEquals("true", call("/update", "username", "upd", "field", "music", "birthday", "1999-09-09"));
        assertEquals("music", userRepository.findByUsername("upd").getField());
        assertEquals("false", call("/update", "username", "nobody", "field", "", "birthday", ""));
    }

    @Test
    void heartbeatPostsToTheRobot() {
        // Cleared so that the request posted at startup cannot satisfy the checks.
        dingRequest = null;
        // The assertions assume the post has finished by the time sendHeartbeat returns.
        heartbeat.sendHeartbeat();
        // The query comes first, then the space that dingReceiver inserts before the body.
        assertTrue(dingRequest.startsWith("access_token=YOUR_DING_ROBOT_TOKEN "));
        assertTrue(dingRequest.contains("\"text\":{\"content\":\"Dandelion is still alive\"}")
                && dingRequest.contains("\"msgtype\":\"text\""));
    }

    @Test
    void resetPasswordThroughMailedCode() throws Exception {
        register("rst", "rst@x.org", PASSWORD);
        // An unknown email is refused and no mail is sent.
        assertEquals("false", call("/sendVerifyCode", "email", "none@x.org"));
        assertEquals(0, greenMail.getReceivedMessages().length);
        // A reset before any verified code is refused.
        assertEquals("false", call("/resetPassword", "email", "rst@x.org", "password", "fedcba9876543210"));
        assertEquals("true", call("/sendVerifyCode", "email", "rst@x.org"));
        MimeMessage[] mails = greenMail.getReceivedMessages();
        assertEquals(1, mails.length);
        assertEquals("rst@x.org", mails[0].getAllRecipients()[0].toString());
        // The code is taken as a standalone six-digit number in the mail body.
        Matcher code = Pattern.compile("\\b\\d{6}\\b").matcher(GreenMailUtil.getBody(mails[0]));
        assertTrue(code.find());
        assertEquals("false", call("/checkVerifyCode", "email", "rst@x.org", "verifyCode", "abcdef"));
        assertEquals("true", call("/checkVerifyCode", "email", "rst@x.org", "verifyCode", code.group()));
        assertEquals("true", call("/resetPassword", "email", "rst@x.org", "password", "fedcba9876543210"));
        assertNotEquals("fedcba9876543210", userRepository.findByUsername("rst").getPassword());
        // After the reset the new password logs in and the old one is rejected.
        assertTrue(call("/login", "account", "rst", "password", "fedcba9876543210").contains("\"success\":true"));
        assertTrue(call("/login", "account", "rst", "password", PASSWORD).contains("password is wrong!"));
    }
}
