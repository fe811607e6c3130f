package com.sap.aii.ib.gui.search.register;

import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.gui.search.condition.AttributeEditor;
import com.sap.aii.ib.gui.search.condition.SHComboBoxAttributeEditor;
import com.sap.aii.ib.gui.search.misc.ArbitraryValue;

import java.awt.Component;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 *         <p>
 *         Presents the possible attribute values in a combo box. The values
 *         need to be provided by the default implementations in order to have
 *         something sensible in the list. They are user-visible and no "smart"
 *         default values need to be provided.
 *         <p>
 *         This can be used for arbitrary types as well.
 */
public abstract class FixedValueSetAttributeInformation extends
        SearchHelpAttributeInformation implements ListCellRenderer
{
    /**
     * Render that is applied by the combobox that is also used to obtain labels etc.
     */
    private static final DefaultListCellRenderer renderer = new DefaultListCellRenderer();
    
    /**
     * Enum-like values support only equality and inequality, so range and LIKE operators are not
     * offered.
     */
    private static final String[] enumCategory =
    { "EQ", "NOT_EQ" };

    public static final List queryConditionList = Arrays
            .asList(enumCategory);

    public FixedValueSetAttributeInformation(XiTypeId objectType,
            String attributeId)
    {
        super(objectType, attributeId);
    }

    public FixedValueSetAttributeInformation(XiTypeId[] objectTypes,
            String attributeId)
    {
        super(objectTypes, attributeId);
    }

    /**
     * Only equality queries are allowed for enums.
     * 
     * @return queryConditionList
     */
    public final Collection getQueryOperators()
    {
        return queryConditionList;
    }

    /**
     * Creates a combo box editor filled with the values of this attribute.
     * 
     * @return the editor with the values set.
     */
    public final AttributeEditor getAttributeEditor(XiTypeId objectType)
    {
        SHComboBoxAttributeEditor editor = new SHComboBoxAttributeEditor();
        for (Iterator i = getValues().iterator(); i.hasNext();)
        {
            Object value = i.next();
            editor.addItem(value);
        }
        // This object renders the combo entries, so they show getLabelForValue text instead of
        // toString.
        editor.setRenderer(this);

        return editor;
    }

    /**
     * Returns the values that are offered in the combo box.
     * 
     * @return the values that are offered in the combo box.
     */
    protected abstract Collection getValues();

    /**
     * Enables to provide ArbitraryValues and null as render values. Since these
     * values cannot be translated, they are always displayed literally.
     * 
     * @see javax.swing.ListCellRenderer#getListCellRendererComponent(javax.swing.JList,
     *      java.lang.Object, int, boolean, boolean)
     */
    public final Component getListCellRendererComponent(JList list, Object value,
            int index, boolean isSelected, boolean cellHasFocus)
    {
        String valueLabel;
        // Null and ArbitraryValue entries are not sent to getLabelForValue, which cannot translate
        // them.
        if (value == null)
        {
            valueLabel = "";
        }
        else if (value instanceof ArbitraryValue)
        {
            valueLabel = value.toString();
        }
        else
        {
            valueLabel = getLabelForValue(value);
        }

        // One static renderer is shared by all instances. It is reconfigured on every call, so
        // only the component it returns for the current cell is valid.
        return renderer.getListCellRendererComponent(list, valueLabel,
                index, isSelected, cellHasFocus);
    }

    /**
     * Returns true for all values except for null and ArbitraryValue;
     * 
     * @param attributeValue
     *            the value to check
     * @return whether the value is valid
     */
    public boolean isValidValue(Object attributeValue)
    {
        // ArbitraryValue and null can be shown in the combo box but are never accepted as a query
        // value.
        return attributeValue != null
                && !(attributeValue instanceof ArbitraryValue);
    }
}
