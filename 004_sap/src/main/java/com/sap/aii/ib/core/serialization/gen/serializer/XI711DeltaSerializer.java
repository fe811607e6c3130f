package com.sap.aii.ib.core.serialization.gen.serializer;

import com.sap.aii.ib.bom.folder.FolderObject;
import com.sap.aii.ib.bom.gen.ILinkRole;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.core.serialization.gen.SerializationOptions;
import com.sap.aii.ib.core.serialization.gen.exceptionHandling.SerializationException;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.InvalidArgumentException;
import com.sap.aii.utilxi.xml.api.XMLException;
import com.sap.aii.utilxi.xml.api.XMLStream;

/**
 * Delta serializer that writes link roles and inner objects of XiObjects.
 */
public abstract class XI711DeltaSerializer extends XI71Serializer {

	private static final Logger logger = Logger
			.getLogger(XI711DeltaSerializer.class.getName().toString());

	/**
	 * Writes a lnks element only when the object has at least one link role; an empty array writes
	 * nothing.
	 */
	@Override
	public void appendLinks(String namespace, XMLStream xmlStream,
			XiObject xiObject) throws XMLException, SerializationException {
		// check input
		if (xiObject.getLinkRoles() == null) {
			return;
		}
		ILinkRole[] lra = xiObject.getLinkRoles();
		// create linktags
		if (lra.length > 0) {
		    if (namespace == null) {
		        xmlStream.openTag(XI_LINKS_TAG);
		    }
		    else {
		        xmlStream.openTag(namespace, XI_LINKS_TAG);
		    }
		} else {
			return;
		}
		// Tracks whether a parent folder role was among the roles, so it is not written twice.
		boolean parentFolderRoleFound = false;
		// append the links.
		for (int i = 0; i < lra.length; i++) {
			ILinkRole lnkRole = lra[i];
			if (FolderObject.PARENT_FOLDER.equals(lnkRole)) {
				parentFolderRoleFound = true;
			}

			appendLinkRole(namespace, xmlStream, xiObject.getObjectLink(lnkRole),
					lnkRole);
		}
		// add parent folder if necessary.
		if (!parentFolderRoleFound && xiObject.hasParentFolder()) {
			// Objects with a parent folder but no stored role for it still get a parent folder
			// link, written last.
			appendLinkRole(namespace, xmlStream, xiObject.createParentFolderLink(),
					FolderObject.PARENT_FOLDER);
		}
		xmlStream.closeTag();
	}

	/**
	 * add all InnerXiObjects of a XiObject t the xmlStream
	 * 
	 * @param namespace
	 * @param xmlStream
	 * @param outerXiObject
	 * @param serializationOptions
	 * @throws XMLException
	 * @throws SerializationException
	 */
	@Override
	public void appendInnerXiObjects(String namespace, XMLStream xmlStream,
                                                XiObject outerXiObject, SerializationOptions serializationOptions)
			throws XMLException, SerializationException {
		// check input
		if (outerXiObject == null) {
			// Null is rejected here, while an object without inner links writes nothing.
			throw new InvalidArgumentException("xiObjects", outerXiObject);
		}
		// take A reference array to later obtain reference count for <inner>
		// tag
		XiReference[] innerObjRefs = outerXiObject.getInnerLinks();
		if (innerObjRefs.length == 0) {
			return;
		}
		// while traversing all innerObjects
		// create the outer tag
		if (namespace != null) {
			xmlStream.openTag(namespace, "inner");
		} else {
			xmlStream.openTag("inner");
		}
		XiObject innerObj = null;
		XiKey innerObjKey = null;

		for (int i = 0; i < innerObjRefs.length; i++) {
			innerObjKey = innerObjRefs[i].getKey();
			// Inner references whose object cannot be found are skipped, which may leave an inner
			// element with no xiObj children.
			innerObj = (XiObject) outerXiObject.getInnerObject(innerObjKey);
			// addInnerObject
			if (innerObj != null) {
				// create inner tag
				if (namespace != null) {
					xmlStream.openTag(namespace, "xiObj");
				} else {
					xmlStream.openTag("xiObj");
				}

				// Inner objects are written without version information; their header comes from
				// the reference key.
				addHeaderDataWithoutVersionInfo(namespace, xmlStream, innerObjKey);
				// add generic data
				addGenericDataWithoutVersionInfo(namespace, xmlStream, innerObj);

				// add specific data
				addTypeSpecificContent(namespace, xmlStream, innerObj,
						serializationOptions);
				// add InnerObjects (recursion)
				appendInnerXiObjects(namespace, xmlStream, innerObj,
						serializationOptions);
				// Recursion into nested inner objects happens before this xiObj is closed, so
				// nesting in XML follows object nesting.
				xmlStream.closeTag();
			}
		}
		xmlStream.closeTag();
	}
}
