/*
 * Wraps a SoundPool on the music stream. initSounds must run first to create the pool, the index
 * map and the AudioManager. addSound then loads resources under caller-chosen indexes, and
 * playSound or playLoopedSound plays them at the music stream's current volume fraction.
 */
package kr.co.sytedor.hn;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;

public class SoundManager {

    private SoundPool mSoundPool;
    private AudioManager mAudioManager;
    private Context mContext;
    private static final String TAG = "GCMIntentService";

    public void initSounds(Context theContext) {

        mContext = theContext;
        // Up to 10 streams can play at once; the last argument is the sample-rate quality.
        mSoundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        mSoundPoolMap = new HashMap<Integer, Integer>();
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
    }

    public void addSound(int Index,int SoundID) {

        // load returns a sample id at once while decoding continues in the background, which is
        // why playSound retries.
        mSoundPoolMap.put(Index, mSoundPool.load(mContext, SoundID, 1));

    }

    public void playSound(int index) {

        float streamVolumeCurrent = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        float streamVolumeMax = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // A 0..1 fraction applied to both channels; for example, level 7 of a maximum of 15 gives
        // about 0.47.
        float volume = streamVolumeCurrent / streamVolumeMax;

        Log.d(TAG, "mSoundPoolMap : " + mSoundPoolMap.get(index));

        // 1000 retries with 10 ms sleeps bound the wait at about 10 seconds, blocking the calling
        // thread throughout.
        int maxLoopSndPlayWait = 1000;
        int sndWaitCnt = 0;

        // retry until the sample has finished loading and plays, or the wait limit is hit
        while (mSoundPool.play(mSoundPoolMap.get(index), volume, volume, 1, 0, 1f) == 0 && sndWaitCnt < maxLoopSndPlayWait) {
            sndWaitCnt++;
            SystemClock.sleep(10);
        }
    }

    public void playLoopedSound(int index) {

        float streamVolumeCurrent = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        float streamVolumeMax = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        float volume = streamVolumeCurrent / streamVolumeMax;
        // Loop count -1 repeats until stopped; the returned stream id is not kept, so nothing here
        // can stop it.
        mSoundPool.play(mSoundPoolMap.get(index), volume, volume, 1, -1, 1f);

    }

    private HashMap<Integer, Integer> mSoundPoolMap;

}
