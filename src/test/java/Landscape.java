import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.BeforeClass;

/**
 * Tests on the 320x240 device: each starts on the main screen with the menu at rest on the Games
 * page, "restart" highlighted and the settings at their first options, and leaves it so.
 */
abstract class Landscape
{
  // ---
  @BeforeClass
  public static void start () throws Exception
  {
    Host.start ("320x240");
  }

  // ---
  @After
  public void backOnMainScreen ()
  {
    // Every test must end here, or the next one starts in the menu.
    assertTrue (Host.current () instanceof MainScreen);
  }
}
