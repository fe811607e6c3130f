package com.sap.aii.ib.gui.search.register;

import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.query.QueryCondition;
import com.sap.aii.ib.core.query.SingleValueCondition;
import com.sap.aii.ib.core.query.WrongOperatorException;
import com.sap.aii.ib.gui.search.condition.AttributeEditor;

import java.util.Collection;

/**
 *         <p>
 *         Presents boolean checkboxes in the attribute list. The query takes
 *         no value from an editor; the state is derived from the generated
 *         attribute id.
 *         <p>
 *         This class assumes that the different states have a different label
 *         and different attribute ids. The attribute id for true is the
 *         attribute id followed by "_true", for false followed by "_false".
 */
public abstract class BooleanAttributeInformation extends
        SearchHelpAttributeInformation
{
    protected String attributeIdTrue;

    protected String attributeIdFalse;

    /**
     * Creates the new class to be added to the factory
     * 
     * @param objectType
     *            the owner object for the atribute
     * @param attributeId
     *            the id for the attribute. Must always be passed even if the
     *            attribute is expanded in order to identify the main attribute
     */
    public BooleanAttributeInformation(XiTypeId objectType, String attributeId)
    {
        super(objectType, attributeId);
        // Both constructors derive the ids after super has stored attributeId. For example, "X"
        // gives "X_true" and "X_false".
        setAttributeIds();
    }

    /**
     * Initializes the object for objects that can store several types of owner
     * objects.
     * 
     * @param objectTypes
     *            a list of all the types that can provide this attribute
     * @param attributeId
     *            the id for the attribute. Must always be passed even if the
     *            attribute is expanded in order to identify the main attribute
     */
    public BooleanAttributeInformation(XiTypeId[] objectTypes,
            String attributeId)
    {
        super(objectTypes, attributeId);
        setAttributeIds();
    }

    private void setAttributeIds()
    {
        attributeIdTrue = attributeId + "_true";
        attributeIdFalse = attributeId + "_false";
    }

    /**
     * Returns null, since no search condition can be selected.
     * 
     * @return null
     * @see com.sap.aii.ib.gui.search.register.SearchHelpAttributeInformation#getQueryOperators()
     */
    public final Collection getQueryOperators()
    {
        return null;
    }

    /**
     * Returns the attribute id for a positive result query
     * 
     * @return the internal id for the attribute
     */
    public final String getAttributeIdForTrue()
    {
        return attributeIdTrue;
    }

    /**
     * Returns the attribute id for a negative result query
     * 
     * @return the internal id for the attribute
     */
    public final String getAttributeIdForFalse()
    {
        return attributeIdFalse;
    }

    /**
     * Returns the value for a positive query
     * 
     * @param generatedStateAttributeId
     *            the id for which the value is queried
     * @return the value
     */
    public final boolean getValueForAttributeId(String generatedStateAttributeId)
    {
        // Only the exact true id maps to true; any other string, including null, gives false.
        return attributeIdTrue.equals(generatedStateAttributeId);
    }

    /**
     * Returns null, since no editor is used
     * 
     * @param objectType
     *            the XiTypeId of the owner object. In some cases, this is not
     *            the same as in the attribute information, since the attribute
     *            information may apply to more than one object type.
     * @return null
     * @see com.sap.aii.ib.gui.search.register.SearchHelpAttributeInformation#getAttributeEditor(com.sap.aii.ib.bom.gen.XiTypeId)
     */
    public final AttributeEditor getAttributeEditor(XiTypeId objectType)
    {
        return null;
    }

    /**
     * The label of the attribute means for true
     * 
     * @return the label for the criterion
     */
    protected abstract String getLabelForTrue();

    /**
     * The label of the attribute means for false
     * 
     * @return the label for the criterion
     */
    protected abstract String getLabelForFalse();

    /**
     * Returns the label for the given generated attribute id
     * 
     * @param attributeId
     *            the attribute id
     * @return the label for true or for false
     */
    public final String getLabelForAttributeId(String attributeId)
    {
        // Any id other than the true id, including an unknown one, gets the false label. A null
        // argument throws an exception.
        return attributeId.equals(attributeIdTrue) ? getLabelForTrue()
                : getLabelForFalse();
    }

    /**
     * Creates an equality condition on the main attribute with the state
     * derived from the given generated attribute id.
     */
    public final QueryCondition createQueryCondition(XiTypeId objectType,
            String attributeId, String operator, Object value1, Object value2)
    {
        // The UI operator and values are ignored. The condition is always EQ on the main attribute
        // id with the state decoded from the generated id.
        Boolean value = new Boolean(getValueForAttributeId(attributeId));
        try
        {
            return new SingleValueCondition(this.attributeId,
                    "EQ", value);
        }
        catch (WrongOperatorException e)
        {
            // Returns null instead of an exception if EQ is rejected.
            return null;
        }
    }

    /**
     * Returns the label for a boolean object.
     * 
     * @param value
     *            the object
     * @return the label for the object, or "" if it is no Boolean
     */
    public String getLabelForValue(Object value)
    {
        if (value instanceof Boolean)
        {
            Boolean boolValue = (Boolean) value;
            return boolValue.booleanValue() ? getLabelForTrue()
                    : getLabelForFalse();
        }

        return "";
    }

    /**
     * Returns true, since no value must be defined for a query.
     * 
     * @param attributeValue
     *            the value to check
     * @return true
     */
    public final boolean isValidValue(Object attributeValue)
    {
        return true;
    }
}
