/*
 * Converts between a technical-system identifier of the form systemId#client and its two parts.
 * The static builder joins the trimmed parts. The constructor splits a string at '#' into fields
 * that stay empty strings, never null, when a part is absent.
 */
package com.sap.aii.utilxi.cpa;

import java.util.StringTokenizer;

public final class TechnicalSystem implements IServiceSchema
{
	private static final String EMPTY_STRING = "";

	/*
	 * Builds the identifier "<systemId>#<client>" from the trimmed parts; returns an empty string if both are empty.
	 */
	public static final String createIdentifierForTechnicalSystem(final String systemId, final String client)
	{

		final String sTrimmed = systemId.trim();
		final String cTrimmed = client.trim();

		final int length = 1 + sTrimmed.length() + cTrimmed.length();
		// length is 1 only when both trimmed parts are empty; for example "ABC" and "" give length
		// 4 and the result "ABC#".
		if (length > 1)
		{
			final StringBuffer sb = new StringBuffer(length);
			sb.append(sTrimmed).append(DELIMITER).append(cTrimmed);
			return sb.toString();
		}
		else
		{
			return EMPTY_STRING;
		}

	}

	// --------------------------------------------------

	private String systemId = EMPTY_STRING; // default empty (not null)
	private String client = EMPTY_STRING; // default empty (not null)

	/**
	 * Constructor.
	 * 
	 * @param technicalSystem
	 * @throws IllegalArgumentException
	 */
	public TechnicalSystem(final String technicalSystem) throws IllegalArgumentException
	{

		// StringTokenizer skips empty tokens, so "#100", "100#" and "100" each yield one token.
		final StringTokenizer tokenizer = new StringTokenizer(technicalSystem, IServiceSchema.DELIMITER);
		final int numberOfTokens = tokenizer.countTokens();

		switch (numberOfTokens)
		{

		case 2:
			this.systemId = tokenizer.nextToken();
			this.client = tokenizer.nextToken();
			break;

		case 1:
			// A leading '#' marks the single token as the client, so "#100" sets client "100";
			// "ABC#" sets the system id instead.
			if ((technicalSystem.charAt(0) == IServiceSchema.DELIMITER_CHAR))
			{
				this.client = tokenizer.nextToken();
			}
			else
			{
				this.systemId = tokenizer.nextToken();
			}
			break;

		case 0:
			// stay with default empty strings...
			break;

		default:
			throw new IllegalArgumentException();
		}

	}

	// --------------------------------------------------

	public final String getSystemId()
	{
		return this.systemId;
	}

	public final String getClient()
	{
		return this.client;
	}
}
