package com.sap.aii.ib.bom.cpa.generic;

import com.sap.aii.utilxi.core.strings.Language;
import com.sap.aii.utilxi.core.strings.StringUtil;
import com.sap.aii.utilxi.misc.api.BabelMessage;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

abstract class LabelOwner implements Serializable {

    /** 
     * <p>If a label has not been found this is returned. This is an 
     * unlikely label.</p>
     */
    private static final String NOTFOUND = "<NOTFOUND>";
	
    /**
	 * The serial version uid.
	 */
	 private static final long serialVersionUID = 42;
    
    /**  <p>BabelMessage string of an instance of an inherited class.</p>*/
    private BabelMessage msg = null;

    
    /**
     * Map between a language and the corresponding label of the value.     
     */
    private Map labels = new HashMap();

    /**
     * <p>Adds a label values by language to an instance of an inherited class.</p>
     */
    protected final void addLabel(Language lang, String locLabel) {
        labels.put(lang, locLabel);
    }
    
    /**
     * <p>Gets the label of the specified language</p>.
     */
    public final String getLabel(Language lang) {
    	// Lookup order: a resource-bundle message, then the exact language, then EN, then an
    	// arbitrary stored label, and finally NOTFOUND.
    	String hadLabel = NOTFOUND;    	
    	// A message is used only when its bundle key exists. Otherwise the stored labels apply.
    	if(msg != null && msg.rbKeyExists()){            
            hadLabel = msg.toString(new Locale(lang.toString(), ""));
    	} else if(labels.containsKey(lang)) {
            hadLabel = (String) labels.get(lang);
        } else if(labels.containsKey(Language.EN)) {
            hadLabel = (String)labels.get(Language.EN);
        } else if(labels.size() > 0) {
            // With several labels present, the choice depends on HashMap order and is not
            // deterministic.
            hadLabel = (String)labels.values().iterator().next();
        }
        return hadLabel;
    }
    
    /**
     * <p>
     * Returns if a non-empty label exists for a given language.
     * </p>
     *  
     * @param lang
     *        <p>Language the label shall match to.</p>
     * @return
     *      <p>{@code true}, in case  exists a corresponding label,
     *      {@code false} otherwise.</p>
     */
    public final boolean hasLabel(final Language lang) {
        // Unlike getLabel, there is no fallback to EN or any other language, and the message is
        // used even without the key-existence check.
        return (msg != null && !StringUtil.isStringEmpty(msg.toString(new Locale(lang.toString(), "")))) ||
               (labels.containsKey(lang) && !StringUtil.isStringEmpty((String) labels.get(lang)));         
    }
    
    /**
     * <p>Sets the given BabelMessage as the message object of this instance of LabelOwner.</p>
     */
    protected final void setBabelMessage(BabelMessage msg){
    	this.msg = msg;
    }
}
