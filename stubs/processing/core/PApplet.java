// Stand-in for Processing 1.0.1's core.jar: an applet that runs setup() once, then draw() about
// 60 times a second onto its Java2D renderer, with only the members that p5thon calls.
package processing.core;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.image.BufferedImage;
import java.awt.image.PixelGrabber;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;

public class PApplet extends Applet implements PConstants {
  public PGraphics g;
  public Frame frame;
  public int mouseX;
  public int mouseY;
  public char key;
  public int keyCode;
  public int frameCount;
  // True while the animation thread runs; events then wait in the queues for it.
  protected volatile boolean looping;
  protected final List<MouseEvent> mouseEvents = new ArrayList<MouseEvent>();
  protected final List<KeyEvent> keyEvents = new ArrayList<KeyEvent>();

  /**
   * Called by an applet host or by the code that puts the applet in a window: listens for the
   * mouse and keys, makes the renderer at Processing's default 100x100 and starts the animation.
   */
  public void init() {
    addMouseMotionListener(new MouseMotionAdapter() {
      public void mouseMoved(MouseEvent event) {
        checkMouseEvent(event);
      }

      public void mouseDragged(MouseEvent event) {
        checkMouseEvent(event);
      }
    });
    addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent event) {
        checkKeyEvent(event);
      }
    });
    g = makeGraphics(100, 100, null, null, true);
    new Thread("Animation Thread") {
      public void run() {
        setup();
        looping = true;
        while (true) {
          dequeueMouseEvents();
          dequeueKeyEvents();
          draw();
          frameCount++;
          paint();
          try {
            Thread.sleep(1000 / 60);
          } catch (InterruptedException e) {
            return;
          }
        }
      }
    }.start();
  }

  public void setup() {
  }

  public void draw() {
  }

  public void size(int width, int height) {
    resizeRenderer(width, height);
    setPreferredSize(new Dimension(width, height));
    setSize(width, height);
    checkParentFrame();
    if (frame != null) frame.pack();
  }

  public void colorMode(int mode, float maxX, float maxY, float maxZ, float maxA) {
    g.colorMode(mode, maxX, maxY, maxZ, maxA);
  }

  public void rectMode(int mode) {
    g.rectMode(mode);
  }

  public void background(int rgb) {
    g.background(rgb);
  }

  public void fill(int rgb, float alpha) {
    g.fill(rgb, alpha);
  }

  public void rect(float a, float b, float c, float d) {
    g.rect(a, b, c, d);
  }

  // Finds the Frame that holds the applet, if any.
  protected void checkParentFrame() {
    Component parent = getParent();
    while (parent != null && !(parent instanceof Frame)) parent = parent.getParent();
    frame = (Frame) parent;
  }

  protected void checkMouseEvent(MouseEvent event) {
    if (looping) enqueueMouseEvent(event);
    else handleMouseEvent(event);
  }

  protected void checkKeyEvent(KeyEvent event) {
    if (looping) enqueueKeyEvent(event);
    else handleKeyEvent(event);
  }

  protected void enqueueMouseEvent(MouseEvent event) {
    synchronized (mouseEvents) {
      mouseEvents.add(event);
    }
  }

  protected void enqueueKeyEvent(KeyEvent event) {
    synchronized (keyEvents) {
      keyEvents.add(event);
    }
  }

  protected void dequeueMouseEvents() {
    synchronized (mouseEvents) {
      for (MouseEvent event : mouseEvents) handleMouseEvent(event);
      mouseEvents.clear();
    }
  }

  protected void dequeueKeyEvents() {
    synchronized (keyEvents) {
      for (KeyEvent event : keyEvents) handleKeyEvent(event);
      keyEvents.clear();
    }
  }

  protected void handleMouseEvent(MouseEvent event) {
    mouseX = event.getX();
    mouseY = event.getY();
  }

  protected void handleKeyEvent(KeyEvent event) {
    key = event.getKeyChar();
    keyCode = event.getKeyCode();
  }

  // Puts frameCount, zero-padded to its length, in place of the first run of '#'.
  protected String insertFrame(String what) {
    int first = what.indexOf('#');
    if (first == -1) return what;
    int last = first;
    while (last < what.length() && what.charAt(last) == '#') last++;
    return what.substring(0, first) + String.format("%0" + (last - first) + "d", frameCount) + what.substring(last);
  }

  // Returns null when no ImageIO reader takes the file.
  protected PImage loadImageIO(String path) {
    try {
      BufferedImage source = ImageIO.read(new File(path));
      if (source == null) return null;
      PImage image = new PImage(source.getWidth(), source.getHeight());
      source.getRGB(0, 0, image.width, image.height, image.pixels, 0, image.width);
      return image;
    } catch (IOException e) {
      return null;
    }
  }

  protected PImage loadImageMT(Image awtImage) {
    MediaTracker tracker = new MediaTracker(this);
    tracker.addImage(awtImage, 0);
    try {
      tracker.waitForAll();
      PImage image = new PImage(awtImage.getWidth(null), awtImage.getHeight(null));
      new PixelGrabber(awtImage, 0, 0, image.width, image.height, image.pixels, 0, image.width).grabPixels();
      return image;
    } catch (InterruptedException e) {
      return null;
    }
  }

  // Reads an uncompressed true-colour TGA of 24 or 32 bits, bottom-up unless its header says top-down.
  protected PImage loadImageTGA(String path) throws IOException {
    DataInputStream in = new DataInputStream(new FileInputStream(path));
    try {
      byte[] header = new byte[18];
      in.readFully(header);
      if (header[2] != 2) throw new IOException(path + " is not an uncompressed true-colour TGA");
      PImage image = new PImage(header[12] & 0xff | (header[13] & 0xff) << 8, header[14] & 0xff | (header[15] & 0xff) << 8);
      int depth = (header[16] & 0xff) / 8;
      boolean topDown = (header[17] & 0x20) != 0;
      in.skipBytes(header[0] & 0xff);
      byte[] data = new byte[image.width * image.height * depth];
      in.readFully(data);
      for (int i = 0, at = 0; i < image.width * image.height; i++, at += depth) {
        int row = topDown ? i / image.width : image.height - 1 - i / image.width;
        int alpha = depth == 4 ? data[at + 3] & 0xff : 255;
        image.pixels[row * image.width + i % image.width] = alpha << 24 | (data[at + 2] & 0xff) << 16 | (data[at + 1] & 0xff) << 8 | data[at] & 0xff;
      }
      return image;
    } finally {
      in.close();
    }
  }

  // The stand-in has only the Java2D renderer, so renderer, path and primary make no difference.
  protected PGraphics makeGraphics(int width, int height, String renderer, String path, boolean primary) {
    return new PGraphics(width, height);
  }

  protected void resizeRenderer(int width, int height) {
    g = makeGraphics(width, height, null, null, true);
  }

  // Draws the renderer's image on the applet, once it is on screen.
  public void paint() {
    Graphics screen = getGraphics();
    if (screen == null) return;
    screen.drawImage(g.image, 0, 0, null);
    screen.dispose();
  }

  /**
   * The public methods of given names that were registered, each with the object it is called on.
   */
  public static class RegisteredMethods {
    public final List<Object> objects = new ArrayList<Object>();
    public final List<Method> methods = new ArrayList<Method>();
  }

  protected void registerNoArgs(RegisteredMethods methods, String name, Object target) {
    registerWithArgs(methods, name, target, new Class[0]);
  }

  protected void registerWithArgs(RegisteredMethods methods, String name, Object target, Class[] argTypes) {
    methods.objects.add(target);
    methods.methods.add(findMethod(name, target, argTypes));
  }

  protected void unregisterNoArgs(RegisteredMethods methods, String name, Object target) {
    unregisterWithArgs(methods, name, target, new Class[0]);
  }

  protected void unregisterWithArgs(RegisteredMethods methods, String name, Object target, Class[] argTypes) {
    Method method = findMethod(name, target, argTypes);
    for (int i = 0; i < methods.objects.size(); i++) {
      if (methods.objects.get(i) == target && methods.methods.get(i).equals(method)) {
        methods.objects.remove(i);
        methods.methods.remove(i);
        return;
      }
    }
  }

  private static Method findMethod(String name, Object target, Class[] argTypes) {
    try {
      return target.getClass().getMethod(name, argTypes);
    } catch (NoSuchMethodException e) {
      throw new IllegalArgumentException("no public " + name + " method in " + target.getClass().getName(), e);
    }
  }

  // Shows an AWT file dialog, FileDialog.LOAD or SAVE as mode; null when it is cancelled.
  protected String selectFileImpl(String prompt, int mode) {
    checkParentFrame();
    FileDialog dialog = new FileDialog(frame, prompt, mode);
    dialog.setVisible(true);
    if (dialog.getFile() == null) return null;
    return new File(dialog.getDirectory(), dialog.getFile()).getPath();
  }
}
