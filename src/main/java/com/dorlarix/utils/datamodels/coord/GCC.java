package com.dorlarix.utils.datamodels.coord;

import com.dorlarix.utils.datamodels.PercDataModel;
import com.dorlarix.utils.string.StringUtils;
import com.dorlarix.utils.xml.ParsedDocument;
import com.dorlarix.utils.xml.XMLUtils;
import com.dorlarix.utils.xml.XMLable;

import geotransform.coords.Gcc_Coord_3d;
import geotransform.transforms.Gcc_To_Gdc_Converter;
import geotransform.transforms.Gcc_To_Utm_Converter;

import java.awt.Color;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.UUID;
import java.util.Vector;

import javax.swing.ImageIcon;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A wrapper class for geotransform's Gcc_Coord_3d class.
 */
public class GCC extends Gcc_Coord_3d implements BaseCoordinate, XMLable {

    private static final long serialVersionUID = 1;

    /**
     * The location id.
     */
    private UUID id;

    private String displayIconFileName;

    private ImageIcon displayIcon;

    /**
     * The Java color used to display this location on a graphical map.
     */
    private Color displayColor;

    static {
        Gcc_To_Gdc_Converter.Init( BaseEllipsoid );
        Gcc_To_Utm_Converter.Init( BaseEllipsoid );
    }

    public GCC() {
        this( 0, 0, 0 );
    }

    public GCC( double x, double y, double z ) {
        setX( x );
        setY( y );
        setZ( z );

        id = UUID.randomUUID();

        excludeFromXML.add( "name" );
        excludeFromXML.add( "ID" );
        excludeFromXML.add( "displayIcon" );
        excludeFromXML.add( "displayIconFileName" );
        excludeFromXML.add( "displayText" );
        excludeFromXML.add( "description" );
        excludeFromXML.add( "created" );
        excludeFromXML.add( "lastModified" );
        excludeFromXML.add( "lastXMLGeneration" );
    }

    public double getX() {
        return x;
    }

    public void setX( double x ) {
        if ( x != x || Double.isInfinite( x ) ) {
            x = 0.0;
        }

        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY( double y ) {
        if ( y != y || Double.isInfinite( y ) ) {
            y = 0.0;
        }
        this.y = y;
    }

    public double getZ() {
        return z;
    }

    public void setZ( double z ) {
        if ( z != z || Double.isInfinite( z ) ) {
            z = 0.0;
        }

        this.z = z;
    }

    /**
     * Sets the location of this object to the location of the provided object.
     * The provided object is converted to GCC first.
     *
     * @param newLocation the object containing the position to use
     */
    public void setLocation( Coordinate newLocation ) {
        if ( newLocation != null ) {
            setLocation( newLocation.convertToGCC() );
        }
    }

    public void setLocation( GCC newLocation ) {
        if ( newLocation != null ) {
            setX( newLocation.getX() );
            setY( newLocation.getY() );
            setZ( newLocation.getZ() );
        }
    }

    /**
     * Converts this object to a GDC location.
     *
     * @return a new GDC location containing the converted coordinates
     */
    public GDC convertToGDC() {
        return convertToGDC( this );
    }

    /**
     * Converts this object to a GCC location.
     *
     * @return the current GCC object
     */
    public GCC convertToGCC() {
        return this;
    }

    /**
     * Converts this object to a UTM location.
     *
     * @return a new UTM location containing the converted coordinates
     */
    public UTM convertToUTM() {
        return convertToUTM( this );
    }

    public MGRS convertToMGRS() {
        return convertToMGRS( this );
    }

    /**
     * Converts the provided GCC object to a GDC object. If the object is null,
     * null is returned.
     *
     * @param gcc the GCC to convert
     * @return the converted GDC object or null if gcc is null
     */
    public static GDC convertToGDC( GCC gcc ) {
        if ( gcc != null ) {
            GDC gdc = new GDC();
            Gcc_To_Gdc_Converter.Convert( gcc, gdc );
            return gdc;
        }
        return null;
    }

    /**
     * Converts the provided GCC object to a UTM object. If the object is null,
     * null is returned.
     *
     * @param gcc the GCC to convert
     * @return the converted UTM object or null if gcc is null
     */
    public static UTM convertToUTM( GCC gcc ) {
        if ( gcc != null ) {
            UTM utm = new UTM();
            Gcc_To_Utm_Converter.Convert( gcc, utm );
            return utm;
        }
        return null;
    }

    public static MGRS convertToMGRS( GCC gcc ) {
        MGRS mgrs = new MGRS( gcc );
        return mgrs;
    }

    /**
     * Returns the location id.
     *
     * @return the unique location identifier
     */
    public UUID getID() {
        return id;
    }

    /**
     * Sets the location's id.
     *
     * @param id the unique location identifier to use
     */
    public void setID( UUID id ) {
        this.id = id;
    }

    /**
     * Returns this location's name: the ID as a string, or the formatted
     * coordinates if there is no ID.
     *
     * @return the location name
     */
    public String getName() {
        if ( getID() != null ) {
            return getID().toString();
        }
        return String.format( "%.3f,%.3f,%.3f", getX(), getY(), getZ() );
    }

    public void setName( String name ) {
    }

    public String getDisplayText() {
        return String.format( "%.3f,%.3f,%.3f", getX(), getY(), getZ() );
    }

    public void setDisplayText( String text ) {
    }

    /**
     * Returns the color used to draw this object on a graphical map.
     *
     * @return the display color or null if none is set
     */
    public Color getDisplayColor() {
        return displayColor;
    }

    /**
     * Sets the color used to draw this object on a graphical map.
     *
     * @param displayColor the display color to set
     */
    public void setDisplayColor( Color displayColor ) {
        this.displayColor = displayColor;
    }

    /**
     * Checks whether the provided Coordinate object has the same location
     * information stored in it as the current location object.
     *
     * @param cObj the Coordinate object to use in comparison
     * @return true if the objects' locations are the same; false otherwise
     */
    public boolean equalPoints( CoordinateObj cObj ) {
        if ( ( cObj != null ) && ( cObj instanceof Coordinate ) ) {
            Coordinate coord = ( Coordinate ) cObj;
            return this.equals( coord.convertToGCC() );
        }
        return false;
    }

    /**
     * Returns the number of nodes in this GCC coordinate, always 1
     *
     * @return 1
     */
    public int coordinateCount() {
        return 1;
    }

    /**
     * Returns the requested Coordinate in this object.
     *
     * @param index the index of the desired Coordinate
     * @return the requested coordinate
     * @throws ArrayIndexOutOfBoundsException if the index is not exactly 0
     */
    public Coordinate getCoordinate( int index ) {
        if ( index != 0 ) {
            throw new ArrayIndexOutOfBoundsException( "Index is out of bounds." );
        }
        return this;
    }

    /**
     * A user-friendly test for equality. Different instances of equivalent objects
     * will evaluate as equal.
     *
     * @param o the object to compare
     * @return true if location information is same; false if not or a GCC is not passed
     */
    public boolean equals( Object o ) {
        if ( o instanceof GCC ) {
            if ( this == o ) {
                return true;
            }

            GCC test = ( GCC ) o;

            boolean equalX = ( getX() == test.getX() ) || ( ( Double.isInfinite( getX() ) || Double.isNaN( getX() ) ) && ( Double.isInfinite( test.getX() ) || Double.isNaN( test.getX() ) ) );
            boolean equalY = ( getY() == test.getY() ) || ( ( Double.isInfinite( getY() ) || Double.isNaN( getY() ) ) && ( Double.isInfinite( test.getY() ) || Double.isNaN( test.getY() ) ) );
            boolean equalZ = ( getZ() == test.getZ() ) || ( ( Double.isInfinite( getZ() ) || Double.isNaN( getZ() ) ) && ( Double.isInfinite( test.getZ() ) || Double.isNaN( test.getZ() ) ) );

            return equalX && equalY && equalZ;
        }

        return false;
    }

    public int hashCode() {
        return ( int ) ( ( getX() * 3 ) + ( getY() * 5 ) + ( getZ() * 7 ) );
    }

    /**
     * Tests whether the provided coordinate is within this object.
     *
     * @param coord the coordinate to test
     * @return true if the coordinate in this object; false otherwise
     */
    public boolean containsPoint( Coordinate coord ) {
        return equalPoints( coord );
    }

    public String toString() {
        return new StringBuilder( "GCC:[" ).append( getX() )
                .append( "," ).append( getY() )
                .append( "," ).append( getZ() )
                .append( "]" ).toString();
    }

    public void buildFromXML( Node startNode ) {
        if ( startNode == null )
            return;

        // Handle XML Document Node startNode
        if ( startNode instanceof Document ) {
            buildFromXML( XMLUtils.getFirstChildElement( startNode ) );
        }

        NodeList childList = startNode.getChildNodes();

        for ( int i = 0; i < childList.getLength(); i++ ) {
            Node childNode = childList.item( i );

            String nodeText = childNode.getTextContent().trim();
            String nodeName = childNode.getNodeName();

            if ( StringUtils.isNumber( nodeText ) ) {
                Double nodeValue = Double.valueOf( nodeText );

                if ( nodeName.equalsIgnoreCase( "x" ) ) {
                    setX( nodeValue );
                }
                else if ( nodeName.equalsIgnoreCase( "y" ) ) {
                    setY( nodeValue );
                }
                else if ( nodeName.equalsIgnoreCase( "z" ) ) {
                    setZ( nodeValue );
                }
            }
        }
    }

    public String toXML() {
        return XMLUtils.convertToXMLUsingGetters( this, excludeFromXML );
    }

    protected Vector< String > excludeFromXML = new Vector< String >();

    public String getDisplayIconFileName() {
        return displayIconFileName;
    }

    public void setDisplayIconFileName( String fileName ) {
        displayIconFileName = fileName;
    }

    public long getCreated() {
        return 0;
    }

    public long getLastModified() {
        return 0;
    }

    public long getLastXMLGeneration() {
        return 0;
    }

    public String getDescription() {
        return toString();
    }

    public void setDescription( String desc ) {
    }

    public ImageIcon getDisplayIcon() {
        return displayIcon;
    }

    public void setDisplayIcon( ImageIcon displayIcon ) {
        this.displayIcon = displayIcon;
    }

    public int compareTo( PercDataModel o ) {
        return ( o != null && getDisplayText() != null ) ? getDisplayText().compareToIgnoreCase( o.getDisplayText() ) : -1;
    }

    /**
     * Writes this GCC object to the provided ObjectOutputStream. The GCC is written as its XML string.
     *
     * @param out the out stream to write to
     * @throws IOException if there is an I/O problem
     */
    private void writeObject( ObjectOutputStream out ) throws IOException {
        if ( out != null ) {
            out.writeUTF( toXML() );
        }
    }

    /**
     * Reads in a GCC object from the provided ObjectInputStream. The GCC is read in as an XML string.
     *
     * @param in the in stream to read from
     * @throws IOException            if there is an I/O problem
     * @throws ClassNotFoundException if a class cannot be found
     */
    private void readObject( ObjectInputStream in ) throws IOException, ClassNotFoundException {
        if ( in != null ) {
            id = UUID.randomUUID();
            excludeFromXML = new GCC().excludeFromXML;
            buildFromXML( new ParsedDocument( in.readUTF() ).getDocument() );
        }
    }

    public GCC clone() {
        try {
            GCC clone = ( GCC ) super.clone();
            clone.id = UUID.randomUUID();
            return clone;
        }
        catch ( CloneNotSupportedException e ) {
            e.printStackTrace();
        }
        return null;
    }
}
