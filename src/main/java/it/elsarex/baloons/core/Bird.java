/*
 * Sprite using images/bird.png, moving 0.12 by 0.03 pixels per millisecond before scaling.
 */
package it.elsarex.baloons.core;

import playn.core.GroupLayer;

public class Bird extends Sprite {

	public Bird(GroupLayer layer, float x, float y) {
		super(layer, "images/bird.png", x, y, 0.12f, 0.03f);
	}
}
