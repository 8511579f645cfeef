package com.dorlarix.utils.other;

import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.JComponent;

/**
 * Static utility class for creating .jpeg files from Swing GUI components.
 */
public class JPEGGenerator {
    /**
     * Save an image of the specified GUI component to a .jpeg file.<p>
     *
     * <b>Warning</b>: If the named file does not exist, it is created.  If the named file exists, it will be overwritten. <p>
     *
     *  @param gui       The Swing component from which to create the .jpeg  file (not null).
     *  @param fileName  The name of the .jpeg file to be created (not null) need not have .jpeg ending.
     *  @throws FileNotFoundException
     *  @throws IOException
     */
    public static void createJPEGFromGUI(JComponent gui, String fileName) throws FileNotFoundException, IOException {
        // Clamp to at least 1 pixel, because BufferedImage rejects a zero width or height. A
        // component that has not been laid out still yields a 1x1 image.
        int guiWidth = Math.max(1, gui.getWidth());
        int guiHeight = Math.max(1, gui.getHeight());
        // TYPE_INT_RGB has no alpha channel, so the image is opaque before it is encoded as JPEG.
        BufferedImage awtImage = new BufferedImage(guiWidth, guiHeight, BufferedImage.TYPE_INT_RGB);
        Graphics g = awtImage.getGraphics();
        gui.paint(g);

        // Creates the file or truncates an existing one.
        FileOutputStream out = new FileOutputStream(fileName);
        JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(out);
        encoder.encode(awtImage);
        out.flush();
        out.close();
    }
}
