/*
 * Copies the given image, or win.png when it is null, onto a canvas with any text centred, then
 * adds it to the root layer at (x, y), scaled to the screen and fully transparent. update then
 * fades it in, and destroy removes it.
 */
package it.elsarex.baloons.core;

import static playn.core.PlayN.assets;
import static playn.core.PlayN.graphics;

import playn.core.CanvasImage;
import playn.core.Image;
import playn.core.ImageLayer;
import playn.core.TextFormat;
import playn.core.TextLayout;

/**
 * Shown over the game after a right answer in the quiz.
 */
public class WinLayer {

	ImageLayer layer;
	float time = 0;

	public WinLayer(float x, float y, Image image, String text) {
		if (image == null) image = assets().getImage("images/win.png");
		CanvasImage canvas = graphics().createImage(image.width(), image.height());
		canvas.canvas().drawImage(image, 0, 0);
		// text must not be null; an empty string draws no text.
		if (text.length() > 0) {
			TextLayout layout = graphics().layoutText(text, new TextFormat());
			canvas.canvas().fillText(layout, (image.width() - layout.width()) / 2, image.height() / 2);
		}
		layer = graphics().createImageLayer(canvas);
		layer.setScale(Launcher.multWidth, Launcher.multHeight);
		layer.setTranslation(x, y);
		layer.setAlpha(0);
		graphics().rootLayer().add(layer);
	}

	/**
	 * Fades in over half a second.
	 */
	public void update(float delta) {
		time += delta;
		// Alpha is time / 500, capped at 1: 0.5 at 250 ms and 1 from 500 ms on.
		layer.setAlpha(Math.min(1, time / 500));
	}

	public void destroy() {
		layer.destroy();
	}
}
