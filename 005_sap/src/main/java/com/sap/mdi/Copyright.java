package com.sap.mdi;

public final class Copyright
{
	private static final String notice = "Copyright (c) Example Vendor 2001. All rights reserved.";

	/**
	 * Package-private, so only classes in this package can create instances.
	 */
	Copyright()
	{
	}

	public String toString()
	{
		return Copyright.notice;
	}
}
