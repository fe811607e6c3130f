package com.sap.aii.utilxi.web.cachemonitoring.forms;

import com.sapportals.htmlb.enum_.TableSelectionMode;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

/**
 * <p>
 * Title: ServiceHListTableView
 * </p>
 * <p>
 * Description: This rendering and callback interface is responsible for
 * rendering the hitlist table, and also it collects the selection of
 * the property to be viewed in more detail. The virtual methods of the
 * base class are overriden to cater to the specific requirements of
 * this table view class.
 * 
 */
public class ServiceHListTableView extends AHitListTableView
{
    /**
     * Class constructor
     * 
     * @param sessionData
     *            <code>ServiceSessionData</code>
     */
    public ServiceHListTableView(ServiceSessionData sessionData)
    {
        super(sessionData);
    }

    /**
     * (non-Javadoc)
     * 
     * @see com.sap.aii.utilxi.web.cachemonitoring.forms.AHitListTableView#gethitListTableGuidIndex()
     */
    public int gethitListTableGuidIndex()
    {
        // Column 8 of each hitlist row holds the GUID, so the row layout must keep the GUID at
        // that position.
        return 8;
    }

    /**
     * In this case, the arrays are sorted according to the first two
     * arguments in the incoming vector.
     * 
     * Sort hitlist tableData in alphabetical order
     * 
     * @param tableData
     *            vector array defining table
     */
    public void initialSortTable(Vector tableData)
    {
        // Rows are sorted by the first column and then by the second, using locale-aware
        // collation.
        Collections.sort(tableData, new TableComparator());
    }

    /**
     * Comparator to support sort the arraylist contained arrays
     * 
     */
    static class TableComparator implements Comparator
    {
        /**
         * The collator uses the default locale, so the sort order depends on the server locale.
         */
        Collator collator = Collator.getInstance();

        public int compare(Object object1, Object object2)
        {
            Vector fValues = (Vector) object1;
            Vector sValues = (Vector) object2;
            String fName = "";
            String sName = "";
            String fNumber = "";
            String sNumber = "";

            // Only the type of the first row's cell is checked; the second row is assumed to hold
            // the same type. If the type is neither, both keys stay empty and the rows compare as
            // equal.
            if (fValues.get(0) instanceof StringBuffer)
            {
                fName = ((StringBuffer) fValues.get(0)).toString();
                sName = ((StringBuffer) sValues.get(0)).toString();

                fNumber = ((StringBuffer) fValues.get(1)).toString();
                sNumber = ((StringBuffer) sValues.get(1)).toString();
            } else if (fValues.get(0) instanceof String)
            {
                fName = (String) fValues.get(0);
                sName = (String) sValues.get(0);

                fNumber = (String) fValues.get(1);
                sNumber = (String) sValues.get(1);
            }

            //   If the first columns are equal:
            //   compare the second columns
            if (this.collator.compare(fName, sName) == 0)
            {
                // The second column only breaks ties when the first columns are equal by
                // collation.
                return this.collator.compare(fNumber, sNumber);
            } else
            {
                return collator.compare(fName, sName);
            }

        }
    }

    /**
     * Presetting row selection mode
     */
    public void renderObjectSpecificTable()
    {
        // allow row of table to be selected singly
        super.getTable().setSelectionMode(TableSelectionMode.SINGLESELECT);
        // set name of the callback handler method
        super.getTable().setOnRowSelection("onTableRowSelection");
    }
}
