package com.pelviza.magicdefense;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;

public class MagicDefense implements ApplicationListener,InputProcessor {
	int H;
	String Lang;
	Sound SoundAlarm;
	Sound SoundBlast;
	Sound SoundBonus;
	Sound SoundBreak;
	Sound SoundDragonFire;
	Sound SoundDragonIce;
	Sound SoundKnights;
	Sound SoundMenuEnter;
	Sound SoundMenuSelect;
	Sound SoundMetal;
	Sound SoundShoot;
	Sound SoundSplash;
	Sound SoundTrumpet;
	Sound SoundWood;
	String StringAch;
	String StringClose;
	String StringCredits;
	String StringEnemy;
	String StringEnterName;
	String StringExit;
	String StringHelp;
	String StringHelp1;
	String StringHelp2;
	String StringHelp3;
	String StringLevel;
	String StringLevels;
	String StringMenu;
	String StringMoney;
	String StringNext;
	String StringNextLevel;
	String StringOptions;
	String StringPlay;
	String StringPlayer;
	String StringScore;
	String StringScores;
	String StringTime;
	String StringTotal;
	String StringTryAgain;
	String StringUpgrade;
	String StringWave;
	int W;
	BitmapFont font;
	BitmapFont fontBig;
	BitmapFont fontSmall;
	Group grpBG;
	Group grpBonus;
	Group grpControls;
	Group grpGame;
	Group grpSplash;
	Image img;
	Texture imgArrow;
	Texture imgAxe;
	Texture imgBGAch;
	Texture imgBGEnd;
	Texture imgBGGame;
	Texture imgBGMenu;
	Texture imgBGOptions;
	Texture imgBLevelBG;
	Texture imgBallBlue;
	Texture imgBallBlue1;
	Texture imgBallBlue2;
	Texture imgBallBlue3;
	Texture imgBallRed1;
	Texture imgBallRed2;
	Texture imgBallRed3;
	Texture imgBlast;
	Texture imgButtonBG;
	Texture imgButtonBG2;
	Texture imgButtonMusic;
	Texture imgButtonPause;
	Texture imgButtonRun;
	Texture imgButtonSound;
	Texture imgCastleGate;
	Texture imgCastleGateBroken;
	Texture imgCastleTower1;
	Texture imgCastleTower2;
	Texture imgColor;
	Texture imgDragonFire;
	Texture imgDragonIce;
	Texture imgEmpty;
	Texture imgEnemy1Attack;
	Texture imgEnemy1Kill;
	Texture imgEnemy1Move;
	Texture imgEnemy2Attack;
	Texture imgEnemy2Kill;
	Texture imgEnemy2Move;
	Texture imgEnemy3Attack;
	Texture imgEnemy3Kill;
	Texture imgEnemy3Move;
	Texture imgEnemy4Attack;
	Texture imgEnemy4Kill;
	Texture imgEnemy4Move;
	Texture imgEnemy5Attack;
	Texture imgEnemy5Kill;
	Texture imgEnemy5Move;
	Texture imgEnemy6Attack;
	Texture imgEnemy6Kill;
	Texture imgEnemy6Move;
	Texture imgEnemy7Attack;
	Texture imgEnemy7Kill;
	Texture imgEnemy7Move;
	Texture imgEnemy8Attack;
	Texture imgEnemy8Kill;
	Texture imgEnemy8Move;
	Texture imgEnemy9Attack;
	Texture imgEnemy9Kill;
	Texture imgEnemy9Move;
	Texture imgFire;
	Texture imgFlameFire;
	Texture imgFlameIce;
	Texture imgHealth;
	Texture imgHealthLine;
	Texture imgIce;
	Texture imgKnife;
	Texture imgKnifeSmall;
	Texture imgKnightAttack;
	Texture imgKnightKill;
	Texture imgKnightMove;
	Texture imgPlayer;
	Texture imgPowerLine;
	Texture imgSplash;
	Texture imgTitle;
	Texture imgUpgrade;
	boolean inputScore;
	Label lbl;
	Label lblEnemy;
	Label lblFPS;
	Label lblLevel;
	Label lblMessage;
	Label lblMoney;
	Label lblScore;
	Label lblTime;
	Label lblWave;
	int level;
	boolean levelDone;
	int levelSaved;
	String[][] masBonusInfo;
	int menuHeight;
	int menuSpace;
	int menuStartY;
	int menuWidth;
	int menuX;
	int menuY;
	int money;
	Music music;
	String playerName;
	Preferences prefs;
	TextureRegion rect;
	TextureRegion rect2;
	int score;
	boolean scoreSaved;
	float ss;
	Stage stage;
	String status;
	String str;
	Label.LabelStyle style;
	float xPos;
	Array<String> masMenu = new Array<String>(6);
	int maxLevel = 30;
	private IActivityRequestHandler myRequestHandler;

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

	Array<Boolean> masAch = new Array<Boolean>();
	Array<Boolean> masUpAc = new Array<Boolean>();
	int n = 0;
	int numUpgrade = 6;
	int upgradePower = 3;	

	boolean android = true;
	boolean soundPlay = true;

	public void Init() {
		levelDone = false;		
		Lang = "en";

		masBonusInfo = new String[][] {
			{"WEAPON", "Weapon type" }, {"ICE MAGIC", "Ice magic" },
			{"FIRE MAGIC", "Fire magic" }, {"DEFENDERS", "Additional units" }, 
			{"SHIELD", "Castle shield" }, {"MANA", "Magic mana" } 
		} ;

		// Only the en and ru tables exist. The chosen strings feed masMenu below, so the tables
		// must be filled before the menu entries are added.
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
		
		
		// The entry order here defines the bMenu indices handled in InitMenu.
		masMenu.add(StringPlay);
		masMenu.add(StringScores);
		masMenu.add("INFO");
	}		
	
	public void InitScreen() {
		stage.clear();
		grpBG.clear();
		grpBonus.clear();
		grpControls.clear();
		grpGame.clear();
		grpSplash.clear();

		// Every screen is rebuilt from scratch. The stage and all groups are cleared above so
		// actors from the previous screen do not remain.
		if (status.equals("menu")) {
			InitBG(imgBGMenu);
			InitTitle();
			InitMenu();
			if (playerName == "") {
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
			if (status.equals("scores")) {
				// inputScore keeps the scores screen from saving the same finished run again each
				// time it is opened.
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
		// The menu screen and the upgrade screen get no menu button.
		if (!status.equals("menu") && !status.equals("upgrade")) {
			InitButtonMenu();
		}
		// The order of adding sets the drawing order: background at the back, splash on top of
		// controls and game actors.
		stage.addActor(grpBG);
		stage.addActor(grpGame);
		stage.addActor(grpBonus);
		stage.addActor(grpControls);
		stage.addActor(grpSplash);
	}	
	
	public void InitText() {
		// The labels form two rows of three columns, spaced 140 * ss apart and anchored to the top
		// edge.
		float space = 140 * ss;
		// lblFPS is positioned but not added to any group, so it does not show.
		lblFPS = new Label("", style);		
		lblFPS.setX(12 * ss);
		lblFPS.setY(H - lblFPS.getHeight());

		lblLevel = new Label(StringLevel + ": ", style);
		lblLevel.setX(8 * ss - 0);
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
		// slightly.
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
		
		lblMessage = new Label("", style);
		lblMessage.setVisible(false);
		grpControls.addActor(lblMessage);
	}	
	
	public void InitMenu() {
		n = 0;
		// Centres the button block vertically. Example: H=480, three items, menuHeight=60,
		// menuSpace=20 gives (480 - 3*80 + 20)/2 = 130.
		menuStartY = (H - (masMenu.size * (menuHeight + menuSpace)) + menuSpace)/2;
		for (int i=0; i<masMenu.size; i++) { 
			menuX = (W - menuWidth)/2;
			// menuY is measured from the top to the button's bottom edge. Scene2d's y grows
			// upward, so the image is placed at H - menuY. For item 0 above, menuY=190 and y=290.
			menuY = menuStartY + n * (menuHeight + menuSpace) + menuHeight;
			rect = new TextureRegion(imgButtonBG, 0, 0,  imgButtonBG.getWidth()/2, imgButtonBG.getHeight());
			rect2 = new TextureRegion(imgButtonBG, imgButtonBG.getWidth()/2, 0,  imgButtonBG.getWidth()/2, imgButtonBG.getHeight());
			img = new Image(rect);		
			// The click handler tells buttons apart only by this name, so masMenu order must match
			// the bMenu0/1/2 checks below.
			img.setName("bMenu" + n);
			img.setWidth(menuWidth); 
			img.setHeight(menuHeight);			
			img.setX(menuX);
			// start off-screen on the left, then slide in to menuX
			img.setX(- menuWidth);
			img.setY(H - menuY);															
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
					// Ads are only touched on Android, where myRequestHandler is used.
					if (android) {
						myRequestHandler.showAds(false);
					}	
					InitScreen(); 					
				}
			});					
			img.addAction(Actions.repeat(1, Actions.moveTo(menuX, img.getY(), .2f)));
			grpGame.addActor(img);
			lbl = new Label(masMenu.get(i), style);
			lbl.setX(img.getX() + (img.getWidth() - lbl.getWidth())/2);
			lbl.setY(img.getY() + (img.getHeight() - lbl.getHeight())/2);					
			// The label ignores touches so clicks reach the image, whose name the listener reads
			// from the event target.
			lbl.setTouchable(Touchable.disabled); 
			// The label's slide target keeps it centred on the button once the button reaches
			// menuX.
			xPos =  (int) (menuX + (img.getWidth() - lbl.getWidth())/2);
			lbl.addAction(Actions.repeat(1, Actions.moveTo(xPos, lbl.getY(), .2f)));
			grpGame.addActor(lbl);
			n++;			
		}
	} 

	public void EndGame() {
		ShowScore();
	}
	
	public void ShowScore() {		
		// scoreSaved makes repeated calls save the score only once.
		if (!scoreSaved) {
			scoreSaved = true;
			SaveScores();
			InitTextScores();
		}		
		status = "scores";
		InitScreen();
	}	
	
	public void LoadInfo() {
		if (prefs != null) {
			playerName = prefs.getString("name");
			levelSaved = prefs.getInteger("level");	
			// A missing or out-of-range saved level falls back to 1, so level always starts within
			// 1..maxLevel when prefs exist.
			if (levelSaved <= 0 || levelSaved > maxLevel) { levelSaved = 1; }
			
			money = prefs.getInteger("money");
			score = prefs.getInteger("score");			
		}
		// When prefs is null, level takes whatever levelSaved already holds.
		level = levelSaved;

		LoadAch();	
		LoadUpAc();
		LoadUpEn();
		
		LoadScores();
	}
	
	/**
	 * Reads twenty achievement flags under keys ach1..ach20. A missing key reads as false.
	 */
	public void LoadAch() {
		masAch.clear();
		for (int i=0; i<20; i++) {
			masAch.add(prefs.getBoolean("ach" + (i+1)));			
		}
	}

	/**
	 * Reads numUpgrade * upgradePower flags (6 * 3 = 18) under keys upAc1..upAc18. SaveInfo writes
	 * back the same keys, so changing either count changes which keys are used.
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
	 * Appends ten entries in rank order with keys scores1..scores10 and player1..player10. A
	 * missing key yields 0 and an empty name.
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
	
	public void SaveInfo() {
		prefs.putString("name", playerName);	
		// Stored level progress is only raised, never lowered, so replaying an earlier level keeps
		// the furthest level reached.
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
		// Nothing written above is persisted until flush.
		prefs.flush();
	}

	/**
	 * Inserts the current score into the sorted top-ten table and persists it. A score of zero or
	 * less never enters. A new score is placed above any equal one already in the table. Example:
	 * with scores 50, 40, 30, a score of 40 lands at index 1 and pushes the old 40 down.
	 */
	public void SaveScores() {
		for (int i=0; i<masScores.size; i++) {
			obj = masScores.get(i);
			if (score > 0) {
				if (score >= obj.score) {
					obj2 = new GameObject();
					obj2.score = score;
					obj2.textPlace = Integer.toString(i+1);
					obj2.textUser = playerName;
					obj2.textScores = Integer.toString(score); 
					// Inserting grows the table by one, so pop drops the last entry to keep the
					// length unchanged. The break stops after the first insert so the score is
					// added only once.
					masScores.insert(i, obj2);
					masScores.pop();
					break;
				}
			}
		}
		// Only score and player name are written under 1-based keys. LoadScores rebuilds the place
		// and score text from the position and number.
		for (int i=0; i<masScores.size; i++) {
			obj = masScores.get(i);			
			prefs.putInteger("scores" + (i+1), obj.score);
			prefs.putString("player" + (i+1), obj.textUser);
		}		
		prefs.flush();		
	}
	
}
