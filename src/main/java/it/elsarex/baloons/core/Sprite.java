package it.elsarex.baloons.core;

import static playn.core.PlayN.assets;
import static playn.core.PlayN.graphics;

import java.util.List;

import playn.core.GroupLayer;
import playn.core.ImageLayer;

/**
 * A moving image in the game's group layer: balloons, creatures, letter bubbles and clouds.
 */
public class Sprite {

	public boolean toBeRemoved = false;
	protected ImageLayer layer;
	protected float x;
	protected float y;
	/**
	 * Speed in pixels per millisecond.
	 */
	protected float vx;
	protected float vy;

	public Sprite(GroupLayer parent, String image, float x, float y, float vx, float vy) {
		layer = graphics().createImageLayer(assets().getImage(image));
		layer.setScale(Launcher.multHeight);
		layer.setTranslation(x, y);
		parent.add(layer);
		this.x = x;
		this.y = y;
		this.vx = vx * Launcher.multHeight;
		this.vy = vy * Launcher.multHeight;
	}

	public boolean isHover(float px, float py) {
		return px >= x && px <= x + layer.scaledWidth() && py >= y
				&& py <= y + layer.scaledHeight();
	}

	public void destroy() {
		layer.destroy();
	}

	protected void pop() {
		toBeRemoved = true;
		layer.destroy();
	}

	protected void move(float delta) {
		x += vx * delta;
		y += vy * delta;
		layer.setTranslation(x, y);
	}

	/**
	 * Moves, turning back at the screen's edges, pops every balloon it touches and reacts to a
	 * tap at (px, py); -1 means no tap.
	 */
	public void update(float delta, List<Baloon> baloons, float px, float py) {
		move(delta);
		float maxX = Launcher.width - layer.scaledWidth();
		float maxY = Launcher.height - layer.scaledHeight();
		if (x < 0) vx = Math.abs(vx);
		if (x > maxX) vx = -Math.abs(vx);
		if (y < 0) vy = Math.abs(vy);
		if (y > maxY) vy = -Math.abs(vy);
		x = Math.max(0, Math.min(x, maxX));
		y = Math.max(0, Math.min(y, maxY));
		layer.setTranslation(x, y);
		for (Baloon b : baloons) {
			if (!b.toBeRemoved && isHover(b.x + b.layer.scaledWidth() / 2,
					b.y + b.layer.scaledHeight() / 2)) {
				b.destroiedByOthers = true;
				b.boom();
			}
		}
		if (isHover(px, py)) {
			tapped();
		}
	}

	protected void tapped() {
		pop();
	}
}
