/*
 * Sets up the pet screen and, while the activity is resumed, runs a microphone loop on its own
 * thread. listen reads 0.1 s chunks and starts a take at the first loud chunk, which switches the
 * pet to listening. A take ends after about 1 s of quiet or 10 s in all, and reply then plays it
 * sped up while the pet speaks. The volatile cut flag, set by stopRecord or onPause, drops a take
 * in progress and ends playback early. onResume starts the listener and onPause joins it, so at
 * most one runs.
 */
package com.jallatix.bear.plush.main;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.util.DisplayMetrics;

import java.io.ByteArrayOutputStream;

/**
 * Shows the pet screen. While resumed it listens: a voice heard is repeated in a higher voice while
 * the pet speaks.
 */
public class MainActivity extends Activity {

	static final int RATE = 22050; // Hz, mono, 16 bit
	/**
	 * 22050 / 10 * 2 = 4410 bytes, which is 2205 16-bit samples.
	 */
	static final int CHUNK = RATE / 10 * 2; // bytes read at a time, 0.1 s
	/**
	 * Compared with the absolute value of a signed 16-bit sample, whose range is up to 32768.
	 */
	static final int VOICE = 3000; // a chunk whose loudest sample passes this is voice

	MySurfaceView view;
	private Thread listener;
	private volatile boolean listening;
	private volatile boolean cut;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// For example, a 720x1280 display gives 1.5 and 1.6.
		GameUtil.bitmpScaleX = metrics.widthPixels / 480f;
		GameUtil.bitmpScaleY = metrics.heightPixels / 800f;
		view = new MySurfaceView(this, metrics);
		setContentView(view);
		// Without the grant, onResume never starts the listener.
		if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { Manifest.permission.RECORD_AUDIO }, 1);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// back from the game: the prologue greets the pet again
		if (!view.isFirstComing) {
			view.stopAnimation();
			view.petAni_prologue.start();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// also after the permission's answer, which pauses and resumes this activity
		if (listener == null
				&& checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
			// The null check keeps a second listener thread from starting.
			listening = true;
			listener = new Thread(this::listen);
			listener.start();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (listener != null) {
			listening = false;
			// Setting cut also ends a reply being played, so join does not wait for the whole
			// playback. The loop stops after its current read.
			cut = true;
			try {
				listener.join();
			} catch (InterruptedException e) {
				// Keeps the interrupt status for the caller.
				Thread.currentThread().interrupt();
			}
			// Cleared so the next onResume starts a new listener.
			listener = null;
		}
	}

	/** Drops the take being heard and cuts a reply being played; listening goes on. */
	public void stopRecord() {
		// The listen loop clears cut when it reads its next chunk.
		cut = true;
	}

	private void listen() {
		// The buffer holds at least two chunks, or the platform minimum if that is larger.
		AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT, Math.max(CHUNK * 2,
						AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)));
		ByteArrayOutputStream take = new ByteArrayOutputStream();
		byte[] chunk = new byte[CHUNK];
		int quiet = 0; // bytes of quiet since the last voice; a take starts with voice
		record.startRecording();
		while (listening) {
			// n is the number of bytes actually read into chunk.
			int n = record.read(chunk, 0, CHUNK);
			// A cut discards this chunk and the whole take, and clears the flag before any new
			// take can begin.
			if (cut) {
				cut = false;
				take.reset();
				continue;
			}
			boolean voice = loudest(chunk, n) > VOICE;
			// While the take is empty, quiet chunks are skipped, so a take always begins with
			// voice. The first voiced chunk shows the listen animation and restarts the idle
			// timer.
			if (take.size() == 0) {
				if (!voice) {
					continue;
				}
				runOnUiThread(() -> {
					view.stopAnimation();
					view.petAni_listen.start();
					view.gThread.setStopFlag();
				});
			}
			take.write(chunk, 0, n);
			// Quiet grows by n for each quiet chunk and resets on voice. At 4410 bytes a chunk,
			// RATE * 2 = 44100 bytes is 10 quiet chunks, about 1 s.
			quiet = voice ? 0 : quiet + n;
			// about 1 s of quiet, or 10 s of take
			if (quiet >= RATE * 2 || take.size() >= RATE * 20) {
				record.stop(); // it does not hear itself
				// Blocks here until playback ends or is cut, so no chunks are read meanwhile.
				reply(take.toByteArray());
				take.reset();
				// quiet is not reset here, because the next take only starts on a voiced chunk,
				// which zeroes it.
				record.startRecording();
			}
		}
		record.release();
	}

	private static int loudest(byte[] chunk, int n) {
		int max = 0;
		// The condition i + 1 < n drops a trailing odd byte. Samples are little-endian: the low
		// byte is masked and the high byte keeps its sign. For example, bytes 0x10, 0xF0 give
		// 0xF010 = -4080, whose absolute value 4080 exceeds VOICE.
		for (int i = 0; i + 1 < n; i += 2) {
			max = Math.max(max, Math.abs((short) ((chunk[i] & 0xff) | (chunk[i + 1] << 8))));
		}
		return max;
	}

	/** Plays the take at 1.5 times its rate while the pet speaks, and waits until it has played. */
	private void reply(byte[] take) {
		runOnUiThread(() -> {
			view.petAni_listen.stop();
			view.petAni_speak.start();
			view.mStatus = 13;
			view.gThread.setStopFlag();
		});
		// Playing at 1.5 times the recorded rate raises the pitch and shortens the reply. The
		// static buffer is exactly the size of the take.
		AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, RATE * 3 / 2, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT, take.length, AudioTrack.MODE_STATIC);
		track.write(take, 0, take.length);
		track.play();
		try {
			// 2 bytes a sample at RATE * 3 / 2 samples a second
			for (long ms = take.length * 1000L / (RATE * 3); ms > 0 && !cut; ms -= 20) {
				Thread.sleep(20);
			}
		} catch (InterruptedException e) {
			// Keeps the interrupt status for the listener thread.
			Thread.currentThread().interrupt();
		}
		track.stop();
		track.release();
		// After a cut, the speak animation is not stopped here.
		if (!cut) {
			runOnUiThread(() -> {
				view.petAni_speak.stop();
				view.runIdleAction();
			});
		}
	}
}
