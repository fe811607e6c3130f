package com.sap.aii.utilxi.misc.api;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.prop.api.AIIProperties;

/**
 * A class which encapsulates a Java class using 
 * a lazy retrieval mechanism.
 * 
 */

public class LazyClass implements Factory
{
    private static final Logger log = Logger.getLogger(LazyClass.class);
    
    private static final String RB = "com.sap.aii.utilxi.misc.api.rb_exception.";
	
  	private String className;
  	
  	private Class clazz;
  	
  	
  	private static int countAll = 0;
  	private static int countLoaded = 0;
  	
  	/**
  	 * Return an instance of LazyClass by an explicitely specified class name.
  	 * The class is loaded immediately if the property
  	 * "com.sap.aii.util.no_lazyloading" is set.
  	 * @param aClassName a fully qualified Java class name.
  	 */
  	public LazyClass(String aClassName)
  	{
  	  assert aClassName != null;
  	  className = aClassName;
  	  // The counters are static and shared, so they are updated under the class lock.
  	  synchronized(LazyClass.class)
  	  {
  	    countAll++;
  	  }

  	  // With the property set, the class is loaded eagerly and any loading failure surfaces in the
  	  // constructor.
  	  if (AIIProperties.getInstance().getBooleanProperty(
  	        "com.sap.aii.util.no_lazyloading", false)) 
  	  {
  	    getClassInstance();
  	  }

  	}
  	
  	
  	/**
  	 * Return an instance of LazyClass for an already loaded class.
  	 * @param aClass a Java class.
  	 */
  	public LazyClass(Class aClass)
  	{
  	  assert aClass != null;
  	  // This constructor does not count toward countAll, so loaded/total figures reflect only
  	  // name-based instances.
  	  clazz = aClass;
  	  className = aClass.getName();
  	}
  	
  	
  	/**
  	 * true, if the class has already been materialized and
  	 * getClassInstance() will not load it
  	 * 
  	 */

  	public boolean isLoaded()
  	{
  	  return clazz != null;
  	}
  	
  	public String getClassName()
  	{
  	  return className;
  	}

  	public Class getClassInstance() 
  	{
  		// The null check is unsynchronized, so concurrent callers may each load the class;
  		// Class.forName yields the same Class for one loader.
  		if (clazz == null) 
  		{
  		  synchronized(LazyClass.class)
	      {
  			countLoaded++;
	      }
  			log.debug("loading class " + countLoaded + "/" + countAll + 
  					" \"" + className + "\"");
	      ClassLoader loader = Thread.currentThread().getContextClassLoader();
  		  // Without a context loader the loader of this class is used instead.
  		  if (loader == null) 
		  {
  		    loader = getClass().getClassLoader();
  		  }
  		  try 
  		  {
			// Passing true runs the class's static initializers on first load.
			clazz = Class.forName(className, true, loader);
		  }
  		  catch (Exception ex) 
		  {
		  	// Any loading failure is rethrown as a fatal InternalErrorException naming the class.
		  	throw new InternalErrorException(
		  	    new BabelMessage( RB + "LAZY_CLASSLOADING_FAILED", 
		  	    className), ex
		  	);
		  }
  		}
  		return clazz;
  	}
  	
  	/**
  	 * @return the same instance as with getClassInstance()
  	 */
  	public Object getInstance()
  	{
  	  // Returns the Class object itself, not a new instance of it.
  	  return getClassInstance();
  	}
}
