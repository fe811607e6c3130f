package com.sap.aii.ib.gui.shelp;

import com.sap.aii.utilxi.misc.api.BabelMessage;

import java.util.Locale;

import javax.accessibility.AccessibleState;

/**
 *
 * This class <code>AccessibleTextComponentInputBoxState</code> is the accessible state used by text component
 * input boxes to specify whether the text field is editable.
 */

public class AccessibleTextComponentInputBoxState extends AccessibleState {

    /**
     *<code>TFINPUTBOX_FIELD_EDITABLE</code> object that describes the state that a text 
     * field is editable (the text field within a inputbox).
     */
    public static final AccessibleTextComponentInputBoxState TFINPUTBOX_FIELD_EDITABLE =
          new AccessibleTextComponentInputBoxState(AbstractInputBox.FIELD_EDITABLE);
     
         /**
          * Same as the editable state, built from the FIELD_NON_EDITABLE key, for a field that
          * cannot be edited.
          */
         public static final AccessibleTextComponentInputBoxState TFINPUTBOX_FIELD_NON_EDITABLE =
          new AccessibleTextComponentInputBoxState(AbstractInputBox.FIELD_NON_EDITABLE);

   /**
     * Creates a new AccessibleState using the given locale-independent key.
     *
     * @param resBundleKey the locale-independent resource bundle key of the state.
     */
    protected AccessibleTextComponentInputBoxState(String resBundleKey) {
        // Holds only the key; the RB prefix is added when the text is displayed.
        super (resBundleKey);
    }
    
  
    
    protected String toDisplayString(String rb, Locale locale) {
      
        String display = null;
    
       
        // Text is looked up as the prefix plus the key, using BabelMessage.
        display = (new BabelMessage(rb + this.key)).toString(locale);
        return display;
    }
   
    
    public String toDisplayString(Locale locale) {
        
          // The locale argument is not used; BabelMessage's current locale is always used instead.
          return toDisplayString(AbstractInputBox.RB, BabelMessage.getLocale());    
          
    }
    
    public String toDisplayString() {
        
          return this.toDisplayString(BabelMessage.getLocale()); 
           
    }
 
    /**
     * toString gives the localized text, not the raw key.
     */
    public String toString() {
        return toDisplayString();
    }
    

   
}
