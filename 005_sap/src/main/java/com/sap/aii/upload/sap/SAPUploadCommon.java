/*
 * Base for upload writers that turn data-dictionary type objects read through an ObjectFactory
 * into XML in the metamodel namespace, written to the XMLStream of a WorkingSet. addField writes a
 * field's properties and then its definition. addTypeDefinition wraps addDataType, which writes
 * data elements and built-in types inline but replaces structures and table types with links that
 * are recorded both in the stream and in the working set's result. Capability checks on the
 * factory are asked once and then cached. Documentation links depend on that capability, on an
 * upload option and on the loadDocu property.
 */
package com.sap.aii.upload.sap;

import com.sap.aii.upload.api.SimpleUploadKey;
import com.sap.aii.upload.api.UploadKey;
import com.sap.aii.upload.core.UploadTools;
import com.sap.aii.util.log.api.Logger;
import com.sap.aii.util.misc.api.AIIProperties;
import com.sap.aii.util.xml.api.XMLException;
import com.sap.aii.util.xml.api.XMLStream;
import com.sap.mdi.Documentation;
import com.sap.mdi.MetaDataAccessException;
import com.sap.mdi.ObjectFactory;
import com.sap.mdi.ddtypes.DDBuiltInType;
import com.sap.mdi.ddtypes.DDDataelement;
import com.sap.mdi.ddtypes.DDDomain;
import com.sap.mdi.ddtypes.DDField;
import com.sap.mdi.ddtypes.DDObject;
import com.sap.mdi.ddtypes.DDScalarField;
import com.sap.mdi.ddtypes.DDStructure;
import com.sap.mdi.ddtypes.DDTabletype;
import com.sap.mdi.ddtypes.DDType;

abstract class SAPUploadCommon 
{
    private static final Logger log = Logger.getLogger(SAPUploadCommon.class.getName());

    // SAP's namespace for all metadata upload objects
    protected static final String NAMESPACE      = "urn:sap-com:ifr:v2:metamodel";
    
    // AIIProperties entry name for Upload loadDocu property
    private static final String PROP_LOAD_DOCU = "com.sap.aii.upload.loadDocu";
    
    
    // Config Settings
    private boolean loadDocu;
    
    /**
     * Factory that answers capability queries and documentation lookups, and supplies the
     * connection's language, system ID and client.
     */
    protected ObjectFactory bof;
    /**
     * Helper obtained for this factory; it supplies the Unicode variants of offsets and internal
     * lengths.
     */
    protected MDITools tool;
    
    /**
     * Stays null until the first isUnicodeSupported call and then holds the factory's answer;
     * isDocuSupported works the same way with the field below.
     */
    private Boolean isUnicodeSupported = null;
    private Boolean isDocuSupported = null;
    
    
    // ******************************************************************************************
    // constructor
    protected SAPUploadCommon(ObjectFactory of) 
    { 
        bof  = of;
        tool = MDITools.getInstance(of);
        
        // Boolean(String) yields true only for the text "true", in any case, so the default turns
        // documentation links on, while a setting such as "yes" or "1" turns them off.
        loadDocu = (new Boolean(AIIProperties.getInstance().getProperty(PROP_LOAD_DOCU, "true"))).booleanValue();
    }
    // ******************************************************************************************
    
    
    protected boolean isUnicodeSupported() 
    {
        // The first call asks the factory about "UC_LEN_SET"; later calls return the stored answer
        // without asking again.
        if (isUnicodeSupported == null) 
        {
            isUnicodeSupported = new Boolean(bof.isSupported("UC_LEN_SET"));
        }
        return isUnicodeSupported.booleanValue();
    }
    
    /**
     * Gates addDocumentation; it is cached like the Unicode flag, here for the "DOCUMENTATION"
     * feature.
     */
    protected boolean isDocuSupported()
    {
        if (isDocuSupported == null) 
        {
            isDocuSupported = new Boolean(bof.isSupported("DOCUMENTATION"));
        }
        return isDocuSupported.booleanValue();
    }
    
    /**
     * Language of the factory's connection; it becomes the language attribute of every
     * description, and documentation is looked up in the same language.
     */
    protected String getLanguage() 
    {
        return bof.getConnection().getLanguage();
    }
    
    
    /**
     * These overloads give the text form written into XML tags; booleans become lower-case "true"
     * or "false".
     */
    protected static String toXMLString(boolean b) 
    {
        return b ? "true" : "false";
    }
    
    
    protected static String toXMLString(int n) 
    {
        return Integer.toString(n);
    }


    protected static String toXMLString(long n) 
    {
        return Long.toString(n);
    }

    
    /**
     * Add a reference element and also write it to the ws.result object
     * @param ws        Current working set
     * @param type      Reference type: SAPConstants.TYPE_FUNCTION etc.
     * @param name      Name of R/3 element
     */
    protected void addLink(WorkingSet ws, String type, String name) 
        throws XMLException
    {
        // The same key goes into the stream as a link and into the result as a reference, so both
        // stay in step; for example, type "type" with name "S1" yields one link and one reference
        // for that pair.
        UploadKey key = new SimpleUploadKey(type, name);
        UploadTools.addLink(ws.getStream(), key);
        ws.getResult().addReference(key);
    }

    
    protected void addDescription(WorkingSet ws, String description) throws XMLException {
        
        XMLStream xml = ws.getStream();
        
        // description must be non-null; an empty string writes nothing, so no description element
        // with empty text is produced.
        if (   description.length() > 0) {
            xml.openTag ( NAMESPACE, "description");
            xml.addAttr(  "language", getLanguage() );
            xml.addText(description);
            xml.closeTag();
        }
    }

    
    protected void addDocumentation(WorkingSet ws, String id, String name) 
        throws XMLException
    {
        // All three must hold: the factory supports documentation, the upload options ask for
        // documentation references, and the loadDocu property is on.
        if (   isDocuSupported()
            && ws.getUploadOptions().getLoadDocuRefs()
            && loadDocu)
        {
            // link the documentation only if it exists in the connection language
            try 
            {
                // The lookup uses only the connection language; if nothing exists in that
                // language, doc is null and no element is written.
                Documentation doc = bof.getDocumentation(id, name , bof.getConnection().getLanguage());
                if (doc != null) 
                {
                    XMLStream xml = ws.getStream();
                    xml.openTag(NAMESPACE, "documentation");
                    // The link name joins id and name with a dot, e.g. id "DE" and name "F1" give
                    // "DE.F1", under the link type "docu".
                    addLink(ws, "docu", id +  "." + name);
                    xml.closeTag();
                }
            } 
            
            catch (MetaDataAccessException e) 
            {
                // Because the failure is only logged, the caller goes on and its descriptor simply
                // lacks a documentation element.
                log.warning("Exception in method addDocumentation", e);
                // ignore this one. 
            }
        }
    }

    
    /**
     * Writes the system ID and client of the factory's connection, the source of the data being
     * uploaded.
     */
    protected void addSourceProperties(WorkingSet ws) throws XMLException {
        
        XMLStream xml = ws.getStream();
        
        xml.addTextTag(NAMESPACE, "sourceSystem", bof.getConnection().getSystemID()); 
        xml.addTextTag(NAMESPACE, "sourceClient", bof.getConnection().getClient()); 
    }

    
    protected void addUnicodeProperties(WorkingSet ws) throws XMLException 
    {
        XMLStream xml = ws.getStream();
        
        // unicode2 follows the factory's "UC_LEN_SET" support, so it is true only where that
        // feature is reported.
        String unicode = toXMLString(isUnicodeSupported());
        
        xml.addTextTag(NAMESPACE, "unicode1", toXMLString(true)); // always written as true
        xml.addTextTag(NAMESPACE, "unicode2", unicode );
    }

    
    
    protected void addDescriptor(WorkingSet ws, String description, String docuID, String docuName) throws XMLException {

        XMLStream xml = ws.getStream();

        // The descriptor element is always written, even when description and docuName are both
        // empty; only its children are conditional.
        xml.openTag(NAMESPACE, "descriptor");
            
        if (description != null && description.length() > 0) {
            addDescription(ws, description);
        }
        
        if (docuName != null && docuName.length() > 0) {
            // Documentation is looked up only when docuName is non-empty; docuID is passed on
            // without a check.
            addDocumentation(ws, docuID, docuName);
        }
        
        xml.closeTag();
    }

    /**
     * Variant without a documentation lookup: a non-empty name only produces an XML comment noting
     * the missing documentation, with no link and no result reference.
     */
    protected void addDescriptor(WorkingSet ws, String description, String name) throws XMLException
    {
        XMLStream xml = ws.getStream();

        xml.openTag(NAMESPACE, "descriptor");
            
        if (description != null && description.length() > 0) {
            addDescription(ws, description);
        }

        if (   name != null
            && name.length() > 0)
        {
            xml.addComment("Documentation for "+name+" missing");
        }
            
        xml.closeTag();
    }

    
    /**
     * write common field properties for all field types
     * 
     * @param ws            current working set
     * @param f             current field to be processed
     * 
     * @throws XMLException 
     * @throws MetaDataAccessException 
     */
    protected void addFieldProperties(WorkingSet ws, DDField f) 
        throws XMLException, com.sap.mdi.MetaDataAccessException
    {
        XMLStream xml = ws.getStream();
        
        xml.openTag ( NAMESPACE, "properties");
        
        // Only scalar fields get the help flag and the reference and check entries; other DDField
        // kinds get just the offsets.
        if (f instanceof DDScalarField)
        {
            DDScalarField sf = (DDScalarField) f;
            xml.addTextTag(NAMESPACE, "helpValuesSupported", toXMLString(sf.hasF4()));
            
            String s = null;
            
            s = sf.getReffield();
            // referenceField, referenceTable and checkTable are each written only when their value
            // is non-null and non-empty.
            if (s != null && s.compareTo("") != 0) {
                xml.addTextTag ( NAMESPACE, "referenceField",s );
            }
            s = sf.getReftable();
            if (s != null && s.compareTo("") != 0) {
                xml.addTextTag ( NAMESPACE, "referenceTable",s );
            }
            s = sf.getChecktable();
			if (s != null && s.compareTo("") != 0) {
			    xml.addTextTag ( NAMESPACE, "checkTable",s );
			}
        }
        
        // With Unicode length support, the two offsets come from tool.getOffset with variants 1
        // and 2; without it, only offset1 is written, taken straight from the field.
        if (isUnicodeSupported()) 
        {
            xml.addTextTag ( NAMESPACE, "offset1", toXMLString(tool.getOffset(f,1)) );
            xml.addTextTag ( NAMESPACE, "offset2", toXMLString(tool.getOffset(f,2)) );
        }
        else 
        {
            xml.addTextTag ( NAMESPACE, "offset1", toXMLString(f.getOffset()) );
        }

        xml.closeTag();    
    }

    
    
    /**
     * Add xml defintion for an R/3 DDField object
     * @param ws            current working set
     * @param f             current field to be processed
     * 
     * @throws XMLException 
     * @throws MetaDataAccessException 
     */
    protected void addField(WorkingSet ws, DDField f) 
        throws XMLException, com.sap.mdi.MetaDataAccessException {
            
        // Properties are written before the definition. The field's child must be a DDType, or the
        // cast fails with ClassCastException, and passing null leaves out defaultDefinition.
        addFieldProperties(ws, f);
        addTypeDefinition(ws, ((DDType) f.getChild() ), null );
    }

    
    /**
     * Writes bare tags with no enclosing element, so the caller must already have a definition tag
     * open; both scalar branches of addDataType open one first.
     */
    private void addBuiltInType(WorkingSet ws, DDBuiltInType bit) 
        throws XMLException, com.sap.mdi.MetaDataAccessException
    {
        XMLStream xml = ws.getStream();
        xml.addTextTag( NAMESPACE, "type", bit.getDatatype() );
        xml.addTextTag( NAMESPACE, "abapType", bit.getInttype() );
        xml.addTextTag( NAMESPACE, "length", toXMLString(bit.getDDLeng()) );
        
        // internalLength2 appears only with Unicode support, matching how offset2 is handled in
        // addFieldProperties.
        if (isUnicodeSupported()) 
        {
            xml.addTextTag( NAMESPACE, "internalLength1", toXMLString(tool.getInternalLength(bit,1)) );
            xml.addTextTag( NAMESPACE, "internalLength2", toXMLString(tool.getInternalLength(bit,2)) );
        }
        else 
        {
            xml.addTextTag( NAMESPACE, "internalLength1", toXMLString(bit.getIntlen()) );
        }
        
        xml.addTextTag( NAMESPACE, "decimals", toXMLString(bit.getDecimals()) );
    }
    
    
    /**
     * Common method to add xml definition for an R/3 DDField object or the child of a table type object 
     * @param ws                current working set
     * @param dt                current field to be processed, or child of table type
     * @param defaultDef        default definition or null if undefined
     * 
     * @throws XMLException 
     * @throws MetaDataAccessException 
     */
    protected void addTypeDefinition(WorkingSet ws, DDType dt, String defaultDef) 
        throws XMLException, MetaDataAccessException 
    {
        
        XMLStream xml = ws.getStream();
        
        xml.openTag( NAMESPACE, "definition");
        
        addDataType(ws, dt);
        
        // defaultDefinition comes after the data type, as the last child of definition.
        if (defaultDef != null) 
        {
            xml.addTextTag(NAMESPACE, "defaultDefinition", defaultDef);
        }
        xml.closeTag();
    }
    

    /**
     * Picks the output by the runtime class of dt: structure or table type, built-in type, or data
     * element; any other class raises InternalError.
     */
    protected void addDataType( WorkingSet ws, DDType dt) 
        throws XMLException, MetaDataAccessException 
    {
    
        XMLStream xml = ws.getStream();
        
        // is it a structure or table?
        if(dt instanceof DDStructure || dt instanceof DDTabletype)
        {
            xml.openTag ( NAMESPACE, "complexType");
            
            xml.addAttr(  "name", dt.getName());
            // A DDTabletype gets "tableType" and a DDStructure gets "structure".
            xml.addAttr(  "type", (dt instanceof DDTabletype) ? SAPConstants.DATATYPE_TABLE : SAPConstants.DATATYPE_STRUCTURE );
            
            // Structures and table types are not expanded here; only a named link of type "type"
            // is written, and that name is also added to the result's references.
            addLink(ws, SAPConstants.TYPE_TYPEDEF, dt.getName());
            
            xml.closeTag();
        }
        // is it a predefined data type?
        else if (dt instanceof DDBuiltInType)
        {
            xml.openTag ( NAMESPACE, "scalarType");
            xml.openTag ( NAMESPACE, "definition");
            
            addBuiltInType(ws, (DDBuiltInType) dt);
            
            xml.closeTag();
            xml.closeTag();
        }
        // is it a data element?
        else if (dt instanceof DDDataelement) 
        {
            xml.openTag ( NAMESPACE, "scalarType");
            
            DDDataelement de = (DDDataelement) dt;
            DDObject typeDef = de.getChild();
            
            // ddic type can be domain
            if (typeDef instanceof DDDomain) 
            {
                // One step is followed through a domain, so both element to built-in and element
                // to domain to built-in are accepted.
                typeDef = typeDef.getChild();
            }

            // the type definition must end in a built-in type
            if ( !(typeDef instanceof DDBuiltInType))
            {
                // Any other chain, such as a domain whose child is not a built-in type, stops the
                // upload with InternalError naming the data element and the class that was found.
                throw new InternalError("unexpected R/3 type definition in Dataelement \""+de.getName()+"\": "+typeDef.getClass().getName());
            }
            
            DDBuiltInType bit = (DDBuiltInType) typeDef;

            // The name attribute is added while scalarType is still the innermost open tag, before
            // the properties child is opened.
            xml.addAttr( "name", de.getName());

            xml.openTag ( NAMESPACE, "properties");
            xml.addTextTag( NAMESPACE, "helpValuesSupported", toXMLString(de.hasF4()) );
            xml.addTextTag( NAMESPACE, "fixedValuesListDefined", toXMLString(de.isValexiSet()) );
            xml.addTextTag( NAMESPACE, "mixedCaseSupported", toXMLString(de.isLowercaseSet()) );
            xml.addTextTag( NAMESPACE, "signedNumber", toXMLString(de.isSignSet()) );
            
            xml.closeTag();

            xml.openTag ( NAMESPACE, "definition");
            
            addBuiltInType(ws,bit);
            
            // outputLength follows the built-in type tags inside the same definition element.
            xml.addTextTag( NAMESPACE, "outputLength", toXMLString(de.getOutputlen()) );

            // write out only non null convExit
            String conExit = de.getConvexit();
            // conversionExit is written only when the value is non-null and non-empty.
            if (conExit != null && conExit.compareTo("") != 0)
            {
                xml.addTextTag(NAMESPACE, "conversionExit", conExit );
            }

            xml.closeTag();    // definition
            xml.closeTag();    // scalarType
        }
        else {
            throw new InternalError("unknown R/3 Type Object "+dt.getClass().getName());
        }
    }
}
