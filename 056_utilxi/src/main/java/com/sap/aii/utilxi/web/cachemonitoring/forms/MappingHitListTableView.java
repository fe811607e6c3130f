/*
 * Configures the hit list of mapping search results as a single-select table that fires a
 * row-selection event, and defines its initial sort. Rows are vectors sorted by their first three
 * cells with a locale-aware Collator, each later cell breaking ties in the one before.
 * gethitListTableGuidIndex tells the superclass that cell 5 of each row holds the object's
 * identifier.
 */
package com.sap.aii.utilxi.web.cachemonitoring.forms;

import com.sapportals.htmlb.enums.TableSelectionMode;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

public class MappingHitListTableView extends AHitListTableView {

    public MappingHitListTableView(MappingSessionData sessionData) {
           super(sessionData);
    }

    public void renderObjectSpecificTable() {
        getTable().setSelectionModeExt(TableSelectionMode.SINGLESELECT);
        getTable().setOnRowSelection("onTableRowSelection");
    }
    
    public int gethitListTableGuidIndex() {
        return hitListTableGuidIndex;
    }
    /**
     * Cell index of the identifier in each hit list row.
     */
    private static final int hitListTableGuidIndex = 5;
    
    /**
     * Sorts the vector in place.
     */
    public void initialSortTable(Vector data) {
        Collections.sort(data, new TableComparator());
    }

    /**
     * Cells may be StringBuffer or String, and the type of the first row's first cell decides how
     * all six cells are read. If it is neither, every string stays empty and compare returns 0.
     */
    static class TableComparator implements Comparator {
        /**
         * Uses the default locale, so ordering follows that locale's rules rather than raw
         * character codes.
         */
        Collator collator = Collator.getInstance();
        public int compare(Object o1, Object o2){
            Vector data1 = (Vector)o1;
            Vector data2 = (Vector)o2;
            String s1 = "";
            String s2 = "";
            String s3 = "";
            String s4 = "";
            String s5 = "";
            String s6 = "";
            if (data1.get(0) instanceof StringBuffer) {
                s1 = ((StringBuffer)data1.get(0)).toString();
                s2 = ((StringBuffer)data2.get(0)).toString();
                s3 = ((StringBuffer)data1.get(1)).toString();
                s4 = ((StringBuffer)data2.get(1)).toString();
                s5 = ((StringBuffer)data1.get(2)).toString();
                s6 = ((StringBuffer)data2.get(2)).toString();
            } else  if (data1.get(0) instanceof String){
            s1 = (String)data1.get(0);
             s2 = (String)data2.get(0);
             s3 = (String)data1.get(1);
             s4 = (String)data2.get(1);
             s5 = (String)data1.get(2);
             s6 = (String)data2.get(2);
            } 
            // Example: rows ("A","x","1") and ("A","x","2") match in cells 0 and 1, so cell 2
            // decides and the first row sorts earlier.
            if (collator.compare(s1, s2) == 0){
                if(collator.compare(s3, s4) == 0)
                    return collator.compare(s5, s6);
                else
                    return collator.compare(s3, s4);
            }
            return collator.compare(s1, s2);
        }
    }
}
