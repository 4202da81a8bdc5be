/*
 * Thin static wrappers that forward a user id, launch events and the app id to the
 * NanigansEventManager singleton.
 */
package com.lorbeza.ludianet.nanigans;

import android.content.Context;

import com.nanigans.android.sdk.NanigansEventManager;

public class Nanigans {

	static void trackLogin(String eventName, String storeId) {
		NanigansEventManager.getInstance().setUserId(storeId);
		NanigansEventManager.getInstance().trackAppLaunch(eventName);
	}

	static void setAppId(Context context, int appId) {
		NanigansEventManager.getInstance().onActivityCreate(context, appId);
	}

}
