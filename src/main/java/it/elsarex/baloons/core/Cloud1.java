package it.elsarex.baloons.core;

import playn.core.GroupLayer;

/**
 * Drifts slowly across the top of the screen and comes round again.
 */
public class Cloud1 extends Sprite {

	public Cloud1(GroupLayer layer) {
		this(layer, "images/Cloud1.png");
	}

	protected Cloud1(GroupLayer layer, String image) {
		super(layer, image, 0, 10 * Launcher.multHeight, 0.01f, 0);
	}

	public void update(float delta, float x, float y) {
		move(delta);
		if (this.x > Launcher.width) this.x = -layer.scaledWidth();
	}
}
