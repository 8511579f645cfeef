package com.dorlarix.utils.datamodels.coord;

import java.awt.Color;
import java.awt.geom.Area;
import java.awt.geom.Path2D;
import java.util.List;

/**
 * Defines the methods that should be implemented for classes using CoordinateList
 *
 */
public interface CoordinateList extends CoordinateObj
{
   /**
    * @return list of coordinates currently assigned to this list.
    */
   public List<Coordinate> getCoordinates();

   /**
    * @return List of converted instance of this CoordinateList based class GCC.
    */
   public List<GCC> convertToGCCList();

   /**
    * @return List of converted instance of this CoordinateList based class GDC.
    */
   public List<GDC> convertToGDCList();

   /**
    * @return List of converted instance of this CoordinateList based class MGRS.
    */
   public List<MGRS> convertToMGRSList();

   /**
    * @return List of converted instance of this CoordinateList based class UTM.
    */
   public List<UTM> convertToUTMList();

   /**
    * @return color of the line associated with this list.
    */
   public Color getLineColor();

   /**
    * Clears the list of any objects associated with this line group.
    */
   public void clearPoints();

   /**
    * Set the points assigned to this object.
    * 
    * @param points
    *           to assign.
    */
   public void setPoints(List<? extends Coordinate> points);

   /**
    * Adds the specified points to the end of the current point list.
    * 
    * @param points
    *           to add
    */
   public void addAllPoints(List<? extends Coordinate> points);

   /**
    * Adds the specified coordinate point to the end of the current point list.
    * 
    * @param point
    *           to add.
    */
   public void addPoint(Coordinate point);

   /**
    * Removes a point at the specified index
    * 
    * @param idx
    *           between zero and points.length are valid.
    */
   public void removePoint(int idx);

   /**
    * Returns true if the specified other coordinate intercepts the points this list.
    * @param other the coordinate obj to test for overlapping against
    * @return true if this and the specified region contain some of the same points
    */
   public boolean overlaps(CoordinateObj other);
   
   /**
    * Computes the intersection of this coordinate list with the specified coordinates and returns it. 
    * @param coords polygon coordinate intersected with this area.
    * @return the intersection of the specified coordinates, or null if there is no intersection.
    */
   public CoordinateList computeIntersection(CoordinateObj coords);

   /** 
    * Converts this polygon to AWT Area
    * 
    * @return Shape Area in GDC assuming the points in the list are GDC locations
    * 
    */
   public Area asAreaGDC();
   
   /** 
    * Converts this polygon to Path2D
    * 
    * @return Path2D in GDC assuming the points in the list are GDC locations
    * 
    */
   
   public Path2D.Double asPathGDC();
   
}
