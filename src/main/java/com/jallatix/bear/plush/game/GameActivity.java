/*
 * A tap game over a CandroidSurfaceView. GameView loads a background texture and a target texture
 * through one atlas, places the target sprite at a random spot and starts rendering. Each touch
 * down reaches GameView.onTouchDown: a hit on the target raises score, rewrites the score text and
 * moves the target, and then super asks for a redraw. The score lives in the activity and starts
 * at zero each time it is created.
 */
package com.jallatix.bear.plush.game;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jallatix.bear.plush.CandroidSurfaceView;
import com.jallatix.bear.plush.R;
import com.jallatix.bear.plush.background.FixedBackground;
import com.jallatix.bear.plush.renderable.Sprite;
import com.jallatix.bear.plush.renderer.SurfaceRenderer;
import com.jallatix.bear.plush.texture.Texture;
import com.jallatix.bear.plush.texture.TextureAtlas;
import com.jallatix.bear.plush.texture.TextureManager;

import java.util.Random;

/** A tap game: each touch on the target scores a point and moves the target. */
public class GameActivity extends Activity {

	/**
	 * Package-visible so the test can reach the view and the score text.
	 */
	GameView view;
	TextView scoreView;
	private int score;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = new GameView(this, getResources().getDisplayMetrics());
		scoreView = new TextView(this);
		scoreView.setTextColor(Color.BLACK);
		scoreView.setText(getString(R.string.score, score));
		FrameLayout layout = new FrameLayout(this);
		layout.addView(view);
		// Added after the surface, so the score text sits on top of it in the FrameLayout.
		layout.addView(scoreView);
		setContentView(layout);
	}

	@Override
	protected void onDestroy() {
		// Ends the render loop, which would otherwise go on after the activity.
		view.onDestroy();
		super.onDestroy();
	}

	class GameView extends CandroidSurfaceView {

		final Sprite target;
		private final Texture targetTexture = new Texture("drawable/game.png");
		private final DisplayMetrics dismetric;
		private final Random generator = new Random();

		GameView(Context context, DisplayMetrics dismetric) {
			super(context, dismetric);
			this.dismetric = dismetric;
			Texture background = new Texture("drawable/bg.jpg");
			TextureAtlas atlas = new TextureAtlas();
			atlas.addTexture(background);
			atlas.addTexture(targetTexture);
			// Must come before the Sprite is used and before moveTarget, which read the bitmap
			// sizes.
			TextureManager.load(context, atlas);
			target = new Sprite(targetTexture, 0, 0);
			moveTarget();
			SurfaceRenderer renderer = new SurfaceRenderer();
			renderer.setBackground(new FixedBackground(background, dismetric));
			renderer.addRenderable(target);
			setRendererAndStart(renderer);
		}

		/** To another random spot inside the screen. */
		private void moveTarget() {
			int x = target.x;
			int y = target.y;
			// Keeps drawing positions until one differs from the old spot, so a hit always moves
			// the target. The bound width minus bitmap width gives x from 0 to
			// width-bitmapWidth-1, so the sprite stays fully on screen. The texture must be
			// smaller than the display in both directions, because nextInt needs a positive bound.
			while (x == target.x && y == target.y) {
				target.x = generator.nextInt(dismetric.widthPixels - targetTexture.bitmap.getWidth());
				target.y = generator.nextInt(dismetric.heightPixels - targetTexture.bitmap.getHeight());
			}
		}

		@Override
		public void onTouchDown(int x, int y, int p) {
			if (target.pointOnSprite(x, y)) {
				score++;
				scoreView.setText(getString(R.string.score, score));
				moveTarget();
			}
			// Redraws the surface whether or not the touch hit the target.
			super.onTouchDown(x, y, p);
		}
	}
}
