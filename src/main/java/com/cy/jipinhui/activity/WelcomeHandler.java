/*
 * Drives the welcome screen's start-up sequence on the looper of the thread that created it.
 * Message 0 or 1 is the result of the category fetch, and either one always leads into
 * activity.autoLogin(). Message 2 or 3 is the login result, and either one always ends in
 * activity.jumpToNextPage(). Category data that parses is stored through the activity's dataStore.
 * A successful login writes uid and loginState through PrefsUtil and saves a UserInfo built from
 * the activity's phoneNumber and password. Message 4 opens MainActivity and closes the welcome
 * activity, and msg.obj must be an HttpJsonStatusProtocol for messages 0 and 2.
 */
package com.cy.jipinhui.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONArray;
import com.cy.jipinhui.protocol.CateDataInfo;
import com.cy.jipinhui.protocol.HttpJsonStatusProtocol;
import com.cy.jipinhui.protocol.UserInfo;
import com.cy.jipinhui.util.PrefsUtil;

import java.util.List;

import org.json.JSONObject;

/**
 * WelcomeActivity handler
 * 
 */
class WelcomeHandler extends Handler {

    final WelcomeActivity activity;
    
    WelcomeHandler(WelcomeActivity welcomeActivity) {
        activity = welcomeActivity;
    }
    
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0: // 获取分类数据
                // 分类数据请求完成，若最新更新成功则清空数据库分类数据并将最新数据保存
                HttpJsonStatusProtocol httpJsonStatusProtocol = (HttpJsonStatusProtocol) msg.obj;
                if(httpJsonStatusProtocol.getStatus() == 1){
                    try {
                        // getData is parsed as a JSON array of CateDataInfo; a parse or database
                        // exception is caught, and login still goes ahead.
                        List<CateDataInfo> list = JSONArray.parseArray(httpJsonStatusProtocol.getData().toString(), CateDataInfo.class);
                        // A null or empty list leaves the stored category data untouched.
                        if(list != null && list.size() > 0){
                            activity.dataStore.clearCateData();
                            activity.dataStore.saveCateData(list);
                        }
                        // Every outcome of message 0 ends by calling autoLogin, so category data
                        // never holds up the login step.
                        activity.autoLogin();
                    } catch (Exception e) {
                        activity.autoLogin();
                    }
                }else{
                    // Concatenating with "" turns a null server message into the text "null".
                    activity.showToast(httpJsonStatusProtocol.getMsg() + "");
                    activity.autoLogin();
                }
                break;
            case 1: // 请求分类数据失败
                activity.autoLogin();
                break;
            case 2: { // 自动登录
                        // 登录完成
                HttpJsonStatusProtocol protocol = (HttpJsonStatusProtocol) msg.obj;
                if (protocol.getStatus() == 1) {
                    try {
                        // The prefs writes come before saveUser, so a database failure lands in
                        // the catch, which sets loginState back to false but keeps the uid just
                        // stored.
                        JSONObject jsonObject = new JSONObject(protocol.getData().toString());
                        // getString throws JSONException when uid or uname is missing, which sends
                        // control to the catch and records loginState as false.
                        String uid = jsonObject.getString("uid");
                        String nickname = jsonObject.getString("uname");
                        
                        // An existing local record for this uid is updated; otherwise a new
                        // UserInfo is built, and saveUser stores whichever one results.
                        UserInfo userInfo = activity.dataStore.getUser(uid);
                        if(userInfo == null){
                            userInfo = new UserInfo();
                        }
                        userInfo.setPhoneNumber(activity.phoneNumber);
                        userInfo.setPassword(activity.password);
                        userInfo.setLoginType("0");
                        userInfo.setNickName(nickname);
                        userInfo.setUid(uid);
                        
                        // 将uid记录在本地
                        PrefsUtil.putString("uid", uid);
                        // 登录成功后改出用户的登录状态
                        PrefsUtil.putBoolean("loginState", true);
                        
                        // 将用户信息更新到本地
                        activity.dataStore.saveUser(userInfo);
                        // 跳到下个页面
                        activity.jumpToNextPage();
                        
                    } catch (Exception e) {
                        // 登录用户的登录状态为false
                        PrefsUtil.putBoolean("loginState", false);
                        // 跳到下个页面
                        activity.jumpToNextPage();
                        e.printStackTrace();
                    }
                    
                } else {
                    activity.showToast(protocol.getMsg() + "");
                    // 登录用户的登录状态为false
                    PrefsUtil.putBoolean("loginState", false);
                    // 跳到下个页面
                    activity.jumpToNextPage();
                }
                
                break;
            }
                
            case 3: // 自动登录失败
                // 登录用户的登录状态为false
                PrefsUtil.putBoolean("loginState", false);
                // 跳到下个页面
                activity.jumpToNextPage();
                break;
            case 4:
                // Finishing after the start removes the welcome screen from the back stack, so
                // pressing Back in MainActivity does not return here.
                Intent intent = new Intent(activity, MainActivity.class);
                activity.startActivity(intent);
                activity.finish();
                break;
            default:
                break;
        }
    }
}
