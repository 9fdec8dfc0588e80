/*
 * Finds windows by title and reads screen pixels at offsets from the applet's on-screen origin,
 * retrying each read every 50 ms up to 200 times. point moves the real pointer, so a test points
 * before it expects.
 */
import static org.junit.Assert.fail;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Robot;

// Reads the sketch off the screen (under Xvfb) with java.awt.Robot, waiting up to 10 s for it to draw.
class SketchScreen {
  /**
   * Colours are 0xRRGGBB ints and are compared channel by channel.
   */
  static final int BACKGROUND = 0xD6DEE9;
  // Grey 48 at 80% opacity over the background.
  static final int SQUARE = 0x515355;

  private final Robot robot = new Robot();
  private final Component applet;

  SketchScreen(Component applet) throws Exception {
    this.applet = applet;
  }

  /**
   * Scans every frame 200 times, 50 ms apart, and throws only after all attempts miss.
   */
  static Frame frame(String title) throws InterruptedException {
    for (int i = 0; i < 200; i++) {
      for (Frame frame : Frame.getFrames()) {
        if (title.equals(frame.getTitle()) && frame.isShowing()) return frame;
      }
      Thread.sleep(50);
    }
    throw new AssertionError("no window " + title);
  }

  void point(int x, int y) {
    Point at = applet.getLocationOnScreen();
    robot.mouseMove(at.x + x, at.y + y);
  }

  void expect(int x, int y, int rgb) throws InterruptedException {
    Color seen = null;
    for (int i = 0; i < 200; i++) {
      Point at = applet.getLocationOnScreen();
      seen = robot.getPixelColor(at.x + x, at.y + y);
      // Each channel must be within 2 of the expected one; for SQUARE 0x515355 a red of 0x4F to
      // 0x53 passes.
      if (Math.abs(seen.getRed() - (rgb >> 16)) <= 2 && Math.abs(seen.getGreen() - (rgb >> 8 & 0xff)) <= 2 && Math.abs(seen.getBlue() - (rgb & 0xff)) <= 2) return;
      Thread.sleep(50);
    }
    // seen is the last pixel read; masking drops its alpha so it prints as six hex digits.
    fail(String.format("(%d, %d) is %06x, not %06x", x, y, seen.getRGB() & 0xffffff, rgb));
  }
}
