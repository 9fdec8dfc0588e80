import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

// Does a browser's part for the applet tag in p5thon's HOW TO: code="p5thon$App", 400x400.
// Run after the build: java -cp target/p5thon.jar:target/core.jar examples/AppletHost.java
public class AppletHost {
  public static void main(String[] args) {
    p5thon.App applet = new p5thon.App();
    applet.setSize(400, 400);
    Frame frame = new Frame("p5thon$App");
    frame.add(applet);
    applet.init();
    applet.start();
    frame.pack();
    frame.setVisible(true);
    frame.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent event) {
        System.exit(0);
      }
    });
  }
}
