package com.dorlarix.utils.datamodels.export;

import com.dorlarix.utils.collection.CollectionUtils;
import com.dorlarix.utils.datamodels.PercDataModel;
import com.dorlarix.utils.other.FileUtils;
import com.dorlarix.utils.other.SynchronizedBoolean;
import com.dorlarix.utils.string.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.Collection;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * AbstractDataModelExporter
 * 
 */
public abstract class AbstractDataModelExporter implements IDataModelExporter {

	private String exportLocation;
	private boolean exportingCollection = false;
	private boolean exportCollectionToDirOnly = true;
	private int exportSize;
	private int remainingToExport;
	private int exportedCount;
	private boolean directoryStructureChecked = false;
	protected Log logger = LogFactory.getLog(getClass());
	private SynchronizedBoolean exportInProgress = new SynchronizedBoolean(false);
	private Object exportLock;

	/**
	 * Every instance registers its own shutdown hook. The hook polls the in-progress flag every
	 * 150 ms so that a running export or clear can finish before the JVM exits.
	 */
	protected AbstractDataModelExporter() {
		// on shutdown, wait up to 30 seconds for a running export to finish
		Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {

			@Override
			public void run() {
				if (isExportInProgress()) {
					logger.debug("Export in progress. Waiting for export to complete before closing. exportLocation="+exportLocation);
					long startTime = System.currentTimeMillis();
					// The wait ends when the flag clears or after 30000 ms, whichever comes first.
					// Interrupts are ignored, so only those two conditions end the loop.
					while (isExportInProgress() && (System.currentTimeMillis() - startTime)<30000) {
						try {
							Thread.sleep(150);
						} catch (InterruptedException e) {
						}
					}
					// This is logged once the wait ends, including when it ended by timing out.
					logger.debug("Export complete.");
				}				
			}
		}));
	}
	
	/**
	 * exportModels
	 * @see com.dorlarix.utils.datamodels.export.IDataModelExporter#exportModels(java.util.Collection)
	 * 
	 */
	@Override
	public void exportModels(Collection<? extends PercDataModel> dataModels) throws IOException {
	    // The export lock is held for the whole collection. Single exports, location changes and
	    // helper changes on other threads wait until every model is done.
	    synchronized(getExportLock()) {
    		// A null or empty collection, or an empty location, returns without exporting or
    		// throwing. exportModel, by contrast, throws on an empty location.
    		if (CollectionUtils.isNotEmpty(dataModels) && StringUtils.isNotEmpty(exportLocation)) {
    			try {
    				setExportInProgress(true);
    				// This must run before the loop. It sets exportingCollection, so each
    				// exportModel call leaves the in-progress flag alone, and it seeds the size
    				// and remaining counters.
    				initializeCollectionExport(dataModels);
    				for (PercDataModel model : dataModels) {
    					exportModel(model);
    				}
    				finalizeCollectionExport(dataModels);
    			} finally {
    				// Reset in finally, so a model that throws still leaves the exporter in
    				// single-export mode for the next call.
    				setExportingCollection(false);
    				setExportInProgress(false);
    			}
    		}
	    }
	}

	/**
	 * exportModel
	 * @see com.dorlarix.utils.datamodels.export.IDataModelExporter#exportModel(com.dorlarix.utils.datamodels.PercDataModel)
	 * 
	 */
	@Override
	public void exportModel(PercDataModel dataModel) throws IOException {
	    synchronized(getExportLock()) {
    		try {
    			// Within a collection, exportModels owns the in-progress flag. Only a standalone
    			// call sets and clears it here.
    			if (!isExportingCollection()) {
    				setExportInProgress(true);
    			}
    			// The location is checked before the initialize hook runs, for every model,
    			// including each model of a collection.
    			checkExportLocation();
    			initializeSingleExport(dataModel);
    			doExport(dataModel);
    			finalizeSingleExport(dataModel);
    		} finally {
    			if (!isExportingCollection()) {
    				setExportInProgress(false);
    			}
    		}
	    }
	}
	
	/**
	 * It is expected that concrete exporter classes will use this method to test
	 * that the export location is adequately set and that its directory structure exists.
	 * Missing parent directories of the export location are created. If the export location
	 * is empty, or a collection must be exported to a directory but the location is a file,
	 * an IOException will be thrown.
	 * 
	 * @throws IOException
	 */
	protected void checkExportLocation() throws IOException {
		if (StringUtils.isEmpty(getExportLocation())) {
			throw new IOException(new NullPointerException("Export Location must be set before exporting."));
		}
		// Parent directories are created only once per location. setExportLocation clears the flag
		// when the location changes, so the next export checks again.
		if (!isDirectoryStructureChecked()) {
			File file = new File(getExportLocation());
			File parentFile = file.getParentFile();
			if (parentFile !=null && !parentFile.exists()) {
				parentFile.mkdirs();
			}
			setDirectoryStructureChecked(true);
		}
		// This only applies to collection exports with dir-only set. An existing plain file is
		// rejected, and a missing location is created as a directory; its parents were already
		// handled above.
		if (isExportingCollection() && isExportCollectionToDirOnly()) {
		    File file = new File(getExportLocation());
		    if (file.exists() && !file.isDirectory()) {
		        throw new IOException("Destination must be a directory when exporting a collection!");
		    }
		    if (!file.exists()) {
		        file.mkdir();
		    }
		}
	}
	
	/**
	 * Subclasses may override this method to define any particular behavior, such as opening any files to be exported to,
	 * creating a collection, etc. If exported collections are not significantly different from exported single models,
	 * it may be simplest rather to override initializeSingleExport and/or finalizeSingleExport. Existing subclass
	 * implementations, for example, manipulate the exporting of a collection from the initializeSingleExport and finalizeSingleExport
	 * methods.
	 * 
	 * @param dataModels
	 * @throws IOException
	 */
	protected void initializeCollectionExport(Collection<? extends PercDataModel> dataModels) throws IOException {
		// This must precede setRemainingToExport, because getExportSize returns 1 unless a
		// collection is in progress. For 5 models, remaining starts at 5, not 1.
		setExportingCollection(true);
		setExportSize(dataModels.size());
		setExportedCount(0);
		setRemainingToExport(getExportSize());
	}
	
	/**
	 * Subclasses may override this method to define any particular behavior, such as closing any files exported to,
	 * closing a collection, etc. If exported collections are not significantly different from exported single models,
	 * it may be simplest rather to override initializeSingleExport and/or finalizeSingleExport. Existing subclass
	 * implementations, for example, manipulate the exporting of a collection from the initializeSingleExport and finalizeSingleExport
	 * methods.
	 * 
	 * @param dataModels
	 * @throws IOException
	 */
	protected void finalizeCollectionExport(Collection<? extends PercDataModel> dataModels) throws IOException {
		setExportingCollection(false);
	}
	
	/**
	 * Subclasses may override this method to define any particular behavior, such as opening any files to be exported to,
	 * creating a collection, etc.
	 * 
	 * @param dataModel the model about to be exported, either on its own or as part of a collection.
	 * @throws IOException
	 */
	protected void initializeSingleExport(PercDataModel dataModel) throws IOException {
		// A standalone export starts with remaining at 1, so the decrement in finalizeSingleExport
		// brings it to 0. exportedCount is not reset here and keeps accumulating.
		if (!isExportingCollection()) {
			setRemainingToExport(1);
		}
	}
	
	/**
	 * Implemented by subclasses to execute the export of the given dataModel.
	 * 
	 * @param dataModel
	 * @throws IOException
	 */
	protected abstract void doExport(PercDataModel dataModel) throws IOException;
	
	/**
	 * Subclasses may override this method to define any particular behavior, such as closing any files exported to,
	 * closing a collection, etc. If exported collections are not significantly different from exported single models,
	 * it may be simplest rather to override initializeSingleExport and/or finalizeSingleExport. Existing subclass
	 * implementations, for example, manipulate the exporting of a collection from the initializeSingleExport and finalizeSingleExport
	 * methods.
	 * 
	 * @param dataModel the model just exported, either on its own or as part of a collection.
	 * @throws IOException
	 */
	protected void finalizeSingleExport(PercDataModel dataModel) throws IOException {
		// For a collection of 3, remaining goes 3, 2, 1, 0 as exportedCount goes 1, 2, 3.
		incrementExported();
	}
	
	/**
	 * getExportLocation
	 * @return the exportLocation
	 */
	@Override
	public String getExportLocation() {
	    return exportLocation;
	}

	/*
	 * The setExportLocation method needs to set a flag to check that the
	 * directory structure is in place, so that the first export action will
	 * create the directory structure if necessary.
	 * @see
	 * com.dorlarix.utils.datamodels.export.IDataModelExporter#setExportLocation(
	 * java.lang.String)
	 */
	@Override
	public void setExportLocation(String location) {
		synchronized(getExportLock()) {
			String oldValue = exportLocation;
			this.exportLocation = location;
			// Setting the same location again keeps the checked flag. A different location forces
			// the directory check on the next export.
			if (!StringUtils.equalsNotEmpty(oldValue, location)) {
				setDirectoryStructureChecked(false);
			}
		}
    }

	/**
	 * @return the exportingCollection
	 */
	protected boolean isExportingCollection() {
		return exportingCollection;
	}

	/**
	 * @param exportingCollection the exportingCollection to set
	 */
	protected void setExportingCollection(boolean exportingCollection) {
		this.exportingCollection = exportingCollection;
	}

	/**
	 * getExportSize
	 * 
	 * @return If the exporter is currently exporting a collection, the size of the collection, intended primarily
	 * to facilitate report of export progress. Returns 1 if a single dataModel is being exported.
	 */
	protected int getExportSize() {
	    // Outside a collection this is always 1, whatever exportSize holds.
	    return (isExportingCollection()?exportSize:1);
	}

	/**
	 * @param exportSize the exportSize to set
	 */
	protected void setExportSize(int exportSize) {
		this.exportSize = exportSize;
	}

	/**
	 * @return the remainingToExport
	 */
	protected int getRemainingToExport() {
		return remainingToExport;
	}
	
	/**
	 * @return the exportedCount
	 */
	protected int getExportedCount() {
		return exportedCount;
	}
	
	/**
	 * increment the exported convenience method
	 */
	protected void incrementExported() {
		exportedCount++;
		remainingToExport--;
	}
	
	/**
	 * @param remainingToExport the remainingToExport to set
	 */
	protected void setRemainingToExport(int remainingToExport) {
		this.remainingToExport = remainingToExport;
	}
	
	/**
	 * @param exportedCount the exportedCount to set
	 */
	protected void setExportedCount(int exportedCount) {
		this.exportedCount = exportedCount;
	}

	/**
	 * getDirectoryStructureChecked
	 * @return the directoryStructureChecked
	 */
	protected boolean isDirectoryStructureChecked() {
		return directoryStructureChecked;
	}

	/**
	 * setDirectoryStructureChecked
	 * @param directoryStructureChecked the directoryStructureChecked to set
	 */
	protected void setDirectoryStructureChecked(boolean directoryStructureChecked) {
		this.directoryStructureChecked = directoryStructureChecked;
	}

	/**
	 * @return the exportCollectionToDirOnly
	 */
	protected boolean isExportCollectionToDirOnly() {
		return exportCollectionToDirOnly;
	}

	/**
	 * @param exportCollectionToDirOnly the exportCollectionToDirOnly to set
	 */
	protected void setExportCollectionToDirOnly(boolean exportCollectionToDirOnly) {
		this.exportCollectionToDirOnly = exportCollectionToDirOnly;
	}

	/**
	 * clearExportLocation
	 * @see com.dorlarix.utils.datamodels.export.IDataModelExporter#clearExportLocation()
	 * 
	 */
	@Override
	public void clearExportLocation() {
	    synchronized(getExportLock()) {
	        try {
	            // Marked in progress so the shutdown hook waits while the directory is being
	            // cleared.
	            setExportInProgress(true);
	            FileUtils.clearDirectory(getExportLocation(), null, true);
	        } finally {
	            setExportInProgress(false);
	        }
	    }
	}
	
	/**
	 * isExportInProgress
	 * @see com.dorlarix.utils.datamodels.export.IDataModelExporter#isExportInProgress()
	 * 
	 */
	@Override
	public boolean isExportInProgress() {
		// The flag uses its own monitor rather than the export lock, so it can be polled while
		// another thread holds the export lock for a long export.
		synchronized(exportInProgress) {
			return exportInProgress.booleanValue();
		}
	}

	/**
	 * setExportInProgress
	 * @param inProgress the exportInProgress value to set
	 */
	protected void setExportInProgress(boolean inProgress) {
		synchronized(exportInProgress) {
			exportInProgress.setValue(inProgress);
		}
	}

	/**
	 * @return the exportLock
	 */
	public Object getExportLock() {
		// Created on first use. It is checked again while holding this, so only one lock object is
		// assigned.
		if (exportLock==null) {
			synchronized(this) {
				if (exportLock==null) {
					exportLock = new Object();
				}
			}
		}
		return exportLock;
	}
}
