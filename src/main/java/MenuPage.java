/*
 * Holds one menu page as 64 text slots and 16 row flags, and draws it upright or turned 90 degrees
 * with glyphs cut from a shared sprite sheet. Slots come in groups of four: the first holds the
 * row text and, for option rows, the next three name the choices. Each flag packs a row type, a
 * chosen option and a highlight bit. moveUp, moveDown, cycleOption and setOption edit the flags,
 * and findSelected reports the highlighted row to the caller's key handling. addLine scrolls by
 * moving a top offset that the painters add to slot indexes, while flags stay tied to screen rows.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

class MenuPage
{
  // line flags: bits 0-1 line type, bits 4-5 chosen option, bit 6 selected
  final static byte STATIC_SELECTABLE = 0x02;
  /**
   * This is STATIC_SELECTABLE plus ITEM_SELECTED, marking the row highlighted at start. paint
   * draws it the same way apart from the blue bar.
   */
  final static byte DYNAMIC_SELECTABLE = 0x42;
  /**
   * Type 3 rows get their chosen option text appended. moveUp and moveDown treat types 2 and 3 as
   * selectable because (flag & 15) > 1.
   */
  final static byte OPTION_SELECTABLE = 0x03;

  final static byte ITEM_SELECTED = 0x40;

  private final String title;
  /**
   * A row's text slot is (top + 4 * row) & 63. top only ever changes by 4, so text slots stay
   * multiples of 4 with their three option slots right after.
   */
  private final String[] lines = new String[64];
  /**
   * Indexed by screen row rather than by slot, so addLine scrolling never moves a flag.
   */
  private final byte[] flags = new byte[16];
  /**
   * Starts at 0; addLine lowers it by 4 modulo 64.
   */
  private int top = 0;

  // ---
  MenuPage (
    String title, int flag,
    String textL0, String textL1, String textL2, String textL3,
    String textL4, String textL5, String textL6, String textL7,
    String textL8, String textL9, String textL10, String textL11,
    String textL12, String textL13, String textL14, String textL15)
  {
    // All 16 rows get the same flag. Only text slots are filled, so option slots stay null.
    this.title = title;
    lines[0] = textL0;
    lines[4] = textL1;
    lines[8] = textL2;
    lines[12] = textL3;
    lines[16] = textL4;
    lines[20] = textL5;
    lines[24] = textL6;
    lines[28] = textL7;
    lines[32] = textL8;
    lines[36] = textL9;
    lines[40] = textL10;
    lines[44] = textL11;
    lines[48] = textL12;
    lines[52] = textL13;
    lines[56] = textL14;
    lines[60] = textL15;
    flags[0] = (byte)flag;
    flags[1] = (byte)flag;
    flags[2] = (byte)flag;
    flags[3] = (byte)flag;
    flags[4] = (byte)flag;
    flags[5] = (byte)flag;
    flags[6] = (byte)flag;
    flags[7] = (byte)flag;
    flags[8] = (byte)flag;
    flags[9] = (byte)flag;
    flags[10] = (byte)flag;
    flags[11] = (byte)flag;
    flags[12] = (byte)flag;
    flags[13] = (byte)flag;
    flags[14] = (byte)flag;
    flags[15] = (byte)flag;
  }

  // ---
  MenuPage (
    String title,
    String textL0, int flagL0,
    String textL1, int flagL1,
    String textL2, int flagL2,
    String textL3, int flagL3,
    String textL4, int flagL4,
    String textL5, int flagL5,
    String textL6, int flagL6,
    String textL7, int flagL7,
    String textL8, int flagL8,
    String textL9, int flagL9,
    String textL10, int flagL10,
    String textL11, int flagL11,
    String textL12, int flagL12,
    String textL13, int flagL13,
    String textL14, int flagL14,
    String textL15, int flagL15)
  {
    // Each row gets its own text and flag. Option slots stay null.
    this.title = title;
    lines[0] = textL0;
    lines[4] = textL1;
    lines[8] = textL2;
    lines[12] = textL3;
    lines[16] = textL4;
    lines[20] = textL5;
    lines[24] = textL6;
    lines[28] = textL7;
    lines[32] = textL8;
    lines[36] = textL9;
    lines[40] = textL10;
    lines[44] = textL11;
    lines[48] = textL12;
    lines[52] = textL13;
    lines[56] = textL14;
    lines[60] = textL15;
    flags[0] = (byte)flagL0;
    flags[1] = (byte)flagL1;
    flags[2] = (byte)flagL2;
    flags[3] = (byte)flagL3;
    flags[4] = (byte)flagL4;
    flags[5] = (byte)flagL5;
    flags[6] = (byte)flagL6;
    flags[7] = (byte)flagL7;
    flags[8] = (byte)flagL8;
    flags[9] = (byte)flagL9;
    flags[10] = (byte)flagL10;
    flags[11] = (byte)flagL11;
    flags[12] = (byte)flagL12;
    flags[13] = (byte)flagL13;
    flags[14] = (byte)flagL14;
    flags[15] = (byte)flagL15;
  }

  // ---
  MenuPage (
    String title,
    String textL0, String textL1, String textL2, String textL3, int flagL0,
    String textL4, String textL5, String textL6, String textL7, int flagL1,
    String textL8, String textL9, String textL10, String textL11, int flagL2,
    String textL12, String textL13, String textL14, String textL15, int flagL3,
    String textL16, String textL17, String textL18, String textL19, int flagL4,
    String textL20, String textL21, String textL22, String textL23, int flagL5,
    String textL24, String textL25, String textL26, String textL27, int flagL6,
    String textL28, String textL29, String textL30, String textL31, int flagL7,
    String textL32, String textL33, String textL34, String textL35, int flagL8,
    String textL36, String textL37, String textL38, String textL39, int flagL9,
    String textL40, String textL41, String textL42, String textL43, int flagL10,
    String textL44, String textL45, String textL46, String textL47, int flagL11,
    String textL48, String textL49, String textL50, String textL51, int flagL12,
    String textL52, String textL53, String textL54, String textL55, int flagL13,
    String textL56, String textL57, String textL58, String textL59, int flagL14,
    String textL60, String textL61, String textL62, String textL63, int flagL15)
  {
    // Takes four strings per row in slot order (a label and three option names) plus one flag per
    // row.
    this.title = title;
    lines[0] = textL0;
    lines[1] = textL1;
    lines[2] = textL2;
    lines[3] = textL3;
    lines[4] = textL4;
    lines[5] = textL5;
    lines[6] = textL6;
    lines[7] = textL7;
    lines[8] = textL8;
    lines[9] = textL9;
    lines[10] = textL10;
    lines[11] = textL11;
    lines[12] = textL12;
    lines[13] = textL13;
    lines[14] = textL14;
    lines[15] = textL15;
    lines[16] = textL16;
    lines[17] = textL17;
    lines[18] = textL18;
    lines[19] = textL19;
    lines[20] = textL20;
    lines[21] = textL21;
    lines[22] = textL22;
    lines[23] = textL23;
    lines[24] = textL24;
    lines[25] = textL25;
    lines[26] = textL26;
    lines[27] = textL27;
    lines[28] = textL28;
    lines[29] = textL29;
    lines[30] = textL30;
    lines[31] = textL31;
    lines[32] = textL32;
    lines[33] = textL33;
    lines[34] = textL34;
    lines[35] = textL35;
    lines[36] = textL36;
    lines[37] = textL37;
    lines[38] = textL38;
    lines[39] = textL39;
    lines[40] = textL40;
    lines[41] = textL41;
    lines[42] = textL42;
    lines[43] = textL43;
    lines[44] = textL44;
    lines[45] = textL45;
    lines[46] = textL46;
    lines[47] = textL47;
    lines[48] = textL48;
    lines[49] = textL49;
    lines[50] = textL50;
    lines[51] = textL51;
    lines[52] = textL52;
    lines[53] = textL53;
    lines[54] = textL54;
    lines[55] = textL55;
    lines[56] = textL56;
    lines[57] = textL57;
    lines[58] = textL58;
    lines[59] = textL59;
    lines[60] = textL60;
    lines[61] = textL61;
    lines[62] = textL62;
    lines[63] = textL63;

    flags[0] = (byte)flagL0;
    flags[1] = (byte)flagL1;
    flags[2] = (byte)flagL2;
    flags[3] = (byte)flagL3;
    flags[4] = (byte)flagL4;
    flags[5] = (byte)flagL5;
    flags[6] = (byte)flagL6;
    flags[7] = (byte)flagL7;
    flags[8] = (byte)flagL8;
    flags[9] = (byte)flagL9;
    flags[10] = (byte)flagL10;
    flags[11] = (byte)flagL11;
    flags[12] = (byte)flagL12;
    flags[13] = (byte)flagL13;
    flags[14] = (byte)flagL14;
    flags[15] = (byte)flagL15;
  }

  // ---
  final void addLine (String text)
  {
    // Stepping top back by 4 makes the new text the first row drawn and pushes older rows down.
    // From top 0 the first call writes slot 60, which paint reads as row 0. After 16 entries, the
    // next one overwrites the oldest.
    top = (top - 4) & 63;
    this.lines[top] = text;
  }

  // ---
  final void moveUp ()
  {
    // Pages with no highlighted row (-1) are left unchanged.
    int selected = findSelected ();
    if (selected < 0) return;
    // The & 63 clears the highlight bit (0x40) and keeps the type and option bits.
    flags[selected] &= 63;
    // Searches up to 16 rows backward, wrapping with & 15, for a row of type 2 or 3. At i = 16 the
    // search reaches the starting row, so a lone selectable row gets its highlight back.
    for (int i = 1; i <= flags.length; i++)
    {
      int next = (selected - i) & 15;
      if ((flags [next] & 15) > 1)
      {
        flags [next] |= ITEM_SELECTED;
        break;
      }
    }
  }

  // ---
  final void moveDown ()
  {
    int selected = findSelected ();
    if (selected < 0) return;
    flags[selected] &= 63;
    for (int i = 1; i <= flags.length; i++)
    {
      // On the Exit page, from row 7 the search checks row 8, then picks row 9 (No). From 9 it
      // wraps past 15 to 0 and stops at row 7.
      int next = (selected + i) & 15;
      if ((flags [next] & 15) > 1)
      {
        flags [next] |= ITEM_SELECTED;
        break;
      }
    }
  }

  // ---
  final int findSelected ()
  {
    // Returns the lowest highlighted row, or -1. The move methods clear the old bit before setting
    // the new one.
    for (int i = 0; i < flags.length; i++)
      if ((flags [i] & ITEM_SELECTED) != 0)
        return i;
    return -1;
  }

  // ---
  final byte cycleOption (int index)
  {
    // Rows outside 0..15, or rows whose low two type bits are not 3, return -1 unchanged.
    if (index < 0 || index >= flags.length) return -1;
    byte flag = flags[index];
    if ((flag & 0x03) != OPTION_SELECTABLE) return -1;
    // The option lives in bits 4-5 and runs 0, 1, 2, 0. The & 0x4F keeps the type and highlight
    // bits, so flag 0x43 (option 0, highlighted) becomes 0x53 and 1 is returned.
    int option = (flag >>> 4) & 0x03;
    if (++option > 2)
      option = 0;
    flags[index] = (byte)((flag & 0x4F) | (option << 4));
    return (byte)option;
  }

  // ---
  final void setOption (int index, int option)
  {
    byte flag = flags[index];
    // Non-option rows and options outside 0..2 leave the flag unchanged. Otherwise the option is
    // stored as cycleOption stores it, without moving the highlight.
    if ((flag & 0x03) != OPTION_SELECTABLE || option < 0 || option >= 3) return;
    flags[index] = (byte)((flag & 0x4F) | (option << 4));
  }

  // -----------------------------------------------------------------------------

  // ---
  final void paint (Graphics g, Image sheet, int width)
  {
    int i, j, k;
    String text;
    int x, y;
    int flag;

    // paint the header
    i = title.length ();
    // Large glyphs are 16 pixels wide, so len * 8 is half the title width. For example, "Games" on
    // width 320 starts at 160 - 40 = 120.
    drawLargeText (g, sheet, title, i, (width >>> 1) - (i << 3), 7);

    y = 35;
    // Rows are 8 pixels apart from y 35, so row 15 is at y 155. Because + binds before &, the slot
    // is (top + k) & 63.
    for (k = 0; k < 64; k += 4, y += 8)
    {
      i = top + k & 63;
      text = lines[i];
      // A null slot leaves a blank row, and its flag is never read.
      if (text == null)
        continue;
      j = text.length ();

      x = 0;
      flag = flags[k >>> 2];
      // Masking with 79 (0x4F) drops option bits 4-5, so every chosen option of a type reaches the
      // same case. Other combinations fall to default and the row is not drawn.
      switch (flag & 79)
      {
        case 0:
          break;

        case 1:
          // Centres with 8-pixel glyphs, since half the width of j glyphs is j * 4.
          x = (width >>> 1) - (j << 2);
          break;

        case STATIC_SELECTABLE:
        case DYNAMIC_SELECTABLE:
          // A highlighted row gets an 8-pixel blue bar across the page, and its text is drawn over
          // the bar.
          if ((flag & 79) == DYNAMIC_SELECTABLE)
          {
            g.setColor (0x4040E0);
            g.fillRect (0, y, width, 8);
          }
          x = (width >>> 1) - (j << 2);
          break;

        case OPTION_SELECTABLE:
        case OPTION_SELECTABLE | DYNAMIC_SELECTABLE:
          if ((flag & 79) != OPTION_SELECTABLE)
          {
            g.setColor (0x4040E0);
            g.fillRect (0, y, width, 8);
          }
          // Offsets by the full label width (j * 8), so the label ends at the centre and the
          // option follows. "Joystick" on width 320 spans 96 to 160.
          x = (width >>> 1) - (j << 3);
          // Because i is a multiple of 4, i | (option + 1) equals i + option + 1. Option 0 reads
          // slot i + 1 and option 2 reads slot i + 3.
          text = new StringBuffer (text).append (' ').append (lines[i | (((flag >>> 4) & 0x03) + 1)]).toString ();
          j = text.length ();
          break;

        default:
          // Rows of unknown type are skipped without drawing.
          continue;
      }
      drawText (g, sheet, text, j, x, y);
    }
  }

  // ---
  final void paintRotated (Graphics g, Image sheet, int width, int height)
  {
    int i, j, k;
    String text;
    int x, y;
    int flag;

    // paint the header
    i = title.length ();
    // Turned glyphs hang left of x and stack downward, so the title sits at x = width - 7 and is
    // centred along the height.
    drawLargeTextRotated (g, sheet, title, i, width - 7, (height >>> 1) - (i << 3));

    // Rows step leftward 8 pixels at a time from x = width - 35, mirroring the upright y steps.
    x = width - 35;
    for (k = 0; k < 64; k += 4, x -= 8)
    {
      i = top + k & 63;
      text = lines[i];
      if (text == null)
        continue;
      j = text.length ();

      y = 0;
      flag = flags[k >>> 2];
      switch (flag & 79)
      {
        case 0:
          break;

        case 1:
          y = (height >>> 1) - (j << 2);
          break;

        case STATIC_SELECTABLE:
        case DYNAMIC_SELECTABLE:
          // Glyphs are right-anchored at x, so the highlight bar covers x - 8 to x over the full
          // height.
          if ((flag & 79) == DYNAMIC_SELECTABLE)
          {
            g.setColor (0x4040E0);
            g.fillRect (x - 8, 0, 8, height);
          }
          y = (height >>> 1) - (j << 2);
          break;

        case OPTION_SELECTABLE:
        case OPTION_SELECTABLE | DYNAMIC_SELECTABLE:
          if ((flag & 79) != OPTION_SELECTABLE)
          {
            g.setColor (0x4040E0);
            g.fillRect (x - 8, 0, 8, height);
          }
          y = (height >>> 1) - (j << 3);
          text = new StringBuffer (text).append (' ').append (lines[i | (((flag >>> 4) & 0x03) + 1)]).toString ();
          j = text.length ();
          break;

        default:
          continue;
      }
      drawTextRotated (g, sheet, text, j, x, y);
    }
  }

  // ---
  private void drawText (Graphics g, Image sheet, String s, int len, int x, int y)
  {
    for (int i = 0; i < len; i++)
    {
      // Glyphs start at space (0x20), 16 per sheet row, in 8x8 cells from the top-left. 'A' (0x41)
      // gives v = 33, which is column 1, row 2, read from (8, 16).
      int v = s.charAt (i) - 0x20;
      g.drawRegion (sheet, (v & 15) * 8, (v >>> 4) * 8, 8, 8, 0, x + i * 8, y, Graphics.TOP | Graphics.LEFT);
    }
  }

  // ---
  private void drawLargeText (Graphics g, Image sheet, String s, int len, int x, int y)
  {
    for (int i = 0; i < len; i++)
    {
      int v = s.charAt (i) - 0x20;
      // Large glyphs use the same order in 16x16 cells starting 48 pixels down, so 'A' comes from
      // (16, 80).
      g.drawRegion (sheet, (v & 15) * 16, (v >>> 4) * 16 + 48, 16, 16, 0, x + i * 16, y, Graphics.TOP | Graphics.LEFT);
    }
  }

  // ---
  private void drawTextRotated (Graphics g, Image sheet, String s, int len, int x, int y)
  {
    for (int i = 0; i < len; i++)
    {
      int v = s.charAt (i) - 0x20;
      // Each turned glyph's top-right corner is placed at x, so the string reads downward in
      // 8-pixel steps.
      g.drawRegion (sheet, (v & 15) * 8, (v >>> 4) * 8, 8, 8, Sprite.TRANS_ROT90, x, y + i * 8, Graphics.TOP | Graphics.RIGHT);
    }
  }

  // ---
  private void drawLargeTextRotated (Graphics g, Image sheet, String s, int len, int x, int y)
  {
    for (int i = 0; i < len; i++)
    {
      int v = s.charAt (i) - 0x20;
      // Works the same as drawTextRotated, using the 16x16 large-glyph cells and 16-pixel steps.
      g.drawRegion (sheet, (v & 15) * 16, (v >>> 4) * 16 + 48, 16, 16, Sprite.TRANS_ROT90, x, y + i * 16, Graphics.TOP | Graphics.RIGHT);
    }
  }
}
