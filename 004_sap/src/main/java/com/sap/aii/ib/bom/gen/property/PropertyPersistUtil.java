package com.sap.aii.ib.bom.gen.property;

import com.sap.aii.ib.bom.condition.xi71.Condition;
import com.sap.aii.ib.bom.condition.xi71.ConditionException;
import com.sap.aii.ib.bom.condition.xi71.ConditionManager;
import com.sap.aii.ib.bom.condition.xi71.ConditionMarshaller;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.container.Container;
import com.sap.aii.ib.bom.gen.property.expr.Expression;
import com.sap.aii.ib.bom.gen.property.util.ContextObjectService;
import com.sap.aii.utilxi.log.api.Logger;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Utility class which marshals properties.
 */
public class PropertyPersistUtil  {
	
	private static final Logger logger = Logger.getLogger(PropertyPersistUtil.class.getName());
	
	private LinkRoleRegistry reg;
	private boolean refreshContextObjects;
	private Map openProperties;
	private Map importedProperties;
	
	private ContextObjectService coService;
	
	private PropertyPersistUtil(LinkRoleRegistry reg, boolean refreshContextObjects) {
		assert reg != null : "Parameter reg:LinkRoleRegistry must not be null!";
		this.reg = reg;
		this.refreshContextObjects = refreshContextObjects;
		this.openProperties = new Hashtable();
		this.importedProperties = new Hashtable();
	}
	
	/**
	 * Gets an instance of the property persistence util.
	 * @param reg that has to be used to map external IFS refenences
	 *            to LINKROLE objects.
	 * @return a PropertyPersistUtil object.
	 */
	public static PropertyPersistUtil getUtil(LinkRoleRegistry reg) {
		return new PropertyPersistUtil(reg, false);
	}
	/**
	 * Gets an instance of the property persistence util.
	 * @param reg that has to be used to map external IFS refenences
	 *            to LINKROLE objects.
	 * @param refreshContextObjects refresh contained context objects during export.
	 * @return a PropertyPersistUtil object.
	 */
	public static PropertyPersistUtil getUtil(LinkRoleRegistry reg, boolean refreshContextObjects) {
		return new PropertyPersistUtil(reg, refreshContextObjects);
	}
	
	/**
	 * Flushes the buffers used for marshalling properties.
	 */
	public void flush() {
		this.importedProperties.clear();
		this.openProperties.clear();
		if (coService != null) {
			coService.flush();
		}
	}
	/**
	 * Marshals the values of the given property and its 
	 * potential subproperties into a set of relational lines.
	 * @param property a property.
	 * @return a set of relational lines containing the property values.
	 */
	public Property.RelationalLine[] exportProperty(Property property) {
		List list = new ArrayList();
		
		// A virtual set writes no line of its own; only its sub properties are exported,
		// recursively. Initial properties produce no lines.
		if (property.isPropertySet() && ((PropertySet)property).isVirtual) {
			// A virtual property set is marshalled with its sub properties
			Iterator it = ((PropertySet)property).getIterator();
			while (it.hasNext()) {
				Property subprop = (Property)it.next();
				list.addAll(Arrays.asList(exportProperty(subprop)));
			}	
		} else if (!property.isInitial()) {
			convertPropToDbProps(property, list);
		}
		return (Property.RelationalLine[])list.toArray(new Property.RelationalLine[list.size()]);
	}
	
	/**
	 * Imports the relational lines with the property values 
	 * into the property parameter.
	 * @param listener the property listener maintaining the properties.
	 * @param line the relational line representing the property values.
	 * @return <code>true</code> if values in listener 
	 *  were changed; <code>false</code> otherwise.
	 * @throws PropertyException if an exception occurred.
	 */
	public boolean importProperty(PropertyListener listener, Property.RelationalLine line) throws PropertyException {
		return importProperty(listener, line, null);
	}
	
	/**
	 * Imports the relational lines with the property values 
	 * into the property parameter.
	 * @param listener the property listener maintaining the properties.
	 * @param line the relational line representing the property values.
	 * @param container the container corresponding to the expression or condition. 
	 * @return <code>true</code> if values in listener 
	 *  were changed; <code>false</code> otherwise.
	 * @throws PropertyException if an exception occurred.
	 */
	public boolean importProperty(PropertyListener listener, Property.RelationalLine line, Container container) throws PropertyException {
		if (listener == null || line == null) {
			return false;
		}
		PropertySet set = listener.getRegisteredProperties();
		Property property = set.getProperty(line.name);
		// Fallback for nested properties: the parent set is looked up by the parent guid and the
		// name is searched inside it.
		if(property == null && line.parentguid != null && !line.parentguid.isNil()) {
			property = set.getProperty(line.parentguid);
			if (property != null)
				property = ((PropertySet)property).getProperty(line.name);
		}	
		if (property == null) {
			// Not registered: ask listener to init this property.
			property = listener.initProperty(line);
		}
		if (property != null) {
			convertDbPropToProp(property, line, container);
			listener.onPropertyChanged(property);
			return true;
		}
		return false;
	}
	
	private void convertPropToDbProps(Property property, List list) {
		Property.RelationalLine line = null;
		Object value = null;
		Object[] values = new Object[0];
		
		if (property.isTranslatableEntity()) {
			value = null;
		} else {
			value = property.getValue();
		}
		
		if (!property.isMultiline()) {
			values = new Object[] {value};
		} else {
			// For multiline properties the value must be an Object array; each element becomes one
			// line with counter 1..n, while single values use counter 0.
			values = (Object[])value;
		}
		
		for (int i=0; i < values.length; i++) {
			line = new Property.RelationalLine();
			line.hostId = property.getListener().getId();
			line.guid = property.getGUID();
			line.name = property.getName();
			line.propType = property.getType();
			if (property.isMultiline()) {
				line.counter = i+1;
			} else {
				line.counter = 0;
			}
			
			line.valueType = "";
		
			// Null values are written as an empty string; the null slot in the array is
			// overwritten.
			if (values[i] == null) {
				values[i] = "";
			} 
			if (values[i] instanceof String) {
				line.value = (String)values[i];
				
			} else if (values[i] instanceof Boolean) {
				line.value =  ((Boolean)values[i]).toString();
				
			} else if (values[i] instanceof XiReference) {
				XiReference ref = ((XiReference)values[i]).getKeyAndContext();
				line.value = reg.getLinkRole(ref).getRole();
				
			} else if (values[i] instanceof Expression) {
				Expression expr = (Expression)values[i];
				if (expr.getRefContainer() != null 
						&& refreshContextObjects 
						&& ContextObjectService.isContextObject(expr)) {
					
					getContextObjectService().refreshContextObject(expr);
				}
				line.value = expr.getExpressionDef();
				
			} else if (values[i] instanceof Condition) {
				Condition cond = (Condition)values[i];
				if (cond.getDataManager().getParentContainer() != null 
						&& refreshContextObjects) {
					cond.getDataManager().refreshContextObjects();
				}
				try {
					line.value = ConditionMarshaller.marshal((Condition)values[i]);
					// An empty marshalled condition is logged and stored as an empty string
					// instead of failing the export.
					if (line.value == null || line.value.equals("")) {
						String details = "PROPGUID: " + line.guid + 
						" MODID: " + line.hostId + " PROPNAME: " + line.name + 
						" COUNTER: " + line.counter + " PROPTYPE: " + line.propType + 
						" VALUETYPE: " + line.valueType;
						throw new Exception("condition string empty for following property: " + details);
					}	
				} catch (Exception e) {
					logger.error("convertPropToDbProps(): ", e);
					line.value = "";
				}
			}
			
			PropertyListener parentListener = null;
			if (property.getParent() != null) {
				parentListener = property.getParent().getListener();
			}
		
			// A parent guid is written only when parent and child share a listener, matching the
			// recursion below, which skips children of other listeners.
			if (parentListener != null && parentListener == property.getListener()) {
				line.parentguid = property.getParent().getGUID();
			} 
			
			list.add(line);
		}
		
		if (property.isPropertySet()) {
			PropertyListener parentListener = property.getListener();
			PropertySet propSet = (PropertySet)property;
			Iterator propIterator = propSet.getIterator();
			while (propIterator.hasNext()) {
				Property prop = (Property)propIterator.next();
				if (prop.getListener() != parentListener 
					|| prop.isInitial()) {
					
					continue;
				}
				convertPropToDbProps(prop, list);
			}
		}
	}
	
	/**
	 * Imports the relational lines with the property values 
	 * into the property parameter.
	 * @param property the property set maintaining the properties.
	 * @param line the relational line representing the property values.
	 * @param container the container corresponding to the expression or condition. 
	 */
	private void convertDbPropToProp(Property property, Property.RelationalLine line, Container container) throws PropertyException {
		property.setGUID(line.guid);
		Object value = null;
		boolean valueCheck = property.hasEnabledValueCheck();
		// Value checks are switched off while the raw stored value is set and restored to their
		// previous state afterwards.
		property.enableValueCheck(false);
		
		if (property.getType().equals("BOOLEAN")) {
			value = Boolean.valueOf(line.value);
		} else if (property.getType().equals("XILINKIFS") 
				|| property.getType().equals("XILINKMAP")
				|| property.getType().equals("XILINKACAT")
				|| property.getType().equals("XILINKPROC")
				|| property.getType().equals("XILINKSG")
				|| property.getType().equals("XILINKCHAN")
				|| property.getType().equals("XISYNCIF")
				|| property.getType().equals("XIFAULT")) {
			
	        value = reg.getLinkTarget(line.value);
		} else if (property.getType().equals("EXPR")) {
			try {
				value = Expression.createFromExpressionDef(line.value);
			} catch (Exception e) {
				logger.error("convertDbPropToProp(): cannot import expression: " + line.value, e);
				throw new PropertyException(e);
			}
			if (value == null) {
				value = Expression.create();
			}
		} else if (property.getType().equals("CONDITION")) {
			try {
				if (line.value == null || line.value.equals("")) {
					String details = "PROPGUID: " + line.guid + 
					" MODID: " + line.hostId + " PROPNAME: " + line.name + 
					" COUNTER: " + line.counter + " PROPTYPE: " + line.propType + 
					" PARENTGUID: " + line.parentguid + 
					" VALUETYPE: " + line.valueType;
					throw new Exception("value for condition string missing in following property: " + details);
				}
				// The line is held in a static field for the duration of unmarshal, so concurrent
				// imports on different threads can interfere.
				ConditionMarshaller.line = line;
				value = ConditionMarshaller.unmarshal(line.value, ConditionManager.newInstance(), container);
				ConditionMarshaller.line = null;
			} catch (Exception e) {
				logger.error("convertDbPropToProp(): cannot import condition: " + line.value, e);
				throw new PropertyException(e);
			}
			if (value == null) {
				try {
					value = ConditionManager.newInstance().build();	
				} catch (ConditionException e) {
					Logger.getLogger(this.getClass()).error("convertDbPropToProp(): ", e);
				}	
			}
		} else {
			value = line.value;
		}
		
		if (!property.isTranslatableEntity()) {
			if (!property.isMultiline()) {
				property.setValue(value);
			} else {
				Object[] valueArray = (Object[])property.getValue();
				if (valueArray == null) {
					// Multiline values are rebuilt one line at a time: counter n writes slot n-1,
					// growing the array to at least n slots. Example: lines with counters 1 and 3
					// give an array of length 3, whose slot 2 holds a default instance or null.
					valueArray = (Object[])Array.newInstance(value.getClass(), line.counter);
					try {
						Object o = value.getClass().newInstance();
						Arrays.fill(valueArray, o);
					} catch (Exception e){}
				}
				if (valueArray != null) {
					Object[] valueArrayNew = null;
					if (valueArray.length > line.counter) {
						valueArrayNew = valueArray;
					} else {
						valueArrayNew = (Object[])Array.newInstance(value.getClass(), line.counter);
						try {
							Object o = value.getClass().newInstance();
							Arrays.fill(valueArrayNew, o);
						} catch (Exception e){}
					}
					
					for (int i=0; i < valueArray.length; i++) {
						valueArrayNew[i] = valueArray[i];
					}
					if (line.counter > 0) {
						valueArrayNew[line.counter-1] = value;
						valueArray = valueArrayNew;
					}
				}
				property.setValue(valueArray);
			}
		}
		
		// A translatable property gets a value only when it is named UserDecisionText and the line
		// is not of type TEXT_DESCR.
		if (property.isTranslatableEntity() && property.getName().equals("UserDecisionText")) {
			if (!line.propType.equals("TEXT_DESCR")) {
				property.setValue(value);
			}
		}

		property.enableValueCheck(valueCheck);
		// Children may arrive before their parent: an orphan is remembered in openProperties by
		// guid and attached when a set with that guid is imported.
		if(line.parentguid != null && !line.parentguid.isNil()){
			PropertySet parentProp = (PropertySet)importedProperties.get(line.parentguid.toHexString());
			if (parentProp != null){
				parentProp.addProperty(property);
			} else {
				openProperties.put(line.guid.toHexString(), line.parentguid.toHexString());
			}
		}
		importedProperties.put(line.guid.toHexString(), property);
		
		if (property.isPropertySet()) {
			PropertySet propSet = (PropertySet)property;
			Vector removeKeys = new Vector();
			if (openProperties.containsValue(line.guid.toHexString())) {
				Iterator iterator = openProperties.keySet().iterator();
				while (iterator.hasNext()) {
					String stringGUID = (String)iterator.next();
					if (line.guid.toHexString().equals(openProperties.get(stringGUID))) {
						propSet.addProperty((Property)importedProperties.get(stringGUID));
						removeKeys.add(stringGUID);
					}
				}
				// Keys are removed after the loop so the key set is not modified while it is being
				// iterated.
				iterator = removeKeys.iterator();
				while (iterator.hasNext()) {
					String removeKey = (String)iterator.next();
					openProperties.remove(removeKey);
				}
			}
		}
	}

	private ContextObjectService getContextObjectService() {
		if (coService == null) {
			coService = new ContextObjectService();
		}
		return coService;
	}
}
