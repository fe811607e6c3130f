/*
 * Extends the common sender/receiver session texts with those of the point-to-point agreement
 * pages and builds the header lists for their tables. textAccess_this fetches each text from the
 * TextAccessor by an rb_CM key, and it also overwrites the inherited sender, receiver, interface
 * and namespace labels. The fields are package-private. P2PAgreementDetailView reads titles such
 * as assgn_title and logPort_title from them directly, and its initTables takes the details and
 * logical-port header lists.
 */
package com.sap.aii.utilxi.web.cachemonitoring.forms;

import com.sap.aii.utilxi.web.cachemonitoring.rb.rb_CM;
import com.sap.aii.utilxi.web.htmlb.util.TextAccessor;

import java.util.Vector;

public class P2PAgreementSessionData extends RD_ID_SA_RA_CommonPart_SessionData {
    
    /**
     * All of these texts stay null until the constructor calls textAccess_this.
     */
    String pType_col = null;
    String pName_col = null;
    String aType_col = null;
    String aName_col = null;
    String aExists_col = null;
    String pExists_col = null;
    String name_col = null;
    String ns_col = null;
    String state_col =  null;
    String value_col =  null;
    String numer_col =  null;
    String in_col =  null;
    String inS_col =  null;
    String runConfId_col =  null;
    String assgn_title = null;
    String logPort_title = null ;
    String profile_title = null ;
    String not_found_message = null ;

    String serCofTab_title = null ;
    String clCofTab_title = null ;
    String ass_run_title = null ;
    String showProfileButtonText = null ;

    /**
     * The = null initializers run after super returns, so the texts are set by the call that
     * follows, not during super construction.
     */
    public P2PAgreementSessionData(TextAccessor txtaccess) {
        super(txtaccess);
        textAccess_this(txtaccess);
    }

// ****************************  Add here methods for locale switch    *******************************************
    public void textAccess_this(TextAccessor txtaccess) {
        
        // These six labels are inherited, and assigning them here replaces whatever values the
        // superclass gave them.
        label_sndParty = txtaccess.getText(rb_CM.LABLE_SPARTY);
        label_recvrParty = txtaccess.getText(rb_CM.LABLE__RPARTY);
        label_sndService = txtaccess.getText(rb_CM.LABLE_SSERVICE);
        label_recvrService = txtaccess.getText(rb_CM.LABLE_RSERVICE); 
        label_intf = txtaccess.getText(rb_CM.LABLE_INTERFACE);
        label_ns = txtaccess.getText(rb_CM.LABLE_NAMESPACE); 
        
        pType_col = txtaccess.getText(rb_CM.PRF_TYPE_COL);
        pName_col = txtaccess.getText(rb_CM.PRF_NAME_COL);
        aType_col = txtaccess.getText(rb_CM.ASG_TYPE_COL);
        aName_col = txtaccess.getText(rb_CM.ASG_NAME_COL);
        aExists_col = txtaccess.getText(rb_CM.ASG_EXST_RUN_COL);
        pExists_col = txtaccess.getText(rb_CM.PRF_EXST_COL);
        name_col = txtaccess.getText(rb_CM.NAME_COL);
        ns_col = txtaccess.getText(rb_CM.NS_COL);
        state_col = txtaccess.getText(rb_CM.STATE_COL);
        value_col = txtaccess.getText(rb_CM.VAL_COL);
        
        numer_col = txtaccess.getText(rb_CM.NUM_COL);
        in_col = txtaccess.getText(rb_CM.INF_COL);
        inS_col = txtaccess.getText(rb_CM.INF_NS_COL);
        runConfId_col = txtaccess.getText(rb_CM.RUN_COF_ID_COL);
        
        assgn_title = txtaccess.getText(rb_CM.ASSG_TITLE);
        logPort_title = txtaccess.getText(rb_CM.LOG_PORTS_TITLE);
        profile_title = txtaccess.getText(rb_CM.PROF_TITLE);
        not_found_message = txtaccess.getText(rb_CM.P2P_NOT_FOUND_MSG);
        
        serCofTab_title = txtaccess.getText(rb_CM.SER_CONF_TAB_TITLE);
        clCofTab_title = txtaccess.getText(rb_CM.CLIENT_CONF_TAB_TITLE);
        ass_run_title = txtaccess.getText(rb_CM.ASSG_CONF_TABLE_TITLE);
        showProfileButtonText = txtaccess.getText(rb_CM.SHOW_PROFILE_BUTTON_TEXT);
    }
    
    /**
     * Six headers used by both assignment tables: assignment type and name, profile type and name,
     * then the two exists flags.
     */
    public Vector<String> getDetailsColumnHeaders() {
        Vector colNames = new Vector(6);
        colNames.addElement(aType_col);
        colNames.addElement(aName_col);
        colNames.addElement(pType_col);
        colNames.addElement(pName_col);
        colNames.addElement(aExists_col);
        colNames.addElement(pExists_col);
        return colNames;
    }
    
    /**
     * Four headers: name, namespace, state and value.
     */
    public Vector<String> getPropertiesColNames(){
        Vector colNames = new Vector(4);
        colNames.addElement(name_col);
        colNames.addElement(ns_col);
        colNames.addElement(state_col);
        colNames.addElement(value_col);
        return colNames;
    } 
    
    /**
     * Four headers, used by both logical-port tables: number, interface, interface namespace and
     * the runConfId_col text.
     */
    public Vector<String> getLogicalPortsColNames(){
        Vector colNames = new Vector(5);
        colNames.addElement(numer_col);
        colNames.addElement(in_col);
        colNames.addElement(inS_col);
        colNames.addElement(runConfId_col);
        return colNames;
    } 

}
