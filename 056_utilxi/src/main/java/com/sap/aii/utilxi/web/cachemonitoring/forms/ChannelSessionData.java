/*
 * Holds the localized texts specific to channel cache monitoring, on top of the shared texts
 * FormSession loads. The constructor runs the superclass loader first and then textAccess, which
 * reads each channel field from an rb_CM key through the TextAccessor. The public fields are read
 * directly by the channel detail view and the channel search form. The three column-header methods
 * build fresh vectors from these fields, and their element order sets the column order of the
 * tables built from them.
 */
package com.sap.aii.utilxi.web.cachemonitoring.forms;

import com.sap.aii.utilxi.web.cachemonitoring.rb.rb_CM;
import com.sap.aii.utilxi.web.htmlb.util.TextAccessor;

import java.util.Vector;

/**
 *
 * functionality for providing access to the content of resource bundespecific for
 * the Channel supports.
 */
 
public class ChannelSessionData extends FormSession{
    
    /**
     * Sender and receiver agency and schema labels, shown on the identifiers tab.
     */
    public   String label_sndAgency = null; 
    
    public   String label_recvrAgency = null;  
    
    public   String label_sndSchema = null; 
    
    public   String label_recvrSchema = null; 
   
    /**
     * Used as a field label in the detail view and the search form, and as the fourth hit-list
     * column header.
     */
    public   String label_direction = null; 
   
    public   String label_adprType = null; 
   
    /**
     * Shown as the tooltip of the adapter type name field.
     */
    public   String label_name = null; 
   
    /**
     * Loaded from the same key as label_swcv in FormSession.
     */
    public   String label_sftComp  = null;  
    
    public   String label_trpProtocol = null;  
    
    public   String label_adprEngine = null; 
   
    public   String label_msgProtocol = null; 
  
    /**
     * Header texts of the module sequence and module configuration tables.
     */
    public   String title_modSequence = null;
    
    public   String title_modConfig = null;
    
    /**
     * Module table column headers; col_ModKey appears in both module tables, so the key column
     * links a sequence row to its configuration rows.
     */
    public   String col_Numer = null ;
    
    public   String col_ModName = null;
   
    public   String col_Type = null;
    
    public   String col_ModKey = null;
    
    public   String col_ParName = null;
    
    public   String col_ParValue = null;
    
    /**
     * Tab titles of the channel detail tab strip.
     */
    public   String tabTitile_Module = null; 
   
    public   String tabTitile_Idf = null; 
   
    public   String tabTitile_Par = null; 
 
    public   String label_partyName  = null;
    
    public   String label_serviceName = null;
   
    public   String label_channelName = null;
   
    /**
     * Direction list entries; the search form compares the selected text with these, mapping both
     * to "*", in to "O" and out to "I".
     */
    public   String list_item_dir_both = null; 

    public   String list_item_dir_in = null ;
    
    public   String list_item_dir_out = null ;

  
    /**
     * Loaded from the same key as message_no_channel in FormSession; the search form sets it as
     * its result message.
     */
    public   String not_found_msg = null;
   
    /**
     * Used as both the group title and the tooltip of the channel attribute XML area.
     */
    public   String header_admd = null;
   /** Creates a new instance of ChannelSessionData */
    public ChannelSessionData(TextAccessor textor) {
        super(textor);
        // Runs after the superclass constructor, so the shared texts are already loaded; calling
        // textAccess again re-reads every channel field.
        textAccess(textor);
        
       
    }
   
    /**Loads the Channel specific text resources; the common content
     * is loaded by the super class  */
    
    public void textAccess(TextAccessor textAccessor) {
    
        label_sndAgency = textAccessor.getText(rb_CM.LABLE_SAGENCY);
         
        label_recvrAgency = textAccessor.getText(rb_CM.LABLE_RAGENCY);  
        
        label_sndSchema = textAccessor.getText(rb_CM.LABLE_SSCHEMA); 
        
        label_recvrSchema = textAccessor.getText(rb_CM.LABLE_RSCHEMA); 
        
        label_direction = textAccessor.getText(rb_CM.LABLE_DIRECTION); 
        
        label_adprType = textAccessor.getText(rb_CM.LABLE_ADPRTYPE); 
          
        label_name = textAccessor.getText(rb_CM.LABLE_NAME); 
        
        label_sftComp  = textAccessor.getText(rb_CM.LABLE_SFTCOMP);  
         
        label_trpProtocol = textAccessor.getText(rb_CM.LABLE_TRPPROTOCOL);  
         
        label_adprEngine = textAccessor.getText(rb_CM.LABLE_ADPRENGINE); 
        
        label_msgProtocol = textAccessor.getText(rb_CM.LABLE_MSGPROTOCOL); 
       
       title_modSequence = textAccessor.getText(rb_CM.TITLE_MOD_SQNC);
       
       title_modConfig = textAccessor.getText(rb_CM.TITLE_MOD_CFG);
        
        col_Numer = textAccessor.getText(rb_CM.COL_NUMER);
        
        col_ModName = textAccessor.getText(rb_CM.COL_MOD_NAME);
       
        col_Type = textAccessor.getText(rb_CM.COL_TYPE);
        
        col_ModKey = textAccessor.getText(rb_CM.COL_MODKEY);
        
        col_ParName = textAccessor.getText(rb_CM.COL_PAR_NAME);
        
        col_ParValue = textAccessor.getText(rb_CM.COL_PAR_VALUE);
        
        tabTitile_Module = textAccessor.getText(rb_CM.TAB_MODULE); 
  
        tabTitile_Idf = textAccessor.getText(rb_CM.TAB_IDENTIFIERS); 
   
        tabTitile_Par = textAccessor.getText(rb_CM.TAB_PARAMETERS); 
  
        label_partyName  = textAccessor.getText(rb_CM.LABLE_PARTY);
        
        label_serviceName = textAccessor.getText(rb_CM.LABLE_SERVICE);
   
        label_channelName = textAccessor.getText(rb_CM.LABEL_CHANNEL);
   
        list_item_dir_both = textAccessor.getText(rb_CM.LIST_ITEM_DIRECTION_BOTH_TYPE); 

        list_item_dir_in = textAccessor.getText(rb_CM.LIST_ITEM_DIRECTION_IN_TYPE);
    
        list_item_dir_out = textAccessor.getText(rb_CM.LIST_ITEM_DIRECTION_OUT_TYPE);
        
        not_found_msg = textAccessor.getText(rb_CM.MSG_CHANNEL_NOT_FOUBND_MSG);
        
        header_admd = textAccessor.getText(rb_CM.CHANNEL_ATTRIBUTES_HEADER);

        
    
    
    }
    
    /**Returnelements of the Column Header for the Hit list table on the  page.*/
    @Override
    public Vector getColumnHeaders(){
        // Four hit-list columns in order: party, service, channel, direction.
        Vector colNames = new Vector();
        colNames.addElement(label_partyName);
        colNames.addElement(label_serviceName);
        colNames.addElement(label_channelName);
        colNames.addElement(label_direction);
        
        return colNames;
    }
    
    /**Returnelements of the Column Header for the module sequence table on the  page.*/
    public Vector getModlSequensColumnHeaders(){
        // Four columns in order: number, module name, type, module key.
        Vector colNames = new Vector();
        colNames.addElement(col_Numer);
        colNames.addElement(col_ModName);
        colNames.addElement(col_Type);
        colNames.addElement(col_ModKey);
        
        return colNames;
    }
    
        /**Returnelements of the Column Header for the module configuration table on the  page.*/
    public Vector getModlConfColumnHeaders(){
        // Three columns in order: module key, parameter name, parameter value.
        Vector colNames = new Vector();
        colNames.addElement(col_ModKey);
        colNames.addElement(col_ParName);
        colNames.addElement(col_ParValue);
    
        return colNames;
    }
} //End of ChannelSessionData
