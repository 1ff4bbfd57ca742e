// Stand-in for Google's GCM client library, which no registry serves: it hands each intent that the
// GCM service delivers to the callback it stands for, and does nothing else.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

	public GCMBaseIntentService() {
		super("GCMBaseIntentService");
	}

	protected String[] getSenderIds(Context context) {
		return new String[0];
	}

	protected abstract void onError(Context context, String errorId);

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	@Override
	protected void onHandleIntent(Intent intent) {
		Context context = getApplicationContext();
		String action = intent.getAction();
		if ("com.google.android.c2dm.intent.RECEIVE".equals(action)) {
			onMessage(context, intent);
		} else if ("com.google.android.c2dm.intent.REGISTRATION".equals(action)) {
			if (intent.hasExtra("registration_id"))
				onRegistered(context, intent.getStringExtra("registration_id"));
			else if (intent.hasExtra("unregistered"))
				onUnregistered(context, intent.getStringExtra("unregistered"));
			else if (intent.hasExtra("error"))
				onError(context, intent.getStringExtra("error"));
		}
	}
}
