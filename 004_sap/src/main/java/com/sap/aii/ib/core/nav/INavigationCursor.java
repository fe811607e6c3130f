/*
 * Describes where a navigation points: component line, type ids, workspaces, namespaces, folder,
 * scope, lost-and-found flag and name, with a settable parent cursor so cursors can form a chain.
 * The nested NavigationScope stores the scope as an int bit mask built from SCOPE_TOP and
 * SCOPE_UNDERLYING.
 */
package com.sap.aii.ib.core.nav;

import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.virtualobjects.SoftwareCompLine;
import com.sap.aii.ib.core.workspace.WorkspaceId;
import com.sap.guid.IGUID;

import java.io.Serializable;
import java.util.List;

/**
 * Interface which is implemented in this core package. It does provide a
 * navigation cursor´s properties.
 */
public interface INavigationCursor extends Serializable
{

	//The TOP scope indicates the top workspace (current workspace).
	final public static int SCOPE_TOP = 1;
	//The UNDERLYING scope indicates the  workspaces inheriting from the top workspace.
	final public static int SCOPE_UNDERLYING = 2;

	public SoftwareCompLine getComponentLine();

	public XiTypeId getTypeId();

	public WorkspaceId getWorkspaceId();

	public WorkspaceId getContextWorkspaceId();

	public List<String> getNamespaces();

	public List<XiTypeId> getTypeIds();

	public IGUID getFolderId();

	public NavigationScope getScope();

	public boolean isLostAndFound();

	public INavigationCursor getParentCursor();

	public void setParentCursor(INavigationCursor parentCursor);

	public String getName();

	public final static class NavigationScope implements Serializable
	{
		// interim serialUID
		private static final long serialVersionUID = 42L;

		private int scope;

		/**
		 * Defaults to the top scope only, value 1.
		 */
		public NavigationScope()
		{
			scope = SCOPE_TOP;
		}

		public NavigationScope(int scope)
		{
			this.scope = scope;
		}

		public int getIntValue()
		{
			return scope;
		}

		public void setIntValue(int scope)
		{
			this.scope = scope;
		}

		public boolean isUnderlying()
		{
			// Tests a single bit, so a value of 3 (TOP and UNDERLYING together) answers true here
			// and in isTop.
			return (scope & SCOPE_UNDERLYING) != 0;
		}

		public boolean isTop()
		{
			return (scope & SCOPE_TOP) != 0;
		}

		public String toString()
		{
			// For 3 this yields "TOP : UNDERLYING", for 2 " : UNDERLYING" with a leading space,
			// and for 0 an empty string.
			String result = isTop() ? "TOP" : "";
			result += isUnderlying() ? " : UNDERLYING" : "";
			return result;
		}

		/**
		 * Two scopes are equal when their int values match, consistent with hashCode returning
		 * that same int.
		 */
		public boolean equals(Object obj)
		{
			if (obj instanceof NavigationScope)
			{
				NavigationScope that = (NavigationScope) obj;
				return this.scope == that.getIntValue();
			}
			else
				return false;
		}

		public int hashCode()
		{
			return this.scope;
		}
	}

}
