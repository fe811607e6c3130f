package com.sap.aii.ib.bom.gen;

import com.sap.aii.utilxi.core.strings.Language;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.InternalErrorException;
import com.sap.aii.utilxi.misc.api.InvalidArgumentException;
import com.sap.guid.IGUID;

/**
 * Base for all implementations of inner objects: provides default implementation for most of the IXiObject methods, 
 * delegating to the outer object.
 * <br>
 */
public abstract class AbstractInnerXiObject
	extends XiObject
	implements IInnerXiObject {

	/**
	 * this object is serializable.
	 */
	private static final long serialVersionUID = 420;

	private static final Logger log = Logger.getLogger(AbstractInnerXiObject.class);

	/**
	 * Constructor.
	 * @param key
	 * @param outer
	 */
	public AbstractInnerXiObject(XiKey key, IXiObject outer) {
		// The outer object is handed to the superclass before the null check, so the superclass
		// constructor sees a null outer before this one throws.
		super(key, outer);
		if (outer == null) {
			// Every getter below delegates to the outer object, so an inner object cannot exist
			// without one.
			throw new InvalidArgumentException("outer", "null");
		}
	}

	/* (non-Javadoc)
	 * @see com.sap.aii.ib.bom.gen.IXiObject#getAdminInfo()
	 */
	public AdminInfo getAdminInfo() {
		// Admin info, change list, version data and deletion state all belong to the outer object;
		// inner objects read them through it.
		return getOuterObject().getAdminInfo();
	}

	/* (non-Javadoc)
	 * @see com.sap.aii.ib.bom.gen.IXiObject#getChangeList()
	 */
	public IGUID getChangeList() {
		return getOuterObject().getChangeList();
	}

	/* (non-Javadoc)
	 * @see com.sap.aii.ib.bom.gen.IXiObject#getHistoricVersionNumber()
	 */
	public int getHistoricVersionNumber() {
		return getOuterObject().getHistoricVersionNumber();
	}

	/* (non-Javadoc)
	 * @see com.sap.aii.ib.bom.gen.IXiObject#getOriginal()
	 */
	public XiReference getOriginal() {
		return getOuterObject().getOriginal();
	}

	/* (non-Javadoc)
	 * @see com.sap.aii.ib.bom.gen.IXiObject#getVersionContext()
	 */
	public VersionContext getVersionContext() {
		return getOuterObject().getVersionContext();
	}

	/* (non-Javadoc)
	 * @see com.sap.aii.ib.bom.gen.IXiObject#getVersionID()
	 */
	public IGUID getVersionID() {
		return getOuterObject().getVersionID();
	}

	/* (non-Javadoc)
	 * @see com.sap.aii.ib.bom.gen.IXiObject#getVersionSpecifier()
	 */
	public VersionSpecifier getVersionSpecifier() {
		return getOuterObject().getVersionSpecifier();
	}

	/* (non-Javadoc)
	 * @see com.sap.aii.ib.bom.gen.IXiObject#hasVersionConflicts()
	 */
	public boolean hasVersionConflicts() {
		return getOuterObject().hasVersionConflicts();
	}

	/* (non-Javadoc)
	 * @see com.sap.aii.ib.bom.gen.IXiObject#isDeleted()
	 */
	public boolean isDeleted() {
		return getOuterObject().isDeleted();
	}

	/* (non-Javadoc)
	 * @see com.sap.aii.ib.bom.gen.IXiObject#getRootTypeId()
	 */
	public XiTypeId getRootTypeId() {
		return getOuterObject().getRootTypeId();
	}

	/* (non-Javadoc)
			 * @see com.sap.aii.ib.bom.gen.IXiObject#setAdminInfo(com.sap.aii.ib.bom.gen.AdminInfo)
			 */
	void setAdminInfo(AdminInfo adminInfo, Object caller) {
		// Inner Objects cannot have an AdminInfo object...
		throw new InternalErrorException(BabelMessage.createFromString("Cannot set AdminInfo for Inner Objects"));
	}

	/* (non-Javadoc)
			 * @see com.sap.aii.ib.bom.gen.IXiObject#setChangeList(com.sap.guid.IGUID)
			 */
	void setChangeList(IGUID changeListID, Object caller) {
		// inner objects have no change list: use the one of the outer object
		throw new InternalErrorException(BabelMessage.createFromString("Cannot set Changelist assignment for Inner Objects"));
	}

	/* (non-Javadoc)
			 * @see com.sap.aii.ib.bom.gen.IXiObject#setHasConflicts(boolean)
			 */
	void setHasConflicts(boolean hasConflicts, Object caller) {
		// inner object have no conflicts: use the ones of the outer object
		throw new InternalErrorException(BabelMessage.createFromString("Cannot set version conflict information for Inner Objects"));
	}

	/* (non-Javadoc)
			 * @see com.sap.aii.ib.bom.gen.IXiObject#setHistoricVersionNumber(int)
			 */
	void setHistoricVersionNumber(int versno, Object caller) {
		// Historization has nothing to do with inner objects
		throw new InternalErrorException(BabelMessage.createFromString("Cannot set version history information for Inner Objects"));

	}

	/* (non-Javadoc)
			 * @see com.sap.aii.ib.bom.gen.IXiObject#setIsDeleted(boolean)
			 */
	void setIsDeleted(boolean isDeleted, Object caller) {
		// Deletion has nothing to do with inner objects
		throw new InternalErrorException(BabelMessage.createFromString("Cannot set deletion version information for Inner Objects"));

	}

	/* (non-Javadoc)
			 * @see com.sap.aii.ib.bom.gen.IXiObject#setVersionContext(com.sap.aii.ib.bom.gen.VersionContext)
			 */
	void setVersionContext(VersionContext versionContext, Object caller) {
		// inner object always have the version context of the outer object	
		throw new InternalErrorException(BabelMessage.createFromString("Cannot set version context information for Inner Objects"));
	}

	/* (non-Javadoc)
	 * @see com.sap.aii.ib.bom.gen.IXiObject#setVersionID(com.sap.guid.IGUID)
	 */
	void setVersionID(IGUID versionID, Object caller) {
		// Inner objects have no version id.
		throw new InternalErrorException(BabelMessage.createFromString("Cannot set version ID for Inner Objects"));
	}

	/* (non-Javadoc)
			 * @see com.sap.aii.ib.bom.gen.IXiObject#setVersionSpecifier(com.sap.aii.ib.bom.gen.VersionSpecifier)
			 */
	void setVersionSpecifier(VersionSpecifier versionSpecifier, Object caller) {
		// Inner objects have no version specifier.
		throw new InternalErrorException(BabelMessage.createFromString("Cannot set version specifier for Inner Objects"));

	}

	/*
	 * Inner objects take the master language of their outer object; only a warning is logged.
	 */
	void setMasterLanguage(Language language, Object caller) {
		// Unlike the other setters, this only logs a warning with a stack trace instead of
		// throwing, so callers that set the language on every object go on running.
		log.warning("Cannot set master language for inner objects: " + getXiKey(), new Throwable());
	}
	/**
	 * @see com.sap.aii.ib.bom.gen.IXiObject#getMasterLanguage()
	 */
	public Language getMasterLanguage() {
		return getOuterObject().getMasterLanguage();
	}

	/*
	 * Inner objects take the loaded language of their outer object; only a warning is logged.
	 */
	void setLoadedLanguage(Language language, Object caller) {
		log.warning("Cannot set loaded language for inner objects: " + getXiKey(), new Throwable());
	}

	/**
	 * @see com.sap.aii.ib.bom.gen.IXiObject#getLoadedLanguage()
	 */

	public Language getLoadedLanguage() {
		// Cast to XiObject because getLoadedLanguage is called here on XiObject, not on IXiObject;
		// an outer object that is not an XiObject causes a ClassCastException.
		return ((XiObject)getOuterObject()).getLoadedLanguage();
	}
}
