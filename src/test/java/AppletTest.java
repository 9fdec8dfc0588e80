import static org.junit.Assert.assertEquals;

import java.awt.Dimension;
import java.awt.Frame;
import org.junit.Test;

public class AppletTest {
  @Test
  public void aHostThatMakesTheAppletShowsTheSketch() throws Exception {
    p5thon.App applet = new p5thon.App();
    Frame frame = new Frame();
    frame.add(applet);
    applet.init();
    applet.start();
    frame.pack();
    frame.setVisible(true);
    SketchScreen screen = new SketchScreen(applet);
    screen.point(300, 300);
    // The square under the pointer is centred on (300, 200) with side 300/2 + 10.
    screen.expect(300, 130, SketchScreen.SQUARE);
    screen.expect(200, 50, SketchScreen.BACKGROUND);
    // The Python setup sized it.
    assertEquals(new Dimension(400, 400), applet.getSize());
  }
}
