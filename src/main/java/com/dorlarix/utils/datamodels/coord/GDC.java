package com.dorlarix.utils.datamodels.coord;

import com.dorlarix.utils.datamodels.PercDataModel;
import com.dorlarix.utils.string.StringUtils;
import com.dorlarix.utils.xml.ParsedDocument;
import com.dorlarix.utils.xml.XMLUtils;
import com.dorlarix.utils.xml.XMLable;

import geotransform.coords.Gdc_Coord_3d;
import geotransform.transforms.Gdc_To_Gcc_Converter;
import geotransform.transforms.Gdc_To_Utm_Converter;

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
 * Geodetic (Ellipsoidal) coordinate 
 */
public class GDC extends Gdc_Coord_3d implements BaseCoordinate, XMLable
{
    // System required field, used for serialization and deserialization
    private static final long serialVersionUID = 1L;
    private UUID   		id;
    
    private String      displayIconFileName;
    private ImageIcon   displayIcon;
    private Color       displayColor;
    
    protected Vector<String>	excludeFromXML = new Vector<String>();
    
    /**
     * Initializes the converters with the base ellipsoid
     */
    static
    {
        // Both converters are set up once when the class loads, so every convertTo call uses
        // BaseCoordinate.BaseEllipsoid.
        Gdc_To_Gcc_Converter.Init( BaseCoordinate.BaseEllipsoid );
        Gdc_To_Utm_Converter.Init( BaseCoordinate.BaseEllipsoid );
    }
    
    /**
     * Default no-args constructor. Defaults to (0,0,0).
     */
    public GDC()
    {
        this( 0, 0, 0 );
    }
    
    /**
     * Ellipsoidal coordinate. Input in decimal degrees and meters
     * @param latDegree double
     * @param lonDegree double
     * @param mHeight double
     */
    public GDC( double latDegree, double lonDegree, double mHeight )
    {
        super();
        setLatitude( latDegree );
        setLongitude( lonDegree );
        setElevation( mHeight );
        id = UUID.randomUUID();
        
        // These names are left out of toXML output, which keeps the coordinate values that
        // buildFromXML reads back.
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
 
    /**
     * Return the latitude in decimal degrees
     * @return double
     */
    public double getLatitude()
    {
        return latitude;
    }
 
    /**
     * Return the longitude in decimal degrees
     * @return double
     */    
    public double getLongitude()
    {
        return longitude;
    }

    /**
     * Returns the elevation in meters.
     * @return double
     */
    public double getElevation()
    {
        return elevation;
    }
    
    
    /**
     * Sets the latitude; NaN or infinite values become 0.
     * @param latitude double
     */
    public void setLatitude(double latitude)
    {
        // Non-finite input is stored as 0, so the stored latitude is always finite.
        if( Double.isNaN( latitude ) || Double.isInfinite( latitude ) )
        {
            latitude = 0;
        }
        this.latitude = latitude;
    }

    /**
     * Sets the longitude; NaN or infinite values become 0.
     * @param longitude double
     */
    public void setLongitude(double longitude)
    {
        // Non-finite input is stored as 0, so the stored longitude is always finite.
        if( Double.isNaN( longitude ) || Double.isInfinite( longitude ) )
        {
            longitude = 0;
        }
        this.longitude = longitude;
    }

    /**
     * Sets the elevation; NaN or infinite values become 0.
     * @param elevation double
     */
    public void setElevation(double elevation)
    {
        // Non-finite input is stored as 0, so the stored elevation is always finite.
        if( Double.isNaN( elevation ) || Double.isInfinite( elevation ) )
        {
            elevation = 0;
        }
        this.elevation = elevation;
    }
    
    @Override
    public void setLocation( Coordinate newLocation )
    {
    	if( newLocation != null )
    	{
            // convertToGDC returns a GDC, so this resolves to the GDC overload below, not back to
            // this method. A null argument is ignored.
            setLocation( newLocation.convertToGDC() );
    	}
    }
    
    public void setLocation( GDC newLocation )
    {
    	if( newLocation != null )
    	{
    		setLatitude( newLocation.getLatitude() );
    		setLongitude( newLocation.getLongitude() );
            setElevation( newLocation.getElevation() );
    	}
    }
    
    @Override
    public GCC convertToGCC()
    {
        return convertToGCC( this );
    }
    
    @Override
    public GDC convertToGDC()
    {
        // This returns the same instance rather than a copy, so changes to the result change this
        // object.
        return this;
    }
    
    @Override
    public UTM convertToUTM()
    {
        return convertToUTM( this );
    }
    
    @Override
    public MGRS convertToMGRS()
    {
        return convertToMGRS( this );
    }
    
    /**
     * Converts the given GDC to the GCC coordinate system. Uses the static block
     * to initialize the conversion.
     * @param gdc GDC
     * @return GCC
     */
    public static GCC convertToGCC( GDC gdc )
    {
        // A null input gives null rather than an empty GCC.
        if( gdc != null )
        {
            GCC gcc = new GCC();
            Gdc_To_Gcc_Converter.Convert( gdc, gcc );
            return gcc;
        }
        return null;
    }

    /**
     * Converts the given GDC to the UTM coordinate system. Uses the static block to
     * initialize the conversion.
     * @param gdc GDC
     * @return UTM
     */
    public static UTM convertToUTM( GDC gdc )
    {
        // A null input gives null rather than an empty UTM.
        if( gdc != null )
        {
            UTM utm = new UTM();
            Gdc_To_Utm_Converter.Convert( gdc, utm );
            return utm;
        }
        return null;
    }

    /**
     * Converts the given GDC to the MGRS coordinate system.
     * @param gdc GDC
     * @return MGRS
     */
    public static MGRS convertToMGRS( GDC gdc )
    {
        MGRS mgrs = new MGRS( gdc );
        return mgrs;
    }

    @Override
    public UUID getID()
    {
        return id;
    }
    
    public void setID( UUID id )
    {
        this.id = id;
    }
    
    @Override
    public String getName()
    {
    	// The constructor always assigns an ID, so the formatted coordinates appear only after
    	// setID(null).
    	if( getID() != null )
    		return getID().toString();
    	else
    		return String.format( "%.3f,%.3f,%.3f", getLatitude(), getLongitude(), getElevation() );
	}

    @Override
    public void setName(String name)
    {
    	// Do nothing
    }

    @Override
    public String getDisplayText()
    {
    	// Values are rounded to three decimals. For example, 38.8977, -77.0365, 0 becomes
    	// "38.898,-77.037,0.000".
    	return String.format( "%.3f,%.3f,%.3f", getLatitude(), getLongitude(), getElevation() );
    }

	/* (non-Javadoc)
	 * @see com.dorlarix.utils.datamodels.coord.CoordinateObj#equalPoints(com.dorlarix.utils.datamodels.coord.CoordinateObj)
	 */
	@Override
	public boolean equalPoints( CoordinateObj cObj )
	{
        if( cObj != null && cObj instanceof Coordinate )
        {
            Coordinate coord = (Coordinate)cObj;
            // The other object is converted to GDC first, so points in other systems compare on
            // converted latitude, longitude and elevation.
            return equals( coord.convertToGDC() );
        }
        return false;
	}
	
    /* (non-Javadoc)
     * @see com.dorlarix.utils.datamodels.coord.CoordinateObj#coordinateCount()
     */
	@Override
	public int coordinateCount()
	{
		return 1;
	}

    /* (non-Javadoc)
     * @see com.dorlarix.utils.datamodels.coord.CoordinateObj#getCoordinate(int)
     */
	@Override
	public Coordinate getCoordinate( int index )
	{
		// A GDC holds a single point, so only index 0 is valid.
		if( index != 0 )
		{
			throw new ArrayIndexOutOfBoundsException( "Index is out of bounds." );
		}
		return this;
	}
	
    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals( Object o )
    {
    	if( o instanceof GDC )
    	{	
	        if (this == o) return true;
	        GDC test = (GDC)o;
	        // Non-finite values on both sides count as equal. Otherwise the comparison is exact,
	        // with no tolerance.
	        boolean equalLat = getLatitude() == test.getLatitude() ||
	        					((Double.isInfinite( getLatitude() ) || Double.isNaN( getLatitude() )) && 
	        							(Double.isInfinite( test.getLatitude() ) || Double.isNaN( test.getLatitude() )));
	        boolean equalLon = getLongitude() == test.getLongitude() || 
	        					((Double.isInfinite( getLongitude() ) || Double.isNaN( getLongitude() )) && 
	        							(Double.isInfinite( test.getLongitude() ) || Double.isNaN( test.getLongitude() )));
	        boolean equalElev = getElevation() == test.getElevation() ||
	        					((Double.isInfinite( getElevation() ) || Double.isNaN( getElevation() )) && 
	        							(Double.isInfinite( test.getElevation() ) || Double.isNaN( test.getElevation() )));

	        if( equalLat && equalLon && equalElev )
	        {
	        	return true;
	        }
	        return false;
    	}
    	return false;
    }
    
	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode()
	{
		// Equal coordinates give equal hashes. For example, 1.5, 2 and 10 give 7.5 + 14 + 30 =
		// 51.5, which truncates to 51.
		return (int)( getLatitude()*5 + getLongitude()*7 + getElevation()*3 );
	}

	/* (non-Javadoc)
	 * @see com.dorlarix.utils.datamodels.coord.CoordinateObj#containsPoint(com.dorlarix.utils.datamodels.coord.Coordinate)
	 */
	@Override
	public boolean containsPoint( Coordinate coord )
	{
		return equalPoints( coord );
	}

	/* (non-Javadoc)
	 * @see com.dorlarix.utils.datamodels.coord.BaseCoordinate#getDisplayIconFileName()
	 */
	@Override
	public String getDisplayIconFileName()
	{
		return displayIconFileName;
	}
	
	public void setDisplayIconFileName( String fileName )
	{
		displayIconFileName = fileName;
	}

	/* (non-Javadoc)
	 * @see com.dorlarix.utils.datamodels.PercDataModel#getCreated()
	 */
	@Override
	public long getCreated()
	{
		return 0;
	}
	
	/* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
		return new StringBuilder( "GDC:[" ).append( getLatitude() ).append( "," )
											.append( getLongitude() ).append( "," )
											.append( getElevation() ).append( "]" ).toString();
    }
    
	/* (non-Javadoc)
	 * @see com.dorlarix.utils.xml.XMLable#buildFromXML(org.w3c.dom.Node)
	 */
	@Override
	public void buildFromXML( Node startNode )
	{
        if( startNode == null )
        	return;
        
        if( startNode instanceof Document )
        	// Move to the root node
        	buildFromXML( XMLUtils.getFirstChildElement( startNode ) );
        
        NodeList childList = startNode.getChildNodes();
        
        for( int i = 0; i < childList.getLength(); i++ )
        {
        	Node childNode = childList.item( i );
        	// Only numeric child text is used. Names match case-insensitively, and a missing or
        	// non-numeric element leaves that field unchanged.
        	String nodeText = childNode.getTextContent().trim();
        	String nodeName = childNode.getNodeName();
        	if( StringUtils.isNumber( nodeText ) )
        	{
        		// The setters turn NaN or infinite parsed values into 0.
        		Double nodeValue = Double.valueOf( nodeText );
        		if( nodeName.equalsIgnoreCase( "elevation" ) )
        		{
        			setElevation( nodeValue );
        		}
        		else if( nodeName.equalsIgnoreCase( "latitude" ) )
        		{
        			setLatitude( nodeValue );
        		}
        		else if( nodeName.equalsIgnoreCase( "longitude" ) )
        		{
        			setLongitude( nodeValue );
        		}
        	}
        }
	}

	/* (non-Javadoc)
	 * @see com.dorlarix.utils.xml.XMLable#toXML()
	 */
	@Override
	public String toXML()
	{
        return XMLUtils.convertToXMLUsingGetters( this, excludeFromXML );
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
	public void setDisplayIcon(ImageIcon displayIcon)
	{
		this.displayIcon = displayIcon;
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
	public int compareTo(PercDataModel o)
	{
		if( o != null && getDisplayText() != null )
		{
			// Ordering is by the formatted text, not by numeric value, so a latitude of "10.000"
			// sorts before "9.000". A null argument always gives -1.
			return getDisplayText().compareToIgnoreCase( o.getDisplayText() );
		}
		return -1;
	}

	/* (non-Javadoc)
	 * @see com.dorlarix.utils.datamodels.PercDataModel#getLastModified()
	 */
	@Override
	public long getLastModified()
	{
		return 0;
	}
	
	/* (non-Javadoc)
	 * @see com.dorlarix.utils.datamodels.PercDataModel#getLastXMLGeneration()
	 */
	@Override
	public long getLastXMLGeneration()
	{
		return 0;
	}
	
	@Override
	public void setDisplayText(String text)
	{
		// do nothing
	}

	/**
	 * Write the object the given output stream
	 * @param out ObjectOutputStream
	 * @throws IOException
	 */
	private void writeObject( ObjectOutputStream out ) throws IOException
	{
		if( out != null )
		{
			// The stream holds only the XML text, so IDs and display fields in excludeFromXML are
			// not carried across. writeUTF also caps the encoded text at 65535 bytes.
			out.writeUTF( toXML() );
		}
	}

	/**
	 * Reads the object from the given input stream
	 * @param in ObjectInputStream
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	private void readObject( ObjectInputStream in ) throws IOException, ClassNotFoundException
	{
		if( in != null )
		{
			// Field initializers and the constructor do not run here, so the ID and the exclusion
			// list are set up before latitude, longitude and elevation are read back from the text.
			id = UUID.randomUUID();
			excludeFromXML = new GDC().excludeFromXML;
			buildFromXML( (new ParsedDocument( in.readUTF() )).getDocument() );
		}
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
	@Override
	public GDC clone()
	{
		GDC clone = null;
		try
		{
			clone = (GDC)super.clone();
			// The clone gets its own ID but still equals the original, because equals compares
			// only coordinates.
			clone.id = UUID.randomUUID();
		}
		catch( CloneNotSupportedException e )
		{
			// If cloning fails, the exception is printed and null is returned.
			e.printStackTrace();
		}
		
		return clone;
	}
}
