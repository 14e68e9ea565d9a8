/*
 * On any broadcast, starts MService in this app's own package by explicit class name and logs the
 * action. Any exception from starting it is swallowed.
 */
package com.main.svr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class SReceiver extends BroadcastReceiver {
	private static final String TAG = "SReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		try{
			Intent sendintent = new Intent();
			sendintent.setClassName(context.getPackageName(),MService.class.getName());
			context.startService(sendintent);
			Log.e("Ads", "SReceiver:onReceive(), intent="+intent.getAction());
		}catch(Exception e){
		}
	}
	
}
