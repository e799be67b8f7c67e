/*
 * Builds GameActivity, touches one pixel left of the target and then its left edge, and checks the
 * score text and the target's position each time.
 */
package com.jallatix.bear.plush.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.jallatix.bear.plush.main.Pet;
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
		// x - 1 misses because the sprite's left edge is its first pixel. y + 10 assumes the
		// bitmap is taller than 10 pixels.
		Pet.touch(game.view, x - 1, y + 10);
		assertEquals("Score: 0", game.scoreView.getText().toString());
		assertEquals(x, target.x);
		Pet.touch(game.view, x, y + 10);
		assertEquals("Score: 1", game.scoreView.getText().toString());
		// Compared as pairs because moveTarget only guarantees that x or y changes, not both.
		assertNotEquals(x + "," + y, target.x + "," + target.y);
	}
}
