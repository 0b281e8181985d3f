package com.pelviza.magicdefense;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;

public class MagicDefense implements ApplicationListener, InputProcessor
{
   //**********
   //**VARIABS**
   //**********

   //**GAME**
   float ss;

   String str;

   int id;

   SpriteBatch batch;

   //**SOUNDS**
   Sound SoundBonus;

   //**OBJECTS + IMAGES**
   GameObject objUpgrade, objPlayer;
   Texture imgUpgrade;

   //**TTF LABELS**
   Label lblMoneyUpgrade;

   //**BOOLEAN**
   boolean soundPlay=true;

   //**STATUS**
   String status,
          StringMoney;

   //**MONEY**
   int money;

   //**UPGRADE LEVELS**
   int UPGRADE_WEAPON1=1, UPGRADE_WEAPON2=2, UPGRADE_WEAPON3=3;
   int UPGRADE_ICE1=1, UPGRADE_ICE2=2, UPGRADE_ICE3=3;
   int UPGRADE_FIRE1=1, UPGRADE_FIRE2=2, UPGRADE_FIRE3=3;
   int UPGRADE_DEFENDER1=1, UPGRADE_DEFENDER2=2, UPGRADE_DEFENDER3=3;
   int UPGRADE_SHIELD1=200, UPGRADE_SHIELD2=400, UPGRADE_SHIELD3=800;
   int UPGRADE_MANA1=1, UPGRADE_MANA2=2, UPGRADE_MANA3=3;

   //**UPGRADE GRID: rows x levels**
   int numUpgrade=6;
   int upgradePower=3;

   //**PLAYER**
   int playerWeapon=UPGRADE_WEAPON0,
       playerIce=UPGRADE_ICE0,
       playerFire=UPGRADE_FIRE0,
       playerDefender=UPGRADE_DEFENDER0,
       playerShield=UPGRADE_SHIELD0,
       playerMana=UPGRADE_MANA0;

   //**STAGE**
   Stage stage;

   GameObject objUpgradeTemp=new GameObject();

   Image img;

   Group grpGame;

   //**ARRAY**
   Array<GameObject> masBonus=new Array<GameObject>();

   Array<GameObject> masUp=new Array<GameObject>();

   Array<Boolean> masUpAc=new Array<Boolean>();
   Array<Boolean> masUpEn=new Array<Boolean>();

   TextureRegion rect;


   /**
    * Decides whether the cell is enabled and clickable, draws it, and adds it to masUp. Only the
    * first level of a row, or a level whose previous level is bought, can be enabled, and only if
    * money covers its price.
    */
   public void SetUpgrade(int x, int y, GameObject objUpgrade)
   {
      if (objUpgrade.active)
      {
         // A bought upgrade keeps the enabled art, but buttonMode goes off below so it cannot be
         // bought twice.
         objUpgrade.enable=true;
      }
      else if (money>=objUpgrade.price)//ENABLE
      {
         if (x==0) objUpgrade.enable=true;
         else
         {
            // The prerequisite is the previous level in the same row, one index back in masUp. For
            // example, x=1, y=2 checks index 3*2+0=6.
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
      else rect=new TextureRegion(imgUpgrade, 64*(x+3), 64*y, 64, 64);//disable

      objUpgrade.img=new Image(rect);
      // The name carries the grid index upgradePower*y+x (row 2, level 1 gives "7"). The click
      // handler parses it back to find the object in masUp.
      objUpgrade.img.setName(Integer.toString(upgradePower*y+x));
      // The 64px source cell is drawn at half size, scaled by ss.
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

                  // This guard stops a second purchase of the same cell.
                  if (objUpgrade.enable && !objUpgrade.active)
                  {
                     objUpgrade.active=true;

                     objUpgrade.buttonMode=false;//disable!

                     // The flags are stored by type so AssignUpgrades can rebuild the player stats
                     // from them.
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

                     //**DEFEDER**
                     if (objUpgrade.type==9)
                     {
                        playerDefender=UPGRADE_DEFENDER1;
                        // Each defender level also switches on the matching bonus, 0 to 2.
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

                     // This must run after the player fields above are set, because it derives
                     // armor, mana and hitPower from them.
                     SetUpgrades();

                     // Money is taken before UpdateUpgrade, so the next levels are checked against
                     // the new balance.
                     money-=objUpgrade.price;//prices

                     //**MONEY**
                     lblMoneyUpgrade.setText(StringMoney+money);

                     // Column 64*6=384 holds the purchased marker, the same cell UpdateUpgrade
                     // uses.
                     rect=new TextureRegion(imgUpgrade, 64*numUpgrade, 0, 64, 64);
                     img=new Image(rect);
                     img.setWidth(32*ss);img.setHeight(32*ss);
                     img.setX(objUpgrade.x);
                     img.setY(objUpgrade.y);

                     grpGame.addActor(img);

                     //**UPDATE AND SAVE**
                     UpdateUpgrade();
                     // Saving comes last, so the stored flags and money include this purchase.
                     SaveInfo();

                     if (soundPlay) SoundBonus.play();
                  }
               }
            }
      );

      grpGame.addActor(objUpgrade.img);

      //**ADD STATUSES**
      masUp.add(objUpgrade);
   }

   public void UpdateUpgrade()
   {
      //**UPDATE MONEY**
      lblMoneyUpgrade.setText(StringMoney+": "+money+"$");

      //**ADD UPGRADES**
      for (int y=0; y<numUpgrade; y++)
      {
         for (int x=0; x<upgradePower; x++)
         {
            // The grid is row-major, three levels per row, six rows, so there are 18 cells.
            objUpgrade=masUp.get(upgradePower*y+x);

            // The old image is removed first, so redrawing does not stack actors.
            grpGame.removeActor(objUpgrade.img);
            SetUpgrade(x, y, objUpgrade);

            //**ON OFF**
            if (objUpgrade.active)
            {
               // 64*3*2=384 is the purchased-marker column, drawn over every active cell.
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
    * Rebuilds the player levels from the saved flags. Higher levels are checked later and
    * overwrite lower ones, so the highest bought level wins.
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
      // Armor is refilled to the new maximum.
      objPlayer.armorMax=playerShield;

      // Mana is 100 per level plus a base 100; level 2 gives 300.
      objPlayer.mana=100*(playerMana+1);
      objPlayer.manaMax=objPlayer.mana;

      //**WEAPON**
      objPlayer.hitPower=20*(playerWeapon+playerIce+playerFire)+40;
   }


   public void AddImage(Group grp, GameObject obj, Texture img)
   {
      rect=new TextureRegion(img, 0, 0, img.getWidth(), img.getHeight());

      obj.img=new Image(rect);
      obj.img.setWidth(obj.width);
      obj.img.setHeight(obj.height);
      obj.img.setOriginX(obj.width/2.0f);
      obj.img.setOriginY(obj.height/2.0f);
      // The image is centred on obj.x/obj.y, and its origin is the centre so rotation turns in
      // place. A width of 64 at x=100 puts the left edge at 68.
      obj.img.setX(obj.x-obj.width/2.0f);
      obj.img.setY(obj.y-obj.height/2.0f);
      obj.img.setRotation(obj.angle);

      grp.addActor(obj.img);
   }//**end**
   public void AddRegion(Group grp, GameObject obj, Texture img, int x, int y, int w, int h, float angle)
   {
      rect=new TextureRegion(img, x, y, w, h);

      obj.img=new Image(rect);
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


   @Override
   public boolean touchUp(int x, int y, int pointer, int button)
   {
      // Touches are forwarded so the stage's ClickListeners fire. Returning false leaves the event
      // unclaimed.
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
   public boolean scrolled(int amount)
   {
      return false;
   }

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

   @Override
   public boolean keyDown(int key)
   {
      // BACK closes the app from the menu and returns to the menu from any other screen.
      if(key==Keys.BACK)
      {
         if (status.equals("menu"))
         {
            System.exit(0);
         }
         else{if (!status.equals("menu")) ExitToMenu();}
      }

      return false;
   }

   @Override
   public boolean keyTyped(char arg0)
   {
      return false;
   }

   @Override
   public boolean keyUp(int arg0)
   {
      return false;
   }

   @Override
   public boolean mouseMoved(int arg0, int arg1)
   {
      return false;
   }

}//**END APP**
