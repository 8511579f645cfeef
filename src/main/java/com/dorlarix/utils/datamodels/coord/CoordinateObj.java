package com.dorlarix.utils.datamodels.coord;

import com.dorlarix.utils.datamodels.PercDataModel;
import com.dorlarix.utils.xml.XMLable;

/**
 * Common contract for objects made of one or more coordinates, with indexed access, point
 * comparison and XML support.
 */
public interface CoordinateObj extends PercDataModel, XMLable
{
   /**
    *  checks to see if a CoordinateObj has the same number of points and point values.
    * @param tester The CoordinateObj that you are testing on.
    * @return true - if the points are the same.
    */
   boolean equalPoints(CoordinateObj tester);

   /**
    * Checks to see if the CoordinateObj contains a given Coordinate.
    * @param coord - The coordinate that you want to test.  Null tests false
    * @return true - if the coord exists in the CoordinateObj; false - otherwise
    */
   boolean containsPoint(Coordinate coord);

   /**
    * The count of points in the CoordinateObj.
    * @return the number of points
    */
   int coordinateCount();

   /**
    * Gets the Coordinate at index.
    * @param index The index at which you are getting the point.
    * @return The Coordinate at index
    */
   Coordinate getCoordinate(int index);

   /**
    * Redeclared next to equals so that implementers keep the two consistent.
    */
   @Override
   int hashCode();

   /**
    * checks to see if the PercDataModels are equal.
    * @param tester The object that you are testing on - if tester == null, the test return false.
    * @return true - if the objects are the same; false - otherwise
    * @see java.lang.Object#equals(java.lang.Object)
    */
   @Override
   boolean equals(Object tester);

   /**
    * Declared here so clone is public and returns CoordinateObj, which callers can use without a
    * cast.
    */
   CoordinateObj clone();

}
