package com.sap.aii.ib.gui.transport.editor;

import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.gui.table.ReferenceHelper;
import com.sap.aii.ib.gui.table.TypeIdWrapper;
import com.sap.aii.utilxi.icons.SAPIcon;

/**
 * Wrapper class for XiTypeIDs.
 *
 * This class is used for example to insert an XiTypeID into a table inside a row.
 */
public class TransTypeIdWrapper extends TypeIdWrapper
{

    private static final long serialVersionUID = 42L;

    /**
     * Constructor using an Xi TypeId to wrap
     *
     * @param typeId XiTypeId to wrap
     */
    public TransTypeIdWrapper( final XiTypeId typeId )
    {
       super( typeId );
    }

    /**
     * Get icon corresponding to the type id
     * @return the icon of the wrapped type id
     */
    public SAPIcon getIcon()
    {
        return ReferenceHelper.getTypeIdIcon( getXiTypeId() );
    }
    
    @Override
    public int hashCode()
    {
    	// Hashing the string form keeps hashCode consistent with equals, which also compares
    	// toString() values.
    	return toString().hashCode();
    }

	public boolean equals(Object aObject) {
		if(!(aObject instanceof TransTypeIdWrapper))
			return false;
		
		final TransTypeIdWrapper that = (TransTypeIdWrapper) aObject;

		// Two wrappers are equal when their string forms match, regardless of the wrapped type
		// ids' own equality.
		return (toString().equals(that.toString()));
	}

    
	public int compareTo(final Object aObject) {
        if (aObject != null && aObject instanceof TransTypeIdWrapper) 
        {
            final TransTypeIdWrapper that = (TransTypeIdWrapper)aObject;
            return this.toString().compareTo(that.toString());
        } 
        else 
        {
            // A non-null argument of another type reaches this cast and throws ClassCastException;
            // a null argument passes null to String.compareTo, which throws NullPointerException.
            String cname = aObject == null ? null : ((TransTypeIdWrapper)aObject).toString();
            return this.toString().compareTo(cname);
        }
    }
}
