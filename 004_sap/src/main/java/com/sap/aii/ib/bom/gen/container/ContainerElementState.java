/*
 * Models what a container element of each category may hold: one shared state object per category
 * lists the attributes it supports, and an INITIAL state stands for a missing or unknown category.
 * toggleState maps a category code to its state. After an attribute changes, refreshDependencies
 * walks the fixed order category, type, value, symbol and resets each later attribute the state
 * does not keep. The XSD simple state instead keeps a value only while it still validates against
 * the element's type. Instances are numbered as they are built, and deserialization swaps each one
 * back for the shared instance with that number.
 */
package com.sap.aii.ib.bom.gen.container;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class ContainerElementState implements Serializable {
	
	// Possible states
	public static final ContainerElementState XSDSIMPLE;
	public static final ContainerElementState RECEIVER;
	public static final ContainerElementState AGENT;
	public static final ContainerElementState ABSTRACTIF;	
	public static final ContainerElementState COMMCHANNEL;
	public static final ContainerElementState SUBPROCESS;
	private static final ContainerElementState INITIAL;

	// Attributes that are not dependent on a certain state
	private static final List excludeAttributes = Arrays.asList(new String[] { 
			ContainerConstants.ELEMATTR_CATEGORY,
			ContainerConstants.ELEMATTR_DESCRIPTION,
			ContainerConstants.ELEMATTR_DIRECTION,
			ContainerConstants.ELEMATTR_MULTILINE,
			ContainerConstants.ELEMATTR_NAME,
			ContainerConstants.ELEMATTR_SCOPE
		});
	
	//Define attribute order for dependency resolution
	//each attribute depends on the ones listed before it
	private final static List attributeOrder = Arrays.asList(new String[] {
			ContainerConstants.ELEMATTR_CATEGORY,
			ContainerConstants.ELEMATTR_TYPE,
			ContainerConstants.ELEMATTR_VALUE,
			ContainerConstants.ELEMATTR_SYMBOL
		});
	
	// static setup
	static {
		// Builds the seven states in the same order as the states array at the end. Each state
		// gets its ordinal from construction order, and readResolve looks it up in that array.
		Map tmp = new Hashtable();
		List supportedAttributes;
		
		// XsdSimple
		supportedAttributes = Arrays.asList(new String[]{ 
				ContainerConstants.ELEMATTR_TYPE,
				ContainerConstants.ELEMATTR_VALUE,
				ContainerConstants.ELEMATTR_SYMBOL
		});
		XSDSIMPLE = new XsdSimpleState(supportedAttributes);
		// Keyed by category code, so for example DXSDSIMP maps to XSDSIMPLE.
		tmp.put(XSDSIMPLE.getCategory(), XSDSIMPLE);
		
		// Receiver
		supportedAttributes = Arrays.asList(new String[]{ });
		RECEIVER = new ContainerElementState(ContainerConstants.ELEMTYPE_RECEIVER, supportedAttributes);
		tmp.put(RECEIVER.getCategory(), RECEIVER);
		
		// Agent
		supportedAttributes = Arrays.asList(new String[]{
				ContainerConstants.ELEMATTR_SYMBOL
		});
		AGENT = new ContainerElementState(ContainerConstants.ELEMTYPE_AGENT, supportedAttributes);
		tmp.put(AGENT.getCategory(), AGENT);
		
		// Abstract Interface
		supportedAttributes = Arrays.asList(new String[]{
				ContainerConstants.ELEMATTR_TYPE
		});
		ABSTRACTIF = new ContainerElementState(ContainerConstants.ELEMTYPE_XILINK, supportedAttributes);
		tmp.put(ABSTRACTIF.getCategory(), ABSTRACTIF);
		
		// Communication Channel
		supportedAttributes = Arrays.asList(new String[]{
				ContainerConstants.ELEMATTR_TYPE,
				ContainerConstants.ELEMATTR_SYMBOL
		});
		COMMCHANNEL = new ContainerElementState(ContainerConstants.ELEMTYPE_COMMCHANNEL, supportedAttributes);
		tmp.put(COMMCHANNEL.getCategory(), COMMCHANNEL);
		
		// Subprocess
		supportedAttributes = Arrays.asList(new String[]{
				ContainerConstants.ELEMATTR_TYPE,
				ContainerConstants.ELEMATTR_SYMBOL
		});
		SUBPROCESS = new ContainerElementState(ContainerConstants.ELEMTYPE_SUBPROCESS, supportedAttributes);
		tmp.put(SUBPROCESS.getCategory(), SUBPROCESS);

		stateMap = Collections.unmodifiableMap(tmp);
		
		// INITIAL is built after the map is frozen and is not in it, so toggleState reaches it
		// only through its fallback.
		INITIAL = new InitialState();
		
		states = new ContainerElementState[] { XSDSIMPLE, RECEIVER, AGENT, ABSTRACTIF, COMMCHANNEL, SUBPROCESS, INITIAL };
	}
	
	// object serialisation
	private static final long serialVersionUID = 42L;
	private static final Map stateMap;
	
	private static final ContainerElementState[] states;
	
	/**
	 * Its initializer runs after the static block, so the seven states get ordinals 0 to 6 from
	 * the default value, and the counter is then set back to 0.
	 */
	private static int nextOrdinal = 0;
	
	private final int ordinal = nextOrdinal++;
	
	Object readResolve() throws ObjectStreamException {
		// Returns the shared state for the stream's ordinal, which also restores the transient
		// category and attribute list that are not written out.
		return states[ordinal];
	}
	
	public static ContainerElementState toggleStateInitial() {
		return INITIAL;
	}
	
	public static ContainerElementState toggleState(String cat) {
		ContainerElementState state = null;
		
		// Checked first because the map wraps a Hashtable, which throws on a null key. For example
		// toggleState("DAGENT") gives AGENT, while null or an unknown code gives INITIAL.
		if(cat == null) {
			state = null;
		} else {
			state = (ContainerElementState)stateMap.get(cat);
		}
		
		// If nothing was found, INITIAL is used
		return (state != null ? state : INITIAL);
	}
	
	// attributes
	
	transient private List supportedAttributes;
	transient private String cat;
	
	protected final boolean isInitial;
	
	// constructor
	
	private ContainerElementState(String cat, List supportedAttributes) {
		this(cat, supportedAttributes, false);
	}
	
	private ContainerElementState(String cat, List supportedAttributes, boolean isInitial) {
		if (cat == null || supportedAttributes == null) {
			throw new IllegalArgumentException();	
		}
		
		this.cat = cat;
		this.supportedAttributes = Collections.unmodifiableList(supportedAttributes);
		this.isInitial = isInitial;
	}
	
	public String getCategory() {
		return cat;
	}
	
	public final boolean isInitial() {
		return isInitial;
	}
	
	public boolean isAttributeSupported(String attr) {
		// An attribute is supported only if it is in ContainerConstants.attributeSet and is either
		// state-independent or in this state's list. For example AGENT supports OSYMBOL and
		// ODESCRIPTION but not OVALUE, and OSCOPE is never supported because attributeSet lacks
		// it.
		return ContainerHelper.isValidAttribute(attr) && (excludeAttributes.contains(attr) || supportedAttributes.contains(attr));
	}
	
	public void refreshDependencies(String attr, ContainerElement element) {
		// Only attributes after attr in attributeOrder are refreshed. A change of OTYPE refreshes
		// OVALUE and OSYMBOL, while OSYMBOL, or an attribute outside the order such as ONAME,
		// refreshes nothing.
		int index = attributeOrder.indexOf(attr);
		
		if (index == -1) {
			return;
		}
		
		for (int i = index + 1; i < attributeOrder.size(); i++) {
			String attribute = attributeOrder.get(i).toString();
			refreshAttribute(attribute, element);
		}
	}
	
	protected void refreshAttribute(String attr, ContainerElement element) {
		// Resets any unsupported attribute and always resets the type. For example, after
		// OCATEGORY changes, COMMCHANNEL resets OTYPE and OVALUE but keeps OSYMBOL.
		if (!isAttributeSupported(attr) || ContainerConstants.ELEMATTR_TYPE.equalsIgnoreCase(attr)) {
			element.resetAttribute(attr);
		}
	}
	
	// inherited inner classes
	
	private static class XsdSimpleState extends ContainerElementState {
		private static final long serialVersionUID = 700846291265257174L;
		private XsdSimpleState(List attributeDependencies) {
			super(ContainerConstants.ELEMTYPE_XSDSIMPLE, attributeDependencies);
		}
		
		protected void refreshAttribute(String attr, ContainerElement element) {
			// The value is kept only while it passes the XSD check. A type that is not a String
			// becomes empty, which fails isValidXsdType and so resets the value, while an empty
			// value with a valid type is kept.
			if (ContainerConstants.ELEMATTR_VALUE.equalsIgnoreCase(attr)) {
				String type = (element.getType() instanceof String) ? element.getType().toString() : "";
				
				if (!ContainerHelper.checkValueAgainstXsdType(type, element.getValue())) {
					element.resetAttribute(attr);
				}
			}
			else {
				// Type and symbol follow the shared rule, so OTYPE is still reset after a category
				// change.
				super.refreshAttribute(attr, element);
			}
		}
	}
	
	private static class InitialState extends ContainerElementState {
		private static final long serialVersionUID = 42L;
		
		private InitialState() {
			// Empty category and attribute list with isInitial set; isAttributeSupported is
			// overridden as well to refuse every attribute.
			super("", Collections.EMPTY_LIST, true);
		}
		
		public boolean isAttributeSupported(String attr) {
			return false;
		}
		
		public void refreshDependencies(String attr, ContainerElement element) {
			// Calling this on INITIAL throws, so an element must be given a category state before
			// its dependent attributes are refreshed.
			throw new IllegalStateException();
		}
	}
}
