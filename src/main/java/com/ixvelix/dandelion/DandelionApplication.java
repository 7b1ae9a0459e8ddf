/*
 * Starts the Spring Boot application from main, with auto-configuration, component scanning and
 * scheduling of @Scheduled methods switched on.
 */
package com.ixvelix.dandelion;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.scheduling.annotation.EnableScheduling;

@SpringBootApplication
@EnableScheduling
public class DandelionApplication {

    public static void main(String[] args) {
        SpringApplication.run(DandelionApplication.class, args);
    }
}
