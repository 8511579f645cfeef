package geotransform.coords;

/**
 * Stand-in for the SRI GeoTransform geocentric coordinate used by GCC and DistanceUtils;
 * conversions are handed to proj4j by the converters in geotransform.transforms.
 */
public class Gcc_Coord_3d
{
    /** Earth-centred, earth-fixed coordinates in meters. */
    public double x;
    public double y;
    public double z;

    public Gcc_Coord_3d()
    {
    }

    public Gcc_Coord_3d( double x, double y, double z )
    {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
