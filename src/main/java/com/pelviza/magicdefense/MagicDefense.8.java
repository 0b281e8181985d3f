package com.pelviza.magicdefense;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;

public class MagicDefense implements ApplicationListener , InputProcessor {

	private IActivityRequestHandler myRequestHandler;
	
    Array<GameObject> masBlast=new Array<GameObject>();
    Array<GameObject> masEnemy=new Array<GameObject>();
    
    Array<Boolean> masUpAc=new Array<Boolean>();
    Array<Boolean> masUpEn=new Array<Boolean>();
    
	GameObject obj=new GameObject();
	GameObject objEnemy=new GameObject();
	
	int maxLevel=30;
	int level;
	int money;
	int score;
	String status;
	String str;
	
	Group grpGame;
	Image img;
	Image btn;
	Label lbl;
	Label.LabelStyle style;
	Label.LabelStyle styleBig;
	Group grpSplash;
	Texture imgSplash;
	Texture imgEmpty;
	int buttonWidth;
	int buttonHeight;
	Texture imgButtonBG;
	TextureRegion rect;
	TextureRegion rect2;
	String StringNextLevel;
	String StringMoney;
	String StringScore;
	String StringUpgrade;
	String StringTryAgain;
	String StringClose;
	int upgradePower=3;
	GameObject objUpgrade;
	Label lblScore;
	Label lblMoneyUpgrade;
	
	boolean android=true;
	boolean soundPlay=true;
	
	Sound SoundBlast;
	Sound SoundMenuSelect;
	Sound SoundSplash;

	Texture imgEnemy1Kill;
	Texture imgEnemy2Kill;
	Texture imgEnemy3Kill;
	Texture imgEnemy4Kill;
	Texture imgEnemy5Kill;
	Texture imgEnemy6Kill;
	Texture imgEnemy7Kill;
	Texture imgEnemy8Kill;
	Texture imgEnemy9Kill;

	float ss;
	int numUpgrade=6;
	Texture imgBlast;
	int idBlast=0;
	int W;
	int H;
	
	/**
	 * Applies objItem's hitPower to the first live enemy it overlaps, and only while objItem lies
	 * strictly inside the 0..W by 0..H screen area.
	 */
	public void CheckCollisionEnemy(GameObject objItem){
		for(int i=0;i<masEnemy.size;i++){
			objEnemy=masEnemy.get(i);
			if(objItem.x>0 && objItem.x<W && objItem.y>0 && objItem.y<H){
				// Once objItem.hit is set below, the remaining enemies fail this test, so one item
				// damages only one enemy.
				if(!objItem.hit && !objEnemy.kill && !objEnemy.killed ){
					if(objItem.hitTestObject(objEnemy)){
						objEnemy.armor-=objItem.hitPower;
						// Armor at or below zero starts the death animation. Animate or AnimatePro
						// later turns kill into killed when the sheet wraps.
						if(objEnemy.armor<=0){
							objEnemy.frame=0;
							objEnemy.kill=true;
							objEnemy.move=false;
							objEnemy.attack=false;
							// The live sprite is removed before AddRegion attaches the death
							// sheet, so the enemy is never drawn twice.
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
								// Types 7 to 9 die on grid sheets stepped by AnimatePro. frames
								// must equal framesX*framesY, for example 4*3=12, and the column
								// and row restart at the top-left cell.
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
						if(objItem.hitTestObject(objEnemy)){
							objItem.hit=true;
							objItem.blow=true;
							AddBlast(objEnemy);
						}
						// Fire and ice effect images are hidden wherever they overlap the struck
						// enemy.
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
	 * idBlast only grows, so each blast gets a distinct name. The sheet is a strip of 32 cells of
	 * 32x32 pixels, drawn at 40*ss.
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
			// With speed 0 the frame advances on every call.
			Animate(obj,0);
			grpGame.removeActor(obj.img);
			// The region is rebuilt each frame at x offset frame*32. For example, frame 5 reads
			// pixels 160 to 191.
			AddRegion(grpGame,obj,imgBlast, obj.frame*32, 0, 32, 32, 0);
			if(obj.frame==obj.frames-1){
				grpGame.removeActor(obj.img);
				masBlast.removeIndex(i);
			}
		}
	}
	
	/**
	 * The frame advances once every speed+1 calls. For example, speed 2 advances on every third
	 * call. A wrap to frame 0 ends one attack or completes a death.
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
				if(obj.attack)obj.attackOnce=true;
				if(obj.kill){
					obj.kill=false;
					obj.killed=true;
				}
			}
		}
	}
	
	/**
	 * Loops frames frameStart to frameEnd-1 in place of the full 0..frames-1 range.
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
		// frame counts cells in order, while frameX and frameY give column and row. On a 4x3
		// sheet, frame 4 is column 0, row 1. Unlike Animate, kill stays set after killed is
		// raised.
		if(obj.countAni<speed){
			obj.countAni++;
		}else{
			obj.countAni=0;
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
				if(obj.kill)obj.killed=true;
			}
		}
	}
	
    boolean showSplash;
    String SplashStatus;
    boolean paused;
    
    public void ShowSplash(String result){
    	// The game stays paused until CloseSplash clears the flag. Scores are saved before the
    	// overlay is built.
    	paused=true;
    	SplashStatus=result;
    	SaveScores();
    	if(soundPlay)SoundSplash.play();
        img=new Image(imgEmpty);
        // Full-screen backdrop placed behind the centred panel.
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
        
        // The button background is split into a left half (rect) and a right half (rect2). Both
        // buttons here use the left half.
        rect=new TextureRegion(imgButtonBG, 0,0,imgButtonBG.getWidth()/2, imgButtonBG.getHeight());
        rect2=new TextureRegion(imgButtonBG, imgButtonBG.getWidth()/2,0,imgButtonBG.getWidth()/2, imgButtonBG.getHeight());
        
        btn=new Image(rect);
        btn.setWidth(buttonWidth*2);
        btn.setHeight(buttonHeight);
        btn.setX(img.getX()+(img.getWidth()-btn.getWidth())/2);
        // The upper button sits 3.1 button heights plus 4*ss above the panel bottom. The upgrade
        // button sits at 2 heights.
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
            // Labels ignore touches so clicks reach the button image beneath them.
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
    
    boolean levelDone;
    
    public void CloseSplash(){
    	levelDone=true;
    	showSplash=false;
    	paused=false;
        grpGame.removeActor(grpSplash);
        // A win below maxLevel advances and saves the level before the screen is rebuilt. A win at
        // maxLevel switches to the end state.
        if(status=="game"){
        	showSplash=false;
        	paused=false;
        	if(SplashStatus=="win"){
            	if(level<maxLevel){
                	level++;
            		SaveInfo();
            	}else{
            		status="end";
            	}
        	}
        	InitScreen();
        }else if(status=="end"){
        	EndGame();
        }
        if(android)myRequestHandler.showAds(false);
    }
    
	String[][] masBonusInfo;

	/**
	 * Builds numUpgrade rows by upgradePower columns. masUpEn and masUpAc are indexed by
	 * x+y*upgradePower, so they need at least 6*3=18 entries, and masBonusInfo needs numUpgrade
	 * rows.
	 */
	public void InitUpgrade(){
        for(int y=0;y<numUpgrade;y++){
            Label lblUpTitle=new Label(masBonusInfo[y][0], style);
            lblUpTitle.setX(80*ss);
            // Rows are 52*ss apart, and the block is centred vertically, counting from the top.
            // With H=480 and ss=1, row 0 gets y = 480-(84+32) = 364.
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
            	// With ss=1 the columns land at x = 322, 410 and 498.
            	objUpgrade.x=322*ss+x*(objUpgrade.size+48*ss);
            	objUpgrade.y=(lblUpTitle.getY()-objUpgrade.size/4);
            	objUpgrade.type=(x+y*upgradePower);
            	objUpgrade.enable=masUpEn.get(x+y*upgradePower);
            	objUpgrade.active=masUpAc.get(x+y*upgradePower);
            	
            	// Prices cover only columns 0 to 2, matching upgradePower of 3.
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
        
        UpdateUpgrade();
    }
    
}
