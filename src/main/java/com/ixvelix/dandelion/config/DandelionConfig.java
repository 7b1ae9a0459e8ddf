/*
 * Holds one email URL prefix, empty by default; Lombok @Data generates its getter and setter.
 */
package com.ixvelix.dandelion.config;

import lombok.Data;

@Data
public class DandelionConfig {
    private String email_url_prefix = "";
}
