package com.dorlarix.utils.datamodels.coord;

import com.dorlarix.utils.datamodels.IExternalDataModel;

/**
 * A coordinate object that can be exchanged with external systems.
 */

public interface ExternalCoordinateObj extends CoordinateObj, IExternalDataModel {

}
