package geotransform.transforms;

import geotransform.coords.Gcc_Coord_3d;
import geotransform.coords.Gdc_Coord_3d;
import geotransform.ellipsoids.Ellipsoid;
import geotransform.ellipsoids.WE_Ellipsoid;

import org.locationtech.proj4j.ProjCoordinate;
import org.locationtech.proj4j.datum.GeocentricConverter;

/**
 * Stand-in for the SRI GeoTransform geocentric to geodetic converter used by GCC,
 * DistanceUtils and Gcc_To_Utm_Converter; the conversion is handed to proj4j.
 */
public class Gcc_To_Gdc_Converter
{
    private static GeocentricConverter converter = Gdc_To_Gcc_Converter.create( new WE_Ellipsoid() );

    public static void Init( Ellipsoid ellipsoid )
    {
        converter = Gdc_To_Gcc_Converter.create( ellipsoid );
    }

    public static void Convert( Gcc_Coord_3d gcc, Gdc_Coord_3d gdc )
    {
        ProjCoordinate p = new ProjCoordinate( gcc.x, gcc.y, gcc.z );
        converter.convertGeocentricToGeodetic( p );
        // proj4j returns x = longitude and y = latitude, both in radians.
        gdc.longitude = Math.toDegrees( p.x );
        gdc.latitude = Math.toDegrees( p.y );
        gdc.elevation = p.z;
    }
}
