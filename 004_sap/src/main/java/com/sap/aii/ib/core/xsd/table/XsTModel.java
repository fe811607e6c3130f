package com.sap.aii.ib.core.xsd.table;

import com.sap.aii.ib.bom.gen.SwcContext;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.ifr.DatatypeClassification;
import com.sap.aii.ib.bom.text.LanguageSettings;
import com.sap.aii.ib.core.oa.ObjectAccessProvider;
import com.sap.aii.ib.core.oa.ObjectReadAccessCached;
import com.sap.aii.ib.core.xsd.SchemaContainer;
import com.sap.aii.ib.core.xsd.TypeCategory;
import com.sap.aii.ib.core.xsd.XsdGlobalKey;
import com.sap.aii.ib.core.xsd.XsdGlobalKeySetWithSchemas;
import com.sap.aii.ib.core.xsd.XsdGlobalKeyWithSchemas;
import com.sap.aii.ib.core.xsd.model.XsdModel;
import com.sap.aii.ib.core.xsd.model.XsdModelAppInfoHandler;
import com.sap.aii.ib.core.xsd.model.XsdModelNode;
import com.sap.aii.ib.core.xsd.model.XsdModelPosition;
import com.sap.aii.ib.core.xsd.model.XsdModelType;
import com.sap.aii.ib.core.xsd.model.XsdReader;
import com.sap.aii.utilxi.core.strings.StringUtil;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.CheckMessage;
import com.sap.aii.utilxi.misc.api.Digest;
import com.sap.aii.utilxi.misc.api.Message;
import com.sap.aii.utilxi.xml.api.NamespaceListener;
import com.sap.aii.utilxi.xml.api.NamespaceMapping;
import com.sap.aii.utilxi.xml.api.SimpleXPath;
import com.sap.aii.utilxi.xml.xdom.XDOMException;
import com.sap.aii.utilxi.xml.xdom.XDOMHelper;
import com.sap.aii.utilxi.xml.xdom.XDOMOutputter;
import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.aii.utilxi.xml.xdom.XName;
import com.sap.aii.utilxi.xsd.api.XsdAnnotation;
import com.sap.aii.utilxi.xsd.api.XsdAppinfo;
import com.sap.aii.utilxi.xsd.api.XsdException;
import com.sap.aii.utilxi.xsd.api.XsdHandler;
import com.sap.aii.utilxi.xsd.api.XsdHelper;
import com.sap.aii.utilxi.xsd.api.XsdNode;
import com.sap.aii.utilxi.xsd.api.XsdSchema;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class represents XSD tree model of XSDs as 
 * needed by the GUI.
 */
public final class XsTModel
{
    // Marker objects for cell categories
    public static final Object CATEGORY_CHECKBOX = new Object();
    public static final Object CATEGORY_COMBOBOX = new Object();
    
    // Resource bundle names with strings
    static final String RBE = "com.sap.aii.ib.core.xsd.table.rb_exception.";
    static final String RBM = "com.sap.aii.ib.core.xsd.table.rb_message.";
    
    // cells to be displayed in table for a tree representation of an XSD
    private static final XsTCellDescriptor[] CELLS =
        {
            XsTCellDescriptorProvider.getCategoryCellDescriptor(),
            XsTCellDescriptorProvider.getTypeCellDescriptor(),
            XsTCellDescriptorProvider.getOccuranceCellDescriptor(),
            XsTCellDescriptorProvider.getDefaultValueCellDescriptor(),
            XsTCellDescriptorProvider.getDetailsCellDescriptor(),
            XsTCellDescriptorProvider.getDescriptionCellDescriptor()};
    private static final Map xsdTypes2PrefixedTypes;
    private static final String standardPrefix;
    private static final List xsdTypes;
    
    // possible return value for method proceed of this class, signals that further action should
    // be aborted
    static final CheckMessage ABORT = new CheckMessage();
    
    // listener for messages that occur while executing the application
    private XsTMessageListener msgListener = XsTMessageListener.DEFAULT;
    
    final XsdModel model;
    // root node of the tree
    private final XsTNode root;
    // collection describing the cells occurring for a tree item, and how these are translated
    final List cellDescriptors;
    
    private final List cellDescriptorsExt;

	// maps model nodes to the tree nodes wrapping them
    private Map modelNodes2TreeNodes = new HashMap();
    
    // maps namespace uris to prestrings
    private final NamespaceMapping nsm;

    private final boolean useStandardPrefix;

    private final SwcContext vc;

    // listener for coordinating modifications between the main XSD-tree
    // and secondary trees, e.g. of data types
    XsTModificationListener modListener = XsTModificationListener.IGNORE;
    
    //true if the tree represents an aggregate
    private boolean isAggregate = false;
    
    // Language settings
    private LanguageSettings _ls;
    
    // true if the tree represents a known restriction (subset) of 
    // a given complex type 
    private boolean _isKnownRestrictionOfOriginal = false;

    // Links type ids to the corresponding search help descriptions
    private final Map types2SearchHelps = new HashMap(2);
    private XsTSearchHelpDescription simpleTypeSearch = null;
    private XsTSearchHelpDescription simpleTypeAggreagteSearch = null;
    private XsTSearchHelpDescription typeAggreagteSearch = null;
    
    // for accessing objects from the cache for obtaining constants
    private final ObjectReadAccessCached ora;

    private XsTModel(
        XsdModel model,
        SwcContext vc,
        XsTCellDescriptor[] descriptors,
        NamespaceMapping nsm,
        boolean nameEditable,
        LanguageSettings ls)
    {
        this.model = model;
        this.vc = vc;
        this._ls = ls;
        // create the collection of cell descriptors
        List cellsTemp = new ArrayList(descriptors.length + 1);
        // add the cell descriptor for the name
        cellsTemp.add(XsTCellDescriptorProvider.getNameCellDescriptor(nameEditable));
        // add the cell descriptors that are also known in the backend
        for (int i = 0; i < descriptors.length; i++)
        {
            cellsTemp.add(descriptors[i]);
            // check for cell specific appinfo handlers
            String source = descriptors[i].requiredAppInfoSource();
            if (source != null)
            {
                // Cells whose descriptor names an appinfo source get a handler, so their values
                // are read from and written to appinfos of that source.
                model.registerAppInfoHandler(new CellAppInfoHandler(source, descriptors[i]));
            }
        }
        
        // preserve the collection of cell descriptors
        // this collection contains a descrption of those cells which are accesible via the API
        cellDescriptors = Collections.unmodifiableList(cellsTemp);
        // View without the name cell at index 0; it shares the unmodifiable backing list, so
        // column indices are one higher than indices in this view.
        cellDescriptorsExt = cellDescriptors.subList(1, cellDescriptors.size());
        
        // process the mapping of namespace uris to prestrings
        this.nsm = new NamespaceMapping(nsm, new XsTNamespaceListener());
        // The original mapping is asked here, not the copy, to see whether the XML Schema
        // namespace uses the default prefix; only then the precomputed type list and map can be
        // reused.
        useStandardPrefix = standardPrefix.equals(nsm.getPrefix("http://www.w3.org/2001/XMLSchema", true));        

        // the root node is just a wrapper around the top nodes          
        root = new XsTNode(this, null);
        // Each model gets its own cache instance.
        ora = ObjectAccessProvider.getNewObjectCache();
    }

    private XsTModel(SwcContext vc, XsTCellDescriptor[] descriptors, NamespaceMapping nsm)
    {
        this(XsdModel.createModel(vc), vc, descriptors, nsm, false, null);
    }
    
    /**
     * Constructor. Takes the version context of the container to which the 
     * nodes and their details belong. 
     * 
     * @param vc Version context for all elements the user can choose
     * @param descriptors describes which fields of nodes in the tree can be accessed and 
     *                    how these fields are translated
     * @param nsm provides the namespaces to be used in the namespace editor.
     * @return the instance representing throughout the whole editor
     */
    public static XsTModel getInstance(SwcContext vc,
        XsTCellDescriptor[] descriptors,
        NamespaceMapping nsm)
    {
        return new XsTModel(vc, descriptors, nsm);
    }

    
    /**
     * Constructor-like factory method that creates a tree model for an xi object and its
     * schema, using the given language settings. The name cell is created with name check.
     *      
     * @param vc Version context for all elements the user can choose
     * @param ls language settings of the model
     * @param descriptors describes which fields of nodes in the tree can be accessed and 
     *                    how these fields are translated
     * @param nsm provides the namespaces to be used in the namespace editor.
     * @return the instance representing throughout the whole editor
     */
    public static XsTModel getXiObjectWithSchemaInstance(SwcContext vc,
            LanguageSettings ls, 
            XsTCellDescriptor[] descriptors,
            NamespaceMapping nsm)
    {
        return new XsTModel(XsdModel.createModel(vc, ls), vc, descriptors, nsm, true, ls);
    }
    
    /**
     * Constructor-like factory method that creates an tree model for a global schema.
     * All keys contained in the given schemas are added as top nodes.
     * 
     * @param vc Version context in which the schemas in the set must be resolved.
     * @param schemas schemas that supply the main schema and its dependencies.
     * @return an instance representing the schemas of the set. 
     */
    public static XsTModel getInstance(SwcContext vc,
        XsdGlobalKeyWithSchemas schemas,
        XsTCellDescriptor[] descriptors,
        NamespaceMapping nsm)
    {
        XsdGlobalKeySetWithSchemas schemaSet = new XsdGlobalKeySetWithSchemas();
        // The single schema is registered under the empty key, so with a null key iterator it
        // becomes the only top node.
        schemaSet.addXsdGlobalKeyWithSchema("", schemas);
        return getInstance( vc, schemaSet, descriptors, null, nsm );
    }
    
    /**
     * Standard Constructor-like factory method that creates an tree model for a global schema.
     * 
     * @param vc Version context in which the schemas in the set must be resolved.
     * @param schemas set of schemas that supplies the main schema and its dependencies.
     * @param topNodeKeys the top nodes of the model, given by name; if null, all keys contained in the set are used.
     * @return an instance representing the schemas of the set. 
     */
    public static XsTModel getStandardInstance(SwcContext vc,
        XsdGlobalKeySetWithSchemas schemas, Iterator topNodeKeys, NamespaceMapping nsm)
    {
        return getInstance(vc, schemas, CELLS, topNodeKeys, nsm);
    }

    
    private static XsTModel getInstance(
        SwcContext vc,
        XsdGlobalKeySetWithSchemas schemas,
        XsTCellDescriptor[] descriptors,
        Iterator topNodeKeys,
        NamespaceMapping nsm)
    {
        XsdModel model = XsdModel.createModel(vc);
        model.getContainer().addSchemaContainer(schemas.getContainer());
        // With no keys given, every key contained in the set becomes a top node, in the set's
        // iteration order.
        if (topNodeKeys == null)
            topNodeKeys = schemas.getContainedKeys().iterator();
        while (topNodeKeys.hasNext())
        {
            XsdGlobalKey key = schemas.getGlobalXsdKey(topNodeKeys.next());
            model.addTopNode(key);
        }
        return new XsTModel(model, vc, descriptors, nsm, false, null);        
    }
        
    /**
     * Set the listener for messages in the application.
     * @param msgListener Listener for messages; if null, the default is set.
     */
    public void registerMessageListener(XsTMessageListener msgListener)
    {
        // Null restores the default listener, so msgListener is never null.
        if (msgListener == null)
            msgListener = XsTMessageListener.DEFAULT;
        this.msgListener = msgListener;
    }

    
    /**
     * Register an XSD reader with the underlying model.
     */
    public void registerXsdReader(XsdReader reader)
    {
        model.registerXsdReader(reader);
    }
    
    
    public void registerModificationListener(XsTModificationListener modListener)
    {
        // Null restores the ignoring listener, so modListener is never null.
        if (modListener == null)
            modListener = XsTModificationListener.IGNORE;
        this.modListener = modListener;
    }
    

    public void addSchemaContainer(SchemaContainer container)
    {
        model.getContainer().addSchemaContainer(container);
    }
    
    
    /**
     * Add a node in some schema as a top node to the tree.
     * These nodes occur close to the root node in the tree.
     * @param key global key of the top level node
     * @return the inserted node
     */
    public XsTNode addTopNode(XsdGlobalKey key)
    {
        XsdModelNode node = model.addTopNode(key);
        return insertTopNode(node);
    }
    
    
    public XsTNode addEnhancementTopNode(XName name)
    {
    	 XsdModelNode node = model.addEnhancementTopNode(name);
    	 return insertTopNode(node);
    }
    
    
    public XsTNode addMessageNode(XName nodeName, XName typeName)
    {
    	XsdModelNode node = model.addMessageNode(nodeName, typeName);
    	return insertTopNode(node);
    }
    
    
    private XsTNode insertTopNode(XsdModelNode node)
    {
        XsTNode ret = getWrappingNode(node);
        // The index given is the last position among the top nodes, which assumes the model
        // appended the new node at the end.
        modListener.nodeInserted(null, ret,
                model.getTopNodes().size() - 1);
        return ret;
    }
    
    
    public XsdSchema getSchema(String targetNamespace)
    {
        return model.getSchema(targetNamespace);
    }
    
    
    public boolean representsSimpleType()
    {
        return model.representsSimpleType();
    }
    
    
    //////////////////////////////////////////////////////////////////////////
    // Methods for constructing the visual table
    //////////////////////////////////////////////////////////////////////////

    /**
     * Return the number of columns of the visual table, including the name column.
     * @return number of columns of the visual table
     */
    public int getColumnCount()
    {
        return cellDescriptors.size();
    }

    
    public Message getColumnName(int column)
    {
        return ((XsTCellDescriptor) cellDescriptors.get(column)).getLabel();
    }

    
    /**
     * Obtain the cell at specific position.
     * @param node Tree node to which the cell belongs
     * @param column Column of the cell
     * @return Cell representation
     * @see #getCellDescriptors                     
     */
    public XsTCell getCell(XsTNode node, int column)
    {
        List cells = node.getCells();
        return (XsTCell)cells.get(column);            
    }

    
    // return the list of descriptors of the cells the model supplies, without the name cell
    public List getCellDescriptors()
    {
        return cellDescriptorsExt;
    }
            
    
    public XsTNode getRoot()
    {
        return root;
    }

    
    // switch on/off editing of structure
    public void setIsStructureEditable(boolean isStructureEditable)
    {
        model.setIsStructureEditable(isStructureEditable);
    }
    

    // return a copy of the namespace mapping currently in use
    public NamespaceMapping getNamespaceMapping()
    {
        // A copy is returned so callers cannot change the mapping this model uses.
        return nsm.clone(true);
    }
    
    
    // return tree node by position
    public XsTNode getNode(XsdModelPosition position)
    {
        // A null position stands for the root wrapper, which wraps no model node.
        if (position == null)
            return root;
        XsdModelNode ret = model.getNodeByPosition(position);
        if (ret == null)
            return null;
        return getWrappingNode(ret);
    }

    
    // retrieve node by full path
    public XsTNode getNodeByPath(SimpleXPath path)
    {
        XsdModelNode ret = model.getNodeByPath(path);
        if (ret == null)
            return null;
        return getWrappingNode(ret);
    }    

    boolean isAggregate()
    {
        return isAggregate;
    }
    
    
    public void setIsAggregate(boolean isAggregate)
    {
        this.isAggregate = isAggregate;
    }
    
    
    XsTNode getWrappingNode(XsdModelNode node)
    {
        // Each model node is wrapped at most once, so repeated lookups return the same tree node
        // and its cells keep their state.
        XsTNode ret = (XsTNode) modelNodes2TreeNodes.get(node);
        if (ret == null)
        {
            // create the node if necessary
            ret = new XsTNode(this, node);
            modelNodes2TreeNodes.put(node, ret);
        }
        return ret;
    }
    
    
    private class XsTNamespaceListener extends NamespaceListener
    {
        private static final long serialVersionUID = 420L;
        private final Logger log = Logger.getLogger(XsTNamespaceListener.class);
        protected boolean namespaceCreated(String prefix, String namespace)
        {   
            // Both branches return false; the XML Schema namespace only skips the log line.
            if ("http://www.w3.org/2001/XMLSchema".equals(namespace))
                return false;
            log.finest("New prefix " + prefix + " assigned to namespace " + namespace);
            return false;
        }        
    }
    
    
    Message proceed(CheckMessage mess)
    {
        if (mess == null)
            return null;
        Level severity = mess.getSeverity();
        // compareTo below zero means less severe than WARNING; above zero means more severe.
        int rel = severity.compareTo(Level.WARNING);
        // info or lower is just sent to the listener
        if (rel < 0)
        {
            msgListener.info(mess);
            return null;
        }
        // more severe than warning
        if (rel > 0)
        {
            // below severe: returned to the caller
            rel = severity.compareTo(Level.SEVERE);
            // Between WARNING and SEVERE the message goes back to the caller unreported; SEVERE or
            // worse is reported to the listener and aborts.
            if (rel < 0)
                return mess;
            msgListener.error(mess);
            return ABORT;
        }
        // message has severity warning
        if (msgListener.warning(mess))
            // warning ignored
            return null;
        // warning should be treated as error
        return ABORT;
    }
    

    void infoMessage(Message mess)
    {
        msgListener.info(mess);
    }
    
    
    //////////////////////////////////////////////////////////////////// 
    // utility methods
    
    String getStringRep(XName name)
    {
        // A null name gives an empty string; a name with no namespace is shown without a
        // prestring.
        if (name == null)
            return ""; 
        String namespace = name.getUri();
        String localName = name.getName();
        if (StringUtil.isStringEmpty(namespace))
            return localName; 
        return nsm.getPrestring(namespace, true) + localName;
    }
    
    
    public String getDefaultNamespace()
    {
        return nsm.getNamespace("");
    }

    
    /**
     * Returns the version context of the underlying xsd tree.
     *  
     * @return the version context of the underlying xsd tree
     */
    public SwcContext getVersionContext()
    {
        return vc;
    }

    
    /**
     * Returns the instance of the <code>ObjectReadAccessCached</code> for this model.
     * The cache should be used to access objects in backend.
     *  
     * @return the instance of the <code>ObjectReadAccessCached</code>
     */
    public ObjectReadAccessCached getObjectRead()
    {
        return ora;
    }
    
    
    public void setCreateIntermediateNodesInvisible(boolean createIntermediateNodesInvisible)
    {
        model.setCreateIntermediateNodesInvisible(createIntermediateNodesInvisible);
    }
    
    
    public void makeGroupParticleInvisible(boolean makeGroupParticleInvisible)
    {
        model.makeGroupParticleInvisible(makeGroupParticleInvisible);
    }
    
    
    public void doNotDisplaySapActionCode(boolean doNotDisplaySapActionCode)
    {
        model.doNotDisplaySapActionCode(doNotDisplaySapActionCode);
    }
    
    
    /**
     * Set whether the model is a known restriction of the original structure.
     * The model does not validate that the assertion is correct.
     *   
     * @param isKnownRestrictionOfOriginal
     */
    
    public void setIsKnownRestrictionOfOriginal(boolean isKnownRestrictionOfOriginal)
    {
        this._isKnownRestrictionOfOriginal = isKnownRestrictionOfOriginal;
    }
    
    
    /**
     * Get whether the model is a known restriction of the original structure.
     * @return true if corresponding <code>setIsKnownRestrictionOfOriginal</code>
     *        has been called with argument <code>true</code>, false in other cases.
     */
    public boolean isKnownRestrictionOfOriginal()
    {
        return _isKnownRestrictionOfOriginal;
    }
    
    
    String getXsdTypeRep( String localType)
    {
        String ret = null;
        // anySimpleType and anyType are shown with an empty type text rather than a prefixed name.
        if ("anySimpleType".equals(localType) || "anyType".equals(localType))
        {
            return "";
        }
        
        // The cached map is valid only when this model's XML Schema prefix equals the default one;
        // otherwise the prestring is built from this model's own mapping.
        if (useStandardPrefix)
        {
            ret = (String) xsdTypes2PrefixedTypes.get(localType);
        } 
        
        if (ret == null)
        {
            ret = nsm.getPrestring("http://www.w3.org/2001/XMLSchema", true) + localType;
        }
        return ret;
    }
    
    
    /**
     * Return the correct search help, creating and caching it if necessary.
     * 
     * @param typeId search help for this type, e.g. XiTypeId.DATA_TYPE
     * @return the search help for the type
     */
    XsTSearchHelpDescription getSearchHelp(XiTypeId typeId, boolean addF4SelfRef_ExcludeKeyQueryCond)
    {        
        
        // Cached per type id only, so the flag and root key take effect only on the first call for
        // a type; later calls get the cached help regardless of the flag.
        XsTSearchHelpDescription ret = (XsTSearchHelpDescription)types2SearchHelps.get(typeId);
        if (ret == null)
        {
        	if (typeId.equals(XiTypeId.DATA_TYPE))
            {
            	XiKey rootDatatypeKeyForExcluding = getKeyOfRootType();
            	if (rootDatatypeKeyForExcluding != null && addF4SelfRef_ExcludeKeyQueryCond)
            	{
					ret = XsTSearchHelpDescription.createDataTypeSearchHelpExcludingKey(vc, rootDatatypeKeyForExcluding);
            	}
            	else
            	{
            		ret = XsTSearchHelpDescription.create(typeId, vc);
            	}
            }
        	else
        	{
	            ret = XsTSearchHelpDescription.create(typeId, vc);
        	}
        	types2SearchHelps.put(typeId, ret);
        }
        return ret;
    }
    
    
    /**
     * Allows to present a search help offering simple types only.
     * 
     * @return a search help, offering simple types only
     */
    XsTSearchHelpDescription getSimpleTypeSearchHelp()
    {        
        // Built once; the root key read on the first call decides whether the root type is
        // excluded for all later calls.
        if (simpleTypeSearch == null)
        {
        	XiKey rootDatatypeKey = getKeyOfRootType();
        	if (rootDatatypeKey == null)
        	{
        		simpleTypeSearch = XsTSearchHelpDescription.create(
        				XiTypeId.DATA_TYPE,
                        vc, 
                        "IS_COMPLEX",
                        ((Object) TypeCategory.SIMPLE));
        	}
        	else
        	{
        		simpleTypeSearch = XsTSearchHelpDescription.createDataTypeSearchHelpExcludingKeyWith1AdditionalCondition(
        				vc,
        				rootDatatypeKey, 
        				"IS_COMPLEX",
        				((Object) TypeCategory.SIMPLE));
        	}
            
        }    
        return simpleTypeSearch;
    }
    
    
    /**
     * Allows to present a search help offering simple types only that are aggregatable.
     * 
     * @return a search help, offering simple types only that are aggregatable.
     */
    XsTSearchHelpDescription getSimpleTypeAggregateSearchHelp()
    {        
        if (simpleTypeAggreagteSearch == null)
        {
        	XiKey rootDatatypeKey = getKeyOfRootType();
        	if (rootDatatypeKey == null)
        	{
        		simpleTypeAggreagteSearch = XsTSearchHelpDescription.create(
        				XiTypeId.DATA_TYPE,
                        vc, 
                        "IS_COMPLEX", 
                        ((Object) TypeCategory.SIMPLE), 
                        "CLASSIFICATION", 
                        ((Object) DatatypeClassification.CORE));
        	}
        	else
        	{
        		simpleTypeAggreagteSearch = XsTSearchHelpDescription.createDataTypeSearchHelpExcludingKeyWith2AdditionalConditions(
        				vc, 
        				rootDatatypeKey, 
        				"IS_COMPLEX", 
        				((Object) TypeCategory.SIMPLE), 
        				"CLASSIFICATION", 
						((Object) DatatypeClassification.CORE));
        	}
        }    
        return simpleTypeAggreagteSearch;
    }
    
    
    /**
     * Allows to present a search help for aggregates.
     * 
     * @return a search help, offering data types classified as aggregate or core.
     */
    XsTSearchHelpDescription getTypeAggregateSearchHelp(boolean addF4SelfRef_ExcludeKeyQueryCond)
    {        
        // Cached regardless of the flag value, so the first call decides whether the root type is
        // excluded.
        if (typeAggreagteSearch == null)
        {
        	XiKey rootDatatypeKey = getKeyOfRootType();
        	if (rootDatatypeKey != null && addF4SelfRef_ExcludeKeyQueryCond)
        	{
        		typeAggreagteSearch = XsTSearchHelpDescription.createDataTypeSearchHelpExcludingKeyWith2AdditionalConditions(
        				vc, 
        				rootDatatypeKey, 
        				"CLASSIFICATION", 
        				((Object) DatatypeClassification.AGGREGATE), 
        				"CLASSIFICATION", 
						((Object) DatatypeClassification.CORE));        				
        	}
        	else
        	{
	            typeAggreagteSearch = XsTSearchHelpDescription.create(
	                    XiTypeId.DATA_TYPE,
	                    vc, 
	                    "CLASSIFICATION", 
                        ((Object) (DatatypeClassification.AGGREGATE)), 
                        "CLASSIFICATION", 
                        ((Object) (DatatypeClassification.CORE)));
        	}
        }    
        return typeAggreagteSearch;
    }
    
    
    List getXsdTypesList()
    {
        if (useStandardPrefix)
            return xsdTypes;
        // The list is rebuilt on each call when a non-default prefix is used.
        return getListOfXsdTypes(nsm.getPrestring("http://www.w3.org/2001/XMLSchema", true), null);
    }
    
    
    /**
     * Get a list of all XSD types in prefixed form, using the standard prefix.
     * The given map is filled with the mapping of local type names to prefixed names.
     * The returned list is unmodifiable.
     */
    public static List getListOfXsdTypes(Map toFill)
    {
        NamespaceMapping standard = new NamespaceMapping();
        return getListOfXsdTypes(standard.getPrestring("http://www.w3.org/2001/XMLSchema", true), toFill);
    }
    
    
    private XiKey getKeyOfRootType()
    {
    	List rootNodes = model.getTopNodes();
    	// A root type key exists only when there is exactly one top node and it is a type;
    	// otherwise no key is excluded from search helps.
    	if (rootNodes.size() != 1)
    	{
    		return null;
    	}
    	
    	XsdModelNode rootNode = (XsdModelNode) rootNodes.iterator().next();
    	if (rootNode instanceof XsdModelType)
    	{
    		XName rootName = rootNode.getName();
    		return XiKey.getNameInstance(
    					XiTypeId.DATA_TYPE,
    					rootName.getName(),
    					rootName.getUri());
    	}
    	return null;
    }
    

    private static List getListOfXsdTypes(String prestring, Map toFill)
    {
        String[] preferredTypes = getPreferredTypes();
        String[] primitiveTypes = XsdHelper.getPrimitiveTypes();
        String[] derivedTypes = XsdHelper.getDerivedTypes();
        // Only a capacity hint; the preferred types are not counted because they duplicate
        // primitive or derived names.
        int size = primitiveTypes.length + derivedTypes.length ;
        List ret = new ArrayList(size);
        
        if (toFill == null)
            toFill = new HashMap(size);
        
        add2List(preferredTypes, prestring, ret, toFill);
        add2List(primitiveTypes, prestring, ret, toFill);
        add2List(derivedTypes, prestring, ret, toFill);
        return Collections.unmodifiableList(ret);
    }
    
    
    private static void add2List(String[] types, String prestring, List result, Map toFill)
    {
        for (int i = 0; i < types.length; i++)
        {
            // A type name already in the map is skipped, so the preferred types come first and are
            // not repeated when they appear again among the primitive or derived types. When the
            // caller passes a map that already holds entries, those types are left out of the list
            // entirely.
            if ( ! toFill.containsKey( types[i] ) )
            {
                String prefixed = prestring + types[i];
                result.add(prefixed);
                toFill.put(types[i], prefixed);
            }
        }        
    }
    
    
    private static String[] getPreferredTypes()
    {
        String[] ret = {"string", "integer", "boolean", "short", "byte", "float"};
        return ret;
    }
    
    
    private class CellAppInfoHandler extends XsdModelAppInfoHandler
    {
        private final XsTCellDescriptor descriptor;
        private final String source;
        
        protected String getSource()
        {
            return source;
        }
        
        CellAppInfoHandler(String source, XsTCellDescriptor descriptor)
        {
            this.source = source;
            this.descriptor = descriptor;
        }
        
        protected void readAppInfo(XsdModelNode node, String text, List contentElements)
        {
            descriptor.putAppInfo(node, text, contentElements);
        }
        
        protected String writeAppInfoText (XsdModelNode node)
        {       
            return descriptor.writeAppInfoText(getNode(node));
        }
        
        protected List writeAppInfoContentElements(XsdModelNode node)
        {
            return descriptor.writeAppInfoContentElements(getNode(node));
        }        
        
        private XsTNode getNode(XsdModelNode node)
        {
            XsTNode ret = getWrappingNode(node);
            // make sure the cells of the node are written before App Infos are accessed
            ret.getCells();
            return ret;
        }
    }
    
    /**
     * @return the language settings for this model or null if not set.
     */
    public LanguageSettings getLanguageSettings()
    {
        return _ls;
    }
   // methods for writing actions
    
    private List<XElement> userActions = null;
    private static final String APPINFO_TEXT = "b2691090a11711d9bc59dd850a126303";
    /**
     * Static, so switching action recording on or off through any instance affects all models in
     * the process.
     */
    private static boolean writeUserActions = false;
    
    private static XsdHandler xsdHandler = new XsdHandler();
    private static XDOMOutputter xdomOutputter = new XDOMOutputter();

    boolean isWriteUserActions()
    {
        return writeUserActions;
    }
    
    void setWriteUserActions(boolean writeUserActions)
    {
        XsTModel.writeUserActions = writeUserActions;
    }
    
    List<XElement> getUserActionsList()
    {
        if (userActions == null)
            userActions = new ArrayList<XElement>(2);
        return userActions;
    }
    
    XElement getActionsElement(XsTNode node, String oper)
    {
        XElement actions = new XElement("actions");
        XElement pos = node.getPosition().serialize();
        actions.add(pos);
        XElement action = new XElement("action");
        actions.add(action);
        XElement operation = new XElement("operation");
        operation.setText(oper);
        action.add(operation);
        return actions;
    }
    
    void writeDigest()
    {
        if (!isWriteUserActions())
            return;
        // Assumes an action was recorded just before; with an empty list the index is -1 and get
        // throws. The digest replaces any earlier one on that last action.
        XElement actions = getUserActionsList().get(getUserActionsList().size()-1);
        XElement action = XDOMHelper.findSubElement(actions, "action");
        XElement digest = XDOMHelper.findSubElement(action, "xsdDigest");
        if (digest != null)
            action.remove(digest);
        digest = new XElement("xsdDigest");
        try
        {
            digest.setText(this.getXsdDigest());
        }
        catch (Exception e)
        {
            // Checked failures from writing or digesting the schema are rethrown unchecked, so
            // callers need no throws clause.
            throw new RuntimeException(e);
        }
        action.add(digest);
    }
    
    void addActionData(XElement actions, String tag, String value)
    {
        XElement action = XDOMHelper.findSubElement(actions, "action");
        if (action == null)
            throw new RuntimeException("Element 'action' was not found.");
        XElement elem = new XElement(tag);
        elem.setText(value);
        action.add(elem);
    }
    
    void putActions(XElement actions)
    {
        getUserActionsList().add(actions);
    }
    
    void writeCellEditAction(XsTNode node,
            String cellLabel, String cellValue)
    {
        if (!isWriteUserActions())
            return;
        XElement actions = getActionsElement(node, "edit");
        String tag = null;
        // Order matters: "maxLength" and "minLength" must be tested before "length", since both
        // also end with "length". Labels that match no suffix throw.
        if (cellLabel.endsWith(".NAME"))
            tag = "name";
        else if (cellLabel.endsWith(".TYPE"))
            tag = "type";
        else if (cellLabel.endsWith(".DEFAULT"))
            tag = "default";
        else if (cellLabel.endsWith(".DESCRIPTION"))
            tag = "description";
        else if (cellLabel.endsWith("minOccurs"))
            tag = "minOccurs";
        else if (cellLabel.endsWith("maxOccurs"))
            tag = "maxOccurs";
        else if (cellLabel.endsWith("use"))
            tag = "use";
        else if (cellLabel.endsWith("minLength"))
            tag = "minLength";
        else if (cellLabel.endsWith("maxLength"))
            tag = "maxLength";
        else if (cellLabel.endsWith("length"))
            tag = "length";
        else if (cellLabel.endsWith("minInclusive"))
            tag = "minInclusive";
        else if (cellLabel.endsWith("maxInclusive"))
            tag = "maxInclusive";
        else if (cellLabel.endsWith("minExclusive"))
            tag = "minExclusive";
        else if (cellLabel.endsWith("maxExclusive"))
            tag = "maxExclusive";
        else if (cellLabel.endsWith("totalDigits"))
            tag = "totalDigits";
        else if (cellLabel.endsWith("fractionDigits"))
            tag = "fractionDigits";
        else if (cellLabel.endsWith("pattern"))
            tag = "pattern";
        else if (cellLabel.endsWith("whiteSpace"))
            tag = "whiteSpace";
        else if (cellLabel.endsWith("enumeration"))
            tag = "enumeration";
        if (tag == null)
            throw new RuntimeException("Unknown cell label: " + cellLabel);
        addActionData(actions, tag, cellValue);
        putActions(actions);
    }
    
    String getXsdDigest() throws XDOMException,
            XsdException, IOException
    {
        // The schema with a null target namespace is the one digested; the appinfo texts of that
        // schema object are overwritten here, not of a copy made first.
        XsdSchema xsd = getSchema(null);
        adaptAppinfo(xsd);
        XElement exXsd = xsdHandler.saveSchemaToElement(xsd);
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        xdomOutputter.write(exXsd, os, true);
        Digest dig = new Digest(os.toByteArray());
        return dig.toString();
    }
    
    // replaces the text of all appinfos by a fixed value before the digest is computed
    private void adaptAppinfo(XsdSchema xsd)
    {
        Iterator items = xsd.getAllChildren().iterator();
        while (items.hasNext())
        {
            XsdNode node = (XsdNode) items.next();
            if (! (node instanceof XsdAnnotation))
                continue;
            Iterator appinfos = ( (XsdAnnotation) node).getAppinfos().iterator();
            while (appinfos.hasNext())
                ( (XsdAppinfo) appinfos.next()).setText(APPINFO_TEXT);
        }
    }
    
    /**
     * The static block runs after all earlier static initializers in source order, so the
     * constructor may read standardPrefix only once the class is initialized; xsdTypes and
     * xsdTypes2PrefixedTypes are filled from the same default mapping, so each prefixed entry
     * starts with standardPrefix's prestring.
     */
    static
    {
        NamespaceMapping standard = new NamespaceMapping();
        standardPrefix = standard.getPrefix("http://www.w3.org/2001/XMLSchema", true);
        xsdTypes2PrefixedTypes = new HashMap();
        xsdTypes = getListOfXsdTypes(
                standard.getPrestring("http://www.w3.org/2001/XMLSchema", true), xsdTypes2PrefixedTypes );
    }
    
    public static void setREP_EXTEND_COMPLEX(boolean displayChildElementsInCtxObjEditor)
    {
        // Sets a static flag of the model class, so it applies to all models, not just this one.
        XsdModel.REP_EXTEND_COMPLEX = displayChildElementsInCtxObjEditor;
    }
    
    
    /**
     * Sets the elementFormDefault setting in the root of the XSD.
     * 
     * @param form - "qualified" or "unqualified".
     */
    public void setElementFormDefault(String form)
    {
    	model.setElementFormDefault(form);
    }
    
    
    /**
     * Sets the attributeFormDefault setting in the root of the XSD.
     * 
     * @param form - "qualified" or "unqualified".
     */
    public void setAttributeFormDefault(String form)
    {
    	model.setAttributeFormDefault(form);
    }
    
    
    /**
     * Returns the elementFormDefault setting in the root of the XSD.
     * @return The current setting of the elementFormDefault value. 
     */
    public String getElementFormDefault()
	{
		return model.getElementFormDefault();
	}
	
    
	/**
	 * Returns the attributeFormDefault setting in the root of the XSD.
	 * @return The current setting of the attributeFormDefault value. 
	 */
    public String getAttributeFormDefault()
	{
		return model.getAttributeFormDefault();
	}
}
