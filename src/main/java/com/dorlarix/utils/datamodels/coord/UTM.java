package com.dorlarix.utils.datamodels.coord;

import com.dorlarix.utils.datamodels.PercDataModel;
import com.dorlarix.utils.string.StringUtils;
import com.dorlarix.utils.xml.ParsedDocument;
import com.dorlarix.utils.xml.XMLUtils;
import com.dorlarix.utils.xml.XMLable;

import geotransform.coords.Utm_Coord_3d;
import geotransform.transforms.Utm_To_Gcc_Converter;
import geotransform.transforms.Utm_To_Gdc_Converter;

import java.awt.Color;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.UUID;
import java.util.Vector;

import javax.swing.ImageIcon;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class UTM extends Utm_Coord_3d implements BaseCoordinate, XMLable
{
  private static final long serialVersionUID = 1L;

  /**
   * Both converters are set up once with BaseEllipsoid, before any UTM instance can convert.
   */
  static
  {
    Utm_To_Gcc_Converter.Init(BaseEllipsoid);
    Utm_To_Gdc_Converter.Init(BaseEllipsoid);
  }

  private UUID id;

  private String displayIconFileName;

  private ImageIcon displayIcon;

  private Color displayColor;

  protected Vector<String> excludeFromXML = new Vector<String>();

  protected Log logger = LogFactory.getLog(getClass());

  public UTM()
  {
    this(0.0d, 0.0d, 0.0d, (byte) 0, false);
  }

  public UTM(double x, double y, double z, byte zone, boolean hemisphere_north)
  {
    super(x, y, z, zone, hemisphere_north);

    // Every constructed instance gets a new random id, so two equal points still have different
    // names.
    this.id = UUID.randomUUID();

    // These properties are left out of toXML, so the XML carries only coordinate values.
    excludeFromXML.add("name");
    excludeFromXML.add("ID");
    excludeFromXML.add("displayIcon");
    excludeFromXML.add("displayIconFileName");
    excludeFromXML.add("displayText");
    excludeFromXML.add("description");
    excludeFromXML.add("created");
    excludeFromXML.add("lastModified");
    excludeFromXML.add("lastXMLGeneration");
  }

  /**
   * @return X value in UTM format.
   */
  public double getX()
  {
    return this.x;
  }

  /**
   * Sets the X value for this UTM coordinate.
   * 
   * @param x
   *          - X value for this UTM coordinate. Setting X to invalid or infinity values is not allowed. These will be set to "0".
   */
  public void setX(double x)
  {
    // NaN and infinite values are stored as 0. The same rule applies in setY and setZ.
    if (Double.isNaN(x) || Double.isInfinite(x)) x = 0.0d;

    this.x = x;
  }

  /**
   * @return Y value in UTM format.
   */
  public double getY()
  {
    return this.y;
  }

  /**
   * Sets the Y value for this UTM coordinate.
   * 
   * @param y
   *          - Y value for this UTM coordinate. Setting Y to invalid or infinity values is not allowed. These will be set to "0".
   */
  public void setY(double y)
  {
    if (Double.isNaN(y) || Double.isInfinite(y)) y = 0.0d;

    this.y = y;
  }

  /**
   * @return Z value in UTM format.
   */
  public double getZ()
  {
    return this.z;
  }

  /**
   * Sets the Z value for this UTM coordinate.
   * 
   * @param z
   *          - Z value (Elevation) for this UTM coordinate. Setting Z to invalid or infinity values is not allowed. These will be set to "0".
   */
  public void setZ(double z)
  {
    if (Double.isNaN(z) || Double.isInfinite(z)) z = 0.0d;

    this.z = z;
  }

  /**
   * @return UTM Zone number.
   */
  public byte getZone()
  {
    return zone;
  }

  /**
   * Sets the UTM zone for this UTM coordinate.
   * 
   * @param zone
   *          - Zone for this UTM coordinate.
   */
  public void setZone(byte zone)
  {
    this.zone = zone;
  }

  /**
   * Sets the hemisphere indicator of this UTM coordinate. True for North & False for South.
   * 
   * @param hemisphere_north
   *          - hemisphere indicator of this UTM coordinate. True for North & False for South.
   */
  public void setHemisphereNorth(boolean hemisphere_north)
  {
    this.hemisphere_north = hemisphere_north;
  }

  @Override
  public void setLocation(Coordinate newLocation)
  {
    // A null location is ignored. Any other location is converted to UTM and its fields are
    // copied.
    if (newLocation != null)
    {
      setLocation(newLocation.convertToUTM());
    }
  }

  public void setLocation(UTM newLocation)
  {
    if (newLocation != null)
    {
      // The copy goes through the setters, so non-finite values become 0.
      setX(newLocation.getX());
      setY(newLocation.getY());
      setZ(newLocation.getZ());
      setZone(newLocation.getZone());
      setHemisphereNorth(newLocation.isHemisphereNorth());
    }
  }

  /**
   * @return True if this UTM location is in the northern hemisphere & False if it is not.
   */
  public boolean isHemisphereNorth()
  {
    return hemisphere_north;
  }

  /**
   * @return If hemisphereNorth is true then to the zone letter N is returned, else the zone letter method S is returned. The letter preceeding or following the actual zone
   *         number.
   */
  public char getZoneLetter()
  {
    return isHemisphereNorth() ? 'N' : 'S';
  }

  /**
   * Returns this UTM coordinate converted to a Geocentric Cartesian Coordinate.
   */
  @Override
  public GCC convertToGCC()
  {
    return convertToGCC(this);
  }

  /**
   * Returns this UTM Coordinate converted a GeoDeticCoordinate.
   */
  @Override
  public GDC convertToGDC()
  {
    return convertToGDC(this);
  }

  /**
   * Nothing to convert, this is already a UTM coordinate.
   */
  @Override
  public UTM convertToUTM()
  {
    return this;
  }

  /**
   * Returns this UTM Coordinate converted a Military Grid Geographic Coordinate.
   */
  @Override
  public MGRS convertToMGRS()
  {
    return convertToMGRS(this);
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
    if (testObj != null && testObj instanceof Coordinate)
    {
      Coordinate coord = (Coordinate) testObj;
      return equals(coord.convertToUTM());
    }

    return false;
  }

  @Override
  public boolean equals(Object o)
  {
    if (o instanceof UTM)
    {
      if (this == o) return true;

      UTM test = (UTM) o;

      // NaN never equals itself, so any two non-finite values count as equal here. Finite values
      // must match exactly.
      boolean equalX = (this.getX() == test.getX()) || ((Double.isInfinite(this.getX()) || Double.isNaN(this.getX())) && (Double.isInfinite(test.getX()) || Double.isNaN(test
          .getX())));

      boolean equalY = this.getY() == test.getY() || ((Double.isInfinite(this.getY()) || Double.isNaN(this.getY())) && (Double.isInfinite(test.getY()) || Double.isNaN(test
          .getY())));

      boolean equalZ = this.getZ() == test.getZ() || ((Double.isInfinite(this.getZ()) || Double.isNaN(this.getZ())) && (Double.isInfinite(test.getZ()) || Double.isNaN(test
          .getZ())));

      if (equalX && equalY && equalZ && this.getZone() == test.getZone() && this.isHemisphereNorth() == test.isHemisphereNorth())
      {
        return true;
      }

      return false;
    }

    return false;
  }

  @Override
  public int hashCode()
  {
    // The weighted sum is truncated to an int. For x=1.5, y=2, z=0, zone 18, north:
    // (int)(10.5+10)=20, plus 18, plus 1, gives 39.
    return ((int) (getX() * 7 + getY() * 5 + getZ() * 3)) + getZone() + (isHemisphereNorth() ? 1 : 0);
  }

  @Override
  public Coordinate getCoordinate(int index)
  {
    if (index == 0) return this;
    else throw new ArrayIndexOutOfBoundsException("Index is out of bounds.");
  }

  @Override
  public String getDescription()
  {
    return toString();
  }

  @Override
  public void setDescription(String desc)
  {
  }

  @Override
  public ImageIcon getDisplayIcon()
  {
    return displayIcon;
  }

  @Override
  public void setDisplayIcon(ImageIcon icon)
  {
    this.displayIcon = icon;
  }

  @Override
  public String getDisplayIconFileName()
  {
    return displayIconFileName;
  }

  @Override
  public String getDisplayText()
  {
    // The result looks like "500000.000,4649776.220,0.000,18,N:Y". String.format uses the default
    // locale, so the decimal separator can differ.
    return String.format("%.3f,%.3f,%.3f,%d,N:" + (isHemisphereNorth() ? "Y" : "N"), getX(), getY(), getZ(), getZone()); // x,y,z,zone#,N:X
  }

  @Override
  public Color getDisplayColor()
  {
    return displayColor;
  }

  @Override
  public void setDisplayColor(Color displayColor)
  {
    this.displayColor = displayColor;
  }

  @Override
  public UUID getID()
  {
    return this.id;
  }

  @Override
  public String getName()
  {
    // The display text is used only when there is no id.
    if (getID() != null) return getID().toString();
    else return getDisplayText();
  }

  @Override
  public void setName(String name)
  {
  }

  @Override
  public void buildFromXML(Node startNode)
  {
    if (startNode == null) return;

    // A whole Document is read from its root element.
    if (startNode instanceof Document)
    {
      buildFromXML(XMLUtils.getFirstChildElement(startNode));
    }

    NodeList childList = startNode.getChildNodes();
    for (int i = 0; i < childList.getLength(); i++)
    {
      Node childNode = childList.item(i);

      String nodeText = childNode.getTextContent().trim();
      String nodeName = childNode.getNodeName();

      // Non-numeric x, y, z or zone values are skipped. A zone is truncated to a byte: 18.7
      // becomes 18 and 300 wraps to 44.
      if (StringUtils.isNumber(nodeText))
      {
        Double nodeValue = Double.valueOf(nodeText);

        if (nodeName.equalsIgnoreCase("x")) setX(nodeValue);
        else if (nodeName.equalsIgnoreCase("y")) setY(nodeValue);
        else if (nodeName.equalsIgnoreCase("z")) setZ(nodeValue);
        else if (nodeName.equalsIgnoreCase("zone")) setZone(nodeValue.byteValue());
      }
      else if (nodeName.equalsIgnoreCase("hemisphereNorth")) setHemisphereNorth(Boolean.valueOf(nodeText));
    }
  }

  @Override
  public String toXML()
  {
    return XMLUtils.convertToXMLUsingGetters(this, excludeFromXML);
  }

  /**
   * Takes in a UTM form of coordinates and converts them to a Geocentric Cartesian Coordinate.
   * 
   * @param utm
   *          - UTM Coordinate to convert.
   * @return The converted UTM provided converted into a Geocentric Cartesian Coordinate.
   */
  public static GCC convertToGCC(UTM utm)
  {
    if (utm != null)
    {
      GCC gcc = new GCC();
      Utm_To_Gcc_Converter.Convert(utm, gcc);
      return gcc;
    }

    return null;
  }

  /**
   * Takes in a UTM form of coordinates and converts them to a GeoDetic Coordinate.
   * 
   * @param utm
   *          - UTM Coordinate to convert.
   * @return The converted UTM provided converted into a GeoDetic Coordinate.
   */
  public static GDC convertToGDC(UTM utm)
  {
    if (utm != null)
    {
      GDC gdc = new GDC();
      Utm_To_Gdc_Converter.Convert(utm, gdc);
      return gdc;
    }

    return null;
  }

  /**
   * Takes in a UTM form of coordinates and converts them to a Military Grid Reference System geographic coordinate.
   * 
   * @param utm
   *          - UTM Coordinate to convert.
   * @return The converted UTM provided converted into a Military Grid Reference System geographic coordinate.
   */
  public static MGRS convertToMGRS(UTM utm)
  {
    // A null utm is passed straight to MGRS.
    MGRS mgrs = new MGRS(utm);
    return mgrs;
  }

  @Override
  public String toString()
  {
    return "UTM:[" + getDisplayText() + "]";
  }

  @Override
  public int compareTo(PercDataModel o)
  {
    // Ordering compares display text as strings, ignoring case, so "10.000" sorts before "9.000".
    if (o == null || getDisplayText() == null) return -1;

    return getDisplayText().compareToIgnoreCase(o.getDisplayText());
  }

  private void writeObject(ObjectOutputStream out) throws IOException
  {
    if (out != null)
    {
      // The serialized form is just the XML string. writeUTF fails when its encoded length exceeds
      // 65535 bytes.
      out.writeUTF(toXML());
    }
  }

  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
  {
    if (in != null)
    {
      this.id = UUID.randomUUID();
      excludeFromXML = new UTM().excludeFromXML;
      buildFromXML(new ParsedDocument(in.readUTF()).getDocument());
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public UTM clone()
  {
    try
    {
      UTM clone = (UTM) super.clone();

      // The clone gets its own id. Since equals ignores id, the clone still equals the original.
      clone.id = UUID.randomUUID();
      return clone;
    }
    catch (CloneNotSupportedException e)
    {
      // A clone failure returns null instead of throwing.
      e.printStackTrace();
      return null;
    }
  }

  @Override
  public void setDisplayText(String text)
  {
  }

  /**
   * Created and modified times are not tracked and are always 0.
   */
  @Override
  public long getCreated()
  {
    return 0;
  }

  @Override
  public long getLastModified()
  {
    return 0;
  }

  @Override
  public long getLastXMLGeneration()
  {
    return 0;
  }
}
