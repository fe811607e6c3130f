/*
 * Holds the localized column titles and the binding title for the mapping program parameters view.
 * All texts are read once in the constructor from the resource bundle through the given
 * TextAccessor and kept in public fields. getPropertyHeaders builds a fresh four-column header
 * vector from them on each call.
 */
package com.sap.aii.utilxi.web.cachemonitoring.forms;

import com.sap.aii.utilxi.web.cachemonitoring.rb.rb_CM;
import com.sap.aii.utilxi.web.htmlb.util.TextAccessor;

import java.util.Vector;

public class MappingProgrammParSession {
    
    public String propertyName_col;
        public String propertyValue_col;
        public String parameterName_col;
        public String parameterValue_col;
        public String containerName_col;
        public String internalDataType_col;
        public String xsdDataType_col;
        public String bind_title;
    
    public MappingProgrammParSession(TextAccessor textAccessor) {
        textAccess(textAccessor);
    }

    /**
     * Column order is property name, property value, internal data type, XSD data type. A new
     * vector is returned each time, so callers may change it without affecting later calls.
     */
    public Vector<String> getPropertyHeaders() {
        Vector<String> colNames = new Vector<>();
        colNames.addElement(propertyName_col);
        colNames.addElement(propertyValue_col);
        colNames.addElement(internalDataType_col);
        colNames.addElement(xsdDataType_col);
        return colNames;
    }

    /**
     * Each field is filled from its own resource key. A text that has not been set up comes back
     * as whatever getText returns for that key.
     */
    private void textAccess(TextAccessor textAccessor) {
        // get texts from resource bundle
        propertyName_col = textAccessor.getText(rb_CM.PR_NAME_COL);
        propertyValue_col = textAccessor.getText(rb_CM.PR_VAL_COL);
        parameterName_col = textAccessor.getText(rb_CM.PAR_NAME_COL);
        parameterValue_col = textAccessor.getText(rb_CM.PAR_VAL_COL);
        
        containerName_col = textAccessor.getText(rb_CM.CONT_NAME_COL);
        internalDataType_col = textAccessor.getText(rb_CM.INT_DT_COL);
        xsdDataType_col = textAccessor.getText(rb_CM.XSD_DT_COL);
        bind_title = textAccessor.getText(rb_CM.BINDING_TABLE_TITLE);
        
    }
}
