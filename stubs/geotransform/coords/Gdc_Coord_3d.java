package geotransform.coords;

/**
 * Stand-in for the SRI GeoTransform geodetic coordinate used by GDC and DistanceUtils;
 * conversions are handed to proj4j by the converters in geotransform.transforms.
 */
public class Gdc_Coord_3d
{
    /** Latitude in decimal degrees. */
    public double latitude;
    /** Longitude in decimal degrees. */
    public double longitude;
    /** Height above the ellipsoid in meters. */
    public double elevation;

    public Gdc_Coord_3d()
    {
    }
}
