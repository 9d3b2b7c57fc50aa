/*
 * Checks MainScreen's key handling through the host: joystick bits in $DC00/$DC01 and held C64
 * keys in machine.keys. The settings helper sets the three Settings rows through the menu and
 * returns to the main screen. Each test resets to 0, 0, 0 so that later tests start as Landscape
 * expects, and typed checks that exactly one C64 key is held while its key is down.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class KeysTest extends Landscape
{
  // ---
  @Test
  public void joystickTakesDirectionsAndFire () throws Exception
  {
    byte[] memory = MainScreen.machine.memory;
    // Port 1, so $DC01 takes the joystick.
    settings (1, 0, 0);
    // Each value is 0xFF with the key's bit cleared: up is bit 0 (0xFE) and fire is bit 4 (0xEF).
    int[][] pushes = {{Host.UP, 0xFE}, {Canvas.KEY_NUM2, 0xFE}, {Host.DOWN, 0xFD}, {Canvas.KEY_NUM8, 0xFD},
      {Host.LEFT, 0xFB}, {Canvas.KEY_NUM4, 0xFB}, {Host.RIGHT, 0xF7}, {Canvas.KEY_NUM6, 0xF7}, {Canvas.KEY_NUM5, 0xEF}};
    for (int[] push : pushes)
    {
      Host.down (push[0]);
      // Masked, since memory bytes are signed.
      assertEquals ("key " + push[0], push[1], memory[0xDC01] & 0xFF);
      // no C64 key: keypad 2-8 would type letters in Keyset
      assertArrayEquals (new boolean[256], MainScreen.machine.keys);
      Host.up (push[0]);
      // Release sets the bit again.
      assertEquals (0xFF, memory[0xDC01] & 0xFF);
    }

    // Port 2 moves the joystick to $DC00 and leaves $DC01 idle.
    settings (2, 0, 0);
    Host.down (Host.RIGHT);
    assertEquals (0xF7, memory[0xDC00] & 0xFF);
    assertEquals (0xFF, memory[0xDC01] & 0xFF);
    Host.up (Host.RIGHT);
    assertEquals (0xFF, memory[0xDC00] & 0xFF);
    settings (0, 0, 0);
  }

  // ---
  @Test
  public void numbersTypeDigits () throws Exception
  {
    // In Numbers mode the key code is the digit's own character code.
    settings (0, 1, 0);
    typed ('7', '7');
    // in every mode: # is RETURN, a qwerty letter types itself
    typed ('#', 13);
    // 'a' (97) minus 32 gives 'A' (65).
    typed ('a', 'A');
    settings (0, 0, 0);
  }

  // ---
  @Test
  public void functionKeysTypeF1ToF8 () throws Exception
  {
    settings (0, 2, 0);
    // KEY_NUM2 - KEY_NUM1 = 1, and FUNCTION_KEYS[1] = 137.
    typed ('2', 137);
    settings (0, 0, 0);
  }

  // ---
  @Test
  public void keysetsTypeLettersOfPhoneKeys () throws Exception
  {
    // Keyset 0: index 0*8 + ('9' - '2') = 7 picks 'W' in LETTERS.
    typed ('9', 'W');
    typed ('0', ' ');
    settings (0, 0, 2);
    // Keyset 2: index 2*8 + 5 = 21 picks 'R'.
    typed ('7', 'R');
    settings (0, 0, 0);
  }

  // ---
  @Test
  public void gameEntrySettingsHold () throws Exception
  {
    // Leaderboard Golf: no joystick, Numbers
    Host.press (Host.SOFT2, Host.DOWN, Host.DOWN, Host.SELECT);
    // The game's entry sets no joystick, so an arrow key types nothing and touches no register.
    Host.down (Host.UP);
    assertEquals (0xFF, MainScreen.machine.memory[0xDC01] & 0xFF);
    Host.up (Host.UP);
    typed ('5', '5');
    // Up twice returns the highlight to restart; settings then undoes the modes the entry set.
    Host.press (Host.SOFT2, Host.UP, Host.UP, Host.SOFT1);
    settings (0, 0, 0);
  }

  // ---
  @Test
  public void unmappedKeysChangeNothing () throws Exception
  {
    byte[] memory = MainScreen.machine.memory.clone ();
    // Arrows and SELECT map to no PETSCII code, KEY_NUM1 lies below Keyset's KEY_NUM2, star is
    // outside 0-9, and neither uppercase 'A' nor '!' is in 'a'-'z'.
    int[] keys = {Host.UP, Host.SELECT, Canvas.KEY_NUM1, Canvas.KEY_STAR, 'A', '!'};
    for (int key : keys)
    {
      Host.down (key);
      assertArrayEquals (memory, MainScreen.machine.memory);
      assertArrayEquals (new boolean[256], MainScreen.machine.keys);
      Host.up (key);
    }
  }

  // ---
  // Holds a key on the main screen: the C64 key is held until it goes up.
  private static void typed (int key, int petscii) throws Exception
  {
    Host.down (key);
    // Only the expected code is set, so any other held key fails the comparison.
    boolean[] held = new boolean[256];
    held[petscii] = true;
    assertArrayEquals ("key " + (char)key, held, MainScreen.machine.keys);
    Host.up (key);
    assertFalse (MainScreen.machine.keys[petscii]);
  }

  // ---
  // Selects each Settings row until it shows the option, then back to Games and the main screen.
  private static void settings (int joystick, int keyboard, int keyset) throws Exception
  {
    MenuCanvas menu = Host.menu ();
    // Each row cycles through three options, so three SELECTs at most reach any option; a row
    // already set takes none.
    Host.press (Host.SOFT2, Host.RIGHT);
    for (int i = 0; i < 3 && menu.joystickPort != joystick; i++)
      Host.press (Host.SELECT);
    Host.press (Host.DOWN);
    for (int i = 0; i < 3 && menu.keyboardMode != keyboard; i++)
      Host.press (Host.SELECT);
    Host.press (Host.DOWN);
    for (int i = 0; i < 3 && menu.keysetMode != keyset; i++)
      Host.press (Host.SELECT);
    // down wraps to Joystick, where the next visit starts
    Host.press (Host.DOWN, Host.LEFT, Host.SOFT1);
  }
}
