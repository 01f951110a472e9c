/*
 * Sprite using images/bubble.png, moving 0.03 by 0.05 pixels per millisecond before scaling.
 */
package it.elsarex.baloons.core;

import playn.core.GroupLayer;

public class Bubble extends Sprite {

	public Bubble(GroupLayer layer, float x, float y) {
		super(layer, "images/bubble.png", x, y, 0.03f, 0.05f);
	}
}
