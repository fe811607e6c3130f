/*
 * Takes a one-time snapshot of a cached STS response for display. Its string fields are
 * HTML-escaped once through encode, and null becomes an empty string. The validity times stay as
 * millisecond longs and are formatted and escaped again on each getter call. Status is fixed at
 * construction.
 */
package com.sap.aii.af.mod.sts;

/**
 * Provides convenient, html encoded access to a cache entry.
 */
public class SecurityTokenCacheView
{
	/**
	 * The codes are distinct bit values, and STATUS_UNKNOWN is zero.
	 */
	public static final int STATUS_UNKNOWN = 0;
	public static final int STATUS_OK = 0x02;
	public static final int STATUS_EXPIRED = 0x04;
	public static final int STATUS_NOT_VALID_YET = 0x08;
	public static final int STATUS_ERROR = 0x10;

	private int status = STATUS_UNKNOWN;
	private String rtId;
	private String appliesTo;
	private String issuer;
	private long validFrom = -1;
	private long validTo = -1;
	private int keySize = -1;
	private String computedKey = "";
	private String keyType = "";
	private String tokenType = "";

	SecurityTokenCacheView(STSResponse response)
	{
		issuer = encode(response.getUrl());
		rtId = encode(response.getRequestType().getId());
		appliesTo = encode(response.getAppliesTo());
		validFrom = response.getValidFrom();
		validTo = response.getValidTo();
		keySize = response.getKeySize();
		computedKey = encode(response.getComputedKey());
		keyType = encode(response.getKeyType());
		tokenType = encode(response.getTokenType());

		// Expiry is checked only here, so a view built before the token expires keeps reporting
		// STATUS_OK.
		if (response.isExpired())
		{
			status = STATUS_EXPIRED;
		}
		else
		{
			status = STATUS_OK;
		}
	}

	public int getStatus()
	{
		return status;
	}

	public String getIssuer()
	{
		return issuer;
	}

	public String getRequestTypeId()
	{
		return rtId;
	}

	public String getAppliesTo()
	{
		return appliesTo;
	}

	/**
	 * Formats the time as UTC with milliseconds; for example, 0 becomes
	 * "1970-01-01T00:00:00.000Z".
	 */
	public String getValidFrom()
	{
		return Util.getHtmlEncoded(Util.getTimeStamp(validFrom));
	}

	public String getValidTo()
	{
		return Util.getHtmlEncoded(Util.getTimeStamp(validTo));
	}

	public int getKeySize()
	{
		return keySize;
	}

	public String getComputedKey()
	{
		return computedKey;
	}

	public String getTokenType()
	{
		return tokenType;
	}

	public String getKeyType()
	{
		return keyType;
	}

	private static String encode(String s)
	{
		// Null becomes an empty string, so the encoded getters never return null.
		if (s == null)
		{
			return "";
		}

		// Twice the input length is only a starting capacity; longer escapes such as "&quot;" let
		// the buffer grow.
		StringBuffer buffer = new StringBuffer(s.length() * 2);

		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);

			// Unlike Util.htmlEncode, there is no <noescape/> bypass; for example, a<b&"c" becomes
			// a&lt;b&amp;&quot;c&quot;.
			switch (c)
			{
				case '&':
					buffer.append("&amp;");
					break;
				case '<':
					buffer.append("&lt;");
					break;
				case '>':
					buffer.append("&gt;");
					break;
				case '"':
					buffer.append("&quot;");
					break;
				case '\'':
					buffer.append("&#39;");
					break;
				default:
					buffer.append(c);
			}
		}

		return buffer.toString();
	}
}
