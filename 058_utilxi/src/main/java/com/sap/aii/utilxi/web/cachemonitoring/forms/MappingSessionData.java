/*
 * Loads the localized texts for the mapping screens from a TextAccessor and assembles the
 * column-name lists for each mapping table. The constructor lets the superclass initialise first
 * and then calls textAccess, so every public field here is filled before any getter can run; a
 * getter called earlier would put null entries in its list. Each getter returns a new Vector on
 * every call, and label_swcv and label_ns come from FormSession.
 */
package com.sap.aii.utilxi.web.cachemonitoring.forms;

import com.sap.aii.utilxi.web.cachemonitoring.rb.rb_CM;
import com.sap.aii.utilxi.web.htmlb.util.TextAccessor;

import java.util.Vector;

public class MappingSessionData extends FormSession {
  public String label_name = null;

  public String col_mapProgramm = null;

  public String col_mapStep = null;
  
  
  public String col_mappingNS = null;

  public String col_mapType = null;

  public String tab_responce = null;

  public String tab_request = null;

  public String tab_fault = null;

  public String colName_inbFaultMessageName = null;

  public String colName_inbFaultMessageNameSpace = null;

  public String colName_outFaultMessageName = null;

  public String colName_outFaultMessageNameSpace = null;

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
   * Passes the accessor to FormSession and then fills this class's own texts from it.
   */
  public MappingSessionData( TextAccessor textAccessor ) {
    super( textAccessor );

    textAccess( textAccessor );
  }

  /**
   * @see com.sap.aii.utilxi.web.cachemonitoring.forms.FormSession#getColumnHeaders()
   */
  public Vector getColumnHeaders() {
    // Hit list columns in order: software component version, GUID, name, namespace.
    Vector colNames = new Vector();

    colNames.addElement( label_swcv );
    colNames.addElement( colName_Guid );
    colNames.addElement( label_name );
    colNames.addElement( label_ns );

    return colNames;
  }

  /**
   * Used for the request and response tables in MappingDetailView, where DefaultTableViewModel
   * pairs these names with row vectors, so each row must supply step number, program, type,
   * namespace, version and version id in this order.
   */
  public Vector getMapProgramTabColumnNames() {
    Vector colNames = new Vector();

    colNames.addElement( col_step_number );
    colNames.addElement( col_mapProgramm );
    colNames.addElement( col_mapType );
    colNames.addElement( col_mappingNS );
    colNames.addElement( label_swcv );
    colNames.addElement( label_swcv_id );

    return colNames;
  }

  /**
   * Same mapping columns as the request table minus the step number, preceded by the inbound and
   * outbound fault message name and namespace, for nine columns in all.
   */
  public Vector getFaultProgramTabColumnNames() {

    Vector colNames = new Vector();

    colNames.addElement( colName_inbFaultMessageName );
    colNames.addElement( colName_inbFaultMessageNameSpace );
    colNames.addElement( colName_outFaultMessageName );
    colNames.addElement( colName_outFaultMessageNameSpace );
    colNames.addElement( col_mapProgramm );
    colNames.addElement( col_mapType );
    colNames.addElement( col_mappingNS );
    colNames.addElement( label_swcv );
    colNames.addElement( label_swcv_id );

    return colNames;
  }

  /**
   * Six columns shared by the inbound and outbound interface tables: index, interface name,
   * namespace, version, version id and occurrence.
   */
  public Vector getInterfaceTabColumnNames() {
    Vector colNames = new Vector();

    colNames.addElement( colName_Index );
    colNames.addElement( colName_IntName );
    colNames.addElement( colName_IntNS );
    colNames.addElement( label_swcv );
    colNames.addElement( label_swcv_id );
    colNames.addElement( colName_Occurence );

    return colNames;
  }

  /**
   * Overwrites every text field declared in this class with the accessor's text for its resource
   * key; calling it again with another accessor replaces all of them.
   */
  public void textAccess( TextAccessor textAccessor ) {
    
    label_name = textAccessor.getText( rb_CM.LABLE_MAPPING_NAME );

    col_mapProgramm = textAccessor.getText( rb_CM.COL_MAP_PROGRAM );

    col_mapStep = textAccessor.getText( rb_CM.COL_MAP_STEP );
    
    col_mappingNS = textAccessor.getText( rb_CM.COL_MAPPING_NAME_SPACE );

    col_mapType = textAccessor.getText( rb_CM.COL_MAP_TYPE );

    tab_responce = textAccessor.getText( rb_CM.TAB_RESPONCE );

    tab_request = textAccessor.getText( rb_CM.TAB_REQUEST );

    tab_fault = textAccessor.getText( rb_CM.TAB_FAULT );

    colName_inbFaultMessageName = textAccessor.getText( rb_CM.COL_INB_FAULT_MSG_NAME );

    colName_inbFaultMessageNameSpace = textAccessor.getText( rb_CM.COL_INB_FAULT_MSG_NAME_SPACE );

    colName_outFaultMessageName = textAccessor.getText( rb_CM.COL_OUT_FAULT_MSG_NAME );

    colName_outFaultMessageNameSpace = textAccessor.getText( rb_CM.COL_OUT_FAULT_MSG_NAME_SPACE );

    colName_Occurence = textAccessor.getText( rb_CM.COL_OCCURENCE );

    colName_Index = textAccessor.getText( rb_CM.COL_INDEX );

    colName_Direction = textAccessor.getText( rb_CM.COL_DIRECTION );

    colName_IntNS = textAccessor.getText( rb_CM.COL_INT_NAME_SPACE );

    colName_IntName = textAccessor.getText( rb_CM.COL_INT_NAME );

    not_Found_Message = textAccessor.getText( rb_CM.MSG_MAPPING_NOT_FOUBND_MSG);

    colName_Guid = textAccessor.getText( rb_CM.COL_GUID);
    
    title_out_intfs = textAccessor.getText(rb_CM.TITLE_OUT_ITFS);
    
    title_Inb_intfs = textAccessor.getText(rb_CM.TITLE_IN_ITFS);
    
    col_step_number = textAccessor.getText(rb_CM.COL_MAP_STEP_NUMBER);
    
    label_swcv_id = textAccessor.getText( rb_CM.COL_SWCV_ID);
  }
}
