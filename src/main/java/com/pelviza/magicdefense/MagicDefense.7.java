package com.pelviza.magicdefense;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;

/*
 * The members here cover the on-screen text, the player's health and power display,
 * shooting, bullet movement and collisions with the player. Members used here but
 * declared elsewhere in the class:
 *
 *   public void InitScreen()
 *   public void UpdateBonus()
 *   public void CheckCollisionEnemy(GameObject objItem)
 *   public void AnimatePro(GameObject obj, int speed)
 *   public void SetUpgrades()
 *   public void AddRegion(Group grp, GameObject obj, Texture img, int x, int y, int w, int h, float angle)
 */
public class MagicDefense
    implements ApplicationListener, InputProcessor
{

    String GameTime;
    float distX;
    float distY;
    boolean down;
    float ratio;
    boolean left;
    boolean right;
    boolean up;
    boolean drawDebug = false;
    boolean soundPlay = true;
    Actor actHealthLine;
    Actor actPowerLine;
    Input input;
    Label lblEnemy;
    Label lblFPS;
    Label lblHealth;
    Label lblLevel;
    Label lblMessage;
    Label lblMoney;
    Label lblPower;
    Label lblScore;
    Label lblTime;
    Label lblWave;
    String StringEnemy;
    String StringLevel;
    String StringMoney;
    String StringScore;
    String StringTime;
    String StringWave;
    boolean mouseDown;
    GameObject objBall;
    GameObject objBullet = new GameObject();
    GameObject objEnemy = new GameObject();
    GameObject objPlayer;
    Sound SoundShoot;
    Texture imgBallRed1;
    Texture imgBallRed2;
    Texture imgBallRed3;
    Texture imgBallBlue1;
    Texture imgBallBlue2;
    Texture imgBallBlue3;
    TextureRegion rect;
    Actor actHealth;
    Actor actPower;
    Texture imgKnifeSmall;
    Texture imgKnife;
    Texture imgArrow;
    Texture imgAxe;
    
    Group grpGame;
    int H;
    int W;
    int countEnemy;
    int countTextMessage;
    int level;
    int maxLevel = 30;
    int maxWave;
    int money;
    int mouseX;
    int mouseY;
    int score;
    boolean showTextMessage;
    float ss;
    boolean timerShoot;
    int wave;
    Vector2 posPre = new Vector2();
    Array<GameObject> masBullets = new Array<GameObject>();
    
    int UPGRADE_WEAPON0 = 0;
    int UPGRADE_WEAPON1 = 1;
    int UPGRADE_WEAPON2 = 2;
    int UPGRADE_WEAPON3 = 3;
    
    int UPGRADE_ICE0 = 0;
    int UPGRADE_ICE1 = 1;
    int UPGRADE_ICE2 = 2;
    int UPGRADE_ICE3 = 3;
    
    int UPGRADE_FIRE0 = 0;
    int UPGRADE_FIRE1 = 1;
    int UPGRADE_FIRE2 = 2;
    int UPGRADE_FIRE3 = 3;
    
    /**
     * Shield tiers are amounts. The other tier sets are indices 0 to 3 that AddBullet and
     * DrawBullets test directly, and only those values get an image.
     */
    int UPGRADE_SHIELD0 = 100;
    int UPGRADE_SHIELD1 = 200;
    int UPGRADE_SHIELD2 = 400;
    int UPGRADE_SHIELD3 = 800;
    
    int UPGRADE_MANA0 = 0;
    int UPGRADE_MANA1 = 1;
    int UPGRADE_MANA2 = 2;
    int UPGRADE_MANA3 = 3;
    
    int playerWeapon = UPGRADE_WEAPON0;
    int playerIce = UPGRADE_ICE0;
    int playerFire = UPGRADE_FIRE0;
    int playerShield = UPGRADE_SHIELD0;
    int playerMana = UPGRADE_MANA0;

    /**
     * This is π / 180, for converting degrees to radians.
     */
    float DEG2RAD = 0.017453292f;
    
    public void DrawText()
    {
        lblEnemy.setText((new StringBuilder()).append(StringEnemy).append(": ").append(Integer.toString(countEnemy)).toString());
        lblLevel.setText((new StringBuilder()).append(StringLevel).append(": ").append(Integer.toString(level)).toString());
        lblMoney.setText((new StringBuilder()).append(StringMoney).append(": ").append(Integer.toString(money)).toString());
        lblScore.setText((new StringBuilder()).append(StringScore).append(": ").append(Integer.toString(score)).toString());
        lblTime.setText((new StringBuilder()).append(StringTime).append(": ").append(GameTime).toString());
        // Shows the name, then current over total, e.g. 3/10.
        lblWave.setText((new StringBuilder()).append(StringWave).append(": ").append(Integer.toString(wave)).append("/").append(Integer.toString(maxWave)).toString());
        // Health and power are floats and show truncated, so 99.99 reads 99.
        lblHealth.setText(Integer.toString((int)objPlayer.armor));
        lblPower.setText(Integer.toString((int)objPlayer.mana));
        lblFPS.setText(Integer.toString(Gdx.graphics.getFramesPerSecond()));
    }
    
    public void DrawTextMessage()
    {
        if(showTextMessage)
        {
            // The message stays for 120 calls, about two seconds at 60 frames per second. It is
            // re-centred on every call so a change in text width stays centred.
            if(countTextMessage < 120)
            {
                countTextMessage++;
                lblMessage.setX((float)(W - lblMessage.getWidth()) / 2);
                lblMessage.setY((float)(H - lblMessage.getHeight()) / 2);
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
    
    public void CheckControls()
    {
        Vector2 tmpPos = new Vector2();
        left = false;
        right = false;
        up = false;
        down = false;
        // isKeyPressed reports the held state on every frame, not a single press. Holding PLUS or
        // MINUS steps the level once per frame and calls InitScreen each time, and holding O flips
        // drawDebug every frame.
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
        
        // NUM_4 enters this block without changing any tier, so it only reapplies SetUpgrades and
        // UpdateBonus. If several digits are held, the highest one wins because its block runs
        // last.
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

        	SetUpgrades();
            UpdateBonus();
        } 
        
        if(input.justTouched())
        {
        	tmpPos.x = mouseX;
            tmpPos.y = mouseY;
        	posPre.x = tmpPos.x;
            posPre.y = tmpPos.y;
            mouseDown = true;
            // A touch within 48*ss of the left edge, or of the edge where mouseY is small, turns
            // shooting off.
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
            // Direction is measured against posPre, the point where the touch began, not the
            // previous frame.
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
            mouseDown = false;
            timerShoot = false;
        }
    }
    
    public void DrawHealth()
    {    
        if(objPlayer.armor < objPlayer.armorMax)
        {
            // Regeneration is 0.01 per call. The bar leaves 12 units of the frame width uncovered,
            // so half armor on a 112-wide frame gives a 50-wide line.
            objPlayer.armor += 0.01;
            ratio = objPlayer.armor / objPlayer.armorMax;
            actHealthLine.setWidth(ratio * (actHealth.getWidth() - 12));
        } else
        {
            // At the maximum the value is clamped, and the bar keeps the width set when it was
            // last below.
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
    
    public void Shoot()
    {
        AddBullet(objPlayer);
        if(soundPlay)
            SoundShoot.play();
    }

    public void AddBullet(GameObject objItem)
    {
        objBullet = new GameObject();
        if(objItem == objPlayer)
        {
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
            // The origin is set at the centre so rotation turns the image about its middle; x and
            // y are the bullet centre.
            objBullet.img.setX(objBullet.x - objBullet.width / 2.0F);
            objBullet.img.setY(objBullet.y - objBullet.height / 2.0F);
            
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
            // The orb sits 32 units from the bullet centre at angleIce, which is in radians,
            // unlike the bullet's angle in degrees.
            objBullet.objIce.x = (float) (objBullet.x + Math.cos(objBullet.angleIce) * 32.0);
            objBullet.objIce.y = (float) (objBullet.y + Math.sin(objBullet.angleIce) * 32.0);
            // Tier 0 still builds the ice orb and only hides it, because DrawBullets and the
            // removal code dereference objIce on every bullet.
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
            // As with the ice orb, objFire must exist for every bullet, so tier 0 creates it
            // hidden.
            if(playerFire == 0)
            	objBullet.objFire.img.setVisible(false);
            
            grpGame.addActor(objBullet.objFire.img);
            
        } else
        {
            objBullet.type = objItem.type;
        }
        distX = mouseX - objPlayer.x;
        // mouseY counts down from the top of the screen while the stage counts up, so it is
        // flipped against H. With H = 480, a touch at mouseY = 80 becomes y = 400.
        distY = (H - mouseY) - objPlayer.y;            
        // Aim angle in degrees from the player to the touch point. A touch straight to the right
        // gives 0 and straight up gives 90. This must run before the velocity lines below, which
        // read objItem.angle; for a player shot objItem is objPlayer.
        objPlayer.angle = (float) ((Math.atan2(distY, distX) * 180) / Math.PI);        
        objBullet.img.setRotation(objPlayer.angle);
        objBullet.angleFire = 0;
        objBullet.angleIce = 0;        
        // Turns the angle in degrees back into a unit vector. 90 degrees gives velX of about 0 and
        // velY = 1.
        objBullet.velX = (float) Math.cos(objItem.angle * DEG2RAD);
        objBullet.velY = (float) Math.sin(objItem.angle * DEG2RAD);
        // Bullets start 10*ss along the aim from objBall, not from the player's own position.
        objBullet.x = objBall.x + 10 * ss * objBullet.velX;
        objBullet.y = objBall.y + 10 * ss * objBullet.velY;
        objBullet.img.setX(objBullet.x - objBullet.width / 2);
        objBullet.img.setY(objBullet.y - objBullet.height / 2);
        objBullet.countWay = 0;
        objBullet.hitPower = objItem.hitPower;        
        if(objItem == objPlayer)
        {
            // way is the distance a bullet may fly before it blows. With W = 800 and speed 8 (ss =
            // 1), countWay reaches 800 after 100 frames and exceeds it on frame 101.
            objBullet.way = W;
            objBullet.owner = "me";
            objBullet.speed = 8 * ss;
        }
        if(objItem == objEnemy)
        {
            objBullet.way = W;
            objBullet.owner = "enemy";
            objBullet.speed = 8 * ss;
        }
        grpGame.addActor(objBullet.img);
        masBullets.add(objBullet);
    }
    
    public void DrawBullets()
    {
        for(int i = 0; i < masBullets.size; i++)
        {
            objBullet = masBullets.get(i);
            objBullet.x += objBullet.velX * objBullet.speed;
            objBullet.y += objBullet.velY * objBullet.speed;
            objBullet.img.setX(objBullet.x - objBullet.width / 2);
            objBullet.img.setY(objBullet.y - objBullet.height / 2);

            objBullet.objIce.x = (float) (objBullet.x + Math.cos(objBullet.angleIce) * 32.0);
            objBullet.objIce.y = (float) (objBullet.y + Math.sin(objBullet.angleIce) * 32.0);
            objBullet.objIce.img.setX(objBullet.objIce.x);
            objBullet.objIce.img.setY(objBullet.objIce.y);
            // Ice turns clockwise and fire counter-clockwise at 0.2 radians per frame, about 31
            // frames per full turn.
            objBullet.angleIce -= 0.2;

            objBullet.objFire.x = (float) (objBullet.x + Math.cos(objBullet.angleFire) * 32.0);
            objBullet.objFire.y = (float) (objBullet.y + Math.sin(objBullet.angleFire) * 32.0);
            objBullet.objFire.img.setX(objBullet.objFire.x);
            objBullet.objFire.img.setY(objBullet.objFire.y);
            objBullet.angleFire += 0.2;
            
            if(objBullet.type == 3)
            {
                // The axe spins 10 degrees per frame, one full turn every 36 frames.
                objBullet.img.setRotation(objBullet.img.getRotation() - 10);
            }

            // Each frame the old fire image is removed and AddRegion adds the current animation
            // cell. The source rectangle is the cell index times the cell size, so frameX = 3 and
            // frameY = 1 on the first sheet read from (165, 60).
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
            
            // Same cell lookup for the ice sheets, whose cells are 71x63, 96x85 and 97x102.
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
            
            objBullet.countWay += objBullet.speed;
            // This only flags the bullet; removal happens below, together with hits.
            if(objBullet.countWay > objBullet.way)
            {
                objBullet.blow = true;
                objBullet.countWay = 0;
            }
            // A bullet already marked hit is not tested again.
            if(!objBullet.hit)
            {
                // The == compares references, not text. It matches only because owner is assigned
                // nothing but the literals "me" and "enemy" in AddBullet, and equal string
                // literals are the same interned object. An owner built or read from elsewhere
                // would fail both checks.
                if(objBullet.owner == "me")
                    CheckCollisionEnemy(objBullet);
                if(objBullet.owner == "enemy")
                    CheckCollisionPlayer(objBullet);
            }
            // All three actors leave the group before the bullet leaves the list; otherwise their
            // images would stay on the stage.
            if((objBullet.hit || objBullet.blow))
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
    
    public void CheckCollisionPlayer(GameObject objItem) {
        if(objItem.hitTestObject(objPlayer))
        {
            objItem.hit = true;
            objPlayer.armor -= objItem.hitPower;
            // Armor never goes below 0, and reaching 0 marks the player killed.
            if(objPlayer.armor <= 0)
            {
                objPlayer.armor = 0;
                objPlayer.killed = true;
            }
            ratio = objPlayer.armor / objPlayer.armorMax;                
            actHealthLine.setWidth(ratio * (actHealth.getWidth() - 12));            
        }
    }
}
