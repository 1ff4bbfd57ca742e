/*
 * Turns each GCM callback (error, message, registration, unregistration) into a Bundle tagged with
 * a GCMConstant type code and, except for messages, the event's text under KEY_MSG. processNext
 * forwards that bundle as an ordered broadcast on GCMReceiver.GCM_RECEIVER_TAG, limited to this
 * package. It does so only when isActivityAlive finds a running task whose base activity belongs
 * to this app; otherwise the event is dropped.
 */
package kr.co.sytedor.hn;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

import java.util.List;

public class GCMIntentService extends GCMBaseIntentService {
	
	private static final String TAG = "GCMIntentService";
	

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
		Log.d(TAG, "onMessage invoked");
		Bundle extras = intent.getExtras();
		// The push payload's own extras are reused and tagged, so the receiver gets the pushed
		// fields alongside the type code.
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

		processNext(context, extras);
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
		// Only the first 30 running tasks are examined, so an app task further down the list is
		// not seen.
		List<ActivityManager.RunningTaskInfo> info = am.getRunningTasks(30);
		boolean ret = false;
		
		for (ActivityManager.RunningTaskInfo task : info) {
			String packageName = task.baseActivity.getPackageName();

			// ret is overwritten on each pass; the break keeps a later non-matching task from
			// resetting a match to false.
			ret = packageName.equals(context.getPackageName());
			if (ret )
				break;
		}
		
		return ret;
	}


	protected void broadcastToGCMReceiver(Context context, Bundle extras)
	{
        Intent intent = new Intent(GCMReceiver.GCM_RECEIVER_TAG);
        // Limiting the intent to this package keeps other apps from receiving it, and ordered
        // delivery lets GCMReceiver abort it once handled.
        intent.setPackage(context.getPackageName());
        intent.putExtras(extras);

        context.sendOrderedBroadcast(intent, null);
	}

	private void processNext(Context context, Bundle extras)
	{
		if (isActivityAlive(context))
			broadcastToGCMReceiver(context, extras);
	}


}
