package com.dorlarix.utils.reflection;

import com.dorlarix.utils.string.StringUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Property and method access by name. A Class given as the target stands for its static members.
 */
public final class ReflectionHelper
{
	private static Log logger = LogFactory.getLog(ReflectionHelper.class);

	private static final Class<?>[][] PRIMITIVES = { { boolean.class, Boolean.class }, { byte.class, Byte.class }, { char.class, Character.class },
			{ short.class, Short.class }, { int.class, Integer.class }, { long.class, Long.class }, { float.class, Float.class },
			{ double.class, Double.class }, { void.class, Void.class } };

	/**
	 * ReflectionHelper has only static methods, so it is never instantiated.
	 */
	private ReflectionHelper()
	{
	}

	/**
	 * @return "get" + the property with its first letter upper-cased.
	 */
	public static String getterMethodName(String property)
	{
		return "get" + StringUtils.capitalizeFirstLetter(property);
	}

	/**
	 * @return "set" + the property with its first letter upper-cased.
	 */
	public static String setterMethodName(String property)
	{
		return "set" + StringUtils.capitalizeFirstLetter(property);
	}

	/**
	 * @return the class name without its package.
	 */
	public static String parseFinalClassName(Class<?> c)
	{
		return StringUtils.parseFinalClassName(c);
	}

	/**
	 * @return the wrapper of a primitive class, or null.
	 */
	public static Class<?> convertPrimitiveToClass(Class<?> c)
	{
		for (Class<?>[] pair : PRIMITIVES)
		{
			if (pair[0].equals(c)) return pair[1];
		}
		return null;
	}

	/**
	 * @return true when both arrays have the same length and each a[i] is assignable from b[i].
	 */
	public static boolean allTypesAssignable(Class<?>[] a, Class<?>[] b)
	{
		if (a == null || b == null || a.length != b.length) return false;
		for (int i = 0; i < a.length; i++)
		{
			if (a[i] == null || b[i] == null || !a[i].isAssignableFrom(b[i])) return false;
		}
		return true;
	}

	/**
	 * @return the runtime classes of the args, or null if any of them is null.
	 */
	public static Class<?>[] determineTypes(Object[] args)
	{
		if (args == null) return null;
		Class<?>[] types = new Class<?>[args.length];
		for (int i = 0; i < args.length; i++)
		{
			if (args[i] == null) return null;
			types[i] = args[i].getClass();
		}
		return types;
	}

	/**
	 * @return the class, or null when it can not be loaded.
	 */
	public static Class<?> loadClass(String name)
	{
		try
		{
			return Class.forName(name, true, Thread.currentThread().getContextClassLoader());
		}
		catch (Throwable e)
		{
			try
			{
				return Class.forName(name);
			}
			catch (Throwable e2)
			{
				return null;
			}
		}
	}

	public static <T> Class<? extends T> loadClass(Class<T> superType, String name) throws ClassNotFoundException
	{
		Class<?> c = loadClass(name);
		if (c == null) throw new ClassNotFoundException(name);
		return c.asSubclass(superType);
	}

	/**
	 * @return a new instance made by the no-arg constructor, or null on failure.
	 */
	public static Object constructObject(String className)
	{
		return initializeObject(Object.class, loadClass(className), null);
	}

	public static <T> T initializeObject(Class<T> type, String className, Object[] args)
	{
		return initializeObject(type, loadClass(className), args);
	}

	/**
	 * Uses a constructor that accepts the args, else the no-arg constructor.
	 * 
	 * @return the new instance, or null on failure.
	 */
	public static <T> T initializeObject(Class<T> type, Class<?> clazz, Object[] args)
	{
		if (clazz == null) return null;
		try
		{
			if (args != null && args.length > 0)
			{
				for (Constructor<?> c : clazz.getConstructors())
				{
					if (accepts(c.getParameterTypes(), args)) return type.cast(c.newInstance(args));
				}
			}
			Constructor<?> c = clazz.getDeclaredConstructor();
			c.setAccessible(true);
			return type.cast(c.newInstance());
		}
		catch (Throwable e)
		{
			logger.debug("Unable to initialize " + clazz.getName(), e);
			return null;
		}
	}

	/**
	 * Uses the constructor with these parameter types, else one that accepts the args (GIFImageWriter takes a GIFImageWriterSpi).
	 */
	public static <T> T initializeObject(Class<T> type, Class<?> clazz, Class<?>[] paramTypes, Object[] args) throws Exception
	{
		try
		{
			return type.cast(clazz.getConstructor(paramTypes).newInstance(args));
		}
		catch (NoSuchMethodException e)
		{
			for (Constructor<?> c : clazz.getConstructors())
			{
				if (accepts(c.getParameterTypes(), args == null ? new Object[0] : args)) return type.cast(c.newInstance(args));
			}
			throw e;
		}
	}

	/**
	 * @return the value of a public static field, or null when there is none.
	 */
	public static Object getFieldValue(Class<?> c, String field)
	{
		try
		{
			Field f = c.getField(field);
			return Modifier.isStatic(f.getModifiers()) ? f.get(null) : null;
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * Converts the text to the type through its static valueOf, getValueOf or fromString.
	 * 
	 * @return the value, or null on failure.
	 */
	public static Object getValueOf(Class<?> type, String text)
	{
		if (type == null || text == null) return null;
		Class<?> wrapper = wrap(type);
		if (wrapper == String.class || wrapper == Object.class) return text;
		if (wrapper == Character.class) return text.length() == 1 ? Character.valueOf(text.charAt(0)) : null;
		for (String name : new String[] { "valueOf", "getValueOf", "fromString" })
		{
			if (objectHasMethod(wrapper, name, new Class[] { String.class }))
			{
				Object value = callMethod(wrapper, name, new Object[] { text }, new Class[] { String.class });
				if (value != null) return value;
			}
		}
		return null;
	}

	/**
	 * @return the result of the getter of the property, or null when there is none.
	 */
	public static Object get(Object target, String property)
	{
		Method m = findGetMethodNoParam(target, property);
		return m == null ? null : invoke(m, target, null);
	}

	/**
	 * Calls the one argument setter of the property that accepts the value.
	 * 
	 * @return true when a setter was called.
	 */
	public static boolean set(Object target, String property, Object value)
	{
		return invokeMatch(target, setterMethodName(property), new Object[] { value });
	}

	/**
	 * Calls the adder of the property that accepts the value.
	 * 
	 * @return true when an adder was called.
	 */
	public static boolean add(Object target, String property, Object value)
	{
		return invokeMatch(target, "add" + StringUtils.capitalizeFirstLetter(property), new Object[] { value });
	}

	/**
	 * Converts the text to the parameter type of a setter of the property and calls it.
	 * 
	 * @return false when no setter fits.
	 */
	public static boolean setWithValueOf(Object target, String property, String text)
	{
		for (Method m : findSetterMethods(target, property))
		{
			Object value = getValueOf(m.getParameterTypes()[0], text);
			if (value != null)
			{
				invoke(m, target, new Object[] { value });
				return true;
			}
		}
		return false;
	}

	/**
	 * Calls the public method whose parameters accept the args.
	 * 
	 * @return the result, or null.
	 */
	public static Object callMethod(Object target, String name, Object[] args)
	{
		Method m = findMethod(target, name, args == null ? new Object[0] : args);
		return m == null ? null : invoke(m, target, args);
	}

	/**
	 * Calls the public method with exactly these parameter types.
	 * 
	 * @return the result, or null.
	 */
	public static Object callMethod(Object target, String name, Object[] args, Class<?>[] paramTypes)
	{
		Method m = getMethod(target, name, paramTypes);
		return m == null ? null : invoke(m, target, args);
	}

	public static boolean objectHasMethod(Object target, String name, Class<?>[] paramTypes)
	{
		return getMethod(target, name, paramTypes) != null;
	}

	public static boolean objectHasSetterMethod(Object target, String property, Class<?>[] paramTypes)
	{
		for (Method m : findSetterMethods(target, property))
		{
			if (allTypesAssignable(wrap(m.getParameterTypes()), wrap(paramTypes))) return true;
		}
		return false;
	}

	public static boolean objectHasGetterMethod(Object target, String property)
	{
		return findGetMethodNoParam(target, property) != null;
	}

	/**
	 * @return true when the class of the target has a public static no-arg getInstance().
	 */
	public static boolean objectHasStaticGetInstanceMethod(Object target)
	{
		return target != null && getMethod(target.getClass(), "getInstance", null) != null;
	}

	/**
	 * @return the public no-arg getter ("get" or "is") of the property, or null.
	 */
	public static Method findGetMethodNoParam(Object target, String property)
	{
		if (target == null || StringUtils.isEmpty(property)) return null;
		Method m = getMethod(target, getterMethodName(property), null);
		return m != null ? m : getMethod(target, "is" + StringUtils.capitalizeFirstLetter(property), null);
	}

	/**
	 * @return the names of the public no-arg methods starting with "get" or "is".
	 */
	public static List<String> findNoParamGetterMethodNames(Object o)
	{
		List<String> names = new ArrayList<String>();
		for (Method m : methods(o))
		{
			if (m.getParameterTypes().length == 0 && (m.getName().startsWith("get") || m.getName().startsWith("is"))) names.add(m.getName());
		}
		return names;
	}

	/**
	 * @param wholeName true when the regex must match the whole method name, false when it may match a part.
	 * @return the public methods whose names match the regex.
	 */
	public static List<Method> findMethodMatches(Object o, boolean wholeName, String regex)
	{
		Pattern p = Pattern.compile(regex);
		List<Method> found = new ArrayList<Method>();
		for (Method m : methods(o))
		{
			if (wholeName ? p.matcher(m.getName()).matches() : p.matcher(m.getName()).find()) found.add(m);
		}
		return found;
	}

	/**
	 * @return the public methods "add" + property, whatever their number of arguments (a map adder takes two).
	 */
	public static List<Method> findAdderMethods(Object o, String property)
	{
		return findMethodMatches(o, true, Pattern.quote("add" + StringUtils.capitalizeFirstLetter(property)));
	}

	/**
	 * @return the public one argument methods "set" + property.
	 */
	public static List<Method> findSetterMethods(Object o, String property)
	{
		return findOneArgMethods(o, setterMethodName(property));
	}

	private static List<Method> findOneArgMethods(Object o, String name)
	{
		List<Method> found = new ArrayList<Method>();
		for (Method m : methods(o))
		{
			if (m.getName().equals(name) && m.getParameterTypes().length == 1) found.add(m);
		}
		return found;
	}

	/**
	 * The public methods of the target's class, or the public static methods of a Class target.
	 */
	private static List<Method> methods(Object target)
	{
		List<Method> found = new ArrayList<Method>();
		if (target == null) return found;
		boolean statics = target instanceof Class;
		Class<?> c = statics ? (Class<?>) target : target.getClass();
		if (statics) c = wrap(c);
		for (Method m : c.getMethods())
		{
			if (!statics || Modifier.isStatic(m.getModifiers())) found.add(m);
		}
		return found;
	}

	private static Method getMethod(Object target, String name, Class<?>[] paramTypes)
	{
		Class<?>[] types = paramTypes == null ? new Class<?>[0] : paramTypes;
		for (Method m : methods(target))
		{
			if (m.getName().equals(name) && Arrays.equals(m.getParameterTypes(), types)) return m;
		}
		return null;
	}

	private static Method findMethod(Object target, String name, Object[] args)
	{
		Method best = null;
		for (Method m : methods(target))
		{
			if (m.getName().equals(name) && accepts(m.getParameterTypes(), args)
					&& (best == null || allTypesAssignable(wrap(best.getParameterTypes()), wrap(m.getParameterTypes()))))
			{
				best = m;
			}
		}
		return best;
	}

	private static boolean invokeMatch(Object target, String name, Object[] args)
	{
		Method m = findMethod(target, name, args);
		if (m == null) return false;
		invoke(m, target, args);
		return true;
	}

	private static boolean accepts(Class<?>[] types, Object[] args)
	{
		if (types.length != args.length) return false;
		for (int i = 0; i < types.length; i++)
		{
			if (args[i] == null ? types[i].isPrimitive() : !wrap(types[i]).isInstance(args[i])) return false;
		}
		return true;
	}

	private static Class<?>[] wrap(Class<?>[] types)
	{
		Class<?>[] wrapped = new Class<?>[types == null ? 0 : types.length];
		for (int i = 0; i < wrapped.length; i++)
		{
			wrapped[i] = wrap(types[i]);
		}
		return wrapped;
	}

	/**
	 * @return the wrapper of a primitive class, else the class itself.
	 */
	private static Class<?> wrap(Class<?> type)
	{
		return type.isPrimitive() ? convertPrimitiveToClass(type) : type;
	}

	/**
	 * Invokes the method, through a public declaration of it where its own class is not public.
	 * 
	 * @return the result, or null when the call fails.
	 */
	private static Object invoke(Method m, Object target, Object[] args)
	{
		try
		{
			return accessible(m).invoke(target instanceof Class && Modifier.isStatic(m.getModifiers()) ? null : target, args);
		}
		catch (Throwable e)
		{
			logger.debug("Unable to call " + m, e);
			return null;
		}
	}

	private static Method accessible(Method m)
	{
		if (Modifier.isPublic(m.getDeclaringClass().getModifiers())) return m;
		List<Class<?>> types = new ArrayList<Class<?>>();
		types.add(m.getDeclaringClass());
		for (int i = 0; i < types.size(); i++)
		{
			Class<?> c = types.get(i);
			if (Modifier.isPublic(c.getModifiers()))
			{
				try
				{
					return c.getMethod(m.getName(), m.getParameterTypes());
				}
				catch (NoSuchMethodException e)
				{
				}
			}
			if (c.getSuperclass() != null) types.add(c.getSuperclass());
			types.addAll(Arrays.asList(c.getInterfaces()));
		}
		m.setAccessible(true);
		return m;
	}
}
