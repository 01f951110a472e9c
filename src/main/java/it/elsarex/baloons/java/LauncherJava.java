/*
 * Desktop entry point: registers the Java platform, reads files under assets and runs the game
 * with DesktopPhone.
 */
package it.elsarex.baloons.java;

import it.elsarex.baloons.core.Launcher;
import playn.core.PlayN;
import playn.java.JavaPlatform;

/**
 * The desktop start.
 */
public class LauncherJava {

	public static void main(String[] args) {
		JavaPlatform platform = JavaPlatform.register();
		platform.assets().setPathPrefix("assets");
		PlayN.run(new Launcher(new DesktopPhone()));
	}
}
