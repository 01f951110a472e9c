package it.elsarex.baloons.core;

/**
 * What the game asks of the program that hosts it: the paid-version check, ads and closing.
 */
public interface LauncherInterface {

	boolean isUnlocked();

	void showAds();

	void hideAds();

	void showInter();

	void showLitePopup(boolean b);

	void closeLauncher();
}
