/*
 * Starts the application. It loads one image, builds a menu screen and a main screen over a shared
 * pixel buffer, and switches the display between them. The instance and screens are kept in static
 * fields so other classes can call exit and the screen switches without holding a reference.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class c64 extends MIDlet {
    private static MainScreen mainScreen;
    private static MenuCanvas sheetScreen;
    /**
     * Set in the constructor, so the static methods only work after the app has been constructed.
     */
    private static c64 midlet;

    public c64() {
        midlet = this;
        // pixel buffer shared by both screens
        int[] pixels = new int[123152];

        try {
            Image image = Image.createImage("/imgs.png");
            // Built first because the main screen's constructor takes it.
            sheetScreen = new MenuCanvas(pixels, image);
            mainScreen = new MainScreen(pixels, sheetScreen, image);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void pauseApp() {
    }

    public void startApp() {
        mainScreen.init();
        Display.getDisplay(this).setCurrent(mainScreen);
    }

    protected void destroyApp(boolean unconditional) {
        this.notifyDestroyed();
    }

    static void exit() {
        midlet.destroyApp(true);
    }

    static void showSheetScreen() {
        Display.getDisplay(midlet).setCurrent(sheetScreen);
    }

    static void showMainScreen() {
        // Refreshes before it becomes current again.
        mainScreen.refresh();
        Display.getDisplay(midlet).setCurrent(mainScreen);
    }
}
