package com.pelviza.magicdefense;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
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
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.StretchViewport;

/**
 * One object is both the libGDX application listener and the input processor, so every lifecycle
 * callback and input event arrives here.
 */
public class MagicDefense implements ApplicationListener, InputProcessor {
	SpriteBatch batch;
	Sprite spr;
	ParticleEffect parEffect, parEffect2;
	ParticleEmitter parEmitter;
	BitmapFont font, fontSmall, fontBig;
	int W, H, BLevelWidth, BLevelHeight, buttonHeight,
			buttonWidth, levelSpaceX, levelSpaceY, menuWidth,
			menuHeight, menuSpace;
	TextureRegion rect, rect2;
	GL20 gl;
	Pixmap pixmap;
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
	Image btn, btnRun, btnPause, btnMenu, btnMusic, btnSound, img;
	Stage stage;
	Group grp, grpSplash, grpBG, grpGame, grpBonus, grpControls;
	Actor actor, actBGBase, actCastleGate, actHealth, actHealthLine,
			actPower, actPowerLine, actUpgradeBG;
	Vector2 gravity = new Vector2(0f, 0f), posPre = new Vector2();
	boolean start, paused, showSplash,
			showTextMessage, musicPlay,
			soundBreak, alarm, showHelp;
	float curFrame, curFrameGame, curFrameWave, curFrameShoot,
			curFrameBonusFire, curFrameBonusIce, dt,
			curFrameAdd;
	Array<GameObject> masLevel = new Array<GameObject>(), masLevels = new Array<GameObject>(),
			masPar = new Array<GameObject>(), masPoints = new Array<GameObject>(),
			masScores = new Array<GameObject>(), masBlast = new Array<GameObject>(),
			masBonus = new Array<GameObject>(), masBonusShop = new Array<GameObject>(),
			masBonusItem = new Array<GameObject>(), masUp = new Array<GameObject>();
	GameObject obj = new GameObject(), objTextScore, objPlayer, obj2 = new GameObject(),
			objLevel, objLightning, objFlame, objFire, objIce, objBall, objBlast,
			objMenuItem, objDragonFire, objDragonIce, objUpgrade, objBonus = new GameObject(),
			objBonusItem = new GameObject(), objCursor = new GameObject(),
			objMouse = new GameObject(), objUpgradeAbout = new GameObject(),
			objUpgradeTemp = new GameObject();
	int levelX, levelY, levelStartX,
			levelStartY, level, levelSaved, power, maxWave,
			countItems, numItems, levelNum, levelNumPre,
			waveTime, countHour, countMin, countSec, rnd,
			countSplit, countDinamit, gold, countBaseBreak,
			countHelp, speed, meteors, bonusType, score,
			scoreLevel, powerBonus, countKill,
			countDinamitUsed, countTime, count, id, menuNum, menuNumPre,
			money;
	float xPos, yPos, begX, begY, endX, endY,
			explosionX, explosionY, ss, enemyPassH,
			incSpeed, incArmor, incHitPower, enemyYStart,
			enemyPassStep, timerShootDelay;
	/**
	 * Values repeat across categories (weapon, ice, fire, defender and mana are all 0 to 3), so
	 * compare a value only against constants of its own category. Shield levels are 100, 200, 400
	 * and 800 instead of indices.
	 */
	int UPGRADE_WEAPON0 = 0, UPGRADE_WEAPON1 = 1, UPGRADE_WEAPON2 = 2,
			UPGRADE_WEAPON3 = 3, UPGRADE_ICE0 = 0, UPGRADE_ICE1 = 1,
			UPGRADE_ICE2 = 2, UPGRADE_ICE3 = 3, UPGRADE_FIRE0 = 0,
			UPGRADE_FIRE1 = 1, UPGRADE_FIRE2 = 2, UPGRADE_FIRE3 = 3,
			UPGRADE_DEFENDER0 = 0, UPGRADE_DEFENDER1 = 1, UPGRADE_DEFENDER2 = 2,
			UPGRADE_DEFENDER3 = 3, UPGRADE_SHIELD0 = 100, UPGRADE_SHIELD1 = 200,
			UPGRADE_SHIELD2 = 400, UPGRADE_SHIELD3 = 800, UPGRADE_MANA0 = 0,
			UPGRADE_MANA1 = 1, UPGRADE_MANA2 = 2, UPGRADE_MANA3 = 3,
			maxLevel = 30, WC = 640, HC = 480;
	Label lbl, lblFPS, lblScore, lblEnemy, lblLevel, lblTime, lblHealth,
			lblMessage, lblMoney, lblPower, lblMoneyUpgrade,
			lblWave;
	Label.LabelStyle style, styleBig, styleSmall;
	FPSLogger fps = new FPSLogger();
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
	Array<GameObject> masBullets = new Array<GameObject>(), masEnemy = new Array<GameObject>(),
			masKnight = new Array<GameObject>();
	float angle, force, gradus, distX, distY, angleMesh, ratio,
			dist, rotY, gunAngle;
	GameObject objBullet = new GameObject(), objEnemy = new GameObject(),
			objKnight = new GameObject();
	boolean up, down, left, right,
			mouseDown, found, timerShoot, addHenge,
			timerGame, inputScore,
			scoreSaved, startCount, timerBonusFire,
			timerBonusIce, isBlast, lite, move,
			buttonOver, timerWave, levelDone, bonusActive,
			levelEnd;
	int mouseX, mouseY, menuStartX, menuStartY, countEnemy,
			numEnemy, wave, numCount, countTextMessage,
			numBonus, magic, idKnight,
			idEnemy, idBullet, idBlast,
			bGameWidth, bGameHeight, menuX, menuY,
			xStart, yStart;
	Input.TextInputListener textListener;
	Input input;
	Preferences prefs;
	InputProcessor inputProc;
	Array<Boolean> masAch = new Array<Boolean>(), masUpAc = new Array<Boolean>(),
			masUpEn = new Array<Boolean>();
	/**
	 * 6 is only the initial capacity; the array starts empty.
	 */
	Array<String> masMenu = new Array<String>(6);
	int[] masAchNumbers;
	String[] masAchTitle, masUpTitle;
	String[][] masBonusInfo;
	String GameTimeHour,
			GameTimeMin, GameTimeSec;
	Sound SoundAlarm, SoundBlast, SoundBonus, SoundBreak, SoundKnights, SoundMetal, SoundShoot,
			SoundTrumpet, SoundWood, SoundDragonFire, SoundDragonIce, SoundSplash,
			SoundMenuSelect, SoundMenuEnter;
	Music music;
	
	private IActivityRequestHandler myRequestHandler;
		  
	/**
	 * Field initializers, including those declared below, run before this body.
	 */
	public MagicDefense(IActivityRequestHandler handler) {
	  myRequestHandler = handler;
	}

	/**
	 * The player* initializers read UPGRADE_* constants. Java only allows this because those
	 * fields are declared earlier; moving this declaration above them is a compile error (illegal
	 * forward reference).
	 */
	int WS = 640, HS = 480, idUniq = 0, n = 0,
			colsLevels = 6, rowsLevels = 5, numUpgrade = 6, upgradePower = 3,
			maxBonus = 3, bonusSize = 64,
			playerWeapon = UPGRADE_WEAPON0, playerIce = UPGRADE_ICE0,
			playerFire = UPGRADE_FIRE0, playerDefender = UPGRADE_DEFENDER0, 
			playerShield = UPGRADE_SHIELD0, playerMana = UPGRADE_MANA0;
	/**
	 * Degree/radian conversion factors, pi / 180 and 180 / pi.
	 */
	float DEG2RAD = 0.017453292f, RAD2DEG = 57.29578f,
			sc = 10f, forceStep = 0f, explosionCuts = 5, explosionRadius = 50f;
	boolean android = true, soundPlay = true, drawDebug = false;
	String gameFolder = "magicdefense";

	@Override
	public void create() {
		// The game starts on the menu state; create() runs once when the application starts.
		status = "menu";

		W = Gdx.graphics.getWidth();
		H = Gdx.graphics.getHeight();
		// Scale factor from the 640-pixel design width to the real screen width; all sizes below
		// multiply by it. Only width is used, so on a screen with a different aspect ratio
		// vertical sizes follow the width too. With W = 1280, ss = 2.0, so a game button is 48 and
		// a menu item 280 by 64.
		ss = (float) W / WC;
		// The int casts truncate. With W = 720, ss = 1.125: 24 * ss = 27 exactly, but menuSpace =
		// (int) 4.5 = 4, so layouts can be a pixel short on odd scales.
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
		// Level numbering starts at 1.
		level = 1;
		gl = Gdx.graphics.getGL20();
		// The viewport covers the full window size read at startup; W and H are not refreshed
		// here.
		gl.glViewport(0, 0, W, H);
		input = Gdx.app.getInput();
		// This object receives input directly, and the stage is not registered as the processor
		// here.
		input.setInputProcessor(this);
		// On Android the back key is delivered to keyDown instead of closing the activity.
		input.setCatchBackKey(true);
		// Preferences are opened before Init() and LoadInfo() are called.
		prefs = Gdx.app.getPreferences(gameFolder);
		
		// Runs before the fonts, label styles, textures, batch, stage and groups below are
		// created.
		Init();

		// Three separate fonts load the same file because scale lives in each font's data. One
		// shared instance would make all three the same size.
		font = new BitmapFont(Gdx.files.internal("data/font.fnt"), false);
		fontSmall = new BitmapFont(Gdx.files.internal("data/font.fnt"), false);
		fontBig = new BitmapFont(Gdx.files.internal("data/font.fnt"), false);
		font.getData().setScale(ss * 0.5f);
		fontSmall.getData().setScale(ss * 0.2f);
		fontBig.getData().setScale(ss * 0.7f);
		// Each style takes the font colour as it is at this point; a later change to the font
		// colour does not update the style.
		style = new Label.LabelStyle(font, font.getColor());
		styleBig = new Label.LabelStyle(fontBig, fontBig.getColor());
		styleSmall = new Label.LabelStyle(fontSmall, fontSmall.getColor());
		// Replaces the instance from the field initializer.
		obj = new GameObject();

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
		// World size equals the screen size at startup, so stage coordinates start out as pixels.
		// On resize the view stretches rather than letterboxing.
		stage = new Stage(new StretchViewport(W, H));
		grpBG = new Group();
		grpBonus = new Group();
		grpControls = new Group();
		grpGame = new Group();
		grpSplash = new Group();

		// The groups above must exist before this call.
		InitBGGame();

		spr = new Sprite();

		InitAudio();
		InitBonus();

		// Order matters: saved info is loaded first, then upgrades are assigned, then the screen
		// is built.
		LoadInfo();
		AssignUpgrades();
		InitScreen();
	}

}
