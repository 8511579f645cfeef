/*
 * Holds a mutable point of three double coordinates. It computes the Euclidean distance to another
 * point, and supports value equality and a hash built from the coordinates' decimal strings.
 */
package com.dorlarix.utils.math;

public class CartesianFloatValues {

  public CartesianFloatValues() {

  }

  public CartesianFloatValues(double x, double y, double z) {
    X = x;
    Y = y;
    Z = z;
  }

  /**
   * Only the first three elements are read, so an array shorter than three throws
   * ArrayIndexOutOfBoundsException.
   */
  public CartesianFloatValues(double[] vals) {
    X = vals[0];
    Y = vals[1];
    Z = vals[2];
  }

  private double X;

  private double Y;

  private double Z;

  /**
   * Takes the square root of the summed squared differences, so (0,0,0) to (3,4,0) gives
   * sqrt(9+16) = 5.
   */
  public double computeDistance(CartesianFloatValues point) {
    double dist = Math.pow(X - point.getX(), 2) + Math.pow(Y - point.getY(), 2)
        + Math.pow(Z - point.getZ(), 2);
    dist = Math.sqrt(dist);
    return dist;
  }

  public double getX() {
    return X;
  }

  public void setX(double value) {
    X = value;
  }

  public double getY() {
    return Y;
  }

  public void setY(double value) {
    Y = value;
  }

  public double getZ() {
    return Z;
  }

  public void setZ(double value) {
    Z = value;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("(").append(X).append(", ").append(Y).append(", ").append(Z).append(")");
    return builder.toString();
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof CartesianFloatValues) {
      CartesianFloatValues cfv = (CartesianFloatValues) o;
      // Coordinates are compared with == on primitive doubles, with no tolerance.
      if (getX() == cfv.getX() && getY() == cfv.getY() && getZ() == cfv.getZ()) {
        return true;
      } else {
        return false;
      }
    } else {
      return false;
    }
  }

  @Override
  public int hashCode() {
    StringBuilder builder = new StringBuilder();
    builder.append(Double.toString(getX())).append(Double.toString(getY()))
        .append(Double.toString(getZ()));
    return builder.toString().hashCode();
  }
}
