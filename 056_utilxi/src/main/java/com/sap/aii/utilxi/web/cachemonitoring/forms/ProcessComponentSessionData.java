/*
 * Loads the localized texts for the process component search form and its results table once, at
 * construction. It also supplies the results table's column headers in left-to-right order.
 */
package com.sap.aii.utilxi.web.cachemonitoring.forms;

import com.sap.aii.utilxi.web.cachemonitoring.rb.rb_CM;
import com.sap.aii.utilxi.web.htmlb.util.TextAccessor;

import java.util.Vector;

public class ProcessComponentSessionData extends FormSession {

    public String label_dirName=null;
    public String not_found_message=null;
    public String col_dir_name=null;
    public String col_rep_name=null;
    public String col_rep_ns=null;

    public ProcessComponentSessionData(TextAccessor textAccessor) {
        super(textAccessor);

        label_dirName = textAccessor.getText(rb_CM.LABEL_DIR_NAME);
        not_found_message = textAccessor.getText(rb_CM.PC_NOT_FOUND_MESSAGE);
        col_dir_name= textAccessor.getText(rb_CM.COL_DIR_NAME);
        col_rep_name= textAccessor.getText(rb_CM.COL_REP_NAME);
        col_rep_ns= textAccessor.getText(rb_CM.COL_REP_NS);
    }

  /**
   * Subclasses must contribute to sorting and must define this method.
   * It should return column labels in left to right order.
   */
    public Vector getColumnHeaders() {

      Vector colNames = new Vector();

      // The order is directory name, then repository name, then repository namespace. The table's
      // columns are laid out in this sequence.
      colNames.addElement(col_dir_name);
      colNames.addElement(col_rep_name);
      colNames.addElement(col_rep_ns);

      return colNames;
    }

}
