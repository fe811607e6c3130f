/*
 * Holds a business process as a tree of steps whose root, a BpStepTypeProcess, is built by a
 * BpFactory bound to this object. Most queries (steps, modelling elements, links, container
 * elements, properties) pass a fresh Vector to that root to be filled, then return it as an
 * iterator or array. The constructor, initializeOnLoad and initializeForImport each replace the
 * factory and root step and then drop the ProcQueueAssignmt property for the REPPATPROCESS type.
 * Before a write, GpPreprocessor rebuilds the link roles from the current tree and removes
 * unreferenced texts. After a read, GpPostprocessor calls init on every modelling element.
 */
package com.sap.aii.ib.bom.bpm;

import com.sap.aii.ib.bom.gen.ILinkRole;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.gen.container.CollectionException;
import com.sap.aii.ib.bom.gen.container.Container;
import com.sap.aii.ib.bom.gen.container.ContainerElement;
import com.sap.aii.ib.bom.gen.container.ContainerHelper;
import com.sap.aii.ib.bom.gen.container.ContainerTextSource;
import com.sap.aii.ib.bom.gen.container.access.ContainerHost;
import com.sap.aii.ib.bom.gen.container.filter.ContainerDefaultsFilters;
import com.sap.aii.ib.bom.gen.container.type.TypePersistUtility;
import com.sap.aii.ib.bom.gen.container.type.XiLinkMap;
import com.sap.aii.ib.bom.gen.container.type.XiReferenceAccess;
import com.sap.aii.ib.bom.gen.property.LinkRoleRegistry;
import com.sap.aii.ib.bom.gen.property.Property;
import com.sap.aii.ib.bom.gen.property.PropertyTextSource;
import com.sap.aii.ib.bom.ifr.IfrKeyComputation;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.GUIDFactory;
import com.sap.aii.utilxi.xml.api.NamespaceMapping;
import com.sap.guid.IGUID;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

public class BusinessProcess extends XiObject
        implements XiLinkMap, ContainerHelper.NamespaceMappingAccess,
                   ContainerHost, ContainerTextSource, PropertyTextSource {

    private static final long serialVersionUID = 42L;

    private static final Logger logger = Logger.getLogger(BusinessProcess.class.getName());

    /**
     * Replaced in the constructor and in both initialize methods, always before the root step is
     * created, because the root step comes from this factory.
     */
    private BpFactory factory = null;
    private BpEventManager eventManager;
    /**
     * Created lazily by getContext, so it is null until first requested.
     */
    private BpContext context;
    private TypePersistUtility utility = null;
    private BpStepTypeProcess process = null;
    /**
     * Starts as "", but setUiLayout accepts null, so getUiLayout turns null back into "".
     */
    private String uiLayout = "";
    private BpCorrelationList correlations = new BpCorrelationList();
    private Hashtable linkRolesByLink = new Hashtable();
    /**
     * Shared with the ContainerHelper built in getContainerHelper, and also returned by
     * getXiReferenceQueryBuffer.
     */
    private Hashtable xiRefQueryBuffer = new Hashtable();
    private NamespaceMapping namespaceMap = null;
    private ContainerHelper containerHelper;
    private LinkRoleRegistry registry;

    /**
     * Both names are registered with the LinkRoleRegistry and used as indexed roles for signature
     * links, for example ("Inbound", 0) and ("Inbound", 1) for two inbound links.
     */
    private static final String LINK_INBOUND = "Inbound";
    private static final String LINK_OUTBOUND = "Outbound";

    private XiTypeId typeId;

    private transient Vector listeners;


    /**
     * Decided only by the type id taken from the key at construction.
     */
    public boolean isSubprocess() {
        return typeId.equals(XiTypeId.REPSUBPROCESS);
    }

    public String getUiLayout() {
       if (uiLayout != null) {
          return uiLayout;
       } else {
          return "";
       }
    }

    public void setUiLayout(String layout) {
       uiLayout = layout;
    }

    public BpFactory getFactory() {
        return this.factory;
    }

    public BpEventManager getEventManager() {
        return this.eventManager;
    }

    public BpContext getContext() {
        if (this.context == null) {
            this.context = new BpContext();
        }

        return this.context;
    }


    public LinkRoleRegistry getRegistry() {
            return this.registry;
    }

    public BpStepTypeProcess getProcess() {
        return process;
    }

    /**
     * Returns a new container holding only the root container's elements that pass the filter, so
     * the caller can change it without touching the process.
     */
    public Container getContainer(Object filter) {
        ContainerDefaultsFilters defaultFilter = null;
        try {
            // A filter of another class fails this cast with a ClassCastException, which is a
            // RuntimeException, so the empty default filter is used and the problem is logged.
            defaultFilter = (ContainerDefaultsFilters) filter;
        } catch (RuntimeException e) {
            defaultFilter = ContainerDefaultsFilters.EMPTY_FILTER;
            logger.error("getContainer(): an incompliant filter was passed");
        }

        // Read the list transiently
        Container cont = process.getContainer();

        Iterator it = defaultFilter.getFilteredElementList(cont, true).iterator();


        // Build a new container, otherwise the elements of the list would be removed from the original list in the Business Process
        Container filteredCont = new Container();
        filteredCont.newGUID();

        ContainerElement element = null;
        // An element that cannot be added is logged and skipped, and the loop goes on, so the
        // result holds every element that could be added.
        while (it.hasNext()) {
            try {
                element = (ContainerElement) it.next();
                filteredCont.setElement(element);
            } catch (CollectionException e) {
                if (element == null) {
                    logger.error("getContainer(): an exception occured while adding a container element");
                } else {
                    logger.error("getContainer(): an exception occured while adding container element " + element.getName());
                }
            } catch (RuntimeException e) {
                logger.error("getContainer(): an exception occured while adding a container element");
            }
        }
        return filteredCont;
    }

    public BpCorrelationList getCorrelationList() {
        return this.correlations;
    }

    /**
     * Gathers every modelling element the root reports into a new Vector, so later changes to the
     * tree do not appear in the returned iterator.
     */
    public Iterator getAllModellingElements() {
        Vector modElementVector = new Vector();
        this.process.collectModellingElements(modElementVector);

        return modElementVector.iterator();
    }

    public Iterator getAllSteps() {

        Vector stepVector = new Vector();
        this.process.collectSteps(stepVector);

        return stepVector.iterator();
    }

    /**
     * Counts the steps whose type matches; for example, three matching steps give 3.
     */
    public int getStepCounter(String stepType) {
        Vector stepVector = new Vector();
        this.process.collectSteps(stepVector, stepType);

        return stepVector.size();
    }

    /**
     * Returns labels in the order the root collected the steps, with one label per step, including
     * duplicate labels.
     */
    public Vector getStepLabels(String stepType) {
        Vector labelVector = new Vector();

        Vector stepVector = new Vector();
        this.process.collectSteps(stepVector, stepType);

        for (Iterator stepIterator = stepVector.iterator(); stepIterator.hasNext() ; ) {

            BpStepType step = (BpStepType) stepIterator.next();

            labelVector.add(step.getLabelValue());

        }

        return labelVector;
    }

    public Iterator getSteps(String stepType) {
        Vector stepVector = new Vector();
        this.process.collectSteps(stepVector, stepType);

        return stepVector.iterator();
    }

    /**
     * The order matters here. typeId is set first because checkStepGroupProcess reads it. The
     * factory must exist before the root step is created. For REPPATPROCESS, a GROUP step is then
     * inserted at the root's inbound transition.
     */
    public BusinessProcess(XiKey key) {
        super(key);
        this.typeId = key.getTypeId();

        this.factory = new BpFactory(this);

        this.registry = LinkRoleRegistry.getRegistry(this, new String[] { LINK_INBOUND, LINK_OUTBOUND });

        this.process = (BpStepTypeProcess) this.factory.createStep("PROCESS");
        checkStepGroupProcess();

        if (typeId.equals(XiTypeId.REPPATPROCESS)) {
            BpStepType step = this.factory.createStep("GROUP");
            process.insertStepAtTransition(step, process.getTransitionInbound());
        }

        this.eventManager = new BpEventManager();
    }

    /**
     * Unlike the constructor, this inserts no GROUP step and keeps the current correlations and
     * namespace mapping.
     */
    public void initializeOnLoad() {

        factory = new BpFactory(this);
        this.process = (BpStepTypeProcess) this.factory.createStepOnLoad(1, "PROCESS");
        checkStepGroupProcess();
    }

    /**
     * Also resets correlations and sets the namespace mapping to null, so the next
     * getNamespaceMapping call creates an empty one.
     */
    public void initializeForImport() {

        factory = new BpFactory(this);
        this.process = (BpStepTypeProcess) this.factory.createStep("PROCESS");
        checkStepGroupProcess();
        this.correlations = new BpCorrelationList();
        this.namespaceMap = null;
    }

    public NamespaceMapping getNamespaceMapping() {
        if (this.namespaceMap == null) {
            this.namespaceMap = new NamespaceMapping();
        }

        return this.namespaceMap;
    }

    /**
     * A null argument is ignored, so this cannot clear the mapping; only initializeForImport sets
     * it back to null.
     */
    public void setNamespaceMapping(NamespaceMapping nspMap) {

        if (nspMap != null) {
            this.namespaceMap = nspMap;
        }
    }

    /**
     * Built once, on first use, and reused afterwards, with this object's query buffer passed in.
     */
    protected ContainerHelper getContainerHelper() {
        if (containerHelper == null) {
            containerHelper = new ContainerHelper(this, this, this.getXiReferenceQueryBuffer());
        }

        return containerHelper;
    }

    public XiReference[] getSignatureInbound() {
        return this.collectXiLinks(2);
    }

    public XiReference[] getServiceInterfacesInbound() {
        return getServiceInterfaces(getSignatureInbound());
    }

    public XiReference[] getSignatureOutbound() {
        return this.collectXiLinks(3);
    }

    public XiReference[] getServiceInterfacesOutbound() {
        return getServiceInterfaces(getSignatureOutbound());
    }

    /**
     * For each operation reference, derives the service interface key and builds a reference with
     * the operation's context and version specifier. Null references are dropped, and no
     * duplicates are removed, so two operations of one interface give two entries.
     */
    private XiReference[] getServiceInterfaces(XiReference[] operations) {

        List sifRefs =  new ArrayList();

        for (int i = 0; i < operations.length; i++) {

            XiKey sifKey = IfrKeyComputation.getServiceIfKey(operations[i].getKey());

            XiReference sifRef = XiReference.Factory.getInstance(sifKey, operations[i].getContext(), operations[i].getVersionSpecifier());

            if ( sifRef != null) {
                sifRefs.add(sifRef);
            }
        }

        return (XiReference[]) sifRefs.toArray(new XiReference[sifRefs.size()] );
    }


    public XiReference[] getMappingLinks() {
        return this.collectXiLinks(4);
    }

    public XiReference[] getStepGroupLinks() {
        return this.collectXiLinks(9);
    }

    public XiReference[] getSubprocessLinks() {
        return this.collectXiLinks(6);
    }

    public XiReference[] getChannelLinks() {
        return this.collectXiLinks(8);
    }

    public XiReference[] getAlertCategoryLinks() {
        return this.collectXiLinks(7);
    }

    public XiReference[] getFaultTypeLinks() {
        return this.collectXiLinks(5);
    }

    /**
     * The int is a category code passed to the root, which collects the matching links; each
     * public link getter uses its own code.
     */
    private XiReference[] collectXiLinks(int type) {
        Vector v = new Vector();

        this.process.collectXiLinks(v, type);

        return (XiReference[]) v.toArray(new XiReference[v.size()]);
    }

    /**
     * Combines the interface links from the step tree with those of every correlation, without
     * removing duplicates.
     */
    public XiReference[] getInterfaceLinks() {
        Vector ifsLinkVector = new Vector();

        this.process.collectIfsXiLinks(ifsLinkVector);

        for (Iterator crlIterator = this.getCorrelationList().getCorrelations(); crlIterator.hasNext(); ) {
            BpCorrelation crl = (BpCorrelation) crlIterator.next();
            crl.collectIfsXiLinks(ifsLinkVector);
        }

        return (XiReference[]) ifsLinkVector.toArray(new XiReference[ifsLinkVector.size()]);
    }

    /**
     * Called by GpPostprocessor.readPostprocessing after a read.
     */
    public void init () {

        for (Iterator it = getAllModellingElements(); it.hasNext(); ) {
            BpModellingElement elem = (BpModellingElement) it.next();
            elem.init();
        }
    }


    public ILinkRole getLinkRole( XiReference link )
    {
        return this.registry.getLinkRole(link);
    }

    public void setLinkRole( XiReference link, ILinkRole linkRole )
    {
        this.registry.setLinkRole(link, linkRole);
    }

    /**
     * Uses only the first role registered under the name; with no such role it logs the problem
     * and returns null.
     */
    protected XiReferenceAccess getXiReferenceAccess(String role) {
      ILinkRole[] linkRole = getLinkRoles(role);
      if (linkRole.length > 0) {
        return new XiReferenceAccess(this, getObjectLink(linkRole[0]));
      } else {
        logger.error("getXiReferenceAccess(): unable to resolve XI role " + role);
        return null;
      }
    }

    /**
     * Gives the key text, followed by a space and the context text when a context exists; for
     * example, key K with context C gives "K C".
     */
    protected String getXiReferenceCode(XiReference xiRef) {
     String xiRefCode = "";
     if (xiRef.getContext() != null)
        xiRefCode = xiRef.getKey().toString() + " " + xiRef.getContext().toString();
     else
        xiRefCode = xiRef.getKey().toString();
      return xiRefCode;
    }

    protected Hashtable getXiReferenceQueryBuffer() {
      return xiRefQueryBuffer;
    }

    /**
     * Keeps each current link whose type id is not in the specific set for this process type,
     * keyed by its role. These are the links updateXiLinks puts back unchanged after clearing.
     */
    private Map getGenericLinks() {
        Map map = new Hashtable();
        Set set = BpmLinkRegistration.getSpecificLinkTypes(typeId);

        ILinkRole[] roles = getLinkRoles();
        for (int i = 0; i < roles.length; i++) {
            XiReference link = getLink(roles[i]);
            if (!isSpecificLink(link, set)) {
                map.put(roles[i], link);
            }
        }

        return map;
    }

    private boolean isSpecificLink(XiReference link, Set types) {
        return types.contains(link.getKey().getTypeId());
    }

    /**
     * The generic links must be captured before removeLinks, because removeLinks clears them. Each
     * link collected from the tree or the correlations gets a new role named by a GUID's hex
     * string, and that role is also recorded in the registry. Signature links get indexed roles
     * instead, such as Outbound with indexes 0 and 1 for two links.
     */
    private void updateXiLinks() {
        Map map = getGenericLinks();

        removeLinks();
        linkRolesByLink.clear();

        Iterator it = map.keySet().iterator();
        while (it.hasNext()) {
            ILinkRole role = (ILinkRole) it.next();
            setLink(role, (XiReference) map.get(role));
        }

        XiReference[] linkArr = getInterfaceLinks();
        for ( int i = 0; i < linkArr.length; i++ ) {
            XiReference link = linkArr[i];
            ILinkRole linkRole = ILinkRole.Factory.getInstance((GUIDFactory.getInstance().createGUID()).toHexString());
            setLink(linkRole, link);
            setLinkRole(link, linkRole );
        }

        linkArr = getFaultTypeLinks();
        for ( int i = 0; i < linkArr.length; i++ ) {
            XiReference link = linkArr[i];
            ILinkRole linkRole = ILinkRole.Factory.getInstance((GUIDFactory.getInstance().createGUID()).toHexString());
            setLink(linkRole, link);
            setLinkRole(link, linkRole );
        }

        linkArr = getMappingLinks();
        for ( int i = 0; i < linkArr.length; i++ ) {
            XiReference link = linkArr[i];
            ILinkRole linkRole = ILinkRole.Factory.getInstance((GUIDFactory.getInstance().createGUID()).toHexString());
            setLink(linkRole, link);
            setLinkRole(link, linkRole );
        }

        linkArr = getSubprocessLinks();
        for ( int i = 0; i < linkArr.length; i++ ) {
            XiReference link = linkArr[i];
            ILinkRole linkRole = ILinkRole.Factory.getInstance((GUIDFactory.getInstance().createGUID()).toHexString());
            setLink(linkRole, link);
            setLinkRole(link, linkRole );
        }

        linkArr = getStepGroupLinks();
        for ( int i = 0; i < linkArr.length; i++ ) {
            XiReference link = linkArr[i];
            ILinkRole linkRole = ILinkRole.Factory.getInstance((GUIDFactory.getInstance().createGUID()).toHexString());
            setLink(linkRole, link);
            setLinkRole(link, linkRole );
        }

        linkArr = getChannelLinks();
        for ( int i = 0; i < linkArr.length; i++ ) {
            XiReference link = linkArr[i];
            ILinkRole linkRole = ILinkRole.Factory.getInstance((GUIDFactory.getInstance().createGUID()).toHexString());
            setLink(linkRole, link);
            setLinkRole(link, linkRole );
        }

        linkArr = getAlertCategoryLinks();
        for ( int i = 0; i < linkArr.length; i++ ) {
            XiReference link = linkArr[i];
            ILinkRole linkRole = ILinkRole.Factory.getInstance((GUIDFactory.getInstance().createGUID()).toHexString());
            setLink(linkRole, link);
            setLinkRole(link, linkRole );
        }

        linkArr = getSignatureInbound();
        if (linkArr != null) {
            for (int i=0; i < linkArr.length; i++) {
                setLink(ILinkRole.Factory.getInstance(LINK_INBOUND, i), linkArr[i]);
            }
        }
        linkArr = getSignatureOutbound();
        if (linkArr != null) {
            for (int i=0; i < linkArr.length; i++) {
                setLink(ILinkRole.Factory.getInstance(LINK_OUTBOUND, i), linkArr[i]);
            }
        }

    }

    /**
     * Collects the qualified names of translatable properties and of described container elements,
     * then removes every stored text whose label is not among them. For example, a text left from
     * a deleted step's property is removed.
     */
    private void updateTexts() {

        Set qNames = new TreeSet();

        for (Iterator it = getAllModellingElements(); it.hasNext(); ) {
            BpModellingElement elem = (BpModellingElement) it.next();
            updateTextProperties(elem, qNames);
            updateTextCntElems(elem, qNames);
        }

        String[] labels = getTextLabels();
        for (int i = 0; i < labels.length; i++) {
            String label = labels[i];
            if (!qNames.contains(label)) {
                removeText(label);
            }
        }
    }

    private void updateTextProperties(BpModellingElement elem, Set qNames) {

        if (elem == null) {
            return;
        }

        for (Iterator it = elem.getProperties(); it.hasNext(); ) {
            Property prop = (Property) it.next();
            if (prop.isTranslatableEntity()) {
                qNames.add(Property.getPropertyQName(prop));
            }
        }
    }

    private void updateTextCntElems(BpModellingElement elem, Set qNames) {

        Iterator it;
        try {
            // An element that is not a BpStepType, or that fails while its container is read, adds
            // no names, because any Throwable ends the method.
            it = ((BpStepType) elem).getContainer().getLocalIterator();
        } catch (Throwable t) {
            return;
        }

        while (it.hasNext()) {
            ContainerElement ce = (ContainerElement) it.next();
            String descr = ce.getDescription();
            // A description that is empty or only whitespace keeps no text for its element.
            if ((descr != null) && !descr.trim().equals("")) {
                qNames.add(ContainerHelper.getCntElemQName(ce));
            }
        }
    }

    // To be invoked by the persistence layer before remapping the XiLinks to ILinks
    public static class GpPreprocessor {
        public static void readPreprocessing(BusinessProcess process) {
        }

        /**
         * Null is ignored. Links are rebuilt before texts, and both are derived from the current
         * step tree.
         */
        public static void writePreprocessing(BusinessProcess process) {
            if (process == null) {
                return;
            }
            // reconstruct the link roles of the process properties
            process.updateXiLinks();
            process.updateTexts();
        }
    }

    // To be invoked by the persistence layer after remapping the persistent link roles to XiLinks
    public static class GpPostprocessor {
        /**
         * Null is ignored; otherwise every modelling element is initialized through init.
         */
        public static void readPostprocessing(BusinessProcess process) {
            // initialize all modelling elements of the process
            if (process != null) {
                process.init();
            }
        }

        public static void writePostprocessing(BusinessProcess process) {
        }
    }

    /**
     * A null GUID returns null without searching the tree.
     */
    public ContainerElement findElement( IGUID guid )
    {
        ContainerElement elem;
        if (guid != null) {
            elem = process.findContainerElement(guid);
        } else {
            elem = null;
        }

        return elem;
    }

    /**
     * A null GUID returns null without searching the tree.
     */
    public Property findProperty( IGUID guid )
    {
        Property prop;
        if (guid != null) {
            prop = process.findProperty(guid);
        } else {
            prop = null;
        }

        return prop;
    }

    /**
     * Both label getters return null.
     */
    public BabelMessage getLabelforElements() {
         return null;
    }

    public BabelMessage getLabelforProperties() {
         return null;
    }

    // Check in case of a step group business process, that the
    // ProcQueueAssignmt property is not set.
    private void checkStepGroupProcess() {
        // Runs after each time the root step is created, so a new, loaded or imported
        // REPPATPROCESS never keeps this property.
        if (typeId.equals(XiTypeId.REPPATPROCESS))  {
            this.process.properties.removeProperty("ProcQueueAssignmt");

        }
    }
}
