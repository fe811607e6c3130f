package com.sap.aii.af.service.util;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Hashtable;
import java.util.Map;

/**
 * Static utility class to manage classloaders used for resolving class names from the plain
 * class name.
 *
 */
public class ClassUtil
{
	/**
	 * Hashtable is synchronized, so concurrent registration is allowed. Null keys and values are
	 * rejected, which is why setClassLoader skips them.
	 */
	private static Map classloaderMap = new Hashtable();

	/**
	 * Set the classloader to use for loading classes from the specified name to
	 * the specified classloader.
	 * @param className   Name of the class.
	 * @param loader      ClassLoader to be used to load className.
	 */
	public static void setClassLoader(String className, ClassLoader loader)
	{
		if (className != null && loader != null) classloaderMap.put(className, loader);
	}

	/**
	 * Get the classloader to use for loading classes from the specified name.
	 * @param className   Name of the class.
	 * @return            ClassLoader to be used to load className.
	 */
	public static ClassLoader getClassLoader(String className)
	{
		if (className == null) return null;
		return(ClassLoader)classloaderMap.get(className);
	}

	/**
	 * Remove classloader mapping for the given class from the list of classloader
	 * mappings.
	 * @param className Name of the class to remove.
	 */
	public static void removeClassLoader(String className)
	{
		classloaderMap.remove(className);
	}

	/**
	 * Convenience method which allows loading classes regardless
	 * of where the util package code is loaded from.
	 *
	 * @param className Fully qualified class name.
	 * @return the Class object for the requested class.
	 * @exception ClassNotFoundException If class cannot be loaded.
	 */
	public static Class forName(String className)
	throws ClassNotFoundException
	{
		return loadClass(className, true);
	}

	/**
	 * Convenience method which allows loading classes regardless
	 * of where the util package code is loaded from.
	 *
	 * @param className Fully qualified class name.
	 * @param initialize Whether to initialize the class.
	 * @param loader ClassLoader to try first. If loading with it fails, the
	 * internal classloaderMap and fallback classloaders are used.
	 * @return the Class object for the requested class.
	 * @exception ClassNotFoundException If class cannot be loaded.
	 */
	public static Class forName(String className, boolean initialize, ClassLoader loader)
	throws ClassNotFoundException
	{
		try
		{
			// Any failure here, including a null loader or a security check, falls back to the
			// lookup chain in loadClass.
			return Class.forName(className, initialize, loader);
		}
		catch (Exception e)
		{
			return loadClass(className, initialize);
		}
	}//forName()

	private static Class loadClass(final String className, final boolean initialize)
	throws ClassNotFoundException
	{
		final String clsname = className;
		final boolean init = initialize;
		// Lookup order: the loader registered for this name, then the thread context loader, then
		// the loader of ClassUtil. The first loader that succeeds wins.
		Object ret =
				AccessController.doPrivileged(
						new PrivilegedAction()
						{
							Class classUtilClass;

							public Object run()
							{
								try
								{
									return Class.forName(clsname, init, ClassUtil.getClassLoader(clsname));
								}
								catch (ClassNotFoundException e)
								{
									// ignore: fall back to the next classloader
								}
								catch (SecurityException e)
								{
									// ignore: fall back to the next classloader
								}
								try // use context classloader
								{
									return Class
											.forName(clsname, init, Thread
													.currentThread()
													.getContextClassLoader());
								}
								catch (ClassNotFoundException e)
								{
									// ignore: fall back to this class's classloader below
								}
								try // last try, use this classloader
								{
									return Class.forName(clsname, init,
											(classUtilClass == null ? (classUtilClass = classForName("com.sap.aii.af.service.util.ClassUtil"))
													: classUtilClass).getClassLoader());
								}
								catch (Throwable t)
								{
									// The failure is returned instead of thrown so that it can
									// cross doPrivileged and be rethrown below as a checked
									// exception.
									return t;
								}
							}//run()

							Class classForName(String className)
							{
								try
								{
									return Class.forName(className);
								}
								catch (ClassNotFoundException e)
								{
									throw new NoClassDefFoundError(e.getMessage());
								}
							}//classForName()
						}//PrivilegedAction
				);

		// A ClassNotFoundException is rethrown as is. Any other Throwable, such as a LinkageError,
		// is reported as ClassNotFoundException and its detail is lost.
		if (ret instanceof Class)
			return(Class)ret;
		else if (ret instanceof ClassNotFoundException)
			throw(ClassNotFoundException)ret;
		else throw new ClassNotFoundException(className); //any other Throwable
	}
}
