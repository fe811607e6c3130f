package com.sap.aii.ib.bom.docu;

import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.core.service.InternalService;

import java.util.List;
import java.util.Locale;

public interface InternalDocuService extends InternalService { 

	public List getSections();
        
    public String getSectionTemplate(XiObject obj, String sectionID, Locale locale);
        
   public XiKey getDocuKey(XiKey objKey);

	
	/**
	 * Builds the full HTML document.
	 */
	public String buildDocu(DocuObject docu);

    /**
     * If pBodyOnly is true only the content of the html body is returned (the html, head and body tags are left out)
     */
	public String buildDocu(DocuObject docu,short level,boolean pBodyOnly);

	/**
	 * Returns a style element that goes into the HTML head.
	 */
	public String getStyleSheetDef();
		
}
