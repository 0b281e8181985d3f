package com.pelviza.magicdefense;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.FPSLogger;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.StretchViewport;

/**
 * One object is both the libGDX application listener and the input processor, so every lifecycle
 * callback and input event arrives here.
 *
 * Drives the menu, level-select, score and in-game control screens. The `status` field holds the
 * current screen as "menu", "game", "upgrade" or "end", and `InitScreen` rebuilds the screen from
 * it.
 *
 * Game screen that keeps the enemies, the knights and the three bonus buttons in libGDX scene
 * groups. grpGame holds the moving units, grpBonus the fire and ice effects, and grpControls the
 * buttons and their bars.
 */
public class MagicDefense implements ApplicationListener, InputProcessor {
	/**
	 * Its projection matrix follows the window in resize, and render opens and closes it around
	 * the per-screen update methods every frame.
	 */
	SpriteBatch batch;
	Sprite spr;
	ParticleEffect parEffect, parEffect2;
	ParticleEmitter parEmitter;
	/**
	 * Three fonts from the same file, which create scales to 0.5, 0.2 and 0.7 times ss; each one
	 * backs one of the three label styles.
	 */
	BitmapFont font, fontSmall, fontBig;
	/**
	 * W and H are read once in create. Every layout size is a value in the 640-wide design space
	 * multiplied by ss and truncated, so the whole layout follows from these two numbers and ss.
	 */
	int W, H, BLevelWidth, BLevelHeight, buttonHeight,
			buttonWidth, levelSpaceX, levelSpaceY, menuWidth,
			menuHeight, menuSpace;
	/**
	 * Scratch regions that the builders overwrite; for two-cell button textures rect is normally
	 * the left half and rect2 the right half.
	 */
	TextureRegion rect, rect2;
	/**
	 * GL handle taken in create; render uses it to clear the screen and set the viewport.
	 */
	GL20 gl;
	Pixmap pixmap;
	//Textures
	//Textures players
	Texture imgBallBlue, imgBallBlue1, imgBallBlue2, imgBallBlue3,
			imgCastleTower1, imgCastleTower2, imgCastleGate, imgFire, imgIce,
			imgFlameFire, imgFlameIce, imgHealth, imgHealthLine, imgPowerLine,
			imgUpgrade, imgEnemy1Move, imgEnemy2Move, imgEnemy3Move,
			imgEnemy4Move, imgEnemy5Move, imgEnemy6Move, imgEnemy7Move,
			imgEnemy8Move, imgEnemy9Move, imgEnemy1Kill, imgEnemy2Kill,
			imgEnemy3Kill, imgEnemy4Kill, imgEnemy5Kill, imgEnemy6Kill,
			imgEnemy7Kill, imgEnemy8Kill, imgEnemy9Kill, imgEmpty, imgColor,
			imgBlast, imgPlayer, imgDragonFire, imgDragonIce, imgKnightMove,
			imgKnightKill, imgKnightAttack, imgArrow, imgKnife, imgKnifeSmall,
			imgAxe, imgTitle, imgBallRed1, imgBallRed2, imgCastleGateBroken,
			imgBallRed3, imgEnemy1Attack, imgEnemy2Attack, imgEnemy3Attack,
			imgEnemy4Attack, imgEnemy5Attack, imgEnemy6Attack, imgEnemy7Attack,
			imgEnemy8Attack, imgEnemy9Attack, imgBLevelBG, imgButtonRun,
			imgButtonPause, imgButtonMusic, imgButtonSound, imgBGMenu,
			imgBGAch, imgBGGame, imgButtonBG2, imgSplash, imgBGEnd,
			imgBGOptions;
	Texture imgButtonBG;
	/**
	 * The run, pause, music and sound buttons are kept in fields so their click handlers can
	 * remove their own actor and build a replacement from the other half of the texture.
	 */
	Image btn, btnRun, btnPause, btnMenu, btnMusic, btnSound, img;
	//**STAGE**
	Stage stage;
	// Scene, sounds
	Group grp, grpSplash, grpBG, grpGame, grpBonus, grpControls;
	/**
	 * actCastleGate is replaced by the broken-gate cell the first time castle armor drops below
	 * ten percent, and the two line actors are resized from the armor and mana ratios.
	 */
	Actor actor, actBGBase, actCastleGate, actHealth, actHealthLine,
			actPower, actPowerLine, actUpgradeBG;
	/**
	 * posPre holds the point where the current touch began; CheckControls compares later touch
	 * points with it to set left and right.
	 */
	Vector2 gravity = new Vector2(0f, 0f), posPre = new Vector2();
	/**
	 * paused stops every per-frame game update in DrawScreenGame; ShowSplash sets it and
	 * CloseSplash clears it. musicPlay records the player's music choice, which the pause button
	 * honours when play resumes.
	 */
	boolean start, paused, showSplash,
			showTextMessage, musicPlay,
			soundBreak, alarm, showHelp;
	/**
	 * Timers in seconds that CountTime advances by dt: curFrame rolls over at 1, curFrameShoot at
	 * 0.4, curFrameWave at 12 and the two bonus timers at 3, and curFrameGame triggers the alarm
	 * after 9.
	 */
	float curFrame, curFrameGame, curFrameWave, curFrameShoot,
			curFrameBonusFire, curFrameBonusIce, dt,
			curFrameAdd;
	//**ARRAY**
	Array<GameObject> masLevel = new Array<GameObject>(), masLevels = new Array<GameObject>(),
			masPar = new Array<GameObject>(), masPoints = new Array<GameObject>(),
			masScores = new Array<GameObject>(), masBlast = new Array<GameObject>(),
			masBonus = new Array<GameObject>(), masBonusShop = new Array<GameObject>(),
			masBonusItem = new Array<GameObject>(), masUp = new Array<GameObject>();
	//Players
	//**OBJECTS + IMAGES**
	GameObject obj = new GameObject(), objTextScore, objPlayer, obj2 = new GameObject(),
			objLevel, objLightning, objFlame, objFire, objIce, objBall, objBlast,
			objMenuItem, objDragonFire, objDragonIce, objUpgrade, objBonus = new GameObject(),
			objBonusItem = new GameObject(), objCursor = new GameObject(),
			objMouse = new GameObject(), objUpgradeAbout = new GameObject(),
			objUpgradeTemp = new GameObject();
	// Count
	//**MONEY**
	int levelX, levelY, levelStartX,
			levelStartY, level, levelSaved, power, maxWave,
			countItems, numItems, levelNum, levelNumPre,
			waveTime, countHour, countMin, countSec, rnd,
			countSplit, countDinamit, gold, countBaseBreak,
			countHelp, speed, meteors, bonusType, score,
			scoreLevel, powerBonus, countKill,
			countDinamitUsed, countTime, count, id, menuNum, menuNumPre,
			money;
	//**********
	//**VARIABS**
	//**********
	//**GAME**
	float xPos, yPos, begX, begY, endX, endY,
			explosionX, explosionY, ss, enemyPassH,
			incSpeed, incArmor, incHitPower, enemyYStart,
			enemyPassStep, timerShootDelay;
	/**
	 * Values repeat across categories (weapon, ice, fire, defender and mana are all 0 to 3), so
	 * compare a value only against constants of its own category. Shield levels are 100, 200, 400
	 * and 800 instead of indices. The other tier sets are indices 0 to 3 that AddBullet and
	 * DrawBullets test directly, and only those values get an image.
	 */
	//**UPGRADE LEVELS**
	int UPGRADE_WEAPON0 = 0, UPGRADE_WEAPON1 = 1, UPGRADE_WEAPON2 = 2,
			UPGRADE_WEAPON3 = 3, UPGRADE_ICE0 = 0, UPGRADE_ICE1 = 1,
			UPGRADE_ICE2 = 2, UPGRADE_ICE3 = 3, UPGRADE_FIRE0 = 0,
			UPGRADE_FIRE1 = 1, UPGRADE_FIRE2 = 2, UPGRADE_FIRE3 = 3,
			UPGRADE_DEFENDER0 = 0, UPGRADE_DEFENDER1 = 1, UPGRADE_DEFENDER2 = 2,
			UPGRADE_DEFENDER3 = 3, UPGRADE_SHIELD0 = 100, UPGRADE_SHIELD1 = 200,
			UPGRADE_SHIELD2 = 400, UPGRADE_SHIELD3 = 800, UPGRADE_MANA0 = 0,
			UPGRADE_MANA1 = 1, UPGRADE_MANA2 = 2, UPGRADE_MANA3 = 3,
			maxLevel = 30, WC = 640, HC = 480;
	//**TTF LABELS**
	Label lbl, lblFPS, lblScore, lblEnemy, lblLevel, lblTime, lblHealth,
			lblMessage, lblMoney, lblPower, lblMoneyUpgrade,
			lblWave;
	/**
	 * Label styles built in create from the three fonts; each label made later takes the style it
	 * is given.
	 */
	Label.LabelStyle style, styleBig, styleSmall;
	FPSLogger fps = new FPSLogger();
	//**STATUS**
	String str, StringMoney,
			StringWave, StringLevel,
			StringUpgrade,
			StringEnemy, StringTime,
			StringScore,
			StringNext, StringTryAgain,
			StringPlayer, StringEnterName,
			StringClose, StringHelp,
			StringHelp1, StringHelp2,
			StringHelp3, StringAch,
			StringNextLevel, StringOptions,
			StringCredits, StringScores,
			StringLevels, StringPlay,
			StringMenu, StringTotal,
			StringExit, SplashStatus,
			status, playerName,
			Lang, message,
			GameTime;
	/**
	 * Live bullets, enemies and knights, walked every frame by DrawBullets, DrawEnemy and
	 * DrawKnight. Those loops remove finished entries by index and step the counter back so the
	 * entry that shifts down is not skipped.
	 */
	Array<GameObject> masBullets = new Array<GameObject>(), masEnemy = new Array<GameObject>(),
			masKnight = new Array<GameObject>();
	/**
	 * ratio is shared by every bar update and holds the current value divided by the maximum; 75
	 * armor of 100 gives 0.75 of the bar's inner width.
	 */
	float angle, force, gradus, distX, distY, angleMesh, ratio,
			dist, rotY, gunAngle;
	/**
	 * Cursor fields that the update loops reassign. AddBullet picks the bullet owner by comparing
	 * its argument with objPlayer and with the current objEnemy, so their values at the moment of
	 * the call matter.
	 */
	GameObject objBullet = new GameObject(), objEnemy = new GameObject(),
			objKnight = new GameObject();
	/**
	 * CheckControls switches timerShoot on and off from the touch state, and while it is on
	 * CountTime fires every 0.4 seconds. timerWave lets CountTime release a new wave every 12
	 * seconds, and alarm keeps the alarm sound to one play per game.
	 */
	boolean up, down, left, right,
			mouseDown, found, timerShoot, addHenge,
			timerGame, inputScore,
			scoreSaved, startCount, timerBonusFire,
			timerBonusIce, isBlast, lite, move,
			buttonOver, timerWave, levelDone, bonusActive,
			levelEnd;
	/**
	 * countEnemy is the enemies-left figure in the HUD; idEnemy and idKnight only grow within a
	 * game, so actor names stay distinct across waves.
	 */
	int mouseX, mouseY, menuStartX, menuStartY, countEnemy,
			numEnemy, wave, numCount, countTextMessage,
			numBonus, magic, idKnight,
			idEnemy, idBullet, idBlast,
			bGameWidth, bGameHeight, menuX, menuY,
			xStart, yStart;
	/**
	 * Kept in a field so the dialog's callback object outlives the InputText call that creates it.
	 */
	Input.TextInputListener textListener;
	Input input;
	/**
	 * Opened in create under the gameFolder name. LoadInfo, SaveInfo and SaveScores read and write
	 * keys such as level, money, score, ach1 to ach20, upAc1 to upAc18, upEn1 to upEn18, scores1
	 * to scores10 and player1 to player10.
	 */
	Preferences prefs;
	InputProcessor inputProc;
	/**
	 * masAch holds 20 flags. masUpAc (bought) and masUpEn (enabled) hold numUpgrade times
	 * upgradePower, which is 18 flags, indexed as row times 3 plus column to match the upgrade
	 * grid and the cell types.
	 */
	Array<Boolean> masAch = new Array<Boolean>(), masUpAc = new Array<Boolean>(),
			masUpEn = new Array<Boolean>();
	/**
	 * Menu labels in button order; the index of a label becomes the bMenu name that the menu click
	 * listener maps to a screen.
	 */
	Array<String> masMenu = new Array<String>(6);
	int[] masAchNumbers;
	String[] masAchTitle, masUpTitle;
	/**
	 * A title and a description for each upgrade row, in the order weapon, ice, fire, defenders,
	 * shield, mana that InitUpgrade draws from top to bottom.
	 */
	String[][] masBonusInfo;
	/**
	 * CountTime fills all three, but GameTime joins only the minutes and seconds, so the clock
	 * reads mm:ss and goes back to 00:00 after sixty minutes.
	 */
	String GameTimeHour,
			GameTimeMin, GameTimeSec;
	//**SOUNDS**
	Sound SoundAlarm, SoundBlast, SoundBonus, SoundBreak, SoundKnights, SoundMetal, SoundShoot,
			SoundTrumpet, SoundWood, SoundDragonFire, SoundDragonIce, SoundSplash,
			SoundMenuSelect, SoundMenuEnter;
	/**
	 * InitAudio creates it and starts it looping; the pause and music buttons stop it and start it
	 * again.
	 */
	Music music;
	
	/**
	 * Platform callback supplied to the constructor. The code calls showAds with true when the
	 * menu or a splash comes up and with false when leaving them, each call guarded by the android
	 * flag.
	 */
	private IActivityRequestHandler myRequestHandler;
		  
	/**
	 * Only stores the handler. The libGDX backend calls create later, so no graphics, audio or
	 * file work can be done here.
	 */
	public MagicDefense(IActivityRequestHandler handler) {
	  myRequestHandler = handler;
	}

	/**
	 * The player* initializers read UPGRADE_* constants. Java only allows this because those
	 * fields are declared earlier; moving this declaration above them is a compile error (illegal
	 * forward reference).
	 *
	 * maxBonus is both the number of bonuses and the column offset of the greyed icons in
	 * imgUpgrade, so changing it moves the inactive icons too.
	 */
	//**UPGRADE GRID: rows x levels**
	//**PLAYER**
	int WS = 640, HS = 480, idUniq = 0, n = 0,
			colsLevels = 6, rowsLevels = 5, numUpgrade = 6, upgradePower = 3,
			maxBonus = 3, bonusSize = 64,
			playerWeapon = UPGRADE_WEAPON0, playerIce = UPGRADE_ICE0,
			playerFire = UPGRADE_FIRE0, playerDefender = UPGRADE_DEFENDER0, 
			playerShield = UPGRADE_SHIELD0, playerMana = UPGRADE_MANA0;
	/**
	 * Degree-radian factors, pi over 180 and 180 over pi; 30 degrees times DEG2RAD is about 0.5236
	 * radians.
	 */
	float DEG2RAD = 0.017453292f, RAD2DEG = 57.29578f,
			sc = 10f, forceStep = 0f, explosionCuts = 5, explosionRadius = 50f;
	//**BOOLEAN**
	boolean android = true, soundPlay = true, drawDebug = false;
	/**
	 * Preferences name under which all saved progress is stored.
	 */
	String gameFolder = "magicdefense";

	@Override
	public void create() {
		// InitScreen runs last in create and builds whatever screen status names, so the game
		// opens on the menu.
		status = "menu";

		W = Gdx.graphics.getWidth();
		H = Gdx.graphics.getHeight();
		// ss scales the 640 by 480 design space to the real window by width alone. A
		// 1280-pixel-wide window gives ss = 2, so buttonWidth becomes 160 and menuHeight 64.
		// Heights use the same width-based factor.
		ss = (float) W / WC;
		bGameWidth  = (int) (24 * ss);
		bGameHeight = (int) (24 * ss);
		BLevelWidth = (int)(48f * ss);
		BLevelHeight = (int)(32f * ss);
		buttonWidth  = (int) (80 * ss);
		buttonHeight = (int) (24 * ss);
		levelSpaceX = (int)(16f * ss);
		levelSpaceY = (int)(32f * ss);
		menuWidth  = (int) (140 * ss);
		menuHeight = (int) (32 * ss);
		menuSpace  = (int) (4 * ss);
		// Placeholder only; LoadInfo later replaces it with the highest unlocked level.
		level = 1;
		gl = Gdx.graphics.getGL20();
		gl.glViewport(0, 0, W, H);
		input = Gdx.app.getInput();
		// This object, not the stage, is the registered processor. The touch callbacks below pass
		// events on to the stage, and that is what makes the scene2d click listeners fire.
		input.setInputProcessor(this);
		// Catching the back key keeps Android from handling BACK itself, so keyDown can send it to
		// the menu or end the app.
		input.setCatchBackKey(true);
		prefs = Gdx.app.getPreferences(gameFolder);
		
		// Init must run before the fonts and screens are built, because it fills the localized
		// strings and the masMenu labels that InitMenu reads.
		Init();

		// With ss = 2 the three scales below work out to 1.0, 0.4 and 1.4.
		font = new BitmapFont(Gdx.files.internal("data/font.fnt"), false);
		fontSmall = new BitmapFont(Gdx.files.internal("data/font.fnt"), false);
		fontBig = new BitmapFont(Gdx.files.internal("data/font.fnt"), false);
		font.getData().setScale(ss * 0.5f);
		fontSmall.getData().setScale(ss * 0.2f);
		fontBig.getData().setScale(ss * 0.7f);
		style = new Label.LabelStyle(font, font.getColor());
		styleBig = new Label.LabelStyle(fontBig, fontBig.getColor());
		styleSmall = new Label.LabelStyle(fontSmall, fontSmall.getColor());
		obj = new GameObject();

		// Every texture is loaded here and released in dispose; the screen builders only cut
		// regions out of these.
		imgArrow = new Texture(Gdx.files.internal("data/images/Arrow.png"));
		imgAxe = new Texture(Gdx.files.internal("data/images/Axe.png"));
		imgBallBlue = new Texture(Gdx.files.internal("data/images/BallBlue.png"));
		imgBallBlue1 = new Texture(Gdx.files.internal("data/images/BallBlue1.png"));
		imgBallBlue2 = new Texture(Gdx.files.internal("data/images/BallBlue2.png"));
		imgBallBlue3 = new Texture(Gdx.files.internal("data/images/BallBlue3.png"));
		imgBallRed1 = new Texture(Gdx.files.internal("data/images/BallRed1.png"));
		imgBallRed2 = new Texture(Gdx.files.internal("data/images/BallRed2.png"));
		imgBallRed3 = new Texture(Gdx.files.internal("data/images/BallRed3.png"));
		imgBGAch = new Texture(Gdx.files.internal("data/images/bgAch.png"));
		imgBGEnd = new Texture(Gdx.files.internal("data/images/BGEnd.png"));
		imgBGGame = new Texture(Gdx.files.internal("data/images/BGGame.png"));
		imgBGMenu = new Texture(Gdx.files.internal("data/images/BGMenu.png"));
		imgBGOptions = new Texture(Gdx.files.internal("data/images/BGOptions.png"));
		imgBlast = new Texture(Gdx.files.internal("data/images/blast.png"));
		imgButtonBG = new Texture(Gdx.files.internal("data/images/buttonBG.png"));
		imgButtonBG2 = new Texture(Gdx.files.internal("data/images/ButtonBG2.png"));
		imgButtonMusic = new Texture(Gdx.files.internal("data/images/ButtonMusic.png"));
		imgButtonPause = new Texture(Gdx.files.internal("data/images/ButtonPause.png"));
		imgButtonRun = new Texture(Gdx.files.internal("data/images/ButtonRun.png"));
		imgButtonSound = new Texture(Gdx.files.internal("data/images/ButtonSound.png"));
		imgBLevelBG = new Texture(Gdx.files.internal("data/images/BLevelBG.png"));
		imgColor = new Texture(Gdx.files.internal("data/images/colors.png"));
		imgCastleGate = new Texture(Gdx.files.internal("data/images/CastleGate.png"));
		imgCastleGateBroken = new Texture(Gdx.files.internal("data/images/CastleGateBroken.png"));
		imgCastleTower1 = new Texture(Gdx.files.internal("data/images/CastleTower1.png"));
		imgCastleTower2 = new Texture(Gdx.files.internal("data/images/CastleTower2.png"));
		imgDragonFire = new Texture(Gdx.files.internal("data/images/DragonFire.png"));
		imgDragonIce = new Texture(Gdx.files.internal("data/images/DragonIce.png"));
		imgEmpty = new Texture(Gdx.files.internal("data/images/empty.png"));
		
		imgEnemy1Attack = new Texture(Gdx.files.internal("data/images/Enemy1Attack.png"));
		imgEnemy1Kill = new Texture(Gdx.files.internal("data/images/Enemy1Kill.png"));
		imgEnemy1Move = new Texture(Gdx.files.internal("data/images/Enemy1Move.png"));
		imgEnemy2Attack = new Texture(Gdx.files.internal("data/images/Enemy2Attack.png"));
		imgEnemy2Kill = new Texture(Gdx.files.internal("data/images/Enemy2Kill.png"));
		imgEnemy2Move = new Texture(Gdx.files.internal("data/images/Enemy2Move.png"));
		imgEnemy3Attack = new Texture(Gdx.files.internal("data/images/Enemy3Attack.png"));
		imgEnemy3Kill = new Texture(Gdx.files.internal("data/images/Enemy3Kill.png"));
		imgEnemy3Move = new Texture(Gdx.files.internal("data/images/Enemy3Move.png"));
		imgEnemy4Attack = new Texture(Gdx.files.internal("data/images/Enemy4Attack.png"));
		imgEnemy4Kill = new Texture(Gdx.files.internal("data/images/Enemy4Kill.png"));
		imgEnemy4Move = new Texture(Gdx.files.internal("data/images/Enemy4Move.png"));
		imgEnemy5Attack = new Texture(Gdx.files.internal("data/images/Enemy5Attack.png"));
		imgEnemy5Kill = new Texture(Gdx.files.internal("data/images/Enemy5Kill.png"));
		imgEnemy5Move = new Texture(Gdx.files.internal("data/images/Enemy5Move.png"));
		imgEnemy6Attack = new Texture(Gdx.files.internal("data/images/Enemy6Attack.png"));
		imgEnemy6Kill = new Texture(Gdx.files.internal("data/images/Enemy6Kill.png"));
		imgEnemy6Move = new Texture(Gdx.files.internal("data/images/Enemy6Move.png"));
		imgEnemy7Attack = new Texture(Gdx.files.internal("data/images/Enemy7Attack.png"));
		imgEnemy7Kill = new Texture(Gdx.files.internal("data/images/Enemy7Kill.png"));
		imgEnemy7Move = new Texture(Gdx.files.internal("data/images/Enemy7Move.png"));
		imgEnemy8Attack = new Texture(Gdx.files.internal("data/images/Enemy8Attack.png"));
		imgEnemy8Kill = new Texture(Gdx.files.internal("data/images/Enemy8Kill.png"));
		imgEnemy8Move = new Texture(Gdx.files.internal("data/images/Enemy8Move.png"));
		imgEnemy9Attack = new Texture(Gdx.files.internal("data/images/Enemy9Attack.png"));
		imgEnemy9Kill = new Texture(Gdx.files.internal("data/images/Enemy9Kill.png"));
		imgEnemy9Move = new Texture(Gdx.files.internal("data/images/Enemy9Move.png"));
		
		imgFire = new Texture(Gdx.files.internal("data/images/Fire.png"));
		imgFlameFire = new Texture(Gdx.files.internal("data/images/FlameFire.png"));
		imgFlameIce = new Texture(Gdx.files.internal("data/images/FlameIce.png"));
		imgHealth = new Texture(Gdx.files.internal("data/images/Health.png"));
		imgHealthLine = new Texture(Gdx.files.internal("data/images/HealthLine.png"));
		imgIce = new Texture(Gdx.files.internal("data/images/Ice.png"));
		imgKnife = new Texture(Gdx.files.internal("data/images/Knife.png"));
		imgKnifeSmall = new Texture(Gdx.files.internal("data/images/KnifeSmall.png"));
		imgKnightAttack = new Texture(Gdx.files.internal("data/images/KnightAttack.png"));
		imgKnightKill = new Texture(Gdx.files.internal("data/images/KnightKill.png"));
		imgKnightMove = new Texture(Gdx.files.internal("data/images/KnightMove.png"));
		imgPlayer = new Texture(Gdx.files.internal("data/images/Player.png"));
		imgPowerLine = new Texture(Gdx.files.internal("data/images/PowerLine.png"));
		imgSplash = new Texture(Gdx.files.internal("data/images/Splash.png"));
		imgTitle = new Texture(Gdx.files.internal("data/images/Title.png"));
		imgUpgrade = new Texture(Gdx.files.internal("data/images/upgrade.png"));

		batch = new SpriteBatch();
		// A StretchViewport of W by H makes one stage unit equal one window pixel at creation,
		// which is why the builders place actors in pixel coordinates.
		stage = new Stage(new StretchViewport(W, H));
		// The five groups are created once and reused; InitScreen empties them and adds them again
		// for every screen.
		grpBG = new Group();
		grpBonus = new Group();
		grpControls = new Group();
		grpGame = new Group();
		grpSplash = new Group();

		InitBGGame();

		spr = new Sprite();

		// Audio must exist before InitScreen, because menu clicks play SoundMenuSelect and the
		// game buttons read the music state.
		InitAudio();
		// InitBonus must run before AssignUpgrades, which marks entries of masBonus active for
		// bought defender upgrades.
		InitBonus();

		// LoadInfo fills masUpAc, which AssignUpgrades reads at indexes 0 to 17, so these two
		// calls must stay in this order.
		LoadInfo();
		AssignUpgrades();
		InitScreen();
	}

	@Override
	public void dispose() {
		// dispose of all the native resources
		font.dispose();
		fontBig.dispose();
		fontSmall.dispose();
		imgArrow.dispose();
		imgAxe.dispose();
		imgBallBlue.dispose();
		imgBallBlue1.dispose();
		imgBallBlue2.dispose();
		imgBallBlue3.dispose();
		imgBallRed1.dispose();
		imgBallRed2.dispose();
		imgBallRed3.dispose();
		imgBGAch.dispose();
		imgBGEnd.dispose();
		imgBGGame.dispose();
		imgBGMenu.dispose();
		imgBGOptions.dispose();
		imgBlast.dispose();
		imgButtonBG.dispose();
		imgButtonBG2.dispose();
		imgButtonMusic.dispose();
		imgButtonPause.dispose();
		imgButtonRun.dispose();
		imgButtonSound.dispose();
		imgBLevelBG.dispose();
		imgColor.dispose();
		imgCastleGate.dispose();
		imgCastleGateBroken.dispose();
		imgCastleTower1.dispose();
		imgCastleTower2.dispose();
		imgDragonFire.dispose();
		imgDragonIce.dispose();
		imgEmpty.dispose();
		imgEnemy1Attack.dispose();
		imgEnemy1Kill.dispose();
		imgEnemy1Move.dispose();
		imgEnemy2Attack.dispose();
		imgEnemy2Kill.dispose();
		imgEnemy2Move.dispose();
		imgEnemy3Attack.dispose();
		imgEnemy3Kill.dispose();
		imgEnemy3Move.dispose();
		imgEnemy4Attack.dispose();
		imgEnemy4Kill.dispose();
		imgEnemy4Move.dispose();
		imgEnemy5Attack.dispose();
		imgEnemy5Kill.dispose();
		imgEnemy5Move.dispose();
		imgEnemy6Attack.dispose();
		imgEnemy6Kill.dispose();
		imgEnemy6Move.dispose();
		imgEnemy7Attack.dispose();
		imgEnemy7Kill.dispose();
		imgEnemy7Move.dispose();
		imgEnemy8Attack.dispose();
		imgEnemy8Kill.dispose();
		imgEnemy8Move.dispose();
		imgEnemy9Attack.dispose();
		imgEnemy9Kill.dispose();
		imgEnemy9Move.dispose();
		imgFire.dispose();
		imgFlameFire.dispose();
		imgFlameIce.dispose();
		imgHealth.dispose();
		imgHealthLine.dispose();
		imgIce.dispose();
		imgKnife.dispose();
		imgKnifeSmall.dispose();
		imgKnightAttack.dispose();
		imgKnightKill.dispose();
		imgKnightMove.dispose();
		imgPlayer.dispose();
		imgPowerLine.dispose();
		imgSplash.dispose();
		imgTitle.dispose();
		imgUpgrade.dispose();
		// The audio handles released from here on are the ones InitAudio created.
		music.dispose();
		SoundAlarm.dispose();
		SoundBlast.dispose();
		SoundBonus.dispose();
		SoundBreak.dispose();
		SoundDragonFire.dispose();
		SoundDragonIce.dispose();
		SoundKnights.dispose();
		SoundMenuSelect.dispose();		
		SoundMenuEnter.dispose();
		SoundMetal.dispose();
		SoundShoot.dispose();
		SoundSplash.dispose();
		SoundTrumpet.dispose();
		SoundWood.dispose();
	}

	/**
	 * Runs once from create, before any screen exists. It sets the language and fills the UI
	 * strings that labels and menus read later.
	 */
	public void Init() {
		levelDone = false;		
		Lang = "en";

		// Row order matches the upgrade grid and the masUpAc groups of three: weapon 0 to 2, ice 3
		// to 5, fire 6 to 8, defenders 9 to 11, shield 12 to 14, mana 15 to 17.
		masBonusInfo = new String[][] {
			{"WEAPON", "Weapon type" }, {"ICE MAGIC", "Ice magic" },
			{"FIRE MAGIC", "Fire magic" }, {"DEFENDERS", "Additional units" }, 
			{"SHIELD", "Castle shield" }, {"MANA", "Magic mana" } 
		} ;

		// Lang is set to en just above, so this block fills the strings. The ru block below
		// supplies the same set of names for the other language, and InitTitle picks the matching
		// title row from Lang.
		if (Lang == "en") {
			StringAch = "ACHIEVEMENTS";
			StringClose = "CLOSE";
			StringCredits = "CREDITS";
			StringEnterName = "enter your name";
			StringExit = "EXIT";
			StringHelp = "HELP";
			StringLevel = "Level";
			StringLevels = "LEVELS";
			StringMenu = "MENU";
			StringNext = "NEXT";
			StringNextLevel = "NEXT LEVEL";
			StringOptions = "OPTIONS";
			StringPlay = "PLAY";
			StringPlayer = "Player";			
			StringScore = "Score";
			StringScores = "SCORES";
			StringTime = "Time";
			StringTotal = "Total";

			StringEnemy = "Enemies";
			StringMoney = "Money";
			StringTryAgain = "TRY AGAIN!";
			StringUpgrade = "UPGRADE";
			StringWave = "Wave";

			StringHelp1 = "Defend the castle from the dark forces.";
			StringHelp2 = "Use your magic skill and powers to kill them.";
			StringHelp3 = "Upgrade your weapon and powers to succeed.";

		}

		if (Lang == "ru") {
			StringAch = "ДОСТИЖЕНИЯ";
			StringClose = "ЗАКРЫТЬ";
			StringCredits = "АВТОР";
			StringEnterName = "введите имя";
			StringExit = "ВЫХОД";
			StringHelp = "ПОМОЩЬ";
			StringLevel = "Уровень";
			StringLevels = "УРОВНИ";
			StringMenu = "МЕНЮ";
			StringNext = "ДАЛЬШЕ";
			StringNextLevel = "ДАЛЬШЕ";
			StringOptions = "ОПЦИИ";
			StringPlay = "ИГРАТЬ";
			StringPlayer = "Игрок";
			StringScore = "Очки";
			StringScores = "ОЧКИ";
			StringTime = "Время";
			StringTotal = "Всего";

			StringEnemy = "Врагов";
			StringMoney = "Деньги";
			StringTryAgain = "Попробуйте снова!";
			StringUpgrade = "ПРОКАЧКА";
			StringWave = "Волна";

			StringHelp1 = "Защитите базу от киборгов.";
			StringHelp2 = "Используйте лазерную пушку и бонусы.";
			StringHelp3 = "Прокачивайте оружие и бонусы.";

		}
		
		
		// These calls append, so calling Init a second time would add three more menu entries. The
		// order fixes the button names bMenu0, bMenu1 and bMenu2, which the menu listener maps to
		// levels, scores and info.
		masMenu.add(StringPlay);
		masMenu.add(StringScores);
		masMenu.add("INFO");
	}		
	
	public void InitScreen() {
		// stage.clear detaches the five groups and the group clears drop their children, so each
		// screen is built from nothing. Actors made for the previous screen are gone after this,
		// along with their listeners.
		stage.clear();
		grpBG.clear();
		grpBonus.clear();
		grpControls.clear();
		grpGame.clear();
		grpSplash.clear();

		// Each branch adds its actors to the groups; the groups are attached to the stage only at
		// the end, in back-to-front order.
		if (status.equals("menu")) {
			InitBG(imgBGMenu);
			InitTitle();
			InitMenu();
			if (playerName == "") {
				// The dialog's answer arrives later through the listener in InputText and
				// overwrites playerName; the check just below supplies the default name until
				// then.
				InputText();
			}
			if (playerName == "") {
				playerName = StringPlayer;
			}
		} else if (status.equals("levels")) {
			InitBG(imgBGOptions);
			InitLevels();
		} else if (status.equals("game")) {
			InitScreenGame();
		} else if (status.equals("end")) {
			InitBG(imgBGEnd);
		} else if (status.equals("upgrade")) {
			InitScreenUpgrade();
		} else {
			InitBG(imgBGOptions);
			// The remaining statuses, scores and info, share the options background. The scores
			// branch first stores the finished run's score once, guarded by levelDone from
			// CloseSplash and by inputScore.
			if (status.equals("scores")) {
				if (levelDone && !inputScore) {
					SaveScores();
					inputScore = true;
				}
				InitTextScores();				
			}
			if (status.equals("info")) {
				InitTextHelp();
			}			
		}
		// The menu needs no way back and the upgrade screen has its own CLOSE button, so only the
		// other screens get the MENU button.
		if (!status.equals("menu") && !status.equals("upgrade")) {
			InitButtonMenu();
		}
		// Add order is draw order: background, units, fire and ice overlays, HUD controls, then
		// the splash, which therefore covers everything else and takes touches first.
		stage.addActor(grpBG);
		stage.addActor(grpGame);
		stage.addActor(grpBonus);
		stage.addActor(grpControls);
		stage.addActor(grpSplash);
	}	
	
	/**
	 * Builds the game-screen HUD labels in two rows of three, with columns 140 design pixels
	 * apart; DrawText rewrites their text every unpaused frame.
	 */
	public void InitText() {
		// At ss = 1 the columns start at x = 8, 148 and 288.
		float space = 140 * ss;
		lblFPS = new Label("", style);		
		lblFPS.setX(12 * ss);
		lblFPS.setY(H - lblFPS.getHeight());

		lblLevel = new Label(StringLevel + ": ", style);
		lblLevel.setX(8 * ss);
		lblLevel.setY(H - lblLevel.getHeight());
		grpControls.addActor(lblLevel);	

		lblWave = new Label("Wave: 0", style);
		lblWave.setX(lblLevel.getX() + space);
		lblWave.setY(lblLevel.getY());
		grpControls.addActor(lblWave);	
		
		lblScore = new Label("Score: 0", style);
		lblScore.setX(lblLevel.getX() + 2*space);
		lblScore.setY(lblLevel.getY());
		grpControls.addActor(lblScore);

		lblEnemy = new Label(StringEnemy + ": ", style);
		lblEnemy.setX(lblLevel.getX());
		// The second row sits 0.8 of a label height below the first, so the two rows overlap
		// slightly and stay compact.
		lblEnemy.setY(lblLevel.getY() - 0.8f*lblEnemy.getHeight());
		grpControls.addActor(lblEnemy);	

		lblMoney = new Label("Money: 0", style);
		lblMoney.setX(lblEnemy.getX() + space);
		lblMoney.setY(lblEnemy.getY());
		grpControls.addActor(lblMoney);
		
		lblTime = new Label("Time: 00:00", style);
		lblTime.setX(lblEnemy.getX() + 2*space);
		lblTime.setY(lblEnemy.getY());
		grpControls.addActor(lblTime);
		
		// Hidden until a bonus click reports low mana; DrawTextMessage then centres it and hides
		// it again after 120 frames.
		lblMessage = new Label("", style);
		lblMessage.setVisible(false);
		grpControls.addActor(lblMessage);
	}	
	
	/**
	 * Lays out one button per masMenu entry, stacked from top to bottom in the centre. Each button
	 * slides in from the left edge with its label on top.
	 */
	public void InitMenu() {
		n = 0;
		// Centres the stack vertically: with 3 items at ss = 1 and H = 480, (480 minus 3 times 36
		// plus 4) over 2 gives 188.
		menuStartY = (H - (masMenu.size * (menuHeight + menuSpace)) + menuSpace)/2;
		for (int i=0; i<masMenu.size; i++) { 
			menuX = (W - menuWidth)/2;
			// menuY counts down from the top, and H minus menuY turns it into stage y; for the
			// example above the buttons land at y = 260, 224 and 188.
			menuY = menuStartY + n * (menuHeight + menuSpace) + menuHeight;
			rect = new TextureRegion(imgButtonBG, 0, 0,  imgButtonBG.getWidth()/2, imgButtonBG.getHeight());
			rect2 = new TextureRegion(imgButtonBG, imgButtonBG.getWidth()/2, 0,  imgButtonBG.getWidth()/2, imgButtonBG.getHeight());
			img = new Image(rect);		
			// The name carries the index that the click listener reads back to choose a screen.
			img.setName("bMenu" + n);
			img.setWidth(menuWidth); 
			img.setHeight(menuHeight);			
			img.setX(menuX);
			// start off-screen on the left, then slide in to menuX
			img.setX(- menuWidth);
			img.setY(H - menuY);															
			// The labels on top are untouchable, so a click reaches this image and its bMenuN
			// name.
			img.addListener(new ClickListener() { 
				@Override
				public void clicked(InputEvent e, float x, float y) {														
					str = e.getTarget().getName(); 
					if (soundPlay) {
						SoundMenuSelect.play();
					}
					if (str.equals("bMenu0")) {
						status = "levels";
					}
					if (str.equals("bMenu1")) {
						status = "scores";
					}
					if (str.equals("bMenu2")) {
						status = "info";
					}															
					// Ads go off when leaving the menu; ExitToMenu turns them back on on the way
					// back.
					if (android) {
						myRequestHandler.showAds(false);
					}	
					InitScreen(); 					
				}
			});					
			// repeat(1, ...) runs the 0.2-second move once, from x = minus menuWidth to menuX.
			img.addAction(Actions.repeat(1, Actions.moveTo(menuX, img.getY(), .2f)));
			grpGame.addActor(img);
			lbl = new Label(masMenu.get(i), style);
			// The label is placed from the button's current off-screen x and then given its own
			// move to xPos, the centred x at menuX, so both arrive together.
			lbl.setX(img.getX() + (img.getWidth() - lbl.getWidth())/2);
			lbl.setY(img.getY() + (img.getHeight() - lbl.getHeight())/2);					
			lbl.setTouchable(Touchable.disabled); 
			xPos =  (int) (menuX + (img.getWidth() - lbl.getWidth())/2);
			lbl.addAction(Actions.repeat(1, Actions.moveTo(xPos, lbl.getY(), .2f)));
			grpGame.addActor(lbl);
			n++;			
		}
	} 

	public void EndGame() {
		ShowScore();
	}
	
	/**
	 * Switches to the scores screen. It first writes this run's score into the table, unless that
	 * has already been done since a level was last picked from the level grid, which is where
	 * scoreSaved is reset.
	 */
	public void ShowScore() {		
		if (!scoreSaved) {
			scoreSaved = true;
			SaveScores();
			InitTextScores();
		}		
		status = "scores";
		InitScreen();
	}	
	
	/**
	 * Reads saved progress. Preferences returns 0 or false for keys never written, so a fresh
	 * install starts with no money, no score and nothing bought.
	 */
	public void LoadInfo() {
		if (prefs != null) {
			playerName = prefs.getString("name");
			levelSaved = prefs.getInteger("level");	
			// Clamped to the range 1 to maxLevel: a fresh install reads 0 and a stored 31 both
			// become 1, while 12 stays 12.
			if (levelSaved <= 0 || levelSaved > maxLevel) { levelSaved = 1; }
			
			money = prefs.getInteger("money");
			score = prefs.getInteger("score");			
		}
		// Play resumes at the highest unlocked level rather than the last one played.
		level = levelSaved;

		LoadAch();	
		LoadUpAc();
		LoadUpEn();
		
		LoadScores();
	}
	
	/**
	 * Keys are 1-based, so entry 0 is stored under ach1. Clearing first keeps the list at 20
	 * entries if it is loaded again.
	 */
	public void LoadAch() {
		masAch.clear();
		for (int i=0; i<20; i++) {
			masAch.add(prefs.getBoolean("ach" + (i+1)));			
		}
	}

	/**
	 * 18 flags stored under upAc1 to upAc18; LoadUpEn reads the enabled flags under the same
	 * numbering.
	 */
	public void LoadUpAc() {
		masUpAc.clear();
		for (int i=0; i<(numUpgrade * upgradePower); i++) {
			masUpAc.add(prefs.getBoolean("upAc" + (i+1)));			
		}
	}
	
	public void LoadUpEn() {
		masUpEn.clear();
		for (int i=0; i<(numUpgrade * upgradePower); i++) {
			masUpEn.add(prefs.getBoolean("upEn" + (i+1)));			
		}
	}

	/**
	 * Builds ten rows from scores1 to scores10 and player1 to player10; a row that was never saved
	 * reads score 0.
	 */
	public void LoadScores() {
		for (int i=0; i<10; i++) {			
			obj = new GameObject();			
			obj.score = prefs.getInteger("scores" + (i+1));
			obj.textPlace = Integer.toString(i+1);
			obj.textUser = prefs.getString("player" + (i+1));
			obj.textScores = Integer.toString(obj.score);
			masScores.add(obj);			
		}		
	}
	
	/**
	 * Writes the name, money, score and all flag lists, then flush commits them together.
	 */
	public void SaveInfo() {
		prefs.putString("name", playerName);	
		// The level key is written only when the reached level is higher, so replaying an earlier
		// level cannot lower the saved progress.
		if (level > levelSaved) {
			levelSaved = level;
			prefs.putInteger("level", levelSaved);
		}
		prefs.putInteger("money", money);	
		prefs.putInteger("score", score);	 
		for (int i=0; i<masAch.size; i++) {
			prefs.putBoolean("ach" + (i+1), masAch.get(i));
		}
		for (int i=0; i<masUpAc.size; i++) {
			prefs.putBoolean("upAc" + (i+1), masUpAc.get(i));
		}
		for (int i=0; i<masUpEn.size; i++) {
			prefs.putBoolean("upEn" + (i+1), masUpEn.get(i));
		}		
		prefs.flush();
	}

	/**
	 * Inserts the current score into the top-ten table, then rewrites the whole table to
	 * Preferences.
	 */
	public void SaveScores() {
		for (int i=0; i<masScores.size; i++) {
			obj = masScores.get(i);
			if (score > 0) {
				// The table is kept highest first, so the new row goes before the first row that
				// is not above it, and ties place the new entry above the old one. With rows 500,
				// 300, 100 and the rest 0, a score of 300 goes in at index 1 and pushes the old
				// 300 down. A score of 0 is never entered, and a score below every row changes
				// nothing.
				if (score >= obj.score) {
					obj2 = new GameObject();
					obj2.score = score;
					obj2.textPlace = Integer.toString(i+1);
					obj2.textUser = playerName;
					obj2.textScores = Integer.toString(score); 
					masScores.insert(i, obj2);
					// insert grew the list to eleven rows, so pop drops the lowest one to keep
					// ten.
					masScores.pop();
					break;
				}
			}
		}
		// Every row is rewritten because the insertion shifted all the rows below it.
		for (int i=0; i<masScores.size; i++) {
			obj = masScores.get(i);			
			prefs.putInteger("scores" + (i+1), obj.score);
			prefs.putString("player" + (i+1), obj.textUser);
		}		
		prefs.flush();		
	}
	
	/**
	 * Draws the table in three columns: place, name and score.
	 */
	public void InitTextScores(){
		for(int i=0; i< masScores.size; i++)
		{
			obj = masScores.get(i);
			Label lblNum = new Label(Integer.toString(i+1)+".",styleBig);
			lblNum.setX((W - W*0.45f) / 2);
			// Rows start at half of H plus eight line heights and step down one line at a time:
			// with H = 480 and a 30-pixel line, the first row is at 360 and the tenth at 90.
			lblNum.setY((H + fontBig.getLineHeight()*8)/2 - fontBig.getLineHeight()*i);
			lblNum.setTouchable(Touchable.disabled);
			grpGame.addActor(lblNum);
			
			Label lblName = new Label(obj.textUser,styleBig);
			lblName.setX(lblNum.getX() + 60*ss);
			lblName.setY((H + fontBig.getLineHeight()*8)/2 - fontBig.getLineHeight()*i);
			lblName.setTouchable(Touchable.disabled);
			grpGame.addActor(lblName);

			Label lblScore = new Label(obj.textScores,styleBig);
			lblScore.setX(lblNum.getX() + 260*ss);
			lblScore.setY((H + fontBig.getLineHeight()*8)/2 - fontBig.getLineHeight()*i);
			lblScore.setTouchable(Touchable.disabled);
			grpGame.addActor(lblScore);
		}
	}
	/**
	 * Builds a 6 by 5 grid of level buttons numbered 1 to 30, matching maxLevel; levels above
	 * levelSaved are drawn locked and do not respond.
	 */
	public void InitLevels() {
		// At ss = 1 and W = 640, (640 minus 6 times 64 plus 16) over 2 gives 136 for the first
		// column, and with H = 480 levelStartY is (480 minus 3 times 64 minus 32) over 2 = 128.
		levelStartX = (W - (colsLevels*(BLevelWidth+levelSpaceX)) + levelSpaceX)/2;
		levelStartY = (H - ((rowsLevels-2)*(BLevelHeight+levelSpaceY)) - levelSpaceY)/2;
		for(int y=0; y<rowsLevels; y++)
		{
			for(int x=0; x<colsLevels; x++)
			{
				// Numbering runs left to right, then down: row 1, column 2 is 1 times 6 plus 2
				// plus 1 = 9.
				n = y*colsLevels + x+1;
				levelX = levelStartX + x*(BLevelWidth+levelSpaceX);
				levelY = levelStartY + y*(BLevelHeight+levelSpaceY);
				rect2 = new TextureRegion(imgBLevelBG,imgBLevelBG.getWidth()/2,0,imgBLevelBG.getWidth()/2,imgBLevelBG.getHeight());
				// locked levels use the left half of the texture
				rect = n>levelSaved?new TextureRegion(imgBLevelBG,0,0,imgBLevelBG.getWidth()/2,imgBLevelBG.getHeight()):rect2;
				img = new Image(rect);
				img.setName(String.valueOf(n));
				img.setWidth(BLevelWidth);
				img.setHeight(BLevelHeight);
				img.setX(levelX);
				// levelY counts down from the top and H minus levelY turns it into stage y, so row
				// 0 lands at 352 at ss = 1.
				img.setY(H - levelY);
				if(n > levelSaved){
					img.setTouchable(Touchable.disabled);
				}
				img.addListener(new ClickListener() {
		            @Override
		            public void clicked(InputEvent e, float x, float y) {
		            	str = e.getTarget().getName(); //Name of the button
		    			if(soundPlay)
		    				SoundMenuSelect.play();
		    			// The button name is its level number, so parsing it gives the level to
		    			// start. scoreSaved is cleared so this run's score can be saved once.
		    			level = Integer.parseInt(str);
		    			scoreSaved = false;
						status = "game";
						InitScreen();
		            }
		      });
				grpGame.addActor(img);
				// Only unlocked buttons get a number label.
				if(n <= levelSaved)
				{
					lbl = new Label(String.valueOf(n),style);
					lbl.setX(img.getX() + (img.getWidth() - lbl.getWidth())/2);
					lbl.setY(img.getY() + (img.getHeight() - lbl.getHeight())/2);
					lbl.setTouchable(Touchable.disabled);
					grpGame.addActor(lbl);
				}
			}
		}

	}
	/**
	 * MENU button at the top right; it calls ExitToMenu from every screen that has it.
	 */
	public void InitButtonMenu() {
		rect = new TextureRegion(imgButtonBG,0,0,imgButtonBG.getWidth()/2,imgButtonBG.getHeight());
		img = new Image(rect);
		img.setWidth(buttonWidth);
		img.setHeight(buttonHeight);
		img.setX(W - img.getWidth()-4*ss);
		img.setY(H-buttonHeight-4*ss);
		img.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent e, float x, float y) {
            	str = e.getTarget().getName(); //Name of the button
    			if(soundPlay)
    				SoundMenuSelect.play();
    			ExitToMenu();
            }
		});
		grpControls.addActor(img);
		lbl = new Label(StringMenu,style);
		lbl.setX(img.getX() + (img.getWidth() - lbl.getWidth())/2);
		lbl.setY(img.getY() + (img.getHeight() - lbl.getHeight())/2);
		lbl.setTouchable(Touchable.disabled);
		grpControls.addActor(lbl);
	}
	
	/**
	 * Leaving a game in progress still records its score, and the way back to the menu turns ads
	 * on again.
	 */
	public void ExitToMenu(){
		if(status.equals("game"))
			SaveScores();
		status = "menu";
		InitScreen();
		if(android)
			myRequestHandler.showAds(true);
	}
		/**
		 * The run button calls the next wave at once instead of waiting for the 12-second wave
		 * timer. Its image follows soundPlay, using the left half while sound is on.
		 */
		public void InitButtonRun() {
			rect = new TextureRegion(imgButtonRun,0,0,imgButtonRun.getWidth()/2,imgButtonRun.getHeight());
			rect2 = new TextureRegion(imgButtonRun,imgButtonRun.getWidth()/2,0,imgButtonRun.getWidth()/2,imgButtonRun.getHeight());
			btnRun = soundPlay?new Image(rect):new Image(rect2);
			btnRun.setWidth(bGameWidth);
			btnRun.setHeight(bGameHeight);
			// The four game buttons share the top row, at slots 3, 5, 6 and 7 to the right of
			// centre, each slot one button width plus 4 design pixels.
			btnRun.setX(W/2 + 3*(bGameWidth + 4*ss));
			btnRun.setY(H-bGameHeight-4*ss);
			grpControls.addActor(btnRun);
			btnRun.addListener(new ClickListener() {
	            @Override
	            public void clicked(InputEvent e, float x, float y) {
	            	str = e.getTarget().getName(); //Name of the button
	    			if(soundPlay)
	    				SoundMenuSelect.play();
	    			// Ignored while paused. The first press also sounds the alarm, and setting
	    			// alarm stops CountTime from playing it again at nine seconds.
	    			if(!paused){
    				if(!alarm){
    					alarm = true;
    					if(soundPlay)
    						SoundAlarm.play();
    				}
	    				// NextWave adds enemies only while wave is below maxWave, so presses after
	    				// the last wave add nothing.
	    				timerWave = true;
	    				NextWave();
	    			}
	            	}
			});
			
		}

		/**
		 * Pause toggle; its image shows the right half while the game runs and the left half while
		 * it is paused.
		 */
		public void InitButtonPause() {
			rect = new TextureRegion(imgButtonPause,0,0,imgButtonPause.getWidth()/2,imgButtonPause.getHeight());
			rect2 = new TextureRegion(imgButtonPause,imgButtonPause.getWidth()/2,0,imgButtonPause.getWidth()/2,imgButtonPause.getHeight());
			btnPause = !paused?new Image(rect2):new Image(rect);
			btnPause.setWidth(bGameWidth);
			btnPause.setHeight(bGameHeight);
			btnPause.setX(W/2 + 5*(btnPause.getWidth() + 4*ss));
			btnPause.setY(H-bGameHeight-4*ss);
			grpControls.addActor(btnPause);
			btnPause.addListener(new ClickListener() {
	            @Override
	            public void clicked(InputEvent e, float x, float y) {
	            	str = e.getTarget().getName(); //Name of the button
	    			if(soundPlay)
	    				SoundMenuSelect.play();
	    			// Pausing stops the music. Resuming starts it again only if the player had
	    			// music on, as recorded in musicPlay.
	    			paused = !paused;
	    			if(paused){
	    				if(music.isPlaying())
			    			music.stop();
	    			}else{
	    				if(musicPlay)
		    				music.play();
	    			}
	    			// An Image keeps the region it was built with, so the button replaces itself
	    			// to show the other half.
	    			grpControls.removeActor(btnPause);
	    			InitButtonPause();
	            }
			});
			
		}
		
		/**
		 * Music toggle; its image shows whether the music is playing at the moment it is built.
		 */
		public void InitButtonMusic() {
			rect = new TextureRegion(imgButtonMusic,0,0,imgButtonMusic.getWidth()/2,imgButtonMusic.getHeight());
			rect2 = new TextureRegion(imgButtonMusic,imgButtonMusic.getWidth()/2,0,imgButtonMusic.getWidth()/2,imgButtonMusic.getHeight());
			btnMusic = music.isPlaying()?new Image(rect):new Image(rect2);
			btnMusic.setWidth(bGameWidth);
			btnMusic.setHeight(bGameHeight);
			btnMusic.setX(W/2 + 6*(bGameWidth + 4*ss));
			btnMusic.setY(H-bGameHeight-4*ss);
			grpControls.addActor(btnMusic);
			btnMusic.addListener(new ClickListener() {
	            @Override
	            public void clicked(InputEvent e, float x, float y) {
	            	str = e.getTarget().getName(); //Name of the button
	    			if(soundPlay)
	    				SoundMenuSelect.play();
	    			// Ignored while paused, when the music is already stopped, so this button
	    			// cannot start music during a pause.
	    			if(!paused){
	    				musicPlay = !musicPlay;
			    		if(music.isPlaying()){
			    			music.stop();
			    		}else{
			    			music.play();
			    		}
				    	grpControls.removeActor(btnMusic);
				    	InitButtonMusic();
	            	}
	            }
			});
			
		}
		
		/**
		 * Sound toggle; soundPlay guards every sound effect played in this code.
		 */
		public void InitButtonSound() {
			rect = new TextureRegion(imgButtonSound,0,0,imgButtonSound.getWidth()/2,imgButtonSound.getHeight());
			rect2 = new TextureRegion(imgButtonSound,imgButtonSound.getWidth()/2,0,imgButtonSound.getWidth()/2,imgButtonSound.getHeight());
			btnSound = !soundPlay?new Image(rect2):new Image(rect);
			btnSound.setWidth(bGameWidth);
			btnSound.setHeight(bGameHeight);
			btnSound.setX(W/2 + 7*(bGameWidth + 4*ss));
			btnSound.setY(H-bGameHeight-4*ss);
			grpControls.addActor(btnSound);
			btnSound.addListener(new ClickListener() {
	            @Override
	            public void clicked(InputEvent e, float x, float y) {
	            	str = e.getTarget().getName(); //Name of the button
	    			// The click sound plays before the flag flips, so switching sound off still
	    			// gives one click and switching it on gives none.
	    			if(soundPlay)
	    				SoundMenuSelect.play();
	    			if(!paused){
			    		soundPlay = !soundPlay;
				    	grpControls.removeActor(btnSound);
				    	InitButtonSound();
	            	}
	            }
			});
			
		}

	/**
	 * NEXT button at the bottom right: from the game status it rebuilds the game screen, and from
	 * the end status it goes to the scores.
	 */
	public void InitButtonNext() {
		rect = new TextureRegion(imgButtonBG,0,0,imgButtonBG.getWidth()/2,imgButtonBG.getHeight());
		rect2 = new TextureRegion(imgButtonBG,imgButtonBG.getWidth()/2,0,imgButtonBG.getWidth()/2,imgButtonBG.getHeight());
		btn = new Image(rect);
		btn.setWidth(buttonWidth);
		btn.setHeight(buttonHeight);
		btn.setX(W - btn.getWidth()-12*ss);
		btn.setY(10*ss);
		btn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent e, float x, float y) {
            	str = e.getTarget().getName(); //Name of the button
    			if(soundPlay)
    				SoundMenuSelect.play();
    			if(status == "game")
    				InitScreen();
    			else if(status == "end")
    				EndGame();
            }
		});
		grpGame.addActor(btn);
		lbl = new Label(StringNext,styleBig);
		lbl.setX(btn.getX() + (btn.getWidth() - lbl.getWidth())/2);
		lbl.setY(btn.getY() + (btn.getHeight() - lbl.getHeight())/2);
		lbl.setTouchable(Touchable.disabled);
		grpGame.addActor(lbl);
	}

	/**
	 * CLOSE button at the top right. From the upgrade screen it returns to the game, whose rebuild
	 * restarts the current level from wave 0 through StartUp.
	 */
	public void InitButtonClose() {
		rect = new TextureRegion(imgButtonBG,0,0,imgButtonBG.getWidth()/2,imgButtonBG.getHeight());
		rect2 = new TextureRegion(imgButtonBG,imgButtonBG.getWidth()/2,0,imgButtonBG.getWidth()/2,imgButtonBG.getHeight());
		btn = new Image(rect);
		btn.setWidth(buttonWidth);
		btn.setHeight(buttonHeight);
		btn.setX(W - btn.getWidth()-4*ss);
		btn.setY(H-btn.getHeight()-4*ss);
		btn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent e, float x, float y) {
            	str = e.getTarget().getName(); //Name of the button
    			if(soundPlay)
    				SoundMenuSelect.play();
    			if(status == "game")
    				InitScreen();
    			else if(status == "upgrade"){
    				status = "game";
    				InitScreen();
    			}else if(status == "end")
    				EndGame();
            }
		});
		grpGame.addActor(btn);
		lbl = new Label(StringClose,style);
		lbl.setX(btn.getX() + (btn.getWidth() - lbl.getWidth())/2);
		lbl.setY(btn.getY() + (btn.getHeight() - lbl.getHeight())/2);
		lbl.setTouchable(Touchable.disabled);
		grpGame.addActor(lbl);
	}
	
	/**
	 * UPGRADE button placed beside the given image, half that image's width to the right, and
	 * added to the splash layer so it sits above the game.
	 */
	public void InitButtonUpgrade(Image img) {
		rect = new TextureRegion(imgButtonBG,0,0,imgButtonBG.getWidth()/2,imgButtonBG.getHeight());
		rect2 = new TextureRegion(imgButtonBG,imgButtonBG.getWidth()/2,0,imgButtonBG.getWidth()/2,imgButtonBG.getHeight());
		btn = new Image(rect);
		btn.setWidth(buttonWidth);
		btn.setHeight(buttonHeight);
		btn.setX(img.getX() + img.getWidth()/2 + 8*ss);
		btn.setY(img.getY() + btn.getHeight());
		btn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent e, float x, float y) {
            	str = e.getTarget().getName(); //Name of the button
    			if(soundPlay)
    				SoundMenuSelect.play();
    			status = "upgrade";
    			InitScreen();
            }
		});
		grpSplash.addActor(btn);
		lbl = new Label(StringUpgrade,style);
		lbl.setX(btn.getX() + (btn.getWidth() - lbl.getWidth())/2);
		lbl.setY(btn.getY() + (btn.getHeight() - lbl.getHeight())/2);
		lbl.setTouchable(Touchable.disabled);
		grpSplash.addActor(lbl);
	}



	/**
	 * Spawns one wave: numEnemy enemies of a type chosen from level and wave, each on its own lane
	 * and starting past the right edge, plus hidden fire and ice overlays that DrawDragon switches
	 * on.
	 */
	public void InitEnemy(){
	    // Set level increment
	    incArmor = 10 * (level - 1);
	    // Per-level scaling: at level 11 every enemy type gains 100 armor and 1.0 hit power.
	    incHitPower = (level - 1) / 10.0f;
	    incSpeed = 0;
	    // Set enemy path in pixels
	    enemyPassH = 0.25f * H;
	    // Lanes split a quarter of the screen height, so H = 480 and 5 enemies give 120 / 5 = 24
	    // pixels between lanes.
	    enemyPassStep = enemyPassH / numEnemy;
	    // Enemy creation cycle
	    for (int i = 0; i < numEnemy; i++) {
	        objEnemy = new GameObject();
	        objEnemy.name = "Enemy" + idEnemy;
	        objEnemy.frame = 0;
	        objEnemy.frames = 10;
	        objEnemy.move = true;
		    // Mixed enemies
		    if (level/6 + wave < 10){
			    // The type grows with level and wave: level 1 wave 1 gives type 1, and level 12
			    // wave 3 gives 2 + 3 = 5. Once the sum reaches 10 the type is random: Math.random
			    // times 9 plus 1 lies in [1, 10) and truncates to 1 through 9.
			    objEnemy.type = level/6 + wave;
		    } else {
			    objEnemy.type = (int)(Math.random()*9 + 1);
		    }
			// Types 2 and 3 start at a different height
			enemyYStart = 0.65f * H;
			// Types 2 and 3 start above the top edge, at 1.2 H less the lane offset, and DrawEnemy
			// lowers them while they move.
			if (objEnemy.type == 2 || objEnemy.type == 3){
				enemyYStart = -0.20f * H;
			}
	        // Position on the screen
		    objEnemy.x = (float) (W + W/8 + Math.random() * W/2);
	        // x lies between W plus W/8 and W plus 5W/8, past the right edge, so enemies of one
	        // wave arrive at staggered times.
	        objEnemy.y = H - (enemyYStart + i * enemyPassStep);
	        // xLimit is the x where the enemy stops to attack the castle; each lane down stops one
	        // lane step further left.
	        objEnemy.xLimit = 240 * ss - i * enemyPassStep;
	        objEnemy.line = i;
	        objEnemy.countFire = 0;
	        objEnemy.countIce = 0;
	        objEnemy.fire = false;
	        objEnemy.ice = false;
	        objEnemy.move = true;
	        objEnemy.goal = new GameObject();
		    // Enemy type 1
	        if (objEnemy.type == 1) {
		        // Width and height are set before AddRegion because AddRegion sizes and centres
		        // the image from them.
		        objEnemy.width = 61 * ss;
		        objEnemy.height = 40 * ss;
		        objEnemy.armor = 100 + incArmor;
		        objEnemy.hitPower = 1 + incHitPower;
		        objEnemy.speed = 0.4f + incSpeed;
		        objEnemy.speed *= ss;
		        objEnemy.frame = 0;
		        objEnemy.frames = 10;
		        objEnemy.frameX = 0;
		        objEnemy.frameY = 0;
		        objEnemy.framesX = 10;
		        objEnemy.framesY = 1;
		        AddRegion(grpGame, objEnemy, imgEnemy1Move, 0, 0, 61, 40, 0);
	        }
		    // Enemy type 2
	        if (objEnemy.type == 2) {
		        objEnemy.width = 57 * ss;
		        objEnemy.height = 70 * ss;
		        objEnemy.armor = 150 + incArmor;
		        objEnemy.hitPower = 2 + incHitPower;
		        objEnemy.speed = 0.6f + incSpeed;
		        objEnemy.speed *= ss;
		        objEnemy.frame = 0;
		        objEnemy.frames = 6;
		        objEnemy.frameX = 0;
		        objEnemy.frameY = 0;
		        objEnemy.framesX = 6;
		        objEnemy.framesY = 1;
		        AddRegion(grpGame, objEnemy, imgEnemy2Move, 0, 0, 57, 70, 0);
	        }
		    // Enemy type 3
	        if (objEnemy.type == 3) {
		        objEnemy.width = 76 * ss;
		        objEnemy.height = 76 * ss;
		        objEnemy.armor = 200 + incArmor;
		        objEnemy.hitPower = 3 + incHitPower;
		        objEnemy.speed = 0.8f + incSpeed;
		        objEnemy.speed *= ss;
		        objEnemy.frame = 0;
		        objEnemy.frames = 6;
		        objEnemy.frameX = 0;
		        objEnemy.frameY = 0;
		        objEnemy.framesX = 6;
		        objEnemy.framesY = 1;
		        AddRegion(grpGame, objEnemy, imgEnemy3Move, 0, 0, 76, 76, 0);
	        }
		    // Enemy type 4
	        if (objEnemy.type == 4) {
		        objEnemy.width = 51 * ss;
		        objEnemy.height = 78 * ss;
		        objEnemy.armor = 250 + incArmor;
		        objEnemy.hitPower = 4 + incHitPower;
		        objEnemy.speed = 0.4f + incSpeed;
		        objEnemy.speed *= ss;
		        objEnemy.frame = 0;
		        objEnemy.frames = 15;
		        objEnemy.frameX = 0;
		        objEnemy.frameY = 0;
		        objEnemy.framesX = 15;
		        objEnemy.framesY = 1;
		        AddRegion(grpGame, objEnemy, imgEnemy4Move, 0, 0, 51, 79, 0);
	        }
		    // Enemy type 5
	        if (objEnemy.type == 5) {
		        objEnemy.width = 34 * ss;
		        objEnemy.height = 55 * ss;
		        objEnemy.armor = 300 + incArmor;
		        objEnemy.hitPower = 5 + incHitPower;
		        objEnemy.speed = 0.4f + incSpeed;
		        objEnemy.speed *= ss;
		        // Type 5 stops W/2.5 further right, which is 256 pixels at W = 640.
		        objEnemy.xLimit += W / 2.5f;
		        objEnemy.frame = 0;
		        objEnemy.frames = 10;
		        objEnemy.frameX = 0;
		        objEnemy.frameY = 0;
		        objEnemy.framesX = 10;
		        objEnemy.framesY = 1;
		        AddRegion(grpGame, objEnemy, imgEnemy5Move, 0, 0, 34, 55, 0);
	        }
		    // Enemy type 6
	        if (objEnemy.type == 6) {
		        // Type 6 is drawn at 0.6 of its 137 by 98 cell.
		        objEnemy.width = 137 * 0.6f * ss;
		        objEnemy.height = 98 * 0.6f * ss;
		        objEnemy.armor = 350 + incArmor;
		        objEnemy.hitPower = 6 + incHitPower;
		        objEnemy.speed = 0.8f + incSpeed;
		        objEnemy.speed *= ss;
		        objEnemy.frame = 0;
		        objEnemy.frames = 10;
		        objEnemy.frameX = 0;
		        objEnemy.frameY = 0;
		        objEnemy.framesX = 10;
		        objEnemy.framesY = 1;
		        AddRegion(grpGame, objEnemy, imgEnemy6Move, 0, 0, 137, 98, 0);
	        }
		    // Enemy type 7
	        if (objEnemy.type == 7) {
		        // Types 7, 8 and 9 are drawn at 0.8 of their cell size; for type 7, 97 times 0.8 =
		        // 77.6 and 106 times 0.8 = 84.8.
		        objEnemy.width = 77.6f * ss;
		        objEnemy.height = 84.8f * ss;
		        objEnemy.armor = 400 + incArmor;
		        objEnemy.hitPower = 7 + incHitPower;
		        objEnemy.speed = 0.4f + incSpeed;
		        objEnemy.speed *= ss;
		        objEnemy.frame = 0;
		        objEnemy.frames = 20;
		        objEnemy.frameX = 0;
		        objEnemy.frameY = 0;
		        // Type 7 walks through a 10 by 2 sheet of 20 frames, which AnimatePro steps
		        // through.
		        objEnemy.framesX = 10;
		        objEnemy.framesY = 2;
		        AddRegion(grpGame, objEnemy, imgEnemy7Move, 0, 0, 97, 106, 0);
	        }
		    // Enemy type 8
	        if (objEnemy.type == 8) {
		        objEnemy.width = 89.6f * ss;
		        objEnemy.height = 48.8f * ss;
		        objEnemy.armor = 450 + incArmor;
		        objEnemy.hitPower = 8 + incHitPower;
		        objEnemy.speed = 0.4f + incSpeed;
		        objEnemy.speed *= ss;
		        objEnemy.frame = 0;
		        objEnemy.frames = 30;
		        objEnemy.frameX = 0;
		        objEnemy.frameY = 0;
		        // Type 8's sheet has 9 columns and 4 rows but 30 frames, so its last row is only
		        // partly used.
		        objEnemy.framesX = 9;
		        objEnemy.framesY = 4;
		        AddRegion(grpGame, objEnemy, imgEnemy8Move, 0, 0, 112, 61, 0);
	        }
		    // Enemy type 9
	        if (objEnemy.type == 9) {
		        objEnemy.width = 88 * ss;
		        objEnemy.height = 72.8f * ss;
		        objEnemy.armor = 500 + incArmor;
		        objEnemy.hitPower = 9 + incHitPower;
		        objEnemy.speed = 0.4f + incSpeed;
		        objEnemy.speed *= ss;
		        // Type 9 stops W/2 further right, which is 320 pixels at W = 640.
		        objEnemy.xLimit += W / 2;
		        objEnemy.frame = 0;
		        objEnemy.frames = 7;
		        objEnemy.frameX = 0;
		        objEnemy.frameY = 0;
		        objEnemy.framesX = 7;
		        objEnemy.framesY = 1;
		        AddRegion(grpGame, objEnemy, imgEnemy9Move, 0, 0, 110, 48, 0);
	        }
	        // Burning overlay, hidden until DrawDragon sets this enemy on fire; it lives in
	        // grpBonus so it draws above the units.
	        objEnemy.objFire = new GameObject();
	        objEnemy.objFire.name = "EnemyFire" + idEnemy;
	        objEnemy.objFire.width = 24 * ss;
	        objEnemy.objFire.height = 68 * ss;
	        objEnemy.objFire.x = objEnemy.x;
	        objEnemy.objFire.y = objEnemy.y;
	        objEnemy.objFire.frame = 0;
	        objEnemy.objFire.frames = 10;
	        AddRegion(grpBonus, objEnemy.objFire, imgFire, 0, 0,
			        24, 68, 0);
	        objEnemy.objFire.img.setVisible(false);
	        // Freezing overlay, the same size as the enemy and hidden until the ice flame touches
	        // it.
	        objEnemy.objIce = new GameObject();
	        objEnemy.objIce.name = "EnemyIce" + idEnemy;
	        objEnemy.objIce.width = objEnemy.width;
	        objEnemy.objIce.height = objEnemy.height;
	        objEnemy.objIce.x = objEnemy.x;
	        objEnemy.objIce.y = objEnemy.y;
	        AddRegion(grpBonus, objEnemy.objIce, imgIce, 0, 0,
			        128, 128, 0);
	        objEnemy.objIce.img.setVisible(false);
	        masEnemy.add(objEnemy);
	        // idEnemy keeps growing within a game so actor names stay distinct across waves. The
	        // countEnemy set after the loop also counts survivors of earlier waves.
	        idEnemy++;
        }
	    // Current count
	    countEnemy = masEnemy.size;
    }



    /**
     * Adds the defender bonus: three knights, each 40 design pixels further left and further down
     * than the one before. They march right until their xLimit and fight any enemy that touches
     * them.
     */
    public void InitKnight(){
	    // Set level increment
	    incArmor = 10 * (level - 1);
	    // Same per-level scaling as InitEnemy; it is recomputed here because the bonus can be cast
	    // before the first wave.
	    incHitPower = (level - 1) / 10.0f;
        // Knight creation cycle
        for (int i = 0; i < 3; i++) {
	        obj = new GameObject();
	        obj.name = "Knight" + idKnight;
	        obj.width = 41 * ss;
	        obj.height = 67 * ss;
            // At W = 640 and ss = 1 the first knight starts at 228.6 and stops once it passes 320,
            // about 183 frames at 0.5 pixels per frame.
            obj.x = W/2.8f - i * 40 * ss;
	        obj.y = H - (0.65f * H + i * 40 * ss);
	        obj.xLimit = W/2 - i * 40 * ss;
	        obj.frame = 0;
	        obj.frames = 15;
	        obj.move = true;
	        obj.armor = 100 + incArmor;
	        // Knights hit for 10 plus the level bonus, so at level 1 a type-1 enemy with 100 armor
	        // needs ten attack cycles to fall.
	        obj.hitPower = 10 + incHitPower;
	        obj.speed = 0.5f * ss;
		    AddRegion(grpGame, obj, imgKnightMove, 0, 0, 41, 67, 0);
	        masKnight.add(obj);
	        idKnight ++;
        }
    }



	/**
	 * bonusType is the clicked icon index plus one: 1 calls the knights, 2 shows the ice dragon
	 * and its flame, and 3 the fire dragon and its flame. The dragons stay visible until
	 * CountTime's three-second bonus timer hides them.
	 */
	public void ActivateBonus() {
		if (bonusType == 1) {InitKnight();
			if (soundPlay) {
				SoundTrumpet.play();
				SoundKnights.play(); }
		}
		if (bonusType == 2) {
			// Resetting the counter gives each cast the full three seconds.
			curFrameBonusIce = 0; objDragonIce.img.setVisible(true);
			objIce.img.setVisible(true); timerBonusIce = true;
			if (soundPlay) SoundDragonIce.play(); }
		if (bonusType == 3) {
			curFrameBonusFire = 0; objDragonFire.img.setVisible(true);
			objFire.img.setVisible(true); timerBonusFire = true;
			if (soundPlay) SoundDragonFire.play(); }
	} // End ActivateBonus()



	/**
	 * Creates three bonus slots, each with its own recharge meter (mana up to manaMax 100) and a
	 * cost in player mana of 60, 120 or 180.
	 */
	public void InitBonus(){
		masBonus.clear();
		// Base bonuses creation cycle
		for (int i = 0; i < maxBonus; i++) {
			// active stays false until the matching defender upgrade is bought; AssignUpgrades and
			// the upgrade click handler set it.
			objBonus = new GameObject();
			objBonus.id = i;
			objBonus.type = i;
			objBonus.mana = 0;
			objBonus.manaMax = 100;
			objBonus.manaCost = 60 * (i + 1);
			masBonus.add(objBonus);
		}
	} // End InitBonus()



	/**
	 * Builds the bonus icons down the left side of the game screen, each with a background bar and
	 * a progress bar that UpdateBonus fills during recharge.
	 */
	public void InitBonusItems(){
		masBonusItem.clear();
		// Base items creation cycle
		for (int i = 0; i < masBonus.size; i++) {
			objBonusItem = new GameObject();
				// The name is the index, which SetClickListenerBonus parses back; AddRegion copies
				// it onto the image.
				objBonusItem.name = Integer.toString(masBonusItem.size);
				objBonusItem.id = i; objBonusItem.width = 48 * ss;
					objBonusItem.height = 48 * ss;
				objBonusItem.type = masBonus.get(i).type;
				objBonusItem.mana = masBonus.get(i).mana;
				objBonusItem.active = masBonus.get(i).active;
				objBonusItem.bought = masBonus.get(i).bought;
				objBonusItem.x = 8 * ss + objBonusItem.width/2;
				// At ss = 1 and H = 480 the icon centres sit at y = 416, 352 and 288, 64 pixels
				// apart.
				objBonusItem.y = H - 64 * ss - i * (objBonusItem.width + 16 * ss);
			// Icons come from row 192 of the upgrade sheet: column type for an active bonus and
			// column type plus maxBonus for the greyed one.
			if (!objBonusItem.active) {
				objBonusItem.buttonMode = false;
				AddRegion(grpControls, objBonusItem, imgUpgrade,
						(objBonusItem.type + maxBonus) * 64, 192, 64, 64, 0);
			} else {
				objBonusItem.buttonMode = true;
				AddRegion(grpControls, objBonusItem, imgUpgrade,
						objBonusItem.type * 64, 192, 64, 64, 0);
			}
			// Set ClickListener
			SetClickListenerBonus(objBonusItem);
			// Add background bar
			rect = new TextureRegion(imgColor, 0, 8, 4, 4);
			// Both bars cut plain 4 by 4 colour patches from the colour sheet and stretch them to
			// size.
			objBonusItem.imgPowerBG = new Image(rect);
			objBonusItem.imgPowerBG.setWidth(objBonusItem.width);
			objBonusItem.imgPowerBG.setHeight(6 * ss);
			objBonusItem.imgPowerBG.setX(objBonusItem.x - objBonusItem.width/2);
			objBonusItem.imgPowerBG.setY(objBonusItem.y - objBonusItem.height/2 - 8 * ss);
			grpControls.addActor(objBonusItem.imgPowerBG);
			// Add progress bar
			rect = new TextureRegion(imgColor, 4, 8, 4, 4);
			objBonusItem.imgPower = new Image(rect);
			objBonusItem.imgPower.setWidth(objBonusItem.width - 2);
			objBonusItem.imgPower.setHeight(4 * ss);
			// The bar starts empty; UpdateBonus scales it as the slot recharges.
			objBonusItem.imgPower.setScaleX(0);
			objBonusItem.imgPower.setX(objBonusItem.imgPowerBG.getX() + 1 * ss);
			objBonusItem.imgPower.setY(objBonusItem.imgPowerBG.getY() + 1 * ss);
			grpControls.addActor(objBonusItem.imgPower);
			// Add base bonus in array
			masBonusItem.add(objBonusItem);
		}
		// Copies the current active flags onto the new icons.
		UpdateBonus();
	} // End InitBonusItems()



	/**
	 * Attaches the click handler that casts a bonus. It checks player mana, spends it, starts the
	 * slot's recharge and calls ActivateBonus.
	 */
	public void SetClickListenerBonus(GameObject obj) {
		obj.img.addListener(new ClickListener() {
			public void clicked(InputEvent e, float x, float y) {
			// The actor name holds the bonus index
			str = e.getTarget().getName();
			// The click target is the icon image, whose name is the slot index.
			id = Integer.parseInt(str);
			objBonus = masBonus.get(id);
			objBonusItem = masBonusItem.get(id);
				// Player mana must be strictly above the cost. With the starting 100 mana the 60
				// slot can be cast, while the 120 and 180 slots stay out of reach until a MANA
				// upgrade raises the maximum to 200 or more.
				if (objPlayer.mana > objBonus.manaCost){
					if (objBonusItem.active) {
					// Casting resets the slot's meter and sets grow, so UpdateBonus starts
					// refilling it.
					bonusType = id + 1;
					objBonus.mana = 0; objBonus.active = false;
					objBonus.grow = true; objBonusItem.active = false;
						objPlayer.mana -= objBonus.manaCost;
							ratio = objPlayer.mana / objPlayer.manaMax;
						actPowerLine.setWidth(ratio * (actPower.getWidth() - 12));
					if (soundPlay) SoundMenuEnter.play();
					ActivateBonus();
						// Right after a cast the item is inactive, so the icon is swapped for the
						// greyed cell; UpdateBonus restores the bright cell and its listener when
						// recharge completes.
						if (!objBonusItem.active) {
							objBonusItem.buttonMode = false;
							// The greyed replacement gets no listener, so clicks on a recharging
							// icon do nothing.
							grpControls.removeActor(objBonusItem.img);
							AddRegion(grpControls, objBonusItem, imgUpgrade,
								(objBonusItem.type + maxBonus) * 64, 192, 64, 64, 0);
						} else {
							objBonusItem.buttonMode = true;
							grpControls.removeActor(objBonusItem.img);
							AddRegion(grpControls, objBonusItem, imgUpgrade,
								objBonusItem.type * 64, 192, 64, 64, 0);
								SetClickListenerBonus(objBonusItem);
						}
					}
				} else {
					// Low mana shows a message instead, and DrawTextMessage hides it after 120
					// frames.
					showTextMessage = true;
					lblMessage.setVisible(true);
					lblMessage.setText("LOW MANA - NEED: " + objBonus.manaCost);
				}
			}
		});
	} // End SetClickListenerBonus()



	/**
	 * Runs every unpaused frame and whenever the icons are built. It copies each slot's active
	 * flag onto its icon and advances the recharge of growing slots.
	 */
	public void UpdateBonus() {
		// Update base bonus casting cycle
		for (int i = 0; i < masBonusItem.size; i++) {
		objBonus = masBonus.get(i);
		objBonusItem = masBonusItem.get(i);
		objBonusItem.active = objBonus.active;
			if (objBonus.grow) {
				if (objBonus.mana < objBonus.manaMax) {
					// The meter gains 0.1 per call toward manaMax 100.
					objBonus.mana += 0.1;
					// The bar scale is the filled share of the icon width less one design pixel: a
					// 48-pixel icon at half charge gives 47 times 50 / 100, truncated to 23, a
					// scale of about 0.48.
					powerBonus = (int)((objBonusItem.width - 1 * ss) *  objBonus.mana / objBonus.manaMax);
					objBonusItem.imgPower.setScaleX(powerBonus / objBonusItem.width);
				} else {
					// When full, the slot can be cast again and the icon is rebuilt bright with a
					// fresh click listener.
					objBonus.mana = 0;
					objBonus.active = true;
					objBonus.grow = false;
					objBonusItem.buttonMode = true;
						grpControls.removeActor(objBonusItem.img);
						AddRegion(grpControls, objBonusItem, imgUpgrade,
							objBonusItem.type * 64, 192, 64, 64, 0);
							SetClickListenerBonus(objBonusItem);
				}
			}
		}
	} // End UpdateBonus()



	/**
	 * Advances the mage and the ball by one animation step each and redraws them from their
	 * sheets.
	 */
	public void DrawPlayer() {
		// Draw player
		Animate(objPlayer, 4);
		// Removing and re-adding puts the actor back on top of grpGame each frame, with a new
		// Image for the current cell. Speed 4 in Animate means a new frame every fifth call.
		grpGame.removeActor(objPlayer.img);
		AddRegion(grpGame, objPlayer, imgPlayer,
			objPlayer.frame * 106, 0, 106, 160, 0);
		Animate(objBall, 2);
		grpGame.removeActor(objBall.img);
		AddRegion(grpGame, objBall, imgBallBlue,
			objBall.frame * 84, 0, 84, 84, 0);
	} // End DrawPlayer()

	/**
	 * For each enemy per frame: move it unless frozen, check contact with knights, switch to
	 * attacking at the stop line, apply one round of damage when an attack cycle ends, and redraw
	 * its current cell. Then it applies burning and freezing damage and removes the enemy, with a
	 * reward, once its death animation has finished. A cleared last wave ends the level with a
	 * win.
	 */
	public void DrawEnemy()
	{
		for (int i=0;i<masEnemy.size;i++)
		{	
			objEnemy=masEnemy.get(i);
			// Frozen enemies skip movement, combat and redraw, so they halt in place showing their
			// last drawn cell.
			if(!objEnemy.ice)
			{
				if (objEnemy.move)
				{	
					// Speed is in pixels per frame, so the on-screen speed follows the frame rate.
					objEnemy.x-=objEnemy.speed;
					objEnemy.img.setX(objEnemy.x);
					objEnemy.img.setY(objEnemy.y);
					// Types 2 and 3 also sink by 0.3 of their speed per frame, which gives them a
					// diagonal path down from above the screen.
					if(objEnemy.type==2 || objEnemy.type==3) { objEnemy.y-=objEnemy.speed*0.3; }
					// Check intersection
					for (int k=0;k<masKnight.size;k++)
					{
						objKnight=masKnight.get(k);
						// Every living knight that overlaps becomes the goal in turn, so with
						// several overlaps the enemy fights the last one in masKnight order.
						if (!objKnight.kill && !objKnight.killed)
						{
							if (objEnemy.hitTestObject(objKnight))
							{
								objKnight.frame=0;
								objKnight.frames=15;
								objEnemy.goal=objKnight;
								objEnemy.touchKnight=true;
								objKnight.attack=true;
								grpGame.removeActor(objKnight.img);
								AddRegion(grpGame,objKnight,imgKnightAttack,0,0,54,73,0);
							}
						}
					}
					// Check xLimit
					if (objEnemy.x<=objEnemy.xLimit || objEnemy.touchKnight)
					{
						// Reaching the stop line or touching a knight ends movement once. move
						// turns false, so this block does not run again until a knight dies and
						// the enemy walks on.
						objEnemy.frame=0;
						objEnemy.move=false;
						objEnemy.attack=true;
						grpGame.removeActor(objEnemy.img);
						if (objEnemy.type==1) { AddRegion(grpGame,objEnemy,imgEnemy1Attack,0,0,66,42,0); }
						else if (objEnemy.type==2) { AddRegion(grpGame,objEnemy,imgEnemy2Attack,0,0,59,69,0); }
						else if (objEnemy.type==3) { AddRegion(grpGame,objEnemy,imgEnemy3Attack,0,0,78,71,0); }
						else if (objEnemy.type==4) { AddRegion(grpGame,objEnemy,imgEnemy4Attack,0,0,50,75,0); }
						else if (objEnemy.type==5) { AddRegion(grpGame,objEnemy,imgEnemy5Attack,0,0,46,56,0); }
						else if (objEnemy.type==6) { AddRegion(grpGame,objEnemy,imgEnemy6Attack,0,0,127,84,0); }
						else if (objEnemy.type==7)
						{
							// Type 7's attack cells are larger, so its box grows to 104 by 123.2
							// design pixels and is raised by a tenth of its height.
							objEnemy.width=104*ss;
							objEnemy.height=123.2f*ss;
							objEnemy.y+=0.1f*objEnemy.height;
							objEnemy.frames=20;
							objEnemy.frameX=0;
							objEnemy.frameY=0;
							objEnemy.framesX=7;
							objEnemy.framesY=3;
							AddRegion(grpGame,objEnemy,imgEnemy7Attack,0,0,130,154,0);
						}
						else if (objEnemy.type==8)
						{
							objEnemy.frames=10;
							objEnemy.frameX=0;
							objEnemy.frameY=0;
							objEnemy.framesX=10;
							objEnemy.framesY=1;
							AddRegion(grpGame,objEnemy,imgEnemy8Attack,0,0,130,64,0);	
						}
						else if (objEnemy.type==9)
						{
							objEnemy.frames=15;
							objEnemy.frameX=0;
							objEnemy.frameY=0;
							objEnemy.framesX=3;
							objEnemy.framesY=5;
							AddRegion(grpGame,objEnemy,imgEnemy9Attack,0,0,129,91,0);
						}
					}
				}
	
				// The animation helpers set attackOnce when an attack cycle wraps, so damage lands
				// once per cycle rather than once per frame.
				if (objEnemy.attackOnce)
				{
					objEnemy.attackOnce=false;
					
					if(!objEnemy.touchKnight)
					{
						// An enemy at the wall strikes the castle; a level-1 type 1 takes 1 point
						// off a 100-point shield per cycle.
						objPlayer.armor-=objEnemy.hitPower;
						ratio=objPlayer.armor/objPlayer.armorMax;
						actHealthLine.setWidth(ratio * (actHealth.getWidth() - 12));
						// countBaseBreak keeps the gate swap and break sound to the first time in a
						// game that armor falls below 10 percent. The new region is the second
						// 156-wide cell of the gate texture.
						if (ratio<0.1 && countBaseBreak==0)
						{
							grpBG.removeActor(actCastleGate);
							rect = new TextureRegion(imgCastleGate,156,0,156,140);
							actCastleGate=new Image(rect); 
							actCastleGate.setWidth(146*ss);
							actCastleGate.setHeight(170*ss);
							actCastleGate.setX(90*ss);
							actCastleGate.setY(32*ss);
							grpBG.addActor(actCastleGate);
		
							PlaySoundBreak();
							countBaseBreak=1;
						}
						// Armor is clamped so the health bar never scales negative and the lose
						// check sees exactly zero. The splash pauses the game, so a later strike in
						// the same frame opens no second one.
						if(objPlayer.armor<0) { objPlayer.armor=0; }
						if(objPlayer.armor==0 && !paused)
						{
							ShowSplash("lose");
						}
					}
					else
					{
						// Against a knight both sides trade blows each cycle: the enemy loses the
						// knight's hit power and the knight loses the enemy's.
						objEnemy.armor-=objEnemy.goal.hitPower;
						if(objEnemy.armor<=0)
						{
							objEnemy.kill=true;
							objEnemy.attack=false;
							objEnemy.attackOnce=false;
							objEnemy.move=false;
							objEnemy.touchKnight=false;
							objEnemy.goal.attack=false;
						}
						else
						{
							// Setting goal.attack here keeps the knight in its attack animation
							// while the fight goes on.
							objEnemy.goal.attack=true;
						}
						objEnemy.goal.armor-=objEnemy.hitPower;
						if(objEnemy.goal.armor<0) { objEnemy.goal.armor=0; }
						// A dead knight frees the enemy, which starts walking again toward its
						// stop line.
						if(objEnemy.goal.armor==0)
						{
							objEnemy.goal.frame=0;
							objEnemy.goal.kill=true;
							objEnemy.attack=false;
							objEnemy.attackOnce=false;
							objEnemy.move=true;
							objEnemy.touchKnight=false;
						}
					}
				}
	
				// Speed 5: a new cell every sixth call.
				AnimatePro(objEnemy,5);
	
				grpGame.removeActor(objEnemy.img);
				// The image is rebuilt from the sheet for the current state. Single-row sheets are
				// indexed by frame times cell width, while types 7 to 9 use frameX and frameY from
				// AnimatePro.
				if (objEnemy.type==1)
				{
					if (objEnemy.move) { AddRegion(grpGame,objEnemy,imgEnemy1Move,objEnemy.frame*61,0,61,40,0); }
					if (objEnemy.attack) { AddRegion(grpGame,objEnemy,imgEnemy1Attack,objEnemy.frame*66,0,66,42,0); }
					if (objEnemy.kill) { AddRegion(grpGame,objEnemy,imgEnemy1Kill,objEnemy.frame*70,0,70,38,0); }
				}
				if (objEnemy.type==2)
				{
					if (objEnemy.move) { AddRegion(grpGame,objEnemy,imgEnemy2Move,objEnemy.frame*57,0,57,70,0); }
					if (objEnemy.attack) { AddRegion(grpGame,objEnemy,imgEnemy2Attack,objEnemy.frame*59,0,59,69,0); }
					if (objEnemy.kill) { AddRegion(grpGame,objEnemy,imgEnemy2Kill,objEnemy.frame*53,0,53,101,0); }
				}
				if (objEnemy.type==3)
				{
					if (objEnemy.move) { AddRegion(grpGame,objEnemy,imgEnemy3Move,objEnemy.frame*76,0,76,76,0); }
					if (objEnemy.attack) { AddRegion(grpGame,objEnemy,imgEnemy3Attack,objEnemy.frame*78,0,78,71,0); }
					if (objEnemy.kill) { AddRegion(grpGame,objEnemy,imgEnemy3Kill,objEnemy.frame*77,0,77,115,0); }
				}
				if (objEnemy.type==4)
				{
					if (objEnemy.move) { AddRegion(grpGame,objEnemy,imgEnemy4Move,objEnemy.frame*51,0,51,79,0); }
					if (objEnemy.attack) { AddRegion(grpGame,objEnemy,imgEnemy4Attack,objEnemy.frame*50,0,50,75,0); }
					if (objEnemy.kill) { AddRegion(grpGame,objEnemy,imgEnemy4Kill,objEnemy.frame*91,0,91,78,0); }
				}
				if (objEnemy.type==5)
				{
					if (objEnemy.move) { AddRegion(grpGame,objEnemy,imgEnemy5Move,objEnemy.frame*34,0,34,55,0); }
					if (objEnemy.attack) { AddRegion(grpGame,objEnemy,imgEnemy5Attack,objEnemy.frame*46,0,46,56,0); }
					if (objEnemy.kill) { AddRegion(grpGame,objEnemy,imgEnemy5Kill,objEnemy.frame*64,0,64,56,0); }
				}
				if (objEnemy.type==6)
				{
					if (objEnemy.move) { AddRegion(grpGame,objEnemy,imgEnemy6Move,objEnemy.frame*137,0,137,98,0); }
					if (objEnemy.attack) { AddRegion(grpGame,objEnemy,imgEnemy6Attack,objEnemy.frame*127,0,127,84,0); }
					if (objEnemy.kill) { AddRegion(grpGame,objEnemy,imgEnemy6Kill,objEnemy.frame*208,0,208,90,0); }
				}
				if (objEnemy.type==7)
				{
					if (objEnemy.move) { AddRegion(grpGame,objEnemy,imgEnemy7Move,objEnemy.frameX*97,objEnemy.frameY*106,97,106,0); }
					if (objEnemy.attack) { AddRegion(grpGame,objEnemy,imgEnemy7Attack,objEnemy.frameX*130,objEnemy.frameY*154,130,154,0); }
					if (objEnemy.kill) { AddRegion(grpGame,objEnemy,imgEnemy7Kill,objEnemy.frameX*230,objEnemy.frameY*111,230,111,0); }
				}
				if (objEnemy.type==8)
				{
					// A walking type 8 gets a second AnimatePro call each frame, so its walk cycle
					// advances twice as fast.
					if (objEnemy.move) { AddRegion(grpGame,objEnemy,imgEnemy8Move,objEnemy.frameX*112,objEnemy.frameY*61,112,61,0); AnimatePro(objEnemy,1); }
					if (objEnemy.attack) { AddRegion(grpGame,objEnemy,imgEnemy8Attack,objEnemy.frameX*130,objEnemy.frameY*64,130,64,0); }
					if (objEnemy.kill) { AddRegion(grpGame,objEnemy,imgEnemy8Kill,objEnemy.frameX*115,objEnemy.frameY*62,115,62,0); }
				}
				if (objEnemy.type==9)
				{
					if (objEnemy.move) { AddRegion(grpGame,objEnemy,imgEnemy9Move,objEnemy.frameX*110,objEnemy.frameY*48,110,91,0); }
					if (objEnemy.attack) { AddRegion(grpGame,objEnemy,imgEnemy9Attack,objEnemy.frameX*129,objEnemy.frameY*91,129,91,0); }
					if (objEnemy.kill) { AddRegion(grpGame,objEnemy,imgEnemy9Kill,objEnemy.frameX*110,objEnemy.frameY*40,110,91,0); }
				}
			}
	
			// Burning runs even on frozen enemies and costs 1 armor per frame until the enemy dies
			// or 500 frames pass; a level-1 type 1 with 100 armor dies after 100 frames.
			if(objEnemy.fire)
			{
				objEnemy.countFire+=1;
				objEnemy.objFire.x=objEnemy.x-objEnemy.objFire.width/4;
				objEnemy.objFire.y=objEnemy.y+objEnemy.objFire.height/4;
				objEnemy.objFire.img.setX(objEnemy.objFire.x);
				objEnemy.objFire.img.setY(objEnemy.objFire.y);
				Animate(objEnemy.objFire,2);
  			grpBonus.removeActor(objEnemy.objFire.img);
				AddRegion(grpBonus,objEnemy.objFire,imgFire,objEnemy.objFire.frame*24,0,24,68,0);
  			objEnemy.armor-=1;
  			if(objEnemy.armor<=0)
				{
  				objEnemy.kill = true;
  				objEnemy.move = false;
  				objEnemy.attack = false;
  				objEnemy.attackOnce = false;
  			}
  			if(objEnemy.countFire == 500 || objEnemy.kill)
  			{
  				objEnemy.countFire = 0;
  				objEnemy.fire = false;
  				objEnemy.objFire.img.setVisible(false);
  			}
  		}

  		// Freezing costs 0.5 armor per frame and lasts up to 500 frames, during which the enemy
  		// stays still.
  		if(objEnemy.ice)
  		{
  			objEnemy.countIce+=1;
  			objEnemy.objIce.x=objEnemy.x;
  			objEnemy.objIce.y=objEnemy.y;
  			objEnemy.objIce.img.setX(objEnemy.objIce.x-objEnemy.objIce.width/2);
  			objEnemy.objIce.img.setY(objEnemy.objIce.y-objEnemy.objIce.height/2);
  			objEnemy.armor-=0.5;
  			if(objEnemy.armor<=0)
  			{
  				objEnemy.kill = true;
  				objEnemy.move = false;
  				objEnemy.attack = false;
  				objEnemy.attackOnce = false;
  			}
  			if(objEnemy.countIce == 500 || objEnemy.kill)
				{
  				objEnemy.countIce = 0;
  				objEnemy.ice = false;
  				objEnemy.objIce.img.setVisible(false);
  			}
  		}

  		// Animate or AnimatePro sets killed once the death animation completes. The reward scales
  		// with level and type: level 3, type 2 gives 300 score and 60 money.
  		if (objEnemy.killed)
			{
  			countEnemy--;
  			countKill++;
  			score+=(level*100);
  			money+=(level*objEnemy.type*10);
  			grpGame.removeActor(objEnemy.img);
  			grpBonus.removeActor(objEnemy.objFire.img);
  			grpBonus.removeActor(objEnemy.objIce.img);
  			// Stepping i back keeps the enemy that moved into this index from being skipped.
  			masEnemy.removeIndex(i);
  			i--;
  		}
  	}

  	// The win splash pauses the game, which stops DrawEnemy from running, so this check opens a
  	// single splash.
  	if(wave==maxWave && masEnemy.size==0)
		{
  		ShowSplash("win");
  	}
  }

  /**
   * Moves, animates and redraws the knights, and removes each one after its death animation.
   */
  public void DrawKnight()
  {
  	for (int i=0;i<masKnight.size;i++)
		{
  		obj=masKnight.get(i);
  		if (obj.move)
			{
  			obj.x+=obj.speed;
  			// Once past xLimit the knight stands still until an enemy engages it.
  			if(obj.x>obj.xLimit) { obj.move=false; }
  		}

  		Animate(obj,2);

  		// State flags can overlap. Each matching line replaces the image the previous one added,
  		// so the later state wins.
  		if (obj.move) { grpGame.removeActor(obj.img); AddRegion(grpGame,obj,imgKnightMove,obj.frame*41,0,41,67,0); }
  		if (obj.attack) { grpGame.removeActor(obj.img); AddRegion(grpGame,obj,imgKnightAttack,obj.frame*54,0,54,73,0); }
  		if (obj.kill) { grpGame.removeActor(obj.img); AddRegion(grpGame,obj,imgKnightKill,obj.frame*50,0,50,73,0); }
  		// Removal steps the index back, as in DrawEnemy.
  		if (obj.killed) { grpGame.removeActor(obj.img); masKnight.removeIndex(i); i--; }
  	}
  }

  /**
   * While a dragon flame is visible, marks the enemies it reaches; then redraws the visible
   * dragons and flames from their sheets.
   */
  public void DrawDragon()
  {
  	if(objFire.img.isVisible() || objIce.img.isVisible())
		{
  		for (int i=0;i<masEnemy.size;i++)
			{
  			objEnemy=masEnemy.get(i);
  
  			// Enemies in their death animation are left alone.
  			if(!objEnemy.kill)
				{
  				// The fire test walks a line of up to W points from (100 ss, H minus 80 ss) at
  				// minus 30 degrees and sets the enemy burning at the first point inside it. At k =
  				// 200 the point is about 173 pixels right of the start and 100 pixels below it.
  				for (int k=0;k<W;k+=1)
					{
  					xPos=(int) ((int) (100*ss)+k*Math.cos(DEG2RAD*-30));
  					yPos=(int) ((int) (H-80*ss)+k*Math.sin(DEG2RAD*-30));
  					if(objFire.img.isVisible())
					  {
  						if(!objEnemy.fire && objEnemy.hitTestPos(xPos,yPos))
  						{
  							objEnemy.fire=true;
  							objEnemy.objFire.img.setVisible(true);
  							break;
  						}
  					}
  				}
  
  				if(objIce.img.isVisible())
					{
  					// Ice uses a box overlap between the whole wide flame and the enemy instead of
  					// a line.
  					if(objIce.hitTestObject(objEnemy))
						{
  						if(!objEnemy.ice)
  						{
  							objEnemy.ice=true;
  							objEnemy.objIce.img.setVisible(true);
  						}
  					}
  				}
  			}
  		}
  	}

  	// The flame's origin is its left middle, so the minus 30 degree rotation pivots at the
  	// dragon's mouth and the flame points down and to the right.
  	if(objFire.img.isVisible())
  	{
  		AnimatePro(objDragonFire,2);
  		grpBG.removeActor(objDragonFire.img);
  		// Dragon and flame cells are cut from grids: 220 by 275 cells in 9 columns for the fire
  		// dragon, 390 by 104 cells in 5 columns for its flame.
  		rect = new TextureRegion(imgDragonFire,objDragonFire.frameX*220,objDragonFire.frameY*275,220,275);
  		objDragonFire.img=new Image(rect);
  		objDragonFire.img.setWidth(objDragonFire.width);
  		objDragonFire.img.setHeight(objDragonFire.height);
  		objDragonFire.img.setX(objDragonFire.x);
  		objDragonFire.img.setY(objDragonFire.y);
  		grpBG.addActor(objDragonFire.img);

  		AnimatePro(objFire,2);
  		grpGame.removeActor(objFire.img);
  		rect = new TextureRegion(imgFlameFire,objFire.frameX*390,objFire.frameY*104,390,104);
  		objFire.img=new Image(rect);
  		objFire.img.setWidth(objFire.width);
  		objFire.img.setHeight(objFire.height);
  		objFire.img.setOriginX(0);
  		objFire.img.setOriginY(objFire.img.getHeight()/2);
  		objFire.img.setX(objFire.x);
  		objFire.img.setY(objFire.y);
  		objFire.img.setRotation(-objFire.angle);
  		grpGame.addActor(objFire.img);
  	}

  	if(objIce.img.isVisible())
  	{
  		AnimatePro(objDragonIce,2);
  		grpGame.removeActor(objDragonIce.img);
  		rect = new TextureRegion(imgDragonIce,objDragonIce.frameX*244,objDragonIce.frameY*260,244,260);
  		objDragonIce.img=new Image(rect);
  		objDragonIce.img.setWidth(objDragonIce.width);
  		objDragonIce.img.setHeight(objDragonIce.height);
  		objDragonIce.img.setX(objDragonIce.x);
  		objDragonIce.img.setY(objDragonIce.y);
  		grpGame.addActor(objDragonIce.img);

  		AnimatePro(objIce,2);
  		grpGame.removeActor(objIce.img);
  		rect = new TextureRegion(imgFlameIce,objIce.frameX*338,objIce.frameY*122,338,122);
  		objIce.img=new Image(rect);
  		objIce.img.setWidth(objIce.width);
  		objIce.img.setHeight(objIce.height);
  		objIce.img.setX(objIce.x);
  		objIce.img.setY(objIce.y);
  		objIce.img.setRotation(objIce.angle);
  		grpGame.addActor(objIce.img);
  	}
  }

  public void PlaySoundBreak()
  {
  	if(soundPlay)
		{
  		SoundBreak.play();
  	}
  }
	
	/**
	 * Starts a particle effect at the given point and keeps it in masPar; InitScreenGame disposes
	 * these effects before clearing the list.
	 */
	public void InitPar(float x, float y) {
		obj = new GameObject();
		obj.x = x; obj.y = y;
		obj.parEffect = new ParticleEffect();		
		// The second handle is the folder where the images named in the effect file are looked up.
		obj.parEffect.load(Gdx.files.internal("data/particles/par1"), Gdx.files.internal("data/particles"));
		obj.parEffect.setDuration(100);		
		obj.parEffect.setPosition(x, y);		
		obj.parEffect.start();
		masPar.add(obj);		
	}	
	
	public void InitAudio() {
		music = NewMusic("data/music.ogg");
		music.setLooping(true);
		music.play();
		musicPlay = music.isPlaying();
		
		// Each effect is loaded once here and reused; play calls create no new handles.
		SoundAlarm = NewSound("data/sounds/alarm.wav");
		SoundBlast =  NewSound("data/sounds/blast.wav");
		SoundBonus = NewSound("data/sounds/bonus.wav");
		SoundBreak = NewSound("data/sounds/break.wav");
		SoundDragonFire = NewSound("data/sounds/dragonFire.wav");
		SoundDragonIce = NewSound("data/sounds/dragonIce.wav");
		SoundKnights = NewSound("data/sounds/knights.wav");
		SoundMenuSelect = NewSound("data/sounds/menuSelect.wav");
		SoundMenuEnter = NewSound("data/sounds/menuEnter.wav");
		SoundMetal = NewSound("data/sounds/metal.wav");
		SoundShoot = NewSound("data/sounds/shoot.wav");
		SoundSplash = NewSound("data/sounds/splash.wav");
		SoundTrumpet = NewSound("data/sounds/trumpet.wav");
		SoundWood = NewSound("data/sounds/wood.wav");		
	}
	
	public Music NewMusic(String File) {
		return Gdx.audio.newMusic(Gdx.files.getFileHandle(File, Files.FileType.Internal));  
	}
	
	public Sound NewSound(String File) {
		return Gdx.audio.newSound(Gdx.files.getFileHandle(File, Files.FileType.Internal));  
	}	
	
	/**
	 * Opens the platform text dialog for the player name. The call returns at once, and the
	 * listener runs later with the entered text or on cancel.
	 */
	public void InputText() {
		textListener = new Input.TextInputListener() {
		@Override
		public void input(String text) {
			playerName = text;
		}
		@Override
		public void canceled () {
			// When the dialog is cancelled, the default player string is used.
			playerName = StringPlayer;
		}			
		};	
		input.getTextInput(textListener, StringEnterName, "", "");
	}	
	
	/**
	 * Angle in degrees from the first point to the second, counter-clockwise from the positive x
	 * axis, in the range minus 180 to 180; from (0, 0) to (1, 1) it gives 45.
	 */
	public float FindAngle(float x1, float y1, float x2, float y2) {
		return (float) (Math.atan2(y2 - y1, x2 - x1) * RAD2DEG);
	}	
	
	public void InitScreenGame() {								
		// Empty every object list first so a restarted game holds nothing from the previous one.
		// The particle effects free the textures they loaded before they are dropped.
		for (int i=0; i<masPar.size; i++) masPar.get(i).parEffect.dispose();
		masBlast.clear(); masBullets.clear(); masEnemy.clear(); masKnight.clear(); masPar.clear();
		
		// The builders below depend on their order. InitPlayer calls SetUpgrades, which sets the
		// armor and mana that InitHealth and InitPower print; InitPower reads actHealthLine's
		// height; InitText creates the lblMessage that bonus clicks use; StartUp resets the
		// counters last.
		InitBGGame();
		InitCastle();	
		InitPlayer();		
		InitHealth();
		InitPower();		
		InitBonusItems();
		InitText();		
		InitButtonRun();
		InitButtonPause();
		InitButtonMusic();
		InitButtonSound();						
		StartUp();		
	}		
			
	/**
	 * Resets the per-game counters and derives the level's tuning.
	 */
	public void StartUp() {
		count = 0;
		countSec = 0;
		countMin = 0;
		countHour = 0;
		countTime = 0;
		countItems = 0;
		countEnemy = 0;
		countTextMessage = 0;
		countBaseBreak = 0;
		idEnemy = 0;
		idKnight = 0;
		curFrameGame = 0;
		curFrameWave = 0;		
		wave = 0;
		// Level 1 has 3 waves of 5 enemies and level 30 has 7 waves of 12. waveTime drops by 60
		// per level, starting at 8940 for level 1.
		maxWave = level/7 + 3;
		numEnemy = level/4 + 5;
		waveTime = 9000 - level * 60;
		alarm = false;
		start = false;
		GameTime = "00:00";								
		// Both timers start on, so the first wave arrives after 12 seconds unless the run button
		// calls it sooner.
		timerGame = true;	
		timerWave = true;
	}		
		
	/**
	 * Crops a background to a centred band 768 pixels high and stretches it over the window; a
	 * 1024-high texture gives shift 128 and a region from y 128 to 896.
	 */
	public void InitBG(Texture img) {		
		// crop the texture to a vertically centred band 768 pixels high
		int shift = (img.getHeight()-768)/2;
		rect = new TextureRegion(img, 0, shift, img.getWidth(), img.getHeight()-shift*2);
		actor = new Image(rect);
		actor.setWidth(W);
		actor.setHeight(H);
		actor.setX(0);
		actor.setY(0);		
		grpGame.addActor(actor);
	}									
	
	/**
	 * Title row 0 is used for English and row 1 for Russian, each 1024 by 128.
	 */
	public void InitTitle() {
		int row = 0;
		if (Lang == "en") row = 0;
		if (Lang == "ru") row = 1;			
		rect = new TextureRegion(imgTitle, 0, row*128, 1024, 128);		
		actor = new Image(rect);
		actor.setWidth(W*0.9F);
		// The height keeps the texture's proportion to the window width: a 1024-wide texture on a
		// 640-wide window gives 128 / 1.6 = 80.
		actor.setHeight(128/((float)imgTitle.getWidth()/W));
		actor.setX((W-actor.getWidth())/2);
		actor.setY(H-actor.getHeight()*1.2F);	
		// Starts above the top edge; the action below slides it down in 0.2 seconds to 1.2 of its
		// height below the top.
		actor.setY(H + actor.getHeight()); 
		yPos = H - actor.getHeight()*1.2F;
		actor.addAction(Actions.repeat(1, Actions.moveTo(actor.getX(), yPos, 0.2f)));	
		grpGame.addActor(actor);		
	}	
	
	/**
	 * Same centred crop as InitBG, but placed in grpBG behind the units.
	 */
	public void InitBGGame() {
		int shift = (imgBGGame.getHeight()-768)/2;
		rect = new TextureRegion(imgBGGame, 0, shift, imgBGGame.getWidth(), imgBGGame.getHeight()-shift*2);
		actor = new Image(rect);
		actor.setWidth(W);
		actor.setHeight(H);
		actor.setX(0);
		grpBG.addActor(actor);
	}		
	
	/**
	 * Builds the castle and both dragons. The rear tower and gate go in grpBG behind the units and
	 * the front tower in grpGame; the dragons and flames start hidden until ActivateBonus shows
	 * them.
	 */
	public void InitCastle() {
		img = new Image(imgCastleTower2);
		img.setWidth(250*ss);
		img.setHeight(190*ss);
		img.setOriginX(img.getWidth()/2);
		img.setOriginY(img.getHeight()/2);
		img.setX(-8*ss);
		img.setY(120*ss);
		grpBG.addActor(img);
	
		// The gate sheet holds two 156 by 140 cells: the intact gate used here and the broken one
		// that DrawEnemy swaps in.
		rect = new TextureRegion(imgCastleGate, 0, 0, 156, 140);
		actCastleGate = new Image(rect);
		actCastleGate.setWidth(146*ss);
		actCastleGate.setHeight(170*ss);
		actCastleGate.setX(90*ss);
		actCastleGate.setY(32*ss);
		grpBG.addActor(actCastleGate);		
		
		objDragonFire = new GameObject();
			objDragonFire.width = 130*ss;
			objDragonFire.height = 180*ss;
			objDragonFire.x = 0;
			objDragonFire.y = H/2.2F;
			objDragonFire.frame = 0;
			// 47 frames in a 9 by 6 grid, so the last row is only partly used; AnimatePro walks
			// through it.
			objDragonFire.frames = 47;
			objDragonFire.frameX = 0;
			objDragonFire.frameY = 0;
			objDragonFire.framesX = 9;
			objDragonFire.framesY = 6;						
			rect = new TextureRegion(imgDragonFire, 0, 0, 220, 275);			
		objDragonFire.img = new Image(rect);
		objDragonFire.img.setWidth(objDragonFire.width);
		objDragonFire.img.setHeight(objDragonFire.height);
		objDragonFire.img.setX(objDragonFire.x);
		objDragonFire.img.setY(objDragonFire.y);
		objDragonFire.img.setVisible(false);
		grpBG.addActor(objDragonFire.img);
		
		objFire = new GameObject();
			objFire.width = W;
			objFire.height = 48*ss;
			// The flame starts 60 percent across and 70 percent up the dragon's box.
			objFire.x = objDragonFire.x + objDragonFire.width*0.6F;
			objFire.y = objDragonFire.y + objDragonFire.height*0.7F;
			objFire.frame = 0;
			objFire.frames = 25;
			objFire.frameX = 0;
			objFire.frameY = 0;
			objFire.framesX = 5;
			objFire.framesY = 5;
			// angle 30 is applied as a minus 30 degree rotation, the same direction DrawDragon's
			// fire hit test follows.
			objFire.angle = 30;							
			rect = new TextureRegion(imgFlameFire, 0, 0, 390, 104);			
		objFire.img = new Image(rect);
		objFire.img.setWidth(objFire.width);
		objFire.img.setHeight(objFire.height);
		objFire.img.setOriginX(0);
		objFire.img.setOriginY(objFire.img.getHeight()/2);
		objFire.img.setX(objFire.x);
		objFire.img.setY(objFire.y);		
		objFire.img.setRotation(-objFire.angle);
		objFire.img.setVisible(false);
		grpGame.addActor(objFire.img);		
		
		img = new Image(imgCastleTower1);
		img.setWidth(146*ss);
		img.setHeight(230*ss);			
		img.setX(0);
		img.setY(-8*ss);
		grpGame.addActor(img);
		
		// Ice dragon sheet: 49 frames in an 8 by 7 grid.
		objDragonIce = new GameObject();
			objDragonIce.width = 180*ss;
			objDragonIce.height = 160*ss;
			objDragonIce.x = -48*ss;
			objDragonIce.y = -32*ss;
			objDragonIce.frame = 0;
			objDragonIce.frames = 49;
			objDragonIce.frameX = 0;
			objDragonIce.frameY = 0;
			objDragonIce.framesX = 8;
			objDragonIce.framesY = 7;						
			rect = new TextureRegion(imgDragonIce, 0, 0, 244, 260);			
		objDragonIce.img = new Image(rect);
		objDragonIce.img.setWidth(objDragonIce.width);
		objDragonIce.img.setHeight(objDragonIce.height);		
		objDragonIce.img.setX(objDragonIce.x);
		objDragonIce.img.setY(objDragonIce.y);
		objDragonIce.img.setVisible(false);
		grpGame.addActor(objDragonIce.img);
		
		objIce = new GameObject();
			objIce.width = W;
			objIce.height = 48*ss;
			objIce.x = objDragonIce.x + objDragonIce.width*0.6F;
			objIce.y = objDragonIce.y + objDragonIce.height*0.6F;
			objIce.frame = 0;
			objIce.frames = 24;
			objIce.frameX = 0;
			objIce.frameY = 0;
			objIce.framesX = 6;
			objIce.framesY = 4;				
			rect = new TextureRegion(imgFlameIce, 0, 0, 338, 122);			
		objIce.img = new Image(rect);
		objIce.img.setWidth(objIce.width);
		objIce.img.setHeight(objIce.height);		
		objIce.img.setX(objIce.x);
		objIce.img.setY(objIce.y);		
		objIce.img.setRotation(objIce.angle);
		objIce.img.setVisible(false);
		grpGame.addActor(objIce.img);		
	}			
	
	/**
	 * Creates the mage and the ball it shoots from; AddBullet spawns bullets relative to objBall.
	 */
	public void InitPlayer() {
		objPlayer = new GameObject();
			objPlayer.name = "Player";
			objPlayer.width = 40*ss;
			objPlayer.height = 78*ss;			
			objPlayer.x = 150*ss;
			objPlayer.y = 200*ss;
			objPlayer.frame = 0;
			objPlayer.frames = 9;					
			AddRegion(grpGame, objPlayer, imgPlayer, 0, 0, 106, 160, 0);

		objBall = new GameObject();
			objBall.name = "Ball";
			objBall.width = 16*ss;
			objBall.height = 16*ss;
			objBall.x = 151*ss;
			objBall.y = 230*ss;
			objBall.frame = 0;
			objBall.frames = 10;					
			AddRegion(grpGame, objBall, imgBallBlue, 0, 0, 84, 84, 0);
		
		// SetUpgrades needs objPlayer, so it runs after the player object is made.
		SetUpgrades();
	}
	
	/**
	 * Castle armor bar at the bottom left, with its inner line inset 6 design pixels on each side
	 * and the number beside it.
	 */
	public void InitHealth() {
		actHealth = new Image(imgHealth);
		actHealth.setWidth(70*ss);
		actHealth.setHeight(15*ss);
		actHealth.setX(4*ss);
		actHealth.setY(8*ss + actHealth.getHeight());		
		grpControls.addActor(actHealth);
		
		actHealthLine = new Image(imgHealthLine);
		actHealthLine.setWidth(actHealth.getWidth() - 12*ss);
		actHealthLine.setHeight(actHealth.getHeight() - 8*ss);		
		actHealthLine.setX(actHealth.getX() + 6*ss);
		actHealthLine.setY(actHealth.getY() + actHealthLine.getHeight()/2 + 1*ss);		
		grpControls.addActor(actHealthLine);
		
		// InitPlayer must run first, since this reads objPlayer.armor.
		lblHealth = new Label(Integer.toString((int)objPlayer.armor), styleBig);
		lblHealth.setX(actHealth.getX() + actHealth.getWidth() + 8*ss);		
		lblHealth.setY(actHealth.getY());		
		grpControls.addActor(lblHealth);		
	}	
	
	/**
	 * Mana bar below the armor bar, built the same way.
	 */
	public void InitPower() {
		actPower = new Image(imgHealth);
		actPower.setWidth(70*ss);
		actPower.setHeight(15*ss);
		actPower.setX(4*ss);
		actPower.setY(4*ss);
		grpControls.addActor(actPower);
		
		actPowerLine = new Image(imgPowerLine);
		actPowerLine.setWidth(actPower.getWidth() - 12*ss);
		actPowerLine.setHeight(actPower.getHeight() - 8*ss);		
		actPowerLine.setX(actPower.getX() + 6*ss);
		// Uses actHealthLine's height, so InitHealth must run first.
		actPowerLine.setY(actPower.getY() + actHealthLine.getHeight()/2 + 1*ss);		
		grpControls.addActor(actPowerLine);		
		
		lblPower = new Label(Integer.toString((int)objPlayer.mana), styleBig);
		lblPower.setX(actPower.getX() + actPower.getWidth()+ 8*ss);		
		lblPower.setY(actPower.getY());		
		grpControls.addActor(lblPower);
	}		
		
	public void InitScreenUpgrade() {
		InitBG(imgBGOptions);
		InitUpgrade();
		InitButtonClose();				
	}		
	
	/**
	 * Advances the game timers by dt in seconds, only while not paused, and fires the events they
	 * drive: hiding dragons after three seconds, the clock, the nine-second alarm, shots and
	 * waves.
	 */
	public void CountTime() {
		if (!paused) {
			if (timerBonusFire) {
				curFrameBonusFire +=dt;				
				if (curFrameBonusFire > 3) {
					curFrameBonusFire = 0;
					objDragonFire.img.setVisible(false);
					objFire.img.setVisible(false);	
				}
			}
			if (timerBonusIce) {
				curFrameBonusIce +=dt;				
				if (curFrameBonusIce > 3) {
					curFrameBonusIce = 0;
					objDragonIce.img.setVisible(false);
					objIce.img.setVisible(false);	
				}
			}
			if (timerGame) {
				curFrame += dt;								// count game time				
				curFrameGame += dt;
				// Each full second advances the clock and rebuilds GameTime with two-digit fields,
				// so 5 minutes 7 seconds reads 05:07.
				if (curFrame >= 1) {
					curFrame = 0;					
	            	countSec++;	            	
	            	if (countSec == 60) {
	            		countSec = 0;
	            		countMin++;	            		
	            	}
	            	if (countMin == 60) {
	            		countMin = 0;
	            		countHour++;	            		
	            	}            	
	            	if (countSec < 10) GameTimeSec = "0" + countSec; else GameTimeSec = Integer.toString(countSec);
	            	if (countMin < 10) GameTimeMin = "0" + countMin; else GameTimeMin = Integer.toString(countMin);
	            	if (countHour < 10) GameTimeHour = "0" + countHour; else GameTimeHour = Integer.toString(countHour);
	            	GameTime = GameTimeMin + ":" + GameTimeSec;	            	
	            }							
				// Plays the alarm once, nine seconds into the game, unless the run button already
				// sounded it.
				if (curFrameGame > 9 && !alarm) {
					curFrameGame = 0;
					alarm = true;
					if (soundPlay) SoundAlarm.play();
				}			
			}		
			// While a touch is held, one shot every 0.4 seconds, 2.5 per second.
			if (timerShoot) {
				curFrameShoot += dt;
				if (curFrameShoot > 0.4) {
					curFrameShoot = 0; 					
					Shoot();
				}
			}
			// A new wave every 12 seconds; NextWave stops adding waves at maxWave.
			if (timerWave) {				
				curFrameWave += dt;				
				if (curFrameWave > 12) {
					curFrameWave = 0;									
					NextWave();					
				}					
			}
		}
	}
	
	/**
	 * Increments the wave and spawns it, until wave reaches maxWave.
	 */
	public void NextWave() {
		if (wave < maxWave) {
			wave++;			
			InitEnemy();
		}
	}
	
	/**
	 * Called every frame. It reads the pointer, clears the screen, updates and draws the stage,
	 * then runs the current status's update method inside the batch.
	 */
	@Override
	public void render() {		
		dt = Gdx.graphics.getDeltaTime(); 
		// Pointer position in window coordinates with y counted from the top; the code turns it
		// into stage y with H minus mouseY.
		mouseX = input.getX();
		mouseY = input.getY();
		gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        gl.glViewport(0, 0, W, H);           
        gl.glActiveTexture(GL20.GL_TEXTURE0);  
        gl.glEnable(GL20.GL_TEXTURE_2D); 
        // Stage actions get dt capped at 1/30 second so the slide-ins do not jump after a stall;
        // the game timers use the uncapped dt.
        stage.act(Math.min(dt, 1 / 30f));
    	stage.draw();    	    	
        batch.begin();
        batch.setColor(Color.WHITE);      
        if (status == "menu") DrawScreenMenu();
        else if (status == "levels") DrawScreenLevels();
        else if (status == "game") DrawScreenGame();
        else if (status == "end") DrawScreenEnd();
        	
        batch.end();
	}
	
	public void DrawScreenMenu() {

	}
	
	public void DrawScreenLevels() {
		
	}
	
	/**
	 * Game-screen update, called from render every frame.
	 */
	public void DrawScreenGame() {
		
		// Input runs even while paused, so the debug keys and the touch state still update.
		CheckControls();
		
		// Timers run first, so a shot that CountTime fires is moved and tested by DrawBullets in
		// the same frame.
		if (!paused) {
			CountTime();
			DrawPlayer();
			DrawEnemy();
			DrawKnight();
			DrawBullets();					
			DrawBlast();					
			DrawDragon();
			DrawHealth();
			UpdateBonus();		
			DrawText();
			DrawTextMessage();						
		}
	}	
	
	/**
	 * Logging helpers that write to the application log with an empty tag.
	 */
	public void trace(String input) {
		Gdx.app.log("", input);		
	}
	
	public void trace(int input) {
		Gdx.app.log("", Integer.toString(input));		
	}
	
	public void trace(float input) {
		Gdx.app.log("", Float.toString(input));		
	}
	
	public void trace(boolean input) {
		Gdx.app.log("", Boolean.toString(input));		
	}
	
	/**
	 * Three help lines centred on the screen, two line heights apart, followed by the credit
	 * lines.
	 */
	public void InitTextHelp() {		
		Array<String> masHelp = new Array<String>();
			masHelp.add(StringHelp1);
			masHelp.add(StringHelp2);
			masHelp.add(StringHelp3);
			
		for (int i=0; i<masHelp.size; i++) {
			yStart = (int)(masHelp.size*fontBig.getLineHeight()/2);
			lbl = new Label(masHelp.get(i), styleBig);
			lbl.setX((W-lbl.getWidth())/2);
			// yStart is half the block height, 1.5 L for three lines of height L, and line i sits
			// at yStart plus (H minus its height minus 2 i L) over 2.
			lbl.setY(yStart + (H-lbl.getHeight()-i*(fontBig.getLineHeight()*2))/2);
			lbl.setTouchable(Touchable.disabled);
			grpGame.addActor(lbl);
		}
		
		InitTextCredits();
	}
	
	/**
	 * Credit lines centred horizontally near the bottom edge.
	 */
	public void InitTextCredits() {		
		Array<String> masCredits = new Array<String>();
			masCredits.add("John Doe (c) 2013");
			masCredits.add("www.gamestudio.example");						
			
		for (int i=0; i<masCredits.size; i++) {
			yStart = (int)(masCredits.size*fontBig.getLineHeight()/2);
			lbl = new Label(masCredits.get(i), styleBig);
			lbl.setX((W-lbl.getWidth())/2);
			lbl.setY(yStart + (lbl.getHeight()-i*(fontBig.getLineHeight()*2))/2);

			lbl.setTouchable(Touchable.disabled);
			grpGame.addActor(lbl);			
		}
	}	

	public void DrawScreenEnd() {
				
	}

	/*
	 * The members here cover the on-screen text, the player's health and power display,
	 * shooting, bullet movement and collisions with the player.
	 */
    
    public void DrawText()
    {
        // Rewritten every unpaused frame from the shared counters; the wave shows as current over
        // total, for example 2/3.
        lblEnemy.setText(StringEnemy + ": " + countEnemy);
        lblLevel.setText(StringLevel + ": " + level);
        lblMoney.setText(StringMoney + ": " + money);
        lblScore.setText(StringScore + ": " + score);
        lblTime.setText(StringTime + ": " + GameTime);
        lblWave.setText(StringWave + ": " + wave + "/" + maxWave);
        lblHealth.setText(Integer.toString((int)objPlayer.armor));
        lblPower.setText(Integer.toString((int)objPlayer.mana));
        lblFPS.setText(Integer.toString(Gdx.graphics.getFramesPerSecond()));
    }
    
    /**
     * Keeps a shown message centred for 120 frames, about two seconds at 60 frames per second,
     * then hides it.
     */
    public void DrawTextMessage()
    {
        if(showTextMessage)
        {
            if(countTextMessage < 120)
            {
                countTextMessage++;
                // Centred again each frame because setText changes the label's width.
                lblMessage.setX((W - lblMessage.getWidth()) / 2);
                lblMessage.setY((H - lblMessage.getHeight()) / 2);
            } else
            {
                countTextMessage = 0;
                showTextMessage = false;
                lblMessage.setVisible(false);
            }
        } else
        {
            countTextMessage = 0;
            showTextMessage = false;
            lblMessage.setVisible(false);
        }
    }
    
    /**
     * Reads keys and touch once per frame. Keys are polled with isKeyPressed, so holding a key
     * repeats its action every frame.
     */
    public void CheckControls()
    {
        Vector2 tmpPos = new Vector2();
        left = false;
        right = false;
        up = false;
        down = false;
        // Holding PLUS or MINUS changes the level and rebuilds the game screen on every frame the
        // key is held.
        if(input.isKeyPressed(Input.Keys.PLUS))
            if(level < maxLevel)
            {
                level++;
                InitScreen();
            }
        if(input.isKeyPressed(Input.Keys.MINUS))
            if(level > 1)
            {
                level--;
                InitScreen();
            }
        if(input.isKeyPressed(Input.Keys.O))
            drawDebug = !drawDebug;
        
        // Number keys set every tier at once for testing. NUM_4 passes this test but matches no
        // inner block, so it only applies the current tiers again and refills armor and mana.
        if(input.isKeyPressed(Input.Keys.NUM_0) || input.isKeyPressed(Input.Keys.NUM_1) || input.isKeyPressed(Input.Keys.NUM_2) || input.isKeyPressed(Input.Keys.NUM_3) || input.isKeyPressed(Input.Keys.NUM_4))
        {
        	if(input.isKeyPressed(Input.Keys.NUM_0)) {
        		playerShield = UPGRADE_SHIELD0;
        		playerMana = UPGRADE_MANA0;
        	    playerFire = UPGRADE_FIRE0;
        	    playerIce = UPGRADE_ICE0;
        	    playerWeapon = UPGRADE_WEAPON0;
        	}
        	if(input.isKeyPressed(Input.Keys.NUM_1)) {
        		playerShield = UPGRADE_SHIELD1;
        		playerMana = UPGRADE_MANA1;
        	    playerFire = UPGRADE_FIRE1;
        	    playerIce = UPGRADE_ICE1;
        	    playerWeapon = UPGRADE_WEAPON1;
        	}
        	if(input.isKeyPressed(Input.Keys.NUM_2)) {
        		playerShield = UPGRADE_SHIELD2;
        		playerMana = UPGRADE_MANA2;
        	    playerFire = UPGRADE_FIRE2;
        	    playerIce = UPGRADE_ICE2;
        	    playerWeapon = UPGRADE_WEAPON2;
        	}
        	if(input.isKeyPressed(Input.Keys.NUM_3)) {
        		playerShield = UPGRADE_SHIELD3;
        		playerMana = UPGRADE_MANA3;
        	    playerFire = UPGRADE_FIRE3;
        	    playerIce = UPGRADE_ICE3;
        	    playerWeapon = UPGRADE_WEAPON3;
        	}            

        	// SetUpgrades refills armor and mana to the new maxima.
        	SetUpgrades();
            UpdateBonus();
        } 
        
        // Touches with x or y under 48 design pixels, measured from the left and top edges, do not
        // fire; the HUD buttons sit in that top band.
        if(input.justTouched())
        {
        	tmpPos.x = mouseX;
            tmpPos.y = mouseY;
        	posPre.x = tmpPos.x;
            posPre.y = tmpPos.y;
            mouseDown = true;
            if(tmpPos.x > 48*ss && tmpPos.y > 48*ss)
            {
                if(!timerShoot)
                    timerShoot = true;
            } else
            {
                timerShoot = false;
            }
        }
        if(input.isTouched())
        {
        	tmpPos.x = mouseX;
            tmpPos.y = mouseY;
            // Direction is relative to where the touch began, not to the previous frame.
            if(tmpPos.x < posPre.x)
                left = true;
            if(tmpPos.x > posPre.x)
                right = true;
            if(tmpPos.x > 48*ss && tmpPos.y > 48*ss)
            {
                if(!timerShoot)
                    timerShoot = true;
            } else
            {
                timerShoot = false;
            }            
        } else
        if(mouseDown)
        {
            // mouseDown lets the release clear the shot timer once.
            mouseDown = false;
            timerShoot = false;
        }
    }
    
    /**
     * Regenerates castle armor and player mana by 0.01 per frame up to their maxima and resizes
     * the bars; a 100-point shield at 50 takes about 5000 frames to refill.
     */
    public void DrawHealth()
    {    
        if(objPlayer.armor < objPlayer.armorMax)
        {
            objPlayer.armor += 0.01;
            ratio = objPlayer.armor / objPlayer.armorMax;
            actHealthLine.setWidth(ratio * (actHealth.getWidth() - 12));
        } else
        {
            // Clamping holds the value exactly at the maximum once it is reached.
            objPlayer.armor = objPlayer.armorMax;
        }
        if(objPlayer.mana < objPlayer.manaMax)
        {
            objPlayer.mana += 0.01;
            ratio = objPlayer.mana / objPlayer.manaMax;
            actPowerLine.setWidth(ratio * (actPower.getWidth() - 12));
        } else
        {
            objPlayer.mana = objPlayer.manaMax;
        }
    }
    
    /**
     * CountTime calls this every 0.4 seconds while a touch is held.
     */
    public void Shoot()
    {
        AddBullet(objPlayer);
        if(soundPlay)
            SoundShoot.play();
    }

    /**
     * Creates a bullet from objItem aimed at the current pointer. For the player the weapon tier
     * picks the projectile sprite, and the ice and fire tiers add balls that orbit it; tier-0
     * balls are built but hidden.
     */
    public void AddBullet(GameObject objItem)
    {
        objBullet = new GameObject();
        if(objItem == objPlayer)
        {
            // Weapon tiers 0 to 3 give a small knife, a knife, an arrow and an axe.
            objBullet.type = playerWeapon;
            
            if(objBullet.type == 0) {
	            objBullet.width = 16*ss;
	            objBullet.height = 4*ss;
	            objBullet.img = new Image(imgKnifeSmall);
            }
            if(objBullet.type == 1) {
	            objBullet.width = 32*ss;
	            objBullet.height = 4*ss;
	            objBullet.img = new Image(imgKnife);
            }
            if(objBullet.type == 2) {
	            objBullet.width = 32*ss;
	            objBullet.height = 8*ss;
	            objBullet.img = new Image(imgArrow);
            }
            if(objBullet.type == 3) {
	            objBullet.width = 32*ss;
	            objBullet.height = 32*ss;
	            objBullet.img = new Image(imgAxe);
            }
            objBullet.img.setWidth(objBullet.width); 
            objBullet.img.setHeight(objBullet.height);
            objBullet.img.setOriginX(objBullet.width / 2.0F);
            objBullet.img.setOriginY(objBullet.height / 2.0F);
            objBullet.img.setX(objBullet.x - objBullet.width / 2.0F);
            objBullet.img.setY(objBullet.y - objBullet.height / 2.0F);
            
            // Ice tiers 0 and 1 share the smallest blue ball; tiers 2 and 3 use larger sheets.
            if(playerIce == 0) {
                objBullet.objIce = new GameObject();
                objBullet.objIce.width = 71*ss;
                objBullet.objIce.height = 63*ss;
                objBullet.objIce.frame = 0;
                objBullet.objIce.frames = 15;
                objBullet.objIce.frameX = 0;
                objBullet.objIce.frameY = 0;
                objBullet.objIce.framesX = 7;
                objBullet.objIce.framesY = 3;
                rect = new TextureRegion(imgBallBlue1, 0, 0, 71, 63);
                objBullet.objIce.img = new Image(rect);
                objBullet.objIce.img.setWidth(objBullet.objIce.width);
                objBullet.objIce.img.setHeight(objBullet.objIce.height);
            }
            if(playerIce == 1) {
                objBullet.objIce = new GameObject();
                objBullet.objIce.width = 71*ss;
                objBullet.objIce.height = 63*ss;
                objBullet.objIce.frame = 0;
                objBullet.objIce.frames = 15;
                objBullet.objIce.frameX = 0;
                objBullet.objIce.frameY = 0;
                objBullet.objIce.framesX = 7;
                objBullet.objIce.framesY = 3;
                rect = new TextureRegion(imgBallBlue1, 0, 0, 71, 63);
                objBullet.objIce.img = new Image(rect);
                objBullet.objIce.img.setWidth(objBullet.objIce.width);
                objBullet.objIce.img.setHeight(objBullet.objIce.height);
            }
            if(playerIce == 2) {
                objBullet.objIce = new GameObject();
                objBullet.objIce.width = 96*ss;
                objBullet.objIce.height = 85*ss;
                objBullet.objIce.frame = 0;
                objBullet.objIce.frames = 15;
                objBullet.objIce.frameX = 0;
                objBullet.objIce.frameY = 0;
                objBullet.objIce.framesX = 5;
                objBullet.objIce.framesY = 3;
                rect = new TextureRegion(imgBallBlue2, 0, 0, 96, 85);
                objBullet.objIce.img = new Image(rect);
                objBullet.objIce.img.setWidth(objBullet.objIce.width);
                objBullet.objIce.img.setHeight(objBullet.objIce.height);
            }
            if(playerIce == 3) {
                objBullet.objIce = new GameObject();
                objBullet.objIce.width = 97*ss;
                objBullet.objIce.height = 102*ss;
                objBullet.objIce.frame = 0;
                objBullet.objIce.frames = 15;
                objBullet.objIce.frameX = 0;
                objBullet.objIce.frameY = 0;
                objBullet.objIce.framesX = 5;
                objBullet.objIce.framesY = 3;
                rect = new TextureRegion(imgBallBlue3, 0, 0, 97, 102);
                objBullet.objIce.img = new Image(rect);
                objBullet.objIce.img.setWidth(objBullet.objIce.width);
                objBullet.objIce.img.setHeight(objBullet.objIce.height);
            }
            objBullet.objIce.x = (float) (objBullet.x + Math.cos(objBullet.angleIce) * 32.0);
            objBullet.objIce.y = (float) (objBullet.y + Math.sin(objBullet.angleIce) * 32.0);
            if(playerIce == 0)
            	objBullet.objIce.img.setVisible(false);
            
            grpGame.addActor(objBullet.objIce.img);

            if(playerFire == 0) { 
                objBullet.objFire = new GameObject();
                objBullet.objFire.width = 55*ss;
                objBullet.objFire.height = 60*ss;
                objBullet.objFire.frame = 0;
                objBullet.objFire.frames = 24;
                objBullet.objFire.frameX = 0;
                objBullet.objFire.frameY = 0;
                objBullet.objFire.framesX = 9;
                objBullet.objFire.framesY = 3;
                rect = new TextureRegion(imgBallRed1, 0, 0, 55, 60);
                objBullet.objFire.img = new Image(rect);
                objBullet.objFire.img.setWidth(objBullet.objFire.width);
                objBullet.objFire.img.setHeight(objBullet.objFire.height);
            }
            if(playerFire == 1) { 
                objBullet.objFire = new GameObject();
                objBullet.objFire.width = 55*ss;
                objBullet.objFire.height = 60*ss;
                objBullet.objFire.frame = 0;
                objBullet.objFire.frames = 24;
                objBullet.objFire.frameX = 0;
                objBullet.objFire.frameY = 0;
                objBullet.objFire.framesX = 9;
                objBullet.objFire.framesY = 3;
                rect = new TextureRegion(imgBallRed1, 0, 0, 55, 60);
                objBullet.objFire.img = new Image(rect);
                objBullet.objFire.img.setWidth(objBullet.objFire.width);
                objBullet.objFire.img.setHeight(objBullet.objFire.height);
            }
            if(playerFire == 2) {
                objBullet.objFire = new GameObject();
                objBullet.objFire.width = 75*ss;
                objBullet.objFire.height = 78*ss;
                objBullet.objFire.frame = 0;
                objBullet.objFire.frames = 24;
                objBullet.objFire.frameX = 0;
                objBullet.objFire.frameY = 0;
                objBullet.objFire.framesX = 6;
                objBullet.objFire.framesY = 4;
                rect = new TextureRegion(imgBallRed2, 0, 0, 75, 78);
                objBullet.objFire.img = new Image(rect);
                objBullet.objFire.img.setWidth(objBullet.objFire.width);
                objBullet.objFire.img.setHeight(objBullet.objFire.height);
            }
            if(playerFire == 3) {
                objBullet.objFire = new GameObject();
                objBullet.objFire.width = 94*ss;
                objBullet.objFire.height = 108*ss;
                objBullet.objFire.frame = 0;
                objBullet.objFire.frames = 24;
                objBullet.objFire.frameX = 0;
                objBullet.objFire.frameY = 0;
                objBullet.objFire.framesX = 10;
                objBullet.objFire.framesY = 3;
                rect = new TextureRegion(imgBallRed3, 0, 0, 94, 108);
                objBullet.objFire.img = new Image(rect);
                objBullet.objFire.img.setWidth(objBullet.objFire.width);
                objBullet.objFire.img.setHeight(objBullet.objFire.height);
            }        
            objBullet.objFire.x = (float) (objBullet.x + Math.cos(objBullet.angleFire) * 32.0);
            objBullet.objFire.y = (float) (objBullet.y + Math.sin(objBullet.angleFire) * 32.0);
            if(playerFire == 0)
            	objBullet.objFire.img.setVisible(false);
            
            grpGame.addActor(objBullet.objFire.img);
            
        } else
        {
            objBullet.type = objItem.type;
        }
        distX = mouseX - objPlayer.x;
        distY = (H - mouseY) - objPlayer.y;            
        // Aim in degrees from the player to the pointer, with the pointer's y flipped into stage
        // coordinates. Pointing straight right gives 0 and velocity (1, 0); up and right at equal
        // distances gives 45 and about (0.707, 0.707).
        objPlayer.angle = (float) ((Math.atan2(distY, distX) * 180) / Math.PI);        
        objBullet.img.setRotation(objPlayer.angle);
        objBullet.angleFire = 0;
        objBullet.angleIce = 0;        
        // For player shots objItem is objPlayer, so the velocity uses the angle just computed.
        objBullet.velX = (float) Math.cos(objItem.angle * DEG2RAD);
        objBullet.velY = (float) Math.sin(objItem.angle * DEG2RAD);
        // The bullet appears 10 design pixels ahead of the ball.
        objBullet.x = objBall.x + 10 * ss * objBullet.velX;
        objBullet.y = objBall.y + 10 * ss * objBullet.velY;
        objBullet.img.setX(objBullet.x - objBullet.width / 2);
        objBullet.img.setY(objBullet.y - objBullet.height / 2);
        objBullet.countWay = 0;
        // Player hit power is 40 plus 20 per tier across weapon, ice and fire: 40 with nothing
        // bought and 220 with all three at tier 3.
        objBullet.hitPower = objItem.hitPower;        
        if(objItem == objPlayer)
        {
            // Range of one screen width: at 8 pixels per frame on a 640-wide window, countWay
            // passes 640 after 81 frames.
            objBullet.way = W;
            objBullet.owner = "me";
            objBullet.speed = 8 * ss;
        }
        // The owner decides which collision check DrawBullets runs.
        if(objItem == objEnemy)
        {
            objBullet.way = W;
            objBullet.owner = "enemy";
            objBullet.speed = 8 * ss;
        }
        grpGame.addActor(objBullet.img);
        masBullets.add(objBullet);
    }
    
    /**
     * Moves the bullets, spins their orbiting balls, animates the balls, tests for hits and
     * removes spent bullets.
     */
    public void DrawBullets()
    {
        for(int i = 0; i < masBullets.size; i++)
        {
            objBullet = masBullets.get(i);
            objBullet.x += objBullet.velX * objBullet.speed;
            objBullet.y += objBullet.velY * objBullet.speed;
            objBullet.img.setX(objBullet.x - objBullet.width / 2);
            objBullet.img.setY(objBullet.y - objBullet.height / 2);

            // The balls orbit 32 pixels out, ice clockwise and fire counter-clockwise, at 0.2
            // radian per frame, about 31 frames per turn.
            objBullet.objIce.x = (float) (objBullet.x + Math.cos(objBullet.angleIce) * 32.0);
            objBullet.objIce.y = (float) (objBullet.y + Math.sin(objBullet.angleIce) * 32.0);
            objBullet.objIce.img.setX(objBullet.objIce.x);
            objBullet.objIce.img.setY(objBullet.objIce.y);
            objBullet.angleIce -= 0.2;

            objBullet.objFire.x = (float) (objBullet.x + Math.cos(objBullet.angleFire) * 32.0);
            objBullet.objFire.y = (float) (objBullet.y + Math.sin(objBullet.angleFire) * 32.0);
            objBullet.objFire.img.setX(objBullet.objFire.x);
            objBullet.objFire.img.setY(objBullet.objFire.y);
            objBullet.angleFire += 0.2;
            
            // The axe spins 10 degrees per frame.
            if(objBullet.type == 3)
            {
                objBullet.img.setRotation(objBullet.img.getRotation() - 10);
            }

            // Ball animation follows the current global tier, so a tier change also changes balls
            // already in flight.
            if(playerFire != 0) {
	            AnimatePro(objBullet.objFire, 2);
	            grpGame.removeActor(objBullet.objFire.img);
	            if(playerFire == 1)
		            AddRegion(grpGame, objBullet.objFire, imgBallRed1, objBullet.objFire.frameX*55, objBullet.objFire.frameY*60, 55, 60, 0.0F);
	            if(playerFire == 2)
		            AddRegion(grpGame, objBullet.objFire, imgBallRed2, objBullet.objFire.frameX*75, objBullet.objFire.frameY*78, 75, 78, 0.0F);
	            if(playerFire == 3)
		            AddRegion(grpGame, objBullet.objFire, imgBallRed3, objBullet.objFire.frameX*94, objBullet.objFire.frameY*108, 94, 108, 0.0F);
            }
            
            if(playerIce != 0) {
	            AnimatePro(objBullet.objIce, 2);
	            grpGame.removeActor(objBullet.objIce.img);
	            if(playerIce == 1)
		            AddRegion(grpGame, objBullet.objIce, imgBallBlue1, objBullet.objIce.frameX*71, objBullet.objIce.frameY*63, 71, 63, 0.0F);
	            if(playerIce == 2)
		            AddRegion(grpGame, objBullet.objIce, imgBallBlue2, objBullet.objIce.frameX*96, objBullet.objIce.frameY*85, 96, 85, 0.0F);
	            if(playerIce == 3)
		            AddRegion(grpGame, objBullet.objIce, imgBallBlue3, objBullet.objIce.frameX*97, objBullet.objIce.frameY*102, 97, 102, 0.0F);
            }
            
            // Distance travelled so far; past the range the bullet is marked to blow.
            objBullet.countWay += objBullet.speed;
            if(objBullet.countWay > objBullet.way)
            {
                objBullet.blow = true;
                objBullet.countWay = 0;
            }
            // Only bullets that have not hit are tested, so a bullet deals damage at most once.
            if(!objBullet.hit)
            {
                if(objBullet.owner == "me")
                    CheckCollisionEnemy(objBullet);
                if(objBullet.owner == "enemy")
                    CheckCollisionPlayer(objBullet);
            }
            if(objBullet.hit || objBullet.blow)
            {
                grpGame.removeActor(objBullet.img);
                grpGame.removeActor(objBullet.objFire.img);
                grpGame.removeActor(objBullet.objIce.img);
                masBullets.removeIndex(i);
                // the next bullet has moved into this index
                i--;
            }
        }

    }
    
    /**
     * For enemy shots: a hit on the player lowers armor, clamps it at 0, sets killed at 0 and
     * resizes the bar.
     */
    public void CheckCollisionPlayer(GameObject objItem) {
        if(objItem.hitTestObject(objPlayer))
        {
            objItem.hit = true;
            objPlayer.armor -= objItem.hitPower;
            if(objPlayer.armor <= 0)
            {
                objPlayer.armor = 0;
                objPlayer.killed = true;
            }
            ratio = objPlayer.armor / objPlayer.armorMax;                
            actHealthLine.setWidth(ratio * (actHealth.getWidth() - 12));            
        }
    }
	
	/**
	 * Tests a player bullet against enemies that are alive and not dying. The first enemy hit
	 * takes damage and may start its death animation, and the bullet stops with a blast.
	 */
	public void CheckCollisionEnemy(GameObject objItem){
		for(int i=0;i<masEnemy.size;i++){
			objEnemy=masEnemy.get(i);
			// Hits count only while the bullet is inside the window.
			if(objItem.x>0 && objItem.x<W && objItem.y>0 && objItem.y<H){
				if(!objItem.hit && !objEnemy.kill && !objEnemy.killed ){
					if(objItem.hitTestObject(objEnemy)){
						objEnemy.armor-=objItem.hitPower;
						// A 40-power bullet against a level-1 type 1 with 100 armor needs three
						// hits: 100 to 60 to 20 to minus 20.
						if(objEnemy.armor<=0){
							objEnemy.frame=0;
							objEnemy.kill=true;
							objEnemy.move=false;
							objEnemy.attack=false;
							grpGame.removeActor(objEnemy.img);
							if(objEnemy.type==1){
								AddRegion(grpGame, objEnemy, imgEnemy1Kill, 0, 0, 70, 38, 0);
								
							}else if(objEnemy.type==2){
								AddRegion(grpGame, objEnemy, imgEnemy2Kill, 0, 0, 53, 101, 0);
								
							}else if(objEnemy.type==3){
								AddRegion(grpGame, objEnemy, imgEnemy3Kill, 0, 0, 77, 115, 0);
								
							}else if(objEnemy.type==4){
								AddRegion(grpGame, objEnemy, imgEnemy4Kill, 0, 0, 91, 78, 0);
								
							}else if(objEnemy.type==5){
								AddRegion(grpGame, objEnemy, imgEnemy5Kill, 0, 0, 64, 56, 0);
								
							}else if(objEnemy.type==6){
								AddRegion(grpGame, objEnemy, imgEnemy6Kill, 0, 0, 208, 90, 0);
								
							}else if(objEnemy.type==7){
								// Death sheets for types 7 to 9 are grids, so their layout is
								// reset before the first cell is drawn.
								objEnemy.frames=12;
								objEnemy.frameX=0;
								objEnemy.frameY=0;
								objEnemy.framesX=4;
								objEnemy.framesY=3;
								AddRegion(grpGame, objEnemy, imgEnemy7Kill, 0, 0, 230, 111, 0);
								
							}else if(objEnemy.type==8){
								objEnemy.frames=5;
								objEnemy.frameX=0;
								objEnemy.frameY=0;
								objEnemy.framesX=5;
								objEnemy.framesY=1;
								AddRegion(grpGame, objEnemy, imgEnemy8Kill, 0, 0, 115, 62, 0);
								
							}else if(objEnemy.type==9){
								objEnemy.frames=5;
								objEnemy.frameX=0;
								objEnemy.frameY=0;
								objEnemy.framesX=5;
								objEnemy.framesY=1;
								AddRegion(grpGame, objEnemy, imgEnemy9Kill, 0, 0, 110, 91, 0);
								
							}
						}
						// Marking the bullet as hit keeps the loop from applying it to further
						// enemies.
						if(objItem.hitTestObject(objEnemy)){
							objItem.hit=true;
							objItem.blow=true;
							AddBlast(objEnemy);
						}
						// Balls that overlap the struck enemy are hidden.
						if(objEnemy.hitTestObject(objItem.objFire)){
							objItem.objFire.img.setVisible(false);
						}
						if(objEnemy.hitTestObject(objItem.objIce)){
							objItem.objIce.img.setVisible(false);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Explosion animation at the enemy's position: 32 frames of 32 by 32 cells, drawn at 40 design
	 * pixels.
	 */
	public void AddBlast(GameObject objItem){
		obj=new GameObject();
		obj.name="imgBlast"+idBlast;
		obj.width=40*ss;
		obj.height=40*ss;
		obj.x=objItem.x;
		obj.y=objItem.y;
		obj.frame=0;
		obj.frames=32;
		AddRegion(grpGame,obj,imgBlast, 0, 0, 32, 32, 0);
		masBlast.add(obj);
		idBlast++;
		if(soundPlay)SoundBlast.play();
	}
	
	public void DrawBlast(){
		for(int i=0;i<masBlast.size;i++){
			obj=masBlast.get(i);
			// Speed 0 advances one frame per call, so a blast lasts about 31 frames and is removed
			// when it reaches its last frame.
			Animate(obj,0);
			grpGame.removeActor(obj.img);
			AddRegion(grpGame,obj,imgBlast, obj.frame*32, 0, 32, 32, 0);
			if(obj.frame==obj.frames-1){
				grpGame.removeActor(obj.img);
				masBlast.removeIndex(i);
				i--;
			}
		}
	}
	
	/**
	 * Steps a single-row animation; speed n gives a new frame every n plus 1 calls.
	 */
	public void Animate(GameObject obj, int speed){
		if(obj.countAni<speed){
			obj.countAni++;
		}else{
			obj.countAni=0;
			if(obj.frame<obj.frames-1)
			obj.frame++;
			else{
				obj.frame=0;
				// At the wrap an attacking object gets attackOnce, the signal DrawEnemy uses to
				// apply one round of damage, and a dying object goes from kill to killed so its
				// owner can remove it.
				if(obj.attack)obj.attackOnce=true;
				if(obj.kill){
					obj.kill=false;
					obj.killed=true;
				}
			}
		}
	}
	
	/**
	 * Like Animate, but it loops between frameStart and frameEnd minus 1, covering part of a
	 * sheet.
	 */
	public void AnimateLimit(GameObject obj, int speed, int frameStart, int frameEnd){
		if(obj.countAni<speed){
			obj.countAni++;
		}else{
			obj.countAni=0;
			if(obj.frame<frameEnd-1)
			obj.frame++;
			else{
				obj.frame=frameStart;
				if(obj.attack)obj.attackOnce=true;
				if(obj.kill){
					obj.kill=false;
					obj.killed=true;
				}
			}
		}
	}
	
	// Steps through a sprite sheet laid out in framesX columns and framesY rows
	public void AnimatePro(GameObject obj, int speed){
		if(obj.countAni<speed){
			obj.countAni++;
		}else{
			obj.countAni=0;
			// frame counts cells overall while frameX and frameY walk the grid row by row, and
			// frames may be fewer than columns times rows. With 5 columns and 24 frames, frame 23
			// is row 4, column 3, after which everything resets to 0.
			if(obj.frame<obj.frames-1){
				if(obj.frameX<obj.framesX-1)
					obj.frameX++;
				else{
					obj.frameX=0;
					if(obj.frameY<obj.framesY-1)obj.frameY++;
				}
				obj.frame++;
			}
			else{
				obj.frame=0;
				obj.frameX=0;
				obj.frameY=0;
				if(obj.attack)obj.attackOnce=true;
				// Unlike Animate, this leaves kill set when it raises killed.
				if(obj.kill)obj.killed=true;
			}
		}
	}
    
    /**
     * Pauses the game, saves the score and shows the win or lose dialog in the splash layer.
     */
    public void ShowSplash(String result){
    	paused=true;
    	SplashStatus=result;
    	SaveScores();
    	if(soundPlay)SoundSplash.play();
        // The full-window image sits in the topmost group, so while the splash is up it takes
        // touches meant for the controls beneath.
        img=new Image(imgEmpty);
        img.setWidth(W);
        img.setHeight(H);
        img.setX((W-img.getWidth())/2);
        img.setY((H-img.getHeight())/2);
        grpSplash.addActor(img);
        
        img=new Image(imgSplash);
        img.setWidth(320*ss);
        img.setHeight(256*ss);
        img.setX((W-img.getWidth())/2);
        img.setY((H-img.getHeight())/2);
        grpSplash.addActor(img);
        
        rect=new TextureRegion(imgButtonBG, 0,0,imgButtonBG.getWidth()/2, imgButtonBG.getHeight());
        rect2=new TextureRegion(imgButtonBG, imgButtonBG.getWidth()/2,0,imgButtonBG.getWidth()/2, imgButtonBG.getHeight());
        
        btn=new Image(rect);
        btn.setWidth(buttonWidth*2);
        btn.setHeight(buttonHeight);
        btn.setX(img.getX()+(img.getWidth()-btn.getWidth())/2);
        // The upper button reads NEXT LEVEL after a win and CLOSE after a loss; both close the
        // splash.
        btn.setY(img.getY()+3.1f*btn.getHeight()+4*ss);
        btn.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent e, float x, float y) {
                str = e.getTarget().getName();
                if(soundPlay)SoundMenuSelect.play();
				CloseSplash();
			}
		});
        grpSplash.addActor(btn);
        
        if(result=="win"){
            lbl=new Label(StringNextLevel, style);
            lbl.setX(btn.getX()+(btn.getWidth()-lbl.getWidth())/2);
            lbl.setY(btn.getY()+(btn.getHeight()-lbl.getHeight())/2);
            lbl.setTouchable(Touchable.disabled);
            grpSplash.addActor(lbl);
            
            Label lblScore=new Label(StringScore+": "+score, styleBig);
            lblScore.setX(img.getX()+img.getWidth()/2-lbl.getWidth()/1.5f);
            lblScore.setY(img.getY()+img.getHeight()/2+lbl.getHeight()*2);
            lblScore.setTouchable(Touchable.disabled);
            grpSplash.addActor(lblScore);
            
            lbl=new Label(StringMoney+": "+money, styleBig);
            lbl.setX(lblScore.getX());
            lbl.setY(lblScore.getY()-lbl.getHeight()*1.5f);
            lbl.setTouchable(Touchable.disabled);
            grpSplash.addActor(lbl);
        }else if(result=="lose"){
            lbl=new Label(StringClose, style);
            lbl.setX(btn.getX()+(btn.getWidth()-lbl.getWidth())/2);
            lbl.setY(btn.getY()+(btn.getHeight()-lbl.getHeight())/2);
            lbl.setTouchable(Touchable.disabled);
            grpSplash.addActor(lbl);
            
            lbl=new Label(StringTryAgain, style);
            lbl.setX(img.getX()+(img.getWidth()-lbl.getWidth())/2);
            lbl.setY(H/2+lbl.getHeight()*2);
            lbl.setTouchable(Touchable.disabled);
            grpSplash.addActor(lbl);
            
        }
        
        // The lower button leads to the upgrade screen.
        btn=new Image(rect);
        btn.setWidth(buttonWidth*2);
        btn.setHeight(buttonHeight);
        btn.setX(img.getX()+(img.getWidth()-btn.getWidth())/2);
        btn.setY(img.getY()+btn.getHeight()*2);
        btn.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent e, float x, float y) {
                str = e.getTarget().getName();
                if(soundPlay)SoundMenuSelect.play();
				// CloseSplash runs first, so a win advances and saves the level before the upgrade
				// screen replaces the rebuilt game screen.
				CloseSplash();
				status="upgrade";
				InitScreen();
			}
		});
        grpSplash.addActor(btn);
        
        lbl=new Label(StringUpgrade, style);
        lbl.setX(btn.getX()+(btn.getWidth()-lbl.getWidth())/2);
        lbl.setY(btn.getY()+(btn.getHeight()-lbl.getHeight())/2);
        lbl.setTouchable(Touchable.disabled);
        grpSplash.addActor(lbl);
        
        if(android)myRequestHandler.showAds(true);
    }
    
    /**
     * Clears the pause and rebuilds the next screen: the next level after a win, the end screen
     * after a win at the last level, and the same level again after a loss.
     */
    public void CloseSplash(){
    	levelDone=true;
    	showSplash=false;
    	paused=false;
        grpGame.removeActor(grpSplash);
        if(status=="game"){
        	showSplash=false;
        	paused=false;
        	if(SplashStatus=="win"){
            	// At maxLevel 30 a win sets status to end, and the InitScreen call below then
            	// shows the end screen.
            	if(level<maxLevel){
                	level++;
            		SaveInfo();
            	}else{
            		status="end";
            	}
        	}
        	// InitScreen clears grpSplash along with the other groups, which removes the dialog.
        	InitScreen();
        }else if(status=="end"){
        	EndGame();
        }
        if(android)myRequestHandler.showAds(false);
    }

	/**
	 * Builds the upgrade shop as a grid of 6 rows by 3 columns. A cell's type is its column plus
	 * its row times 3, the same index used by masUpAc and masUpEn.
	 */
	public void InitUpgrade(){
        for(int y=0;y<numUpgrade;y++){
            Label lblUpTitle=new Label(masBonusInfo[y][0], style);
            lblUpTitle.setX(80*ss);
            // Rows are 52 design pixels apart and centred; at ss = 1 and H = 480 row 0 sits at y
            // 364 and row 5 at 104.
            lblUpTitle.setY(H-((H-numUpgrade*52*ss)/2+y*52*ss+32*ss));
            lblUpTitle.setTouchable(Touchable.disabled);
            grpGame.addActor(lblUpTitle);
                
            for(int x=0;x<upgradePower;x++){
            	objUpgrade=new GameObject(); 
            	objUpgrade.name="imgUpgrade"+(x+y*upgradePower);
                objUpgrade.group=y;
            	objUpgrade.width=40*ss;
            	objUpgrade.height=32*ss;
            	objUpgrade.size=40;
            	// size is 40 unscaled, so at ss = 1 the columns sit at x 322, 410 and 498.
            	objUpgrade.x=322*ss+x*(objUpgrade.size+48*ss);
            	objUpgrade.y=(lblUpTitle.getY()-objUpgrade.size/4);
            	objUpgrade.type=(x+y*upgradePower);
            	objUpgrade.enable=masUpEn.get(x+y*upgradePower);
            	objUpgrade.active=masUpAc.get(x+y*upgradePower);
            	
            	// Prices depend only on the column, the same in every row: 10000, 50000 and
            	// 200000.
            	if(x==0)objUpgrade.price=10000;
            	if(x==1)objUpgrade.price=50000;
            	if(x==2)objUpgrade.price=200000;
            	
                SetUpgrade(x, y, objUpgrade);
                
                lbl=new Label(objUpgrade.price+"$", style);
                lbl.setX(objUpgrade.x+(objUpgrade.width-lbl.getWidth())/2-2);
                lbl.setY(objUpgrade.y-0.8f*lbl.getHeight());
                lbl.setTouchable(Touchable.disabled);
                grpGame.addActor(lbl);
            }
        }
        lblMoneyUpgrade=new Label(StringMoney+": "+money+"$", style);
        lblMoneyUpgrade.setX(32*ss);
        lblMoneyUpgrade.setY(H-32*ss);
        lblMoneyUpgrade.setTouchable(Touchable.disabled);
        grpGame.addActor(lblMoneyUpgrade);
        
        // Once the grid exists, draws the bought markers and the money label.
        UpdateUpgrade();
    }


   /**
    * Decides whether a cell is bought, buyable or locked, builds its image and click handler, and
    * appends it to masUp.
    */
   public void SetUpgrade(int x, int y, GameObject objUpgrade)
   {
      // A cell is enabled when it is already bought, or when money covers its price and it is
      // either first in its row or the cell to its left is bought. With 60000 money and the first
      // weapon cell bought, the second is enabled and the third stays locked.
      if (objUpgrade.active)
      {
         objUpgrade.enable=true;
      }
      else if (money>=objUpgrade.price)//ENABLE
      {
         if (x==0) objUpgrade.enable=true;
         else
         {
            // Reads the cell to the left from masUp, so cells must be added row by row from left
            // to right, as InitUpgrade does.
            objUpgradeTemp=masUp.get(upgradePower*y+x-1);

            if (objUpgradeTemp.active==true) objUpgrade.enable=true;
         }
      }
      else objUpgrade.enable=false;

      //**ENABLE**
      if (objUpgrade.enable) {if (!objUpgrade.active) objUpgrade.buttonMode=true;//enable
                              else objUpgrade.buttonMode=false;}
      else objUpgrade.buttonMode=false;//disable

      //**BUTTON MODE**
      if (objUpgrade.enable) rect=new TextureRegion(imgUpgrade, 64*x, 64*y, 64, 64);//enable
      else rect=new TextureRegion(imgUpgrade, 64*(x+upgradePower), 64*y, 64, 64);//disable

      // Enabled cells use column x of row y in the upgrade sheet and locked ones column x plus 3;
      // only buyable cells accept touches.
      objUpgrade.img=new Image(rect);
      // The name is the cell index that the click handler looks up in masUp.
      objUpgrade.img.setName(Integer.toString(upgradePower*y+x));
      objUpgrade.img.setWidth(32*ss);
      objUpgrade.img.setHeight(32*ss);

      objUpgrade.img.setX(objUpgrade.x);
      objUpgrade.img.setY(objUpgrade.y);

      //**SET ENABLES**
      if (objUpgrade.buttonMode) objUpgrade.img.setTouchable(Touchable.enabled);
      else objUpgrade.img.setTouchable(Touchable.disabled);

      objUpgrade.img.addListener(
            new ClickListener()
            {
               @Override
               public void clicked(InputEvent e, float x, float y)
               {
                  str=e.getTarget().getName();
                  id=Integer.parseInt(str);

                  GameObject objUpgrade=masUp.get(id);

                  // Buying marks the cell bought, stores the flags, raises the player's tier for
                  // that row to the column's level and takes the price from money.
                  if (objUpgrade.enable && !objUpgrade.active)
                  {
                     objUpgrade.active=true;

                     objUpgrade.buttonMode=false;//disable!

                     // Cell type maps to tier: in each row, columns 0, 1 and 2 give tiers 1, 2 and
                     // 3 of that category.
                     masUpAc.set(objUpgrade.type, objUpgrade.active);
                     masUpEn.set(objUpgrade.type, objUpgrade.enable);

                     //**WEAPON**
                     if (objUpgrade.type==0) playerWeapon=UPGRADE_WEAPON1;
                     if (objUpgrade.type==1) playerWeapon=UPGRADE_WEAPON2;
                     if (objUpgrade.type==2) playerWeapon=UPGRADE_WEAPON3;

                     //**ICE**
                     if (objUpgrade.type==3) playerIce=UPGRADE_ICE1;
                     if (objUpgrade.type==4) playerIce=UPGRADE_ICE2;
                     if (objUpgrade.type==5) playerIce=UPGRADE_ICE3;

                     //**FIRE**
                     if (objUpgrade.type==6) playerFire=UPGRADE_FIRE1;
                     if (objUpgrade.type==7) playerFire=UPGRADE_FIRE2;
                     if (objUpgrade.type==8) playerFire=UPGRADE_FIRE3;

                     //**DEFENDER**
                     if (objUpgrade.type==9)
                     {
                        // Each defender cell also unlocks one bonus slot: knights, ice dragon and
                        // fire dragon in that order.
                        playerDefender=UPGRADE_DEFENDER1;
                        masBonus.get(0).active=true;
                     }
                     if (objUpgrade.type==10)
                     {
                        playerDefender=UPGRADE_DEFENDER2;
                        masBonus.get(1).active=true;
                     }
                     if (objUpgrade.type==11)
                     {
                        playerDefender=UPGRADE_DEFENDER3;
                        masBonus.get(2).active=true;
                     }

                     //**SHIELD**
                     if (objUpgrade.type==12) playerShield=UPGRADE_SHIELD1;
                     if (objUpgrade.type==13) playerShield=UPGRADE_SHIELD2;
                     if (objUpgrade.type==14) playerShield=UPGRADE_SHIELD3;

                     //**MANA**
                     if (objUpgrade.type==15) playerMana=UPGRADE_MANA1;
                     if (objUpgrade.type==16) playerMana=UPGRADE_MANA2;
                     if (objUpgrade.type==17) playerMana=UPGRADE_MANA3;

                     // Refills armor and mana to the new maxima.
                     SetUpgrades();

                     money-=objUpgrade.price;//prices

                     //**MONEY**
                     lblMoneyUpgrade.setText(StringMoney+money);

                     // Column 6 of row 0 holds the bought marker, the same cell UpdateUpgrade
                     // uses.
                     rect=new TextureRegion(imgUpgrade, 64*numUpgrade, 0, 64, 64);
                     img=new Image(rect);
                     img.setWidth(32*ss);img.setHeight(32*ss);
                     img.setX(objUpgrade.x);
                     img.setY(objUpgrade.y);

                     grpGame.addActor(img);

                     //**UPDATE AND SAVE**
                     UpdateUpgrade();
                     // UpdateUpgrade redraws the grid so the next cell in the row can unlock, then
                     // SaveInfo stores the money and flags.
                     SaveInfo();

                     if (soundPlay) SoundBonus.play();
                  }
               }
            }
      );

      // masUp is read by index, so the position of this add matters.
      grpGame.addActor(objUpgrade.img);

      //**ADD STATUSES**
      masUp.add(objUpgrade);
   }

   /**
    * Rebuilds every cell against the current money and overlays the bought marker, the cell at x
    * 64 times 3 times 2 = 384, on bought cells.
    */
   public void UpdateUpgrade()
   {
      //**UPDATE MONEY**
      lblMoneyUpgrade.setText(StringMoney+": "+money+"$");

      //**ADD UPGRADES**
      for (int y=0; y<numUpgrade; y++)
      {
         for (int x=0; x<upgradePower; x++)
         {
            objUpgrade=masUp.get(upgradePower*y+x);

            grpGame.removeActor(objUpgrade.img);
            SetUpgrade(x, y, objUpgrade);

            //**ON OFF**
            if (objUpgrade.active)
            {
               rect=new TextureRegion(imgUpgrade, 64*upgradePower*2, 0, 64, 64);
               img=new Image(rect);
               img.setWidth(32*ss);img.setHeight(32*ss);
               img.setX(objUpgrade.x);
               img.setY(objUpgrade.y);

               grpGame.addActor(img);
            }
         }
      }
   }

   public void InitUpgradeAbout()
   {
   }

   //**UPGRADES INITS**
   public void InitUpgradeDetails(GameObject objUpgrade)
   {

   }

   /**
    * Turns the saved purchase flags into player tiers at startup. The checks run in ascending
    * order, so the highest bought cell in a row wins: flags 6 and 7 both set give fire tier 2.
    */
   public void AssignUpgrades()
   {
      //**CHECK**
      if (masUpAc.get(0)==true) playerWeapon=UPGRADE_WEAPON1;
      if (masUpAc.get(1)==true) playerWeapon=UPGRADE_WEAPON2;
      if (masUpAc.get(2)==true) playerWeapon=UPGRADE_WEAPON3;

      if (masUpAc.get(3)==true) playerIce=UPGRADE_ICE1;
      if (masUpAc.get(4)==true) playerIce=UPGRADE_ICE2;
      if (masUpAc.get(5)==true) playerIce=UPGRADE_ICE3;

      if (masUpAc.get(6)==true) playerFire=UPGRADE_FIRE1;
      if (masUpAc.get(7)==true) playerFire=UPGRADE_FIRE2;
      if (masUpAc.get(8)==true) playerFire=UPGRADE_FIRE3;

      // Defender cells also mark bonus slots active, which needs masBonus to be filled already.
      if (masUpAc.get(9)==true)
      {
         playerDefender=UPGRADE_DEFENDER1;
         masBonus.get(0).active=true;
      }
      if (masUpAc.get(10)==true)
      {
         playerDefender=UPGRADE_DEFENDER2;
         masBonus.get(1).active=true;
      }
      if (masUpAc.get(11)==true)
      {
         playerDefender=UPGRADE_DEFENDER3;
         masBonus.get(2).active=true;
      }

      if (masUpAc.get(12)==true) playerShield=UPGRADE_SHIELD1;
      if (masUpAc.get(13)==true) playerShield=UPGRADE_SHIELD2;
      if (masUpAc.get(14)==true) playerShield=UPGRADE_SHIELD3;

      if (masUpAc.get(15)==true) playerMana=UPGRADE_MANA1;
      if (masUpAc.get(16)==true) playerMana=UPGRADE_MANA2;
      if (masUpAc.get(17)==true) playerMana=UPGRADE_MANA3;
   }
   //**END UPGRADES**

   public void SetUpgrades()
   {
      //**SHIELD AND MANA**
      objPlayer.armor=playerShield;
      // The shield tier value is the armor itself, 100, 200, 400 or 800, and armor is refilled to
      // that maximum.
      objPlayer.armorMax=playerShield;

      // Maximum mana is 100 times the tier plus one, so it runs from 100 to 400.
      objPlayer.mana=100*(playerMana+1);
      objPlayer.manaMax=objPlayer.mana;

      //**WEAPON**
      objPlayer.hitPower=20*(playerWeapon+playerIce+playerFire)+40;
   }


   /**
    * Creates the object's img from a whole texture, centred on obj.x and obj.y with the object's
    * size and rotation, and adds it to the group.
    */
   public void AddImage(Group grp, GameObject obj, Texture img)
   {
      rect=new TextureRegion(img, 0, 0, img.getWidth(), img.getHeight());

      obj.img=new Image(rect);
      obj.img.setWidth(obj.width);
      obj.img.setHeight(obj.height);
      obj.img.setOriginX(obj.width/2.0f);
      obj.img.setOriginY(obj.height/2.0f);
      obj.img.setX(obj.x-obj.width/2.0f);
      obj.img.setY(obj.y-obj.height/2.0f);
      obj.img.setRotation(obj.angle);

      grp.addActor(obj.img);
   }//**end**
   /**
    * Same as AddImage, but from one sheet cell and with an explicit angle; obj.x and obj.y are the
    * centre. A new region and Image are made on every call, which is how the animation loops swap
    * cells.
    */
   public void AddRegion(Group grp, GameObject obj, Texture img, int x, int y, int w, int h, float angle)
   {
      rect=new TextureRegion(img, x, y, w, h);

      obj.img=new Image(rect);
      // Click handlers read the name set here, for example the bonus icon index.
      obj.img.setName(obj.name);
      obj.img.setWidth(obj.width);
      obj.img.setHeight(obj.height);
      obj.img.setOriginX(obj.width/2.0f);
      obj.img.setOriginY(obj.height/2.0f);
      obj.img.setX(obj.x-obj.width/2.0f);
      obj.img.setY(obj.y-obj.height/2.0f);
      obj.img.setRotation(angle);

      grp.addActor(obj.img);
   }//**end**


   /**
    * The touch callbacks pass raw window coordinates to the stage, which converts them itself, and
    * return false.
    */
   @Override
   public boolean touchUp(int x, int y, int pointer, int button)
   {
      stage.touchUp(x, y, pointer, button);

      return false;
   }//**END UP**

   @Override
   public boolean touchDown(int x, int y, int pointer, int button)
   {
      stage.touchDown(x, y, pointer, button);

      return false;
   }//**END DOWN**

   @Override
   public boolean touchDragged(int x, int y, int pointer)
   {
      stage.touchDragged(x, y, pointer);

      return false;
   }//**END TOUCH DRAGGED**

   @Override
   public boolean scrolled(float amountX, float amountY)
   {
      return false;
   }

   /**
    * Only the batch projection follows the new size; the stage keeps the viewport made in create.
    */
   @Override
   public void resize(int width, int height)
   {
      // Project Matrix
      batch.getProjectionMatrix().setToOrtho2D(0, 0, width, height);
   }

   @Override
   public void pause()
   {
   }

   @Override
   public void resume()
   {
   }

   /**
    * BACK on the menu ends the process; on any other screen it returns to the menu, saving the
    * score of a game in progress.
    */
   @Override
   public boolean keyDown(int key)
   {
      if(key==Keys.BACK)
      {
         if (status.equals("menu"))
         {
            System.exit(0);
         }
         else ExitToMenu();
      }

      return false;
   }

   @Override
   public boolean keyTyped(char character)
   {
      return false;
   }

   @Override
   public boolean keyUp(int keycode)
   {
      return false;
   }

   @Override
   public boolean mouseMoved(int screenX, int screenY)
   {
      return false;
   }

}
