/*
 * Fixed-value choice for the modification date in the simple search, offering four relative
 * ranges: today, the last week, the last two weeks and the last three weeks. getValues offers the
 * four constants and getLabelForValue maps each one to a localized label. createQueryCondition
 * turns the chosen constant into an interval condition built by SearchUtil.
 */
package com.sap.aii.ib.gui.search.register;

import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.query.QueryCondition;
import com.sap.aii.ib.gui.search.misc.SearchTypes;
import com.sap.aii.ib.gui.search.misc.SearchUtil;
import com.sap.aii.utilxi.misc.api.BabelMessage;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class SimpleDateTimeInformation extends FixedValueSetAttributeInformation {
    public SimpleDateTimeInformation() {
        super(SearchTypes.SIMPLE, "MODIFYDATE");
    }
    
    protected Collection getValues() {
        return ITEMLIST;
    }
    
    /**
     * Any value other than the first three constants, including null, is labelled as the
     * three-week range.
     */
    public String getLabelForValue(Object value) {
        if (TODAY.equals(value)) {
            return LABEL_TODAY.toString();
        }
        else if (LAST_WEEK.equals(value)) {
            return LABEL_LAST_WEEK.toString();
        }
        else if (LAST_2_WEEKS.equals(value)) {
            return LABEL_LAST_2_WEEKS.toString();
        }
        else {
            return LABEL_LAST_3_WEEKS.toString();
        }
    }
    
    /**
     * value1 must not be null, and the operator and value2 are ignored. As with the labels, an
     * unrecognized value falls through to the three-week interval.
     */
    public QueryCondition createQueryCondition(
       XiTypeId objectType,
       String attributeId,
       String operator,
       Object value1,
       Object value2) {
           
        if (value1.equals(TODAY)) {
            return SearchUtil.getIntervalConditionForToday();
        }
        else if (value1.equals(LAST_WEEK)) {
            // The argument is the number of weeks back; LAST_2_WEEKS passes 2 and the fallback
            // passes 3.
            return SearchUtil.getIntervalConditionForLastWeeks(1);
        }
        else if (value1.equals(LAST_2_WEEKS)) {
            return SearchUtil.getIntervalConditionForLastWeeks(2);
        }
        else {
            return SearchUtil.getIntervalConditionForLastWeeks(3);
        }
       }
   public static final String TODAY = "TODAY";
   
   public static final String LAST_WEEK = "LASTWEEK";
   
   public static final String LAST_2_WEEKS = "LAST2WEEKS";
   
   public static final String LAST_3_WEEKS = "LAST3WEEKS";
   
   private static final BabelMessage LABEL_TODAY = new BabelMessage("com.sap.aii.ib.gui.search.condition.rb_condition_labels.LABEL_TODAY", new Object[0]);
   
   private static final BabelMessage LABEL_LAST_WEEK = new BabelMessage("com.sap.aii.ib.gui.search.condition.rb_condition_labels.LABEL_LAST_WEEK", new Object[0]);
   
   private static final BabelMessage LABEL_LAST_2_WEEKS = new BabelMessage("com.sap.aii.ib.gui.search.condition.rb_condition_labels.LABEL_LAST_2WEEKS", new Object[0]);
   
   private static final BabelMessage LABEL_LAST_3_WEEKS = new BabelMessage("com.sap.aii.ib.gui.search.condition.rb_condition_labels.LABEL_LAST_3WEEKS", new Object[0]);
   
   /**
    * getValues returns the values in this order, as a fixed-size list backed by this array.
    */
   private static final String[] ITEMARRAY = {TODAY, LAST_WEEK, LAST_2_WEEKS, LAST_3_WEEKS};
   
   private static final List ITEMLIST = Arrays.asList(ITEMARRAY);
}
