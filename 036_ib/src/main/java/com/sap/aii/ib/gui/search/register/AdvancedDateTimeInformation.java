package com.sap.aii.ib.gui.search.register;

import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.query.IntervalCondition;
import com.sap.aii.ib.core.query.QueryCondition;
import com.sap.aii.ib.core.query.SingleValueCondition;
import com.sap.aii.ib.core.query.WrongOperatorException;
import com.sap.aii.ib.gui.search.condition.AttributeEditor;
import com.sap.aii.ib.gui.search.condition.DateTimeEditor;
import com.sap.aii.ib.gui.search.misc.SearchTypes;
import com.sap.aii.ib.gui.search.misc.SearchUtil;

import java.sql.Timestamp;
import java.util.Collection;
import java.util.Date;

/**
 *         <p>
 *         This is intended to be used for the change date
 */
public class AdvancedDateTimeInformation extends SearchHelpAttributeInformation
{
    public AdvancedDateTimeInformation()
    {
        super(new XiTypeId[]
        { SearchTypes.ADVANCED, SearchHelpInformationProvider.ALL_OBJECTS },
                "MODIFYDATE");
    }

    @Override
    public Collection getQueryOperators()
    {
        return DefaultAttributeInformation.operatorList;
    }

    @Override
    public AttributeEditor getAttributeEditor(XiTypeId objectType)
    {
        return new DateTimeEditor();
    }

    public String getLabelForValue(Object value)
    {
        if (value instanceof Date)
        {
            return SearchUtil.dateformat.format(value);
        }

        return "";
    }

    /**
     * Widens a single date to whole days so that a search on the change date matches every time of
     * that day. A null operator or a value that is not a Date fails with an exception; only
     * WrongOperatorException is caught.
     */
    public QueryCondition createQueryCondition(XiTypeId objectType,
            String attributeId, String operator, Object value1, Object value2)
    {
        QueryCondition qc;
        Timestamp date;

        try
        {
            // The equality and LIKE family all become the full-day interval of value1, so their
            // own attributeId and operator are not passed on; the negated ones exclude that day.
            if (operator.equals("EQ") || operator.equals("LIKE"))
            {
                qc = SearchUtil.getIntervalConditionForDay((Date) value1);
            }
            else if (operator.equals("NOT_LIKE")
                    || operator.equals("NOT_EQ"))
            {
                qc = new IntervalCondition("MODIFYDATE", "NOT_BETWEEN",
                        SearchUtil.getStartOfDay((Date) value1), SearchUtil.getEndOfDay((Date) value1));
            }
            else if (operator.equals("LE")
                    || operator.equals("LT"))
            {
                // LE uses the end of the day, so it includes the changes made later that same day;
                // LT uses the start of the day, so it excludes that day.
                date = operator.equals("LT") ? SearchUtil.getStartOfDay((Date) value1)
                        : SearchUtil.getEndOfDay((Date) value1);
                qc = new SingleValueCondition(attributeId, operator, date);
            }
            else if (operator.equals("GE")
                    || operator.equals("GT"))
            {
                // GE uses the start of the day, so it includes changes made at any time that day;
                // GT uses the end of the day, so it excludes that day.
                date = operator.equals("GT") ? SearchUtil.getEndOfDay((Date) value1)
                        : SearchUtil.getStartOfDay((Date) value1);
                qc = new SingleValueCondition(attributeId, operator, date);
            }
            else
            {
                // between value pair
                Timestamp day1 = SearchUtil.getStartOfDay((Date) value1);
                Timestamp day2 = SearchUtil.getEndOfDay((Date) value2);

                qc = new IntervalCondition(attributeId,
                        operator, day1, day2);
            }
        }
        catch (WrongOperatorException e)
        {
            // Callers get null instead of an exception when the condition rejects the operator.
            qc = null;
        }

        return qc;
    }
}
