package com.sap.aii.ib.bom.flib;

import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.mapping.MapLinkUtil;
import com.sap.aii.utilxi.blob.api.AIIBlob;

/**
 * The repository object of a user-defined function library: the zipped metadata of the
 * {@link FunctionLibrary}, the compiled jar, the normalized qualified name of the generated class
 * and the links to the used jars, function libraries and tables.
 */
public class XiFunctionLibrary extends XiObject implements JavaObject, XiUsedJars {

	private static final long serialVersionUID = 1L;

	/**
	 * Role under which the jar references are kept as links. Setter and getter must use the same
	 * role.
	 */
	private static final String LINK_ROLE_USED_JARS = "USED_JARS";

	private AIIBlob zippedMetaData;

	private AIIBlob jar;

	private String qualifiedClassName;

	public XiFunctionLibrary(XiKey key) {
		super(key);
	}

	public AIIBlob getZippedMetaData() {
		return zippedMetaData;
	}

	public void setZippedMetaData(AIIBlob _zippedMetaData) {
		zippedMetaData = _zippedMetaData;
	}

	public AIIBlob getJar() {
		return jar;
	}

	public void setJar(AIIBlob _jar) {
		jar = _jar;
	}

	public String getQualifiedClassName() {
		return qualifiedClassName;
	}

	public void setQualifiedClassName(String name) {
		qualifiedClassName = name;
	}

	public void setUsedJars(XiReference[] jars) {
		// Null is rejected here. An empty array is passed on to the link utility like any other.
		if (jars == null) {
			throw new NullPointerException("Parameter \"jars\" should not be null.");
		}
		MapLinkUtil.setLinks(jars, LINK_ROLE_USED_JARS, this);
	}

	/**
	 * Read from the links on each call, not kept in a field.
	 */
	public XiReference[] getUsedJars() {
		return MapLinkUtil.getLinks(LINK_ROLE_USED_JARS, this);
	}
}
