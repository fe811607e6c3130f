/*
 * Carries a message key, its string arguments, a resolved user-facing text and the text of a
 * wrapped cause for failures in tile operations. The key-based constructors resolve the text
 * through SetUserMessage, which looks up a resource string by bundle prefix plus key. Any failure
 * during that lookup is logged inside the constructor instead of being thrown, so UserMessage can
 * end up null. Display shows the resolved text in a modal error dialog.
 */
package com.sap.aii.utilxi.swing.framework.tile;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;

import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Each instance keeps its own message fields.
 */
public class TileException extends java.lang.Exception
{

	private String UserMessage = null;
	private String RootCause = null;
	private String MsgID = null;
	private TileCollectionImpl msgparams = null;
	private String args[] = null;

	private static final Logger log = Logger.getLogger(TileException.class.getName());

	/**
	 * Copies only the user text and the root cause; MsgID and args stay null, so GetMessageID on
	 * the copy returns null.
	 */
	public TileException(TileException Previous)
	{

		super(Previous.getMessage());
		super.fillInStackTrace();
		UserMessage = (Previous.GetUserMessage());
		RootCause = Previous.GetRootCause();

	}

	public TileException(
		Throwable Previous,
		String ErrorID,
		String Params[],
		String resource)
	{

		// Previous must be non-null: its message becomes this exception's message and its toString
		// becomes RootCause.
		super(Previous.getMessage());
		super.fillInStackTrace();

		try
		{
			MsgID = ErrorID;
			args = Params;

			RootCause = Previous.toString();
			// UserMessage is cleared first because SetUserMessage only fills a message that is
			// still null.
			UserMessage = null;
			SetUserMessage(ErrorID, Params, resource);

		}
		catch (Exception e)
		{
			log.log(e);
		}

	}

	public TileException(String MessageID, String[] Params, String resource)
	{
		// No message is passed to the superclass, so getMessage returns null and the text is read
		// through GetUserMessage.
		super.fillInStackTrace();
		try
		{

			MsgID = MessageID;
			args = Params;
			RootCause = null;
			UserMessage = null;

			SetUserMessage(MessageID, args, resource);

		}
		catch (Exception e)
		{
			log.log(e);

		}

	}

	/**
	 * When IsNotReqBack is false no field is set, so the message fields stay null.
	 */
	public TileException(String Message, boolean IsNotReqBack)
	{

		if (IsNotReqBack)
		{
			UserMessage = Message;
			RootCause = null;
			MsgID = null;
		}
	}

	public void SetUserMessage(String MessageID, String[] params, String resource)
	{
		MsgID = MessageID;
		args = params;
		// A text that is already set is kept, and only MsgID and args are overwritten, so a second
		// call with another key leaves the first text in place.
		if (UserMessage == null)
		{
			UserMessage = GetMessage(MessageID, params, resource);
		}

	}

	public String GetRootCause()
	{
		return RootCause;
	}

	public String GetUserMessage()
	{
		return UserMessage;
	}
	public String GetMessageID()
	{
		return MsgID;
	}

	public void Display(TileException exp, JFrame comp)
	{

		JOptionPane o = new JOptionPane();
		// The dialog shows this exception's UserMessage, not that of the exp argument, and comp is not
		// used as parent.
		o.showMessageDialog(null, UserMessage, "Error", JOptionPane.INFORMATION_MESSAGE, TileIconLoader.ERROR.getImageIcon());

	}

	public TileCollectionImpl GetParameters()
	{
		return msgparams;
	}

	public ArrayList GetSuggestions(String MessageId, TileCollectionImpl params)
	{
		return null;
	}

	private String GetMessage(String MessageId, TileCollectionImpl params)
	{
		String message = null;

		message = BabelMessage.createString("com.sap.aii.utilxi.swing.framework.tile.rb_bpmmessages." + MessageId, new Object[] { params });

		return message;

	}

	private String GetMessage(String MessageId, String[] params, String resource)
	{

		String message = null;
		String res = null;
		// The key is appended directly to the prefix, so a caller-supplied prefix must end with
		// its own separator: prefix "a.b." plus key "E1" gives "a.b.E1".
		if (resource == null)
			res = "com.sap.aii.utilxi.swing.framework.tile.rb_bpmmessages.";
		else
			res = resource;

		message = BabelMessage.createString(res + MessageId, (Object[]) params);
		return message;

	}

}
