/*
 * Implements the user service on top of UserRepository, storing passwords as BCrypt hashes and
 * tokens as random UUID strings on the User row. Login checks the hash and returns token, dream
 * and id in a Response; getToken and resetToken reuse login for its error text. Password reset
 * keeps in-memory state shared across requests: a pending six-digit code per account, and the set
 * of accounts that passed step 2, so step 3 succeeds only after step 2 and once per verification.
 */
package com.ixvelix.dandelion.service.impl;

import com.ixvelix.dandelion.dao.UserRepository;
import com.ixvelix.dandelion.entity.User;
import com.ixvelix.dandelion.service.UserService;
import com.ixvelix.dandelion.service.response.Response;
import com.ixvelix.dandelion.util.Utils;

import java.security.SecureRandom;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.stereotype.Service;

@Service
public class UserServiceImpl implements UserService {

    private static final Logger log = LoggerFactory.getLogger(UserServiceImpl.class);

    @Autowired
    private UserRepository userRepository;

    /**
     * Keyed by the exact account string given to resetPassword1; a new request overwrites the old
     * code, and the entry stays until resetPassword3 succeeds.
     */
    private final Map<String, String> verifyCodes = new ConcurrentHashMap<>();
    private final Set<String> verifiedAccounts = ConcurrentHashMap.newKeySet();
    private final BCryptPasswordEncoder passwordEncoder = new BCryptPasswordEncoder();

    @Override
    public boolean registerUser(User u) {
        //数据检查
        User u_temp = userRepository.findByUsernameOrEmail(u.getUsername(), u.getEmail());
        if (u_temp != null) return false;
        // The plain-text password must be exactly 16 characters; a 12-character one returns false
        // before any hashing or save.
        if (u.getPassword().length() != 16) return false;
        // Hashing replaces the plain text on the caller's object, so u holds the hash afterwards.
        u.setPassword(passwordEncoder.encode(u.getPassword()));
        u_temp = userRepository.save(u);
        return u_temp != null;
    }

    public boolean isAccountExisted(String account) {
        User u = userRepository.findByUsernameOrEmail(account, account);
        return u != null;
    }

    @Override
    public boolean isUsernameExisted(String username) {
        User u = userRepository.findByUsername(username);
        return u != null;
    }

    @Override
    public boolean isEmailExisted(String email) {
        User u = userRepository.findByEmail(email);
        return u != null;
    }

    @Override
    public Response login(String account, String password) {
        User u = userRepository.findByUsernameOrEmail(account, account);
        if (u == null) return Response.fail("user doesn't exist!");
        if (passwordEncoder.matches(password, u.getPassword())) {
            return Response.success().
                    addExternalData("token", u.getToken()).
                    addExternalData("dream", u.getDream()).
                    addExternalData("userId", u.getId());
        }
        return Response.fail("password is wrong!");

    }

    @Override
    public String getUsernameById(long id) {
        User u = userRepository.findById(id).orElse(null);
        if (u == null) return "";
        return u.getUsername();
    }


    @Override
    public boolean checkToken(long userId, String token) {
        User u = userRepository.findById(userId).orElse(null);
        if (u == null) return false;
        return token.equals(u.getToken());
    }

    @Override
    public String getToken(String account, String password) {
        Response r = login(account,password);
        // On failure the error text itself, such as "password is wrong!", is returned in the same
        // String slot as a token.
        if(!r.isSuccess()) return r.getErrormsg();
        return r.getExternalData().get("token");
    }

    @Override
    public String resetToken(String account, String password) {
        User u = userRepository.findByUsernameOrEmail(account, account);
        if (u != null && passwordEncoder.matches(password, u.getPassword())) {
            u.setToken(UUID.randomUUID().toString());
            u = userRepository.save(u);
            return u.getToken();
        }
        // Repeats the lookup through login only to produce the matching error text, "user doesn't
        // exist!" or "password is wrong!".
        return login(account, password).getErrormsg();
    }

    //更新用户信息
    @Override
    public boolean updateUser(String username, String field, String birthday) {
        User u = userRepository.findByUsername(username);
        if (u == null) return false;
        u.setField(field);
        u.setBirthday(birthday);
        userRepository.save(u);
        return true;
    }

    //重置密码第一步
    public void resetPassword1(String account) {
        User u = userRepository.findByUsernameOrEmail(account, account);
        // nextInt(1000000) gives 0 to 999999 and %06d zero-pads it to six digits, so 4821 becomes
        // "004821".
        String verifyCode = String.format("%06d", new SecureRandom().nextInt(1000000));
        verifyCodes.put(account, verifyCode);
        Utils.sendEmail(u.getEmail(), "Your Dandelion verify code is " + verifyCode);
    }

    //重置密码第二步
    public boolean resetPassword2(String account, String verifyCode) {
        // Calling equals on the submitted code turns a missing entry into a plain mismatch;
        // checking does not consume the code, so it can be retried.
        if (!verifyCode.equals(verifyCodes.get(account))) return false;
        verifiedAccounts.add(account);
        return true;
    }

    //重置密码第三步
    public boolean resetPassword3(String account, String newPassword) {
        // Removing the account consumes the verification, so a second reset needs step 2 to pass
        // again.
        if (!verifiedAccounts.remove(account)) return false;
        User u = userRepository.findByUsernameOrEmail(account, account);
        u.setPassword(passwordEncoder.encode(newPassword));
        userRepository.save(u);
        // Dropping the code after the save means the old code can no longer re-verify the account.
        verifyCodes.remove(account);
        return true;
    }


}
