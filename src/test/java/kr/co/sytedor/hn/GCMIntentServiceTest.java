/*
 * Checks that a registration delivered to GCMIntentService reaches a listener only while the
 * running task list holds a task whose base activity is WebViewActivity. The activity manager's
 * task list is faked with Robolectric's shadow, and the same registration intent is delivered
 * twice, once without and once with that task. The recorded events are compared after each
 * delivery.
 */
package kr.co.sytedor.hn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

import kr.co.sytedor.hn.app.smarthome.Start;

@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest {

	@Test
	public void forwardsOnlyWhileATaskOfThisAppRuns()
	{
		Context context = RuntimeEnvironment.getApplication();
		RecordingListener listener = new RecordingListener();
		context.registerReceiver(new GCMReceiver(listener), new GCMReceiver.GCMFilter());
		// GCMBaseIntentService routes a REGISTRATION intent that carries registration_id to
		// onRegistered, so a forwarded event is recorded as "registration id-1".
		Intent registration = new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "id-1");
		ActivityManager.RunningTaskInfo other = new ActivityManager.RunningTaskInfo();
		other.baseActivity = new ComponentName("com.example.other", "com.example.other.Main");
		ActivityManager.RunningTaskInfo app = new ActivityManager.RunningTaskInfo();
		app.baseActivity = new ComponentName(context, WebViewActivity.class);
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

		// With only another app's task listed, the delivery must leave the listener untouched.
		shadowOf(am).setTasks(Arrays.asList(other));
		Start.deliver(GCMIntentService.class, registration);
		assertEquals(Collections.emptyList(), listener.events);

		// The app's task sits after the other one, so the forward must not depend on the app's
		// task being first in the list.
		shadowOf(am).setTasks(Arrays.asList(other, app));
		Start.deliver(GCMIntentService.class, registration);
		assertEquals(Arrays.asList("registration id-1"), listener.events);
	}
}
