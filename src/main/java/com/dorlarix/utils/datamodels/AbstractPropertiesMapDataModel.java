/*
 * Extends the mapable model with a two-level store, mapping property name to attribute name to
 * value, plus a time-ordered track of positions. Typed getters read an attribute and, when it is
 * missing or of another type, try to create and store a default instance of the requested class;
 * numeric and boolean getters fall back to parsing the string attribute. setPropertyAttribute
 * updates the tables under syncLock, then fires change events outside the lock, named
 * "property.attribute" and also, for the "value" attribute, the bare property name. buildFromXML
 * and toXML extend the base XML round trip so elements without a setter become property values.
 */
package com.dorlarix.utils.datamodels;

import com.dorlarix.utils.datamodels.coord.Coordinate;
import com.dorlarix.utils.datamodels.coord.GDC;
import com.dorlarix.utils.datamodels.coord.TemporalCoordinate;
import com.dorlarix.utils.reflection.ReflectionHelper;
import com.dorlarix.utils.string.StringUtils;
import com.dorlarix.utils.xml.XMLUtils;

import java.beans.PropertyChangeListener;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeSet;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class AbstractPropertiesMapDataModel extends AbstractMapableDataModel
{

	private static final long serialVersionUID = 1L;
	/**
	 * Created on first use by getPropAttrTables and released by doDispose.
	 */
	private Hashtable<String, Hashtable<String,Object>>	propAttrTables;
	
	/**
	 * Kept in the set's order; addOrUpdatePositionAt and getPositionAt find entries by probing
	 * with a coordinate built for the same time.
	 */
	private TreeSet<TemporalCoordinate> temporalCoords = new TreeSet<TemporalCoordinate>();
	public AbstractPropertiesMapDataModel()
	{
		super();
	}
	/**
	 * Each temporal coordinate and each attribute table is copied into new containers, while the
	 * attribute values themselves are shared, since putAll copies references.
	 */
	public AbstractPropertiesMapDataModel(AbstractPercDataModel model, boolean sameID)
	{
		super(model, sameID);
		
		if(model instanceof AbstractPropertiesMapDataModel)
		{
			AbstractPropertiesMapDataModel rhs = (AbstractPropertiesMapDataModel)model;
			Iterator<TemporalCoordinate> iter = rhs.temporalCoords.iterator();
			while(iter.hasNext())
			{
				temporalCoords.add(new TemporalCoordinate(iter.next()));
			}
					
			Hashtable<String, Hashtable<String, Object>>rhsPropTables = rhs.getPropAttrTables();
			if(rhsPropTables != null && !rhsPropTables.isEmpty())
			{
				Iterator<Map.Entry<String, Hashtable<String, Object>>> iter2 = rhsPropTables.entrySet().iterator();
				while(iter2.hasNext())
				{
					Map.Entry<String, Hashtable<String, Object>> entry = iter2.next();
					if(entry.getValue() != null)
					{
						Hashtable<String, Object> newTable = new Hashtable<String, Object>();
						newTable.putAll(entry.getValue());
						getPropAttrTables().put(entry.getKey(), newTable);
					}
				}
			}
			//	Going to set position from actual location fields.
			Coordinate rhsPos = rhs.getPosition();
			if(rhsPos != null)
			{
				GDC rhsGDC = rhsPos.convertToGDC();
				// Rebuilt as a new GDC from the source position's converted latitude, longitude
				// and elevation, rather than sharing the source's coordinate object.
				setPosition(new GDC(rhsGDC.getLatitude(), rhsGDC.getLongitude(), rhsGDC.getElevation()));
			}
		}
	}

	/**
	 * Copies only what the superclass constructor copies; property tables and the position track
	 * start empty.
	 */
	public AbstractPropertiesMapDataModel(AbstractPercDataModel model)
	{
		super(model);
	}
	public AbstractPropertiesMapDataModel(String name, String displayText)
	{
		super(name, displayText);
	}
	public AbstractPropertiesMapDataModel(String name)
	{
		super(name);
	}
	protected void setExclusions()
	{
		super.setExclusions();
		// getPosition only returns getRealWorldLocation, so its getter is kept out of the
		// getter-based XML.
		excludeFromXML.add("position");
	}
	public Coordinate getPosition()
	{
		return getRealWorldLocation();
	}
	public void setPosition(Coordinate position)
	{
		setRealWorldLocation(position);
	}
	/**
	 * A miss stores an empty table, so even reads register the property name.
	 */
	protected Hashtable<String, Object> getPropAttrTable(String propertyName)
	{
		Hashtable<String, Object> table = getPropAttrTables().get(propertyName);
		if (table == null)
		{
			table = new Hashtable<String, Object>();
			getPropAttrTables().put(propertyName, table);
		}
		return table;
	}
	public Object getPropertyAttribute(String propertyName, String attributeName)
	{
		// Blank names return null without creating a table.
		if (propertyName == null || propertyName.trim().equals("") || attributeName == null || attributeName.trim().equals("")) { return null; }

		return getPropAttrTable(propertyName).get(attributeName);
	}
	/**
	 * A missing or wrongly typed value is replaced by clazz.newInstance() and stored through
	 * setPropertyAttribute, which fires change events. Classes without a usable public no-arg
	 * constructor, such as the abstract Number or Boolean, yield null and store nothing; String
	 * yields "" and stores it.
	 */
	@SuppressWarnings("unchecked")
	protected <T> T getPropertyAttribute(String propertyName, String attributeName, Class<T> clazz)
	{
		T value = (T)getPropertyAttribute(propertyName,attributeName);
		if(value == null || !(clazz.isAssignableFrom(value.getClass())))
		{
			try
			{
				value = clazz.newInstance();
				setPropertyAttribute(propertyName, attributeName, value);
			}
			catch(Exception e)
			{
				value = null;
			}
		}
		return value;
	}
	/**
	 * When the stored value is not a Number, the text from the string getter is parsed as a Double
	 * after trimming, or -1 is returned if StringUtils.isNumber rejects it.
	 */
	public Number getPropertyAttributeNumber(String propertyName, String attributeName)
	{
		Object value = getPropertyAttribute(propertyName, attributeName, Number.class);
		if(value == null)
		{
			value = getPropertyAttributeString(propertyName, attributeName);
			String valueStr = value.toString();
			if(!StringUtils.isNumber(valueStr)) return -1;
			return Double.valueOf(valueStr.trim());
		}
		return (Number)value;
	}
	public double getPropertyAttributeDouble(String propertyName, String attributeName)
	{
		return getPropertyAttributeNumber(propertyName, attributeName).doubleValue();
	}
	public float getPropertyAttributeFloat(String propertyName, String attributeName)
	{
		return getPropertyAttributeNumber(propertyName, attributeName).floatValue();
	}
	public long getPropertyAttributeLong(String propertyName, String attributeName)
	{
		return getPropertyAttributeNumber(propertyName, attributeName).longValue();
	}
	public int getPropertyAttributeInt(String propertyName, String attributeName)
	{
		return getPropertyAttributeNumber(propertyName, attributeName).intValue();
	}
	/**
	 * The string fallback goes through Boolean.valueOf, so only "true" in any case gives true.
	 */
	public boolean getPropertyAttributeBoolean(String propertyName, String attributeName)
	{
		Object value = getPropertyAttribute(propertyName, attributeName, Boolean.class);
		if(value == null)
		{
			value = getPropertyAttributeString(propertyName, attributeName);
			if(value == null) return false;
			return Boolean.valueOf(value.toString());
		}
		return (Boolean)value;
	}
	public String getPropertyAttributeString(String propertyName, String attributeName)
	{
		// A missing value is replaced by "" and stored, so this never returns null.
		String value = getPropertyAttribute(propertyName, attributeName, String.class);
		if(value == null) return "";
		return value;
	}

	/**
	 * The old value is read inside the lock, and events fire after the lock is released, so
	 * listeners can call back into the model without holding it; a null value removes the
	 * attribute.
	 */
	public void setPropertyAttribute(String propertyName, String attributeName, Object value)
	{
		Object oldValue = null;
		synchronized (syncLock())
		{
			oldValue = getPropertyAttribute(propertyName, attributeName);
			// calling getPropertyAttribute to make sure the hashtables are setup
			if (value != null)
			{
				getPropAttrTable(propertyName).put(attributeName, value);
			}
			else
			{
				getPropAttrTable(propertyName).remove(attributeName);
			}
		}
		firePropertyChange(propertyName + "." + attributeName, oldValue, value);
		if (attributeName.equals("value"))
		{
			firePropertyChange(propertyName, oldValue, value);
		}
	}
	/**
	 * The "value" attribute is the property's main value and also fires an event under the bare
	 * property name.
	 */
	public void setValue(String propertyName, Object value)
	{
		setPropertyAttribute(propertyName, "value", value);
	}
	public Object getValue(String propertyName)
	{
		return getPropertyAttribute(propertyName, "value");
	}
	public <T> T getValue(String propertyName, Class<T> clazz)
	{
		return getPropertyAttribute(propertyName, "value", clazz);
	}
	public double getValueDouble(String propertyName)
	{
		return getPropertyAttributeDouble(propertyName, "value");
	}
	public float getValueFloat(String propertyName)
	{
		return getPropertyAttributeFloat(propertyName, "value");
	}
	public long getValueLong(String propertyName, String attributeName)
	{
		return getPropertyAttributeLong(propertyName, "value");
	}
	public int getValueInt(String propertyName)
	{
		return getPropertyAttributeInt(propertyName, "value");
	}
	public boolean getValueBoolean(String propertyName)
	{
		return getPropertyAttributeBoolean(propertyName, "value");
	}
	public String getValueString(String propertyName)
	{
		return getPropertyAttributeString(propertyName, "value");
	}
	public long getValueLong(String propertyName)
	{
		return getPropertyAttributeLong(propertyName, "value");
	}
	
	/**
	 * Registers under "property.attribute", the same name setPropertyAttribute fires for that
	 * attribute.
	 */
	public void addPropertyAttributeChangeListener(String propertyName, String attributeName, PropertyChangeListener pcl)
	{
		if (propertyName == null || attributeName == null || propertyName.trim().equals("") || attributeName.trim().equals("")) { return; }
		addPropertyChangeListener(propertyName + "." + attributeName, pcl);
	}
	protected Hashtable<String, Hashtable<String, Object>> getPropAttrTables()
	{
		if (propAttrTables == null)
		{
			propAttrTables = new Hashtable<String, Hashtable<String, Object>>();
		}
		return propAttrTables;
	}
	
	/**
	 * A point whose time matches an existing entry updates that entry's location in place, found
	 * through floor on the equal probe.
	 */
	public void addOrUpdatePositionAt(long time, Coordinate position)
	{
		TemporalCoordinate coord = new TemporalCoordinate(time, position);
		if(this.temporalCoords.contains(coord))
		{
			coord = this.temporalCoords.floor(coord);
			coord.setLocation(position);
		}
		else
		{
			this.temporalCoords.add(coord);
		}
	}
	public TemporalCoordinate getPositionAt(long time)
	{
		// With no track, the current position is returned stamped with the requested time.
		if(this.temporalCoords.isEmpty()) return new TemporalCoordinate(time, this.getPosition());
		
		TemporalCoordinate coord = new TemporalCoordinate(time, null);
		if(this.temporalCoords.contains(coord)) return this.temporalCoords.floor(coord);
		
		TemporalCoordinate floor = this.temporalCoords.floor(coord);
		TemporalCoordinate ceiling = this.temporalCoords.ceiling(coord);
		
		// Interpolates between the nearest earlier and later points; if interpolate returns null,
		// the current position is used instead.
		TemporalCoordinate rtn = TemporalCoordinate.interpolate(floor, ceiling, time);
		if(rtn == null) return new TemporalCoordinate(time, this.getPosition());
		
		return rtn;
	}

	/**
	 * Runs from dispose while syncLock still exists, after the base attributes are cleared.
	 */
	protected synchronized void doDispose()
	{
		super.doDispose();
		if (this.temporalCoords != null) this.temporalCoords.clear();
		this.temporalCoords = null;
		
		if(this.propAttrTables != null) this.propAttrTables.clear();
		this.propAttrTables = null;
	}
	@Override
	public void buildFromXML(Node startNode)
	{
		if (startNode == null) return;
		
		if(!(startNode instanceof Document))
		{
			// The base pass handles known elements first; property-change events are then disabled
			// while every element child is applied again by reflection.
			super.buildFromXML(startNode);
			this.setDisablePCS(true);
			NodeList childList = startNode.getChildNodes();
			for(int i=0; i < childList.getLength(); i++)
			{
				Node childNode = childList.item(i);
				if(childNode.getNodeType() == Node.ELEMENT_NODE)
				{
					String nodeName = childNode.getNodeName();
					// A String setter takes the trimmed text; otherwise setWithValueOf tries a
					// converting setter, and if that fails the text is stored as the property's
					// "value".
					if(ReflectionHelper.objectHasSetterMethod(this, nodeName, new Class[]{String.class}))
					{
						if(childNode.getTextContent() != null)
						{
							ReflectionHelper.set(this, nodeName, childNode.getTextContent().trim());
						}
					}
					else
					{
						if(childNode.getTextContent() != null)
						{
							String textContent = childNode.getTextContent().trim();
							if(!(ReflectionHelper.setWithValueOf(this, nodeName, textContent)))
							{
								this.setValue(nodeName, textContent);
							}
						}
					}
				}
			}

		}
		else
		{
			buildFromXML(XMLUtils.getFirstChildElement(startNode));
		}
		// Runs on the document path too, after the recursive call has already re-enabled events.
		setDisablePCS(false);
	}
	/**
	 * Adds each property's "value" to the getter-based XML as an element of that property's name,
	 * which buildFromXML reads back as the value (a String). Names that have a getter are left out,
	 * since the getter already wrote that element.
	 */
	@Override
	public String toXML()
	{
		String xml = super.toXML();
		StringBuilder values = new StringBuilder();
		synchronized (syncLock())
		{
			for(Map.Entry<String, Hashtable<String, Object>> entry : getPropAttrTables().entrySet())
			{
				Object value = entry.getValue().get("value");
				if(value != null && !ReflectionHelper.objectHasGetterMethod(this, entry.getKey())) values.append(XMLUtils.dataTagNormalize(entry.getKey(), value.toString()));
			}
		}
		// Inserts the property elements just before the last closing tag, inside the root element,
		// so "<M><name>a</name></M>" with one property gains its element right before "</M>".
		int end = xml.lastIndexOf("</");
		return xml.substring(0, end) + values + xml.substring(end);
	}
}
