/*
 * Registers the UC channel under the name "uc" and points the framework at the UC pay and basic
 * adapter classes. It offers no community adapter (null) and reports a no-match priority of 0.
 * Application init runs the base setup first, then registers the UC pay SDK environment with the
 * application context.
 */
package com.Aries.sdk.game.channel;

import android.app.Application;
import android.content.Context;

import cn.uc.paysdk.SDKCore;

import com.Aries.sdk.game.basic.YgBasicAdapterUc;
import com.Aries.sdk.game.smspay.YgSmsPayAdapterUc;

public class YgChannelAdapterUc extends YgChannelAdapterBase {

    public static final String GAME_CHANNEL_NAME = "uc";
    
    @Override
    public Class<?> getPayAdapterClass() {
        return YgSmsPayAdapterUc.class;
    }

    @Override
    public Class<?> getBasicAdapterClass() {
        return YgBasicAdapterUc.class;
    }

    @Override
    public Class<?> getCommunityAdapterClass() {
        return null;
    }

    @Override
    public String getChannelName() {
        return GAME_CHANNEL_NAME;
    }
    
    @Override
    public int getNoMatchPriority() {
        return 0;
    }
    
    @Override
    public void applicationInit(Context context) {
    	super.applicationInit(context);
    	SDKCore.registerEnvironment((Application)context.getApplicationContext());
    }
}
