package com.sap.aii.ib.gui.shelp;

import com.sap.aii.utilxi.misc.api.BabelMessage;

import java.util.Locale;

import javax.accessibility.AccessibleRole;

/**
 *
 * <code>AccessibleTextComponentInputBoxRole</code> class is the accessible role used by text component input boxes.
 * <p>
 * The display string is looked up in the input box resource bundle using the key <code>ROLE</code>.
 * </p>
 */

public class AccessibleTextComponentInputBoxRole extends AccessibleRole {

    /**
     *<code>TCINPUTBOX_ROLE</code> object that describes the 
     * text component inputbox itself (not the fields inside)
     */
    public static final AccessibleTextComponentInputBoxRole TCINPUTBOX_ROLE = new AccessibleTextComponentInputBoxRole(AbstractInputBox.ROLE);
     

   /**
     * Creates a new AccessibleRole using the given locale-independent key.
     *
     * @param resBundleKey the locale-independent resource bundle key of the role.
     */
    protected AccessibleTextComponentInputBoxRole(String resBundleKey) {
        // The key is the resource key without its prefix; the RB prefix is added when the text is
        // looked up.
        super (resBundleKey);
    }
    
  
    
    protected String toDisplayString(String rb, Locale locale) {
      
        String display = null;
    
       
        // The full key is the prefix plus this role's key, such as the RB prefix followed by
        // "ROLE".
        display = (new BabelMessage(rb + this.key)).toString(locale);
        return display;
    }
   
    
    public String toDisplayString(Locale locale) {
        
          // The locale passed in is not used; the text always comes in BabelMessage's current
          // locale.
          return toDisplayString(AbstractInputBox.RB, BabelMessage.getLocale());    
          
    }
    
    public String toDisplayString() {
        
          return this.toDisplayString(BabelMessage.getLocale()); 
           
    }
 
    public String toString() {
        return toDisplayString();
    }
    

   
}
