/*
 * Plays short notification sounds through one shared static SoundPool. init creates the pool and
 * loads the two raw sound resources; player calls init lazily if needed, stops earlier streams and
 * plays the requested sound. A private helper can raise the music, ring and system streams to
 * their maximum volumes.
 */
package cdkj.com.mystore.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import cdkj.com.mystore.R;

public class SoundUtils {

    public static SoundUtils soundUtils;
    private static SoundPool mSoundPlayer;

    /**
     * Has no guard around the load calls, so each call to init loads both resources into the pool
     * again, even when the pool already exists.
     */
    public  static void init(Context context){
        if ( soundUtils == null ) {
            soundUtils = new SoundUtils();
        }
        if ( mSoundPlayer == null ) {
            // maxStreams is 1, so only one sound can play at a time through this pool.
            mSoundPlayer = new SoundPool( 1, AudioManager.STREAM_SYSTEM, 2 );
        }

        mSoundPlayer.load(context, R.raw.order, 1);
        mSoundPlayer.load(context, R.raw.dingdong, 1);
    }

    /**
     * i is passed directly to SoundPool.play as a sound ID, so it has to be a value that the
     * pool's load produced.
     */
    public static void player(Context context,int i){
        if (mSoundPlayer == null){
            init(context);
        }
        // 停止两个已加载音效的播放流
        mSoundPlayer.stop( 1 );
        mSoundPlayer.stop( 2 );
        // Plays at full left and right volume, with priority 0, no loop (0) and normal rate (1.0).
        mSoundPlayer.play( i, 1, 1, 0, 0, 1 );
    }

    /**
     * Only changes volumes when at least one of the three streams is below its maximum; then it
     * sets all three, with flag 0 so no volume UI is shown.
     */
    private static void maxVolume(Context context){
        AudioManager mAudioManager = ( AudioManager ) context.getSystemService( Context.AUDIO_SERVICE );
        int musicmaxVolume = mAudioManager.getStreamMaxVolume( AudioManager.STREAM_MUSIC );
        int musiccurrentVolume = mAudioManager.getStreamVolume( AudioManager.STREAM_MUSIC );
        int ringmaxVolume = mAudioManager.getStreamMaxVolume( AudioManager.STREAM_RING );
        int ringcurrentVolume = mAudioManager.getStreamVolume( AudioManager.STREAM_RING );
        int sysmaxVolume = mAudioManager.getStreamMaxVolume( AudioManager.STREAM_SYSTEM );
        int syscurrentVolume = mAudioManager.getStreamVolume( AudioManager.STREAM_SYSTEM );

        if ( musiccurrentVolume != musicmaxVolume || ringcurrentVolume != ringmaxVolume || syscurrentVolume != sysmaxVolume ) {

            mAudioManager.setStreamVolume( AudioManager.STREAM_MUSIC, musicmaxVolume, 0 );
            mAudioManager.setStreamVolume( AudioManager.STREAM_RING, ringmaxVolume, 0 );
            mAudioManager.setStreamVolume( AudioManager.STREAM_SYSTEM, sysmaxVolume, 0 );
        }
    }
}
