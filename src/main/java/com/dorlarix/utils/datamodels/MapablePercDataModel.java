package com.dorlarix.utils.datamodels;

import com.dorlarix.utils.datamodels.coord.Coordinate;

/**
 * A MapablePercDataModel is a model that has a real-world location on the surface of the earth and can be located on a map
 */
public interface MapablePercDataModel extends PercDataModel
{
  public Coordinate getRealWorldLocation();
  public void setRealWorldLocation(Coordinate loc);
}
