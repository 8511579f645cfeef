/*
 * Builds CoordinateObj instances from DOM nodes by looking up each node's lowercased tag name in a
 * shared static map of tag-to-class registrations. buildFromXML walks down the first-child-element
 * chain until it reaches a registered tag, then creates that class with its no-arg constructor and
 * hands the node to its own buildFromXML. The static block registers four default tags when the
 * class is loaded, and the first mapping registered for a tag is kept.
 */
package com.dorlarix.utils.datamodels.coord;

import com.dorlarix.utils.string.StringUtils;
import com.dorlarix.utils.xml.XMLUtils;

import java.util.Hashtable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Facilitates the Generation of CoordinateObjects from XML data.
 */
public class CoordinateXMLUtil {

    protected static Hashtable< String, Class< ? extends CoordinateObj > > coordinateClassMap = new Hashtable< String, Class< ? extends CoordinateObj > >();

    protected static Log logger = LogFactory.getLog( CoordinateXMLUtil.class );

    private CoordinateXMLUtil() {
    }

    public static CoordinateObj buildFromXML( Node startNode ) {
        if ( startNode == null ) return null;

        String startNodeName = startNode.getNodeName().toLowerCase();

        // Document nodes and unregistered tags are passed over by recursing into the first child
        // element, so sibling elements are never searched; for <data><gdc>…, "data" is skipped and
        // "gdc" builds a GDC.
        if ( ( startNode instanceof Document ) || !coordinateClassMap.containsKey( startNodeName ) ) {
            return buildFromXML( XMLUtils.getFirstChildElement( startNode ) );
        }

        Class< ? extends CoordinateObj > clazz = coordinateClassMap.get( startNodeName );
        CoordinateObj cobj = null;

        if ( clazz == null ) {
            logger.info( "No mapping found for tagName " + startNodeName );
        }
        else {
            // Any failure while creating or filling the object is logged and gives null, never a
            // half-built object.
            try {
                cobj = clazz.newInstance();
                cobj.buildFromXML( startNode );
            }
            catch ( Exception e ) {
                logger.error( e );
                cobj = null;
            }
        }

        return cobj;
    }

    public static void addCoordinateClassMapping( String startTagName, Class< ? extends CoordinateObj > clazz ) {
        if ( clazz == null )
            throw new IllegalArgumentException( "clazz can not be null." );

        // This check matters for classes loaded by name, whose unchecked cast lets any class reach
        // this point.
        if ( !CoordinateObj.class.isAssignableFrom( clazz ) ) {
            throw new IllegalArgumentException( clazz.getName() + " does not extend Coordinate interface." );
        }

        if ( !StringUtils.isNotEmpty( startTagName ) )
            throw new IllegalArgumentException( "startTagName can not be null or empty." );

        // Keys are lowercased to match the lookup in buildFromXML; a tag that is already
        // registered is left unchanged and no error is raised.
        if ( !coordinateClassMap.containsKey( startTagName.toLowerCase() ) ) {
            coordinateClassMap.put( startTagName.toLowerCase(), clazz );
        }
    }

    public static void addCoordinateClassMapping( String startTagName, String className ) {
        try {
            // Only ClassNotFoundException is caught here, so a loaded class that is not a
            // CoordinateObj still raises IllegalArgumentException from the other overload.
            Class< ? extends CoordinateObj > clazz = ( Class< ? extends CoordinateObj > ) Class.forName( className );
            addCoordinateClassMapping( startTagName, clazz );
        }
        catch ( ClassNotFoundException e ) {
            logger.error( e );
        }
    }

    static {
        addCoordinateClassMapping( "gdc", GDC.class );
        addCoordinateClassMapping( "gcc", GCC.class );
        addCoordinateClassMapping( "utm", UTM.class );
        addCoordinateClassMapping( "mgrs", MGRS.class );
    }
}
