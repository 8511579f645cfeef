/*
 * Tests ImageUtils on real files and images. Images are saved and loaded in five formats with
 * metadata and a cache, and failures give null. Icons are loaded, scaled, painted and saved. The
 * tests also cover gradients, turning one colour transparent, scaling with the aspect kept,
 * component snapshots sent to an ImageObserver, and images given geo metadata. Helpers build
 * solid-colour images and a painted non-ImageIcon icon, and compare sizes and colours.
 */
package com.dorlarix.utils.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ImageUtilsTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static BufferedImage image(int w, int h, Color c)
	{
		// TYPE_INT_RGB has no alpha channel, so each of the formats tested can store it.
		BufferedImage bi = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = bi.createGraphics();
		g.setColor(c);
		g.fillRect(0, 0, w, h);
		g.dispose();
		return bi;
	}

	/** An icon that is not an ImageIcon, of the given size. */
	private static Icon icon(final int w, final int h)
	{
		// Paints blue over exactly w by h from the given origin, so every pixel of an image that
		// size is blue.
		return new Icon()
		{
			public void paintIcon(Component c, Graphics g, int x, int y)
			{
				g.setColor(Color.BLUE);
				g.fillRect(x, y, w, h);
			}

			public int getIconWidth()
			{
				return w;
			}

			public int getIconHeight()
			{
				return h;
			}
		};
	}

	private static String size(Image i)
	{
		// ImageIcon loads the image fully before giving its size, so width and height are real
		// values rather than unknown while loading.
		ImageIcon loaded = new ImageIcon(i);
		return loaded.getIconWidth() + "x" + loaded.getIconHeight();
	}

	private static String size(Icon i)
	{
		return i.getIconWidth() + "x" + i.getIconHeight();
	}

	/**
	 * Compares red, green and blue within the tolerance; new Color(rgb) drops the alpha byte, so
	 * alpha is ignored.
	 */
	private static boolean near(Color want, int rgb, int tolerance)
	{
		Color c = new Color(rgb);
		return Math.abs(c.getRed() - want.getRed()) <= tolerance && Math.abs(c.getGreen() - want.getGreen()) <= tolerance
				&& Math.abs(c.getBlue() - want.getBlue()) <= tolerance;
	}

	@Test
	public void savesAndLoadsEachImageType() throws Exception
	{
		BufferedImage red = image(20, 10, Color.RED);
		// Each format goes through save, load, cached reload and a second save; ext as the assert
		// message names the format that fails.
		for (String ext : new String[] { "png", "jpg", "gif", "bmp", "tif" })
		{
			String path = new File(tmp.getRoot(), "a." + ext).getPath();
			assertNotNull(ext, ImageUtils.saveImage(red, path));
			IIOImage loaded = ImageUtils.loadIIOImage(path, false);
			assertEquals(ext, 20, loaded.getRenderedImage().getWidth());
			assertNotNull(ext, loaded.getMetadata());
			// Loading the same path again returns the very same IIOImage object.
			assertSame(ext, loaded, ImageUtils.loadIIOImage(path, false));
			File copy = ImageUtils.saveIIOImage(loaded, new File(tmp.getRoot(), "copy." + ext).getPath());
			// The copy is read back with ImageIO directly, independent of ImageUtils.
			assertEquals(ext, 10, ImageIO.read(copy).getHeight());
		}
	}

	@Test
	public void aFailedSaveGivesNull() throws Exception
	{
		BufferedImage argb = new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB);
		// An image with alpha saved as jpg, a path into folders that do not exist, and a missing
		// file each give null instead of an exception.
		assertNull(ImageUtils.saveIIOImage(new IIOImage(argb, null, null), new File(tmp.getRoot(), "alpha.jpg").getPath()));
		assertNull(ImageUtils.saveImage(image(4, 4, Color.RED), new File(tmp.getRoot(), "no/such/folder.png").getPath()));
		assertNull(ImageUtils.loadIIOImage(new File(tmp.getRoot(), "missing.png").getPath(), false));
	}

	@Test
	public void loadsScalesAndSavesIcons() throws Exception
	{
		String path = new File(tmp.getRoot(), "icon.png").getPath();
		ImageUtils.saveImage(image(20, 10, Color.RED), path);
		assertEquals("20x10", size(ImageUtils.loadImageIcon(path)));
		// 8x4 is forced exactly and matches the 2:1 source.
		assertEquals("8x4", size(ImageUtils.loadScaledIconToSize(path, 8, 4)));
		// A height of 0 is worked out from the aspect: 40 wide for a 20x10 image gives 20 high.
		assertEquals("40x20", size(new ImageUtils.ScaledIcon(ImageUtils.loadImageIcon(path), 40, 0)));
		ImageUtils.saveIcon(icon(6, 3), new File(tmp.getRoot(), "painted.png").getPath());
		BufferedImage painted = ImageIO.read(new File(tmp.getRoot(), "painted.png"));
		// (5,2) is the last pixel of the 6x3 icon, so the painting must cover the whole image.
		assertEquals(Color.BLUE.getRGB(), painted.getRGB(5, 2));
	}

	@Test
	public void aLoadedIconSavesInEachType() throws Exception
	{
		Color colour = new Color(200, 30, 30);
		File source = new File(tmp.getRoot(), "source.png");
		// The source is written with ImageIO, not ImageUtils, so only loading and saving the icon
		// is under test.
		ImageIO.write(image(4, 4, colour), "png", source);
		ImageIcon icon = ImageUtils.loadImageIcon(source.getPath());
		for (String ext : new String[] { "jpg", "gif", "png", "tif", "bmp" })
		{
			File f = new File(tmp.getRoot(), "loaded." + ext);
			ImageUtils.saveIcon(icon, f.getPath());
			// jpg is lossy and may be off by up to 4 per channel; the other formats must match
			// exactly.
			assertTrue(ext, near(colour, ImageIO.read(f).getRGB(2, 2), ext.equals("jpg") ? 4 : 0));
		}
	}

	@Test
	public void aPaintedIconSavesAsJpgAndBmp() throws Exception
	{
		for (String ext : new String[] { "jpg", "bmp" })
		{
			File f = new File(tmp.getRoot(), "painted." + ext);
			ImageUtils.saveIcon(icon(6, 3), f.getPath());
			// The painted icon has no ImageIcon behind it, yet its pixel at (3,1) must still come
			// out blue in both formats, within 4 for jpg.
			assertTrue(ext, near(Color.BLUE, ImageIO.read(f).getRGB(3, 1), ext.equals("jpg") ? 4 : 0));
		}
	}

	@Test
	public void aGradientEndsInItsEndColour()
	{
		BufferedImage bi = new BufferedImage(11, 4, BufferedImage.TYPE_INT_RGB);
		ImageUtils.fillWithGradient(bi.createGraphics(), new Rectangle(0, 0, 10, 4), Color.BLACK, Color.RED, ImageUtils.GradientDirection.X_AXIS);
		// Rectangle (0,0,10,4) covers columns 0 to 9, so column 10 lies past its far edge and must
		// hold exactly the end colour.
		assertEquals(Color.RED.getRGB(), bi.getRGB(10, 2));
	}

	@Test
	public void fillsGradientsAndMakesAColourTransparent()
	{
		BufferedImage bi = new BufferedImage(11, 4, BufferedImage.TYPE_INT_ARGB);
		ImageUtils.fillWithGradient(bi.createGraphics(), new Rectangle(0, 0, 10, 4), Color.BLACK, Color.RED, ImageUtils.GradientDirection.X_AXIS);
		// Column 0 holds the start colour exactly, and red must grow from column 5 to column 10.
		assertEquals(Color.BLACK.getRGB(), bi.getRGB(0, 2));
		assertTrue(new Color(bi.getRGB(10, 2)).getRed() > new Color(bi.getRGB(5, 2)).getRed());

		BufferedImage two = image(2, 1, Color.RED);
		two.setRGB(1, 0, Color.BLUE.getRGB());
		// Wrapping in ImageIcon loads the filtered image fully before it is drawn into an ARGB
		// image, where the red pixel must be fully transparent and the blue one unchanged.
		Image filtered = new ImageIcon(ImageUtils.makeColorTransparent(two, Color.RED)).getImage();
		BufferedImage out = new BufferedImage(2, 1, BufferedImage.TYPE_INT_ARGB);
		out.createGraphics().drawImage(filtered, 0, 0, null);
		// new Color(rgb, true) keeps the alpha byte that the one-argument form drops.
		assertEquals(0, new Color(out.getRGB(0, 0), true).getAlpha());
		assertEquals(Color.BLUE.getRGB(), out.getRGB(1, 0));
	}

	@Test
	public void scalingToWidthOrHeightKeepsTheAspect()
	{
		BufferedImage bi = image(200, 100, Color.RED);
		// 200x100 scaled to width 100 or to height 50 comes out 100x50 either way.
		assertEquals("100x50", size(ImageUtils.scaleImageToWidth(bi, 100)));
		assertEquals("100x50", size(ImageUtils.scaleImageToHeight(bi, 50)));
		assertEquals("100x50", size(ImageUtils.ScaledIcon.scaleIconToWidth(icon(200, 100), 100)));
		assertEquals("100x50", size(ImageUtils.ScaledIcon.scaleIconToHeight(icon(200, 100), 50)));
		// Fitting inside 100x100 with the flag true keeps the 2:1 aspect, so width limits it and
		// height becomes 50.
		assertEquals("100x50", size(ImageUtils.ScaledIcon.scaleIconToSize(icon(200, 100), 100, 100, true)));
	}

	@Test
	public void scalingToZeroKeepsTheImage()
	{
		BufferedImage bi = image(20, 10, Color.RED);
		// A width of 0 returns the very same image object, unscaled.
		assertSame(bi, ImageUtils.scaleImage(bi, 0, 1));
	}

	@Test
	public void snapshotHoldsThePaintedComponent() throws Exception
	{
		JPanel panel = new JPanel();
		panel.setBackground(Color.RED);
		// The panel is never shown and only has bounds; red at (2,2) shows the snapshot starts at
		// the panel's own origin, not at 10,10.
		panel.setBounds(10, 10, 40, 30);
		final CountDownLatch done = new CountDownLatch(1);
		final AtomicReference<Image> result = new AtomicReference<Image>();
		// The image may arrive later through imageUpdate; the latch lets the test wait up to 10
		// seconds, and AtomicReference carries the image to the test thread.
		ImageUtils.drawImageOfComponent(panel, new ImageObserver()
		{
			public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height)
			{
				result.set(img);
				done.countDown();
				return false;
			}
		}, 40, 30);
		assertTrue(done.await(10, TimeUnit.SECONDS));
		// The centre and a pixel near the corner must both be red.
		assertEquals(Color.RED.getRGB(), ((BufferedImage) result.get()).getRGB(20, 15));
		assertEquals(Color.RED.getRGB(), ((BufferedImage) result.get()).getRGB(2, 2));
	}

	@Test
	public void geoRectifyAddsMetadataForTheType() throws Exception
	{
		for (String ext : new String[] { "jpg", "png" })
		{
			// Both jpg and png images must get metadata attached.
			assertNotNull(ext, ImageUtils.geoRectifyImage(image(4, 4, Color.RED), ext, 1, 2).getMetadata());
		}
		File source = new File(tmp.getRoot(), "source.png");
		ImageIO.write(image(4, 4, Color.RED), "png", source);
		// The ImageIcon overload takes an image loaded from a file; its pixels must survive into
		// the saved png.
		IIOImage loaded = ImageUtils.geoRectifyImage(new ImageIcon(source.getPath()), "png", 1, 2);
		File saved = ImageUtils.saveIIOImage(loaded, new File(tmp.getRoot(), "geo.png").getPath());
		assertEquals(Color.RED.getRGB(), ImageIO.read(saved).getRGB(2, 2));
	}
}
