/*
 * Tests the pet screen's buttons through Pet's helpers. Each test starts MainActivity with its
 * surface created, lets 2 s of main-looper time pass so the prologue frames have run, touches a
 * button spot, and checks the intent that was started or the dialog shown. Native graphics mode
 * gives decoded bitmaps real pixels for the colour checks.
 */
package com.jallatix.bear.plush.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;

import com.jallatix.bear.plush.R;
import com.jallatix.bear.plush.game.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The photo, game, tip and more buttons of the pet screen and what they open. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ButtonsTest {

	private static Intent started(MySurfaceView view) {
		// Each call takes the next intent started from the view's context, in order.
		return shadowOf(view.mcontext).getNextStartedActivity();
	}

	@Test
	public void photoOpensPopActivityWithTheFrameOnScreenWhichSavesItAsPng() {
		MySurfaceView view = Pet.start().get().view;
		Pet.idle(2000);
		Pet.touch(view, 160, 140); // head
		// With a frame every 80 ms, 400 ms after the touch the head animation is on frame 5.
		Pet.idle(400); // a frame every 80 ms
		Pet.touch(view, 28, 27);
		Intent photo = started(view);
		assertEquals(PopActivity.class.getName(), photo.getComponent().getClassName());
		// The extra is the asset path of the frame on screen at the touch.
		assertEquals("animation/head/touchhead_005.png", photo.getStringExtra("bmpValue"));

		// idle3's one frame has no number
		view.petAni_idle3.start();
		view.mStatus = 15;
		Pet.touch(view, 28, 27);
		// Shows the extra is taken from the shown frame's path as it stands, with no frame number.
		assertEquals("animation/idle3/idle3.png", started(view).getStringExtra("bmpValue"));

		PopActivity pop = Robolectric.buildActivity(PopActivity.class, photo).setup().get();
		Bitmap shown = ((BitmapDrawable) ((ImageView) pop.findViewById(R.id.photo)).getDrawable()).getBitmap();
		// The pixel at 24,40 of the displayed bitmap must match the asset frame at the same spot.
		assertEquals(Pet.colour("animation/head/touchhead_005.png"), shown.getPixel(24, 40));
		pop.findViewById(R.id.save).performClick();
		File[] saved = pop.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
		assertEquals(1, saved.length);
		Bitmap png = BitmapFactory.decodeFile(saved[0].getPath());
		// The saved PNG keeps the asset frame's own size, not the screen size.
		assertEquals(48, png.getWidth());
		assertEquals(80, png.getHeight());
	}

	@Test
	public void gameOpensGameActivityAndThePrologueGreetsThePetsReturn() {
		ActivityController<MainActivity> controller = Pet.start();
		MySurfaceView view = controller.get().view;
		Pet.idle(2000);
		Pet.touch(view, 28, 318); // action 1
		Pet.touch(view, 285, 27);
		assertEquals(GameActivity.class.getName(), started(view).getComponent().getClassName());
		// Goes through onRestart, which replays the prologue only while isFirstComing is false.
		controller.pause().stop().restart().start().resume();
		assertEquals(12, view.mStatus);
		assertEquals(Pet.colour("animation/prologue/prologue_000.png"), Pet.shown(view));
		assertFalse(view.isFirstComing);
	}

	@Test
	public void tipShowsRateDialogWhoseRateButtonOpensTheStorePage() {
		MySurfaceView view = Pet.start().get().view;
		Pet.idle(2000);
		// Touches the tip button in the right column.
		Pet.touch(view, 285, 418);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof RateDialog && dialog.isShowing());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the main-looper work queued by the click, so the store intent is started before it
		// is read.
		Pet.idle(0);
		Intent store = started(view);
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The details page is built from the test app's package name.
		assertEquals("market://details?id=com.jallatix.bear.plush", store.getDataString());
	}

	@Test
	public void moreOpensDialogActivityWhoseMoreButtonSearchesTheStore() {
		MySurfaceView view = Pet.start().get().view;
		Pet.idle(2000);
		Pet.touch(view, 285, 77);
		Intent more = started(view);
		assertEquals(DialogActivity.class.getName(), more.getComponent().getClassName());
		DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, more).setup().get();
		dialog.findViewById(R.id.more).performClick();
		// DialogActivity starts the search from its own context, so its shadow is asked rather
		// than the view's.
		Intent search = shadowOf(dialog).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, search.getAction());
		assertEquals("market://search?q=com.jallatix", search.getDataString());
	}
}
