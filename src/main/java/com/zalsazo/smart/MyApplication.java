/*
 * Sets up app-wide services when the process starts: logging, the EaseUI chat layer and a location
 * service. EaseUI asks for user profiles through getUserInfo, which fills an EaseUser from the
 * local database record whose key is the chat user name.
 */
package com.zalsazo.smart;

import android.app.Application;

import com.easemob.chat.EMChat;
import com.easemob.easeui.controller.EaseUI;
import com.easemob.easeui.domain.EaseUser;
import com.lansavik.general.helper.Logger;
import com.zalsazo.smart.db.SmartDatabaseHelper;
import com.zalsazo.smart.http.Net;
import com.zalsazo.smart.model.LawUser;
import com.zalsazo.smart.service.LocationService;

public class MyApplication extends Application {


    @Override
    public void onCreate() {
        super.onCreate();
        //init Logger
        Logger.init(false, "smartlaw");
        //init EaseUI
        EaseUI.getInstance().init(this);
        //set EaseUI's user profile provider
        EaseUI.getInstance().setUserProfileProvider(new EaseUI.EaseUserProfileProvider() {
            @Override
            public EaseUser getUser(String username) {
                return getUserInfo(username);
            }
        });

        EMChat.getInstance().setDebugMode(false);

        // locationService stays null until this line runs, so any reader must come after onCreate.
        locationService = new LocationService(getApplicationContext());
    }

    public LocationService locationService;

    private EaseUser getUserInfo(String username) {
        // With no matching local record, the returned user carries only the chat user name.
        EaseUser user = new EaseUser(username);
        LawUser lawUser = SmartDatabaseHelper.queryLawUser(this, username);
        if (lawUser != null) {
            user.setNick(lawUser.getName());
            String picture = lawUser.getPicture();
            // Stored pictures may be relative paths, so the server base URL is prefixed. A null
            // picture stays null.
            if (picture != null && !picture.startsWith("http")) {
                picture = Net.HOST + picture;
            }
            user.setAvatar(picture);
            // Once a record is found, the username is replaced by the stored phone number.
            user.setUsername(lawUser.getPhone());
        }
        return user;
    }
}
