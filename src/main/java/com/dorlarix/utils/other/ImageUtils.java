package com.dorlarix.utils.other;

import com.dorlarix.utils.reflection.ReflectionHelper;
import com.dorlarix.utils.resources.ResourceUtils;
import com.dorlarix.utils.string.StringUtils;
import com.sun.imageio.plugins.bmp.BMPImageReader;
import com.sun.imageio.plugins.bmp.BMPImageReaderSpi;
import com.sun.imageio.plugins.bmp.BMPImageWriter;
import com.sun.imageio.plugins.bmp.BMPImageWriterSpi;
import com.sun.imageio.plugins.gif.GIFImageReader;
import com.sun.imageio.plugins.gif.GIFImageReaderSpi;
import com.sun.imageio.plugins.gif.GIFImageWriter;
import com.sun.imageio.plugins.gif.GIFImageWriterSpi;
import com.sun.imageio.plugins.jpeg.JPEGImageReader;
import com.sun.imageio.plugins.jpeg.JPEGImageReaderSpi;
import com.sun.imageio.plugins.jpeg.JPEGImageWriter;
import com.sun.imageio.plugins.jpeg.JPEGImageWriterSpi;
import com.sun.imageio.plugins.jpeg.JPEGMetadata;
import com.sun.imageio.plugins.png.PNGImageReader;
import com.sun.imageio.plugins.png.PNGImageReaderSpi;
import com.sun.imageio.plugins.png.PNGImageWriter;
import com.sun.imageio.plugins.png.PNGImageWriterSpi;

import java.awt.AWTException;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.IllegalComponentStateException;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;
import java.awt.image.RGBImageFilter;
import java.awt.image.RenderedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashSet;
import java.util.WeakHashMap;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageReaderSpi;
import javax.imageio.spi.ImageWriterSpi;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class contains utility functions for images.
 */
public final class ImageUtils {

  /**
   * Shared observer for size queries and drawing. While an image is still loading, sizes read
   * through it are -1.
   */
  public static NullImageObserver NULL_IMAGE_OBSERVER = new NullImageObserver();

  /**
   * Cache for imageicon images
   */
  protected static WeakHashMap<String, ImageIcon> imageIconCache = new WeakHashMap<String, ImageIcon>();

  /**
   * Cache for iioimages
   */
  protected static WeakHashMap<String, IIOImage> ioimageCache = new WeakHashMap<String, IIOImage>();

  /**
   * Semi-transparent color used to represent transparency
   */
  public static Color TRANSPARENT_COLOR = new Color(0, 0, 0, 127);

  protected static Log logger = LogFactory.getLog(ImageUtils.class);

  /**
   * private constructor
   */
  private ImageUtils() {
  }

  /**
   * <p>
   * When an image path is passed in it is loaded (and cached if it has not been), scaled to the provided size and returned.
   * </p>
   * <p>
   * If the image does not exist or if height or width are < 1 then return the originally loaded image and
   * do no more.
   * </p>
   * @param filename to scale
   * @param width expected scaled image width.
   * @param height expected scaled image height.
   * @returns scaled image icon
   */
  public static ImageIcon loadScaledIconToSize(String filename, int width, int height) {
    ImageIcon img = loadImageIcon(filename, false);

    // if we can't load image, we can't scale.
    if (img != null && height > 0 && width > 0) {
      // Scale it
      img = new ImageIcon(img.getImage().getScaledInstance(width, height, java.awt.Image.SCALE_FAST));
    }

    return img;
  }

  /**
   * Scale an image to the appropriate xscale and yscale.
   * @param image - image to scale (if null then do nothing and return).
   * @param scaleX - factor to scale the x dimension.
   * @param scaleY - factor to scale the y dimension.
   * @return sized image.
   */
  public static Image scaleImage(Image image, float scaleX, float scaleY) {
    if (image != null) {
    // Scale it
      int width = (int) (image.getWidth(NULL_IMAGE_OBSERVER) * scaleX);
      int height = (int) (image.getHeight(NULL_IMAGE_OBSERVER) * scaleY);
      if (height > 0 && width > 0) {
        image = image.getScaledInstance(width, height, java.awt.Image.SCALE_FAST);
      }
    }
    return image;
  }

  /**
   * Scales an image to the explicit size passed in. Image proportions will likely NOT be preserved.
   * @param image
   * @param width
   * @param height
   * @return scaled version image
   */
  public static Image scaleImageToSize(Image image, float width, float height) {
    //
    // scale to size image.
    //
    float iw = image.getWidth(NULL_IMAGE_OBSERVER);
    float ih = image.getHeight(NULL_IMAGE_OBSERVER);
    // image must not be null. Example: 200x100 scaled to 50x50 gives scaleX 0.25 and scaleY 0.5,
    // so the proportions change.
    float scaleX = width / iw;
    float scaleY = height / ih;
    return scaleImage(image, scaleX, scaleY);
  }

  /**
   * Scales the image to a given width and computed height based on the constant image aspect.
   * @param image image to scale
   * @param width target width
   * @return
   */
  public static Image scaleImageToWidth(Image image, float width) {
    //
    // scale to size icon.
    //
    float iw = image.getWidth(NULL_IMAGE_OBSERVER);
    float scaleX = width / iw;
    float scaleY = scaleX;
    return scaleImage(image, scaleX, scaleY);
  }

  /**
   * Scales the image to a given height and computed height based on the constant image aspect.
   * @param image image to scale
   * @param height target height
   * @return
   */
  public static Image scaleImageToHeight(Image image, float height) {
    //
    // scale to size icon.
    //
    float ih = image.getHeight(NULL_IMAGE_OBSERVER);
    float scaleY = height / ih;
    float scaleX = scaleY;
    return scaleImage(image, scaleX, scaleY);
  }

  /**
   * <p>
   * When an image path is passed in it is cached (if it has not been before) and returned.
   * </p>
   * <p>
   * If the image does not exist then null is returned and no more occurs.
   * </p>
   * @param filename
   * @returns image icon
   */
  public static ImageIcon loadImageIcon(String fileName) {
    return loadImageIcon(fileName, false);
  }
  /**
   * <p>
   * When an image path is passed in it is cached (if it has not been before) and returned.
   * </p>
   * <p>
   * If the image does not exist then null is returned and no more occurs.
   * </p>
   * @param filename
   * @param selected - specifies if the image is to be considered selected or not.
   * @returns image icon
   */
  public static ImageIcon loadImageIcon(String fileName, boolean selected) {
    URL url = getImageURL(fileName, selected);
    return loadImageIcon(url);
  }

  /**
   * <p>
   * When an image url is passed in it is cached (if it has not been before) and returned.
   * </p>
   * <p>
   * If the image does not exist then null is returned and no more occurs.
   * </p>
   * @param url
   * @returns image icon
   */
  public static ImageIcon loadImageIcon(URL url) {
    ImageIcon image = null;
    if (url != null) {
      // The cache key is the URL's external form, so one file reached through two different URL
      // strings is loaded and cached twice.
      String urlString = url.toExternalForm();
      //
      // --- check image cache first ---
      //
      synchronized (imageIconCache) {
        image = imageIconCache.get(urlString);
      }

      // Lookup and store are separate locked blocks, so two threads may both load the same image.
      // The later put replaces the earlier one.
      if (image == null) {
        // try java
        image = checkImageLoadStatus(new ImageIcon(url));
        if (image == null) {
          try {
            // try imageio
            image = checkImageLoadStatus(new ImageIcon(ImageIO.read(url)));
          } catch (Exception e) {
            // do nothing
            image = null;
          }
        }

        // Failed loads are not cached, so a missing image is retried on every call.
        if (image != null) {
          synchronized (imageIconCache) {
            imageIconCache.put(urlString, image);
          }
        }
      }
    }
    return image;
  }

  /**
   * Blocks the calling thread, polling every 15 ms while loading. Interrupts are swallowed and the
   * wait continues. Any status other than COMPLETE, such as ERRORED or ABORTED, yields null.
   */
  protected static ImageIcon checkImageLoadStatus(ImageIcon image) {
    // Wait while the image is still loading.
    while (image.getImageLoadStatus() == java.awt.MediaTracker.LOADING) {
      try {
        Thread.sleep(15);
      } catch (InterruptedException e) {
        // do nothing here
      }
    }
    //
    // --- validate image load status ---
    //
    if (image.getImageLoadStatus() != java.awt.MediaTracker.COMPLETE) {
      // not loaded, err.
      image = null;
    }
    return image;
  }


  /**
   * Get image URL checking for images in "selected" folder or appending selected
   * @param fileName
   * @param selected
   * @return
   */
  public static URL getImageURL(String fileName, boolean selected) {
    // Make fileName a file.
    File file = getImageFile(fileName, selected);
    URL url = null;

    // Now make a url...
    if (file.exists()) {
    // it's an existing file.
      try {
        url = file.toURI().toURL();
      } catch (MalformedURLException e) {
        e.printStackTrace();
      }
    } else {
      // --- look for the image as a resource. ---
      String selectedPath = null;
      // The check is case-insensitive, so a name that already contains "selected" is not
      // redirected again.
      if (selected && !(fileName.toLowerCase().contains("selected"))) {
        // look for selected path first. images/select/filename
        String parentPath = file.getParent();
        selectedPath = parentPath + "/selected/" + file.getName();
      }

      if (selectedPath != null) {
      // check selected.
        url = ResourceUtils.resolveURL(selectedPath);
      }

      if (url == null) {
      // Load from the fileName as is. Images/...
        url = ResourceUtils.resolveURL(fileName);
      }
    }
    return url;
  }

  /**
   * Get image file looking in currdir and Images dir, first for selected, then for not selected., checking with and without
   * selected dir.
   * @param fileName
   * @param selected
   * @return
   */
  public static File getImageFile(String fileName, boolean selected) {
    File file = new File(fileName);
    String finalName = file.getName();
    String selectedPath = null;
    boolean exists = file.exists();
    boolean fnContainsSelected = fileName.toLowerCase().contains("selected");
    boolean startsWithImages = fileName.toLowerCase().startsWith("images");
    // The Images folder is searched when the file is missing, or when a selected variant is wanted
    // and the name does not already contain "selected".
    boolean checkSelected = !exists || (selected && !fnContainsSelected);
    boolean checkUnselected = (!exists && selected && fnContainsSelected && startsWithImages);
    if (checkSelected) {
      File imagesFile = null;
      // A name starting with "images" that exists is used as given. Otherwise the candidate is
      // "Images/" plus the bare file name, dropping any directories: a missing "icons/a.png"
      // becomes "Images/a.png".
      if (startsWithImages && exists) {
      // Prefer local file if it exists.
        if (exists) {
        // --- use the local file ---
          imagesFile = file;
        }
      } else {
        // look in the Images directory for the file name.
        imagesFile = new File("Images/" + finalName);
      }

      // Example for "icons/a.png" with selected true: "icons/selected/a.png" is tried first, then
      // "Images/selected/a.png".
      if (selected && !fnContainsSelected) {
        // This may be imagefile or imagesfolder version of file.
        String parentPath = file.getParent();
        selectedPath = parentPath + "/selected/" + finalName;
        File selectedFile = new File(selectedPath);
        if (selectedFile.exists()) {
          imagesFile = selectedFile;
        } else {
          parentPath = imagesFile.getParent();
          selectedPath = parentPath + "/selected/" + finalName;
          selectedFile = new File(selectedPath);
          if (selectedFile.exists()) {
            imagesFile = selectedFile;
          }
        }
      }
      // Only a candidate that exists replaces the original. Otherwise the original File is
      // returned even if it is missing. The result is never null, so callers must test exists().
      if (imagesFile.exists()) {
        // We've found a file.
        file = imagesFile;
      }
    } else if (checkUnselected) {
      // Use Images/ version of file if it exists.
      File imagesFile = new File("Images/" + file.getName());
      if (imagesFile.exists()) {
      // Yes, use it.
        file = imagesFile;
      }
    }

    return file;
  }

  /**
   * Load and cache iio images
   * @param fileName
   * @param selected
   * @return
   */
  public static IIOImage loadIIOImage(String fileName, boolean selected) {
    IIOImage image = null;
    //
    // --- get url for image ---
    //
    URL url = getImageURL(fileName, selected);
    // getImageURL returns null when nothing resolves, and then there is nothing to load.
    if (url == null) {
      return null;
    }
    String urlStr = url.toExternalForm();
    synchronized (ioimageCache) {
      image = ioimageCache.get(urlStr);
    }

    if (image == null) {
      // get ext
      String ext = StringUtils.getFinalToken(fileName, ".");
      ImageType type = ImageType.getImageTypeByExt(ext);
      if (type != null) {
        ImageReader reader = null;
        ImageInputStream iis = null;
        try {
          reader = type.createImageReader();
          iis = ImageIO.createImageInputStream(url.openStream());

          // seekForwardOnly is true and ignoreMetadata is false, so readAll keeps the metadata of
          // image 0.
          reader.setInput(iis, true, false);
          image = reader.readAll(0, reader.getDefaultReadParam());
        } catch (IOException e) {
          e.printStackTrace();
        } finally {
          // Only a successful read is cached. The reader and stream are released whether or not
          // reading succeeded, and an IOException is printed and leaves the result null.
          if (image != null) {
            synchronized (ioimageCache) {
              ioimageCache.put(urlStr, image);
            }
          }
          if (reader != null) {
            reader.dispose();
          }
          if (iis != null) {
            try {
              iis.close();
            } catch (IOException e) {
              e.printStackTrace();
            }
          }
        }
      }
    }
    return image;
  }

  /**
   * Save image to file...
   * @param image
   * @param location - possible fully qualified file, relative file, a directory, fully qualified url (unfinished)
   * @return file path to file saved or null if could not save.
   */
  public static File saveIIOImage(IIOImage image, String location) {
    // save image
    File file = null;
    if (image != null) {
      // get ext
      String ext = FileUtils.getFileExtension(location);
      ImageType type = ImageType.getImageTypeByExt(ext);
      if (type != null) {
        ImageWriter writer = null;
        ImageOutputStream ios = null;
        try {
          // location is resolved the same way as an image to load. If it does not exist but
          // Images/ holds a file of the same name, that file is overwritten instead.
          file = getImageFile(location, false);
          writer = type.createImageWriter();
          ios = ImageIO.createImageOutputStream(file);
          writer.setOutput(ios);
          // The file is assigned before writing and cleared again when writing fails. A file that
          // cannot be opened leaves no output, and write then throws IllegalStateException.
          writer.write(image);
        } catch (IOException | IllegalStateException e) {
          e.printStackTrace();
          file = null;
        } finally {
          if (writer != null) {
            writer.dispose();
          }
          if (ios != null) {
            try {
              // Flushed before closing so buffered bytes reach the file.
              ios.flush();
              ios.close();
            } catch (IOException e) {
              e.printStackTrace();
              file = null;
            }
          }
        }
      } else {
        logger.error("Could not find Image type for " + location);
      }
    }
    return file;
  }

  /**
   * Save icon - will preserve if icon is image icon.
   *
   * @param icon
   * @param location - possible fully qualified file, relative file, a directory, fully qualified url
   */
  public static void saveIcon(Icon icon, String location) {
    if (icon instanceof ImageIcon) {
      // use image save to echo underlying original if unscaled.
      saveImage(((ImageIcon) icon).getImage(), location);
    } else {
      // We have to paint it to an image.
      BufferedImage bi = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
      icon.paintIcon(new JPanel(), bi.createGraphics(), 0, 0);
      saveImage(bi, location);
      bi.flush();
    }
  }


  /**
   * Save image to file.
   *
   * @param image Image to save
   * @param location - possible fully qualified file, relative file, a directory, fully qualified url
   * @return file path to file saved or null if could not save.
   */
  public static File saveImage(Image image, String location) {
    // save image
    File file = null;

    IIOImage img = null;
    // The JDK's JPEG and BMP writers refuse alpha, so for those types the image is drawn into RGB.
    ImageType type = ImageType.getImageTypeByFilename(location);
    boolean rgb = type == ImageType.JPEG || type == ImageType.BMP;

    // BufferedImage implements RenderedImage, so it is wrapped here as is, with no thumbnails or
    // metadata.
    if (image instanceof RenderedImage && !(rgb && ((RenderedImage) image).getColorModel().hasAlpha())) {
      img = new IIOImage((RenderedImage) image, null, null);
    } else {
      // Width and height must already be known. For an image still loading they read -1, and the
      // BufferedImage constructor throws.
      BufferedImage bi = new BufferedImage(image.getWidth(NULL_IMAGE_OBSERVER), image.getHeight(NULL_IMAGE_OBSERVER), rgb ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB);

      // Draw image to our new buffered image
      Graphics2D g2 = bi.createGraphics();
      g2.drawImage(image, 0, 0, null);
      g2.dispose();
      img = new IIOImage(bi, null, null);
    }

    if (img != null) {
      file = saveIIOImage(img, location);
    }

    return file;

  }

  /**
   * Turn any image into an IIOImage with metadata for the given image type.
   * @param imageObject
   * @param imageExtension
   * @param latitude
   * @param longitude
   * @return image
   */
  public static IIOImage geoRectifyImage(Object imageObject, String imageExtension, long latitude, long longitude) {
    IIOImage iioImage = null;

    Image image = null;
    // Inputs are checked as IIOImage, then Image, then ImageIcon. Any other object, or null,
    // yields null.
    if (imageObject instanceof IIOImage) {
      iioImage = (IIOImage) imageObject;
    } else if (imageObject instanceof Image) {
      image = (Image) imageObject;
    } else if (imageObject instanceof ImageIcon) {
      image = ((ImageIcon) imageObject).getImage();
    }

    if (iioImage == null) {
      if (image != null) {

        if (image instanceof RenderedImage) {
          iioImage = new IIOImage((RenderedImage) image, null, null);
        } else if (image instanceof BufferedImage) {
          iioImage = new IIOImage(((BufferedImage) image).getData(), null, null);
        } else {
          // TYPE_INT_RGB drops alpha here, while saveImage keeps it with TYPE_INT_ARGB.
          BufferedImage bufImage = new BufferedImage(image.getWidth(NULL_IMAGE_OBSERVER), image.getHeight(NULL_IMAGE_OBSERVER),
              BufferedImage.TYPE_INT_RGB);
          Graphics g = bufImage.getGraphics();
          g.drawImage(image, 0, 0, NULL_IMAGE_OBSERVER);
          iioImage = new IIOImage(bufImage, null, null);
        }
      }
    }
    // now we have an iioImage of some sort, look at its meta data.
    if (iioImage != null) {
      // Metadata already on the IIOImage is kept. Only when it is missing is default metadata
      // created for the type.
      IIOMetadata md = iioImage.getMetadata();
      ImageType type = ImageType.getImageTypeByExt(imageExtension);
      if (type != null) {
        if (md == null) {
        // create metadata for specific type.
          md = type.createMetadata();
          iioImage.setMetadata(md);
        }

        if (md != null) {
          switch (type) {
          case JPEG:
            JPEGMetadata jpegMd = (JPEGMetadata) md;
            break;
          default:
            logger.debug("Unsupported ImageType for geoRectification : " + imageExtension);
            break;
          }
        } else {
          logger.error("Unable to create metadata for ImageType : " + imageExtension);
        }
      } else {
        logger.error("Unable to determine ImageType for extension : " + imageExtension);
      }
    }

    return iioImage;
  }

  /**
   * Runs later on the event dispatch thread. The observer receives ALLBITS with the image on
   * success, or ABORT with a null image on any exception. On the success path the component's
   * bounds, visibility, background and opacity are changed for a while and put back before the
   * observer is called.
   */
  public static void drawImageOfComponent(final Component comp, final ImageObserver drawObserver, final int canvasWidth, final int canvasHeight) {
    SwingUtilities.invokeLater(new Runnable() {

      @Override
      public void run() {
        boolean errored = false;

        try {
          int oldX = comp.getX();
          int oldY = comp.getY();

          int oldWidth = comp.getWidth();
          int oldHeight = comp.getHeight();
          boolean oldVisible = comp.isVisible();
          // A background inherited from the parent is recorded as null. Restoring it then passes
          // null, and the component goes back to inheriting.
          Color oldBg = comp.isBackgroundSet() ? comp.getBackground() : null;
          boolean oldOpaque = comp.isOpaque();

          // Setup an off screen buffered image to hold our comp.
          BufferedImage awtImage = new BufferedImage(oldWidth, oldHeight, BufferedImage.TYPE_INT_RGB);
          Graphics2D g = (Graphics2D) awtImage.getGraphics();

          g.setColor(TRANSPARENT_COLOR);

          // Clear the background.
          g.fillRect(0, 0, canvasWidth, canvasHeight);

          int newWidth = canvasWidth;
          int newHeight = canvasHeight;
          int newX = oldX;
          int newY = oldY;

          if (canvasHeight != oldHeight || canvasWidth != oldWidth) {
          // If we didn't have a zero system bound, then dont allow component to reposition off screen.
            if (oldX != 0) {
            // Move component's x coord over so component dont get clipped
              int xScale = oldWidth / canvasWidth;
              newWidth = xScale * oldWidth;
              newX = oldX + oldX * xScale;
            }

            // If we didn't have a zero system bound, then dont allow component to reposition off screen.
            if (oldY != 0) {
            // Move component's y coord over so component dont get clipped
              int yScale = oldHeight / canvasHeight;
              newHeight = yScale * oldHeight;
              newY = newY + newY * yScale;
            }
          }

          // Update size to drawing canvas.
          comp.setBounds(newX, newY, newWidth, newHeight);
          comp.setVisible(true);

          // Use a transparent background if none was set.
          if (oldBg == null) {
            comp.setBackground(TRANSPARENT_COLOR);
            // Opacity is set by reflection because Component has no setOpaque. Components without
            // that setter are left as they are.
            if (ReflectionHelper.objectHasSetterMethod(comp, "opaque", new Class[] { boolean.class })) {
              ReflectionHelper.set(comp, "opaque", Boolean.TRUE);
            }
          }

          comp.validate();

          // Update clip to canvas for export.
          g.setClip(0, 0, newWidth, newHeight);
          comp.paint(g);

          // reinstate original settings that changed.

          if (ReflectionHelper.objectHasSetterMethod(comp, "opaque", new Class[] { boolean.class })) {
            ReflectionHelper.set(comp, "opaque", oldOpaque);
          }
          comp.setVisible(oldVisible);
          comp.setBackground(oldBg);
          comp.setBounds(oldX, oldY, oldWidth, oldHeight);
          comp.validate();

          drawObserver.imageUpdate(awtImage, ImageObserver.ALLBITS, 0, 0, awtImage.getWidth(), awtImage.getHeight());
        } catch (Exception e) {
        // do nothing, let error handler deal with it.
          errored = true;
        } finally {
          if (errored) {
          // Tell image observer the operation is aborted.
            drawObserver.imageUpdate(null, ImageObserver.ABORT, 0, 0, comp.getWidth(), comp.getHeight());
          }
        }
      }
    });

  }


  /**
   * Copies the screen pixels under the component, so the component must be showing, and anything
   * drawn over it is captured too. Runs later on the event dispatch thread and reports through the
   * observer as drawImageOfComponent does.
   */
  public static void captureImageOfComponent(final Component comp, final ImageObserver captureObserver) {
    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        // just in case a screen capture throws an error...
        boolean errored = false;
        try {
          synchronized (comp.getTreeLock()) {
            java.awt.Point point = comp.getLocationOnScreen();
            // getRobot may return null. The resulting NullPointerException is caught and reported
            // as ABORT.
            BufferedImage robImg = getRobot().createScreenCapture(new java.awt.Rectangle(point.x, point.y, comp.getWidth(), comp.getHeight()));
            captureObserver.imageUpdate(robImg, ImageObserver.ALLBITS, 0, 0, robImg.getWidth(), robImg.getHeight());
          }
        } catch (IllegalComponentStateException icse) {
          // thrown by getLocationOnScreen if component is not visible.
          System.out.println("component is not visible.");
          errored = true;
        } catch (NullPointerException npe) {
          // thrown if component or observer is null.
          System.out.println("Component is null or imageobserver is null.");
          errored = true;
        } catch (Exception e) {
          // any exception should abort the op.
          errored = true;
        } finally {
          if (errored) {
          // Tell image observer the operation is aborted.
            captureObserver.imageUpdate(null, ImageObserver.ABORT, 0, 0, comp.getWidth(), comp.getHeight());
          }
        }
      }
    });
  }

  private static Robot robot;

  /**
   * Created on first use and then reused, without synchronization. If creation fails with
   * AWTException, null is returned and the next call tries again.
   */
  public static Robot getRobot() {
    if (robot == null) {
      try {
        robot = new Robot();
      } catch (AWTException ex) {
        // Ignore problem.
      }
    }
    return robot;
  }

  public enum GradientDirection {
    X_AXIS, Y_AXIS
  }

  /**
   * Fill a rectange with a gradient (X axis from left to right, Y axis from top to bottom)
   *
   * @param gfx
   * @param rect
   * @param fromColor
   * @param toColor
   * @param dir
   */
  public static void fillWithGradient(Graphics2D gfx, Rectangle rect, Color fromColor, Color toColor, GradientDirection dir) {
    Point start = new Point(rect.x, rect.y);
    Point end = null;
    int numLines = 0;
    // X_AXIS draws vertical lines stepping right, and Y_AXIS draws horizontal lines stepping down.
    // numLines + 1 lines are drawn, covering rect.x through rect.x + width inclusive (or the same
    // along y).
    if (dir == GradientDirection.X_AXIS) {
      numLines = rect.width;
      end = new Point(rect.x, rect.y + rect.height);
    } else {// Y_AXIS
      numLines = rect.height;
      end = new Point(rect.x + rect.width, rect.y);
    }
    // Per-line step for each channel. Example: red from 0 to 100 over 50 lines steps 2.0 per line.
    // At i == numLines the computed channel equals the target, so the Color constructor stays
    // within 0..255.
    double redShift = (double) (toColor.getRed() - fromColor.getRed()) / numLines;
    double greenShift = (double) (toColor.getGreen() - fromColor.getGreen()) / numLines;
    double blueShift = (double) (toColor.getBlue() - fromColor.getBlue()) / numLines;
    double alphaShift = (double) (toColor.getAlpha() - fromColor.getAlpha()) / numLines;

    Color currentColor = fromColor;
    Line2D.Double line = new Line2D.Double(start, end);
    // With numLines 0 the shifts become infinity or NaN, every channel casts to 0, and the single
    // line is drawn fully transparent.
    for (int i = 0; i <= numLines; i++) {
      // Get this line's color
      currentColor = new Color((int) (fromColor.getRed() + (i * redShift)), (int) (fromColor.getGreen() + (i * greenShift)), (int) (fromColor
          .getBlue() + (i * blueShift)), (int) (fromColor.getAlpha() + (i * alphaShift)));
      gfx.setPaint(currentColor);
      gfx.draw(line);

      if (dir == GradientDirection.X_AXIS) {
        line.x1 += 1.0;
        line.x2 += 1.0;
      } else {
        line.y1 += 1.0;
        line.y2 += 1.0;
      }
    }
  }

  /**
   * Make provided image transparent wherever color occurs with given color. (e.g. make all cream images disappear) (rgb alpha ==
   * 0)
   *
   * @param im
   * @param color
   * @return
   */
  public static Image makeColorTransparent(Image im, final Color color) {
    ImageFilter filter = new RGBImageFilter() {
      // the color we are looking for... Alpha bits are set to opaque
      public int markerRGB;
      {
        // Computed once per filter instead of once per pixel.
        markerRGB = color.getRGB() | 0xFF000000;
      }

      @Override
      public final int filterRGB(int x, int y, int rgb) {
        // Both sides have alpha forced to 0xFF, so the match compares RGB only. Example: color
        // 0x80FFEEDD gives marker 0xFFFFEEDD. A pixel 0x12FFEEDD matches and becomes 0x00FFEEDD:
        // its RGB is kept and its alpha is 0.
        if ((rgb | 0xFF000000) == markerRGB) {
        // Mark the alpha bits as zero - transparent.
          return 0x00FFFFFF & rgb;
        } else {
        // nothing to do
          return rgb;
        }
      }
    };

    ImageProducer ip = new FilteredImageSource(im.getSource(), filter);
    return Toolkit.getDefaultToolkit().createImage(ip);
  }

  /**
   * Make provided image transparent wherever gray colors from minGrayScale to maxGrayScale occur, and wherever any color
   * component is brighter than maxDarkness (rgb alpha == 0)
   *
   * @param im
   * @param minGrayScale
   * @param maxGrayScale
   * @param maxDarkness
   * @return
   */
  public static Image makeGraysTransparent(Image im, int minGrayScale, int maxGrayScale, final int maxDarkness) {
    // Grey levels must lie in 0..255, or the Color constructor throws IllegalArgumentException. A
    // minGrayScale above maxGrayScale leaves the set empty, and then only the darkness test
    // applies.
    HashSet<Integer> markers = new HashSet<Integer>();
    for (int i = minGrayScale; i <= maxGrayScale; i++) {
      markers.add(new Color(i, i, i).getRGB() | 0xFF000000);
    }
    ImageFilter filter = new RGBImageFilter() {
      @Override
      public final int filterRGB(int x, int y, int rgb) {
        if (markers.contains(rgb | 0xFF000000)) {
        // Mark the alpha bits as zero - transparent.
          return 0x00FFFFFF & rgb;
        } else {
          Color c = new Color(rgb);
          // A pixel survives only when it is not a listed grey and none of its channels exceeds
          // maxDarkness. Example with greys 200..255 and maxDarkness 100: (50,60,70) stays, while
          // (150,20,20) and (220,220,220) become transparent. Color(int) ignores the pixel's alpha
          // here.
          if (c.getRed() <= maxDarkness && c.getGreen() <= maxDarkness && c.getBlue() <= maxDarkness) {
            return rgb;
          } else {
            return 0x00FFFFFF & rgb;
          }
        }
      }
    };
    ImageProducer ip = new FilteredImageSource(im.getSource(), filter);
    return Toolkit.getDefaultToolkit().createImage(ip);
  }

  public static enum ImageType {
    JPEG(new String[] { "jpg", "jpeg", "jpe", "jif", "jfif", "jfi" }, new String[] { "image/jpeg", "image/jpg", "image/pjpeg",
        "public.jpeg" }, JPEGImageWriter.class, JPEGImageWriterSpi.class, JPEGImageReader.class, JPEGImageReaderSpi.class), GIF("gif", new String[] { "image/gif", "com.compuserve.gif" }, GIFImageWriter.class,
        GIFImageWriterSpi.class, GIFImageReader.class, GIFImageReaderSpi.class),
    PNG("png", "image/png", PNGImageWriter.class, PNGImageWriterSpi.class, PNGImageReader.class, PNGImageReaderSpi.class),
    /**
     * TIFF names its codec classes as strings, so this enum loads without them. If those classes
     * cannot be found, createImageReader prints the failure and returns null.
     */
    TIFF("tif", "image/tiff", "com.sun.media.imageioimpl.plugins.tiff.TIFFImageWriter", "com.sun.media.imageioimpl.plugins.tiff.TIFFImageWriterSpi", "com.sun.media.imageioimpl.plugins.tiff.TIFFImageReader", "com.sun.media.imageioimpl.plugins.tiff.TIFFImageReaderSpi"),
    BMP("bmp", "image/bmp", BMPImageWriter.class, BMPImageWriterSpi.class, BMPImageReader.class, BMPImageReaderSpi.class);

    private String[] extensions;
    private String[] mimeTypes;

    // place to store writer and reader strings/objects.
    protected String imageWriterClassName;
    protected String imageWriterSpiClassName;
    protected Class<? extends ImageWriter> imageWriterClazz;
    protected Class<? extends ImageWriterSpi> imageWriterSpiClazz;

    protected String imageReaderClassName;
    protected String imageReaderSpiClassName;
    protected Class<?> imageReaderClazz;
    protected Class<?> imageReaderSpiClazz;

    private ImageType(String[] extensions, String[] mimeTypes) {
      this.extensions = extensions;
      this.mimeTypes = mimeTypes;
    }

    private ImageType(String[] extensions, String mimeType) {
      this(extensions, new String[] { mimeType });
    }

    private ImageType(String extension, String mimeType) {
      this(new String[] { extension }, mimeType);
    }

    private ImageType(String extension, String[] mimeTypes) {
      this(new String[] { extension }, mimeTypes);
    }

    private ImageType(String extension, String[] mimeTypes, String imageWriterClassName, String imageWriterSpiClassName, String imageReaderClassName, String imageReaderSpiClassName) {
      this(new String[] { extension }, mimeTypes, imageWriterClassName, imageWriterSpiClassName, imageReaderClassName, imageReaderSpiClassName);
    }

    private ImageType(String extension, String mimeType, String imageWriterClassName, String imageWriterSpiClassName, String imageReaderClassName, String imageReaderSpiClassName) {
      this(new String[] { extension }, mimeType, imageWriterClassName, imageWriterSpiClassName, imageReaderClassName, imageReaderSpiClassName);
    }

    private ImageType(String[] extensions, String mimeType, String imageWriterClassName, String imageWriterSpiClassName, String imageReaderClassName, String imageReaderSpiClassName) {
      this(extensions, new String[] { mimeType }, imageWriterClassName, imageWriterSpiClassName, imageReaderClassName, imageReaderSpiClassName);
    }

    private ImageType(String[] extensions, String[] mimeTypes, String imageWriterClassName, String imageWriterSpiClassName, String imageReaderClassName, String imageReaderSpiClassName) {
      this(extensions, mimeTypes);
      this.imageWriterClassName = imageWriterClassName;
      this.imageWriterSpiClassName = imageWriterSpiClassName;

      this.imageReaderClassName = imageReaderClassName;
      this.imageReaderSpiClassName = imageReaderSpiClassName;
    }

    private ImageType(String extension, String mimeType, Class<? extends ImageWriter> imageWriterClazz, Class<? extends ImageWriterSpi> imageWriterSpiClazz) {
      this(new String[] { extension }, mimeType, imageWriterClazz, imageWriterSpiClazz);
    }

    private ImageType(String extension, String[] mimeTypes, Class<? extends ImageWriter> imageWriterClazz, Class<? extends ImageWriterSpi> imageWriterSpiClazz) {
      this(new String[] { extension }, mimeTypes, imageWriterClazz, imageWriterSpiClazz);
    }

    private ImageType(String[] extensions, String mimeType, Class<? extends ImageWriter> imageWriterClazz, Class<? extends ImageWriterSpi> imageWriterSpiClazz) {
      this(extensions, new String[] { mimeType }, imageWriterClazz, imageWriterSpiClazz);
    }

    private ImageType(String[] extensions, String[] mimeTypes, Class<? extends ImageWriter> imageWriterClazz, Class<? extends ImageWriterSpi> imageWriterSpiClazz) {
      this(extensions, mimeTypes, imageWriterClazz, imageWriterSpiClazz, null, null);
    }

    private ImageType(String extension, String mimeTypes, Class<? extends ImageWriter> imageWriterClazz, Class<? extends ImageWriterSpi> imageWriterSpiClazz, Class<? extends ImageReader> imageReaderClazz, Class<? extends ImageReaderSpi> imageReaderSpiClazz) {
      this(new String[] { extension }, new String[] { mimeTypes }, imageWriterClazz, imageWriterSpiClazz, imageReaderClazz, imageReaderSpiClazz);
    }

    private ImageType(String extension, String[] mimeTypes, Class<? extends ImageWriter> imageWriterClazz, Class<? extends ImageWriterSpi> imageWriterSpiClazz, Class<? extends ImageReader> imageReaderClazz, Class<? extends ImageReaderSpi> imageReaderSpiClazz) {
      this(new String[] { extension }, mimeTypes, imageWriterClazz, imageWriterSpiClazz, imageReaderClazz, imageReaderSpiClazz);
    }

    private ImageType(String[] extensions, String[] mimeTypes, Class<? extends ImageWriter> imageWriterClazz, Class<? extends ImageWriterSpi> imageWriterSpiClazz, Class<? extends ImageReader> imageReaderClazz, Class<? extends ImageReaderSpi> imageReaderSpiClazz) {
      this(extensions, mimeTypes);
      this.imageWriterClazz = imageWriterClazz;
      this.imageWriterSpiClazz = imageWriterSpiClazz;
      this.imageReaderClazz = imageReaderClazz;
      this.imageReaderSpiClazz = imageReaderSpiClazz;
    }

    /**
     * Returns the internal array, so changing it changes lookups for every caller. The first entry
     * is the primary one returned by getExtension, and getMimeType follows the same rule.
     */
    public String[] getExtensions() {
      return this.extensions;
    }

    public String getExtension() {
      return getExtensions()[0];
    }

    public String[] getMimeTypes() {
      return this.mimeTypes;

    }

    public String getMimeType() {
      return getMimeTypes()[0];
    }

    public ImageWriter createImageWriter() {
      ImageWriter w = null;
      if (hasImageWriter()) {
        try {
          // A class loaded from its name is stored in the shared enum constant and reused by later
          // calls.
          if (this.imageWriterClazz == null && StringUtils.isNotEmpty(this.imageWriterClassName)) {
            this.imageWriterClazz = ReflectionHelper.loadClass(ImageWriter.class, this.imageWriterClassName);
          }

          if (this.imageWriterSpiClazz == null && StringUtils.isNotEmpty(this.imageWriterSpiClassName)) {
            this.imageWriterSpiClazz = ReflectionHelper.loadClass(ImageWriterSpi.class, this.imageWriterSpiClassName);
          }

          if (this.imageWriterClazz != null && this.imageWriterSpiClazz != null) {
            ImageWriterSpi spi = ReflectionHelper.initializeObject(ImageWriterSpi.class, this.imageWriterSpiClazz, null);
            w = ReflectionHelper.initializeObject(ImageWriter.class, this.imageWriterClazz, new Class[] { ImageWriterSpi.class }, new Object[] { spi });
          }
        } catch (Exception e) {
        // Image writer not available
          System.err.println("" + this + " Image Writer unavailable: " + e);
        }
      }
      return w;
    }

    public ImageReader createImageReader() {
      ImageReader r = null;
      if (hasImageReader()) {
        try {
          if (this.imageReaderClazz == null) {
            // Only TIFF reaches these lookups. The loaded classes are kept in the enum constant,
            // which all callers share, and this caching is not synchronized.
            this.imageReaderClazz = Class.forName(this.imageReaderClassName);
          }

          if (this.imageReaderSpiClazz == null) {
            this.imageReaderSpiClazz = Class.forName(this.imageReaderSpiClassName);
          }

          // Readers are constructed with their service provider.
          Constructor<?> cons = this.imageReaderClazz.getConstructor(ImageReaderSpi.class);
          // Readers take their service provider in the constructor, and the provider needs a
          // public no-argument constructor. Any failure here is printed and leaves the reader
          // null.
          r = (ImageReader) cons.newInstance(this.imageReaderSpiClazz.newInstance());
        } catch (Exception e) {
        // Image reader not available
          System.err.println("" + this + " Image Reader unavailable: " + e);
        }
      }
      return r;
    }

    /**
     * True when both class names are set (TIFF) or both classes are set (the other types).
     */
    public boolean hasImageWriter() {
      return StringUtils.isNotEmptyAll(this.imageWriterClassName, this.imageWriterSpiClassName)
          || (this.imageWriterClazz != null && this.imageWriterSpiClazz != null);
    }

    public boolean hasImageReader() {
      return StringUtils.isNotEmptyAll(this.imageReaderClassName, this.imageReaderSpiClassName)
          || (this.imageReaderClazz != null && this.imageReaderSpiClazz != null);
    }

    /**
     * Builds a new writer on each call, only to obtain the default image metadata for this type.
     * Returns null when no writer is available for this type.
     */
    public IIOMetadata createMetadata() {
      ImageWriter writer = createImageWriter();
      return writer == null ? null : writer.getDefaultImageMetadata(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_INT_RGB), writer.getDefaultWriteParam());
    }

    public static ImageType getImageTypeByExt(String extension) {
      if (StringUtils.isNotEmpty(extension)) {
        extension = extension.trim();
        for (ImageType type : values()) {
          for (String ext : type.getExtensions()) {
            // Matching is case-insensitive on the trimmed text and expects no dot: "PNG" and " png
            // " find PNG, ".png" finds nothing. Returns null when nothing matches.
            if (ext.equalsIgnoreCase(extension)) {
              return type;
            }
          }
        }
      }
      return null;
    }

    public static ImageType getImageTypeByFilename(String filename) {
      if (StringUtils.isNotEmpty(filename)) {
        String ext = FileUtils.getFileExtension(filename);
        return ImageType.getImageTypeByExt(ext);
      }
      return null;
    }

    public static ImageType getImageTypeByMimeType(String mimeType) {
      if (StringUtils.isNotEmpty(mimeType)) {
        mimeType = mimeType.trim();
        for (ImageType type : values()) {
          for (String mt : type.getMimeTypes()) {
            if (mt.equalsIgnoreCase(mimeType)) {
              return type;
            }
          }
        }
      }
      return null;
    }
  }

  /**
   * ImageIcons are rescaled into a new ImageIcon whenever the scales change. Other icons are
   * painted through a scaled Graphics2D on every paint.
   */
  public static class ScaledIcon implements Icon {
    // orig icon
    private Icon originalIcon = null;

    // scale vector for scale.
    private float xScale;
    private float yScale;

    // only created for imageicons..
    private ImageIcon scaledImageIcon = null;

    private boolean imageIcon;

    public ScaledIcon(Icon originalIcon, float xScale, float yScale) {
      // Don't allow a null Icon
      if (originalIcon == null) {
        throw new NullPointerException("originalIcon null.");
      }
      this.originalIcon = originalIcon;
      this.imageIcon = originalIcon instanceof ImageIcon;
      this.setScales(xScale, yScale);
    }

    public ScaledIcon(Icon originalIcon, float scale) {
      this(originalIcon, scale, scale);
    }

    public ScaledIcon(Icon originalIcon, int toSize) {
      this(originalIcon, toSize, toSize);
    }

    public ScaledIcon(Icon originalIcon, int toWidth, int toHeight) {
      // The fields start at 0, so delegating with 0.0f sees no change and builds no scaled image.
      // The real scales are set at the end of this constructor. Example: a 32x16 icon with toWidth
      // 64 and toHeight 0 gives xScale 2; yScale copies it, for a 64x32 result.
      this(originalIcon, 0.0f);

      // -1 marks a dimension that was not given, meaning 0 or negative.
      float xScale = -1.0f;
      float yScale = -1.0f;
      float iconWidth = this.getOriginalIcon().getIconWidth();
      float iconHeight = this.getOriginalIcon().getIconHeight();
      if (toWidth > 0) {
      // Compute scale from target width
        xScale = toWidth / iconWidth;
      }
      if (toHeight > 0) {
      // Compute scale from target height
        yScale = toHeight / iconHeight;
      }
      // If only one dimension is given, its scale is copied to the other. If neither is given,
      // both fall back to 1 and the icon keeps its size. If both are given, each axis is scaled on
      // its own and the aspect ratio may change.
      if (xScale == -1 && yScale > 0) {
      // No width given, set xscale to yscale for square scaling.
        xScale = yScale;
      } else if (yScale == -1 && xScale > 0) {
      // No height given, set yscale to xscale for square scaling.
        yScale = xScale;
      } else if (xScale <= 0 && yScale <= 0) {
      // --- handle bad in and bad out ---
        xScale = 1.0f;
        yScale = 1.0f;
      }
      this.setScales(xScale, yScale);

    }

    public Icon getOriginalIcon() {
      return originalIcon;
    }

    public float getXScale() {
      return xScale;
    }

    public void setXScale(float scale) {
      setScales(scale, getYScale());
    }

    public float getYScale() {
      return yScale;
    }

    public void setYScale(float scale) {
      setScales(getXScale(), scale);
    }

    protected void setScales(float xScale, float yScale) {
      // Only a changed scale rebuilds the scaled ImageIcon.
      boolean changed = (this.xScale != xScale || this.yScale != yScale);
      this.xScale = xScale;
      this.yScale = yScale;

      scaleImageIcon(changed);
    }

    protected void scaleImageIcon(boolean changed) {
      if (imageIcon && changed) {
        ImageIcon icon = (ImageIcon) getOriginalIcon();
        int i = 0;
        // Spins on the calling thread, with no sleep or timeout, until loading ends.
        while (icon.getImageLoadStatus() == java.awt.MediaTracker.LOADING) {
        // Just loop around till loaded.
          i++;
        }
        Image scaledImage = ImageUtils.scaleImage(icon.getImage(), xScale, yScale);
        ImageIcon scaledIcon = new ImageIcon(scaledImage);
        setScaledImageIcon(scaledIcon);
      }
    }

    protected ImageIcon getScaledImageIcon() {
      return scaledImageIcon;
    }

    protected void setScaledImageIcon(ImageIcon scaledImageIcon) {
      this.scaledImageIcon = scaledImageIcon;
    }

    // ---- implement icon interface by delegation ----
    @Override
    public int getIconHeight() {
      // Without a scaled ImageIcon the size is computed and truncated: scale 1.5 on a 15 pixel
      // height gives 22.
      return getScaledImageIcon() != null ? getScaledImageIcon().getIconHeight() : (int) (getYScale() * getOriginalIcon().getIconHeight());
    }

    @Override
    public int getIconWidth() {
      return getScaledImageIcon() != null ? getScaledImageIcon().getIconWidth() : (int) (getXScale() * getOriginalIcon().getIconWidth());
    }

    /* Delegate paint the underlying icon with scale transformations. */
    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
      if (getScaledImageIcon() != null) {
      // use scaled icon.
        getScaledImageIcon().paintIcon(c, g, x, y);
      } else {
      // --- just paint underlying at other scale. ---
        int origIconWidth = getOriginalIcon().getIconWidth();
        int origIconHeight = getOriginalIcon().getIconHeight();
        int sizex = getIconWidth();
        int sizey = getIconHeight();

        Graphics2D g2 = (Graphics2D) g.create(x, y, sizex, sizey);
        // Scaling about the center keeps the drawing inside the clip. Example: a 20x20 icon at
        // scale 2 gets a 40x40 area. The origin moves to 20,20, and the icon drawn at -10,-10
        // covers 0..40 after scaling.
        g2.translate(sizex / 2.0, sizey / 2.0);
        g2.scale(getXScale(), getYScale());
        getOriginalIcon().paintIcon(c, g2, -origIconWidth / 2, -origIconHeight / 2);
      }
    }

    public static Icon scaleIconToSize(Icon icon, float width, float height, boolean maintainRatio) {
      //
      // scale to size icon.
      //
      float iw = icon.getIconWidth();
      float ih = icon.getIconHeight();
      float scaleX = 1;
      float scaleY = 1;
      if (maintainRatio) {
        float scale = Math.min(width / iw, height / ih);
        scaleX = scale;
        scaleY = scale;
      } else {
        // Without maintainRatio each axis is scaled on its own to reach width by height.
        scaleX = width / iw;
        scaleY = height / ih;
      }
      return new ScaledIcon(icon, scaleX, scaleY);
    }

    public static Icon scaleIconToWidth(Icon icon, float width) {
      //
      // scale to size icon.
      //
      float iw = icon.getIconWidth();
      float scaleX = width / iw;
      float scaleY = scaleX;
      return new ScaledIcon(icon, scaleX, scaleY);
    }

    public static Icon scaleIconToHeight(Icon icon, float height) {
      //
      // scale to size icon.
      //
      float ih = icon.getIconHeight();
      float scaleY = height / ih;
      float scaleX = scaleY;
      return new ScaledIcon(icon, scaleX, scaleY);
    }

  }

  /**
   * Returns false, so image producers send it no further updates.
   */
  public static class NullImageObserver implements ImageObserver {

    @Override
    public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height) {
    // Do nothing
      return false;
    }
  }
}
