package it.elsarex.baloons.core;

import static playn.core.PlayN.assets;

public class Art {

	/**
	 * Plays sounds/<n>: 1..Ufo.totalBubblesAssets are the letters, 198 the info page.
	 */
	public static void playSound(int n) {
		assets().getSound("sounds/" + n).play();
	}
}
