package com.pelviza.magicdefense.desktop;

import com.badlogic.gdx.Gdx;
import com.pelviza.magicdefense.IActivityRequestHandler;

/**
 * Stand-in for the ad service: a desktop has none, so each request to show or hide ads is only
 * logged.
 */
public class AdStandIn implements IActivityRequestHandler {
	@Override
	public void showAds(boolean show) {
		Gdx.app.log("AdStandIn", show ? "show ads" : "hide ads");
	}
}
