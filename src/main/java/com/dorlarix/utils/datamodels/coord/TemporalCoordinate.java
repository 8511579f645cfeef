package com.dorlarix.utils.datamodels.coord;

import com.dorlarix.utils.datamodels.AbstractPCSDataModel;
import com.dorlarix.utils.datamodels.PercDataModel;
import com.dorlarix.utils.xml.XMLUtils;

import java.util.Calendar;
import java.util.Date;

import org.w3c.dom.Node;

/**
 * A location stamped with a time in milliseconds. Equality and ordering look only at the time,
 * never at the location.
 */
public class TemporalCoordinate extends AbstractPCSDataModel implements Coordinate
{
  private static final long serialVersionUID = 1L;

  private long time;

  private Calendar cal;

  private Coordinate location;

  public TemporalCoordinate()
  {
    super();
    // A time of -1 and a null location mark an unset coordinate.
    setTime(-1);
    setLocation(null);
  }

  public TemporalCoordinate(long time, Coordinate location)
  {
    super();
    setTime(time);
    setLocation(location);
  }

  /**
   * Generates a copy of another TemporalCoordinate.  The new object is a deep copy, meaning all it's
   * members are copies, therefore any changed made to one will NOT be visible in the other.
   * 
   * @param rhs
   *          - TemporalCoordinate from which to create a copy.
   */
  public TemporalCoordinate(TemporalCoordinate rhs)
  {
    // The copy always holds a GDC, whatever coordinate type the source location was.
    this(rhs.getTime(), null);

    // deep copy for all members
    if (rhs.getLocation() != null)
    {
      GDC loc = rhs.getLocation().convertToGDC();
      setLocation(new GDC(loc.getLatitude(), loc.getLongitude(), loc.getElevation()));
    }
  }

  /**
   * Returns null if both ends are null, or if time falls outside [floor.time, ceiling.time]. If
   * only one end is given, its location is reused at the requested time with no range check.
   */
  public static TemporalCoordinate interpolate(TemporalCoordinate floor, TemporalCoordinate ceiling, long time)
  {
    // if both are null, then return null
    if (floor == null && ceiling == null) return null;

    // if floor is null then
    if (floor == null) return new TemporalCoordinate(time, ceiling.getLocation());

    // if ceiling is null then
    if (ceiling == null) return new TemporalCoordinate(time, floor.getLocation());

    // if time is not between floor & ceiling then
    if (!(floor.time <= time && ceiling.time >= time)) return null;

    // figure out what percentage we are in between the two x, y, z's:
    // (x, y, z) = (x1,y1,z1) + (ceilx-x1)pct, (ceiling.y-y1)pct, (ceiling.z-zi)pct where pct = (time-floor.time)/(ceiling.time-floor.time) (pct will always be 0<=x<=1)
    double pctFromFloor = (time - floor.getTime());
    // pctFromFloor is a double, so this is a floating-point division. With floor 1000, ceiling
    // 2000 and time 1250 it gives 0.25, where integer division would give 0. Equal times keep 0.
    if (ceiling.getTime() != floor.getTime()) pctFromFloor /= (ceiling.getTime() - floor.getTime());

    // Both ends must have a location here, or this throws a NullPointerException.
    GDC floorGDC = floor.getLocation().convertToGDC();
    GDC ceilingGDC = ceiling.getLocation().convertToGDC();

    // This is linear per component. A latitude of 10 at the floor and 20 at the ceiling, at pct
    // 0.25, gives 12.5.
    double newLat = floorGDC.latitude + ((ceilingGDC.latitude - floorGDC.latitude) * pctFromFloor);
    double newLon = floorGDC.longitude + ((ceilingGDC.longitude - floorGDC.longitude) * pctFromFloor);
    double newElev = floorGDC.elevation + ((ceilingGDC.elevation - floorGDC.elevation) * pctFromFloor);
    GDC interpGDC = new GDC(newLat, newLon, newElev);

    return new TemporalCoordinate(time, interpGDC);
  }

  public long getTime()
  {
    return time;
  }

  public void setTime(long time)
  {
    this.time = time;
  }

  protected Date getDate()
  {
    return getCal().getTime();
  }

  protected String getAtTimeStr()
  {
    return "@" + getDate().toString();
  }

  /**
   * The Calendar is built from the time on first use and cached. A later setTime does not change
   * it.
   */
  protected Calendar getCal()
  {
    if (cal == null)
    {
      cal = Calendar.getInstance();
      cal.setTimeInMillis(getTime());
    }
    return cal;
  }

  public Coordinate getLocation()
  {
    return location;
  }

  @Override
  public void setLocation(Coordinate location)
  {
    // Unwrapping stops a TemporalCoordinate from nesting another one as its location.
    if (location instanceof TemporalCoordinate) location = location.getCoordinate(0);
    this.location = location;
  }

  @Override
  public int compareTo(PercDataModel o)
  {
    TemporalCoordinate rhs = (TemporalCoordinate) o;
    if (time < rhs.time) return -1;
    else if (time > rhs.time) return 1;
    else return 0;
  }

  @Override
  public boolean equals(Object rhs)
  {
    if (rhs instanceof TemporalCoordinate && this.time == ((TemporalCoordinate) rhs).time) return true;
    else return false;
  }

  @Override
  public int hashCode()
  {
    return Long.hashCode(time);
  }

  @Override
  public boolean containsPoint(Coordinate coord)
  {
    return equalPoints(coord);
  }

  @Override
  public int coordinateCount()
  {
    return 1;
  }

  @Override
  public boolean equalPoints(CoordinateObj testObj)
  {
    // A coordinate with no location never matches any point.
    if (getLocation() != null && getLocation().equalPoints(testObj)) return true;

    return false;
  }

  @Override
  public Coordinate getCoordinate(int index)
  {
    if (index == 0) return getLocation();
    else throw new IndexOutOfBoundsException();
  }

  @Override
  public void buildFromXML(Node startNode)
  {
    XMLUtils.autoBuildFromXML(this, startNode);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public TemporalCoordinate clone()
  {
    TemporalCoordinate clone = (TemporalCoordinate) super.clone();
    
    
    if (this.location != null) clone.location = (Coordinate) this.location.clone();
    return clone;
  }

  @Override
  public GCC convertToGCC()
  {
    // These conversions require a location to be set.
    return getLocation().convertToGCC();
  }

  @Override
  public GDC convertToGDC()
  {
    return getLocation().convertToGDC();
  }

  @Override
  public MGRS convertToMGRS()
  {
    return getLocation().convertToMGRS();
  }

  @Override
  public UTM convertToUTM()
  {
    return getLocation().convertToUTM();
  }
}
