package com.pelviza.magicdefense;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;

public class MagicDefense implements ApplicationListener, InputProcessor
{
	int H;
	Sound SoundBreak;
	int W;
	Actor actCastleGate;
	Actor actHealthLine;
	int countBaseBreak;
	int countEnemy;
	int countKill;
	Group grpBG;
	Group grpBonus;
	Group grpGame;
	Texture imgCastleGate;
	Texture imgDragonFire;
	Texture imgDragonIce;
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
	Texture imgKnightAttack;
	Texture imgKnightKill;
	Texture imgKnightMove;
	int level;
	int maxWave;
	int money;
	GameObject objDragonFire;
	GameObject objDragonIce;
	GameObject objFire;
	GameObject objIce;
	GameObject objPlayer;
	float ratio;
	TextureRegion rect;
	int score;
	float ss;
	int wave;
	float xPos;
	float yPos;
	Array<GameObject> masEnemy = new Array<GameObject>();
	Array<GameObject> masKnight = new Array<GameObject>();
	GameObject obj = new GameObject();
	GameObject objEnemy = new GameObject();
	GameObject objKnight = new GameObject();
	/**
	 * This is pi/180, so multiplying by it turns degrees into radians.
	 */
	float DEG2RAD = 0.017453292f;
	boolean soundPlay = true;

	/**
	 * Called each frame to step every enemy through movement, knight contact, hits, animation,
	 * burn and freeze damage, and removal with rewards. Frozen enemies skip everything but the
	 * burn and freeze timers.
	 */
	public void DrawEnemy()
	{
		for (int i=0;i<masEnemy.size;i++)
		{	
			objEnemy=masEnemy.get(i);
			if(!objEnemy.ice)
			{
				if (objEnemy.move)
				{	
					objEnemy.x-=objEnemy.speed;
					objEnemy.img.setX(objEnemy.x);
					objEnemy.img.setY(objEnemy.y);
					// Types 2 and 3 also sink by 0.3 of their speed each frame. The image was
					// placed before this change, so it shows the previous y.
					if(objEnemy.type==2 || objEnemy.type==3) { objEnemy.y-=objEnemy.speed*0.3; }
					// Check intersection
					for (int k=0;k<masKnight.size;k++)
					{
						objKnight=masKnight.get(k);
						if (!objKnight.kill && !objKnight.killed)
						{
							if (objEnemy.hitTestObject(objKnight))
							{
								// The knight's attack sheet restarts at frame 0 with 15 frames.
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
							// Type 7 is drawn at 0.8 of its 130x154 attack cell (130*0.8=104,
							// 154*0.8=123.2) and lifted by a tenth of that height. Its 7x3 grid
							// holds 20 frames, so the last cell is never reached.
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
	
				// attackOnce is cleared before the damage is applied, so each time it is set the
				// hit lands only once.
				if (objEnemy.attackOnce)
				{
					objEnemy.attackOnce=false;
					
					if(!objEnemy.touchKnight)
					{
						objPlayer.armor-=objEnemy.hitPower;
						ratio=objPlayer.armor/objPlayer.armorMax;
						actHealthLine.setScaleX(ratio);
						// countBaseBreak keeps the gate swap and break sound to the first time
						// armor falls below 10 percent. The new region is the second 156-wide cell
						// of the gate texture.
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
						// check sees exactly zero.
						if(objPlayer.armor<0) { objPlayer.armor=0; }
						if(objPlayer.armor==0)
						{
							ShowSplash("lose");
						}
					}
					else
					{
						// The enemy takes the knight's hit first, then the knight takes the
						// enemy's. An enemy that dies in this exchange still deals its blow this
						// frame.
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
							objEnemy.goal.attack=true;
						}
						objEnemy.goal.armor-=objEnemy.hitPower;
						if(objEnemy.goal.armor<0) { objEnemy.goal.armor=0; }
						// When the knight falls, the enemy drops its target and resumes moving
						// toward xLimit.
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
	
				// The sprite for the current state is rebuilt every frame. The region x is frame
				// times cell width, so type 1 moving at frame 3 reads from x=183.
				AnimatePro(objEnemy,5);
	
				grpGame.removeActor(objEnemy.img);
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
					// Type 8 gets a second AnimatePro call per frame, but only while moving.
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
	
			// Burning runs even while frozen and costs 1 armor per frame. The flame is offset a
			// quarter of its width left and a quarter of its height up. It stops after 500 frames
			// or when the enemy dies.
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

  		// Ice costs 0.5 armor per frame and is centered on the enemy. The same 500-frame or kill
  		// limit applies.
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

  		if (objEnemy.killed)
			{
  			countEnemy--;
  			countKill++;
  			// Rewards scale with level. At level 2, a type 3 kill gives 200 score and 60 money.
  			score+=(level*100);
  			money+=(level*objEnemy.type*10);
  			grpGame.removeActor(objEnemy.img);
  			grpBonus.removeActor(objEnemy.objFire.img);
  			grpBonus.removeActor(objEnemy.objIce.img);
  			masEnemy.removeIndex(i);
  		}
  	}

  	// Victory needs both the last wave reached and every enemy removed.
  	if(wave==maxWave && masEnemy.size==0)
		{
  		ShowSplash("win");
  	}
  }

  /**
   * Knights walk right until they pass xLimit, then keep their place. The sprite is rebuilt for
   * each state that is set.
   */
  public void DrawKnight()
  {
  	for (int i=0;i<masKnight.size;i++)
		{
  		obj=masKnight.get(i);
  		if (obj.move)
			{
  			obj.x+=obj.speed;
  			if(obj.x>obj.xLimit) { obj.move=false; }
  		}

  		Animate(obj,2);

  		if (obj.move) { grpGame.removeActor(obj.img); AddRegion(grpGame,obj,imgKnightMove,obj.frame*41,0,41,67,0); }
  		if (obj.attack) { grpGame.removeActor(obj.img); AddRegion(grpGame,obj,imgKnightAttack,obj.frame*54,0,54,73,0); }
  		if (obj.kill) { grpGame.removeActor(obj.img); AddRegion(grpGame,obj,imgKnightKill,obj.frame*50,0,50,73,0); }
  		if (obj.killed) { grpGame.removeActor(obj.img); masKnight.removeIndex(i); }
  	}
  }

  public void DrawDragon()
  {
  	// Enemies are tested only while a fire or ice flame is showing. Enemies already in their kill
  	// state are skipped.
  	if(objFire.img.isVisible() || objIce.img.isVisible())
		{
  		for (int i=0;i<masEnemy.size;i++)
			{
  			objEnemy=masEnemy.get(i);
  
  			if(!objEnemy.kill)
				{
  				// The fire ray is sampled one unit at a time along -30 degrees from (100*ss,
  				// H-80*ss). For example, k=100 lands about 86.6 right and 50 below the start. The
  				// break stops after the first hit so one enemy is ignited only once per frame.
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
  					// Ice uses the flame object's own hit test against the enemy, not a sampled
  					// ray.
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

  	if(objFire.img.isVisible())
  	{
  		AnimatePro(objDragonFire,2);
  		grpBG.removeActor(objDragonFire.img);
  		// A new region is cut from the 220x275 grid each frame at the current column and row.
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
  		// With the origin at the left middle, rotation pivots the flame around its base. Fire
  		// rotates by -angle, while ice uses +angle.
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
  	// When soundPlay is false, the break sound is silenced.
  	if(soundPlay)
		{
  		SoundBreak.play();
  	}
  }
}
