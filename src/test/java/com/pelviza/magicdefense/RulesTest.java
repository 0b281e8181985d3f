/*
 * Checks the rules underneath the jobs by calling game methods directly, each test on a freshly
 * launched game with no typed name and an empty preferences folder. Work that touches game state
 * goes through g.run on the render thread; playing jumps straight into a level by setting level
 * and status and rebuilding the screen, skipping the menus. The animation and box tests call their
 * methods from the test thread on objects they build themselves.
 */
package com.pelviza.magicdefense;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules the jobs rest on, each group tried on a freshly started game. */
class RulesTest {
	@TempDir
	Path dir;
	GameRunner g;
	MagicDefense game;

	@BeforeEach
	void start() throws Exception {
		g = new GameRunner(dir, null);
		game = g.game;
	}

	@AfterEach
	void stop() throws Exception {
		g.close();
	}

	/**
	 * level is set before InitScreen so the rebuilt level screen takes that level's waves and
	 * enemies.
	 */
	void playing(int level) throws Exception {
		g.run(() -> {
			game.level = level;
			game.status = "game";
			game.InitScreen();
		});
	}

	@Test
	void topTenStaysSortedPutsANewScoreAboveAnEqualOneAndLeavesOutZero() throws Exception {
		g.run(() -> {
			game.masScores.clear();
			// Seven zero rows fill the table to ten; a new 40 ties with p40 and must land above
			// it, while a score of 0 must change nothing.
			for (int score : new int[] { 50, 40, 30, 0, 0, 0, 0, 0, 0, 0 }) {
				GameObject entry = new GameObject();
				entry.score = score;
				entry.textUser = "p" + score;
				game.masScores.add(entry);
			}
			game.playerName = "New";
			game.score = 40;
			game.SaveScores();
			game.score = 0;
			game.SaveScores();
		});
		assertEquals(10, game.masScores.size);
		assertEquals("New", game.masScores.get(1).textUser);
		assertEquals("p40", game.masScores.get(2).textUser);
		assertEquals("p30", game.masScores.get(3).textUser);
		// p30 moves to slot 4 and one zero row falls off, so the list stays at ten; saved keys
		// count from 1, hence player2 and scores4.
		assertEquals(0, game.masScores.get(4).score);
		assertEquals("New", g.saved().getProperty("player2"));
		assertEquals("30", g.saved().getProperty("scores4"));
	}

	@Test
	void aSavedLevelOutOfRangeLoadsAsOneAndSavedProgressIsOnlyRaised() throws Exception {
		int[] loaded = new int[3];
		g.run(() -> {
			for (int i = 0; i < 3; i++) {
				// 31 and -2 fall outside 1 to 30 and load as 1, while 30 loads as is.
				game.prefs.putInteger("level", new int[] { 31, -2, 30 }[i]);
				game.LoadInfo();
				loaded[i] = game.level;
			}
			// Saving level 12 after 30 was saved leaves 30 in the file; with levelSaved 5, level 7
			// is written.
			game.level = 12;
			game.SaveInfo();
		});
		assertArrayEquals(new int[] { 1, 1, 30 }, loaded);
		assertEquals("30", g.saved().getProperty("level"));
		g.run(() -> {
			game.levelSaved = 5;
			game.level = 7;
			game.SaveInfo();
		});
		assertEquals("7", g.saved().getProperty("level"));
	}

	@Test
	void aTierNeedsTheTierBeforeItAndItsPrice() throws Exception {
		g.run(() -> {
			game.money = 50000;
			game.status = "upgrade";
			game.InitScreen();
		});
		// Tier 0 costs 10000, tier 1 50000 and tier 14 200000; with 50000 in hand, tier 12 is on
		// sale but tier 1 waits for tier 0.
		assertEquals(10000, game.masUp.get(0).price);
		assertEquals(50000, game.masUp.get(1).price);
		assertEquals(200000, game.masUp.get(14).price);
		assertTrue(game.masUp.get(12).enable);
		assertFalse(game.masUp.get(1).enable);
		g.run(() -> {
			game.masUp.get(0).active = true;
			game.UpdateUpgrade();
		});
		assertTrue(game.masUp.get(1).enable);
		assertFalse(game.masUp.get(2).enable);
		g.run(() -> {
			// At 9999 tier 12 goes off sale, while the bought tier 0 stays enabled below its 10000
			// price.
			game.money = 9999;
			game.UpdateUpgrade();
		});
		assertFalse(game.masUp.get(12).enable);
		assertTrue(game.masUp.get(0).enable);
	}

	@Test
	void upgradesGiveArmorManaAndHitPowerAndTheHighestBoughtTierWins() throws Exception {
		g.run(() -> {
			// Weapon tiers 0 and 1 are both bought; the higher one counts, so playerWeapon is 2.
			game.masUpAc.set(0, true);
			game.masUpAc.set(1, true);
			game.masUpAc.set(9, true);
			game.masUpAc.set(13, true);
			game.masUpAc.set(16, true);
			game.AssignUpgrades();
			game.playerIce = 2;
			game.playerFire = 3;
			game.objPlayer = new GameObject();
			game.SetUpgrades();
		});
		assertEquals(2, game.playerWeapon);
		assertTrue(game.masBonus.get(0).active);
		assertFalse(game.masBonus.get(1).active);
		assertEquals(400, game.objPlayer.armor);
		assertEquals(400, game.objPlayer.armorMax);
		assertEquals(300, game.objPlayer.mana);
		assertEquals(300, game.objPlayer.manaMax);
		// hitPower = 20 * (weapon 2 + ice 2 + fire 3) + 40 = 180.
		assertEquals(20 * (2 + 2 + 3) + 40, game.objPlayer.hitPower);
	}

	@Test
	void animationsStepTheirGridAndHandKillOnToKilled() {
		GameObject sheet = new GameObject();
		sheet.frames = 12;
		sheet.framesX = 4;
		sheet.framesY = 3;
		// On a 4x3 sheet of 12 frames, four steps reach frame 4, which is column 0 of row 1;
		// eleven steps reach column 3 of row 2.
		for (int i = 0; i < 4; i++) game.AnimatePro(sheet, 0);
		assertEquals(4, sheet.frame);
		assertEquals(0, sheet.frameX);
		assertEquals(1, sheet.frameY);
		for (int i = 0; i < 7; i++) game.AnimatePro(sheet, 0);
		assertEquals(3, sheet.frameX);
		assertEquals(2, sheet.frameY);
		// With kill and attack set, one more step rewinds to frame 0 and marks the sheet killed
		// and attackOnce.
		sheet.kill = true;
		sheet.attack = true;
		game.AnimatePro(sheet, 0);
		assertEquals(0, sheet.frame + sheet.frameX + sheet.frameY);
		assertTrue(sheet.killed && sheet.kill && sheet.attackOnce);

		GameObject strip = new GameObject();
		strip.frames = 2;
		strip.kill = true;
		// A two-frame strip with kill set sits on frame 1 after three calls; three more mark it
		// killed and clear kill.
		for (int i = 0; i < 3; i++) game.Animate(strip, 2);
		assertEquals(1, strip.frame);
		for (int i = 0; i < 3; i++) game.Animate(strip, 2);
		assertTrue(strip.killed);
		assertFalse(strip.kill);
	}

	@Test
	void boxesMeetAroundTheirCentres() {
		GameObject a = new GameObject(), b = new GameObject();
		a.x = 100;
		a.y = 100;
		a.width = b.width = 20;
		a.height = b.height = 10;
		// Half sizes sum to 20 by 10; offsets of 19 and 9 overlap, an offset of exactly 20 does
		// not, since the box test is strict.
		b.x = 119;
		b.y = 109;
		assertTrue(a.hitTestObject(b) && b.hitTestObject(a));
		b.x = 120;
		assertFalse(a.hitTestObject(b));
		b.x = 100;
		b.y = 90;
		assertFalse(a.hitTestObject(b));
		// hitPos includes the edge: offsets 9 and 4 are inside the 10 by 5 half box, and 11 or 6
		// are outside.
		assertTrue(a.hitTestPos(91, 96));
		assertFalse(a.hitTestPos(111, 100));
		assertFalse(a.hitTestPos(100, 94));
	}

	@Test
	void aBulletOnScreenHurtsOneEnemyAndAKillPaysByLevelAndType() throws Exception {
		playing(2);
		GameObject bullet = new GameObject(), outside = new GameObject();
		g.run(() -> {
			game.NextWave();
			for (GameObject shot : new GameObject[] { bullet, outside }) {
				shot.objFire = new GameObject();
				shot.objIce = new GameObject();
				// The shots' fire and ice parts sit far off screen so only the shot body can hit.
				shot.objFire.x = shot.objIce.x = -1000;
				shot.width = 16;
				shot.height = 4;
				shot.hitPower = 40;
				shot.y = 200;
			}
			bullet.x = 200;
			// A shot at x -1 hits nothing even though an enemy could overlap it.
			outside.x = -1;
			for (int i = 0; i < 2; i++) {
				GameObject enemy = game.masEnemy.get(i);
				enemy.x = 200;
				enemy.y = 200;
				// Enemy 0 has 30 armor against a 40 hit and dies; enemy 1 has 100 and must stay
				// untouched, as one shot hurts one enemy.
				enemy.armor = 30 + 70 * i;
			}
			game.CheckCollisionEnemy(outside);
			game.CheckCollisionEnemy(bullet);
		});
		GameObject first = game.masEnemy.get(0), second = game.masEnemy.get(1);
		assertTrue(bullet.hit && bullet.blow);
		assertFalse(outside.hit);
		assertTrue(first.kill);
		assertFalse(first.move);
		assertEquals(100, second.armor);
		assertEquals(1, game.masBlast.size);
		g.until(() -> !game.masEnemy.contains(first, true), 120);
		// At level 2 the kill pays 2 * 100 score and 2 * type * 10 money.
		assertEquals(2 * 100, game.score);
		assertEquals(2 * first.type * 10, game.money);
	}

	@Test
	void weaponIceAndFireTiersChangeTheBullet() throws Exception {
		playing(1);
		g.run(() -> {
			game.playerWeapon = 2;
			game.playerIce = 2;
			game.playerFire = 0;
			game.AddBullet(game.objPlayer);
		});
		GameObject bullet = game.masBullets.peek();
		// Weapon tier 2 fires an arrow 8 high; ice tier 2 shows the second blue ball and fire tier
		// 0 hides the fire part.
		assertSame(game.imgArrow, GameRunner.region(bullet.img).getTexture());
		assertEquals(8, bullet.height);
		assertSame(game.imgBallBlue2, GameRunner.region(bullet.objIce.img).getTexture());
		assertTrue(bullet.objIce.img.isVisible());
		assertFalse(bullet.objFire.img.isVisible());
		assertEquals(game.objPlayer.hitPower, bullet.hitPower);
	}

	@Test
	void eachLevelSetsItsWavesAndEnemiesAndNoWaveComesAfterTheLast() throws Exception {
		// Level 14 has 5 waves of 8 enemies and level 1 has 3 of 5.
		playing(14);
		assertEquals(5, game.maxWave);
		assertEquals(8, game.numEnemy);
		playing(1);
		assertEquals(3, game.maxWave);
		assertEquals(5, game.numEnemy);
		g.run(() -> {
			// At the last wave, NextWave neither advances the count nor adds enemies.
			game.wave = 3;
			game.NextWave();
		});
		assertEquals(3, game.wave);
		assertEquals(0, game.masEnemy.size);
	}

	@Test
	void bonusesCostSixtyOneTwentyAndOneEightyNeedMoreManaThanThatAndRecharge() throws Exception {
		assertEquals(60, game.masBonus.get(0).manaCost);
		assertEquals(120, game.masBonus.get(1).manaCost);
		assertEquals(180, game.masBonus.get(2).manaCost);
		g.run(() -> game.masBonus.get(0).active = true);
		playing(1);
		g.run(() -> {
			game.paused = true;
			// Mana of exactly 60, the cost of bonus 0, is refused: it needs more.
			game.objPlayer.mana = 60;
		});
		g.click(g.named("0"));
		assertEquals(0, game.masKnight.size);
		assertEquals("LOW MANA - NEED: 60", game.lblMessage.getText().toString());
		g.run(() -> game.paused = false);
		// Up to 130 unpaused frames let the message hide while mana recharges, after which the
		// same click brings three knights.
		g.until(() -> !game.lblMessage.isVisible(), 130);
		g.run(() -> game.paused = true);
		g.click(g.named("0"));
		assertEquals(3, game.masKnight.size);
		int[] calls = new int[1];
		g.run(() -> {
			// The used bonus returns after about 1001 UpdateBonus calls; the 2000 cap ends the
			// loop should it never return.
			while (!game.masBonus.get(0).active && calls[0] < 2000) {
				game.UpdateBonus();
				calls[0]++;
			}
		});
		assertEquals(1001, calls[0], 2);
	}

	@Test
	void theGateBreaksBelowATenthInEveryGame() throws Exception {
		// Two rounds show that building a new level resets the gate to region x 0 and that a
		// strike at armor 10 breaks it to x 156 again.
		for (int round = 0; round < 2; round++) {
			playing(1);
			assertEquals(0, GameRunner.region(game.actCastleGate).getRegionX());
			g.run(() -> {
				game.NextWave();
				game.objPlayer.armor = 10;
				game.masEnemy.get(0).attackOnce = true;
			});
			g.frames(2);
			assertEquals(156, GameRunner.region(game.actCastleGate).getRegionX());
		}
	}
}
