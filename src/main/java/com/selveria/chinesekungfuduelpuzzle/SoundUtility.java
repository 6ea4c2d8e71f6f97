/*
 * Stateless static helpers for the media (STREAM_MUSIC) volume through AudioManager, plus
 * fire-and-forget playback of an mp3 from assets. Each volume call fetches AudioManager from the
 * given Context. Playback creates its own MediaPlayer per call and frees it itself, so callers
 * keep no handle.
 */
package com.selveria.chinesekungfuduelpuzzle;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;

import java.io.IOException;

public class SoundUtility {
	/*
	 * 获取媒体声音的当前音量
	 */
	public static int getSoundVol(Context context) {
		AudioManager am = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		int volume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
		return volume;
	}

	/*
	 * 设置媒体音量到Max volume
	 */
	public static void setSoundVol(Context context) {
		AudioManager am = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		int maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

		// Flag 0 changes the volume silently, while the raise and lower helpers show the system
		// volume UI.
		am.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
	}

	/*
	 * 升高音量
	 */
	public static void setRaiseSoundVol(Context context) {
		AudioManager am = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		// Moves the volume by one system step, which the system stops at the stream's minimum or
		// maximum.
		am.adjustStreamVolume(AudioManager.STREAM_MUSIC,
				AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
	}

	/*
	 * 降低音量
	 */
	public static void setLowerSoundVol(Context context) {
		AudioManager am = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		am.adjustStreamVolume(AudioManager.STREAM_MUSIC,
				AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
	}

	/**
	 * Plays "<fileName>.mp3" from the assets folder. Each call creates a new player, released on
	 * completion or failure. Any failure is only printed.
	 */
	public static void playMp3atAssets(Context context, String fileName) {
		MediaPlayer mp = new MediaPlayer();
		AssetFileDescriptor afd = null;
		try {
			afd = context.getResources().getAssets()
					.openFd(fileName + ".mp3");

			mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
					afd.getLength());
			// prepare is synchronous, so the calling thread waits until the file is ready to play.
			mp.prepare();
			mp.start();

			mp.setOnCompletionListener(new OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// The completion listener frees the player once playback ends, since no caller
					// keeps a reference to it.
					mp.reset();
					mp.release();
				}

			});
			afd.close();
		} catch (Exception ex) {
			ex.printStackTrace();
			// On any failure the completion listener never runs, so the player is released here
			// instead.
			mp.release();
			try {
				if (afd != null)
					afd.close();
			} catch (IOException e) {
			}
		}
	}
}
