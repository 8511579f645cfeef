package com.dorlarix.utils.datamodels.export;

import com.dorlarix.utils.datamodels.PercDataModel;
import com.dorlarix.utils.other.FileUtils;
import com.dorlarix.utils.reflection.ReflectionHelper;
import com.dorlarix.utils.string.StringUtils;
import com.dorlarix.utils.xml.XMLUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;

/**
 * XMLFileDataModelExporter
 * 
 * This exporter exports models from the application object model into an XML file form.
 * 
 * The location parameter is expected to point to the directory where the xml files of the
 * application object model will be written, or to a single .xml file.
 * 
 * Each object will be formatted and written to a file named by the value of the
 * fileNameProperty of the model (its name by default) followed by an .xml extension.
 * 
 */
public class XMLFileDataModelExporter extends AbstractDataModelExporter {

	/**
	 * This counter is independent of the base class's exportedCount and advances only through
	 * nextExportedCount.
	 */
	private int exportedCount = 0; 
	protected int nextExportedCount() {
		return ++exportedCount;
	}

	private String fileNameProperty = "name";
	
	public XMLFileDataModelExporter() {
		super();
	}

	/**
	 * @param exportLocation
	 */
	public XMLFileDataModelExporter(String exportLocation) {
		super();
		setExportLocation(exportLocation);
	}

	/**
	 * doExport
	 * @param dataModel
	 * @throws IOException
	 * @see com.dorlarix.utils.datamodels.export.AbstractDataModelExporter#doExport(com.dorlarix.utils.datamodels.PercDataModel)
	 */
	@Override
	protected void doExport(PercDataModel dataModel) throws IOException {
		if (dataModel!=null) {
			String fileName = determineExportFileName(dataModel);
			if (logger.isTraceEnabled()) {
				logger.trace("Exporting data model: type= " + dataModel.getClass().getSimpleName() + ", name=" + dataModel.getName() + " to location: " + fileName);
			}
			XMLUtils.saveToFile(fileName, dataModel);
		}
	}

	/**
	 * determineExportFileName
	 * 
	 * use the export location if it constitutes a viable complete filename.
	 * This helps in cases where only one object is constrained to be exported as
	 * the only file present.
	 * 
	 * Otherwise, use the value of the fileNameProperty (or the dataModel name if no
	 * property is set) as the fileName, within the directory of the export location.
	 * 
	 * @param dataModel
	 * @return the file name, or null if no export location is set
	 */
	protected String determineExportFileName(PercDataModel dataModel) throws IOException {
		String exportLocation = getExportLocation();
		if (StringUtils.isNotEmpty(exportLocation)) {
			String fileName=null;
			// A location ending in ".xml" (any case) is used as is, so every model exported with
			// it targets that same file.
			if (exportLocation.toLowerCase().endsWith(".xml")) {
				fileName=exportLocation;
			} else {
				String name = null;
				if (StringUtils.isNotEmpty(getFileNameProperty())) {
					// A named property must have a getter or the export fails. A null property
					// value leads to the IOException below.
					if (!ReflectionHelper.objectHasGetterMethod(dataModel, getFileNameProperty())) {
						throw new IOException(dataModel.getClass()+" does not have a getter for property "+getFileNameProperty());
					}
					Object nameObj = ReflectionHelper.get(dataModel, getFileNameProperty());
					if (nameObj!=null) {
						name = nameObj.toString();
					}
				} else {
					// An empty fileNameProperty falls back to the model's name.
					name = dataModel.getName();
				}
				if (StringUtils.isEmpty(name)) {
					throw new IOException("Unable to determine name of file to export.");
				}
				// ".xml" is added unless it is already present: "Orders" becomes "Orders.xml".
				if (!name.toLowerCase().endsWith(".xml")) {
					name = name + ".xml";
				}
				// A separator is added only when missing: "out" and "Orders.xml" give
				// "out/Orders.xml". A location ending in "\" is kept as is.
				if (!exportLocation.endsWith("\\") && !exportLocation.endsWith("/")) {
					exportLocation = exportLocation + "/";
				}
				fileName = exportLocation+name;
			}
			return fileName;
		}
		return null;
	}

	/**
	 * @param dataModel
	 * @throws IOException
	 * @see com.dorlarix.utils.datamodels.export.AbstractDataModelExporter#deleteExportedModel(com.dorlarix.utils.datamodels.PercDataModel)
	 */
	@Override
	public void deleteExportedModel(PercDataModel dataModel) throws IOException {
		if (dataModel!=null) {
		    synchronized(getExportLock()) {
                // Marked in progress so the shutdown hook waits for the deletion.
                setExportInProgress(true);
                try {
                    String fileName = determineExportFileName(dataModel);
        			// No location means a null file name, so nothing is deleted.
        			if (StringUtils.isNotEmpty(fileName)) {
        				if (logger.isTraceEnabled()) {
        					logger.trace("Removing exported data model: type= " + dataModel.getClass().getSimpleName() + ", name=" + dataModel.getName() + " to location: " + fileName);
        				}
        				File file = new File(fileName);
        				if (file.exists()) {
        					file.delete();
        				}
        			}
                } finally {
                    setExportInProgress(false);
                }
		    }
		}
	}

	/**
	 * @return the fileNameProperty
	 */
	public String getFileNameProperty() {
		return fileNameProperty;
	}

	/**
	 * @param fileNameProperty
	 *            the fileNameProperty to set
	 */
	public void setFileNameProperty(String fileNameProperty) {
		this.fileNameProperty = fileNameProperty;
	}

	/**
	 * clearExportLocation
	 * @see com.dorlarix.utils.datamodels.export.AbstractDataModelExporter#clearExportLocation()
	 * 
	 */
	@Override
	public void clearExportLocation() {
		if (logger.isTraceEnabled()) {
			logger.trace("Clearing export location.");
		}
		// Only files with an "xml" extension (any case) are removed. Unlike the base version, this
		// runs without the export lock and without setting the in-progress flag.
		FileUtils.clearDirectory(getExportLocation(), new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				return StringUtils.equalsNotEmptyIgnoreCase(FileUtils.getFileExtension(name), "xml");
			}
		}, true);
	}

}
