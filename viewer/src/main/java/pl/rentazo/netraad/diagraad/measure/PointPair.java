/*
 * Mutable pair of 2D points: the no-argument constructor leaves both null, the int constructor
 * creates java.awt.Point values, and the setters accept any Point2D, including null.
 */
package pl.rentazo.netraad.diagraad.measure;

import java.awt.Point;
import java.awt.geom.Point2D;

public final class PointPair {
  private Point2D first = null;
  private Point2D second = null;

  public PointPair() {
  }

  public PointPair(int x1, int y1, int x2, int y2) {
    this.first = new Point(x1, y1);
    this.second = new Point(x2, y2);
  }

  public final Point2D getFirst() {
    return first;
  }

  public final void setFirst(Point2D f) {
    this.first = f;
  }

  public final Point2D getSecond() {
    return second;
  }

  public final void setSecond(Point2D s) {
    this.second = s;
  }
}
