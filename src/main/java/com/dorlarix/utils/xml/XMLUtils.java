package com.dorlarix.utils.xml;

import com.dorlarix.utils.collection.CollectionUtils;
import com.dorlarix.utils.other.ColorUtils;
import com.dorlarix.utils.reflection.ReflectionHelper;
import com.dorlarix.utils.string.StringUtils;
import com.sun.org.apache.xml.internal.security.utils.HelperNodeList;

import java.awt.Color;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLUtils  
{
    /**
     * 
     * System dependent end of line characters
     */
    private static String lineSeparator = System.getProperty("line.separator","\n");

    public static String getLineSeparator()
    {
        if(lineSeparator==null)
        {
            try
            {
                lineSeparator = System.getProperty("line.separator","\n");
            }
            catch(SecurityException se)
            {
                lineSeparator = "\n";
            }
        }
        return lineSeparator;
    }

    public static String decodeXMLText(final String literal)
    {
        return XMLStringConverter.denormalize(literal);
    }
    
    
    public static String normalize(String s) 
    {
        if(s==null)
        {
            return "";
        }
        return XMLStringConverter.normalize(s);
    }
    
    public static String xmlHeader = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n"; 
    
    
    /**
     * startTag - Function that returns the text string to setup an opening tag  string.
     *   
     * @param tag
     * @return
     */
    public static String startTag(final String tag,final int depth)
    {
        return startTag(tag,(Collection<?>)null,depth);
    }
    
    /**
     * startTag - Function that returns the text string to setup an opening tag  string.
     *   
     * @param tag
     * @return
     */
    public static String startTag(final String tag)
    {
        return startTag(tag,(Collection<?>)null,0);
    }
    
    
    public static String getDepthSpacing(int depth)
    {
        String st = "";
        for(int i=0;i<depth;i++)
        {
            st+='\t';
        }
        return st;
    }
    
    /**
     * Creates the starting tagString to open an XML tag with optional attributes.
     * 
     * @param tag
     *            The tag to setup.
     * @param attribs
     *            An array of attributes to include with the tag.
     * @return A String with the proper < tag atribA="value" atribB="value2" >
     */
    public static String startTag(final String tag, final XMLAttribute[] attribs) 
    {
    
        AttributeList attributes = new AttributeList(attribs);
        return startTag(tag, attributes, 0);
    }
    
    /**
     * Creates the starting tagString to open an XML tag with optional attributes.
     * 
     * @param tag
     *            The tag to setup.
     * @param attributes
     *            A collection of attributes to include with the tag.
     * @return A String with the proper < tag atribA="value" atribB="value2" >
     */
    public static String startTag(final String tag, final Collection<?> attributes)
    {
        return startTag(tag,attributes, 0);
    }
    
    /**
     * Creates the starting tagString to open an XML tag with optional attributes.
     * 
     * @param tag
     *            The tag to setup.
     * @param attribs
     *            An array of attributes to include with the tag.
     * @return A String with the proper < tag atribA="value" atribB="value2" >
     */
    public static String startTag(final String tag, final XMLAttribute[] attribs,final int depth) 
    {
    
        AttributeList attributes = new AttributeList(attribs);
        return startTag(tag, attributes, depth);
    }
    
    /**
     * Creates the starting tagString to open an XML tag with optional attributes.
     * 
     * @param tag
     *            The tag to setup.
     * @param attributes
     *            A collection of attributes to include with the tag.
     * @return A String with the proper < tag atribA="value" atribB="value2" >
     */
    public static String startTag(final String tag, final Collection<?> attributes,final int depth) 
    {
        StringBuffer strBuf = new StringBuffer(1024);
        strBuf.append(getDepthSpacing(depth)+"<" + tag);
        // Append Element Attributes
        strBuf.append(getAttributes(attributes));
        strBuf.append(">");

        return strBuf.toString();
    }
    
    public static String emptyTag(final String tag)
    {
        return noDataTag(tag,null);
    }
    
    /**
     * noDataTag - Function that returns the text string to setup an empty tag,
     * with an optional Collection of one or more <attribute> = <value>
     * components.
     *
     * @param tag the tag to setup.
     * @param attributes the attributesHash
     *
     * @return String
     */
    public static String noDataTag(final String tag,final Collection<?> attributes)
    {
        return noDataTag(tag, attributes, 0);

    }
    
    /**
     * noDataTag - Function that returns the text string to setup an empty tag,
     * with an optional Collection of one or more <attribute> = <value>
     * components.
     *
     * @param tag the tag to setup.
     * @param attributes the attributesHash
     *
     * @return String
     */
    public static String noDataTag(final String tag,final Collection<?> attributes,final int depth)
    {
        StringBuffer strBuf = new StringBuffer(1024);
        strBuf.append(getDepthSpacing(depth)+"<" + tag);
        // Append Element Attributes
        strBuf.append(getAttributes(attributes));
        strBuf.append("/>");
        return strBuf.toString();

    }

    /**
     * endTag - Function that returns the text string to setup an
     * closing tag  string.
     *   
     * @param tag
     * @return
     */
    public static String endTag(final String tag)
    {
        return endTag(tag,0);
    }
    
    /**
     * endTag - Function that returns the text string to setup an
     * closing tag  string.
     *   
     * @param tag
     * @return
     */
    public static String endTag(final String tag, final int depth)
    {
        return getDepthSpacing(depth)+"</" + tag + ">";
    }
    
    /**
     * dataTag - Function that returns the text string to setup a basic tag
     * without attributes.
     *
     * @param tag the tag to setup.
     * @param data the tag data.
     *
     * @return String
     */
    public static String dataTag(final String tag, final String data)
    {
        return createTag(tag, data, (Collection<?>)null);
    }

    
    /**
     * Normalizes XML characters using normalize() to make them XML safe.
     * 
     * @param tag the tag to setup.
     * @param data the tag data.
     *
     * @return String
     */
    public static String dataTagNormalize(final String tag, final String data)
    {
        return createTag(tag, normalize(data), (Collection<?>)null);
    }

    
    /**
     * createTag - Function that returns the text string to setup a basic tag,
     * with an optional Collection of one or more <attribute> = <value>
     * components.
     *
     * @param tag the tag to setup.
     * @param data the tag data.
     * @param attributes the attributesHash
     *
     * @return String
     */
    public static String createTag(final String tag, final String data, final Collection<?> attributes)
    {
        if ((data != null) && !data.trim().equals(""))
        {
            return startTag(tag, attributes) + data + endTag(tag);
        }
        else
        {
            return noDataTag(tag,attributes);
        }
    }

    /**
     * createTag - Function that returns the text string to setup a basic tag,
     * with an optional array of one or more <attribute> = <value>
     * components.
     *
     * @param tag the tag to setup.
     * @param data the tag data.
     * @param attribs the attributes
     *
     * @return String
     */
    public static String createTag(final String tag, final String data, final XMLAttribute[] attribs)
    {
        AttributeList attribList = new AttributeList(attribs);
        return createTag(tag,data,attribList);
    }

    /**
     * getAttributes - Function reads a collection of attributes and returns and
     * xml string representation with a leading space.
     *
     * @param attributes
     *            attribute collection of "attribname" , "attribvalue .
     *
     * @return String
     */
    private static String getAttributes(Collection<?> attributes) 
    {
        if (attributes != null) 
        {
            StringBuffer strBuf = new StringBuffer(1024);
            // for each element attribute set
            for (Object o: attributes) 
            {
                if(o instanceof XMLAttribute)
                {
                    XMLAttribute attrib = (XMLAttribute)o;
                    // Get the attribute Name
                    strBuf.append(" "+attrib.getName()+"=");
                    strBuf.append("\""+attrib.getValue()+"\"");
                }
                else if(o instanceof String)
                {
                    strBuf.append(o);
                }
            }
            return strBuf.toString();
        }

        return "";
    }
    
    
    /**
     * Converts the specified object to its XML representation and attempts to
     * determine the class name based on its type/class unless there is a custom
     * property function defined within its type class. Can be called against any
     * object type but is mostly useful for primitive fields like
     * Number,String,int, and enum if you are passing them by value.
     * 
     * @param value
     * @return
     */
    public static String convertToXML(final Object value)
    {
        return convertToXML(value,null,null);
    }
    
    
    /**
     * Converts the specified object to its XML representation and attempts to
     * determine the class name based on its type/class unless there is a custom
     * property function defined within its type class. Can be called against any
     * object type but is mostly useful for primitive fields like
     * Number,String,int, and enum if you are passing them by value.
     * 
     * @param value
     * @param namespace
     * @return
     */
    public static String convertToXML(final Object value,String enclosingTagName,final String namespace)
    {
        String tagStart = (namespace != null) && !namespace.trim().equals("") ? namespace + ":" : "";

        // Initialize the xml fragment we are building while we parse values
        String valueStr = null;
        Collection<XMLAttribute> attributes = null;
        if (value != null) 
        {
            // Check for a separate enclosing tagName string. If one was provided
            // use it, otherwise parse one.
            if (StringUtils.isEmpty(enclosingTagName)) 
            {
                enclosingTagName = StringUtils.parseFinalClassName(value.getClass());
            }

            // Check to see if our object is a XMLType object. If
            // it is, then it has a toXML function defined. Call that
            // function for the object.
            if (value instanceof XMLType) 
            {
                XMLType xmlType = (XMLType) value;
                // Our object is an XMLType object. Get its attributes
                attributes = xmlType.getTagAttributes();
                if (value instanceof BaseXMLType) 
                {
                    valueStr = ((BaseXMLType) value).toXML(false, true);
                } 
                else 
                {
                    valueStr = xmlType.toXML(true);
                }
                if (!StringUtils.isEmpty(valueStr)) {
                    attributes = attributes != null ? new ArrayList<XMLAttribute>(attributes) : new ArrayList<XMLAttribute>();
                    attributes.add(new XMLAttribute("xmlObjectClassType",value.getClass().getName()));
                }
            } 
            // Check to see if our object is a XMLable object. If
            // it is, then it has a toXML function defined. Call that
            // function for the object.
            else if (value instanceof XMLable)
            {
                valueStr = ((XMLable) value).toXML();
                if (!StringUtils.isEmpty(valueStr)) {
                    attributes = new ArrayList<XMLAttribute>();
                    attributes.add(new XMLAttribute("xmlObjectClassType",value.getClass().getName()));
                }
            } 
            // check to see if our object is a collection. If its a
            // collection, loop through it and get each value's XML.
            else if (value instanceof Collection)
            {
                valueStr = convertCollectionToXML((Collection<?>) value,enclosingTagName,"value",namespace, true);
            } 
            // Must check to see if its a Map object. If it is, loop through it
            // as well.
            else if (value instanceof Map) 
            {
                valueStr = convertMapToXML(enclosingTagName, (Map<?, ?>) value);
            }
            // If our object is a Class type, just get its name and return
            else if (value instanceof Class) 
            {
                valueStr = normalize(((Class<?>) value).getName());
            }
            // If we aren't a primitive or a boxed primitive, handle arrays and
            // colors specially, otherwise use a String representation of this value.
            else if (!value.getClass().isPrimitive() && !(value instanceof Number) && !(value instanceof Boolean) && !(value instanceof Character)) 
            {
                // First, deal with the fields that are arrays.
                if (value.getClass().isArray()) 
                {
                    ArrayList<Object> list = new ArrayList<Object>();
                    for (int i = 0; i < Array.getLength(value); i++) 
                    {
                        Object elem = Array.get(value, i);
                        if (elem != null) 
                        {
                            list.add(elem);
                        }
                    }
                    valueStr = convertCollectionToXML(list, enclosingTagName, "value",namespace, true);
                } 
                // Next, see if its a Color type
                else if (Color.class.isAssignableFrom(value.getClass())) 
                {
                    valueStr = convertColorToXML((Color) value, enclosingTagName);
                } 
                else
                {
                    valueStr = normalize(value.toString());
                    if (!StringUtils.isEmpty(valueStr)) {
                        attributes = new ArrayList<XMLAttribute>();
                        attributes.add(new XMLAttribute("xmlObjectClassType",value.getClass().getName()));
                    }
                }

            } 
            else
            {
                // If we've this far, then the object is either a Number,
                // Character or Boolean object. Simply get this object as a
                // String and return its value
               valueStr = normalize(value.toString());
               if (!StringUtils.isEmpty(valueStr)) 
               {
                   attributes = new ArrayList<XMLAttribute>();
                   attributes.add(new XMLAttribute("xmlObjectClassType",value.getClass().getName()));
               }
            }
        }
        if (valueStr == null) {
            return "";
        } else if (StringUtils.isNotEmpty(enclosingTagName) && !(value instanceof Collection) && !(value instanceof Map) && !(value instanceof Color) && !value.getClass().isArray()) {
            return createTag(tagStart + enclosingTagName, valueStr, attributes);
        } else {
            return valueStr;
        }
    }
    
    
    public static String convertObjectAttributesToXML(Object value,Collection<?> ignoreAttributes,boolean includeClassName)
    {
        String valueStr = null;
        if(value!=null)
        {
            String className = StringUtils.parseFinalClassName(value.getClass());     
            StringBuffer buffer = new StringBuffer(1024);
            List<String> getters = ReflectionHelper.findNoParamGetterMethodNames(value);
            if(getters!=null&&getters.size()>1)
            {              
                if (!value.getClass().isPrimitive() && !value.getClass().isArray() && !Collection.class.isAssignableFrom(value.getClass()) && !Map.class.isAssignableFrom(value.getClass())) 
                {
                    Class<?> customParamArray[] = new Class[] { String.class };
                    boolean hasCustomMethod = ReflectionHelper.objectHasMethod(value, "customConvertPropertyToXML", customParamArray);
                    boolean availableGetters = false;
                    for (int i = 0;i<getters.size();i++)
                    {
                        String methodName = getters.get(i);
                        if(StringUtils.isNotEmpty(methodName) && !methodName.equals("get") && !methodName.equals("is") && methodName.length()>=3 && !(methodName.equals("getClass") && !includeClassName))
                        {
                            String attrName = methodName.substring(methodName.startsWith("is")?2:3);
                            
                            if(ignoreAttributes!=null&&(ignoreAttributes.contains(attrName) || ignoreAttributes.contains(StringUtils.lowercaseFirstLetter(attrName))))
                            {
                                continue;
                            }
                            if(!availableGetters)
                            {
                                availableGetters = true;
                            }
                            if(hasCustomMethod)
                            {
                                Object custRetVal = ReflectionHelper.callMethod(value, "customConvertPropertyToXML", new Object[]{attrName},customParamArray);
                                if(custRetVal instanceof String)
                                {
                                    String custXML = (String)custRetVal;
                                    if(XMLStringUtils.isWellFormedXML(custXML))
                                    {
                                        buffer.append(custXML);
                                        continue;
                                    }
                                    else
                                    {
                                        if(StringUtils.isNotEmpty(custXML))
                                        {
                                            System.err.println("XMLUtils.convertObjectAttributesToXML: customConvertPropertyToXML returned a non empty string that was not XML for attribute "+attrName+"\r\n XML = "+custXML);
                                        }
                                    }
                                }
                                else
                                {
                                    if(custRetVal!=null)
                                    {
                                        System.err.println("XMLUtils.convertObjectAttributesToXML: customConvertPropertyToXML returned a non-string,non-null value for attribute "+attrName+"\r\n retVal = "+custRetVal);
                                        continue;
                                    }
                                }
                            }
                            Object attrValue = ReflectionHelper.callMethod(value,methodName, null);
                            if(attrValue!=value)
                            {                                           
                                if(attrValue==null)
                                {
                                   buffer.append(noDataTag(attrName,null)); 
                                }
                                else
                                {
                                    if (attrValue instanceof Collection) 
                                    {
                                        Collection<?> col = (Collection<?>) attrValue;
                                        // String listTag, String valueTag, String ns, boolean displayAsList
                                        buffer.append(convertCollectionToXML(col, attrName, "value",null, true));
                                    }
                                    else if(attrValue instanceof Class || attrValue instanceof Map || attrValue instanceof Number || 
                                            attrValue instanceof Boolean || attrValue instanceof Character || attrValue.getClass().isPrimitive() ||
                                            attrValue.getClass().isArray() || attrValue instanceof String || attrValue instanceof XMLType || 
                                            attrValue instanceof XMLable || attrValue instanceof Color)
                                    {
                                        buffer.append(convertToXML(attrValue,attrName,null));
                                    }
                                    else if(attrValue instanceof Enum)
                                    {
                                        buffer.append(dataTag(attrName,attrValue.toString()));
                                    }
                                    else
                                    {                                    
                                        buffer.append(dataTag(attrName,convertObjectAttributesToXML(attrValue, ignoreAttributes,includeClassName)));
                                    }
                                } 
                            }
                            
                        }
                    }
                    if(!availableGetters)
                    {
                        valueStr = value.toString();
                    }
                    else
                    {
                        valueStr = buffer.toString();
                    }
                    return valueStr;
                }
            }
            if(value instanceof Map || value instanceof Collection || value.getClass().isArray())
            {
                valueStr = convertToXML(value,className,null);
            }
            else
            {
                valueStr = dataTag(className,value.toString());
            }
        }
        
        return valueStr;
    }
    
    
    public static String convertToXMLUsingGetters(Object value)
    {
        return convertToXMLUsingGetters(value,(Collection<String>)null);
    }
    
    public static String convertToXMLUsingGetters(Object value,boolean includeClassAttribute)
    {
        return convertToXMLUsingGetters(value,(Collection<String>)null,includeClassAttribute);
    }

    public static String convertToXMLUsingGetters(Object value,Collection<String> ignoreAttributes)
    {
        return convertToXMLUsingGetters(value,null,null,ignoreAttributes);
    }
    
    public static String convertToXMLUsingGetters(Object value,Collection<String> ignoreAttributes,boolean includeClassAttribute)
    {
        return convertToXMLUsingGetters(value,null,null,ignoreAttributes,includeClassAttribute);
    }
    
    public static String convertToXMLUsingGetters(Object value,String enclosingTagName,String ns,Collection<String> ignoreAttributes)
    {
        return convertToXMLUsingGetters(value,enclosingTagName,ns,ignoreAttributes,false);
    }
    
    
    /**
     * Converts the specified object to its XML representation using its getter
     * methods and attempts to determine the class name based on its type/class
     * unless there is a custom property function defined within its type class.
     * 
     * @param ignoreAttributes
     *            A collection of field names to ignore. If this value is set to
     *            null, no fields are ignored.
     * 
     * @param value
     * @param ns
     * @return
     */
    public static String convertToXMLUsingGetters(Object value,String enclosingTagName,String ns,Collection<String> ignoreAttributes,boolean includeClassAttribute)
    {
        String tagStart = (ns != null) && !ns.trim().equals("") ? ns + ":" : "";

        Vector<?> attributes = null;

        // Check for a separate enclosing tagName string. If one was provided
        // use it, otherwise parse one.
        if ((value != null) && StringUtils.isEmpty(enclosingTagName))
        {
            enclosingTagName = StringUtils.parseFinalClassName(value.getClass());
        }
        
        return createTag(tagStart + enclosingTagName, convertObjectAttributesToXML(value, ignoreAttributes,includeClassAttribute), attributes);
    }
    
    
    @SuppressWarnings("unchecked")
    public static String convertCollectionToXML(final Collection<?> values,final String listTag,final String valueTag, final String ns, final boolean displayAsList)
    {
        String valueStr = null;
        StringBuffer tmpBuffer = new StringBuffer(values != null ? values.size() * 128 : 0);

        // If the Collection has objects within it....
        if ((values != null) && (values.size() > 0))
        {
            Collection<Object> copy = new ArrayList<Object>(values);
            for(Iterator<Object> it = copy.iterator();it.hasNext();)
            {
                Object tmpValue = it.next();
                String tag = !displayAsList && !StringUtils.isEmpty(listTag) ? listTag : valueTag;
                
                boolean xmlType = tmpValue instanceof XMLType;
                boolean xmlAble = tmpValue instanceof XMLable;
                if(xmlType || xmlAble)
                {
                    String xml = null;
                    if(xmlType)
                    {
                        xml = ((XMLType)tmpValue).toXML(true);
                    }
                    else
                    {
                        xml = ((XMLable)tmpValue).toXML();  
                    }
                    
                    if(StringUtils.isNotEmpty(xml))
                    {
                        ArrayList<XMLAttribute> attrs = xmlType && ((XMLType)tmpValue).getTagAttributes()!=null ? new ArrayList<XMLAttribute>(((XMLType)tmpValue).getTagAttributes()) : new ArrayList<XMLAttribute>();
                        if(xmlAble && StringUtils.isNotEmpty(xml))
                        {
                            attrs.add(new XMLAttribute("xmlObjectClassType",tmpValue.getClass().getName()));
                        }
                        tmpBuffer.append(XMLUtils.createTag(tag, xml,attrs));
                    }
                }
                else
                {
                    tmpBuffer.append(convertToXML(tmpValue,tag,null));
                }
            }
            
            

            if (displayAsList && !StringUtils.isEmpty(listTag))
            {
                valueStr = dataTag(listTag, tmpBuffer.toString());
            }
            else
            {
                valueStr = tmpBuffer.toString();
            }
        }

        if (valueStr == null)
        {
            return "";
        }

        return valueStr;
    }
    
    
    /**
     * convertMapToXML - Function that converts a map to an XML fragment.
     *
     * @param valueMap the Map object.
     *
     * @return String
     */
    @SuppressWarnings("unchecked")
    public static String convertMapToXML(final String enclosingTagName, final Map<?,?> valueMap)
    {
        String valueStr = null;
        StringBuffer tmpBuffer = new StringBuffer(valueMap.size() * 128);
        if (valueMap.size() > 0)
        {
            Map<Object,Object> copy = null;
            try
            {
                copy = (Map<Object,Object>) valueMap.getClass().newInstance();
            }
            catch(Exception e)
            {
                copy = new HashMap<Object,Object>();
            }
            copy.putAll(valueMap);
            for(Iterator<Object> it = copy.keySet().iterator();it.hasNext();)
            {
                Object key = it.next();
                Object tmpValue = valueMap.get(key);
                if ((tmpValue != null) && !StringUtils.isEmpty(tmpValue.toString()))
                {
                    if(tmpValue instanceof XMLType)
                    {
                        tmpBuffer.append(XMLUtils.dataTag("entry", convertToXML(key,"key",null)+XMLUtils.createTag("value",((XMLType)tmpValue).toXML(true),((XMLType)tmpValue).getTagAttributes())));
                    }
                    else if(tmpValue instanceof XMLable)
                    {
                        tmpBuffer.append(XMLUtils.dataTag("entry", convertToXML(key,"key",null)+XMLUtils.dataTag("value",((XMLable)tmpValue).toXML())));
                    }
                    else
                    {
                        tmpBuffer.append(XMLUtils.dataTag("entry", convertToXML(key,"key",null)+convertToXML(tmpValue,"value",null)));
                    }
                }
            }
            valueStr = tmpBuffer.toString();
        }
        if(valueStr==null)
        {
            return "";
        }
        else if (StringUtils.isNotEmpty(enclosingTagName)) 
        {
            return dataTag(enclosingTagName, valueStr);
        } 
        else 
        {
            return valueStr;
        }
    }
    
    
    
    
    public static String convertColorToXML(final Color c,final String enclosingTagName)
    {
        String valueStr = null;
        StringBuffer tmpBuffer = new StringBuffer(512);
        if(c!=null)
        {
            tmpBuffer.append(dataTag("red",Integer.toString(c.getRed())));
            tmpBuffer.append(dataTag("blue",Integer.toString(c.getBlue())));
            tmpBuffer.append(dataTag("green",Integer.toString(c.getGreen())));
            tmpBuffer.append(dataTag("alpha",Integer.toString(c.getAlpha())));
            
            valueStr = XMLUtils.dataTag("rgba", tmpBuffer.toString());
        }
        if(valueStr==null)
        {
            return "";
        }
        else if (StringUtils.isNotEmpty(enclosingTagName)) 
        {
            return dataTag(enclosingTagName, valueStr);
        } 
        else 
        {
            return valueStr;
        }
    }
    
    
    /**
     * Converts the specified nodelist to an XML fragment.
     *  
     * @param nl
     * @return
     */
    public static String toXML(NodeList nl)
    {
        StringBuffer buf = new StringBuffer(nl.getLength()*1024); 
        for(int i=0;i<nl.getLength();i++)
        {
            Node node = nl.item(i);
            String name = node.getNodeName();
            ArrayList<XMLAttribute> attrs = new ArrayList<XMLAttribute>();
            for(int j=0;node.getAttributes()!=null && j<node.getAttributes().getLength();j++)
            {
                Node attr = node.getAttributes().item(j);
                attrs.add(new XMLAttribute(attr.getNodeName(),normalize(attr.getNodeValue())));
            }
            
            if(node.getChildNodes().getLength()>0)
            {
                buf.append(startTag(name,attrs));
                buf.append(toXML(node.getChildNodes()));
                buf.append(endTag(name));
            }
            else
            {
                String text = node.getTextContent();                
                if(node.getNodeType()==Node.COMMENT_NODE)
                {
                    buf.append("<!--"+text+"-->");
                }
                else if(node.getNodeType()==Node.CDATA_SECTION_NODE)
                {
                    buf.append("<![CDATA["+text+"]]>");
                }
                else if(node.getNodeType()==Node.PROCESSING_INSTRUCTION_NODE)
                {
                    buf.append("<?"+name+" "+text+"?>");
                }
                else if(node.getNodeType()!=Node.DOCUMENT_TYPE_NODE && !name.equals("#text"))
                {
                    buf.append(createTag(name,text,attrs));
                }
                else
                {
                    buf.append(normalize(text));
                }
            }
        }
        return buf.toString();
    }
    
    
    public static OutputStreamWriter createOutputStreamUTF(File file) throws Exception 
    {                              
        return new OutputStreamWriter(new BufferedOutputStream(new FileOutputStream(file)),"UTF8");
    }
        
    
    /**
     * Writes text to the specified file path
     * @param path - a string file path name
     * @param xml - the text to write to the file.
     * @throws IOException
     */
    public static void saveToFile(final String path, final String xml)throws IOException 
    {
        String fileName = path;
        // Automatically append xml file type if one wasn't provided.
        if(!fileName.toLowerCase().endsWith(".xml"))
        {
            fileName = path.concat(".xml");
        }
        File file = new File(fileName);
        if (!file.exists()) 
        {
            if (file.getParentFile() != null && !file.getParentFile().exists()) 
            {
                file.getParentFile().mkdirs();
            }
            file.createNewFile();
        }
        try 
        {
            String data = xml;
            data = StringUtils.trim(data);
            if(!data.startsWith("<?xml"))
            {
                if(!XMLStringUtils.isWellFormedXML(data))
                {
                    throw new IllegalArgumentException("XML is not well formed. text must be contained within a start and end tag of the same name.");
                }
                data = XMLUtils.xmlHeader + data;
            }

            OutputStreamWriter writer = createOutputStreamUTF(file);
            writer.write(StringUtils.trim(data));
            writer.flush();
            writer.close();      
        } 
        catch (Exception e) 
        {
            throw new IOException(e);
        }
    }
    
    
    public static void saveToFile(final String path, final XMLable xmlObj) throws IOException 
    {
        String xml = xmlObj.toXML().trim();
        if(!xml.startsWith("<?xml") && !(xmlObj instanceof BaseXMLType) && !XMLStringUtils.isWellFormedXML(xml))
        {
            saveToFile(path, XMLUtils.dataTag(ReflectionHelper.parseFinalClassName(xmlObj.getClass()), xml));
        }
        else
        {
            saveToFile(path, xml);
        }
    }
    
    /**
     * Saves a document and its descendents to the file system.
     * 
     * @param path the path name to save the document out to.
     * @param docNode the Document object.
     * @throws IOException Throws an IOException if an error occurs.
     */
    public static void saveToFile(final String path, final Document docNode) throws IOException 
    {
        saveToFile(path, toXML(docNode.getChildNodes()));
    }
    
    
    /**
     * Convenience method that returns the first location matching child element
     * node by the specified node name. 
     * 
     * @param startNode the node to start searching from.
     * @param nodeName the name of the XML element node.
     * @return the first matching Node.
     */
    public static Node getFirstChildElementByName(Node startNode, String nodeName)
    {
        return getFirstChildElementByName(startNode,nodeName,false);
    }
    
    
    /**
     * Convenience method that returns the first location matching child element
     * node by the specified node name. 
     * 
     * @param startNode the node to start searching from.
     * @param nodeName the name of the XML element node.
     * @return the first matching Node.
     */
    public static Node getFirstChildElementByName(Node startNode, String nodeName, boolean searchBranches)
    {
        Node node = null;
        if(startNode!= null && StringUtils.isNotEmpty(nodeName) && startNode.hasChildNodes())
        {
            NodeList childNodes = startNode.getChildNodes();
            node = getFirstElementByName(childNodes, nodeName, searchBranches);
        }
        return node;
    }
    
    /**
     * Retrieves the first instance of an Xml element node in a NodeList by name. 
     * If nodeList is null or the nodeName specified is null or empty, null is returned.
     * 
     * @param nodeList
     * @param nodeName
     * @return
     */
    public static Node getFirstElementByName(NodeList nodeList,String nodeName)
    {
        return getFirstElementByName(nodeList,nodeName,false);
    }
    
    
    /**
     * Retrieves the first instance of an Xml element node in a NodeList by name. 
     * If nodeList is null or the nodeName specified is null or empty, null is returned.
     * 
     * @param nodeList
     * @param nodeName
     * @return
     */
    public static Node getFirstElementByName(NodeList nodeList,String nodeName, boolean searchBranches)
    {
        Node node = null;
        ArrayList<Node> hasChildren = null;
        if(nodeList!=null && nodeList.getLength()>0)
        {
            for(int i=0;i<nodeList.getLength() && node==null;i++)
            {
                Node child = nodeList.item(i);
                if(child.getNodeType()==Node.ELEMENT_NODE)
                {
                    if(StringUtils.equalsNotEmptyIgnoreCase(nodeName,child.getNodeName()))
                    {
                        node = child;
                    }
                    
                    if(node==null && searchBranches && child.hasChildNodes())
                    {
                        if(hasChildren==null)
                        {
                            hasChildren = new ArrayList<Node>();
                        }
                        hasChildren.add(child);
                    }
                }
            }
        }
        
        if(node==null && CollectionUtils.isNotEmpty(hasChildren))
        {
            for(int i=0;i<hasChildren.size() && node==null;i++)
            {
                Node child = hasChildren.get(i);
                node = getFirstElementByName(child.getChildNodes(),nodeName,true);
            }
        }
        
        return node;
    }
    
    
    /**
     * Convenience method that returns the first child element
     * node in the specified node. 
     * 
     * @param startNode the node to start searching from.
     * @return the first matching Node.
     */
    public static Node getFirstChildElement(Node startNode)
    {
        Node node = null;
        if(startNode!= null)
        {
            NodeList childNodes = startNode.getChildNodes();
            int childNodeCount = childNodes.getLength();
            for(int i=0;i<childNodeCount && node==null;i++)
            {
                Node child = childNodes.item(i);
                if(child.getNodeType() == Node.ELEMENT_NODE)
                {
                    node = child;
                    break;
                }
            }
        }
        return node;
    }
    
    public static Node getAttributeByName(Node startNode,String attrName)
    {
        Node node = null;
        if(startNode!= null && startNode.hasAttributes() && StringUtils.isNotEmpty(attrName))
        {
            NamedNodeMap nodeMap = startNode.getAttributes();
            node = nodeMap.getNamedItem(attrName);
        }
        return node;
    }

    /**
     * Returns a NodeList of all direct child nodes that are elements 
     * of the specified start node. 
     * 
     * @param startNode
     * @return
     */
    public static NodeList getAllChildElements(Node startNode)
    {
        HelperNodeList nodeList = new HelperNodeList(true);
        if(startNode!= null)
        {
            NodeList childNodes = startNode.getChildNodes();
            for(int i=0;i<childNodes.getLength();i++)
            {
                Node child = childNodes.item(i);
                if(child.getNodeType() == Node.ELEMENT_NODE)
                {
                    nodeList.appendChild(child);
                }
            }
        }
        return nodeList;
    }
    
    /**
     * Retrieves the text value assigned to the specified node.
     * @param node
     * @return
     */
    public static String getTextValueFromNode(Node node)
    {
        String retValue = "";
        if(node!=null)
        {
            if(node.hasChildNodes())
            {
                for(Node child = node.getFirstChild(); child!=null; child = child.getNextSibling())
                {
                    if (child.getNodeType() == Node.TEXT_NODE)
                    {
                        retValue+=child.getNodeValue().trim();
                    }
                    else if(child.getNodeType() == Node.CDATA_SECTION_NODE)
                    {
                        retValue+= child.getTextContent().trim();
                    }
                }                    
            }
            else
            {
                if(node.getNodeValue()!=null)
                {
                    retValue+=node.getNodeValue().trim();
                }
            }
        }
        return retValue;
    }
    
    
    /**
     * Returns the text value of the specified node into the specified number type.
     * If the text isn't an actual valid number, a 0 value will be returned.
     * 
     * @param numberType
     * @param node
     * @return The text value of the specified node into the specified number type.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Number> T getNumberValueFromNode(Class<T> numberType,Node node)
    {
        String txtValue = getTextValueFromNode(node).trim();
        if(StringUtils.isNumber(txtValue))
        {
            return (T) ReflectionHelper.getValueOf(numberType, txtValue);
        }
        else
        {
            return (T) ReflectionHelper.getValueOf(numberType, "0");
        }
    }
       
    
    /**
     * Converts the specified node object and its descendents to its associated
     * XML representation.  In other words, if the node XML was generated
     * from an object, converting the node will typically result in an
     * identical match to the original XML. No end lines or tab characters
     * are added to the output.
     * 
     * @param node
     * 
     */
    public static String convertNodeToString(Node node)
    {
        return convertNodeToString(node,false);
    }
    
    
    /**
     * Converts the specified node object and its descendents to its associated
     * XML representation.  In other words, if the node XML was generated
     * from an object, converting the node will typically result in an
     * identical match to the original XML. If addEOL is set to true, this 
     * function will append end lines and tab characters in order to better format the output.
     * @param node
     * @param addEOL
     * @return
     */
    @SuppressWarnings("unused")
    public static String convertNodeToString(Node node,boolean addEOL)
    {
        String str = "";
        
        node = node.cloneNode(true);
        if(node instanceof Document)
        {
            node = ((Document)node).getDocumentElement();
        }

        if((node!=null)&&(node.getNodeType() == Node.ELEMENT_NODE))
        {
            String eolChar = "";
            String tabChar = "";
            if(addEOL)
            {
                eolChar = System.getProperty("line.separator","\r\n");
                tabChar = "\t";
            }
            // Get node name
            String nodeName = node.getNodeName();

            StringBuffer attrs = new StringBuffer();
            StringBuffer children = new StringBuffer();

            if(node.hasAttributes())
            {
                NamedNodeMap map = node.getAttributes();
                for(int i=0;i<map.getLength();i++)
                {
                    Node attr = map.item(i);
                    attrs.append(" ").append(attr.getNodeName()).append("=\"").append(normalize(getTextValueFromNode(attr))).append("\"");
                }
            }
            String tabStr = "";         
            if(node.hasChildNodes())
            {
                String childTabStr = tabChar;
                for(Node testNode=node;addEOL && testNode.getParentNode()!=null && !(testNode.getParentNode() instanceof Document);testNode=testNode.getParentNode())
                {
                    tabStr+=tabChar;
                    childTabStr+=tabChar;
                }
                NodeList childNodes = node.getChildNodes();
                for(int i=0;i<childNodes.getLength();i++)
                {
                    Node childNode = childNodes.item(i);
                    if(childNode.getNodeType()==Node.ELEMENT_NODE)
                    {
                        String childStr = convertNodeToString(childNode,addEOL);
                        if(childStr==null || childStr.trim().equals(""))
                        {
                            continue;
                        }
                        children.append(childTabStr);
                        children.append(childStr);
                    }
                }
            }
            else
            {
                tabStr = tabChar;
            }
            
            String nodeText = getTextValueFromNode(node);
            String attrStr = attrs.toString();
            String childStr = children.toString();
            
            boolean nonEmptyChild = StringUtils.isNotEmpty(childStr);
            boolean nonDocumentNode = !node.equals(node.getOwnerDocument().getDocumentElement());
            boolean nonEmptyNode = StringUtils.isNotEmpty(nodeText) || nonEmptyChild;
            
            StringBuffer output = new StringBuffer("<").append(nodeName).append(attrStr);
            
            if(nonEmptyNode)
            {
                output.append(">");
                if(nodeText!=null)
                {
                    output.append(normalize(nodeText));
                }
            }
            if(nonEmptyChild)
            {
                output.append(eolChar);
                output.append(childStr);
                // If we are the document element, don't use the indent string.
                if(nonDocumentNode)
                {
                    output.append(tabStr);
                }
            }
            if(nonEmptyNode)
            {
                output.append("</");
                output.append(nodeName);
                output.append(">");
                output.append(eolChar);
            }
            else
            {
                output.append("/>");
                output.append(eolChar);
            }
            str = output.toString();
        }
        return str;
    }
    
    
    /**
     * Automatically build the valueObject based on the specified XML
     * 
     * @param xmlObj
     * @param startNode
     */
    @SuppressWarnings("unchecked")
    public static void autoBuildFromXML(Object xmlObj,Node startNode)
    {
        if(startNode==null)
        {
            return;
        }
        String nodeText;
        String nodeName;
        if(startNode instanceof Document)
        {
            autoBuildFromXML(xmlObj,getFirstChildElement(startNode));
            return;
        }
        BaseXMLType bxt = null;
        if(xmlObj instanceof BaseXMLType)
        {
            bxt = (BaseXMLType)xmlObj;
        }
        
        // Gather all elements of the node.
        NodeList cnList = startNode.getChildNodes();
        Class<?>[] nodeParamArray = new Class<?>[]{Node.class};    
        // Check to see if we have a custom property set method
        boolean hasCustomMethod = ReflectionHelper.objectHasMethod(xmlObj, "customBuildXMLProperty", nodeParamArray);
        
        
        // Loop through the element nodes and attempt
        // to build each node based on the setter methods in xmlObj
        for(int i=0;i<cnList.getLength();i++)
        {
            Node child = cnList.item(i);
            if(child.getNodeType()!=Node.ELEMENT_NODE && child.getNodeType()!=Node.ATTRIBUTE_NODE)
            {
                continue;
            }
            
            if(hasCustomMethod)
            {
                Object custRetVal = ReflectionHelper.callMethod(xmlObj, "customBuildXMLProperty", new Object[]{child},nodeParamArray);
                if(custRetVal instanceof Boolean)
                {
                    if(((Boolean)custRetVal).booleanValue()==true)
                    {
                        // Skip customly set nodes.
                        continue;
                    }
                }
            }
            
            nodeText = getTextValueFromNode(child);
            nodeName = child.getNodeName();
            
            NodeList childElements = XMLUtils.getAllChildElements(child);
            // Child elements indicate that the node may hold a map, collection or color.
            boolean couldBeMapOrCollection = childElements.getLength()>0;
            if(StringUtils.isNotEmpty(nodeText) || couldBeMapOrCollection)
            {               	                
                boolean set = false;               
                
                // Try to see if this is a collection or map. 
                boolean isCollection = false;
                boolean isMap = false;
                boolean isColor = false;
                boolean isSpecialBuild = false;
                // If the node has child elements, check the getter's return type
                if(couldBeMapOrCollection)
                {
                    Method getter = ReflectionHelper.findGetMethodNoParam(xmlObj, nodeName);
                    if(getter!=null)
                    {
                        Class<?> returnType = getter.getReturnType();
                        isCollection = Collection.class.isAssignableFrom(returnType);
                        isMap = !isCollection && Map.class.isAssignableFrom(returnType);
                        isColor = !isMap && Color.class.isAssignableFrom(returnType);
                        isSpecialBuild = isCollection || isMap || isColor;
                    }
                }
                

                if(!isSpecialBuild)
                {
                    String attributeName = bxt!=null?bxt.getTagAttributeName(nodeName):null;
                    if(attributeName==null) attributeName = nodeName;
                    
                    
                    // Add the '(?i)' prefix to the attributeName to perform a case insensitive match. Otherwise
                    // the two object build properties id and iD will get confused.  This method is case sensitive by default.
                    List<Method> methods = ReflectionHelper.findMethodMatches(xmlObj,true,"(?i)"+ReflectionHelper.setterMethodName(attributeName));
                    
                    for(Method method:methods)
                    {
                        Class[] types = method.getParameterTypes();
                        if(types.length!=1){continue;}                                 
                        Class<?> type = types[0];
                        try
                        {
                            if(type==String.class)
                            {
                                method.invoke(xmlObj, nodeText);
                                set = true;
                            }
                            
                            // It is a XMLable type
                            else if(XMLable.class.isAssignableFrom(type))
                            {
                                XMLable instance = null;
                                try
                                {                                 
                                    // Check for interface, maybe a specified class type is included within the XML
                                    if(type.isInterface() && child.hasAttributes())
                                    {
                                        Node xmlObjClassNode = getAttributeByName(child,"xmlObjectClassType");
                                        String xmlObjClassStr = getTextValueFromNode(xmlObjClassNode);
                                        type = ReflectionHelper.loadClass(XMLable.class, xmlObjClassStr);
                                        
                                    }
                                    if(XMLable.class.isAssignableFrom(type))
                                    {
                                        instance = (XMLable)type.newInstance();
                                    }
                                }
                                catch(Exception e)
                                {
                                    
                                }
                                
                                if(instance!=null)
                                {       
                                    instance.buildFromXML(getXMLableBuildNode(type, child));
                                    method.invoke(xmlObj, instance);
                                    set = true;
                                }
                            }
                            
                            // Else, it is probably a Number, Boolean, Character or Wrapped type (a Character is built by ReflectionHelper.getValueOf)
                            else
                            {
                                Class<?> wrapper = ReflectionHelper.convertPrimitiveToClass(type);
                                if(wrapper==null)
                                {
                                    wrapper = type;
                                }
                                
                                boolean useValueOf = false;
                                boolean useFromString = false;
                                
                                boolean hasGetValueOf = ReflectionHelper.objectHasMethod(wrapper, "getValueOf", new Class[]{String.class});
                                boolean hasValueOf = ReflectionHelper.objectHasMethod(wrapper, "valueOf", new Class[]{String.class});
                                
                                useValueOf = hasGetValueOf || hasValueOf;
                                if(!useValueOf)
                                {
                                    useFromString = ReflectionHelper.objectHasMethod(wrapper, "fromString", new Class[]{String.class});
                                }
                                
                                if(useValueOf || useFromString || wrapper==Character.class)
                                {
                                    String methodName = useValueOf && hasGetValueOf?"getValueOf":(useValueOf?"valueOf":"fromString");
                                    Object wrappedObj = ReflectionHelper.callMethod(wrapper,methodName, new Object[]{nodeText}, new Class[]{String.class});
                                    if(wrappedObj==null)
                                    {
                                        wrappedObj = ReflectionHelper.getValueOf(type, nodeText);
                                    }
                                    if(wrappedObj!=null)
                                    {
                                        // Assume object has a convenience method for extracting its primitive value.
                                        String typeName = StringUtils.lowercaseFirstLetter(ReflectionHelper.parseFinalClassName(type));
                                        String valueMethodName = typeName+"Value";   
                                        if(!method.isAccessible())
                                        {
                                            method.setAccessible(true);
                                        }
                                        // If the type is primitive or the object has a <type>Value method,
                                        // use the value returned by that method.
                                        if(type.isPrimitive() || ReflectionHelper.objectHasMethod(wrappedObj, valueMethodName,null))
                                        {
                                            method.invoke(xmlObj,ReflectionHelper.callMethod(wrappedObj, valueMethodName, null,null));
                                        }
                                        // Else if it is a non primitive object, try to set the property using the object itself.
                                        else
                                        {
                                            method.invoke(xmlObj, wrappedObj);
                                        }
                                        
                                        set = true;
                                    }
                                }                                                 
                            }
                        }
                        catch(Exception e)
                        {
                            set = false;
                        }
                        if(set)
                        {
                            break;
                        }
                    }
                }
                
                // Else, process Collections, Maps and Colors.
                else
                {
                    // Find all node elements under this node.            
                    NodeList cmNodeList = childElements;            
                    // A BaseXMLType writes its collections inside its list tag: <prop><list><value>
                    if(isCollection && bxt!=null && cmNodeList.getLength()==1 && cmNodeList.item(0).getNodeName().equals(bxt.getListTag()))
                    {
                        cmNodeList = getAllChildElements(cmNodeList.item(0));
                    }
                    // It has already been determined that we could possibly be dealing with a collection or map
                    // check various methods for setting the collection/map
                    if((isCollection||isMap))
                    {
                    	String adderName = nodeName;
                    	List<Method> adders = ReflectionHelper.findAdderMethods(xmlObj, adderName); 
                    	List<Method> setters = ReflectionHelper.findSetterMethods(xmlObj, nodeName);
                    	
                    	if(CollectionUtils.isEmpty(adders) && adderName.toLowerCase().endsWith("s"))
                    	{
                    		 adderName = adderName.substring(0,adderName.length()-1);
                    		 adders = ReflectionHelper.findAdderMethods(xmlObj, adderName);
                    	}
                    	else if(CollectionUtils.isEmpty(adders) && isMap)
                    	{              		
                    		adders = ReflectionHelper.findSetterMethods(xmlObj, adderName);                    		
                    	}                    	
                    	if(CollectionUtils.isNotEmpty(adders) || CollectionUtils.isNotEmpty(setters))
                    	{
                            if(isCollection)
                            {
                            	Method xmlAdder = null;
                            	Method strAdder = null;
                            	Method typedAdder = null;
                            	Method colSetter = null;  

                            	Class<Collection<Object>> setterClass = null;

                            	for(Method m:adders)
                            	{
                            		Class[] paramTypes = m.getParameterTypes();
                            		if(paramTypes!=null&&paramTypes.length==1)
                            		{
                            			Class<?> paramType = m.getParameterTypes()[0];
                            			if(typedAdder==null && Object.class.equals(paramType))
                            			{
                            				typedAdder = m;
                            			}
                            			else if(strAdder==null && String.class.equals(paramType))
                            			{
                            				strAdder = m;
                            			}
                            			else if(xmlAdder==null && XMLable.class.isAssignableFrom(paramType))
                            			{
                            				xmlAdder = m;
                            			}
                            		}

                            		if(typedAdder!=null && strAdder!=null && xmlAdder!=null)
                            		{
                            			break;
                            		}
                            	}
                            	boolean unknownAdder = typedAdder==null && strAdder==null && xmlAdder==null;

                            	if(unknownAdder)
                            	{                    			                       
                            		for(Method m:setters)
                            		{
                            			Class[] paramTypes = m.getParameterTypes();
                            			if(paramTypes!=null && paramTypes.length==1)
                            			{
                            				Class<?> paramType = m.getParameterTypes()[0];

                            				if((Collection.class.isAssignableFrom(paramType) && setterClass==null) || (setterClass!=null && paramType.isAssignableFrom(setterClass)))
                            				{
                            					// Try to see if we have a non interface parameter type, using a constructor so
                            					// we can create a non interface type Collection to add values to.
                            					if(!paramType.isInterface())
                            					{
                            						try
                            						{
                            							Constructor con = paramType.getConstructor((Class<?>[])null);
                            							if(con!=null)
                            							{
                            								setterClass = (Class<Collection<Object>>)paramType;
                            								colSetter = m;
                            							}
                            						}
                            						catch(Exception e)
                            						{

                            						}
                            					}
                            					else
                            					{
                            						setterClass = (Class<Collection<Object>>)paramType;
                            						colSetter = m;
                            					}
                            				}
                            			}
                            		}
                            		if(colSetter!=null)
                            		{
                            			unknownAdder = false;
                            		}
                            	}

                            	int nodeCount = cmNodeList.getLength();
                            	if(nodeCount>0)
                            	{
                                    // Build the collection array.
                                    int addedCount = 0;
                                    Collection<Object> col = null;
                                    if(colSetter!=null && setterClass!=null && typedAdder==null && xmlAdder==null)
                                    {
                                    	if(setterClass.isInterface())
                                    	{
                                    		if(setterClass.isAssignableFrom(ArrayList.class))
                                    		{
                                    			col = new ArrayList<Object>();
                                    		}
                                    		else if(SortedSet.class.isAssignableFrom(setterClass))
                                    		{
                                    			col = new TreeSet<Object>();
                                    		}
                                    		else if(Queue.class.isAssignableFrom(setterClass))
                                    		{
                                    			col = new LinkedBlockingQueue<Object>();
                                    		}
                                    		else if(Set.class.isAssignableFrom(setterClass))
                                    		{
                                    			col = new HashSet<Object>();
                                    		}

                                    	}
                                    	else
                                    	{
                                    		try
                                    		{
                                    			col = (Collection<Object>)setterClass.newInstance();
                                    		}
                                    		catch(Exception e)
                                    		{
                                    			e.printStackTrace();
                                    		}
                                    	}
                                    }
                                    for(int j=0;j<cmNodeList.getLength();j++)
                                    {
                                    	boolean added = false;
                                    	Node colNode = cmNodeList.item(j);
                                    	if(colNode.getNodeType()==Node.ELEMENT_NODE)
                                    	{
                                    		String colNodeName = colNode.getNodeName();
                                    		if(StringUtils.equalsNotEmptyIgnoreCase("value", colNodeName))
                                    		{
                                    			NodeList colNodeChildList = getAllChildElements(colNode);
                                    			Class<? extends XMLable> xmlClassType = null;   			

                                                // Attempt to set the field using a specific type
                                                if((typedAdder!=null||xmlAdder!=null||colSetter!=null) && (colNode.hasChildNodes()||colNode.hasAttributes()))
                                                {
                                                    Node xmlClassTypeNode = null;
                                                    if(colNode.hasAttributes())
                                                    {
                                                        xmlClassTypeNode = getAttributeByName(colNode, "xmlObjectClassType");
                                                    }
                                                    if(xmlClassTypeNode==null && colNode.hasChildNodes())
                                                    {
                                                        xmlClassTypeNode = getFirstElementByName(colNodeChildList, "xmlObjectClassType");
                                                    }
                                                    String xmlClassTypeStr = getTextValueFromNode(xmlClassTypeNode);
                                                    Class<?> classType = null;
                                                    if(StringUtils.isNotEmpty(xmlClassTypeStr))
                                                    {
                                                        classType = ReflectionHelper.loadClass(xmlClassTypeStr);                                                              
                                                        if(XMLable.class.isAssignableFrom(classType))
                                                        {
                                                        	xmlClassType = (Class<? extends XMLable>)classType;
                                                        }
                                                    }
                                                    
                                                    if(classType!=null && (typedAdder!=null||colSetter!=null))
                                                    {
                                                    	Object valueObj = null;
                                                        
                                                    	if(xmlClassType!=null)
                                                    	{
	                                                        try
	                                                        {
	                                                            valueObj = xmlClassType.newInstance();
	                                                            if(valueObj!=null)
	                                                            {
	                                                                ((XMLable)valueObj).buildFromXML(getXMLableBuildNode(xmlClassType, colNode));
	                                                            }
	                                                        }
	                                                        catch(Exception e)
	                                                        {
	                                                            valueObj = null;
	                                                        }
                                                    	}
                                                    	else
                                                    	{
                                                    		valueObj = ReflectionHelper.getValueOf(classType, getTextValueFromNode(colNode));
                                                    	}
                                                        
                                                        if(valueObj!=null)
                                                        {
                                                            try
                                                            {
                                                                if(typedAdder!=null)
                                                                {
                                                                    typedAdder.invoke(xmlObj,valueObj);
                                                                    added = true;
                                                                }
                                                                else
                                                                {
                                                                    col.add(valueObj);
                                                                    added = true;
                                                                }
                                                            }
                                                            catch(Exception e)
                                                            {
                                                                added = false;
                                                            }                                                            
                                                        }
                                                    }
                                                }
                                                
                                                // Attempt to builting using a String type or emtpy element
                                                if(!added)
                                                {   
                                                	if(strAdder!=null && colNodeChildList.getLength()==0)
                                                	{
                                                		// Use for primitive wrapped objects, get value from the String
                                                		try
                                                		{
                                                			strAdder.invoke(xmlObj, getTextValueFromNode(colNode));
                                                			added = true;
                                                		}
                                                		catch(Exception e)
                                                		{
                                                			added = false;
                                                		}
                                                	}
                                                	else if(xmlAdder!=null && colNodeChildList.getLength()>=1) 
                                                	{
                                                		try
                                                		{
                                                			Class<?> xmlAbleClass = xmlAdder.getParameterTypes()[0];
                                                			XMLable valueObj = null;
                                                			if(xmlClassType!=null && xmlAbleClass.isAssignableFrom(xmlClassType))
                                                			{
                                                    			xmlAbleClass = xmlClassType;
                                                    		}
                                                			
                                                    		valueObj = (XMLable)xmlAbleClass.newInstance();
                                                        	if(valueObj!=null)
                                                        	{
                                                        		valueObj.buildFromXML(getXMLableBuildNode(xmlAbleClass, colNode));
                                                        		// Add the generated XMLable object via the xmlAdder method
                                                        		xmlAdder.invoke(xmlObj, valueObj);
                                                        		added = true;
                                                        	}
                                                		}
                                                		catch(Exception e)
                                                		{
                                                			added = false;
                                                		}
                                                	}
                                                	else if(unknownAdder||(strAdder==null && colNodeChildList.getLength()==0))
                                                	{                                                		
                                                		if(ReflectionHelper.setWithValueOf(xmlObj, nodeName, getTextValueFromNode(colNode)))
                                                        {
                                                			added = true;
                                                        }
                                                	}
                                                }
                                                if(added)
                                                {
                                                	addedCount++;
                                                }
                                    		}
                                    	}
                                    } 
                                    if(addedCount>0 && col!=null && colSetter!=null)
                                    {
                                        try
                                        {
                                            colSetter.invoke(xmlObj, col);
                                            set = true;
                                        }
                                        catch(Exception e)
                                        {
                                        	e.printStackTrace();
                                            set = false;
                                        }
                                    }
                                    else
                                    {
                                    	set = addedCount>0;
                                    }
                            	}
                            }
                            
                            // We must be a map, see if it builds and add it (if possible)
                            else if(isMap)
                            {                       
                                // Restrictive key value set methods. These will be evaluated exactly to see
                                // if they have a match. If not, attempt to just get the first one with
                                // two parameters of any type, it probably is a map if there isn't another
                                // two parameter set in the list.

                            	// Attempt to find a key value set in a set of ordered 
                            	// preferred adder methods.

                            	Class[] strStrParam = {String.class,String.class};
                            	Class[] xmlStrParam = {XMLable.class,String.class};
                            	Class[] strXmlParam = {String.class,XMLable.class};
                            	Class[] xmlXmlParam = {XMLable.class,XMLable.class};

                            	Method strStrAdder = null;
                            	Method xmlStrAdder = null;
                            	Method strXmlAdder = null;
                            	Method xmlXmlAdder = null;

                            	boolean keyXML = false;
                            	boolean valueXML = false;

                            	ArrayList<Method> others = new ArrayList<Method>();
                            	
                            	for(Method m:adders)
                            	{
                            		if(m.getParameterTypes().length==2)
                            		{
                                		if(strStrAdder==null && ReflectionHelper.allTypesAssignable(strStrParam,m.getParameterTypes()))
                                		{
                                			strStrAdder = m;
                                		}
                                		else if(xmlStrAdder==null && ReflectionHelper.allTypesAssignable(m.getParameterTypes(),xmlStrParam))
                                		{
                                			xmlStrAdder = m;
                                		}
                                		else if(strXmlAdder==null && ReflectionHelper.allTypesAssignable(m.getParameterTypes(),strXmlParam))
                                		{
                                			strXmlAdder = m;
                                		}
                                		else if(xmlXmlAdder==null && ReflectionHelper.allTypesAssignable(m.getParameterTypes(),xmlXmlParam))
                                		{
                                			xmlXmlAdder = m;
                                		}
                                		else if(m!=null&&m.getParameterTypes()!=null)
                                		{
                                			others.add(m);
                                		}
                            		}
                            	}
                            	
                            	for(int j=0;j<cmNodeList.getLength();j++)
                            	{
                            		Node mapNode = cmNodeList.item(j);
                            		if(mapNode.getNodeType()==Node.ELEMENT_NODE)
                            		{
                            			String mapNodeName = mapNode.getNodeName();
                            			if(StringUtils.equalsNotEmptyIgnoreCase("entry", mapNodeName))
                            			{
                            				NodeList kvNodeList = mapNode.getChildNodes();
                            				Node valueNode = null;
                            				Node keyNode = null;

                            				for(int k=0;k<kvNodeList.getLength();k++)
                            				{
                            					Node kvNode = kvNodeList.item(k);
                            					if(kvNode.getNodeType()==Node.ELEMENT_NODE)
                            					{
                            						String kvNodeName = kvNode.getNodeName();
                            						if(StringUtils.isNotEmpty(kvNodeName))
                            						{
                            							if(kvNodeName.equalsIgnoreCase("key"))
                            							{
                            								keyNode = kvNode;
                            							}
                            							else if(kvNodeName.equalsIgnoreCase("value"))
                            							{
                            								valueNode = kvNode;
                            							}
                            						}
                            					}
                            				}

                            				if(valueNode==null||keyNode==null)
                            				{
                            					continue;
                            				}

                            				NodeList kcNodeList = getAllChildElements(keyNode);
                            				NodeList vcNodeList = getAllChildElements(valueNode);

                            				keyXML = kcNodeList.getLength()>0;
                            				valueXML = vcNodeList.getLength()>0;

                            				Object key = null;
                            				Object value = null;
                                    	
                            				Method m = null;
                                    	
                            				boolean success = false;
                            				// Let's add to our map via the specified adder Methods till we get one to work.
                            				try
                            				{
                            					Class<?> keyXMLClass = null;
                            					Class<?> valueXMLClass = null;

                            					if(keyXML && valueXML && xmlXmlAdder!=null)
                            					{
                            						keyXMLClass = xmlXmlAdder.getParameterTypes()[0];
                            						valueXMLClass = xmlXmlAdder.getParameterTypes()[1];
                            						m = xmlXmlAdder;
                            					}
                            					else if(keyXML && !valueXML && xmlStrAdder!=null)
                            					{
                            						keyXMLClass = xmlStrAdder.getParameterTypes()[0];
                            						m = xmlStrAdder;                            						
                            					}
                            					else if(!keyXML && valueXML && strXmlAdder!=null)
                            					{
                            						valueXMLClass = strXmlAdder.getParameterTypes()[1];
                            						m = strXmlAdder;
                            					}
                            					else if(!keyXML && !valueXML && strStrAdder!=null)
                            					{
                            						m = strStrAdder;                            						
                            					}
                            					if(keyXMLClass!=null)
                            					{
                            						XMLable keyXMLObj = (XMLable)keyXMLClass.newInstance();
                            						keyXMLObj.buildFromXML(getXMLableBuildNode(keyXMLClass, keyNode));
                            						key = keyXMLObj;
                            					}
                            					else
                            					{
                            						key = getTextValueFromNode(keyNode);
                            					}
                            					if(valueXMLClass!=null)
                            					{
                            						XMLable valueXMLObj = (XMLable)valueXMLClass.newInstance();
                            						valueXMLObj.buildFromXML(getXMLableBuildNode(valueXMLClass, valueNode));
                            						value = valueXMLObj;
                            					}
                            					else
                            					{
                            						value = getTextValueFromNode(valueNode);
                            					}
                            					if(key!=null&&value!=null&&m!=null)
                            					{
                                					m.invoke(xmlObj, key,value);
                                					success = true;
                                					if(!set)
                                					{
                                						set = true;
                                					}
                            					}									
                            				}
                            				catch(Exception e)
                            				{
                            				}                                    
											ArrayList<Method> otherCopy = new ArrayList<Method>(others);
                            				// didn't try a key value pair with any of our restrictive type parameters.
                            				// so, lets try to add it with other types via other specified adder methods.                               
                            				while(!success && CollectionUtils.isNotEmpty(otherCopy))
                            				{
                            					m = otherCopy.remove(0);
                            					Class[] paramTypes = m.getParameterTypes();
                            					Class<?> keyClass = paramTypes[0];
                            					Class<?> valueClass = paramTypes[1];
                            					try
                            					{
                                					// Set the key param, check for existence of a xml object class type, or just parse them as strings.
                            						if(XMLable.class.isAssignableFrom(keyClass))
                            						{
                            							XMLable instance = (XMLable)keyClass.newInstance();
                            							instance.buildFromXML(getXMLableBuildNode(keyClass, keyNode));
                            							key = instance;
                            						}
                            						else
                            						{
                            							key = ReflectionHelper.getValueOf(keyClass, getTextValueFromNode(keyNode));
                            						}
                            						// Create the value param, check for existence of a xml object class type, or just 
                            						// parse them as strings.
                            						if(XMLable.class.isAssignableFrom(valueClass))
                            						{
                            							XMLable instance = (XMLable)valueClass.newInstance();
                            							instance.buildFromXML(getXMLableBuildNode(valueClass, valueNode));
                            							value = instance;
                            						}
                            						else
                            						{
                            							value = ReflectionHelper.getValueOf(valueClass, getTextValueFromNode(valueNode));
                            						}

                            						if(key!=null&&value!=null&&m!=null)
                            						{
                            							m.invoke(xmlObj, key,value);
                            							success = true;
                            							if(!set)
                            							{
                            								set = true;
                            							}
                            						}									
                            					}
                            					catch(Exception e)
                            					{
                            					}    
                            				}
                            			}                                 
                            		}
                            	}
                            }
                    	}
                    }
                    // Colors are built from their rgba child element and passed to a Color setter.
                    else if(isColor)
                    {
                        List<Method> setters = ReflectionHelper.findSetterMethods(xmlObj, nodeName);
                        Color c = null;
                        if(CollectionUtils.isNotEmpty(setters))
                        {
                            for(int k=0;k<setters.size() && !set;k++)
                            {
                                Method m = setters.get(k);
                                Class[] paramTypes = m.getParameterTypes();
                                if(paramTypes.length==1 && paramTypes[0].isAssignableFrom(Color.class))
                                {
                                    if(c==null)
                                    {
                                        for(int j=0;j<cmNodeList.getLength() && c==null;j++)
                                        {
                                            Node colorNode = cmNodeList.item(j);
                                            if(colorNode.getNodeType()==Node.ELEMENT_NODE)
                                            {
                                                c = convertXMLToColor(colorNode);
                                            }
                                        }
                                    }
                                    if(c==null)
                                    {
                                        break;
                                    }
                                    try
                                    {
                                        m.invoke(xmlObj, c);
                                        set = true;
                                    }
                                    catch(Exception e)
                                    {
                                    }
                                }
                            }
                        }
                    }
                }
                
                if(!set)
                {
                    System.err.println("XMLUtils.autobuildFromXML: Unable to find setter method for tag "+nodeName+" building type "+xmlObj.getClass().getName()+" couldBeMapOrCollection = "+couldBeMapOrCollection);
                }
            }                           
        }
    }
    
    
    public static Node getXMLableBuildNode(Class<?> xmlAbleClass,Node startNode)
    {
        Node buildFromNode = startNode;
        Node firstChild = XMLUtils.getFirstChildElement(startNode);
        String simpleClassName = ReflectionHelper.parseFinalClassName(xmlAbleClass);
        if(firstChild!=null && StringUtils.equalsOrEmptyIgnoreCase(firstChild.getNodeName(), simpleClassName))
        {
        	buildFromNode = firstChild;
        }
        return buildFromNode;
    }
    
    
    public static Color convertXMLToColor(Node startingNode)
    {
        if(startingNode==null)
        {
            return null;
        }
        
        if(!(startingNode instanceof Document) && (!startingNode.hasChildNodes() || "rgba".equalsIgnoreCase(startingNode.getNodeName())))
        {
            Node rNode = XMLUtils.getFirstChildElementByName(startingNode, "red");
            Node gNode = XMLUtils.getFirstChildElementByName(startingNode, "green");
            Node bNode = XMLUtils.getFirstChildElementByName(startingNode, "blue");
            Node aNode = XMLUtils.getFirstChildElementByName(startingNode, "alpha");
            
            int r = XMLUtils.getNumberValueFromNode(Integer.class, rNode);
            int b = XMLUtils.getNumberValueFromNode(Integer.class, bNode);
            int g = XMLUtils.getNumberValueFromNode(Integer.class, gNode);
            int a = XMLUtils.getNumberValueFromNode(Integer.class, aNode);
            
            return ColorUtils.getColor(r, g, b, a);
        }
        else
        {
           // If we are here we may be a documentNode
           Node rgbaNode = XMLUtils.getFirstChildElementByName(startingNode, "rgba");
           return convertXMLToColor(rgbaNode);
        }
    }
    
    
    public static void main(String[] args)
    {
    	String test = "\"This is a <' && test' ` \" balh >";
    	String norm = XMLUtils.normalize(test);
    	
    	System.out.println("Normalized = " + norm);
    	
    	System.out.println("Decoded = " + XMLUtils.decodeXMLText(norm));
    }
}
