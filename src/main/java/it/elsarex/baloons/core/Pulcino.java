/*
 * Sprite using images/pulcino.png, moving 0.06 by 0.04 pixels per millisecond before scaling.
 */
package it.elsarex.baloons.core;

import playn.core.GroupLayer;

public class Pulcino extends Sprite {

	public Pulcino(GroupLayer layer, float x, float y) {
		super(layer, "images/pulcino.png", x, y, 0.06f, 0.04f);
	}
}
