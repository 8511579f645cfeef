package geotransform.transforms;

import geotransform.coords.Gcc_Coord_3d;
import geotransform.coords.Gdc_Coord_3d;
import geotransform.ellipsoids.Ellipsoid;
import geotransform.ellipsoids.WE_Ellipsoid;

import org.locationtech.proj4j.ProjCoordinate;
import org.locationtech.proj4j.datum.GeocentricConverter;

/**
 * Stand-in for the SRI GeoTransform geodetic to geocentric converter used by GDC and
 * Utm_To_Gcc_Converter; the conversion is handed to proj4j.
 */
public class Gdc_To_Gcc_Converter
{
    private static GeocentricConverter converter = create( new WE_Ellipsoid() );

    public static void Init( Ellipsoid ellipsoid )
    {
        converter = create( ellipsoid );
    }

    public static void Convert( Gdc_Coord_3d gdc, Gcc_Coord_3d gcc )
    {
        // proj4j takes x = longitude and y = latitude, both in radians.
        ProjCoordinate p = new ProjCoordinate( Math.toRadians( gdc.longitude ),
                                               Math.toRadians( gdc.latitude ), gdc.elevation );
        converter.convertGeodeticToGeocentric( p );
        gcc.x = p.x;
        gcc.y = p.y;
        gcc.z = p.z;
    }

    static GeocentricConverter create( Ellipsoid ellipsoid )
    {
        // Arguments are semi-major axis, semi-minor axis and eccentricity squared.
        return new GeocentricConverter( ellipsoid.a, ellipsoid.a * ( 1.0 - ellipsoid.f ), ellipsoid.es );
    }
}
