/*
 * Draws and drives a full-screen menu of eight pages over a darkened copy of a shared pixel
 * buffer, with a carousel of page icons. Key events move a selection counter whose bits 3-5 pick
 * the page and whose low bits shift the carousel while a key is held. Up/down and fire keys go to
 * the current MenuPage. Fire on the Games, Settings or Exit page loads a game, changes a setting
 * or leaves the menu. convertPixels darkens the buffer in place, and paint draws that buffer as
 * the background.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

class MenuCanvas extends Canvas
{
  private Image sheet;
  /**
   * Stored without copying, so convertPixels changes the caller's array. The drawRGB arguments in
   * paint read it as 344 wide by 208 tall upright, or 208 by 344 rotated.
   */
  private final int[] screen;
  /**
   * Option 0..2, matching the Settings labels None, Port 1 and Port 2. It is written by the
   * Settings page and by game loads, and is shown back in Settings row 1 through setOption.
   */
  byte joystickPort = 0;
  /**
   * Option 0..2 for Keyset, Numbers and F-Keys, shown on Settings row 3.
   */
  byte keyboardMode = 0;
  /**
   * Option 0..2 of Settings row 5, changed only through the Settings page.
   */
  byte keysetMode = 0;
  /**
   * Set true by the Games page restart row; nothing in this class clears it.
   */
  boolean restart = false;
  /**
   * The page is selection >>> 3 (0..7) and the carousel phase is selection modulo 8. At rest the
   * value is 1 modulo 8, so the menu opens on page 0 with the rest layout.
   */
  private int selection = 1;
  /**
   * Index is the page number. keyReleased reaches Settings as index 1 and showMessage reaches Log
   * as index 3, and the Games and Exit row numbers in keyReleased refer to these definitions, so
   * reordering pages or rows breaks those links.
   */
  private final MenuPage[] pages = {

    // Games Page
    new MenuPage ("Games", "restart", MenuPage.DYNAMIC_SELECTABLE,
      null, 0,
      "Super Pipeline II", MenuPage.STATIC_SELECTABLE,
      "creator: Andy Walker", 1,
      "published by Taskset", 1,
      "in 1985", 1,
      null, 0,
      "Leaderboard Golf Executive", MenuPage.STATIC_SELECTABLE,
      "creator: Bruce Carver, Roger Carver", 1,
      "published by Access Software", 1,
      "in 1986", 1,
      null, 0,
      "Nebulus", MenuPage.STATIC_SELECTABLE,
      "creator: John M. Phillips", 1,
      "published by Hewson", 1,
      "in 1987", 1),

    // Settings Page
    new MenuPage ("Settings",
      null, null, null, null, 0,
      "Joystick", "None", "Port 1", "Port 2", MenuPage.OPTION_SELECTABLE | MenuPage.ITEM_SELECTED,
      null, null, null, null, 0,
      "Keyboard", "Keyset", "Numbers", "F-Keys", MenuPage.OPTION_SELECTABLE,
      null, null, null, null, 0,
      "Keyset", "1", "2", "3", MenuPage.OPTION_SELECTABLE,
      null, null, null, null, 0,
      null, null, null, null, 0,
      null, null, null, null, 0,
      "No other settings available", null, null, null, 1,
      "in this Demo.", null, null, null, 1,
      null, null, null, null, 0,
      null, null, null, null, 0,
      null, null, null, null, 0,
      null, null, null, null, 0,
      null, null, null, null, 0),

    // Load/Save Page
    new MenuPage ("Load/Save", 1,
      null,
      null,
      null,
      null,
      null,
      null,
      null,
      null,
      "Not available in this Demo.",
      null,
      null,
      null,
      null,
      null,
      null,
      null),

    // Log Page
    new MenuPage ("Log", 0,
      null,
      null,
      null,
      null,
      null,
      null,
      null,
      null,
      null,
      null,
      null,
      null,
      null,
      null,
      null,
      null),

    // Help Page
    new MenuPage ("Help", 1,
      "This Demo is optimalised for devices",
      "with keyboard and the supported",
      "display resolutions are 320x240 and",
      "240x320.",
      "For playing games included in this Demo",
      "You should have the settings of joystick",
      "and keyboard right. First be sure that",
      "the Joystick is set to None when You are",
      "trying to type numbers or text.",
      "The Joystick always overlays the",
      "keyboard. To use function keys You need",
      "to set the right keyset. These settings",
      "are not necessary for qwerty devices.",
      "Let me know your thoughts. Hopefully",
      "I will have time to continue.",
      "Have Fun!"),

    // About C64 Page
    new MenuPage ("About C64", 1,
      null,
      "Release date",
      "August 1982",
      null,
      "CPU",
      "MOS Technology 6510 - 1MHz",
      null,
      "Memory",
      "64kB RAM + 20kB ROM",
      null,
      "Graphics",
      "VIC-II (16 colors 320x200 160x200)",
      null,
      "Sound",
      "SID 6581",
      null),

    // About Emulator Page
    new MenuPage ("About Demo", 1,
      null,
      "MicroC64 Test DEMO",
      "J2ME Commodore 64 Emulator",
      "with 3 Games included",
      null,
      "The games info taken from",
      "Lemon 64 (www.lemon64.com)",
      null,
      "Commodore 64 details taken from",
      "Wikipedia (www.wikipedia.org)",
      null,
      "MicroC64 emulator version: 0.3.0",
      "created by John Doe",
      "jdoe@mail.example",
      "(2013)",
      null),

    // Exit Page
    new MenuPage ("Exit",
      null, 0,
      null, 0,
      null, 0,
      null, 0,
      null, 0,
      null, 0,
      null, 0,
      "Yes", MenuPage.DYNAMIC_SELECTABLE,
      null, 0,
      "No", MenuPage.STATIC_SELECTABLE,
      null, 0,
      null, 0,
      null, 0,
      null, 0,
      null, 0,
      null, 0)
  };

  // ---
  MenuCanvas (int[] screen, Image sheet)
  {
    setFullScreenMode (true);
    this.screen = screen;
    this.sheet = sheet;
  }

  // ---
  protected void showNotify ()
  {
    // Redraws each time the canvas is shown, so the background and current page appear.
    repaint ();
  }

  // ---
  final void convertPixels ()
  {
    int[] pixels = screen;
    int color;

    // Each channel keeps only its top bits, shifted down. Pixels before split become an eighth as
    // bright and the rest a quarter; for example, white 0xFFFFFF becomes 0x1F1F1F or 0x3F3F3F.
    // Because the work is in place, a second call darkens the already darkened pixels again.
    if (MainScreen.orientation == 0)
    {
      // no rotation
      int split = 9288;
      for (int i = 0; i < split; i++)
      {
        color = pixels[i];
        // Red bits 23-19 move to 20-16, green 15-11 to 12-8 and blue 7-3 to 4-0. The masks stop
        // one channel's bits from spilling into the next.
        pixels[i] = ((color >>> 19) & 0x1F) << 16 | ((color >>> 3) & 0x1F00) | ((color >>> 3) & 0x1F);
      }
      for (int i = split; i < pixels.length; i++)
      {
        color = pixels[i];
        pixels[i] = ((color >>> 18) & 0x3F) << 16 | ((color >>> 2) & 0x3F00) | ((color >>> 2) & 0x3F);
      }
    }
    else
    {
      // rotation
      for (int y = 0; y < 344; y++)
      {
        for (int x = 0; x < 181; x++)
        {
          // Rows here are 208 pixels wide and there are 344 of them. Columns 0-180 of every row
          // get the quarter-brightness shift, and columns 181-207 get the eighth-brightness shift
          // in the next loop.
          int i = x + y * 208;
          color = pixels[i];
          pixels[i] = ((color >>> 18) & 0x3F) << 16 | ((color >>> 2) & 0x3F00) | ((color >>> 2) & 0x3F);
        }
      }
      for (int y = 0; y < 344; y++)
      {
        for (int x = 181; x < 208; x++)
        {
          int i = x + y * 208;
          color = pixels[i];
          pixels[i] = ((color >>> 19) & 0x1F) << 16 | ((color >>> 3) & 0x1F00) | ((color >>> 3) & 0x1F);
        }
      }
    }
    // Repaints so the darkened background is drawn.
    repaint ();
  }

  // ---
  final void showMessage (String text)
  {
    StringBuffer buffer = new StringBuffer (40);
    buffer.append ("> ");
    // Text is cut to 38 characters, so with the two-character prefix an entry is at most 40
    // glyphs, which is 320 pixels of 8-pixel glyphs.
    if (text.length () > 38)
      text = text.substring (0, 38);
    buffer.append (text);
    // addLine puts the newest entry on the Log page's first row.
    pages[3].addLine (buffer.toString ());
  }

  // ---
  protected void pointerReleased (int x, int y)
  {
    // A tap anywhere leaves the menu through c64.showMainScreen.
    c64.showMainScreen ();
  }

  // ---
  // key codes are shifted by the orientation value, so rotated keys get their own labels
  protected void keyPressed (int key)
  {
    // Each page step is split between press and release. Forward adds 4 here and 4 on release
    // (+8), and backward subtracts 1 here and 7 on release (-8). paint uses the in-between value
    // to draw the carousel shifted toward the move. With orientation 0 the plain labels match;
    // when orientation is 8 only the << 8 labels match.
    switch (key << MainScreen.orientation)
    {
      case -2 << 8:
      case -4:
      case Canvas.KEY_NUM6:
      case Canvas.KEY_NUM8 << 8:
        // The & 63 wraps past the last page: from 57 (page 7), two +4 steps give 65 & 63 = 1,
        // which is page 0.
        selection = (selection + 4) & 63;
        repaint ();
        break;

      case -1 << 8:
      case -3:
      case Canvas.KEY_NUM4:
      case Canvas.KEY_NUM2 << 8:
        selection = (selection - 1) & 63;
        repaint ();
        break;
    }
  }

  // ---
  protected void keyReleased (int key)
  {
    // The page is read before this release changes selection. A press leaves the page the same
    // (8k+5 forward, 8k backward), so these keys act on the page on screen.
    int page = selection >>> 3;

    switch (key << MainScreen.orientation)
    {
      case -2 << 8:
      case -4:
      case Canvas.KEY_NUM6:
      case Canvas.KEY_NUM8 << 8:
        selection = (selection + 4) & 63;
        break;

      case -1 << 8:
      case -3:
      case Canvas.KEY_NUM4:
      case Canvas.KEY_NUM2 << 8:
        // This completes the -1 from keyPressed: 9 becomes 8 and then 1, moving from page 1 to
        // page 0. From 1, it goes to 0 and then (0 - 7) & 63 = 57, which is page 7.
        selection = (selection - 7) & 63;
        break;

      case -3 << 8:
      case -2:
      case Canvas.KEY_NUM8:
      case Canvas.KEY_NUM4 << 8:
        // Moves the highlight to the next selectable row, wrapping. Pages without a highlighted
        // row ignore it.
        pages[page].moveDown ();
        break;

      case -4 << 8:
      case -1:
      case Canvas.KEY_NUM2:
      case Canvas.KEY_NUM6 << 8:
        pages[page].moveUp ();
        break;

      // Key codes -6 and -7, shifted or not, leave the menu with no other change.
      case -7 << 8:
      case -6 << 8:
      case -7:
      case -6:
        c64.showMainScreen ();
        break;

      case -5 << 8:
      case -5:
      case Canvas.KEY_NUM5:
      case Canvas.KEY_NUM5 << 8:
        // item is the highlighted row index, or -1 on pages with none. Pages 2 to 6 have no case
        // below, so fire only repaints them.
        int item = pages[page].findSelected ();
        switch (page)
        {
          case 0: // Games
            // Row numbers follow the Games definition: 0 is restart, and 2, 7 and 12 are the three
            // titles. Text rows between them are type 1, so they can never hold the highlight.
            if (item == 0) // restart
            {
              restart = true;
              c64.showMainScreen ();
            }
            else if (item == 2) // Super Pipeline II
            {
              MainScreen.loadGame ("spipe2.t64");
              // Each game branch sets joystickPort before returning to the emulator; row 7 also
              // sets keyboardMode.
              joystickPort = 2; // Port 2
              c64.showMainScreen ();
            }
            else if (item == 7) // Leaderboard Golf Executive
            {
              MainScreen.loadGame ("LeaderboardGolf.t64");
              joystickPort = 0; // None
              keyboardMode = 1; // Numbers
              // Settings row 3 is the Keyboard line, and option 1 shows Numbers.
              pages[1].setOption (3, keyboardMode);
              c64.showMainScreen ();
            }
            else if (item == 12) // Nebulus
            {
              MainScreen.loadGame ("Nebulus.t64");
              joystickPort = 1; // Port 1
              c64.showMainScreen ();
            }
            // Runs after every Games item, restart included, so Settings row 1 matches
            // joystickPort after any fire on this page.
            pages[1].setOption (1, joystickPort);
            break;

          case 1: // Settings
            // Only rows 1, 3 and 5 are selectable on Settings, and all three are option rows. So
            // cycleOption returns 0, 1 or 2 here, never -1, cycling 0, 1, 2, 0.
            byte option = pages[1].cycleOption (item);
            switch (item)
            {
              case 1: joystickPort = option; break;
              case 3: keyboardMode = option; break;
              case 5: keysetMode = option; break;
            }
            break;

          case 7: // Exit
            // Row 7 is Yes and row 9 is No. Any other row returns to the emulator.
            if (pages[page].findSelected () == 7)
              c64.exit ();
            else
              c64.showMainScreen ();
            break;
        }

        break;
    }
    // Repaints after every release, including unmatched keys, so the carousel drops back from its
    // pressed offset.
    repaint ();
  }

  // ---
  protected void paint (Graphics g)
  {
    int width = getWidth (), height = getHeight ();
    int page = selection >>> 3;
    int x0, x1, x2, x3, x4;
    // s is the length of the carousel axis: the width upright, or the height rotated, where the
    // icons run down the screen.
    int s = MainScreen.orientation == 0 ? width : height;

    g.setColor (0);
    g.fillRect (0, 0, width, height);

    // Selection modulo 8 picks the layout. 1 is rest, 0 (mid backward step) shifts the icons about
    // s/8 right, and any other value (5 mid forward) shifts them left. With s = 320, rest gives 0,
    // 80, 160, 240, 320, and the backward step gives 40, 120, 200, 280, 330.
    switch (selection)
    {
      case 0: case 8: case 16: case 24:
      case 32: case 40: case 48: case 56:
        x0 = s >>> 3; x1 = s * 3 >>> 3; x2 = s * 5 >>> 3; x3 = s * 7 >>> 3; x4 = s + 10;
        break;

      case 1: case 9: case 17: case 25:
      case 33: case 41: case 49: case 57:
        x0 = 0; x1 = s >>> 2; x2 = s >>> 1; x3 = s * 6 >>> 3; x4 = s;
        break;

      default:
        x0 = -10; x1 = s >>> 3; x2 = s * 3 >>> 3; x3 = s * 5 >>> 3; x4 = s * 7 >>> 3;
        break;
    }

    // Upright, the buffer is drawn 24 pixels left of the edge, then the page text, the icons and
    // the footer regions, each over the one before.
    if (MainScreen.orientation == 0) // no rotation
    {
      // paint the background
      g.drawRGB (screen, 0, 344, -24, 0, 344, 208, false);

      pages[page].paint (g, sheet, width);

      // Icons are 33x30 cells on sheet row 144, with page p at x = 33 * p. The & 7 wraps the
      // neighbours, so page 0 shows icons 6, 7, 0, 1, 2 with the current page in slot x2.
      g.drawRegion (sheet, 33 * ((page - 2) & 7), 144, 33, 30, 0, x0, 180, Graphics.TOP | Graphics.HCENTER);
      g.drawRegion (sheet, 33 * ((page - 1) & 7), 144, 33, 30, 0, x1, 180, Graphics.TOP | Graphics.HCENTER);
      g.drawRegion (sheet, 33 * page, 144, 33, 30, 0, x2, 180, Graphics.TOP | Graphics.HCENTER);
      g.drawRegion (sheet, 33 * ((page + 1) & 7), 144, 33, 30, 0, x3, 180, Graphics.TOP | Graphics.HCENTER);
      g.drawRegion (sheet, 33 * ((page + 2) & 7), 144, 33, 30, 0, x4, 180, Graphics.TOP | Graphics.HCENTER);

      // Two fixed regions from sheet row 174: a 38x10 region centred at the bottom and a 14x8
      // region right-anchored 32 pixels in from the edge.
      g.drawRegion (sheet, 14, 174, 38, 10, 0, width >>> 1, height - 8, Graphics.BOTTOM | Graphics.HCENTER);
      g.drawRegion (sheet, 0, 174, 14, 8, 0, width - 32, height - 4, Graphics.BOTTOM | Graphics.RIGHT);
    }
    else // rotated
    {
      // paint the background
      g.drawRGB (screen, 0, 208, 32, -24, 208, 344, false);

      // The rotated background uses scanlength 208 and a 208x344 extent, the layout convertPixels
      // walks when rotated, offset 32 right and 24 up.
      pages[page].paintRotated (g, sheet, width, height);

      // Icons turn 90 degrees, right edge at x 60, centred on their carousel position.
      g.drawRegion (sheet, 33 * ((page - 2) & 7), 144, 33, 30, Sprite.TRANS_ROT90, 60, x0, Graphics.VCENTER | Graphics.RIGHT);
      g.drawRegion (sheet, 33 * ((page - 1) & 7), 144, 33, 30, Sprite.TRANS_ROT90, 60, x1, Graphics.VCENTER | Graphics.RIGHT);
      g.drawRegion (sheet, 33 * page, 144, 33, 30, Sprite.TRANS_ROT90, 60, x2, Graphics.VCENTER | Graphics.RIGHT);
      g.drawRegion (sheet, 33 * ((page + 1) & 7), 144, 33, 30, Sprite.TRANS_ROT90, 60, x3, Graphics.VCENTER | Graphics.RIGHT);
      g.drawRegion (sheet, 33 * ((page + 2) & 7), 144, 33, 30, Sprite.TRANS_ROT90, 60, x4, Graphics.VCENTER | Graphics.RIGHT);

      // Turned 90 degrees, the 38x10 region becomes 10x38, so y = height / 2 - 19 centres it
      // vertically.
      g.drawRegion (sheet, 14, 174, 38, 10, Sprite.TRANS_ROT90, 8, (height >>> 1) - 19, Graphics.TOP | Graphics.LEFT);
      g.drawRegion (sheet, 0, 174, 14, 8, 0, 10, height - 4, Graphics.BOTTOM | Graphics.LEFT);
    }
  }
}
