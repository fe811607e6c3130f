package com.sap.aii.utilxi.prop.impl;

import com.sap.aii.utilxi.core.io.IOUtil;
import com.sap.aii.utilxi.core.strings.StringUtil;
import com.sap.aii.utilxi.log.api.Category;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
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
 * Basic PropertySource implementation.
 */
public class BasicPropertySource implements PropertySource {

    protected static final Logger log = Logger.getLogger(BasicPropertySource.class.getName());

    /**
     * Default key to define the local dir parameter
     */
    public static final String PARAMETER_LOCALDIRECTORY = "localDir";
    public static final String FALLBACK_PROPERTIES = "com.sap.aii.util.prop.fallback";

    protected transient PropertyChangeSupport pcsupport = new PropertyChangeSupport(this);
    protected PropertySet propSet = null;
    protected PropertySet internalSet = new InternalPropertySet();
    protected Map nodeMap = new Hashtable();
    protected PropertySource fallbackSource = null;
    protected String baseName = "";

    /**
     * For subclasses that provide their property set later via setPropertySet.
     */
    protected BasicPropertySource() {};


    /***************************************************************************
     * Constructor
     * <p>
     * Uses the given PropertySet as inner PropertySet and resolves the
     * optional internal fallback source.
     * </p>
     *
     * @param propSet the inner PropertySet
     */
    public BasicPropertySource(PropertySet propSet) {
        this.propSet = propSet;
        // Runs only after propSet is assigned, because the fallback class and its parameters are
        // read through getPropertySet(), which delegates to propSet.
        getInternalFallback() ;
    }
    
	/***************************************************************************
	 * Wraps property collection with a PropertiesAdapter and adds a FallbackPropertySource.
	 * @param prop property collection
	 * @param baseName prefix of the properties to use
	 */
	public BasicPropertySource(Properties prop, String baseName) {
		// The adapter prefixes every key with baseName plus a dot, so only entries under that
		// prefix are visible through this source.
		this(new PropertiesAdapter(prop, baseName));
        
	}

    
    /***************************************************************************
     * Sets the inner PropertySet and resolves the internal fallback source.
     * @param propSet the inner PropertySet
     */
    protected void setPropertySet(PropertySet propSet) {
        // Subclasses must call this only once their state is ready: getInternalFallback calls the
        // overridable getLocalDir, which may read subclass fields.
        this.propSet = propSet;
        getInternalFallback() ;
    }
    

	/***************************************************************************
	 * Sets the fallback source
	 *
	 * @param source Fallback PropertySource
	 */
	public void setFallbackSource(PropertySource source) {
		this.fallbackSource = source;
	}

	/***************************************************************************
	 * Retrieves the fallback source
	 *
	 * @return Fallback PropertySource
	 */
	public PropertySource getFallbackSource() {
		return fallbackSource;
	}

    public String getName() {
        return StringUtil.getClassName(this);
    }

    /***************************************************************************
     * Returns the property set combining the inner PropertySet with the fallback source.
     * @return PropertySet
     */
    public PropertySet getPropertySet() {
        // Always returns the combined view; lookups consult propSet first and fall back only when
        // it yields null.
        return internalSet;
    }

    /**
     * The base source has nothing to reread itself, so it only refreshes the fallback chain.
     */
    public void sync() {
        syncFallbackSource();
    }

    public void syncFallbackSource() {
        if (fallbackSource != null)
            fallbackSource.sync();
    }

    public void flush() {
    }

    /**
     * Adds a PropertyChangeListener to the listener list.
     * The listener is registered for all properties.
     *
     * @param listener  The PropertyChangeListener to be added
     *
     * @see PropertyChangeSupport#addPropertyChangeListener(PropertyChangeListener)
     */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        pcsupport.addPropertyChangeListener(listener);
    }

    /**
     * Adds a PropertyChangeListener for a specific property.
     * The listener will be invoked only when a call on firePropertyChange
     * with that name as a parameter.
     *
     * @param name  The name of the property to listen on.
     * @param listener  The PropertyChangeListener to be added
     *
     * @see PropertyChangeSupport#addPropertyChangeListener(String, PropertyChangeListener)
     */
    public void addPropertyChangeListener(String name,
            PropertyChangeListener listener) {
        pcsupport.addPropertyChangeListener(name, listener);
    }

    /**
     * Removes a PropertyChangeListener from the listener list.
     *
     * @param listener  The PropertyChangeListener to be removed
     *
     * @see PropertyChangeSupport#removePropertyChangeListener(PropertyChangeListener)
     */
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        pcsupport.removePropertyChangeListener(listener);
    }

    /**
     * Removes a PropertyChangeListener for a specific property.
     *
     * @param name  The name of the property that was listened on.
     * @param listener  The PropertyChangeListener to be removed
     *
     * @see PropertyChangeSupport#removePropertyChangeListener(String, PropertyChangeListener)
     */
    public void removePropertyChangeListener(String name,
            PropertyChangeListener listener) {
        pcsupport.removePropertyChangeListener(name, listener);
    }

    /**
     * Fires a property change event to listeners on this set.
     *
     * @param name  The name/key of the property
     * @param oldValue  The old value
     * @param newValue  The new value
     *
     * @see PropertyChangeSupport#firePropertyChange(String, Object, Object)
     */
    protected void firePropertyChange(String name, String oldValue,
            String newValue) {
        pcsupport.firePropertyChange(name, oldValue, newValue);
    }

    /**
     * Runs on the timer's thread, so sync() may execute concurrently with lookups on the calling
     * thread.
     */
    private class UpdateTask extends TimerTask {
        public void run() {
            BasicPropertySource.this.sync();
        }
    }

    private Timer timer = null;

    /***************************************************************************
     * Starts or stops a background update task.
     *
     * @param secs The number of seconds between task executions.
     *              A period of zero or less stops the background task.
     */
    public synchronized void periodicUpdate(int secs) {
        // A stop request with no timer running is a no-op rather than creating and cancelling a
        // timer.
        if (timer == null) {
            if (secs <= 0)
                return;
            // Daemon thread, so a forgotten periodic update does not keep the JVM alive.
            timer = new Timer(true);
        }

        // Each call with a positive period adds another task to the same timer; earlier tasks keep
        // running until the timer is cancelled. Example: periodicUpdate(5) twice syncs twice every
        // 5 seconds.
        if (secs > 0) {
            UpdateTask timerTask = new UpdateTask();
            // secs is multiplied in int arithmetic; the first run is immediate (delay 0).
            timer.scheduleAtFixedRate(timerTask, 0, secs * 1000);
        } else {
            // Cancelling stops all scheduled tasks; a later positive call creates a fresh timer,
            // since a cancelled Timer cannot schedule again.
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Returns the local directory path. This is usually derived from
     * the canonical source name or the current directory.
     *
     * @return the local directory path
     */
    protected String getLocalDir() {
        return ".";
    }

    /**
     * Checks the file name and resolves it relatively to the local directoy, if necessary.
     *
     * @param localDir the local directory path
     * @param fileName the file name
     *
     * @return the absolute file name
     */
    protected static String resolveFile(String localDir, String fileName) {
        File file = new File(fileName);
        // Relative names are taken against localDir, e.g. localDir "/opt/x" and "a.properties"
        // give "/opt/x/a.properties"; absolute names ignore localDir.
        if (!file.isAbsolute()) {
            file = new File(localDir, fileName);
        }
        return IOUtil.getFileName(file);
    }


	/***************************************************************************
	 * Resolves internal fallback properties.
	 * <p>
	 * Internal fallbacks are defined in the basic property set by the properties
	 * com.sap.aii.util.prop.fallback.class and optional sub properties that can be
	 * filtered with the method PropertyTools.exportProperties.
	 *
	 * <pre>
	 * Example:
	 * 		com.sap.aii.util.prop.fallback.class=com.sap.aii.utilxi.prop.impl.FilePropertySource
	 * 		com.sap.aii.util.prop.fallback.parameters.fileName=user_basic.properties
	 * </pre>
	 *
	 * If the parameters contain no "localDir", it is set to the local directory of this source.
	 * </p>
	 */
	private void getInternalFallback() {
		String className = getPropertySet().getProperty(FALLBACK_PROPERTIES+".class");
		Properties parameters =
			PropertyTools.exportProperties(getPropertySet(), FALLBACK_PROPERTIES+".parameters", "");
		// An explicitly configured localDir wins; otherwise the fallback resolves relative file
		// names next to this source.
		if (!parameters.containsKey(PARAMETER_LOCALDIRECTORY))
			parameters.setProperty(PARAMETER_LOCALDIRECTORY, getLocalDir());

		// An absent or empty class property means no fallback; fallbackSource is then left
		// unchanged.
		if (className != null && className.compareTo("") != 0) {
			try {
                // The context class loader lets the fallback class come from the caller's class
                // path rather than this library's.
                Class c = Class.forName(className, false, Thread.currentThread().getContextClassLoader());
                // The fallback class must offer a public constructor taking a single Properties
                // argument.
                Constructor constr = c.getConstructor(new Class[] {java.util.Properties.class});
                PropertySource source = (PropertySource)constr.newInstance(new Object[] {parameters});
                fallbackSource = source;
	            log.debug("using internal fallback source \""+source.getName()+"\"");
			} catch (ClassNotFoundException ex) {
				log.log(Level.ERROR, (Category) null, "IBF.lib_cor.005105",
					"Problem while initializing XI properties: Could not load the fallback property source {0}."
					+" Check the fallback properties({1}.*).", ex,
					className, FALLBACK_PROPERTIES);
			} catch (NoSuchMethodException ex) {
				log.log(Level.ERROR, (Category) null, "IBF.lib_cor.005106",
					"Internal error while initializing XI properties: The fallback source {0} has no default constructor."
					, ex, className);
			} catch (Exception ex) {
				// Reflection wraps constructor failures, so the underlying cause is logged instead
				// of the wrapper.
				Throwable t = ex;
				if (ex instanceof InvocationTargetException)
					t = ((InvocationTargetException)ex).getTargetException();
				log.log(Level.ERROR, (Category) null, "IBF.lib_cor.005107",
					"Internal error while initializing the fallback source {0} for XI properties."
					, t, className);
				}
			}
	}

	protected static class PropertiesAdapter implements PropertySet {
		protected Properties prop;
		protected String baseName;

		public PropertiesAdapter(Properties prop) {
			this(prop, "");
		}

		public PropertiesAdapter(Properties prop, String baseName) {
			this.prop = prop;
			// A non-empty base name gets a trailing dot, e.g. "app" makes key "x" map to "app.x".
			this.baseName = baseName.equals("") ? "" : baseName + '.';
		}

		public String [] getPropertyNames() {
			Set keys = prop.keySet();
			// Without a base name all keys are returned unfiltered and unsorted; with one, only
			// prefixed keys are returned, stripped and sorted.
			if (baseName.length() > 0) {
				int pos = baseName.length();
				Set result = new TreeSet();
				Iterator i = keys.iterator();
				while (i.hasNext()) {
					String name = (String)i.next();
					if (name.startsWith(baseName))
						result.add(name.substring(pos));
				}
				keys = result;
			}
			return (String[])keys.toArray(new String[keys.size()]);
		}

		public String getProperty(String key) {
			return prop.getProperty(baseName+key);
		}

        public void setProperty(String key, String value) {
            // A null value removes the key, since Properties does not accept null values.
            if (value==null) {
                deleteProperty(key);
            } else {
                prop.setProperty(baseName+key, value);
            }
        }

        public void deleteProperty(String key) {
            prop.remove(baseName+key);
        }
	}

	protected class InternalPropertySet implements PropertySet {
		public String [] getPropertyNames() {
			String [] result = propSet.getPropertyNames();
			if (fallbackSource != null) {
				String [] fallBackNames = fallbackSource.getPropertySet().getPropertyNames();
				// The TreeSet merge removes names present in both sets and sorts the result; with
				// no fallback names the inner array is returned as is.
				if (fallBackNames.length > 0) {
					Set resultSet = new TreeSet(Arrays.asList(result));
					resultSet.addAll(Arrays.asList(fallBackNames));
					result = (String[])resultSet.toArray(new String[resultSet.size()]);
				}
			}
			return result;
		}
		public String getProperty(String key) {
			String value = propSet.getProperty(key);
			if (value == null && fallbackSource != null)
				value = fallbackSource.getPropertySet().getProperty(key);
			return value;
		}
		public void setProperty(String key, String value) {
			propSet.setProperty(key, value);
		}
	}
}
