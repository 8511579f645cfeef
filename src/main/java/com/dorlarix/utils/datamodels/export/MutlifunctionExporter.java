package com.dorlarix.utils.datamodels.export;

import com.dorlarix.utils.collection.CollectionUtils;
import com.dorlarix.utils.datamodels.PercDataModel;

import java.io.IOException;
import java.util.Collection;
import java.util.HashSet;

/**
 * MutlifunctionExporter
 * 
 * This class provides a means to filter and subset content
 * (a collection of models) and export them to one or more
 * alternate destinations.
 * 
 * The primary intention for this class is that the filters
 * differentiate export content - this feature is not designed
 * for potential ovelap of content to be exported by multiple helpers.
 * 
 * The location and exportCollectionToDirOnly parameters of the top level
 * exporter need to be accounted for by the helpers. To support this
 * functionality, the abstraction has to account for the elements of the
 * collection selected for a particular subset, because exporters such
 * as the PPT exporter have to account for the collection size so that
 * it knows when to write the file (typically when all items have been
 * added to the PPT).
 * 
 * Helpers can be instances of other multi exporters if desired.
 * 
 */
public class MutlifunctionExporter extends AbstractDataModelExporter {

	/**
	 * MultiFunctionExporterHelper
	 * 
	 * an object encapsulating the data required to filter the exported collection and a corresponding helper
	 * 
	 */
	public static class MultiFunctionExporterHelper {
		
		private CollectionUtils.CollectionFilter<PercDataModel> filter;
		private AbstractDataModelExporter helperExporter;
		/**
		 * filteredCollection
		 * 
		 * The filteredCollection matching the filter criteria.
		 * It exists because we need to access whichever models from the
		 * full model collection make it into the filtered selection and
		 * be able to call the corresponding lifecycle method on the exporter
		 * controlling the export to the PPT. 
		 * 
		 */
		private Collection<? extends PercDataModel> filteredCollection;
		
		public MultiFunctionExporterHelper(CollectionUtils.CollectionFilter<PercDataModel> filter, AbstractDataModelExporter exporter) {
			super();
			this.filter = filter;
			this.helperExporter = exporter;
		}

		/**
		 * getFilter
		 * @return the filter
		 */
		public CollectionUtils.CollectionFilter<PercDataModel> getFilter() {
			return filter;
		}

		/**
		 * getHelperExporter
		 * @return the helperExporter
		 */
		public AbstractDataModelExporter getHelperExporter() {
			return helperExporter;
		}

		/**
		 * getFilteredCollection
		 * @return the filteredCollection
		 */
		public Collection<? extends PercDataModel> getFilteredCollection() {
			return filteredCollection;
		}

		/**
		 * setFilteredCollection
		 * @param filteredCollection the filteredCollection to set
		 */
		public void setFilteredCollection(Collection<? extends PercDataModel> filteredCollection) {
			this.filteredCollection = filteredCollection;
		}
	}

	/**
	 * A HashSet gives no defined helper order. The helper class compares by identity, so adding
	 * the same filter and exporter twice makes two helpers.
	 */
	private HashSet<MultiFunctionExporterHelper> helpers;
	private boolean needUpdateHelpers = true;
	
	/**
	 * doExport
	 * @param dataModel
	 * @throws IOException
	 * @see com.dorlarix.utils.datamodels.export.AbstractDataModelExporter#doExport(com.dorlarix.utils.datamodels.PercDataModel)
	 */
	@Override
	protected void doExport(PercDataModel dataModel) throws IOException {
	    // A null filter accepts every model, and one model may go to several helpers. Helpers'
	    // doExport is called directly, so their own exportModel, lock and location check are not
	    // used.
	    for (MultiFunctionExporterHelper mfeh : getHelpers()) {
	        if (mfeh!=null && (mfeh.getFilter()==null || mfeh.getFilter().accept(dataModel))) {
	            mfeh.getHelperExporter().doExport(dataModel);
	        }
	    }
	}

	/**
	 * @param dataModels
	 * @throws IOException
	 * @see com.dorlarix.utils.datamodels.export.AbstractDataModelExporter#finalizeCollectionExport(java.util.Collection)
	 */
	@Override
	protected void finalizeCollectionExport(Collection<? extends PercDataModel> dataModels) throws IOException {
	    // Only helpers that received models are finalized. Every filtered collection is cleared
	    // afterwards, so it does not carry over to the next export.
	    super.finalizeCollectionExport(dataModels);
	    for (MultiFunctionExporterHelper mfeh : getHelpers()) {
	        if (mfeh!=null) {
	            if (CollectionUtils.isNotEmpty(mfeh.getFilteredCollection())) {
	                mfeh.getHelperExporter().finalizeCollectionExport(mfeh.getFilteredCollection());
	            }
	            mfeh.setFilteredCollection(null);
	        }
	    }
	}

	/**
	 * @param dataModel
	 * @throws IOException
	 * @see com.dorlarix.utils.datamodels.export.AbstractDataModelExporter#finalizeSingleExport(com.dorlarix.utils.datamodels.PercDataModel)
	 */
	@Override
	protected void finalizeSingleExport(PercDataModel dataModel) throws IOException {
	    super.finalizeSingleExport(dataModel);
	    for (MultiFunctionExporterHelper mfeh : getHelpers()) {
            if (mfeh!=null && (mfeh.getFilter()==null || mfeh.getFilter().accept(dataModel))) {
                // Forwarding per-model finalize lets a helper track its own count. A PPT helper
                // saves after its last matching model, not after the last model overall.
                mfeh.getHelperExporter().finalizeSingleExport(dataModel);
            }
        }
	}

	/**
	 * @param dataModels
	 * @throws IOException
	 * @see com.dorlarix.utils.datamodels.export.AbstractDataModelExporter#initializeCollectionExport(java.util.Collection)
	 */
	@Override
	protected void initializeCollectionExport(Collection<? extends PercDataModel> dataModels) throws IOException {
	    super.initializeCollectionExport(dataModels);
	    // Helpers are set up for every export while needUpdateHelpers is true, its default; only a
	    // caller's setNeedUpdateHelpers(false) skips this.
	    if (isNeedUpdateHelpers()) {
	        for (MultiFunctionExporterHelper mfeh : getHelpers()) {
	            Collection<? extends PercDataModel> expCol;
	            if (mfeh.getFilter() != null) {
	                expCol = CollectionUtils.filterCollection((Collection<PercDataModel>) dataModels, mfeh.getFilter());
	            } else {
	                expCol = dataModels; 
	            }
	            mfeh.setFilteredCollection(expCol);
	            // A helper with no matching models is not initialized and gets no collection
	            // finalize.
	            if (expCol.size()>0) {
	                // The top-level location and flags are copied first, so the helper initializes
	                // against the same destination.
	                updateHelperProperties(mfeh);
	                // The helper is given only its filtered subset, so its size and remaining
	                // counters match the models it will actually receive.
	                mfeh.getHelperExporter().initializeCollectionExport(expCol);
	            }
	        }
	    }
	}

	/**
	 * @param dataModel
	 * @throws IOException
	 * @see com.dorlarix.utils.datamodels.export.AbstractDataModelExporter#initializeSingleExport(com.dorlarix.utils.datamodels.PercDataModel)
	 */
	@Override
	protected void initializeSingleExport(PercDataModel dataModel) throws IOException {
	    super.initializeSingleExport(dataModel);
	    if (isNeedUpdateHelpers()) {
	        for (MultiFunctionExporterHelper mfeh : getHelpers()) {
	            // For a standalone export, only helpers whose filter accepts the model are
	            // initialized.
	            if (mfeh!=null && (mfeh.getFilter()==null || mfeh.getFilter().accept(dataModel))) {
	                updateHelperProperties(mfeh);
	                mfeh.getHelperExporter().initializeSingleExport(dataModel);
	            }
	        }
	    }
	}

	/**
	 * getHelpers
	 * @return the helpers
	 */
	protected HashSet<MultiFunctionExporterHelper> getHelpers() {
		if (helpers==null) {
			helpers = new HashSet<MultiFunctionExporterHelper>();
		}
		return helpers;
	}
	
	/**
	 * updateHelperProperties
	 * @param helper
	 */
	protected void updateHelperProperties(MultiFunctionExporterHelper helper) {
	    if (helper != null) {
	        updateHelperExporterProperties(helper.getHelperExporter());
	        updateHelperFilterProperties(helper.getFilter());
	    }
	}

    protected void updateHelperExporterProperties(IDataModelExporter exporter) {
        if (exporter != null) {
            // Every helper writes to the top-level location; the filters are expected to keep
            // their content apart.
            exporter.setExportLocation(getExportLocation());
            if (exporter instanceof AbstractDataModelExporter) {
                ((AbstractDataModelExporter)exporter).setExportCollectionToDirOnly(isExportCollectionToDirOnly());
                ((AbstractDataModelExporter)exporter).setDirectoryStructureChecked(isDirectoryStructureChecked());
            }
        }
    }

    protected void updateHelperFilterProperties(CollectionUtils.CollectionFilter<PercDataModel> filter) {
        // no-op at present; may be used to synchronize state between the MultiFunctionExporter
        // and the filters applied by its helpers...
    }

    @Override
    protected void setDirectoryStructureChecked(boolean directoryStructureChecked) {
        // Only an actual change marks helpers for update. Setting the same value again keeps the
        // current helper state.
        boolean oldValue = isDirectoryStructureChecked();
        super.setDirectoryStructureChecked(directoryStructureChecked);
        if (oldValue != directoryStructureChecked) {
            setNeedUpdateHelpers(true);
        }
    }

    @Override
    protected void setExportCollectionToDirOnly(boolean exportCollectionToDirOnly) {
        boolean oldValue = isExportCollectionToDirOnly();
        super.setExportCollectionToDirOnly(exportCollectionToDirOnly);
        if (oldValue != exportCollectionToDirOnly) {
            setNeedUpdateHelpers(true);
        }
    }

    /**
	 * @return the needUpdateHelpers
	 */
	public boolean isNeedUpdateHelpers() {
		return needUpdateHelpers;
	}

	/**
	 * @param needUpdateHelpers the needUpdateHelpers to set
	 */
	public void setNeedUpdateHelpers(boolean needUpdateHelpers) {
		this.needUpdateHelpers = needUpdateHelpers;
	}

	/**
	 * @param helper the helper to add
	 */
	public void addExporterHelper(MultiFunctionExporterHelper helper) {
	    synchronized(getExportLock()) {
            getHelpers().add(helper);
            setNeedUpdateHelpers(true);
	    }
	}

	/**
	 * removeExporterHelper
	 * @param helper
	 */
	public void removeExporterHelper(MultiFunctionExporterHelper helper) {
	    synchronized(getExportLock()) {
            getHelpers().remove(helper);
            setNeedUpdateHelpers(true);
	    }
	}

	/**
	 * Returns the created helper, which is needed to remove it later because helpers are matched
	 * by identity.
	 */
	public MultiFunctionExporterHelper addExporterHelper(CollectionUtils.CollectionFilter<PercDataModel> filter, AbstractDataModelExporter helperExporter) {
	    MultiFunctionExporterHelper helper = new MultiFunctionExporterHelper(filter, helperExporter);
	    addExporterHelper(helper);
	    return helper;
	}

	/**deleteExportedModel
	 * @param dataModel
	 * @throws IOException
	 * @see com.dorlarix.utils.datamodels.export.IDataModelExporter#deleteExportedModel(com.dorlarix.utils.datamodels.PercDataModel)
	 */
	@Override
	public void deleteExportedModel(PercDataModel dataModel) throws IOException {
	    synchronized(getExportLock()) {
            for (MultiFunctionExporterHelper mfeh : getHelpers()) {
                if (mfeh!=null && (mfeh.getFilter()==null || mfeh.getFilter().accept(dataModel))) {
                    // Properties are refreshed first so the helper resolves the file against the
                    // current top-level location.
                    updateHelperProperties(mfeh);
                    mfeh.getHelperExporter().deleteExportedModel(dataModel);
                }
            }
	    }
	}

}
