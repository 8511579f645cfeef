/*
 * Checks that CopyFileExporter, when asked to export a model, copies the bytes of its
 * current-location file to the export location.
 */
package com.dorlarix.utils.datamodels.export;

import static org.junit.Assert.assertArrayEquals;

import com.dorlarix.utils.datamodels.SimpleDataModel;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CopyFileExporterTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void copiesTheCurrentFileToTheExportLocation() throws IOException
	{
		File source = tmp.newFile("source.bin");
		// Includes a zero byte, and the comparison is byte for byte.
		byte[] bytes = { 1, 2, 3, 0, 42 };
		Files.write(source.toPath(), bytes);
		// The sub folder does not exist yet, so the exporter must create it for the copy to be
		// readable.
		File target = new File(tmp.getRoot(), "sub/target.bin");
		CopyFileExporter exporter = new CopyFileExporter();
		exporter.setCurrentLocation(source.getPath());
		exporter.setExportLocation(target.getPath());
		exporter.exportModel(new SimpleDataModel("any"));
		assertArrayEquals(bytes, Files.readAllBytes(target.toPath()));
	}
}
