package com.sap.aii.ib.bom.gen.property;

import com.sap.aii.utilxi.misc.api.ICheckResult;
import com.sap.aii.utilxi.misc.api.NavigationTarget;
import com.sap.guid.IGUID;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * A PropertySet can be used for a property containing a set of properties.
 * It has also all methods of a property object.
 */
public class PropertySet extends Property {
    
    /** Internal Hashtable for the properties. */
    protected Hashtable propHashtable = null;

    /** Internal Vector for the properties. */
    protected Vector propVector = null;

    /** Flag for virtual PropertySets.
     *  In this case the virtual-PropertySet is just a container for another Property.
     */
    protected boolean isVirtual = false;

    /** Standard constructor.
     * @param name - name of the property
     * @param value - property value
     * @param type - property type
     * @param msg - MsgResource, default resolver
     */
    public PropertySet(String name, Object value, String type, MsgResource msg) {
        super(name, value, type, msg);
        this.propHashtable = new Hashtable();
        this.propVector = new Vector();
    }
    
    /** Standard constructor.
     * @param name - name of the property
     * @param value - property value
     * @param type - property type
     */
    public PropertySet(String name, Object value, String type) {
        this(name, value, type, null);
    }
    
    /** Constructor with default values.
     * @param msg - MsgResource, default resolver
     */
    public PropertySet(MsgResource msg) {
        // A set made without a name is virtual: children added to it get no parent link to it.
        this("", "", "", msg);
        this.isVirtual = true;    
    }

    /** Constructor with default values.
     */
    public PropertySet() {
        this("", "", "", null);
        this.isVirtual = true;        
    }

    
    /**
     * Sets the owner of this PropertySet.
     * In addition also the children of this PropertySet get the new owner.
     * @see com.sap.aii.ib.bom.gen.property.PropertyListener
     * @param ownerProp owner object
     */
    public void setListener(PropertyListener ownerProp) {
        super.setListener(ownerProp);
        Iterator iter = this.getIterator();
        while (iter.hasNext()) {
            Property prop = (Property) iter.next();
            // Children that already have this owner are skipped, which avoids redundant
            // setListener calls on their subtrees.
            if (prop.getListener() != ownerProp) {
                prop.setListener(ownerProp);
            }
        }
    }
    
    /**
     * Initializes the object.
     * @see com.sap.aii.ib.bom.gen.property.Property#init()
     */
    public void init(){
        super.init();
        Iterator iter = this.getIterator();
        while (iter.hasNext()) {
            ((Property) iter.next()).init();
        }        
    }

    /**
     * Indicates if the object or one of its children has been changed since init call.
     * @see com.sap.aii.ib.bom.gen.property.Property#init()
     * @return boolean
     */
    public boolean isChanged() {
        boolean isChanged = super.isChanged();
        Iterator iter = this.getIterator();
        while (iter.hasNext()) {
            // No early return: every child is visited even after a change is found.
            if (((Property) iter.next()).isChanged()) {
                isChanged = true;
            }
        }
        return isChanged;
    }
    
    
    
    /**
     * Cleans up the PropertySet and all of its children.
     * @see com.sap.aii.ib.bom.gen.property.Property#init()
     */
    public void cleanup(){
        super.cleanup();
        Iterator iter = this.getIterator();
        while (iter.hasNext()) {
            ((Property) iter.next()).cleanup();
        }        
    }

    /**
     * Adds the given property at last position and assigns the owner of the PropertySet also to the property.
     * @see com.sap.aii.ib.bom.gen.property.Property#getListener()
     * @param prop property object to be added
     */
    public void addProperty(Property prop) {
        this.addProperty(prop, 0);
    }

    /**
     * Adds the given property at the given position and assigns the owner of the PropertySet also to the property.
     * A position of 0 or beyond the end appends the property at last position.
     * If there is already a property with the same name, the existing one will be removed.
     * @see com.sap.aii.ib.bom.gen.property.Property#getListener()
     * @param prop property object to be added
     * @param pos position within the collection
     */
    public void addProperty(Property prop, int pos) {
        //assign owner
        if (prop.getListener() == null) {
            prop.setListener(this.getListener());
        }
        //assign parent
        if (prop.getParent() == null && !this.isVirtual) {
            prop.setParent(this);
        }
        //remove existing property
        if (this.getProperty(prop.getName()) != null) {
            this.removeProperty(prop.getName());
        }

        //add new property
        propHashtable.put(prop.getName(), prop);
        // Position 0 always appends, so a property can never be inserted at the front; index 1 is
        // the earliest insert point. Positions past the end also append, so Vector.add(pos, ...)
        // never gets an out-of-range index here, but a negative position would throw.
        if (pos == 0 || pos > this.propVector.size()) {
            this.propVector.add(prop);
        } else {
            this.propVector.add(pos, prop);
        }
    }
    
    /**
     * Returns the property with the given name.
     * @param name name of the Property object to be found
     * @return Property with the given name, or null if not found
     */
    public Property getProperty(String name) {
        return (Property) this.propHashtable.get(name);
    }

    /**
     * Returns the property with the given GUID.
     * @param guid of the Property object to be found
     * @return Property with the given GUID, or null if not found
     */
    public Property getProperty(IGUID guid) {
        Property prop;
        Iterator propIterator = this.getIterator();
        while (propIterator.hasNext()) {
            prop = (Property) propIterator.next();
            // Depth-first search: a direct child is tested before its own children, and the first
            // match in vector order wins. A child whose GUID is null would throw here.
            if (prop.getGUID().equals(guid)) {
                return prop;
            }
            if (prop.isPropertySet()) {
                prop = ((PropertySet) prop).getProperty(guid);
                if (prop != null) {
                    return prop;
                }
            }
        }
        return null;
    }

    /**
     * Removes the property with the given name.
     * @param name name of the Property object to be found
     */
    public void removeProperty(String name) {
        // A missing name gives a null prop; Vector.remove(null) then finds nothing, so removing an
        // unknown name changes nothing.
        Property prop = this.getProperty(name);
        this.propHashtable.remove(name);
        this.propVector.remove(prop);
    }

    /**
     * Indicates if the PropertySet contains the property with the given name.
     * @param name name to be checked
     * @return boolean, indicating if the name exists in the PropertySet or not.
     */
    public boolean containsProperty(String name) {
        return this.propHashtable.containsKey(name);
    }

    /**
     * Returns the Iterator for the Property objects.
     * @return Iterator
     */
    public Iterator getIterator() {
        return this.propVector.iterator();
    }

    /** Indicates if this object is a PropertySet. 
     *  In this case true will be returned.
     */
    public boolean isPropertySet() {
        return true;
    }
    
    
    /** Standard check method.
     * If problems occur, an error message will be sent to the given ICheckResult object.
     * @param checkResult - ICheckResult object
     */
    public void check(ICheckResult checkResult) {
        this.check(checkResult, null);
    }

    /** Standard check method.
     * If problems occur, an error message will be sent to the given ICheckResult object.
     * In addition a link of the given NavigationTarget will added to the ICheckMessage object.
     * @param checkResult - ICheckResult object
     * @param target - NavigationTarget object
     */
    public void check(ICheckResult checkResult, NavigationTarget target) {
        super.check(checkResult, target);
        Iterator iter = this.getIterator();
        while (iter.hasNext()) {
            ((Property) iter.next()).check(checkResult, target);
        }
    }



    /** Clones the PropertySet by using the Clone-method of every member of the PropertySet.
     * If no corresponding property found in the new PropertySet, a new Property with correct type will be created.
     * @param cloneTarget property to which the clone will be filled
     */
    public void clone(Property cloneTarget) {
        if (cloneTarget.isPropertySet()) {
            PropertySet target = (PropertySet) cloneTarget;
            
            Iterator propIterator = this.getIterator();
            PropertyListener cloneOwner = cloneTarget.getListener();    
            PropertyListener originalOwner = this.getListener();

            Property prop;
            Property propClone;
            Property.RelationalLine line;

            while (propIterator.hasNext()) {
                prop = (Property) propIterator.next();    

                // Only children owned by this set's owner, or with no owner, are cloned; children
                // owned by another listener are skipped.
                if (prop.getListener() == null || prop.getListener().equals(originalOwner)) {                    
                
                    /* PROPERTY CLONING MECHANISM:
                     1  no owner set         -> clone using same type (indep from cloneTarget owner)
                     2  cloneTarget has no owner  -> clone using same type
                     3  cloneTarget has owner     -> can decide about Propertytype --> use the initProperty method
                    */

                    propClone = target.getProperty(prop.getName());
                    if (propClone == null && cloneOwner != null) {
                        line = new Property.RelationalLine();
                        line.name = prop.getName();
                        line.propType = prop.getType();
                        line.parentguid = cloneTarget.getGUID();
                        if (prop.getValue() instanceof String) {
                            line.value = (String) prop.getValue();
                        }
                        propClone = cloneOwner.initProperty(line);

                        // initProperty may already have added the new property to the target, so
                        // it is added only if the name is still missing, which avoids replacing it
                        // with itself.
                        if (propClone != null && target.getProperty(prop.getName()) == null) {
                            target.addProperty(propClone);
                        }
                    } else if (propClone == null && cloneOwner == null) {
                        propClone = new Property(prop.getName(), prop.getType());
                        target.addProperty(propClone);
                    }
                    // If the owner's initProperty returned null, there is no target and the child
                    // is not cloned.
                    if (propClone != null) {
                        prop.clone(propClone);
                    }
                }
            }

        }
    }
    
    /** Removes all properties of the PropertySet. **/
    public void clear() {
        // Children are cleaned up before both collections are emptied, so removed properties do
        // not keep their state.
        Iterator iter = this.getIterator();
        while (iter.hasNext()) {
            ((Property) iter.next()).cleanup();
        }
        propHashtable.clear();
        propVector.clear();
    }
    
    /** Indicates if the PropertySet is empty. **/
    public boolean isInitial() {
        return this.propHashtable.isEmpty();
    }        
    
    /** Extended complies-method for PropertySet.
     *  Each property of the given PropertySet is checked for compliance with the
     *  property of the same name in this PropertySet. Missing and removed
     *  properties are reported to the check result.
     * 
     * @param prop - object for comparison
     * @param result - ICheckResult object
     * @param location - NavigationTarget object
     * @return boolean
     */
    public boolean complies(Property prop, ICheckResult result, NavigationTarget location) {
        if (prop instanceof PropertySet) {
            Property thatProp, thisProp;
            boolean complies = true;

            Iterator it = ((PropertySet) prop).getIterator();
            // A shallow copy of the vector, so crossing off matched children never changes this
            // set's own list.
            Collection thisProps = (Collection) this.propVector.clone();

            while (it.hasNext()) {
                thatProp = (Property) it.next();
                thisProp = this.getProperty(thatProp.getName());

                if (thisProp != null) {
                    thisProps.remove(thisProp);
                    if (!thisProp.complies(thatProp, result, location)) {
                        complies = false;
                    }
                } else {
                    this.appendCheckMessage(result,
                            location,
                            "com.sap.aii.ib.bom.gen.property.rb_propcheck.PARAM_MISSING",
                            new Object[]{thatProp.getName()});
                    complies = false;
                }
            }
            
            //Other properties have been removed.
            it = thisProps.iterator();    
            while (it.hasNext()) {
                thisProp = (Property) it.next();
                this.appendCheckMessage(result, 
                        location,
                        "com.sap.aii.ib.bom.gen.property.rb_propcheck.PARAM_DEF_REMOVED",
                        new Object[]{thisProp.getName()});
            }            

            // Any entry left over is a property this set has and the compared set lacks, already
            // reported above, so the set does not comply.
            if (!thisProps.isEmpty()) {
                thisProps.clear();
                complies = false;
            }

            return complies;
        }

        // Anything that is not a PropertySet never complies.
        return false;
    }
    
    /**
     * Compares two property sets
     * @param obj Object to compare
     * @return true or false
     */
    public boolean isEquals(Object obj) {
    	// A copy of the name table; names matched below are struck out, and any name left over
    	// means this set has extra properties, so the sets differ.
    	Hashtable ht = new Hashtable(propHashtable);

        if(obj instanceof PropertySet) {
            
            Iterator itr = ((PropertySet) obj).getIterator();
            while (itr.hasNext()) {
                Property propToCompare = (Property)itr.next();
                Property property = getProperty(propToCompare.getName());
                if (property == null) {
                	return false;
                }
                
                boolean isEqual = true;
                
                // The compared child's type picks the branch; if it is a set but this set's child
                // of that name is not, the sets are not equal.
                if (propToCompare instanceof PropertySet) {
                    isEqual = property instanceof PropertySet && ((PropertySet)property).isEquals(propToCompare);
                } else {
                    isEqual = property.isEquals(propToCompare);
                }
                
                //else Property values are not same so return false.
                if (!isEqual) { return isEqual; }                
                ht.remove(property.getName());
            }

            if (ht.size() > 0) {
            	return false;
            }
            
            return true;
        }
        return false;
        
    }
    
}
