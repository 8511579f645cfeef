package geotransform.ellipsoids;

/**
 * Stand-in for the SRI GeoTransform WGS-84 ellipsoid used by Coordinate and DistanceUtils.
 */
public class WE_Ellipsoid extends Ellipsoid
{
    public WE_Ellipsoid()
    {
        super( 6378137.0, 298.257223563 );
    }
}
