/*
 * Checks the pay notice shown after level 0 and after level 2. The billing result is set through
 * the paid flag of the SMS connection class, and the stored paid counter is cleared before each
 * test. The right soft key sends and the left one cancels.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;

/** The pay notice before level 1 and level 3, with the SMS billing stand-in. */
public class NoticeTest {
    private GameCanvas game;

    @Before
    public void unpaid() throws Exception {
        game = Game.start();
        org.microemu.cldc.sms.Connection.paid = false;
        try {
            // Deleting the counter store makes readCounter give 0 again; the exception thrown when
            // no store exists yet is ignored.
            RecordStore.deleteRecordStore("counter");
        } catch (Exception nothingStoredYet) {
        }
    }

    /** Clears level 0 through the game, which shows the notice before level 1. */
    private void reachNotice() {
        Game.newGame();
        Game.clearLevel();
        assertEquals("notice", 8, game.screenState);
    }

    @Test
    public void sendUnpaidRestartsAtLevel0() throws Exception {
        synchronized (game) {
            reachNotice();
            PrintStream out = System.out;
            ByteArrayOutputStream log = new ByteArrayOutputStream();
            // System.out is captured during the send so its printed result can be checked, and it
            // is restored in finally even if the key press throws.
            System.setOut(new PrintStream(log, true));
            try {
                game.keyPressed(-22);
            } finally {
                System.setOut(out);
            }
            assertTrue(log.toString(), log.toString().contains("SEND_FAIL"));
            assertEquals(3, game.screenState);
            assertEquals(0, Game.get("currentLevel"));
            // An unpaid send restarts level 0 with ammo back at 10.
            assertEquals(10, Game.get("ammo"));
        }
    }

    @Test
    public void cancelGoesBackToTheTitle() throws Exception {
        synchronized (game) {
            reachNotice();
            game.keyPressed(-21);
            assertEquals(2, game.stateCode);
            assertEquals(2, game.screenState);
        }
    }

    @Test
    public void sendPaidPlaysLevel1AndTheNoticeComesAgainBeforeLevel3() throws Exception {
        org.microemu.cldc.sms.Connection.paid = true;
        synchronized (game) {
            reachNotice();
            game.keyPressed(-22);
            // A paid send stores level 1 as the level paid up to.
            assertEquals(1, new RmsStore().readCounter());
            assertEquals(3, game.screenState);
            assertEquals(1, Game.get("currentLevel"));
            assertEquals(15, Game.get("ammo"));

            Game.clearLevel();
            assertEquals("level 2 needs no notice", 3, game.screenState);
            Game.clearLevel();
            assertEquals("notice before level 3", 8, game.screenState);
            // The notice before level 3 asks again even though level 1 was paid.
            game.keyPressed(-22);
            assertEquals(3, game.screenState);
            assertEquals(3, Game.get("currentLevel"));
        }
    }
}
