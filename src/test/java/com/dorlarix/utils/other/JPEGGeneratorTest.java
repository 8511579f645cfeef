/*
 * Checks that JPEGGenerator.createJPEGFromGUI writes a JPEG image of a sized but never shown panel
 * to the given path, keeping the panel's width and its red background.
 */
package com.dorlarix.utils.other;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JPEGGeneratorTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void writesAJpegOfAComponent() throws Exception
	{
		JPanel panel = new JPanel();
		panel.setBackground(Color.RED);
		panel.setSize(30, 20);
		// The path has no extension, so ImageIO.read has to recognise the format from the file's
		// content.
		File f = new File(tmp.getRoot(), "gui");
		JPEGGenerator.createJPEGFromGUI(panel, f.getPath());
		BufferedImage read = ImageIO.read(f);
		assertEquals(30, read.getWidth());
		Color c = new Color(read.getRGB(15, 10));
		// A tolerance of 10 per channel allows for JPEG compression.
		assertEquals(255, c.getRed(), 10);
		assertEquals(0, c.getGreen(), 10);
	}
}
