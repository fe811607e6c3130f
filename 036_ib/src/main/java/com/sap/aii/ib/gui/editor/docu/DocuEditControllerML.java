package com.sap.aii.ib.gui.editor.docu;

import com.sap.aii.utilxi.core.strings.Language;
import com.sap.aii.utilxi.swing.toolkit.ModificationEvent;

/**
 * Variant of the controller that reads and writes the documentation of the view's target language.
 */
public class DocuEditControllerML extends DocuEditController  {
  	/**
	 * Creates a new <code>DocuEditControllerML</code> instance for
	 * <code>doc</code> and <code>view</code>
	 * @param doc the document managing the data for this controller
	 * @param view the view managed by this controller
	 */
	public DocuEditControllerML(DocuDocument doc, DocuEditControlML view) {
		super(doc, view);
	}

	public DocuEditControllerML(DocuDocument doc, DocuEditControlML control, String section) {
		super(doc, control, section);
	}
	
	  @Override
	  public void valueModified(ModificationEvent modificationEvent) {
	  		String docu;
	  		String section = view.getSection();
	  	    Language targetLanguage = ((DocuEditControlML)view).getTargetlanguage();
	  	   
	  		if (section != null){
	  	    	docu=document.getDocuSectionContent(targetLanguage, section);
	  		}
	  		else{
	  			docu=document.getDocumentation(targetLanguage);
	  		}
	  		// Only a real difference in the target language's text marks the document modified and
	  		// schedules a refresh.
	  		if(!docu.equals(view.texteditor.getContent()))
	  		{
	  			if (section != null){
	  		      	document.setDocuSectionContent(targetLanguage, section, view.texteditor.getContent());  			
	  			}
	  			else{
		  			document.setDocumentation(targetLanguage,view.texteditor.getContent());
	  			}
	  			document.setModified();
	  			refreshTimer.restart();
	  		}
	  }

}
