/*
 * Spring Data store for User with Long ids; finder queries are derived from the method names and
 * return null when nothing matches.
 */
package com.ixvelix.dandelion.dao;

import com.ixvelix.dandelion.entity.User;

import org.springframework.data.repository.CrudRepository;

public interface UserRepository extends CrudRepository<User, Long> {
    User findByUsername(String username);
    User findByEmail(String email);
    User findByUsernameOrEmail(String username, String email);



}
