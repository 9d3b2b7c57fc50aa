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
  /**
   * Keyset letters, as printed on a phone's keys 2-9: first letters, then second, then third.
   */
  private static final String LETTERS = "ADGJMPTWBEHKNQUXCFILORVY";
  /**
   * PETSCII F1-F8 for keys 1-8.
   */
  private static final int[] FUNCTION_KEYS = {133, 137, 134, 138, 135, 139, 136, 140};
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
  private volatile boolean running = false;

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
    // The value is also a shift: direction() switches on key << orientation, so portrait keys land
    // on the "<< 8" cases and never on the landscape ones.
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
      // read gives -1 at the end of the stream, which ends the loop.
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
        // Two words make the 32-bit offset of the file's data in the tape.
        int offset = word (tape, entry + 8) | word (tape, entry + 10) << 16;
        // type 1 is a normal file; a truncated one is no loadable tape
        if (tape[entry] != 1 || offset + end - start > tape.length)
          continue;
        byte[] memory = machine.memory;
        // Comes before the copy, since reset zeroes this same array.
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
        // The 16-byte name is padded with spaces, which trim drops.
        menu.showMessage (new String (tape, entry + 16, 16).trim ());
        return;
      }
    }
    menu.showMessage ("No T64 tape: " + name);
  }

  // ---
  private static int word (byte[] data, int index)
  {
    // Little-endian: bytes 0x03, 0x08 give 0x0803.
    return (data[index] & 0xFF) | (data[index + 1] & 0xFF) << 8;
  }

  // ---
  public void run ()
  {
    // Each frame is due 20 ms after the one before, counted from the start rather than from now,
    // so a late frame shortens the next wait and the loop keeps 50 a second.
    long next = System.currentTimeMillis ();
    while (true)
    {
      // Shares the lock with keyReleased, so running turns false only between frames.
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
        // Waits at least 1 ms even when behind.
        Thread.sleep (wait > 0 ? wait : 1);
      }
      catch (InterruptedException e)
      {
        return;
      }
    }
  }

  // ---
  protected void keyPressed (int key)
  {
    hold (key, true);
  }

  // ---
  // A soft key opens the menu over the frame shown last.
  protected void keyReleased (int key)
  {
    hold (key, false);
    if (key == -6 || key == -7)
    {
      // waits for a frame being drawn, so the menu darkens a whole one
      synchronized (this)
      {
        running = false;
      }
      // The frame loop no longer writes the buffer, so the menu's darkening is not overwritten.
      menu.convertPixels ();
      c64.showSheetScreen ();
    }
  }

  // ---
  // A set joystick takes its keys; the others type C64 keys by the keyboard mode.
  private static void hold (int key, boolean down)
  {
    // Port 0 means no joystick, and every key goes to the keyboard.
    int bit = menu.joystickPort == 0 ? -1 : direction (key);
    if (bit >= 0)
    {
      // port 2 is read at $DC00, port 1 at $DC01
      int register = menu.joystickPort == 2 ? 0xDC00 : 0xDC01;
      int value = machine.memory[register];
      // Bits are active low: pressing up on an idle 0xFF clears bit 0 and gives 0xFE.
      machine.memory[register] = (byte)(down ? value & ~(1 << bit) : value | 1 << bit);
      return;
    }
    int code = petscii (key);
    if (code >= 0)
      machine.keys[code] = down;
  }

  // ---
  // Joystick bit for a key: 0 up, 1 down, 2 left, 3 right, 4 fire; rotated keys turn as in the menu.
  private static int direction (int key)
  {
    // In portrait, DOWN (-2) becomes -2 << 8 and steers right, as the picture is turned.
    switch (key << orientation)
    {
      case -1: case KEY_NUM2: case -4 << 8: case KEY_NUM6 << 8: return 0;
      case -2: case KEY_NUM8: case -3 << 8: case KEY_NUM4 << 8: return 1;
      case -3: case KEY_NUM4: case -1 << 8: case KEY_NUM2 << 8: return 2;
      case -4: case KEY_NUM6: case -2 << 8: case KEY_NUM8 << 8: return 3;
      case -5: case KEY_NUM5: case -5 << 8: case KEY_NUM5 << 8: return 4;
    }
    return -1;
  }

  // ---
  // PETSCII code of the C64 key a key types, or -1.
  private static int petscii (int key)
  {
    // Checked ahead of the keyboard mode, so # is RETURN in every mode.
    if (key == KEY_POUND)
      return 13; // RETURN
    // Lower-case ASCII to the PETSCII capital: 'a' (97) gives 65.
    if (key >= 'a' && key <= 'z')
      return key - 32;
    if (key == ' ')
      return ' ';
    if (key < KEY_NUM0 || key > KEY_NUM9)
      return -1;
    switch (menu.keyboardMode)
    {
      case 1: // Numbers
        // KEY_NUM0-9 are the character codes '0'-'9', which are the PETSCII digits too.
        return key;
      case 2: // F-Keys
        return key >= KEY_NUM1 && key <= KEY_NUM8 ? FUNCTION_KEYS[key - KEY_NUM1] : -1;
      default: // Keyset
        if (key == KEY_NUM0)
          return ' ';
        // keysetMode picks the row of LETTERS: mode 2 with key 7 gives 16 + 5 = 21, 'R'; key 1
        // types nothing.
        return key >= KEY_NUM2 ? LETTERS.charAt (menu.keysetMode * 8 + key - KEY_NUM2) : -1;
    }
  }

  // ---
  protected void showNotify ()
  {
    // Frames resume only once this screen is shown again.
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
