/*
 * Plays the game by simulated key presses through the Game helpers, one test for each job, and
 * checks fields of the running MIDlet after each step. The MIDlet starts once per JVM, so every
 * test runs on the same instance: @Before brings it back to the main menu's first row, and a test
 * sees whatever days, cash or stock earlier tests left behind unless it starts a new run. The
 * helpers wait for timer ticks and for screenState or gameMode values, so each assertion reads
 * state the game has already updated. Some tests write fields directly, such as daysRemaining,
 * balance and notForSale, to reach a case without playing up to it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;

/** One short test a job of ../shared/JOBS.md, played with keys in headless MicroEmulator. */
public class JobsTest
{
    /**
     * Shared with every other test class in the JVM, because Game.start only launches the MIDlet
     * once.
     */
    TheDonaldTrumpetShow_M2 m;

    @Before
    public void menu()
    {
        // Launches the MIDlet on the first call only; later calls return the instance already
        // running.
        m = Game.start();
        // Backs out of whatever screen the previous test ended on.
        Game.toMenu();
    }

    @Test
    public void startOpensMenuWhoseRowsWrap()
    {
        // The menu has seven rows, numbered 1 to 7. UP on row 1 wraps to row 7, and DOWN on row 7
        // wraps back to row 1.
        assertEquals(7, m.menuImages.length);
        Game.action(Canvas.UP);
        assertEquals(7, m.menuSelection);
        Game.action(Canvas.DOWN);
        assertEquals(1, m.menuSelection);
    }

    @Test
    public void infoPagesScrollAPageStopAtTheEndsAndReturn()
    {
        // Each pair maps a menu row to the screenState its page opens with: row 2 gives 3, row 3
        // gives 4 and row 6 gives 7.
        int[][] rowToState = { {2, 3}, {3, 4}, {6, 7} };
        for (int[] pair : rowToState)
        {
            Game.menu(pair[0]);
            // The loops below treat menuResult 2 as the page's top and 8 as its bottom.
            Game.until(() -> m.screenState == pair[1] && m.menuResult == 2, "page at its top");
            while (m.menuResult != 8)
            {
                int before = m.scrollOffset;
                Game.action(Canvas.DOWN);
                // Each DOWN moves the page by exactly scrollStep; a page with three steps goes 0,
                // step, 2·step, 3·step.
                assertEquals(before + m.scrollStep, m.scrollOffset);
            }
            int bottom = m.scrollOffset;
            // A DOWN at the bottom, and an UP at the top, must leave the offset where it is.
            Game.action(Canvas.DOWN);
            assertEquals(bottom, m.scrollOffset);
            while (m.menuResult != 2)
                Game.action(Canvas.UP);
            assertEquals(0, m.scrollOffset);
            Game.action(Canvas.UP);
            assertEquals(0, m.scrollOffset);
            Game.action(Canvas.FIRE);
            Game.until(() -> m.screenState == 2, "menu again");
        }
    }

    @Test
    public void topScoresShowTheFiveBestFromTheRecordStore() throws Exception
    {
        // Six name and score pairs, each pair ended by a different separator character. Only the
        // five best may be drawn, so Fay with 50 must not appear.
        SaveStore.saveText("Ann@900/Bob*700~Cy^500(Di)300!Ed#100%Fay&50");
        // What startApp does on the next start: read the record store back.
        SaveStore.loaded = false;
        m.loadSettings(SaveStore.getSavedText());
        Game.menu(4);
        Game.until(() -> m.screenState == 5, "top scores");
        String screen = Game.screenText();
        // screenText puts each drawn string on its own line, so names and scores alternate line by
        // line.
        assertTrue(screen, screen.contains("Ann\n900\nBob\n700\nCy\n500\nDi\n300\nEd\n100\n"));
        assertFalse(screen, screen.contains("Fay"));
        Game.action(Canvas.FIRE);
        Game.until(() -> m.screenState == 2, "menu again");
        // A first start finds no record: the default table is written and shown.
        RecordStore.deleteRecordStore("rb");
        SaveStore.loaded = false;
        m.loadSettings(SaveStore.getSavedText());
        Game.menu(4);
        Game.until(() -> m.screenState == 5, "top scores on a first start");
        // With no record, five default entries are shown, named A to E and each scoring 0.
        assertTrue(Game.screenText().contains("A\n0\nB\n0\nC\n0\nD\n0\nE\n0\n"));
        Game.action(Canvas.FIRE);
        Game.until(() -> m.screenState == 2, "menu after the defaults");
    }

    @Test
    public void newGameTravelsByMapCitiesAndAirport()
    {
        Game.newGame();
        // A new run starts with 45 days and 5000 in cash.
        assertEquals(45, m.daysRemaining);
        assertEquals(5000, m.balance);
        // Holding RIGHT scrolls the map on every tick until the third country is selected; the
        // offset must then lie between -54 and -67.
        Game.hold(Canvas.RIGHT, () -> m.countryIndex == 2, "map scrolled to the third country");
        assertTrue(m.scrollOffsetX <= -54 && m.scrollOffsetX > -68);
        Game.action(Canvas.FIRE);
        Game.until(() -> m.gameMode == 0, "city list");
        assertTrue(Game.screenText().contains("Rio de Janerio"));
        Game.visitCity();
        // The visit uses one day of the run: 45 becomes 44.
        assertEquals(44, m.daysRemaining);
        // Every price must lie within two below its tip-low price and six above its sky-high
        // price.
        for (int i = 0; i < m.productNames.length; i++)
            assertTrue(m.productNames[i] + " " + m.currentPrice[i], m.currentPrice[i] >= m.tipLowPrice[i] - 2 && m.currentPrice[i] <= m.skyhighPrice[i] + 6);
        // SOFT2 leaves the shop for the city list. Row 3 returns to the world map (gameMode 1)
        // without using a day, so 44 remains.
        Game.key(Game.SOFT2);
        while (m.selectedCity != 3)
            Game.action(Canvas.DOWN);
        Game.action(Canvas.FIRE);
        assertEquals(1, m.gameMode);
        assertEquals(44, m.daysRemaining);
    }

    @Test
    public void shopListsMovesShowsInventoryAndOpensProductMenu()
    {
        Game.newGame();
        Game.toShop();
        // shopRows maps each shop row to a product index.
        assertTrue(Game.screenText().contains(m.productNames[m.shopRows[1]]));
        Game.action(Canvas.DOWN);
        assertEquals(1, m.listCursor);
        Game.action(Canvas.UP);
        assertEquals(0, m.listCursor);
        // The 0 key opens the inventory and starts the slide. The wait until slideY is above
        // screenHeight + 5 shows the panel is moving up, and a second press of 0 closes it.
        Game.key('0');
        assertTrue(m.showSlide && m.inventoryOpen);
        Game.until(() -> m.slideY < m.screenHeight + 5, "inventory slide rising");
        Game.key('0');
        assertFalse(m.inventoryOpen);
        // FIRE opens the product menu (gameMode 3) for the product on the cursor row. SOFT2 goes
        // back to the shop and SOFT1 opens the menu again.
        Game.action(Canvas.FIRE);
        assertEquals(3, m.gameMode);
        assertEquals(m.shopRows[0], m.selectedProduct);
        Game.key(Game.SOFT2);
        assertEquals(2, m.gameMode);
        Game.key(Game.SOFT1);
        assertEquals(3, m.gameMode);
        Game.key(Game.SOFT2);
        // With products 0 to 4 off sale the first row holds product 5, above the count of 5.
        for (int p = 0; p < 10; p++)
            m.notForSale[p] = p < 5 ? 1 : 0;
        // A paint runs before FIRE, as the emulator would between ticks, so row 0 is read after a
        // repaint with the new sale flags.
        Game.screenText();
        Game.action(Canvas.FIRE);
        assertEquals(5, m.selectedProduct);
        // The first SOFT2 goes back to the shop and the second leaves it for the city list
        // (gameMode 0).
        Game.key(Game.SOFT2);
        Game.key(Game.SOFT2);
        assertEquals(0, m.gameMode);
    }

    @Test
    public void buyChargesTodaysPriceAndFillsTheHold()
    {
        Game.newGame();
        Game.toShop();
        int product = m.shopRows[0];
        // The price is read before the trade, because a trade could change it.
        int price = m.currentPrice[product];
        Game.enterTrade(0);
        Game.type(20);
        // The star key deletes the last digit, so an entry of 20 becomes 2.
        Game.key('*');
        Game.until(() -> m.quantityValue == 2, "one digit deleted");
        // The confirm charges at once and starts the trade animation (gameMode 28). At a price of
        // 300, for example, the balance goes from 5000 to 4400.
        Game.key(Game.SOFT1);
        assertEquals(28, m.gameMode);
        assertEquals(5000 - 2 * price, m.balance);
        assertEquals(2, m.unitsOwned[product]);
        assertEquals(2, m.unitsCarried);
        Game.until(() -> m.gameMode == 2, "shop after the animation");
    }

    @Test
    public void sellPaysUnitsTimesTodaysPrice()
    {
        Game.newGame();
        Game.toShop();
        int product = m.shopRows[0];
        // Three units are bought first, so selling two leaves one. The cash rises by 2 × today's
        // price.
        Game.buy(0, 3);
        int balance = m.balance;
        Game.enterTrade(1);
        Game.type(2);
        Game.key(Game.SOFT1);
        assertEquals(28, m.gameMode);
        assertEquals(balance + 2 * m.currentPrice[product], m.balance);
        assertEquals(1, m.unitsOwned[product]);
        Game.until(() -> m.gameMode == 2, "shop after the animation");
    }

    @Test
    public void accountsSwitchViewsOnEveryPress()
    {
        Game.newGame();
        Game.toShop();
        // Item 2 of the product menu is Accounts (gameMode 6). A new run has made no profit yet,
        // so it shows 0 %.
        Game.productMenu(2);
        assertEquals(6, m.gameMode);
        assertTrue(Game.screenText().contains("Profit of 0 %"));
        // Ten presses each way take tabIndex across its wrap.
        for (int i = 0; i < 10; i++)
        {
            // Every LEFT opens the growth-rate view (16), every RIGHT the projections (11), and
            // SOFT2 returns from either one to Accounts.
            Game.action(Canvas.LEFT);
            assertEquals("growth rate on LEFT press " + i, 16, m.gameMode);
            Game.key(Game.SOFT2);
            assertEquals(6, m.gameMode);
        }
        for (int i = 0; i < 10; i++)
        {
            Game.action(Canvas.RIGHT);
            assertEquals("projections on RIGHT press " + i, 11, m.gameMode);
            Game.key(Game.SOFT2);
            assertEquals(6, m.gameMode);
        }
        // A further SOFT2 leaves Accounts for the product menu.
        Game.key(Game.SOFT2);
        assertEquals(3, m.gameMode);
    }

    @Test
    public void advertiseRefusesOverThirtyPercentAndChargesTheRest()
    {
        Game.newGame();
        Game.toShop();
        Game.productMenu(3);
        int product = m.selectedProduct;
        // Item 3 is Advertise (gameMode 12). It offers nine campaigns, each priced within its own
        // range [min, max).
        assertEquals(12, m.gameMode);
        for (int i = 0; i < 9; i++)
            assertTrue(m.adCosts[i] >= m.adCostMin[i] && m.adCosts[i] < m.adCostMax[i]);
        // Eight DOWNs reach the last campaign. With 5000 in cash it is refused, no cash is taken
        // and no popup is set.
        for (int i = 0; i < 8; i++)
            Game.action(Canvas.DOWN);
        Game.action(Canvas.FIRE);
        Game.until(() -> m.gameMode == 13, "ad result");
        assertTrue(Game.screenText().contains("Inadequate funds. U can\u2019t"));
        Game.key(Game.SOFT2);
        assertEquals(5000, m.balance);
        assertFalse(m.adPopupActive);
        Game.productMenu(3);
        int price = m.currentPrice[product];
        // Campaign 0 is affordable. Its cost is read before FIRE, so the test can check the exact
        // charge and that today's price changes.
        int cost = m.adCosts[0];
        Game.action(Canvas.FIRE);
        Game.until(() -> m.gameMode == 13, "ad result");
        Game.key(Game.SOFT2);
        assertEquals(2, m.gameMode);
        assertEquals(5000 - cost, m.balance);
        assertTrue(m.adPopupActive);
        assertNotEquals(price, m.currentPrice[product]);
        String popup = Game.screenText();
        assertTrue(popup, popup.contains("Competition has") || popup.contains("The Ads haven\u2019t"));
    }

    @Test
    public void marketEventsAfterCityVisits()
    {
        Game.newGame();
        Game.toShop();
        boolean market = false, vessel = false, political = false;
        // Events are random, so up to 200 visits are made until each of the three kinds has been
        // seen.
        for (int visit = 0; visit < 200 && !(market && vessel && political); visit++)
        {
            int held = 0;
            for (int units : m.unitsOwned)
                held += units;
            // One unit is bought whenever nothing is held, so the political event has stock whose
            // value it can pay out.
            if (held == 0)
                Game.buy(0, 1);
            Game.key(Game.SOFT2);
            m.daysRemaining = 43; // the visit makes it 42: an even day, when events are rolled
            int balance = m.balance;
            // A visit by the left soft key shows the event it rolls and answers none of them.
            Game.visitCity(Game.SOFT1);
            // The visit itself moves no cash; only an answer to an event does.
            assertEquals(balance, m.balance);
            if (m.gameMode == 7)
            {
                String notice = Game.screenText();
                assertTrue(notice, notice.contains("Boom!!!") || notice.contains("hit rock bottom") || notice.contains("Craze!") || notice.contains("imitations flooding"));
                Game.key(Game.SOFT2);
                market = true;
            }
            else if (m.gameMode == 9)
            {
                // Accepting the vessel with SOFT1 adds 100 to carryCapacity and costs 1000.
                int capacity = m.carryCapacity;
                Game.key(Game.SOFT1);
                assertEquals(capacity + 100, m.carryCapacity);
                assertEquals(balance - 1000, m.balance);
                vessel = true;
            }
            else if (m.gameMode == 8)
            {
                // The value of all stock at today's prices; for example, 1 unit at 250 gives 250.
                int value = 0;
                for (int i = 0; i < m.productNames.length; i++)
                    value += m.unitsOwned[i] * m.currentPrice[i];
                // The first political event is accepted with SOFT1, which pays out that value.
                // Later ones are answered with SOFT2, which takes the day from 42 to 39 and still
                // raises the cash. Either answer empties all stock.
                if (!political)
                {
                    Game.key(Game.SOFT1);
                    assertEquals(balance + value, m.balance);
                }
                else
                {
                    Game.key(Game.SOFT2);
                    assertEquals(39, m.daysRemaining);
                    assertTrue(m.balance > balance);
                }
                for (int units : m.unitsOwned)
                    assertEquals(0, units);
                political = true;
            }
            // The next visit starts from the shop again.
            Game.until(() -> m.gameMode == 2, "shop");
        }
        assertTrue(market && vessel && political);
    }

    @Test
    public void poundTogglesPause()
    {
        Game.newGame();
        Game.toShop();
        Game.key(Game.POUND);
        assertTrue(m.paused);
        // While paused, only the word Paused is drawn, and DOWN does not move the cursor.
        assertEquals("Paused\n", Game.screenText());
        Game.action(Canvas.DOWN);
        assertEquals(0, m.listCursor);
        Game.key(Game.POUND);
        assertFalse(m.paused);
    }

    @Test
    public void leavingKeepsTheRunForContinue()
    {
        Game.newGame();
        // The visit takes the run to 44 days before leaving.
        Game.visitCity();
        Game.leaveGame();
        // Leaving the game lands on screenState 9. There, two DOWNs and FIRE return to the main
        // menu with the run kept.
        assertEquals(9, m.screenState);
        Game.action(Canvas.DOWN);
        Game.action(Canvas.DOWN);
        Game.action(Canvas.FIRE);
        Game.until(() -> m.screenState == 2, "main menu");
        int days = m.daysRemaining;
        // FIRE on row 1 now continues the kept run, which still has 44 days.
        Game.action(Canvas.FIRE);
        Game.until(() -> Game.current() == m.mapCanvas, "game again");
        assertEquals(days, m.daysRemaining);
        assertEquals(44, days);
    }

    @Test
    public void endOfRunScoresAndSavesTheName()
    {
        // The score is the profit over the 5000 start: 9300 - 5000 = 4300.
        Game.endRun(9300);
        assertTrue(Game.screenText().contains("Though u made a profit of"));
        Game.action(Canvas.FIRE);
        Game.until(() -> m.screenState == 11, "game over");
        assertTrue(Game.screenText().contains("GAME OVER"));
        assertEquals(4300, m.finalScore);
        Game.action(Canvas.FIRE);
        Game.until(() -> m.screenState == 14, "submit prompt");
        // POUND at the submit prompt opens name entry.
        Game.key(Game.POUND);
        Game.until(() -> Game.current() instanceof TheDonaldTrumpetShow_M2.NameEntryForm, "name entry");
        TheDonaldTrumpetShow_M2.NameEntryForm form = (TheDonaldTrumpetShow_M2.NameEntryForm) Game.current();
        // OK with an empty name keeps the same form on screen.
        Game.command("OK");
        assertSame(form, Game.current());
        form.nameField.setString("Ann");
        Game.command("OK");
        Game.until(() -> Game.current() == m.mainCanvas && m.screenState == 2, "menu after the name");
        assertEquals("Ann", m.playerNames[0]);
        assertEquals(4300, m.playerScores[0]);
        // The new best entry is saved first, as the name, @, the score and the first separator.
        assertTrue(SaveStore.getSavedText().startsWith("Ann@4300/"));
    }
}
