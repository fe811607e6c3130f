/*
 * Describes a user action by a required id, optional caption and description messages, an optional
 * accelerator key, an icon and an internal description, all fixed in the constructor and only read
 * back through getters. Caption and description resource ids are wrapped into BabelMessage objects
 * with an empty argument array.
 */
package com.sap.aii.utilxi.swing.toolkit;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;

import javax.swing.Icon;
import javax.swing.KeyStroke;

public class ActionInfo
{
	private static final Logger log = Logger.getLogger(ActionInfo.class.getName());

	private String id;
	private BabelMessage caption;
	private BabelMessage description;
	private KeyStroke acceleratorKey;
	private Icon icon;
	private String internalDescription;

	public ActionInfo(
		String id,
		String captionResId,
		String descriptionResId,
		Object acceleratorKey,
		Icon icon,
		String internalDescription)
	{
		if(id == null)
		{
			throw new IllegalArgumentException("ID for ActionInfo must not be null.");
		}
		this.id = id;
		if(captionResId != null)
		{
			caption = new BabelMessage(captionResId, new Object[0]);
		}
		if(descriptionResId != null)
		{
			description = new BabelMessage(descriptionResId, new Object[0]);
		}
		if(acceleratorKey != null)
		{
			// A String is parsed with KeyStroke.getKeyStroke, which returns null for text it
			// cannot parse, so a malformed string leaves no accelerator instead of failing; any
			// other non-null type is rejected.
			if(!(acceleratorKey instanceof String) && !(acceleratorKey instanceof KeyStroke))
			{
				throw new IllegalArgumentException("AcceleratorKey for ActionInfo must be null or of type String or KeyStroke.");
			}
			if(acceleratorKey instanceof String)
			{
				this.acceleratorKey = KeyStroke.getKeyStroke((String)acceleratorKey);
			}
			else
			{
				this.acceleratorKey = (KeyStroke)acceleratorKey;
			}
		}
		this.icon = icon;
		this.internalDescription = internalDescription;
	}

	public String getId()
	{
		return id;
	}

	public BabelMessage getCaption()
	{
		return caption;
	}

	public BabelMessage getDescription()
	{
		return description;
	}

	public KeyStroke getAcceleratorKey()
	{
		return acceleratorKey;
	}

	public Icon getIcon()
	{
		return icon;
	}

	public String getInternalDescription()
	{
		return internalDescription;
	}
}
