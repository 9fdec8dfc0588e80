// Stand-in for Processing 1.0.1's core.jar: the Java2D renderer, the only one the stand-in has.
package processing.core;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;

public class PGraphics extends PImage implements PConstants {
  public BufferedImage image;
  protected Graphics2D g2;
  // Only RGB exists here: red, green and blue share the red range.
  protected float colorModeX = 255;
  protected float colorModeA = 255;
  protected int rectMode = CORNER;
  protected Color fillColor = Color.WHITE;

  public PGraphics(int width, int height) {
    super(width, height);
    image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
    // The pixels are the image's own, so what is drawn shows in them.
    pixels = ((DataBufferInt) image.getRaster().getDataBuffer()).getData();
    g2 = image.createGraphics();
  }

  public void colorMode(int mode, float maxX, float maxY, float maxZ, float maxA) {
    colorModeX = maxX;
    colorModeA = maxA;
  }

  public void rectMode(int mode) {
    rectMode = mode;
  }

  /**
   * An int with no alpha byte and no larger than the red range is a grey level; any other is
   * 0xRRGGBB. The alpha is scaled by the alpha range.
   */
  protected Color color(int rgb, float alpha) {
    int a = Math.round(alpha / colorModeA * 255);
    if ((rgb & 0xff000000) == 0 && rgb <= colorModeX) {
      int grey = Math.round(rgb / colorModeX * 255);
      return new Color(grey, grey, grey, a);
    }
    return new Color(rgb >> 16 & 0xff, rgb >> 8 & 0xff, rgb & 0xff, a);
  }

  public void background(int rgb) {
    g2.setColor(color(rgb, colorModeA));
    g2.fillRect(0, 0, width, height);
  }

  public void fill(int rgb, float alpha) {
    fillColor = color(rgb, alpha);
  }

  // In CENTER mode a and b are the centre, else the top-left corner; the outline is 1 pixel black.
  public void rect(float a, float b, float c, float d) {
    if (rectMode == CENTER) {
      a -= c / 2;
      b -= d / 2;
    }
    Rectangle2D shape = new Rectangle2D.Float(a, b, c, d);
    g2.setColor(fillColor);
    g2.fill(shape);
    g2.setColor(Color.BLACK);
    g2.draw(shape);
  }
}
