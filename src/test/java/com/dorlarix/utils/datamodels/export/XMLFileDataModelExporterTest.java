/*
 * Tests XMLFileDataModelExporter writing one file per model, named after it, into a folder;
 * reading one back; deleting an exported file; and writing a model to a location ending in .xml.
 */
package com.dorlarix.utils.datamodels.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorlarix.utils.datamodels.SimpleDataModel;
import com.dorlarix.utils.xml.ParsedDocument;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class XMLFileDataModelExporterTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void writesOneFilePerModelInAFolderOrOneXmlFile() throws IOException
	{
		File dir = new File(tmp.getRoot(), "out");
		SimpleDataModel tank = new SimpleDataModel("Tank", "A tank");
		XMLFileDataModelExporter exporter = new XMLFileDataModelExporter(dir.getPath());
		// Two models give two files in the folder.
		exporter.exportModels(Arrays.asList(tank, new SimpleDataModel("Jeep")));
		assertEquals(2, dir.list().length);
		SimpleDataModel copy = new SimpleDataModel();
		// Tank.xml is parsed into an empty model, and the ID must survive the round trip.
		copy.buildFromXML(new ParsedDocument(new File(dir, "Tank.xml")).getDocument());
		assertEquals(tank.getID(), copy.getID());

		exporter.deleteExportedModel(tank);
		assertFalse(new File(dir, "Tank.xml").exists());

		File single = new File(tmp.getRoot(), "only.xml");
		// This location ends in .xml, and the model is written as that file itself rather than
		// into a folder.
		exporter.setExportLocation(single.getPath());
		exporter.exportModel(tank);
		assertTrue(single.isFile());
	}
}
