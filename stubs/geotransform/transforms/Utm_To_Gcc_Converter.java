package geotransform.transforms;

import geotransform.coords.Gcc_Coord_3d;
import geotransform.coords.Gdc_Coord_3d;
import geotransform.coords.Utm_Coord_3d;
import geotransform.ellipsoids.Ellipsoid;

/**
 * Stand-in for the SRI GeoTransform UTM to geocentric converter used by UTM; goes through
 * geodetic coordinates, with the conversions handed to proj4j.
 */
public class Utm_To_Gcc_Converter
{
    public static void Init( Ellipsoid ellipsoid )
    {
        Utm_To_Gdc_Converter.Init( ellipsoid );
        Gdc_To_Gcc_Converter.Init( ellipsoid );
    }

    public static void Convert( Utm_Coord_3d utm, Gcc_Coord_3d gcc )
    {
        Gdc_Coord_3d gdc = new Gdc_Coord_3d();
        Utm_To_Gdc_Converter.Convert( utm, gdc );
        Gdc_To_Gcc_Converter.Convert( gdc, gcc );
    }
}
