import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class PortraitTest
{
  // ---
  @BeforeClass
  public static void start () throws Exception
  {
    Host.start ("240x320");
  }

  // ---
  @Test
  public void startShowsRotatedPowerOnFrame () throws Exception
  {
    assertTrue (Host.current () instanceof MainScreen);
    // 240 wide and 320 high gives portrait.
    assertEquals (8, MainScreen.orientation);
    Image shot = Host.shot (240, 320);
    // the picture's top runs down the right edge: border in the last 4 columns, screen left of it
    assertEquals (0x000000, Host.pixel (shot, 31, 100));
    assertEquals (0x0088FF, Host.pixel (shot, 32, 100));
    // y -24 drops the 24 rows of the rotated left border, so row 0 is screen colour.
    assertEquals (0x0000AA, Host.pixel (shot, 36, 0));
    assertEquals (0x0000AA, Host.pixel (shot, 235, 319));
    assertEquals (0x0088FF, Host.pixel (shot, 236, 160));
  }

  // ---
  @Test
  public void joystickTurnsWithPicture () throws Exception
  {
    // rotated, down steps to the next page: Settings, Joystick to Port 1, back to Games
    Host.press (Host.SOFT2, Host.DOWN, Host.SELECT, Host.UP, Host.SOFT1);
    int[][] turns = {{Host.DOWN, 0xF7}, {Canvas.KEY_NUM8, 0xF7}, {Host.UP, 0xFB}, {Canvas.KEY_NUM2, 0xFB},
      {Host.LEFT, 0xFD}, {Canvas.KEY_NUM4, 0xFD}, {Host.RIGHT, 0xFE}, {Canvas.KEY_NUM6, 0xFE}, {Host.SELECT, 0xEF}};
    for (int[] turn : turns)
    {
      Host.down (turn[0]);
      assertEquals ("key " + turn[0], turn[1], MainScreen.machine.memory[0xDC01] & 0xFF);
      Host.up (turn[0]);
      assertEquals (0xFF, MainScreen.machine.memory[0xDC01] & 0xFF);
    }
  }
}
