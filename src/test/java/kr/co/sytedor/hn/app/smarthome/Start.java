/*
 * Harness whose start() test runs the app through one registration, one push and a notification
 * tap, printing the loaded URLs. Its static helpers are shared by the other tests, and all of them
 * use the application's SharedPreferences and Robolectric's main looper. saveServerUrl must run
 * before launch, because the activity reads the URL in onCreate. deliver idles the main looper, so
 * broadcasts sent by the service reach their receivers before the caller checks anything.
 */
package kr.co.sytedor.hn.app.smarthome;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kr.co.sytedor.hn.Constants;

/**
 * Starts the app under Robolectric, its Android host here, and plays the part of GCM for one
 * registration and one push: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception
	{
		Context context = RuntimeEnvironment.getApplication();
		saveServerUrl("http://127.0.0.1:8080/smarthome");

		Activity activity = launch(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
		System.out.println("started, web view loads " + loadedUrl(activity));

		// The registration comes before the push, the order in which GCM would deliver them.
		deliver(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "APA91-demo"));
		deliver(new Intent("com.google.android.c2dm.intent.RECEIVE")
				.putExtra("title", "Front door").putExtra("msg", "The front door opened").putExtra("type", "door"));
		System.out.println("after the push, web view loads " + loadedUrl(activity));

		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getNotification(1);
		System.out.println("notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
				+ " / " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));

		// Sending the content intent only records the activity start. getNextStartedActivity
		// fetches that intent, and launch builds the screen it opens.
		notification.contentIntent.send();
		Activity opened = launch(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		System.out.println("notification tapped, web view loads " + loadedUrl(opened));
	}

	public static void saveServerUrl(String url)
	{
		// commit writes synchronously, so the next launch already sees the URL.
		RuntimeEnvironment.getApplication().getSharedPreferences(Constants.PREFERENCE_TABLE_NAME, Context.MODE_PRIVATE).edit()
				.putString(Constants.PREFERENCE_NAME_SERVER_URL, url).commit();
	}

	public static Activity launch(Intent intent) throws Exception
	{
		// The intent must name an explicit component, since its class name picks the activity to
		// build.
		Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup runs the activity through create, start and resume, so onCreate has loaded its URL
		// and registered its receiver before this returns.
		return Robolectric.buildActivity(activity, intent).setup().get();
	}

	public static String loadedUrl(Activity activity)
	{
		// The content view's first child must be a WebView, as WebViewActivity sets up with
		// setContentView.
		WebView webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		// This is the URL last passed to loadUrl.
		return shadowOf(webView).getLastLoadedUrl();
	}

	// hands the intent to the service that the manifest names for its GCM action, as GCM would
	public static void deliver(Intent intent) throws Exception
	{
		Context context = RuntimeEnvironment.getApplication();
		// Limiting the intent to this package makes resolveService consult only this app's
		// manifest, and it returns null when no service matches the action.
		intent.setPackage(context.getPackageName());
		String service = context.getPackageManager().resolveService(intent, 0).serviceInfo.name;
		deliver(Class.forName(service).asSubclass(IntentService.class), intent);
	}

	public static void deliver(Class<? extends IntentService> service, Intent intent)
	{
		// handleIntent runs onHandleIntent on the test thread. The idle that follows runs the
		// main-looper work it posted, such as broadcast delivery.
		Robolectric.buildIntentService(service, intent).create().handleIntent();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
