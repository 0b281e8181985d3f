/*
 * Drives the real game through GameRunner the way a player would, one scenario per test. Each test
 * calls start, which can seed the preferences file in the temporary folder before launching; stop
 * closes that runner after every test. play goes from the menu into a numbered level, and win
 * jumps to that level's end screen. Game fields are read on the test thread after the runner's
 * calls have returned between frames. Tests that close and start again reuse the same folder, so
 * what the first launch saved is what the second one loads.
 */
package com.pelviza.magicdefense;

import static org.junit.jupiter.api.Assertions.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import java.nio.file.Path;
import java.security.Permission;
import java.util.Arrays;
import java.util.Properties;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** One test a job of shared/JOBS.md, each through the running game. */
class JobsTest {
	@TempDir
	Path dir;
	GameRunner g;
	MagicDefense game;

	/**
	 * Seeding happens only when pairs are given, so a start with no prefs keeps the file an
	 * earlier launch in the same test wrote.
	 */
	void start(String typedName, Object... prefs) throws Exception {
		if (prefs.length > 0) GameRunner.seed(dir, prefs);
		g = new GameRunner(dir, typedName);
		game = g.game;
	}

	/**
	 * g stays null when no start ran or the runner threw while being built, hence the check before
	 * closing.
	 */
	@AfterEach
	void stop() throws Exception {
		if (g != null) g.close();
	}

	/**
	 * The two frames after the level button let the level screen finish building before the test
	 * inspects it.
	 */
	void play(int level) throws Exception {
		g.click("PLAY");
		g.click(String.valueOf(level));
		g.frames(2);
	}

	/**
	 * Setting wave to maxWave from the render thread ends the level; the game pausing within ten
	 * frames is taken as the end screen being up.
	 */
	void win() throws Exception {
		g.run(() -> game.wave = game.maxWave);
		g.until(() -> game.paused, 10);
	}

	/**
	 * Every seeded value (level 4, money 500, score 70, name Ann) must come back from the file on
	 * launch.
	 */
	@Test
	void startOpensTheMenuWithMusicAndSavedProgress() throws Exception {
		start(null, "level", 4, "money", 500, "score", 70, "name", "Ann");
		assertEquals("menu", game.status);
		assertNotNull(g.label("PLAY"));
		assertNotNull(g.label("SCORES"));
		assertNotNull(g.label("INFO"));
		Image title = (Image) game.actor;
		assertSame(game.imgTitle, GameRunner.region(title).getTexture());
		// Waits up to 60 frames for the menu button bMenu2 and the title image to reach their
		// resting positions.
		g.until(() -> game.stage.getRoot().findActor("bMenu2").getX() == game.menuX && title.getY() == game.yPos, 60);
		assertEquals(true, GameRunner.audio(game.music, "Looping"));
		assertEquals(true, GameRunner.audio(game.music, "Playing"));
		assertEquals(4, game.level);
		assertEquals(500, game.money);
		assertEquals(70, game.score);
		assertEquals("Ann", game.playerName);
	}

	@Test
	void theNameIsAskedForOnceThenSavedAndRanked() throws Exception {
		// With no typed name the dialog is cancelled, so the default name Player stays.
		start(null);
		assertEquals("enter your name", g.askedTitle);
		assertEquals("Player", game.playerName);
		g.close();
		// The same folder is reused, and this time the dialog answers Alice.
		start("Alice");
		assertEquals("Alice", game.playerName);
		play(1);
		g.run(() -> game.score = 300);
		g.click("MENU");
		g.run(game::SaveInfo);
		assertEquals("Alice", g.saved().getProperty("name"));
		// player1 is the first top-ten slot, so a score of 300 puts Alice first.
		assertEquals("Alice", g.saved().getProperty("player1"));
		g.close();
		// A saved name means no dialog is shown at all: askedTitle stays null and the typed Bob is
		// never used.
		start("Bob");
		assertNull(g.askedTitle);
		assertEquals("Alice", game.playerName);
	}

	/**
	 * With level 3 saved, buttons up to 3 carry a label, and higher ones such as 5 exist as named
	 * actors up to 30 but are untouchable, so clicking one leaves the screen on levels.
	 */
	@Test
	void levelSelectOpensOnlyUnlockedLevels() throws Exception {
		start(null, "level", 3);
		g.click("PLAY");
		assertEquals("levels", game.status);
		assertNotNull(g.label("3"));
		assertNull(g.label("4"));
		assertNotNull(g.named("30"));
		assertEquals(Touchable.disabled, g.named("5").getTouchable());
		g.click(g.named("5"));
		assertEquals("levels", game.status);
		g.click("2");
		assertEquals("game", game.status);
		assertEquals(2, game.level);
	}

	@Test
	void aLevelShowsItsHudAndWavesStrikeTheGate() throws Exception {
		start(null);
		play(1);
		assertEquals("game", game.status);
		assertNotNull(g.label("Level: 1"));
		assertNotNull(g.label("Wave: 0/3"));
		assertNotNull(g.label("Score: 0"));
		assertNotNull(g.label("Money: 0"));
		assertTrue(game.grpBG.getChildren().contains(game.actCastleGate, true));
		assertTrue(game.grpControls.getChildren().contains(game.actHealthLine, true));
		assertTrue(game.grpControls.getChildren().contains(game.actPowerLine, true));
		// The run button starts wave 1 with five enemies and raises the alarm.
		g.click(game.btnRun);
		assertEquals(1, game.wave);
		assertEquals(5, game.masEnemy.size);
		assertTrue(game.alarm);
		// Setting curFrameWave to 12 brings the next wave within two frames, adding five more
		// enemies.
		g.run(() -> game.curFrameWave = 12);
		g.frames(2);
		assertEquals(2, game.wave);
		assertEquals(10, game.masEnemy.size);
		GameObject enemy = game.masEnemy.get(0);
		float x = enemy.x;
		g.frames(5);
		assertTrue(enemy.x < x);
		// An enemy placed at its xLimit stops and attacks, so armor drops below its maximum.
		g.run(() -> enemy.x = enemy.xLimit);
		g.until(() -> game.objPlayer.armor < game.objPlayer.armorMax - 0.5f, 120);
		assertTrue(enemy.attack);
		// At armor 10 the gate breaks once and its texture moves to the region at x 156.
		g.run(() -> game.objPlayer.armor = 10);
		g.until(() -> game.countBaseBreak == 1, 120);
		assertEquals(156, GameRunner.region(game.actCastleGate).getRegionX());
		// The bar shows armor over its maximum of the frame's inner width.
		assertEquals(0, g.on(() -> game.actHealthLine.getWidth() * game.actHealthLine.getScaleX()
				- game.objPlayer.armor / game.objPlayer.armorMax * (game.actHealth.getWidth() - 12)), 0.1f);
	}

	@Test
	void pressingOnTheFieldShootsAndKillsPay() throws Exception {
		start(null);
		play(1);
		g.click(game.btnRun);
		// Window pixel (400, 240) is mid-height in 480, so the stage point is the same; the shot
		// must leave from (150, 200) toward it, angle atan2(40, 250), about 0.159 rad.
		g.touch(400, 240, true);
		g.until(() -> game.masBullets.size > 0, 60);
		g.touch(400, 240, false);
		g.frames(1);
		assertFalse(game.timerShoot);
		GameObject bullet = game.masBullets.get(0);
		assertEquals(Math.atan2(240 - 200, 400 - 150), Math.atan2(bullet.velY, bullet.velX), 1e-3);
		assertEquals(game.imgKnifeSmall, GameRunner.region(bullet.img).getTexture());
		GameObject enemy = game.masEnemy.get(0);
		g.run(() -> {
			// The enemy sits four bullet steps ahead on the bullet's path, with armor 1, so the
			// first hit kills it; at level 1 that pays 100 score and 10 money.
			enemy.x = bullet.x + 4 * bullet.speed;
			enemy.y = bullet.y;
			enemy.armor = 1;
		});
		g.until(() -> !game.masEnemy.contains(enemy, true), 120);
		assertEquals(100, game.score);
		assertEquals(10, game.money);
		// A press at x 20, left of the launch point, must not start shooting.
		g.touch(20, 240, true);
		g.frames(2);
		assertFalse(game.timerShoot);
	}

	@Test
	void bonusesCostManaAndSayWhenItIsShort() throws Exception {
		// These five seeded upgrades give 300 mana and make the three bonuses usable.
		start(null, "upAc10", true, "upAc11", true, "upAc12", true, "upAc16", true, "upAc17", true);
		play(1);
		assertEquals(300, game.objPlayer.mana, 0.5f);
		// Bonus 0 costs 60 and brings three knights; bonus 1 costs 120, leaving 300 - 60 - 120 =
		// 120.
		g.click(g.named("0"));
		assertEquals(3, game.masKnight.size);
		g.click(g.named("1"));
		assertTrue(game.objDragonIce.img.isVisible());
		assertEquals(120, game.objPlayer.mana, 0.5f);
		assertEquals(0, g.on(() -> game.actPowerLine.getWidth() * game.actPowerLine.getScaleX()
				- game.objPlayer.mana / game.objPlayer.manaMax * (game.actPower.getWidth() - 12)), 0.1f);
		// Bonus 2 needs 180, more than the 120 left, so the dragon stays hidden and the message
		// names the cost.
		g.click(g.named("2"));
		assertFalse(game.objDragonFire.img.isVisible());
		assertTrue(game.lblMessage.isVisible());
		assertEquals("LOW MANA - NEED: 180", game.lblMessage.getText().toString());
	}

	@Test
	void pauseMusicAndSoundButtonsToggle() throws Exception {
		start(null);
		play(1);
		// Pause stops the music and unpause plays it again; the music and sound buttons each flip
		// their flag on every click.
		g.click(game.btnPause);
		assertTrue(game.paused);
		assertEquals(false, GameRunner.audio(game.music, "Playing"));
		g.click(game.btnPause);
		assertFalse(game.paused);
		assertEquals(true, GameRunner.audio(game.music, "Playing"));
		g.click(game.btnMusic);
		assertFalse(game.musicPlay);
		assertEquals(false, GameRunner.audio(game.music, "Playing"));
		g.click(game.btnMusic);
		assertTrue(game.musicPlay);
		g.click(game.btnSound);
		assertFalse(game.soundPlay);
		g.click(game.btnSound);
		assertTrue(game.soundPlay);
	}

	@Test
	void winningSavesTheNextLevelAndLosingReplays() throws Exception {
		start(null);
		play(1);
		win();
		// The end screen shows the level's score and offers the shop.
		assertNotNull(g.label("Score: 0"));
		assertNotNull(g.label("UPGRADE"));
		g.click("NEXT LEVEL");
		assertEquals(2, game.level);
		// Winning level 1 saves 2 as the reached level.
		assertEquals("2", g.saved().getProperty("level"));
		g.click(game.btnRun);
		g.run(() -> {
			game.score = 700;
			// A nearly empty armor plus two enemies striking in the same frame loses the level.
			game.objPlayer.armor = 0.01f;
			game.masEnemy.get(0).attackOnce = true;
			game.masEnemy.get(1).attackOnce = true;
		});
		g.until(() -> game.paused, 10);
		assertNotNull(g.label("TRY AGAIN!"));
		// Two strikes in the losing frame: one splash, so the score enters the top ten once.
		assertEquals(700, game.masScores.get(0).score);
		assertEquals(0, game.masScores.get(1).score);
		// CLOSE on the losing screen restarts the same level at wave 0.
		g.click("CLOSE");
		assertEquals("game", game.status);
		assertEquals(2, game.level);
		assertEquals(0, game.wave);
		g.close();
		// After the last level, NEXT LEVEL leads to the end status instead of a level 31.
		start(null, "level", 30);
		play(30);
		win();
		g.click("NEXT LEVEL");
		assertEquals("end", game.status);
	}

	@Test
	void theShopSellsTiersInOrderForMoney() throws Exception {
		// 60000 money buys tier 0 at 10000 (leaving 50000) and then tier 1 at 50000 (leaving 0),
		// and tier 2 then stays unbought.
		start(null, "money", 60000);
		play(1);
		win();
		g.click("UPGRADE");
		assertEquals("upgrade", game.status);
		// Tier 1 is untouchable until tier 0 is bought.
		assertEquals(Touchable.disabled, g.named("1").getTouchable());
		g.click(g.named("0"));
		assertEquals(50000, game.money);
		assertEquals(1, game.playerWeapon);
		// After tier 0, hitPower is 60, and the purchase and the new money are saved to the file
		// at once.
		assertEquals(60, game.objPlayer.hitPower, 0.01f);
		assertEquals("true", g.saved().getProperty("upAc1"));
		assertEquals("50000", g.saved().getProperty("money"));
		g.click(g.named("1"));
		assertEquals(0, game.money);
		assertEquals(2, game.playerWeapon);
		g.click(g.named("2"));
		assertEquals(2, game.playerWeapon);
		g.click("CLOSE");
		assertEquals("game", game.status);
	}

	@Test
	void scoresShowTheSortedTopTen() throws Exception {
		// Two seeded rows plus Ann's own 500 are sorted on return to the menu: Bob 900, Ann 500,
		// Cy 400, with rows numbered down to 10.
		start(null, "scores1", 900, "player1", "Bob", "scores2", 400, "player2", "Cy", "name", "Ann", "score", 500);
		play(1);
		g.click("MENU");
		g.click("SCORES");
		assertEquals("scores", game.status);
		for (String text : new String[] { "1.", "Bob", "900", "2.", "Ann", "500", "3.", "Cy", "400", "10." })
			assertNotNull(g.label(text), text);
		Properties saved = g.saved();
		// Ann's entry pushes Cy from slot 2 to slot 3 in the saved keys.
		assertEquals("Ann", saved.getProperty("player2"));
		assertEquals("400", saved.getProperty("scores3"));
	}

	@Test
	void infoShowsHelpAndCredits() throws Exception {
		start(null);
		g.click("INFO");
		assertEquals("info", game.status);
		for (String text : new String[] { game.StringHelp1, game.StringHelp2, game.StringHelp3, "John Doe (c) 2013", "MENU" })
			assertNotNull(g.label(text), text);
	}

	@Test
	void menuAndBackLeaveTheGameAndBackOnTheMenuEnds() throws Exception {
		start(null);
		play(1);
		g.run(() -> game.score = 250);
		// Leaving for the menu writes the 250 into the first score slot.
		g.click("MENU");
		assertEquals("menu", game.status);
		assertEquals("250", g.saved().getProperty("scores1"));
		play(1);
		// BACK during a level returns to the menu.
		g.run(() -> game.keyDown(Keys.BACK));
		assertEquals("menu", game.status);
		// This SecurityManager allows everything except exit, which it turns into an exception
		// carrying the status, so the game's exit on BACK from the menu reaches the test through
		// the runner instead of ending the JVM.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			assertEquals("exit 0", assertThrows(SecurityException.class, () -> g.run(() -> game.keyDown(Keys.BACK))).getMessage());
		} finally {
			// Removing the manager in finally keeps later tests able to exit normally.
			System.setSecurityManager(null);
		}
	}

	@Test
	void progressSurvivesARestart() throws Exception {
		start("Alice");
		play(1);
		g.run(() -> {
			game.money = 60000;
			game.score = 800;
		});
		win();
		g.click("UPGRADE");
		// Buying tier 0 saves both the purchase and the money, and the win saved level 2 and the
		// 800 score, all read back after the restart.
		g.click(g.named("0"));
		g.close();
		start(null);
		assertEquals("Alice", game.playerName);
		assertEquals(2, game.levelSaved);
		assertEquals(50000, game.money);
		assertEquals(800, game.score);
		assertEquals(1, game.playerWeapon);
		assertEquals("Alice", game.masScores.get(0).textUser);
		assertEquals(800, game.masScores.get(0).score);
	}

	@Test
	void testKeysChangeLevelUpgradesAndDebug() throws Exception {
		start(null);
		play(1);
		// tap is needed because these keys are held through the backend's key array for one frame;
		// PLUS and MINUS step the level.
		g.tap(Keys.PLUS);
		assertEquals(2, game.level);
		g.tap(Keys.MINUS);
		assertEquals(1, game.level);
		// NUM_3 sets weapon, ice and fire to tier 3 and armorMax to 800; NUM_0 brings the weapon
		// back to 0 and armorMax to 100.
		g.tap(Keys.NUM_3);
		assertEquals(3, game.playerWeapon);
		assertEquals(3, game.playerIce);
		assertEquals(3, game.playerFire);
		assertEquals(800, game.objPlayer.armorMax, 0.01f);
		g.tap(Keys.NUM_0);
		assertEquals(0, game.playerWeapon);
		assertEquals(100, game.objPlayer.armorMax, 0.01f);
		g.tap(Keys.O);
		assertTrue(game.drawDebug);
	}

	@Test
	void adRequestsGoToTheStandIn() throws Exception {
		start(null);
		play(1);
		win();
		g.click("NEXT LEVEL");
		g.click("MENU");
		// The log holds exactly these four lines in order, alternating hide and show, across
		// entering a level, winning, the next level and the menu.
		assertEquals(Arrays.asList("AdStandIn: hide ads", "AdStandIn: show ads", "AdStandIn: hide ads", "AdStandIn: show ads"), g.log);
	}

	@Test
	void resizeResetsTheProjectionAndClosingFreesResources() throws Exception {
		start(null);
		// After the resize the projection's x scale is 2/800 and y scale 2/600, so it covers the
		// new 800x600 pixels.
		g.run(() -> Gdx.graphics.setWindowedMode(800, 600));
		g.until(() -> game.batch.getProjectionMatrix().val[Matrix4.M00] == 2f / 800, 60);
		assertEquals(2f / 600, game.batch.getProjectionMatrix().val[Matrix4.M11], 1e-6);
		g.close();
		// After close, disposed textures report handle 0 and the silent audio objects record
		// Disposed.
		assertEquals(0, game.imgTitle.getTextureObjectHandle());
		assertEquals(0, game.imgEnemy9Kill.getTextureObjectHandle());
		assertEquals(true, GameRunner.audio(game.music, "Disposed"));
		assertEquals(true, GameRunner.audio(game.SoundWood, "Disposed"));
	}
}
