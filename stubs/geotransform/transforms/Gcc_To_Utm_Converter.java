package geotransform.transforms;

import geotransform.coords.Gcc_Coord_3d;
import geotransform.coords.Gdc_Coord_3d;
import geotransform.coords.Utm_Coord_3d;
import geotransform.ellipsoids.Ellipsoid;

/**
 * Stand-in for the SRI GeoTransform geocentric to UTM converter used by GCC; goes through
 * geodetic coordinates, with the conversions handed to proj4j.
 */
public class Gcc_To_Utm_Converter
{
    public static void Init( Ellipsoid ellipsoid )
    {
        Gcc_To_Gdc_Converter.Init( ellipsoid );
        Gdc_To_Utm_Converter.Init( ellipsoid );
    }

    public static void Convert( Gcc_Coord_3d gcc, Utm_Coord_3d utm )
    {
        Gdc_Coord_3d gdc = new Gdc_Coord_3d();
        Gcc_To_Gdc_Converter.Convert( gcc, gdc );
        Gdc_To_Utm_Converter.Convert( gdc, utm );
    }
}
