package com.sap.aii.ib.core.xiitem;

import com.sap.aii.ib.bom.gen.CLContext;

import java.io.Serializable;

/**
 * The context for a query restricted by circumstances like CL scope, deletion
 * mode etc.
 * 
 */
public class XiItemQueryContext implements IItemQueryContext, Serializable {
	private static final long serialVersionUID = 42;

	private CLContext clContext;
	private char deleteMode;
	private boolean considerChangelistsOnly;

	/**
	 * Creates a context considering all user changelists with delete mode 'B'.
	 */
	public XiItemQueryContext() {
		// The default uses delete mode 'B' and does not restrict the query to changelists only.
		this(CLContext.ALL_USER_CHANGELISTS, 'B', false);
	}

	/**
	 * @param ctx
	 *            CLContext
	 * @param deleteMode
	 *            char
	 * @param considerChangelistsOnly
	 *            boolean
	 */
	public XiItemQueryContext(CLContext ctx, char deleteMode,
			boolean considerChangelistsOnly) {
		// Nothing is checked here, so a null context is stored as is.
		this.clContext = ctx;
		this.deleteMode = deleteMode;
		this.considerChangelistsOnly = considerChangelistsOnly;
	}

	/**
	 * @see com.sap.aii.ib.core.xiitem.IItemQueryContext#getClContext()
	 * @return CLContext
	 */
	public CLContext getClContext() {
		return this.clContext;
	}

	/**
	 * @see com.sap.aii.ib.core.xiitem.IItemQueryContext#isConsiderChangelistsOnly()
	 * @return boolean
	 */
	public boolean isConsiderChangelistsOnly() {
		return this.considerChangelistsOnly;
	}

	/**
	 * @see com.sap.aii.ib.core.xiitem.IItemQueryContext#getDeleteMode()
	 * @return char
	 */
	public char getDeleteMode() {
		return this.deleteMode;
	}

}
