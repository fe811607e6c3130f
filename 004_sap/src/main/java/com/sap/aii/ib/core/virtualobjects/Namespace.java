package com.sap.aii.ib.core.virtualobjects;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.VirtualObject;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.workspace.WorkspaceId;
import com.sap.guid.IGUID;

import java.util.Iterator;

/**
 * The <Namespace> virtual object.
 */
public class Namespace 
	implements Link, VirtualObject {

	private static final long serialVersionUID = 420;

	private XiKey myKey ;

	private String myName ;
	
	private WorkspaceId wsID;

	private boolean myUnderlying = false;

	/**
	 * Creates a new virtual object
	 *
	 * @param name the name.
	 */
	public Namespace(String name) {
		this(name, (WorkspaceId) null);
	}

	/**
	 * Creates a new virtual object
	 *
	 * @param name the name.
	 * @param worspaceID ... Workspace ID der anfragenden Arbeitsumgebung
	 */
	public Namespace(String name, WorkspaceId worspaceID) {
		// The key is built from the name alone, so namespaces with the same name but different
		// workspaces or underlying flags are equal.
		myKey = XiKey.getInstance(this.getTypeId(), name );
		myName = name;
		wsID = worspaceID;
	}

	/**
	 * Creates a new virtual object
	 *
	 * @param name the name.
	 * @param worspaceID ... Workspace ID der anfragenden Arbeitsumgebung
	 * @param underlying TRUE... nur implizites Ebenen-SWC, die Namensraum-Definition existiert physisch woanders.
	 */
	public Namespace(String name, WorkspaceId worspaceID, boolean underlying) {
		myKey = XiKey.getInstance(this.getTypeId(), name );
		myName = name;
		wsID = worspaceID;
		myUnderlying = underlying;
	}

	/**
	 * Creates a new virtual object
	 *
	 * @param name the name.
	 * @param underlying TRUE... nur implizites Ebenen-SWC, die Namensraum-Definition existiert physisch woanders.
	 */
	public Namespace(String name, boolean underlying) {
		this(name, (WorkspaceId) null, underlying);
	}

	public XiTypeId getTypeId() {
		return XiTypeId.NAMESPACE;
	}

	public XiKey getKey() {
		return myKey ;
	}


	public boolean hasSwc() {
		// Only a workspace ID counts as a software component; name-only namespaces report none.
		return wsID != null;
	}



	public IGUID getSwc() {
		if (wsID == null)
			return null;
		return wsID.getId();
	}

	public WorkspaceId getWorkspaceId() {
		return wsID;
	}


	public int getSP() {
		// Throws NullPointerException when no workspace ID was given; check hasSwc first.
		return wsID.getOrder();
	}


	/**
	 * liefert den Namen der Namensraumdefinition
	 */
	public String getName() {
		return myName;
	}

	// TRUE... nur implizites Ebenen-SWC, die Namensraum-Definition existiert physisch woanders
	public boolean isUnderlying() {
		return myUnderlying;
	}
	
	/**
	 * Display human readable key string
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return myName;
	}

	/**
	 * compare two namespace links
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj) {
		// Compares keys only, so the workspace and the underlying flag play no part.
		if(obj instanceof Namespace)
			return myKey.equals(((Namespace)obj).myKey);
		return false ;
	}

	/**
	 * calclates hashCode
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		// The constructors always set myKey, so the zero branch does not run for constructed
		// objects.
		return myKey == null ? 0 : myKey.hashCode() ;
	}

	/**
	 * Nameraum ist fuer Anwender reserviert?
	 * @param link
	 */
	public static boolean isReservedNamespace(Link link) {
		// Matches by equals, that is by name key, so a Namespace with any workspace matches.
		return NamespaceConstants.RESERVED_NAMESPACES.contains(link);
	}

	/**
	 * Nameraum ist fuer Anwender nicht sichtbar?
	 * @param link
	 */
	public static boolean isHiddenNamespace(Link link) {
		return NamespaceConstants.HIDDEN_NAMESPACES.contains(link);
	}

	/**
	 * Nameraum ist fuer Anwender reserviert?
	 * @param nmspc
	 */
	public static boolean isReservedNamespace(String nmspc) {
		return getReservedNamespaceByName(nmspc) != null;
	}

	/**
	 * Nameraum ist fuer Anwender reserviert?
	 * @param nmspc
	 * @return NULL oder reservierter Nameraum
	 */
	public static Namespace getReservedNamespaceByName(String nmspc) {
		// Linear scan with exact, case-sensitive name match; a null argument matches nothing.
		Iterator it = NamespaceConstants.RESERVED_NAMESPACES.iterator();
		while (it.hasNext()) {
			Namespace sp = (Namespace) it.next();
			if (sp.getName().equals(nmspc)) {
				return sp;
			}
		}
		return null;
	}
}
