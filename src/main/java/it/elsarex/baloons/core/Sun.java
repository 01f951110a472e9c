/*
 * A Cloud1 drawn with images/sun.png, drifting right and wrapping round likewise.
 */
package it.elsarex.baloons.core;

import playn.core.GroupLayer;

public class Sun extends Cloud1 {

	public Sun(GroupLayer layer) {
		super(layer, "images/sun.png");
	}
}
