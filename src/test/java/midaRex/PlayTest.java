/*
 * Plays single rounds on the emulated 240x320 phone and checks walking, aiming, charging and
 * firing, ghost passes, hits, lives, game over, winning, pausing and muting. Each test starts with
 * newRound, so it begins just after a fresh round's ready screen. Where waiting on chance would be
 * slow, a test moves a ghost or sets a canvas or manager field on the event queue, then waits with
 * until for the canvas to react. Held keys and touches are let go before each test ends, so the
 * next round starts with no input held.
 */
package midaRex;

import static midaRex.Phone.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.game.Sprite;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.Arrow;
import unnamed.Background;
import unnamed.BloodDecorator;
import unnamed.GhostManager;
import unnamed.Hunter;
import unnamed.MenuButton;
import unnamed.SoundPlayer;

/**
 * The game's jobs, played with the canvas's keys and touch zones on a 240x320 screen: the
 * hunter stands at x 90-150 from y 160, the fire button is at the bottom left.
 */
public class PlayTest {

    private static GhostManager ghosts;
    private static Arrow arrow;

    @BeforeClass
    public static void startPhone() throws Exception {
        start();
        // Read once and used after each newRound, so these tests expect the canvas to keep the
        // same manager and arrow across rounds.
        ghosts = (GhostManager) get(canvas, "ghostGroup");
        arrow = (Arrow) get(canvas, "arrow");
    }

    private static int frame() throws Exception {
        return on(() -> Hunter.sprite.getFrame());
    }

    private static int value(String field) throws Exception {
        return on(() -> (Integer) get(canvas, field));
    }

    private static boolean flag(String field) throws Exception {
        return on(() -> (Boolean) get(canvas, field));
    }

    @Test
    public void walkingStepsTheWalkFramesAndScrollsTheSceneryAndTrees() throws Exception {
        newRound();
        // Reset puts the trees at 0 and 240. Walking right with key 6 must wrap one of them, so
        // that treeX1 ends up greater than treeX2.
        press(Canvas.KEY_NUM6);
        until("the scenery moves", () -> Background.imageX != 0);
        until("the trees wrap", () -> Background.treeX1 > Background.treeX2);
        assertTrue(frame() >= 10 && frame() <= 13);
        // Background.wrap keeps the scenery's x in (-240, 0] on this screen.
        assertTrue(on(() -> Background.imageX > -240 && Background.imageX <= 0));
        release(Canvas.KEY_NUM6);
        // A held touch low on the left of the screen walks left, using frames 14 to 17.
        access().pointerPressed(20, 200);
        until("the trees wrap back", () -> Background.treeX1 < Background.treeX2);
        assertTrue(frame() >= 14 && frame() <= 17);
        // Wrapping keeps the trees exactly one screen width apart, as reset placed them.
        assertEquals("one screen apart", 240, (int) on(() -> Background.treeX2 - Background.treeX1));
        access().pointerReleased(20, 200);
    }

    @Test
    public void aimingStaysWithinItsSide() throws Exception {
        newRound();
        press(Canvas.KEY_NUM2);
        // Aiming right spans frames 0 to 4, so holding key 2 must stop at 4 and never pass into
        // the left-aim frames.
        until("aimed up", () -> Hunter.sprite.getFrame() == 4);
        frames(5);
        assertEquals(4, frame());
        release(Canvas.KEY_NUM2);
        press(Canvas.KEY_NUM8);
        until("aimed down", () -> Hunter.sprite.getFrame() == 0);
        frames(5);
        assertEquals(0, frame());
        release(Canvas.KEY_NUM8);
        key(Canvas.KEY_NUM4);
        // A tap of key 4 turns the hunter onto the walk-left frames, so the touches below aim
        // within 5 to 9.
        until("turned left", () -> Hunter.sprite.getFrame() >= 14);
        // In the hunter's column, a touch above him aims up and one at y 200 aims down.
        access().pointerPressed(120, 100);
        until("aimed up to the left", () -> Hunter.sprite.getFrame() == 9);
        frames(5);
        assertEquals(9, frame());
        access().pointerReleased(120, 100);
        access().pointerPressed(120, 200);
        until("aimed down to the left", () -> Hunter.sprite.getFrame() == 5);
        frames(5);
        assertEquals(5, frame());
        access().pointerReleased(120, 200);
    }

    @Test
    public void chargingThenLettingGoFiresAtTheChargedSpeed() throws Exception {
        newRound();
        press(Canvas.KEY_NUM5);
        // Holding key 5 charges arrow_power; three more frames then check that it stops at 80.
        until("the bar is full", () -> (Integer) get(canvas, "arrow_power") >= 80);
        frames(3);
        assertEquals("capped", 80, value("arrow_power"));
        assertEquals("bar drawn", 0xffff00, pixel(12, 225));
        // With 60x100 frames and the hunter at x 90, y 160, the arrow starts at x 90 + 10 = 100
        // and y 160 + 2 = 162.
        int startX = on(() -> Hunter.sprite.getX() + Hunter.sprite.getWidth() / 6);
        int startY = on(() -> Hunter.sprite.getY() + Hunter.sprite.getHeight() / 40);
        release(Canvas.KEY_NUM5);
        assertEquals(14, value("arrowleft"));
        until("the arrow flies", () -> arrow.arrowSprite.isVisible()
                && arrow.arrowSprite.getX() > startX);
        // At full charge, the arrow's offset from the start is always a multiple of 80, and its y
        // never changes.
        assertTrue(on(() -> (arrow.arrowSprite.getX() - startX) % 80 == 0
                && arrow.arrowSprite.getY() == startY));
        until("it leaves the screen and stops", () -> !arrow.arrowSprite.isVisible()
                && !(Boolean) get(canvas, "moveArrow"));

        // The fire button at the bottom left charges like key 5 and spends the next arrow, leaving
        // 13.
        access().pointerPressed(15, 250);
        until("the fire button charges", () -> (Integer) get(canvas, "arrow_power") > 0);
        access().pointerReleased(15, 250);
        assertEquals(13, value("arrowleft"));
    }

    @Test
    public void eachGhostCrossesAndLeavesThenAnotherComes() throws Exception {
        newRound();
        // by ghost type: 0 spawns ghost 2, 1 ghost 3, 2 ghost 1, each on the manager's next update
        Sprite[] all = { ghosts.ghost2Sprite, ghosts.ghost3Sprite, ghosts.ghost1Sprite };
        int[] spawnTick = { 419, 378, 300 };
        for (int type = 0; type < 3; type++) {
            int t = type;
            // Done on the queue, so the timer cannot update the manager between the reset and the
            // field changes.
            on(() -> {
                ghosts.resetPositions();
                set(ghosts, "ghostType", t);
                set(ghosts, "imagesPlaced", true);
                set(ghosts, "tick", spawnTick[t]);
                return null;
            });
            // all[t] is the ghost that type t spawns, so each pass watches the right one.
            until("ghost type " + t + " appears", () -> all[t].isVisible());
            until("it leaves", () -> !all[t].isVisible());
        }
        // Left alone, the manager must bring a ghost again by itself.
        until("another ghost comes", () -> all[0].isVisible() || all[1].isVisible()
                || all[2].isVisible());
    }

    // Fires a short shot into ghost 2, placed in the arrow's path.
    private static void shootGhost2() throws Exception {
        press(Canvas.KEY_NUM5);
        until("a little charge", () -> (Integer) get(canvas, "arrow_power") > 0);
        on(() -> {
            ghosts.ghost2Sprite.setVisible(true);
            // The ghost is set 100 px right of the hunter at his height, so the arrow's straight
            // flight from x 100 soon meets it.
            ghosts.ghost2Sprite.setPosition(Hunter.sprite.getX() + 100, Hunter.sprite.getY());
            return null;
        });
        release(Canvas.KEY_NUM5);
    }

    @Test
    public void anArrowOnAGhostHidesItAndShowsBlood() throws Exception {
        newRound();
        shootGhost2();
        until("the ghost is hit", () -> (Integer) get(canvas, "score_count") == 1);
        BloodDecorator blood = (BloodDecorator) get(canvas, "bloodEffect");
        // The blood sprite is placed where the canvas recorded the hit, in xa2 and ya2.
        assertTrue(on(() -> !ghosts.ghost2Sprite.isVisible()
                && blood.bloodSprite.getX() == (Integer) get(canvas, "xa2")
                && blood.bloodSprite.getY() == (Integer) get(canvas, "ya2")));
    }

    @Test
    public void ghost3CostsOneLifeEachPass() throws Exception {
        newRound();
        on(() -> {
            ghosts.ghost3Sprite.setVisible(true);
            // The ghost is set one pixel right of the hunter's right edge at his height, so it
            // reaches him at once.
            ghosts.ghost3Sprite.setPosition(Hunter.sprite.getX() + Hunter.sprite.getWidth() + 1,
                    Hunter.sprite.getY());
            return null;
        });
        until("a life is lost", () -> (Integer) get(canvas, "life") == 4);
        // Ten more frames show that the touching ghost takes only one life on this pass.
        frames(10);
        assertEquals("one pass, one life", 4, value("life"));
        // ghost 3 comes back: the manager's next update spawns it at the left edge
        on(() -> {
            set(ghosts, "ghostType", 1);
            set(ghosts, "imagesPlaced", true);
            set(ghosts, "tick", 378);
            return null;
        });
        until("the next pass costs a life", () -> (Integer) get(canvas, "life") == 3);
    }

    @Test
    public void runningOutOfArrowsShowsGameOverThenTheScore() throws Exception {
        newRound();
        // A round starts with 15 arrows, so 15 shots spend them all.
        for (int i = 0; i < 15; i++) {
            key(Canvas.KEY_NUM5);
        }
        until("game over", () -> (Boolean) get(canvas, "gameOver"));
        frames(2);
        assertEquals("game-over image", 0x961e1e, pixel(30, 160));
        // The canvas's tick reaching 0 ends the game-over image and brings up the score screen.
        until("the score screen", () -> (Integer) get(canvas, "tick") == 0);
        frames(2);
        assertEquals("score screen", 0x462828, pixel(30, 160));
    }

    @Test
    public void losingTheLastLifeEndsTheRound() throws Exception {
        newRound();
        on(() -> {
            set(canvas, "life", 1);
            ghosts.ghost3Sprite.setVisible(true);
            // The ghost is set at x 200 and the hunter's height, so it reaches him and takes the
            // last life.
            ghosts.ghost3Sprite.setPosition(200, Hunter.sprite.getY());
            return null;
        });
        until("game over", () -> (Boolean) get(canvas, "gameOver"));
        assertEquals(0, value("life"));
    }

    @Test
    public void theTenthGhostWins() throws Exception {
        newRound();
        on(() -> {
            set(canvas, "score_count", 9);
            return null;
        });
        shootGhost2();
        until("the win screen", () -> (Boolean) get(canvas, "iswin"));
        frames(2);
        assertEquals("win image", 0x288c3c, pixel(120, 160));
    }

    @Test
    public void pauseAndResume() throws Exception {
        newRound();
        key(Canvas.KEY_STAR);
        assertTrue(flag("paused"));
        frames(2);
        assertEquals("pause image", 0x3c3ca0, pixel(120, 160));
        key(Canvas.KEY_POUND);
        assertFalse(flag("paused"));
        // Key -2 also pauses, and -1 followed by -5 resumes; the star key followed by a tap in the
        // middle resumes as well.
        key(-2);
        assertTrue(flag("paused"));
        key(-1);
        key(-5);
        assertFalse(flag("paused"));
        key(Canvas.KEY_STAR);
        tap(120, 160);
        assertTrue(!flag("paused") && MidaRexCanvas.running);
    }

    @Test
    public void theMuteButtonStopsAndRestartsTheMusic() throws Exception {
        newRound();
        SoundPlayer sound = (SoundPlayer) get(canvas, "soundPlayer");
        MenuButton mute = (MenuButton) get(canvas, "menuButton");
        assertTrue(on(() -> sound.isPlaying(1)));
        // This is where the mute button lies on a 240x320 screen; frame 1 means muted, and the
        // music stops.
        tap(225, 65);
        assertTrue(on(() -> mute.getSprite().getFrame() == 1 && !sound.isPlaying(1)));
        tap(225, 65);
        assertTrue(on(() -> mute.getSprite().getFrame() == 0 && sound.isPlaying(1)));
        on(() -> {
            midlet.startGame();
            return null;
        });
        // Muting during the ready screen must still hold once play begins.
        tap(225, 65);
        until("the ready screen ends", () -> !(Boolean) get(canvas, "readied"));
        assertFalse(on(() -> sound.isPlaying(1)));
    }
}
