/*
 * Receives the ordered broadcasts the GCM intent services send on GCM_RECEIVER_TAG and dispatches
 * them to the listener given at construction. onReceive reads the type code from the extras and
 * calls the matching IGCMListener method, passing the KEY_MSG string or, for messages, the whole
 * bundle. It then aborts the broadcast so lower-priority receivers do not get it. GCMFilter is an
 * IntentFilter for that action with a settable priority, defaulting to 1, for registering the
 * receiver at runtime.
 */
package kr.co.sytedor.hn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public class GCMReceiver extends BroadcastReceiver {

	private static final String TAG = "PushReceiver";

	public static final String GCM_RECEIVER_TAG = "kr.co.sytedor.hn.GCM_RECEIVER_TAG";

	protected IGCMListener listener = null;

	public static class GCMFilter extends IntentFilter {

		private static final int DEFAULT_PUSH_PRIORITY = 1;
		/**
		 * Rebuilds a filter with only the default action and priority; nothing is read from the
		 * parcel.
		 */
		public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
			public GCMFilter createFromParcel(Parcel in) {
				return new GCMFilter();
			}

			public GCMFilter[] newArray(int size) {
				return new GCMFilter[size];
			}
		};

		public GCMFilter(){
			this(DEFAULT_PUSH_PRIORITY);
		}

		public GCMFilter(int priority)
		{
			super(GCMReceiver.GCM_RECEIVER_TAG);
			setPriority(priority);
		}

	}


	public GCMReceiver(IGCMListener listener) {
		this.listener = listener;
	}


	@Override
	public void onReceive(Context context, Intent intent) {

		String msg = null;
		Bundle extras = intent.getExtras();

			// Returning here or on a null listener skips abortBroadcast, so the broadcast
			// continues to lower-priority receivers.
			if (extras == null) {
				Log.e(TAG, "onReceive failure : bundle is null");
				return;
			}

			if (listener == null) {
				Log.e(TAG, "onReceive failure : listener is null");
				return;
			}

			int type = extras.getInt(GCMConstant.KEY_TYPE);
			// An unknown or missing type matches no case, yet the broadcast is still aborted
			// below.
			switch (type) {
				case GCMConstant.TYPE_REGISTRATION_ID:
					msg = extras.getString(GCMConstant.KEY_MSG);
					listener.onGCMRegistrationId(msg);
					break;

				case GCMConstant.TYPE_MESSAGE:
					listener.onGCMMessage(extras);
					break;

				case GCMConstant.TYPE_ERROR:
					msg = extras.getString(GCMConstant.KEY_MSG);
					listener.onGCMError(msg);
					break;

				case GCMConstant.TYPE_UNREGISTERED:
					msg = extras.getString(GCMConstant.KEY_MSG);
					listener.onGCMUnregister(msg);
					break;
			}

			abortBroadcast();
	}


	public interface IGCMListener {
		public void onGCMRegistrationId(String msg);
		public void onGCMMessage(Bundle extras);
		public void onGCMError(String msg);
		public void onGCMUnregister(String msg);
	}
}
