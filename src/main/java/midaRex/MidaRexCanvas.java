/*
 * Runs a hunter-and-ghosts shooting game on a full-screen MIDP canvas, and paint() does both the
 * drawing and the game step: input, animation, hit tests, lives, win and loss. Key and pointer
 * handlers only set or clear flags such as leftPressed, aimUpPressed or charging, and paint()
 * reads them on its next call, so a held key acts once per paint. A java.util.Timer runs GameTask
 * every 50 ms after a 100 ms delay. The constructor loads images, then creates sprites, then calls
 * reset(), which sets sprite frames and positions. A canvas size other than the start size locks
 * the game: paint() shows a notice and pauses, and every input handler returns at once until the
 * size comes back.
 */
package midaRex;

import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Arrow;
import unnamed.Background;
import unnamed.BloodDecorator;
import unnamed.GhostManager;
import unnamed.Hunter;
import unnamed.MenuButton;
import unnamed.Scoreboard;
import unnamed.SoundPlayer;
import unnamed.TreeDecorator;

/**
 * Game state lives in instance fields, except running, state, the state constants and the two
 * banner fields, which are static and so shared by every instance.
 */
public final class MidaRexCanvas extends Canvas {

    // GAME LOOP
	private Timer timer;

	// Menu Bar
	private int menu_lastindex = 1; 
	public int screenHeight = ScreenSize.height;
	/**
	 * Current selection, 0 top banner, 1 game, 2 bottom banner; handleMenuSelect() and
	 * drawSoftButtons() both branch on it.
	 */
	private int clickindex = 1;
	public  int screenWidth = ScreenSize.width;

	// offset of the ad banners on small screens
	private static int bannerOffset=0;
	private int minClickIndex,maxClickIndex;
	private static boolean[] hasBanner = new boolean[] { true, true };
	/**
	 * True while the canvas has its start size; sizeChanged() clears it for any other size, and
	 * paint and all four input handlers check it first.
	 */
	private boolean lock_rotate = true;
	/**
	 * Charge built up while the fire key or fire button is held. It grows by move_step per paint
	 * and stops once it reaches screenHeight/4; it returns to 0 on every release of key 5 and on
	 * each touch release that fires.
	 */
	private int arrow_power = 0;
	/**
	 * Static and public, so other code can see it; the game step in paint() runs only while it is
	 * true.
	 */
	public static boolean running = true;
	private Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD,
			Font.SIZE_SMALL);
	private int gameOver_count = 0;
	public static int STATE_GAME = 1;
	private static int STATE_PAUSE = 2;
	public static int STATE_OVER = 3;
	/**
	 * Picks the screen: STATE_GAME draws play, STATE_OVER hands painting to attractScreen.
	 */
	public static int state = STATE_GAME;
	private int countgo = 0;
	private Hauntedroad midlet;
	private Background back;
	private Scoreboard score;
	private TreeDecorator treeDecorator;
	private GhostManager ghostGroup;
	private Arrow arrow;
	private Hunter hunter;
	private BloodDecorator bloodEffect;
	private SoundPlayer soundPlayer;
	private MenuButton menuButton;
	private AttractScreen attractScreen;
	private int wingameCount = 0;
	/**
	 * Shared counter with three uses: the ready screen countdown, a play counter that wraps at
	 * 10000, and the game-over image timer.
	 */
	private int tick;
	// GAME LOOP VALUE
	private boolean leftPressed, rightPressed, aimUpPressed, aimDownPressed, turnLeft, turnRight;
	/**
	 * minY is the top of the HUD text row, 20 pixels below the bottom ad image's height, and also
	 * the top edge of the aim-up touch zone.
	 */
	public int minX, maxX, minY;
	// y of the hunter's top edge as it stands; the ghosts' reset places ghost1 there too
	public int groundY;
	/**
	 * Lower limit of the walk and aim-down touch zones: canvas height minus the bottom ad image's
	 * height.
	 */
	private int maxYF;
	private Image gameOverImage;
	public boolean gameOver, paused;
	private boolean readied;
	private Image pauseImage;
	private Image readyImage;
	private Image win;
	/**
	 * Charge added per paint, screenHeight/40. On a 640-high screen that is 16, so arrow_power
	 * goes 0, 16, ..., 160 and stops at screenHeight/4 = 160 after ten paints.
	 */
	private int move_step;
	private int xa1, ya1, xa2, ya2, xa3, ya3;
	private boolean iswin;
	private boolean drawArrow;
	private boolean charging;
	private boolean moveArrow;
	/**
	 * Set once ghost3 has passed the hunter, so that one pass costs only one life; reset() clears
	 * it.
	 */
	public boolean counted_score;
	/**
	 * Arrows remaining, 15 after reset(); each shot takes one, and at zero paint() heads for game
	 * over.
	 */
	private int arrowleft;
	private int score_count;
	/**
	 * Copy of arrow_power taken on each charging paint; it keeps the last charge after arrow_power
	 * is zeroed on release.
	 */
	public int arrowSpeed;
	private int life;
	private Image btnImage;
	/**
	 * Arrow sprite frame, derived from the hunter's frame while the arrow flies.
	 */
	private int frame;

	/**
	 * Create the game canvas to be displayed.
	 */
	MidaRexCanvas(Hauntedroad midlet) {

		setFullScreenMode(true);
		this.midlet = midlet;
		
		if (screenHeight <= 320) 
		{
			bannerOffset = 15;
		} else {
			bannerOffset = 0;
		}

		attractScreen = new AttractScreen(this.midlet);
		back = new Background(this);
		score = new Scoreboard(this);
		treeDecorator = new TreeDecorator(this);
		ghostGroup = new GhostManager(this);
		arrow = new Arrow(this);
		hunter = new Hunter(this);
		bloodEffect = new BloodDecorator(this);
		soundPlayer = new SoundPlayer();
		menuButton = new MenuButton(this);

		// With both hasBanner flags true, clickindex cycles 0..2: 0 is the top banner, 1 is the
		// game, 2 is the bottom banner.
		if (hasBanner[0])
			minClickIndex = 0;
		else
			minClickIndex = 1;

		if (hasBanner[1])
			maxClickIndex = menu_lastindex + 1;
		else
			maxClickIndex = menu_lastindex;

		loadImages();
		ghostGroup.createSprites();
		arrow.createSprites();
		hunter.createSprites();
		bloodEffect.createSprites();	
		menuButton.createSprite();
		reset();

		// START TIMER
		if (timer == null) {
			timer = new Timer();
			timer.schedule(new GameTask(this), 100, 50);
		}

	}

	/**
	 * Starts a fresh round: 15 arrows, 5 lives, all counters at 0, selection on the game and the
	 * ready screen on, so play only begins after the ready countdown in paint(). The menu button
	 * goes back to frame 0, which playMusic() reads as not muted, and sits at the right edge, half
	 * a sprite below the bottom ad image's height.
	 */
	public final void reset() {
		back.loadImages();
		readied = true;
		paused = false;
		gameOver = false;
		iswin = false;
		drawArrow = false;
		moveArrow = false;
		menuButton.getSprite().setFrame(0);
		menuButton.setPosition(
				screenWidth-menuButton.getSprite().getWidth()
				, Resources.bottomAdImage.getHeight()+ menuButton.getSprite().getHeight()/2
						);
		counted_score = false;
		running = true;
		clickindex = 1;
		arrow_power = 0;
		arrowleft = 15;// total arrows
		move_step =screenHeight/40;
		minX = 0;
		maxX = getWidth();
		minY = Resources.bottomAdImage.getHeight()+20;
		groundY = screenHeight / 2;
		
		maxYF =  getHeight()- Resources.bottomAdImage.getHeight();
		life = 5;
		
		back.reset();
		ghostGroup.resetPositions();
		arrow.attachToPlayer();
		arrow.reset();
		arrow.setVisible(false);

		bloodEffect.bloodSprite.setVisible(false);
		hunter.reset();
		
		// Frame 0 is the first aim frame. frameIndex and frame are kept equal so that the aim
		// steps in paint() count on from the frame that is shown.
		hunter.frameIndex = 0;
		hunter.frame = hunter.frameIndex;
		Hunter.sprite.setFrame(hunter.frame);
		
		tick = 0;

		countgo = 0;
		gameOver_count = 0;
		wingameCount = 0;
		score_count = 0;

	}

	/**
	 * Compares with ScreenSize.width and height, the values screenWidth and screenHeight start
	 * from, not with the previous size, so returning to the start size unlocks drawing and input
	 * again.
	 */
	protected final void sizeChanged(int w, int h) 
	{
		if ((w != ScreenSize.width) || (h != ScreenSize.height))
		{
			lock_rotate = false;
		} 
		else 
		{
			lock_rotate = true;
		}
	}

	/**
	 * Each call draws one frame and also advances the game by one step.
	 */
	protected final void paint(Graphics g) {
		if(!lock_rotate)
		{
			// The game is paused, so the pause screen shows when the size comes back and one of
			// its resume paths starts play again.
			running = false;
			paused = true;
			int w = getWidth();
			int h = getHeight();
			g.setColor(25, 25, 25);
			g.fillRect(0, 0, w, h);
			g.setColor(255, 255, 255);
			g.drawString("screen orientation change", w / 2, 55, Graphics.TOP
					| Graphics.HCENTER);
			g.drawString("is not supported", w / 2, 75, Graphics.TOP
					| Graphics.HCENTER);
			g.drawString("Please switch back to", w / 2, 95, Graphics.TOP
					| Graphics.HCENTER);
			g.drawString("previous screen orientation", w / 2, 115,
					Graphics.TOP | Graphics.HCENTER);	
			return;
		}
	
		g.setColor(25, 25, 25);
		g.fillRect(0, 0, screenWidth,
				screenHeight);
			
		g.setClip(0, 0, screenWidth,
				screenHeight);

		g.setColor(255, 255, 255);

		// Draw order sets the layering: background and overlay, scoreboard, ghosts, hunter, arrow,
		// trees in front of them, blood, then the HUD and the menu button. The banners and exit
		// image come last.
		if (state == STATE_GAME) {

            g.drawImage(back.image, Background.imageX, 0, 0);
            g.drawImage(back.overlay, Background.overlayX, 0, 0);
            

			score.paint(g);
			ghostGroup.ghost1Sprite.paint(g);
			ghostGroup.ghost2Sprite.paint(g);
			ghostGroup.ghost3Sprite.paint(g);

			hunter.sprite.paint(g);

			arrow.arrowSprite.paint(g);

			treeDecorator.paint(g);

			bloodEffect.bloodSprite.paint(g);
			// The splash advances one frame on every paint, whether shown or not; the checks in
			// the game step hide it and rewind it when it reaches frame 4.
			bloodEffect.bloodSprite.nextFrame();
			
			// Fire button, whose bottom edge sits 10 pixels above the bottom ad image's height.
			// pointerPressed() accepts taps on this rectangle and on the 10-pixel gap below it.
			g.drawImage(btnImage,0, screenHeight-Resources.bottomAdImage.getHeight()- btnImage.getHeight()- 10  , 0);
			g.setColor(255, 255, 0);
			g.drawString("arrow", (7 * screenWidth/ 8) - screenWidth/16
					- 5, minY, Graphics.TOP | Graphics.HCENTER);
			g.setColor(255, 255, 0);
			g.drawString(arrowleft + " ", (7 * screenWidth/ 8)
					- screenWidth/16 - 5, minY + screenHeight / 20, Graphics.TOP | Graphics.HCENTER);

			g.setColor(255, 255, 0);
			g.drawString("ghost", screenWidth / 4 - screenWidth/16, minY,
					Graphics.TOP | Graphics.HCENTER);
			g.setColor(255, 255, 0);
			g.drawString(score_count + " ", screenWidth / 4 - screenWidth/16,
					minY + screenHeight / 20, Graphics.TOP | Graphics.HCENTER);

			g.setColor(255, 255, 0);
			g.drawString("life", screenWidth / 2, minY, Graphics.TOP
					| Graphics.HCENTER);
			g.setColor(255, 255, 0);
			g.drawString(life + " ", screenWidth / 2, minY
					+ screenHeight / 20, Graphics.TOP | Graphics.HCENTER);

			// arrow power bar
			g.setColor(255, 255, 0);
			// Filled height is arrow_power*2, so at the cap of screenHeight/4 it fills the
			// outline, which is screenHeight/2 high.
			g.fillRect(screenWidth / 16-screenWidth/48, screenHeight / 4 - 10, screenWidth/48,
					arrow_power << 1);
			g.setColor(255, 0, 0);
			g.drawRect(screenWidth / 16-screenWidth/48, screenHeight / 4 - 10, screenWidth/48,
					screenHeight / 2);

			// Drawn over the scenery and the counters so that it stays in sight.
			menuButton.paint(g);

			// While paused, each paint centres the pause image, stops the music and hides the
			// arrow.
			if (paused) {
			g.drawImage(pauseImage, screenWidth / 2 - pauseImage.getWidth() / 2, screenHeight / 2 - pauseImage.getHeight() / 2, 0 );
				
				soundPlayer.stop(1);
				arrow.arrowSprite.setVisible(false);

			} 
			
		
			// The check fails for tick 0 to 80, so the 82nd paint clears readied, starts the music
			// and sets tick to 0; the tick++ below then leaves it at 1.
			if (readied) {
				g.drawImage(readyImage, screenWidth / 2 ,screenHeight / 2 , Graphics.HCENTER | Graphics.VCENTER);	

				if (tick > 80) {
					readied = false;

					playMusic();
					tick = 0;
				}
				tick++;

			} 
			
			// Runs only in live play. The input steps below form an else-if chain: walking left
			// wins over right, then aim down, then aim up, and charging grows only while none of
			// those is held.
			if (running && !gameOver && !paused && !readied && !iswin) {
				// A turn flag is set once per press and cleared here; it shows the first walk
				// frame for that direction, 14 facing left and 10 facing right.
				if (turnLeft) {
					turnLeft = false;
					hunter.frameIndex = 14;
					hunter.frame = hunter.frameIndex;
					hunter.sprite.setFrame(hunter.frame);

				} else if (turnRight) {
					turnRight = false;
					hunter.frameIndex = 10;
					hunter.frame = hunter.frameIndex;
					hunter.sprite.setFrame(hunter.frame);
				}

				// Walking left cycles frames 14–17: every third paint advances a frame, and at 17
				// it goes back to hunter.frame, which the turn set to 14. The scenery scrolls on
				// every paint the key is held.
				if (leftPressed) {
					arrow.setVisible(false);
					if (Hunter.sprite.getFrame() >= 17) 
					{
						Hunter.sprite.setFrame(hunter.frame);
					} else 
					{
						if (hunter.countgo % 3 == 0) 
						{
							Hunter.sprite.nextFrame();
						}
						hunter.countgo++;
					}

					System.out.println("hunterSetFrameNollllllllllnexttttttttt LEFT ------ "
							+Hunter.sprite.getFrame());
					back.scrollLeft();
					treeDecorator.wrapAroundRight();

				} else if (rightPressed) {
					
					
					arrow.setVisible(false);
					// Walking right does the same over frames 10–13, going back to hunter.frame,
					// set to 10 by the turn.
					if (Hunter.sprite.getFrame() >= 13)
					{
						Hunter.sprite.setFrame(hunter.frame);
					} else 
					{
						if (hunter.countgo % 3 == 0)
							Hunter.sprite.nextFrame();
					}

					hunter.countgo++;
					System.out.println("hunterSetFrameNollllllllllnexttttttttt RIGHT ----- "
							+Hunter.sprite.getFrame());

					back.scrollRight();
					treeDecorator.wrapAroundLeft();

				} else if (aimDownPressed) {
					arrow.setVisible(false);
					// Aim frames form two ranges, 0–4 and 5–9. Aiming down steps down within 1–4
					// or 6–9, and aiming up steps up within 0–3 or 5–8, so neither crosses from one
					// range into the other.
					if (Hunter.sprite.getFrame() > 0
							&& Hunter.sprite.getFrame() < 5) {
						hunter.frameIndex--;
						hunter.frame = hunter.frameIndex;
						Hunter.sprite.setFrame(hunter.frame);

					}
					if (Hunter.sprite.getFrame() > 5
							&& Hunter.sprite.getFrame() <= 9) {
						hunter.frameIndex--;
						hunter.frame = hunter.frameIndex;
						Hunter.sprite.setFrame(hunter.frame);
					}

				} else if (aimUpPressed) {
					arrow.setVisible(false);
					if (Hunter.sprite.getFrame() < 4
							&& Hunter.sprite.getFrame() >= 0) {
						hunter.frameIndex++;
						hunter.frame = hunter.frameIndex;
						Hunter.sprite.setFrame(hunter.frame);
					}
					if (Hunter.sprite.getFrame() < 9
							&& Hunter.sprite.getFrame() > 4) {
						hunter.frameIndex++;
						hunter.frame = hunter.frameIndex;

						Hunter.sprite.setFrame(hunter.frame);

					}

				} else if (charging && arrow_power <screenHeight / 4) {
					
					arrow_power+=move_step;
					arrowSpeed = arrow_power;

				}

				
				// A flying arrow follows the hunter's current frame on every paint. Walk frames
				// 10–13 give arrow frame 0, walk frames 14–17 give frame 5, and aim frames 0–9 are
				// copied. Arrow frames 0–4 then call moveForward() and frames 5–9 call
				// moveBackward().
				if (moveArrow) {
					if (Hunter.sprite.getFrame()  >= 10 &&Hunter.sprite.getFrame()  < 14) {
						frame = 0;
						arrow.arrowSprite.setFrame(frame);

					} else if (Hunter.sprite.getFrame() >= 14 &&Hunter.sprite.getFrame() < 18) {

						frame = 5;
						arrow.arrowSprite.setFrame(frame);

					} else {
						frame =Hunter.sprite.getFrame() ;
						arrow.arrowSprite.setFrame(frame);
					}

					arrow.setVisible(true);
		
					if (arrow.arrowSprite.getFrame()>=5 && 	arrow.arrowSprite.getFrame()<=9)
					{
						
								arrow.moveBackward();
					
							
					}
					
					if (arrow.arrowSprite.getFrame()>=0 && 	arrow.arrowSprite.getFrame()<=4)
					{
						
								arrow.moveForward();

					}

				}

				// ghost 1
				if (ghostGroup.ghost1Sprite.collidesWith(arrow.arrowSprite,
						true)) {
					// Pixel-level hit, so transparent pixels do not count. It stops and hides the
					// arrow, hides this ghost, clears ghostGroup.active, puts the blood splash at
					// the ghost's position and adds one to the score; the ghost2 and ghost3 tests
					// below do the same.
					arrow.setVisible(false);
					moveArrow = false;

					ghostGroup.ghost1Sprite.setVisible(false);
					ghostGroup.active = false;
					xa1 = ghostGroup.ghost1Sprite.getX();
					ya1 = ghostGroup.ghost1Sprite.getY();
					
					bloodEffect.bloodSprite.setPosition(xa1, ya1);
					bloodEffect.bloodSprite.setVisible(true);
					score_count += 1;
				}

				// Each of the three identical checks hides the splash and rewinds it once it shows
				// frame 4, so a splash plays frames 0 to 4.
				if (bloodEffect.bloodSprite.isVisible()
						&& bloodEffect.bloodSprite.getFrame() == 4) {
					bloodEffect.bloodSprite.setVisible(false);

					bloodEffect.bloodSprite.setFrame(0);

				}

				// ghost 2
				if (ghostGroup.ghost2Sprite.collidesWith(arrow.arrowSprite,
						true)) {
					arrow.setVisible(false);
					moveArrow = false;
					ghostGroup.ghost2Sprite.setVisible(false);
					ghostGroup.active = false;
					xa2 = ghostGroup.ghost2Sprite.getX();
					ya2 = ghostGroup.ghost2Sprite.getY();
					bloodEffect.bloodSprite.setPosition(xa2, ya2);
					bloodEffect.bloodSprite.setVisible(true);
					score_count += 1;
				}

				if (bloodEffect.bloodSprite.isVisible()
						&& bloodEffect.bloodSprite.getFrame() == 4) {
					bloodEffect.bloodSprite.setVisible(false);

					bloodEffect.bloodSprite.setFrame(0);

				}

				// ghost 3
				if (ghostGroup.ghost3Sprite.collidesWith(arrow.arrowSprite,true)) 
				{
					System.out.println("ghost3Sprite.collidesWith");
					arrow.setVisible(false);
					moveArrow = false;
					ghostGroup.ghost3Sprite.setVisible(false);
					ghostGroup.active = false;
					xa3 = ghostGroup.ghost3Sprite.getX();
					ya3 = ghostGroup.ghost3Sprite.getY();
					
					bloodEffect.bloodSprite.setPosition(xa3, ya3);
					bloodEffect.bloodSprite.setVisible(true);
					score_count += 1;
				}

				if (bloodEffect.bloodSprite.isVisible()
						&& bloodEffect.bloodSprite.getFrame() == 4)
				{
					bloodEffect.bloodSprite.setVisible(false);

					bloodEffect.bloodSprite.setFrame(0);

				}
				
				// a ghost that got past the hunter costs one life
				if(ghostGroup.ghost3Sprite.isVisible() && ghostGroup.ghost3Sprite.getX()>(Hunter.sprite.getX()+Hunter.sprite.getWidth()) && !counted_score)
				{	
					// Only ghost3 is tested. counted_score holds the loss at one life until it is
					// cleared, as reset() does.
					life--;
					counted_score=true;
				}

				 // Ghosts move after the hit tests, so hits are judged on the positions drawn
				 // earlier in this same paint.
				 ghostGroup.update();

					// An arrow past either side edge stops and hides; the next release of the fire
					// key re-attaches it to the hunter.
					if (arrow.arrowSprite.getX() > screenWidth
							|| arrow.arrowSprite.getX() < 0) {
						arrow.setVisible(false);
						moveArrow = false;
					}

					if (tick >= 10000) 
					{
						tick = 0;
					} else
						tick++;

					
					
					// With no arrows or no lives left, gameOver_count goes 0, 1, 2 and the third
					// such paint sets gameOver.
					if (arrowleft <= 0||life<=0) {
						if (gameOver_count < 2)
						{
							gameOver_count++;
						} else 
						{
							gameOver = true;
						}
					}

					// Needs score_count to reach 10. Five more paints pass before iswin is set.
					if (score_count >= 10) {
						if (wingameCount < 5) {
							wingameCount++;
						} else {
							iswin = true;
						}

					}
		
		} 

		if (gameOver) 
		{
			// Cleared on every game-over paint. With tick at 250 when play stops, the game-over
			// image shows for 50 paints, 250 to 299; with tick at a multiple of 100, the score
			// screen appears at once.
			gameOver_count = 0;
			
			// gameOverImage shows while tick climbs to the next multiple of 100. From then on tick
			// is held at 0, so the score screen is drawn on every later paint.
			if (tick % 100 == 0) 
			{
				soundPlayer.stop(1);

					g.setFont(font);
	            g.setColor(0, 0, 0);
	            g.fillRect(0, 0, getWidth(), getHeight());
	            g.setColor(255, 255, 255);
	            g.drawImage(Resources.overImage, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER );
	            g.drawString("Your Score is: "+score_count, screenWidth  / 2, (screenHeight  / 2) - font.getHeight(), Graphics.TOP | Graphics.HCENTER 
	        	        );
	            g.drawString("Press Back to Play Again", screenWidth  / 2, (screenHeight  / 2) + font.getHeight(), Graphics.TOP | Graphics.HCENTER 
	        	        );

				tick = 0;

			} else {
				g.drawImage(gameOverImage, getWidth() / 2
						- gameOverImage.getWidth() / 2, getHeight() / 2
						- gameOverImage.getHeight() / 2, 0);
				
			
				tick++;
			}

		}
		// Covers the canvas on every paint after a win. wingameCount goes back to 0 but iswin
		// stays set, so the game step stays off.
		if (iswin) {
			soundPlayer.stop(1);
			wingameCount = 0;
			g.drawImage(win, 0, 0, Graphics.TOP	|Graphics.LEFT);
			tick++;
		}

		// Drawn last in every game paint, so the win, pause and game-over screens never cover the
		// banners or the exit button.
		drawSoftButtons(g);
		g.drawImage(ButtonUtil.exitImage, screenWidth - ButtonUtil.exitImage.getWidth(), screenHeight - ButtonUtil.exitImage.getHeight(), Graphics.TOP | Graphics.LEFT);

	}// END PAINT 

		else
		if (state == STATE_OVER) {
			attractScreen.paint(g);

		}

	}

	// loadImage
	private void loadImages() {
		try 
		{
			ButtonUtil.scaleImage(Image.createImage("/res/add.png"), screenWidth,Resources.BANNER_HEIGHT);
			
			win = ButtonUtil.scaleImage(Image.createImage("/res/items/score/win.png"), screenWidth,screenHeight);
			
			// On a 360x640 screen this comes to 291x216. pauseImage becomes 211x156, and btnImage
			// 45x60.
			gameOverImage =ButtonUtil.scaleImage(Image.createImage("/res/items/score/gameover.png"), (int)(screenWidth*0.8083333333333333),(int)(screenHeight*(162.0/480.0)) );
			
			pauseImage = ButtonUtil.scaleImage(Image.createImage("/res/items/score/pause.png"),(int) (screenWidth*0.5875),(int)(screenHeight*(117.0/480.0)));
			
			readyImage = ButtonUtil.scaleImage(Image.createImage("/res/items/score/ready.png"), screenWidth,screenHeight);
			
	
			btnImage = ButtonUtil.scaleImage(Image.createImage("/res/item/decorator/btn.png"), (int)(screenWidth*0.125),(int)(screenHeight*(45.0/480.0)));
			

		} catch (IOException e) {
			System.out.println("Exception loadImage--MyGameCanvas " + e);
		}

		attractScreen.setSize(screenWidth,screenHeight);
		back.loadImages();
		score.loadImages();
		ghostGroup.loadImages();
		treeDecorator.loadImages();
		arrow.loadImage();
		hunter.loadImages();
		bloodEffect.loadImage();
		menuButton.loadImages();

	}

	/**
	 * Only sets flags or the selection; the movement itself happens in the next paint, which
	 * repaint() at the end asks for. Outside STATE_GAME every key goes to attractScreen.
	 */
	protected final void keyPressed(int keyCode) {
	if(!lock_rotate)return;
		if (state == STATE_GAME) 
		{

			switch (keyCode) {

			// Opens the menu and stops the music; the release of the same key also clears running
			// and calls showMenu().
			case -7:
				midlet.showMenu();
				soundPlayer.stop(1);
				break;

			// Acts on the current selection: opens a banner link, or resumes play when the
			// selection is on the game.
			case -5:
				handleMenuSelect();
			
				break;

			// move the menu selection down
			case -2:
				// Moving the selection always pauses. With both banners, presses go 1, 2, 0, 1.
				// running is true only on landing at 1, and paused stays set until a resume path
				// clears it.
				if (!paused) {
					paused = true;
				}
				clickindex++;
				if (clickindex != menu_lastindex) {
					running = false;
				}
				if (clickindex == menu_lastindex) {
					running = true;
				}
				if (clickindex > maxClickIndex) {
					clickindex = minClickIndex;
				}
				if (clickindex == 1 && !paused && !readied) {
					paused = true;
				}
				break;

			// move the menu selection up
			case -1:
				// Same as the key above in reverse, so presses go 1, 0, 2, 1.
				if (!paused) {
					paused = true;
				}
				clickindex--;
				if (clickindex != menu_lastindex) {
					running = false;
				}
				if (clickindex == menu_lastindex) {
					running = true;
				}
				if (clickindex < minClickIndex) {
					clickindex = maxClickIndex;
				}
				if (clickindex == 1 && !paused) {
					paused = true;
				}
				break;

			case KEY_STAR:

				paused = true;
				running = false;

				break;

			// Resumes play and restarts the music unless the menu button shows muted.
			case KEY_POUND:
				paused = false;
				running = true;
				playMusic();
				break;
						
			case KEY_NUM8:
				
				// Aiming stops a flying arrow by clearing moveArrow; the walk keys do the same.
				if (!gameOver && !paused) {

					moveArrow = false;
					aimDownPressed = true;

				}
				
				break;
			case KEY_NUM2:// xuong

				if (!gameOver && !paused) {

					// On a walk frame, key 2 first calls crouch() for frames 10–13 or stand() for
					// frames 14–17, and only then sets the aim-up flag.
					if (Hunter.sprite.getFrame() <= 13&&Hunter.sprite.getFrame() >= 10)
					{
						hunter.crouch();					
								
					}
					else if (
							Hunter.sprite.getFrame() >= 14&& Hunter.sprite.getFrame() <= 17)
					{
						hunter.stand();
					}

					moveArrow = false;
					aimUpPressed = true;
				}

				break;

			case KEY_NUM6:

				// Sets both the held flag, which keeps walking until release, and the one-shot
				// turn flag that paint() clears on its next step.
				if (!gameOver && !paused) {

					moveArrow = false;

					rightPressed = true;
					turnRight = true;
				}

				break;

			case KEY_NUM4:

				if (!gameOver && !paused) {

					moveArrow = false;
					leftPressed = true;
					turnLeft = true;
					System.out.println("moveUpB44444444444444444444444444444"
							+ aimUpPressed);

				}
				break;
				
				case KEY_NUM5:

					// Holding 5 charges the shot; the release fires it.
					if (!gameOver && !paused) {

					charging = true;
						

					}
					break;
			}

		} else 
		{
			attractScreen.keyPressed(keyCode);
		}

		repaint();
	}

	/**
	 * Clears the held flags that keyPressed() sets. Unlike keyPressed(), it does not check state.
	 */
	protected final void keyReleased(int keyCode) {
		

		// While not running, only the releases that clear a held flag are taken.
		if(!lock_rotate|| !running && (keyCode == -7 || keyCode == KEY_NUM5))return;
		
		switch (keyCode) 
		{
		case KEY_NUM4:

			leftPressed = false;
			break;
		case KEY_NUM6:

			rightPressed = false;
			break;
		case KEY_NUM2:

			aimUpPressed = false;
			break;
		case KEY_NUM8:

			aimDownPressed = false;
			break;
		case -7:
			running = false;
			midlet.showMenu();
			
			break;
		// Release of 5 fires the charged arrow, using up one arrow, only when not paused and
		// arrows remain.
		case KEY_NUM5:

			// Whether or not a shot is taken, every release of 5 clears charging, re-attaches the
			// arrow to the hunter and zeroes the power.
			charging = false;

			if (!paused && arrowleft > 0)
			{
				moveArrow = true;
				arrowleft--;

			}
			arrow.attachToPlayer();

			arrow_power = 0;

			System.out.println(" moveArrowB    - --KeyRELEASED - - - - - - - "
					+ moveArrow);
			break;
			
	
		}
	}

	/**
	 * Index 0 opens the top banner's URL and menu_lastindex+1 the bottom one, pausing first; any
	 * other index puts the selection back on the game and resumes. Exceptions from platformRequest
	 * are dropped, so the game stays paused.
	 */
	private void handleMenuSelect()
	{
		
		if (clickindex ==0)
		{
            	paused = true;
				running = false;

				try
				{
                    midlet.platformRequest(Resources.topUrl);
           
                } 
				catch (Exception ex) {
                }
				
			
        } 
		else 
			if (clickindex ==menu_lastindex+1 ){
				paused = true;
				running = false;
				try {
                    midlet.platformRequest(Resources.bottomUrl);
            
                } catch (Exception ex) {
                }

				
			}
		else	
        {	
                if (paused) {
                    paused = false;
                }
                clickindex = 1;
                running = true;
                playMusic();
            }
			
	}
	
	// Plays the music again unless the menu button has muted it.
	private void playMusic()
	{
		if(menuButton.getSprite().getFrame()==0)
		{
			soundPlayer.play(1);
		}
	}
	
	/**
	 * Draws a 2-pixel green line against the selected banner, then both banners centred across the
	 * width. The top line lies on the top banner's lower edge and the bottom line just above the
	 * bottom banner's upper edge. An exception is printed and the rest of paint() goes on.
	 */
	private void drawSoftButtons(final Graphics g) {
        try
        {  if (clickindex ==0)
           {            
                     g.setColor(0, 255, 0);
                   g.fillRect(0, Resources.BANNER_HEIGHT-bannerOffset, screenWidth, 2);
           }
   	
           if(clickindex ==menu_lastindex+1)
           {
                    g.setColor(0, 255, 0);
                  g.fillRect(0, screenHeight-Resources.BANNER_HEIGHT-2+bannerOffset, screenWidth, 2);
           }
                    
          // The BOTTOM anchor puts the top banner's lower edge at BANNER_HEIGHT-bannerOffset.
          g.drawImage(Resources.topAdImage,
            		        getWidth() / 2
            		                - Resources.topAdImage
            		                        .getWidth() / 2, Resources.BANNER_HEIGHT-bannerOffset, Graphics.BOTTOM | Graphics.LEFT);
            
            
            g.drawImage(Resources.bottomAdImage,
                            getWidth() / 2
                           - Resources.bottomAdImage
                                           .getWidth() / 2,  screenHeight - Resources.BANNER_HEIGHT + bannerOffset, Graphics.TOP | Graphics.LEFT);

        } 
        catch (Exception e) 
        {
            System.out.println("Exception drawAdd with GameCanvas : " + e);
        }
	
	}

	/**
	 * Regions are tried in order, and only the first match acts: exit corner, fire button, mute
	 * button, bottom banner, top banner, then the play zones. Because these are else-ifs, a tap on
	 * the fire button while paused, on the ready screen or after game over does nothing at all.
	 */
	protected final void pointerPressed(int x, int y) 
	{
		// Like the keys, taps are taken only on the game screen at the start size.
		if(!lock_rotate || state != STATE_GAME)return;

		// Mute and return to menu
		if (x > screenWidth - ButtonUtil.exitImage.getWidth()&& y > screenHeight- ButtonUtil.exitImage.getHeight()) 
		{
			// The release in the same corner also clears running and calls showMenu().
			midlet.showMenu();
						soundPlayer.stop(1);

			return;
		}
		
		// fire button: start charging the arrow
		if (x>0 && x<btnImage.getWidth() && y < screenHeight-Resources.bottomAdImage.getHeight() && y > screenHeight-Resources.bottomAdImage.getHeight()- btnImage.getHeight()-10)
		{
			
			if (!gameOver && !paused && !readied)
			{
				charging = true;
				return;
			}
		} 
		 else if (running&&x>menuButton.getSprite().getX() && y > Resources.bottomAdImage.getHeight()
				 && y<   Resources.bottomAdImage.getHeight() + menuButton.getSprite().getHeight() )
		{
			
			// Toggles mute. Frame 1 means muted, which playMusic() checks before resuming music.
			menuButton.getSprite().nextFrame();

			if (menuButton.getSprite().getFrame() == 1)
			{
					soundPlayer.stop(1);
			} else
			{
					soundPlayer.play(1);
			}
			return;
		}		
		 else 
		 if (y >= screenHeight-Resources.BANNER_HEIGHT+bannerOffset)
	      {
	      	// A bottom banner tap selects and opens it at once, through the same path as key -5.
	      	clickindex= menu_lastindex+1;
	      	
	      	handleMenuSelect();
	      	return;
	      }
	      else if (y <  Resources.BANNER_HEIGHT-bannerOffset  && x<menuButton.getSprite().getX()-10)
	      {
	      	// Top banner taps stop 10 pixels short of the menu button's x, so a tap near the
	      	// button is not taken as a banner tap.
	      	clickindex =0;
	      	handleMenuSelect();
	      	return;
	      }
		
		 else if(running || paused)
		 {
			// left of the hunter: move left
	      if (x > 0&& x < Hunter.sprite.getX()  && y > screenHeight/2&& y <maxYF ) 
			{

				// Touching the lower half left or right of the hunter walks that way. Touching
				// above the middle aims up, and touching the hunter aims down.
				if (!gameOver && !paused && !readied) 
				{
					moveArrow = false;
					leftPressed = true;
					turnLeft = true;

				
					return;
				}
			} else if (x > (Hunter.sprite.getX()+Hunter.sprite.getWidth()) && x <maxX
					&& y > screenHeight/2&& y <maxYF) 
			{

				if (!gameOver && !paused && !readied) {

					moveArrow = false;

					rightPressed = true;
					turnRight = true;

		
					return;
				}
			} else if (y > minY && y < screenHeight/2) {
				if (!gameOver && !paused && !readied) {

					if (Hunter.sprite.getFrame() <= 13&&Hunter.sprite.getFrame() >= 10)
					{
						hunter.crouch();					
								
					}
					else if (
							Hunter.sprite.getFrame() >= 14&& Hunter.sprite.getFrame() <= 17)
					{
						hunter.stand();
					}

					moveArrow = false;
					aimUpPressed = true;
	
					return;
				}

			} else if (y > screenHeight/2&& y <maxYF && x>Hunter.sprite.getX()
					&& x<Hunter.sprite.getX()+Hunter.sprite.getWidth()) 
			{

				if (!gameOver && !paused && !readied)
				{
					moveArrow = false;
					aimDownPressed = true;
				
				}

			}
	      }

	}

	// Handle Release
	protected final void pointerReleased(int x, int y)
	{
		// Any release, wherever it lands, clears all four held movement flags, so touch walking or
		// aiming lasts only while the finger is down.
		if(!lock_rotate)return;
		
		if (state == STATE_GAME|| state == STATE_PAUSE) 
		{
			

			leftPressed = false;
			rightPressed = false;
			aimUpPressed = false;
			aimDownPressed = false;

			// Releasing after a charge fires, using up one arrow. With no arrows left, charging
			// stays set.
			if ( charging&& !paused && !gameOver
					&& !readied && arrowleft > 0)
			{
				// With no arrows left, charging stays set and nothing is fired.
				charging = false;
				moveArrow = true;

				arrowleft--;

				arrow.attachToPlayer();

				arrow_power = 0;

			} 
				
			// touching the pause banner resumes the game
				 				       if ( x > 0
				           && x <  screenWidth
				            && y > getHeight() / 2
				                   - pauseImage.getHeight()
				           && y < getHeight() / 2
				           + pauseImage.getHeight() 
				        		   )
				        {
				            // The band is twice the pause image's height, centred, across the full
				            // width; on a 640-high screen with a 156-high pause image that is y
				            // from 164 to 476. It acts only when paused and also puts the
				            // selection back on the game.
				            if (paused) {
				                paused = false;
				                clickindex =1;
				                running = true;
				                playMusic();
				            }
				        }

            // Checked after the fire and resume steps above, so a release here can fire or resume
            // before it opens the menu.
            if (x > (screenWidth - ButtonUtil.exitImage.getWidth()) &&  y > (screenHeight - ButtonUtil.exitImage.getHeight()))
            {
            	running= false;
            	midlet.showMenu();

            	return;
            }

			} else 
		{
			// Outside the game and pause states, releases go to attractScreen.
			attractScreen.pointerReleased(x, y);
		}


	}

}
