import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts the MIDlet once per JVM in headless MicroEmulator and drives it as the emulator does. */
final class Game
{
    static final int SOFT1 = -21, SOFT2 = -22, STAR = 42, POUND = 35;
    static TheDonaldTrumpetShow_M2 m;

    static synchronized TheDonaldTrumpetShow_M2 start()
    {
        if (m == null)
        {
            Headless.main(new String[] {"--device", "org/microemu/device/default/softkeys.xml",
                "--rms", "memory", "--appclassloader", "system", "TheDonaldTrumpetShow_M2"});
            until(() -> MIDletBridge.getCurrentMIDlet() instanceof TheDonaldTrumpetShow_M2, "MIDlet started");
            m = (TheDonaldTrumpetShow_M2) MIDletBridge.getCurrentMIDlet();
            until(() -> m.screenState == 1, "intro after loading");
        }
        return m;
    }

    static void until(BooleanSupplier condition, String what)
    {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean())
        {
            if (System.currentTimeMillis() > deadline)
                fail("timed out waiting for: " + what);
            try
            {
                Thread.sleep(15);
            }
            catch (InterruptedException e)
            {
                throw new RuntimeException(e);
            }
        }
    }

    static DisplayAccess display()
    {
        return MIDletBridge.getMIDletAccess(m).getDisplayAccess();
    }

    static Displayable current()
    {
        return display().getCurrent();
    }

    /** Presses and releases a raw key code on the current displayable. */
    static void key(int code)
    {
        display().keyPressed(code);
        display().keyReleased(code);
        settle();
    }

    /** Presses the key that the current canvas maps to a game action (Canvas.UP, FIRE ...). */
    static void action(int gameAction)
    {
        key(((Canvas) current()).getKeyCode(gameAction));
    }

    /** Holds a game-action key until the condition holds, then releases it. */
    static void hold(int gameAction, BooleanSupplier condition, String what)
    {
        int code = ((Canvas) current()).getKeyCode(gameAction);
        display().keyPressed(code);
        until(condition, what);
        display().keyReleased(code);
        settle();
    }

    /** Lets the queued events and two timer ticks run; forms have no ticks to wait for. */
    static void settle()
    {
        for (int i = 0; i < 2; i++)
        {
            int frame = m.frameCount;
            until(() -> m.frameCount != frame || m.screenState == 15 || m.screenState == 16, "a timer tick");
        }
    }

    /** The strings that the current canvas draws, one a line. */
    static String screenText()
    {
        final StringBuilder text = new StringBuilder();
        Graphics recorder = new Graphics()
        {
            public void drawString(String s, int x, int y, int anchor)
            {
                text.append(s).append('\n');
            }

            public void setColor(int rgb) { }
            public void fillRect(int x, int y, int w, int h) { }
            public void drawRect(int x, int y, int w, int h) { }
            public void drawLine(int x1, int y1, int x2, int y2) { }
            public void drawImage(Image img, int x, int y, int anchor) { }
            public void setClip(int x, int y, int w, int h) { }
        };
        if (current() == m.mainCanvas)
            m.mainCanvas.paint(recorder);
        else
            m.mapCanvas.paint(recorder);
        return text.toString();
    }

    /** Fires a form command found by its label among the form's own command fields. */
    static void command(String label)
    {
        Displayable form = current();
        for (Class<?> c = form.getClass(); c != null; c = c.getSuperclass())
            for (Field f : c.getDeclaredFields())
                if (f.getType() == Command.class)
                {
                    f.setAccessible(true);
                    try
                    {
                        Command cmd = (Command) f.get(form);
                        if (cmd != null && cmd.getLabel().equals(label))
                        {
                            display().commandAction(cmd, form);
                            settle();
                            return;
                        }
                    }
                    catch (IllegalAccessException e)
                    {
                        throw new RuntimeException(e);
                    }
                }
        fail("no command " + label + " on " + form);
    }

    /** From wherever a test left the game, back to the main menu's first row, by keys. */
    static void toMenu()
    {
        start();
        if (current() == m.mapCanvas)
            leaveGame();
        while (m.screenState == 9 && m.menuSelection != 3)
            action(Canvas.DOWN);
        if (current() instanceof TheDonaldTrumpetShow_M2.NameEntryForm)
            command("Cancel");
        for (int i = 0; i < 3 && m.screenState != 2; i++)
            action(Canvas.FIRE);
        until(() -> m.screenState == 2 && current() == m.mainCanvas, "main menu");
        while (m.menuSelection != 1)
            action(Canvas.UP);
    }

    /** Backs out of the game to the world map and leaves it with the right soft key. */
    static void leaveGame()
    {
        for (int i = 0; i < 40 && current() == m.mapCanvas; i++)
        {
            if (m.paused)
                key(POUND);
            else if (m.gameMode == 1 && m.mapPhase == 2)
                action(Canvas.FIRE);
            else if (m.gameMode == 0)
            {
                while (m.selectedCity != 3)
                    action(Canvas.DOWN);
                action(Canvas.FIRE);
            }
            else if (m.gameMode == 8 && m.eventStage == 0)
                key(SOFT1);
            else if (m.gameMode != 28 && m.gameMode != 8)
                key(SOFT2);
            else
                settle();
        }
        until(() -> current() == m.mainCanvas, "main canvas after leaving");
    }

    /** Picks a main-menu row (1-based) and selects it. */
    static void menu(int row)
    {
        toMenu();
        for (int i = 1; i < row; i++)
            action(Canvas.DOWN);
        action(Canvas.FIRE);
    }

    /** A new run, from the main menu or, when row 1 continues a saved run, from the submenu. */
    static void newGame()
    {
        menu(1);
        until(() -> current() == m.mapCanvas, "game");
        if (m.daysRemaining != 45 || m.mapPhase != 2)
        {
            leaveGame();
            action(Canvas.DOWN);
            action(Canvas.FIRE);
            until(() -> current() == m.mapCanvas && m.mapPhase == 2, "start panel");
        }
        action(Canvas.FIRE);
        until(() -> m.mapPhase == 1, "world map");
    }

    /** In the shop, FIRE opens the product menu and FIRE on the row picks Buy, Sell, Accounts or Advertise. */
    static void productMenu(int item)
    {
        action(Canvas.FIRE);
        until(() -> m.gameMode == 3, "product menu");
        while (m.selectedMenuItem != item)
            action(Canvas.DOWN);
        action(Canvas.FIRE);
    }

    /** Opens Buy (0) or Sell (1) from the shop and waits for the quantity entry to clear. */
    static void enterTrade(int item)
    {
        productMenu(item);
        until(() -> m.inputReady && m.gameMode == 4 + item, "quantity entry");
    }

    /** From the world map, FIRE opens the city list and FIRE on the first city opens its shop. */
    static void visitCity()
    {
        visitCity(((Canvas) current()).getKeyCode(Canvas.FIRE));
    }

    /** The same, with the given key (FIRE's code or SOFT1) pressed on the first city. */
    static void visitCity(int cityKey)
    {
        if (m.gameMode == 1)
            action(Canvas.FIRE);
        until(() -> m.gameMode == 0, "city list");
        while (m.selectedCity != 0)
            action(Canvas.UP);
        key(cityKey);
        until(() -> m.gameMode != 0, "city visited");
    }

    /** Visits cities until the shop shows with no event screen in the way. */
    static void toShop()
    {
        visitCity();
        while (m.gameMode != 2)
        {
            if (m.gameMode == 8)
                key(SOFT1);
            else if (m.gameMode == 7 || m.gameMode == 9)
                key(SOFT2);
            until(() -> m.gameMode == 2 || m.gameMode == 0, "shop after an event");
            if (m.gameMode == 0)
                visitCity();
        }
    }

    /** Buys units of the product on the shop row, by the product menu, digits and the left soft key. */
    static void buy(int row, int units)
    {
        while (m.listCursor != row)
            action(m.listCursor < row ? Canvas.DOWN : Canvas.UP);
        enterTrade(0);
        type(units);
        key(SOFT1);
        until(() -> m.gameMode == 2, "shop after the trade");
    }

    /** Types a number's digits and waits for the entry to read it. */
    static void type(int number)
    {
        String digits = String.valueOf(number);
        for (int i = 0; i < digits.length(); i++)
            key(digits.charAt(i));
        until(() -> m.quantityValue == number, "entry reads " + number);
    }

    /** Ends the run with the given cash: the last day's city visit shows the verdict. */
    static void endRun(int balance)
    {
        newGame();
        m.daysRemaining = 0;
        m.balance = balance;
        visitCity();
        until(() -> m.screenState == 26 && current() == m.mainCanvas, "verdict");
    }

    /** Ends the run with the given cash, goes past the verdict and GAME OVER, and answers the submit prompt with the key. */
    static void answerPrompt(int balance, int answer)
    {
        endRun(balance);
        action(Canvas.FIRE);
        action(Canvas.FIRE);
        until(() -> m.screenState == 14, "submit prompt");
        key(answer);
    }
}
