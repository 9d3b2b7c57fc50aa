import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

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
  static Machine machine;
  /**
   * Static, as loadGame is, to write the Log page.
   */
  private static MenuCanvas menu;
  private final int[] screen;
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
    MainScreen.menu = menu;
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
  // Called before the menu hands back this screen: acts on what the menu asked for.
  final void refresh ()
  {
    if (menu.restart)
    {
      machine.reset ();
      menu.restart = false;
    }
  }

  // ---
  // Loads the first normal file of a T64 tape image from the suite and runs it, as LOAD and RUN.
  static void loadGame (String name)
  {
    byte[] tape;
    try
    {
      InputStream in = MainScreen.class.getResourceAsStream ("/" + name);
      if (in == null)
      {
        menu.showMessage ("Missing: " + name);
        return;
      }
      ByteArrayOutputStream out = new ByteArrayOutputStream ();
      byte[] buffer = new byte[1024];
      for (int n; (n = in.read (buffer)) > 0; )
        out.write (buffer, 0, n);
      in.close ();
      tape = out.toByteArray ();
    }
    catch (IOException e)
    {
      menu.showMessage ("Unreadable: " + name);
      return;
    }
    if (tape.length >= 64 && tape[0] == 'C' && tape[1] == '6' && tape[2] == '4')
    {
      // 32-byte directory entries follow the 64-byte header
      int last = Math.min (0x40 + word (tape, 0x24) * 32, tape.length - 31);
      for (int entry = 0x40; entry < last; entry += 32)
      {
        int start = word (tape, entry + 2), end = word (tape, entry + 4);
        int offset = word (tape, entry + 8) | word (tape, entry + 10) << 16;
        // type 1 is a normal file; a truncated one is no loadable tape
        if (tape[entry] != 1 || offset + end - start > tape.length)
          continue;
        byte[] memory = machine.memory;
        machine.reset ();
        System.arraycopy (tape, offset, memory, start, end - start);
        // end of program, then RUN and RETURN in the keyboard buffer
        memory[0x2D] = (byte)end;
        memory[0x2E] = (byte)(end >>> 8);
        memory[0x277] = 82;
        memory[0x278] = 85;
        memory[0x279] = 78;
        memory[0x27A] = 13;
        memory[0xC6] = 4;
        menu.showMessage (new String (tape, entry + 16, 16).trim ());
        return;
      }
    }
    menu.showMessage ("No T64 tape: " + name);
  }

  // ---
  private static int word (byte[] data, int index)
  {
    return (data[index] & 0xFF) | (data[index + 1] & 0xFF) << 8;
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
  // A soft key opens the menu over the frame shown last.
  protected void keyReleased (int key)
  {
    if (key == -6 || key == -7)
    {
      // waits for a frame being drawn, so the menu darkens a whole one
      synchronized (this)
      {
        running = false;
      }
      menu.convertPixels ();
      c64.showSheetScreen ();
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
