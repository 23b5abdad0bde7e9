/*
 * Drives one game through all four levels with payment granted and checks the success picture.
 * Then it starts a new game, loses every life and checks the failure picture.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class EndingTest {

    @Test
    public void clearingLevel3EndsOnSuccessAndLosingTheLastLifeOnFailure() throws Exception {
        GameCanvas game = Game.start();
        synchronized (game) {
            Game.newGame();
            org.microemu.cldc.sms.Connection.paid = true;
            for (int level = 0; level < 4; level++) {
                Game.clearLevel();
                // When the pay notice (screenState 8) appears, the right soft key sends, so the
                // loop goes on to the next level.
                if (game.screenState == 8) {
                    game.keyPressed(-22);
                }
            }
            assertEquals(4, game.screenState);
            Game.frames(30);
            assertResult(game, "/icons/succ.png");

            game.keyPressed(-21);
            assertEquals("title", 2, game.stateCode);
            for (int i = 0; i < 4; i++) {
                assertNotNull(game.levelIcons[i]);
            }

            Game.newGame();
            // Three losses use up the three lives; the check after two shows that one is left.
            Game.loseBall();
            Game.loseBall();
            assertEquals(1, Game.get("lives"));
            Game.loseBall();
            Game.frames(60);
            assertResult(game, "/icons/fail.png");
        }
    }

    private static void assertResult(GameCanvas game, String picture) throws Exception {
        assertEquals("result screen", 5, game.screenState);
        int[] shown = new int[1];
        int[] expected = new int[1];
        // Only the top-left pixel of the shown image is compared with the same pixel of the
        // expected picture.
        game.currentImage.getRGB(shown, 0, 1, 0, 0, 1, 1);
        Image.createImage(picture).getRGB(expected, 0, 1, 0, 0, 1, 1);
        assertEquals(picture, expected[0], shown[0]);
    }
}
