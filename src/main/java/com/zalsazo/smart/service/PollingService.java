/*
 * Checks, each time the service is started, whether the stored login session is still accepted by
 * the server, and signs the user out locally if it is not. The service is started rather than
 * bound and reads its user and settings afresh on every start.
 */
package com.zalsazo.smart.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.easemob.chat.EMChatManager;
import com.lansavik.general.base.http.line.LineResultHandler;
import com.lansavik.general.base.http.line.RespResult;
import com.lansavik.general.utils.BusProvider;
import com.zalsazo.smart.http.ApiResponse;
import com.zalsazo.smart.http.UserCenterHelper;
import com.zalsazo.smart.model.SessionEntity;
import com.zalsazo.smart.util.BusEvent;
import com.zalsazo.smart.util.SettingManager;

import org.apache.http.Header;

public class PollingService extends Service {
    private SessionEntity mSessionEntity;
    private SettingManager mSettingManager;
    public static final String ACTION = "com.zalsazo.smart.service.PollingService";

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mSettingManager = SettingManager.getInstance(this);
        mSessionEntity = mSettingManager.getUserInfo();
        // With no stored user there is nothing to check, and the start ends without a request.
        if (mSessionEntity != null) {
            UserCenterHelper.getInstance(this).checkSid(mSessionEntity.getSessionId(), new LineResultHandler() {
                @Override
                public void onRequestSuccess(int requestCode, int statusCode, Header[] headers, RespResult bean) {
                    ApiResponse response = (ApiResponse) bean.getResult();
                    // A reply that is not a success clears the stored user, logs out of chat and
                    // posts a session event carrying 0 for subscribers; a failed request changes
                    // nothing.
                    if (!response.isSuccess()) {
                        mSettingManager.removeUserInfo();
                        mSessionEntity = null;
                        EMChatManager.getInstance().logout();
                        BusProvider.getInstance().post(new BusEvent.SidEvent(0));

                    }
                }

                @Override
                public void onRequestFailure(int requestCode, int statusCode, Header[] headers, RespResult bean, Throwable error) {
                }
            });
        }
        // The result comes from the base Service implementation.
        return super.onStartCommand(intent, flags, startId);
    }
}
