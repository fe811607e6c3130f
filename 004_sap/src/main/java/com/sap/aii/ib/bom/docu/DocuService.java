package com.sap.aii.ib.bom.docu;

import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.service.Service;
import com.sap.aii.utilxi.misc.api.Message;
import com.sap.guid.IGUID;

import java.util.List;
import java.util.Locale;

/**
<p>
<b>Service for building and accessing the documentation of XiObjects.</b>
</p>
* 
*/
public interface DocuService extends Service {

    /**
     * Converts a DocuObject to HTML documentation
     * Uses the heading style <h2> for the section titles
     * @param docu DocuObject 
     * @return HTML documentation
     */
    public String buildDocu(DocuObject docu);
    /**
     * Converts a DocuObject to HTML documentation
     * @param docu DocuObject 
     * @param level "h" style (h1 - h9) for each section title
     * @return HTML documentation
     */
    public String buildDocu(DocuObject docu,short level);

    /**
     * Converts a DocuObject to an HTML fragment without the html, head and body tags
     * @param docu DocuObject 
     * @param level "h" style (h1 - h9) for each section title
     * @return HTML documentation as message
     */
    public Message buildDocuFragmentAsMessage(DocuObject docu,short level);

    /**
     * Converts a DocuObject to HTML documentation
     * @param docu DocuObject 
     * @param level "h" style (h1 - h9) for each section title
     * @return HTML documentation as message
     */
    public Message buildDocuAsMessage(DocuObject docu,short level);
    
    /**
     * Returns the documentation sections DocuSection objects in the 
     * proper order of a given XiTypeId
     * @param xi XiTypeId
     * @return list of DocuSections
     */
    public List getSections(XiTypeId xi);
    /**
     * Returns the content, if any, of the documentation section with the given
     * section id of the given XiObject for the given Locale
     */
    public String getSectionTemplate(XiObject obj, String sectionID, Locale locale);
    
    /**
     * Returns the docu-key of a given object key. The docukey is built on the base of the 
     * corresponding object id and the typId of the object key.
     */
    
    public XiKey getDocuKey(XiKey xiKey);
    
    /**
     * Returns true if the documentation is not linked via a DocuKey to an
     * XiObject (independent instance). Otherwise false is returned.
     */
    public boolean isIndependentDocu(XiKey docuKey);
    
    /**
     * If the documentation is linked via a DocuKey to an XIObject within the repository
     * this method returns the guid of the corresponding parent object. Otherwise null
     * is returned.
     */
    public IGUID getParentIdFromDocuKey(XiKey docuKey);
    
    /**
     * If the documentation is linked via a DocuKey to an XIObject within the repository
     * this method returns the XITypeId of the corresponding parent object. Otherwise null
     * is returned.
     */
    public XiTypeId getParentTypeFromDocuKey(XiKey docuKey);
    
    /**
     * Returns the default DocuBase
     */
    public DocuBase getDefaultDocuBase();
    
    /**
     * Returns the DocuBase instance with the given id.
     * @param id
     * @param defaultIfNotFound if set to true then the default docu base is returned instead of null.
     */
    public DocuBase getDocuBase(IGUID id, boolean defaultIfNotFound);

    /**
     * Returns type specific properties
     * @param xi
     * @return TextInfo 
     */
    public TextInfo getTextInfo(XiTypeId xi);

}
