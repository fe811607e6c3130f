/*
 * Gives code outside XiObject a single entry point to XiObject's internal setters and getters. A
 * caller first gets an instance from getInstanceOf, then passes the target XiObject to each
 * method. Most methods forward to the matching XiObject method and add the manipulator itself as
 * an extra last argument. The manipulator keeps no state of its own, so an instance can be reused
 * for any number of XiObjects. The text methods fetch the text object from the XiObject on every
 * call instead of caching it.
 */
package com.sap.aii.ib.bom.gen;

import com.sap.aii.ib.bom.text.TextObject;
import com.sap.aii.utilxi.core.strings.Language;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;
import com.sap.guid.IGUID;

import java.util.Map;

/**
 * This class is the (only) interface to internal methods of XiObject.
 * No one outside the BOM may call these methods directly, therefore they
 * are gathered in this class which must not be available outside the BOM.
 */
public class XiObjectManipulator {

	/**
	 * Prefix for message resource keys; the refusal message is built by appending its key to this
	 * prefix.
	 */
	private static final String RB = "com.sap.aii.ib.bom.gen.rb_all.";

	/**
	 * Private so that getInstanceOf is the only way to create an instance.
	 */
	private XiObjectManipulator() {
	}

	/**
	 * Any non-null argument passes the instanceof test, so each such call returns a new, stateless
	 * manipulator.
	 */
	public static XiObjectManipulator getInstanceOf(Object o) {
		if (o instanceof Object) {
			return new XiObjectManipulator();
		}
		throw new BaseRuntimeException(new BabelMessage(RB + "USAGE_OF_CLASS_NOT_ALLOWED", new Object[] { "XiObjectManipulator", o.getClass().getName() }));
	}

	/**
	 * Unlike getVersionId below, the setter passes the manipulator along, so setting goes through
	 * the guarded variant on XiObject.
	 */
	public void setVersionId(XiObject xiObject, IGUID versionID) {
		xiObject.setVersionID(versionID, this);
	}

	public IGUID getVersionId(XiObject xiObject) {
		return xiObject.getVersionID();
	}

	public void setReadonly(XiObject xiObject, boolean readonly) {
		xiObject.setReadonly(readonly, this);
	}

	public void setHeaderMsg(XiObject xiObject, BabelMessage headerMsg) {
		xiObject.setHeaderMsg(headerMsg, this);
	}

	public void setHistoricVersionNumber(XiObject xiObject, int versno) {
		xiObject.setHistoricVersionNumber(versno, this);
	}

	public void setChangeListID(XiObject xiObject, IGUID changeListID) {
		xiObject.setChangeList(changeListID, this);
	}

	public void setVersionContext(XiObject xiObject, VersionContext versionContext) {
		xiObject.setVersionContext(versionContext, this);
	}

	public void setActualContext(XiObject xiObject, VersionContext context) {
		xiObject.setActualContext(context, this);
	}

	public void setVersionSpecifier(XiObject xiObject, VersionSpecifier versionSpecifier) {
		xiObject.setVersionSpecifier(versionSpecifier, this);
	}

	public void setAdminInfo(XiObject xiObject, AdminInfo adminInfo) {
		xiObject.setAdminInfo(adminInfo, this);
	}

	public void setLoadedLanguage(XiObject xiObject, Language lang) {
		xiObject.setLoadedLanguage(lang, this);
	}

	/**
	 * Reads through getTextObject, so the result reflects whichever text object setTextObject last
	 * installed on the XiObject.
	 */
	public boolean isTextModified(XiObject obj) {
		return getTextObject(obj).isModified();
	}

	public IGUID getTextID(XiObject obj) {
		return getTextObject(obj).getTextHeader().getTextID();
	}

	/**
	 * The flag is set only for the language the object currently reports as loaded, so call
	 * setLoadedLanguage first when the language changes.
	 */
	public void setTextModified(XiObject obj, boolean flag) {
		getTextObject(obj).setModified(obj.getLoadedLanguage(), flag);
	}

	public void setXiKey(XiObject xiObject, XiKey xiKey) {
		xiObject.setKey(xiKey, this);
	}

	public TextObject getTextObject(XiObject obj) {
		return obj.getTextObject(this);
	}

	public void setTextObject(XiObject obj, TextObject textObj) {
		obj.setTextObject(textObj, this);
	}

	public Map getLinkMap(XiObject obj) {
		return obj.getLinkMap(this);
	}

	public void propagateInnerObjectRename(XiObject obj, XiKey oldKey, XiKey newKey) {
		obj.propagateInnerObjectRename(oldKey, newKey, this);
	}

	public IGUID getOriginalVersionID(XiObject obj) {
		return obj.getOriginalVersionID(this);
	}

	public void setOriginalVersionID(XiObject obj, IGUID versionID) {
		obj.setOriginalVersionID(versionID, this);
	}

	public void setConcurrentCheckoutAccepted(XiObject obj, boolean accept) {
		obj.setConcurrentCheckoutAccepted(accept, this);
	}

	public boolean getConcurrentCheckoutAccepted(XiObject obj) {
		return obj.getConcurrentCheckoutAccepted(this);
	}

	public void setIsDeleted(XiObject obj, boolean isDeleted) {
		obj.setIsDeleted(isDeleted, this);
	}

	public void setHasConflicts(XiObject obj, boolean hasConflicts) {
		obj.setHasConflicts(hasConflicts, this);
	}

	public void setPermissionCheckHistory(XiObject obj, XiObject.PermissionHistory history) {
		obj.setPermissionCheckHistory(history, this);
	}

	public XiObject.PermissionHistory getPermissionCheckHistory(XiObject obj) {
		return obj.getPermissionCheckHistory(this);
	}

	/**
	 * Writes the XiObject field directly instead of calling a method, so no manipulator argument
	 * reaches XiObject here.
	 */
	public void setObjModified(XiObject xiObject, boolean isModified) {
		xiObject.objModified = isModified;
	}

	public void setOriginalLanguage(XiObject pObj, Language pLanguage) {
		pObj.setOriginalLanguage(pLanguage, this);
	}

	/**
	 * Forwards without the manipulator argument, unlike most methods in this class.
	 */
	public void addEmptyInnerObjectIfRequired(XiObject xiObject, XiKey innerObjectKey) {
		xiObject.addEmptyInnerObjectIfRequired(innerObjectKey);
	}
}
