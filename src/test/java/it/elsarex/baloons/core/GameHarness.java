package it.elsarex.baloons.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;

import playn.core.Key;
import playn.core.Keyboard;
import playn.core.PlayN;
import playn.core.Pointer;
import playn.core.PointerImpl;
import playn.core.Sound;
import playn.core.Storage;
import playn.core.util.Callback;
import playn.java.JavaAssets;
import playn.java.JavaGraphics;
import playn.java.JavaPlatform;

/**
 * Runs the real Launcher on a headless Java platform of 800x480 as the desktop start does,
 * records what it asks of the phone and which sounds it plays, and delivers pointer and key events
 * to the listeners it installs.
 */
public abstract class GameHarness {

	final List<String> calls = new ArrayList<String>();
	final List<String> sounds = new ArrayList<String>();
	final Map<String, String> items = new HashMap<String, String>();
	Keyboard.Listener keys;
	boolean paid;
	Launcher game;

	static class TestPointer extends PointerImpl {
		void down(float x, float y) {
			onPointerStart(new Event.Impl(0, x, y, true), false);
		}

		void up(float x, float y) {
			onPointerEnd(new Event.Impl(0, x, y, true), false);
		}
	}

	final TestPointer pointer = new TestPointer();

	class Platform extends JavaPlatform implements Keyboard, Storage {
		final JavaGraphics graphics = new JavaGraphics(this, 1, true) {
			@Override
			public int screenWidth() {
				return 800;
			}

			@Override
			public int screenHeight() {
				return 480;
			}
		};
		final JavaAssets assets = new JavaAssets(this) {
			@Override
			protected Sound doGetSound(String path) {
				sounds.add(path);
				return super.doGetSound(path);
			}
		};

		Platform() {
			super(1, true);
			assets.setPathPrefix("assets");
		}

		@Override
		public JavaGraphics graphics() {
			return graphics;
		}

		@Override
		public JavaAssets assets() {
			return assets;
		}

		@Override
		public Pointer pointer() {
			return pointer;
		}

		@Override
		public Keyboard keyboard() {
			return this;
		}

		@Override
		public Storage storage() {
			return this;
		}

		public void setListener(Keyboard.Listener listener) {
			keys = listener;
		}

		public boolean hasHardwareKeyboard() {
			return true;
		}

		public void getText(TextType type, String label, String init, Callback<String> callback) {
		}

		public void setItem(String key, String data) {
			items.put(key, data);
		}

		public void removeItem(String key) {
			items.remove(key);
		}

		public String getItem(String key) {
			return items.get(key);
		}

		public Iterable<String> keys() {
			return items.keySet();
		}

		public boolean isPersisted() {
			return true;
		}
	}

	/**
	 * The phone: records each call and answers paid when a test sets it.
	 */
	final LauncherInterface phone = new LauncherInterface() {
		public boolean isUnlocked() {
			return paid;
		}

		public void showAds() {
			calls.add("showAds");
		}

		public void hideAds() {
			calls.add("hideAds");
		}

		public void showInter() {
			calls.add("showInter");
		}

		public void showLitePopup(boolean b) {
			calls.add("showLitePopup " + b);
		}

		public void closeLauncher() {
			calls.add("closeLauncher");
		}
	};

	@Before
	public void register() {
		PlayN.setPlatform(new Platform());
		for (List<?> list : new List<?>[] { Launcher.baloons, Launcher.ufos, Launcher.bubbles,
				Launcher.bats, Launcher.birds, Launcher.birdoni, Launcher.pulcini }) {
			list.clear();
		}
		Launcher.quizMode = true;
		Launcher.endedQuiz = false;
		Launcher.valToGuess = 0;
		Launcher.quizTimer = 0;
		Ufo.actualNumb = 0;
	}

	void start() {
		game = new Launcher(phone);
		game.init();
	}

	/**
	 * Runs the game for ms milliseconds in steps of its update rate.
	 */
	void update(float ms) {
		for (float t = 0; t < ms; t += 25) {
			game.update(25);
		}
	}

	/**
	 * A menu tap: down and up with no update between.
	 */
	void click(float x, float y) {
		pointer.down(x, y);
		pointer.up(x, y);
	}

	/**
	 * A touch in a game: the finger stays down for one update.
	 */
	void touch(float x, float y) {
		pointer.down(x, y);
		game.update(25);
		pointer.up(x, y);
		game.update(25);
	}

	void touch(Sprite s) {
		touch(s.x + s.layer.scaledWidth() / 2, s.y + s.layer.scaledHeight() / 2);
	}

	void key(Key k) {
		keys.onKeyDown(new Keyboard.Event.Impl(0, k));
		keys.onKeyUp(new Keyboard.Event.Impl(0, k));
	}
}
