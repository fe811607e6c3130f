package com.sap.aii.ib.bom.mapping;

import com.sap.aii.utilxi.blob.api.AIIBlob;
import com.sap.aii.utilxi.blob.api.AIIBlobMemory;
import com.sap.aii.utilxi.misc.api.InvalidArgumentException;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.xml.api.XMLException;
import com.sap.aii.utilxi.xml.xdom.XDOMException;

/**
 * This class handles a mapping properties
 * object in order to allow easy access
 * of util methods around
 * the core XI framework.
 *
 */
public class XiMappingPropertiesDecorator
	implements IXiMapping
{
	//------------------------------
	// members
	//------------------------------
	private IXiMappingProperties mapProps;

	/**
	 * The source properties of this mapping.
	 */
	private IStructureProperties sourceProps = null;

	/**
	 * The target properties of this mapping.
	 */
	private IStructureProperties targetProps = null;

	//------------------------------
	// ctor
	//------------------------------

	/**
	 * Default ctor.
	 *
	 * @param aMapProps is used for delegation.
	 * @throws InvalidArgumentException if <code>aMapProps</code> is <code>null</code>.
	 */
	public XiMappingPropertiesDecorator (IXiMappingProperties aMapProps)
	{
		if (aMapProps == null)
		{
			// The decorator always needs a delegate; this keeps later calls free of null checks.
			throw new InvalidArgumentException("aMapProps", "null");
		}
		this.mapProps = aMapProps;
	}

	/**
	 * Sets props of the decorated
	 * mapping properties
	 * object.
	 *
	 * @param aMapProps is used for delegation.
	 * @throws InvalidArgumentException if <code>aMapProps</code> is <code>null</code>.
	 */
	public void set(IXiMappingProperties aMapProps)
	{
		if (aMapProps == null)
		{
			throw new InvalidArgumentException("aMapProps", "null");
		}
		this.mapProps = aMapProps;
	}

	/**
	 * Gets props of the decorated
	 * mapping properties
	 * object.
	 *
	 */
	public IXiMappingProperties get()
	{
		return mapProps;
	}

	//------------------------------
	// methods
	//------------------------------
	public void setSourceCode(String aSourceCode)
	{
		mapProps.setZippedSourceCode(XiMappingUtil.zipSourceCode(aSourceCode));
	}

	public void setUnzippedSource(AIIBlob aUnzippedSource)
	{
		mapProps.setZippedSource(XiMappingUtil.zipSource(aUnzippedSource));
	}

	public void setUnzippedTarget(AIIBlob aUnzippedTarget)
	{
		mapProps.setZippedTarget(XiMappingUtil.zipTarget(aUnzippedTarget));
	}

	public byte[] getSourceCode()
	{
		// The cast needs the delegate to hold its zipped source code as AIIBlobMemory; any other
		// AIIBlob type throws ClassCastException.
		return XiMappingUtil.unzipSourceCode((AIIBlobMemory)
			mapProps.getZippedSourceCode());
	}

	public String getEncodedSourceCode() {
		return XiMappingUtil.unzipAndDecodeSourceCode((AIIBlobMemory)
			mapProps.getZippedSourceCode());
	}

	public AIIBlob getUnzippedSource() {
		// The same AIIBlobMemory cast applies to the zipped source and target.
		return XiMappingUtil.unzipBlob((AIIBlobMemory)
			mapProps.getZippedSource());
	}

	public AIIBlob getUnzippedTarget() {
		return XiMappingUtil.unzipBlob((AIIBlobMemory)
			mapProps.getZippedTarget());
	}

	public String getSourceStructureType() {
		return XiMappingUtil.getStructureType(mapProps.getZippedSource());
	}

	public String getTargetStructureType() {
		return XiMappingUtil.getStructureType(mapProps.getZippedTarget());
	}

	public String determineStatus()
	{
		// The same status rules as XiMapping.determineStatus(), here based on the delegate's data.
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

	public String getFullProgramName() {
		// The package name comes first and the program name follows, joined by '.'.
		return getPackageName() + '.' + getProgramName();
	}

	//------------------------------
	// additional metadata methods
	//------------------------------
	public void serializeTransientProperties() throws XMLException
	{
        AIIBlob xmlBlob;
        xmlBlob =
            AdditionalMetaDataSerialization.serialize(this);
        // The result is written into the delegate, so the decorator itself holds no meta data.
        mapProps.setAdditionalMetaData(
                XiMappingUtil.getBlobIntoMemory(xmlBlob));
	}

    public void deserializeTransientProperties() throws XMLException, XDOMException, ResourceException {
        AdditionalMetaDataSerialization.deserialize(this, getAdditionalMetaData());
    }


	//------------------------------
	// helper methods
	//------------------------------
		/* (non-Javadoc)
	 * @see com.sap.aii.ib.bom.mapping.IXiUDFProperties#getSourceProperties()
	 */
	public IStructureProperties getSourceProperties() {
		// The source and target properties are held only in the decorator; they are not passed on
		// to the delegate.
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


	public void setZippedMetaData(AIIBlobMemory metaData){
		mapProps.setZippedMetaData(metaData);
	}

	public void setAdditionalMetaData(AIIBlobMemory additionaletaData)
	{
		mapProps.setAdditionalMetaData(additionaletaData);
	}

	public void setJar(AIIBlobMemory byteCodeJar){
		mapProps.setJar(byteCodeJar);
	}

	public void setZippedSourceCode(AIIBlobMemory aZippedSourceCode){
		mapProps.setZippedSourceCode(aZippedSourceCode);
	}

	public void setZippedSource(AIIBlobMemory aZippedSource){
		mapProps.setZippedSource(aZippedSource);
	}

	public void setZippedTarget(AIIBlobMemory aZippedTarget){
		mapProps.setZippedTarget(aZippedTarget);
	}


	/**
	 * Implements the IXiMappingProperties
	 * interface directly by delegating
	 * to the mapping props object.
	 * <br>
	 * @return the meta data which is zipped XML.
	 */
	public AIIBlob getZippedMetaData() {
		return mapProps.getZippedMetaData();
	}


	/**
	 * Implements the IXiMappingProperties
	 * interface directly by delegating
	 * to the mapping props object.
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
	public AIIBlob getAdditionalMetaData() {
		return mapProps.getAdditionalMetaData();
	}

	/**
	 * Implements the IXiMappingProperties
	 * interface directly by delegating
	 * to the mapping props object.
	 * <br>
	 * @return the source code which is
	 * zipped.
	 */
	public AIIBlob getZippedSourceCode() {
		return mapProps.getZippedSourceCode();
	}

	/**
	 * Implements the IXiMappingProperties
	 * interface directly by delegating
	 * to the mapping props object.
	 * <br>
	 * @return the jar
	 */
	public AIIBlob getJar() {
		return mapProps.getJar();
	}

	/**
	 * Implements the IXiMappingProperties
	 * interface directly by delegating
	 * to the mapping props object.
	 * <br>
	 * @return the source structure.
	 */
	public AIIBlob getZippedSource() {
		return mapProps.getZippedSource();
	}

	/**
	 * Implements the IXiMappingProperties
	 * interface directly by delegating
	 * to the mapping props object.
	 * <br>
	 * @return the target structure
	 * which is zipped.
	 */
	public AIIBlob getZippedTarget() {
		return mapProps.getZippedTarget();
	}

	/**
	 * Implements the IXiMappingProperties
	 * interface directly by delegating
	 * to the mapping props object.
	 * <br>
	 * @return the object name, i.e.
	 * the value contained in the meta
	 * data identifier called
	 * "ObjectName".
	 */
	public String getObjectName() {
		return mapProps.getObjectName();
	}

	/**
	 *
	 * Implements the IXiMappingProperties
	 * interface directly by delegating
	 * to the mapping props object.
	 * <br>
	 * @return the program name.
	 * Typically this method is
	 * equates the object name with
	 * the class name by adding "_"
	 * chars in front and behind the name.
	 *
	 * @see #getObjectName()
	 */
	public String getProgramName() {
		return mapProps.getProgramName();
	}

	/**
	 * Implements the IXiMappingProperties
	 * interface directly by delegating
	 * to the mapping props object.
	 * <br>
	 * @return the package name, i.e.
	 * the logical hierarchical name.
	 */
	public String getPackageName() {
		return mapProps.getPackageName();
	}

	/**
	 * Returns the test subpackage of this mapping.
	 */
	public String getTestSubPackageName() {
		return mapProps.getTestSubPackageName();
	}

	/**
	 * Returns the temp subpackage of this mapping.
	 */
	public String getTempSubPackageName() {
		return mapProps.getTempSubPackageName();
	}
}
