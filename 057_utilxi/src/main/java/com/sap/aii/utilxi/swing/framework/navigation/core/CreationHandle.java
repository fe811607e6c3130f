package com.sap.aii.utilxi.swing.framework.navigation.core;

import javax.swing.Icon;

/**
 *	This is a type of parameter for specifying creation items within pickers. 
 */
public class CreationHandle implements ItemCreationHandle
{
	private String name;
	private Icon myIcon;
	private Object context;
	private int relPosition;
	private int editStatus;

	/**
	 * Constructs a handle for an item creation.<br><br>
	 * 
	 * @param name The items initial name
	 * @param icon The icon that is associated with this instance.
	 * @param editStatus Designates the edit (or rename) status of this item, if it is just created.
	 */
	public CreationHandle(String name, Icon icon, int editStatus)
	{
		// Defaults the relative position to 2 and the context to null.
		this(name, icon, 2, null, editStatus);
	}

	/**
	 * Constructs a handle for an item creation.<br><br>
	 * 
	 * @param name The items initial name
	 * @param icon The icon that is associated with this instance.
	 * @param relPos The relative position of the item to create.
	 * @param context An object that is adequate for the used picker.
	 * @param editStatus Designates the edit (or rename) status of this item, if it is just created.
	 */
	public CreationHandle(String name, Icon icon, int relPos, Object context, int editStatus)
	{
		this.name = name;
		this.myIcon = icon;
		this.context = context;
		this.relPosition = relPos;
		this.editStatus = editStatus;
	}

	/*
	 * (non-Javadoc)
	 * @see com.sap.aii.utilxi.swing.framework.navigation.core.ItemCreationHandle#getIcon()
	 */
	public Icon getIcon()
	{
		return myIcon;
	}

	/*
	 * (non-Javadoc)
	 * @see com.sap.aii.utilxi.swing.framework.navigation.core.ItemCreationHandle#getName()
	 */
	public String getName()
	{
		return name;
	}

	public Object getContext()
	{
		return context;
	}

	public int getPosition()
	{
		return relPosition;
	}

	public int getEditStatus()
	{
		return editStatus;
	}

	public void setIcon(Icon ico)
	{
		myIcon = ico;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setPosition(int relPos)
	{
		this.relPosition = relPos;
	}

	public void setContext(Object context)
	{
		this.context = context;
	}

	public void setEditStatus(int editStatus)
	{
		this.editStatus = editStatus;
	}

	/**
	 * Returns a copy of this instance
	 */
	public ItemCreationHandle getClone()
	{
		// The copy is shallow: icon and context are shared with this instance, so mutating either
		// shows up in both.
		return new CreationHandle(getName(), getIcon(), getPosition(), getContext(), getEditStatus());
	}
}
