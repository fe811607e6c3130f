/*
 * Models a named correlation of a business process: a name of 1 to 20 letters and digits starting
 * with a letter, a container of correlation elements, and a list of interface references. For
 * every interface it keeps a property set holding one expression property per local container
 * element. It rebuilds these sets whenever the interface list or the container's contents change,
 * because it registers itself as listener on the container. After setInterfaces the interface list
 * is held in a pending array, and getPropertiesExport copies it into the exported CrlMessages
 * property. check reports missing interfaces, an empty container, unsuitable interfaces and
 * unassigned or constant key expressions.
 */
package com.sap.aii.ib.bom.bpm;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.container.CollectionException;
import com.sap.aii.ib.bom.gen.container.Container;
import com.sap.aii.ib.bom.gen.container.ContainerElement;
import com.sap.aii.ib.bom.gen.container.event.CollectionEvent;
import com.sap.aii.ib.bom.gen.container.event.NonTransientCollectionListener;
import com.sap.aii.ib.bom.gen.property.ITextSource;
import com.sap.aii.ib.bom.gen.property.Property;
import com.sap.aii.ib.bom.gen.property.PropertyListener;
import com.sap.aii.ib.bom.gen.property.PropertySet;
import com.sap.aii.ib.bom.gen.property.expr.Expression;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.CheckMessage;
import com.sap.aii.utilxi.misc.api.GUIDFactory;
import com.sap.aii.utilxi.misc.api.ICheckResult;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Random;
import java.util.Vector;

/**
 * Class for correlations of a BPM.
 *
 */
public class BpCorrelation extends BpModellingElement
		implements NonTransientCollectionListener {

    private static final long serialVersionUID = 42L;

	/**
	 * Only used to build a fallback name in convertCorrelationName when numbered suffixes run out.
	 */
	private static final Random randomizer= new Random();
	private static final String GENERATED_NAME_PREFIX = "Correlation";

	private Container container = null;
	private String name = "";
	private String oldName = "";
	/**
	 * Pending interface list set by setInterfaces; getInterfaces returns it instead of the
	 * property value while ifsChanged is true.
	 */
	private XiReference[] ifsXiReferences = new XiReference[0];
	/**
	 * Persisted CrlMessages property; it receives ifsXiReferences in getPropertiesExport.
	 */
	private Property propInterfaces = null;

	/**
	 * Maps the code from getXiRefCode to the property set of that interface, so
	 * enableIfsPropertySet can find the set without scanning.
	 */
	private Hashtable ifsProperties = new Hashtable();
	/**
	 * Every interface property set created so far, in creation order; sets stay here after
	 * properties.clear(), so an interface that is added again gets its earlier set and expression
	 * values back.
	 */
	private Vector ifsPropVector = new Vector();
	/**
	 * True between setInterfaces and the next getPropertiesExport.
	 */
	private boolean ifsChanged = false;
	private boolean propsInitialized = false;
    /**
     * Transient, so it reads false after deserialization, and finalizeInitProperties then
     * registers the container listener again.
     */
    private transient boolean observerInitialized = false;
	/**
	 * Only a BpStepTypeBlock is accepted, see setListener.
	 */
	private PropertyListener owner=null;


	private final static Logger logger =
		Logger.getLogger(BpCorrelation.class.getName());

	private final static String MSG_NO_IFS_ASSIGNED =
		"com.sap.aii.ib.bom.bpm.rb_check.CRL_NO_IFS_ASSIGNED";
	private final static String MSG_NO_CNT_ELEMENTS =
		"com.sap.aii.ib.bom.bpm.rb_check.CRL_NO_CNT_ELEMENTS";
	private final static String MSG_KEY_NOT_ASSIGNED =
		"com.sap.aii.ib.bom.bpm.rb_check.CRL_KEY_NOT_ASSIGNED";
	private final static String MSG_IFS_INVALID =
		"com.sap.aii.ib.bom.bpm.rb_check.CRL_IFS_INVALID";
	private final static String MSG_IFS_UNKNOWN =
		"com.sap.aii.ib.bom.bpm.rb_check.XIREF_IFS_UNKNOWN";
	private final static String MSG_NAME_INVALID_LENGTH =
		"com.sap.aii.ib.bom.bpm.rb_check.CRL_NAME_INVALID_LENGTH";
	private final static String MSG_NAME_INVALID_CHAR =
		"com.sap.aii.ib.bom.bpm.rb_check.CRL_NAME_INVALID_CHAR";
	private final static String MSG_KEY_IS_CONSTANT =
			"com.sap.aii.ib.bom.bpm.rb_check.CRL_KEY_IS_CONSTANT";

	private final static int MAX_NAME_LENGTH = 20;


	/**
	 * Constructor.
	 */
	public BpCorrelation(String name) throws BpmModelException {
		// Validates first, so an invalid name throws before any property exists.
		setName(name);

		// initialize the interfaces property (no property set!)
		propInterfaces = new Property("CrlMessages", ifsXiReferences, "XILINKIFS",
			getMsgResource());
		propInterfaces.setMultiline(true);
		propInterfaces.setListener(this);
	}

    /* (non-Javadoc)
     * @see com.sap.aii.ib.bom.bpm.BpModellingElement#init()
     */
    protected void init() {
        super.init();

		// Builds the interface property sets and hooks up the container listener once the base
		// initialization has run.
		finalizeInitProperties();
    }

	/**
	 * Returns true only for 1 to 20 characters where the first is a letter and the rest are
	 * letters or digits: "Order1" passes, "1Order" and "Order_1" fail. This is the rule of
	 * checkName, without throwing.
	 */
	public static boolean checkCorrelationName(String name) {

		if (name.length() == 0 || name.length() > MAX_NAME_LENGTH) {
			return false;
		}

		char first = name.charAt(0);
		if (!Character.isLetter(first)) {
			return false;
		}
		for (int i=1; i<name.length(); i++) {
			char current = name.charAt(i);
			if (!Character.isLetterOrDigit(current)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Turns any string into a valid correlation name and caches it in nameMap keyed by the input,
	 * so repeated calls give the same result; the map's values are the names already handed out.
	 */
	public static String convertCorrelationName(String name, Hashtable nameMap) {

        // protect against null
        if(name == null) {
            return null;
        }

		// check wether this name is already registered
		if (nameMap != null && nameMap.containsKey(name)) {
			return (String)nameMap.get(name);
		}

		// remove illegal characters from name
		String genName = name;
		int i;
		for (i=0; i<genName.length(); i++) {
			char current = genName.charAt(i);
			if (!Character.isLetterOrDigit(current)) {
				// Example: "my-corr.1" loses '-' and '.' and becomes "mycorr1".
				genName = genName.substring(0,i)
					+ genName.substring(i+1,genName.length());
				// re-check the character that moved to position i
				i--;
			}
		}

		// add prefix if name does not begin with a letter
		if (genName.length() == 0 || !Character.isLetter(genName.charAt(0))) {
			// "123" becomes "Correlation123"; an input with no letters or digits becomes just
			// "Correlation".
			genName = GENERATED_NAME_PREFIX+genName.substring(0);
		}

		// restrict length to allowed maximum of 20
		if (genName.length() > MAX_NAME_LENGTH) {
			// Cut before the uniqueness step, so the suffix below replaces trailing characters
			// instead of growing the name.
			genName = genName.substring(0, MAX_NAME_LENGTH);
		}

		// check for uniqueness of generated name
		if (nameMap != null) {
			i=0;
			int nameDiff=0;
			String s="";
			// Replaces the tail with the counter while the name is already a value in nameMap: if
			// "Order" is taken the tries are "Orde0", "Orde1", and so on, and from 10 on "Ord10",
			// because the suffix length is subtracted from the current length.
			while ((i <= 99) && (nameMap.contains(genName))) {
				s = new Integer(i).toString();
				nameDiff = genName.length() - s.length();
				genName = genName.substring(0,nameDiff) + s;
				i++;
			}
		}

		if (i == 99) {
			// generated as many as 99 names without success
			// (quite unlikely)
			genName = GENERATED_NAME_PREFIX+randomizer.nextLong();
			if (genName.length() > MAX_NAME_LENGTH) {
				genName = genName.substring(0, MAX_NAME_LENGTH);
			}
		}

		// note generated name in the given hashtable
		if (nameMap != null) {
			// Keyed by the original input, so a later call with the same string returns this name
			// from the cache.
			nameMap.put(name, genName);
		}

		// finally, genName should be valid, unique and short enough
		return genName;
	}

	/**
	 * @see com.sap.aii.ib.bom.bpm.BpModellingElement#getText()
	 */
	public String getText() {
		return getName();
	}

	/**
	 * Get the Container.
	 */
	public Container getContainer() {
		// Created lazily with a new GUID, so callers get a container even if none was set, unless
		// setContainer stored null.
		if (container==null){
			container = new Container();
			container.newGUID();
		}
		return container;
	}

	/**
	 * Set the Container.
	 */
	public void setContainer(Container container) {
		this.container = container;
	}

	/**
	 * Get the Name.
	 */
	public String getName() {
		return (name);
	}

	/**
	 * Get the Interfaces linked to this correlation.
	 */
	public XiReference[] getInterfaces() {
		// Chooses the pending array until getPropertiesExport has copied it into propInterfaces.
		if (ifsChanged) {
			return(ifsXiReferences);
		}
		else {
			return(((XiReference[])propInterfaces.getValue()));
		}
	}

	/**
	 * Set the Interfaces linked to this correlation.
	 */
	public void setInterfaces(XiReference[] interfaces) {
		// Rebuilds the property sets right away, one per given interface.
		ifsChanged = true;
		ifsXiReferences	= interfaces;
		updateProperties(interfaces);
	}

	/**
	 * @see com.sap.aii.ib.bom.bpm.BpModellingElement#getProperties()
	 */
	public Iterator getProperties(){
		// Ensures the interface property sets exist before the inherited iterator is taken.
		finalizeInitProperties();
		return (super.getProperties());
	}

    /* (non-Javadoc)
     * @see com.sap.aii.ib.bom.bpm.BpModellingElement#refreshProperties()
     */
    public void refreshProperties() {

        super.refreshProperties();

        // Runs after the base refresh, which may rebuild the inherited properties.
        finalizeInitProperties();
    }

	/**
	 * Check this correlation.
	 */
	public void check(ICheckResult checkResult) {

		XiReference[] 	 xiRefArray = null;
		BpmXiReferenceQuery.InterfaceInfo  info = null;
		BpmXiReferenceQuery query = null;
		CheckMessage message;

        // Makes sure the property sets checked below reflect the current interfaces and container.
        finalizeInitProperties();


		// At least one interface has to be in the correlation
		if (getInterfaces().length == 0) {
			// Only a warning, whereas an empty container is an error.
			message = new CheckMessage(new BabelMessage(MSG_NO_IFS_ASSIGNED,
					new Object[] {getName()}));
			message.setSeverity(Level.WARNING);
			message.setErrorLocation(new BpNavigationTarget(this));
			checkResult.append(message);
		}

		// at least one element has to be inside container
		if (getContainer().getLocalCount() == 0) {
			message = new CheckMessage(new BabelMessage(MSG_NO_CNT_ELEMENTS,
					new Object[] {getName()}));
			message.setSeverity(Level.ERROR);
			message.setErrorLocation(new BpNavigationTarget(this));
			checkResult.append(message);
		}

		// interfaces have to be abstract and asynchron
		xiRefArray = getInterfaces();
		query = getXiRefQuery();

		for (int i=0; i<xiRefArray.length; i++) {
			// An interface the query cannot resolve is reported as unknown; a resolved one must be
			// both abstract and asynchronous.
			info = query.getInterfaceInfo(xiRefArray[i]);

			if ( info == null ) {
                message = new CheckMessage(new BabelMessage(MSG_IFS_UNKNOWN,
						new Object[] {xiRefArray[i].getKey().getName()}));
				message.setSeverity(Level.ERROR);
				message.setErrorLocation(new BpNavigationTarget(this));
				checkResult.append(message);
			}
			else if ( !(info.isAbstract() && info.isAsynchron()) ) {
				message = new CheckMessage(new BabelMessage(MSG_IFS_INVALID,
						new Object[] {xiRefArray[i].getKey().getName()}));
				message.setSeverity(Level.ERROR);
				message.setErrorLocation(new BpNavigationTarget(this));
				checkResult.append(message);
			}

		}


		// call check method of container itself
		getContainer().check(checkResult, new BpNavigationTarget(this));


		// check wether all properties are filled AND check all expressions
		PropertySet propSet;
		Property prop;
		Iterator propSetIterator = ifsPropVector.iterator();
		while (propSetIterator.hasNext()) {
			propSet = (PropertySet)propSetIterator.next();
			// Skips sets of interfaces that were removed from the list but are still kept in
			// ifsPropVector.
			if (!isInterfaceSupported((XiReference)propSet.getValue())) {
				continue;
			}
			Iterator propIterator = propSet.getIterator();

			while (propIterator.hasNext()) {
				prop = (Property)propIterator.next();
				// An unassigned key is an error naming the correlation, the element text and the
				// interface.
				if (prop.isInitial()) {
					String ifsName =
						((XiReference)propSet.getValue()).getKey().getName();
					message = new CheckMessage(new BabelMessage(MSG_KEY_NOT_ASSIGNED,
							new Object[] {getName(), prop.getText(), ifsName}));
					message.setSeverity(Level.ERROR);
					message.setErrorLocation(new BpNavigationTarget(this));
					checkResult.append(message);
				}
				else if (prop.getType().equals("EXPR")) {
					// Only assigned expressions are checked, so an unassigned key yields one
					// message and no additional expression error.
					Expression expr = (Expression) prop.getValue();

					expr.check(checkResult, new BpNavigationTarget(this));

                    boolean isConstant;
                    try {
                        // An extractor of type "KO" makes the key constant, which is reported as
                        // info only; any exception while reading the type counts as not constant.
                        isConstant = expr.getExtractor().getType().equals("KO");
                    }
                    catch (Exception e) {
                        isConstant = false;
                    }

				    if (isConstant) {
					    message = new CheckMessage(new BabelMessage(MSG_KEY_IS_CONSTANT,
							    new Object[] {getName(), prop.getText()}));
					    message.setSeverity(Level.INFO);
					    message.setErrorLocation(new BpNavigationTarget(this));
					    checkResult.append(message);
					}
				}
			}
		}
	}

	/**
	 * Set the name of the correlation.
	 */
	protected void setName(String name) throws BpmModelException {
		// Throws before changing anything, so a rejected name leaves name and oldName untouched.
		checkName(name);

		oldName = this.name;
		this.name = name;
	}

	/**
	 * Rename this correlation.
	 */
	protected void rename(String name) throws BpmModelException {
		// Same steps as setName; BpCorrelationList.renameCorrelation calls this and falls back to
		// setName on failure.
		checkName(name);

		oldName = this.name;
		this.name = name;
	}

	/**
	 * @see com.sap.aii.ib.bom.bpm.BpModellingElement#getPropertiesExport()
	 */
	public Iterator getPropertiesExport(){
		// getProperties may first create the interface property sets.
		Iterator propIterator = getProperties();
		Vector propVector = new Vector();

		while (propIterator.hasNext()) {
			propVector.add(propIterator.next());
		}

		// add the interfaces property in any case
		if (ifsChanged) {
			// Copies the pending list into the persisted property and ends the pending state, so
			// getInterfaces reads the property afterwards.
			propInterfaces.setValue(ifsXiReferences);
			ifsChanged = false;
		}
		propVector.add(propInterfaces);

		return propVector.iterator();
	}

	/**
	 * @see com.sap.aii.ib.bom.bpm.BpModellingElement#initProperty(
	 * 			com.sap.aii.ib.bom.gen.property.Property.RelationalLine)
	 */
	public Property initProperty(Property.RelationalLine line) {

		// Rebuilds properties from stored relational lines: the interface list property, a
		// top-level XILINKIFS line as an interface property set, and a line with a parent GUID as
		// a container element property; any other line yields null.
		if (line.name.equals("CrlMessages")) {
			// this property was created in the constructor
			return propInterfaces;
		}

		if (line.propType.equals("XILINKIFS") &&
			(line.parentguid == null || line.parentguid.isNil())) {

			// interface property
			return initIfsPropertySet(line.name, null);
		}
		else if (line.parentguid != null && !line.parentguid.isNil()) {

			// container property
			return initCntProperty(line.name);
		}

		return null;
	}

	/**
	 * Collect the XiLinks in this correlation.
	 */
	protected void collectIfsXiLinks(Vector xiLinkVector) {
		// Adds the key-and-context form of each interface unless an equal one is already in the
		// vector.
		XiReference[] xiRefArray = getInterfaces();
		XiReference   xiRefKey;

		for (int i=0; i<xiRefArray.length; i++) {
			xiRefKey = xiRefArray[i].getKeyAndContext();

			if (!xiLinkVector.contains(xiRefKey)) {
				xiLinkVector.add(xiRefKey);
			}
		}
	}

	/**
	 * Compares by key and context, not identity; a null reference is never supported.
	 */
	protected boolean isInterfaceSupported(XiReference xr){
		if(xr==null){
			return false;
		}
		XiReference[] xiRefArray=getInterfaces();
		for(int i=0; i<xiRefArray.length; i++){
			if(xiRefArray[i].equalsKeyAndContext(xr)){
				return true;
			}
		}
		return false;
	}

	/**
	 * Same rule as checkCorrelationName; a length error carries the maximum of 20 as its second
	 * argument.
	 */
	private void checkName(String name) throws BpmModelException {

		if ( name.length() == 0
			|| name.length() > MAX_NAME_LENGTH ) {
			throw new BpmModelException(
				new BabelMessage(MSG_NAME_INVALID_LENGTH,
					new Object[] {name, new Integer(MAX_NAME_LENGTH).toString()}));
		}

		char first = name.charAt(0);
		if (!Character.isLetter(first)) {
			throw new BpmModelException(new BabelMessage(
				MSG_NAME_INVALID_CHAR, new Object[] {name}));
		}
		for (int i=1; i<name.length(); i++) {
			char current = name.charAt(i);
			if ( !Character.isLetterOrDigit(current) ) {
				throw new BpmModelException(new BabelMessage(
					MSG_NAME_INVALID_CHAR, new Object[] {name}));
			}
		}
	}

	/* force creation of the correct interface-property-set */
	private void updateProperties(XiReference[] xiRefArray){

		XiReference xiRef;

		// The inherited set is emptied, but ifsPropVector and ifsProperties keep the old sets for
		// reuse.
		properties.clear();

		for (int i=0; i<xiRefArray.length; i++) {
			xiRef = xiRefArray[i];

			enableIfsPropertySet(xiRef);
		}
	}

	/* updates the properties of the propertyset so that they fit to the given
	 * (new) interface */
	private void updateCntProperties(PropertySet propSet){
		// Rebuilds the set to hold one expression property per local container element, keyed by
		// the element's unique name. Existing properties keep their expression, new elements get
		// an empty one, and properties of removed elements are dropped.
		Iterator    propIterator = propSet.getIterator();
		Hashtable	propHashtable = new Hashtable();
		Property 	prop	 = null;
		ContainerElement elem   = null;

		// collect properties (sorted by property name)
		while (propIterator.hasNext()) {
			prop = (Property)propIterator.next();
			propHashtable.put(prop.getName(), prop);
		}
		// Cleared only after collecting, so the lookup table above still holds the old properties.
		propSet.clear();

		// recreate all properties
		Iterator contIterator = getContainer().getLocalIterator();
		while(contIterator.hasNext()){
			elem = (ContainerElement)contIterator.next();
			String elemName = elem.getUniqueName();

			prop = (Property)propHashtable.get(elemName);
			if (prop == null) {
				prop = initCntProperty(elemName);
			}

			// Each expression gets a one-element reference container named Interface, typed with
			// this set's interface reference.
			Container ifsCont = new Container();
			ContainerElement ifsElem = null;
			try {
				ifsElem = new ContainerElement("Interface");
				ifsElem.setTypeDescriptor("DXILINK");
				ifsElem.setType((XiReference)propSet.getValue());
				ifsCont.setElement(ifsElem);
			}
			catch (Exception e) {
				// The failure is logged and the expression still gets the partly filled container.
				logger.error("updateCntProperties(): exception while creating container element", e);
			}
			ifsCont.setHost(factory.getContainerHost());
			Expression expr = (Expression) prop.getValue();
			expr.setRefContainer(ifsCont);

			Expression.BpExprEditorConstraints exprFilter
					= expr.getEditorConstraints();
			if(exprFilter==null){
			    exprFilter = new Expression.BpExprEditorConstraints();
			}
			// Simple types only, single line, no extended categories.
			exprFilter.allowSimpleTypes = true;
			exprFilter.allowMultiline = false;
			exprFilter.allowExtendedCategories = false;

            // A String element type becomes the required simple type; any other type sets an empty
            // string, leaving the type open.
            if(elem.getType() instanceof String) {
                exprFilter.requiredSimpleType = (String) elem.getType();
              }
              else {
                  // not a string (mabe a reference) = no restrictions to the type system
                  exprFilter.requiredSimpleType = "";
              }

			expr.setEditorConstraints(exprFilter);
			// add the newly created property to the new property set
			propSet.addProperty(prop);
		}
	}

	private void finalizeInitProperties() {

		// Runs its body at most once per instance until deserialization resets
		// observerInitialized.
		if (propsInitialized && observerInitialized) {
			return;
		}

		propsInitialized = true;

		// initialize the listener
		getContainer().addListener(this);
		observerInitialized = true;

		// now create the property sets
		updateProperties(getInterfaces());
	}

	private PropertySet initIfsPropertySet(String name, XiReference xiRef) {

		// The set's value is the interface reference; its name is a generated GUID hex string when
		// it is created by enableIfsPropertySet.
		PropertySet propSet = new PropertySet(name, xiRef, "XILINKIFS", getMsgResource());
		propSet.setListener(this);	/* property set listener */
		propSet.setTextSource(new PropertyTextSourceXiRef());
		ifsPropVector.add(propSet);
		if (xiRef!=null){
			String xiRefCode = getXiRefCode(xiRef);
			// Null references from initProperty are only in ifsPropVector until matched.
			ifsProperties.put(xiRefCode, propSet);
		}
		// Fills the set from the container before it is added to the inherited properties.
		updateCntProperties(propSet);

		properties.addProperty(propSet);

		return propSet;
	}

	private Property initCntProperty(String name) {

		// Starts with an empty expression; the mandatory check reports it until a key is assigned.
		Expression expr = Expression.create();
		Property prop = new Property(name, expr, "EXPR", getMsgResource());
		prop.setTextSource(new PropertyTextSourceCntEl());
		addPropCheckMandatory(prop, MSG_KEY_NOT_ASSIGNED);
		addPropCheckExpression(prop);

		return prop;
	}


	private void enableIfsPropertySet(XiReference xiRef){
		String xiRefCode = getXiRefCode(xiRef);
		// Looks up by code first, then scans all known sets by key and context; when several sets
		// match, the last one in the vector wins.
		PropertySet propSet = (PropertySet)ifsProperties.get(xiRefCode);
		if(propSet==null){
			Enumeration e = ifsPropVector.elements();
			while(e.hasMoreElements()){
				PropertySet xiRefProp = (PropertySet)e.nextElement();
				XiReference propValue = (XiReference)xiRefProp .getValue();
				if(xiRef.equalsKeyAndContext(propValue)){
					propSet = xiRefProp ;
				}
			}
		}
		if(propSet==null){
			// No earlier set exists, so a new one is named by a fresh GUID.
			propSet=initIfsPropertySet(GUIDFactory.getInstance().createGUID().toHexString(), xiRef);
		}
		else{
			// Re-indexes the reused set, refreshes it against the current container and re-adds
			// it, since updateProperties cleared the inherited properties.
			ifsProperties.put(xiRefCode, propSet);
			updateCntProperties(propSet);
			propSet.setValue(xiRef);

			properties.addProperty(propSet);
		}
	}

	protected static class PropertyTextSourceXiRef implements Serializable, ITextSource {

        private static final long serialVersionUID = 42L;

		public String getText(Property prop) {
			XiReference xiRef = (XiReference)prop.getValue();
			// Displays as "name | namespace" of the interface key.
			return xiRef.getKey().getName() + " | " + xiRef.getKey().getNamespace();
		}
	}

	protected static class PropertyTextSourceCntEl implements Serializable, ITextSource {

        private static final long serialVersionUID = 42L;

		public String getText(Property prop) {
			// The property's name is the element's unique name, and its listener must be the
			// owning BpCorrelation; the display shows the element's name.
			ContainerElement elem = ((BpCorrelation)prop.getListener())
				.getContainer().getElement(prop.getName());
			return(elem.getName());
		}
	}

	/* changes the properties names after renaming of container elements */
	public void collectionChanged(CollectionEvent event) {

		// Actions 0, 1 and 3 rebuild all interface property sets from scratch.
		switch (event.getAction()) {
		case 0:
		case 3:
		case 1:
			updateProperties(getInterfaces());
			break;
		case 2:
			// rename
			PropertySet propSet;
			Iterator propSetIterator = ifsPropVector.iterator();
			while (propSetIterator.hasNext()) {
				propSet = (PropertySet)propSetIterator.next();
				ContainerElement.Name previous = event.getPreviousName();
				// For a rename, each set moves the expression from the property under the previous
				// unique name to a new property under the current one, then is refreshed against
				// the container.
				Property propOld = propSet.getProperty(previous.getUniqueName());
				ContainerElement.Name current = event.getCurrentName();
				Property propNew = initCntProperty(current.getUniqueName());
				propNew.setValue(propOld.getValue());
				// unregister property
				propSet.removeProperty(propOld.getName());
				// reregister property under new name
				propSet.addProperty(propNew);
				updateCntProperties(propSet);
			}
			break;
		}
	 }

	 /**
	  * Empty, so no container change is ever vetoed.
	  */
	 public void collectionChangedVetoable(CollectionEvent event)
			 throws CollectionException {

	 }

    /* (non-Javadoc)
     * @see com.sap.aii.ib.bom.gen.property.PropertyListener#setListener(com.sap.aii.ib.bom.gen.property.PropertyListener)
     */
    public void setListener(PropertyListener owner) {
       // Any other owner type is ignored and the previous owner stays.
       if(owner instanceof BpStepTypeBlock) {
           this.owner=owner;
       }
    }

    /* (non-Javadoc)
     * @see com.sap.aii.ib.bom.gen.property.PropertyListener#removeListener(com.sap.aii.ib.bom.gen.property.PropertyListener)
     */
    public void removeListener(PropertyListener owner) {
        // Cleared only when the same instance is passed.
        if(this.owner==owner ) {
            this.owner=null;
        }
    }

    /* (non-Javadoc)
     * @see com.sap.aii.ib.bom.gen.property.PropertyListener#getListener()
     */
    public PropertyListener getListener() {
        return (owner);
    }

}
