/*
 * Holds four permission flags and converts between them and lists of action names. The constructor
 * reads names such as "ALL", "CHANGE", "CREATE", "DELETE" and "MODIFY". getTsrVector writes the
 * flags back as names, and toString builds localized labels using the RB prefix. Full edit is not
 * stored: it means create, change and delete are all set, and modify is kept apart from it.
 */
package com.sap.aii.ib.gui.auth;

import com.sap.aii.ib.core.auth.tsr.TsrConstants;
import com.sap.aii.utilxi.misc.api.BabelMessage;

import java.util.Vector;

/**
 * Container for the actions modify, create, change, and delete
 * 
 */
public class ObAction
{
	protected static final String RB = "com.sap.aii.ib.gui.auth.rb_auth.";
	boolean modify = false;
	/**
	 * Create, change and delete default to true, so the no-argument constructor gives full edit
	 * with modify off.
	 */
	boolean create = true;
	boolean change = true;
	boolean delete = true;

	public ObAction()
	{
		this(null);
	}

	public ObAction(Vector<String> actions)
	{
		if (actions != null)
		{
			// Without "ALL" this call clears all three flags, so only the names listed below turn
			// them back on; for example {"CREATE"} gives create only.
			setFullEdit(actions.contains("ALL"));
			if (!isFullEdit())
			{
				change = actions.contains("CHANGE");
				create = actions.contains("CREATE");
				delete = actions.contains("DELETE");
			}
			modify = actions.contains("MODIFY");
		}
	}

	public Vector<String> getTsrVector()
	{
		Vector<String> result = new Vector<String>();
		if (isFullEdit())
		{
			// Full edit adds the edit actions from TsrConstants in place of the three names.
			result.addAll(TsrConstants.getEditActions());
		}
		else
		{
			if (change)
			{
				result.add("CHANGE");
			}
			if (create)
			{
				result.add("CREATE");
			}
			if (delete)
			{
				result.add("DELETE");
			}
		}
		if (modify)
		{
			result.add("MODIFY");
		}
		return result;
	}

	public void setModify(boolean state)
	{
		modify = state;
	}

	public void setFullEdit(boolean state)
	{
		delete = state;
		change = state;
		create = state;
	}

	public void setCreate(boolean state)
	{
		create = state;
	}

	public void setChange(boolean state)
	{
		change = state;
	}

	public void setDelete(boolean state)
	{
		delete = state;
	}

	public boolean isModify()
	{
		return modify;
	}

	public boolean isFullEdit()
	{
		return create && change && delete;
	}

	public boolean isCreate()
	{
		return create;
	}

	public boolean isChange()
	{
		return change;
	}

	public boolean isDelete()
	{
		return delete;
	}

	public String toString()
	{
		// Labels are joined by line breaks, and full edit shows one label in place of the three.
		String result = "";
		if (isModify())
		{
			result = add(result, BabelMessage.createString(RB + "ACTION_MODIFY", new Object[0]));
		}
		if (isFullEdit())
		{
			result = add(result, BabelMessage.createString(RB + "ACTION_FULL_EDIT", new Object[0]));
		}
		else
		{
			if (isCreate())
			{
				result = add(result, BabelMessage.createString(RB + "ACTION_CREATE", new Object[0]));
			}
			if (isChange())
			{
				result = add(result, BabelMessage.createString(RB + "ACTION_CHANGE", new Object[0]));
			}
			if (isDelete())
			{
				result = add(result, BabelMessage.createString(RB + "ACTION_DELETE", new Object[0]));
			}
		}
		return result;
	}

	private String add(String old, String s)
	{
		String result = old;
		// A null start counts as empty, and only entries after the first get a leading newline.
		if (result == null)
			result = "";
		if (result.equals(""))
		{
			result += s;
		}
		else
		{
			result += "\n" + s;
		}
		return result;
	}
}
