package com.ixvelix.dandelion.controller;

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

    @RequestMapping(value = "register", method = RequestMethod.POST)
    public boolean register(@RequestParam String username, @RequestParam String email, @RequestParam String field,
                            @RequestParam String birthday, @RequestParam String password){
        //TODO
        return false;
    }

    @RequestMapping(value = "update", method = RequestMethod.POST)
    public boolean register(@RequestParam String username, @RequestParam String field,
                            @RequestParam String birthday){
        //TODO
        return false;
    }

    @RequestMapping("sendVerifyCode")
    public boolean sendVerifyCode(@RequestParam String email){
        //TODO
        return false;
    }

    @RequestMapping("checkVerifyCode")
    public boolean checkVerifyCode(){
        //TODO
        return false;
    }

    @RequestMapping("resetPassword")
    public boolean resetPassword(){
        //TODO
        return false;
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
