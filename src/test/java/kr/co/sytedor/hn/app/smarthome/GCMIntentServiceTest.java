/*
 * End-to-end tests of the GCM service that the manifest names, driven through Start.deliver. A
 * push with notifications on posts notification 1 and reloads the live screen with the push type.
 * With push set to "N" it posts nothing, but the listener still gets the message. The three
 * REGISTRATION variants map to three separate listener callbacks.
 */
package kr.co.sytedor.hn.app.smarthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import kr.co.sytedor.hn.Constants;
import kr.co.sytedor.hn.GCMReceiver;
import kr.co.sytedor.hn.RecordingListener;
import kr.co.sytedor.hn.WebViewActivity;

@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void pushRaisesNotificationAndReloadsLiveScreen() throws Exception
	{
		Start.saveServerUrl("http://127.0.0.1/home");
		// The launched activity must be alive and registered for push events for its page to
		// change after the push.
		Activity activity = Start.launch(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));

		Start.deliver(new Intent("com.google.android.c2dm.intent.RECEIVE")
				.putExtra("title", "Gas").putExtra("msg", "Valve closed").putExtra("type", "gas"));

		// The push is expected to be posted under notification id 1.
		Notification notification = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
		assertEquals("Gas", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Valve closed", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(R.mipmap.ic_launcher, notification.icon);
		assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		// The tap intent targets WebViewActivity and carries the push type, so opening it loads
		// the URL with p_param.
		Intent content = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(WebViewActivity.class.getName(), content.getComponent().getClassName());
		assertEquals("gas", content.getStringExtra(Constants.PUSH_DATA_TYPE));
		// The live screen reloads the saved URL with the type appended as p_param.
		assertEquals("http://127.0.0.1/home?p_param=gas", Start.loadedUrl(activity));
	}

	@Test
	public void pushTurnedOffRaisesNoNotificationButReachesTheListener() throws Exception
	{
		// Storing "N" under the push preference turns notifications off, and commit writes it
		// before the service reads it.
		context.getSharedPreferences(Constants.PREFERENCE_TABLE_NAME, Context.MODE_PRIVATE).edit().putString(Constants.PREFERENCE_NAME_PUSH, "N").commit();
		RecordingListener listener = new RecordingListener();
		context.registerReceiver(new GCMReceiver(listener), new GCMReceiver.GCMFilter());

		// This push carries no msg. The listener still records "gas", so the bundle it gets holds
		// the push's type under PUSH_DATA_TYPE.
		Start.deliver(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("title", "Gas").putExtra("type", "gas"));

		assertEquals(0, shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).size());
		assertEquals(Arrays.asList("message gas"), listener.events);
	}

	@Test
	public void registrationErrorAndUnregistrationReachTheListener() throws Exception
	{
		RecordingListener listener = new RecordingListener();
		context.registerReceiver(new GCMReceiver(listener), new GCMReceiver.GCMFilter());

		// GCMBaseIntentService picks the callback by which extra is present, checking
		// registration_id, then unregistered, then error.
		Start.deliver(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "id-1"));
		Start.deliver(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("error", "SERVICE_NOT_AVAILABLE"));
		Start.deliver(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("unregistered", "id-1"));

		// Each delivery idles the main looper before returning, so the events arrive in delivery
		// order.
		assertEquals(Arrays.asList("registration id-1", "error SERVICE_NOT_AVAILABLE", "unregister id-1"), listener.events);
	}
}
