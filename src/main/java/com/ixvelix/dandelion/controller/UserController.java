/*
 * Exposes the user operations as HTTP endpoints at the root path. Each endpoint binds its request
 * parameters and delegates to UserService, whose return value becomes the response body. Only
 * register and update are limited to POST; the other endpoints accept any method. Password reset
 * takes three calls on the same email string: sendVerifyCode, then checkVerifyCode, then
 * resetPassword, and each step depends on state the service kept from the previous one.
 */
package com.ixvelix.dandelion.controller;

import com.ixvelix.dandelion.entity.User;
import com.ixvelix.dandelion.service.UserService;
import com.ixvelix.dandelion.service.response.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/")
public class UserController {

    private static final Logger log= LoggerFactory.getLogger(UserController.class);

    @Autowired
    private UserService userService;

    @RequestMapping("isUsernameExisted")
    public boolean isUsernameExisted(@RequestParam String username){
        return userService.isUsernameExisted(username);
    }

    @RequestMapping("isEmailExisted")
    public boolean isEmailExisted(@RequestParam String email){
        return userService.isEmailExisted(email);
    }

    @RequestMapping("login")
    public Response login(@RequestParam String account, @RequestParam String password){
        return userService.login(account, password);
    }

    @RequestMapping("getUsernameById")
    public String getUsernameById(@RequestParam long id){
        return userService.getUsernameById(id);
    }

    /**
     * Builds a new User from the form fields; the service rejects it when the username or email is
     * taken or the password is not exactly 16 characters.
     */
    @RequestMapping(value = "register", method = RequestMethod.POST)
    public boolean register(@RequestParam String username, @RequestParam String email, @RequestParam String field,
                            @RequestParam String birthday, @RequestParam String password){
        User u = new User();
        u.setUsername(username);
        u.setEmail(email);
        u.setField(field);
        u.setBirthday(birthday);
        u.setPassword(password);
        if (!userService.registerUser(u)) return false;
        // Passes the raw request password, not the hash now stored on u, so the service's password
        // match succeeds and the new account gets its first token; the token value itself is
        // discarded.
        userService.resetToken(username, password);
        return true;
    }

    @RequestMapping(value = "update", method = RequestMethod.POST)
    public boolean update(@RequestParam String username, @RequestParam String field,
                          @RequestParam String birthday){
        return userService.updateUser(username, field, birthday);
    }

    @RequestMapping("sendVerifyCode")
    public boolean sendVerifyCode(@RequestParam String email){
        // The service looks the account up and mails its stored address, so an unknown email is
        // turned away here with false.
        if (!userService.isEmailExisted(email)) return false;
        userService.resetPassword1(email);
        return true;
    }

    @RequestMapping("checkVerifyCode")
    public boolean checkVerifyCode(@RequestParam String email, @RequestParam String verifyCode){
        return userService.resetPassword2(email, verifyCode);
    }

    @RequestMapping("resetPassword")
    public boolean resetPassword(@RequestParam String email, @RequestParam String password){
        return userService.resetPassword3(email, password);
    }

    @RequestMapping("getToken")
    public String getToken(@RequestParam String account, @RequestParam String password){
        return userService.getToken(account, password);
    }

    @RequestMapping("checkToken")
    public boolean checkToken(@RequestParam long userId, @RequestParam String token){
        return userService.checkToken(userId, token);
    }



}
