package geotransform.transforms;

import geotransform.coords.Gdc_Coord_3d;
import geotransform.coords.Utm_Coord_3d;
import geotransform.ellipsoids.Ellipsoid;
import geotransform.ellipsoids.WE_Ellipsoid;

import java.util.HashMap;
import java.util.Map;

import org.locationtech.proj4j.CRSFactory;
import org.locationtech.proj4j.CoordinateReferenceSystem;
import org.locationtech.proj4j.CoordinateTransform;
import org.locationtech.proj4j.CoordinateTransformFactory;
import org.locationtech.proj4j.ProjCoordinate;

/**
 * Stand-in for the SRI GeoTransform geodetic to UTM converter used by GDC and
 * Gcc_To_Utm_Converter; the projection is handed to proj4j. Also holds the proj4j
 * transforms that Utm_To_Gdc_Converter uses for the inverse.
 */
public class Gdc_To_Utm_Converter
{
    private static final CRSFactory crsFactory = new CRSFactory();
    private static final CoordinateTransformFactory transformFactory = new CoordinateTransformFactory();

    private static Map<Integer, CoordinateTransform> transforms = new HashMap<Integer, CoordinateTransform>();
    private static String ellipsoidParams = params( new WE_Ellipsoid() );

    public static synchronized void Init( Ellipsoid ellipsoid )
    {
        ellipsoidParams = params( ellipsoid );
        transforms = new HashMap<Integer, CoordinateTransform>();
    }

    public static void Convert( Gdc_Coord_3d gdc, Utm_Coord_3d utm )
    {
        int zone = clampZone( (int)Math.floor( ( gdc.longitude + 180.0 ) / 6.0 ) + 1 );
        boolean north = gdc.latitude >= 0;
        ProjCoordinate p = transform( zone, north, true, new ProjCoordinate( gdc.longitude, gdc.latitude ) );
        utm.x = p.x;
        utm.y = p.y;
        utm.z = gdc.elevation;
        utm.zone = (byte)zone;
        utm.hemisphere_north = north;
    }

    static int clampZone( int zone )
    {
        return Math.max( 1, Math.min( 60, zone ) );
    }

    /**
     * Runs a proj4j transform between WGS-84 style longitude/latitude (degrees) and the
     * given UTM zone, forward (toUtm) or inverse. Built transforms are cached per zone,
     * hemisphere and direction.
     */
    static synchronized ProjCoordinate transform( int zone, boolean north, boolean toUtm, ProjCoordinate in )
    {
        Integer key = ( zone * 2 + ( north ? 0 : 1 ) ) * 2 + ( toUtm ? 0 : 1 );
        CoordinateTransform t = transforms.get( key );
        if( t == null )
        {
            CoordinateReferenceSystem geo = crsFactory.createFromParameters( null,
                    "+proj=longlat " + ellipsoidParams + " +no_defs" );
            CoordinateReferenceSystem utm = crsFactory.createFromParameters( null,
                    "+proj=utm +zone=" + zone + ( north ? "" : " +south" ) + " " + ellipsoidParams + " +units=m +no_defs" );
            t = toUtm ? transformFactory.createTransform( geo, utm ) : transformFactory.createTransform( utm, geo );
            transforms.put( key, t );
        }
        return t.transform( in, new ProjCoordinate() );
    }

    private static String params( Ellipsoid ellipsoid )
    {
        // Semi-major and semi-minor axes; for WGS-84 this gives the same results as +ellps=WGS84.
        return "+a=" + ellipsoid.a + " +b=" + ( ellipsoid.a * ( 1.0 - ellipsoid.f ) );
    }
}
