package it.elsarex.baloons.core;

import playn.core.GroupLayer;

public class Baloon extends Sprite {

	public int colour;
	/**
	 * Milliseconds since it was launched.
	 */
	public float life = 0;
	public boolean pinched = false;
	public boolean destroiedByOthers = false;

	public Baloon(GroupLayer layer, float x, float y, int colour, boolean fast) {
		super(layer, "images/baloon_" + colour + ".png", x, y, 0, fast ? -0.2f : -0.12f);
		this.colour = colour;
	}

	/**
	 * Rises; a tap pops it, and once past the top it goes without scoring.
	 */
	public void update(float delta, float px, float py) {
		life += delta;
		move(delta);
		if (isHover(px, py)) {
			pinched = true;
			pop();
		} else if (y + layer.scaledHeight() < 0) {
			pop();
		}
	}

	public void boom() {
		pop();
	}
}
