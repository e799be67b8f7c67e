/*
 * Builds and drives the main pet screen. The constructor loads the background and button textures
 * into an atlas, registers sounds, loads every frame animation, places the buttons, and hands the
 * renderer to the parent view to start drawing. Touches go through onTouchDown, which does one of
 * three things: it captures the current frame path for PopActivity, it plays an animation chosen
 * by body area or button after stopping all others, or it opens another activity or the rate
 * dialog. mStatus records the code of the animation last started and selects the filename pattern
 * in mHash when that path is built. The surface callbacks create the background thread and, on
 * teardown, stop all animations and sounds.
 */
package com.jallatix.bear.plush.main;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;

import com.jallatix.bear.plush.CandroidSurfaceView;
import com.jallatix.bear.plush.background.Background;
import com.jallatix.bear.plush.background.FixedBackground;
import com.jallatix.bear.plush.background.MultibleBackground;
import com.jallatix.bear.plush.game.GameActivity;
import com.jallatix.bear.plush.renderable.FileAnimation;
import com.jallatix.bear.plush.renderable.Sprite;
import com.jallatix.bear.plush.renderer.SurfaceRenderer;
import com.jallatix.bear.plush.sound.SFXManager;
import com.jallatix.bear.plush.texture.Texture;
import com.jallatix.bear.plush.texture.TextureAtlas;
import com.jallatix.bear.plush.texture.TextureManager;

import java.util.HashMap;
import java.util.Random;

/**
 * Holds one FileAnimation per pet action, each with its own frame array, plus the button sprites
 * and the single sound manager they share; all of them are created once in the constructor.
 */
public class MySurfaceView extends CandroidSurfaceView {

	/**
	 * Maps a status code, the value kept in mStatus, to a String.format pattern for that
	 * animation's frame files; filled by initMap.
	 */
	public HashMap<Integer, String> mHash = new HashMap<Integer, String>();
	/**
	 * Used to start activities, stop recording and build the sound manager, animations and rate
	 * dialog.
	 */
	MainActivity mcontext;
	private SurfaceRenderer spriteRenderer;

	/* Resource File */
	private Texture blueBackground;
	private Texture btnAction1;
	private Texture btnAction2;
	private Texture btnAction3;
	private Texture btnAction4;
	private Texture btnAction5;
	private Texture btnActiontip;
	private Texture btnGame;
	private Texture btnPhoto;
	private Texture btnMore;

	private Sprite btnAction1_spt;
	private Sprite btnAction2_spt;
	private Sprite btnAction3_spt;
	private Sprite btnAction4_spt;
	private Sprite btnAction5_spt;
	private Sprite btnActionTip_spt;
	private Sprite btnGame_spt;
	private Sprite btnPhoto_spt;
	private Sprite btnMore_spt;

	MultibleBackground allinone;
	FixedBackground bluescreen; // backgroud

	private PointingStick ps;// touch areas on the pet
	private SFXManager sfx; // Soundtrack

	public DisplayMetrics dismetric;

	/**
	 * Field initializers, including the IMG_ counts and frame arrays declared further down, run
	 * before this body, so loadAnimation finds every array already sized.
	 */
	public MySurfaceView(Context context, DisplayMetrics dismetric) {
		super(context, dismetric);
		// The cast means this view can only be built from a MainActivity; any other Context throws
		// ClassCastException.
		mcontext = (MainActivity) context;
		this.dismetric = dismetric;
		spriteRenderer = new SurfaceRenderer();

		// Only the background and button textures go into this atlas; the animation frames are
		// created separately in loadAnimation.
		TextureAtlas atlas = new TextureAtlas();

		blueBackground = new Texture("drawable/bg.jpg");
		atlas.addTexture(blueBackground);
		btnAction1 = new Texture("drawable/btn_act1_normal.png");
		atlas.addTexture(btnAction1);
		btnAction2 = new Texture("drawable/btn_act2_normal.png");
		atlas.addTexture(btnAction2);
		btnAction3 = new Texture("drawable/btn_act3_normal.png");
		atlas.addTexture(btnAction3);
		btnAction4 = new Texture("drawable/btn_act4_normal.png");
		atlas.addTexture(btnAction4);
		btnAction5 = new Texture("drawable/btn_act5_normal.png");
		atlas.addTexture(btnAction5);
		btnActiontip = new Texture("drawable/btn_tip_normal.png");
		atlas.addTexture(btnActiontip);
		btnGame = new Texture("drawable/game.png");
		atlas.addTexture(btnGame);
		btnPhoto = new Texture("drawable/camera.png");
		atlas.addTexture(btnPhoto);
		btnMore = new Texture("drawable/more.png");
		atlas.addTexture(btnMore);

		TextureManager.load(context, atlas);

		// loadSound must come first: loadAnimation copies sfx into each animation, and with the
		// order swapped they would all receive null.
		loadSound();
		loadAnimation();

		// //// background ////
		bluescreen = new FixedBackground(blueBackground, dismetric); // bluescreen
		// PointingStick takes the screen metrics; its touchLocale result picks the body animation
		// in onTouchDown.
		ps = new PointingStick(dismetric);
		// front visual screen
		Background[] backgrounds = { bluescreen };
		// The screen uses a single background layer, wrapped so the renderer takes one object.
		allinone = new MultibleBackground(backgrounds); // get then into one

		// Built here and shown only from the tip button in onTouchDown.
		rDialog = new RateDialog(mcontext);

		// add sprites(in one frame) to the spriteRenderer
		spriteRenderer.addRenderable(petAni_action1);
		spriteRenderer.addRenderable(petAni_action2);
		spriteRenderer.addRenderable(petAni_action3);
		spriteRenderer.addRenderable(petAni_action4);
		spriteRenderer.addRenderable(petAni_action5);

		spriteRenderer.addRenderable(petAni_prologue);
		spriteRenderer.addRenderable(petAni_laugh);

		spriteRenderer.addRenderable(petAni_left);
		spriteRenderer.addRenderable(petAni_head);
		spriteRenderer.addRenderable(petAni_right);
		spriteRenderer.addRenderable(petAni_trunr);
		spriteRenderer.addRenderable(petAni_trunl);
		spriteRenderer.addRenderable(petAni_listen);
		spriteRenderer.addRenderable(petAni_speak);

		spriteRenderer.addRenderable(petAni_idle1);
		spriteRenderer.addRenderable(petAni_idle2);
		spriteRenderer.addRenderable(petAni_idle3);

		// initMap must have run before any photo tap reads mHash.
		addButton();
		initMap();
		spriteRenderer.setBackground(allinone);
		// Called only after all renderables and the background are attached.
		this.setRendererAndStart(spriteRenderer);
		// isFirstComing still holds its initial true here, so construction always starts the
		// prologue and then clears the flag; mStatus 12 matches the prologue pattern in mHash.
		if (isFirstComing) {

			isFirstComing = false;

			petAni_prologue.start();
			mStatus = 12;
		}

	}

	/** ################################### Game BUTTON ### ####################################**/
	private void addButton() {
		// 在动态舞台上添加用户按钮
		if (GameUtil.bitmpScaleY < 1) {
			// Three layouts keyed on GameUtil.bitmpScaleY: below 1, exactly 1 (the second test
			// only catches what the first let through), and above 1. Actions 1 to 3 form a left
			// column and action 4, 5 and the tip a right column, measured up from the screen
			// bottom; with heightPixels 1280 and scale 0.5, action 1 sits at y = 1280 - 150 =
			// 1130.
			btnAction1_spt = new Sprite(btnAction1, (int) (5 * GameUtil.bitmpScaleX),
					(int) (dismetric.heightPixels - 300 * GameUtil.bitmpScaleY));
			spriteRenderer.addRenderable(btnAction1_spt);
			btnAction2_spt = new Sprite(btnAction2, (int) (5 * GameUtil.bitmpScaleX),
					(int) (dismetric.heightPixels - 215 * GameUtil.bitmpScaleY));
			spriteRenderer.addRenderable(btnAction2_spt);
			btnAction3_spt = new Sprite(btnAction3, (int) (5 * GameUtil.bitmpScaleX),
					(int) (dismetric.heightPixels - 130 * GameUtil.bitmpScaleY));
			spriteRenderer.addRenderable(btnAction3_spt);
			// The right column is measured back from the screen width, so 90 * 0.5 = 45 gives x =
			// widthPixels - 45.
			btnAction4_spt = new Sprite(btnAction4, (int) (dismetric.widthPixels - 90 * GameUtil.bitmpScaleX),
					(int) (dismetric.heightPixels - 300 * GameUtil.bitmpScaleY));
			spriteRenderer.addRenderable(btnAction4_spt);
			btnAction5_spt = new Sprite(btnAction5, (int) (dismetric.widthPixels - 90 * GameUtil.bitmpScaleX),
					(int) (dismetric.heightPixels - 215 * GameUtil.bitmpScaleY));
			spriteRenderer.addRenderable(btnAction5_spt);
			btnActionTip_spt = new Sprite(btnActiontip, (int) (dismetric.widthPixels - 90 * GameUtil.bitmpScaleX),
					(int) (dismetric.heightPixels - 130 * GameUtil.bitmpScaleY));
			spriteRenderer.addRenderable(btnActionTip_spt);

			// More and game share the right edge at the top, with more placed below game.
			btnMore_spt = new Sprite(btnMore, (int) (dismetric.widthPixels - 90 * GameUtil.bitmpScaleX),
					(int) (90 * GameUtil.bitmpScaleY));
			spriteRenderer.addRenderable(btnMore_spt);

			btnGame_spt = new Sprite(btnGame, (int) (dismetric.widthPixels - 90 * GameUtil.bitmpScaleX),
					(int) (5 * GameUtil.bitmpScaleY));
			spriteRenderer.addRenderable(btnGame_spt);

			// The photo button sits at the top left in every layout.
			btnPhoto_spt = new Sprite(btnPhoto, (int) (5 * GameUtil.bitmpScaleX), (int) (5 * GameUtil.bitmpScaleY));
			spriteRenderer.addRenderable(btnPhoto_spt);
		} else if (GameUtil.bitmpScaleY <= 1) {
			// Same arrangement with smaller base offsets; at scale exactly 1, action 1 lands at
			// heightPixels - 240.
			btnAction1_spt = new Sprite(btnAction1, (int) (10 * GameUtil.bitmpScaleX),
					(int) (dismetric.heightPixels - 240 * GameUtil.bitmpScaleY));
			spriteRenderer.addRenderable(btnAction1_spt);
			btnAction2_spt = new Sprite(btnAction2, (int) (10 * GameUtil.bitmpScaleX),
					(int) (dismetric.heightPixels - 170 * GameUtil.bitmpScaleY));
			spriteRenderer.addRenderable(btnAction2_spt);
			btnAction3_spt = new Sprite(btnAction3, (int) (10 * GameUtil.bitmpScaleX),
					(int) (dismetric.heightPixels - 100 * GameUtil.bitmpScaleY));
			spriteRenderer.addRenderable(btnAction3_spt);
			btnAction4_spt = new Sprite(btnAction4, (int) (dismetric.widthPixels - 70 * GameUtil.bitmpScaleX),
					(int) (dismetric.heightPixels - 240 * GameUtil.bitmpScaleY));
			spriteRenderer.addRenderable(btnAction4_spt);
			btnAction5_spt = new Sprite(btnAction5, (int) (dismetric.widthPixels - 70 * GameUtil.bitmpScaleX),
					(int) (dismetric.heightPixels - 170 * GameUtil.bitmpScaleY));
			spriteRenderer.addRenderable(btnAction5_spt);
			btnActionTip_spt = new Sprite(btnActiontip, (int) (dismetric.widthPixels - 70 * GameUtil.bitmpScaleX),
					(int) (dismetric.heightPixels - 100 * GameUtil.bitmpScaleY));
			spriteRenderer.addRenderable(btnActionTip_spt);

			btnMore_spt = new Sprite(btnMore, (int) (dismetric.widthPixels - 70 * GameUtil.bitmpScaleX),
					(int) (80 * GameUtil.bitmpScaleY));
			spriteRenderer.addRenderable(btnMore_spt);

			btnGame_spt = new Sprite(btnGame, (int) (dismetric.widthPixels - 70 * GameUtil.bitmpScaleX),
					(int) (10 * GameUtil.bitmpScaleY));
			spriteRenderer.addRenderable(btnGame_spt);

			btnPhoto_spt = new Sprite(btnPhoto, (int) (10 * GameUtil.bitmpScaleX), (int) (15 * GameUtil.bitmpScaleY));
			spriteRenderer.addRenderable(btnPhoto_spt);
		} else {
			// Differs from the previous branch only in the right-column offset, 55 instead of 70,
			// and in the heights of the more and game buttons.
			btnAction1_spt = new Sprite(btnAction1, (int) (10 * GameUtil.bitmpScaleX),
					(int) (dismetric.heightPixels - 240 * GameUtil.bitmpScaleY));
			spriteRenderer.addRenderable(btnAction1_spt);
			btnAction2_spt = new Sprite(btnAction2, (int) (10 * GameUtil.bitmpScaleX),
					(int) (dismetric.heightPixels - 170 * GameUtil.bitmpScaleY));
			spriteRenderer.addRenderable(btnAction2_spt);
			btnAction3_spt = new Sprite(btnAction3, (int) (10 * GameUtil.bitmpScaleX),
					(int) (dismetric.heightPixels - 100 * GameUtil.bitmpScaleY));
			spriteRenderer.addRenderable(btnAction3_spt);
			btnAction4_spt = new Sprite(btnAction4, (int) (dismetric.widthPixels - 55 * GameUtil.bitmpScaleX),
					(int) (dismetric.heightPixels - 240 * GameUtil.bitmpScaleY));
			spriteRenderer.addRenderable(btnAction4_spt);
			btnAction5_spt = new Sprite(btnAction5, (int) (dismetric.widthPixels - 55 * GameUtil.bitmpScaleX),
					(int) (dismetric.heightPixels - 170 * GameUtil.bitmpScaleY));
			spriteRenderer.addRenderable(btnAction5_spt);
			btnActionTip_spt = new Sprite(btnActiontip, (int) (dismetric.widthPixels - 55 * GameUtil.bitmpScaleX),
					(int) (dismetric.heightPixels - 100 * GameUtil.bitmpScaleY));
			spriteRenderer.addRenderable(btnActionTip_spt);

			btnMore_spt = new Sprite(btnMore, (int) (dismetric.widthPixels - 55 * GameUtil.bitmpScaleX),
					(int) (65 * GameUtil.bitmpScaleY));
			spriteRenderer.addRenderable(btnMore_spt);

			btnGame_spt = new Sprite(btnGame, (int) (dismetric.widthPixels - 55 * GameUtil.bitmpScaleX),
					(int) (15 * GameUtil.bitmpScaleY));
			spriteRenderer.addRenderable(btnGame_spt);

			btnPhoto_spt = new Sprite(btnPhoto, (int) (10 * GameUtil.bitmpScaleX), (int) (15 * GameUtil.bitmpScaleY));
			spriteRenderer.addRenderable(btnPhoto_spt);
		}
	}

	/** ################################### ANIMATION ### ####################################**/
	private void initMap() {
		// Patterns take the frame index through %03d, so status 3 at frame 7 yields
		// animation/head/touchhead_007.png. Keys must agree with the mStatus values set in the
		// constructor, onTouchDown and runIdleAction.
		mHash.put(13, "animation/speak/speak_%03d.png");
		mHash.put(12, "animation/prologue/prologue_%03d.png");
		mHash.put(1, "animation/turnl/turnleft_%03d.png");
		mHash.put(2, "animation/turnr/turnright_%03d.png");
		mHash.put(3, "animation/head/touchhead_%03d.png");
		mHash.put(4, "animation/belly/touchbelly_%03d.png");
		mHash.put(5, "animation/feet/touchfeet1_%03d.png");
		mHash.put(6, "animation/feet2/touchfeet2_%03d.png");
		mHash.put(7, "animation/action1/action1_%03d.png");
		mHash.put(8, "animation/action2/action2_%03d.png");
		mHash.put(9, "animation/action3/action3_%03d.png");
		mHash.put(10, "animation/action4/action4_%03d.png");
		mHash.put(11, "animation/action5/action5_%03d.png");
		mHash.put(0, "animation/idle1/idle1_%03d.png");
		mHash.put(14, "animation/idle2/idle2_%03d.png");
		// This entry has no format specifier; String.format ignores the extra frame argument and
		// returns the path unchanged, matching the single-frame idle3 animation.
		mHash.put(15, "animation/idle3/idle3.png");
	}

	/**
	 * Code of the animation last started; the photo button reads it to pick the mHash pattern.
	 */
	public int mStatus;
	/**
	 * Starts true, but the constructor clears it. When false, onTouchDown checks only the photo
	 * button; when true, it handles all buttons and body areas. The game button also sets it
	 * false.
	 */
	public boolean isFirstComing = true;
	/**
	 * Last frame path built by the photo button; if mStatus matches no key from 0 to 15 it keeps
	 * its previous value, which is null on the first tap.
	 */
	private String fileName;
	/**
	 * Shared source for run, so successive idle checks draw fresh numbers.
	 */
	private Random generator = new Random();
	/** ############## Animation 'action1' List ########### **/
	int IMG_ACTION1 = 152;
	/**
	 * Each IMG_ count sizes its frame array and bounds the loading loop in loadAnimation, which
	 * reads frames 000 to count minus 1; here 152 means action1_000 to action1_151.
	 */
	Texture[] petTexture_action1 = new Texture[IMG_ACTION1];
	FileAnimation petAni_action1;// animation variable
	/** ############## Animation 'action2' List ########### **/
	int IMG_ACTION2 = 65;
	Texture[] petTexture_action2 = new Texture[IMG_ACTION2];
	FileAnimation petAni_action2;// animation variable
	/** ############## Animation 'action3' List ########### **/
	int IMG_ACTION3 = 89;
	Texture[] petTexture_action3 = new Texture[IMG_ACTION3];
	FileAnimation petAni_action3;// animation variable
	/** ############## Animation 'action4' List ########### **/
	int IMG_ACTION4 = 39;
	Texture[] petTexture_action4 = new Texture[IMG_ACTION4];
	FileAnimation petAni_action4;// animation variable
	/** ############## Animation 'action5' List ########### **/
	int IMG_ACTION5 = 28;
	Texture[] petTexture_action5 = new Texture[IMG_ACTION5];
	FileAnimation petAni_action5;// animation variable

	/** ############## Animation 'idle1' List ########### **/
	int IMG_IDLE1 = 28;
	Texture[] petTexture_idle1 = new Texture[IMG_IDLE1];
	public FileAnimation petAni_idle1;// animation variable

	/** ############## Animation 'idle2' List ########### **/
	int IMG_IDLE2 = 32;
	Texture[] petTexture_idle2 = new Texture[IMG_IDLE2];
	FileAnimation petAni_idle2;// animation variable

	/** ############## Animation 'idle3' List ########### **/
	int IMG_IDLE3 = 1;
	/**
	 * idle3 is one still image, loaded without a frame number.
	 */
	Texture[] petTexture_idle3 = new Texture[IMG_IDLE3];
	FileAnimation petAni_idle3;// animation variable

	/** ############## prologue List ########### **/
	int IMG_PROLOGUE = 22;
	Texture[] petTexture_prologue = new Texture[IMG_PROLOGUE];
	FileAnimation petAni_prologue;// animation variable

	/** ############## belly left feet1 List ########### **/
	int IMG_LEFT = 64;
	Texture[] petTexture_left = new Texture[IMG_LEFT];
	FileAnimation petAni_left;// animation variable

	/** ############## belly right feet2 List ########### **/
	int IMG_RIGHT = 66;
	Texture[] petTexture_right = new Texture[IMG_RIGHT];
	FileAnimation petAni_right;// animation variable

	/** ############## laugh List ########### **/
	int IMG_LAUGH = 71;
	Texture[] petTexture_laugh = new Texture[IMG_LAUGH];
	FileAnimation petAni_laugh;// animation variable

	/** ############## head/body List ########### **/
	int IMG_HEAD = 52;
	Texture[] petTexture_head = new Texture[IMG_HEAD];
	FileAnimation petAni_head;// animation variable

	/** ############## touch left /turnl List ########### **/
	int IMG_TRUNL = 39;
	Texture[] petTexture_trunl = new Texture[IMG_TRUNL];
	FileAnimation petAni_trunl;// animation variable

	/** ############## touch right /turnr List ########### **/
	int IMG_TRUNR = 44;
	Texture[] petTexture_trunr = new Texture[IMG_TRUNR];
	FileAnimation petAni_trunr;// animation variable

	/** ############## listen request List ########### **/
	int IMG_LISTEN = 24;
	Texture[] petTexture_listen = new Texture[IMG_LISTEN];
	public FileAnimation petAni_listen;// animation variable

	/** ############## speak request List ########### **/
	int IMG_SPEAK = 17;
	Texture[] petTexture_speak = new Texture[IMG_SPEAK];
	public FileAnimation petAni_speak;// animation variable

	private RateDialog rDialog;

	/**
	 * Every animation follows the same steps. It fills its frame array from numbered files and
	 * wraps the array in a FileAnimation sized to the full screen, with this view as the last
	 * argument. It is then stopped, so nothing plays until it is started. Animations with sound
	 * also share sfx and add soundlist entries, whose keys are numeric strings within the frame
	 * range and whose values must be names registered in loadSound.
	 */
	private void loadAnimation() // load animation
	{
		/* ####### action1 ####### */
		for (int i = 0; i < IMG_ACTION1; i++) {
			// %03d zero-pads the index, so i = 5 reads action1_005.png.
			petTexture_action1[i] = new Texture(String.format("animation/action1/action1_%03d.png", i));// load
		}
		petAni_action1 = new FileAnimation(mcontext, petTexture_action1, dismetric.widthPixels,
				dismetric.heightPixels, 80, this);
		petAni_action1.stop();// stop
		// All animations with sound share the one SFXManager built in loadSound.
		petAni_action1.sfx = sfx;
		// Two entries, 1 and 62, both inside the 152 frames of action1.
		petAni_action1.soundlist.put("1", "ACTION1_1");// add sound
		petAni_action1.soundlist.put("62", "ACTION1_62");

		/* ####### action2 ####### */
		for (int i = 0; i < IMG_ACTION2; i++) {
			petTexture_action2[i] = new Texture(String.format("animation/action2/action2_%03d.png", i));// load
		}
		petAni_action2 = new FileAnimation(mcontext, petTexture_action2, dismetric.widthPixels,
				dismetric.heightPixels, 80, this);
		petAni_action2.stop();// stop

		petAni_action2.sfx = sfx;
		petAni_action2.soundlist.put("5", "ACTION2_5");// add sound

		/* ####### action3 ####### */
		for (int i = 0; i < IMG_ACTION3; i++) {
			petTexture_action3[i] = new Texture(String.format("animation/action3/action3_%03d.png", i));// load
		}
		petAni_action3 = new FileAnimation(mcontext, petTexture_action3, dismetric.widthPixels,
				dismetric.heightPixels, 80, this);
		petAni_action3.stop();// stop
		petAni_action3.sfx = sfx;
		petAni_action3.soundlist.put("3", "ACTION3");// add sound

		/* ####### action4 ####### */
		for (int i = 0; i < IMG_ACTION4; i++) {
			petTexture_action4[i] = new Texture(String.format("animation/action4/action4_%03d.png", i));// load
		}
		petAni_action4 = new FileAnimation(mcontext, petTexture_action4, dismetric.widthPixels,
				dismetric.heightPixels, 80, this);
		petAni_action4.stop();// stop
		petAni_action4.sfx = sfx;
		petAni_action4.soundlist.put("1", "ACTION4");// add sound

		/* ####### action5 ####### */
		for (int i = 0; i < IMG_ACTION5; i++) {
			petTexture_action5[i] = new Texture(String.format("animation/action5/action5_%03d.png", i));// load
		}
		petAni_action5 = new FileAnimation(mcontext, petTexture_action5, dismetric.widthPixels,
				dismetric.heightPixels, 80, this);
		petAni_action5.stop();// stop

		petAni_action5.sfx = sfx;
		petAni_action5.soundlist.put("10", "ACTION5");// add sound

		/* ####### idle1 ####### */
		for (int i = 0; i < IMG_IDLE1; i++) {
			petTexture_idle1[i] = new Texture(String.format("animation/idle1/idle1_%03d.png", i));// load
		}
		// The idle animations get no sfx or soundlist entries.
		petAni_idle1 = new FileAnimation(mcontext, petTexture_idle1, dismetric.widthPixels, dismetric.heightPixels, 80,
				this);

		petAni_idle1.stop();// stop

		/* ####### idle2 ####### */
		for (int i = 0; i < IMG_IDLE2; i++) {
			petTexture_idle2[i] = new Texture(String.format("animation/idle2/idle2_%03d.png", i));// load
		}
		petAni_idle2 = new FileAnimation(mcontext, petTexture_idle2, dismetric.widthPixels, dismetric.heightPixels, 80,
				this);
		petAni_idle2.stop();// stop

		/* ####### idle3 ####### */
		petTexture_idle3[0] = new Texture("animation/idle3/idle3.png");
		petAni_idle3 = new FileAnimation(mcontext, petTexture_idle3, dismetric.widthPixels, dismetric.heightPixels, 80,
				this);
		petAni_idle3.stop();// stop

		/* ####### prologue ####### */
		for (int i = 0; i < IMG_PROLOGUE; i++) {
			petTexture_prologue[i] = new Texture(String.format("animation/prologue/prologue_%03d.png", i));// load
		}
		petAni_prologue = new FileAnimation(mcontext, petTexture_prologue, dismetric.widthPixels,
				dismetric.heightPixels, 80, this);
		petAni_prologue.stop();// stop

		petAni_prologue.sfx = sfx;
		petAni_prologue.soundlist.put("2", "PROLOGUE");// add sound

		/* ####### belly left feet1 ####### */
		for (int i = 0; i < IMG_LEFT; i++) {
			petTexture_left[i] = new Texture(String.format("animation/feet/touchfeet1_%03d.png", i));// load
		}
		petAni_left = new FileAnimation(mcontext, petTexture_left, dismetric.widthPixels, dismetric.heightPixels, 80,
				this);
		petAni_left.stop();// stop

		petAni_left.sfx = sfx;
		petAni_left.soundlist.put("2", "LEFT");// add sound

		/* ####### belly right feet2 ####### */
		for (int i = 0; i < IMG_RIGHT; i++) {
			petTexture_right[i] = new Texture(String.format("animation/feet2/touchfeet2_%03d.png", i));// load
		}
		petAni_right = new FileAnimation(mcontext, petTexture_right, dismetric.widthPixels, dismetric.heightPixels, 80,
				this);
		petAni_right.stop();// stop
		petAni_right.sfx = sfx;
		petAni_right.soundlist.put("2", "RIGHT");// add sound

		/* ####### head body ####### */
		for (int i = 0; i < IMG_HEAD; i++) {
			petTexture_head[i] = new Texture(String.format("animation/head/touchhead_%03d.png", i));// load
		}
		petAni_head = new FileAnimation(mcontext, petTexture_head, dismetric.widthPixels, dismetric.heightPixels, 80,
				this);
		petAni_head.stop();// stop
		petAni_head.sfx = sfx;
		petAni_head.soundlist.put("2", "HEAD");// add sound

		/* ####### laugh ####### */
		for (int i = 0; i < IMG_LAUGH; i++) {
			petTexture_laugh[i] = new Texture(String.format("animation/belly/touchbelly_%03d.png", i));// load
		}
		petAni_laugh = new FileAnimation(mcontext, petTexture_laugh, dismetric.widthPixels, dismetric.heightPixels, 80,
				this);
		petAni_laugh.stop();// stop
		petAni_laugh.sfx = sfx;
		petAni_laugh.soundlist.put("2", "LAUGH");// add sound

		/* ####### trunl ####### */
		for (int i = 0; i < IMG_TRUNL; i++) {

			// Frames come from the turnr folder, and the TURNL sound loads turnr.ogg, so this
			// animation and its sound both use the turnr assets.
			petTexture_trunl[i] = new Texture(String.format("animation/turnr/turnright_%03d.png", i));// load

		}
		petAni_trunl = new FileAnimation(mcontext, petTexture_trunl, dismetric.widthPixels, dismetric.heightPixels, 80,
				this);
		petAni_trunl.stop();// stop
		petAni_trunl.sfx = sfx;
		petAni_trunl.soundlist.put("0", "TURNL");// add sound

		/* ####### trunr ####### */
		for (int i = 0; i < IMG_TRUNR; i++) {
			// Likewise built from the turnl folder, with TURNR loading turnl.ogg.
			petTexture_trunr[i] = new Texture(String.format("animation/turnl/turnleft_%03d.png", i));// load
		}
		petAni_trunr = new FileAnimation(mcontext, petTexture_trunr, dismetric.widthPixels, dismetric.heightPixels, 80,
				this);
		petAni_trunr.stop();// stop
		petAni_trunr.sfx = sfx;
		petAni_trunr.soundlist.put("0", "TURNR");// add sound

		/* ####### listen ####### */
		for (int i = 0; i < IMG_LISTEN; i++) {
			petTexture_listen[i] = new Texture(String.format("animation/listen/listen_%03d.png", i));// load
		}
		petAni_listen = new FileAnimation(mcontext, petTexture_listen, dismetric.widthPixels, dismetric.heightPixels,
				80, this);
		petAni_listen.stop();// stop
		// listen and speak are set to repeat and get no sfx; neither has a status code in mHash.
		petAni_listen.setRepeat();

		/* ####### speak ####### */
		for (int i = 0; i < IMG_SPEAK; i++) {
			petTexture_speak[i] = new Texture(String.format("animation/speak/speak_%03d.png", i));// load
		}
		petAni_speak = new FileAnimation(mcontext, petTexture_speak, dismetric.widthPixels, dismetric.heightPixels, 80,
				this);
		petAni_speak.stop();// stop
		petAni_speak.setRepeat();
	}

	/** ################################### SOUND ### ####################################**/
	private void loadSound() {
		// Each name registered here is used as a soundlist value in loadAnimation and as an
		// sfx.stop key in stopAnimation, so the spelling must match in all three places.
		sfx = new SFXManager(mcontext);
		// openning effect
		sfx.addSound("PROLOGUE", "sounds/prologue.ogg");
		sfx.addSound("ACTION1_1", "sounds/action1_1.ogg");
		sfx.addSound("ACTION1_62", "sounds/action1_62.ogg");
		sfx.addSound("ACTION2_5", "sounds/action2_5.ogg");
		sfx.addSound("ACTION3", "sounds/action3.ogg");
		sfx.addSound("ACTION4", "sounds/action4.ogg");
		sfx.addSound("ACTION5", "sounds/action5.ogg");

		sfx.addSound("LEFT", "sounds/leftfoot.ogg");
		sfx.addSound("RIGHT", "sounds/rightfoot.ogg");
		sfx.addSound("HEAD", "sounds/head.ogg");
		sfx.addSound("LAUGH", "sounds/laugh.ogg");

		sfx.addSound("TURNL", "sounds/turnr.ogg");
		sfx.addSound("TURNR", "sounds/turnl.ogg");

	}

	/**
	 * Returns true with a probability of about 1/prob: nextInt may be negative, but a multiple of
	 * prob still leaves remainder 0. prob 1 always returns true, and prob 0 throws
	 * ArithmeticException.
	 */
	public boolean run(int prob) {
		return generator.nextInt() % prob == 0;
	}

	/** ########################## UN TOUCH ACTION ####################################################**/	
	public void runIdleAction() {
		// The checks run in order, so idle3 fires about 1/4 of the time and idle2 about 3/4 x 1/3
		// = 1/4. idle1 takes the remaining half, because run(1) always passes. Nothing is stopped
		// before the start.
		if (run(4)) {
			petAni_idle3.start();
			mStatus = 15;
		} else if (run(3)) {
			petAni_idle2.start();
			mStatus = 14;
		} else if (run(1)) {
			petAni_idle1.start();
			mStatus = 0;

		}
	}

	/** ########################## TOUCH ACTION ####################################################**/
	@Override
	public void onTouchDown(int x, int y, int p) {

		// With isFirstComing false, only the photo button is checked; the body areas and other
		// buttons are handled only in the else branch.
		if (!isFirstComing) {
			if (btnPhoto_spt.pointOnSprite(x, y)) {

				gThread.setStopFlag();

				mcontext.stopRecord();

				// The loop amounts to mHash.get(mStatus) when mStatus is from 0 to 15. The static
				// FileAnimation.mCurrent fills the %03d, so status 4 at frame 12 gives
				// animation/belly/touchbelly_012.png.
				for (int i = 0; i < 16; i++) {
					if (i == mStatus) {
						fileName = String.format(mHash.get(i), FileAnimation.mCurrent);
					}
				}
				// PopActivity receives the asset path of the frame under the key bmpValue, not
				// image data.
				Intent intent1 = new Intent(mcontext, PopActivity.class);
				intent1.putExtra("bmpValue", fileName);
				mcontext.startActivity(intent1);

			}

		} else {
			if (btnPhoto_spt.pointOnSprite(x, y)) {

				gThread.setStopFlag();

				mcontext.stopRecord();

				for (int i = 0; i < 16; i++) {
					if (i == mStatus) {
						fileName = String.format(mHash.get(i), FileAnimation.mCurrent);
					}
				}
				Intent intent1 = new Intent(mcontext, PopActivity.class);
				intent1.putExtra("bmpValue", fileName);
				mcontext.startActivity(intent1);

			}
			/** ############### PET BODY ################# **/
			else if (ps.touchLocale(x, y) == 1) {
				// touchLocale codes 1 to 4 select head, belly, left foot and right foot, and each
				// test calls it again, so one touch can evaluate it up to four times.
				// stopAnimation runs before every start, so the old animation and its sounds are
				// halted first.
				stopAnimation();
				petAni_head.start();
				// mStatus is set with each start so that a later photo tap formats the matching
				// pattern.
				mStatus = 3;
				gThread.setStopFlag();

				mcontext.stopRecord();

			} else if (ps.touchLocale(x, y) == 2) {
				stopAnimation();
				petAni_laugh.start();
				mStatus = 4;
				gThread.setStopFlag();

				mcontext.stopRecord();
			} else if (ps.touchLocale(x, y) == 3) {
				stopAnimation();
				petAni_left.start();
				mStatus = 5;
				gThread.setStopFlag();

				mcontext.stopRecord();
			} else if (ps.touchLocale(x, y) == 4) {
				stopAnimation();
				petAni_right.start();
				mStatus = 6;
				gThread.setStopFlag();

				mcontext.stopRecord();
			}

			/** ############### PET ACTION ################# **/
			else if (btnAction1_spt.pointOnSprite(x, y)) {
				stopAnimation();
				petAni_action1.start();
				mStatus = 7;
				gThread.setStopFlag();
				mcontext.stopRecord();
			} else if (btnAction2_spt.pointOnSprite(x, y)) {
				stopAnimation();
				petAni_action2.start();
				mStatus = 8;
				gThread.setStopFlag();

				mcontext.stopRecord();
			}

			else if (btnAction3_spt.pointOnSprite(x, y)) {
				stopAnimation();
				petAni_action3.start();
				mStatus = 9;
				gThread.setStopFlag();

				mcontext.stopRecord();
			}

			else if (btnAction4_spt.pointOnSprite(x, y)) {
				stopAnimation();
				petAni_action4.start();
				mStatus = 10;
				gThread.setStopFlag();

				mcontext.stopRecord();
			}

			else if (btnAction5_spt.pointOnSprite(x, y)) {
				stopAnimation();
				petAni_action5.start();
				mStatus = 11;
				gThread.setStopFlag();

				mcontext.stopRecord();
			}

			/** ############### Game ################# **/
			else if (btnGame_spt.pointOnSprite(x, y)) {
				// Clearing the flag sends later touches to the photo-only branch; mStatus 12
				// points the photo path at the prologue frames.
				isFirstComing = false;

				gThread.setStopFlag();

				mcontext.stopRecord();

				Intent intent = new Intent(mcontext, GameActivity.class);
				mcontext.startActivity(intent);
				mStatus = 12;
			}

			else if (btnActionTip_spt.pointOnSprite(x, y)) {
				// The tip button shows the rate dialog without calling gThread.setStopFlag, unlike
				// the other buttons.
				mcontext.stopRecord();
				rDialog.show();
			}

			else if (btnMore_spt.pointOnSprite(x, y)) {

				gThread.setStopFlag();

				mcontext.stopRecord();
				// Opens DialogActivity after the thread flag is set and recording stops, as the
				// photo and game buttons do.
				Intent intent = new Intent(mcontext, DialogActivity.class);
				mcontext.startActivity(intent);

			}

		}

		// The parent handler runs for every touch, whichever branch matched.
		super.onTouchDown(x, y, p);
	}

	/**
	 * Passes the request straight to the renderer.
	 */
	public void setReRender() {
		spriteRenderer.setReRender();
	}

	/** ########################## stop all of animation ####################################################**/
	public void stopAnimation() {
		// Stops each animation and every sound name registered in loadSound; idle, listen and
		// speak have no sounds to stop.
		Log.e("aaa", "stopAnimation ++++++++++++++++++++++++++++++++++ ");
		petAni_action1.stop();
		sfx.stop("ACTION1_1");
		sfx.stop("ACTION1_62");

		petAni_action2.stop();
		sfx.stop("ACTION2_5");

		petAni_action3.stop();
		sfx.stop("ACTION3");

		petAni_action4.stop();
		sfx.stop("ACTION4");

		petAni_action5.stop();
		sfx.stop("ACTION5");

		petAni_idle1.stop();
		petAni_idle2.stop();
		petAni_idle3.stop();

		petAni_prologue.stop();
		sfx.stop("PROLOGUE");

		petAni_left.stop();
		sfx.stop("LEFT");

		petAni_right.stop();
		sfx.stop("RIGHT");

		petAni_head.stop();
		sfx.stop("HEAD");

		petAni_laugh.stop();
		sfx.stop("LAUGH");

		petAni_trunl.stop();
		sfx.stop("TURNL");

		petAni_trunr.stop();
		sfx.stop("TURNR");

		petAni_listen.stop();
		petAni_speak.stop();

	}

	/** #################################### TIMER ### ####################################**/
	public GameBackGroundThread gThread;

	/**
	 * Defers entirely to the parent.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		super.surfaceChanged(holder, format, width, height);
	}

	// 当 Surface 创建时启动背景线程
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		super.surfaceCreated(holder);
		// A new thread is made each time the surface is created. gThread is assigned only here, so
		// the touch branches that call setStopFlag depend on the surface having been created
		// first.
		gThread = new GameBackGroundThread(this);
		gThread.start();
		gThread.setStopFlag();

	}

	// 当 Surface 销毁时停止动画和背景线程
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		super.surfaceDestroyed(holder);
		// Animations and sounds are stopped before onDestroy and the thread flag, so nothing is
		// left playing once the surface is gone.
		stopAnimation();
		onDestroy();

		gThread.setStopFlag();

		// Recording is stopped last, as in the touch handlers.
		mcontext.stopRecord();
	}

}
