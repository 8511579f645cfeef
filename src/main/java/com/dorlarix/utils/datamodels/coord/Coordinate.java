package com.dorlarix.utils.datamodels.coord;

import geotransform.ellipsoids.WE_Ellipsoid;

/**
 * Defines the methods that will be required by implementations of this class.
 *
 *
 */
public interface Coordinate extends CoordinateObj
{
   /** Convenience ellipsoid shared by coordinate implementations. */
   public static final WE_Ellipsoid BaseEllipsoid       = new WE_Ellipsoid();

   /**
    * @return converted instance of this coordinate as based class GCC
    */
   public GCC convertToGCC();

   /**
    * @return converted instance of this coordinate as based class GDC
    */
   public GDC convertToGDC();

   /**
    * @return converted instance of this coordinate as based class UTM
    */
   public UTM convertToUTM();

   /**
    * @return converted instance of this coordinate as based class MGRS
    */
   public MGRS convertToMGRS();

   /**
    * Sets the location of a Coordinate based on the location of the specified coordinate.
    * 
    * @param sourceCoord
    *           coordinate on which to base this coordinate's location.
    */
   public void setLocation(Coordinate sourceCoord);
}
