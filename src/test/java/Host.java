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
  // ---
  static void start (String device)
  {
    Headless.main (new String[] {"--usesystemclassloader", "--device", device + "/device.xml", "c64"});
  }

  // ---
  static Displayable current ()
  {
    return display ().getCurrent ();
  }

  // ---
  // A key goes down and up through the host's event queue; waits until the screen has taken it.
  static void press (int key)
  {
    display ().keyPressed (key);
    display ().keyReleased (key);
    settle ();
  }

  // ---
  static void settle ()
  {
    display ().serviceRepaints ();
  }

  // ---
  // What the current screen shows.
  static Image shot (int width, int height)
  {
    Image image = Image.createImage (width, height);
    display ().paint (image.getGraphics ());
    return image;
  }

  // ---
  static int pixel (Image image, int x, int y)
  {
    int[] rgb = new int[1];
    image.getRGB (rgb, 0, 1, x, y, 1, 1);
    return rgb[0] & 0xFFFFFF;
  }

  // ---
  private static DisplayAccess display ()
  {
    return MIDletBridge.getMIDletAccess ().getDisplayAccess ();
  }
}
