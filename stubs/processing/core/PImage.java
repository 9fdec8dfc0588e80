// Stand-in for Processing 1.0.1's core.jar: an image as its size and ARGB pixels, row by row.
package processing.core;

public class PImage {
  public int width;
  public int height;
  public int[] pixels;

  public PImage(int width, int height) {
    this.width = width;
    this.height = height;
    pixels = new int[width * height];
  }
}
