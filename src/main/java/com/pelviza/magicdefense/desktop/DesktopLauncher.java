package com.pelviza.magicdefense.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.pelviza.magicdefense.MagicDefense;

/** Starts the game in a desktop window of the design size, capped at 60 frames a second. */
public class DesktopLauncher {
	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Magic Defense");
		config.setWindowedMode(640, 480);
		config.setForegroundFPS(60);
		new Lwjgl3Application(new MagicDefense(new AdStandIn()), config);
	}
}
