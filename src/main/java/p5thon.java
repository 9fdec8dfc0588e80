/*
 * Runs a Processing sketch from a Python module through Jython. _PyInner holds the module's
 * constants, code objects and function bodies, and App is the PApplet subclass that backs the
 * Python App class. main or moduleDictInit executes the module body in mainFunc, which imports
 * JFrame and processing.core, defines width, height, App and run, and calls run only when __name__
 * equals "__main__". run builds a JFrame, creates and adds an App, starts it and shows the frame.
 * When Processing calls setup or draw, App looks up the Python method, whose call goes through
 * call_function to setupFunc or drawFunc; draw paints two translucent squares, one following the
 * mouse and one at its mirrored position.
 */
import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Image;
import java.awt.event.ComponentEvent;
import java.awt.event.ContainerEvent;
import java.awt.event.FocusEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.InputMethodEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.io.IOException;

import org.python.core.ClassDictInit;
import org.python.core.Py;
import org.python.core.PyCode;
import org.python.core.PyFrame;
import org.python.core.PyFunction;
import org.python.core.PyFunctionTable;
import org.python.core.PyInstance;
import org.python.core.PyObject;
import org.python.core.PyProxy;
import org.python.core.PyRunnable;
import org.python.core.PyString;
import org.python.core.PySystemState;
import org.python.core.imp;

import processing.core.PApplet;
import processing.core.PGraphics;
import processing.core.PImage;

// Compiled form of the p5thon.py module: the module code table plus a Java proxy for the Python App class
public class p5thon {
  /**
   * Function table for the module: each code object made in initConstants carries an index, and
   * call_function uses that index to route a call to the matching static body.
   */
  public static class _PyInner extends PyFunctionTable implements PyRunnable {
    // module docstring
    private static PyObject HELP_TEXT;
    private static PyObject SIZE;
    private static PyObject MAX_COLOR;
    private static PyObject MAX_ALPHA;
    private static PyObject BACKGROUND_COLOR;
    private static PyObject FILL_GRAY;
    private static PyObject FILL_ALPHA;
    private static PyObject DIVISOR;
    private static PyObject MIN_SIDE;
    private static PyObject TITLE;
    private static PyObject RESIZABLE;
    private static PyObject VISIBLE;
    private static PyObject MAIN_NAME;
    private static PyObject FILE_PATH;
    /**
     * The single _PyInner instance that every code object below dispatches through.
     */
    private static PyFunctionTable funcTable;
    /**
     * Code objects for the three methods, the class body, run and the module body, carrying
     * indexes 0 to 5 in that order.
     */
    private static PyCode INIT_CODE;
    private static PyCode SETUP_CODE;
    private static PyCode DRAW_CODE;
    private static PyCode APP_CODE;
    private static PyCode RUN_CODE;
    private static PyCode MAIN_CODE;

    /**
     * Builds every constant and code object; it has to run before any code object is used, which
     * getMain ensures. In each Py.newCode call the first argument is the argument count and the
     * string array names the local slots, so draw's local 1 is inverseY and local 2 is inverseX.
     */
    private static void initConstants() {
      // Installed as the module's __doc__ by mainFunc.
      HELP_TEXT = Py.newString("\012- HOW TO:\012____________________________________________________________________________\012\012- prereqs\012install jre\012install jython, I'm using 2.2.1: http://downloads.sourceforge.net/jython/jython_installer-2.2.1.jar\012____________________________________________________________________________\012\012- set up path and classpath (on Windows XP):\012start -> right click \"My Computer\" -> properties -> advanced -> environment variables\012add these:\012your path: C:\\Program Files\\Java\\jdk1.6.0_12\bin;C:\\Program Files\\jython\012                                       ^ check version\012system classpath: .;C:\\Program Files\\processing-1.0.1\\lib\\core.jar;C:\\Program Files\\jython\\jython.jar\012                                      \011\011  ^ check version\012____________________________________________________________________________\012\012- run:\012when this file is saved as p5thon.py, you can run it by calling \042jython p5thon.py\042\012____________________________________________________________________________\012\012- compile:\012to make a .jar: jythonc -i --core --jar p5thon.jar --compiler javac p5thon.py\012then copy p5's core.jar into directory\012( Jythonc docs are at http://www.jython.org/Project/jythonc.html )\012\012applet's html:\012<applet code=\042p5thon\044App\042 \012\011\011archive=\042p5thon.jar,core.jar\042 \012\011\011width=\042400\042 \012\011\011height=\042400\042>\012</applet>\012____________________________________________________________________________\012");
      // Used for both width and height, so the sketch is 400 by 400.
      SIZE = Py.newInteger(400);
      MAX_COLOR = Py.newInteger(255);
      // Alpha range for colorMode in setup; on this scale FILL_ALPHA of 80 means 80 percent
      // opacity.
      MAX_ALPHA = Py.newInteger(100);
      BACKGROUND_COLOR = Py.newInteger(14081513);
      FILL_GRAY = Py.newInteger(48);
      FILL_ALPHA = Py.newInteger(80);
      // DIVISOR and MIN_SIDE size the squares in drawFunc as value / 2 + 10, so at mouseY 0 a side
      // is 10.
      DIVISOR = Py.newInteger(2);
      MIN_SIDE = Py.newInteger(10);
      TITLE = Py.newString("P5thon");
      // Passed as keyword values to JFrame in runFunc, where 0 and 1 serve as false and true.
      RESIZABLE = Py.newInteger(0);
      VISIBLE = Py.newInteger(1);
      MAIN_NAME = Py.newString("__main__");
      FILE_PATH = Py.newString("C:\\Documents and Settings\\user\\My Documents\\Python\\p5\\p5thon.py");
      // Created before the code objects because each of them records this table for dispatch.
      funcTable = new _PyInner();
      INIT_CODE = Py.newCode(1, new String[] {"self"}, "C:\\Documents and Settings\\user\\My Documents\\Python\\p5\\p5thon.py", "__init__", false, false, funcTable, 0, null, null, 0, 17);
      SETUP_CODE = Py.newCode(1, new String[] {"self"}, "C:\\Documents and Settings\\user\\My Documents\\Python\\p5\\p5thon.py", "setup", false, false, funcTable, 1, null, null, 0, 17);
      DRAW_CODE = Py.newCode(1, new String[] {"self", "inverseY", "inverseX"}, "C:\\Documents and Settings\\user\\My Documents\\Python\\p5\\p5thon.py", "draw", false, false, funcTable, 2, null, null, 0, 17);
      APP_CODE = Py.newCode(0, new String[] {}, "C:\\Documents and Settings\\user\\My Documents\\Python\\p5\\p5thon.py", "App", false, false, funcTable, 3, null, null, 0, 16);
      RUN_CODE = Py.newCode(0, new String[] {"thePanel", "frame"}, "C:\\Documents and Settings\\user\\My Documents\\Python\\p5\\p5thon.py", "run", false, false, funcTable, 4, null, null, 0, 17);
      MAIN_CODE = Py.newCode(0, new String[] {}, "C:\\Documents and Settings\\user\\My Documents\\Python\\p5\\p5thon.py", "main", false, false, funcTable, 5, null, null, 0, 16);
    }

    /**
     * Entry point for the module body, used by moduleDictInit; the null check makes the first
     * caller trigger initConstants.
     */
    public PyCode getMain() {
      if (MAIN_CODE == null) initConstants();
      return MAIN_CODE;
    }

    /**
     * The index comes from the code object being run; any index outside 0 to 5 yields null.
     */
    public PyObject call_function(int index, PyFrame frame) {
      switch (index){
        case 0:
        return initFunc(frame);

        case 1:
        return setupFunc(frame);

        case 2:
        return drawFunc(frame);

        case 3:
        return appClass(frame);

        case 4:
        return runFunc(frame);

        case 5:
        return mainFunc(frame);

        default:
        return null;
      }
    }

    /**
     * Body of __init__: takes only self and returns None without touching it.
     */
    private static PyObject initFunc(PyFrame frame) {

      return Py.None;
    }

    /**
     * Local 0 is self, the App instance.
     */
    private static PyObject setupFunc(PyFrame frame) {

      // width and height are module globals set by mainFunc, so the sketch is sized 400 by 400.
      frame.getlocal(0).invoke("size", frame.getglobal("width"), frame.getglobal("height"));

      // Five-argument colorMode: RGB with each channel up to 255 and alpha up to 100.
      frame.getlocal(0).invoke("colorMode", new PyObject[] {frame.getlocal(0).__getattr__("RGB"), MAX_COLOR, MAX_COLOR, MAX_COLOR, MAX_ALPHA});

      // With CENTER, the first two rect arguments are the centre, so both squares in draw are
      // centred on the line y = height/2.
      frame.getlocal(0).invoke("rectMode", frame.getlocal(0).__getattr__("CENTER"));
      return Py.None;
    }

    /**
     * Runs each frame: clears with BACKGROUND_COLOR, then draws two translucent squares whose x
     * and size follow the mouse.
     */
    private static PyObject drawFunc(PyFrame frame) {

      frame.getlocal(0).invoke("background", BACKGROUND_COLOR);

      frame.getlocal(0).invoke("fill", FILL_GRAY, FILL_ALPHA);

      // First square: centre (mouseX, height/2), side mouseY/2 + 10; for mouseX 100 and mouseY 60
      // that is centre (100, 200) and side 40.
      frame.getlocal(0).invoke("rect", new PyObject[] {frame.getlocal(0).__getattr__("mouseX"), frame.getglobal("height")._div(DIVISOR), frame.getlocal(0).__getattr__("mouseY")._div(DIVISOR)._add(MIN_SIDE), frame.getlocal(0).__getattr__("mouseY")._div(DIVISOR)._add(MIN_SIDE)});

      frame.getlocal(0).invoke("fill", FILL_GRAY, FILL_ALPHA);

      // local 2 is inverseX, local 1 is inverseY
      frame.setlocal(2, frame.getglobal("width")._sub(frame.getlocal(0).__getattr__("mouseX")));

      // Mirrors the mouse through the window: with width and height 400, mouseX 100 and mouseY 60
      // give inverseX 300 and inverseY 340.
      frame.setlocal(1, frame.getglobal("height")._sub(frame.getlocal(0).__getattr__("mouseY")));

      // Second square: centre (inverseX, height/2), side inverseY/2 + 10, so the example gives
      // centre (300, 200) and side 180; as the mouse moves down the first square grows while this
      // one shrinks.
      frame.getlocal(0).invoke("rect", new PyObject[] {frame.getlocal(2), frame.getglobal("height")._div(DIVISOR), frame.getlocal(1)._div(DIVISOR)._add(MIN_SIDE), frame.getlocal(1)._div(DIVISOR)._add(MIN_SIDE)});
      return Py.None;
    }

    /**
     * Class body of App: binds the three functions into the frame's locals and returns that
     * namespace, which Py.makeClass in mainFunc takes as the class dictionary.
     */
    private static PyObject appClass(PyFrame frame) {
      frame.setlocal("__init__", new PyFunction(frame.f_globals, new PyObject[] {}, INIT_CODE));
      frame.setlocal("setup", new PyFunction(frame.f_globals, new PyObject[] {}, SETUP_CODE));
      frame.setlocal("draw", new PyFunction(frame.f_globals, new PyObject[] {}, DRAW_CODE));
      return frame.getf_locals();
    }

    /**
     * Opens the sketch window and returns the App instance.
     */
    private static PyObject runFunc(PyFrame frame) {

      // local 1 is frame, local 0 is thePanel
      frame.setlocal(1, frame.getglobal("JFrame").__call__(new PyObject[] {TITLE, RESIZABLE, frame.getglobal("JFrame").__getattr__("EXIT_ON_CLOSE")}, new String[] {"title", "resizable", "defaultCloseOperation"}));

      // App here is the class built in mainFunc, looked up as a global; calling it creates the
      // PApplet subclass instance.
      frame.setlocal(0, frame.getglobal("App").__call__());

      // The applet goes into the frame before pack so that pack sizes the frame around it.
      frame.getlocal(1).invoke("add", frame.getlocal(0));

      // init is PApplet's startup, which goes on to call setup and then draw on this applet.
      frame.getlocal(0).invoke("init");

      frame.getlocal(1).invoke("pack");

      // Visibility is set last so the frame appears only once it has its content and size.
      frame.getlocal(1).__setattr__("visible", VISIBLE);
      return frame.getlocal(0);
    }

    private static PyObject mainFunc(PyFrame frame) {

      frame.setglobal("__file__", FILE_PATH);
      frame.setglobal("__doc__", HELP_TEXT);
      // JFrame is bound by name in the module namespace so runFunc can reach it as a global.
      frame.setlocal("JFrame", imp.importFrom("javax.swing", new String[] {"JFrame"}, frame)[0]);

      // Star import brings PApplet and the other processing.core names into the module; the
      // makeClass call below finds PApplet by name.
      imp.importAll("processing.core", frame);

      // Module-level height and width, read as globals by setup and draw.
      frame.setlocal("height", SIZE);

      frame.setlocal("width", SIZE);

      // Builds the Python App class with PApplet as its base, APP_CODE as its body and App.class
      // as its Java proxy class.
      frame.setlocal("App", Py.makeClass("App", new PyObject[] {frame.getname("PApplet")}, APP_CODE, null, App.class));

      frame.setlocal("run", new PyFunction(frame.f_globals, new PyObject[] {}, RUN_CODE));
      // Runs the sketch only when the module is the main one; moduleDictInit sets __name__ to
      // "p5thon", so that path defines the names without opening a window.
      if (frame.getname("__name__")._eq(MAIN_NAME).__nonzero__()) {

        frame.getname("run").__call__();
      }
      return Py.None;
    }

  }

  /**
   * PApplet subclass paired with the Python App class; setup and draw defer to Python overrides,
   * and the other methods forward to PApplet unchanged.
   */
  public static class App extends PApplet implements PyProxy, ClassDictInit {

    /**
     * Python instance paired with this object, set through _setPyInstance.
     */
    private PyInstance pyProxy;

    private PySystemState pySysState;

    /**
     * Each method of this kind only forwards to the superclass with the same arguments;
     * classDictInit lists their names in __supernames__.
     */
    public void addImpl(Component component,Object constraints,int index) {
      super.addImpl(component,constraints,index);
    }

    public void checkKeyEvent(KeyEvent event) {
      super.checkKeyEvent(event);
    }

    public void checkMouseEvent(MouseEvent event) {
      super.checkMouseEvent(event);
    }

    public void checkParentFrame() {
      super.checkParentFrame();
    }

    public Object clone() throws CloneNotSupportedException {
      return super.clone();
    }

    public AWTEvent coalesceEvents(AWTEvent existingEvent,AWTEvent newEvent) {
      return super.coalesceEvents(existingEvent,newEvent);
    }

    public void dequeueKeyEvents() {
      super.dequeueKeyEvents();
    }

    public void dequeueMouseEvents() {
      super.dequeueMouseEvents();
    }

    public void super__disableEvents(long eventsToDisable) {
      super.disableEvents(eventsToDisable);
    }

    /**
     * super__draw runs PApplet's own draw, which the overriding draw below would otherwise hide
     * from Python code.
     */
    public void super__draw() {
      super.draw();
    }

    public void draw() {
      // Looks up a Python draw on this object every frame; if one is found it runs with no Java
      // arguments, otherwise PApplet.draw runs.
      PyObject runner = Py.jfindattr(this, "draw");
      if (runner != null)
        runner._jcall(new Object[0]);
      else
        super.draw();
    }

    public void super__enableEvents(long eventsToEnable) {
      super.enableEvents(eventsToEnable);
    }

    public void enqueueKeyEvent(KeyEvent event) {
      super.enqueueKeyEvent(event);
    }

    public void enqueueMouseEvent(MouseEvent event) {
      super.enqueueMouseEvent(event);
    }

    public void finalize() throws Throwable {
      super.finalize();
    }

    public void firePropertyChange(String propertyName,boolean oldValue,boolean newValue) {
      super.firePropertyChange(propertyName,oldValue,newValue);
    }

    public void firePropertyChange(String propertyName,int oldValue,int newValue) {
      super.firePropertyChange(propertyName,oldValue,newValue);
    }

    public void firePropertyChange(String propertyName,Object oldValue,Object newValue) {
      super.firePropertyChange(propertyName,oldValue,newValue);
    }

    public void handleKeyEvent(KeyEvent event) {
      super.handleKeyEvent(event);
    }

    public void handleMouseEvent(MouseEvent event) {
      super.handleMouseEvent(event);
    }

    public String insertFrame(String what) {
      return super.insertFrame(what);
    }

    public PImage loadImageIO(String path) {
      return super.loadImageIO(path);
    }

    public PImage loadImageMT(Image image) {
      return super.loadImageMT(image);
    }

    public PImage loadImageTGA(String path) throws IOException {
      return super.loadImageTGA(path);
    }

    public PGraphics makeGraphics(int width,int height,String renderer,String path,boolean primary) {
      return super.makeGraphics(width,height,renderer,path,primary);
    }

    public void paint() {
      super.paint();
    }

    public String paramString() {
      return super.paramString();
    }

    public void processComponentEvent(ComponentEvent event) {
      super.processComponentEvent(event);
    }

    public void processContainerEvent(ContainerEvent event) {
      super.processContainerEvent(event);
    }

    public void processEvent(AWTEvent event) {
      super.processEvent(event);
    }

    public void processFocusEvent(FocusEvent event) {
      super.processFocusEvent(event);
    }

    public void processHierarchyBoundsEvent(HierarchyEvent event) {
      super.processHierarchyBoundsEvent(event);
    }

    public void processHierarchyEvent(HierarchyEvent event) {
      super.processHierarchyEvent(event);
    }

    public void processInputMethodEvent(InputMethodEvent event) {
      super.processInputMethodEvent(event);
    }

    public void processKeyEvent(KeyEvent event) {
      super.processKeyEvent(event);
    }

    public void processMouseEvent(MouseEvent event) {
      super.processMouseEvent(event);
    }

    public void processMouseMotionEvent(MouseEvent event) {
      super.processMouseMotionEvent(event);
    }

    public void processMouseWheelEvent(MouseWheelEvent event) {
      super.processMouseWheelEvent(event);
    }

    public void registerNoArgs(PApplet.RegisteredMethods methods,String name,Object target) {
      super.registerNoArgs(methods,name,target);
    }

    public void registerWithArgs(PApplet.RegisteredMethods methods,String name,Object target,Class[] argTypes) {
      super.registerWithArgs(methods,name,target,argTypes);
    }

    public boolean requestFocus(boolean temporary) {
      return super.requestFocus(temporary);
    }

    public boolean requestFocusInWindow(boolean temporary) {
      return super.requestFocusInWindow(temporary);
    }

    public void resizeRenderer(int width,int height) {
      super.resizeRenderer(width,height);
    }

    public String selectFileImpl(String prompt,int mode) {
      return super.selectFileImpl(prompt,mode);
    }

    public void super__setup() {
      super.setup();
    }

    public void setup() {
      // Same lookup as draw: a Python setup wins over PApplet.setup when present.
      PyObject runner = Py.jfindattr(this, "setup");
      if (runner != null)
        runner._jcall(new Object[0]);
      else
        super.setup();
    }

    public void unregisterNoArgs(PApplet.RegisteredMethods methods,String name,Object target) {
      super.unregisterNoArgs(methods,name,target);
    }

    public void unregisterWithArgs(PApplet.RegisteredMethods methods,String name,Object target,Class[] argTypes) {
      super.unregisterWithArgs(methods,name,target,argTypes);
    }

    public void validateTree() {
      super.validateTree();
    }

    /**
     * Links this Java object to a Python App instance through __initProxy__, passing no arguments.
     */
    public App() {
      __initProxy__(new Object[0]);
    }

    public void _setPyInstance(PyInstance p) {
      pyProxy = p;
    }

    public PyInstance _getPyInstance() {
      return pyProxy;
    }

    public void _setPySystemState(PySystemState p) {
      pySysState = p;
    }

    public PySystemState _getPySystemState() {
      return pySysState;
    }

    public void __initProxy__(Object[] args) {
      // Hands over the module and class names plus packages and proxyProperties from the outer
      // class, so proxy startup uses those settings.
      Py.initProxy(this, "p5thon", "App", args, packages, proxyProperties, "", new String[] {"p5thon"});
    }

    public static void classDictInit(PyObject dict) {
      // Records the forwarding and super__ method names as __supernames__ in the class dictionary.
      dict.__setitem__("__supernames__", Py.java2py(new String[] {"unregisterNoArgs", "processInputMethodEvent", "processHierarchyEvent", "processKeyEvent", "addImpl", "loadImageTGA", "processHierarchyBoundsEvent", "loadImageIO", "firePropertyChange", "paramString", "unregisterWithArgs", "resizeRenderer", "registerNoArgs", "enqueueMouseEvent", "registerWithArgs", "processMouseWheelEvent", "dequeueMouseEvents", "coalesceEvents", "super__draw", "clone", "requestFocus", "selectFileImpl", "handleMouseEvent", "processMouseEvent", "insertFrame", "handleKeyEvent", "super__enableEvents", "makeGraphics", "processEvent", "validateTree", "super__setup", "processContainerEvent", "finalize", "super__disableEvents", "loadImageMT", "processComponentEvent", "processFocusEvent", "checkMouseEvent", "paint", "checkParentFrame", "dequeueKeyEvents", "requestFocusInWindow", "processMouseMotionEvent", "enqueueKeyEvent", "checkKeyEvent"}));
    }

  }

  /**
   * Module initialiser: sets __name__ to "p5thon" and runs the module body with dict as both
   * globals and locals, so run is defined but not called.
   */
  static public void moduleDictInit(PyObject dict) {
    dict.__setitem__("__name__", new PyString("p5thon"));
    Py.runCode(new _PyInner().getMain(), dict, dict);
  }

  /**
   * Properties for main; proxyProperties repeats them and adds showJavaExceptions set to true for
   * proxy startup.
   */
  static String mainProperties[] = {"python.modules.builtin","exceptions:org.python.core.exceptions"};

  static String proxyProperties[] = {"python.modules.builtin","exceptions:org.python.core.exceptions","python.options.showJavaExceptions","true"};

  /**
   * Pairs of a package name and its comma-separated class list; javax.swing is paired with null.
   */
  static String packages[] = {"processing.core","PShape,PFont,PMatrix2D,PVector,PApplet,PGraphicsJava2D,PLine,PPolygon,PGraphics3D,PMatrix3D,PGraphics,PGraphics2D,PMatrix,PStyle,PShapeSVG,PImage,PTriangle,PSmoothTriangle,PConstants","javax.swing",null};


  /**
   * Command-line entry: puts "p5thon" in front of the arguments, so {"a"} becomes {"p5thon", "a"},
   * then runs _PyInner's module body with packages and mainProperties.
   */
  static public void main(final String[] args) throws Exception { 
    String[] newargs = new String[args.length+1];
    newargs[0] = "p5thon";
    System.arraycopy(args, 0, newargs, 1, args.length);
    Py.runMain(p5thon._PyInner.class, newargs, packages, mainProperties, "", new String[]{"p5thon"});
  }
}
