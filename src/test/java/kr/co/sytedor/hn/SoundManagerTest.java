/*
 * Checks that SoundManager plays the sound added under an index at a volume taken from the music
 * stream. playSound plays it once, and playLoopedSound repeats it.
 */
package kr.co.sytedor.hn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SoundManagerTest {

	/**
	 * These are only resource ids handed to addSound and looked up again in the pool's recorded
	 * playbacks.
	 */
	private static final int BELL = 0x7f0b0001;
	private static final int ALARM = 0x7f0b0002;

	@Test
	public void playsTheSoundAddedUnderTheIndexAtTheMusicVolume()
	{
		Context context = RuntimeEnvironment.getApplication();
		AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// With a maximum of 15 and a current level of 7, the expected play volume is 7/15, about
		// 0.4667.
		shadowOf(audio).setStreamMaxVolume(15);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
		SoundManager sounds = new SoundManager();
		sounds.initSounds(context);
		sounds.addSound(1, BELL);
		sounds.addSound(2, ALARM);

		sounds.playSound(2);
		sounds.playLoopedSound(1);

		// The pool is read from the private field mSoundPool by reflection, so renaming that field
		// breaks this test.
		ShadowSoundPool pool = shadowOf((SoundPool) ReflectionHelpers.getField(sounds, "mSoundPool"));
		List<ShadowSoundPool.Playback> alarm = pool.getResourcePlaybacks(ALARM);
		assertEquals(1, alarm.size());
		assertEquals(7f / 15, alarm.get(0).leftVolume, 1e-6);
		// A loop value of 0 plays the sound once, and -1 loops it until it is stopped.
		assertEquals(0, alarm.get(0).loop);
		List<ShadowSoundPool.Playback> bell = pool.getResourcePlaybacks(BELL);
		assertEquals(1, bell.size());
		assertEquals(-1, bell.get(0).loop);
	}
}
