package kr.co.sytedor.hn;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

// an IGCMListener for the tests: it writes down each callback it gets
public class RecordingListener implements GCMReceiver.IGCMListener {

	public final List<String> events = new ArrayList<String>();

	public void onGCMRegistrationId(String msg) { events.add("registration " + msg); }
	public void onGCMMessage(Bundle extras) { events.add("message " + extras.getString(Constants.PUSH_DATA_TYPE)); }
	public void onGCMError(String msg) { events.add("error " + msg); }
	public void onGCMUnregister(String msg) { events.add("unregister " + msg); }
}
