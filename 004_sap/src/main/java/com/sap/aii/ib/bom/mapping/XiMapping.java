package com.sap.aii.ib.bom.mapping;

import com.sap.aii.ib.bom.flib.JavaObject;
import com.sap.aii.ib.bom.flib.XiUsedJars;
import com.sap.aii.ib.bom.gen.ILinkRole;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.gen.container.Container;
import com.sap.aii.ib.bom.gen.container.ContainerHelper;
import com.sap.aii.ib.bom.gen.container.access.ContainerHost;
import com.sap.aii.ib.bom.gen.container.filter.ContainerDefaultsFilters;
import com.sap.aii.utilxi.blob.api.AIIBlob;
import com.sap.aii.utilxi.blob.api.AIIBlobMemory;
import com.sap.aii.utilxi.core.io.ZipUtil;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.GUIDFactory;
import com.sap.aii.utilxi.misc.api.InternalErrorException;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.xml.api.XMLException;
import com.sap.aii.utilxi.xml.xdom.XDOMException;

/**
 * This is the class XiMapping.<P>
 * It is a container object for the properties of MappingPrograms
 * & UDFs.<BR>
 * These props include:<BR>
 * - zipped metadata (name + namespace + tgt struc + src struc)<BR>
 * - XI Blob references (i.e. links)<BR>
 * - unzipped source code<BR>
 * - jar<BR>
 * - zipped src code (if returnBlob==true in operation getXXX)
 * 
 */
public abstract class XiMapping extends XiObject implements
	IXiMapping, TemplateReferences, ContainerHost, MapContainerHost, JavaObject, XiUsedJars
{

	/**
	 * Version ID used for serialization
	 */
	private static final long serialVersionUID = 5007760755623887456L;

	/**
	 * The link role for the dbtabs.
	 *
	 * @see #getDbTabLinkRoles()
	 * @see #removeDbTabLinks()
	 * @see #setDbTabLink(Integer, XiReference)
	 */
	public static final String LINK_ROLE_DBTAB = "dbtab";

	/**
	 * The link role for RFCs.
	 */
	public static final String LINK_ROLE_RFC = "RFC";

	/**
	 * The link role for precompiler-dependent function library references
	 */
	public static final String LINK_ROLE_USED_FUNCTION_LIBRARY = "UsedFuncLib";

	//------------------------------
	// members
	//------------------------------
	/**
	 * This is sourceCode which will be transmitted from client to server<BR>
	 */
	 protected AIIBlobMemory sourceCode;

	/**
	 * The zipped metadata.
	 *
	 * @see IXiMapping#getZippedMetaData()
	 * @see XiMapping#setAdditionalMetaData(AIIBlobMemory)
	 * @see XiMapping#serializeTransientProperties()
	 */
	private AIIBlobMemory metaData;

	/**
	 * The BC-compiled jar.
	 */
	private AIIBlobMemory jar;

	/**
	 * The XML source structure
	 * of the mapping.<br>
	 * It is zipped, exactly like the
	 * meta data that is held in
	 * <code>MappingDefinition</code>
	 * objects.
	 *
	 * @see IXiMapping#getSourceStructureType()
	 * @see IXiMapping#getZippedSource()
	 * @see IXiMapping#getUnzippedSource()
	 */
	private AIIBlobMemory zippedSource;

	/**
	 * The XML target structure
	 * of the mapping.<br>
	 * It is zipped, exactly like the
	 * meta data that is held in
	 * <code>MappingDefinition</code>
	 * objects.
	 *
	 * @see IXiMapping#getTargetStructureType()
	 * @see IXiMapping#getZippedTarget()
	 * @see IXiMapping#getUnzippedTarget()
	 */
	private AIIBlobMemory zippedTarget;

	/**
	 * List of pathes to template references.
	 * <BR>
	 * This value is not stored in data base
	 *
	 * @see TemplateReferencePathes
	 */
	private transient TemplateReferencePathes[] templRefPathes;

	/**
	 * The source properties of this mapping.
	 */
	private transient IStructureProperties sourceProps;

	/**
	 * The target properties of this mapping.
	 */
	private transient IStructureProperties targetProps;

	/**
	 * If this mapping cannot be completely transformed with
	 * Lib2XI, this variable contains the exception which was
	 * thrown in the transformer and which will be written
	 * as a warning.
	 */
	private transient BabelMessage mappingNotCompleteInfo;
	
    /**
     * This variable contains an additional 
     * meta data XML string
     * which contains the complete struct
     * of a mapping in order to have a standalone
     * lib2xi mapping using this meta data.
     * 
     * @see #setAdditionalMetaData(AIIBlobMemory)
     * @see #getAdditionalMetaData()
     * @see #deserializeTransientProperties()
     * @see #serializeTransientProperties()
     * @see #setMappingNotCompleteInfo(BabelMessage)
     */
    private AIIBlobMemory additionalMetaData;
    
	private Container container;

	private final ContainerHelper containerHelper = new ContainerHelper(this);


	/**
	 * Constructor
	 *
	 * @param aKey
	 */
	public XiMapping(XiKey aKey) {
		super(aKey);
	}


	/**
	 * setZippedMetaData(AIIBlob aMetaData) sets zipped metaData
	 * into the correspondent mapping object
	 *
	 * @param aMetaData is zipped
	 */
	public void setZippedMetaData(AIIBlob aMetaData)
	{
		// The blob is first copied into memory, because the field holds only AIIBlobMemory.
		setZippedMetaData(
			XiMappingUtil.getBlobIntoMemory(aMetaData));
	}

	/**
	 * setZippedMetaData(AIIBlobMemory aMetaData) sets zipped metaData
	 * into the correspondent mapping object
	 *
	 * @param aMetaData is zipped
	 */
	public void setZippedMetaData(AIIBlobMemory aMetaData)
	{
		metaData = aMetaData;
	}

	/**
	 * purpose:<BR>
	 * sets the arg jar into the correspondent mapping object
	 * <BR>arguments:<BR>
	 * @param aJar
	 */
	public void setJar(AIIBlob aJar)
	{
		setJar(
			XiMappingUtil.getBlobIntoMemory(aJar));
	}

	/**
	 * purpose:<BR>
	 * sets the arg jar into the correspondent mapping object
	 * <BR>arguments:<BR>
	 * @param aJar
	 */
	public void setJar(AIIBlobMemory aJar)
	{
		jar = aJar;
	}

	/**
	 * setZippedSourceCode(AIIBlob aSourceCode) sets zipped sourceCode
	 * into the correspondent mapping object
	 * <BR>arguments:<BR>
	 * @param aSourceCode updates the opaque class
	 */
	public void setZippedSourceCode(AIIBlob aSourceCode)
	{
		sourceCode = XiMappingUtil.getBlobIntoMemory(aSourceCode);
	}

	/**
	 * setZippedSourceCode(AIIBlobMemory aSourceCode) sets zipped sourceCode
	 * into the correspondent mapping object
	 * <BR>arguments:<BR>
	 * @param aSourceCode updates the opaque class
	 */
	public void setZippedSourceCode(AIIBlobMemory aSourceCode)
	{
		sourceCode = aSourceCode;
	}

	/**
	 * setUnzippedSource(AIIBlob aUnzippedSource) sets zipped source
	 * into the correspondent mapping object
	 * <BR>arguments:<BR>
	 *
	 * @param aUnzippedSource
	 */
	public void setUnzippedSource(AIIBlob aUnzippedSource)
	{
		// The source is zipped on the way in; the field always holds the zipped form.
		zippedSource = XiMappingUtil.zipSource(aUnzippedSource);
	}


	/**
	 * setUnzippedTarget(AIIBlob aUnzippedTarget) sets zipped target
	 * into the correspondent mapping object
	 * <BR>arguments:<BR>
	 *
	 * @param aUnzippedTarget
	 */
	public void setUnzippedTarget(AIIBlob aUnzippedTarget)
	{
		// The target is zipped on the way in, as with the source.
		zippedTarget = XiMappingUtil.zipTarget(aUnzippedTarget);
	}

	/**
	 * setZippedSource(AIIBlob aSource) sets zipped source
	 * into the correspondent mapping object
	 * <BR>arguments:<BR>
	 * @param aZippedSource
	 */
	public void setZippedSource(AIIBlob aZippedSource)
	{
		zippedSource = XiMappingUtil.getBlobIntoMemory(aZippedSource);
	}

	/**
	 * setZippedSource(AIIBlobMemory aSource) sets zipped source
	 * into the correspondent mapping object
	 * <BR>arguments:<BR>
	 * @param aZippedSource
	 */
	public void setZippedSource(AIIBlobMemory aZippedSource)
	{
		zippedSource = aZippedSource;
	}

	/**
	 * setZippedTarget(AIIBlob aTarget) sets zipped target
	 * into the correspondent mapping object
	 * <BR>arguments:<BR>
	 * @param aZippedTarget
	 */
	public void setZippedTarget(AIIBlob aZippedTarget)
	{
		zippedTarget = XiMappingUtil.getBlobIntoMemory(aZippedTarget);
	}

	/**
	 * setZippedTarget(AIIBlobMemory aTarget) sets zipped target
	 * into the correspondent mapping object
	 * <BR>arguments:<BR>
	 * @param aZippedTarget
	 */
	public void setZippedTarget(AIIBlobMemory aZippedTarget)
	{
		zippedTarget = aZippedTarget;
	}

	/**
	 * Zips the given source code and keeps it in this mapping.
	 */
	public void setSourceCode(String aSourceCode)
	{
		// Only the zipped form is kept; getSourceCode() unzips it again on each call.
		sourceCode = XiMappingUtil.zipSourceCode(aSourceCode);
	}

	/**
	 * purpose:<BR>
	 * getZippedMetaData() returns the meta data for this object
	 * <BR>arguments:<BR>
	 * -<BR>
	 * @return <BR>aIIBlob which is zipped
	 */
	public AIIBlob getZippedMetaData(){
		return metaData;
	}

	/**
	 * purpose:<BR>
	 * getJar() returns the jar for that object or null if no jar exists
	 * <BR>arguments:<BR>
	 * -<BR>
	 * @return the jar blob
	 * @see IXiMapping#getJar()
	 */
	public AIIBlob getJar(){
		return jar;
	}
	
	/**
	 * purpose:<BR>
	 * getSourceCode() returns unzipped source code
	 * <BR>arguments:<BR>
	 * -<BR>
	 * @return unzipped source code
	 */
	public byte[] getSourceCode()
	{
		// The source code is unzipped on each call; the result is not cached.
		return XiMappingUtil.unzipSourceCode(sourceCode);
	}

	/**
	 * getZippedSourceCode()
	 * <BR>returns zipped source
	 * <BR>arguments:<BR>
	 * -<BR>
	 * @return zipped source definition
	 */
	public AIIBlob getZippedSourceCode()
	{
		return sourceCode;
	}

	/**
	 * getEncodedSourceCode()
	 * <BR>returns unzipped and decoded source code
	 * <BR>arguments:<BR>
	 * -<BR>
	 * @return source code as string
	 */
	public String getEncodedSourceCode()
	{
		return XiMappingUtil.unzipAndDecodeSourceCode(sourceCode);
	}

	/**
	 * getUnzippedSource()<BR>
	 *
	 * @return unzipped source definition
	 */
	public AIIBlob getUnzippedSource() {
		try {
			return ZipUtil.unzipBlob(zippedSource);
		} catch (ResourceException e) {
			// Unzip failures are turned into an unchecked InternalErrorException, so callers see
			// no checked exception.
			throw new InternalErrorException(e);
		}
	}


	/**
	 * getUnzippedTarget()<BR>
	 *
	 * @return unzipped target definition
	 */
	public AIIBlob getUnzippedTarget() {
		try {
			return ZipUtil.unzipBlob(zippedTarget);
		} catch (ResourceException e) {
			throw new InternalErrorException(e);
		}
	}

	/**
	 * Returns the type of the source
	 *
	 * @return the type of the source, or <code>null</code> if
	 * the source is undefined.
	 */
	public String getSourceStructureType() {
		return XiMappingUtil.getStructureType(zippedSource);
	}

	/**
	 * Returns the type of the target
	 *
	 * @return the type of the target, or <code>null</code> if
	 * the target is undefined.
	 */
	public String getTargetStructureType() {
		return XiMappingUtil.getStructureType(zippedTarget);
	}

	/**
	 * getZippedSource()<BR>
	 * zipped source field getter
	 * <BR>arguments:<BR>
	 * -<BR>
	 * @return zipped source definition
	 */
	public AIIBlob getZippedSource() {
		return zippedSource;
	}

	/**
	 * getZippedTarget()<BR>
	 * zipped target field getter
	 * <BR>arguments:<BR>
	 * -<BR>
	 * @return zipped target definition
	 */
	public AIIBlob getZippedTarget() {
		return zippedTarget;
	}

	/**
	 * determineStatus()<BR>
	 * determines the state of the variable in sense of {INCONSISTENT, INCOMPLETE, NOT_COMPILED, COMPILED}
	 * <BR>Attention: This method has sense only if MappingProgram was GET from Db without flag returnBlob==true<BR>
	 * <BR>arguments:<BR>
	 * -<BR>
	 * @return state of variable
	 */
	public String determineStatus()
	{
		// Outcomes: jar and source give COMPILED, source only gives NOT_COMPILED, neither gives
		// INCOMPLETE, and a jar without source gives INCONSISTENT.
		String result;
		// compiled
		if(getJar() != null && getSourceCode() != null)
			result="COMPILED";
		else
		// not compiled
		if(getJar() == null && getSourceCode() != null)
			result="NOT_COMPILED";
		else
		// incomplete
		if(getJar() == null && getSourceCode() == null)
			result="INCOMPLETE";
		else result="INCONSISTENT";

		return result;
	}

	/**
	 * Returns the class name derived from the object name.
	 */
	public String getProgramName() {
		return getClassName(getObjectName());
	}

	/**
	 * Returns the name of this mapping's key.
	 */
	public String getObjectName() {
		return getXiKey().getName();
	}

	/**
	 * Builds the class name by adding "_" in front of and behind the object name.
	 */
	public static String getClassName(String objectName) {
		// For example, object name "Map1" gives class name "_Map1_".
		return "_" + objectName + "_";
	}

	/**
	 * getFullProgramName()<BR>
	 * represents por to full program name
	 * <BR>arguments:<BR>
	 * -<BR>
	 * @return full program name
	 */
	public abstract String getFullProgramName();

	/* (non-Javadoc)
	 * @see sap.lc.util.mapping.quicksave.MappingProgram#getPackageName()
	 */
	public abstract String getPackageName();

	/* (non-Javadoc)
	 * @see sap.lc.util.mapping.quicksave.MappingProgram#setTemplateRefPathes(sap.lc.util.mapping.quicksave.TemplRefPath[])
	 */
	public void setTemplateRefPathes(
		TemplateReferencePathes[] aTmplRefPathes)
	{
		templRefPathes = aTmplRefPathes;
	}

	/* (non-Javadoc)
	 * @see sap.lc.util.mapping.quicksave.MappingProgram#getTemplateRefPathes()
	 */
	public TemplateReferencePathes[] getTemplateRefPathes() {
		return templRefPathes;
	}


	//------------------------------
	// methods for dealing with uip template references
	//------------------------------

	/**
	 * Adds the given template reference to this xi mapping.
	 *
	 * @param templRef the reference to add
	 * @throws NullPointerException if <code>templRef</code> is <code>null</code>
	 * @see TemplateReferenceUtil#addTemplateReference(TemplateReference, IXiObject)
	 */
	public void addTemplateReference(TemplateReference templRef) {
		TemplateReferenceUtil.addTemplateReference(templRef, this);
	}

	/**
	 * Returns the template references of this xi mapping.
	 *
	 * There are no links for XUI templates, i.e. #setTemplateReferences will set new links
	 * @return the requested references, possibly empty if
	 * there are none.
	 * @see TemplateReferenceUtil#getTempateReferences(IXiObject)
	 */
	public TemplateReference[] getTempateReferences() {
		return TemplateReferenceUtil.getTempateReferences(this);
	}


	/**
	 * Keeps the template reference parameter as references of this mapping.
	 *
	 *
	 * There are no links for XUI templates, i.e. #setTemplateReferences will set new links
	 * @param templRefs the new references
	 * @throws NullPointerException if <code>templRefs</code> is <code>null</code>
	 * @see TemplateReferenceUtil#setTemplateReferences(TemplateReference[], IXiObject)
	 */
	public void setTemplateReferences(TemplateReference[] templRefs) {
		TemplateReferenceUtil.setTemplateReferences(templRefs, this);
	}


	// -----------------------------
	// additional meta data
	// -----------------------------
    /**
     * Sets the additional meta data
     * of the mapping program as
     * zipped value.
     * <br>
     *
     * @param aAdditionaletaData
     * @see #getAdditionalMetaData()
     * @see #serializeTransientProperties()
     * @see #deserializeTransientProperties()
     */
    public void setAdditionalMetaData(AIIBlobMemory aAdditionaletaData)
    {
        additionalMetaData = aAdditionaletaData;
    }
    
    /**
     * Returns the additional zipped
     * meta data of the mapping program.
     * <br>
     * @return meta data which is
     * zipped and which contains
     * the source and target structure
     * as XML which serialized transient
     * properties.
     * 
     * @see #getZippedMetaData()
     * @see #setAdditionalMetaData(AIIBlobMemory)
     * @see #deserializeTransientProperties()
     */
    public AIIBlob getAdditionalMetaData()
    {
    	return additionalMetaData;
    }

	/**
	 * Serializes the transient properties
	 * of the mapping program into
	 * <code>additionalMetaData</code>.
	 *
	 * @throws XMLException
	 * @see #deserializeTransientProperties()
	 */
	public void serializeTransientProperties() throws XMLException {
		AIIBlob xmlBlob = AdditionalMetaDataSerialization.serializeXiMapping(this);
		// The serialized XML replaces any additional meta data set before.
		setAdditionalMetaData(XiMappingUtil.getBlobIntoMemory(xmlBlob));
	}

	/**
	 * The reverse of
	 * {@link #serializeTransientProperties()}
	 *
	 * @throws XMLException
	 * @throws XDOMException
	 * @throws ResourceException
	 */
	public void deserializeTransientProperties()
	throws XMLException, XDOMException, ResourceException {
		// This reads back what serializeTransientProperties() wrote, so both must agree on the
		// format.
		AdditionalMetaDataSerialization.deserializeXiMapping(this,
				getAdditionalMetaData());
    }



	//------------------------------
	// helper methods
	//------------------------------
		/* (non-Javadoc)
	 * @see com.sap.aii.ib.bom.mapping.IXiUDFProperties#getSourceProperties()
	 */
	public IStructureProperties getSourceProperties() {
		return sourceProps;
	}

	/* (non-Javadoc)
	 * @see com.sap.aii.ib.bom.mapping.IXiUDFProperties#getTargetProperties()
	 */
	public IStructureProperties getTargetProperties() {
		return targetProps;
	}

	/* (non-Javadoc)
	 * @see com.sap.aii.ib.bom.mapping.IXiUDFProperties#setSourceProperties(com.sap.aii.ib.bom.mapping.IStructureProperties)
	 */
	public void setSourceProperties(IStructureProperties sourceProps) {
		this.sourceProps = sourceProps;
	}

	/* (non-Javadoc)
	 * @see com.sap.aii.ib.bom.mapping.IXiUDFProperties#setTargetProperties(com.sap.aii.ib.bom.mapping.IStructureProperties)
	 */
	public void setTargetProperties(IStructureProperties targetProps) {
		this.targetProps = targetProps;
	}


	/**
	 * If this mapping cannot be completely transformed with
	 * Lib2XI, this variable contains the exception which was
	 * thrown in the transformer and which will be written
	 * as a warning.
	 *
	 * @param info
	 */
	public void setMappingNotCompleteInfo(BabelMessage info)
	{
		this.mappingNotCompleteInfo = info;
	}

	/**
	 * If this mapping cannot be completely transformed with
	 * Lib2XI, this variable contains the exception which was
	 * thrown in the transformer and which will be written
	 * as a warning.
	 */
	public BabelMessage getMappingNotCompleteInfo()
	{
		return mappingNotCompleteInfo;
	}

	/**
	 * Returns the test subpackage of this mapping.
	 */
	public String getTestSubPackageName() {
		// Subclasses override this; here there is no test subpackage.
		return null;
	}

	/**
	 * Returns the temp subpackage of this mapping.
	 */
	public String getTempSubPackageName() {
		return null;
	}

	/**
	 * Set the container property on this mapping.
	 *
	 * @param aContainer must be non-null and have a GUID set.
	 */
	public void setContainer(Container aContainer)
	{
		this.container = aContainer;
	}

	public Container getContainer(Object filter)
	{
		Container cont = getContainer();
		// A null filter returns the container unfiltered.
		if(null==filter)
			return cont;

		ContainerDefaultsFilters defaultFilter;
		try {
			// A filter of the wrong type is logged and replaced by the empty filter instead of
			// being passed on to the caller.
			defaultFilter = (ContainerDefaultsFilters)filter;
		} catch (RuntimeException e) {
			defaultFilter = ContainerDefaultsFilters.EMPTY_FILTER;
			Logger log = Logger.getLogger(getClass());
			log.errorWithID("IBF.corelib.003751", "getContainer(): an incompliant filter was passed");
		}
		return XiMappingUtil.filterContainer(cont, defaultFilter);
	}

	/**
	 * Returns the container property of this mapping.
	 *
	 * If a container was not set, this operation creates one
	 * and sets a new GUID on it.
	 * @return the container, a non-null value
	 */
	public Container getContainer() {
		// The container is created lazily with a new GUID, so this method never returns null.
		if(this.container == null) {
			this.container = new Container();
			this.container.setGUID(GUIDFactory.getInstance().createGUID());
		}
		// The host is set on every call, including on containers set from outside, so the
		// container always points back to this mapping.
		container.setHost(containerHelper);

		return container;
	}

	/**
	 * Returns the link roles of all type
	 * "dbtab".
	 *
	 * @return the links of all dbtabs, possibly empty
	 * if this mapping uses no dbtabs.
	 * @see #LINK_ROLE_DBTAB
	 * @see #getLinkRoles(String)
	 */
	public ILinkRole[] getDbTabLinkRoles() {
		return getLinkRoles(LINK_ROLE_DBTAB);
	}

	/**
	 * Removes all dbtab links (including the ones with additional
	 * attributes).
	 *
	 * @see ILinkHost#removeLinks(String)
	 * @see #LINK_ROLE_DBTAB
	 */
	public void removeDbTabLinks() {
		removeLinks(LINK_ROLE_DBTAB);
	}


	/**
	 * Creates/sets a dbtab link to the i-th dbtab.
	 *
	 * @param pos the pos of the requested dbtab
	 * @param dbTabRef the link to the dbtab
	 * @throws NullPointerException if one of the parameters is <code>null</code>
	 * @throws IllegalArgumentException if <code>dbTabRef</code> is not of
	 * type <code>EXTERNAL_DEFINITION</code>
	 */
	public void setDbTabLink(Integer pos, XiReference dbTabRef) {
		if(null==pos)
			throw new NullPointerException("Parameter \"pos\" is null.");

		if (null == dbTabRef)
			throw new NullPointerException(
				"Parameter \"dbTabRef\" is null.");

		// Only references of type EXTERNAL_DEFINITION are accepted as dbtab links.
		if (!XiTypeId.EXTERNAL_DEFINITION.equals(dbTabRef.getTypeId())) {
			throw new IllegalArgumentException("The entered reference "
				+ "must be of type " + XiTypeId.EXTERNAL_DEFINITION.toString() + '.'
				+ " The actual type, however, is of type "
				+ dbTabRef.getTypeId());
		}
		// Each position has its own link role, so setting the same pos again replaces the earlier
		// link.
		setLink(ILinkRole.Factory.getInstance(LINK_ROLE_DBTAB, pos.intValue())
		, dbTabRef);
	}

	public XiReference getDbTabLink(Integer pos) {
		if (pos == null) {
			throw new NullPointerException ("pos must not be null");
		}
		return getLink(ILinkRole.Factory.getInstance(LINK_ROLE_DBTAB, pos.intValue()));
	}

	/**
	 * Returns the ILinkRole of all RFCs.
	 *
	 * @see #LINK_ROLE_RFC
	 * @return <code>null</code> or an empty array atm.
	 */
	public ILinkRole[] getRfcRoles() {
		return getLinkRoles(LINK_ROLE_RFC);
	}

	public void setUsedJars(XiReference[] jars)
	{
		if(null == jars)
			throw new NullPointerException("Parameter \"jars\" should not be null.");

		// Used jars are stored under the "USED_JARS" role and replace the earlier list.
		MapLinkUtil.setLinks(jars, "USED_JARS", this);
	}

	public XiReference[] getUsedJars() {
		return MapLinkUtil.getLinks("USED_JARS", this);
	}

	/**
	 * Used to manage references to precompiler-dependent Function Libraries.
	 *
	 * @return the function library references or an empty array
	 * if there are none.
	 */
	public XiReference[] getUsedFunctionLibraries() {
		return MapLinkUtil.getLinks(LINK_ROLE_USED_FUNCTION_LIBRARY, this);
	}

}
