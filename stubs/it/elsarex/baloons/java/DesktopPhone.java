package it.elsarex.baloons.java;

import it.elsarex.baloons.core.LauncherInterface;
import playn.core.PlayN;

/**
 * Stand-in for the phone's ad, interstitial and store services on the desktop. It always answers
 * unpaid, logs the ad and popup requests, and closing ends the program.
 */
public class DesktopPhone implements LauncherInterface {

	public boolean isUnlocked() {
		return false;
	}

	public void showAds() {
		PlayN.log().info("phone: show ads");
	}

	public void hideAds() {
		PlayN.log().info("phone: hide ads");
	}

	public void showInter() {
		PlayN.log().info("phone: show interstitial");
	}

	public void showLitePopup(boolean b) {
		PlayN.log().info("phone: paid-version popup");
	}

	public void closeLauncher() {
		System.exit(0);
	}
}
