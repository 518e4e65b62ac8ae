/*
 * Runs a mobile trading game in which the player starts with 5000, travels between countries and
 * cities over 45 days, buys and sells goods, advertises and reacts to random events. A Timer
 * scheduled in startApp fires every 60 ms and dispatches on screenState: state 10 advances the
 * game canvas, 15 drives score upload, 16 drives the online score fetch, and every other state
 * ticks the menu canvas. MainCanvas draws loading, menus, info pages, the end-of-game verdict and
 * the score prompt. MapCanvas draws the game itself, switching on gameMode. All state lives in
 * fields of the outer class that both canvases and the three forms read and write directly. High
 * scores are kept through SaveStore as one delimited string that NameEntryForm writes and
 * loadSettings parses.
 */
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

/**
 * Every game value, table and image lives in this class's fields, so the inner canvases and forms
 * share state through them rather than through parameters or return values.
 */
public class TheDonaldTrumpetShow_M2 extends MIDlet
{

    /**
     * Fills the product, price, country and advert tables and the starting defaults, then builds
     * both canvases in full-screen mode and fetches the Display; nothing is drawn until startApp
     * schedules the timer and shows mainCanvas.
     */
    public TheDonaldTrumpetShow_M2()
    {
        new TimerTask() {

            public void run()
            {
                if(screenState == 10)
                {
                    mapCanvas.advanceFrame();
                    return;
                }
                if(screenState == 15)
                {
                    scoreSubmitForm.tick();
                    return;
                }
                if(screenState == 16)
                {
                    hallOfFameForm.poll();
                    return;
                }
                mainCanvas.tick();
            }

        }
;
        new Timer();
        // Start x of the scrolling advert ticker in gameMode 13; FIRE or the select key in the
        // advert list resets it to 50 before the result screen draws.
        scrollX = 50;
        // Six name slots match the six score slots; loadSettings overwrites them from saved text,
        // and slot 5 is the scratch slot that takes a new entry before sorting.
        playerNames = (new String[] {
            "Arlo", "Weaver", "Sachs", "Rickman ", "Enrico", "Fern"
        });
        // Only the first five scores are shown and compared against; slot 5 holds the candidate
        // finalScore, and sortScores moves it into place.
        playerScores = (new int[] {
            0, 0, 0, 0, 0, 0
        });
        // 0 means no scroll, 1 slides the world map left (offset falls) and 2 slides it right;
        // LEFT and RIGHT presses in map mode set it and their release clears it.
        scrollDirection = 0;
        nameEntryForm = new NameEntryForm();
        // Pixel offset of the world map image; map paint keeps scrollOffsetX within -176..0 in
        // steps of 2, and drawPlane turns it into countryIndex.
        scrollOffsetX = 0;
        scrollOffsetY = 0;
        // Screen position of the blinking dot on the world map; paint shifts it with the map while
        // scrolling and drawPlane snaps it to the current country's spot.
        mapX = 36;
        mapY = 70;
        // Read by moveCursor mode 1, indexed by screenState - 3, or slot 2 for the top-score page.
        menuItemCounts = (new int[] {
            1, 1, 1, 1, 1, 1
        });
        int defaultCounts[] = {
            1, 1, 1, 1
        };
        // '#' marks a forced line break for wrapText; initMenus wraps indices 0, 1, 4 and 5 first
        // and only then replaces every '#' by a space, so the break positions survive in the
        // offset vectors.
        infoTexts = (new String[] {
            "The Best in the business puts you to the test! Start with $5000, travel from place to place & perform various tasks to make profits. And the prize up for grabs is a chance to join the Donald Trumpet enterprise. Sounds simple, but there is a catch...you need to make your profits reach blistering heights! Carry out the assignments and discover whether Donald blows his own trumpet or yours!!!   ", "Press 2, 4, 6 and 8 to toggle between menus.# Press 5 to make a selection. OR# Use the joystick in the required direction & Press fire to make a selection.# Press 0 to view your merchandise.# HINT:# 1. Use the menu to browse through the main aspects: Travel, Buy and Sell, Advertise, Money Account.# 2. The objective of the game is simple: set-up a highly profitable business, and become a famous brand through effective advertising!# 3. Toggle through the menus, travel, buy from one place, sell to another, make profits, advertise, and keep and eye on your Profit and Loss.# Profit made by you will decide whether you get a car, house or a chance to work for Mr. Donald Trumpet. ", "If you liked this game, check# out these new titles:# Wu Kang Monk# # Mission Vietnam# The Pharaohs Tomb# To download, go to# http://wap.brightside.example# on your phone browser.# Loads of adventure awaits.             ", "", "List of top 10 players and their score. Downloading# data may take some time.# This functionality is available only with# compatible handsets &# operator networks.           ", "The Donald Trumpet Show# ======================# Midlet Name: The Donald Trumpet Show# Midlet Version: 1.0# Support & Information# games@brightside.example# www.brightside.example    # Copyright# \251 Brightside Ltd.# ======================# Credits# Creative Director: Nila Sorens# ======================# Concept: Ivo Marsh# ======================# Art Director: Lena Corwin# ======================# Game Design# Brightside creative Team# ======================# Graphics:# Tomas Reyl# ======================# Team Leader: Mira Olsen# ======================# Programming:# Arlo Quint# ======================#   "
        });
        // One title image per main-menu entry in menu order; info states 3..7 draw
        // menuImages[screenState - 2], so state 3 shows slot 1, the entry that led there.
        menuImages = new Image[7];
        String modeNames[] = {
            "Practice Mode", "Play Mode", "Load Game", "Main Menu"
        };
        // The three entries of the continue submenu in screenState 9: continue, new game and main
        // menu, matching menuSelection 1, 2 and 3.
        subMenuImages = new Image[3];
        // Each vector receives the cumulative end offsets of one wrapped info text from wrapText,
        // and drawWrappedText reads them when painting that page.
        startItems = new Vector();
        playItems = new Vector();
        aboutItems = new Vector();
        topScoreItems = new Vector();
        // Counts 0..30 in drawPlane; the dot is hidden on every value divisible by 3, giving the
        // blink.
        blinkCounter = 0;
        // X of the "Press '0' for inventory." ticker in the shop; it moves 3 px left per frame and
        // jumps back to 176 once it reaches -70.
        tickerX = 50;
        // 1 shows the scrolling world map, 2 shows the opening challenge card; resetGame sets 2
        // and FIRE on the card switches to 1.
        mapPhase = 1;
        // Starts at -1 so the first DOWN in the shop never matches it and may add scroll.
        lastCursor = -1;
        // Positions of the two bars in the accounts chart; gameMode 3 paint and resetGame put them
        // back to these values.
        barX1 = 11;
        barY1 = 85;
        barX2 = 11;
        barY2 = 100;
        barGrow = 0;
        slideY = screenWidth + 5;
        // Lowered by 10 each time the player sells off at a loss during a political event;
        // resetGame starts a run at 50.
        penalty = 100;
        // updatePrices re-rolls which products are on sale only when countryIndex differs from
        // this, then stores the new country here.
        lastCountry = 4;
        // One generator feeds both randomBelow and randomRange, so every draw in the game comes
        // from the same sequence.
        random = new Random();
        // Event type from the previous updatePrices call; types 5..8 apply their price change one
        // call late through this value.
        lastEventType = 0;
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        // Eight countries; the index is shared by countryImages, countryBgImages, cityNames and
        // the rows of both price tables.
        countryNames = (new String[] {
            "CANADA", "USA", "BRAZIL", "NETHERLANDS", "KENYA", "INDIA", "CHINA", "AUSTRALIA"
        });
        String countryChoices[] = {
            "CANADA", "USA", "BRAZIL", "NETHERLANDS", "KENYA", "INDIA", "CHINA", "AUSTRALIA", "none"
        };
        // Four entries per country; index 3 is always "Airport", which sends the player back to
        // the world map instead of the shop.
        cityNames = (new String[][] {
            {
                "Toronto", "Montreal", "Vancouver", "Airport"
            }, {
                "New York", "Boston", "San Francisco", "Airport"
            }, {
                "Rio de Janerio", "Salvador", "Brasilia", "Airport"
            }, {
                "Amsterdam", "Rotterdam", "The Hague", "Airport"
            }, {
                "Nairobi", "Mombasa", "Meru", "Airport"
            }, {
                "Mumbai", "Delhi", "Banglore", "Airport"
            }, {
                "Shanghai", "Beijing", "Guangzhou", "Airport"
            }, {
                "Sydney", "Melbourne", "Canberra", "Airport"
            }
        });
        // Ten product names; loops over productNames.length cover products 0..9, while price
        // arrays and shopRows have 11 slots.
        productNames = (new String[] {
            "Mobile Phone", "Mp3 Player", "Digital Camera", "Gaming Console", "Portable Game", "Funky Shades", "Flying Boots", "Home Theatre", "Tripper Glowbikes", "Fun Gas"
        });
        // Order matches selectedMenuItem in the product menu: 0 buy, 1 sell, 2 accounts, 3
        // advertise.
        menuItems = (new String[] {
            "Buy", "Sell", "Accounts", "Advertise"
        });
        String placeholderNames[] = {
            "none", "none", "none", "none", "none", "none", "none", "none", "none", "none", 
            "none"
        };
        // Nine advert kinds, aligned index by index with adCostMin, adCostMax and adCosts.
        adNames = (new String[] {
            "Hand-outs/Fliers", "Posters", "Sponsorships", "Print", "Outdoor", "Street Event", "TV Show", "Street Movie", "Endorsements"
        });
        // Lower and upper bounds per advert kind; rollAdCosts draws each price with
        // randomRange(min, max), which lands below max.
        adCostMin = (new int[] {
            50, 50, 300, 200, 300, 400, 500, 1000, 3000
        });
        adCostMax = (new int[] {
            200, 300, 1000, 1000, 1200, 1500, 1500, 4000, 10000
        });
        // Prices shown in the advert list; rerolled each time the advertise entry is chosen.
        adCosts = (new int[] {
            0, 0, 0, 0, 0, 0, 0, 0, 0
        });
        // Loaded lazily from "/i" + product index the first time the product menu shows that
        // product.
        productImages = new Image[11];
        statusMessage = "";
        lastProductName = "";
        // unlockSlide starts the unlock panel; allUnlocked stops it for good once slot 3 of
        // unlockedFlags is set.
        unlockSlide = false;
        allUnlocked = false;
        // Set by choosing an advert; the next advert-list paint sees it and switches to the result
        // screen, gameMode 13.
        adFlag = false;
        // Slot 0 starts unlocked; resetGame clears slots 1..3 and the unlock panel sets the slot
        // given by maxAdvisors when it finishes.
        unlockedFlags = (new boolean[] {
            true, false, false, false
        });
        // Four slots; pressing LEFT on the accounts screen points viewIndex at the highest slot
        // marked true.
        hasVisited = new boolean[4];
        // Today's price per product in the current city; updatePrices rewrites it and the shop,
        // buy and sell screens read it.
        currentPrice = new int[11];
        // Per-country lower price bounds, indexed [countryIndex][product]; normal days draw each
        // price between this and highPriceTable.
        lowPriceTable = (new int[][] {
            {
                300, 200, 190, 400, 300, 50, 200, 600, 100, 40, 
                400
            }, {
                300, 200, 190, 400, 300, 50, 200, 600, 100, 40, 
                400
            }, {
                300, 200, 190, 400, 300, 150, 200, 600, 100, 40, 
                400
            }, {
                80, 60, 80, 400, 300, 50, 200, 600, 100, 40, 
                400
            }, {
                80, 60, 80, 400, 300, 150, 200, 600, 100, 40, 
                400
            }, {
                300, 200, 190, 400, 300, 150, 200, 600, 100, 40, 
                400
            }, {
                80, 60, 80, 400, 300, 150, 200, 600, 100, 40, 
                400
            }, {
                300, 200, 190, 400, 300, 150, 200, 600, 100, 40, 
                400
            }
        });
        // Per-country upper price bounds; a good advert draws the selected product between this
        // minus 100 and this.
        highPriceTable = (new int[][] {
            {
                600, 300, 500, 1000, 1000, 100, 400, 1500, 600, 100, 
                1400
            }, {
                600, 300, 500, 1000, 1000, 100, 400, 1500, 600, 100, 
                1400
            }, {
                600, 300, 500, 1000, 1000, 250, 400, 1500, 600, 100, 
                1400
            }, {
                300, 200, 300, 700, 600, 250, 400, 1500, 600, 100, 
                1400
            }, {
                600, 300, 500, 1000, 1000, 250, 400, 1500, 600, 100, 
                1400
            }, {
                600, 300, 500, 1000, 1000, 250, 400, 1500, 600, 100, 
                1400
            }, {
                300, 150, 200, 500, 400, 250, 400, 1500, 600, 100, 
                1400
            }, {
                600, 300, 500, 1000, 1000, 250, 400, 1500, 600, 100, 
                1400
            }
        });
        // Boom price per product and also the ceiling: updatePrices pulls any price at or above it
        // back to within 6 of it.
        skyhighPrice = new int[] {
            900, 450, 600, 1200, 1200, 300, 500, 1700, 700, 120, 
            1500
        };
        // Crash price per product and also the floor: any price at or below it is reset to within
        // 2 of it.
        tipLowPrice = new int[] {
            70, 50, 70, 350, 250, 45, 180, 500, 90, 35, 
            300
        };
        // Purchase price per product; a repeat purchase averages old and new price without
        // weighting by units, so 300 then 400 gives 350.
        boughtPrice = new int[11];
        // 1 hides the product from the shop list and blocks buying; 0 means on sale.
        notForSale = new int[11];
        // Digits of the quantity being typed, stored from index 1 up; digitCount says how many are
        // valid.
        digitBuf = new int[6];
        // Units held per product; the inventory slide lists every product with a positive count.
        unitsOwned = new int[11];
        String codes[] = {
            "4321", "5432", "6543", "7654"
        };
        String sampleNames[] = {
            "Tandoori", "1", "2", "3", "4"
        };
        int ratesUp[] = {
            10, 12, 15, 18, 21
        };
        int ratesDown[] = {
            20, 18, 15, 10, 5
        };
        // Per-slot values that resetGame sets to 20 for slot 0 and 32 for the rest.
        shares = new int[5];
        int targets[] = {
            10000, 18000, 25000, 40000, 50000
        };
        // Per-country background, loaded lazily in city mode and dropped whenever the world map
        // paints.
        countryBgImages = new Image[8];
        countryImages = new Image[8];
        // Per-slot amounts; resetGame sets 8000 for slot 0 and 0 for slots 1..3.
        investedAmounts = new int[4];
        // Units the player may hold at once; a purchase is limited to carryCapacity -
        // unitsCarried, and the cargo vessel adds 100.
        carryCapacity = 100;
        // Country the player is in; drawPlane sets it from the map offset and it selects price
        // rows, city names and flags.
        countryIndex = 0;
        // Chooses which animation drawSoldMessage plays: true after a purchase, false after a
        // sale.
        boughtMode = true;
        adPopupActive = false;
        // 10 means no advert effect, so updatePrices rerolls every price; 0 and 8 lower the
        // selected product, 1 raises it.
        adEffect = 10;
        returnFromAds = false;
        inputReady = false;
        // Top edge the inventory slide rises to; each product type held lifts it by 15 px, since
        // buying a new type subtracts 15 and selling one out adds 15.
        slideMinY = 175;
        inventoryOpen = false;
        showSlide = false;
        hasGoods = false;
        // Maps each visible shop row to a product index; 13 marks an empty row, and the shop paint
        // rebuilds the table every frame.
        shopRows = new int[11];
        gameStarted = false;
        reelActive = false;
        riskPaid = false;
        assetValue = 0;
        assetsTotal = 0;
        // Three slots, but only slots 0 and 1 are loaded, from hand1 and hand2.
        handImages = new Image[3];
        handFocusImages = new Image[3];
        // Start positions for the trade animation; drawSoldMessage restores these same values when
        // the animation ends.
        reelXA = -35;
        reelYA = 60;
        reelXB = 60;
        reelYB = 60;
        reelBoughtCoinX = 56;
        reelCoinY = 63;
        reelBoughtContainerX = 40;
        reelSoldContainerX = 140;
        reelSoldCoinX = -6;
        // Prompt text of the political event; the event handlers overwrite it with an outcome,
        // which the next prompt paint turns back into this text.
        politicalText = "There is a political situation!";
        // Both canvases run full screen and assume the fixed 176 x 204 size their constructors
        // set.
        mainCanvas = new MainCanvas();
        mapCanvas = new MapCanvas();
        mainCanvas.setFullScreenMode(true);
        mapCanvas.setFullScreenMode(true);
        // Shared Display used by both canvases and all forms to switch the current screen.
        display = Display.getDisplay(this);
    }

    /**
     * Draws and handles every screenState except the game itself: loading, intro, main menu, info
     * pages, submenu, game over, the verdict and the score prompt.
     */
    class MainCanvas extends Canvas
    {

        /**
         * Screen size is fixed at 176 x 204 instead of being read from the device, and every
         * coordinate in both canvases assumes it.
         */
        MainCanvas()
        {
            screenWidth = 176;
            screenHeight = 204;
        }

        /**
         * Loads the menu images that are not yet loaded; one try covers all of them, so a failing
         * image leaves every later one in the list unloaded.
         */
        public void showNotify()
        {
            try
            {
                if(euroIconImage == null)
                    euroIconImage = Image.createImage("/euro_icon.png");
                if(menuImages[0] == null)
                    menuImages[0] = Image.createImage("/start2play.png");
                if(menuImages[1] == null)
                    menuImages[1] = Image.createImage("/game2play.png");
                if(menuImages[2] == null)
                    menuImages[2] = Image.createImage("/how2play.png");
                if(menuImages[3] == null)
                    menuImages[3] = Image.createImage("/topscore.png");
                if(menuImages[4] == null)
                    menuImages[4] = Image.createImage("/halloffame.png");
                if(menuImages[5] == null)
                    menuImages[5] = Image.createImage("/about.png");
                if(menuImages[6] == null)
                    menuImages[6] = Image.createImage("/exit.png");
                if(subMenuImages[0] == null)
                    subMenuImages[0] = Image.createImage("/continue2play.png");
                if(subMenuImages[1] == null)
                    subMenuImages[1] = Image.createImage("/newgame.png");
                if(subMenuImages[2] == null)
                    subMenuImages[2] = Image.createImage("/mainmenu.png");
                if(menuPanel == null)
                    menuPanel = Image.createImage("/menupanel.png");
                if(menuPanelRo == null)
                    menuPanelRo = Image.createImage("/menupanel_ro.png");
                if(arrowImage == null)
                    arrowImage = Image.createImage("/arrow.png");
                if(upArrowImage == null)
                    upArrowImage = Image.createImage("/aup.png");
                if(downArrowImage == null)
                    downArrowImage = Image.createImage("/adown.png");
                if(selectImage == null)
                    selectImage = Image.createImage("/select.png");
                if(backImage == null)
                    backImage = Image.createImage("/back.png");
            }
            catch(Exception exception) { }
        }

        /**
         * Drops the menu title and arrow images while the canvas is hidden; showNotify reloads
         * them when it comes back.
         */
        public void hideNotify()
        {
            menuImages[0] = null;
            menuImages[1] = null;
            menuImages[2] = null;
            menuImages[3] = null;
            menuImages[4] = null;
            menuImages[5] = null;
            menuImages[6] = null;
            subMenuImages[0] = null;
            subMenuImages[1] = null;
            subMenuImages[2] = null;
            upArrowImage = null;
            downArrowImage = null;
        }

        /**
         * Anchor 20 is TOP|LEFT, 17 TOP|HCENTER, 24 TOP|RIGHT, 33 BOTTOM|HCENTER and 6
         * VCENTER|LEFT throughout both canvases.
         */
        public void paint(Graphics g)
        {
            switch(screenState)
            {
            // Loading screen: each paint adds 1 to progress and the bar grows 5 px per paint, so
            // after 21 paints the bar is 105 px wide and the menus are built.
            case 0:
                g.setColor(255, 0, 0);
                g.fillRect(0, 0, screenWidth, screenHeight);
                progress++;
                // Clears any FIRE pressed while loading so it cannot skip the intro.
                loadRequested = 0;
                try
                {
                    if(loadingImage == null)
                        loadingImage = Image.createImage("/loading.png");
                }
                catch(Exception exception) { }
                g.drawImage(loadingImage, 0, 0, 20);
                g.setColor(0, 0, 0);
                g.drawRect(33, 195, 108, 5);
                g.setColor(255, 205, 0);
                g.fillRect(34, 196, progress * 5, 4);
                // initMenus wraps the info texts here, once, before any info page can be opened.
                if(progress > 20)
                {
                    initMenus();
                    screenState = 1;
                    progress = 0;
                    // transitionFlag 0 keeps tick from acting on FIRE until the intro sets it to
                    // 5.
                    transitionFlag = 0;
                }
                break;

            // Intro screen; the joystick hint is hidden whenever frameCount is divisible by 5,
            // which makes it blink.
            case 1:
                introFrames++;
                // The loading picture is no longer needed once the intro shows, so it is dropped
                // here.
                loadingImage = null;
                try
                {
                    if(introImage == null)
                        introImage = Image.createImage("/intro.png");
                    if(joystickImage == null)
                        joystickImage = Image.createImage("/joystick.png");
                }
                catch(Exception exception) { }
                g.drawImage(introImage, 0, 0, 20);
                if(frameCount % 5 != 0)
                    g.drawImage(joystickImage, screenWidth / 2, screenHeight - 20, 33);
                // From now on a FIRE press leads tick to move to the main menu.
                transitionFlag = 5;
                break;

            // Main menu; menuSelection is 1-based and tick maps it to the next screenState on
            // FIRE.
            case 2:
                // The intro picture is dropped once the menu shows.
                introImage = null;
                try
                {
                    if(bgImage == null)
                        bgImage = Image.createImage("/bg.png");
                }
                catch(Exception exception) { }
                g.drawImage(bgImage, 0, 0, 20);
                MenuPainter.drawMenuItems(g, menuImages, screenWidth / 2 - 20, 20, menuSelection, euroIconImage, menuPanel, menuPanelRo);
                break;

            // Start page, showing infoTexts[0] wrapped through the offsets in startItems.
            case 3:
                try
                {
                    if(bgImage == null)
                        bgImage = Image.createImage("/bg.png");
                }
                catch(Exception exception) { }
                g.drawImage(bgImage, 0, 0, 20);
                g.drawImage(menuPanelRo, screenWidth / 2, menuTop, 17);
                // Title of the entry that opened the page, because the state number is the menu
                // index plus 2.
                g.drawImage(menuImages[screenState - 2], screenWidth / 2, menuTop + 5, 17);
                // drawWrappedText returns a code that both the arrows and keyPressed use: 1 stops
                // scrolling both ways, 2 stops only up and 8 stops only down.
                menuResult = MenuPainter.drawWrappedText(g, startItems, infoTexts[0], screenWidth, screenHeight, menuTop, menuHeight, rowHeight, textX, cursorY, scrollOffset, scrollStep);
                // Restoring the full clip here keeps whatever clip the text drawing left from
                // hiding the arrows drawn next.
                g.setClip(0, 0, screenWidth, screenHeight);
                if(menuResult != 1)
                {
                    if(menuResult != 2)
                        drawArrow(g, 166, menuTop + rowHeight + 2, 6, 0);
                    if(menuResult != 8)
                        drawArrow(g, 160, menuBottom + menuHeight + 3, 6, 180);
                }
                break;

            // How-to page, showing infoTexts[1] through playItems.
            case 4:
                try
                {
                    if(bgImage == null)
                        bgImage = Image.createImage("/bg.png");
                }
                catch(Exception exception) { }
                g.drawImage(bgImage, 0, 0, 20);
                g.drawImage(menuPanelRo, screenWidth / 2, menuTop, 17);
                g.drawImage(menuImages[screenState - 2], screenWidth / 2, menuTop + 5, 17);
                menuResult = MenuPainter.drawWrappedText(g, playItems, infoTexts[1], screenWidth, screenHeight, menuTop, menuHeight, rowHeight, textX, cursorY, scrollOffset, scrollStep);
                g.setClip(0, 0, screenWidth, screenHeight);
                if(menuResult != 1)
                {
                    if(menuResult != 2)
                        drawArrow(g, 166, menuTop + rowHeight + 2, 6, 0);
                    if(menuResult != 8)
                        drawArrow(g, 160, menuBottom + menuHeight + 3, 6, 180);
                }
                break;

            // Local score table; the loop stops at length - 1, so rows 0..4 are drawn 20 px apart
            // from y 55 and the scratch slot 5 never shows.
            case 5:
                try
                {
                    if(bgImage == null)
                        bgImage = Image.createImage("/bg.png");
                }
                catch(Exception exception) { }
                g.drawImage(bgImage, 0, 0, 20);
                g.drawImage(menuPanelRo, screenWidth / 2, menuTop, 17);
                g.drawImage(menuImages[screenState - 2], screenWidth / 2, menuTop + 5, 17);
                g.setColor(0, 61, 97);
                g.drawString("Player", 10, 35, 20);
                g.drawString("Points", 80, 35, 20);
                g.drawString("\251Brightside", screenWidth / 2, screenHeight - 22, 17);
                for(int i = 0; i < playerScores.length - 1; i++)
                {
                    g.drawString((new StringBuffer()).append("").append(playerNames[i]).toString(), 12, i * 20 + 55, 20);
                    g.drawString((new StringBuffer()).append("").append(playerScores[i]).toString(), 80, i * 20 + 55, 20);
                }

                break;

            // Online score info page; star or 1 opens the online score form and pound or 3 goes
            // back.
            case 6:
                try
                {
                    if(bgImage == null)
                        bgImage = Image.createImage("/bg.png");
                }
                catch(Exception exception) { }
                g.drawImage(bgImage, 0, 0, 20);
                g.drawImage(menuPanelRo, screenWidth / 2, menuTop, 17);
                g.drawImage(menuImages[screenState - 2], screenWidth / 2, menuTop + 5, 17);
                // Text starts 7 px higher than on the other info pages.
                menuResult = MenuPainter.drawWrappedText(g, topScoreItems, infoTexts[4], screenWidth, screenHeight, menuTop, menuHeight, rowHeight, textX, cursorY - 7, scrollOffset, scrollStep);
                g.setClip(0, 0, screenWidth, screenHeight);
                if(menuResult != 1)
                {
                    if(menuResult != 2)
                        drawArrow(g, 166, menuTop + rowHeight + 2, 6, 0);
                    if(menuResult != 8)
                        drawArrow(g, 160, menuBottom + menuHeight + 3, 6, 180);
                }
                g.drawImage(backImage, screenWidth - 3, screenHeight - 12, 24);
                g.drawImage(selectImage, 3, screenHeight - 12, 20);
                break;

            // About page, showing infoTexts[5] through aboutItems.
            case 7:
                try
                {
                    if(bgImage == null)
                        bgImage = Image.createImage("/bg.png");
                }
                catch(Exception exception) { }
                g.drawImage(bgImage, 0, 0, 20);
                g.drawImage(menuPanelRo, screenWidth / 2, menuTop, 17);
                g.drawImage(menuImages[screenState - 2], screenWidth / 2, menuTop + 5, 17);
                menuResult = MenuPainter.drawWrappedText(g, aboutItems, infoTexts[5], screenWidth, screenHeight, menuTop, menuHeight, rowHeight, textX, cursorY, scrollOffset, scrollStep);
                g.setClip(0, 0, screenWidth, screenHeight);
                if(menuResult != 1)
                {
                    if(menuResult != 2)
                        drawArrow(g, 166, menuTop + rowHeight + 2, 6, 0);
                    if(menuResult != 8)
                        drawArrow(g, 160, menuBottom + menuHeight + 3, 6, 180);
                }
                break;

            // Exit entry ends the MIDlet.
            case 8:
                notifyDestroyed();
                break;

            // Submenu shown when returning from a game: continue, new game or main menu.
            case 9:
                try
                {
                    if(bgImage == null)
                        bgImage = Image.createImage("/bg.png");
                }
                catch(Exception exception) { }
                g.setClip(0, 0, screenWidth, screenHeight);
                g.drawImage(bgImage, 0, 0, 20);
                MenuPainter.drawMenuItems(g, subMenuImages, screenWidth / 2 - 20, 20, menuSelection, euroIconImage, menuPanel, menuPanelRo);
                break;

            // Hands the screen to mapCanvas; with screenState 10 the timer now calls
            // mapCanvas.advanceFrame instead of tick.
            case 10:
                introTicks = 0;
                if(newGameFlag == 1)
                    newGameFlag = 0;
                display.setCurrent(mapCanvas);
                break;

            // Game-over screen. The score is the gain over the starting 5000, floored at 0: a
            // balance of 7200 gives 2200 and 4000 gives 0.
            case 11:
                if(balance - 5000 >= 0)
                    finalScore = balance - 5000;
                else
                    finalScore = 0;
                try
                {
                    if(gameOverImage == null)
                        gameOverImage = Image.createImage("/gameover.png");
                    g.drawImage(gameOverImage, 0, 0, 20);
                }
                catch(Exception exception)
                {
                    System.out.println("hfbvgaskjdabsjdfbvasfbvafhbvjkafbjk asfkvjbfvkjasfk");
                }
                g.setColor(0, 61, 97);
                // The title and hint are hidden on every 20th frame for a slow blink.
                if(frameCount % 20 != 0)
                {
                    g.drawString("GAME OVER", screenWidth / 2, 22, 17);
                    g.drawImage(joystickImage, screenWidth / 2, screenHeight - 20, 33);
                }
                g.setColor(0, 0, 0);
                g.drawString((new StringBuffer()).append("Value of assets:").append(assetValue).toString(), screenWidth / 2 - 35, 85, 20);
                g.drawString((new StringBuffer()).append("$  ").append(balance).toString(), screenWidth / 2 - 35, 105, 20);
                g.drawString("Balance amount ", screenWidth / 2 - 35, 125, 20);
                g.drawString((new StringBuffer()).append("$  ").append(balance).toString(), screenWidth / 2 - 35, 145, 20);
                g.setColor(0, 61, 97);
                break;

            // Plain selection header screen.
            case 12:
                g.setColor(0, 0, 0);
                g.fillRect(0, 0, screenWidth, screenHeight);
                g.setColor(255, 255, 255);
                g.setColor(255, 0, 0);
                g.drawString("SELECTION ", screenWidth / 2, 5, 17);
                break;

            // Loading bar that advances every third frame; past 20 it raises loadRequested itself,
            // and tick then enters the game without a key press.
            case 13:
                g.setColor(0, 0, 0);
                g.fillRect(0, 0, screenWidth, screenHeight);
                g.setColor(255, 255, 255);
                g.drawString("LOADING", screenWidth / 2, 5, 17);
                loadRequested = 0;
                if(frameCount % 3 == 0)
                    progress++;
                if(progress > 20)
                    loadRequested = 1;
                g.setColor(255, 255, 255);
                g.drawRect(38, 196, 100, 8);
                g.setColor(255, 255, 0);
                g.fillRect(38, 196, progress * 5, 8);
                break;

            // Score prompt; star means submit online, pound means save locally only, and both lead
            // to name entry only when the score qualifies.
            case 14:
                // The game-over picture is not needed after this screen, so it is dropped.
                gameOverImage = null;
                try
                {
                    if(bgImage == null)
                        bgImage = Image.createImage("/bg.png");
                }
                catch(Exception exception) { }
                g.drawImage(bgImage, 0, 0, 20);
                g.drawString("Wanna compete with", screenWidth / 2, screenHeight / 2 - 40, 17);
                g.drawString("other gamers?? Submit", screenWidth / 2, screenHeight / 2 - 20, 17);
                g.drawString("your score now...", screenWidth / 2, screenHeight / 2, 17);
                g.setColor(255, 255, 0);
                g.setColor(0, 0, 0);
                g.drawString("Yes(*)", 2, screenHeight - 21, 20);
                g.drawString("No(#)", screenWidth - 2, screenHeight - 21, 24);
                break;

            // Tournament notice; listCursor runs 0..-3 and shifts the text 15 px per step inside
            // the clip set below.
            case 20:
                try
                {
                    if(bgImage == null)
                        bgImage = Image.createImage("/bg.png");
                }
                catch(Exception exception) { }
                g.setClip(0, 0, screenWidth, screenHeight);
                g.drawImage(bgImage, 0, 0, 20);
                drawBackground(g);
                g.drawImage(backImage, screenWidth - 3, screenHeight - 12, 24);
                // The upper marker shows once the text has scrolled and the lower one until
                // listCursor reaches -3.
                if(listCursor != 0)
                    g.drawImage(downArrowImage, 82, 21, 20);
                if(listCursor != -3)
                    g.drawImage(downArrowImage, 82, 160, 20);
                g.setColor(255, 255, 255);
                g.drawString("STREET SMART TOERNOOI", 2, 2, 20);
                g.setColor(0, 61, 97);
                // Only y 32..153 shows text, so scrolled lines vanish under the header and footer.
                g.setClip(0, 32, 176, 122);
                g.drawString("Welkom bij het STREET SMART", screenWidth / 2, 35 + listCursor * 15, 17);
                g.drawString("gametoernooi. Hier kun je het", screenWidth / 2, 50 + listCursor * 15, 17);
                g.drawString("opnemen tegen de concurrentie", screenWidth / 2, 65 + listCursor * 15, 17);
                g.drawString("door aan het eind van de game je", screenWidth / 2, 80 + listCursor * 15, 17);
                g.drawString("score te uploaden en te kijken", screenWidth / 2, 95 + listCursor * 15, 17);
                g.drawString("of je het hebt gebracht tot de", screenWidth / 2, 110 + listCursor * 15, 17);
                g.drawString("Hall of Fame..", screenWidth / 2, 125 + listCursor * 15, 17);
                g.drawString("Voor meer informatie of de", screenWidth / 2, 155 + listCursor * 15, 17);
                g.drawString("periodes van de verschillende", screenWidth / 2, 170 + listCursor * 15, 17);
                g.drawString("periodes, de prijzen scores", screenWidth / 2, 185 + listCursor * 15, 17);
                g.drawString("en winnaars van voorgaande", screenWidth / 2, 200 + listCursor * 15, 17);
                g.drawString("toernooien kun je kijken op", screenWidth / 2, 215 + listCursor * 15, 17);
                g.drawString("www.toernooi.example", screenWidth / 2, 230 + listCursor * 15, 17);
                g.setClip(0, 0, screenWidth, screenHeight);
                g.setColor(255, 255, 0);
                // Yellow strip behind the blinking FIRE hint.
                g.fillRect(15, 171, 141, 18);
                g.setColor(0, 61, 97);
                if(frameCount % 10 != 0)
                    g.drawString("Druk 5 of Joystick", screenWidth / 2, 174, 17);
                break;

            // End verdict: profit counts cash plus assetValue, which showResults priced at current
            // prices.
            case 26:
                try
                {
                    if(bgImage == null)
                        bgImage = Image.createImage("/bg.png");
                }
                catch(Exception exception) { }
                g.drawImage(bgImage, 0, 0, 20);
                g.setColor(0, 158, 208);
                g.fillRect(2, 29, 172, 152);
                g.setColor(156, 239, 255);
                g.fillRect(3, 30, 170, 150);
                g.drawImage(drSmartImage, 111, 113, 20);
                g.setColor(0, 61, 97);
                // Verdict on profit = balance + assetValue - 5000. Below 0 is a loss. 1 to 300000
                // is not enough. Up to 400000 earns a car, up to 500000 a penthouse, and anything
                // above that the top result. Exactly 0 reaches the final branch.
                if((balance + assetValue) - 5000 < 0)
                {
                    g.drawString("Your business tactics", screenWidth / 2, 32, 17);
                    g.drawString("proved unsuccessful.", screenWidth / 2, 52, 17);
                    g.drawString("You made a loss", screenWidth / 2, 72, 17);
                    // The loss is shown as a positive number: balance 3000 with assets 500 gives
                    // 1500.
                    g.drawString((new StringBuffer()).append("of    ").append((5000 - balance) - assetValue).toString(), screenWidth / 2, 92, 17);
                } else
                if((balance + assetValue) - 5000 > 0 && (balance + assetValue) - 5000 <= 300000)
                {
                    g.drawString("Though u made a profit of", screenWidth / 2, 32, 17);
                    g.drawString((new StringBuffer()).append("$").append((balance + assetValue) - 5000).append(" it was not good").toString(), screenWidth / 2, 52, 17);
                    g.drawString("enough for Donald Trumpet.", screenWidth / 2, 72, 17);
                    g.drawString("You failed to impress him.", screenWidth / 2, 92, 17);
                } else
                if((balance + assetValue) - 5000 > 300000 && (balance + assetValue) - 5000 <= 400000)
                {
                    g.drawString((new StringBuffer()).append("Ur profit of $").append((balance + assetValue) - 5000).append(" did").toString(), screenWidth / 2, 32, 17);
                    g.drawString("impress Donald but not to", screenWidth / 2, 52, 17);
                    g.drawString("the extent that u would", screenWidth / 2, 72, 17);
                    g.drawString("work for him.", screenWidth / 2, 92, 17);
                    g.drawString("He gifted U a", screenWidth / 2, 112, 17);
                    g.drawString("FERRARI.", screenWidth / 2, 132, 17);
                } else
                if((balance + assetValue) - 5000 > 400000 && (balance + assetValue) - 5000 <= 500000)
                {
                    g.drawString((new StringBuffer()).append("Ur profit of $").append((balance + assetValue) - 5000).append(" did").toString(), screenWidth / 2, 32, 17);
                    g.drawString("impress Donald but not to", screenWidth / 2, 52, 17);
                    g.drawString("the extent that u would", screenWidth / 2, 72, 17);
                    g.drawString("work for him. He", screenWidth / 2, 92, 17);
                    g.drawString("gifted U a", screenWidth / 2, 112, 17);
                    g.drawString("PENTHOUSE.", screenWidth / 2, 132, 17);
                } else
                if((balance + assetValue) - 5000 > 500000)
                {
                    g.drawString((new StringBuffer()).append("Ur profit of $").append((balance + assetValue) - 5000).append(" met").toString(), screenWidth / 2, 40, 17);
                    g.drawString("Donald Trumpet\u2019s", screenWidth / 2, 60, 17);
                    g.drawString("expectations! Congratulations,", screenWidth / 2, 80, 17);
                    g.drawString("u will be working with", screenWidth / 2, 100, 17);
                    g.drawString("his elite team.", screenWidth / 2, 120, 17);
                } else
                {
                    g.drawString("You neither made a", screenWidth / 2, 40, 17);
                    g.drawString("profit nor a loss.", screenWidth / 2, 60, 17);
                }
                // FIRE here moves on to the game-over screen, state 11.
                if(frameCount % 5 != 0)
                    g.drawImage(joystickImage, screenWidth / 2, screenHeight - 16, 17);
                break;
            }
        }

        /**
         * Runs once per timer period while the menu canvas is active; frameCount is shared with
         * MapCanvas and wraps after 1000.
         */
        public void tick()
        {
            try
            {
                frameCount++;
                if(frameCount > 1000)
                    frameCount = 0;
                // Screen changes happen only here and only when FIRE has set loadRequested and the
                // current screen has set transitionFlag to 5; each branch clears loadRequested so
                // one press moves one step.
                if(loadRequested == 1 && transitionFlag == 5)
                {
                    switch(screenState)
                    {
                    case 1:
                        screenState = 2;
                        loadRequested = 0;
                        break;

                    // Menu entries 1..7 lead to the game, the four info pages, the tournament
                    // pages and exit; soundOff and the scroll position reset for the new page.
                    case 2:
                        soundOff = false;
                        scrollOffset = 0;
                        menuResult = 0;
                        switch(menuSelection)
                        {
                        case 1:
                            // Both branches enter the game; only a fresh start, with newGameFlag 1
                            // or no saved game, calls resetGame, so continuing keeps balance, days
                            // and stock.
                            if(newGameFlag != 1 && hasSavedGame == 1)
                            {
                                screenState = 10;
                                loadRequested = 0;
                                menuSelection = 1;
                            } else
                            {
                                screenState = 10;
                                loadRequested = 0;
                                resetGame();
                                menuSelection = 1;
                            }
                            // cursorY starts each page at menuBottom.
                            cursorY = menuBottom;
                            break;

                        case 2:
                            screenState = 3;
                            loadRequested = 0;
                            cursorY = menuBottom;
                            break;

                        case 3:
                            screenState = 4;
                            loadRequested = 0;
                            cursorY = menuBottom;
                            break;

                        case 4:
                            screenState = 5;
                            loadRequested = 0;
                            cursorY = menuBottom;
                            break;

                        case 5:
                            screenState = 6;
                            loadRequested = 0;
                            cursorY = menuBottom;
                            break;

                        case 6:
                            screenState = 7;
                            loadRequested = 0;
                            cursorY = menuBottom;
                            break;

                        // Choosing exit ends the MIDlet at once from the tick.
                        case 7:
                            screenState = 8;
                            notifyDestroyed();
                            break;
                        }
                        break;

                    // Submenu: continue resumes without resetting, new game resets first, main
                    // menu returns to state 2; hasSavedGame and newGameFlag record the choice.
                    case 9:
                        switch(menuSelection)
                        {
                        case 1:
                            screenState = 10;
                            loadRequested = 0;
                            menuSelection = 1;
                            hasSavedGame = 1;
                            newGameFlag = 0;
                            break;

                        // Clearing hasSavedGame and setting newGameFlag makes the first menu entry
                        // show the new-game picture.
                        case 2:
                            screenState = 10;
                            loadRequested = 0;
                            hasSavedGame = 0;
                            newGameFlag = 1;
                            resetGame();
                            break;

                        case 3:
                            screenState = 2;
                            loadRequested = 0;
                            menuSelection = 1;
                            hasSavedGame = 1;
                            newGameFlag = 0;
                            break;
                        }
                        break;

                    // Game over leads to the submit prompt.
                    case 11:
                        screenState = 14;
                        loadRequested = 0;
                        cursorY = menuBottom;
                        break;

                    // Selection screen leads to the loading bar in state 13.
                    case 12:
                        screenState = 13;
                        loadRequested = 0;
                        menuSelection = 1;
                        break;

                    // Waits for the bar to fill; progress is reset so the next loading bar starts
                    // empty.
                    case 13:
                        if(progress >= 20)
                        {
                            screenState = 10;
                            loadRequested = 0;
                            menuSelection = 1;
                            progress = 0;
                        }
                        break;

                    // Leaving the tournament notice starts a new game.
                    case 20:
                        screenState = 10;
                        loadRequested = 0;
                        resetGame();
                        menuSelection = 1;
                        cursorY = menuBottom;
                        break;

                    // Verdict leads to the game-over screen.
                    case 26:
                        screenState = 11;
                        loadRequested = 0;
                        break;

                    // Any other screen with a pending FIRE, including the info pages, returns to
                    // the main menu.
                    default:
                        screenState = 2;
                        loadRequested = 0;
                        cursorY = menuBottom;
                        break;
                    }
                }
                // Slot 0 is recreated on every tick from newGameFlag and hasSavedGame, so the
                // first main-menu entry always matches the current save state.
                if(newGameFlag == 1)
                    menuImages[0] = Image.createImage("/newgame.png");
                else
                if(hasSavedGame == 1)
                    menuImages[0] = Image.createImage("/continue2play.png");
                else
                    menuImages[0] = Image.createImage("/start2play.png");
                repaint();
            }
            catch(Exception exception)
            {
                System.out.println("kya exception hai ");
            }
        }

        /**
         * Soft-key codes 21 and -21 are handled like '*', and 22 and -22 like '#'.
         */
        public void keyPressed(int keyCode)
        {
            // Moves the menu highlight with wrap-around, scrolls info pages and the tournament
            // text, and turns soft keys and number keys into menu actions.
            switch(getGameAction(keyCode))
            {
            case UP:
                if(screenState == 2)
                {
                    // Highlight wraps from 1 back to the last entry, 7.
                    menuSelection--;
                    if(menuSelection <= 0)
                        menuSelection = (byte)menuImages.length;
                }
                // Info pages scroll by scrollStep lines unless menuResult says that edge has been
                // reached.
                if(screenState > 2 && screenState < 8 && menuResult != 1)
                {
                    // moveCursor mode 2 shifts the page by scrollStep lines.
                    if(menuResult != 2)
                        moveCursor(2, -scrollStep);
                } else
                if(screenState == 9)
                {
                    // Submenu highlight wraps from 1 to 3.
                    menuSelection--;
                    if(menuSelection <= 0)
                    {
                        menuSelection = (byte)subMenuImages.length;
                        break;
                    }
                } else
                if(screenState == 20)
                {
                    // The tournament text scrolls back up until listCursor returns to 0.
                    if(listCursor < 0)
                    {
                        listCursor++;
                        break;
                    }
                }
                break;

            case LEFT:
                break;

            case RIGHT:
                break;

            // Same as UP in the other direction; entry 7 wraps to 1 and submenu entry 3 wraps to
            // 1.
            case DOWN:
                if(screenState == 2)
                {
                    menuSelection++;
                    if(menuSelection > menuImages.length)
                        menuSelection = 1;
                }
                if(screenState > 2 && screenState < 8 && menuResult != 1)
                {
                    if(menuResult != 8)
                        moveCursor(2, scrollStep);
                } else
                if(screenState == 9)
                {
                    menuSelection++;
                    if(menuSelection > subMenuImages.length)
                    {
                        menuSelection = 1;
                        break;
                    }
                } else
                if(screenState == 20)
                {
                    // Scrolling down stops at -3.
                    if(listCursor > -3)
                    {
                        listCursor--;
                        break;
                    }
                }
                break;

            // Only records the press; tick performs the change on its next run so every transition
            // happens in one place.
            case FIRE:
                if(loadRequested == 0)
                    loadRequested = 1;
                break;

            default:
                // Left soft key: opens the online score form from state 6, answers yes on the
                // submit prompt, or acts like FIRE elsewhere.
                if(keyCode == KEY_STAR || keyCode == 21 || keyCode == -21)
                {
                    // Setting pollState 1 and screenState 16 makes the timer poll the form, which
                    // shows the waiting text and fetches later.
                    if(screenState == 6)
                    {
                        hallOfFameForm = new HallOfFameForm();
                        hallOfFameForm.pollState = 1;
                        display.setCurrent(hallOfFameForm);
                        screenState = 16;
                    } else
                    if(screenState == 14)
                    {
                        wantsSubmit = true;
                        // Slot 5 takes the new score so sorting can place it among the others.
                        playerScores[5] = finalScore;
                        // A score qualifies when it beats any of the top five; with 900, 800, 700,
                        // 600 and 500 saved, 550 qualifies because it beats 500.
                        if(finalScore > playerScores[0] || finalScore > playerScores[1] || finalScore > playerScores[2] || finalScore > playerScores[3] || finalScore > playerScores[4])
                        {
                            nameEntryForm = new NameEntryForm();
                            display.setCurrent(nameEntryForm);
                        } else
                        {
                            // A score that does not qualify returns to the main menu and drops the
                            // forms.
                            screenState = 2;
                            nameEntryForm = null;
                            hallOfFameForm = null;
                            scoreSubmitForm = null;
                        }
                    } else
                    if(loadRequested == 0)
                        loadRequested = 1;
                    break;
                }
                // Right soft key: goes back from the online score and tournament pages, or answers
                // no on the submit prompt.
                if(keyCode == KEY_POUND || keyCode == 22 || keyCode == -22)
                {
                    if(screenState == 6)
                    {
                        screenState = 2;
                        loadRequested = 0;
                    }
                    if(screenState == 20)
                        screenState = 2;
                    // Without online submission a qualifying score still goes to name entry, but
                    // wantsSubmit false makes the form save locally only.
                    if(screenState == 14)
                    {
                        wantsSubmit = false;
                        playerScores[5] = finalScore;
                        if(finalScore > playerScores[0] || finalScore > playerScores[1] || finalScore > playerScores[2] || finalScore > playerScores[3] || finalScore > playerScores[4])
                        {
                            nameEntryForm = new NameEntryForm();
                            display.setCurrent(nameEntryForm);
                            nameEntryForm = null;
                            hallOfFameForm = null;
                            scoreSubmitForm = null;
                        } else
                        {
                            screenState = 2;
                        }
                    }
                    break;
                }
                // Key 0 toggles soundOff, which moveCursor mode 1 also checks.
                if(keyCode == KEY_NUM0)
                {
                    if(soundOff)
                        soundOff = false;
                    else
                        soundOff = true;
                }
                // Key 1 acts like the left soft key, except that on the submit prompt it always
                // opens name entry without checking the score.
                if(keyCode == KEY_NUM1)
                {
                    if(screenState == 6)
                    {
                        hallOfFameForm = new HallOfFameForm();
                        hallOfFameForm.pollState = 1;
                        display.setCurrent(hallOfFameForm);
                        screenState = 16;
                    } else
                    if(screenState == 14)
                    {
                        // NameEntryForm writes slot 5 itself, so this path works even though
                        // playerScores[5] is not set here.
                        nameEntryForm = new NameEntryForm();
                        display.setCurrent(nameEntryForm);
                        wantsSubmit = true;
                    } else
                    if(loadRequested == 0)
                        loadRequested = 1;
                }
                // Key 3 acts like the right soft key on the online score page and the submit
                // prompt.
                if(keyCode == KEY_NUM3)
                    if(screenState == 6)
                    {
                        screenState = 2;
                        loadRequested = 0;
                    } else
                    if(screenState == 14)
                    {
                        // Same qualifying test as for the soft key: beat any of the top five to
                        // enter a name.
                        wantsSubmit = false;
                        playerScores[5] = finalScore;
                        if(finalScore > playerScores[0] || finalScore > playerScores[1] || finalScore > playerScores[2] || finalScore > playerScores[3] || finalScore > playerScores[4])
                        {
                            nameEntryForm = new NameEntryForm();
                            display.setCurrent(nameEntryForm);
                        } else
                        {
                            screenState = 2;
                        }
                    }
                break;
            }
        }

        public void keyReleased(int keyCode)
        {
            getGameAction(keyCode);
        }

    }

    /**
     * Draws and handles the game while screenState is 10; gameMode picks the screen, and the timer
     * repaints it through advanceFrame every period.
     */
    class MapCanvas extends Canvas
    {

        /**
         * tabOffset starts at 57 and DOWN on the opening card moves it in 20 px steps up to 117.
         */
        MapCanvas()
        {
            screenWidth = 176;
            screenHeight = 204;
            tabOffset = 57;
        }

        /**
         * Loads the game images not yet loaded; one try covers them all, so a failure leaves every
         * later image in the list unloaded.
         */
        public void showNotify()
        {
            try
            {
                if(countryImages[0] == null)
                    countryImages[0] = Image.createImage("/country1.png");
                if(countryImages[1] == null)
                    countryImages[1] = Image.createImage("/country2.png");
                if(countryImages[2] == null)
                    countryImages[2] = Image.createImage("/country3.png");
                if(countryImages[3] == null)
                    countryImages[3] = Image.createImage("/country4.png");
                if(countryImages[4] == null)
                    countryImages[4] = Image.createImage("/country5.png");
                if(countryImages[5] == null)
                    countryImages[5] = Image.createImage("/country6.png");
                if(countryImages[6] == null)
                    countryImages[6] = Image.createImage("/country7.png");
                if(countryImages[7] == null)
                    countryImages[7] = Image.createImage("/country8.png");
                if(userPanelImage == null)
                    userPanelImage = Image.createImage("/user_panel.png");
                if(moveImage == null)
                    moveImage = Image.createImage("/move.png");
                if(mainMenuImage == null)
                    mainMenuImage = Image.createImage("/mainmenu.png");
                if(buyImage == null)
                    buyImage = Image.createImage("/BUY.png");
                if(sellImage == null)
                    sellImage = Image.createImage("/SELL.png");
                if(optionsImage == null)
                    optionsImage = Image.createImage("/options.png");
                // Loads hand1 and hand2 into slots 0 and 1.
                for(int i = 1; i < 3; i++)
                    if(handImages[i - 1] == null)
                        handImages[i - 1] = Image.createImage((new StringBuffer()).append("/hand").append(i).append(".png").toString());

                if(euroImage == null)
                    euroImage = Image.createImage("/euro.png");
                if(cont1Image == null)
                    cont1Image = Image.createImage("/cont1.png");
                if(cont2Image == null)
                    cont2Image = Image.createImage("/cont2.png");
                if(euroFocusImage == null)
                    euroFocusImage = Image.createImage("/euro_f.png");
                if(cont1FocusImage == null)
                    cont1FocusImage = Image.createImage("/cont1_f.png");
                if(cont2FocusImage == null)
                    cont2FocusImage = Image.createImage("/cont2_f.png");
                // Loads the highlighted hand pictures hand1_f and hand2_f into slots 0 and 1.
                for(int j = 1; j < 3; j++)
                    if(handFocusImages[j - 1] == null)
                        handFocusImages[j - 1] = Image.createImage((new StringBuffer()).append("/hand").append(j).append("_f.png").toString());

                if(warehouseBgImage == null)
                    warehouseBgImage = Image.createImage("/warehouse_bg.png");
                if(warehouseBackImage == null)
                    warehouseBackImage = Image.createImage("/warehouse_back.png");
                if(warehouseFrontImage == null)
                    warehouseFrontImage = Image.createImage("/warehouse_front.png");
                if(euroRedImage == null)
                    euroRedImage = Image.createImage("/euro_red.png");
                if(euroBrownImage == null)
                    euroBrownImage = Image.createImage("/euro_brown.png");
                if(mainMenu1Image == null)
                    mainMenu1Image = Image.createImage("/mainmenu1.png");
                if(containerImage == null)
                    containerImage = Image.createImage("/container.png");
                if(productsBg == null)
                    productsBg = Image.createImage("/products_bg.png");
                if(destinationImage == null)
                    destinationImage = Image.createImage("/chooseurdestination.png");
                if(citiesBg == null)
                    citiesBg = Image.createImage("/cities_bg.png");
                if(selectBackBg == null)
                    selectBackBg = Image.createImage("/select_back_bg.png");
                if(popupRefImage == null)
                    popupRefImage = Image.createImage("/popupreference.png");
                if(drSmartImage == null)
                    drSmartImage = Image.createImage("/drsmart.png");
                if(pencilImage == null)
                    pencilImage = Image.createImage("/pencil.png");
                if(redDotImage == null)
                    redDotImage = Image.createImage("/reddot.png");
            }
            catch(Exception exception)
            {
                System.out.println(" LOCHA in creating the freaking images");
            }
        }

        /**
         * Drops the game images while hidden; showNotify reloads the shared set, and the
         * per-country, political and advert pictures reload lazily in paint.
         */
        public void hideNotify()
        {
            countryBgImages[0] = null;
            countryBgImages[1] = null;
            countryBgImages[2] = null;
            countryBgImages[3] = null;
            countryBgImages[4] = null;
            countryBgImages[5] = null;
            countryBgImages[6] = null;
            countryBgImages[7] = null;
            countryImages[0] = null;
            countryImages[1] = null;
            countryImages[2] = null;
            countryImages[3] = null;
            countryImages[4] = null;
            countryImages[5] = null;
            countryImages[6] = null;
            countryImages[7] = null;
            politicalImage = null;
            userPanelImage = null;
            moveImage = null;
            mainMenuImage = null;
            buyImage = null;
            sellImage = null;
            advBgImage = null;
            optionsImage = null;
            for(int i = 1; i < 3; i++)
                handImages[i - 1] = null;

            euroImage = null;
            cont1Image = null;
            cont2Image = null;
            euroFocusImage = null;
            cont1FocusImage = null;
            cont2FocusImage = null;
            for(int j = 1; j < 3; j++)
                handFocusImages[j - 1] = null;

            warehouseBgImage = null;
            warehouseBackImage = null;
            warehouseFrontImage = null;
            euroRedImage = null;
            euroBrownImage = null;
            mainMenu1Image = null;
            containerImage = null;
            productsBg = null;
            destinationImage = null;
            citiesBg = null;
            selectBackBg = null;
            popupRefImage = null;
            pencilImage = null;
            advertisingBg = null;
            redDotImage = null;
        }

        /**
         * While paused only the overlay is drawn, so all per-frame movement in the modes and
         * slides stops until '#' is pressed again.
         */
        public void paint(Graphics g)
        {
            if(paused)
            {
                g.setColor(0, 0, 0);
                g.fillRect(0, screenHeight / 2 - 10, screenWidth, 21);
                g.setColor(255, 0, 0);
                g.drawString("Paused", screenWidth / 2, screenHeight / 2 - 8, 17);
            } else
            {
                // introTicks counts up to 2 and stays there; leaving the game sets it back to 0.
                introTicks++;
                if(introTicks >= 2)
                    introTicks = 2;
                // Any painted game frame marks a game in progress, so leaving offers the continue
                // submenu.
                hasSavedGame = 1;
                try
                {
                    // Map mode drops every per-country background before drawing the world map;
                    // other modes draw the plain background.
                    if(gameMode == 1)
                    {
                        countryBgImages[0] = null;
                        countryBgImages[1] = null;
                        countryBgImages[2] = null;
                        countryBgImages[3] = null;
                        countryBgImages[4] = null;
                        countryBgImages[5] = null;
                        countryBgImages[6] = null;
                        countryBgImages[7] = null;
                        try
                        {
                            if(map2Image == null)
                                map2Image = Image.createImage("/map2.png");
                        }
                        catch(Exception exception) { }
                        g.drawImage(map2Image, 0, 0, 20);
                    } else
                    {
                        try
                        {
                            if(bgImage == null)
                                bgImage = Image.createImage("/bg.png");
                        }
                        catch(Exception exception) { }
                        g.drawImage(bgImage, 0, 0, 20);
                    }
                }
                catch(Exception exception)
                {
                    System.out.println("SHITSHITIT");
                }
                // Modes with no case here, such as 10, 14 and 17..27, fall back to the city
                // screen.
                switch(gameMode)
                {
                default:
                    gameMode = 0;
                    break;

                // City screen for countryIndex: four rows 18 px apart from y 117, with the arrow
                // on selectedCity.
                case 0:
                    try
                    {
                        // The world map image is dropped while a country is shown.
                        map2Image = null;
                        try
                        {
                            // Background name is built from the 1-based country number, so country
                            // 0 uses country1bg.
                            if(countryBgImages[countryIndex] == null)
                                countryBgImages[countryIndex] = Image.createImage((new StringBuffer()).append("/country").append(countryIndex + 1).append("bg.png").toString());
                        }
                        catch(Exception exception) { }
                        drawBackground(g);
                        try
                        {
                            g.drawImage(countryBgImages[countryIndex], 0, 50, 20);
                            g.drawImage(countryImages[countryIndex], 5, 40, 20);
                        }
                        catch(Exception exception)
                        {
                            System.out.println("locha hai baapu");
                        }
                        // countryIndex stays below 8 here, so the map switch in the else branch
                        // does not occur for countries set by drawPlane.
                        if(countryIndex < 8)
                        {
                            g.drawImage(arrowImage, 7, 121 + selectedCity * 18, 20);
                            for(int i = 0; i < 4; i++)
                            {
                                if(selectedCity == i)
                                    g.setColor(125, 55, 0);
                                else
                                    g.setColor(0, 61, 97);
                                g.drawImage(citiesBg, screenWidth / 2, 117 + i * 18, 17);
                                g.drawString((new StringBuffer()).append("").append(cityNames[countryIndex][i]).toString(), screenWidth / 2, 117 + i * 18, 17);
                            }

                        } else
                        {
                            gameMode = 1;
                        }
                        g.drawImage(selectImage, 3, screenHeight - 12, 20);
                        g.setColor(0, 0, 0);
                        // Days remaining are drawn twice, black one pixel lower then white, for a
                        // shadow.
                        g.drawString((new StringBuffer()).append("Days Remaining: ").append(daysRemaining).toString(), (screenWidth / 2 - 5) + 1, 1, 17);
                        g.setColor(255, 255, 255);
                        g.drawString((new StringBuffer()).append("Days Remaining: ").append(daysRemaining).toString(), screenWidth / 2 - 5, 0, 17);
                    }
                    catch(Exception exception)
                    {
                        System.out.println("eception idhar to nahi");
                    }
                    break;

                // World map. The map scrolls 2 px per frame while LEFT or RIGHT is held, within
                // -176..0, and drawPlane updates the country under the dot.
                case 1:
                    if(mapPhase == 1)
                    {
                        countryBgImages[0] = null;
                        countryBgImages[1] = null;
                        countryBgImages[2] = null;
                        countryBgImages[3] = null;
                        countryBgImages[4] = null;
                        countryBgImages[5] = null;
                        countryBgImages[6] = null;
                        countryBgImages[7] = null;
                        bgImage = null;
                        listCursor = 0;
                        // Holding RIGHT from offset 0 reaches -176 after 88 frames; the dot shifts
                        // with the map before drawPlane snaps it to a country.
                        if(scrollDirection == 1 && scrollOffsetX > -176)
                        {
                            try
                            {
                                if(map2Image == null)
                                    map2Image = Image.createImage("/map2.png");
                            }
                            catch(Exception exception) { }
                            g.drawImage(map2Image, scrollOffsetX -= 2, scrollOffsetY, 20);
                            mapX -= 2;
                            drawPlane(g);
                        } else
                        if(scrollDirection == 2 && scrollOffsetX < 0)
                        {
                            try
                            {
                                if(map2Image == null)
                                    map2Image = Image.createImage("/map2.png");
                            }
                            catch(Exception exception) { }
                            g.drawImage(map2Image, scrollOffsetX += 2, scrollOffsetY, 20);
                            mapX += 2;
                            drawPlane(g);
                        } else
                        {
                            try
                            {
                                if(map2Image == null)
                                    map2Image = Image.createImage("/map2.png");
                            }
                            catch(Exception exception) { }
                            g.drawImage(map2Image, scrollOffsetX, scrollOffsetY, 20);
                            drawPlane(g);
                        }
                    }
                    // Opening card of a new game; FIRE dismisses it to the map.
                    if(mapPhase == 2)
                    {
                        try
                        {
                            if(bgImage == null)
                                bgImage = Image.createImage("/bg.png");
                        }
                        catch(Exception exception) { }
                        g.drawImage(bgImage, 0, 0, 20);
                        g.setColor(0, 158, 208);
                        g.fillRect(14, 19, 148, 172);
                        g.setColor(156, 239, 255);
                        g.fillRect(15, 20, 146, 170);
                        g.drawImage(drSmartImage, 107, 123, 20);
                        g.setColor(0, 61, 97);
                        g.drawString("Take the entrepreneurial", screenWidth / 2, 30, 17);
                        g.drawString("test of a lifetime!", screenWidth / 2, 50, 17);
                        g.drawString("5000 Dollars & 45 Days.. ", screenWidth / 2, 70, 17);
                        g.drawString("Can you pass the test?", screenWidth / 2, 90, 17);
                        if(frameCount % 5 != 0)
                            g.drawImage(joystickImage, screenWidth / 2, screenHeight - 16, 17);
                    }
                    // The footer shows the flag of the country currently under the dot, which FIRE
                    // will land in.
                    if(mapPhase == 1)
                    {
                        g.setColor(0, 61, 97);
                        g.drawImage(destinationImage, 0, 0, 20);
                        g.drawImage(selectBackBg, 0, screenHeight - 16, 20);
                        g.drawImage(countryImages[countryIndex], 3, screenHeight - 12, 20);
                        g.drawImage(mainMenu1Image, screenWidth - 3, screenHeight - 12, 24);
                    }
                    break;

                // Shop: lists every product on sale with units held and today's price, and shows
                // the balance.
                case 2:
                    drawBackground(g);
                    g.drawImage(menuPanel, screenWidth / 2, 33, 17);
                    g.setColor(0, 61, 97);
                    g.drawString("Funky Goods", screenWidth / 2, 32, 17);
                    g.setColor(0, 61, 97);
                    g.drawImage(citiesBg, screenWidth / 2, 170, 17);
                    g.drawString((new StringBuffer()).append("Balance: ").append(balance).toString(), screenWidth / 2, 170, 17);
                    // availableCount and shopRows are rebuilt every frame, so notForSale changes
                    // appear at once.
                    availableCount = 0;
                    g.setColor(0, 158, 208);
                    g.fillRect(6, 51, 166, 121);
                    g.setColor(156, 239, 255);
                    g.fillRect(7, 52, 164, 119);
                    // Rows draw only inside y 52..170; with 20 px rows about six fit, which is why
                    // scrolling starts after row 5.
                    g.setClip(0, 52, 176, 119);
                    try
                    {
                        // The arrow sits at 57 + listCursor * 20; once listCursor passes 5 it is
                        // lifted by listScroll to stay in view.
                        if(listCursor <= 5)
                            g.drawImage(arrowImage, 2, 57 + listCursor * 20, 20);
                        else
                            g.drawImage(arrowImage, 2, (57 + listCursor * 20) - listScroll, 20);
                    }
                    catch(Exception exception)
                    {
                        System.out.println("Catch means locha 1 ");
                    }
                    // Compacts on-sale products to the front: each slot j is marked 13 and, if
                    // product j is on sale, its index goes to the next free row. With product 1
                    // off sale the table starts 0, 2, 3 and so on.
                    for(int j = 0; j < productNames.length; j++)
                    {
                        shopRows[j] = 13;
                        if(notForSale[j] == 0)
                        {
                            shopRows[availableCount] = j;
                            availableCount++;
                        }
                    }

                    g.setColor(0, 61, 97);
                    for(int k = 0; k < shopRows.length; k++)
                    {
                        // Rows holding 13 draw no coin and no text.
                        if(shopRows[k] != 13)
                        {
                            if(listCursor <= 5)
                                g.drawImage(euroBrownImage, 137, 56 + k * 20, 20);
                            else
                                g.drawImage(euroBrownImage, 137, (56 + k * 20) - listScroll, 20);
                        }
                        g.setColor(0, 61, 97);
                        // The row under the cursor is drawn in red with the red coin.
                        if(listCursor == k)
                        {
                            g.setColor(255, 0, 0);
                            if(shopRows[k] != 13)
                                if(listCursor <= 5)
                                    g.drawImage(euroRedImage, 137, 55 + k * 20, 20);
                                else
                                    g.drawImage(euroRedImage, 137, (55 + k * 20) - listScroll, 20);
                        }
                        try
                        {
                            if(shopRows[k] != 13)
                                if(listCursor <= 5)
                                {
                                    // Name starts at x 25, units are right-aligned at x 30 and the
                                    // price starts at x 142.
                                    g.drawString((new StringBuffer()).append("   ").append(productNames[shopRows[k]]).toString(), 25, 52 + k * 20, 20);
                                    g.drawString((new StringBuffer()).append("  ").append(unitsOwned[shopRows[k]]).toString(), 30, 52 + k * 20, 24);
                                    g.drawString((new StringBuffer()).append(" ").append(currentPrice[shopRows[k]]).toString(), 142, 52 + k * 20, 20);
                                } else
                                {
                                    g.drawString((new StringBuffer()).append("   ").append(productNames[shopRows[k]]).toString(), 25, (52 + k * 20) - listScroll, 20);
                                    g.drawString((new StringBuffer()).append("  ").append(unitsOwned[shopRows[k]]).toString(), 30, (52 + k * 20) - listScroll, 24);
                                    g.drawString((new StringBuffer()).append(" ").append(currentPrice[shopRows[k]]).toString(), 142, (52 + k * 20) - listScroll, 20);
                                }
                        }
                        catch(Exception exception)
                        {
                            System.out.println("Catch means locha 2 ");
                        }
                    }

                    g.setClip(0, 0, screenWidth, screenHeight);
                    g.drawImage(optionsImage, 3, screenHeight - 12, 20);
                    g.drawImage(backImage, screenWidth - 3, screenHeight - 12, 24);
                    g.drawImage(countryImages[countryIndex], 5, 5, 20);
                    // The ticker draws only inside a narrow strip in the footer between the
                    // soft-key labels.
                    g.setClip(50, screenHeight - 15, 85, 15);
                    tickerX -= 3;
                    g.setColor(0, 61, 97);
                    g.drawString("Press '0' for inventory.", tickerX, screenHeight - 18, 20);
                    if(tickerX <= -70)
                        tickerX = 176;
                    g.setClip(0, 0, screenWidth, screenHeight);
                    break;

                // Product menu for selectedProduct. Entering resets the account bars, the advert
                // cursor and adEffect, so a later updatePrices rerolls normally.
                case 3:
                    barX1 = 11;
                    barY1 = 85;
                    barX2 = 11;
                    barY2 = 100;
                    listCursor = 0;
                    // adEffect 10 is the no-advert value.
                    adEffect = 10;
                    g.drawImage(countryImages[countryIndex], 5, 5, 20);
                    g.drawImage(arrowImage, 15, 69 + selectedMenuItem * 20, 20);
                    for(int l = 0; l < menuItems.length; l++)
                    {
                        g.setColor(0, 61, 97);
                        if(selectedMenuItem == l)
                            g.setColor(255, 0, 0);
                        g.drawString((new StringBuffer()).append("  ").append(menuItems[l]).toString(), 25, 65 + l * 20, 20);
                    }

                    g.drawImage(backImage, screenWidth - 3, screenHeight - 12, 24);
                    g.setColor(0, 61, 97);
                    g.drawImage(citiesBg, screenWidth / 2, 38, 17);
                    g.drawString((new StringBuffer()).append("").append(productNames[selectedProduct]).append("").toString(), screenWidth / 2, 38, 17);
                    // The product picture slides in 3 px per frame and stops at 150: from 181 it
                    // takes 11 frames, 178 down to 148, clamped to 150.
                    if(sliderDir == 1)
                    {
                        sliderX -= 3;
                        if(sliderX < 150)
                            sliderX = 150;
                    }
                    try
                    {
                        // The picture name uses the product index, so product 3 loads "/i3.png".
                        if(productImages[selectedProduct] == null)
                            productImages[selectedProduct] = Image.createImage((new StringBuffer()).append("/i").append(selectedProduct).append(".png").toString());
                    }
                    catch(Exception exception) { }
                    // If the slide has not started and sits at its start position, it starts
                    // moving.
                    if(sliderDir == 0 && sliderX == screenWidth + 5)
                        sliderDir = 1;
                    g.drawImage(productsBg, sliderX - 47, screenHeight / 2 - 22, 20);
                    g.drawImage(productImages[selectedProduct], sliderX - 45, screenHeight / 2, 6);
                    break;

                // Buy screen. The first paint after entering only clears the input and ends the
                // frame, so the form shows from the second frame on.
                case 4:
                    drawBackground(g);
                    g.setColor(0, 61, 97);
                    if(!inputReady)
                    {
                        digitCount = 0;
                        cursorX = 102;
                        quantityValue = 0;
                        inputReady = true;
                        break;
                    }
                    g.setColor(0, 61, 97);
                    if(notForSale[selectedProduct] == 0)
                    {
                        // Refuses further buying once units carried exceed capacity.
                        if(carryCapacity < unitsCarried)
                        {
                            g.drawString("You can't ", 5, 70, 20);
                            g.drawString("carry more than 100 units.", 5, 90, 20);
                        } else
                        if(currentPrice[selectedProduct] < balance)
                        {
                            // The singular and plural branches differ only in "unit" and "units".
                            if(balance / currentPrice[selectedProduct] > 0)
                            {
                                g.drawString("Use * to delete entry.", screenWidth / 2, 149, 17);
                                if(balance / currentPrice[selectedProduct] == 1)
                                {
                                    g.drawString("You can afford to buy upto", 5, 55, 20);
                                    g.drawString((new StringBuffer()).append("").append(balance / currentPrice[selectedProduct]).append(" unit at ").append(currentPrice[selectedProduct]).append(" per unit.").toString(), 5, 73, 20);
                                    g.drawString("You can't carry more than", 5, 91, 20);
                                    g.drawString((new StringBuffer()).append("").append(carryCapacity - unitsCarried).append(" unit(s).").toString(), 5, 109, 20);
                                    if(unitsOwned[selectedProduct] == 0)
                                        g.drawString("Enter quantity", 5, 129, 20);
                                    else
                                        g.drawString((new StringBuffer()).append("Bought @ ").append(boughtPrice[selectedProduct]).append("").toString(), 5, 129, 20);
                                } else
                                {
                                    g.drawString("You can afford to buy upto", 5, 55, 20);
                                    g.drawString((new StringBuffer()).append("").append(balance / currentPrice[selectedProduct]).append(" units at ").append(currentPrice[selectedProduct]).append(" per unit.").toString(), 5, 73, 20);
                                    g.drawString("You can't carry more than", 5, 91, 20);
                                    g.drawString((new StringBuffer()).append("").append(carryCapacity - unitsCarried).append(" unit(s).").toString(), 5, 109, 20);
                                    if(unitsOwned[selectedProduct] == 0)
                                        g.drawString("Enter quantity", 5, 129, 20);
                                    else
                                        g.drawString((new StringBuffer()).append("Bought @ ").append(boughtPrice[selectedProduct]).append("").toString(), 5, 129, 20);
                                }
                                // Input box for the typed quantity.
                                g.drawRect(screenWidth / 2, 129, 30, 19);
                                // Digits typed so far become the quantity: keys 1, 2 and 5 give
                                // digitBuf 1..3 = 1, 2, 5 and a quantity of 125.
                                if(digitCount == 3)
                                    quantityValue = (digitBuf[1] * 100 + digitBuf[2] * 10) + digitBuf[3];
                                else
                                if(digitCount == 2)
                                    quantityValue = digitBuf[1] * 10 + digitBuf[2];
                                else
                                if(digitCount == 1)
                                    quantityValue = digitBuf[1];
                                if(digitCount <= 3)
                                {
                                    // The cursor line toggles on every paint, drawn at cursorX -
                                    // 11, which moves 8 px per digit.
                                    if(blinkOn)
                                    {
                                        g.drawLine((cursorX - 15) + 4, 131, (cursorX - 15) + 4, 145);
                                        blinkOn = false;
                                    } else
                                    if(!blinkOn)
                                        blinkOn = true;
                                }
                                // More than three digits are never kept.
                                if(digitCount > 3)
                                    digitCount = 3;
                                // The value shows only once a digit has been typed.
                                if(digitCount != 0)
                                    g.drawString((new StringBuffer()).append("").append(quantityValue).toString(), 90, 130, 20);
                            }
                        } else
                        {
                            g.drawString("U cannot make this purchase", screenWidth / 2, 75, 17);
                            g.drawString("bcoz of insufficient funds.", screenWidth / 2, 95, 17);
                        }
                    } else
                    if(notForSale[selectedProduct] == 1)
                        g.drawString((new StringBuffer()).append("").append(productNames[selectedProduct]).append(" is not on sale.").toString(), screenWidth / 2, 70, 17);
                    g.drawString((new StringBuffer()).append("").append(statusMessage).toString(), screenWidth / 2, 170, 17);
                    g.setColor(255, 0, 0);
                    if(balance / currentPrice[selectedProduct] > 0)
                        g.drawImage(buyImage, screenWidth, screenHeight - 12, 20);
                    g.drawImage(backImage, screenWidth - 3, screenHeight - 12, 24);
                    g.drawImage(selectImage, 3, screenHeight - 12, 20);
                    g.setColor(0, 61, 97);
                    g.setColor(0, 61, 97);
                    g.drawImage(citiesBg, screenWidth / 2, 36, 17);
                    g.drawString((new StringBuffer()).append("").append(productNames[selectedProduct]).append("").toString(), screenWidth / 2, 36, 17);
                    break;

                // Sell screen; like the buy screen, the first paint after entering only clears the
                // input.
                case 5:
                    g.setClip(0, 0, screenWidth, screenHeight);
                    if(!inputReady)
                    {
                        digitCount = 0;
                        cursorX = 102;
                        quantityValue = 0;
                        inputReady = true;
                        break;
                    }
                    drawBackground(g);
                    g.setColor(0, 61, 97);
                    // Nothing to sell: only the message and footer are drawn.
                    if(unitsOwned[selectedProduct] <= 0)
                    {
                        g.drawString("You don't have any", screenWidth / 2, 70, 17);
                        g.drawString("units to sell.", screenWidth / 2, 90, 17);
                    } else
                    if(notForSale[selectedProduct] == 0)
                    {
                        g.setColor(0, 61, 97);
                        g.drawString("Use * to delete entry.", screenWidth / 2, 145, 17);
                        if(unitsOwned[selectedProduct] > 0)
                        {
                            if(unitsOwned[selectedProduct] == 1)
                            {
                                g.setColor(0, 61, 97);
                                g.drawString((new StringBuffer()).append("You can sell upto ").append(unitsOwned[selectedProduct]).append(" units").toString(), 5, 60, 20);
                                g.drawString((new StringBuffer()).append("priced at ").append(currentPrice[selectedProduct]).append(" per unit.").toString(), 5, 78, 20);
                                if(unitsOwned[selectedProduct] == 0)
                                    g.drawString("First buy", 5, 100, 20);
                                else
                                    g.drawString((new StringBuffer()).append("Bought @ ").append(boughtPrice[selectedProduct]).append("").toString(), 5, 100, 20);
                            } else
                            {
                                g.setColor(0, 61, 97);
                                g.drawString((new StringBuffer()).append("You can sell upto ").append(unitsOwned[selectedProduct]).append(" units").toString(), 5, 60, 20);
                                g.drawString((new StringBuffer()).append("priced at ").append(currentPrice[selectedProduct]).append(" per unit.").toString(), 5, 78, 20);
                                if(unitsOwned[selectedProduct] == 0)
                                    g.drawString("First buy", 5, 100, 20);
                                else
                                    g.drawString((new StringBuffer()).append("Bought @ ").append(boughtPrice[selectedProduct]).append("").toString(), 5, 100, 20);
                            }
                            g.drawRect(screenWidth / 2, 100, 30, 19);
                            // Same digit-to-number rule as the buy screen.
                            if(digitCount == 3)
                                quantityValue = digitBuf[1] * 100 + digitBuf[2] * 10 + digitBuf[3];
                            else
                            if(digitCount == 2)
                                quantityValue = digitBuf[1] * 10 + digitBuf[2];
                            else
                            if(digitCount == 1)
                                quantityValue = digitBuf[1];
                            if(digitCount <= 3)
                            {
                                if(blinkOn)
                                {
                                    g.setColor(0, 61, 97);
                                    g.drawLine((cursorX - 15) + 5, 103, (cursorX - 15) + 5, 116);
                                    blinkOn = false;
                                } else
                                if(!blinkOn)
                                    blinkOn = true;
                            }
                            if(digitCount > 3)
                                digitCount = 3;
                            if(digitCount != 0)
                            {
                                g.setColor(0, 61, 97);
                                g.drawString((new StringBuffer()).append("").append(quantityValue).toString(), 90, 101, 20);
                            }
                        } else
                        {
                            g.setColor(0, 61, 97);
                            g.drawString((new StringBuffer()).append("You have only ").append(balance / currentPrice[selectedProduct]).append(" units.").toString(), screenWidth / 2, 60, 17);
                        }
                    } else
                    if(notForSale[selectedProduct] == 1)
                    {
                        g.setColor(0, 61, 97);
                        g.drawString((new StringBuffer()).append("").append(productNames[selectedProduct]).append(" is not on sale.").toString(), 5, 75, 20);
                    }
                    g.drawString((new StringBuffer()).append("").append(statusMessage).toString(), screenWidth / 2, 170, 17);
                    g.setColor(0, 61, 97);
                    if(unitsOwned[selectedProduct] > 0)
                        g.drawImage(sellImage, screenWidth, screenHeight - 12, 20);
                    g.drawImage(backImage, screenWidth - 3, screenHeight - 12, 24);
                    g.drawImage(selectImage, 3, screenHeight - 12, 20);
                    g.setColor(0, 61, 97);
                    g.drawImage(citiesBg, screenWidth / 2, 36, 17);
                    g.drawString((new StringBuffer()).append("").append(productNames[selectedProduct]).append("").toString(), screenWidth / 2, 36, 17);
                    break;

                // Accounts screen: cash, stock at purchase price as assetsTotal, and profit or
                // loss as a percentage of the starting 5000.
                case 6:
                    drawBackground(g);
                    // barGrow rises by 1 per frame until barX2 + barGrow reaches 150, animating
                    // the blue bar.
                    if(barX2 + barGrow < 150)
                        barGrow++;
                    g.setColor(225, 255, 225);
                    g.fillRect(5, 69, 160, 56);
                    g.setColor(179, 255, 179);
                    // Light green grid every 5 px behind the chart.
                    for(int offset = 0; offset < 56; offset += 5)
                        g.drawLine(5, 69 + offset, 165, 69 + offset);

                    for(int offset = 0; offset < 160; offset += 5)
                        g.drawLine(5 + offset, 69, 5 + offset, 120);

                    g.setColor(0, 61, 97);
                    g.drawLine(10, 74, 10, 119);
                    g.drawLine(10, 119, 150, 119);
                    g.setColor(255, 0, 0);
                    // Profit percentage p = (balance + assetsTotal - 5000) * 100 / 5000; below 450
                    // the red key is 20 px, else 20 - p / 100 with a floor of 5. Cash 6000 plus
                    // stock 1500 gives p = 50; p = 1000 gives 10 px.
                    if(((balance + assetsTotal) - 5000) * 100 / 5000 < 450)
                        g.fillRect(7, 21, 20, 12);
                    else
                    if(20 - (((((balance + assetsTotal) - 5000) * 100) / 5000) / 100) > 5)
                        g.fillRect(7, 21, 20 - (((((balance + assetsTotal) - 5000) * 100) / 5000) / 100), 12);
                    else
                        g.fillRect(7, 21, 5, 12);
                    // The red bar is always 25 px wide.
                    g.fillRect(barX1, barY1, 25, 12);
                    g.setColor(0, 0, 255);
                    g.fillRect(7, 39, 20, 12);
                    // The blue bar grows as 11 + barGrow until it reaches the target total / 200,
                    // then stays there; a total of 7500 ends at 37 px.
                    if(barX2 < 150 && barX2 + barGrow < (balance + assetsTotal) / 200)
                        g.fillRect(barX2, barY2, barX2 + barGrow, 12);
                    else
                        g.fillRect(barX2, barY2, (balance + assetsTotal) / 200, 12);
                    g.setColor(0, 98, 255);
                    g.drawImage(citiesBg, screenWidth / 2, 125, 17);
                    // Profit of 1500 on 5000 reads 30 %, and a total of 4000 reads a loss of 20 %.
                    if(balance + assetsTotal >= 5000)
                        g.drawString((new StringBuffer()).append("Profit of ").append(((balance + assetsTotal) - 5000) * 100 / 5000).append(" %").toString(), screenWidth / 2, 125, 17);
                    else
                    if(balance + assetsTotal < 5000)
                        g.drawString((new StringBuffer()).append("Loss of ").append(((5000 - balance) - assetsTotal) * 100 / 5000).append(" %").toString(), screenWidth / 2, 125, 17);
                    else
                        g.drawString("No Profit or Loss", screenWidth / 2, 125, 17);
                    g.setColor(0, 61, 97);
                    g.drawString("Press", 5, 139, 20);
                    g.drawString("LEFT  (4): Growth Rate", 5, 156, 20);
                    g.drawString("RIGHT (6): Growth Projections", 5, 174, 20);
                    g.drawString((new StringBuffer()).append("Balance:       :").append(balance).toString(), 40, 36, 20);
                    g.drawString("Initial Amt:5000", 40, 18, 20);
                    g.drawString((new StringBuffer()).append("Asset Value  :").append(assetsTotal).toString(), 40, 54, 20);
                    g.drawImage(backImage, screenWidth - 3, screenHeight - 12, 24);
                    g.setColor(0, 61, 97);
                    g.drawString("Profit / Loss Percentage", 2, 0, 20);
                    break;

                // Market event card from updatePrices; back or FIRE returns to the shop.
                case 7:
                    drawBackground(g);
                    g.setColor(0, 158, 208);
                    g.fillRect(10, 39, 156, 132);
                    g.setColor(156, 239, 255);
                    g.fillRect(11, 40, 154, 130);
                    g.drawImage(drSmartImage, 110, 102, 20);
                    // Text shows only while eventActive is 1; resetGame sets it to 2.
                    if(eventActive == 1)
                    {
                        g.setColor(0, 61, 97);
                        // Types 0..2 announce a boom, 3..4 a crash, 5..6 a craze and 7..8
                        // imitations; updatePrices sets the matching prices.
                        if(eventType == 0 || eventType == 1 || eventType == 2)
                        {
                            g.drawString((new StringBuffer()).append("").append(productNames[eventProduct]).append(" Boom!!!").toString(), 15, 55, 20);
                            g.drawString("If you own it, sell it", 15, 75, 20);
                        } else
                        if(eventType == 3 || eventType == 4)
                        {
                            g.drawString("The Market has crashed.", 15, 55, 20);
                            g.drawString((new StringBuffer()).append(productNames[eventProduct]).append(". Prices").toString(), 15, 75, 20);
                            g.drawString("hit rock bottom", 15, 95, 20);
                        } else
                        if(eventType == 5 || eventType == 6)
                        {
                            g.drawString((new StringBuffer()).append("").append(productNames[eventProduct]).append(" Craze!").toString(), 20, 55, 20);
                            g.drawString("Make the best of it.", 20, 75, 20);
                        } else
                        if(eventType == 7 || eventType == 8)
                        {
                            g.drawString((new StringBuffer()).append("").append(productNames[eventProduct]).toString(), 20, 50, 20);
                            g.drawString("imitations flooding", 20, 70, 20);
                            g.drawString("the market! Stop", 20, 90, 20);
                            g.drawString("further losses.", 20, 110, 20);
                        }
                        g.drawImage(backImage, screenWidth - 5, screenHeight - 12, 24);
                    }
                    break;

                // Political event. eventStage 0 offers a choice; stage 1 shows the outcome chosen
                // by whichever flag the key handler set.
                case 8:
                    drawBackground(g);
                    g.setColor(0, 158, 208);
                    g.fillRect(5, 39, 166, 152);
                    g.setColor(156, 239, 255);
                    g.fillRect(6, 40, 164, 150);
                    // Stage 0: Continue sells at current prices and Negotiate gambles for a better
                    // or worse price.
                    if(eventStage == 0)
                    {
                        try
                        {
                            if(politicalImage == null)
                                politicalImage = Image.createImage("/poltical-situ.png");
                        }
                        catch(Exception exception) { }
                        g.drawImage(politicalImage, screenWidth / 2, 50, 17);
                        g.setColor(0, 61, 97);
                        // Outcome texts left over from an earlier event are turned back into the
                        // prompt.
                        if(politicalText.equals("You just got it right dude."))
                            politicalText = "There is a political situation!";
                        if(politicalText.equals("You made a loss"))
                            politicalText = "There is a political situation!";
                        g.drawString(politicalText, screenWidth / 2, 120, 17);
                        g.drawString("Sell off right away ?", screenWidth / 2, 140, 17);
                        g.drawString("Negotiate ?", screenWidth / 2, 160, 17);
                        g.setColor(0, 61, 97);
                        g.drawString("Negotiate", screenWidth - 5, screenHeight - 18, 24);
                        g.drawString("Continue", 5, screenHeight - 18, 20);
                    } else
                    if(politicalFlag)
                    {
                        // Negotiated outcome: riskPaid says whether the random roll set high or
                        // low prices for the sale.
                        g.setColor(0, 61, 97);
                        try
                        {
                            if(politicalImage == null)
                                politicalImage = Image.createImage("/poltical-situ.png");
                        }
                        catch(Exception exception) { }
                        g.drawImage(politicalImage, screenWidth / 2, 50, 17);
                        // With no goods held, neither choice changed anything.
                        if(!hasGoods)
                        {
                            g.drawString("You have no goods,", screenWidth / 2, 132, 17);
                            g.drawString("So you were not affected.", screenWidth / 2, 152, 17);
                        } else
                        if(!riskPaid)
                        {
                            g.drawString("The risk did not pay off", screenWidth / 2, 132, 17);
                            g.drawString("and you lost money!", screenWidth / 2, 152, 17);
                        } else
                        {
                            g.drawString("The risk paid off", screenWidth / 2, 132, 17);
                            g.drawString("& you made money!", screenWidth / 2, 152, 17);
                        }
                        // frameCount was set to 0 when the choice was made, so the outcome stays
                        // about 41 timer ticks, roughly 2.5 s, before the shop returns.
                        if(frameCount > 40)
                        {
                            politicalFlag = false;
                            eventStage = 0;
                            gameMode = 2;
                        }
                    } else
                    if(crisisFlag)
                    {
                        // Crisis outcome; all deals are reported lost when goods were held.
                        g.setColor(0, 61, 97);
                        try
                        {
                            if(politicalImage == null)
                                politicalImage = Image.createImage("/poltical-situ.png");
                        }
                        catch(Exception exception) { }
                        g.drawImage(politicalImage, screenWidth / 2, 50, 17);
                        if(!hasGoods)
                        {
                            g.drawString("You have no goods,", screenWidth / 2, 132, 17);
                            g.drawString("So you were not affected.", screenWidth / 2, 152, 17);
                        } else
                        {
                            g.setColor(0, 61, 97);
                            g.drawString("You lost all your deals", screenWidth / 2, 132, 17);
                            g.drawString("and money with it.", screenWidth / 2, 152, 17);
                        }
                        if(frameCount > 40)
                        {
                            politicalFlag = false;
                            eventStage = 0;
                            gameMode = 2;
                        }
                    } else
                    if(outsourceFlag)
                    {
                        // Continue outcome; the key handler stored gain or loss in politicalText,
                        // and the text chosen here follows it.
                        g.setColor(0, 61, 97);
                        try
                        {
                            if(politicalImage == null)
                                politicalImage = Image.createImage("/poltical-situ.png");
                        }
                        catch(Exception exception) { }
                        g.drawImage(politicalImage, screenWidth / 2, 50, 17);
                        if(!hasGoods)
                        {
                            g.drawString("You have no goods,", screenWidth / 2, 132, 17);
                            g.drawString("So you were not affected.", screenWidth / 2, 152, 17);
                        } else
                        if(politicalText.equals("You just got it right dude."))
                        {
                            g.drawString("The risk paid off", screenWidth / 2, 132, 17);
                            g.drawString("& you made money!", screenWidth / 2, 152, 17);
                        } else
                        if(politicalText.equals("You made a loss"))
                        {
                            g.drawString("The risk did not pay off", screenWidth / 2, 132, 17);
                            g.drawString("and you lost money!", screenWidth / 2, 152, 17);
                        }
                        if(frameCount > 40)
                        {
                            politicalFlag = false;
                            eventStage = 0;
                            gameMode = 2;
                        }
                    }
                    break;

                // Cargo vessel offer: the left soft key pays 1000 for 100 more units of capacity,
                // FIRE or back declines.
                case 9:
                    drawBackground(g);
                    g.setColor(0, 158, 208);
                    g.fillRect(10, 39, 156, 142);
                    g.setColor(156, 239, 255);
                    g.fillRect(11, 40, 154, 140);
                    g.drawImage(containerImage, 50, 55, 20);
                    g.setColor(0, 61, 97);
                    g.drawString("Cargo Vessel for sale", screenWidth / 2, 110, 17);
                    g.drawString("$1000. Purchase now &", screenWidth / 2, 130, 17);
                    g.drawString("carry upto 100 units more", screenWidth / 2, 150, 17);
                    g.setColor(255, 255, 255);
                    g.drawImage(buyImage, 3, screenHeight - 12, 20);
                    g.drawImage(backImage, screenWidth - 3, screenHeight - 12, 24);
                    break;

                // Growth projections chart: a red desired line and a green line whose end height
                // depends on the balance band.
                case 11:
                    drawBackground(g);
                    g.setColor(225, 255, 225);
                    g.fillRect(5, 65, 160, 130);
                    g.setColor(179, 255, 179);
                    for(int offset = 0; offset < 130; offset += 5)
                        g.drawLine(5, 65 + offset, 165, 65 + offset);

                    for(int offset = 0; offset < 160; offset += 5)
                        g.drawLine(5 + offset, 65, 5 + offset, 195);

                    g.setColor(0, 0, 0);
                    g.drawString("Growth Projections", screenWidth / 2 + 1, 1, 17);
                    g.setColor(255, 255, 255);
                    g.drawString("Growth Projections", screenWidth / 2, 0, 17);
                    g.setColor(0, 61, 97);
                    g.drawLine(10, 70, 10, 185);
                    g.drawLine(10, 185, 150, 185);
                    g.drawString("5000", screenWidth - 30, 155, 20);
                    g.setColor(150, 0, 0);
                    g.drawLine(10, 160, 140, 160);
                    g.setColor(0, 61, 97);
                    g.drawString("Projected Rate", 40, 43, 20);
                    g.drawString("Desired Rate", 40, 23, 20);
                    g.setColor(255, 0, 0);
                    g.fillRect(10, 26, 20, 12);
                    g.setColor(0, 60, 0);
                    g.fillRect(10, 46, 20, 12);
                    g.setColor(255, 0, 0);
                    g.drawLine(10, 161, 140, 110);
                    g.drawLine(10, 160, 140, 109);
                    try
                    {
                        g.setColor(0, 60, 0);
                        // Each band moves the green line's end point; balances of exactly 0, 1000,
                        // 20000 or 50000 match no band and draw no green line.
                        if(balance == 5000)
                        {
                            g.drawLine(10, 161, 140, 161);
                            g.drawLine(10, 160, 140, 160);
                        } else
                        if(balance > 5000 && balance < 20000)
                        {
                            g.drawLine(10, 161, 140, 80);
                            g.drawLine(10, 160, 140, 79);
                        } else
                        if(balance > 20000 && balance < 50000)
                        {
                            g.drawLine(10, 161, 140, 50);
                            g.drawLine(10, 160, 140, 49);
                        } else
                        if(balance > 50000)
                        {
                            g.drawLine(10, 161, 140, 60);
                            g.drawLine(10, 160, 140, 59);
                        } else
                        if(balance < 5000 && balance > 1000)
                        {
                            g.drawLine(10, 161, 140, 140);
                            g.drawLine(10, 160, 140, 139);
                        } else
                        if(balance < 1000 && balance > 0)
                        {
                            g.drawLine(10, 161, 150, 192);
                            g.drawLine(10, 160, 150, 191);
                        } else
                        if(balance < 0)
                        {
                            g.drawLine(10, 161, 150, 196);
                            g.drawLine(10, 160, 150, 197);
                        }
                    }
                    catch(Exception exception) { }
                    g.drawImage(selectBackBg, 0, screenHeight - 16, 20);
                    g.drawImage(backImage, screenWidth - 3, screenHeight - 12, 24);
                    break;

                // Advert list: nine rows 20 px apart in a clip 80 px tall, so about four show, and
                // listScroll lifts them once the cursor passes 3.
                case 12:
                    drawBackground(g);
                    g.setColor(0, 61, 97);
                    try
                    {
                        if(advBgImage == null)
                            advBgImage = Image.createImage("/adv_bg.png");
                    }
                    catch(Exception exception) { }
                    g.drawImage(advBgImage, 4, 25, 20);
                    try
                    {
                        // Rows outside y 80..159 are hidden.
                        g.setClip(0, 80, 176, 80);
                        // Once an advert has been picked the next paint goes to the result screen.
                        if(!adFlag)
                        {
                            try
                            {
                                if(listCursor < 3)
                                    g.drawImage(arrowImage, 7, 84 + listCursor * 20, 20);
                                else
                                    g.drawImage(arrowImage, 7, (84 + listCursor * 20) - listScroll, 20);
                            }
                            catch(Exception exception)
                            {
                                System.out.println("Catch means locha 1 ");
                            }
                            // Every row shows a name and today's rolled cost; the row under the
                            // cursor is red.
                            for(int ad = 0; ad < adNames.length; ad++)
                            {
                                if(listCursor < 3)
                                    g.drawImage(euroBrownImage, 135, 83 + ad * 20, 20);
                                else
                                    g.drawImage(euroBrownImage, 135, (83 + ad * 20) - listScroll, 20);
                                g.setColor(0, 61, 97);
                                if(listCursor == ad)
                                {
                                    g.setColor(255, 0, 0);
                                    if(listCursor <= 3)
                                        g.drawImage(euroRedImage, 135, 83 + ad * 20, 20);
                                    else
                                        g.drawImage(euroRedImage, 135, (83 + ad * 20) - listScroll, 20);
                                }
                                try
                                {
                                    if(listCursor < 3)
                                    {
                                        g.drawString((new StringBuffer()).append("").append(adNames[ad]).toString(), 20, 80 + ad * 20, 20);
                                        g.drawString((new StringBuffer()).append("   ").append(adCosts[ad]).toString(), 135, 80 + ad * 20, 20);
                                    } else
                                    {
                                        g.drawString((new StringBuffer()).append("").append(adNames[ad]).toString(), 20, (80 + ad * 20) - listScroll, 20);
                                        g.drawString((new StringBuffer()).append("   ").append(adCosts[ad]).toString(), 135, (80 + ad * 20) - listScroll, 20);
                                    }
                                }
                                catch(Exception exception)
                                {
                                    System.out.println("Catch means locha 2 ");
                                }
                            }

                        } else
                        {
                            gameMode = 13;
                        }
                    }
                    catch(Exception exception)
                    {
                        System.out.println("Advertising waale scene me locha hai");
                    }
                    g.setClip(0, 0, screenWidth, screenHeight);
                    g.drawImage(selectBackBg, 0, screenHeight - 16, 20);
                    g.drawImage(backImage, screenWidth - 3, screenHeight - 12, 24);
                    g.drawImage(selectImage, 3, screenHeight - 12, 20);
                    g.setColor(0, 98, 255);
                    g.drawImage(citiesBg, screenWidth / 2, 169, 17);
                    g.drawString((new StringBuffer()).append("Balance: ").append(balance).toString(), screenWidth / 2, 169, 17);
                    break;

                // Advert result. An advert may cost at most 30 % of the balance: with 2000 the
                // limit is 600, so 800 is refused and adEffect goes back to 10.
                case 13:
                    drawBackground(g);
                    g.setColor(0, 61, 97);
                    try
                    {
                        if(advBgImage == null)
                            advBgImage = Image.createImage("/adv_bg.png");
                    }
                    catch(Exception exception) { }
                    g.drawImage(advBgImage, 4, 25, 20);
                    // Refusal resets adFlag and adEffect, so leaving charges nothing.
                    if(adCosts[listCursor] > (balance * 30) / 100)
                    {
                        g.drawString("Inadequate funds. U can\u2019t", 10, 100, 20);
                        g.drawString("use this method of", 10, 120, 20);
                        g.drawString("advertisement right now.", 10, 140, 20);
                        adFlag = false;
                        adEffect = 10;
                    } else
                    {
                        try
                        {
                            if(advertisingBg == null)
                                advertisingBg = Image.createImage("/advertising_bg.png");
                        }
                        catch(Exception exception) { }
                        g.drawImage(advertisingBg, 5, 72, 20);
                        g.drawImage(pencilImage, 140, 58, 20);
                        g.setColor(237, 255, 6);
                        g.fillRect(0, 170, 176, 20);
                        g.setColor(0, 61, 97);
                        // Ticker moves 1 px per frame and jumps back to 176 once past -260.
                        g.drawString("How effective was the advertising? Find out now....", scrollX--, 170, 20);
                        if(scrollX < -260)
                            scrollX = 176;
                        // A preview effect: over 600 means a rise, else a fall; the back key
                        // settles the final effect and charges the cost.
                        if(adCosts[listCursor] > 600)
                            adEffect = 1;
                        else
                            adEffect = 0;
                        adFlag = false;
                    }
                    g.drawImage(selectBackBg, 0, screenHeight - 16, 20);
                    g.drawImage(backImage, screenWidth - 3, screenHeight - 12, 24);
                    break;

                // Mode 15 draws nothing and just returns to the city screen.
                case 15:
                    gameMode = 0;
                    break;

                // Growth rate chart; same layout as projections, with a blue current line and
                // lower end points per band.
                case 16:
                    drawBackground(g);
                    g.setColor(225, 255, 225);
                    g.fillRect(5, 65, 160, 130);
                    g.setColor(179, 255, 179);
                    for(int offset = 0; offset < 130; offset += 5)
                        g.drawLine(5, 65 + offset, 165, 65 + offset);

                    for(int offset = 0; offset < 160; offset += 5)
                        g.drawLine(5 + offset, 65, 5 + offset, 195);

                    g.setColor(0, 0, 0);
                    g.drawString("Growth Rate", screenWidth / 2 + 1, 1, 17);
                    g.setColor(255, 255, 255);
                    g.drawString("Growth Rate", screenWidth / 2, 0, 17);
                    g.setColor(0, 61, 97);
                    g.drawLine(10, 70, 10, 185);
                    g.drawLine(10, 185, 150, 185);
                    g.drawString("5000", screenWidth - 30, 155, 20);
                    g.setColor(150, 0, 0);
                    g.drawLine(10, 160, 140, 160);
                    g.setColor(255, 0, 0);
                    g.drawLine(10, 161, 140, 110);
                    g.drawLine(10, 160, 140, 109);
                    g.setColor(0, 61, 97);
                    g.drawString("Current Rate", 40, 43, 20);
                    g.drawString("Desired Rate", 40, 23, 20);
                    try
                    {
                        g.setColor(0, 0, 255);
                        // Same balance bands as the projections chart; exact band edges draw no
                        // blue line.
                        if(balance == 5000)
                        {
                            g.drawLine(10, 161, 140, 161);
                            g.drawLine(10, 160, 140, 160);
                        } else
                        if(balance > 5000 && balance < 20000)
                        {
                            g.drawLine(10, 161, 140, 90);
                            g.drawLine(10, 160, 140, 89);
                        } else
                        if(balance > 20000 && balance < 50000)
                        {
                            g.drawLine(10, 161, 140, 60);
                            g.drawLine(10, 160, 140, 59);
                        } else
                        if(balance > 50000)
                        {
                            g.drawLine(10, 161, 140, 70);
                            g.drawLine(10, 160, 140, 69);
                        } else
                        if(balance < 5000 && balance > 1000)
                        {
                            g.drawLine(10, 161, 140, 130);
                            g.drawLine(10, 160, 140, 129);
                        } else
                        if(balance < 1000 && balance > 0)
                        {
                            g.drawLine(10, 161, 150, 182);
                            g.drawLine(10, 160, 150, 181);
                        } else
                        if(balance < 0)
                        {
                            g.drawLine(10, 161, 150, 186);
                            g.drawLine(10, 160, 150, 187);
                        }
                    }
                    catch(Exception exception) { }
                    g.setColor(255, 0, 0);
                    g.fillRect(10, 26, 20, 12);
                    g.setColor(0, 0, 255);
                    g.fillRect(10, 46, 20, 12);
                    g.drawImage(selectBackBg, 0, screenHeight - 16, 20);
                    g.drawImage(backImage, screenWidth - 3, screenHeight - 12, 24);
                    break;

                // Trade animation after a buy or sell; drawSoldMessage counts its frames and
                // returns to the shop when done.
                case 28:
                    reelActive = true;
                    drawSoldMessage(g);
                    break;

                // Last-day notice; FIRE or the left soft key returns to the shop.
                case 29:
                    drawBackground(g);
                    g.setColor(0, 61, 97);
                    g.drawString("Last day to make a deal.", 10, 20, 20);
                    g.drawString("Sell off all your goods now", 10, 35, 20);
                    g.setColor(255, 0, 0);
                    g.drawString("Back", screenWidth - 20, screenHeight - 12, 24);
                    break;
                }
                // Inventory slide. In the shop it rises 8 px per frame to slideMinY and holds
                // there. It drops back below the screen once inventoryOpen is off and 36 hold
                // frames have passed. Leaving the shop always drops it.
                if(showSlide)
                {
                    // Rising happens only in the shop; any other mode makes the slide fall.
                    if(slideState == 1 && gameMode == 2)
                    {
                        slideY -= 8;
                        if(slideY < slideMinY)
                        {
                            slideY = slideMinY;
                            slideTicks++;
                        }
                    } else
                    if(gameMode != 2 || slideState == 2)
                    {
                        slideY += 8;
                        if(slideY > screenHeight + 5)
                        {
                            slideY = screenHeight + 5;
                            slideState = 0;
                            showSlide = false;
                        }
                    }
                    g.setColor(255, 0, 0);
                    // The panel runs from slideY to the bottom edge, so it grows as slideY falls.
                    g.fillRect(2, slideY - 1, 172, screenHeight);
                    g.setColor(255, 205, 0);
                    g.fillRect(3, slideY, 170, screenHeight - 1);
                    g.setColor(0, 61, 97);
                    // One line per held product, 19 px apart, with units right-aligned at x 20 and
                    // the purchase price at x 147.
                    int row = 0;
                    for(int product = 0; product < productNames.length; product++)
                        if(unitsOwned[product] > 0)
                        {
                            g.drawString((new StringBuffer()).append("   ").append(productNames[product]).toString(), 20, slideY + row * 19 + 3, 20);
                            g.drawString((new StringBuffer()).append("").append(unitsOwned[product]).toString(), 20, slideY + row * 19 + 3, 24);
                            g.drawString((new StringBuffer()).append(" ").append(boughtPrice[product]).append(" ").toString(), 147, slideY + row * 19 + 3, 20);
                            g.drawImage(euroBrownImage, 140, slideY + row * 19 + 5, 20);
                            row++;
                        }

                    // A new rise starts only from rest, fully below the screen, with the inventory
                    // requested.
                    if(slideState == 0 && slideY == screenHeight + 5 && inventoryOpen)
                        slideState = 1;
                    if(slideY == slideMinY && slideTicks > 36 && !inventoryOpen)
                    {
                        slideState = 2;
                        slideTicks = 0;
                    }
                }
                // Advert effect popup: rises 1 px per frame to 155, holds for 70 frames, then
                // falls and closes below the screen; it is drawn 35 px above slideY.
                if(adPopupActive)
                {
                    // slideState 1 was set by the back key on the advert result screen.
                    if(slideState == 1)
                    {
                        slideY--;
                        if(slideY < 155)
                        {
                            slideY = 155;
                            slideTicks++;
                        }
                    } else
                    if(slideState == 2)
                    {
                        slideY++;
                        if(slideY > screenHeight + 10)
                        {
                            adPopupActive = false;
                            slideState = 1;
                        }
                    }
                    g.setColor(255, 0, 0);
                    // The yellow panel is drawn with the same 35 px lift as its text.
                    g.fillRect(2, (slideY - 1) - 35, 172, screenHeight);
                    g.setColor(255, 205, 0);
                    g.fillRect(3, slideY - 35, 170, screenHeight - 1);
                    g.drawImage(popupRefImage, 132, (slideY + 3) - 35, 20);
                    g.setColor(0, 61, 97);
                    // 1 reports higher prices and 0 or 8 lower prices; any other value closes the
                    // popup at once.
                    if(adEffect == 1)
                    {
                        g.drawString("People have been", 6, (slideY + 5) - 35, 20);
                        g.drawString("raving about the Ads.", 6, (slideY + 25) - 35, 20);
                        g.drawString("Prices have shot up!", 6, (slideY + 45) - 35, 20);
                        g.drawString("Make the most of it now! ", 6, (slideY + 65) - 35, 20);
                    } else
                    if(adEffect == 0)
                    {
                        g.drawString("Competition has", 6, (slideY + 5) - 35, 20);
                        g.drawString("crept in & has led", 6, (slideY + 25) - 35, 20);
                        g.drawString("to a fall in the ", 6, (slideY + 45) - 35, 20);
                        g.drawString("prices of Funky goods.", 6, (slideY + 65) - 35, 20);
                    } else
                    if(adEffect == 8)
                    {
                        g.drawString("The Ads haven\u2019t", 6, (slideY + 5) - 35, 20);
                        g.drawString("worked well & have", 6, (slideY + 25) - 35, 20);
                        g.drawString("had an adverse effect on", 6, (slideY + 45) - 35, 20);
                        g.drawString("the prices of Funky goods.", 6, (slideY + 65) - 35, 20);
                    } else
                    {
                        adPopupActive = false;
                    }
                    // A popup at rest below the screen starts rising.
                    if(slideState == 0 && slideY == screenHeight + 5)
                        slideState = 1;
                    // After 70 held frames the popup starts to fall.
                    if(slideY == 155 && slideTicks > 70)
                    {
                        slideState = 2;
                        slideTicks = 0;
                    }
                }
                if(unlockSlide && !allUnlocked)
                {
                    if(slideState == 1)
                    {
                        slideY--;
                        if(slideY < 163)
                        {
                            slideY = 163;
                            slideTicks++;
                        }
                    } else
                    if(slideState == 2)
                    {
                        slideY++;
                        if(slideY > screenHeight + 5)
                        {
                            slideY = screenHeight + 5;
                            slideState = 0;
                            unlockedFlags[maxAdvisors] = true;
                            unlockSlide = false;
                            if(unlockedFlags[3])
                                allUnlocked = true;
                        }
                    }
                    if(slideState == 0 && slideY == screenHeight + 5)
                        slideState = 1;
                    if(slideY == 163 && slideTicks > 70)
                    {
                        slideState = 2;
                        slideTicks = 0;
                        return;
                    }
                }
            }
        }

        public void keyPressed(int keyCode)
        {
            // Game keys are handled only while screenState is 10; the shop inventory key, digit
            // entry, delete and pause below run for any key press on this canvas.
            if(screenState == 10)
            {
                // Game actions map both the navigation keys and the number keys 2, 4, 6, 8 and 5.
                switch(getGameAction(keyCode))
                {
                case UP:
                    if(!paused)
                    {
                        // Country cursor wraps from 0 to the last country.
                        if(gameMode == 1)
                        {
                            selectedCountry--;
                            if(selectedCountry < 0)
                                selectedCountry = countryNames.length - 1;
                            if(daysRemaining < 45 && selectedCountry < 0)
                                selectedCountry = countryNames.length - 1;
                        } else
                        if(gameMode == 0)
                        {
                            // City cursor wraps from 0 to 3.
                            selectedCity--;
                            if(selectedCity < 0)
                                selectedCity = 3;
                            if(daysRemaining < 45 && selectedCity < 0)
                                selectedCity = 3;
                        } else
                        if(gameMode == 2 || gameMode == 12)
                        {
                            // List cursor stops at 0 and the scroll drops by one 20 px row, never
                            // below 0; lastCursor keeps DOWN from scrolling twice for the same
                            // row.
                            listCursor--;
                            if(listCursor < 0)
                                listCursor = 0;
                            listScroll -= 20;
                            if(listScroll < 0)
                                listScroll = 0;
                            lastCursor = listCursor;
                        } else
                        if(gameMode == 3)
                        {
                            // Product menu cursor wraps from the first entry to the last.
                            selectedMenuItem--;
                            if(selectedMenuItem < 0)
                                selectedMenuItem = menuItems.length - 1;
                        } else
                        if(gameMode == 11)
                        {
                            // Chart cursors wrap to maxAdvisors, so they cover 0..maxAdvisors.
                            growthCursor--;
                            if(growthCursor < 0)
                                growthCursor = maxAdvisors;
                        } else
                        if(gameMode == 16)
                        {
                            viewIndex--;
                            if(viewIndex < 0)
                                viewIndex = maxAdvisors;
                        }
                    }
                    break;

                // DOWN moves the tab on the opening card, or the cursor of the current screen.
                case DOWN:
                    if(!paused)
                    {
                        // On the opening card only tabOffset moves: 57, 77, 97, 117.
                        if(mapPhase == 2)
                        {
                            if(tabOffset < 117)
                                tabOffset += 20;
                        } else
                        if(gameMode == 1)
                        {
                            selectedCountry++;
                            if(selectedCountry > countryNames.length - 1)
                                selectedCountry = 0;
                            // After the first day, moving down skips the current country.
                            if(daysRemaining < 45)
                            {
                                if(selectedCountry == countryIndex)
                                    selectedCountry++;
                                if(selectedCountry > countryNames.length - 1)
                                    selectedCountry = 0;
                            }
                        } else
                        if(gameMode == 0)
                        {
                            // Changing city clears the shop cursor and scroll, so the next shop
                            // visit starts at the top.
                            selectedCity++;
                            listCursor = 0;
                            listScroll = 0;
                            if(selectedCity > 3)
                                selectedCity = 0;
                            if(daysRemaining < 45 && selectedCity > 3)
                                selectedCity = 0;
                        } else
                        if(gameMode == 2)
                        {
                            // The try absorbs an index past the end of shopRows when the cursor
                            // reaches the last row.
                            try
                            {
                                // The cursor moves only onto a row that holds a product.
                                if(listCursor < 9 && shopRows[listCursor + 1] != 13)
                                    listCursor++;
                                // Past row 5 each new row scrolls the list 20 px; comparing with
                                // lastCursor stops repeated presses on the last row from scrolling
                                // further.
                                if(listCursor > 5 && shopRows[listCursor] != 13 && lastCursor != listCursor)
                                    listScroll += 20;
                                if(listCursor > shopRows.length)
                                    listCursor = shopRows.length - 1;
                                // Scroll is capped so the last product row stays in view: with 8
                                // products it stops at 140.
                                if(listScroll > 20 * (availableCount - 1))
                                    listScroll = 20 * (availableCount - 1);
                                lastCursor = listCursor;
                            }
                            catch(Exception exception) { }
                        } else
                        if(gameMode == 12)
                        {
                            // Advert cursor runs 0..8; from 3 on each step also scrolls 20 px, so
                            // reaching 8 scrolls 100.
                            if(listCursor < 3)
                                listCursor++;
                            else
                            if(listCursor >= 3 && listCursor < 8)
                            {
                                listCursor++;
                                listScroll += 20;
                            }
                            if(listCursor > 8)
                                listCursor = 8;
                        } else
                        if(gameMode == 3)
                        {
                            // Changing the product menu entry resets the shop cursor.
                            listCursor = 0;
                            selectedMenuItem++;
                            if(selectedMenuItem > menuItems.length - 1)
                                selectedMenuItem = 0;
                        } else
                        if(gameMode == 11)
                        {
                            // Chart cursor wraps past maxAdvisors back to 0.
                            growthCursor++;
                            if(growthCursor > maxAdvisors)
                                growthCursor = 0;
                        } else
                        if(gameMode == 16)
                        {
                            // View cursor wraps past viewCount - 1 back to 0.
                            viewIndex++;
                            if(viewIndex > viewCount - 1)
                                viewIndex = 0;
                        }
                    }
                    break;

                // LEFT starts scrolling the map right, unless already at the left edge, and steps
                // back through the accounts views.
                case LEFT:
                    if(paused)
                        break;
                    // scrollDirection stays set until LEFT is released.
                    if(gameMode == 1 && scrollOffsetX < 0)
                        scrollDirection = 2;
                    // tabIndex wraps over 0..9, and every press switches the view, the wrapping
                    // one too.
                    tabIndex--;
                    if(tabIndex < 0)
                        tabIndex = 9;
                    // LEFT steps from projections back to accounts, and from accounts to the
                    // growth rate view.
                    if(gameMode == 11)
                        gameMode = 6;
                    else
                    if(gameMode == 6)
                    {
                        gameMode = 16;
                        // viewIndex ends on the highest visited slot.
                        for(int slot = 0; slot < 4; slot++)
                            if(hasVisited[slot])
                                viewIndex = slot;

                    }
                    break;

                // RIGHT starts scrolling the map left and steps forward through the accounts
                // views.
                case RIGHT:
                    if(paused)
                        break;
                    if(gameMode == 1 && scrollOffsetX > -176)
                        scrollDirection = 1;
                    tabIndex++;
                    if(tabIndex > 9)
                        tabIndex = 0;
                    // Accounts to projections with its cursor at 0; growth rate back to accounts.
                    if(gameMode == 6)
                    {
                        growthCursor = 0;
                        gameMode = 11;
                    } else
                    if(gameMode == 16)
                        gameMode = 6;
                    break;

                // FIRE confirms the current screen's choice.
                case FIRE:
                    // Last-day notice goes back to the shop.
                    if(gameMode == 29)
                        gameMode = 2;
                    else
                    if(gameMode == 1)
                    {
                        // On the opening card FIRE only switches to the map; on the map it lands
                        // in the country under the dot.
                        if(mapPhase == 2)
                        {
                            mapPhase = 1;
                        } else
                        {
                            // The city screen shows next.
                            gameMode = 0;
                            // Every slot ends as 13. When other equals row a slot matches itself,
                            // and later slots then match the 13 already written. The shop paint
                            // rebuilds the table on its next frame.
                            for(int row = 0; row < shopRows.length; row++)
                            {
                                for(int other = 0; other < shopRows.length; other++)
                                    if(shopRows[row] == shopRows[other])
                                        shopRows[other] = 13;

                            }

                        }
                    } else
                    if(gameMode == 0)
                    {
                        listCursor = 0;
                        adEffect = 10;
                        // lastCity lets the back key restore the city cursor.
                        lastCity = selectedCity;
                        // City 3 is the airport, which goes to the map and may raise maxAdvisors
                        // when daysRemaining is a multiple of 4, up to 3.
                        if(selectedCity == 3)
                        {
                            gameMode = 1;
                            if(daysRemaining % 4 == 0 && maxAdvisors < 3)
                                maxAdvisors++;
                        } else
                        {
                            // Any other city opens the shop, spends one day and rerolls prices; at
                            // 0 days left it ends the game instead.
                            gameMode = 2;
                            // From 1 day left the player still trades at 0; the next city choice
                            // calls showResults.
                            if(daysRemaining > 0)
                                daysRemaining--;
                            else
                                showResults();
                            // Days 40, 35, 30 and so on each raise maxAdvisors by one until it
                            // reaches 3.
                            if(daysRemaining % 5 == 0 && maxAdvisors < 3)
                                maxAdvisors++;
                            try
                            {
                                // updatePrices may also switch gameMode to an event screen,
                                // overriding the shop just set.
                                updatePrices();
                            }
                            catch(Exception exception)
                            {
                                System.out.println("Yes here is where i shud look");
                            }
                        }
                    } else
                    if(gameMode == 2)
                    {
                        // A cursor within the product rows opens that product; otherwise the
                        // cursor steps back one row and the product just above the old position
                        // opens.
                        if(listCursor <= availableCount - 1)
                        {
                            selectedProduct = shopRows[listCursor];
                            gameMode = 3;
                            sliderDir = 1;
                            sliderX = screenWidth + 5;
                        } else
                        {
                            listCursor--;
                            if(listCursor < 0)
                                listCursor = 0;
                            listScroll -= 20;
                            if(listScroll < 0)
                                listScroll = 0;
                            selectedProduct = shopRows[listCursor + 1];
                            gameMode = 3;
                            sliderDir = 1;
                            sliderX = screenWidth + 5;
                        }
                    } else
                    if(gameMode == 12)
                    {
                        // Picking an advert goes to the result screen on the next paint; the
                        // ticker starts at 50.
                        adFlag = true;
                        scrollX = 50;
                    } else
                    if(gameMode == 3)
                    {
                        listCursor = 0;
                        listScroll = 0;
                        // Product menu entries open buy, sell, advertise or accounts.
                        if(selectedMenuItem == 0)
                        {
                            // inputReady false makes the first buy paint clear the input.
                            inputReady = false;
                            gameMode = 4;
                            quantityValue = 0;
                            digitCount = 0;
                            cursorX = 102;
                            digitCount = 0;
                            statusMessage = "";
                        } else
                        if(selectedMenuItem == 1)
                        {
                            quantityValue = 0;
                            digitCount = 0;
                            // Sell input starts its cursor at 85, buy at 102.
                            cursorX = 85;
                            digitCount = 0;
                            inputReady = false;
                            gameMode = 5;
                            statusMessage = "";
                        } else
                        if(selectedMenuItem == 3)
                        {
                            // Advert costs are rerolled every time the list opens.
                            rollAdCosts();
                            gameMode = 12;
                        } else
                        if(selectedMenuItem == 2)
                        {
                            // Stock is valued at purchase prices: 10 units bought at 300 plus 5 at
                            // 200 give 4000.
                            assetsTotal = 0;
                            gameMode = 6;
                            for(int product = 0; product < productNames.length; product++)
                                if(unitsOwned[product] > 0)
                                    assetsTotal += unitsOwned[product] * boughtPrice[product];

                        }
                    } else
                    if(gameMode == 9)
                    {
                        // FIRE declines the cargo vessel and clears the event roll.
                        gameMode = 2;
                        eventRoll = 0;
                    } else
                    if(gameMode == 12)
                    {
                        scrollX = 50;
                        if(returnFromAds)
                        {
                            gameMode = 2;
                            returnFromAds = false;
                        }
                    }
                    break;

                default:
                    // Left soft key: confirms the current screen, like FIRE, and also confirms
                    // buy, sell, the vessel purchase and the political Continue choice.
                    if((keyCode == -21 || keyCode == 21) && !paused)
                    {
                        // Last-day notice goes back to the shop.
                        if(gameMode == 29)
                            gameMode = 2;
                        else
                        if(gameMode == 0)
                        {
                            // Same city choice as FIRE, and the slide position is set to 130
                            // rising for the next popup.
                            listCursor = 0;
                            lastCity = selectedCity;
                            if(selectedCity == 3)
                            {
                                gameMode = 1;
                                if(daysRemaining % 4 == 0 && maxAdvisors < 3)
                                    maxAdvisors++;
                            } else
                            {
                                gameMode = 2;
                                if(daysRemaining > 0)
                                    daysRemaining--;
                                else
                                    showResults();
                                if(daysRemaining % 5 == 0 && maxAdvisors < 3)
                                    maxAdvisors++;
                                try
                                {
                                    updatePrices();
                                }
                                catch(Exception exception)
                                {
                                    System.out.println("Yes here is where i shud look");
                                }
                                slideY = 130;
                                slideState = 1;
                            }
                        } else
                        if(gameMode == 8 && eventStage == 0 && !crisisFlag && !outsourceFlag && !politicalFlag)
                        {
                            // Continue on a political event: every held product is sold at today's
                            // price at once.
                            assetValue = 0;
                            assetsTotal = 0;
                            frameCount = 0;
                            System.out.println("Continue outsourcing");
                            outsourceFlag = true;
                            eventStage = 1;
                            // hasGoods records whether anything was held, for the outcome text.
                            hasGoods = false;
                            for(int product = 0; product < unitsOwned.length; product++)
                                if(unitsOwned[product] > 0)
                                    hasGoods = true;

                            if(hasGoods)
                            {
                                for(int product = 0; product < productNames.length; product++)
                                    if(unitsOwned[product] > 0)
                                    {
                                        // Sale value uses current prices, cost uses purchase
                                        // prices; capacity grows by the units sold and each
                                        // product sold out lowers the slide top by 15 px.
                                        assetValue += unitsOwned[product] * currentPrice[product];
                                        slideMinY += 15;
                                        assetsTotal += unitsOwned[product] * boughtPrice[product];
                                        carryCapacity += unitsOwned[product];
                                        unitsOwned[product] = 0;
                                    }

                                // All sale proceeds are added to cash in one step.
                                balance += assetValue;
                                System.out.println((new StringBuffer()).append("nav= ").append(assetValue).append(" navact=").append(assetsTotal).toString());
                                // Selling below cost lowers penalty and makes the outcome screen
                                // report a loss: 10 units bought at 300 and sold at 250 give 2500
                                // against 3000.
                                if(assetsTotal > assetValue)
                                {
                                    penalty -= 10;
                                    politicalText = "You made a loss";
                                } else
                                {
                                    politicalText = "You just got it right dude.";
                                }
                            }
                            eventRoll = 0;
                        } else
                        if(gameMode == 2)
                        {
                            // Left soft key in the shop opens the highlighted product.
                            selectedProduct = shopRows[listCursor];
                            gameMode = 3;
                            sliderDir = 1;
                            sliderX = screenWidth + 5;
                        } else
                        if(gameMode == 4 && balance / currentPrice[selectedProduct] > 0)
                        {
                            // Buying needs a quantity above 0, within the free capacity and
                            // affordable, checked in that order; a failure clears the typed
                            // digits.
                            if(quantityValue > 0)
                            {
                                // Free capacity is carryCapacity - unitsCarried: with 100 and 60
                                // carried, at most 40.
                                if(quantityValue > carryCapacity - unitsCarried)
                                {
                                    statusMessage = "Invalid Quantity.";
                                    quantityValue = 0;
                                    digitCount = 0;
                                    cursorX = 102;
                                } else
                                if(quantityValue > balance / currentPrice[selectedProduct] && notForSale[selectedProduct] != 1)
                                {
                                    statusMessage = (new StringBuffer()).append("You can afford ").append(balance / currentPrice[selectedProduct]).append(" unit(s).").toString();
                                    quantityValue = 0;
                                    digitCount = 0;
                                    cursorX = 102;
                                } else
                                {
                                    // Cash is debited before the average purchase price is
                                    // updated.
                                    balance -= quantityValue * currentPrice[selectedProduct];
                                    if(balance < 0)
                                        showResults();
                                    // The first purchase sets the price; later ones average old
                                    // and new, so 300 then 400 gives 350.
                                    if(unitsOwned[selectedProduct] != 0)
                                        boughtPrice[selectedProduct] = (boughtPrice[selectedProduct] + currentPrice[selectedProduct]) / 2;
                                    else
                                        boughtPrice[selectedProduct] = currentPrice[selectedProduct];
                                    // A newly held product type lifts the inventory slide top by
                                    // 15 px, never below 15.
                                    if(unitsOwned[selectedProduct] == 0 && quantityValue > 0 && slideMinY > 15)
                                        slideMinY -= 15;
                                    unitsOwned[selectedProduct] += quantityValue;
                                    unitsCarried += quantityValue;
                                    gameMode = 3;
                                    statusMessage = "";
                                    quantityValue = 0;
                                    digitCount = 0;
                                    cursorX = 102;
                                    // The trade animation plays next and returns to the shop when
                                    // it ends.
                                    gameMode = 28;
                                    boughtMode = true;
                                    lastProductName = productNames[selectedProduct];
                                }
                            } else
                            {
                                statusMessage = "Invalid Qunatity !";
                            }
                        } else
                        if(gameMode == 5 && unitsOwned[selectedProduct] > 0)
                        {
                            // Selling needs a quantity above 0 and no more than is held, unless
                            // the product is marked not for sale.
                            if(quantityValue > 0)
                            {
                                if(unitsOwned[selectedProduct] >= 0 && quantityValue <= unitsOwned[selectedProduct] || notForSale[selectedProduct] == 1)
                                {
                                    // Cash rises by quantity times today's price, and carried
                                    // units fall.
                                    balance += quantityValue * currentPrice[selectedProduct];
                                    unitsCarried -= quantityValue;
                                    unitsOwned[selectedProduct] -= quantityValue;
                                    // Selling the last unit of a product lowers the slide top by
                                    // 15 px again.
                                    if(unitsOwned[selectedProduct] == 0)
                                        slideMinY += 15;
                                    statusMessage = "";
                                    quantityValue = 0;
                                    digitCount = 0;
                                    cursorX = 102;
                                    gameMode = 28;
                                    boughtMode = false;
                                    lastProductName = productNames[selectedProduct];
                                } else
                                {
                                    statusMessage = (new StringBuffer()).append("You only have ").append(unitsOwned[selectedProduct]).append(" unit(s).").toString();
                                    quantityValue = 0;
                                    digitCount = 0;
                                    cursorX = 102;
                                }
                            } else
                            {
                                statusMessage = "Invalid Qunatity !";
                            }
                        } else
                        if(gameMode == 9)
                        {
                            // Buying the vessel adds 100 capacity and costs 1000, then returns to
                            // the shop.
                            carryCapacity += 100;
                            gameMode = 2;
                            balance -= 1000;
                            if(balance < 0)
                                gameMode = 2;
                        } else
                        if(gameMode == 12)
                        {
                            adFlag = true;
                            scrollX = 50;
                        }
                    }
                    // Everything below handles the right soft key only.
                    if(keyCode != 22 && keyCode != -22)
                        break;
                    // Back from the shop returns to the city screen, with the cursor one row above
                    // the last city: city 2 gives row 1, city 0 wraps to 3.
                    if(gameMode == 2)
                    {
                        gameMode = 0;
                        selectedCity = lastCity - 1;
                        if(selectedCity < 0)
                            selectedCity = 3;
                    } else
                    if(gameMode != 0)
                        if(gameMode == 6)
                            gameMode = 3;
                        else
                        if(gameMode == 7)
                        {
                            eventRoll = 0;
                            gameMode = 2;
                        } else
                        if(gameMode == 1)
                        {
                            // Back from the map leaves the game canvas; once a game screen has
                            // painted, the continue submenu shows.
                            introTicks = 0;
                            if(hasSavedGame == 1)
                            {
                                screenState = 9;
                                menuSelection = 1;
                            }
                            menuSelection = 1;
                            transitionFlag = 5;
                            display.setCurrent(mainCanvas);
                        } else
                        if(gameMode == 8 && !politicalFlag && !outsourceFlag && !crisisFlag)
                        {
                            // Negotiate costs 3 days and sells everything at prices set by a
                            // random roll.
                            frameCount = 0;
                            daysRemaining -= 3;
                            politicalFlag = true;
                            crisisFlag = false;
                            outsourceFlag = false;
                            eventStage = 1;
                            riskPaid = false;
                            hasGoods = false;
                            for(int product = 0; product < unitsOwned.length; product++)
                                if(unitsOwned[product] > 0)
                                    hasGoods = true;

                            // Nothing is held, so no roll happens and the outcome just says so.
                            if(hasGoods)
                            {
                                // randomRange(0, 9) yields 0..8, so 6, 7 and 8 win; repeats of the
                                // previous draw are shifted up and change the odds.
                                int roll = randomRange(0, 9);
                                if(roll >= 6)
                                {
                                    // A win prices every held product at its boom price plus 100,
                                    // give or take 8: product 0 lands in 992..1008.
                                    riskPaid = true;
                                    politicalText = "There is a political situation!";
                                    for(int product = 0; product < unitsOwned.length; product++)
                                        if(unitsOwned[product] > 0)
                                            currentPrice[product] = (skyhighPrice[product] + 100) + randomBelow(9);

                                } else
                                {
                                    // A loss prices every held product at its crash price plus
                                    // 100, give or take 8.
                                    riskPaid = false;
                                    frameCount = 0;
                                    politicalText = "There is a political situation!";
                                    for(int product = 0; product < unitsOwned.length; product++)
                                        if(unitsOwned[product] > 0)
                                            currentPrice[product] = (tipLowPrice[product] + 100) + randomBelow(9);

                                }
                                // Then every held product is sold at those prices, capacity and
                                // slide top adjust, and cash gets the proceeds.
                                assetValue = 0;
                                for(int product = 0; product < productNames.length; product++)
                                    if(unitsOwned[product] > 0)
                                    {
                                        assetValue += unitsOwned[product] * currentPrice[product];
                                        carryCapacity += unitsOwned[product];
                                        slideMinY += 15;
                                        unitsOwned[product] = 0;
                                    }

                                balance += assetValue;
                            }
                        } else
                        if(gameMode == 3)
                        {
                            // Back from the product menu returns to the shop at the top.
                            gameMode = 2;
                            listCursor = 0;
                            listScroll = 0;
                        } else
                        if(gameMode != 4 && gameMode != 5)
                        {
                            // Back from either chart returns to accounts, from the vessel offer to
                            // the shop and from the advert list to the product menu.
                            if(gameMode == 11)
                                gameMode = 6;
                            else
                            if(gameMode == 16)
                                gameMode = 6;
                            else
                            if(gameMode == 9)
                                gameMode = 2;
                            else
                            if(gameMode == 12)
                            {
                                gameMode = 3;
                                listCursor = 0;
                            } else
                            if(gameMode == 13)
                            {
                                // adEffect is still 10 only if the result screen refused the
                                // advert, so the popup appears only after an affordable advert.
                                if(adEffect != 10)
                                    adPopupActive = true;
                                // Charges only when the cost is below 30 % of cash: with 2000, a
                                // 500 advert is charged.
                                if(adCosts[listCursor] < (balance * 30) / 100)
                                {
                                    balance -= adCosts[listCursor];
                                    // Over 600 always raises prices; cheaper adverts draw
                                    // randomBelow(3) in -2..2, where -2, -1 and 0 give a fall and
                                    // 1 or 2 a bad result, 8.
                                    if(adCosts[listCursor] > 600)
                                        adEffect = 1;
                                    else
                                    if(randomBelow(3) <= 0)
                                        adEffect = 0;
                                    else
                                        adEffect = 8;
                                    // updatePrices now moves only the selected product's price,
                                    // following adEffect.
                                    if(adEffect == 1 || adEffect == 0 || adEffect == 8)
                                        updatePrices();
                                    adFlag = false;
                                }
                                // Either way the shop returns at the top.
                                gameMode = 2;
                                listCursor = 0;
                                listScroll = 0;
                                // slideState 1 starts the advert popup rising.
                                slideState = 1;
                            }
                        } else
                        {
                            // Back from buy or sell returns to the product menu.
                            gameMode = 3;
                        }
                    break;
                }
            }
            // In the shop, '0' toggles the inventory slide. Setting inventoryOpen slides it in;
            // clearing it lets the slide drop after its hold.
            if(gameMode == 2 && keyCode == KEY_NUM0)
            {
                // showSlide makes paint run the inventory slide.
                showSlide = true;
                inventoryOpen = !inventoryOpen;
            }
            // Digits are accepted while fewer than 3 are typed in buy or sell, or fewer than 5 in
            // mode 15.
            if((gameMode == 4 || gameMode == 5) && digitCount < 3 || gameMode == 15 && digitCount < 5)
            {
                if(keyCode == KEY_NUM0)
                {
                    // Each digit is stored one slot past the last and moves the input cursor 8 px
                    // right.
                    digitCount++;
                    cursorX += 8;
                    digitBuf[digitCount] = 0;
                }
                if(keyCode == KEY_NUM1)
                {
                    digitCount++;
                    cursorX += 8;
                    digitBuf[digitCount] = 1;
                }
                if(keyCode == KEY_NUM2)
                {
                    digitCount++;
                    cursorX += 8;
                    digitBuf[digitCount] = 2;
                }
                if(keyCode == KEY_NUM3)
                {
                    digitCount++;
                    cursorX += 8;
                    digitBuf[digitCount] = 3;
                }
                if(keyCode == KEY_NUM4)
                {
                    digitCount++;
                    cursorX += 8;
                    digitBuf[digitCount] = 4;
                }
                if(keyCode == KEY_NUM5)
                {
                    digitCount++;
                    cursorX += 8;
                    digitBuf[digitCount] = 5;
                }
                if(keyCode == KEY_NUM6)
                {
                    digitCount++;
                    cursorX += 8;
                    digitBuf[digitCount] = 6;
                }
                if(keyCode == KEY_NUM7)
                {
                    digitCount++;
                    cursorX += 8;
                    digitBuf[digitCount] = 7;
                }
                if(keyCode == KEY_NUM8)
                {
                    digitCount++;
                    cursorX += 8;
                    digitBuf[digitCount] = 8;
                }
                if(keyCode == KEY_NUM9)
                {
                    digitCount++;
                    cursorX += 8;
                    digitBuf[digitCount] = 9;
                }
            }
            // Star removes the last digit by lowering the count; the old digit stays in digitBuf
            // until overwritten.
            if(keyCode == KEY_STAR && digitCount > 0)
            {
                digitCount--;
                cursorX -= 8;
            }
            // '#' toggles pause in every mode and repaints at once. While paused the timer
            // still ticks, but paint shows only the overlay.
            if(keyCode == KEY_POUND)
            {
                // Repainting here shows or removes the overlay without waiting for the timer.
                paused = !paused;
                repaint();
            }
        }

        /**
         * Releasing LEFT or RIGHT stops the map scroll; releasing FIRE or 5 in an entry mode
         * clears quantityValue.
         */
        public void keyReleased(int keyCode)
        {
            switch(getGameAction(keyCode))
            {
            // Map scroll lasts only while the key is held.
            case LEFT:
                scrollDirection = 0;
                break;

            case RIGHT:
                scrollDirection = 0;
                break;

            case FIRE:
                // The paint rebuilds quantityValue from the digits on its next frame while any are
                // typed, so only an empty entry stays 0.
                if(gameMode == 4 || gameMode == 5 || gameMode == 15)
                    quantityValue = 0;
                break;
            }
            if(keyCode == KEY_NUM5 && (gameMode == 4 || gameMode == 5 || gameMode == 15))
                quantityValue = 0;
        }

        /**
         * Called by the timer for each period while screenState is 10; frameCount wraps after 1000
         * and drives blinking and the timed event screens.
         */
        public void advanceFrame()
        {
            frameCount++;
            if(frameCount > 1000)
                frameCount = 0;
            repaint();
        }

        /**
         * Draws a fresh cost for each of the nine adverts between its minimum and just below its
         * maximum.
         */
        public void rollAdCosts()
        {
            for(int i = 0; i < 9; i++)
                adCosts[i] = randomRange(adCostMin[i], adCostMax[i]);

        }

    }

    /**
     * The result lies in -(bound-1)..bound-1, because the remainder takes the sign of nextInt().
     * The check randomBelow(10) < -4 in updatePrices depends on that negative half. A bound of 0
     * throws ArithmeticException.
     */
    public int randomBelow(int bound)
    {
        // Java's % keeps the sign of nextInt(), so both halves of the range occur.
        return random.nextInt() % bound;
    }

    /**
     * Ends a run: newGameFlag makes the next start reset the game, and the verdict screen shows on
     * the menu canvas.
     */
    public void showResults()
    {
        newGameFlag = 1;
        // screenState 26 is the verdict; transitionFlag 5 lets FIRE move on from it.
        screenState = 26;
        transitionFlag = 5;
        display.setCurrent(mainCanvas);
        // Stock held at the end counts at today's prices in the verdict.
        assetValue = 0;
        for(int i = 0; i < productNames.length; i++)
            if(unitsOwned[i] > 0)
                assetValue = assetValue + unitsOwned[i] * currentPrice[i];

    }

    /**
     * Resume only clears paused; the first call also loads saved scores, starts the timer and
     * shows the menu canvas.
     */
    public void startApp()
    {
        paused = false;
        // gameStarted keeps a resumed MIDlet from starting a second timer.
        if(!gameStarted)
        {
            menuSelection = 1;
            screenState = 0;
            progress = 0;
            loadRequested = 0;
            // The saved score text is read once per run and parsed into the name and score slots.
            savedSettings = SaveStore.getSavedText();
            loadSettings(savedSettings);
            // Every timer period goes to exactly one screen: the game canvas in state 10, the
            // upload form in 15, the online score form in 16, or the menu canvas otherwise.
            TimerTask timertask = new TimerTask() {

                public void run()
                {
                    if(screenState == 10)
                    {
                        mapCanvas.advanceFrame();
                        return;
                    }
                    if(screenState == 15)
                    {
                        scoreSubmitForm.tick();
                        return;
                    }
                    if(screenState == 16)
                    {
                        hallOfFameForm.poll();
                        return;
                    }
                    mainCanvas.tick();
                }

            }
;
            Timer timer = new Timer();
            // Runs at once and then every 60 ms, roughly 16 frames per second; Timer runs each
            // task on its one background thread.
            timer.schedule(timertask, 0L, 60L);
            display.setCurrent(mainCanvas);
            gameStarted = true;
        }
    }

    public void pauseApp()
    {
    }

    public void destroyApp(boolean unconditional)
    {
    }

    /**
     * Draws the blinking dot, then sets countryIndex and the dot's map position from
     * scrollOffsetX; the dot therefore shows the position from the previous frame.
     */
    public void drawPlane(Graphics g)
    {
        blinkCounter++;
        if(blinkCounter > 30)
            blinkCounter = 0;
        if(blinkCounter % 3 != 0)
            g.drawImage(redDotImage, mapX, mapY, 20);
        // Bands by offset: above -10 is country 0, down to -53 country 1, and so on; at -60 it is
        // country 2 with the dot at x 32, y 147. At -175 or below no band matches and the last
        // values stay.
        if(scrollOffsetX > -10)
        {
            countryIndex = 0;
            mapX = 36 + scrollOffsetX;
            mapY = 70;
        } else
        if(scrollOffsetX > -54)
        {
            countryIndex = 1;
            mapX = 49 + scrollOffsetX;
            mapY = 92;
        } else
        if(scrollOffsetX > -68)
        {
            countryIndex = 2;
            mapX = 92 + scrollOffsetX;
            mapY = 147;
        } else
        if(scrollOffsetX > -95)
        {
            countryIndex = 3;
            mapX = 165 + scrollOffsetX;
            mapY = 76;
        } else
        if(scrollOffsetX > -120)
        {
            countryIndex = 4;
            mapX = 195 + scrollOffsetX;
            mapY = 130;
        } else
        if(scrollOffsetX > -140)
        {
            countryIndex = 5;
            mapX = 239 + scrollOffsetX;
            mapY = 105;
        } else
        if(scrollOffsetX > -155)
        {
            countryIndex = 6;
            mapX = 264 + scrollOffsetX;
            mapY = 78;
        } else
        if(scrollOffsetX > -175)
        {
            countryIndex = 7;
            mapX = 310 + scrollOffsetX;
            mapY = 143;
        }
    }

    /**
     * Header panel at the top and the soft-key strip at the bottom, shared by most game screens.
     */
    public void drawBackground(Graphics g)
    {
        g.drawImage(userPanelImage, 0, 0, 20);
        g.drawImage(selectBackBg, 0, screenHeight - 16, 20);
    }

    /**
     * Trade animation: for 60 frames two hands and a coin move while a container rolls into or out
     * of a warehouse, then every position resets and the shop returns.
     */
    public void drawSoldMessage(Graphics g)
    {
        g.drawLine(0, 59, 176, 59);
        g.drawLine(0, 90, 176, 90);
        // The small left panel is cleared to light green inside its own clip.
        g.setClip(0, 60, 61, 30);
        g.setColor(220, 250, 185);
        g.fillRect(0, 0, screenWidth, screenHeight);
        // On the 61st frame the animation resets its positions and ends.
        if(reelTicks > 60)
        {
            reelTicks = 0;
            reelXA = -35;
            reelYA = 60;
            reelXB = 60;
            reelBoughtContainerX = 40;
            reelBoughtCoinX = 56;
            reelYB = 60;
            reelCoinY = 63;
            reelActive = false;
            gameMode = 2;
            reelSoldContainerX = 140;
            reelSoldCoinX = -6;
            return;
        }
        // Counting starts once paint has set reelActive.
        if(reelActive)
        {
            reelTicks++;
            g.setColor(0, 61, 97);
            g.setClip(0, 0, screenWidth, screenHeight);
            if(boughtMode)
            {
                // Frames 1..16 move the hands and coin down and together; 17..32 move them back
                // with the highlighted pictures; later frames draw no hands.
                if(reelTicks >= 1 && reelTicks <= 16)
                {
                    g.drawImage(euroImage, reelBoughtCoinX -= 2, reelCoinY++, 20);
                    g.drawImage(handImages[1], reelXA += 2, reelYA++, 20);
                    g.drawImage(handImages[0], reelXB -= 2, reelYB++, 20);
                } else
                if(reelTicks >= 16 && reelTicks <= 32)
                {
                    g.drawImage(euroFocusImage, reelBoughtCoinX -= 2, reelCoinY--, 20);
                    g.drawImage(handFocusImages[1], reelXB += 2, reelYB--, 20);
                    g.drawImage(handFocusImages[0], reelXA -= 2, reelYA--, 20);
                }
                // The warehouse pictures draw only inside their panel.
                g.setClip(61, 60, 116, 30);
                g.drawImage(warehouseBgImage, 61, 60, 20);
                g.drawImage(warehouseBackImage, 157, 60, 20);
                // The container picture alternates each frame and moves 3 px per frame: from 40 it
                // reaches 220 after 60 frames.
                if(reelTicks % 2 == 0)
                    g.drawImage(cont1Image, reelBoughtContainerX += 3, 70, 20);
                else
                    g.drawImage(cont2Image, reelBoughtContainerX += 3, 70, 20);
                g.drawImage(warehouseFrontImage, 162, 60, 20);
                g.setClip(0, 0, screenWidth, screenHeight);
                g.drawString((new StringBuffer()).append("").append(lastProductName).append(" Bought").toString(), screenWidth / 2, 120, 17);
                g.drawString("Explore more markets ", screenWidth / 2, 140, 17);
                g.drawString("and sell wisely.", screenWidth / 2, 160, 17);
                // The bought variant ends here; the sold variant below mirrors it, with the coin
                // moving right and the container moving left.
                return;
            }
            if(reelTicks >= 1 && reelTicks <= 16)
            {
                g.drawImage(euroFocusImage, reelSoldCoinX += 2, reelCoinY++, 20);
                g.drawImage(handFocusImages[0], reelXA += 2, reelYA++, 20);
                g.drawImage(handFocusImages[1], reelXB -= 2, reelYB++, 20);
            } else
            if(reelTicks >= 16 && reelTicks <= 32)
            {
                g.drawImage(euroImage, reelSoldCoinX += 2, reelCoinY--, 20);
                g.drawImage(handImages[0], reelXB += 2, reelYB--, 20);
                g.drawImage(handImages[1], reelXA -= 2, reelYA--, 20);
            }
            g.setClip(61, 60, 116, 30);
            g.drawImage(warehouseBgImage, 61, 60, 20);
            g.drawImage(warehouseBackImage, 157, 60, 20);
            if(reelTicks % 2 == 0)
                g.drawImage(cont1FocusImage, reelSoldContainerX -= 3, 70, 20);
            else
                g.drawImage(cont2FocusImage, reelSoldContainerX -= 3, 70, 20);
            g.drawImage(warehouseFrontImage, 162, 60, 20);
            g.setClip(0, 0, screenWidth, screenHeight);
            g.drawString((new StringBuffer()).append("").append(lastProductName).append(" Sold").toString(), screenWidth / 2, 120, 17);
            g.drawString("Continue to popularize ", screenWidth / 2, 140, 17);
            g.drawString("Funky Street Goods.", screenWidth / 2, 160, 17);
        }
    }

    /**
     * Recomputes prices in one of three ways chosen by adEffect, then applies delayed events,
     * availability and price caps.
     */
    public void updatePrices()
    {
        // countryIndex is capped at 7 so the price table rows stay in range.
        if(countryIndex > 7)
            countryIndex = 7;
        try
        {
            // Failed or poor advert: the selected product falls to a price near the low bound, or
            // by 3 if that would not lower it.
            if(adEffect == 0 || adEffect == 8)
            {
                System.out.println((new StringBuffer()).append("original    ").append(currentPrice[selectedProduct]).toString());
                // Candidate lies in low..low+29 plus -6..6: for product 0 in country 0 that is
                // about 294..335.
                int price = randomRange(lowPriceTable[countryIndex][selectedProduct], lowPriceTable[countryIndex][selectedProduct] + 30) + randomBelow(7);
                if(price >= currentPrice[selectedProduct])
                    currentPrice[selectedProduct] -= 3;
                else
                    currentPrice[selectedProduct] = price;
                System.out.println((new StringBuffer()).append("Ads havent worked ").append(currentPrice[selectedProduct]).toString());
            } else
            if(adEffect == 1)
            {
                System.out.println((new StringBuffer()).append("Original    ").append(currentPrice[selectedProduct]).toString());
                // Successful advert: candidate in high-100..high plus -12..12; if that is not
                // higher, the price just rises by 13.
                int price = randomRange(highPriceTable[countryIndex][selectedProduct] - 100, highPriceTable[countryIndex][selectedProduct]) + randomBelow(13);
                if(price <= currentPrice[selectedProduct])
                    currentPrice[selectedProduct] += 13;
                else
                    currentPrice[selectedProduct] = price;
                System.out.println((new StringBuffer()).append("Ads worked ").append(currentPrice[selectedProduct]).toString());
            } else
            {
                // No advert: every price is redrawn between the country's bounds plus -2..2, and
                // may trigger an event.
                for(int l = 0; l < shopRows.length; l++)
                    currentPrice[l] = randomRange(lowPriceTable[countryIndex][l], highPriceTable[countryIndex][l]) + randomBelow(3);

                // Events can occur only on even days below 43.
                if(daysRemaining < 43 && daysRemaining % 2 == 0)
                {
                    // Roll 0..19: 15 and up is a political event, below 12 a market event, 12..14
                    // the cargo vessel offer.
                    eventRoll = randomRange(0, 20);
                    if(eventRoll >= 15)
                    {
                        crisisFlag = false;
                        outsourceFlag = false;
                        eventStage = 0;
                        gameMode = 8;
                    } else
                    if(eventRoll < 12)
                    {
                        // eventType comes from 0..7 and eventProduct from 0..9, since randomRange
                        // stays below its max.
                        eventType = randomRange(0, 8);
                        eventActive = 1;
                        eventProduct = randomRange(0, 10);
                        eventCountry = countryIndex;
                        gameMode = 7;
                        // Booms set the boom price now and crashes the crash price; crazes and
                        // imitation types set no price now and act on the next call.
                        if(eventType != 0 && eventType != 1 && eventType != 2)
                        {
                            if(eventType == 3 || eventType == 4)
                            {
                                currentPrice[eventProduct] = tipLowPrice[eventProduct] + randomBelow(7);
                                notForSale[eventProduct] = 0;
                                System.out.println((new StringBuffer()).append("tiplow 2 ").append(productNames[eventProduct]).append(" ").append(currentPrice[eventProduct]).toString());
                            } else
                            if(eventType == 5 || eventType == 6 || eventType == 7 || eventType == 8)
                            {
                                notForSale[eventProduct] = 0;
                                System.out.println((new StringBuffer()).append("future tip ").append(productNames[eventProduct]).append(" ").append(currentPrice[eventProduct]).toString());
                            }
                        } else
                        {
                            // A boom puts the product at its boom price, give or take 8, and back
                            // on sale.
                            currentPrice[eventProduct] = skyhighPrice[eventProduct] + randomBelow(9);
                            notForSale[eventProduct] = 0;
                            System.out.println((new StringBuffer()).append("skyhigh 1 ").append(productNames[eventProduct]).append(" ").append(currentPrice[eventProduct]).toString());
                        }
                    } else
                    {
                        gameMode = 9;
                    }
                    System.out.println((new StringBuffer()).append("Ads ke baad kya hua1 ").append(currentPrice[selectedProduct]).toString());
                } else
                {
                    // 32 marks no event, so the next call carries nothing over.
                    eventType = 32;
                }
            }
        }
        catch(ArithmeticException arithmeticexception) { }
        // Runs only on a country change: every product is put back on sale, then each is hidden
        // again when randomBelow(10) falls in -9..-5, five of its nineteen possible values.
        for(int product = 0; product < shopRows.length; product++)
        {
            if(lastCountry != countryIndex)
            {
                if(currentPrice[product] > lowPriceTable[countryIndex][product] - 300)
                    notForSale[product] = 0;
                if(randomBelow(10) < -4)
                    notForSale[product] = 1;
            }
        }

        System.out.println((new StringBuffer()).append("Ads ke baad kya hua2 ").append(currentPrice[selectedProduct]).toString());
        // Last call's craze lifts its product to just above the boom price, and imitations drop it
        // to just above the crash price.
        if(lastEventType == 5 || lastEventType == 6)
        {
            notForSale[eventProduct] = 0;
            currentPrice[eventProduct] = skyhighPrice[eventProduct] + 15 + randomBelow(9);
            System.out.println((new StringBuffer()).append("2morrow").append(productNames[eventProduct]).append(" ").append(currentPrice[eventProduct]).toString());
        } else
        if(lastEventType == 7 || lastEventType == 8)
        {
            notForSale[eventProduct] = 0;
            currentPrice[eventProduct] = tipLowPrice[eventProduct] + 15 + randomBelow(9);
            System.out.println((new StringBuffer()).append("2morrow").append(productNames[eventProduct]).append(" ").append(currentPrice[eventProduct]).toString());
        }
        // Remembered for the next call, so types 5..8 act one call late.
        lastEventType = eventType;
        System.out.println((new StringBuffer()).append("Ads ke baad kya hua3 ").append(currentPrice[selectedProduct]).toString());
        // Final caps: at or below the floor becomes floor plus -2..2, at or above the ceiling
        // becomes ceiling plus -6..6; a product 5 price of 40 becomes 43..47.
        for(int product = 0; product < productNames.length; product++)
        {
            if(currentPrice[product] <= tipLowPrice[product])
                currentPrice[product] = tipLowPrice[product] + randomBelow(3);
            if(currentPrice[product] >= skyhighPrice[product])
                currentPrice[product] = skyhighPrice[product] + randomBelow(7);
        }

        // Stored so availability is rerolled only once per country change.
        lastCountry = countryIndex;
        System.out.println((new StringBuffer()).append("neeche tipped").append(productNames[eventProduct]).append(" ").append(currentPrice[eventProduct]).toString());
        System.out.println((new StringBuffer()).append("Ads ke baad kya hua4 ").append(currentPrice[selectedProduct]).toString());
    }

    // Splits text into lines of at most width chars, breaking at '#' or else at a space,
    // and stores each line's end offset in lines.
    public void wrapText(String text, Vector lines, int width)
    {
        // Offsets accumulate: each new entry adds this line's length to the previous entry.
        int lineCount = 0;
        boolean done = false;
        boolean seekHash = true;
        int prevEnd = 0;
        while(!done)
        {
            // The final branch reads the previous entry, so the text must be longer than width on
            // the first pass.
            if(text.length() > width)
            {
                // The search starts at the last allowed character and moves left.
                int cut = width;
                String line = text.substring(0, cut + 1);
                if(lineCount != 0)
                    prevEnd = ((Integer)lines.elementAt(lineCount - 1)).intValue();
                // Looks for '#' first; reaching the start without one switches to a search for a
                // space.
                while(line.charAt(cut) != '#' && seekHash)
                    if(--cut <= 0)
                    {
                        cut = width;
                        seekHash = false;
                    }
                // If no space exists either, the line is cut at width.
                while(line.charAt(cut) != ' ' && !seekHash)
                    if(--cut <= 0)
                    {
                        cut = width;
                        break;
                    }
                // The break character itself is dropped from the remaining text.
                text = text.substring(cut + 1, text.length());
                // A break at '#' stores one more than a break at a space: with the break at 20 on
                // the first line, '#' stores 22 and a space 21.
                if(lineCount == 0)
                {
                    if(seekHash)
                        lines.addElement(new Integer(cut + 2));
                    else
                        lines.addElement(new Integer(cut + 1));
                } else
                if(seekHash)
                    lines.addElement(new Integer(prevEnd + cut + 2));
                else
                    lines.addElement(new Integer(prevEnd + cut + 1));
            } else
            {
                // The last, short piece closes the list with its end offset.
                prevEnd = ((Integer)lines.elementAt(lineCount - 1)).intValue();
                lines.addElement(new Integer((prevEnd + text.length()) - 1));
                done = true;
                lines.trimToSize();
            }
            // The rest is trimmed and given one trailing space, so the next search always has a
            // space to find.
            String trimmed = text.trim();
            text = trimmed.concat(" ");
            lineCount++;
            // Each new line searches for '#' first again.
            seekHash = true;
        }
    }

    // Format: name0@score0/name1*score1~name2^score2(name3)score3!name4#score4%name5&score5
    final void loadSettings(String s)
    {
        try
        {
            // indexOf finds the first occurrence of each delimiter, which is why NameEntryForm
            // removes delimiters from names before saving.
            playerNames[0] = s.substring(0, s.indexOf('@'));
            playerScores[0] = Integer.parseInt(s.substring(s.indexOf('@') + 1, s.indexOf('/')));
            playerNames[1] = s.substring(s.indexOf('/') + 1, s.indexOf('*'));
            playerScores[1] = Integer.parseInt(s.substring(s.indexOf('*') + 1, s.indexOf('~')));
            playerNames[2] = s.substring(s.indexOf('~') + 1, s.indexOf('^'));
            playerScores[2] = Integer.parseInt(s.substring(s.indexOf('^') + 1, s.indexOf('(')));
            playerNames[3] = s.substring(s.indexOf('(') + 1, s.indexOf(')'));
            playerScores[3] = Integer.parseInt(s.substring(s.indexOf(')') + 1, s.indexOf('!')));
            playerNames[4] = s.substring(s.indexOf('!') + 1, s.indexOf('#'));
            playerScores[4] = Integer.parseInt(s.substring(s.indexOf('#') + 1, s.indexOf('%')));
            playerNames[5] = s.substring(s.indexOf('%') + 1, s.indexOf('&'));
            // The last score runs to the end of the string.
            playerScores[5] = Integer.parseInt(s.substring(s.indexOf('&') + 1, s.length()));
        }
        catch(Exception exception)
        {
            // On any missing delimiter or bad number, fields already parsed keep their new values
            // and the rest keep their previous values.
            System.out.println((new StringBuffer()).append("Here is an exception in reading Game settings").append(exception).toString());
        }
    }

    /**
     * Starts a new run: 5000 cash, 45 days, empty stock, 100 capacity, the opening card on the
     * world map and fresh prices.
     */
    public void resetGame()
    {
        // updatePrices below uses this country's price row and, with adEffect 10, redraws every
        // price.
        countryIndex = 0;
        adEffect = 10;
        progress = 0;
        finalScore = 0;
        assetValue = 0;
        assetsTotal = 0;
        inputReady = false;
        maxAdvisors = 0;
        // mapPhase 2 shows the opening card first.
        mapPhase = 2;
        mapX = 36;
        mapY = 70;
        scrollOffsetX = 0;
        scrollOffsetY = 0;
        carryCapacity = 100;
        unitsCarried = 0;
        allUnlocked = false;
        // An event that this call rolls is cancelled by the gameMode set right after it.
        updatePrices();
        gameMode = 1;
        slideY = screenHeight + 5;
        // All profit figures compare against this starting 5000.
        balance = 5000;
        shares[0] = 20;
        investedAmounts[0] = 8000;
        hasVisited[0] = true;
        // Slot 0 is the only visited and unlocked slot at the start.
        for(int i = 1; i < 4; i++)
        {
            hasVisited[i] = false;
            investedAmounts[i] = 0;
            shares[i] = 32;
            unlockedFlags[i] = false;
        }

        menuSelection = 1;
        barX1 = 11;
        barY1 = 85;
        barX2 = 11;
        barY2 = 100;
        barGrow = 0;
        cursorX = 85;
        eventRoll = 0;
        penalty = 50;
        eventStage = 0;
        selectedCountry = 1;
        // The country is set after the prices are drawn, and lastCountry matches it, so the first
        // shop visit in country 4 does not reroll availability.
        countryIndex = 4;
        lastCity = 4;
        lastCountry = 4;
        carryCapacity = 100;
        eventCountry = 0;
        eventProduct = 0;
        listCursor = 0;
        listScroll = 0;
        // The inventory slide top starts at 163 and moves 15 px per product type held.
        slideMinY = 163;
        inventoryOpen = false;
        showSlide = false;
        daysRemaining = 45;
        eventActive = 2;
        // Both cursors start one step before the country and city, so 4 gives country cursor 3 and
        // city cursor 3.
        selectedCountry = countryIndex - 1;
        if(selectedCountry < 0)
            selectedCountry = countryNames.length - 1;
        selectedCity = lastCity - 1;
        if(selectedCity < 0)
            selectedCity = 3;
        unitsCarried = 0;
        sliderX = screenWidth + 5;
        // Both slides start at rest, just off the right and bottom edges of the screen.
        slideY = screenHeight + 5;
        slideState = 0;
        sliderDir = 0;
        // Stock is cleared only for products 0..9.
        for(int j = 0; j < productNames.length; j++)
            unitsOwned[j] = 0;

    }

    /**
     * Sets the info-page layout and wraps the four texts once; called from the loading screen.
     */
    public void initMenus()
    {
        // Layout values: menuBottom 38, menuHeight 20 * 8 = 160, a scroll step of 8 lines, and text
        // wrapped at 24 characters.
        menuTop = 5;
        rowHeight = 20;
        menuBottom = menuTop + 33;
        scrollOffset = 0;
        menuResult = 0;
        textX = 10;
        cursorY = menuBottom;
        wrapWidth = 24;
        scrollStep = 8;
        menuHeight = rowHeight * scrollStep;
        // Wrapping must run before the '#' marks are replaced below, since wrapText breaks at
        // them.
        wrapText(infoTexts[0], startItems, wrapWidth);
        wrapText(infoTexts[1], playItems, wrapWidth);
        wrapText(infoTexts[4], topScoreItems, wrapWidth);
        wrapText(infoTexts[5], aboutItems, wrapWidth);
        // The drawn texts no longer show '#', but the stored offsets keep the forced breaks.
        for(int i = 0; i < infoTexts.length; i++)
            infoTexts[i] = infoTexts[i].replace('#', ' ');

    }

    /**
     * Draws a value below max that, when min is positive, is at least min. First draw =
     * |nextInt() % max| falls in 0..max-1, and a draw at or below min is replaced by min +
     * randomRange(0, step), where step = (max - draw) / 2. Example (300, 600) with draw = 100:
     * step = 250, so the result is 300..549.
     */
    public int randomRange(int min, int max)
    {
        // While paused, every call returns 0 and leaves lastDraw unchanged.
        if(!paused)
        {
            int draw;
            // max must be positive, since a max of 0 throws ArithmeticException here.
            if((draw = random.nextInt() % max) < 0)
                draw = -draw;
            // step is half the distance from draw to max: with max 20 and a draw of 6, step is 7.
            int step = (max - draw) / 2;
            // The recursive call always passes min = 0, so recursion is at most one level deep. A
            // step of 0 throws ArithmeticException in that call, which can happen only when max is
            // at most min + 1.
            if(min > 0 && draw <= min)
                draw = min + randomRange(0, step);
            // lastDraw is shared by every caller, including the recursive call above, so a repeat
            // is judged against the most recent draw anywhere. A repeat below max moves up by step.
            if(draw == lastDraw)
                if(draw < max)
                    draw += step;
                else
                if(draw >= max)
                    draw -= step;
            // Stored for the repeat check of the next call anywhere in the game.
            lastDraw = draw;
            return draw;
        } else
        {
            // Callers then see 0 for costs, rolls and price offsets until the game is unpaused.
            return 0;
        }
    }

    /**
     * Mode 2 shifts the info-page scroll by delta lines. Mode 1 moves cursorY, but only while
     * soundOff is false.
     */
    public void moveCursor(int mode, int delta)
    {
        // Mode 1 moves cursorY and snaps it to screenHeight - 30 when it hits a computed top
        // position; mode 2 only shifts scrollOffset.
        switch(mode)
        {
        case 1:
            if(!soundOff)
            {
                cursorY += delta;
                if(screenState == 6)
                {
                    // The snap compares for equality, so cursorY must hit the exact value to
                    // reset.
                    if(cursorY + menuItemCounts[2] / wrapWidth * rowHeight + 10 == menuTop + rowHeight + 5)
                    {
                        cursorY = screenHeight - 30;
                        break;
                    }
                } else
                if(cursorY + menuItemCounts[screenState - 3] / wrapWidth * rowHeight + 10 == menuTop + rowHeight + 5)
                    cursorY = screenHeight - 30;
            }
            break;

        case 2:
            scrollOffset += delta;
            break;
        }
    }

    /**
     * 0 draws the up arrow shifted left by size / 2 + 5, and 180 draws the down arrow
     * 5 px higher. 90 and 270 draw the up arrow, and any other value draws nothing.
     */
    public void drawArrow(Graphics g, int x, int y, int size, int angle)
    {
        // The size argument affects only the 0, 90 and 270 positions.
        switch(angle)
        {
        default:
            break;

        case 0:
            g.drawImage(upArrowImage, (x - size / 2) - 5, y, 20);
            break;

        case 90:
            g.drawImage(upArrowImage, x, (y + size / 2) - 5, 20);
            break;

        case 180: 
            g.drawImage(downArrowImage, x, y - 5, 20);
            break;

        case 270: 
            g.drawImage(upArrowImage, x, (y + size / 2) - 5, 20);
            break;
        }
    }

    /**
     * Fixed at 176 by the canvas constructors; every layout value assumes this width.
     */
    int screenWidth;
    int screenHeight;
    /**
     * Tab position on the opening card, 57..117 in 20 px steps.
     */
    int tabOffset;
    /**
     * World map offset, -176..0 in 2 px steps, mapped to a country by drawPlane.
     */
    int scrollOffsetX;
    int scrollOffsetY;
    int mapX;
    int mapY;
    public Image map2Image;
    public Image bgImage;
    public Image productsBg;
    public Image popupRefImage;
    public Image destinationImage;
    public Image citiesBg;
    public Image selectBackBg;
    public Image advBgImage;
    public Image sellImage;
    public Image buyImage;
    public Image optionsImage;
    public Image selectImage;
    public Image backImage;
    public Image moveImage;
    public Image mainMenuImage;
    public Image politicalImage;
    Display display;
    MainCanvas mainCanvas;
    /**
     * Loading bar counter; the bar is progress * 5 px wide.
     */
    byte progress;
    /**
     * 0 loading, 1 intro, 2 menu, 3..7 info pages, 8 exit, 9 submenu, 10 game, 11 game over,
     * 12..13 selection and loading, 14 submit prompt, 15 upload, 16 online scores, 20 tournament,
     * 26 verdict.
     */
    byte screenState;
    /**
     * 5 lets tick act on FIRE; loading sets 0 until the intro shows.
     */
    byte transitionFlag;
    /**
     * 1 once any game frame has painted; chooses the continue submenu and the continue picture.
     */
    byte hasSavedGame;
    public Image loadingImage;
    public Image arrowImage;
    public Image upArrowImage;
    public Image downArrowImage;
    public Image introImage;
    public Image joystickImage;
    public Image cont1Image;
    public Image cont2Image;
    public Image cont1FocusImage;
    public Image cont2FocusImage;
    public Image warehouseBgImage;
    public Image warehouseBackImage;
    public Image warehouseFrontImage;
    public Image euroIconImage;
    /**
     * 1 means FIRE was pressed and tick has not yet acted on it.
     */
    int loadRequested;
    int introFrames;
    int menuTop;
    int menuHeight;
    int textX;
    int cursorY;
    int wrapWidth;
    int scrollStep;
    int menuBottom;
    int scrollOffset;
    /**
     * Shared by both canvases, wraps at 1000; drives blinking and the timed outcome screens.
     */
    int frameCount;
    /**
     * Edge code from drawWrappedText that limits scrolling and hides arrows.
     */
    byte menuResult;
    public Image[] menuImages;
    public Image[] subMenuImages;
    public Image menuPanel;
    public Image menuPanelRo;
    public Image euroRedImage;
    public Image euroBrownImage;
    public Vector startItems;
    public Vector playItems;
    public Vector aboutItems;
    public Vector topScoreItems;
    boolean soundOff;
    public int finalScore;
    public String infoTexts[];
    /**
     * 1-based highlight in the main menu and the submenu.
     */
    byte menuSelection;
    /**
     * 1 after a run ends, so the next start resets the game and the menu shows the new-game
     * picture.
     */
    byte newGameFlag;
    byte rowHeight;
    /**
     * Previous result of randomRange, used to push apart repeated draws.
     */
    int lastDraw;
    public int introTicks;
    int blinkCounter;
    int tickerX;
    /**
     * 1 world map, 2 opening card.
     */
    int mapPhase;
    public int scrollX;
    public int scrollDirection;
    MapCanvas mapCanvas;
    int lastCursor;
    int barX1;
    int barY1;
    int barX2;
    int barY2;
    int barGrow;
    /**
     * Shared by the inventory, advert and unlock slides, so only one should be moving at a time.
     */
    public int slideY;
    /**
     * 0 at rest below the screen, 1 rising or holding, 2 falling.
     */
    public int slideState;
    public int penalty;
    public int selectedCountry;
    public int selectedCity;
    public int listCursor;
    /**
     * 0 cities, 1 map, 2 shop, 3 product menu, 4 buy, 5 sell, 6 accounts, 7 market event, 8
     * political event, 9 vessel offer, 11 projections, 12 advert list, 13 advert result, 15 back
     * to cities, 16 growth rate, 28 trade animation, 29 last day.
     */
    public int gameMode;
    public int selectedMenuItem;
    /**
     * Cash; starts at 5000 and every profit figure is measured against that.
     */
    public int balance;
    /**
     * Units bought and not yet sold, checked against carryCapacity when buying.
     */
    public int unitsCarried;
    public int lastCountry;
    Random random;
    int lastEventType;
    /**
     * Freezes drawing and makes randomRange return 0 while set.
     */
    public boolean paused;
    int menuItemCounts[];
    public boolean blinkOn;
    String countryNames[];
    String cityNames[][];
    String productNames[];
    String menuItems[];
    String adNames[];
    int adCostMin[];
    int adCostMax[];
    int adCosts[];
    Image productImages[];
    /**
     * Last event roll; screens that close an event set it back to 0.
     */
    int eventRoll;
    String statusMessage;
    String lastProductName;
    public boolean unlockSlide;
    public boolean allUnlocked;
    public boolean adFlag;
    public boolean unlockedFlags[];
    public boolean hasVisited[];
    /**
     * Eleven slots, one more than productNames, so loops bounded by shopRows.length also touch
     * slot 10.
     */
    int currentPrice[];
    int lowPriceTable[][];
    int highPriceTable[][];
    int skyhighPrice[];
    int tipLowPrice[];
    int boughtPrice[];
    /**
     * 1 hides a product in the shop and blocks buying it.
     */
    int notForSale[];
    int digitBuf[];
    int unitsOwned[];
    public int tabIndex;
    public int shares[];
    public Image countryBgImages[];
    public Image countryImages[];
    public int investedAmounts[];
    public int growthCursor;
    /**
     * 0..3, raised on certain days; bounds the chart cursors and picks the unlock slot.
     */
    public int maxAdvisors;
    public int viewIndex;
    public int viewCount;
    /**
     * Number of typed digits, 0..3, or up to 5 in mode 15.
     */
    public int digitCount;
    public int cursorX;
    public int quantityValue;
    public int lastCity;
    public int carryCapacity;
    public int listScroll;
    /**
     * Current country, 0..7, index into every per-country table.
     */
    public int countryIndex;
    public int slideTicks;
    /**
     * Market event text shows only when this is 1.
     */
    public int eventActive;
    /**
     * 0 while a political event waits for a choice, 1 once the outcome shows.
     */
    public int eventStage;
    /**
     * Starts at 45; a city visit costs 1 and negotiating costs 3.
     */
    public int daysRemaining;
    /**
     * 0..8 for market events, 32 for none.
     */
    public int eventType;
    public int eventProduct;
    public int eventCountry;
    public boolean crisisFlag;
    public boolean outsourceFlag;
    public boolean politicalFlag;
    public boolean boughtMode;
    public boolean adPopupActive;
    /**
     * 10 neutral, 1 prices up, 0 competition, 8 poor advert.
     */
    public int adEffect;
    public boolean returnFromAds;
    public boolean inputReady;
    public int selectedProduct;
    public int availableCount;
    /**
     * Top edge of the inventory slide, 15 px higher per product type held.
     */
    public int slideMinY;
    /**
     * 0 picture waiting at the right edge, 1 sliding in.
     */
    public int sliderDir;
    public int sliderX;
    public boolean inventoryOpen;
    public boolean showSlide;
    public boolean hasGoods;
    public int assetValue;
    public int assetsTotal;
    public boolean riskPaid;
    public boolean gameStarted;
    public Image userPanelImage;
    public Image euroImage;
    public Image euroFocusImage;
    public Image drSmartImage;
    public Image advertisingBg;
    public Image pencilImage;
    public Image handImages[];
    public Image handFocusImages[];
    /**
     * Frames since the trade animation started; over 60 ends it.
     */
    public int reelTicks;
    public int reelXA;
    public int reelYA;
    public int reelXB;
    public int reelYB;
    public int reelBoughtCoinX;
    public int reelCoinY;
    public int reelBoughtContainerX;
    public int reelSoldContainerX;
    public int reelSoldCoinX;
    Image redDotImage;
    Image mainMenu1Image;
    Image gameOverImage;
    public String politicalText;
    public Image containerImage;
    public boolean reelActive;
    /**
     * Visible shop row to product index; 13 marks an empty row.
     */
    public int shopRows[];
    public NameEntryForm nameEntryForm;
    ScoreSubmitForm scoreSubmitForm;
    HallOfFameForm hallOfFameForm;
    /**
     * True when the player asked to upload the score after entering a name.
     */
    public boolean wantsSubmit;
    /**
     * Score table in the delimited format that loadSettings reads and NameEntryForm writes.
     */
    String savedSettings;
    String playerNames[];
    int playerScores[];

    /**
     * Online top-ten list: the timer calls poll while screenState is 16, which shows a waiting
     * line, then fetches and lists the scores.
     */
    class HallOfFameForm extends Form implements CommandListener {

        /**
         * Back clears the list, removes the command and returns to the main menu.
         */
        public void commandAction(Command command, Displayable displayable)
        {
            if(command == backCommand)
            {
                screenState = 2;
                loadRequested = 0;
                display.setCurrent(mainCanvas);
                // Items are removed from the last down to the first until the form is empty.
                for(; size() > 0; delete(size() - 1));
                removeCommand(backCommand);
            }
        }

        /**
         * pollState counts timer ticks: 1 shows the waiting text, 10 fetches, so the text is
         * visible for a few ticks first.
         */
        public void poll()
        {
            // fetchScores runs on the timer thread, so no other tick runs until it returns.
            if(pollState == 10)
                fetchScores();
            if(pollState == 1)
                append("Please wait while retrieving online scores...");
            // After a successful fetch pollState is 0 and polling stops.
            if(pollState > 0)
                pollState++;
        }

        /**
         * Requests the top-ten list over HTTP, collects the body as text and parses it.
         */
        public void fetchScores()
        {
            HttpConnection httpconnection = null;
            InputStream inputstream = null;
            try
            {
                // A fresh 11 x 2 table holds the names and scores of this fetch.
                scores = null;
                scores = new String[11][2];
                rawData = "";
                String url = "http://203.0.113.10/wapsite/ShowScore.asp?game=TheDonaldTrumpetShow&series=60&top=10";
                httpconnection = (HttpConnection)Connector.open(url);
                inputstream = httpconnection.openInputStream();
                httpconnection.getType();
                // A known length is read in one go; an unknown length, reported as -1, reads until
                // the stream ends.
                int length = (int)httpconnection.getLength();
                httpconnection.getResponseCode();
                if(length > 0)
                {
                    byte data[] = new byte[length];
                    // The body can arrive in several chunks, so reading goes on until all length
                    // bytes are in.
                    new DataInputStream(inputstream).readFully(data);
                    // Each byte becomes one char in rawData.
                    for(int j = 0; j < data.length; j++)
                        rawData = (new StringBuffer()).append(rawData).append((char)data[j]).toString();

                } else
                {
                    int ch;
                    while((ch = inputstream.read()) != -1)
                        rawData = (new StringBuffer()).append(rawData).append((char)ch).toString();
                }
                // Parsing also replaces the waiting text with the list.
                parseScores();
            }
            catch(Exception exception)
            {
                System.out.println("locha in show score");
                // On failure the menu returns with the connection error alert, shown for 3 s.
                screenState = 2;
                display.setCurrent(alert, mainCanvas);
                for(; size() > 0; delete(size() - 1));
                exception.printStackTrace();
            }
            finally
            {
                // Stream and connection are closed whether the fetch worked or not.
                try
                {
                    if(inputstream != null)
                        inputstream.close();
                    if(httpconnection != null)
                        httpconnection.close();
                }
                catch(Exception exception) { }
            }
        }

        // Entries and fields in the server reply are separated by "~~".
        private void parseScores()
        {
            // Splits rawData on "~~" into name and score fields, alternating, then lists up to ten
            // rows.
            try
            {
                // Removes the waiting line.
                delete(0);
                int row = 0;
                int col = 0;
                scores[0][0] = "";
                for(int i = 0; i < rawData.length(); i++)
                    if(rawData.charAt(i) == '~' && rawData.charAt(i + 1) == '~')
                    {
                        // A separator after a score starts the next row; one after a name moves to
                        // the score column. "Ann~~900~~Bob~~800" gives Ann 900 and Bob 800.
                        if(col == 1)
                        {
                            row++;
                            col = 0;
                        } else
                        {
                            col++;
                        }
                        // Each new field starts empty so characters can be appended.
                        scores[row][col] = "";
                        // Skips the second '~' of the separator.
                        i++;
                    } else
                    {
                        scores[row][col] = (new StringBuffer()).append(scores[row][col]).append(rawData.charAt(i)).toString();
                    }

                try
                {
                    for(; size() > 0; delete(size() - 1));
                    append("Top 10 scores\n");
                    // Shows at most 10 rows. Rows the reply did not reach stay null and are
                    // skipped, as is a row with no name whose score reads null.
                    for(int j = 0; j < 10; j++)
                        if(scores[j][0] != null && (scores[j][0].length() != 0 || !String.valueOf(scores[j][1]).equals("null")))
                            append((new StringBuffer()).append("").append(j + 1).append(". ").append(scores[j][0]).append(" - ").append(scores[j][1]).append("\n").toString());

                }
                catch(Exception exception)
                {
                    exception.printStackTrace();
                }
                // Back appears only once the list is shown.
                addCommand(backCommand);
                // Stops further polling.
                pollState = 0;
            }
            catch(Exception exception) { }
        }

        private String scores[][];
        private String rawData;
        private Command backCommand;
        private Alert alert;
        /**
         * Tick counter read by poll; 0 means idle.
         */
        int pollState;

        /**
         * Only sets up the title, Back command and error alert; the caller sets pollState 1 to
         * start loading.
         */
        HallOfFameForm()
        {
            super("Hall of fame");
            backCommand = new Command("Back", Command.BACK, 1);
            alert = new Alert("Connection Error");
            alert.setString("Couldn't retrieve data from the server.");
            alert.setType(AlertType.ERROR);
            alert.setTimeout(3000);
            setCommandListener(this);
        }
    }


    /**
     * Uploads one name and score over HTTP; the timer calls tick while screenState is 15.
     */
    class ScoreSubmitForm extends Form implements CommandListener
    {

        /**
         * pollState 1 triggers one send, after which the counter moves on and nothing repeats.
         */
        public void tick()
        {
            if(pollState == 1)
                submitScore();
            if(pollState > 0)
                pollState++;
        }

        /**
         * Sends the score and returns to the menu on success; on failure shows Try Again.
         */
        public void submitScore()
        {
            try
            {
                // Spaces in the name become '_' in the query.
                connection = (HttpConnection)Connector.open((new StringBuffer()).append("http://203.0.113.10/wapsite/SubmitScore.asp?game=TheDonaldTrumpetShow_M2&name=").append(name.replace(' ', '_')).append("&score=").append(score).append("&series=60").toString());
                connection.getLength();
                // getLength forces the request to be sent; its value is not used.
                for(; size() > 0; delete(size() - 1));
                removeCommand(okCommand);
                removeCommand(tryAgainCommand);
                // Success returns to the main menu.
                screenState = 2;
                display.setCurrent(mainCanvas);
                connection.close();
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
                // OK is swapped for Try Again, and submitCount 0 lets Try Again act once.
                removeCommand(okCommand);
                addCommand(tryAgainCommand);
                for(; size() >= 1; delete(size() - 1));
                // Clearing the count allows one retry press.
                submitCount = 0;
                append("Connection Failed\n");
            }
        }

        /**
         * Cancel closes any connection and returns; OK sends on the first press only; Try Again
         * schedules one send on the next tick.
         */
        public void commandAction(Command command, Displayable displayable)
        {
            if(command == cancelCommand)
            {
                for(; size() > 0; delete(size() - 1));
                removeCommand(okCommand);
                removeCommand(tryAgainCommand);
                try
                {
                    // Closing fails when no connection was opened; the exception is only printed.
                    scoreSubmitForm.connection.close();
                    scoreSubmitForm.connection = null;
                    System.gc();
                }
                catch(Exception exception)
                {
                    exception.printStackTrace();
                }
                screenState = 2;
                display.setCurrent(mainCanvas);
                submitCount = 0;
            } else
            if(command == okCommand)
            {
                // submitCount stops repeated OK presses from sending more than once.
                submitCount++;
                append("Submiting your score please wait...");
                if(submitCount == 1)
                {
                    submitScore();
                    append("Submiting your score please wait...");
                }
            } else
            if(command == tryAgainCommand)
            {
                // Try Again works once per failure, since the failure handler resets submitCount.
                submitCount++;
                if(submitCount == 1)
                {
                    // The send happens on the next timer tick.
                    pollState = 1;
                    // Keeps the first item, the name and score lines.
                    for(; size() > 1; delete(size() - 1));
                    append("Submiting your score please wait...");
                }
            }
        }

        /**
         * Sets the data to send. pollState 0 stops the constructor's value of 1 from sending on the
         * next timer tick; Try Again sets 1 so that the next tick sends once.
         */
        public void prepare(int newScore, String newName)
        {
            score = newScore;
            pollState = 0;
            submitCount = 0;
            name = new String(newName);
            append((new StringBuffer()).append("Name ").append(newName).append("\nScore ").append(newScore).append("\n").toString());
            addCommand(okCommand);
        }

        Command cancelCommand;
        Command okCommand;
        Command tryAgainCommand;
        String name;
        /**
         * Presses counted since the last failure or cancel.
         */
        int submitCount;
        /**
         * 1 means send on the next tick.
         */
        int pollState;
        int score;
        HttpConnection connection;

        /**
         * pollState 1 here would send on the next tick; prepare sets it back to 0 so sending waits
         * for OK.
         */
        ScoreSubmitForm()
        {
            super("Submit Points");
            connection = null;
            okCommand = new Command("OK", Command.SCREEN, 1);
            tryAgainCommand = new Command("Try Again", Command.SCREEN, 1);
            cancelCommand = new Command("Cancel", Command.CANCEL, 1);
            addCommand(cancelCommand);
            setCommandListener(this);
            pollState = 1;
        }
    }

    /**
     * Collects a name of up to 7 characters, stores the score in the table, saves the table and
     * then uploads or returns to the menu.
     */
    class NameEntryForm extends Form
        implements CommandListener
    {

        /**
         * OK with an empty name does nothing and leaves the form open; Cancel returns without
         * saving.
         */
        public void commandAction(Command command, Displayable displayable)
        {
            if(command == okCommand)
            {
                if(nameField.getString().length() != 0)
                {
                    // Slot 5 takes the new entry before sorting.
                    playerName = nameField.getString();
                    playerScores[5] = finalScore;
                    playerNames[5] = playerName;
                    // A save-string delimiter in a name would break loadSettings, so each becomes
                    // '_'.
                    for(int i = 0; i < 11; i++)
                        playerNames[5] = playerNames[5].replace("@/*~^()!#%&".charAt(i), '_');
                    // The table is sorted before it is saved.
                    sortScores();
                    // Written in the format loadSettings parses, with the six names and scores in
                    // order.
                    savedSettings = (new StringBuffer()).append(playerNames[0]).append("@").append(playerScores[0]).append("/").append(playerNames[1]).append("*").append(playerScores[1]).append("~").append(playerNames[2]).append("^").append(playerScores[2]).append("(").append(playerNames[3]).append(")").append(playerScores[3]).append("!").append(playerNames[4]).append("#").append(playerScores[4]).append("%").append(playerNames[5]).append("&").append(playerScores[5]).toString();
                    SaveStore.saveText(savedSettings);
                    System.out.println("Save game called");
                    // Upload was chosen on the score prompt.
                    if(wantsSubmit)
                    {
                        // screenState 15 makes the timer drive the upload form.
                        screenState = 15;
                        scoreSubmitForm = new ScoreSubmitForm();
                        scoreSubmitForm.prepare(finalScore, playerName);
                        display.setCurrent(scoreSubmitForm);
                        System.out.println("submited the damn score");
                    } else
                    {
                        screenState = 2;
                        display.setCurrent(mainCanvas);
                    }
                }
            } else
            if(command == cancelCommand)
            {
                // Cancel returns without saving the name.
                screenState = 2;
                display.setCurrent(mainCanvas);
            }
        }

        /**
         * Bubble sort, highest first, moving names with their scores; a pass without swaps ends it
         * early. A new 700 in slot 5 behind 900, 500, 0, 0, 0 moves up one place per pass and
         * settles at index 1.
         */
        public void sortScores()
        {
            for(int i = 0; i < playerScores.length; i++)
            {
                swaps = 0;
                // Each pass looks one slot less far, since the lowest score has reached the end.
                for(int j = 0; j < playerScores.length - i - 1; j++)
                {
                    // Strict less-than keeps equal scores in their order.
                    if(playerScores[j] < playerScores[j + 1])
                    {
                        swapScore = playerScores[j];
                        swapName = playerNames[j];
                        playerScores[j] = playerScores[j + 1];
                        playerNames[j] = playerNames[j + 1];
                        playerScores[j + 1] = swapScore;
                        playerNames[j + 1] = swapName;
                        swaps++;
                    }
                }

                // No swap means the table is already sorted.
                if(swaps == 0)
                    return;
            }

        }

        Command cancelCommand;
        Command okCommand;
        String swapName;
        String playerName;
        int swapScore;
        int swaps;
        TextField nameField;

        /**
         * Builds the form with OK, Cancel and the name field.
         */
        NameEntryForm()
        {
            super("Enter Your Name");
            okCommand = new Command("OK", Command.SCREEN, 1);
            cancelCommand = new Command("Cancel", Command.CANCEL, 1);
            // At most 7 characters.
            nameField = new TextField("Your name:", "", 7, TextField.ANY);
            addCommand(okCommand);
            addCommand(cancelCommand);
            // The name field is the form's only item.
            append(nameField);
            setCommandListener(this);
        }
    }

}
