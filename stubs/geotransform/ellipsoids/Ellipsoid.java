package geotransform.ellipsoids;

/**
 * Stand-in for the SRI GeoTransform ellipsoid used by Coordinate and DistanceUtils;
 * holds the parameters the proj4j-backed converters need.
 */
public class Ellipsoid
{
    /** Semi-major axis in meters. */
    public final double a;
    /** Flattening. */
    public final double f;
    /** First eccentricity squared. */
    public final double es;

    protected Ellipsoid( double a, double inverseFlattening )
    {
        this.a = a;
        this.f = 1.0 / inverseFlattening;
        this.es = f * ( 2.0 - f );
    }
}
