/*
 * Drives the talk-back loop with a scripted microphone and records everything played back. The
 * fake source blocks each read until the test releases a semaphore permit, so the test decides how
 * many chunks are heard and when. Reads are counted, the first few are loud and the rest silent,
 * and played audio collects in a byte stream. Each test starts the activity, releases permits,
 * waits for the reads to happen, then checks the shown frame, mStatus and the played bytes.
 * Teardown floods permits so no reader stays blocked.
 */
package com.jallatix.bear.plush.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicInteger;

/** The pet listens to the microphone and repeats what it heard. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TalkBackTest {

	/** Each read of the microphone waits for a permit. */
	private final Semaphore reading = new Semaphore(0);
	/**
	 * Counts reads across threads; awaitReads polls it from the test thread.
	 */
	private final AtomicInteger reads = new AtomicInteger();
	/**
	 * Gets every buffer the app hands to an audio track, in order.
	 */
	private final ByteArrayOutputStream played = new ByteArrayOutputStream();
	private ActivityController<MainActivity> controller;
	private MySurfaceView view;

	/** Starts the pet with a microphone whose first reads are loud chunks of voice, the others quiet. */
	private void startHearing(final int loudChunks) {
		ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
				reading.acquireUninterruptibly();
				// With loudChunks 3, reads one to three are loud and every later read is silent.
				boolean loud = reads.incrementAndGet() <= loudChunks;
				// Loud chunks are filled with a nonzero byte, quiet ones with zeros, always
				// filling the whole requested size.
				Arrays.fill(buffer, offset, offset + size, (byte) (loud ? 0x40 : 0));
				return size;
			}
		});
		// The listener appends the full buffer, so played.size() is the total byte count written.
		ShadowAudioTrack.addAudioDataListener((track, audio, format) -> played.write(audio, 0, audio.length));
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		controller = Pet.start();
		view = controller.get().view;
		Pet.idle(2000);
	}

	/**
	 * Waits at most about five seconds for the read count, then another 50 ms, then runs pending
	 * main-looper work so posted UI changes land before asserting.
	 */
	private void awaitReads(int count) throws InterruptedException {
		for (int i = 0; i < 500 && reads.get() < count; i++) {
			Thread.sleep(10);
		}
		Thread.sleep(50);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void endActivity() {
		// A large release wakes any read still blocked on a permit, so stopping the activity does
		// not hang.
		reading.release(1000000);
		controller.pause().stop().destroy();
	}

	@Test
	public void aLoudTakeThenQuietIsRepeatedWhileThePetSpeaks() throws InterruptedException {
		startHearing(3);
		reading.release(3);
		awaitReads(3);
		assertEquals(Pet.colour("animation/listen/listen_000.png"), Pet.shown(view));
		reading.release(10); // 1 s of quiet ends the take
		for (int i = 0; i < 500 && played.size() == 0; i++) {
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
		// Three loud plus ten quiet reads make thirteen chunks, all of which are played back.
		assertEquals(13 * MainActivity.CHUNK, played.size());
		assertEquals(13, view.mStatus);
		assertEquals(Pet.colour("animation/speak/speak_000.png"), Pet.shown(view));
	}

	@Test
	public void quietStartsNothing() throws InterruptedException {
		startHearing(0);
		reading.release(30);
		awaitReads(30);
		assertEquals(12, view.mStatus);
		assertEquals(Pet.colour("animation/prologue/prologue_000.png"), Pet.shown(view));
		assertEquals(0, played.size());
	}

	@Test
	public void stopRecordDropsTheTake() throws InterruptedException {
		startHearing(3);
		reading.release(3);
		awaitReads(3);
		// Called after three loud reads; the thirty further quiet reads would otherwise end the
		// take and start playback.
		controller.get().stopRecord();
		reading.release(30);
		awaitReads(33);
		assertEquals(0, played.size());
	}
}
