// Stand-in for Processing 1.0.1's core.jar: the constants that p5thon reads, with Processing's values.
package processing.core;

public interface PConstants {
  int RGB = 1;
  int CORNER = 0;
  int CENTER = 3;
}
