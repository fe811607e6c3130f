/*
 * Holds the localized texts for the mapping pages of cache monitoring and builds the column header
 * lists for their tables. The constructor fills every text field through textAccess, which looks
 * each one up with TextAccessor.getText under an rb_CM key. Each getter copies selected fields
 * into a new Vector on every call, so the header order is the order of its addElement calls and
 * callers never share a list. Two headers it uses, label_ns and label_swcv, are not declared here
 * and are inherited from the FormSession hierarchy.
 */
package com.sap.aii.utilxi.web.cachemonitoring.forms;

import com.sap.aii.utilxi.web.cachemonitoring.rb.rb_CM;
import com.sap.aii.utilxi.web.htmlb.util.TextAccessor;

import java.util.Vector;

public class MappingSessionData extends FormSession {
    
    /**
     * All of these texts stay null until textAccess runs at the end of construction.
     */
    public String label_name = null;
    public String col_mapProgramm = null;
    public String col_mapStep = null;
    public String col_mappingNS = null;
    public String col_mapType = null;
    
    public String tab_responce = null;
    public String tab_request = null;
    public String tab_fault = null;
    
    /**
     * Inbound and outbound fault message headers are used only by getFaultProgramTabColumnNames in
     * this class.
     */
    public String colName_inbFaultMessageName = null;
    public String colName_inbFaultMessageNameSpace = null;
    
    public String colName_outFaultMessageName = null;
    public String colName_outFaultMessageNameSpace = null;
    
    /**
     * Headers of the interface table; colName_Guid is also the fourth column of getColumnHeaders.
     */
    public String colName_Occurence = null;
    public String colName_Index = null;
    public String colName_Direction = null;
    public String colName_IntNS = null;
    public String colName_IntName = null;
    public String colName_Guid = null;
    
    public String not_Found_Message = null;

    
    public String title_out_intfs = null;
    public String title_Inb_intfs = null;

    public String col_step_number = null;
    public String label_swcv_id = null;

    
    
    /**
     * These fields have no initializer, but Java still gives them null until textAccess assigns
     * them.
     */
    public String propertyName_col;
    public String propertyValue_col;
    public String parameterName_col;
    public String parameterValue_col;
    public String containerName_col;
    public String internalDataType_col;
    public String xsdDataType_col;

    
    public String par_title;
    public String buttonText;
    public String binding_tooltipText;

    /**
     * super runs first, and the = null field initializers run after it returns, so the texts only
     * hold because textAccess is called here, after both.
     */
    public MappingSessionData(TextAccessor txtaccess) {
        super(txtaccess);
        textAccess(txtaccess);
    }
    
    /**
     * Three headers for the container table; internalDataType_col and xsdDataType_col are shared
     * with getPropertyHeaders, so changing either text changes both tables.
     */
    public Vector getContainerHeaders(){
        Vector colNames = new Vector(3);
        colNames.addElement(containerName_col);
        colNames.addElement(internalDataType_col);
        colNames.addElement(xsdDataType_col);
        return colNames;
    }
    
    /**
     * Four headers: parameter name and value, followed by the same two data-type headers as
     * getContainerHeaders.
     */
    public Vector getPropertyHeaders(){
        Vector colNames = new Vector(4);
        colNames.addElement(parameterName_col);
        colNames.addElement(parameterValue_col);
        colNames.addElement(internalDataType_col);
        colNames.addElement(xsdDataType_col);
        return colNames;
    }
    
    /**
     * Four headers: name, namespace, software component version and GUID, where label_ns and
     * label_swcv come from the superclass.
     */
    public Vector getColumnHeaders() {
        Vector colNames = new Vector(4);       
        colNames.addElement(label_name);           
        colNames.addElement(label_ns);
        colNames.addElement(label_swcv);
        colNames.addElement(colName_Guid);
        return colNames;
    }

    /**
     * Six headers: step number, program, type and namespace, then the software component version
     * name and id that the fault and interface tables also include.
     */
    public Vector getMapProgramTabColumnNames(){
        Vector colNames = new Vector(5);
        colNames.addElement(col_step_number);
        colNames.addElement(col_mapProgramm);
        colNames.addElement(col_mapType);
        colNames.addElement(col_mappingNS);
        colNames.addElement(label_swcv);
        colNames.addElement(label_swcv_id);
        return colNames;
    }
    
    /**
     * Nine headers: inbound fault message name and namespace, outbound fault message name and
     * namespace, then the last five columns of getMapProgramTabColumnNames, that is, all of them
     * except the step number.
     */
    public Vector getFaultProgramTabColumnNames(){
        Vector colNames = new Vector(5);
        colNames.addElement(colName_inbFaultMessageName);
        colNames.addElement(colName_inbFaultMessageNameSpace);
        colNames.addElement(colName_outFaultMessageName);
        colNames.addElement(colName_outFaultMessageNameSpace);
        colNames.addElement(col_mapProgramm);
        colNames.addElement(col_mapType);
        colNames.addElement(col_mappingNS);
        colNames.addElement(label_swcv);
        colNames.addElement(label_swcv_id);
        return colNames;
    }
    
    /**
     * Six headers: index, interface name and namespace, the two software component version
     * columns, and finally occurrence.
     */
    public Vector getInterfaceTabColumnNames(){
        Vector colNames = new Vector(6);
        colNames.addElement(colName_Index);
        colNames.addElement(colName_IntName);
        colNames.addElement(colName_IntNS);
        colNames.addElement(label_swcv);
        colNames.addElement(label_swcv_id);
        colNames.addElement(colName_Occurence);
        return colNames;
    } 


    
// ****************************  Add here methods for locale switch    *******************************************
    public void textAccess(TextAccessor txtaccess) {
        
        // Every text is fetched again from the given accessor, so calling this method later with
        // an accessor for another locale replaces all of them. A null returned by getText is
        // stored as it is and then becomes a null element in the header Vectors, which Vector
        // accepts.
        label_name = txtaccess.getText(rb_CM.LABLE_MAPPING_NAME);
        col_mapProgramm = txtaccess.getText(rb_CM.COL_MAP_PROGRAM);
        col_mapStep = txtaccess.getText(rb_CM.COL_MAP_STEP);
        col_mappingNS = txtaccess.getText(rb_CM.COL_MAPPING_NAME_SPACE);
        col_mapType =  txtaccess.getText(rb_CM.COL_MAP_TYPE);
        tab_responce =  txtaccess.getText(rb_CM.TAB_RESPONCE);
        tab_request =  txtaccess.getText(rb_CM.TAB_REQUEST);
        tab_fault =  txtaccess.getText(rb_CM.TAB_FAULT);
        
        colName_inbFaultMessageName = txtaccess.getText(rb_CM.COL_INB_FAULT_MSG_NAME);
        colName_inbFaultMessageNameSpace = txtaccess.getText(rb_CM.COL_INB_FAULT_MSG_NAME_SPACE);
        
        colName_outFaultMessageName = txtaccess.getText(rb_CM.COL_OUT_FAULT_MSG_NAME);
        colName_outFaultMessageNameSpace = txtaccess.getText(rb_CM.COL_OUT_FAULT_MSG_NAME_SPACE);
        
        colName_Occurence = txtaccess.getText(rb_CM.COL_OCCURENCE);
        colName_Index = txtaccess.getText(rb_CM.COL_INDEX);
        colName_Direction = txtaccess.getText(rb_CM.COL_DIRECTION);
        colName_IntNS = txtaccess.getText(rb_CM.COL_INT_NAME_SPACE);
        colName_IntName = txtaccess.getText(rb_CM.COL_INT_NAME); 
        not_Found_Message = txtaccess.getText(rb_CM.MSG_MAPPING_NOT_FOUBND_MSG);
        colName_Guid = txtaccess.getText(rb_CM.COL_GUID);


        title_out_intfs = txtaccess.getText(rb_CM.TITLE_OUT_ITFS);
        title_Inb_intfs = txtaccess.getText(rb_CM.TITLE_IN_ITFS);

        col_step_number = txtaccess.getText(rb_CM.COL_MAP_STEP_NUMBER);
        label_swcv_id = txtaccess.getText(rb_CM.COL_SWCV_ID);

        
        propertyName_col = txtaccess.getText(rb_CM.PR_NAME_COL);
        propertyValue_col = txtaccess.getText(rb_CM.PR_VAL_COL);
        parameterName_col = txtaccess.getText(rb_CM.PAR_NAME_COL);
        parameterValue_col = txtaccess.getText(rb_CM.PAR_VAL_COL);
        containerName_col = txtaccess.getText(rb_CM.CONT_NAME_COL);
        internalDataType_col = txtaccess.getText(rb_CM.INT_DT_COL);
        xsdDataType_col = txtaccess.getText(rb_CM.XSD_DT_COL);
        par_title = txtaccess.getText(rb_CM.PARS_TITLE);
        buttonText = txtaccess.getText(rb_CM.PAR_BUT_TEXT);
        binding_tooltipText = txtaccess.getText(rb_CM.SHOW_BINDING_TOOLTIP_TEXT);
        
    }   
}
