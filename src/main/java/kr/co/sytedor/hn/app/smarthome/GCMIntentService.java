/*
 * Handles GCM callbacks for the smarthome app. It supplies the sender id and packs each error,
 * message, registration or unregistration into a Bundle tagged with a GCMConstant type code. Each
 * bundle goes out as a package-restricted ordered broadcast on GCMReceiver.GCM_RECEIVER_TAG. For
 * messages it first reads the title, msg and type extras and may post a notification that opens
 * WebViewActivity carrying the type.
 */
package kr.co.sytedor.hn.app.smarthome;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

import java.util.List;

import kr.co.sytedor.hn.Constants;
import kr.co.sytedor.hn.GCMConstant;
import kr.co.sytedor.hn.GCMReceiver;
import kr.co.sytedor.hn.WebViewActivity;

/**
 * Shows a notification for each push while the push preference is "Y". Unlike the base-package service, it always forwards events
 * to GCMReceiver, whether or not an app task is running.
 */
public class GCMIntentService extends GCMBaseIntentService {

	private final static String PUSH_DATA_TITLE = "title";
	private final static String PUSH_DATA_MESSAGE = "msg";
	/**
	 * The type value read under this name is passed on to WebViewActivity under
	 * Constants.PUSH_DATA_TYPE, which is the same string.
	 */
	private final static String PUSH_DATA_TYPE = "type";

    private static final String TAG = "GCMIntentService";

	private Thread gcmPopupViewThread;

	@Override
	protected String[] getSenderIds(Context context) {
		// GCMBaseIntentService asks for the sender ids to accept; this returns the single id from
		// GCMConstant.
		String[] senderIDs = { GCMConstant.SENDER_ID };
		return senderIDs;
	}

	@Override
	protected void onError(Context context, String errorId)
	{
		Log.d(TAG, "onError");
		Log.d(TAG, errorId);

		Bundle extras = new Bundle();
		extras.putInt(GCMConstant.KEY_TYPE, GCMConstant.TYPE_ERROR);
		extras.putString(GCMConstant.KEY_MSG, errorId);

		processNext(context, extras);
	}


	@Override
	protected void onMessage(Context context, Intent intent)
	{
		SharedPreferences pref = getSharedPreferences(Constants.PREFERENCE_TABLE_NAME, MODE_PRIVATE);
		// A missing entry counts as "Y", so notifications stay on until the preference is stored
		// as another value, for example "N".
		String isPush = pref.getString(Constants.PREFERENCE_NAME_PUSH, "Y");
		// A failure while reading extras or notifying is only logged, so the broadcast below still
		// happens.
		try{
			String title = intent.getStringExtra(PUSH_DATA_TITLE);
			String msg = intent.getStringExtra(PUSH_DATA_MESSAGE);
			String type = intent.getStringExtra(PUSH_DATA_TYPE);
			if ("Y".equals(isPush))
				setNotification(context, title, msg, type);
		}catch(Exception e){
			Log.e(TAG, "[onMessage] Exception : " + e.getMessage());
		}

		// The payload extras are forwarded with the type code added, so GCMReceiver listeners see
		// title, msg and type too.
		Bundle extras = intent.getExtras();
		extras.putInt(GCMConstant.KEY_TYPE, GCMConstant.TYPE_MESSAGE);

		processNext(context, extras);
	}


	@Override
	protected void onRegistered(Context context, String registrationId)
	{
		Log.d(TAG, "onRegistered : "+registrationId);

		Bundle extras = new Bundle();
		extras.putInt(GCMConstant.KEY_TYPE, GCMConstant.TYPE_REGISTRATION_ID);
		extras.putString(GCMConstant.KEY_MSG, registrationId);

		// Registration builds and sends the same package-restricted ordered broadcast as
		// broadcastToGCMReceiver, without going through processNext.
		Intent intent = new Intent(GCMReceiver.GCM_RECEIVER_TAG);
		intent.setPackage(context.getPackageName());
		intent.putExtras(extras);
		context.sendOrderedBroadcast(intent, null);
	}


	@Override
	protected void onUnregistered(Context context, String registrationId)
	{
		Log.d(TAG, "onUnegistered : "+registrationId);

		Bundle extras = new Bundle();
		extras.putInt(GCMConstant.KEY_TYPE, GCMConstant.TYPE_UNREGISTERED);
		extras.putString(GCMConstant.KEY_MSG, registrationId);

		processNext(context, extras);
	}

	// true if one of the running tasks belongs to this app
	private boolean isActivityAlive(Context context)
	{
		ActivityManager am = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
		// At most 30 running tasks are checked; a match breaks out of the loop so ret stays true.
		List<ActivityManager.RunningTaskInfo> info = am.getRunningTasks(30);
		boolean ret = false;
		
		for (ActivityManager.RunningTaskInfo task : info) {
			String packageName = task.baseActivity.getPackageName();

			ret = packageName.equals(context.getPackageName());
			if (ret )
				break;
		}
		
		return ret;
	}


	protected void broadcastToGCMReceiver(Context context, Bundle extras)
	{
		Intent intent = new Intent(GCMReceiver.GCM_RECEIVER_TAG);
		intent.setPackage(context.getPackageName());
		intent.putExtras(extras);

		context.sendOrderedBroadcast(intent, null);
	}

	private void processNext(Context context, Bundle extras)
	{
		broadcastToGCMReceiver(context, extras);
	}

	private void setNotification(Context context, String title, String msg, String type){
		try{
			Intent inIntent = new Intent(this, WebViewActivity.class);
			inIntent.putExtra(Constants.PUSH_DATA_TYPE, type);
			// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so each new push
			// overwrites the type extra that earlier notifications carry.
			PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, inIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// Default sound and vibration play on arrival, auto-cancel removes the notification
			// when tapped, and max priority ranks it above others.
			Notification notification = new NotificationCompat.Builder(this)
					.setContentTitle(title)
					.setContentText(msg)
					.setSmallIcon(R.mipmap.ic_launcher)
					.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
					.setContentIntent(pendingIntent)
					.setAutoCancel(true)
					.setPriority(Notification.PRIORITY_MAX)
					.build();
			// The fixed id 1 makes each push replace the previous notification instead of
			// stacking.
			notificationManager.notify(1, notification);
		}catch(Exception e){
			Log.e(TAG, "[setNotification] Exception : " + e.getMessage());
		}
	}

	private void gcmPopup(Context context, Intent intent){
		try{
			// The new thread is kept in gcmPopupViewThread, so a second call drops the reference
			// to the earlier thread.
			gcmPopupViewThread = new Thread(new GCMPopupViewThread(context, intent));
			gcmPopupViewThread.start();
		}catch (Exception e){
			Log.e(TAG, "[gcmPopup] Exception : " + e.getMessage());
		}
	}

	/**
	 * Carries the context and intent given to gcmPopup onto its new thread.
	 */
	class GCMPopupViewThread implements Runnable{
		private Context context;
		private Intent intent;

		public GCMPopupViewThread(Context context, Intent intent){
			this.context = context;
			this.intent = intent;
		}

		@Override
		public void run() {
		}
	}
}
