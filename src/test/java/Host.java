import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet in the host, headless and in this JVM, and works its screens as a user would.
 */
class Host
{
  static final int SOFT1 = -6, SOFT2 = -7, SELECT = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;

  // ---
  static void start (String device) throws Exception
  {
    // With the system class loader, the MIDlet runs the test's own classes, so static fields such
    // as MainScreen.machine are the live ones.
    Headless.main (new String[] {"--usesystemclassloader", "--device", device + "/device.xml", "c64"});
    frames ();
  }

  // ---
  // Waits for the frame loop to draw fresh frames on the main screen.
  static void frames () throws Exception
  {
    // 100 ms spans five 20 ms frames.
    Thread.sleep (100);
  }

  // ---
  static Displayable current ()
  {
    return display ().getCurrent ();
  }

  // ---
  static MenuCanvas menu () throws Exception
  {
    // Read by reflection, as the field is private.
    return (MenuCanvas)field (c64.class, null, "sheetScreen");
  }

  // ---
  // The newest line of the Log page.
  static String log () throws Exception
  {
    // Page 3 is Log, after Games, Settings and Load/Save.
    Object page = ((Object[])field (MenuCanvas.class, menu (), "pages"))[3];
    // top indexes the newest line.
    return ((String[])field (MenuPage.class, page, "lines"))[(Integer)field (MenuPage.class, page, "top")];
  }

  // ---
  // Keys go down and up through the host's event queue.
  static void press (int... keys) throws Exception
  {
    for (int key : keys)
    {
      down (key);
      up (key);
    }
  }

  // ---
  // Each key waits for its screen, so a screen that a key shows takes the next one.
  static void down (int key) throws Exception
  {
    display ().keyPressed (key);
    settle ();
  }

  // ---
  static void up (int key) throws Exception
  {
    display ().keyReleased (key);
    settle ();
  }

  // ---
  // Showing a screen takes the host three events, each queued by the one before.
  static void settle () throws Exception
  {
    // Each round queues behind the events already waiting, so three rounds outlast the three a
    // screen change needs.
    for (int i = 0; i < 3; i++)
    {
      CountDownLatch done = new CountDownLatch (1);
      display ().getDisplay ().callSerially (done::countDown);
      done.await (2, TimeUnit.SECONDS);
    }
  }

  // ---
  // What the current screen shows.
  static Image shot (int width, int height)
  {
    Image image = Image.createImage (width, height);
    // Paints the current screen into an off-screen image.
    display ().paint (image.getGraphics ());
    return image;
  }

  // ---
  static int pixel (Image image, int x, int y)
  {
    int[] rgb = new int[1];
    image.getRGB (rgb, 0, 1, x, y, 1, 1);
    // Drops the alpha byte so colours compare as 0xRRGGBB.
    return rgb[0] & 0xFFFFFF;
  }

  // ---
  // With the blank art each glyph is a white cell: the white in a row measures its text.
  static int white (Image image, int y)
  {
    int count = 0;
    for (int x = 0; x < image.getWidth (); x++)
      if (pixel (image, x, y) == 0xFFFFFF)
        count++;
    return count;
  }

  // ---
  private static Object field (Class<?> type, Object owner, String name) throws Exception
  {
    Field field = type.getDeclaredField (name);
    field.setAccessible (true);
    return field.get (owner);
  }

  // ---
  private static DisplayAccess display ()
  {
    return MIDletBridge.getMIDletAccess ().getDisplayAccess ();
  }
}
