package com.dorlarix.utils.properties;

import com.dorlarix.utils.collection.CollectionUtils;
import com.dorlarix.utils.math.BitOperations;
import com.dorlarix.utils.other.ColorUtils;
import com.dorlarix.utils.other.PCSHelper;
import com.dorlarix.utils.reflection.ReflectionHelper;
import com.dorlarix.utils.string.StringUtils;

import java.awt.Color;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Utility class for reading, converting and storing properties that are
 * looked up from additional properties and several property files.
 */
public final class PropertiesUtils {
	protected static Log logger = LogFactory.getLog(PropertiesUtils.class);

	/**
	 * The list of properties holds properties in order things can be added to
	 * this list and it is searched in that order to find a property
	 */
	private static final Vector<Properties> properties = new Vector<Properties>();

	/**
	 * This is the default name for the perc properties file
	 */
	private static final String defaultFileName = "perc.properties";

	/**
	 * This is the directory that java is running in
	 */
	private static final String USER_DIR = "user.dir";

	/**
	 * This is the users home directory according to java
	 */
	private static final String USER_HOME = "user.home";

	/**
	 * This is the system property naming the directory where perc config will be stored
	 */
	private static final String PERC_CONFIG = "PERC_CONFIG_DIR";

	/**
	 * We need this to be able to listen for changes to properties it is
	 * Lazy instantiated
	 */
	private static PropertiesUtils instance = null;

	/**
	 * additional properties specified
	 */
	private static final Properties additionalProperties = new Properties();

	/**
	 * This shows whether we will try to access full class name for properties or if we will use the sub name
	 */
	private static boolean useFullClassName = false;

	/**
	 * Aliases of class names used when building combined property names
	 */
	private static final Hashtable aliasClassNameMap = new Hashtable();

	/**
	 * these are not character sets/delimiters they are simply used as seperators when
	 * treating prefixes and suffixes
	 *
	 */
	public final static char NAME_SEPERATOR = '.';
	public final static char LIST_SEPERATOR = ',';

	/**
	 * Name of the properties file
	 */
	private String fileName;

	/**
	 * File location of file that should contain any overrides
	 */
	private String fileLoc;

	/**
	 * Builds the search list for one file name: additionalProperties, then copies under fileLoc,
	 * PERC_CONFIG_DIR, user.home and user.dir, each only when that location is set.
	 */
	private PropertiesUtils(String fileName, String fileLoc) {
		// A null or blank name falls back to perc.properties; fileLoc is kept as given, null
		// included.
		if ((fileName == null) || (fileName.trim().equals(""))) {
			fileName = defaultFileName;
			this.fileName = fileName;
		} else {
			this.fileName = fileName;
		}
		this.fileLoc = fileLoc;

		// These system properties are read only here, so later changes to them take effect only
		// when a new instance is built.
		String userDir = System.getProperty(USER_DIR);
		String userHome = System.getProperty(USER_HOME);
		String configDir = System.getProperty(PropertiesUtils.PERC_CONFIG);

		// add these in order from highest priority to lowest
		properties.clear();
		properties.add(additionalProperties);
		if (fileLoc != null) {
			// A missing file still adds an empty Properties, since readPropertiesFromFile never
			// returns null.
			properties.add(readPropertiesFromFile(fileLoc + "/" + fileName));
		}
		if (StringUtils.isNotEmpty(configDir)) {
			properties.add(readPropertiesFromFile(configDir + "/" + fileName));
		}		
		if (StringUtils.isNotEmpty(userHome)) {
			properties.add(readPropertiesFromFile(userHome + "/" + fileName));
		}
		if (StringUtils.isNotEmpty(userDir)) {
			properties.add(readPropertiesFromFile(userDir + "/" + fileName));
		}
	}

	/**
	 * Tries the name as a file path first, then as a resource on the context class loader. Any
	 * failure leaves an empty Properties, never null.
	 */
	public static Properties readPropertiesFromFile(String fileName) {
		Properties props = new Properties();
		try {
			props.load(new FileInputStream(new File(fileName)));
			logger.debug("Read properties from file :" + fileName);
		} catch (Exception e) {
			// not a file, try the class path
			try {
				// A missing resource gives a null stream; load then throws and the inner catch
				// keeps the result empty.
				InputStream is = Thread.currentThread().getContextClassLoader().getResourceAsStream(fileName);
				props.load(is);
			} catch (Exception e1) {
				logger.debug("No properties found in file : " + fileName);
			}
		}
		return props;
	}

	/**
	 * Search order is additionalProperties, then each source in list order. An empty value counts
	 * as missing, so it never hides a lower source. Only after that does an env. or sys. prefix
	 * fall back to the environment or system properties. A null or empty name returns null.
	 */
	public static String getProperty(String propertyName) {
		if (StringUtils.isEmpty(propertyName)) return null;

		initProperties();
		String value = getProperty(additionalProperties, propertyName, null);

		if (StringUtils.isEmpty(value)) {
			for (int i = 0; i < properties.size(); i++) {
				Properties props = properties.get(i);
				if (props == null) continue;
				value = getProperty(props, propertyName, null);
				if (StringUtils.isNotEmpty(value)) break;
			}
		}

		// if still not found, check for env. or sys.
		if (StringUtils.isEmpty(value) && propertyName.length()>4) {
			if (propertyName.toLowerCase().startsWith("env.")) {
				value = System.getenv(propertyName.substring(4));
			} else if (propertyName.toLowerCase().startsWith("sys.")) {
				value = System.getProperty(propertyName.substring(4));
			}
		}

		// Only values holding both ${ and } are expanded with resolveProperty; others are returned
		// unchanged.
		if (StringUtils.isEmpty(value)) {
			logger.debug(propertyName + "=null");
		} else if (value.contains("${") && value.contains("}")) {
			// resolve properties
			value = resolveProperty(value);
		}
		return value;
	}

	/**
	 * The default replaces an empty result or one still holding a ${ before its }, e.g.
	 * "${missing}" when no property named missing exists. The result is trimmed, and with a null
	 * default the looked-up value is still returned.
	 */
	public static String getProperty(String propertyName, String defaultValue) {
		String value = getProperty(propertyName);

		if (StringUtils.isEmpty(value) || (value.indexOf("${")>=0 && value.indexOf("${")<value.lastIndexOf("}"))) {
			if (defaultValue != null) {
				value = defaultValue;
			}
		}

		return (value != null) ? value.trim() : null;
	}

	/**
	 * Tries the class-qualified name from getCombinedName first, then the plain property name.
	 */
	public static String getProperty(String interFaceName, String propertyName, String defaultValue) {
		String property = null;
		// First try the interface specific property name.
		property = getProperty(getCombinedName(interFaceName, propertyName), null);
		// if not found try the default property name.
		if (property == null) {
			property = getProperty(propertyName, defaultValue);
		}
		return property;
	}

	/**
	 * Passes the fully qualified class name; getCombinedName then shortens it unless
	 * useFullClassName is set.
	 */
	public static String getProperty(Class clazz, String propertyName, String defaultValue) {
		return PropertiesUtils.getProperty(clazz.getName(), propertyName, defaultValue);
	}

	/**
	 * Only the default is trimmed, not a stored value. A null props gives null even when a default
	 * is given.
	 */
	public static String getProperty(Properties props, String propertyName, String defaultValue) {
		return (props != null)? props.getProperty(propertyName, (defaultValue!=null)? defaultValue.trim() : null): null;
	}

	/**
	 * This method is the initialization method should be called when starting
	 * and initializing the properties this method will be implicitly called
	 * by any of the getProperty methods. Initializing it more than once is allowed,
	 * it simply allows you to change the file to be used and it does a simple check to
	 * see if that file name or location differs from the current one before it decides to
	 * instantiate the properties and create a new obj.
	 * @param fileName
	 * @param fileLoc
	 */
	public static void initProperties(String fileName, String fileLoc) {
		// Rebuilds only when no instance exists or a non-blank argument differs from the stored
		// one, a fileLoc given where none was set included. Null or blank arguments never force
		// a rebuild, so initProperties() keeps the current instance.
		if (instance == null
			|| (instance.fileName == null && (fileName != null && !fileName.trim().equals("")))
			|| (instance.fileName != null
				&& (fileName != null && !fileName.trim().equals(""))
				&& !instance.fileName.equals(fileName))
			|| (instance.fileLoc == null && (fileLoc != null && !fileLoc.trim().equals("")))
			|| (instance.fileLoc != null
				&& (fileLoc != null && !fileLoc.trim().equals(""))
				&& !instance.fileLoc.equals(fileLoc))) {
			instance = new PropertiesUtils(fileName, fileLoc);
			// instance is assigned before this lookup, so getProperty's implicit initProperties()
			// finds it and does not recurse. The flag defaults to true here, although the field
			// starts false.
			useFullClassName = (PropertiesUtils.getPropertyBoolean("useFullClassName", Boolean.TRUE.booleanValue()));
		}
	}

	public static void initProperties() {
		initProperties(null, null);
	}

	public static void setProperty(String className, String propertyName, String value) {
		setProperty(getCombinedName(className, propertyName), value);
	}

	/**
	 * Ensures an instance exists because change events are fired with it as the source.
	 */
	public static void setProperty(String propertyName, String value) {
		if (instance == null) {
			// This is to help facilitate in not needing to call it before
			// setting a property to save the hassle for the user.
			initProperties();
		}
		// Unlike lookup, this prefix check is case sensitive. The value is also stored under its
		// full sys. name in additionalProperties.
		if (propertyName.startsWith("sys.") && propertyName.length()>4) {
			if (value == null) {
				System.clearProperty(propertyName.substring(4));
			} else {
				System.setProperty(propertyName.substring(4), value);
			}
		}

		// Only the additionalProperties entry counts as the old value, so overriding a value that
		// came from a file reports null as old.
		Object oldValue = additionalProperties.get(propertyName);
		if (value == null) {
			additionalProperties.remove(propertyName);
		} else {
			additionalProperties.setProperty(propertyName, value);
		}
		firePropertyChange(propertyName, oldValue, value);
	}

	public static void setProperty(Class clazz, String propertyName, String value) {
		setProperty(clazz.getName(), propertyName, value);
	}

	/**
	 * Merges into the highest-priority set, overwriting existing keys, and fires no change events.
	 */
	public static void addAllProperties(Properties props) {
		if (props != null) {
			if (instance == null) {
				initProperties();
			}
			additionalProperties.putAll(props);
		}
	}

	/**
	 * An unreadable file adds nothing, yet the message below is still logged.
	 */
	public static void addAllProperties(String fileName) {
		addAllProperties(readPropertiesFromFile(fileName));
		logger.debug("Loaded additional properties from file: " + fileName);
	}

	/**
	 * Unlike setProperty, this does not initialize on demand; initProperties must have run first.
	 */
	public static void addPropertyChangeListener(PropertyChangeListener pcl) {
		if (instance == null) {
			throw new IllegalStateException("Must initialize properties before you can add a property change listener");
		}
		PCSHelper.addPropertyChangeListener(instance, pcl);
	}

	public static void addPropertyChangeListener(String pn, PropertyChangeListener pcl) {
		if (instance == null) {
			throw new IllegalStateException("Must initialize properties before you can add a property change listener");
		}
		PCSHelper.addPropertyChangeListener(instance, pn, pcl);
	}

	/**
	 * Before initialization there is nothing to remove, so this is a silent no-op.
	 */
	public static void removePropertyChangeListener(PropertyChangeListener pcl) {
		if (instance == null) {
			return;
		}
		PCSHelper.removePropertyChangeListener(instance, pcl);
	}

	public static void removePropertyChangeListener(String pn, PropertyChangeListener pcl) {
		if (instance == null) {
			return;
		}
		PCSHelper.removePropertyChangeListener(instance, pn, pcl);
	}

	protected static void firePropertyChange(String pn, Object oldValue, Object newValue) {
		PCSHelper.firePropertyChange(instance, pn, oldValue, newValue);
	}

	public static PropertyChangeListener[] getPropertyChangeListeners() {
		if (instance == null) {
			throw new IllegalStateException(
				"Must initialize properties before you can retrieve the "
					+ " property change listeners");
		}
		return PCSHelper.getListenersForObj(instance);
	}

	/**
	 * Builds the property name prefixed with the alias or the (short) class name.
	 * @param className
	 * @param propertyName
	 * @return the combined property name
	 */
	private static String getCombinedName(String className, String propertyName) {
		// An entry in aliasClassNameMap is used unchanged as the whole result.
		String combinedName = (className==null)? null: (String)aliasClassNameMap.get(className);
		if (combinedName==null) {
			// Example with property size: "com.dorlarix.Foo" gives "Foo.size" when useFullClassName is
			// false and "com.dorlarix.Foo.size" when true. A null class name gives "size".
			int index = (className != null && !useFullClassName) ? className.lastIndexOf('.') : -1;
			if (index >= 0) {
				combinedName = className.substring(index + 1) + NAME_SEPERATOR + propertyName;
			} else {
				combinedName = (className == null) ? (propertyName) : (className + NAME_SEPERATOR + propertyName);
			}
		}
		return combinedName;
	}

	/**
	 * Keys that are not Strings are logged and skipped.
	 */
	public static Map<String, String> getAllPropertiesMap() {
		Map<String, String> map = new Hashtable<String, String>();
		Properties props = getAllProperties();
		for (Object key: props.keySet()) {
			if (key instanceof String) {
				String keyStr = (String)key;
				map.put(keyStr, props.getProperty(keyStr));
			} else {
				logger.debug("Unknown non String key : " + key);
			}
		}
		return map;
	}

	/**
	 * Sources are merged from the lowest priority up, so for a key in several sources the one
	 * lookup finds first wins. additionalProperties goes in last and overrides all. Values are
	 * raw, with no ${} expansion and no env. or sys. fallback.
	 */
	public static Properties getAllProperties() {
		Properties props = new Properties();
		for (int i=properties.size()-1; i>=0; i--) {
			props.putAll(properties.get(i));
		}
		props.putAll(additionalProperties);
		return props;
	}

	/**
	 * Only a value equal to "true", ignoring case, gives true; a missing value or anything else
	 * gives false.
	 */
	public static boolean getPropertyBoolean(String propertyName) {
		return Boolean.valueOf(PropertiesUtils.getProperty(propertyName)).booleanValue();
	}

	public static boolean getPropertyBoolean(String propertyName, boolean defaultValue) {
		return Boolean.valueOf(
				PropertiesUtils.getProperty(
				propertyName,
				Boolean.toString(defaultValue))).booleanValue();
	}

	public static boolean getPropertyBoolean(
		String className,
		String propertyName,
		boolean defaultValue) {
		return Boolean.valueOf(
				PropertiesUtils.getProperty(className, propertyName,
				Boolean.toString(defaultValue))).booleanValue();
	}

	public static boolean getPropertyBoolean(
		Class clazz,
		String propertyName,
		boolean defaultValue) {
		return Boolean.valueOf(
				PropertiesUtils.getProperty(clazz, propertyName,
				Boolean.toString(defaultValue))).booleanValue();
	}

	public static boolean getPropertyBoolean(
		Properties props,
		String propertyName,
		boolean defaultValue) {
		String property = PropertiesUtils.getProperty(props, propertyName,
				Boolean.toString(defaultValue));
		return Boolean.valueOf(property).booleanValue();
	}

	/**
	 * Parsed as a double and cast, so "3.9" gives 3 and values past the int range clamp to
	 * Integer.MAX_VALUE or MIN_VALUE. A stored value that StringUtils.isNumber rejects gives -1,
	 * not the default.
	 */
	public static int getPropertyInteger(String propertyName, int defaultValue) {
		return (int)getPropertyDouble(propertyName, defaultValue);
	}

	public static int getPropertyInteger(String className, String propertyName, int defaultValue) {
		return getPropertyInteger(getCombinedName(className, propertyName), defaultValue);
	}

	public static int getPropertyInteger(Class clazz, String propertyName, int defaultValue) {
		return getPropertyInteger(clazz.getName(), propertyName, defaultValue);
	}

	public static int getPropertyInteger(Properties props, String propertyName, int defaultValue) {
		return (int)getPropertyDouble(props, propertyName, defaultValue);
	}

	public static double getPropertyDouble(String propertyName, double defaultValue) {
		return doubleValueOf(PropertiesUtils.getProperty(propertyName, Double.toString(defaultValue)));
	}

	public static double getPropertyDouble(String className, String propertyName, double defaultValue) {
		return getPropertyDouble(getCombinedName(className, propertyName), defaultValue);
	}

	public static double getPropertyInteger(Class clazz, String propertyName, double defaultValue) {
		return getPropertyDouble(clazz.getName(), propertyName, defaultValue);
	}

	public static double getPropertyDouble(Properties props, String propertyName, double defaultValue) {
		return doubleValueOf(PropertiesUtils.getProperty(props, propertyName, Double.toString(defaultValue)));
	}

	/**
	 * -1 is the failure result and cannot be told apart from a stored -1.
	 */
	protected static double doubleValueOf(String value) {
	    if (StringUtils.isNumber(value)) {
	      return Double.valueOf(value).doubleValue();
	    }
	    return -1;
	}

	/**
	 * Going through double loses precision above 2^53: 9007199254740993 comes back as
	 * 9007199254740992.
	 */
	public static long getPropertyLong(String propertyName, long defaultValue) {
		return (long)getPropertyDouble(propertyName, defaultValue);
	}

	public static long getPropertyLong(String className, String propertyName, long defaultValue) {
		return getPropertyLong(getCombinedName(className, propertyName), defaultValue);
	}

	public static long getPropertyLong(Class clazz, String propertyName, long defaultValue) {
		return getPropertyLong(clazz.getName(), propertyName, defaultValue);
	}

	public static long getPropertyLong(Properties props, String propertyName, long defaultValue) {
		return (long)getPropertyDouble(props, propertyName, defaultValue);
	}

	public static float getPropertyFloat(String propertyName, float defaultValue) {
		return (float)getPropertyDouble(propertyName, defaultValue);
	}

	public static float getPropertyFloat(String className, String propertyName, float defaultValue) {
		return getPropertyFloat(getCombinedName(className, propertyName), defaultValue);
	}

	public static float getPropertyFloat(Class clazz, String propertyName, float defaultValue) {
		return getPropertyFloat(clazz.getName(), propertyName, defaultValue);
	}

	public static float getPropertyFloat(Properties props, String propertyName, float defaultValue) {
		return (float)getPropertyDouble(props, propertyName, defaultValue);
	}

	public static Color getPropertyColor(String className, String propertyName, Color defaultValue) {
		return parseColor(getProperty(getCombinedName(className, propertyName), null), defaultValue);
	}

	public static Color getPropertyColor(Class clazz, String propertyName, Color defaultValue) {
		return getPropertyColor(clazz.getName(), propertyName, defaultValue);
	}

	public static Color getPropertyColor(Properties props, String propertyName, Color defaultValue) {
		return parseColor(PropertiesUtils.getProperty(props, propertyName, null), defaultValue);
	}

	/**
	 * Accepts r,g,b[,a] lists, hex or decimal numbers, or the name of a Color or ColorUtils field.
	 * A null or empty string gives defaultColor.
	 */
	public static Color parseColor(String colorString, Color defaultColor) {
		if (StringUtils.isEmpty(colorString)) {
			return defaultColor;
		} else if (colorString.indexOf(',') > 0) {
			// RGBA color
			String[] colorArray = StringUtils.getTokens(colorString, ",");
			// Alpha defaults to 255 when only three parts are given. Fewer than three parts, or
			// any non-numeric part, logs an error and gives the default.
			float r = 0, g = 0, b = 0, a = 255;
			boolean integers = StringUtils.isAllIntegers(colorArray);
			boolean numbers = (integers)? integers: StringUtils.isAllFloats(colorArray);
			if (colorArray.length >= 3 && numbers) {
				r  = Float.valueOf(colorArray[0]);
				g = Float.valueOf(colorArray[1]);
				b = Float.valueOf(colorArray[2]);
				if (colorArray.length> 3) {
					a = Float.valueOf(colorArray[3]);
				}
				// The 0.0 to 1.0 constructor is used only when the parts are not all integers and
				// none exceeds 1; there a default alpha is 1. Otherwise each part is
				// truncated to int, e.g. "1.5,2,3" gives 1,2,3,255.
				if (integers || r > 1 || g > 1 || b > 1 || (colorArray.length > 3 && a > 1)) {
					return ColorUtils.getColor((int)r, (int)g, (int)b, (int)a);
				} else {
					return new Color(r, g, b, (colorArray.length > 3)? a: 1);
				}
			} else {
				logger.error("String is not validly formatted as an RGBA color. r,g,b,a: " + colorString);
				return defaultColor;
			}
		} else if (StringUtils.isNumber(colorString) || StringUtils.isHexString(colorString) || StringUtils.isHexString("#" + colorString)) {
			int value;
			// hex value
			try {
				// Decimal-looking strings are read as hex first, so "255" becomes 0x255, i.e. 597.
				// Long.decode is tried only for forms base 16 rejects, such as 0xFF0000.
				value = (int)Long.parseLong(colorString, 16);
			} catch (NumberFormatException nfe) {
				// try decode
				try {
					value = Long.decode(colorString).intValue();
				} catch (Exception e) {
					logger.error("Unable to parse color as hex value : " + colorString);
					return defaultColor;
				}
			}
			// Under 7 digits after any 0x or # prefix, except "0", go through getColorNoAlpha:
			// "FF0000", "#FF0000" and "0xFF0000" do; "FFFF0000" keeps its alpha.
			if (colorString.replaceFirst("^-?(0[xX]|#)", "").length() < 7 && !colorString.equals("0")) {
				return ColorUtils.getColorNoAlpha(value);
			} else {
				return ColorUtils.getColor(value);
			}
		} else {
			// named color constants
			Object colorObj = ReflectionHelper.getFieldValue(Color.class, colorString);
			if (colorObj == null) {
				colorObj = ReflectionHelper.getFieldValue(ColorUtils.class, colorString);
			}
			if (colorObj instanceof Color) {
				return (Color)colorObj;
			} else {
				if (StringUtils.isNotEmpty(colorString)) {
					logger.debug("Unable to parse color from string " + colorString);
				}
				return defaultColor;
			}
		}
	}

	/**
	 * Hex form of getRGB, which packs alpha into the top byte.
	 */
	public static String getPropertyString(Color c) {
		return (c != null)? BitOperations.getHexString(c.getRGB(), ""): null;
	}

	public static String getPropertyString(File f) {
		if (f != null) {
			// make absolute path
			try {
				// If canonicalisation throws, the path as given is used.
				f = f.getCanonicalFile();
			} catch (Exception e) {}
			// identify seperator
			String sep = File.separator;
			if (sep.equals("\\")) {
				sep = "\\\\";	// escape the backslash
			}
			String name = f.getName();
			// loop up the hierarchy and rebuild the path
			while (f.getParent() != null) {
				// identify drive in f
				int colIdx = name.indexOf(':');
				if (colIdx < 0) {
					name = f.getParentFile().getName() + sep + name;
					colIdx = name.indexOf(':');
					if (colIdx > 0) {
						name = name.substring(0, colIdx+1) + sep + name.substring(colIdx+2);
					}
				}
				f = f.getParentFile();
			}
			return name;
		} else {
			return null;
		}
	}

	/**
	 * Keys must match the whole regex (String.matches), e.g. "db\\..*" picks db.url. An empty
	 * regex gives an empty result.
	 */
	public static Properties getProperties(Properties props, String nameRegex) {
		Properties newProps = new Properties();
		if (newProps != null && StringUtils.isNotEmpty(nameRegex)) {
			Iterator it = props.keySet().iterator();
			while (it.hasNext()) {
				Object next = it.next();
				if (next instanceof String && next.toString().matches(nameRegex)) {
					newProps.put(next, props.get(next));
				}
			}
		}
		return newProps;
	}

	public static Class getPropertyClass(String propertyName) {
		return parseClass(getProperty(propertyName), null);
	}

	public static Class getPropertyClass(String propertyName, Class defaultClass) {
		return parseClass(getProperty(propertyName), defaultClass);
	}

	public static Class getPropertyClass(Properties props, String propertyName, Class defaultClass) {
		return parseClass(getProperty(props, propertyName, null), defaultClass);
	}

	public static Class getPropertyClass(Properties props, String propertyName) {
		return getPropertyClass(props, propertyName, null);
	}

	/**
	 * Class.forName resolves with this class's loader and initializes the class. An unknown name
	 * falls back to defaultClass.
	 */
	protected static Class parseClass(String className, Class defaultClass) {
		Class clazz = null;
		if (className != null) {
			try {
				clazz = Class.forName(className);
			} catch (ClassNotFoundException e) {
				// clazz still null
			}
		}
		if (clazz == null) {
			clazz = defaultClass;
		}
		return clazz;
	}

	public static Collection getPropertyCollection(String propertyName) {
		return CollectionUtils.delmitedStringToCollection(getProperty(propertyName), String.valueOf(LIST_SEPERATOR));
	}

	public static Collection getPropertyCollection(String propertyName, Collection defaultValue) {
		Collection col = CollectionUtils.delmitedStringToCollection(getProperty(propertyName), String.valueOf(LIST_SEPERATOR));
		// The helper never returns null, so the default applies when it finds no items.
		return (!col.isEmpty())? col: defaultValue;
	}

	public static Collection getPropertyCollection(Properties props, String propertyName, Collection defaultValue) {
		Collection col = CollectionUtils.delmitedStringToCollection(getProperty(props, propertyName, null), String.valueOf(LIST_SEPERATOR));
		return (!col.isEmpty())? col: defaultValue;
	}

	/**
	 * Same merge order as getAllProperties: additionalProperties goes last, so its matches win.
	 */
	public static Properties getProperties(String nameRegex) {
		Properties newProps = new Properties();
		for (int i=properties.size()-1; i>=0; i--) {
			newProps.putAll(getProperties(properties.get(i), nameRegex));
		}
		newProps.putAll(getProperties(additionalProperties, nameRegex));
		return newProps;
	}

	/**
	 * Writes the merged view of all sources to one file: fileLoc if set, else PERC_CONFIG_DIR,
	 * else user.home, else user.dir. Values reached only through the env. or sys. fallback are not
	 * written.
	 */
	public static void saveProperties() throws FileNotFoundException, IOException {
		String location = null;
		String fileName = null;
		if (instance == null) {
			initProperties();
		}
		fileName = instance.fileName;
		// determine location
		if (StringUtils.isNotEmpty(instance.fileLoc)) {
			location = instance.fileLoc;
		} else {
			location = System.getProperty(PropertiesUtils.PERC_CONFIG);
			if (StringUtils.isEmpty(location)) {
				location = System.getProperty(USER_HOME);
				if (StringUtils.isEmpty(location)) {
					location = System.getProperty(USER_DIR);
				}
			}
		}
		saveProperties(fileName, location);
	}

	/**
	 * A string without ${ is treated as a property name and looked up whole. Otherwise each
	 * ${name} with a non-empty value is replaced, e.g. with a=1, "${a}-x" becomes "1-x". A
	 * placeholder whose value is empty stays as written.
	 */
	public static String resolveProperty(String str) {
		if (StringUtils.isNotEmpty(str)) {
			String value = null;
			int currentIndex = str.indexOf("${");
			if (currentIndex < 0) {
				value = PropertiesUtils.getProperty(str);
			} else {
				while (currentIndex >= 0) {
					// find matching }
					int endIndex = str.indexOf("}", currentIndex);
					// check if another ${ before this end
					int nextIndex = str.indexOf("${", currentIndex+1);
					// A ${ before the current } means nesting, so the suffix from there is
					// resolved recursively first. For example, with n=1 and p1=v, "${p${n}}"
					// becomes "${p1}" and then "v".
					// An unresolved or unclosed placeholder stays as written and the scan moves on.
					if (nextIndex < endIndex && nextIndex>currentIndex) {
						str = str.substring(0, nextIndex) + resolveProperty(str.substring(nextIndex));
						endIndex = str.indexOf("}", currentIndex);
					}
					if (endIndex>currentIndex) {
						String pn = str.substring(currentIndex+2, endIndex);
						StringBuilder buf = new StringBuilder();
						value = PropertiesUtils.getProperty(pn);
						// don't replace if value empty
						if (StringUtils.isNotEmpty(value)) {
							if (currentIndex>0) {
								buf.append(str.substring(0, currentIndex));
							}
							buf.append(value);
							if (endIndex<str.length()-1) {
								buf.append(str.substring(endIndex+1));
							}
							str = buf.toString();
						}
					}
					// Moves on to the next ${ after the current one only when another ${ followed
					// it; after the last placeholder the loop ends.
					if (nextIndex>currentIndex) {
						currentIndex = str.indexOf("${", currentIndex+1);
					} else {
						currentIndex = -1;
					}
				}
				value = str;
			}
			return value;
		} else {
			return str;
		}
	}

    /**
     * Writes getAllProperties() to fileLoc/filename. The arguments choose the initial file only
     * when nothing is initialized yet.
     */
    public static void saveProperties(String filename, String fileLoc) throws FileNotFoundException, IOException {
		if (instance == null) {
			initProperties(filename, fileLoc);
		}
		String fileStr = fileLoc +"/"+ filename;
		Properties props = getAllProperties();
		File propFile = new File(fileStr);
		props.store(new FileOutputStream(propFile), null);
    }

}
