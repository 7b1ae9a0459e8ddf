/*
 * JPA entity mapped to the users table, one row per account, keyed by a generated id; Lombok's
 * @Data supplies its getters, setters, equals, hashCode and toString.
 */
package com.ixvelix.dandelion.entity;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import lombok.Data;

@Data
@Entity
@Table(name = "users")
public class User {
    @Id
    @GeneratedValue
    private Long id;
    private String username;
    private String email;
    private String password;
    private String token;
    private String dream;
    private String field;
    private String birthday;
}
