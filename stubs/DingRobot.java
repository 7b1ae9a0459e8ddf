// Stand-in for the DingTalk robot webhook, which can't be reached from here: not the real service.
// Run: java stubs/DingRobot.java PORT, then start the jar with -Dding.url=http://localhost:PORT/robot/send
// A POST to /robot/send prints the access_token and the text message's content.

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DingRobot {

    private static final Pattern TEXT_TYPE = Pattern.compile("\"msgtype\"\\s*:\\s*\"text\"");
    private static final Pattern CONTENT = Pattern.compile("\"content\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");

    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
        server.createContext("/robot/send", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Matcher m = CONTENT.matcher(body);
            String answer;
            // Any access_token is accepted here; DingTalk rejects an unknown token with a nonzero
            // errcode.
            if (TEXT_TYPE.matcher(body).find() && m.find()) {
                System.out.println(exchange.getRequestURI().getQuery() + " text: " + m.group(1));
                answer = "{\"errcode\":0,\"errmsg\":\"ok\"}";
            } else {
                answer = "{\"errcode\":1,\"errmsg\":\"not a text message\"}";
            }
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        System.out.println("DingRobot stand-in listening on " + args[0]);
    }
}
