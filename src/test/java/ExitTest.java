import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest
{
  // ---
  @Test
  public void exitYesEndsMidlet () throws Exception
  {
    Host.start ("320x240");
    // Host.start has already waited for frames, so the MIDlet is running.
    assertTrue (MIDletBridge.getCurrentMIDlet () instanceof c64);
    // Exit is one page left of Games, with Yes highlighted
    Host.press (Host.SOFT2, Host.LEFT, Host.SELECT);
    // the host goes back to its launcher
    assertFalse (MIDletBridge.getCurrentMIDlet () instanceof c64);
  }
}
