/*
 * Wraps a set of XSD schemas plus an optional global root element key as an editor document. It
 * builds the editor tree from them, packs them into and unpacks them from a zip blob, and writes
 * and reads a small metadata element naming the file and the root element. The schemas start out
 * null with the display-name constructor and are filled by deserialize or setSchemas.
 * deserializeMeta must come after that, since it throws while schemas is null, and any root
 * element it reads replaces the one guessed during deserialize.
 */
package com.sap.aii.ib.gui.xmleditor.doc;

import com.sap.aii.ib.core.mapping.util.SchemasPacker;
import com.sap.aii.ib.core.xsd.SchemaContainer;
import com.sap.aii.ib.core.xsd.XsdGlobalKey;
import com.sap.aii.ib.core.xsd.XsdGlobalKeyWithSchemas;
import com.sap.aii.ib.core.xsd.model.XsdModel;
import com.sap.aii.ib.gui.xmleditor.doc.api.ADocSchema;
import com.sap.aii.ib.gui.xmleditor.doc.api.INodeConstants;
import com.sap.aii.ib.gui.xmleditor.doc.schema.XsdModelAdapter;
import com.sap.aii.utilxi.blob.api.AIIBlob;
import com.sap.aii.utilxi.blob.api.BlobServices;
import com.sap.aii.utilxi.core.io.ZipUtil;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.swing.framework.SilentCancellationException;
import com.sap.aii.utilxi.xml.xdom.XDOMException;
import com.sap.aii.utilxi.xml.xdom.XDOMFactory;
import com.sap.aii.utilxi.xml.xdom.XDOMHelper;
import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.aii.utilxi.xml.xdom.XName;
import com.sap.aii.utilxi.xsd.api.XsdElement;
import com.sap.aii.utilxi.xsd.api.XsdException;
import com.sap.aii.utilxi.xsd.api.XsdSchema;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class XsdDocSchema extends ADocSchema
{

	//schema names used when packing
    private final static String MAIN_SCHEMA_NAME = "MainSchema";
    /**
     * Both names are handed to packer.zip in serialize, the main name first.
     */
    private final static String OTHER_SCHEMA_NAME = "Schema";

	// packer
    private static SchemasPacker packer = new SchemasPacker();
    
    

	//data for meta-xml
    private static XName NAME = XDOMFactory.getXName("Name", ADocSchema._NS);
    /**
     * Child element names of the RootElement metadata block, in the same namespace as the
     * inherited FILE_NAME; serializeMeta writes them and getRootElement reads them back.
     */
    private static XName NAMESPACE = XDOMFactory.getXName("Namespace", ADocSchema._NS);
    /**
     * Wrapper element holding Name and Namespace; when metadata lacks it, deserializeMeta leaves
     * the current global key untouched.
     */
    private static XName ROOT_ELEMENT = XDOMFactory.getXName("RootElement", ADocSchema._NS);
    
    
	/**
	 *  All schema files
	 */
	private XsdGlobalKeyWithSchemas schemas;
    

    
    /**
     * Used only by createTree to report a missing global key.
     */
    private static final Logger logger = Logger.getLogger(XsdDocSchema.class);    

    //***************************************************************************************
    //***************************************************************************************
    //***************************************************************************************
    
    public XsdDocSchema(String displayName){
        // Leaves schemas null, so createTree returns an empty root and deserializeMeta throws
        // until deserialize or setSchemas supplies schemas.
        super(displayName);
    }

    //***************************************************************************************
    //***************************************************************************************
    //***************************************************************************************

    public XsdDocSchema(XsdGlobalKeyWithSchemas schema, String name){
    	super(name);
        // Fires no change event, unlike setSchemas; the global key comes from the passed object,
        // and if it is null createTree throws.
        this.schemas = schema;
    }


    //***************************************************************************************
    //***************************************************************************************
    //***************************************************************************************

    public List availableProperties()
    {
        // The inherited list is cleared before the three keys are added, so repeated calls return
        // the same three entries instead of piling up duplicates; the returned list is the shared
        // field itself.
        availableProperties.clear();
        
        availableProperties.add(INodeConstants.PROP_DISPL_TYPE);
        availableProperties.add(INodeConstants.PROP_DETAILS);
        availableProperties.add(INodeConstants.PROP_DESCR);
        
        return availableProperties;
    }
    

    //***************************************************************************************
    //***************************************************************************************
    //***************************************************************************************
    
    public Node createTree( NSFactory factory, boolean allowDuplicates, boolean optimizeNamespace)
        throws BaseException
    {
        // A document without schemas yields a bare root node rather than an error.
        if(schemas == null)
        {
            // no schemas yet: return an empty root node
            return new Node("xsdMA_root", 1, null, XDOMFactory.NO_NAMESPACE, 0);
        }   
        // With schemas but no global key there is no element to start the tree from, so the case
        // is logged and rejected.
        if(schemas.getGlobalKey() == null){
            logger.errorWithID("IBF.clntlib.002421", "Unable to create xml structure : no global key defined");
            throw new IllegalStateException("no global key defined");
        }
        // The model is built from all schemas and the global key; the adapter turns it into editor
        // Nodes using the given namespace factory, passing optimizeNamespace through unchanged.
        XsdModel model = XsdModel.createModel( null, schemas);
        XsdModelAdapter parser = new XsdModelAdapter(factory);
        return parser.adoptXsdTreeModel( model, optimizeNamespace);
    }

    
    //***************************************************************************************
    //***************************************************************************************
    //***************************************************************************************
    
    
    public Node createTree( NSFactory factory, boolean allowDuplicates ) throws BaseException {
    	// Delegates with optimizeNamespace false.
    	return createTree( factory, allowDuplicates, false );
    }
    
    //***************************************************************************************
    //***************************************************************************************
    //***************************************************************************************

    public void deserialize(AIIBlob blob) throws ResourceException
    {
        if(blob == null)
            throw new NullPointerException("blob shouldn't be null");
        

        try
        {
            // The blob's bytes are unpacked by the same static packer that serialize uses, giving
            // a container keyed by schema location.
            byte[] zip = BlobServices.getByteArray(blob); 
            SchemaContainer container = packer.unzip(zip);
            
            Set locations = container.getLocations();
            Iterator it = locations.iterator();
            // look for global root
            XsdGlobalKey candidate = null;
            // A root is guessed only when exactly one schema declares exactly one global element.
            // Schemas with zero or several elements are skipped, and a second single-element
            // schema clears the candidate and stops the search. For example, element counts 1, 3,
            // 0 give the lone element of the first schema, while counts 1, 0, 1 give no key.
            while( it.hasNext() ){
            	String s = (String) it.next();
            	XsdSchema schema = container.getSchema(s);
            	List elements = schema.getElements();
            	if( elements.size() != 1){
                // look only for schemas with one global element
            		continue;
            	}
            	XsdElement en = (XsdElement) elements.get(0);
            	if( candidate != null){
            		candidate = null;
            		break;
            	}
            	candidate = new XsdGlobalKey( en.getInstanceQName(), 1);
            }
            // Replaces any earlier schemas and key; the guessed key is set only when a candidate
            // survived the loop, and deserializeMeta may override it later.
            schemas = new  XsdGlobalKeyWithSchemas(container);
            if( candidate != null)
            	schemas.setGlobalKey(candidate);
        }
        catch(XDOMException e)
        {
            throw new ResourceException(e);
        }
        catch(XsdException e)
        {
            throw new ResourceException(e);
        }
        // Listeners hear of the new schemas only after a successful read, first through
        // schemaChanged and then through editorCommited; a parse failure is rethrown as
        // ResourceException with no event.
        fireSourceChanged();
    }

    //***************************************************************************************
    //***************************************************************************************
    //***************************************************************************************

    public void deserializeMeta(XElement element)
    {
        // Metadata only adjusts schemas that are already loaded, so deserialize, setSchemas or the
        // schema constructor must have run first.
        if(schemas == null)
            throw new IllegalStateException("schemas is not read");
        
        XElement fileNameEl = XDOMHelper.findSubElement(element, FILE_NAME);
        XElement rootElement = XDOMHelper.findSubElement(element, ROOT_ELEMENT);
        // A RootElement block replaces the key guessed in deserialize; if it has no Name child,
        // the key becomes null.
        if (rootElement != null) {
            XsdGlobalKey rootEl = getRootElement(rootElement);
            schemas.setGlobalKey(rootEl);
        }
        // The stored file name replaces the display name given at construction.
        if (fileNameEl != null) {
        	setDisplayName(fileNameEl.getText());
        }
    }


    //***************************************************************************************
    //***************************************************************************************
    //***************************************************************************************

    public XsdGlobalKeyWithSchemas getSchemas()
    {
        return schemas;
    }

    //***************************************************************************************
    //***************************************************************************************
    //***************************************************************************************

    public AIIBlob serialize() throws ResourceException, SilentCancellationException
    {
        // Pending changes in an attached changer are committed first so they are part of the
        // packed output; a cancellation there propagates before anything is zipped.
        commitEditor();
        try
        {
        	byte[] bytes = packer.zip(schemas, MAIN_SCHEMA_NAME, OTHER_SCHEMA_NAME);
            // several schemas are wrapped into an additional zip
            if( schemas.getContainer().getLocations().size() > 1 )
            	bytes = ZipUtil.zip( bytes, "schemas.zip");
            // The bytes, whether wrapped or not, are stored as a blob of type zip.
            return BlobServices.getBlobFromArray(bytes, "zip");
        }
        catch(XsdException e)
        {
            // Packing errors are rethrown unchecked rather than as the declared ResourceException.
            throw new BaseRuntimeException(e);
        }
        catch(XDOMException e)
        {
            throw new BaseRuntimeException(e);
        }
    }

    //***************************************************************************************
    //***************************************************************************************
    //***************************************************************************************

    public XElement serializeMeta(XName rootName)
    {
        // The result always contains ImportedFileName. RootElement is added only when a global key
        // exists; without it deserializeMeta keeps the key found when reading the schemas.
        XElement elem = new XElement(rootName);

        XElement fileNameElem = new XElement(FILE_NAME);
        fileNameElem.setText(getDisplayName());
        elem.add(fileNameElem);

        XsdGlobalKey rootElement = schemas.getGlobalKey();

        if (rootElement != null){
            XElement rootElementElement = new XElement(ROOT_ELEMENT);
            XElement nameElement = new XElement(NAME);
            XElement nsElement = new XElement(NAMESPACE);

            nameElement.setText(rootElement.getName());
            nsElement.setText(rootElement.getTargetNamespace());

            rootElementElement.add(nameElement);
            rootElementElement.add(nsElement);

            elem.add(rootElementElement);
        }
        return elem;
    }

    //***************************************************************************************
    //***************************************************************************************
    //***************************************************************************************
    
    public void setSchemas(XsdGlobalKeyWithSchemas _schemas)
    {
    	schemas = _schemas;
        // Setting schemas counts as a full source change: listeners get schemaChanged and then the
        // editor-commited notification, and no attached changer is committed first.
        fireSourceChanged();
    }

    /**
     * Returns global element key read from the metadata element.
     * @return root element key, or <code>null</code> if no name is given
     */
    private XsdGlobalKey getRootElement(XElement element) {
        // Either child may be missing; only Name is required, so a missing Namespace gives a key
        // with a null namespace and a missing Name gives null.
        XElement rootNameEl = XDOMHelper.findSubElement(element, NAME);
        XElement rootNsEl = XDOMHelper.findSubElement(element, NAMESPACE);
        
        String rootName = null;
        if (rootNameEl != null){
            rootName = rootNameEl.getText();
        }
        String rootNamespace = null;
        if (rootNsEl != null){
            rootNamespace = rootNsEl.getText();
        }

        XsdGlobalKey rootEl = null;
        if (rootName != null){
            rootEl = new XsdGlobalKey( rootNamespace, rootName, 1);
        }

        return rootEl;
    }
}
