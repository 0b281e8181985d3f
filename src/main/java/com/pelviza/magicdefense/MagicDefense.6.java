package com.pelviza.magicdefense;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;

public class MagicDefense implements ApplicationListener, InputProcessor {
	Stage stage;
	Group grpGame, grpControls, grpBG;
	Actor actor, actHealth, actHealthLine, actPower, actPowerLine, actCastleGate;
	Label lbl, lblHealth, lblPower;
	Image img;
	TextureRegion rect;
	SpriteBatch batch;
	GL20 gl;
	Input input;
	int count, countSec, countMin, countHour, countTime, countItems, countEnemy, countTextMessage, idEnemy, idKnight;
	String GameTime, GameTimeSec, GameTimeMin, GameTimeHour;
	float curFrame, curFrameGame, RAD2DEG = 57.29578F, curFrameShoot, curFrameWave, dt, curFrameBonusFire, curFrameBonusIce; 
	Texture imgFlameFire, imgFlameIce, imgBGGame,
			imgBGOptions, imgHealth, imgHealthLine, imgTitle,
			imgCastleGate, imgCastleTower2, imgCastleTower1, imgDragonFire, imgDragonIce, imgBallBlue, imgPowerLine, imgPlayer;
	int mouseX, mouseY, H, W, level, wave, numEnemy, maxWave, waveTime; 
	boolean musicPlay, soundPlay = true, paused, timerGame, timerWave, timerShoot, timerBonusFire, timerBonusIce, start, alarm;
	String playerName, status, Lang;
	String StringPlayer, StringHelp1, StringHelp2, StringHelp3;
	float ss, yPos;
	Music music;
	
	Sound SoundShoot, SoundBreak, SoundDragonFire, SoundDragonIce,
			SoundAlarm, SoundKnights, SoundMetal, SoundWood, 
			SoundTrumpet, SoundBlast, SoundSplash, SoundBonus,
			SoundMenuSelect, SoundMenuEnter;
	
	BitmapFont font, fontBig;
	Label.LabelStyle styleBig;
	Array<GameObject> masPar = new Array<GameObject>();
	Array<GameObject> masBlast = new Array<GameObject>();
	Array<GameObject> masBullets = new Array<GameObject>();
	Array<GameObject> masEnemy = new Array<GameObject>();
	Array<GameObject> masKnight = new Array<GameObject>();
	
	GameObject objPlayer, objBall, obj = new GameObject(), objDragonFire, objDragonIce, objFire, objIce;	
	Input.TextInputListener textListener;
	int yStart;
	
	public void InitPar(float x, float y) {
		obj = new GameObject();
		obj.x = x; obj.y = y;
		obj.parEffect = new ParticleEffect();		
		obj.parEffect.load(Gdx.files.internal("data/particles/par1"), Gdx.files.internal("data/particles"));
		// The duration is in milliseconds, so the emitter only spawns for a brief burst.
		obj.parEffect.setDuration(100);		
		obj.parEffect.setPosition(x, y);		
		obj.parEffect.start();
		masPar.add(obj);		
	}	
	
	public void InitAudio() {
		music = NewMusic("data/music.ogg");
		music.setLooping(true);
		music.play();
		// musicPlay records whether playback actually started, not just that play was requested.
		musicPlay = music.isPlaying();
		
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
	
	public void InputText() {
		textListener = new Input.TextInputListener() {
		@Override
		public void input(String text) {
			playerName = text;
		}
		@Override
		public void canceled () {
			// When the dialog is cancelled, the default player string is used. This method only
			// creates the listener and does not open any dialog.
			playerName = StringPlayer;
		}			
		};	
	}	
	
	public float FindAngle(float x1, float y1, float x2, float y2) {
		// atan2 takes y first and returns radians in -pi..pi, so the result lies in -180..180
		// degrees, measured from +X.
		return (float) (Math.atan2(y2 - y1, x2 - x1) * RAD2DEG);
	}	
	
	public void InitScreenGame() {								
		// Empty every object list first so a restarted game holds nothing from the previous one.
		masBlast.clear(); masBullets.clear(); masEnemy.clear(); masKnight.clear(); masPar.clear();
		
		InitBGGame();
		InitCastle();	
		// InitPlayer must come before InitHealth and InitPower, because their labels read
		// objPlayer.armor and objPlayer.mana.
		InitPlayer();		
		InitHealth();
		InitPower();		
		InitBonusItems();
		InitText();		
		InitButtonRun();
		InitButtonPause();
		InitButtonMusic();
		InitButtonSound();						
		// StartUp runs last and reads level, so level must already be set for the chosen stage
		// before InitScreenGame is called.
		StartUp();		
	}		
			
	public void StartUp() {
		count = 0;
		countSec = 0;
		countMin = 0;
		countHour = 0;
		countTime = 0;
		countItems = 0;
		countEnemy = 0;
		countTextMessage = 0;
		idEnemy = 0;
		idKnight = 0;
		curFrameGame = 0;
		curFrameWave = 0;		
		wave = 0;
		// Integer division makes these step up in jumps. For level 14: maxWave = 14/7 + 3 = 5,
		// numEnemy = 14/4 + 5 = 8, waveTime = 9000 - 840 = 8160.
		maxWave = level/7 + 3;
		numEnemy = level/4 + 5;
		waveTime = 9000 - level * 60;
		alarm = false;
		start = false;
		GameTime = "00:00";								
		timerGame = true;	
		timerWave = true;
	}		
		
	/**
	 * Crops the texture to a vertically centred band and stretches it over the whole screen. For a
	 * 1024-pixel-high texture, shift is 128 and the region covers rows 128 to 895.
	 */
	public void InitBG(Texture img) {		
		// crop the texture to a vertically centred band 768 pixels high
		int shift = (int) (img.getHeight()-768)/2;
		rect = new TextureRegion(img, 0, shift, img.getWidth(), img.getHeight()-shift*2);
		actor = new Image(rect);
		actor.setWidth(W);
		actor.setHeight(H);
		actor.setX(0);
		actor.setY(0);		
		grpGame.addActor(actor);
	}									
	
	public void InitTitle() {
		int row = 0;
		if (Lang == "en") row = 0;
		if (Lang == "ru") row = 1;			
		// Each language has its own 128-pixel row in the title texture. Row 0 is English and row 1
		// is Russian; any other value keeps row 0.
		rect = new TextureRegion(imgTitle, 0, row*128, 1024, 128);		
		actor = new Image(rect);
		actor.setWidth(W*0.9F);
		// Scales the 128-pixel row by the same factor that maps the texture width onto W. For a
		// 1024-wide texture and W = 800 this gives 100.
		actor.setHeight(128/((float)imgTitle.getWidth()/W));
		actor.setX((W-actor.getWidth())/2);
		actor.setY(H-actor.getHeight()*1.2F);	
		// This overrides the Y set above and starts the title just off the top edge, so the action
		// below slides it down into place.
		actor.setY(H + actor.getHeight()); 
		// The final resting Y leaves 0.2 of a title height between the title and the top of the
		// screen.
		yPos = H - actor.getHeight()*1.2F;
		actor.addAction(Actions.repeat(1, Actions.moveTo(actor.getX(), yPos, 0.2f)));	
		grpGame.addActor(actor);		
	}	
	
	public void InitBGGame() {
		int shift = (int) (imgBGGame.getHeight()-768)/2;
		rect = new TextureRegion(imgBGGame, 0, shift, imgBGGame.getWidth(), imgBGGame.getHeight()-shift*2);
		actor = new Image(rect);
		actor.setWidth(W);
		actor.setHeight(H);
		actor.setX(0);
		grpBG.addActor(actor);
	}		
	
	public void InitCastle() {
		img = new Image(imgCastleTower2);
		img.setWidth(250*ss);
		img.setHeight(190*ss);
		img.setOriginX(img.getWidth()/2);
		img.setOriginY(img.getHeight()/2);
		img.setX(-8*ss);
		img.setY(120*ss);
		grpBG.addActor(img);
	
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
			// 47 frames are used out of the 9x6 grid of 54 cells. The starting region is the first
			// 220x275 cell.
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
			// The flame start is placed relative to the dragon's box, at 60% of its width and 70%
			// of its height.
			objFire.x = objDragonFire.x + objDragonFire.width*0.6F;
			objFire.y = objDragonFire.y + objDragonFire.height*0.7F;
			objFire.frame = 0;
			objFire.frames = 25;
			objFire.frameX = 0;
			objFire.frameY = 0;
			objFire.framesX = 5;
			objFire.framesY = 5;
			objFire.angle = 30;							
			rect = new TextureRegion(imgFlameFire, 0, 0, 390, 104);			
		objFire.img = new Image(rect);
		objFire.img.setWidth(objFire.width);
		objFire.img.setHeight(objFire.height);
		// The origin is at the left middle, so the rotation pivots around the point where the
		// flame leaves the dragon.
		objFire.img.setOriginX(0);
		objFire.img.setOriginY(objFire.img.getHeight()/2);
		objFire.img.setX(objFire.x);
		objFire.img.setY(objFire.y);		
		// A negative rotation turns the flame clockwise, which aims it downward by angle degrees.
		objFire.img.setRotation(-objFire.angle);
		objFire.img.setVisible(false);
		grpGame.addActor(objFire.img);		
		
		// This tower is added after the fire flame in grpGame, so it is drawn over the flame.
		img = new Image(imgCastleTower1);
		img.setWidth(146*ss);
		img.setHeight(230*ss);			
		img.setX(0);
		img.setY(-8*ss);
		grpGame.addActor(img);
		
		objDragonIce = new GameObject();
			objDragonIce.width = 180*ss;
			objDragonIce.height = 160*ss;
			objDragonIce.x = -48*ss;
			objDragonIce.y = -32*ss;
			objDragonIce.frame = 0;
			// 49 frames are used out of the 8x7 grid of 56 cells.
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
		
		SetUpgrades();
	}
	
	public void InitHealth() {
		actHealth = new Image(imgHealth);
		actHealth.setWidth(70*ss);
		actHealth.setHeight(15*ss);
		actHealth.setX(4*ss);
		// The health bar sits one bar height plus 8*ss up, which places it just above the power
		// bar at 4*ss.
		actHealth.setY(8*ss + actHealth.getHeight());		
		grpControls.addActor(actHealth);
		
		actHealthLine = new Image(imgHealthLine);
		actHealthLine.setWidth(actHealth.getWidth() - 12*ss);
		actHealthLine.setHeight(actHealth.getHeight() - 8*ss);		
		actHealthLine.setX(actHealth.getX() + 6*ss);
		actHealthLine.setY(actHealth.getY() + actHealthLine.getHeight()/2 + 1*ss);		
		grpControls.addActor(actHealthLine);
		
		lblHealth = new Label(Integer.toString((int)objPlayer.armor), styleBig);
		lblHealth.setX(actHealth.getX() + actHealth.getWidth() + 8*ss);		
		lblHealth.setY(actHealth.getY());		
		grpControls.addActor(lblHealth);		
	}	
	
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
		// This uses actHealthLine's height, so InitHealth must run before InitPower. Both lines
		// have the same height, so the offset matches.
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
	
	public void CountTime() {
		if (!paused) {
			if (timerBonusFire) {
				curFrameBonusFire +=dt;				
				// A bonus dragon and its flame stay visible for just over 3 s of unpaused time.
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
	            	// Only minutes and seconds are shown. After an hour the minutes wrap back to
	            	// 00.
	            	GameTime = GameTimeMin + ":" + GameTimeSec;	            	
	            }							
				// The alarm sounds once, about 9 s into the game. alarm stays true until StartUp
				// clears it.
				if (curFrameGame > 9 && !alarm) {
					curFrameGame = 0;
					alarm = true;
					if (soundPlay) SoundAlarm.play();
				}			
			}		
			if (timerShoot) {
				curFrameShoot += dt;
				// While timerShoot is on, Shoot fires roughly every 0.4 s of unpaused time.
				if (curFrameShoot > 0.4) {
					curFrameShoot = 0; 					
					Shoot();
				}
			}
			if (timerWave) {				
				curFrameWave += dt;				
				// A new wave is tried every 12 s. NextWave adds nothing once wave reaches maxWave.
				if (curFrameWave > 12) {
					curFrameWave = 0;									
					NextWave();					
				}					
			}
		}
	}
	
	public void NextWave() {
		if (wave < maxWave) {
			wave++;			
			InitEnemy();
		}
	}
	
	@Override
	public void render() {		
		dt = Gdx.graphics.getDeltaTime(); 
		mouseX = input.getX();
		mouseY = input.getY();
		gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        gl.glViewport(0, 0, W, H);           
        gl.glActiveTexture(GL20.GL_TEXTURE0);  
        gl.glEnable(GL20.GL_TEXTURE_2D); 
        // Caps the step at 1/30 s so a long frame cannot move actors by a large jump.
        stage.act(Math.min(dt, 1 / 30f));
    	// The stage is drawn before the batch, so anything the batch draws appears on top of the
    	// actors.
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
	
	public void DrawScreenGame() {
		
		// Controls are read even while paused, so input can still reach the game during a pause.
		CheckControls();
		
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
	
	public void InitTextHelp() {		
		Array<String> masHelp = new Array<String>();
			masHelp.add(StringHelp1);
			masHelp.add(StringHelp2);
			masHelp.add(StringHelp3);
			
		for (int i=0; i<masHelp.size; i++) {
			// yStart is the same on every pass: half the block height. For 3 lines with a line
			// height of 30, it is 45.
			yStart = (int)(masHelp.size*fontBig.getLineHeight()/2);
			lbl = new Label(masHelp.get(i), styleBig);
			lbl.setX((W-lbl.getWidth())/2);
			// Lines are spaced two line heights apart. Each line's centre therefore sits one line
			// height below the one before it.
			lbl.setY(yStart + (H-lbl.getHeight()-i*(fontBig.getLineHeight()*2))/2);
			lbl.setTouchable(Touchable.disabled);
			grpGame.addActor(lbl);
		}
		
		InitTextCredits();
	}
	
	public void InitTextCredits() {		
		Array<String> masCredits = new Array<String>();
			masCredits.add("John Doe (c) 2013");
			masCredits.add("www.gamestudio.example");						
			
		for (int i=0; i<masCredits.size; i++) {
			yStart = (int)(masCredits.size*font.getLineHeight()/2);
			lbl = new Label(masCredits.get(i), styleBig);
			lbl.setX((W-lbl.getWidth())/2);
			// This offset is built from the label height rather than H, so the credits sit near
			// the bottom edge instead of centred.
			lbl.setY(yStart + (lbl.getHeight()-i*(font.getLineHeight()*2))/2);

			lbl.setTouchable(Touchable.disabled);
			grpGame.addActor(lbl);			
		}
	}	

	public void DrawScreenEnd() {
				
	}	
	
}
