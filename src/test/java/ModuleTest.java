/*
 * Imports p5thon into a Jython interpreter and fills an empty dict through moduleDictInit, then
 * checks its name, its doc string against a private field read by reflection, and its width. It
 * also checks that no window opened yet. Calling the dict's run then yields the applet, which must
 * sit in a JFrame titled P5thon.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.io.File;
import java.lang.reflect.Field;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import org.junit.Test;
import org.python.core.PyInteger;
import org.python.util.PythonInterpreter;

public class ModuleTest {
  @Test
  public void moduleDictInitFillsANamespaceWhoseRunStartsTheSketch() throws Exception {
    // Jython scans the class path for processing.core into its package cache.
    System.setProperty("python.cachedir", new File("target/cachedir").getAbsolutePath());
    PythonInterpreter python = new PythonInterpreter();
    // Counted before moduleDictInit so the later comparison shows that filling the namespace opens
    // no window.
    int windows = Frame.getFrames().length;
    python.exec("import p5thon\nns = {}\np5thon.moduleDictInit(ns)");
    assertEquals("p5thon", python.eval("ns['__name__']").toString());
    Field help = p5thon._PyInner.class.getDeclaredField("HELP_TEXT");
    help.setAccessible(true);
    assertEquals(help.get(null), python.eval("ns['__doc__']"));
    assertEquals(new PyInteger(400), python.eval("ns['width']"));
    assertEquals(windows, Frame.getFrames().length);

    python.exec("app = ns['run']()");
    p5thon.App applet = (p5thon.App) python.get("app", p5thon.App.class);
    assertEquals("P5thon", ((JFrame) SwingUtilities.getWindowAncestor(applet)).getTitle());
    // A protected PApplet member, reached from Python through App's pass-through.
    String shot = python.eval("app.insertFrame('shot-####.png')").toString();
    // The four '#' become frameCount padded to four digits, so the test need not know the count.
    assertTrue(shot, shot.matches("shot-\\d{4}\\.png"));
  }
}
