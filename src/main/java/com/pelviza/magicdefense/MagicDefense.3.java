package com.pelviza.magicdefense;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;

/**
 * Drives the menu, level-select, score and in-game control screens. The `status` field holds the
 * current screen as "menu", "game", "upgrade" or "end", and `InitScreen` rebuilds the screen from
 * it.
 */
public class MagicDefense implements ApplicationListener,InputProcessor {

	private IActivityRequestHandler myRequestHandler;
	boolean android = true;
	int W,H;
	float ss;
	int buttonWidth,buttonHeight;
	BitmapFont fontBig;
	Label.LabelStyle styleBig;
	Label.LabelStyle style;
	Music music;
	Sound SoundMenuSelect;
	Sound SoundAlarm;
	Image img;
	Image btn;
	Image btnRun;
	Image btnPause;
	Image btnMusic;
	Image btnSound;
	Texture imgButtonBG;
	Texture imgButtonRun;
	Texture imgButtonPause;
	Texture imgButtonMusic;
	Texture imgButtonSound;
	Group grpGame,grpSplash,grpControls;
	int bGameWidth,bGameHeight;
	TextureRegion rect,rect2;
	Label lbl;
	Label lblScore;
	String StringMenu;
	String StringNext;
	String StringClose;
	String StringUpgrade;
	String str,status;
	Texture imgBLevelBG;
	int BLevelWidth,BLevelHeight;
	int n = 0;
	int colsLevels = 6;
	int rowsLevels = 5;
	int levelSpaceX;
	int levelSpaceY;
	int levelStartX;
	int levelStartY;
	int levelX;
	int levelY;
	boolean scoreSaved;
	int levelSaved;
	int level;
	Array<GameObject> masScores = new Array<GameObject>();
	GameObject obj = new GameObject();
	
	/**
	 * Lays out one row per score entry in three columns: rank, name and score. The first row sits
	 * 4 line heights above mid-screen and each later row is one line lower. With H=480 and a line
	 * height of 30, row 0 is at y=360 and row 1 at y=330.
	 */
	public void InitTextScores(){
		for(int i=0; i< masScores.size; i++)
		{
			obj = masScores.get(i);
			Label lblNum = new Label(Integer.toString(i+1)+".",styleBig);
			// Centres a block 45% of the screen wide. With W=800 the block starts at x=220.
			lblNum.setX((W - W*0.45f) / 2);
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
	boolean soundPlay = true;
	boolean paused;
	public void InitLevels() {
		// Centres the grid horizontally. The trailing gap after the last column is added back.
		// With W=800, width 100 and gap 20 this gives (800-720+20)/2=50, so the grid spans
		// 50..750.
		levelStartX = (W - (colsLevels*(BLevelWidth+levelSpaceX)) + levelSpaceX)/2;
		levelStartY = (H - ((rowsLevels-2)*(BLevelHeight+levelSpaceY)) - levelSpaceY)/2;
		for(int y=0; y<rowsLevels; y++)
		{
			for(int x=0; x<colsLevels; x++)
			{
				// Level numbers run 1..colsLevels*rowsLevels, row by row. With 6 columns, y=2 and
				// x=3 give level 16.
				n = y*colsLevels + x+1;
				levelX = levelStartX + x*(BLevelWidth+levelSpaceX);
				levelY = levelStartY + y*(BLevelHeight+levelSpaceY);
				rect2 = new TextureRegion(imgBLevelBG,imgBLevelBG.getWidth()/2,0,imgBLevelBG.getWidth()/2,imgBLevelBG.getHeight());
				// locked levels use the left half of the texture
				rect = n>levelSaved?new TextureRegion(imgBLevelBG,0,0,imgBLevelBG.getWidth()/2,imgBLevelBG.getHeight()):rect2;
				img = new Image(rect);
				// The click handler reads the level back from this name with parseInt, so the name
				// must stay the plain level number.
				img.setName(String.valueOf(n));
				img.setWidth(BLevelWidth);
				img.setHeight((BLevelHeight));
				img.setX(levelX);
				// Y is flipped so that row 0 is drawn nearest the top of the screen.
				img.setY(H - levelY);
				// Locked levels get no clicks, so their handler never runs.
				if(n > levelSaved){
					img.setTouchable(Touchable.disabled);
				}
				img.addListener(new ClickListener() {
		            @Override
		            public void clicked(InputEvent e, float x, float y) {
		            	str = e.getTarget().getName(); //Name of the button
		    			if(soundPlay)
		    				SoundMenuSelect.play();
		    			level = Integer.parseInt(str);
		    			scoreSaved = false;
						status = "game";
						InitScreen();
		            }
		      });
				grpGame.addActor(img);
				if(n <= levelSaved)
				{
					lbl = new Label(String.valueOf(n),style);
					lbl.setX(img.getX() + (img.getWidth() - lbl.getWidth())/2);
					lbl.setY(img.getY() + (img.getHeight() - lbl.getHeight())/2);
					// The label is made untouchable so a click on the number lands on the image
					// below. The image carries the level name.
					lbl.setTouchable(Touchable.disabled);
					grpGame.addActor(lbl);
				}
			}
		}

	}
	public void InitButtonMenu() {
		rect = new TextureRegion(imgButtonBG,0,0,imgButtonBG.getWidth()/2,imgButtonBG.getHeight());
		img = new Image(rect);
		img.setWidth(buttonWidth);
		img.setHeight(buttonHeight);
		// Aligns the button to the top-right corner with a 4*ss margin.
		img.setX(W+0 - img.getWidth()-4*ss);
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
	
	public void ExitToMenu(){
		// Scores are saved only when leaving a running game.
		if(status.equals("game"))
			SaveScores();
		status = "menu";
		InitScreen();
		if(android)
			myRequestHandler.showAds(true);
	}

		boolean musicPlay;
		public void InitButtonRun() {
			rect = new TextureRegion(imgButtonRun,0,0,imgButtonRun.getWidth()/2,imgButtonRun.getHeight());
			rect2 = new TextureRegion(imgButtonRun,imgButtonRun.getWidth()/2,0,imgButtonRun.getWidth()/2,imgButtonRun.getHeight());
			btnRun = soundPlay?new Image(rect):new Image(rect2);
			btnRun.setWidth(bGameWidth);
			btnRun.setHeight(bGameHeight);
			// The in-game controls sit in slots to the right of centre: run at 3, pause at 5,
			// music at 6, sound at 7.
			btnRun.setX(W/2 + 3*(bGameWidth + 4*ss));
			btnRun.setY(H-bGameHeight-4*ss);
			grpControls.addActor(btnRun);
			btnRun.addListener(new ClickListener() {
	            @Override
	            public void clicked(InputEvent e, float x, float y) {
	            	str = e.getTarget().getName(); //Name of the button
	    			if(soundPlay)
	    				SoundMenuSelect.play();
	    			// Ignored while paused. The alarm sound plays only while `alarm` is still
	    			// false, then the flag stays set.
	    			if(!paused){
    				if(!alarm){
    					alarm = true;
    					if(soundPlay)
    						SoundAlarm.play();
    				}
	    				timerWave = true;
	    				NextWave();
	    			}
	            	}
			});
			
		}

		public void InitButtonPause() {
			rect = new TextureRegion(imgButtonPause,0,0,imgButtonPause.getWidth()/2,imgButtonPause.getHeight());
			rect2 = new TextureRegion(imgButtonPause,imgButtonPause.getWidth()/2,0,imgButtonPause.getWidth()/2,imgButtonPause.getHeight());
			// The right half of the texture is shown while running and the left half while paused.
			btnPause = !paused?new Image(rect2):new Image(rect);
			btnPause.setWidth(bGameWidth);
			btnPause.setHeight(bGameHeight);
			btnPause.setX(W/2 + 5*(btnPause.getWidth() + 4*ss));
			btnPause.setY(H-buttonHeight-4*ss);
			grpControls.addActor(btnPause);
			btnPause.addListener(new ClickListener() {
	            @Override
	            public void clicked(InputEvent e, float x, float y) {
	            	str = e.getTarget().getName(); //Name of the button
	    			if(soundPlay)
	    				SoundMenuSelect.play();
	    			paused = !paused;
	    			// Pausing stops the music. Resuming restarts it only if the player left music
	    			// on.
	    			if(paused){
	    				if(music.isPlaying())
			    			music.stop();
	    			}else{
	    				if(musicPlay)
		    				music.play();
	    			}
	    			// The button removes itself and is rebuilt so its texture matches the new
	    			// paused state.
	    			grpControls.removeActor(btnPause);
	    			InitButtonPause();
	            }
			});
			
		}
		
		public void InitButtonMusic() {
			rect = new TextureRegion(imgButtonMusic,0,0,imgButtonMusic.getWidth()/2,imgButtonMusic.getHeight());
			rect2 = new TextureRegion(imgButtonMusic,imgButtonMusic.getWidth()/2,0,imgButtonMusic.getWidth()/2,imgButtonMusic.getHeight());
			// The icon follows the actual playback state. It must be rebuilt after each toggle to
			// stay in step.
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
	    			if(!paused){
	    				// `musicPlay` is flipped together with playback so that resuming from
	    				// pause honours the choice.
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
	    			// The click sound plays before the toggle. Turning sound off still clicks
	    			// once, and turning it on is silent.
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
		lbl.setY(btn.getY() + (btn.getHeight() + lbl.getHeight())/2);
		lbl.setTouchable(Touchable.disabled);
		grpGame.addActor(lbl);
	}

	public void InitButtonClose() {
		rect = new TextureRegion(imgButtonBG,0,0,imgButtonBG.getWidth()/2,imgButtonBG.getHeight());
		rect2 = new TextureRegion(imgButtonBG,imgButtonBG.getWidth()/2,0,imgButtonBG.getWidth()/2,imgButtonBG.getHeight());
		btn = new Image(rect);
		btn.setWidth(buttonWidth);
		btn.setHeight(buttonHeight);
		btn.setX(W+0 - btn.getWidth()-4*ss);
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
	 * Places the button to the right of the given image's centre, on the splash group. The
	 * parameter hides the `img` field.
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
		lbl.setY(btn.getY() + (btn.getHeight() + lbl.getHeight())/2);
		lbl.setTouchable(Touchable.disabled);
		grpSplash.addActor(lbl);
	}
	
	boolean timerWave;
	
	boolean alarm;

}
