package geotransform.transforms;

import geotransform.coords.Gdc_Coord_3d;
import geotransform.coords.Utm_Coord_3d;
import geotransform.ellipsoids.Ellipsoid;

import org.locationtech.proj4j.ProjCoordinate;

/**
 * Stand-in for the SRI GeoTransform UTM to geodetic converter used by UTM and
 * Utm_To_Gcc_Converter; the inverse projection is handed to proj4j.
 */
public class Utm_To_Gdc_Converter
{
    public static void Init( Ellipsoid ellipsoid )
    {
        Gdc_To_Utm_Converter.Init( ellipsoid );
    }

    public static void Convert( Utm_Coord_3d utm, Gdc_Coord_3d gdc )
    {
        // The zone and hemisphere come from the UTM coordinate.
        ProjCoordinate p = Gdc_To_Utm_Converter.transform( utm.zone, utm.hemisphere_north, false,
                new ProjCoordinate( utm.x, utm.y ) );
        gdc.longitude = p.x;
        gdc.latitude = p.y;
        gdc.elevation = utm.z;
    }
}
