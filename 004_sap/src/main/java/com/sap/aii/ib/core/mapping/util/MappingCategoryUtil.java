package com.sap.aii.ib.core.mapping.util;

import com.sap.aii.ib.bom.mapping.Mapping;
import com.sap.aii.utilxi.misc.api.InvalidArgumentException;

/**
 * utility to calculate mapping category
 * 
 */
public class MappingCategoryUtil
{
    private MappingCategoryUtil()
    {
        //hide constructor
    }

	private static final String LOCAL = Mapping.InterfacesCategory.LOCAL;
	private static final String OUTBOUND = Mapping.InterfacesCategory.OUTBOUND;
	private static final String INBOUND = Mapping.InterfacesCategory.INBOUND;
	private static final String MIXED = "M";
	private static final String EMPTY = "E";

	/**
	 * Calculates the mapping category from the give two message interfaces
	 * categories. refer the table for the calculation.
	 * <table>
	 * <tr>
	 * <td>src\dst</td>
	 * <td>L</td>
	 * <td>O</td>
	 * <td>I</td>
	 * <td>M</td>
	 * </tr>
	 * <tr>
	 * <td>L</td>
	 * <td>LL</td>
	 * <td>LO</td>
	 * <td>LI</td>
	 * <td>LM</td>
	 * </tr>
	 * <tr>
	 * <td>O</td>
	 * <td>OL</td>
	 * <td>OO</td>
	 * <td>OI</td>
	 * <td>OM</td>
	 * </tr>
	 * <tr>
	 * <td>I</td>
	 * <td>IL</td>
	 * <td>IO</td>
	 * <td>II</td>
	 * <td>IM</td>
	 * </tr>
	 * <tr>
	 * <td>M</td>
	 * <td>ML</td>
	 * <td>MO</td>
	 * <td>MI</td>
	 * <td>MM</td>
	 * </tr>
	 *
	 * @param sourceCategory
	 * @param targetCategory
	 */
	public static String getInterfaceMappingCategory(String sourceCategory, String targetCategory)
	{
		if (sourceCategory == null)
        {
            throw new InvalidArgumentException("sourceCategory", "null");
        }
		if (targetCategory == null)
        {
            throw new InvalidArgumentException("targetCategory", "null");
        }

		if (LOCAL.equals(sourceCategory))
        {
            return getCategory(LOCAL, targetCategory);
        }
		else if (OUTBOUND.equals(sourceCategory))
        {
            return getCategory(OUTBOUND, targetCategory);
        }
		else if (INBOUND.equals(sourceCategory))
        {
            return getCategory(INBOUND, targetCategory);
        }
		else if (MIXED.equals(sourceCategory))
        {
            return getCategory(MIXED, targetCategory);
        }
		else if (EMPTY.equals(sourceCategory))
        {
            return getCategory(EMPTY, targetCategory);
        }
		throw new InvalidArgumentException("sourceCategory", sourceCategory);
	}

	private static String getCategory( String determinedSourceCategory, 	String targetCategory)
	{
		// These null checks repeat the caller's and only matter if getCategory gets another
		// caller.
		if (determinedSourceCategory == null)
        {
            throw new InvalidArgumentException("sourceCategory", "null");
        }
		if (targetCategory == null)
        {
            throw new InvalidArgumentException("targetCategory", "null");
        }

		// The target must be one of the same five codes, otherwise InvalidArgumentException is
		// thrown.
		if (LOCAL.equals(targetCategory))
        {
            return determinedSourceCategory + LOCAL;
        }
		else if (INBOUND.equals(targetCategory))
        {
            return determinedSourceCategory + INBOUND;
        }
		else if (OUTBOUND.equals(targetCategory))
        {
            return determinedSourceCategory + OUTBOUND;
        }
		else if (MIXED.equals(targetCategory))
        {
            return determinedSourceCategory + MIXED;
        }
		else if (EMPTY.equals(targetCategory))
        {
            return determinedSourceCategory + EMPTY;
        }
		throw new InvalidArgumentException("targetCategory", targetCategory);
	}

	/**
	 * aggregate a list of mapping categories
	 *
	 * returns the common category if all are equal, mixed if they differ and
	 * empty if there are none
	 *
	 * @param interfaceCategories
	 * @return
	 */
	public static String getAggrgatedCategory(String[] interfaceCategories)
	{
		// A null or empty array yields E.
		if (interfaceCategories == null || interfaceCategories.length < 1)
        {
            return MappingCategoryUtil.EMPTY;
        }

		String aggCategory = null;

		aggCategory = interfaceCategories[0];

		// Input ["OI","OI"] gives "OI" and ["OI","LI"] gives "M". A null first element throws
		// NullPointerException when there are two or more elements.
		for (int i = 1; i < interfaceCategories.length; i++)
		{
			if (!aggCategory.equals(interfaceCategories[i]))
            {
                return MIXED; // switch to mixed if categories do not match
            }
		}
		// if we reach this point all categories of the list are equal and thus
		// agrgated category = category
		return aggCategory; 
	}
}
