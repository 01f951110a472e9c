/*
 * Sprite using images/birdone.png, moving 0.08 by 0.02 pixels per millisecond before scaling.
 */
package it.elsarex.baloons.core;

import playn.core.GroupLayer;

public class Birdone extends Sprite {

	public Birdone(GroupLayer layer, float x, float y) {
		super(layer, "images/birdone.png", x, y, 0.08f, 0.02f);
	}
}
