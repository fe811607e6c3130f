package com.sap.aii.ib.gui.search.register;

/**
 *         <p>
 *         Default attribute info for the always present Description attribute
 *         for all types of dialogs. This allows enter this attribute when
 *         accessing any advanced search tab.
 *         <p>
 *         The description is processed case-insensitive.
 */
public class DescriptionInformation extends DefaultAttributeInformation
{
    public DescriptionInformation()
    {
        super(SearchHelpInformationProvider.ALL_OBJECTS, 
                "TEXT");
    }

    /**
     * Marks the description attribute for a case-insensitive search.
     */
    public boolean isCaseInsensitive()
    {
        return true;
    }
}
