package kr.co.sytedor.hn;

import android.app.Activity;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

/**
 * The app's screen: a WebView on the saved server URL. While it lives it is the IGCMListener that
 * GCMReceiver hands each push event to.
 */
public class WebViewActivity extends Activity implements GCMReceiver.IGCMListener {

	private static final String TAG = "WebViewActivity";

	private WebView webView;
	private GCMReceiver gcmReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		webView = new WebView(this);
		setContentView(webView);

		gcmReceiver = new GCMReceiver(this);
		registerReceiver(gcmReceiver, new GCMReceiver.GCMFilter());

		loadPage(getIntent().getStringExtra(Constants.PUSH_DATA_TYPE));
	}

	@Override
	protected void onDestroy()
	{
		unregisterReceiver(gcmReceiver);
		super.onDestroy();
	}

	// the server URL, with the push type as p_param when there is one
	private void loadPage(String type)
	{
		SharedPreferences pref = getSharedPreferences(Constants.PREFERENCE_TABLE_NAME, MODE_PRIVATE);
		String url = pref.getString(Constants.PREFERENCE_NAME_SERVER_URL, "");
		if (type != null)
			url = Uri.parse(url).buildUpon().appendQueryParameter(Constants.PARAM_P_PARAM, type).build().toString();

		Log.d(TAG, "loadUrl : " + url);
		webView.loadUrl(url);
	}

	@Override
	public void onGCMRegistrationId(String msg)
	{
		Log.d(TAG, "onGCMRegistrationId : " + msg);
	}

	@Override
	public void onGCMMessage(Bundle extras)
	{
		loadPage(extras.getString(Constants.PUSH_DATA_TYPE));
	}

	@Override
	public void onGCMError(String msg)
	{
		Log.d(TAG, "onGCMError : " + msg);
	}

	@Override
	public void onGCMUnregister(String msg)
	{
		Log.d(TAG, "onGCMUnregister : " + msg);
	}
}
