package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/**
 * Stand-in for the JPEG codec factory (removed from the JDK) used by JPEGGenerator;
 * encoding is handed to javax.imageio.
 */
public class JPEGCodec
{
    public static JPEGImageEncoder createJPEGEncoder( final OutputStream out )
    {
        return new JPEGImageEncoder()
        {
            @Override
            public void encode( BufferedImage image ) throws IOException
            {
                if( !ImageIO.write( image, "jpg", out ) )
                {
                    throw new IOException( "No JPEG writer available" );
                }
            }
        };
    }
}
