package com.dorlarix.utils.datamodels.export;

import com.dorlarix.utils.datamodels.PercDataModel;
import com.dorlarix.utils.io.FileCopy;
import com.dorlarix.utils.string.StringUtils;

import java.io.File;
import java.io.IOException;

/**
 * CopyFileExporter
 * 
 * Exports files by copying from an existing location.
 * Does not encode or manipulate the content of the file
 * in any way, but only copies the file bytes from source 
 * to the destination(export location).
 * 
 */
public class CopyFileExporter extends AbstractSingleDataModelExporter {
    private String currentLocation;
    protected transient File currentFile = null;

    /**doExport
     * @param dataModel
     * @throws IOException
     * @see com.dorlarix.utils.datamodels.export.AbstractDataModelExporter#doExport(com.dorlarix.utils.datamodels.PercDataModel)
     */
    @Override
    protected void doExport(PercDataModel dataModel) throws IOException {
        // currentFile is set by checkExportLocation, which exportModel runs before doExport.
        // Reaching here any other way finds it null and throws.
        if (currentFile != null) {
            FileCopy.copyFile(currentFile, new File(getExportLocation()), true);
        } else {
            throw new IOException("currentFile should not be null.");
        }
    }


    /**
     * getCurrentLocation
     * 
     * @return the location of the file to copy
     */
    public String getCurrentLocation() {
        return currentLocation;
    }

    /**
     * setCurrentLocation
     * 
     * @param currentLocation the location of the file to copy
     */
    public void setCurrentLocation(String currentLocation) {
        this.currentLocation = currentLocation;
    }


    /**checkExportLocation
     * @throws IOException
     * @see com.dorlarix.utils.datamodels.export.AbstractDataModelExporter#checkExportLocation()
     */
    @Override
    protected void checkExportLocation() throws IOException {
        super.checkExportLocation();
        if (StringUtils.isEmpty(getCurrentLocation())) {
            throw new IOException(new NullPointerException("Current Location must be set before exporting."));
        }
        // The source is resolved again on every export, so a change to currentLocation takes
        // effect on the next export.
        currentFile = new File(getCurrentLocation());
        if (!currentFile.exists()) {
            throw new IOException("File "+getCurrentLocation()+" does not exist for copy.");
        }
    }


    /** finalizeSingleExport
     * @param dataModel
     * @throws IOException
     * @see com.dorlarix.utils.datamodels.export.AbstractDataModelExporter#finalizeSingleExport(com.dorlarix.utils.datamodels.PercDataModel)
     */
    @Override
    protected void finalizeSingleExport(PercDataModel dataModel) throws IOException {
        super.finalizeSingleExport(dataModel);
        // Cleared after each export so a stale source file is never reused by a later call.
        currentFile = null;
    }


    /**
     * deleteExportedModel
     * @param dataModel
     * @throws IOException
     * @see com.dorlarix.utils.datamodels.export.IDataModelExporter#deleteExportedModel(com.dorlarix.utils.datamodels.PercDataModel)
     */
    @Override
    public void deleteExportedModel(PercDataModel dataModel) throws IOException {
        synchronized(getExportLock()) {
            // The model is not consulted: whatever file sits at the export location is removed.
            File file = new File(getExportLocation());
            if (file.exists()) {
                file.delete();
            }
        }
    }

}
