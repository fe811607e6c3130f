package com.sap.aii.adapter.file.ftp;

/**
 * An FTP server answered with a reply that the command did not expect. The message is the
 * server's reply ("550 No such file"), so that the reply code stands right after the class name
 * in the exception's text.
 */
public class FTPEx extends Exception
{
	public FTPEx(String reply)
	{
		super(reply);
	}

	/**
	 * @return the three-digit reply code the message starts with, or -1 if it holds none.
	 */
	public int getReplyCode()
	{
		String reply = getMessage();
		if (reply != null && reply.length() >= 3)
		{
			try
			{
				// A message built from a reply begins with its code: "550 No such file" gives 550.
				return Integer.parseInt(reply.substring(0, 3));
			}
			catch (NumberFormatException e)
			{
				// not a server reply
			}
		}
		// This covers messages shorter than 3 chars, with a non-numeric start, or null.
		return -1;
	}
}
