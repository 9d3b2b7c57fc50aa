/*
 * Checks the main screen and menu through screenshots and MenuCanvas fields: the power-on frame,
 * darkening under the menu, page stepping and wrapping, line skipping, setting cycles, and the
 * Exit page. Positions follow MainScreen.paint in landscape: the 344x208 frame is drawn at x -24,
 * so frame columns 24-343 fill screen columns 0-319, and frame rows 0-207 fill screen rows 0-207.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class MenuTest extends Landscape
{
  // ---
  @Test
  public void startShowsPowerOnFrame () throws Exception
  {
    Host.frames ();
    assertTrue (Host.current () instanceof MainScreen);
    // A width of 320 is at least the height of 240, so the orientation is 0.
    assertEquals (0, MainScreen.orientation);
    Image shot = Host.shot (320, 240);
    // border rows 0-3, screen from row 4, nothing below the frame
    assertEquals (0x0088FF, Host.pixel (shot, 100, 2));
    // Screen column 0 is frame column 24, the first column of the window.
    assertEquals (0x0000AA, Host.pixel (shot, 0, 4));
    assertEquals (0x0000AA, Host.pixel (shot, 319, 203));
    // Row 204 is the first border row below the window.
    assertEquals (0x0088FF, Host.pixel (shot, 319, 204));
    // Row 220 is below the 208-row frame and keeps paint's black fill.
    assertEquals (0x000000, Host.pixel (shot, 160, 220));
  }

  // ---
  @Test
  public void softKeyOpensMenuOverDarkenedFrame () throws Exception
  {
    // a fresh frame since the menu was last open
    Host.frames ();
    Host.press (Host.SOFT2);
    assertTrue (Host.current () instanceof MenuCanvas);
    Image shot = Host.shot (320, 240);
    // darkened once: the top 27 rows to 5 bits a channel, the rest to 6
    assertEquals (0x00111F, Host.pixel (shot, 5, 2));
    // Worked numbers: 0x88 >> 3 = 0x11 and 0xFF >> 3 = 0x1F; 0xAA >> 2 = 0x2A.
    assertEquals (0x00002A, Host.pixel (shot, 5, 30));
    Host.frames ();
    // Unchanged after more frames: with running false the loop stops drawing into the shared
    // buffer.
    assertEquals (0x00002A, Host.pixel (Host.shot (320, 240), 5, 30));

    Host.press (Host.SOFT1);
    assertTrue (Host.current () instanceof MainScreen);
    Host.frames ();
    // showNotify sets running again, so a fresh frame brings back undarkened blue.
    assertEquals (0x0000AA, Host.pixel (Host.shot (320, 240), 5, 30));
  }

  // ---
  @Test
  public void pagesStepBothWaysAndWrap () throws Exception
  {
    Host.press (Host.SOFT2);
    // title lengths: Games, Settings, Load/Save, Log, Help, About C64, About Demo, Exit, Games
    int[] titles = {5, 8, 9, 3, 4, 9, 10, 4, 5};
    for (int i = 0; i < titles.length; i++)
    {
      // Title glyphs are 16 pixels wide: 5 * 16 = 80 white pixels for Games. The ninth check,
      // after eight pages, shows that RIGHT wraps.
      assertEquals ("page " + i, titles[i] * 16, Host.white (Host.shot (320, 240), 10));
      Host.press (Host.RIGHT);
    }
    // The loop ends on Settings; two steps left pass Games and wrap to Exit, which is 4 letters.
    Host.press (Host.LEFT, Host.LEFT);
    assertEquals (4 * 16, Host.white (Host.shot (320, 240), 10));
    Host.press (Host.RIGHT, Host.SOFT1);
  }

  // ---
  @Test
  public void upDownSkipLinesNotSelectable () throws Exception
  {
    Host.press (Host.SOFT2);
    // Games lines 0 (restart), 2, 7 and 12 are selectable; line n is drawn at y 35 + 8n
    int[][] steps = {{Host.DOWN, 2}, {Host.DOWN, 7}, {Host.UP, 2}, {Host.UP, 0}, {Host.UP, 12}, {Host.DOWN, 0}};
    for (int[] step : steps)
    {
      Host.press (step[0]);
      Image shot = Host.shot (320, 240);
      for (int line = 0; line < 16; line++)
        assertEquals ("line " + line, line == step[1], Host.pixel (shot, 2, 36 + 8 * line) == 0x4040E0);
    }
    Host.press (Host.SOFT1);
  }

  // ---
  @Test
  public void settingsCycleOptions () throws Exception
  {
    MenuCanvas menu = Host.menu ();
    // Joystick cycles 0, 1, 2, then back to 0.
    Host.press (Host.SOFT2, Host.RIGHT, Host.SELECT);
    assertEquals (1, menu.joystickPort);
    Host.press (Host.SELECT);
    assertEquals (2, menu.joystickPort);
    Host.press (Host.SELECT);
    assertEquals (0, menu.joystickPort);
    // Two SELECTs take the keyboard mode from 0 to 2.
    Host.press (Host.DOWN, Host.SELECT, Host.SELECT);
    assertEquals (2, menu.keyboardMode);
    Host.press (Host.DOWN, Host.SELECT);
    assertEquals (1, menu.keysetMode);
    // down wraps to Joystick again
    Host.press (Host.DOWN, Host.SELECT);
    assertEquals (1, menu.joystickPort);
    Host.press (Host.SELECT, Host.SELECT, Host.LEFT, Host.SOFT1);
  }

  // ---
  @Test
  public void infoPagesIgnoreSelectAndExitNoGoesBack () throws Exception
  {
    MenuCanvas menu = Host.menu ();
    // SELECT on Load/Save and then on Log changes nothing and keeps the menu shown.
    Host.press (Host.SOFT2, Host.RIGHT, Host.RIGHT, Host.SELECT, Host.RIGHT, Host.SELECT);
    assertTrue (Host.current () instanceof MenuCanvas);
    assertEquals (0, menu.joystickPort);

    // Exit, one left of Games: Yes is highlighted, down to No
    Host.press (Host.LEFT, Host.LEFT, Host.LEFT, Host.LEFT, Host.DOWN, Host.SELECT);
    assertTrue (Host.current () instanceof MainScreen);
    // The menu reopens on Exit with No highlighted; UP restores Yes before RIGHT returns to Games.
    Host.press (Host.SOFT2, Host.UP, Host.RIGHT, Host.SOFT1);
  }
}
