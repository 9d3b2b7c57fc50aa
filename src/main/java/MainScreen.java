import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The emulator's main screen: runs the machine 50 frames a second (PAL) and shows its frame from
 * the pixel buffer it shares with the menu.
 */
class MainScreen extends Canvas implements Runnable
{
  /**
   * 0 for a landscape display, 8 for a portrait one, where the picture is rotated.
   */
  static int orientation = 0;
  private static Machine machine;
  private final int[] screen;
  private final MenuCanvas menu;
  private final Image sheet;
  /**
   * Set while this screen is shown; the loop draws only then, so the menu keeps its frame.
   */
  private boolean running = false;

  // ---
  MainScreen (int[] screen, MenuCanvas menu, Image sheet)
  {
    setFullScreenMode (true);
    this.screen = screen;
    this.menu = menu;
    this.sheet = sheet;
  }

  // ---
  // startApp calls this each time; only the first call powers the machine on.
  final void init ()
  {
    orientation = getWidth () >= getHeight () ? 0 : 8;
    if (machine != null)
      return;
    machine = new Machine ();
    machine.reset ();
    new Thread (this).start ();
  }

  // ---
  final void refresh ()
  {
  }

  // ---
  static void loadGame (String name)
  {
  }

  // ---
  public void run ()
  {
    long next = System.currentTimeMillis ();
    while (true)
    {
      synchronized (this)
      {
        if (running)
          machine.frame (screen, orientation != 0);
      }
      repaint ();
      next += 20;
      long wait = next - System.currentTimeMillis ();
      try
      {
        Thread.sleep (wait > 0 ? wait : 1);
      }
      catch (InterruptedException e)
      {
        return;
      }
    }
  }

  // ---
  protected void showNotify ()
  {
    running = true;
  }

  // ---
  protected void paint (Graphics g)
  {
    g.setColor (0);
    g.fillRect (0, 0, getWidth (), getHeight ());
    if (orientation == 0)
      g.drawRGB (screen, 0, 344, -24, 0, 344, 208, false);
    else
      g.drawRGB (screen, 0, 208, 32, -24, 208, 344, false);
  }
}
