package com.dorlarix.utils.datamodels.coord;

/**
 * Marker base coordinate class.
 * 
 */
public interface BaseCoordinate extends Coordinate
{

}
