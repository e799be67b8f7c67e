package com.jallatix.bear.plush.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.view.MotionEvent;

import com.jallatix.bear.plush.renderable.Sprite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

	@Test
	public void aTouchOnTheTargetScoresAndMovesItAndOneBesideItDoesNot() {
		GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
		Sprite target = game.view.target;
		int x = target.x;
		int y = target.y;
		touch(game, x - 1, y + 10);
		assertEquals("Score: 0", game.scoreView.getText().toString());
		assertEquals(x, target.x);
		touch(game, x, y + 10);
		assertEquals("Score: 1", game.scoreView.getText().toString());
		assertNotEquals(x + "," + y, target.x + "," + target.y);
	}

	private static void touch(GameActivity game, int x, int y) {
		game.view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
	}
}
