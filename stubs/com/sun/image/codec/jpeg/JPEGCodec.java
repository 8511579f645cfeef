package com.sun.image.codec.jpeg;

import java.awt.Graphics2D;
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
                // JPEG has no alpha channel; ImageIO writes nothing for such images, so flatten first.
                if( image.getColorModel().hasAlpha() )
                {
                    BufferedImage rgb = new BufferedImage( image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB );
                    Graphics2D g = rgb.createGraphics();
                    g.drawImage( image, 0, 0, null );
                    g.dispose();
                    image = rgb;
                }
                if( !ImageIO.write( image, "jpg", out ) )
                {
                    throw new IOException( "No JPEG writer available" );
                }
            }
        };
    }
}
