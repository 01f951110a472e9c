package it.elsarex.baloons.core;

import java.util.List;

import playn.core.GroupLayer;

/**
 * A bubble carrying a letter, numbered 1..totalBubblesAssets.
 */
public class Ufo extends Sprite {

	public static final int totalBubblesAssets = 26;
	/**
	 * The value last given in order; at 0 the next bubble carries 1.
	 */
	public static int actualNumb = 0;
	int val;
	/**
	 * A bubble made by a touch ignores that touch until the finger lifts.
	 */
	boolean madeByTouch;

	/**
	 * val -1 takes the next value: random, or the one after actualNumb.
	 */
	public Ufo(GroupLayer layer, float x, float y, int val, boolean randomOrder) {
		this(val != -1 ? val : randomOrder ? Launcher.r.nextInt(totalBubblesAssets) + 1
				: (actualNumb = actualNumb % totalBubblesAssets + 1), val == -1, layer, x, y);
	}

	private Ufo(int val, boolean madeByTouch, GroupLayer layer, float x, float y) {
		super(layer, "images/ufo_" + val + ".png", x, y, (Launcher.r.nextFloat() - 0.5f) / 40,
				(Launcher.r.nextFloat() - 0.5f) / 40);
		this.val = val;
		this.madeByTouch = madeByTouch;
		this.x -= this.layer.scaledWidth() / 2;
		this.y -= this.layer.scaledHeight() / 2;
	}

	public void update(float delta, List<Baloon> baloons, float px, float py,
			boolean startedTouch) {
		madeByTouch &= startedTouch;
		update(delta, baloons, madeByTouch ? -1 : px, madeByTouch ? -1 : py);
	}

	/**
	 * Out of the quiz a tap says the letter and pops it; in the quiz the right one ends the
	 * question and a wrong one says the target again.
	 */
	@Override
	protected void tapped() {
		if (!Launcher.quizMode) {
			Art.playSound(val);
			pop();
		} else if (val == Launcher.valToGuess) {
			Launcher.endedQuiz = true;
			Launcher.quizTimer = 0;
			Launcher.valToGuess = 0;
		} else {
			Art.playSound(Launcher.valToGuess);
		}
	}
}
