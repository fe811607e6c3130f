package com.sap.aii.ib.bom.cpa.generic;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * A {@link ListMapPropertyExchange} is a version of AbstractMapPropertyExchange
 * which retrieves metadata from a list attached.
 * </p>
 * 
 *
 * @see com.sap.aii.ib.bom.cpa.generic.Attribute
 */
public final class ListMapPropertyExchange extends AbstractMapPropertyExchange {

    /**
     * Keyed by AttributeKey. A later entry with an equal key replaces the earlier one.
     */
    private Map<AttributeKey,Attribute> attributes =
    		new HashMap<AttributeKey,Attribute>();    
	
    /**
     * <p>
     * Constructor. Creates a new instance with the given property container and metadata.
     * </p>
     * 
     * <center>
     * <table border="1" width="100%" cellspacing="0">
     *   <tr>
     *     <td><h3>Parameter</h3></td>
     *     <td><h3>Description</h3></td>
     *   </tr>
     *   
     *   <tr>
     *     <td valign="top">map</td>
     *     <td valign="top">The property container, may be {@code null}.</td>
     *   </tr>
     *   
     *   <tr>
     *     <td valign="top">attributes</td>
     *     <td valign="top">
     *     <p>
     *     		List specifying the metadata for this object.
     *     </p>
     *     The list may contain {@link Attribute} and {@link AttributeReference} objects;
     *     for references the referenced attribute is used.
     *     </td>
     *   </tr>
     * </table>
     * </center>
     */
    public ListMapPropertyExchange(PropertyContainer map, List attributes) {
    	// A null container is passed through to the superclass unchanged.
    	super(map);    	
    	
    	// The attributes list must not be null, or this throws a NullPointerException.
    	Iterator it = attributes.iterator();
    	while(it.hasNext()) {
    		Object obj = it.next();

    		// Only Attribute and AttributeReference entries are supported. Any other element, or
    		// null, leaves attr null and the put below throws a NullPointerException.
    		Attribute attr=null;
    		if(obj instanceof Attribute) {
    			attr = (Attribute)obj;
    		}
    		else if(obj instanceof AttributeReference) {
    			attr = ((AttributeReference)obj).getAttr();
    		}

    		this.attributes.put(attr.getKey(), attr);
    	}  	
    }

    /**
     * <p>Constructor.  
     * Creates a new instance without a property container.
     * </p>
     * 
     * <center>
     * <table border="1" width="100%" cellspacing="0">
     *   <tr>
     *     <td><h3>Parameter</h3></td>
     *     <td><h3>Description</h3></td>
     *   </tr>
     *   
     *   <tr>
     *     <td valign="top">attributes</td>
     *     <td valign="top">Attributes of this object</td>
     *   </tr>
     * </table>
     * </center>
     */
    public ListMapPropertyExchange(List attributes) {
    	this(null, attributes);
    }          
	
	/**
     * <p> 
     * Returns the {@link Attribute} the specified key belongs to or null,
     * if no {@link Attribute} <em>attr</em> exists with <em>attr.key</em> equal <em>key</em>.
     * </p>
     * 
     * @param attributeKey
     * 			<p>key of the attribute to be fetched</p>
     */
    protected Attribute getAttribute(AttributeKey attributeKey){
        // Returns null for keys that were not in the constructor list.
        return attributes.get(attributeKey);
    }
    
    /**
     * <p>Does nothing.</p>
     */
    public void setModified(){
    }
}
