/*
 * Checks the rules the jobs rest on: the wrap of in-order letters, scoring of balloons and
 * creatures, creatures kept on screen, the per-minute timers for unpaid and paid players, the
 * paid-only creature, a bad stored time and leaving a finished level.
 */
package it.elsarex.baloons.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import playn.core.Key;

/**
 * The rules the jobs rest on: values, scoring, timers and the paid branches.
 */
public class RulesTest extends GameHarness {

	@Test
	public void lettersInOrderGoBackToOneAfterTheLast() {
		start();
		click(200, 120);
		// From 25, the next values are 26 and then 26 % 26 + 1 = 1.
		Ufo.actualNumb = Ufo.totalBubblesAssets - 1;
		touch(200, 300);
		touch(500, 300);
		assertEquals(Ufo.totalBubblesAssets, Launcher.ufos.get(0).val);
		assertEquals(1, Launcher.ufos.get(1).val);
	}

	/**
	 * A quick tap, up before the next update: it pops what it hits and makes no bubble.
	 */
	void quickTap(Sprite s) {
		click(s.x + s.layer.scaledWidth() / 2, s.y + s.layer.scaledHeight() / 2);
		update(50);
	}

	@Test
	public void tappedBalloonsScoreByColourAndCreaturesCostAHundred() {
		start();
		click(200, 120);
		update(3000);
		Baloon purple = Launcher.baloons.get(0);
		purple.colour = 2;
		quickTap(purple);
		int points = 5000 - (int) purple.life;
		assertEquals(points, game.points);

		update(2000);
		Baloon other = Launcher.baloons.get(0);
		other.colour = 0;
		quickTap(other);
		points += 4000 - (int) other.life;
		assertEquals(points, game.points);

		update(2000);
		Baloon popped = Launcher.baloons.get(0);
		// A bird 30 px below the balloon's top covers its centre on the next update, pops it as
		// destroyed by others and costs 100 points.
		Launcher.birds.add(new Bird(game.baloonLayer, popped.x, popped.y + 30));
		update(50);
		assertTrue(popped.destroiedByOthers);
		assertFalse(popped.pinched);
		assertEquals(points - 100, game.points);
	}

	@Test
	public void creaturesAtTheEdgeStayOnScreenAndScoreNothing() {
		start();
		click(200, 120);
		update(121000);
		key(Key.DOWN);
		game.update(25);
		int points = game.points;
		// One 200000 ms step flings each creature far away; Sprite.update clamps any position past
		// the right edge to 800 minus its width and turns vx negative.
		game.update(200000);
		for (List<? extends Sprite> kind : new List[] { Launcher.pulcini, Launcher.bats,
				Launcher.birds, Launcher.birdoni }) {
			Sprite s = kind.get(0);
			assertFalse(s.toBeRemoved);
			assertTrue(s.x >= 0 && s.x + s.layer.scaledWidth() <= 800);
			assertTrue(s.y >= 0 && s.y + s.layer.scaledHeight() <= 480);
		}
		game.update(25);
		// With no tap, the clamped creatures score nothing.
		assertEquals(points, game.points);
	}

	@Test
	public void unpaidMinuteTimersFireAtTheirExactMultiples() {
		start();
		click(200, 120);
		List<Integer> backs = new ArrayList<Integer>();
		List<Integer> inter = new ArrayList<Integer>();
		List<Integer> popup = new ArrayList<Integer>();
		for (int minute = 1; minute <= 40; minute++) {
			calls.clear();
			// items is cleared each minute, yet the saved value is the full total (180000.0 at
			// minute 3), so the total is kept in memory.
			items.clear();
			update(60000);
			backs.add(game.actualBack);
			if (calls.contains("showInter")) inter.add(minute);
			if (calls.contains("showLitePopup false")) popup.add(minute);
			assertEquals(minute * 60000 + ".0", items.get("toddAlphaBubbles"));
		}
		// Unpaid players cycle three backgrounds, get an interstitial every eighth minute up to 32
		// and then at 36 and 40, and see the popup every tenth minute.
		assertEquals("[2, 3, 1, 2, 3, 1]", backs.subList(0, 6).toString());
		assertEquals("[8, 16, 24, 32, 36, 40]", inter.toString());
		assertEquals("[10, 20, 30, 40]", popup.toString());
	}

	@Test
	public void paidShowsNoAdsSavesNothingAndOpensTheQuizFromTheBottomRight() {
		paid = true;
		items.put("toddAlphaBubbles", "59975.0");
		start();
		// Paid players get only hideAds, no unlock button or banner, the quiz at (600,360), eight
		// cycling backgrounds and a stored time that is never rewritten.
		assertEquals("[hideAds]", calls.toString());
		assertNull(game.unlockButtonL.parent());
		assertNull(game.blackBanner.parent());
		click(600, 360);
		assertTrue(Launcher.quizMode);
		List<Integer> backs = new ArrayList<Integer>();
		for (int minute = 1; minute <= 10; minute++) {
			update(60000);
			backs.add(game.actualBack);
		}
		assertEquals("[2, 3, 4, 5, 6, 7, 8, 1, 2, 3]", backs.toString());
		assertEquals("[hideAds]", calls.toString());
		assertEquals("59975.0", items.get("toddAlphaBubbles"));
	}

	@Test
	public void onlyPaidGetsTheBubbleCreatureAfter160Seconds() {
		paid = true;
		start();
		click(200, 120);
		// The bubble creature comes on the update reaching 161000 ms, not at 160975.
		update(160975);
		assertTrue(Launcher.bubbles.isEmpty());
		game.update(25);
		assertEquals(1, Launcher.bubbles.size());
	}

	@Test
	public void aBadStoredPlayingTimeStartsFromZero() {
		// An unparsable stored time counts as zero and stays until the first minute saves 60000.0.
		items.put("toddAlphaBubbles", "not a number");
		start();
		click(200, 120);
		update(59975);
		assertEquals("not a number", items.get("toddAlphaBubbles"));
		game.update(25);
		assertEquals("60000.0", items.get("toddAlphaBubbles"));
	}

	@Test
	public void escapeFromTheLevelEndGivesBackAWorkingMenu() {
		start();
		click(200, 120);
		// After ESCAPE from a finished level, the top-right tap must still start a random-order
		// game.
		game.update(13600 * 1000);
		key(Key.ESCAPE);
		click(600, 120);
		assertTrue(game.gameStarted);
		assertTrue(game.randomOrder);
	}
}
