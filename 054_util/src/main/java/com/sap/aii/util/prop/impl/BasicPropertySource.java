package com.sap.aii.util.prop.impl;

import com.sap.aii.util.log.api.Logger;
import com.sap.aii.util.misc.api.IOUtil;
import com.sap.aii.util.misc.api.Util;
import com.sap.aii.util.prop.api.PropertyNode;
import com.sap.aii.util.prop.api.PropertySet;
import com.sap.aii.util.prop.api.PropertySource;
import com.sap.aii.util.prop.api.PropertyTools;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeSet;

/**
 * This class provides basic functionality of a property source.
 * It wraps a PropertySet and has JavaBeans support, so property changes
 * in the property tree can be observed.
 * It is the basis for all property source classes.
 */
public class BasicPropertySource implements com.sap.aii.util.prop.api.PropertySource {

	final static protected Logger log = Logger.getLogger(BasicPropertySource.class.getName());

	/**
	 * This static final string can be included in a parameters property set for
	 * a fallback PropertySource. The value of this property is the directory
	 * in which relative file names are resolved.
	 */
	public static final String PARAMETER_LOCALDIRECTORY = "localDir";
	/**
	 * JavaBeans support for property change events.
	 */
	transient protected PropertyChangeSupport pcsupport = new PropertyChangeSupport(this);
	/**
	 * The underlying property storage.
	 */
	protected PropertySet propSet = null;
	/**
	 * The view returned to users, which falls back to fallbackSource on lookups that propSet
	 * misses.
	 */
	protected PropertySet internalSet = new InternalPropertySet();
	/**
	 * ...and a Map storing nodes...
	 */
	protected Map nodeMap = new Hashtable();
	/**
	 * ...potentially with a backup default storage...
	 */
	protected PropertySource fallbackSource = null;
	/**
	 * ...with all property names starting with a common prefix in this source.
	 */
	protected String baseName = "";
	/**
	 * Never read or written in the shown code.
	 */
	private Map metaData = null;
	/**
	 * Timer for periodic updates.
	 */
	private Timer timer = null;



	/**
	 * Used by derived classes which set the property set later.
	 */
	protected BasicPropertySource()
	{
	}



	/**
	 * Creates a property source object.
	 */
	public BasicPropertySource(PropertySet propSet)
	{
		this.propSet = propSet;

		// The fallback lookup reads through the nodes, so it runs only after propSet is assigned;
		// it must stay after the assignment in both constructors.
		getInternalFallback();
	}


	
	/**
	 * Creates a property source object.
	 */
	public BasicPropertySource(Properties prop, String baseName)
	{
		this(new PropertiesAdapter(prop, baseName));
	}



	/**
	 * Stores a property set internally for later use.
	 */
	protected void setPropertySet(PropertySet propSet)
	{
		this.propSet = propSet;

		getInternalFallback();
	}



	/**
	 * Stores a fallback property source
	 */
	public void setFallbackSource(PropertySource source)
	{
		this.fallbackSource = source;
	}



	/**
	 * Just returns the class name.
	 */
	public String getName()
	{
		return Util.getClassName(this);
	}



	/**
	 * Returns the root node of this property source.
	 * @return The the root node of this property source.
	 */
	protected PropertyNode getRoot()
	{
		// The empty name is the root, whose PropertyNodeImpl uses an empty prefix.
		return getNode("");
	}



	// returns the internal PropertySet
	public PropertySet getPropertySet()
	{
		return internalSet;
	}



	public void sync()
	{
		syncFallbackSource();
	}



	/**
	 * Propagate synchronization down the PropertySource chain
	 */
	public void syncFallbackSource()
	{
		if (fallbackSource != null)
			fallbackSource.sync();
	}



	/**
	 * Writes back the contents of the internal PropertySet to its underlying
	 * storage. This implementation does nothing.
	 */
	public void flush()
	{
	}
	
	
	
	/**
	 * Adding a new PropertyChangeListener
	 * @param listener the new listener
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener)
	{
		pcsupport.addPropertyChangeListener(listener);
	}



	/**
	 * Registers a listener for a property.
	 * @param name the property name
	 * @param listener the listener
	 */
	public void addPropertyChangeListener(String name, PropertyChangeListener listener)
	{
		pcsupport.addPropertyChangeListener(name, listener);
	}



	/**
	 * Removes a registered listener.
	 * @param listener the listener
	 */
	public void removePropertyChangeListener(PropertyChangeListener listener)
	{
		pcsupport.removePropertyChangeListener(listener);
	}



	/**
	 * Removes a listener for a specific property
	 * @param name name of the property
	 * @param listener the property change listener
	 */
	public void removePropertyChangeListener(String name, PropertyChangeListener listener)
	{
		pcsupport.removePropertyChangeListener(name, listener);
	}



	/**
	 * This method supports the sending of JavaBeans notification events
	 * (PropertyChangeEvent).
	 * @param name the name of the property being changed
	 * @param oldValue the old value of the property
	 * @param newValue the new value of the property
	 */
	protected void firePropertyChange(String name, String oldValue, String newValue)
	{
		pcsupport.firePropertyChange(name, oldValue, newValue);
	}



	/**
	 * Sets up a Timer which will periodically call sync.
	 * @param secs If this parameter is 0 or negative, the calls of the
	 * update procedure are stopped.
	 */
	public synchronized void periodicUpdate(int secs)
	{
		if (timer == null)
		{
			if (secs <= 0)
				return;

			timer = new Timer(true);
		}

		if (secs > 0)
		{
			UpdateTask timerTask = new UpdateTask(this);
			// Each positive call schedules another task on the same timer without cancelling
			// earlier ones, so repeated calls add further periodic syncs; the first run starts
			// immediately, and secs is converted to milliseconds as an int.
			timer.scheduleAtFixedRate(timerTask, 0, secs * 1000);
		}
		else
		{
			// A zero or negative value cancels every scheduled task and drops the timer, so the
			// next positive call creates a new daemon timer.
			timer.cancel();
			timer = null;
		}
	}


	/**
	 * Returns the directory used to resolve relative file names.
	 */
	protected String getLocalDir()
	{
		return ".";
	}



	/**
	 * Returns the file name unchanged if it is absolute, otherwise resolves it
	 * relative to localDir.
	 */
	protected static String resolveFile(String localDir, String fileName)
	{
		File file = new File(fileName);
		if (!file.isAbsolute())
			file = new File(localDir, fileName);
		return IOUtil.getFileName(file);
	}



	/**
	 * Looks up a class name. If found, instantiates an object of it.
	 */
	private void getInternalFallback()
	{
		// The fallback is configured inside the property set itself, under the keys
		// com.sap.aii.util.prop.fallback.class and com.sap.aii.util.prop.fallback.parameters.*.
		PropertyNode node = getRoot().getNode("com.sap.aii.util.prop.fallback");

		// get the class name of the fallback source...
		String className = node.getProperty("class");

		// ...and the parameters necessary for instantiating it
		Properties parameters =
			PropertyTools.exportProperties(node.getNode("parameters"), "", false);

		// perhaps you will need the name of the local directory...
		if (!parameters.containsKey(PARAMETER_LOCALDIRECTORY))
			parameters.setProperty(PARAMETER_LOCALDIRECTORY, getLocalDir());

		// Without a class name there is no fallback, and fallbackSource keeps whatever value it
		// already had.
		if (className != null)
		{
			try
			{
				// The class must have a public constructor taking a single Properties argument,
				// such as FilePropertySource(Properties).
				Class c = Class.forName(className);
				Constructor constr =
					c.getConstructor(
						new Class[] {Properties.class});
				PropertySource source =
					(PropertySource)constr.newInstance(new Object[] {parameters});
				fallbackSource = source;
				log.debug("using internal fallback source \"" + source.getName() + "\"");
			}
			catch (ClassNotFoundException ex)
			{
				log.error(
					"internal fallback source \""
						+ className
						+ "\" not found");
			}
			catch (NoSuchMethodException ex)
			{
				log.error(
					"constructor of internal fallback source \""
						+ className
						+ "\" not found");
			}
			catch (Exception ex)
			{
				Throwable t = ex;
				// Exceptions thrown by the constructor arrive wrapped, so the inner cause is
				// unwrapped and logged instead of the wrapper.
				if (ex instanceof InvocationTargetException)
					t = ((InvocationTargetException)ex).getTargetException();
				log.error(
					"exception while initializing internal fallback source \""
						+ className
						+ "\"",
					t);
			}
		}
	}



	/**
	 * Checks whether a node has any properties.
	 */
	private boolean isEmptyNode(String nodeName)
	{
		// The trailing dot stops "ab" from matching "a"; only keys strictly below the node count.
		String key = baseName + nodeName + ".";
		boolean result = true;
		String[] props = propSet.getPropertyNames();
		for (int i = 0; i < props.length; i++)
			if (props[i].startsWith(key))
			{
				result = false;
				break;
			}

		return result;
	}



	/**
	 * Delivers a node by its name, based on the root node.
	 * @param nodeName The name of the node which will be returned.
	 * @return The node
	 */
	private PropertyNode getNode(String nodeName)
	{
		String key = baseName + nodeName;
		// Nodes are cached by their prefixed name, so repeated lookups return the same instance;
		// the cache is never pruned, even when properties are deleted.
		PropertyNode node = (PropertyNode)nodeMap.get(key);
		if (node == null)
		{
			node = new PropertyNodeImpl(nodeName);
			nodeMap.put(key, node);
		}
		return node;
	}



	/**
	 * Creates a node given its hierarchical name starting from the root node. All elements
	 * in the name must be separated by dots. Creates a node which may contain properties.
	 * If the node already exists, then an object referencing this node is returned.
	 * The name of the node must not start with a dot.
	 * @param nodeName The complete node name, starting from the root node.
	 * @return A PropertyNode representing the created or found node.
	 */
	public PropertyNode createNode(String nodeName)
	{
		return getNode(nodeName);
	}



	/**
	 * Deletes all properties below a node given its hierarchical name starting from
	 * the root node. All elements in the name must be separated by dots.
	 * The name of the node must not start with a dot.
	 * @param nodeName The complete node name, starting from the root node.
	 */
	public synchronized void deleteNode(String nodeName)
	{
		// The dot keeps deleteNode("a") from removing "ab.x"; the empty name removes every
		// property under baseName.
		if (!nodeName.equals(""))
			nodeName += '.';

		nodeName = baseName + nodeName;

		// Names are collected first and deleted afterwards, so propSet is not modified while its
		// name array is being walked.
		Set result = new HashSet();
		String[] props = propSet.getPropertyNames();
		for (int i = 0; i < props.length; i++)
		{
			String name = props[i];
			if (name.startsWith(nodeName))
				result.add(name);
		}

		Iterator i = result.iterator();
		while (i.hasNext())
			propSet.deleteProperty((String)i.next());
	}



	public static void main(String[] args) throws Exception
	{
	}



	/**
	 * Inner class, delivering single properties under the specified node. This is
	 * transparent for the user of the internal property set
	 */
	protected class PropertyNodeImpl implements PropertyNode
	{
		/**
		 * Local name of the node. This is always extracted from fullNodeName.
		 */
		private String localNodeName;

		/**
		 * Full name of the node in the format "node.subnode.name". Used to construct the complete
		 * name of properties or nodes.
		 */
		private String fullNodeName;

		/**
		 * The name of this node, used as prefix for property names, contains
		 * the delimiter (dot).
		 */
		private String nodePrefix;



		/**
		 * Creates a node implementation.
		 * @param fullName Full name of the node below PropertySource internal propertySet.
		 */
		public PropertyNodeImpl(String fullName)
		{
			fullNodeName = fullName;
			// The root has no prefix; every other node's prefix ends in a dot, so "a.b" gives
			// properties named "a.b.x".
			nodePrefix = isRoot() ? "" : fullName + '.';

			// extract the local name; find the last occurrence of the delimiter
			int pos = fullName.lastIndexOf('.');
			localNodeName = pos < 0 ? fullName : fullName.substring(pos+1);
		}



		/**
		 * Retrieves an elementary property value.
		 *
		 * @param name The key or name of the property, must not start with a dot.
		 * @return The value of the property.
		 */
		public String getProperty(String name)
		{
			name = nodePrefix + name;
			// The local store is queried with baseName, but the fallback is queried without it,
			// since the fallback keeps its own naming.
			String value = propSet.getProperty(baseName+name);
			if ((value == null) && (fallbackSource != null))
				value = fallbackSource.getPropertySet().getProperty(name);
			return value;
		}



		/**
		 * Returns all properties.
		 *
		 * @return A String array with names of all properties.
		 */
		public String[] getPropertyNames()
		{
			String nodeName = fullNodeName;
			if (!nodeName.equals(""))
				nodeName += '.';

			nodeName = baseName + nodeName;

			Set result = PropertyTools.extractPropertyNames(propSet, nodeName);

			if (fallbackSource != null)
				result.addAll(PropertyTools.extractPropertyNames(fallbackSource.getPropertySet(), nodeName));

			return (String[])result.toArray(new String[result.size()]);
		}



		/**
		 * Returns a child node of a node.
		 *
		 * @param name The name of the node which must not start with a dot.
		 */
		public PropertyNode getNode(String name)
		{
			return BasicPropertySource.this.getNode(nodePrefix + name);
		}



		/**
		 * Returns the collection of names of all subnodes of a node.
		 * @return An array of string names.
		 */
		public String[] getNodeNames()
		{
			String nodeName = fullNodeName;
			if (!nodeName.equals(""))
				nodeName += '.';

			nodeName = baseName + nodeName;

			Set result = PropertyTools.extractNodeNames(propSet, nodeName);

			if (fallbackSource != null)
				result.addAll(PropertyTools.extractNodeNames(fallbackSource.getPropertySet(), nodeName));

			return (String[])result.toArray(new String[result.size()]);
		}



		/**
		 * Returns the parent in the node tree.
		 * @return The parent node.
		 */
		public PropertyNode getParent()
		{
			if (isRoot())
				return null;

			int pos = fullNodeName.lastIndexOf('.');
			String parentName = pos < 0 ? "" : fullNodeName.substring(0, pos);
			return BasicPropertySource.this.getNode(parentName);
		}



		/**
		 * Shows whether this node is a root node.
		 * @return true if this is the root node.
		 */
		public boolean isRoot()
		{
			return fullNodeName.equals("");
		}



		/**
		 * Returns the unique part of the name of this node.
		 * @return The local part of this node.
		 */
		public String getName()
		{
			return localNodeName;
		}



		/**
		 * Returns the full name of this node.
		 * @return The full name of this node.
		 */
		public String getFullName()
		{
			return fullNodeName;
		}



		/**
		 * Stores an elementary value into a property based on its name and fires
		 * a change event if the value changed. A null value deletes the property.
		 * @param name the key or name of the property, must not start with a dot.
		 * @param value the value of the property which is to be set.
		 */
		public synchronized void setProperty(String name, String value)
		{
			if (value == null)
			{
				deleteProperty(name);
				return;
			}

			String fullName = nodePrefix + name;
			String key = baseName + fullName;

			// The old value may come from the fallback, so overriding a fallback value with the
			// same value fires no event.
			String oldValue = getProperty(name);

			propSet.setProperty(key, value);

			if (!value.equals(oldValue))
				firePropertyChange(fullName, oldValue, value);
		}



		/**
		 * Deletes a property and fires an appropriate event.
		 * @param name The name of the property.
		 *               This name must not start with a dot.
		 */
		public synchronized void deleteProperty(String name)
		{
			String fullName = nodePrefix + name;
			String key = baseName + fullName;

			String oldValue = getProperty(name);

			propSet.deleteProperty(key);

			// An event fires whenever a value was visible, even if it came from the fallback and
			// remains visible after the local delete.
			if (oldValue != null)
				firePropertyChange(fullName, oldValue, null);
		}
	}


	/**
	 * PropertySet view of propSet, completed by the fallback source.
	 */
	protected class InternalPropertySet implements PropertySet
	{
		public String[] getPropertyNames()
		{
			String[] result = propSet.getPropertyNames();
			if (fallbackSource != null)
			{
				String[] fallBackNames = fallbackSource.getPropertySet().getPropertyNames();
				// The TreeSet merge happens only when the fallback has names, so the result is
				// sorted and free of duplicates only in that case.
				if (fallBackNames.length > 0)
				{
					Set resultSet = new TreeSet(Arrays.asList(result));
					resultSet.addAll(Arrays.asList(fallBackNames));
					result = (String[])resultSet.toArray(new String[resultSet.size()]);
				}
			}
			return result;
		}

		public String getProperty(String name)
		{
			String value = propSet.getProperty(name);
			if ((value == null) && (fallbackSource != null))
				value = fallbackSource.getPropertySet().getProperty(name);
			return value;
		}

		public void setProperty(String name, String value)
		{
			propSet.setProperty(name, value);
		}

		public void deleteProperty(String name)
		{
			propSet.deleteProperty(name);
		}
	}



	/**
	 * Adapts a Properties object to the PropertySet interface.
	 */
	protected static class PropertiesAdapter implements PropertySet
	{
		/**
		 * The wrapped Properties object.
		 */
		protected Properties prop;
		/** The base name, a
		 * prefix which should be added to all property names. It is an
		 * elementary sort of organizing properties.
		 */
		protected String baseName;



		/**
		 * Produces a PropertySet which uses an existing Properties
		 * object for its property storage
		 * @param prop the Properties object used for the internal storage
		 */
		public PropertiesAdapter(Properties prop)
		{
			this(prop, "");
		}



		/**
		 * Produces a PropertySet which uses an existing Properties
		 * object for its property storage
		 * @param prop the Properties object used for the internal storage
		 * @param baseName a constant, which should be used as a prefix
		 *				   for the property names, useful for property name categories.
		 */
		public PropertiesAdapter(Properties prop, String baseName)
		{
			this.prop = prop;
			// A non-empty base gets a trailing dot, so base "x" stores the key "k" as "x.k".
			this.baseName = baseName.equals("") ? "" : baseName+'.';
		}



		/**
		 * Returns the names of all properties handled by this collection.
		 * @return The collection of property names of this property set
		 *			  without baseName.
		 */
		public String[] getPropertyNames()
		{
			java.util.Set keys = prop.keySet();

			// With an empty base every key is returned as stored and unsorted; otherwise only
			// prefixed keys are returned, stripped and sorted.
			if (baseName.length() > 0)
			{
				final int pos = baseName.length();

				java.util.Set result = new java.util.TreeSet();
				Iterator i = keys.iterator();
				while (i.hasNext())
				{
					String name = (String)i.next();
					if (name.startsWith(baseName))
						result.add(name.substring(pos));
				}
				keys = result;
			}

			return (String[])(keys.toArray(new String[keys.size()]));
		}


		/**
		 * Returns a string based on a key.
		 * @param key a string identifying the string object.
		 */
		public String getProperty(String key)
		{
			return prop.getProperty(baseName + key);
		}


		/**
		 * Sets a string by a key.
		 * If the string is null, the key is removed
		 * @param key a string identifying the string object.
		 * @param value the value to be set for that key.
		 */
		public void setProperty(String key, String value)
		{
			if (value == null)
			{
				deleteProperty(key);
				return;
			}

			prop.setProperty(baseName + key, value);
		}



		/**
		 * Deletes a property with a given key.
		 * @param key a string identifying the string object.
		 */
		public void deleteProperty(String key)
		{
			prop.remove(baseName + key);
		}

	}


	/**
	 * Helper class for periodic update.
	 */
	private static class UpdateTask extends TimerTask {

		private final BasicPropertySource source;

		private UpdateTask(BasicPropertySource source) {
			this.source = source;
		}


		public void run() {source.sync();}
	}
}
