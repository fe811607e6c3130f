package com.sap.aii.ib.gui.search.register;

import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.query.QueryContext;
import com.sap.aii.ib.gui.f4.ISearchCondition;
import com.sap.aii.ib.gui.search.condition.AttributeEditor;
import com.sap.aii.ib.gui.search.condition.SHInputBoxEditor;

import java.util.Collection;
import java.util.Collections;

/**
 *         <p>
 *         Attribute information with an F4 help for single value attributes.
 *         This only makes sense for attributes that allow one single value to
 *         be specified, that is, it does not apply to a BETWEEN comparison.
 */
public abstract class F4AttributeInformation extends
        SearchHelpAttributeInformation
{
    public F4AttributeInformation(XiTypeId objectType, String attributeId)
    {
        super(objectType, attributeId);
    }

    public F4AttributeInformation(XiTypeId[] objectTypes, String attributeId)
    {
        super(objectTypes, attributeId);
    }

    /**
     * All default queries can be performed.
     * 
     * @return DefaultAttributeInformation.operatorList
     */
    public Collection getQueryOperators()
    {
        return DefaultAttributeInformation.operatorList;
    }

    /**
     * This allows customization of the F4 help. Creates an input box editor
     * and sets the search help key on it.
     * 
     * @return the new editor
     */
    public AttributeEditor getAttributeEditor(XiTypeId objectType)
    {
        // The editor gets the owner type and attribute id passed in here, together with the
        // subclass's search help key.
        SHInputBoxEditor editor = new SHInputBoxEditor(objectType, attributeId);
        Object searchHelpKey = getSearchHelpKey();
        editor.setSearchHelpKey(searchHelpKey);
        return editor;
    }

    protected abstract Object getSearchHelpKey();

    // Extra information for the F4 Program
    
    /**
     * For attributes whose value lists are too large and need to be restricted
     * in order to reach a certain subset of entries, it is possible to restrict
     * the result sets for these attributes.
     * <p>
     * These restrictions simply restrict the value set.
     * 
     * @return an empty set; do not return null so that the query will actually
     *         be performed...
     */
    public Collection<ISearchCondition> getF4Conditions(String currentValue)
    {
        // Returns an empty set, not null, so the value-list query still runs without restriction.
        return Collections.EMPTY_SET;
    }

    /**
     * Called during F4 help: allows one additional QueryContext to be added
     * for the value list query.
     * 
     * @return the query context that is queried for the F4 help; null by
     *         default
     */
    public QueryContext getQueryContext()
    {
        // Null means no extra context is added for the value-list query.
        return null;
    }
}
