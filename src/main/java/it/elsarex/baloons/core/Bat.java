/*
 * Sprite using images/bat.png, moving 0.1 by 0.1 pixels per millisecond before scaling.
 */
package it.elsarex.baloons.core;

import playn.core.GroupLayer;

public class Bat extends Sprite {

	public Bat(GroupLayer layer, float x, float y) {
		super(layer, "images/bat.png", x, y, 0.1f, 0.1f);
	}
}
