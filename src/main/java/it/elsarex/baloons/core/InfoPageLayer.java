package it.elsarex.baloons.core;

import static playn.core.PlayN.assets;
import static playn.core.PlayN.graphics;

import playn.core.ImageLayer;
import playn.core.Pointer;

/**
 * The info page over the whole screen; a tap closes it.
 */
public class InfoPageLayer {

	public ImageLayer il;

	public InfoPageLayer() {
		il = graphics().createImageLayer(assets().getImage("images/info_page.png"));
		il.setScale(Launcher.multWidth, Launcher.multHeight);
		graphics().rootLayer().add(il);
	}

	public void onPointerStart(Pointer.Event event) {
		destroy();
	}

	public void destroy() {
		il.destroy();
	}
}
