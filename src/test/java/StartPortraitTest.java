import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class StartPortraitTest
{
  // ---
  @Test
  public void startShowsRotatedPowerOnFrame () throws Exception
  {
    Host.start ("240x320");
    assertTrue (Host.current () instanceof MainScreen);
    assertEquals (8, MainScreen.orientation);
    Image shot = Host.shot (240, 320);
    // the picture's top runs down the right edge: border in the last 4 columns, screen left of it
    assertEquals (0x000000, Host.pixel (shot, 31, 100));
    assertEquals (0x0088FF, Host.pixel (shot, 32, 100));
    assertEquals (0x0000AA, Host.pixel (shot, 36, 0));
    assertEquals (0x0000AA, Host.pixel (shot, 235, 319));
    assertEquals (0x0088FF, Host.pixel (shot, 236, 160));
  }
}
