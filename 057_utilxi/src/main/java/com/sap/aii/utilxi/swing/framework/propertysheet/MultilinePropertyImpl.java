package com.sap.aii.utilxi.swing.framework.propertysheet;

import com.sap.aii.utilxi.log.api.Logger;

import java.util.Vector;

/**
 * MultilinePropertyImpl represents the static multiline property.
 * field-value pairs (on the level below the parent field). During making this
 * property groupped, no static type editor will be represented for the
 * children. This is usually to be applied for single-level multiline groups.
 * Example: mymulti_0=abc1234 mymulti_1=true mymulti_2 ................
 * current Property
 * 
 */
public class MultilinePropertyImpl implements IMultilinePropertyLine {
	private static final Logger logger = Logger.getLogger(MultilinePropertyImpl.class
			.getName());

	/**
	 * subRecords array
	 */
	private Vector values = new Vector();

	/**
	 * name field
	 */
	private String multiname = null;

	/**
	 * agent class field
	 */
	private Class agentclass = null;

	/**
	 * unique key field
	 */
	private Object propkey = null;

	/**
	 * first value field (the other values will be kept internally in the array)
	 */
	private Object firstval = null;

	/**
	 * parent field
	 */
	private Object parent = null;

	/**
	 * owner field - the property, that owns this multiline property
	 */
	private IPropertyLine owner = null;

	/**
	 * passedChildcount field - the amount of children properties, as it was
	 * passed to the agent. The children can be later modified.
	 */
	private int passedChildcount = 0;

	/**
	 * editable field
	 */
	protected boolean editable = true;

	/**
	 * delegation to the associated agent for accessing the values. The values
	 * are kept in parent's array, so this Agent is being used for being able to
	 * support multiple ways of value representations.
	 */
	private IPropertyLineAgent multagent = null;
	
	/**
	 * short description to display in tool tip text
	 */
	private String shortDescription = null;

	/**
	 * Constructor
	 */
	public MultilinePropertyImpl(Object key, String name, IPropertyLine parent, String agclass) {
		try {
			propkey = key;
			multiname = name;
			if (agclass != null) {
				// An unknown class name throws ClassNotFoundException, which the outer catch logs;
				// the property is then left without an agent and without an owner.
				agentclass = Class.forName(agclass);
				try {
					// The named class needs a public no-argument constructor; a class that is not
					// an IPropertyLineAgent fails the cast and is only logged.
					multagent = (IPropertyLineAgent) agentclass.newInstance();
				} catch (ClassCastException e) {
					logger.log(e);
				}
			}
			this.owner = parent;
		} catch (Exception es) {
			logger.log(es);
		}
	}

	/**
	 * Constructor
	 * @param key
	 * @param name
	 * @param parent
	 * @param agclass
	 * @param editable 
	 * @param values
	 */
	public MultilinePropertyImpl(Object key, String name, IPropertyLine parent, String agclass,
			boolean editable, Vector values) {
		try {
			propkey = key;
			multiname = name;
			if (values != null) {
				// The count is taken before setValues runs, so it reflects the caller's Vector and
				// not the extra empty line added for editing.
				passedChildcount = values.size();
			} else {
				passedChildcount = 0;
			}
			if (agclass != null) {
				agentclass = Class.forName(agclass);
				try {
					multagent = (IPropertyLineAgent) agentclass.newInstance();
					if (values != null && values.size() > 0) {
						// The agent is seeded with the first value; setValues seeds it again with
						// the same value.
						multagent.setInitialValue(values.get(0));
					}
				} catch (ClassCastException e) {
					logger.log(e);
				}
			}
			if (parent != null) {
				// Registering with a group parent happens before the values are built, so the
				// group lists this property even if building the values fails later.
				setParent(parent);
			}
			setEditable(editable);
			setValues(values);
		} catch (Exception es) {
			logger.log(es);
		}
	}

	/**
	 * Constructor
	 */
	public MultilinePropertyImpl(Object key, String name, IPropertyLine parent,
			IPropertyLineAgent agent, boolean editable, Vector values) {
		try {
			propkey = key;
			multiname = name;
			if (values != null) {
				passedChildcount = values.size();
			} else {
				passedChildcount = 0;
			}
			if (agent != null) {
				agentclass = agent.getClass();
				try {
					multagent = agent;
					if (values != null && values.size() > 0) {
						// Vector could have no entry with the index 0
						multagent.setInitialValue(values.get(0));
					}
				} catch (ClassCastException e) {
					logger.log(e);
				}
			}
			if (parent != null) {
				setParent(parent);
			}
			setEditable(editable);
			setValues(values);
		} catch (Exception es) {
			logger.log(es);
		}
	}

	/**
	 * Defines if the agent's multiline type is static
	 * @return
	 */
	public boolean isStatic() {
		// Needs an agent; with none this throws NullPointerException. TYPE_MULTSTATIC shares the
		// value 5 with TYPE_MULTILINE, so either type counts as static.
		int type = multagent.getMultilineType();
		if (type == IPropertyLineAgent.TYPE_MULTSTATIC) {
			return true;
		}
		return false;
	}

	/**
	 * Multiline mutator
	 * @param children
	 */
	private void setValues2(Vector children) {
		if (children == null) {
			return;
		}

		try {
			// the first entry is kept as the Multiline property's own value
			for (int i = 0; i < children.size(); i++) {
				IPropertyLineAgent propagent = (IPropertyLineAgent) agentclass.newInstance();
				propagent.setInitialValue(children.get(i));

				PropertyLineImpl prop = new PropertyLineImpl(new Integer(i), "", children.get(i),
						propagent, true);
				prop.setParent(this);
				if (i == 0) {
					firstval = children.get(i);
				} else {
					values.add(prop);
				}
			}
			// add 1 more element to let the end user be able to define new
			// elements
			if (!isStatic() || !isReadOnly()) {
				PropertyLineImpl prop = new PropertyLineImpl(new Integer(children.size()), "", null,
						(IPropertyLineAgent) agentclass.newInstance(), true);
				prop.setParent(this);
				values.add(prop);
			}
		} catch (Exception es) {
			logger.log(es);
		}
	}

	/**
	 * Multiline mutator
	 * @param children
	 */
	private void setValues(Vector children) {
		if (children == null) {
			return;
		}

		try {
			for (int i = 0; i < children.size(); i++) {
				IPropertyLineAgent propagent = null;
				// only if there are more than 1 entry - set to array, not to
				// first -
				if (i != 0) {
					// Values after the first use the listener's agent when one is offered, so all
					// those lines may share one agent instance; otherwise each gets a new instance
					// of agentclass.
					if (getAgentObject().getAgentListener() != null) {
						propagent = getAgentObject().getAgentListener().getAgent();
					}
					if (propagent == null) {
						propagent = (IPropertyLineAgent) agentclass.newInstance();
					}
					propagent.setInitialValue(children.get(i));
					addValue(children.get(i), propagent);
				} else {
					// The first entry is kept as the property's own value and never becomes a line
					// in values.
					firstval = children.get(i);
					if (multagent != null) {
						multagent.setInitialValue(firstval);
					}
				}
			}
			// add 1 more element to let the end user be able to define new
			// elements (only if first is not empty!)
			if (isStatic() || isReadOnly()) {
				return;
			}
			if (firstval == null || firstval.equals("")) {
				return;
			} else {
				IPropertyLineAgent propagent = null;
				if (getAgentObject().getAgentListener() != null) {
					propagent = getAgentObject().getAgentListener().getAgent();
				}
				if (propagent == null) {
					propagent = (IPropertyLineAgent) agentclass.newInstance();
				}
				addValue(null, propagent);
			}
		} catch (Exception es) {
			logger.log(es);
		}
	}

	/**
	 * Multiline properties accessor
	 * @return the value or its children
	 */
	public Vector getValues() {
		Vector valueArray = new Vector();
		if (values == null) {
			return valueArray;
		}
		// insert the first value
		valueArray.add(0, firstval);
		// Each line follows firstval; with lines L0,L1,L2 the result is [firstval, L0, L1, L2].
		for (int i = 0; i < values.size(); i++) {
			IPropertyLine prop = (IPropertyLine) values.get(i);
			valueArray.add(i + 1, prop.getValue());
		}
		return valueArray;
	}

	/**
	 * Multiline properties accessor
	 * @return the value or its children
	 */
	public Vector getPropValues() {
		return values;
	}

	/**
	 * Returns the amount of values as it was passed on construction.
	 * @return
	 */
	public int getInitialValueCount() {
		return passedChildcount;
	}

	/**
	 * Returns amount of values, entered by end user.
	 * @return
	 */
	public int getCurrentValueCount() {
		return values.size();
	}

	/**
	 * Returns the value at the given index
	 * @param index
	 * @return
	 */
	public Object getValueAt(int index) {
		if (values == null) {
			return null;
		}
		// Index 0 means the first value; other indexes are shifted by one, so index 1 gives the
		// first stored line. An out-of-range index throws.
		if (index == 0) {
			return firstval;
		}
		IPropertyLine prop = (IPropertyLine) values.get(index - 1);
		if (prop != null) {
			return prop.getValue();
		} else {
			return null;
		}
	}

	/**
	 * Returns the index of a value
	 * @param val
	 * @return
	 */
	public int getValueIndex(Object val) {
		// A null argument throws NullPointerException. Found lines are reported one position
		// higher because index 0 stands for firstval.
		if (val.equals(firstval)) {
			return 0;
		}
		for (int i = 0; i < values.size(); i++) {
			IPropertyLine prop = (IPropertyLine) values.get(i);
			if (prop.getValue().equals(val)) {
				return i + 1;
			}
		}
		return -1;
	}

	/**
	 * Adds a new value (LAST position). If more complex adding is needed -
	 * custom property should be declared instead.
	 * @param val
	 */
	public void addValue(Object val) {
		try {
			// A duplicate value is silently ignored; a null value is also ignored when an empty
			// string or null line already exists.
			if (checkDuplicate(val)) {
				return;
			}
			if (val == null && checkDuplicate("")) {
				return;
			}
			// The line key is size+1 because position 0 is taken by firstval; with two lines the
			// new one gets key 3.
			PropertyLineImpl prop = new PropertyLineImpl(new Integer(values.size() + 1), "", val,
					(IPropertyLineAgent) agentclass.newInstance(), editable);
			prop.setParent(this);
			values.add(prop);
		} catch (Exception e) {
			logger.log(e);
		}
	}

	/**
	 * Adds a new value (LAST position). If more complex adding is needed -
	 * custom property should be declared instead.
	 * @param val
	 */
	public void addValue(Object val, IPropertyLineAgent agent) {
		try {
			IPropertyLineAgent lineagent = null;
			if (agent != null) {
				lineagent = agent;
			} else {
				// Without an explicit agent a new instance of the current agent's class is used,
				// which needs a non-null agent with a no-argument constructor.
				lineagent = (IPropertyLineAgent) multagent.getClass().newInstance();
			}
			PropertyLineImpl prop = new PropertyLineImpl(new Integer(values.size() + 1), "", val,
					lineagent, editable);
			prop.setParent(this);
			values.add(prop);
		} catch (Exception e) {
			logger.log(e);
		}
	}

	/**
	 * Checks for duplicate values
	 * @param val
	 * @return
	 */
	private boolean checkDuplicate(Object val) {
		if (values == null || values.isEmpty()) {
			return false;
		}
		for (int i = 0; i < values.size(); i++) {
			// Null is matched only against null line values; other values use equals, so a line
			// with a null value hit in that branch throws NullPointerException.
			if (val == null) { // "" case
				if (((IPropertyLine) values.get(i)).getValue() == null) {
					return true;
				}
			} else if (((IPropertyLine) values.get(i)).getValue().equals(val)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Does nothing; required by the interface
	 * @param value
	 */
	public void setElement(Object value) {
	}

	/**
	 * Multiline group mutator
	 * @param children
	 */
	public void addValues(Vector children) {
		setValues(children);
	}

	/**
	 * Accessor
	 */
	public Object getKey() {
		return propkey;
	}

	/**
	 * Accessor
	 */
	public String getName() {
		return multiname;
	}

	/**
	 * Accessor
	 */
	public Object getValue() {
		return firstval;
	}

	/**
	 * Mutator
	 */
	private void setValue() {
		if (values != null) {
			IPropertyLine firstchild = (IPropertyLine) values.get(0);
			firstval = firstchild.getValue();
		}
	}

	/**
	 * Accessor
	 */
	public Object getParent() {
		return parent;
	}

	/**
	 * Mutator
	 */
	public void setParent(Object prnt) {
		parent = prnt;
		if (prnt instanceof IGroupPropertyLine) {
			IGroupPropertyLine grp = (IGroupPropertyLine) prnt;
			grp.setElement(this);
		}
	}

	/**
	 * Accesor
	 */
	public IPropertyLineAgent getAgentObject() {
		return multagent;
	}

	/**
	 * Sets the agent and its class; ignored for <code>null</code>
	 */
	public void setAgentObject(IPropertyLineAgent agent) {
		if (agent == null) {
			return;
		}
		agentclass = agent.getClass();
		multagent = agent;
	}

	/**
	 * Mutator for main value
	 */
	public void setValue(Object propvalue) {
		firstval = propvalue;
	}

	/**
	 * Defines if the property is editable
	 * @return TRUE if the property is static or not editable
	 */
	public boolean isReadOnly() {
		// A static multiline property is always read-only, whatever the editable flag says.
		if (isStatic()) {
			return true;
		}
		return !editable;
	}

	/**
	 * Mutator for editable status
	 */
	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	/**
	 * Accessor
	 */
	public String getShortDescription() {
		if (shortDescription == null) {
			return getName();
		}
		return shortDescription;
	}

	/**
	 * Mutator
	 */
	public void setShortDescription(String string) {
		shortDescription = string;
	}
}
