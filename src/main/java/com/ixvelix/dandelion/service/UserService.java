/*
 * Declares the account operations: registration, existence checks, login, issuing and checking
 * tokens, profile updates and a three-step password reset. Several methods return a String that
 * holds either a result or an error message. The numbered reset steps form one sequence for the
 * same account.
 */
package com.ixvelix.dandelion.service;

import com.ixvelix.dandelion.entity.User;
import com.ixvelix.dandelion.service.response.Response;

public interface UserService {

    //注册
    boolean registerUser(User u);

    //查看用户名是否已经存在
    boolean isUsernameExisted(String username);

    //查看邮箱是否已经存在
    boolean isEmailExisted(String email);

    //使用用户名(或邮箱)登录
    Response login(String account, String password);

    //根据Id获取用户名
    String getUsernameById(long id);

    /*
            使用用户名和密码获得token (token是一个uuid,用于访问其他方法)
            如果发生异常，则return异常信息
     */
    String getToken(String account, String password);

    //重置Token
    String resetToken(String account, String password);

    //检查token
    boolean checkToken(long userId, String token);

    //更新用户信息
    boolean updateUser(String username, String field, String birthday);

    //重置密码第一步
    void resetPassword1(String account);

    //重置密码第二步
    boolean resetPassword2(String account, String verifyCode);

    //重置密码第三步
    boolean resetPassword3(String account, String newPassword);
}
