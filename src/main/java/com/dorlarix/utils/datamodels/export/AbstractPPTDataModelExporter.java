package com.dorlarix.utils.datamodels.export;

import com.dorlarix.utils.datamodels.PercDataModel;
import com.dorlarix.utils.other.FileUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.poi.hslf.HSLFSlideShow;
import org.apache.poi.hslf.model.Slide;
import org.apache.poi.hslf.usermodel.SlideShow;

/**
 * AbstractPPTDataModelExporter
 * 
 * Exports models to a PPT file, writing each model to its own slide.
 * The file is written once all models to export have been added.
 * 
 */
public abstract class AbstractPPTDataModelExporter extends AbstractDataModelExporter {

	private SlideShow slideShow;
	private boolean overwriteExistingPPT = true;
	
	public AbstractPPTDataModelExporter() {
		super();
		// A collection is written into one .ppt file, so the location does not have to be a
		// directory.
		setExportCollectionToDirOnly(false);
	}
	
	/**
	 * @param dataModel
	 * @throws IOException
	 * @see com.dorlarix.utils.datamodels.export.AbstractDataModelExporter#doExport(com.dorlarix.utils.datamodels.PercDataModel)
	 */
	@Override
	protected void doExport(PercDataModel dataModel) throws IOException {
		if (dataModel!=null) {
			// A null model gets no slide, but finalizeSingleExport still counts it, so the file is
			// still saved after the last model.
			Slide slide = getSlideShow().createSlide();
			writeDataModelToSlide(slide, dataModel);
		}
	}

	/**
	 * saveFile
	 * 
	 * closes the ppt and writes it to disk
	 */
	protected void saveFile() throws IOException {
		checkExportLocation();
		FileOutputStream fos = new FileOutputStream(getExportLocation());
		BufferedOutputStream bos = new BufferedOutputStream(fos);
		getSlideShow().write(bos);
		bos.flush();
		bos.close();
		// Cleared after writing so the next export builds a new slide show instead of appending to
		// this one.
		setSlideShow(null);
	}

	protected abstract void writeDataModelToSlide(Slide slide, PercDataModel dataModel) throws IOException;
	
	/**checkExportLocation
	 * @throws IOException
	 * @see com.dorlarix.utils.datamodels.export.AbstractDataModelExporter#checkExportLocation()
	 */
	@Override
	protected void checkExportLocation() throws IOException {
		super.checkExportLocation();
		// Appends the extension unless it is already present in any case: "report" becomes
		// "report.ppt", and "A.PPT" is kept. Changing the location also clears the
		// directory-checked flag.
		if (!getExportLocation().toLowerCase().endsWith(".ppt")) {
			setExportLocation(getExportLocation()+".ppt");
		}
		File file = new File(getExportLocation());
		if (file.exists()) {
			if (file.isDirectory()) {
				// An existing directory gets the file placed inside it, named after the directory
				// plus the current millis, e.g. dir "out.ppt" gives
				// "out.ppt/out.ppt_<millis>.ppt".
				File newLocation = new File(file, (file.getName()+"_"+System.currentTimeMillis()+".ppt"));
				setExportLocation(newLocation.getAbsolutePath());
			} else {
				if (isOverwriteExistingPPT()) {
					// With overwrite on (the default), the old file is removed before any slide is
					// built.
					file.delete();
				} else {
					String targetDir = file.getAbsoluteFile().getParentFile().getAbsolutePath();
					String fn = file.getName();
					// Drops the last four characters, the ".ppt" guaranteed above: "deck.ppt"
					// becomes "deck". The returned path becomes the new location.
					String targetName = fn.substring(0, fn.length()-4);
					String targetExt = "ppt";
					String newExportLoc = FileUtils.checkFileNameAndLocation(targetDir, targetName, targetExt, true);
					setExportLocation(newExportLoc);
				}
			}
		}
	}

	/**
	 * initializeSingleExport
	 * @param dataModel
	 * @throws IOException
	 * @see com.dorlarix.utils.datamodels.export.AbstractDataModelExporter#initializeSingleExport(com.dorlarix.utils.datamodels.PercDataModel)
	 */
	@Override
	protected void initializeSingleExport(PercDataModel dataModel) throws IOException {
		super.initializeSingleExport(dataModel);
		// The slide show is created only once, for the first model. Later models of the same
		// collection add slides to it.
		initializeSlideShow();
	}

	/**
	 * finalizeSingleExport
	 * @param dataModel
	 * @throws IOException
	 * @see com.dorlarix.utils.datamodels.export.AbstractDataModelExporter#finalizeSingleExport(com.dorlarix.utils.datamodels.PercDataModel)
	 */
	@Override
	protected void finalizeSingleExport(PercDataModel dataModel) throws IOException {
		super.finalizeSingleExport(dataModel);
		// The file is saved only when remaining reaches 0. That is after the last model of a
		// collection, or straight away for a standalone export.
		if (getRemainingToExport()==0) {
			saveFile();
		}
	}

	protected void initializeSlideShow() throws IOException {
		if (getSlideShow()==null) {
			// The location is resolved, deleted or renamed before any slide exists, and this
			// happens only when a new slide show starts.
			checkExportLocation();
			setSlideShow(new SlideShow(HSLFSlideShow.create()));
		}
	}

	/**
	 * getSlideShow
	 * @return the slideShow
	 */
	protected SlideShow getSlideShow() {
		return slideShow;
	}

	/**
	 * setSlideShow
	 * @param slideShow the slideShow to set
	 */
	protected void setSlideShow(SlideShow slideShow) {
		this.slideShow = slideShow;
	}

	/**
	 * This implementation is no-op, which does not allow deleting individual models
	 * from a PPT file.
	 * 
	 * @param dataModel
	 * @throws IOException
	 * @see com.dorlarix.utils.datamodels.export.IDataModelExporter#deleteExportedModel(com.dorlarix.utils.datamodels.PercDataModel)
	 */
	@Override
	public void deleteExportedModel(PercDataModel dataModel) throws IOException {
	}

	/**
	 * isOverwriteExistingPPT
	 * @return the overwriteExistingPPT
	 */
	public boolean isOverwriteExistingPPT() {
		return overwriteExistingPPT;
	}

	/**
	 * setOverwriteExistingPPT
	 * @param overwriteExistingPPT the overwriteExistingPPT to set
	 */
	public void setOverwriteExistingPPT(boolean overwriteExistingPPT) {
		this.overwriteExistingPPT = overwriteExistingPPT;
	}

}
