package geotransform.coords;

/**
 * Stand-in for the SRI GeoTransform UTM coordinate used by UTM;
 * conversions are handed to proj4j by the converters in geotransform.transforms.
 */
public class Utm_Coord_3d
{
    /** Easting in meters (false easting 500000). */
    public double x;
    /** Northing in meters (false northing 10000000 in the southern hemisphere). */
    public double y;
    /** Height in meters. */
    public double z;
    /** UTM zone, 1 to 60. */
    public byte zone;
    public boolean hemisphere_north;

    public Utm_Coord_3d()
    {
    }

    public Utm_Coord_3d( double x, double y, double z, byte zone, boolean hemisphere_north )
    {
        this.x = x;
        this.y = y;
        this.z = z;
        this.zone = zone;
        this.hemisphere_north = hemisphere_north;
    }
}
