/*
 * Checks the rules behind the jobs. It mixes key-driven play with direct writes to fields and
 * direct calls to showResults and to the name-entry form's commandAction. The trade tests read
 * statusMessage after each refused confirm. The table tests fill the six-slot name and score
 * arrays themselves. The verdict test steps the profit across each band's edges.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

/** The rules the jobs rest on: trade checks, the score table, the verdict bands. */
public class RulesTest
{
    TheDonaldTrumpetShow_M2 m;

    @Before
    public void menu()
    {
        m = Game.start();
        Game.toMenu();
    }

    @Test
    public void buyRefusesNoQuantityTheFullHoldAndWhatCashDoesNotCover()
    {
        Game.newGame();
        Game.toShop();
        int product = m.shopRows[0];
        int price = m.currentPrice[product];
        Game.enterTrade(0);
        // A quantity of 0 is refused, and the star key clears that digit before 150 is typed.
        Game.type(0);
        Game.key(Game.SOFT1);
        assertEquals("Invalid Qunatity !", m.statusMessage);
        Game.key('*');
        Game.type(150);
        // 150 is over what the hold can carry, so it is refused with a different message.
        Game.key(Game.SOFT1);
        assertEquals("Invalid Quantity.", m.statusMessage);
        // Cash of 2 × price + 1 covers two units but not three; for example, at a price of 100 the
        // balance is 201.
        m.balance = 2 * price + 1;
        Game.type(3);
        Game.key(Game.SOFT1);
        assertEquals("You can afford 2 unit(s).", m.statusMessage);
        // Cash below one unit's price shows a warning. Confirming 1 then stays in Buy (gameMode
        // 4), and nothing changes.
        m.balance = price - 1;
        assertTrue(Game.screenText().contains("bcoz of insufficient funds."));
        Game.key('1');
        Game.key(Game.SOFT1);
        assertEquals(4, m.gameMode);
        assertEquals(price - 1, m.balance);
        assertEquals(0, m.unitsOwned[product]);
    }

    @Test
    public void sellRefusesMoreThanHeldAndProductsNotHeld()
    {
        Game.newGame();
        Game.toShop();
        int product = m.shopRows[0];
        Game.buy(0, 2);
        int balance = m.balance;
        Game.enterTrade(1);
        Game.type(3);
        Game.key(Game.SOFT1);
        assertEquals("You only have 2 unit(s).", m.statusMessage);
        assertEquals(2, m.unitsOwned[product]);
        // Two SOFT2 presses return to the shop, and DOWN moves to row 1, whose product is not
        // held.
        Game.key(Game.SOFT2);
        Game.key(Game.SOFT2);
        Game.action(Canvas.DOWN);
        Game.enterTrade(1);
        assertTrue(Game.screenText().contains("You don't have any"));
        Game.key('1');
        Game.key(Game.SOFT1);
        // Selling 1 of a product not held stays in Sell (gameMode 5), and no cash moves.
        assertEquals(5, m.gameMode);
        assertEquals(balance, m.balance);
    }

    @Test
    public void nameEntrySortsTheTableAndSavesItInTheRecordStore()
    {
        // Six slots: the first five form the table and the sixth takes the new entry.
        m.playerNames = new String[] {"P1", "P2", "P3", "P4", "P5", "x"};
        m.playerScores = new int[] {500, 300, 0, 0, 0, 0};
        m.wantsSubmit = false;
        m.finalScore = 300;
        TheDonaldTrumpetShow_M2.NameEntryForm form = m.new NameEntryForm();
        form.nameField.setString("Tie");
        form.commandAction(form.okCommand, form);
        // An equal score stays below the one already listed.
        assertArrayEquals(new String[] {"P1", "P2", "Tie", "P3", "P4", "P5"}, m.playerNames);
        m.finalScore = 400;
        form.nameField.setString("Zed");
        form.commandAction(form.okCommand, form);
        // 400 goes above both 300s, and P5 drops off the five shown.
        assertArrayEquals(new String[] {"P1", "Zed", "P2", "Tie", "P3", "P4"}, m.playerNames);
        assertArrayEquals(new int[] {500, 400, 300, 300, 0, 0}, m.playerScores);
        // Each name is followed by @, and each score by its own separator, in table order.
        assertEquals("P1@500/Zed*400~P2^300(Tie)300!P3#0%P4&0", m.savedSettings);
        SaveStore.loaded = false;
        m.playerScores = new int[6];
        // Reading the record store back restores both arrays.
        m.loadSettings(SaveStore.getSavedText());
        assertArrayEquals(new String[] {"P1", "Zed", "P2", "Tie", "P3", "P4"}, m.playerNames);
        assertArrayEquals(new int[] {500, 400, 300, 300, 0, 0}, m.playerScores);
    }

    @Test
    public void submitPromptAsksForANameOnlyWhenTheScoreBeatsTheTable()
    {
        // The fifth best is 500. 5500 scores 500, which does not beat it, so even Yes (STAR)
        // returns to the menu with no name asked.
        m.playerScores = new int[] {900, 800, 700, 600, 500, 0};
        Game.answerPrompt(5500, Game.STAR);
        Game.until(() -> m.screenState == 2 && Game.current() == m.mainCanvas, "menu without a name");
        Game.settle();
        // The menu images must be loaded again after each return.
        assertNotNull("menu images after Yes", m.menuImages[1]);
        Game.answerPrompt(5000, Game.POUND);
        Game.until(() -> m.screenState == 2 && Game.current() == m.mainCanvas, "menu after No");
        Game.settle();
        assertNotNull("menu images after No", m.menuImages[1]);
        // 5600 scores 600, which beats 500, so a name is asked. After Cancel, 600 still sits in
        // the sixth slot.
        Game.answerPrompt(5600, '3');
        Game.until(() -> Game.current() instanceof TheDonaldTrumpetShow_M2.NameEntryForm, "name entry");
        Game.command("Cancel");
        Game.until(() -> m.screenState == 2 && Game.current() == m.mainCanvas, "menu after Cancel");
        assertArrayEquals(new int[] {900, 800, 700, 600, 500, 600}, m.playerScores);
    }

    @Test
    public void verdictBandsAndTheScoreFloor()
    {
        Game.endRun(4000);
        // The band edges are 0, 300000, 400000 and 500000. Each case sets the balance to 5000 plus
        // the profit and redraws the verdict.
        String[][] profitToVerdict = {
            {"-1", "You made a loss\nof    1\n"}, {"0", "profit nor a loss."},
            {"1", "$1 it was not good"}, {"300000", "$300000 it was not good"},
            {"300001", "FERRARI."}, {"400000", "FERRARI."}, {"400001", "PENTHOUSE."},
            {"500000", "PENTHOUSE."}, {"500001", "his elite team."}
        };
        for (String[] pair : profitToVerdict)
        {
            m.balance = 5000 + Integer.parseInt(pair[0]);
            m.showResults();
            String verdict = Game.screenText();
            assertTrue(pair[0] + ": " + verdict, verdict.contains(pair[1]));
        }
        // 4000 is below the 5000 start, so the score is floored at 0 rather than -1000.
        m.balance = 4000;
        Game.action(Canvas.FIRE);
        Game.until(() -> m.screenState == 11, "game over");
        assertEquals(0, m.finalScore);
    }
}
