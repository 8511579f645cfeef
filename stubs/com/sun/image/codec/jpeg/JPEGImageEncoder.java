package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;

/**
 * Stand-in for the JPEG encoder interface (removed from the JDK) used by JPEGGenerator;
 * see JPEGCodec.
 */
public interface JPEGImageEncoder
{
    void encode( BufferedImage image ) throws IOException;
}
