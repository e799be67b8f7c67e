/*
 * Drives MySurfaceView on the default 320x470 display with touches and looper time. The tests
 * check mStatus and the colour at the screen's centre during the prologue, after touches on body
 * parts and action buttons, on a frame that has a sound, and after the idle timer fires.
 */
package com.jallatix.bear.plush.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jallatix.bear.plush.sound.SFXManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The pet screen on the default 320x470 display: prologue, touches, sounds and idling. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PetScreenTest {

	@Test
	public void startPlaysThePrologueAndOnlyThePhotoButtonAnswersMeanwhile() {
		MySurfaceView view = Pet.start().get().view;
		assertEquals(12, view.mStatus);
		assertEquals(Pet.colour("animation/prologue/prologue_000.png"), Pet.shown(view));
		// During the prologue, touches on the head and an action button leave the status at 12.
		Pet.touch(view, 160, 140); // head
		Pet.touch(view, 28, 318); // action 1
		assertEquals(12, view.mStatus);
		Pet.touch(view, 28, 27); // photo
		assertEquals(PopActivity.class.getName(),
				shadowOf(view.mcontext).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void touchesOnThePetAndTheActionButtonsStartTheirAnimations() {
		MySurfaceView view = Pet.start().get().view;
		Pet.idle(2000);
		// x, y, mStatus, first frame
		Object[][] touches = { { 160, 140, 3, "head/touchhead" }, { 160, 270, 4, "belly/touchbelly" },
				{ 118, 376, 5, "feet/touchfeet1" }, { 202, 376, 6, "feet2/touchfeet2" },
				{ 28, 318, 7, "action1/action1" }, { 28, 368, 8, "action2/action2" },
				{ 28, 418, 9, "action3/action3" }, { 285, 318, 10, "action4/action4" },
				{ 285, 368, 11, "action5/action5" } };
		for (Object[] touch : touches) {
			Pet.touch(view, (Integer) touch[0], (Integer) touch[1]);
			assertEquals(touch[2], view.mStatus);
			assertEquals(Pet.colour("animation/" + touch[3] + "_000.png"), Pet.shown(view));
		}
		// 30 / 470 = 0.064 falls in no body box, so the status and the last frame stay.
		Pet.touch(view, 160, 30); // on no part and no button
		assertEquals(11, view.mStatus);
		assertEquals(Pet.colour("animation/action5/action5_000.png"), Pet.shown(view));
	}

	@Test
	public void aFrameThatSoundlistNamesPlaysItsSound() {
		MySurfaceView view = Pet.start().get().view;
		Pet.idle(2000);
		final List<String> played = new ArrayList<String>();
		// Replaces the head animation's sfx with one that records names; the frames without a
		// sound pass null.
		view.petAni_head.sfx = new SFXManager(view.mcontext) {
			@Override
			public void play(String name) {
				if (name != null) {
					played.add(name);
				}
			}
		};
		Pet.touch(view, 160, 140);
		// At 80 ms between frames, 100 ms covers frames 0 and 1, and frame 2 falls due at 160 ms.
		Pet.idle(100); // frames 0 and 1
		assertEquals(Collections.emptyList(), played);
		Pet.idle(80); // frame 2
		assertEquals(Arrays.asList("HEAD"), played);
	}

	@Test
	public void anIdleAnimationStartsAfterIdleTimeWithoutTouches() throws InterruptedException {
		// Shortened so the idle thread fires within the test, and restored in finally because the
		// static value is shared with later tests.
		GameBackGroundThread.IDLE_TIME = 300;
		try {
			MySurfaceView view = Pet.start().get().view;
			Pet.idle(2000);
			// A real sleep, since the idle thread uses Thread.sleep rather than the looper; idle
			// then runs the runnable it posted.
			Thread.sleep(600);
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(Arrays.asList(0, 14, 15).contains(view.mStatus));
			// Frame 0 of the path pattern that mHash holds for the current status.
			assertEquals(Pet.colour(String.format(view.mHash.get(view.mStatus), 0)), Pet.shown(view));
		} finally {
			GameBackGroundThread.IDLE_TIME = 15000;
		}
	}
}
