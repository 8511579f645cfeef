/*
 * Tests the PowerPoint exporter base class through a subclass that writes one slide per model,
 * titled with the model's name. Written files are read back with Apache POI's HSLF SlideShow to
 * list slide titles, a helper MutlifunctionExporterTest also uses. A second test checks that an
 * existing file survives when overwriting is off.
 */
package com.dorlarix.utils.datamodels.export;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.dorlarix.utils.datamodels.PercDataModel;
import com.dorlarix.utils.datamodels.SimpleDataModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.apache.poi.hslf.model.Slide;
import org.apache.poi.hslf.usermodel.SlideShow;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AbstractPPTDataModelExporterTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** A caller's exporter: one slide per model, titled with the model's name. */
	static class TitleExporter extends AbstractPPTDataModelExporter
	{
		@Override
		protected void writeDataModelToSlide(Slide slide, PercDataModel dataModel) throws IOException
		{
			// Only the title is written, so the slide titles read back identify which models
			// reached the file and in which order.
			slide.addTitle().setText(dataModel.getName());
		}
	}

	/** The slide titles of a written .ppt file. */
	static String[] titles(File ppt) throws IOException
	{
		// The stream is closed once the show is loaded; titles come back in slide order.
		try (InputStream in = new FileInputStream(ppt))
		{
			return Arrays.stream(new SlideShow(in).getSlides()).map(Slide::getTitle).toArray(String[]::new);
		}
	}

	@Test
	public void writesOneSlidePerModelIntoOnePptFile() throws IOException
	{
		TitleExporter exporter = new TitleExporter();
		// The location has no extension, yet the file read back is report.ppt, so the exporter
		// adds .ppt.
		exporter.setExportLocation(new File(tmp.getRoot(), "report").getPath());
		exporter.exportModels(Arrays.asList(new SimpleDataModel("one"), new SimpleDataModel("two")));
		assertArrayEquals(new String[] { "one", "two" }, titles(new File(tmp.getRoot(), "report.ppt")));
	}

	/** Fault: with overwrite off, an existing file named without a folder had no parent (NullPointerException). */
	@Test
	public void keepsAnExistingFileNamedWithoutAFolder() throws IOException
	{
		// Created in the working directory so that its bare name, with no folder, resolves to it.
		File old = File.createTempFile("deck", ".ppt", new File(System.getProperty("user.dir")));
		try
		{
			TitleExporter exporter = new TitleExporter();
			exporter.setOverwriteExistingPPT(false);
			exporter.setExportLocation(old.getName());
			// With overwrite off, checkExportLocation must choose another path than the existing
			// file's, and the file must stay on disk.
			exporter.checkExportLocation();
			assertNotEquals(old.getAbsolutePath(), exporter.getExportLocation());
			assertTrue(old.exists());
		}
		finally
		{
			// Deleted here because the file lives outside the temporary folder the rule cleans up.
			old.delete();
		}
	}
}
