package com.dorlarix.utils.datamodels.export;

import com.dorlarix.utils.collection.CollectionUtils;
import com.dorlarix.utils.datamodels.PercDataModel;

import java.io.IOException;
import java.util.Collection;

/**
 * AbstractSingleDataModelExporter
 * 
 * Exporter that handles a single model only. When given a collection,
 * only the first model of the collection is exported.
 * 
 */
public abstract class AbstractSingleDataModelExporter extends AbstractDataModelExporter {

    /**exportModels
     * @param dataModels
     * @throws IOException
     * @see com.dorlarix.utils.datamodels.export.AbstractDataModelExporter#exportModels(java.util.Collection)
     */
    @Override
    public void exportModels(Collection<? extends PercDataModel> dataModels) throws IOException {
        // This bypasses the base collection flow, so the model is exported as a standalone export.
        // The counters and the dir-only check for collections never apply.
        synchronized(getExportLock()) {
            if (CollectionUtils.isNotEmpty(dataModels)) {
                // Only the first model in iteration order is exported; the rest are ignored.
                exportModel(dataModels.iterator().next());
            }
        }
    }

}
