import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** In a JVM of its own, since the MIDlet ends. */
public class ExitTest
{
    @Test
    public void exitRowEndsTheMIDlet()
    {
        TheDonaldTrumpetShow_M2 m = Game.start();
        Game.toMenu();
        Game.action(Canvas.UP);
        Game.display().keyPressed(m.mainCanvas.getKeyCode(Canvas.FIRE));
        Game.until(() -> MIDletBridge.getCurrentMIDlet() != m, "the MIDlet ended");
    }
}
