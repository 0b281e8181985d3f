package com.pelviza.magicdefense;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * One thing on a screen: a unit, a bullet, a button or a line of text. x and y are its centre,
 * width and height its size.
 */
public class GameObject {
	String name, owner, textPlace, textUser, textScores;
	Image img, imgPower, imgPowerBG;
	GameObject objFire, objIce, goal;
	ParticleEffect parEffect;
	float x, y, width, height, armor, armorMax, hitPower, speed, mana, manaMax, xLimit,
			angle, angleFire, angleIce, velX, velY, countWay, way;
	int id, type, frame, frames, frameX, frameY, framesX, framesY, countAni,
			countFire, countIce, line, group, size, price, score, manaCost;
	boolean move, attack, attackOnce, kill, killed, active, bought, grow, buttonMode,
			enable, touchKnight, ice, fire, hit, blow;

	/** Do the two boxes overlap. */
	public boolean hitTestObject(GameObject other) {
		return Math.abs(x - other.x) < (width + other.width) / 2
				&& Math.abs(y - other.y) < (height + other.height) / 2;
	}

	/** Is the point inside the box. */
	public boolean hitTestPos(float x, float y) {
		return Math.abs(x - this.x) <= width / 2 && Math.abs(y - this.y) <= height / 2;
	}
}
