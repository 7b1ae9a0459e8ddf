/*
 * Periodically sends a fixed liveness message through Utils.sendDingMsg, driven by Spring's
 * scheduler.
 */
package com.ixvelix.dandelion.schedule;

import com.ixvelix.dandelion.util.Utils;

import java.io.IOException;

import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * @Program: dandelion
 * @ClassName Heartbeat
 */
@Component
public class Heartbeat {

    /**
     * 10 * 60 * 1000 ms is 600000 ms, so runs start ten minutes apart.
     */
    @Scheduled(fixedRate = 10 * 60 * 1000)
    public void sendHeartbeat() {
        try {
            Utils.sendDingMsg(null, "Dandelion is still alive");
        } catch (IOException e) {
            // A send failure is only printed, so later scheduled runs still fire.
            e.printStackTrace();
        }
    }
}
