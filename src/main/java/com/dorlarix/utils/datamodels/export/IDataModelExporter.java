package com.dorlarix.utils.datamodels.export;

import com.dorlarix.utils.datamodels.PercDataModel;

import java.io.IOException;
import java.util.Collection;

/**
 * IDataModelExporter
 * 
 * Export a collection of DataModel instances.
 * 
 */
public interface IDataModelExporter {

	/**
	 * exportModels
	 * 
	 * exports a collection of models
	 * 
	 * @param dataModels
	 */
	void exportModels(Collection<? extends PercDataModel> dataModels) throws IOException;

	/**
	 * exportModel
	 * 
	 * exports a single model
	 * 
	 * @param dataModel
	 */
	void exportModel(PercDataModel dataModel) throws IOException;

	/**
	 * setExportLocation
	 * 
	 * @param location
	 */
	void setExportLocation(String location);
	
	/**
	 * getExportLocation
	 * 
	 * @return the export location
	 */
	String getExportLocation();
	
	/**
	 * Causes any record of having exported a given dataModel to be removed.
	 * This may well be used to either change the dataModel and re-export, or
	 * to delete it because the dataModel has been deleted.
	 * 
	 * @param dataModel
	 */
	void deleteExportedModel(PercDataModel dataModel) throws IOException;

	/**
	 * clearExportLocation
	 */
	void clearExportLocation();
	
	/**
	 * isExportInProgress
	 * 
	 * @return true if an export is currently in progress
	 */
	boolean isExportInProgress();
}
