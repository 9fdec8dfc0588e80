/*
 * Starts the sketch through p5thon.main, finds its showing window by title, moves the pointer to
 * (100, 100) and checks through SketchScreen that both squares and the background appear as
 * expected, then checks the applet's size.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.Component;
import java.awt.Dimension;
import javax.swing.JFrame;
import org.junit.Test;

public class MainTest {
  @Test
  public void mainOpensTheSketchWhoseSquaresFollowThePointer() throws Exception {
    p5thon.main(new String[0]);
    JFrame frame = (JFrame) SketchScreen.frame("P5thon");
    assertFalse(frame.isResizable());
    Component applet = frame.getContentPane().getComponent(0);
    SketchScreen screen = new SketchScreen(applet);
    screen.point(100, 100);
    // Centred on (100, 200) with side 100/2 + 10, and on (300, 200) with side 300/2 + 10.
    screen.expect(100, 200, SketchScreen.SQUARE);
    screen.expect(300, 200, SketchScreen.SQUARE);
    screen.expect(200, 50, SketchScreen.BACKGROUND);
    // The left square has side 100/2 + 10 = 60 about x = 100, so it spans 70 to 130 and x = 131
    // falls just outside it.
    screen.expect(131, 200, SketchScreen.BACKGROUND);
    assertEquals(new Dimension(400, 400), applet.getSize());
  }
}
