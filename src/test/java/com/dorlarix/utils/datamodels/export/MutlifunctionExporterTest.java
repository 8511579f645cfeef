/*
 * Tests MutlifunctionExporter, which passes each model to the helper exporters whose filter
 * accepts it, with one export location given to every helper. The XML helper writes into a folder
 * named by the location and the PPT helper into the location plus .ppt. The second test exports
 * twice, then once more singly, to check each helper is set up on every export.
 */
package com.dorlarix.utils.datamodels.export;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.dorlarix.utils.datamodels.SimpleDataModel;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MutlifunctionExporterTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void routesModelsByFilterToItsHelpers() throws IOException
	{
		MutlifunctionExporter exporter = new MutlifunctionExporter();
		// Filters test the model's name: names starting with x go to the XML helper, names
		// starting with p to the PPT helper.
		exporter.addExporterHelper(m -> m.getName().startsWith("x"), new XMLFileDataModelExporter());
		exporter.addExporterHelper(m -> m.getName().startsWith("p"), new AbstractPPTDataModelExporterTest.TitleExporter());
		File out = new File(tmp.getRoot(), "out");
		exporter.setExportLocation(out.getPath());
		exporter.exportModels(Arrays.asList(new SimpleDataModel("x1"), new SimpleDataModel("p1"), new SimpleDataModel("p2")));
		// Only x1.xml is in the folder, so the p models never reached the XML helper.
		assertArrayEquals(new String[] { "x1.xml" }, out.list());
		assertArrayEquals(new String[] { "p1", "p2" }, AbstractPPTDataModelExporterTest.titles(new File(tmp.getRoot(), "out.ppt")));
	}

	/** Fault: helpers were set up for the first model and the first export only (NullPointerException in the PPT helper). */
	@Test
	public void setsUpEachHelperOnEveryExport() throws IOException
	{
		MutlifunctionExporter exporter = new MutlifunctionExporter();
		// A null filter lets every model through to this helper, as the titles asserted below
		// show.
		exporter.addExporterHelper(null, new AbstractPPTDataModelExporterTest.TitleExporter());
		File ppt = new File(tmp.getRoot(), "deck.ppt");
		exporter.setExportLocation(new File(tmp.getRoot(), "deck").getPath());
		exporter.exportModels(Arrays.asList(new SimpleDataModel("a1"), new SimpleDataModel("a2")));
		// The second export replaces the file and holds only b and c; the single export afterwards
		// puts d on the first slide.
		exporter.exportModels(Arrays.asList(new SimpleDataModel("b"), new SimpleDataModel("c")));
		assertArrayEquals(new String[] { "b", "c" }, AbstractPPTDataModelExporterTest.titles(ppt));
		exporter.exportModel(new SimpleDataModel("d"));
		assertEquals("d", AbstractPPTDataModelExporterTest.titles(ppt)[0]);
	}
}
