/*
 * Reads and writes the jar references held by a UsedJars object. store hands each reference to the
 * store handler as a sub-object. load prefers reference child elements. Only when there are none
 * does it fall back to bare key children, keeping only keys of type TRANSFORMATION_JAR and
 * wrapping each with the undefined software component context. Null results from the handler are
 * dropped in both paths.
 */
package com.sap.aii.ib.bom.flib.ser;

import com.sap.aii.ib.bom.flib.UsedJars;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.workspace.WorkspaceIdUndefinedUtil;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.misc.api.RollbackException;
import com.sap.aii.utilxi.xml.xdom.XDOMFactory;
import com.sap.aii.utilxi.xml.xdom.XDOMHelper;
import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.aii.utilxi.xml.xdom.XName;
import com.sap.aii.utilxi.xml.xdom.api.InconsistentException;
import com.sap.aii.utilxi.xml.xdom.api.XDOMLoadAgent;
import com.sap.aii.utilxi.xml.xdom.api.XDOMLoadHandler;
import com.sap.aii.utilxi.xml.xdom.api.XDOMStoreAgent;
import com.sap.aii.utilxi.xml.xdom.api.XDOMStoreHandler;

import java.util.LinkedList;
import java.util.List;

/**
 * XML Serialization for {@link UsedJars}. <br>
 * 
 * @exclude
 */
public class UsedJarsSerializer extends XDOMLoadAgent implements XDOMStoreAgent
{
	/**
	 * Passed to toArray so the result has the XiReference[] type; the list copies into a new array
	 * when it is not empty.
	 */
	private static final XiReference[] EMPTY_REF_ARRAY = new XiReference[0];

	public static final XName XNAME_USED_JARS = XDOMFactory.getXName("usedjars");

	public XName getRootName()
	{
		return XNAME_USED_JARS;
	}

	/**
	 * @see com.sap.aii.utilxi.xml.xdom.api.XDOMLoadHandler#load
	 */
	public void load(XDOMLoadHandler _handler, Object _obj, XElement _elem) throws BaseException
	{
		final UsedJars usedJars = (UsedJars) _obj;
		XElement[] elements = XDOMHelper.selectSubElements(_elem, XiReferenceSerializer.XNAME_XIREF);

		if (elements.length == 0) {// no references: fall back to plain keys

			// Fallback for content holding only key elements.
			elements = XDOMHelper.selectSubElements(_elem, XiKeySerializer.XNAME_XIKEY);
			if (elements.length > 0) {

				final List list = new LinkedList();

				for (int i = 0; i < elements.length; i++) {
					XiKey k = (XiKey) _handler.readObject(XiKey.class, elements[i]);
					// Keys of any other type, and null keys, are skipped; for example three keys
					// of which one is a transformation jar yield an array of one reference.
					if (k != null && XiTypeId.TRANSFORMATION_JAR.equals(k.getTypeId())) {
						list.add(XiReference.Factory.getInstance(k, WorkspaceIdUndefinedUtil
								.getUndefinedSwcContext()));
					}
				}

				usedJars.setUsedJars((XiReference[]) list.toArray(EMPTY_REF_ARRAY));

				// Returning here keeps the reference path below from overwriting the jars just
				// set.
				return;
			}
		}

		// Reached with reference elements, or when neither references nor keys exist; in the
		// latter case the jars are set to an empty array.
		final List list = new LinkedList();

		for (int i = 0; i < elements.length; i++) {
			XiReference r = (XiReference) _handler.readObject(XiReference.class, elements[i]);
			if (r != null) {
				list.add(r);
			}
		}

		usedJars.setUsedJars((XiReference[]) list.toArray(EMPTY_REF_ARRAY));
	}

	/**
	 * @see com.sap.aii.utilxi.xml.xdom.api.XDOMStoreAgent#store
	 */
	public boolean store(XDOMStoreHandler _handler, Object _obj, XElement _toElem)
		throws InconsistentException, RollbackException
	{
		UsedJars usedJars = (UsedJars) _obj;
		XiReference[] refs = usedJars.getUsedJars();
		for (int i = 0; i < refs.length; i++) {
			_handler.storeSub(refs[i], _toElem);
		}
		return true;
	}

}
