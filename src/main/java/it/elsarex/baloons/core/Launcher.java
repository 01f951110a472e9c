/*
 * Runs a PlayN game in which balloons rise and creatures appear on one shared group layer, taps
 * are scored, and a quiz mode plays a sound for a random value and shows bubbles to choose from.
 * init builds the background and menu layers and installs pointer and keyboard listeners. Menu
 * taps call startNewLevel; from then on update moves every entity, scores and spawns each tick,
 * and escape tears it all down and rebuilds the menu. Entity lists and several flags are public
 * static, so other classes can read or set them. In the locked version playingTime is persisted
 * and times interstitials and popups through LauncherInterface.
 */
package it.elsarex.baloons.core;

import static playn.core.PlayN.assets;
import static playn.core.PlayN.graphics;
import static playn.core.PlayN.log;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import playn.core.CanvasImage;
import playn.core.Font;
import playn.core.Game;
import playn.core.GroupLayer;
import playn.core.Image;
import playn.core.ImageLayer;
import playn.core.Json;
import playn.core.Key;
import playn.core.Keyboard;
import playn.core.Layer;
import playn.core.Platform;
import playn.core.PlayN;
import playn.core.Pointer;
import playn.core.ResourceCallback;
import playn.core.TextFormat;
import playn.core.TextLayout;
import playn.core.util.Callback;

import tripleplay.ui.Interface;
import tripleplay.ui.Root;
import tripleplay.util.PointerInput;

public class Launcher implements Game {

	/**
	 * Compared against timer / 1000, so a level ends once its timer reaches 13600 seconds.
	 */
	private static final int levelTime = 13600;

	/**
	 * Storage key under which playingTime is saved as text, in the locked version only.
	 */
	private static final String TIME_SPENT_PERSISTED_NAME = "toddAlphaBubbles";
	/**
	 * After 30 minutes (1,800,000 ms) of playingTime the interstitial interval is halved, from
	 * 480,000 ms to 240,000 ms.
	 */
	private static final int SHOW_INTER_DOUBLED_AFTER = 1000 * 60 * 30; // 30 minuti
	private static final int SHOW_INTER_EVERY_MS = 1000*60*8;
	private static final int SHOW_LITE_POPUP_EVERY_MS = 1000*60*10;

	/**
	 * Shared entity lists. update advances each entry, drops those flagged toBeRemoved and credits
	 * points for them. The removeAll methods destroy each entry's layer and clear the lists.
	 */
	public static List<Baloon> baloons = new ArrayList<Baloon>(0);
	public static List<Ufo> ufos = new ArrayList<Ufo>(0);
	public static List<Bubble> bubbles = new ArrayList<Bubble>(0);

	public static List<Bat> bats = new ArrayList<Bat>(0);
	public static List<Bird> birds = new ArrayList<Bird>(0);
	public static List<Birdone> birdoni = new ArrayList<Birdone>(0);
	public static List<Pulcino> pulcini = new ArrayList<Pulcino>(0);
	public static Random r = new Random();
	public static int height;
	public static int width;
	/**
	 * Scale factors from an 800x480 layout to the real screen, set in init; a 1600x960 screen
	 * gives 2 for both.
	 */
	public static float multHeight =1f;
	public static float multWidth= 1f;
	/**
	 * Copied from LauncherInterface.isUnlocked in init. When false, stored play time, ads, popups,
	 * spawn heights and the Bubble spawn rule all change.
	 */
	public static boolean unlocked = false;
	public Root root;

	public static boolean showInitMenu = false;
	/**
	 * Public static quiz state. valToGuess 0 means a new value is picked on the next update;
	 * endedQuiz true runs a win display timed by quizTimer.
	 */
	public static boolean quizMode = true;
	public static int valToGuess = 0;
	public static int quizTimer = 0;
	WinLayer wl;
	public static boolean endedQuiz = false;
	public boolean paused = false;
	public boolean gameStarted = false;
	/**
	 * Time of the last accepted back press; presses within a second of it are ignored.
	 */
	private Date backClicked = new Date();
	boolean inInfoPage = false;
	int baloonsNumber = 0;
	/**
	 * Per-type absence timers for addEnemies. Each grows only while no entity of its type exists
	 * and resets to 0 when one is spawned.
	 */
	float noUfostimer = 0;
	float noBirdstimer = 0;
	float noBirdonitimer = 0;
	float noPulcinitimer = 0;
	float noBatstimer = 0;
	float noBubblestimer = 0;
	float dx = 20;

	float nx = 1;
	/**
	 * Position of the current tap, or -1 when none is pending. update forwards it to every entity
	 * for one tick and then resets it.
	 */
	float pinchX = -1;
	float pinchY = -1;
	float lastTouchX;
	float lastTouchY;

	int levelNumber = 0;
	boolean gameEnd = true;  // true--> get to game menus  false--> in game
	/**
	 * Base balloon spawn interval in ms, divided by the level number in update.
	 */
	float baloonEvery = 1500;
	float timer = 0;
	int points = 0;
	int purpleLaunched = 0;
	int purpleGot = 0;
	boolean youWon = false;
	boolean startedTouch = false;
	/**
	 * Milliseconds the current touch has been held; -1 marks that this touch already had its
	 * long-press check.
	 */
	float touchingSince = 0;
	/**
	 * Passed to Ufo on long-press spawns; only the top-left menu choice sets it to false.
	 */
	boolean randomOrder = false;
	protected Interface _iface = null;
	/**
	 * Total ms of play across sessions; drives background cycling and, when locked, saving and ad
	 * timing.
	 */
	private float playingTime = 0;
	
	
	Font font = graphics().createFont("Quantico", Font.Style.BOLD, 16f);
	TextLayout tlayout = null;
	Layer layert = null;
	Image goButtonImage = assets().getImage("images/go_button.png");
	Image escButtonImage = assets().getImage("images/esc_button.png");
	ImageLayer goButton;
	ImageLayer escButton;
	PointerInput input = new PointerInput();
	/**
	 * Frame counting for calculFps: fps_cpt counts calls in the current one-second window and fps
	 * holds the last window's count.
	 */
	int fps = 0;
	int fps_cpt = 0;
	Date fps_date = new Date();
	/**
	 * Background fade state: while startedFading is true, fadingTime grows and sets the bgLayer
	 * alpha from 0 to 1 over 2500 ms.
	 */
	boolean startedFading = false;
	float fadingTime = 0f;
	/**
	 * Number of the bg_N image last chosen by switchBackground.
	 */
	int actualBack = 1;
	private LauncherInterface launcher;
	public Launcher(LauncherInterface li){
		this.launcher= li;
	}
	@Override
	public void init() {
		// The unlock state is read first because the stored-time load and the ad calls below
		// depend on it. Time is restored only when locked, and an unreadable value leaves it at 0.
		unlocked = launcher.isUnlocked();
		width = graphics().screenWidth();
		height = graphics().screenHeight();
		if (!unlocked){
			try{
				String item = PlayN.storage().getItem(TIME_SPENT_PERSISTED_NAME);
				if (item!=null) playingTime = Float.parseFloat(item);
			}catch(Exception e){
			}
		}
		
		// For a 1280x720 screen this gives multHeight 1.5 and multWidth 1.6.
		multHeight = height / 480f;
		multWidth = width / 800f;
		// On the Java desktop platform the window is sized to the screen size read above.
		if (PlayN.platformType().equals(Platform.Type.JAVA)){
			PlayN.graphics().ctx().setSize(width, height);
		}
		Image bgImage = assets().getImage("images/bg_1.jpg");
		bgLayer = graphics().createImageLayer(bgImage);
		bgLayer.setScale(multWidth, multHeight);
		graphics().rootLayer().add(bgLayer);
		// baloonLayer is added after bgLayer, so every game layer draws above the background.
		baloonLayer = graphics().createGroupLayer();
		graphics().rootLayer().add(baloonLayer);
		setPointerListener();
		setKeyboardListener();
		cloud = new Cloud1(baloonLayer);
		showStartGameMenu();
		if (!unlocked){
			launcher.showAds();
			
		}else{
			launcher.hideAds();
		}
	}
	/**
	 * Picks among bg_0 to bg_2 by level: level 1 gives bg_1.jpg and level 3 gives bg_0.jpg.
	 */
	private void changeBackground(int i){
		Image bgImage = assets().getImage("images/bg_" + i%3 + ".jpg");
		bgLayer.setImage(bgImage);
	}

	ImageLayer loadingLayer;

	/**
	 * The banner is attached only once its image loads, centred horizontally 10 px from the top.
	 * update destroys it when the assets report done.
	 */
	private void loadingLayer() {
		Image loadingImage = assets().getImage("images/loading.png");
		loadingLayer = graphics().createImageLayer(loadingImage);
		loadingImage.addCallback(new ResourceCallback<Image>() {
			@Override
			public void done(Image resource) {
				loadingLayer.setScale(multHeight);
				loadingLayer.setTranslation(widthCentered(resource), 10);
				baloonLayer.add(loadingLayer);
			}

			@Override
			public void error(Throwable err) {

			}
		});
	}

	private void preloadImages() {

		assets().getImage("images/loading.png");
		assets().getImage("images/Cloud1.png");
		assets().getImage("images/start_button.png");
		assets().getImage("images/hscores_button.png");

	}

	private void setKeyboardListener() {
		PlayN.keyboard().setListener(new Keyboard.Adapter() {
			@Override
			public void onKeyDown(Keyboard.Event event) {
				// S starts a level, DOWN bursts every balloon, ESC returns to the menu.
				if (event.key() == Key.S) {
					startNewLevel();
				}
				if (event.key() == Key.DOWN) {
					for (Baloon b : baloons) {
						b.boom();
					}
				}
				if (event.key() == Key.ESCAPE) {
					escape();
				}
				// Digit keys set the level directly, relying on K0..K9 being consecutive in the
				// Key enum; K3 gives level 3.
				if (event.key().ordinal() >= Key.K0.ordinal()
						&& event.key().ordinal() <= Key.K9.ordinal()) {
					levelNumber = event.key().ordinal() - Key.K0.ordinal();
				}
			}

			@Override
			public void onKeyUp(Keyboard.Event event) {
				// With no game running, back closes the info page or the launcher. During a game
				// it ends the game, shows ads when locked and returns to the menu.
				if (event.key() == Key.BACK || event.key() == Key.B) {
					Date now = new Date();
					Date oneSecondAgo = new Date(now.getTime() - 1000);
					if (backClicked.before(oneSecondAgo)) {
						backClicked = new Date();
						if (!gameStarted) {
							if (inInfoPage) {
								if (infoPageL !=null) infoPageL.destroy();
							} else {
								launcher.closeLauncher();
							}
						} else {
							gameStarted = false;
							if (!unlocked) launcher.showAds();
							escape();
						}
					}
				}
			}
		});
	}

	/**
	 * Menu taps are sorted into regions by the screen halves. During play a tap only records its
	 * position for update.
	 */
	private void setPointerListener() {
		PlayN.pointer().setListener(new Pointer.Adapter() {

			@Override
			public void onPointerEnd(Pointer.Event event) {
				// Ending a touch stops the long-press timing in update.
				if (!paused && gameStarted) {
					startedTouch = false;
				}
			}

			@Override
			public void onPointerStart(Pointer.Event event) {
				if (!paused) {
					if (inInfoPage) {
						infoPageL.onPointerStart(event);
					} else {
						if (!gameStarted) {
							// The info icon sits in the bottom-right corner and is checked before
							// the menu halves.
							if (event.x() > width - infoLayer.scaledWidth()&& event.y() > height - infoLayer.scaledHeight()) {
								// Installing both listeners again replaces any pointer listener
								// set by the GO or ESC buttons.
								setPointerListener();
								setKeyboardListener();
								Art.playSound(198);
								//show info page
								inInfoPage = true;
								infoPageL = new InfoPageLayer();								
							} else if (unlocked) {
								// Unlocked: the bottom half starts quiz mode, the top-left starts
								// sequential bubbles with Ufo.actualNumb reset to 0, and the
								// top-right starts random bubbles.
								if (event.y() > height / 2) {
									setPointerListener();
									setKeyboardListener();
									startNewLevel();
									randomOrder = true;
									quizMode = true;
								} else {
									if (event.x() < width / 2) {
										setPointerListener();
										setKeyboardListener();
										startNewLevel();
										randomOrder = false;
										quizMode = false;
										Ufo.actualNumb = 0;
									} else {
										setPointerListener();
										setKeyboardListener();
										startNewLevel();
										randomOrder = true;
										quizMode = false;
									}
								}
							} else {
								// Locked: the bottom-right quarter calls showLitePopup instead of
								// starting a mode. The other quarters match the unlocked layout.
								if (event.y() > height / 2) {
									if (event.x() < width / 2) {
										setPointerListener();
										setKeyboardListener();
										startNewLevel();
										randomOrder = true;
										quizMode = true;
									} else {
										launcher.showLitePopup(false);
									}
								} else {
									if (event.x() < width / 2) {
										setPointerListener();
										setKeyboardListener();
										startNewLevel();
										randomOrder = false;
										quizMode = false;
										Ufo.actualNumb = 0;
									} else {
										setPointerListener();
										setKeyboardListener();
										startNewLevel();
										randomOrder = true;
										quizMode = false;
									}
								}
							}
						} else {
							// Stores the tap for update and starts timing a possible long press.
							lastTouchX = pinchX = event.x();
							lastTouchY = pinchY = event.y();
							startedTouch = true;
							touchingSince = 0;
						}
					}
				}
			}

		});
	}

	/**
	 * Drops the tripleplay interface, hides root and takes back pointer and keyboard input; root
	 * must already be set.
	 */
	public void resetIface() {
		_iface = null;
		root.setVisible(false);
		setPointerListener();
		setKeyboardListener();
	}

	@Override
	public void paint(float alpha) {
		if (_iface != null)
			_iface.paint(alpha);
	}
	InfoPageLayer infoPageL;
	Image infoImage;
	ImageLayer infoLayer;
	ImageLayer bgLayer;
	ImageLayer startButtonL;
	ImageLayer startButtonL2;
	ImageLayer unlockButtonL;
	ImageLayer highScoresButtonL;
	ImageLayer blackBanner;
	GroupLayer baloonLayer;
	Cloud1 cloud;
	Sun sun;
	@Override
	public void update(float delta) {
		// Because showInitMenu is public static, other code can request a return to the menu,
		// which happens here on the next update.
		if (showInitMenu) {
			escape();
			showInitMenu = false;
		} else if (!paused) {
			// Once the info page's layer is destroyed, the page is closed and the menu rebuilt.
			if (infoPageL != null
					&& infoPageL.il.destroyed()) {
				infoPageL = null;
				inInfoPage = false;
				escape();
			}
			if (gameStarted) {
				// Long press in the non-quiz modes: once the touch has lasted more than 10 ms, one
				// check runs.
				if (!quizMode && startedTouch && touchingSince >= 0) {
					touchingSince += delta;
					if (touchingSince > 10) {
						// A Ufo is added at the touch only when no entity of any type is under it.
						boolean onAbubble = false;
						for (Ufo u : ufos) {
							if (u.isHover(lastTouchX, lastTouchY)) {
								onAbubble = true;
								break;
							}
						}
						if (!onAbubble) {
							for (Pulcino u : pulcini) {
								if (u.isHover(lastTouchX, lastTouchY)) {
									onAbubble = true;
									break;
								}
							}
						}
						if (!onAbubble) {
							for (Birdone u : birdoni) {
								if (u.isHover(lastTouchX, lastTouchY)) {
									onAbubble = true;
									break;
								}
							}
						}
						if (!onAbubble) {
							for (Bird u : birds) {
								if (u.isHover(lastTouchX, lastTouchY)) {
									onAbubble = true;
									break;
								}
							}
						}
						if (!onAbubble) {
							for (Bubble u : bubbles) {
								if (u.isHover(lastTouchX, lastTouchY)) {
									onAbubble = true;
									break;
								}
							}
						}
						if (!onAbubble) {
							for (Bat u : bats) {
								if (u.isHover(lastTouchX, lastTouchY)) {
									onAbubble = true;
									break;
								}
							}
						}
						if (!onAbubble) {
							addUfo(lastTouchX, lastTouchY);
						}
						// -1 blocks further checks until the next pointer start resets the timer
						// to 0.
						touchingSince = -1;
					}
				}
				if (quizMode) {
					// During the win display, ufos are destroyed every tick and a WinLayer is
					// shown until quizTimer passes 2000 ms.
					if (endedQuiz) {
						// quizTimer is an int, so the compound assignment truncates delta; with 25
						// ms steps it takes 81 ticks to exceed 2000.
						quizTimer += delta;
						if (wl != null) {
							wl.update(delta);
						}
						for (Iterator<Ufo> i = ufos.iterator(); i.hasNext();) {
							Ufo u = i.next();
							u.destroy();
							i.remove();
						}
						if (wl == null) {
							wl = new WinLayer(0, 0, null, "");
						}
						if (quizTimer > 2000) {
							endedQuiz = false;
						}
					}
					// When the display ends, its layer is removed so the next round starts clean.
					if (!endedQuiz && wl != null) {
						wl.destroy();
						wl = null;
					}

					// A value from 1 to Ufo.totalBubblesAssets is picked only while valToGuess is
					// 0. Its sound plays and one Ufo carrying it is placed at a random point.
					if (valToGuess == 0 && !endedQuiz) {
						endedQuiz = false;
						valToGuess = r.nextInt(Ufo.totalBubblesAssets) + 1;
						Art.playSound(valToGuess);
						addUfo((float) width * (float) Math.random(),(float) height * (float) Math.random(), valToGuess);
					}
					// The screen is then filled up to 4 ufos with random values, which may repeat
					// the target.
					while (ufos.size() < 4 && !endedQuiz) {
						addUfo((float) width * (float) Math.random(),
								(float) height * (float) Math.random(), r
										.nextInt(Ufo.totalBubblesAssets) + 1);
					}
				}
				playingTime += delta;
				// Fires only when playingTime is an exact multiple of 60,000 ms.
				if (playingTime%60000==0){
					// Cycles actualBack: when locked it runs 2, 3, 1, 2 and so on; when unlocked
					// it runs up to 8 before wrapping to 1.
					if (actualBack==(unlocked?8:3)) actualBack=0;
					switchBackground(++actualBack);
				}
				if (startedFading){
					fadingTime += delta;
					// Alpha follows fadingTime, so 1250 ms into the fade gives 0.5.
					float alpha = fadingTime / 2500;	
					bgLayer.setAlpha(alpha);
					if (alpha >=1){
						startedFading = false;
						fadingTime = 0;
					}
				}
				if (!unlocked){
					// Saving and both ad prompts also fire only on exact multiples of playingTime:
					// a minute for saving, the interstitial interval, and 600,000 ms for the
					// popup.
					if (playingTime%(1000*60)== 0){
						try{
							PlayN.storage().setItem(TIME_SPENT_PERSISTED_NAME, playingTime + ""); //una volta al minuto salviamo il valore
						}catch(Exception e){
							
						}
					}
					if (playingTime>SHOW_INTER_DOUBLED_AFTER){
						if (playingTime%(SHOW_INTER_EVERY_MS/2)==0)
							launcher.showInter();
					}else{
						if (playingTime%(SHOW_INTER_EVERY_MS)==0)
							launcher.showInter();
					}
					if (playingTime%SHOW_LITE_POPUP_EVERY_MS==0){
						launcher.showLitePopup(false);
					}
				}
			}

			// Removes the loading banner once every requested asset has finished.
			if (assets().isDone()) {
				if (loadingLayer != null && !loadingLayer.destroyed()) {
					loadingLayer.destroy();
				}
			}

			if (_iface != null) {
				_iface.update(delta);
			}
			
			// The level timer runs only while a level is in progress.
			if (!gameEnd) {
				timer += delta;
			}
			// A pending tap is delivered to every entity during this tick.
			boolean pinched = false;
			if (pinchX > 0) {
				pinched = true;
			}
			// Removed balloons are scored. A pinched colour 2 balloon gives 5000 minus life and
			// counts toward purpleGot; any other pinched colour gives 4000 minus life. One
			// destroyed by others costs 100. For example, colour 2 with life 1200 adds 3800.
			for (Iterator<Baloon> i = baloons.iterator(); i.hasNext();) {
				Baloon b = i.next();
				if (b.toBeRemoved) {
					// do we pinched this baloon?
					if (b.pinched) {
						if (b.colour == 2) {
							points += (5000 - b.life);
							purpleGot++;
						} else {
							points += (4000 - b.life);
						}
					} else if (b.destroiedByOthers) {
						points -= 100;
					}
					i.remove();
					continue;
				}
				if (pinched) {
					b.update(delta, pinchX, pinchY);
				} else {
					b.update(delta, -1, -1);
				}
			}
			if (cloud != null) {
				cloud.update(delta, pinched ? pinchX : -1, pinched ? pinchY : -1);
			}
			if (sun != null) {
				sun.update(delta, pinched ? pinchX : -1, pinched ? pinchY : -1);
			}
			// Removed birds, birdoni and pulcini are worth 3000 points each; ufos, bubbles and bats
			// are worth 5000.
			for (Iterator<Bird> i = birds.iterator(); i.hasNext();) {
				Bird b = i.next();
				if (b.toBeRemoved) {
					i.remove();
					points += 3000;
					continue;
				}
				b.update(delta, baloons, pinched ? pinchX : -1,
						pinched ? pinchY : -1);
			}
			for (Iterator<Birdone> i = birdoni.iterator(); i.hasNext();) {
				Birdone b = i.next();
				if (b.toBeRemoved) {
					i.remove();
					points += 3000;
					continue;
				}
				b.update(delta, baloons, pinched ? pinchX : -1,
						pinched ? pinchY : -1);
			}
			for (Iterator<Pulcino> i = pulcini.iterator(); i.hasNext();) {
				Pulcino b = i.next();
				if (b.toBeRemoved) {
					i.remove();
					points += 3000;
					continue;
				}
				b.update(delta, baloons, pinched ? pinchX : -1,
						pinched ? pinchY : -1);
			}

			// Ufos also receive startedTouch.
			for (Iterator<Ufo> i = ufos.iterator(); i.hasNext();) {
				Ufo b = i.next();
				if (b.toBeRemoved) {
					i.remove();
					points += 5000;
					continue;
				}
				b.update(delta, baloons, pinched ? pinchX : -1,
						pinched ? pinchY : -1, startedTouch);
			}
			for (Iterator<Bubble> i = bubbles.iterator(); i.hasNext();) {
				Bubble b = i.next();
				if (b.toBeRemoved) {
					i.remove();
					points += 5000;
					continue;
				}
				b.update(delta, baloons, pinched ? pinchX : -1,
						pinched ? pinchY : -1);
			}
			for (Iterator<Bat> i = bats.iterator(); i.hasNext();) {
				Bat b = i.next();
				if (b.toBeRemoved) {
					i.remove();
					points += 5000;
					continue;
				}
				b.update(delta, baloons, pinched ? pinchX : -1,
						pinched ? pinchY : -1);
			}

			// Clearing here makes a tap act for one tick only.
			pinchX = -1;
			pinchY = -1;// reset pinchPosition

			if (!gameEnd) {

				// Spawning and the end-of-level check run only while a level is in progress.
				addEnemies(delta);
				// At the limit every entity is destroyed and the end menu gets the share of colour
				// 2 balloons caught. With none launched the division is 0.0/0, which is NaN and
				// gives an intValue of 0.
				if (timer / 1000 >= levelTime) {
					gameEnd = true;
					removeAllBallonsFromView();
					removeAllUfosFromView();
					removeAllBirdsFromView();
					Double percent = 100d * purpleGot / purpleLaunched;
					if (percent > 10) {
						youWon = true;
					} else {
						youWon = true;
					}
					showEndLevelMenu(percent.intValue());

				}
				if (!gameEnd) {
					// The spawn period shrinks with the level: level 1 gives 1500/1+500 = 2000 ms,
					// level 3 gives 1000 ms. The modulo test is true on the one tick that crosses
					// each multiple.
					float f = baloonEvery / levelNumber + 500;
					if (timer % f < delta) {
						addRandomBallon();
					}
				}
			}
		}
	}

	/**
	 * Counts every creature except balloons; addEnemies uses it as its cap.
	 */
	private int totalEnemies() {
		return birds.size() + ufos.size() + bubbles.size() + bats.size()
				+ birdoni.size() + pulcini.size();
	}

	/**
	 * Creatures are added only while fewer than 20 exist, and each type waits on its own absence
	 * timer. For example, a Bat appears after 40 s without bats, once the level timer passes 1 s.
	 */
	private void addEnemies(float delta) {
		if (totalEnemies() < 20) {
			// Pulcini wait until 10 s into the level, then for 20 s without any.
			if ((timer / 1000 > 10 && pulcini.size() == 0 )) {
				noPulcinitimer += delta;
				if (noPulcinitimer >= 20000) {
					noPulcinitimer = 0;
					addPulcino(true);
				}
			}
			if ((timer / 1000 > 1 && bats.size() == 0 )){
				noBatstimer += delta;
				if (noBatstimer >= 40000) {
					noBatstimer = 0;
					addBat(true);
				}
			}

			// birds
			if ((timer / 1000 > 1 && birds.size() == 0 )) {
				noBirdstimer += delta;
				if (noBirdstimer >= 80000) {
					noBirdstimer = 0;
					addBird(true);
				}
			}
			if ( (timer / 1000 > 1 && birdoni.size() == 0 )) {
				noBirdonitimer += delta;
				if (noBirdonitimer >= 120000) {
					noBirdonitimer = 0;
					addBirdone(true);
				}
			}
			// bubbles
			if (unlocked && (timer / 1000 > 1 && bubbles.size() == 0)) {
				noBubblestimer += delta;
				if (noBubblestimer >= 160000) {
					noBubblestimer = 0;
					addBubble(true);
				}
			}

		}
	}

	/**
	 * Each layer is destroyed before its entry leaves the list; using the iterator's remove keeps
	 * the loop valid.
	 */
	private void removeAllUfosFromView() {
		for (Iterator<Ufo> i = ufos.iterator(); i.hasNext();) {
			Ufo u = i.next();
			u.destroy();
			i.remove();
		}
		for (Iterator<Bat> i = bats.iterator(); i.hasNext();) {
			Bat u = i.next();
			u.destroy();
			i.remove();
		}
		for (Iterator<Bubble> i = bubbles.iterator(); i.hasNext();) {
			Bubble u = i.next();
			u.destroy();
			i.remove();
		}
	}

	private void removeAllBirdsFromView() {
		for (Iterator<Bird> i = birds.iterator(); i.hasNext();) {
			Bird u = i.next();
			u.destroy();
			i.remove();
		}
		for (Iterator<Birdone> i = birdoni.iterator(); i.hasNext();) {
			Birdone u = i.next();
			u.destroy();
			i.remove();
		}
		for (Iterator<Pulcino> i = pulcini.iterator(); i.hasNext();) {
			Pulcino u = i.next();
			u.destroy();
			i.remove();
		}
	}

	private void removeAllBallonsFromView() {
		for (Iterator<Baloon> i = baloons.iterator(); i.hasNext();) {
			Baloon b = i.next();
			b.destroy();
			i.remove();
		}
	}

	/**
	 * Long-press Ufo: it gets value -1 and the current randomOrder.
	 */
	private void addUfo(float xx, float yy) {
		Ufo ufo = new Ufo(baloonLayer, xx, yy, -1, randomOrder);
		ufos.add(ufo);
	}

	/**
	 * Quiz Ufo carrying the given value, always with random order true.
	 */
	private void addUfo(float xx, float yy, int val) {
		Ufo ufo = new Ufo(baloonLayer, xx, yy, val, true);
		ufos.add(ufo);
	}

	/**
	 * Every caller passes hidden true, which starts the bubble at y -5 with a random x.
	 */
	private void addBubble(boolean hidden) {
		float xx = (float) (Math.random() * graphics().width());
		float yy = (float) (Math.random() * graphics().height());
		Bubble bubble = new Bubble(baloonLayer, xx, hidden ? -5 : yy);
		bubbles.add(bubble);
	}

	private void addBat(boolean hidden) {
		float xx = (float) (Math.random() * graphics().width());
		float yy = (float) (Math.random() * graphics().height());
		// When locked, y is pushed below the AdsLayer height plus 60 scaled px.
		if (!unlocked && yy<= (AdsLayer.ADS_LAYER_HEIGHT_PX + (60*multHeight ))) yy = (AdsLayer.ADS_LAYER_HEIGHT_PX + (60*multHeight ));
		Bat bat = new Bat(baloonLayer, xx, hidden ? -5 : yy);
		bats.add(bat);
	}

	private void addBird(boolean hidden) {
		// y ranges from 10 to 290; hidden starts the bird at x -5 instead of 50.
		float yy = (float) (Math.random() * 280) + 10;
		if (!unlocked && yy<= (AdsLayer.ADS_LAYER_HEIGHT_PX + (60*multHeight ))) yy = (AdsLayer.ADS_LAYER_HEIGHT_PX + (60*multHeight ));
		Bird bird = new Bird(baloonLayer, hidden ? -5 : 50, yy);
		birds.add(bird);
	}

	private void addBirdone(boolean hidden) {
		float yy = (float) (Math.random() * 280) + 10;
		if (!unlocked && yy <= (AdsLayer.ADS_LAYER_HEIGHT_PX + (60*multHeight)) ) yy = (AdsLayer.ADS_LAYER_HEIGHT_PX + (60*multHeight));
		Birdone birdone = new Birdone(baloonLayer, hidden ? -5 : 50, yy);
		birdoni.add(birdone);
	}

	private void addPulcino(boolean hidden) {
		float yy = (float) (Math.random() * 280) + 10;
		if (!unlocked && yy<= (AdsLayer.ADS_LAYER_HEIGHT_PX + (60*multHeight ))) yy = (AdsLayer.ADS_LAYER_HEIGHT_PX + (60*multHeight ));
		Pulcino pulcino = new Pulcino(baloonLayer, hidden ? -5 : 50, yy);
		pulcini.add(pulcino);
	}

	/**
	 * x is clamped to the range 50 to width-50, and the balloon starts at the bottom edge. The
	 * colour is 0 to 7, and colour 2 counts in purpleLaunched for the end-of-level percentage. The
	 * last argument is true above level 10.
	 */
	private void addRandomBallon() {

		float xx = (float) (Math.random() * graphics().width());
		if (xx <= 50)
			xx = 50;
		else if (xx >= graphics().width() - 50)
			xx = graphics().width() - 50;
		int colour = r.nextInt(8);

		if (colour == 2) {
			purpleLaunched++;
		}
		baloonsNumber++;
		Baloon b = new Baloon(baloonLayer, xx, graphics().height(), colour,
				levelNumber > 10);
		baloons.add(b);

	}

	/**
	 * Replaces any previous text layer with bottom-left text, wrapped at 200 px and scaled 1.5
	 * times the height factor.
	 */
	public void texts(String text) {
		if (layert != null) {
			layert.destroy();
		}
		tlayout = graphics().layoutText(text,
				new TextFormat().withFont(font).withWrapping(200f,TextFormat.Alignment.LEFT));
		layert = createTextLayer(tlayout);
		layert.setScale(multHeight * 1.5f);
		layert.setTranslation(10, height - tlayout.height() * multHeight * 1.5f);
		layert.setDepth(1000f);
		baloonLayer.add(layert);
	}

	/**
	 * Shows the result centred, naming the next level number. The GO button appears only when
	 * youWon is set.
	 */
	private void showEndLevelMenu(int percent) {
		if (layert != null) {
			layert.destroy();
		}
		String text = "Well Done! " + points + " points! Press GO to continue to level " + (levelNumber + 1) +"!";
		if (!youWon) {
			text = "You Lost :( " + points
					+ " points! (" + percent+"%) level "+levelNumber+" Insert your name,press DONE and GO to replay this level or ESC to exit ";
		}
		tlayout = graphics().layoutText(text,
				new TextFormat().withFont(font).withWrapping(300f,TextFormat.Alignment.CENTER));
		layert = createTextLayer(tlayout);
		layert.setScale(multHeight * 1.3f);
		layert.setTranslation(widthCentered(tlayout), heightCentered(tlayout));
		layert.setDepth(1000f);
		baloonLayer.add(layert);
		if (youWon) {
			showStartNewLevelButton();
		}
	}

	/**
	 * Shows GO and ESC together.
	 */
	public void showRepeatLevelButton() {
		showStartNewLevelButton();
		showEscButton();
	}

	/**
	 * The button takes pointer input through PointerInput and is placed only once its image loads,
	 * bottom-left at twice the height scale. Its action restores the listeners before escape runs.
	 */
	private void showEscButton() {
		escButton = graphics().createImageLayer(escButtonImage);
		PlayN.pointer().setListener(input.plistener);
		escButtonImage.addCallback(new ResourceCallback<Image>() {
			@Override
			public void done(Image image) {

				escButton.setScale(2 * multHeight);
				escButton.setTranslation(0, graphics().height()
						- escButton.scaledHeight());
				baloonLayer.add(escButton);
				input.register(escButton, new PointerInput.Action() {
					@Override
					public void onTrigger() {
						escButton.destroy();
						setPointerListener();
						setKeyboardListener();
						escape();
					}
				});

			}

			@Override
			public void error(Throwable err) {
				log().error("Error loading image!", err);
			}
		});
	}

	/**
	 * GO sits bottom-right; its action restores the listeners and calls startNewLevel.
	 */
	public void showStartNewLevelButton() {
		goButton = graphics().createImageLayer(goButtonImage);
		PlayN.pointer().setListener(input.plistener);
		goButtonImage.addCallback(new ResourceCallback<Image>() {
			@Override
			public void done(Image image) {

				goButton.setScale(2 * multHeight);
				goButton.setTranslation(graphics().width()
						- goButton.scaledWidth(), graphics().height()
						- goButton.scaledHeight());
				baloonLayer.add(goButton);
				input.register(goButton, new PointerInput.Action() {
					@Override
					public void onTrigger() {
						setPointerListener();
						setKeyboardListener();
						startNewLevel();
					}
				});

			}

			@Override
			public void error(Throwable err) {
				log().error("Error loading image!", err);
			}
		});
	}

	/**
	 * The menu is built only when the start button is missing or destroyed, so repeated escapes do
	 * not duplicate it. Two start buttons sit either side of centre in the top half. In the bottom
	 * half the high-score button is centred when unlocked, or sits left of the unlock button when
	 * locked. Each layer is added in its image callback, and the info icon goes in the corner the
	 * pointer listener checks.
	 */
	private void showStartGameMenu() {
		if (startButtonL == null || startButtonL.destroyed()) {
			final Image startButtonImage = assets().getImage("images/start_button.png");
			final Image highScoresButtonImage = assets().getImage("images/hscores_button.png");
			Image unlockButtonImage = assets().getImage("images/unlock_button.png");
			startButtonL = graphics().createImageLayer(startButtonImage);
			highScoresButtonL = graphics().createImageLayer(highScoresButtonImage);
			unlockButtonL = graphics().createImageLayer(unlockButtonImage);
			// The black banner is created once, added only when locked and destroyed otherwise.
			if (blackBanner==null) blackBanner = AdsLayer.addBlackBanner(launcher);
			startButtonImage.addCallback(new ResourceCallback<Image>() {
				@Override
				public void done(Image image) {
					startButtonL.setScale(multHeight);
					startButtonL.setTranslation(
							widthCentered(startButtonL)
									- (startButtonL.scaledWidth() / 2) - (multWidth * 20)
							,
							((height / 2) - startButtonL.scaledHeight()) / 2
									+ multHeight * 20);
					baloonLayer.add(startButtonL);
				}

				@Override
				public void error(Throwable err) {
					log().error("Error loading image!", err);
				}
			});
			final Image startButtonImage2 = assets().getImage("images/start_button_2.png");

			startButtonL2 = graphics().createImageLayer(startButtonImage2);
			startButtonImage2.addCallback(new ResourceCallback<Image>() {
				@Override
				public void done(Image image) {
					startButtonL2.setScale(multHeight);
					startButtonL2.setTranslation(
							widthCentered(startButtonL2)
									+ (startButtonL2.scaledWidth() / 2) + (multWidth * 20)
							, ((height / 2) - startButtonL2.scaledHeight())
									/ 2 + multHeight * 20);
					baloonLayer.add(startButtonL2);
				}

				@Override
				public void error(Throwable err) {
					log().error("Error loading image!", err);
				}
			});

			highScoresButtonImage.addCallback(new ResourceCallback<Image>() {
				@Override
				public void done(Image image) {
					highScoresButtonL.setScale(multHeight);
					if (unlocked)
						highScoresButtonL.setTranslation(
								widthCentered(highScoresButtonL), (height / 2)
										+ ((height / 2) - highScoresButtonL.scaledHeight()) / 2);
					else
						highScoresButtonL.setTranslation(
								widthCentered(highScoresButtonL)
										- (startButtonL.scaledWidth() / 2) - 20 * multWidth
								, (height / 2)
										+ ((height / 2) - highScoresButtonL.scaledHeight())
										/ 2);
					baloonLayer.add(highScoresButtonL);
				}

				@Override
				public void error(Throwable err) {
					log().error("Error loading image!", err);
				}
			});
			if (!unlocked) {
				unlockButtonImage.addCallback(new ResourceCallback<Image>() {
					@Override
					public void done(Image image) {
						unlockButtonL.setScale(multHeight);
						unlockButtonL.setTranslation(
								widthCentered(unlockButtonL)
										+ (startButtonL2.scaledWidth() / 2) + 20
										* multWidth
								, (height / 2)
										+ ((height / 2) - highScoresButtonL.scaledHeight())
										/ 2);
						
						baloonLayer.add(unlockButtonL);
					}

					@Override
					public void error(Throwable err) {
						log().error("Error loading image!", err);
					}
				});
				baloonLayer.add (blackBanner);
			}else if (blackBanner!= null && !blackBanner.destroyed()) blackBanner.destroy();
			infoImage = assets().getImage("images/info.png");
			if (infoLayer==null || infoLayer.destroyed()) infoLayer = graphics().createImageLayer(infoImage);
			infoLayer.setScale(multHeight);
			infoLayer.setTranslation(width - infoLayer.scaledWidth(), height- infoLayer.scaledHeight());
			baloonLayer.add(infoLayer);
		}

	}

	/**
	 * Clears the menus, shows ESC and fetches getHighScores.do. On success each entry of the JSON
	 * highScores array becomes a ranked line of name, level and score.
	 */
	private void showHighScores() {
		removeMenus();
		showEscButton();
		if (layert != null) {
			layert.destroy();
		}
		PlayN.net().get("getHighScores.do", new Callback<String>() {

			@Override
			public void onSuccess(String result) {
				log().info("getHighScores: " + result);
				String text = "Hall Of Fame\nRank- Name,  Level,  Score\n\n";
				Json.Array jsonEntities = PlayN.json().parse(result)
						.getArray("highScores");
				for (int i = 0; i < jsonEntities.length(); i++) {
					Json.Object jsonEntity = jsonEntities.getObject(i);
					String name = jsonEntity.getString("name");
					int level = jsonEntity.getInt("level");
					double score = jsonEntity.getNumber("score");
					text += (i + 1) + "- " + name + ",  " + level + ",  "
							+ score + "\n";
				}
				tlayout = graphics().layoutText(text,
						new TextFormat().withFont(font).withWrapping(350f,TextFormat.Alignment.CENTER));
				layert = createTextLayer(tlayout);
				layert.setScale(multHeight);
				layert.setTranslation(widthCentered(tlayout),
						heightCentered(tlayout));
				layert.setDepth(1000f);
				baloonLayer.add(layert);

			}

			@Override
			public void onFailure(Throwable cause) {
				log().info("getHighScores: " + cause.toString());
			}
		});
	}

	/**
	 * The start-button branch relies on the second start and high-score layers existing whenever
	 * startButtonL does; showStartGameMenu creates them together.
	 */
	private void removeMenus() {
		if (startButtonL != null) {
			startButtonL.destroy();
			startButtonL2.destroy();
			highScoresButtonL.destroy();
			if (unlockButtonL !=null){
				unlockButtonL.destroy();
			}
		}
		if (goButton != null) {
			goButton.destroy();
		}
		if (escButton != null) {
			escButton.destroy();
		}
	}

	/**
	 * Draws the layout onto a canvas image of the same size and wraps that image in a layer.
	 */
	protected Layer createTextLayer(TextLayout layout) {
		CanvasImage image = graphics().createImage(layout.width(), layout.height());
		image.canvas().fillText(layout, 0, 0);
		return graphics().createImageLayer(image);
	}

	/**
	 * Counts calls in one-second windows; fps takes the count when a window closes.
	 */
	private void calculFps() {
		if ((new Date().getTime() - fps_date.getTime()) < 1000) {
			fps_cpt++;
		} else {
			fps = fps_cpt;
			fps_cpt = 0;
			fps_date = new Date();
		}
	}

	@Override
	public int updateRate() {
		return 25;
	}

	/**
	 * Marks the game started and removes the info icon; level state is reset only if the previous
	 * level had ended. Points reset after a loss or at level 0. The level advances after a win or
	 * from 0, so the first start gives level 1.
	 */
	private void startNewLevel() {
		gameStarted = true;
		if (infoLayer != null  && !infoLayer.destroyed() ) {
			infoLayer.destroy();
		}
		if (gameEnd) {
			if (!youWon || levelNumber == 0) {
				points = 0;
			}
			if (youWon || levelNumber == 0) {
				levelNumber++;
			}
			changeBackground(levelNumber);
			gameEnd = false;
			timer = 0.0f;
			noUfostimer = 0.0f;
			noBirdstimer = 0.0f;
			purpleLaunched = 0;
			purpleGot = 0;
			// Cleared here and set again only at the next level end, so starting without a win
			// replays the same level.
			youWon = false;
			
			if (layert != null) {
				layert.destroy();
			}

			removeMenus();
		}
	}

	private float widthCentered(Image image) {
		return graphics().width() / 2 - (image.width() / 2);
	}

	private float widthCentered(ImageLayer imageLayer) {
		return graphics().width() / 2 - (imageLayer.scaledWidth() / 2);
	}

	/**
	 * Assumes the 1.3 text scale that showEndLevelMenu applies.
	 */
	private float widthCentered(TextLayout tl) {
		return graphics().width() / 2 - (tl.width() * multHeight * 1.3f / 2);
	}

	private float heightCentered(Image image) {
		return graphics().height() / 2 - (image.height() / 2);
	}

	private float heightCentered(ImageLayer imageLayer) {
		return graphics().height() / 2 - (imageLayer.scaledHeight() / 2);
	}

	private float heightCentered(TextLayout tl) {
		return graphics().height() / 2 - (tl.height() * multHeight * 1.3f / 2);
	}

	public void escape() {
		// The GO button hands the pointer to input.plistener; the menu needs it back.
		setPointerListener();
		// Every entity and text layer is destroyed, and the level, score and quiz state are reset,
		// before the menu is rebuilt.
		gameStarted = false;
		removeAllBallonsFromView();
		removeAllUfosFromView();
		removeAllBirdsFromView();
		removeMenus();
		levelNumber = 0;
		gameEnd = true;
		timer = 0.0f;
		noUfostimer = 0.0f;
		noBirdstimer = 0.0f;
		points = 0;
		purpleLaunched = 0;
		purpleGot = 0;
		youWon = false;
		valToGuess = 0;
		quizTimer = 0;
		endedQuiz = false;
		if (layert != null) {
			layert.destroy();
		}
		if (wl != null) {
			wl.destroy();
		}
		showStartGameMenu();
	}
	/**
	 * The fade starts at once while bg_N loads; the new image and the layout scale are applied
	 * when it arrives.
	 */
	public void switchBackground(int num){
		actualBack = num;
		startedFading = true;
		Image bgImage = assets().getImage("images/bg_" + num + ".jpg");
		bgImage.addCallback(new ResourceCallback<Image>() {

			@Override
			public void error(Throwable err) {
			}
			@Override
			public void done(Image resource) {
				bgLayer.setImage(resource);
				bgLayer.setScale(multWidth, multHeight);
			}
		});
	}
}
