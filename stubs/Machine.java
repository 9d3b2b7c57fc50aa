/**
 * Stand-in for the Commodore 64 hardware (6510 CPU, VIC-II, CIAs, SID and the ROMs), which the
 * project does not hold: it runs no program, it keeps the 64 KB of memory and paints each frame
 * as the border and screen colours at $D020 and $D021, from the VIC-II's palette. It takes the
 * joysticks in CIA 1's registers, as a program reads them, and keeps which keys are held.
 */
class Machine
{
  private static final int[] PALETTE = {
    0x000000, 0xFFFFFF, 0x880000, 0xAAFFEE, 0xCC44CC, 0x00CC55, 0x0000AA, 0xEEEE77,
    0xDD8855, 0x664400, 0xFF7777, 0x333333, 0x777777, 0xAAFF66, 0x0088FF, 0xBBBBBB
  };

  final byte[] memory = new byte[65536];
  /**
   * The C64 keys held down, by PETSCII code.
   */
  final boolean[] keys = new boolean[256];

  // ---
  void reset ()
  {
    for (int i = 0; i < memory.length; i++)
      memory[i] = 0;
    memory[0xD020] = 14; // light blue border
    memory[0xD021] = 6; // blue screen
    memory[0xDC00] = memory[0xDC01] = (byte)0xFF; // joysticks idle, bits active low
  }

  // ---
  // Paints a 344x208 frame; rotated it is 208x344 with the picture's top along the right edge.
  void frame (int[] pixels, boolean rotated)
  {
    int border = PALETTE[memory[0xD020] & 15], background = PALETTE[memory[0xD021] & 15];
    for (int y = 0; y < 208; y++)
    {
      for (int x = 0; x < 344; x++)
      {
        // the 320x200 display window sits at columns 24-343, rows 4-203
        int color = x >= 24 && y >= 4 && y < 204 ? background : border;
        if (rotated)
          pixels[207 - y + x * 208] = color;
        else
          pixels[x + y * 344] = color;
      }
    }
  }
}
