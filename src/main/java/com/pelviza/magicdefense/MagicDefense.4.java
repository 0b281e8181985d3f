package com.pelviza.magicdefense;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;

/**
 * Game screen that keeps the enemies, the knights and the three bonus buttons in libGDX scene
 * groups. grpGame holds the moving units, grpBonus the fire and ice effects, and grpControls the
 * buttons and their bars.
 */
public class MagicDefense implements ApplicationListener, InputProcessor {

	// Scene, sounds
	Group grpGame, grpControls, grpBonus;
	Image img;
	Sound SoundDragonFire, SoundDragonIce, SoundKnights, SoundMenuEnter, SoundTrumpet;
	String str;
	int W, H;
	
	//Textures
	Texture imgColor, imgBallBlue, imgIce, imgFire;
	TextureRegion rect;
	
	//Players
	GameObject obj = new GameObject();
	GameObject objEnemy = new GameObject();
	GameObject objBonus = new GameObject();
	GameObject objBonusItem = new GameObject();
	GameObject objFire, objIce, objPlayer, objBall,
	objDragonFire, objDragonIce;
	Array<GameObject> masEnemy = new Array<GameObject>();
	Array<GameObject> masKnight = new Array<GameObject>();
	Array<GameObject> masBonus = new Array<GameObject>();
	Array<GameObject> masBonusItem = new Array<GameObject>();
	
	//Textures players
	Texture imgKnightMove, imgEnemy1Move, imgEnemy2Move,
	imgEnemy3Move, imgEnemy4Move, imgEnemy5Move, imgEnemy6Move,
	imgEnemy7Move, imgEnemy8Move, imgEnemy9Move,
	imgPlayer, imgUpgrade;
	
	boolean soundPlay = true;
	Actor actPowerLine;
	
	int id, idKnight, idEnemy;
	boolean showTextMessage;
	
	// Count
	int bonusType = 0, countEnemy;
	float enemyYStart, enemyPassStep, enemyPassH;
	/**
	 * maxBonus is both the number of bonuses and the column offset of the greyed icons in
	 * imgUpgrade, so changing it moves the inactive icons too.
	 */
	int powerBonus, maxBonus = 3;
	int level, wave, numEnemy;
	
	boolean timerBonusFire = false, timerBonusIce = false;
	
	Label lblMessage;
	float curFrameBonusIce, curFrameBonusFire;
	float incSpeed, incHitPower, incArmor;
	float ss, ratio;



	/**
	 * Spawns numEnemy enemies for one wave, one per line. For example, H = 800 and numEnemy = 5
	 * give a path of 200 px and a step of 40 px.
	 */
	public void InitEnemy(){
	    // Set level increment
	    incArmor = 10 * (level - 1);
	    // Level 11 adds 1.0 hit power and 100 armor to every enemy.
	    incHitPower = (level - 1) / 10.0f;
	    incSpeed = 0;
	    // Set enemy path in pixels
	    enemyPassH = 0.25f * H;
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
			    objEnemy.type = level/6 + wave;
		    } else {
			    objEnemy.type = (int)(Math.random()*9 + 1);
		    }
			// Types 2 and 3 start at a different height
			enemyYStart = 0.65f * H;
			if (objEnemy.type == 2 || objEnemy.type == 3){
				enemyYStart = -0.20f * H;
			}
	        // Position on the screen
		    objEnemy.x = (float) (W + W/8 + Math.random() * W/2);
	        objEnemy.y = H - (enemyYStart + i * enemyPassStep);
	        // Lines stop at staggered x positions. Types 5 and 9 add more to this after it is set
	        // here.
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
		        objEnemy.width = 61 * ss;
		        objEnemy.height = 40 * ss;
		        objEnemy.armor = 100 + incArmor;
		        objEnemy.hitPower = 1 + incHitPower;
		        objEnemy.speed = 0.4f + incSpeed;
		        // Scaling is applied after the level increment, so incSpeed is in unscaled units.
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
		        // This is float division here, unlike the integer W / 2 used for type 9.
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
		        // The drawn size is 0.6 of the 137 x 98 source region.
		        objEnemy.width = 82.200005f * ss;
		        objEnemy.height = 58.800003f * ss;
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
		        // The drawn size is 0.8 of the 97 x 106 region, and 20 frames are laid out on a 10
		        // x 2 grid.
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
		        // Only 30 of the 36 cells in the 9 x 4 grid are used.
		        objEnemy.frames = 30;
		        objEnemy.frameX = 0;
		        objEnemy.frameY = 0;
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
		        objEnemy.xLimit += W / 2;
		        objEnemy.frame = 0;
		        objEnemy.frames = 7;
		        objEnemy.frameX = 0;
		        objEnemy.frameY = 0;
		        objEnemy.framesX = 7;
		        objEnemy.framesY = 1;
		        AddRegion(grpGame, objEnemy, imgEnemy9Move, 0, 0, 110, 48, 0);
	        }
	        // The fire and ice overlays must be built after the type branch, because the ice
	        // overlay copies the enemy size set there. Both stay hidden until an effect hits.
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
	        objEnemy.objIce = new GameObject();
	        objEnemy.objIce.name = "EnemyIce" + idEnemy;
	        objEnemy.objIce.width = (float) (1 * objEnemy.width);
	        objEnemy.objIce.height = (float) (1 * objEnemy.height);
	        objEnemy.objIce.x = objEnemy.x;
	        objEnemy.objIce.y = objEnemy.y;
	        AddRegion(grpBonus, objEnemy.objIce, imgIce, 0, 0,
			        128, 128, 0);
	        objEnemy.objIce.img.setVisible(false);
	        masEnemy.add(objEnemy);
	        idEnemy++;
        }
	    // Current count
	    countEnemy = masEnemy.size;
    }



    /**
     * Adds three knights in a diagonal, each 40 * ss further left and lower. It recomputes the
     * shared level increments but leaves incSpeed untouched.
     */
    public void InitKnight(){
	    // Set level increment
	    incArmor = 10 * (level - 1);
	    incHitPower = (level - 1) / 10.0f;
        // Knight creation cycle
        for (int i = 0; i < 3; i++) {
	        obj = new GameObject();
	        obj.name = "Knight" + idKnight;
	        obj.width = 41 * ss;
	        obj.height = 67 * ss;
            obj.x = W/2.8f - i * 40 * ss;
	        obj.y = H - (0.65f * H + i * 40 * ss);
	        obj.xLimit = W/2 - i * 40 * ss;
	        obj.frame = 0;
	        obj.frames = 15;
	        obj.move = true;
	        obj.armor = 100 + incArmor;
	        obj.hitPower = 10 + incHitPower;
	        obj.speed = 0.5f * ss;
		    AddRegion(grpGame, obj, imgKnightMove, 0, 0, 41, 67, 0);
	        masKnight.add(obj);
	        idKnight ++;
        }
    }



	/**
	 * bonusType must be set before this call: 1 calls knights, 2 starts the ice dragon and 3 the
	 * fire dragon. Each effect restarts its frame counter.
	 */
	public void ActivateBonus() {
		if (bonusType == 1) {InitKnight();
			if (soundPlay) {
				SoundTrumpet.play();
				SoundKnights.play(); }
		}
		if (bonusType == 2) {
			curFrameBonusIce = 0; objDragonIce.img.setVisible(true);
			objIce.img.setVisible(true); timerBonusIce = true;
			if (soundPlay) SoundDragonIce.play(); }
		if (bonusType == 3) {
			curFrameBonusFire = 0; objDragonFire.img.setVisible(true);
			objFire.img.setVisible(true); timerBonusFire = true;
			if (soundPlay) SoundDragonFire.play(); }
	} // End ActivateBonus()



	/**
	 * Clearing first makes repeated calls reset the list. The costs come out as 60, 120 and 180
	 * mana.
	 */
	public void InitBonus(){
		masBonus.clear();
		// Base bonuses creation cycle
		for (int i = 0; i < maxBonus; i++) {
			objBonus = new GameObject();
			objBonus.id = i;
			objBonus.type = i;
			objBonus.mana = 0;
			objBonus.manaMax = 100;
			objBonus.manaCost = 60 * (i + 1);
			masBonus.add(objBonus);
		}
	} // End InitBonus()



	public void InitBonusItems(){
		masBonusItem.clear();
		// Base items creation cycle
		for (int i = 0; i < masBonus.size; i++) {
			objBonusItem = new GameObject();
				// The name is the index in masBonusItem, which equals i because the list was just
				// cleared. The click listener parses it back.
				objBonusItem.name = Integer.toString(masBonusItem.size);
				objBonusItem.id = i; objBonusItem.width = 48 * ss;
					objBonusItem.height = 48 * ss;
				objBonusItem.type = masBonus.get(i).type;
				objBonusItem.mana = masBonus.get(i).mana;
				objBonusItem.active = masBonus.get(i).active;
				objBonusItem.bought = masBonus.get(i).bought;
				objBonusItem.x = 8 * ss + objBonusItem.width/2;
				objBonusItem.y = H - 64 * ss - i * (objBonusItem.width + 16 * ss);
			if (!objBonusItem.active) {
				objBonusItem.buttonMode = false;
				// Greyed icons sit maxBonus cells to the right, so with 64 px cells an inactive
				// type 1 is read from x = 256.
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
			// The bar starts empty, and UpdateBonus scales it as mana grows.
			objBonusItem.imgPower.setScaleX(0);
			objBonusItem.imgPower.setX(objBonusItem.imgPowerBG.getX() + 1 * ss);
			objBonusItem.imgPower.setY(objBonusItem.imgPowerBG.getY() + 1 * ss);
			grpControls.addActor(objBonusItem.imgPower);
			// Add base bonus in array
			masBonusItem.add(objBonusItem);
		}
		UpdateBonus();
	} // End InitBonusItems()



	public void SetClickListenerBonus(GameObject obj) {
		obj.img.addListener(new ClickListener() {
			public void clicked(InputEvent e, float x, float y) {
			// The actor name holds the bonus index
			str = e.getTarget().getName();
			id = Integer.parseInt(str);
			objBonus = masBonus.get(id);
			objBonusItem = masBonusItem.get(id);
				// Mana must exceed the cost, so with exactly 60 mana the 60 cost still shows the
				// low-mana message.
				if (objPlayer.mana > objBonus.manaCost){
					if (objBonusItem.active) {
					// The index maps to bonusType 1 to 3 for ActivateBonus.
					bonusType = id + 1;
					objBonus.mana = 0; objBonus.active = false;
					objBonus.grow = true; objBonusItem.active = false;
						objPlayer.mana -= objBonus.manaCost;
							ratio = objPlayer.mana / objPlayer.manaMax;
						actPowerLine.setScaleX(ratio);
					if (soundPlay) SoundMenuEnter.play();
					ActivateBonus();
						if (!objBonusItem.active) {
							objBonusItem.buttonMode = false;
							// The old image is removed before a new one is added, so buttons do
							// not stack. The greyed image gets no listener.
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
					showTextMessage = true;
					lblMessage.setVisible(true);
					lblMessage.setText("LOW MANA - NEED: " + objBonus.manaCost);
				}
			}
		});
	} // End SetClickListenerBonus()



	/**
	 * Intended to be called repeatedly. Each call adds 0.1 mana to a recharging bonus, so filling
	 * 100 takes 1000 calls.
	 */
	public void UpdateBonus() {
		// Update base bonus casting cycle
		for (int i = 0; i < masBonusItem.size; i++) {
		objBonus = masBonus.get(i);
		objBonusItem = masBonusItem.get(i);
		// The item copies the state from before this pass, so a bonus that finishes here becomes
		// clickable on the next call.
		objBonusItem.active = objBonus.active;
			if (objBonus.grow) {
				if (objBonus.mana < objBonus.manaMax) {
					objBonus.mana += 0.1;
					// With ss = 1, a width of 48 and 50 mana, this gives 23 and a scale of about
					// 0.48.
					powerBonus = (int)((objBonusItem.width - 1 * ss) *  objBonus.mana / objBonus.manaMax);
					objBonusItem.imgPower.setScaleX(powerBonus / objBonusItem.width);
				} else {
					objBonus.mana = 0;
					objBonus.active = true;
					objBonus.grow = false;
					objBonusItem.buttonMode = true;
						grpControls.removeActor(objBonusItem.img);
						// The button gets a fresh image and listener, because clicking replaced
						// the old one.
						AddRegion(grpControls, objBonusItem, imgUpgrade,
							objBonusItem.type * 64, 192, 64, 64, 0);
							SetClickListenerBonus(objBonusItem);
				}
			}
		}
	} // End UpdateBonus()



	/**
	 * Rebuilds the player and ball images every call, so each frame is cut from its strip at frame
	 * * 106 or frame * 84.
	 */
	public void DrawPlayer() {
		// Draw player
		Animate(objPlayer, 4);
		grpGame.removeActor(objPlayer.img);
		AddRegion(grpGame, objPlayer, imgPlayer,
			objPlayer.frame * 106, 0, 106, 160, 0);
		Animate(objBall, 2);
		grpGame.removeActor(objBall.img);
		AddRegion(grpGame, objBall, imgBallBlue,
			objBall.frame * 84, 0, 84, 84, 0);
	} // End DrawPlayer()
    
} // End Class
