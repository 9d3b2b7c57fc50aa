import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class StartLandscapeTest
{
  // ---
  @Test
  public void startShowsPowerOnFrame () throws Exception
  {
    Host.start ("320x240");
    assertTrue (Host.current () instanceof MainScreen);
    assertEquals (0, MainScreen.orientation);
    Image shot = Host.shot (320, 240);
    // border rows 0-3, screen from row 4, nothing below the frame
    assertEquals (0x0088FF, Host.pixel (shot, 100, 2));
    assertEquals (0x0000AA, Host.pixel (shot, 0, 4));
    assertEquals (0x0000AA, Host.pixel (shot, 319, 203));
    assertEquals (0x0088FF, Host.pixel (shot, 319, 204));
    assertEquals (0x000000, Host.pixel (shot, 160, 220));
  }
}
