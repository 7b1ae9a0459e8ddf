package com.ixvelix.dandelion.util;

import org.springframework.util.StringUtils;

public class Utils {


    public static void sendEmail(String email, String content) {

    }

    //默认ding机器人token
    public static final String DEFAULT_DING_TOKEN = "YOUR_DING_ROBOT_TOKEN";

    public static void sendDingMsg(String dingRobotToken, String content) {
        if (StringUtils.isEmpty(dingRobotToken)) dingRobotToken = DEFAULT_DING_TOKEN;

    }


}
