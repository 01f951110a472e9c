package it.elsarex.baloons.core;

import static playn.core.PlayN.graphics;

import playn.core.CanvasImage;
import playn.core.ImageLayer;

public class AdsLayer {

	/**
	 * Height in pixels of the banner the phone shows at the top of the screen.
	 */
	public static final int ADS_LAYER_HEIGHT_PX = 50;

	/**
	 * Returns, without adding it, a black strip as wide as the screen where the banner goes.
	 */
	public static ImageLayer addBlackBanner(LauncherInterface launcher) {
		CanvasImage image = graphics().createImage(graphics().width(), ADS_LAYER_HEIGHT_PX);
		image.canvas().setFillColor(0xFF000000).fillRect(0, 0, image.width(), image.height());
		return graphics().createImageLayer(image);
	}
}
