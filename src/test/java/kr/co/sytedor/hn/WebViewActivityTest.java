/*
 * Checks that WebViewActivity loads the saved server URL unchanged when launched without a push
 * type, and appends that type as p_param when the launch intent carries one.
 */
package kr.co.sytedor.hn;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kr.co.sytedor.hn.app.smarthome.Start;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

	@Test
	public void loadsTheSavedServerUrlWithThePushTypeAsPParam() throws Exception
	{
		Start.saveServerUrl("http://127.0.0.1/main?id=3");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);

		assertEquals("http://127.0.0.1/main?id=3", Start.loadedUrl(Start.launch(intent)));
		intent.putExtra(Constants.PUSH_DATA_TYPE, "fire");
		// The existing query id=3 is kept, so p_param is appended after it with "&".
		assertEquals("http://127.0.0.1/main?id=3&p_param=fire", Start.loadedUrl(Start.launch(intent)));
	}
}
