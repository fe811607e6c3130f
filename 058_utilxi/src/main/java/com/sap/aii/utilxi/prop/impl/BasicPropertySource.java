package com.sap.aii.utilxi.prop.impl;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.IOUtil;
import com.sap.aii.utilxi.misc.api.Util;
import com.sap.aii.utilxi.prop.api.PropertySet;
import com.sap.aii.utilxi.prop.api.PropertySource;
import com.sap.aii.utilxi.prop.api.PropertyTools;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeSet;

/**
 * Property source that serves its own property set first and an optional fallback source second.
 * Clients read through getPropertySet(), which returns the combined view, not the raw propSet.
 */
public class BasicPropertySource implements PropertySource {
    
	/* logger for this class */
	protected final static Logger log = Logger.getLogger(BasicPropertySource.class.getName());
	
	public static final String PARAMETER_LOCALDIRECTORY = "localDir";
	
	public static final String FALLBACK_PROPERTIES = "com.sap.aii.util.prop.fallback";
	
	/**
	 * The event object to notify registered listeners about changed properties.
	 */
	protected transient PropertyChangeSupport pcsupport = new PropertyChangeSupport(this);
	
	/**
	 * The property set assigned to this property source.
	 */
	protected PropertySet propSet = null;
	
	/**
	 * The property set for the clients.
	 */
	protected PropertySet internalSet = new InternalPropertySet();
	
	protected Map nodeMap = new Hashtable();
	
	/**
	 * The internal fallback source. It is used if the described property
	 * source does not define the requested property.
	 * @see #getPropertySet()
	 */
	protected PropertySource fallbackSource = null;
	
	/**
	 * The base name of the <code>propSet</code>.
	 */
	protected String baseName = "";
	
	/**
	 * Declared but never read or written in this class.
	 */
	private Map metaData = null;
	
	private Timer timer = null;
	
	protected BasicPropertySource() {
	}
			
	/**
	 * The fallback is configured from the given set itself, so it must already hold the
	 * com.sap.aii.util.prop.fallback.* keys when passed in.
	 */
	public BasicPropertySource(PropertySet propSet) {
		this.propSet = propSet;
		getInternalFallback();
	}
	
	public BasicPropertySource(Properties prop, String baseName) {
		this(new PropertiesAdapter(prop, baseName));
	}
	
	/**
	 * Replaces any fallback source that was set before, but only if the new set names a fallback
	 * class.
	 */
	protected void setPropertySet(PropertySet propSet) {
		this.propSet = propSet;
		getInternalFallback();
	}
	
	public void setFallbackSource(PropertySource source) {
		fallbackSource = source;
	}
	
	public PropertySource getFallbackSource() {
		return fallbackSource;
	}
	
	public String getName() {
		return Util.getClassName(this);
	}
	
	public PropertySet getPropertySet() {
		// Returns the combined view; writes through it go only to propSet, never to the fallback.
		return internalSet;
	}
	
	public void sync() {
		syncFallbackSource();
	}
	
	public void syncFallbackSource() {
		if ( fallbackSource != null )
			fallbackSource.sync();
	}
	
	public void flush() {
	}
	
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		pcsupport.addPropertyChangeListener(listener);
	}
	
	/**
	 * Add a PropertyChangeListener for a specific property.  The listener
	 * will be notified of a property only when the property is changed.
	 * @param name property name
	 * @param listener PropertyChangeListener
	 */
	public void addPropertyChangeListener(String name, PropertyChangeListener listener) {
		pcsupport.addPropertyChangeListener(name, listener);
	}
	
	/**
	 * Remove a PropertyChangeListener.
	 * @param listener a valid property listener
	 */
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		pcsupport.removePropertyChangeListener(listener);
	}
	
	/**
	 * Remove a specific property change listener which listens for a specific property.
	 * <p>
	 * @param name Property's name
	 * @param listener Listener to remove
	 */
	public void removePropertyChangeListener(String name, PropertyChangeListener listener) {
		pcsupport.removePropertyChangeListener(name, listener);
	}
	
	protected void firePropertyChange(String name, String oldValue, String newValue) {
		pcsupport.firePropertyChange(name, oldValue, newValue);
	}
	
	/**
	 * Each call with secs > 0 adds another task to the same timer, so calling twice runs sync
	 * twice per period. A value of 0 or less cancels every scheduled task; it does nothing if no
	 * timer exists. The timer thread is a daemon, so it does not keep the JVM alive. Example: secs
	 * = 30 syncs every 30000 ms, starting at once.
	 */
	public synchronized void periodicUpdate(int secs) {
		if ( timer == null ) {
			if ( secs <= 0 ) return;
			timer = new Timer(true);
		}
		if ( secs > 0 ) {
			TimerTask timerTask = new UpdateTask(this);
			timer.scheduleAtFixedRate(timerTask, 0, secs*1000);
		}
		else {
			timer.cancel();
			timer = null;
		}
	}
	
	protected String getLocalDir() {
		return ".";
	}
	
	/**
	 * A relative fileName is resolved against localDir, while an absolute one is used as given.
	 * Example: localDir "/cfg" with "a.properties" gives "/cfg/a.properties".
	 */
	protected static String resolveFile(String localDir, String fileName) {
		File file = new File(fileName);
		if ( ! file.isAbsolute() ) {
			file = new File(localDir, fileName);
		}
		return IOUtil.getFileName(file);
	}		
		
	/**
	 * Reads <prefix>.class and exports <prefix>.parameters.* as constructor parameters. It runs
	 * while fallbackSource is still null, so these keys come only from propSet. The class needs a
	 * public constructor taking Properties. Any failure is logged, and the previous fallback is
	 * left in place.
	 */
	private void getInternalFallback() {
		String className = getPropertySet().getProperty(FALLBACK_PROPERTIES+".class");
		Properties parameters = PropertyTools.exportProperties(getPropertySet(),FALLBACK_PROPERTIES+".parameters","");
		// Lets a file-based fallback resolve relative names against this source's directory unless
		// the parameters already say otherwise.
		if (!parameters.containsKey(PARAMETER_LOCALDIRECTORY))
			parameters.setProperty(PARAMETER_LOCALDIRECTORY,getLocalDir());
		if (className != null) {
			try {
				Class fallbackClass = Class.forName(className);
				Constructor constructor = fallbackClass.getConstructor(new Class[]{Properties.class}); 
				PropertySource source = (PropertySource) constructor.newInstance(new Object[]{parameters});
				fallbackSource = source;
				log.debug("using internal fallback source \"" + source.getName() + "\"");
			} catch ( ClassNotFoundException ex ) {				
				log.error("Problem while initializing XI properties: Could not load the fallback property source \"" + className + "\". Check the fallback properties(" + FALLBACK_PROPERTIES + ".*).");
				
			} catch ( NoSuchMethodException ex ) {  				
				log.error("Internal error while initializing XI properties: The fallback source \"" + className + "\" has no default constructor.",ex);
			} catch ( Exception ex ) {
				// Reflection wraps exceptions thrown by the constructor, so the cause is logged
				// instead.
				Throwable t = ex;
				if ( ex instanceof InvocationTargetException )
					t = ((InvocationTargetException)ex).getTargetException();
				log.error("Internal error while initializing the fallback source \"" + className + "\" for XI properties.", t);
			}
		}				
	  }
	
	/**
	 * The internal property set for the clients of this property source. 
	 * It includes a possible fallback source.
	 * 
	 * @see #getPropertySet()
	 * @see #getFallbackSource()
	 */
	protected class InternalPropertySet implements PropertySet {
		
		/**
		 * Returns an array with names of all properties accessable by the key prefix
		 * which are defined in this property set and all its fallback property sets.
		 * 
		 * @return the property names with their common prefix
		 */
		public String[] getPropertyNames() {
			String[] result = propSet.getPropertyNames();
			if ( fallbackSource != null ) {
				String[] fallBackNames = fallbackSource.getPropertySet().getPropertyNames();
				// Merging is skipped when the fallback has no names, which keeps propSet's own
				// order. Otherwise duplicates are dropped and the result comes back sorted.
				if ( fallBackNames.length > 0 ) {
					Set resultSet = new TreeSet(Arrays.asList(result));
					resultSet.addAll(Arrays.asList(fallBackNames));
					result = (String[])resultSet.toArray(new String[resultSet.size()]);
				}
			}
			return result;
		}
		
		/**
		 * Returns the value of the requested property.
		 * 
		 * @param key the property name
		 * @return the property value or <code>null</code> if the property is not defined
		 */
		public String getProperty(String key) {
			String value = null;
			value = propSet.getProperty(key);
			// A null from propSet falls through to the fallback, but an empty string does not.
			if ((value == null) && (fallbackSource != null)) {
				value = fallbackSource.getPropertySet().getProperty(key);
			}
			return value;
		}
		
		public void setProperty(String key, String value) {
			propSet.setProperty(key, value);
		}
		
		public void deleteProperty(String key) {
			propSet.deleteProperty(key);
		}
	}
	
	/**
	 * Maps keys onto a Properties object under an optional prefix. Example: baseName "x" turns key
	 * "a" into "x.a".
	 */
	protected static class PropertiesAdapter implements PropertySet {

		protected Properties prop;

		protected String baseName;

		public PropertiesAdapter(Properties prop) {
			this(prop, "");
		}

		public PropertiesAdapter(Properties prop, String baseName) {
			this.prop = prop;
			this.baseName = (baseName.equals("") ? "" : baseName + '.');
		}

		/**
		 * Without a prefix, every key is returned unsorted. With a prefix, only matching keys are
		 * returned, with the prefix removed and the names sorted.
		 */
		public String[] getPropertyNames() {
			Set keys = prop.keySet();
			if ( baseName.length() > 0 ) {
				int pos = baseName.length();
				Set result = new TreeSet();
				Iterator i = keys.iterator();
				while ( i.hasNext() ) {
					String name = (String)i.next();
					if ( name.startsWith(baseName) )
						result.add(name.substring(pos));
				}
				keys = result;
			}
			return (String[])keys.toArray(new String[keys.size()]);
		}

		public String getProperty(String key) {
			return prop.getProperty(baseName + key);
		}

		public void setProperty(String key, String value) {
			// Properties rejects null values, so null is treated as delete.
			if ( value == null ) {
				deleteProperty(key);
			}
			else
				prop.setProperty(baseName + key, value);
		}

		public void deleteProperty(String key) {
			prop.remove(baseName + key);
		}
	}
		
	/**
	 * Holds a strong reference to the source, so a scheduled timer keeps it reachable until
	 * cancelled.
	 */
	private static class UpdateTask extends TimerTask {
		
		private final BasicPropertySource source;
		
		private UpdateTask(BasicPropertySource source) {
			this.source = source;
		}
		
		public void run() {
			source.sync();
		}
	
	}

}
