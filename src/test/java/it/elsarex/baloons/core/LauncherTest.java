/*
 * Drives the real Launcher with taps, keys and 25 ms updates on an 800x480 screen, then checks
 * layers, sprite lists, points, sounds, saved playing time and phone calls. The menu taps are
 * (200,120) for letters in order, (600,120) for letters at random, (200,360) for the quiz,
 * (600,360) for unlock and (790,470) for the info page.
 */
package it.elsarex.baloons.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static playn.core.PlayN.graphics;

import org.junit.Test;

import playn.core.ImageLayer;
import playn.core.Key;
import playn.core.Layer;

/**
 * One test for each job of the game, played through the listeners Launcher installs.
 */
public class LauncherTest extends GameHarness {

	/**
	 * Every menu layer, the black banner included, must sit in the balloon group layer.
	 */
	void assertMenu() {
		for (Layer l : new Layer[] { game.startButtonL, game.startButtonL2, game.highScoresButtonL,
				game.unlockButtonL, game.infoLayer, game.blackBanner }) {
			assertSame(game.baloonLayer, l.parent());
		}
	}

	@Test
	public void startShowsTheMenuAsksForAdsAndReadsBackThePlayingTime() {
		// With 59975 ms stored, one 25 ms update in a game reaches the 60000 ms mark, and the
		// total is written back.
		items.put("toddAlphaBubbles", "59975.0");
		start();
		assertMenu();
		assertSame(game.baloonLayer, game.cloud.layer.parent());
		assertEquals("[showAds]", calls.toString());
		click(200, 120);
		game.update(25);
		assertEquals("60000.0", items.get("toddAlphaBubbles"));
	}

	@Test
	public void lettersInOrderCountUpAndPopWhenTapped() {
		start();
		click(200, 120);
		// Touches on empty sky make bubbles; starting from actualNumb 0 they carry 1 and then 2,
		// and tapping bubble 1 says sounds/1.
		touch(300, 300);
		touch(500, 300);
		assertEquals(2, Launcher.ufos.size());
		assertEquals(1, Launcher.ufos.get(0).val);
		assertEquals(2, Launcher.ufos.get(1).val);
		touch(Launcher.ufos.get(0));
		assertEquals(1, Launcher.ufos.size());
		assertEquals(2, Launcher.ufos.get(0).val);
		assertTrue(sounds.contains("sounds/1"));
		assertEquals(5000, game.points);
	}

	@Test
	public void lettersAtRandomTakeValuesInRange() {
		start();
		click(600, 120);
		for (int i = 0; i < 5; i++) {
			touch(100 + 120 * i, 300);
		}
		assertEquals(5, Launcher.ufos.size());
		for (Ufo u : Launcher.ufos) {
			assertTrue(u.val >= 1 && u.val <= Ufo.totalBubblesAssets);
		}
		// Random order must leave actualNumb alone.
		assertEquals(0, Ufo.actualNumb);
	}

	@Test
	public void quizAsksForALetterAndShowsTheWinLayerForTwoSeconds() {
		start();
		click(200, 360);
		// One update after the quiz tap sets valToGuess, plays its sound and shows four bubbles,
		// the first carrying the target.
		game.update(25);
		for (int round = 0; round < 2; round++) {
			int target = Launcher.valToGuess;
			assertEquals(4, Launcher.ufos.size());
			assertTrue(sounds.contains("sounds/" + target));
			Ufo right = Launcher.ufos.get(0);
			Ufo wrong = Launcher.ufos.get(1);
			// The value after the target, wrapping 26 to 1, is surely wrong; for example, target 5
			// gives 6.
			wrong.val = target % Ufo.totalBubblesAssets + 1;
			for (int i = 0; i < 4; i++) {
				// Lays the bubbles in a row at x 20, 220, 420, 620 so that each touch lands on one
				// of them.
				Launcher.ufos.get(i).x = 20 + 200 * i;
				Launcher.ufos.get(i).y = 200;
			}
			assertEquals(target, right.val);
			touch(400, 440);
			sounds.clear();
			touch(wrong);
			assertEquals("[sounds/" + target + "]", sounds.toString());
			assertEquals(4, Launcher.ufos.size());
			assertEquals(target, Launcher.valToGuess);

			// The right tap clears the bubbles and shows the win layer until the update that
			// reaches 2000 ms; a second round proves the next question works.
			touch(right);
			assertTrue(Launcher.ufos.isEmpty());
			assertSame(graphics().rootLayer(), game.wl.layer.parent());
			update(1975);
			assertNotNull(game.wl);
			game.update(25);
			assertNull(game.wl);
		}
	}

	@Test
	public void unlockAsksForThePaidVersionPopup() {
		start();
		click(600, 360);
		// Unpaid, this tap only asks for the popup with false.
		assertEquals("[showAds, showLitePopup false]", calls.toString());
		assertFalse(game.gameStarted);
	}

	@Test
	public void infoPageOpensWithItsSoundAndATapClosesIt() {
		start();
		click(790, 470);
		assertEquals("[sounds/198]", sounds.toString());
		ImageLayer page = game.infoPageL.il;
		assertSame(graphics().rootLayer(), page.parent());
		click(400, 240);
		// After the closing tap and one update, the page is destroyed, infoPageL is null and the
		// menu is back.
		game.update(25);
		assertTrue(page.destroyed());
		assertNull(game.infoPageL);
		assertFalse(game.gameStarted);
		assertMenu();
	}

	@Test
	public void backLeavesAGameClosesTheInfoPageAndThenTheGame() throws InterruptedException {
		start();
		// B is back; the test expects a back press within a second of the last one to be ignored,
		// so the presses that must count are 1010 ms apart, and the press at 785 leaves the page
		// open.
		Thread.sleep(1010);
		click(200, 120);
		key(Key.B);
		assertFalse(game.gameStarted);
		assertEquals("[showAds, showAds]", calls.toString());
		assertMenu();
		click(790, 470);
		key(Key.B);
		assertFalse(game.infoPageL.il.destroyed());
		Thread.sleep(1010);
		key(Key.B);
		game.update(25);
		assertNull(game.infoPageL);
		Thread.sleep(1010);
		key(Key.B);
		assertTrue(calls.contains("closeLauncher"));
	}

	@Test
	public void keysStartALevelPopBalloonsSetTheLevelAndEscape() {
		start();
		// S starts level 1, DOWN pops every balloon without points, K5 jumps to level 5 and ESCAPE
		// returns to the menu at level 0.
		key(Key.S);
		assertTrue(game.gameStarted);
		assertEquals(1, game.levelNumber);
		update(4000);
		assertFalse(Launcher.baloons.isEmpty());
		int points = game.points;
		key(Key.DOWN);
		game.update(25);
		assertTrue(Launcher.baloons.isEmpty());
		assertEquals(points, game.points);
		key(Key.K5);
		assertEquals(5, game.levelNumber);
		key(Key.ESCAPE);
		assertFalse(game.gameStarted);
		assertEquals(0, game.levelNumber);
		assertMenu();
	}

	@Test
	public void balloonsRiseEveryTwoSecondsAtLevelOneAndScoreWhenTapped() {
		start();
		click(200, 120);
		// At level 1 no balloon rises before 2000 ms; a second later, the one launched then is
		// above y 380.
		update(1975);
		assertTrue(Launcher.baloons.isEmpty());
		game.update(25);
		update(1000);
		assertEquals(1, Launcher.baloons.size());
		Baloon b = Launcher.baloons.get(0);
		assertTrue(b.y < 480 - 100);
		touch(b);
		assertTrue(b.pinched);
		// Colour 2 scores 5000 minus life in ms and the others score 4000 minus life; for example,
		// colour 2 at life 1100 gives 3900.
		assertEquals((b.colour == 2 ? 5000 : 4000) - (int) b.life, game.points);
	}

	@Test
	public void creaturesComeInTurnAndATapRemovesThemForPoints() {
		start();
		click(200, 120);
		// The pulcino arrives on the update reaching 30000 ms; by 121000 ms one bat, bird and
		// birdone are up, but no bubble creature for unpaid players.
		update(29975);
		assertTrue(Launcher.pulcini.isEmpty());
		game.update(25);
		assertEquals(1, Launcher.pulcini.size());
		update(121000 - 30000);
		assertEquals(1, Launcher.bats.size());
		assertEquals(1, Launcher.birds.size());
		assertEquals(1, Launcher.birdoni.size());
		assertTrue(Launcher.bubbles.isEmpty());
		key(Key.DOWN);
		game.update(25);
		int x = 20;
		for (Sprite s : new Sprite[] { Launcher.pulcini.get(0), Launcher.bats.get(0),
				Launcher.birds.get(0), Launcher.birdoni.get(0) }) {
			s.x = x += 150;
			s.y = 300;
		}
		int points = game.points;
		int bubbles = Launcher.ufos.size();
		touch(Launcher.pulcini.get(0));
		touch(Launcher.bats.get(0));
		assertTrue(Launcher.pulcini.isEmpty());
		assertTrue(Launcher.bats.isEmpty());
		// The pulcino scores 3000 and the bat 5000, and neither touch makes a letter bubble.
		assertEquals(points + 3000 + 5000, game.points);
		assertEquals(bubbles, Launcher.ufos.size());
	}

	@Test
	public void levelEndShowsItsTextAndGoStartsTheNextLevelKeepingThePoints() {
		start();
		click(200, 120);
		game.points = 7000;
		// One huge update ends the level; the 7000 points must survive the go tap at (700,420)
		// into level 2.
		game.update(13600 * 1000);
		assertTrue(game.gameEnd);
		assertSame(game.baloonLayer, game.layert.parent());
		assertSame(game.baloonLayer, game.goButton.parent());
		click(700, 420);
		assertEquals(2, game.levelNumber);
		assertEquals(7000, game.points);
		assertFalse(game.gameEnd);
	}

	@Test
	public void everyMinuteTheBackgroundChangesAndThePlayingTimeIsSaved() {
		start();
		click(200, 120);
		update(60000);
		// One minute in, background 2 is still fading in and the time is saved; 2500 ms later
		// alpha is exactly 1.
		assertEquals(2, game.actualBack);
		assertTrue(game.bgLayer.alpha() < 1);
		assertEquals("60000.0", items.get("toddAlphaBubbles"));
		update(2500);
		assertEquals(1, game.bgLayer.alpha(), 0);
	}
}
