/*
 * Signals that a requested object, version, table key, workspace or software component version was
 * not found. Constructors build rb_oa resource-bundle messages from the missing identifiers and
 * record the object's XiKey where one is known. The static factories only build messages. Two
 * nested subclasses cover a missing context and an object deleted in a conflict.
 */
package com.sap.aii.ib.core.oa;

import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.core.workspace.WorkspaceId;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.guid.IGUID;

/** Thrown by ObjectAccess if the object does not exist in the database */
public class NotFoundException extends BaseException {

	private static final long serialVersionUID = -2301585200892592889L;
	private static final String RB = "com.sap.aii.ib.core.oa.rb_oa.";

	private XiKey key = null;

	/**
	 * Use other constructors
	 * @param babelMsg
	 */
	public NotFoundException(BabelMessage babelMsg) {
		// Every key-building or key-less constructor below routes through this one, so each of
		// them starts at severity ERROR.
		super(Level.ERROR, babelMsg);
	}

	/**
	 * Used by both nested subclasses; it sets no severity of its own.
	 */
	public NotFoundException(BabelMessage babelMsg, XiKey key) {
		super(babelMsg);
		this.key = key;
	}

	public NotFoundException(XiKey key) {
		this(new BabelMessage(RB + "OBJECT_NOT_FOUND", new Object[] { key }));
		this.key = key;
	}

	public NotFoundException(XiReference ref) {
		this(new BabelMessage(RB + "OBJECT_NOT_FOUND", new Object[] { ref }));
		this.key = ref.getKey();
	}

	public NotFoundException(IGUID versionID, XiKey key) {
		this(new BabelMessage(RB + "OBJECT_VERSION_NOT_FOUND",
					new Object[] { versionID, key }));
		this.key = key;
	}

	public NotFoundException(String syncTableKey, XiKey key) {
		this(new BabelMessage(RB + "OBJECT_TABLE_KEY_NOT_FOUND",
					new Object[] { syncTableKey, key }));
		this.key = key;
	}
	
  public NotFoundException(String syncTableKey) {
    this(new BabelMessage(RB + "OBJECT_TABLE_KEY_NOT_FOUND_2",
                new Object[] { syncTableKey }));
    // No object key applies to this message, so getXiKey returns null unless setXiKey is called
    // later.
    this.key = null;
  }

	public static BabelMessage createOBJECTID_NOT_FOUND(IGUID objectID) {
		return new BabelMessage(RB + "OBJECTID_NOT_FOUND", new Object[] { objectID });
	}

	public static BabelMessage createWORKSPACE_ID_NOT_FOUND(WorkspaceId workspaceId) {
		return new BabelMessage(RB + "WORKSPACE_ID_NOT_FOUND", new Object[] { workspaceId });
	}

	public static BabelMessage createWORKSPACE_NAME_NOT_FOUND(String name) {
		return new BabelMessage(RB + "WORKSPACE_NAME_NOT_FOUND", new Object[] { name });
	}

	public static BabelMessage createSWCV_ID_NOT_FOUND(String[] semanticalKey) {
		String keyAsString;
		if (semanticalKey != null) {
			// Reads exactly the first four elements, so {"A","B","C","D"} gives <A, B, C, D>. A
			// shorter array throws ArrayIndexOutOfBoundsException, and extra elements are ignored.
			keyAsString = "<"+semanticalKey[0]+", "+ semanticalKey[1]+ ", "+semanticalKey[2]+", "+semanticalKey[3]+">";
		} else {
			keyAsString = "<null>";
		}
		return new BabelMessage(RB + "SWCV_ID_NOT_FOUND", new Object[] { keyAsString});
	}

	public XiKey getXiKey() {
		return key;
	}

	public void setXiKey(XiKey key) {
		this.key = key;
	}

	public static class ContextMissing extends NotFoundException {

		private static final long serialVersionUID = 420L;

		public ContextMissing(XiKey key) {
			super(new BabelMessage(RB + "CONTEXT_MISSING", new Object[] { key }), key);
		}

		public ContextMissing(XiReference ref) {
			super(new BabelMessage(RB + "CONTEXT_MISSING", new Object[] { ref }), ref.getKey());
		}
	}

	public static class DeletionConflict extends NotFoundException {

		private static final long serialVersionUID = 420L;
		private XiObject objectHeader;

		public DeletionConflict(XiObject objectHeader) {
			// The message shows the object's reference, while the stored key comes from the
			// header's own XiKey.
			super(new BabelMessage(RB + "OBJECT_DELETED_IN_CONFLICT",
					new Object[] { objectHeader.getObjectReference() }), objectHeader.getXiKey());
			this.objectHeader = objectHeader;
			// Set after construction, so a deletion conflict reports at WARNING; ContextMissing
			// leaves severity untouched.
			setSeverity(Level.WARNING);
		}

		public XiObject getObjectHeader() {
			return objectHeader;
		}
	}
}
