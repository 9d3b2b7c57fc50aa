/*
 * Tests restart and tape loading from the Games page and from MainScreen.loadGame, judged by
 * machine memory and the newest Log line. Each test plants a value that only a reset clears, so
 * memory shows whether a load went as far as resetting the machine. Tapes built here are written
 * beside the test classes, where loadGame's "/" + name lookup finds them.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class GamesTest extends Landscape
{
  // ---
  @Test
  public void restartPowersOn () throws Exception
  {
    // Border 2 differs from the 14 that reset writes, so reading 14 shows that refresh acted on
    // menu.restart and then cleared it.
    MainScreen.machine.memory[0xD020] = 2;
    Host.press (Host.SOFT2, Host.SELECT);
    assertEquals (14, MainScreen.machine.memory[0xD020]);
    assertFalse (Host.menu ().restart);
  }

  // ---
  @Test
  public void loadGamesRunsThemAndLogsNewestOnTop () throws Exception
  {
    byte[] memory = MainScreen.machine.memory;
    // Reset zeroes this marker; the program ends at $0803 and cannot overwrite it, so a 0 here
    // means loadGame reset before copying.
    memory[0x1000] = 0x55;
    Host.press (Host.SOFT2, Host.DOWN, Host.SELECT);
    assertEquals (0, memory[0x1000]);
    // End address $0803, low byte at $2D and high byte at $2E.
    assertEquals (0x03, memory[0x2D]);
    assertEquals (0x08, memory[0x2E]);
    // Bytes 82, 85, 78 and 13, with a count of 4 at $C6.
    assertEquals ("RUN\r", new String (memory, 0x277, 4));
    assertEquals (4, memory[0xC6]);
    assertEquals ("> SUPERPIPELINE II", Host.log ());

    // Nebulus is two selectable lines down, then the Log page, three to the right
    Host.press (Host.SOFT2, Host.DOWN, Host.DOWN, Host.SELECT);
    assertEquals ("> NEBULUS", Host.log ());
    // The Log page is the fourth: Games, Settings, Load/Save, Log.
    Host.press (Host.SOFT2, Host.RIGHT, Host.RIGHT, Host.RIGHT);
    Image shot = Host.shot (320, 240);
    // Glyphs are 8 pixels wide: 72 white pixels in row 36 is the newest line of 9 characters, and
    // row 44 below it holds the older 18-character line.
    assertEquals (9 * 8, Host.white (shot, 36));
    assertEquals (18 * 8, Host.white (shot, 44));
    // Back to Games and up to restart, so the menu is left where the next test expects it.
    Host.press (Host.LEFT, Host.LEFT, Host.LEFT, Host.UP, Host.UP, Host.UP, Host.SOFT1);
  }

  // ---
  @Test
  public void badTapesAreLoggedAndLeaveMemory () throws Exception
  {
    byte[] memory = MainScreen.machine.memory;
    memory[0x1000] = 0x55;
    MainScreen.loadGame ("none.t64");
    assertEquals ("> Missing: none.t64", Host.log ());
    // 100 zero bytes pass the length check but not the "C64" signature.
    resource ("bad.t64", new byte[100]);
    MainScreen.loadGame ("bad.t64");
    assertEquals ("> No T64 tape: bad.t64", Host.log ());
    // No entry loaded, so no reset ran.
    assertEquals (0x55, memory[0x1000]);
  }

  // ---
  @Test
  public void firstEntryNotNormalLoadsNext () throws Exception
  {
    // A 64-byte header, two 32-byte entries up to 0x80, then 3 data bytes.
    byte[] tape = new byte[0x83];
    System.arraycopy ("C64S tape image file".getBytes (), 0, tape, 0, 20);
    // Two entries: last = min(0x40 + 2*32, 0x83 - 31) = min(128, 100) = 100, so both entries 0x40
    // and 0x60 are read.
    tape[0x24] = 2;
    // entry 0 is free; entry 1, a normal file, holds three bytes for $C000
    byte[] entries = {
      0, 0, 0x00, 0x10, 0x03, 0x10, 0, 0, (byte)0x80, 0, 0, 0, 0, 0, 0, 0,
      1, 0, 0x00, (byte)0xC0, 0x03, (byte)0xC0, 0, 0, (byte)0x80, 0, 0, 0, 0, 0, 0, 0};
    // Entry 0 has type 0 and is skipped. Entry 1 spans $C000-$C003 from offset 0x80, and 0x80 + 3
    // = 0x83 fits the tape.
    System.arraycopy (entries, 0, tape, 0x40, 16);
    System.arraycopy (entries, 16, tape, 0x60, 16);
    System.arraycopy ("SECOND          ".getBytes (), 0, tape, 0x70, 16);
    tape[0x80] = 7; tape[0x81] = 8; tape[0x82] = 9;
    resource ("two.t64", tape);
    MainScreen.loadGame ("two.t64");
    byte[] memory = MainScreen.machine.memory;
    assertEquals (0, memory[0x1000]);
    // tape[0x82] lands at $C000 + 2.
    assertEquals (9, memory[0xC002]);
    assertEquals ((byte)0xC0, memory[0x2E]);
    assertEquals ("> SECOND", Host.log ());
  }

  // ---
  // Writes a file where the suite's resources are found.
  private static void resource (String name, byte[] data) throws Exception
  {
    // The location of the compiled test classes; a file written here is found as a resource only
    // while that location is a folder.
    File folder = new File (GamesTest.class.getProtectionDomain ().getCodeSource ().getLocation ().toURI ());
    FileOutputStream out = new FileOutputStream (new File (folder, name));
    out.write (data);
    out.close ();
  }
}
