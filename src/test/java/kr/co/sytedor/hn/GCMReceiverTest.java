/*
 * Tests how GCMReceiver handles ordered broadcasts: which intents produce a listener callback,
 * when it aborts the broadcast, and how GCMFilter priority decides which receiver goes first.
 * send() delivers each intent as an ordered broadcast and idles the main looper, so every receiver
 * has run before the asserts. registerLower() adds a counting receiver at priority 0, which shows
 * whether the broadcast got past the GCMReceivers.
 */
package kr.co.sytedor.hn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class GCMReceiverTest {

	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * JUnit builds a new instance for each test method, so this count starts at 0 in every test.
	 */
	private int reachedLower = 0;

	// a receiver below the default priority: it counts the broadcasts that were not aborted
	private void registerLower()
	{
		context.registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context c, Intent intent) { reachedLower++; }
		}, new GCMReceiver.GCMFilter(0));
	}

	private void send(Intent intent)
	{
		// setPackage keeps delivery inside this app, and the null permission puts no restriction
		// on which receiver may get it.
		context.sendOrderedBroadcast(intent.setPackage(context.getPackageName()), null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Intent event(int type)
	{
		// Every event carries the message "m", so the listener records it as "<kind> m".
		return new Intent(GCMReceiver.GCM_RECEIVER_TAG).putExtra(GCMConstant.KEY_TYPE, type).putExtra(GCMConstant.KEY_MSG, "m");
	}

	@Test
	public void noExtrasOrNoListenerMeansNoCallbackAndTheBroadcastGoesOn()
	{
		RecordingListener listener = new RecordingListener();
		context.registerReceiver(new GCMReceiver(listener), new GCMReceiver.GCMFilter());
		// This listener-less receiver gets each broadcast first at priority 5 and must pass it on
		// without a callback.
		context.registerReceiver(new GCMReceiver(null), new GCMReceiver.GCMFilter(5));
		registerLower();

		// An intent with no extras gives no callback and is not aborted, so the lower receiver
		// counts 1.
		send(new Intent(GCMReceiver.GCM_RECEIVER_TAG));
		assertEquals(Collections.emptyList(), listener.events);
		assertEquals(1, reachedLower);

		// The priority 5 receiver passes the event on, and the default one reports "error m" and
		// aborts, so the lower count stays at 1.
		send(event(GCMConstant.TYPE_ERROR));
		assertEquals(Arrays.asList("error m"), listener.events);
		assertEquals(1, reachedLower);
	}

	@Test
	public void unknownTypeMeansNoCallbackAndTheBroadcastIsAborted()
	{
		RecordingListener listener = new RecordingListener();
		context.registerReceiver(new GCMReceiver(listener), new GCMReceiver.GCMFilter());
		registerLower();

		// Type 99 matches no callback, yet the broadcast is still aborted, so the lower receiver
		// never counts it.
		send(event(99));

		assertEquals(Collections.emptyList(), listener.events);
		assertEquals(0, reachedLower);
	}

	@Test
	public void higherPriorityFilterReceivesFirstAndItsAbortKeepsTheLowerOne()
	{
		RecordingListener low = new RecordingListener();
		RecordingListener high = new RecordingListener();
		context.registerReceiver(new GCMReceiver(low), new GCMReceiver.GCMFilter());
		// The priority 10 receiver runs first, handles the event and aborts, so the
		// default-priority one never sees it.
		context.registerReceiver(new GCMReceiver(high), new GCMReceiver.GCMFilter(10));

		send(event(GCMConstant.TYPE_REGISTRATION_ID));

		assertEquals(Arrays.asList("registration m"), high.events);
		assertEquals(Collections.emptyList(), low.events);
	}
}
