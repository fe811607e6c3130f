package com.sap.aii.af.service.cpa.impl.util;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.utilxi.misc.encrypt.HardWiredEncryptor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;

/**
 * This class does provide a few static utility functions.
 */
public class Util
{

	private static final String VERSION_ID =
		"$Id: //tc/xpi.af/NW750EXT_16_REL/src/_cpa_service_module/libm/api/com/sap/aii/af/service/cpa/impl/util/Util.java#1 $";
	private static final Trace TRACE = new Trace(VERSION_ID);

	/**
	 * Prevent instantiation of the class.
	 */
	private Util()
	{
		final String SIGNATURE = "Util()";
		TRACE.entering(SIGNATURE);

		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Retrieves the stacktrace of an exception as String.
	 *
	 * @param ex     The exception from which to extract the stacktrace.
	 *
	 * @return      The stacktrace of the passed Exception or <code>null</code>
	 *              if the passed exception is null.
	 */
	public static String getStackTrace(Exception ex)
	{
		final String SIGNATURE = "getStackTrace(Exception)";
		TRACE.entering(SIGNATURE, new Object[] { ex });

		String stackTrace = null;
		if (ex != null)
		{

			ByteArrayOutputStream stackTraceBOS = new ByteArrayOutputStream(1024);
			// The trace is written through a PrintStream into an in-memory buffer. toString() then
			// decodes those bytes with the platform default charset.
			ex.printStackTrace(new PrintStream(stackTraceBOS));
			stackTrace = stackTraceBOS.toString();
			try
			{
				// Closing a ByteArrayOutputStream has no effect, so the catch below only guards
				// the signature of close().
				stackTraceBOS.close();
			}
			catch (IOException ioex)
			{
				TRACE.catching(SIGNATURE, ioex);
				TRACE.warningT(SIGNATURE, "Failed to close stream. Reason: " + ioex);
			}
		}

		TRACE.exiting(SIGNATURE, stackTrace);
		return stackTrace;
	}

	/**
	 * Parse Password Attributes from the passed attributes String and
	 * stores them in a HashMap.
	 * The attributes value is replaced with "********"
	 *
	 * @param attribs                 The attributes to parse.
	 * @param pwds    Stores the decrypted passwords, keyed by objId + "_" + attribute name.
	 * @param objId    id of the cpa object the attributes belong to.
	 *
	 * @return                        The processed Attribute String with replaced Values.
	 * @throws CPAException  if the attributes could not be parsed
	 *
	 */
	public static String parsePwdsFromAttributes(
		String attribs,
		HashMap<String, String> pwds,
		String objId)
		throws CPAException
	{
		final String SIGNATURE =
			"parsePwdsFromAttributes(String, HashMap<String, String>)";
		TRACE.entering(SIGNATURE, new Object[] { "attribString", pwds });

		if (attribs == null)
		{
			return null;
		}

		StringBuilder resultAttribs = new StringBuilder("");
		int curStartPos = 0;
		int attribStartPos = 0;
		int attribEndPos = 0;
		int nameStartPos = 0;
		int nameEndPos = 0;
		int valueStartPos = 0;
		int valueEndPos = 0;
		boolean end = false;
		try
		{
			int copyStartPos = 0;
			while (!end)
			{
				// This is a prefix match: any tag whose name starts with "<Attribute" is taken as
				// the start of an attribute. The search resumes from curStartPos, so each
				// attribute is visited once.
				attribStartPos = attribs.indexOf("<Attribute", curStartPos);
				if (attribStartPos == -1)
				{
					// no further attibute
					resultAttribs.append(attribs.substring(copyStartPos, attribs.length()));
					end = true;
				}
				else
				{
					String name = "";
					String value = "";

					// If no closing tag follows, attribEndPos is -1. Every "< attribEndPos" test
					// below then fails, and that attribute's name and value are ignored.
					attribEndPos = attribs.indexOf("</Attribute>", attribStartPos);

					// Search name of the attribute
					nameStartPos = attribs.indexOf("<Name>", attribStartPos);
					// The end tag is searched from the attribute start, not from "<Name>". Both
					// tags must lie before attribEndPos for the name to be accepted.
					nameEndPos = attribs.indexOf("</Name>", attribStartPos);
					if (nameStartPos != -1
						&& nameEndPos != -1
						&& nameStartPos < attribEndPos
						&& nameEndPos < attribEndPos)
					{

						// valid name tag
						name = attribs.substring(nameStartPos + "<Name>".length(), nameEndPos);
					}

					// Search value of the attribute
					valueStartPos = attribs.indexOf("<Value", attribStartPos);
					// The value is only processed when both value tags lie inside the current
					// attribute. Otherwise the attribute is copied through unchanged.
					valueEndPos = attribs.indexOf("</Value>", attribStartPos);
					if (valueStartPos != -1
						&& valueEndPos != -1
						&& valueStartPos < attribEndPos
						&& valueEndPos < attribEndPos)
					{

						// valid value tag
						int isPasswordStrPos = attribs.indexOf("isPassword=\"true\"", valueStartPos);
						// The flag only counts if it appears before "</Value>". A flag on a later
						// attribute must not mark this value as a password.
						boolean isPassword = isPasswordStrPos != -1 && isPasswordStrPos < valueEndPos;
						if (isPassword)
						{
							// The first '>' after "<Value" closes the start tag. For <Value
							// isPassword="true">abc</Value> the value is "abc".
							int valueStartTagEndPos = attribs.indexOf(">", valueStartPos);
							if (valueStartTagEndPos != -1 && valueStartTagEndPos < valueEndPos)
							{
								// <Value isPassword="true">encryptedpwd</Value>
								value = attribs.substring(valueStartTagEndPos + 1, valueEndPos);

								// An empty value is not decrypted and is stored as "".
								if (value != null && value.length() > 0)
								{
									value = new HardWiredEncryptor("UTF-8").decryptString2String(value);
								}
								// The key is objId + "_" + name, e.g. objId "42" and name "pwd"
								// give "42_pwd". A repeated name on the same object overwrites the
								// earlier entry.
								pwds.put(objId + "_" + name, value);

								// append everything up to and including the value start tag
								resultAttribs.append(attribs.substring(copyStartPos, valueStartTagEndPos + 1));
								// overwrite the value
								resultAttribs.append("********");

								// continue copying at the original value end tag
								copyStartPos = valueEndPos;
							}
						}
					}
					// Advancing just past "<Attribute" lets the next search find the following
					// attribute, even when this one had no closing tag.
					curStartPos = attribStartPos + "<Attribute".length();
				}
			}
		}
		catch (Exception ex)
		{
			// Any runtime failure, such as a decryption error or a null pwds map, is wrapped into
			// a CPAException.
			TRACE.catching(SIGNATURE, ex);
			String error =
				"Failed to parse scrambled passwords from the Attribute String. Reason: " + ex;
			TRACE.errorT(SIGNATURE, error);
			throw new CPAException(error, ex);
		}

		TRACE.exiting(SIGNATURE, "ReturnAttribString");
		return resultAttribs.toString();
	}

	/**
	 * Replaces the values of the password attributes in the passed attributes String
	 * with the encrypted passwords taken from pwds.
	 * A password is looked up by the attribute name and, if not found and a prefix is
	 * given, by prefix + "_" + attribute name.
	 *
	 * @param attribs 	The attributes whose password values are to be replaced.
	 * @param pwds    The plain passwords by attribute name.
	 * @param prefix  Optional prefix used for the fallback lookup.
	 *
	 * @return attribs string enriched with new encrypted passwords (if applicable)
	 * @throws CPAException  if the attributes could not be processed
	 */
	public static String enricheAttributesWithScrambledPwds(
		String attribs,
		Map<String, String> pwds,
		String prefix)
		throws CPAException
	{
		final String SIGNATURE =
			"enricheAttributesWithScrambledPwds(String, Map<String, String>)";
		TRACE.entering(SIGNATURE, new Object[] { "attribString", "pwdMap" });

		if (attribs == null)
		{
			return null;
		}
		StringBuilder resultAttribs = new StringBuilder("");
		int curStartPos = 0;
		int attribStartPos = 0;
		int attribEndPos = 0;
		int nameStartPos = 0;
		int nameEndPos = 0;
		int valueStartPos = 0;
		int valueEndPos = 0;
		boolean end = false;
		try
		{
			int copyStartPos = 0;
			while (!end)
			{
				attribStartPos = attribs.indexOf("<Attribute", curStartPos);
				if (attribStartPos == -1)
				{
					// no further attibute
					resultAttribs.append(attribs.substring(copyStartPos, attribs.length()));
					end = true;
				}
				else
				{
					String name = "";

					attribEndPos = attribs.indexOf("</Attribute>", attribStartPos);

					// Search name of the attribute
					nameStartPos = attribs.indexOf("<Name>", attribStartPos);
					nameEndPos = attribs.indexOf("</Name>", attribStartPos);
					if (nameStartPos != -1
						&& nameEndPos != -1
						&& nameStartPos < attribEndPos
						&& nameEndPos < attribEndPos)
					{

						// valid name tag
						name = attribs.substring(nameStartPos + "<Name>".length(), nameEndPos);
					}

					// Search value of the attribute
					valueStartPos = attribs.indexOf("<Value", attribStartPos);
					valueEndPos = attribs.indexOf("</Value>", attribStartPos);
					if (valueStartPos != -1
						&& valueEndPos != -1
						&& valueStartPos < attribEndPos
						&& valueEndPos < attribEndPos)
					{

						// valid value tag
						int isPasswordStrPos = attribs.indexOf("isPassword=\"true\"", valueStartPos);
						boolean isPassword = isPasswordStrPos != -1 && isPasswordStrPos < valueEndPos;
						if (isPassword)
						{
							int valueStartTagEndPos = attribs.indexOf(">", valueStartPos);
							if (valueStartTagEndPos != -1 && valueStartTagEndPos < valueEndPos)
							{
								// <Value isPassword="true">pwd</Value>
								String value =
									pwds.get(name); // value corresponding to the name of the password attribute
								// The fallback key mirrors the one built by
								// parsePwdsFromAttributes, e.g. prefix "42" and name "pwd" give
								// "42_pwd".
								if ((value == null) && (prefix != null) && (!prefix.equals("")))
								{
									// Fallback: use prefix_name as the key
									value =
										pwds.get(
											prefix
												+ "_"
												+ name);
								}
								// An empty password is written back as an empty value without
								// encryption.
								if (value != null && value.length() > 0)
								{
									value = new HardWiredEncryptor("UTF-8").encryptString2String(value);
								}

								// append everything up to and including the value start tag
								resultAttribs.append(attribs.substring(copyStartPos, valueStartTagEndPos + 1));
								// overwrite the value
								resultAttribs.append(value == null ? "" : value);

								// continue copying at the original value end tag
								copyStartPos = valueEndPos;
							}
						}
					}
					// The search resumes just past this "<Attribute" so that each attribute is
					// handled once.
					curStartPos = attribStartPos + "<Attribute".length();
				}
			}
		}
		catch (Exception ex)
		{
			// Lookup or encryption failures surface as CPAException with the original cause
			// attached.
			TRACE.catching(SIGNATURE, ex);
			String error =
				"Failed to enriche the Attribute String with scrabled passwords. Reason: " + ex;
			TRACE.errorT(SIGNATURE, error);
			throw new CPAException(error, ex);
		}

		TRACE.exiting(SIGNATURE, "ReturnAttribString");
		return resultAttribs.toString();
	}

}
