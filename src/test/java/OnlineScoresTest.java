/*
 * Runs a stub score server as a child Java process and points the JVM's HTTP proxy properties at
 * its port, so the game's requests go to the stub. Tests read the stub's table directly with
 * get(), bypassing the proxy, and compare it with what the game uploaded or drew. startServer
 * restarts the process and waits until its port accepts connections. stopServer kills it, which
 * the failure tests use to make connections fail. Each test starts from the main menu, like the
 * other classes.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.cldc.http.Connection;

/** Hall of fame and score upload against stubs/ScoreServer.java, which the game reaches as its proxy. */
public class OnlineScoresTest
{
    static int port;
    static Process server;
    TheDonaldTrumpetShow_M2 m;

    @BeforeClass
    public static void proxy() throws IOException
    {
        // Binding port 0 gives a free port. The socket is closed straight away so the stub can
        // bind to that port.
        try (ServerSocket free = new ServerSocket(0))
        {
            port = free.getLocalPort();
        }
        // These properties hold JVM-wide for every test in this class.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    @AfterClass
    public static void stop()
    {
        stopServer();
    }

    static void startServer() throws IOException
    {
        stopServer();
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // Runs the single-file source with the java launcher of the running JDK, and its output
        // shares the test's console.
        server = new ProcessBuilder(java, "stubs/ScoreServer.java", String.valueOf(port)).inheritIO().start();
        // Polls with 200 ms connect attempts until the stub accepts, within Game.until's 15-second
        // limit.
        Game.until(() -> {
            try (Socket probe = new Socket())
            {
                probe.connect(new InetSocketAddress("127.0.0.1", port), 200);
                return true;
            }
            catch (IOException e)
            {
                return false;
            }
        }, "score server up");
    }

    static void stopServer()
    {
        // Does nothing when no server is running. waitFor makes sure the process has ended before
        // the next start binds the same port.
        if (server != null)
        {
            server.destroy();
            try
            {
                server.waitFor();
            }
            catch (InterruptedException e)
            {
                throw new RuntimeException(e);
            }
            server = null;
        }
    }

    static String get(String path) throws IOException
    {
        URL url = new URL("http://127.0.0.1:" + port + "/wapsite/" + path);
        // NO_PROXY skips the proxy properties. Returns the first line of the reply, or "" when the
        // body is empty.
        try (BufferedReader in = new BufferedReader(new InputStreamReader(url.openConnection(Proxy.NO_PROXY).getInputStream())))
        {
            String line = in.readLine();
            return line == null ? "" : line;
        }
    }

    static String[] items(Form form)
    {
        String[] texts = new String[form.size()];
        // Every item must be a StringItem, or the cast throws.
        for (int i = 0; i < texts.length; i++)
            texts[i] = ((StringItem) form.get(i)).getText();
        return texts;
    }

    @Before
    public void menu()
    {
        m = Game.start();
        Game.toMenu();
    }

    /** Ends a run with the cash given, answers the prompt with the key and enters the name. */
    void endRunAndEnter(int balance, int answer, String name)
    {
        Game.answerPrompt(balance, answer);
        Game.until(() -> Game.current() instanceof TheDonaldTrumpetShow_M2.NameEntryForm, "name entry");
        ((TheDonaldTrumpetShow_M2.NameEntryForm) Game.current()).nameField.setString(name);
        Game.command("OK");
        Game.until(() -> Game.current() == m.scoreSubmitForm, "Submit Points form");
    }

    @Test
    public void uploadedScoresListInTheHallOfFameHighestFirst() throws IOException
    {
        startServer();
        get("SubmitScore.asp?game=TheDonaldTrumpetShow_M2&name=Di&score=100&series=60");
        get("SubmitScore.asp?game=TheDonaldTrumpetShow_M2&name=Cy&score=9000&series=60");
        // 9300 gives a score of 4300. STAR answers the prompt, and "Al Bo" is uploaded with its
        // space turned into _ as Al_Bo.
        endRunAndEnter(9300, Game.STAR, "Al Bo");
        Game.command("OK");
        Game.until(() -> Game.current() == m.mainCanvas && m.screenState == 2, "menu after the upload");
        // Lets two more timer ticks run before the stub's table is read.
        Game.settle();
        // The stub lists entries highest first, joined by ~~.
        assertEquals("Cy~~9000~~Al_Bo~~4300~~Di~~100", get("ShowScore.asp?game=TheDonaldTrumpetShow&series=60&top=10"));

        Game.menu(5);
        Game.until(() -> m.screenState == 6, "hall of fame page");
        Game.key(Game.STAR);
        // STAR on the hall-of-fame page fetches the online list; pollState returns to 0 once the
        // form is filled.
        Game.until(() -> m.hallOfFameForm.pollState == 0, "online scores");
        assertArrayEquals(new String[] {"Top 10 scores\n", "1. Cy - 9000\n", "2. Al_Bo - 4300\n", "3. Di - 100\n"}, items(m.hallOfFameForm));
        Game.command("Back");
        Game.until(() -> Game.current() == m.mainCanvas && m.screenState == 2, "menu after Back");
    }

    @Test
    public void hallOfFameWithoutServerAlertsAndReturnsToTheMenu()
    {
        stopServer();
        Game.menu(5);
        Game.until(() -> m.screenState == 6, "hall of fame page");
        // With the server stopped, the fetch shows an Alert, which then gives way to the main menu
        // without any key.
        Game.key('1');
        Game.until(() -> Game.current() instanceof Alert, "error alert");
        Game.until(() -> Game.current() == m.mainCanvas && m.screenState == 2, "menu after the alert");
    }

    @Test
    public void failedUploadSendsOnTryAgain() throws IOException
    {
        stopServer();
        // 6000 gives a score of 1000.
        endRunAndEnter(6000, '1', "Ed");
        // MicroEmulator's getLength hides a refused connection, so the phone's network is
        // switched off for the upload to fail the way it fails on a handset.
        Connection.setAllowNetworkConnection(false);
        Game.command("OK");
        // The form's first item becomes the failure text.
        Game.until(() -> items(m.scoreSubmitForm)[0].equals("Connection Failed\n"), "Connection Failed");
        Connection.setAllowNetworkConnection(true);
        startServer();
        // With the network back and the stub running, Try Again sends the same entry.
        Game.command("Try Again");
        Game.until(() -> Game.current() == m.mainCanvas && m.screenState == 2, "menu after Try Again");
        Game.settle();
        assertEquals("Ed~~1000", get("ShowScore.asp?game=TheDonaldTrumpetShow&series=60&top=10"));
    }
}
