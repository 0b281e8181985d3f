package com.pelviza.magicdefense;

/** What the host platform does for the game: here, showing or hiding its ads. */
public interface IActivityRequestHandler {
	void showAds(boolean show);
}
