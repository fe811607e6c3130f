/*
 * Packs Strings and InputStreams into one String and restores them, using a fixed-width type
 * declaration prefix to mark the kind. packObject branches on the runtime type: a plain string
 * passes through unless it starts with the declaration opener, in which case it gets the String
 * declaration, and a stream is drained and stored Base64-encoded behind the InputStream
 * declaration. unpackObject has getTypeOf classify the text by its first TypeDeclLength
 * characters, then strips that prefix or returns the text unchanged. A null value stays null in
 * both directions.
 */
package com.sap.aii.utilxi.hmi.core.bs;

import com.sap.aii.utilxi.base64.api.Base64;
import com.sap.aii.utilxi.log.api.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * Packs String and InputStream objects into a single String representation and
 * restores them again by means of a type-declaration prefix:
 * A String that itself starts with {@link Constants#TypeDeclBegin} is prefixed with 
 * {@link Constants#TypeDeclString}; other Strings are kept as they are.
 * An InputStream is prefixed with {@link Constants#TypeDeclInputStream} and its 
 * content is stored in Base64-encoded format. 
 */
public abstract class ByteStreamInString 
{
	private static final Logger sLogger = Logger.getLogger(ByteStreamInString.class.getName());
	
	//those type declarations allow to persist the type information 
	private static abstract class Constants
	{
		/**
		 * Shared by every declaration, so ordinary text is unlikely to start with TypeDeclBegin by
		 * chance.
		 */
		private static final String Unification = "2178AB70A0DA11D7ADBAF2370A140A60"; 

		//the space after "TYPE" is actually part of TypeDeclBegin
		private static final String TypeDeclBegin = "("+Unification+" "+"TYPE ";
		//the space after ")" is actually part of TypeDeclEnd
		private static final String TypeDeclEnd = ") ";
		
		
		//type ids
		private static final char TypeIdNull				= 'N';
		private static final char TypeIdDefaultType = 'D';
		private static final char TypeIdString = 'S';
		private static final char TypeIdInputStream = 'I';
		
		/**
		 * Begin, one type id char and end: 39 + 1 + 2 = 42 characters, the width of every full
		 * declaration.
		 */
		private static final int TypeDeclLength = TypeDeclBegin.length() + 1 + TypeDeclEnd.length();
		private static final String TypeDeclString = TypeDeclBegin+TypeIdString+TypeDeclEnd;
		private static final String TypeDeclInputStream = TypeDeclBegin+TypeIdInputStream+TypeDeclEnd;
		
	}
	

	//returns true if aObject starts with Constants.TypeDeclBegin  
	private static boolean needsTypeDecl(String aObject)
	{
		// A string shorter than a full declaration is never stored with a prefix; getTypeOf also
		// reads anything this short as the default type, so both sides agree and it round-trips
		// unchanged.
		if(aObject.length() < Constants.TypeDeclLength)
		{
			return false;
		}
		
		// Only the opener is compared, not the id, so a string that merely looks like a
		// declaration with an unknown id is escaped too.
		String lTypeDeclBeginCandidate = aObject.substring(0,Constants.TypeDeclBegin.length());
		return Constants.TypeDeclBegin.equals(lTypeDeclBeginCandidate);
	}
	
	/**
	 * Packs a String or an InputStream into a String that can be unpacked again with {@link #unpackObject(String)}.
	 */
 	public static String packObject(Object aObject)
  throws IOException
	{
		String lResult = null;
		if(aObject==null)
		{
			return null;
		}
		else if(aObject instanceof String)
		{
			String lObject = (String) aObject;
			if(needsTypeDecl(lObject))
			{
				lResult = packStringWithTypeDecl(lObject);
			}
			else
			{
				lResult = lObject;
			}
		}
		else if(aObject instanceof InputStream)
		{
			lResult = packInputStreamWithTypeDecl((InputStream)aObject);
		}
		else
		{
			// Only String and InputStream have an unpacked form; anything else is rejected rather
			// than stringified.
			throw new IllegalArgumentException("aObject must be either of type String or InputStream!");
		}
		return lResult;
	}


	private static char getTypeOf(String aPackedObject)
	{
		char lResult;
		
		if (aPackedObject == null)
		{
			lResult = Constants.TypeIdNull;
		}
		else if (aPackedObject.length() < Constants.TypeDeclLength)
		{
			// Too short to hold a declaration, so the text can only be a plain string.
			lResult = Constants.TypeIdDefaultType;
		}
		else
		{
			String lTypeDeclCandidate = aPackedObject.substring(0, Constants.TypeDeclLength);
			if (Constants.TypeDeclInputStream.equals(lTypeDeclCandidate))
			{
				lResult = Constants.TypeIdInputStream;
			}
			else if (Constants.TypeDeclString.equals(lTypeDeclCandidate))
			{
				lResult = Constants.TypeIdString;
			}
			else
			{
				// Covers plain text and also an opener with an unknown id such as '?', which is
				// handed back whole, prefix included.
				lResult = Constants.TypeIdDefaultType;
			}
		}

		return lResult;
	}

		
	public static Object unpackObject(String aPackedObject)
	{
		Object lResult;

		char lTypeId = getTypeOf(aPackedObject);
		switch (lTypeId)
		{
			case Constants.TypeIdNull:
			{
				lResult = null;
				break;
			}
			case Constants.TypeIdDefaultType:
			{
				lResult = aPackedObject;
				break;
			}
			case Constants.TypeIdString:
			{
				lResult = unpackStringWithTypeDecl(aPackedObject);
				break;
			}
			case Constants.TypeIdInputStream:
			{
				lResult = unpackInputStreamWithTypeDecl(aPackedObject);
				break;
			}
			default:
			{
				// getTypeOf yields only the four ids handled above, so this branch is reached only
				// if a new id is added without a case.
				throw new RuntimeException("getTypeOf returned unexpected value \"" + lTypeId + "\"!");
			}
		}

		return lResult;
	}
	
	
	private static String packStringWithTypeDecl(String aString)
	{
		return Constants.TypeDeclString + aString;
	}
	
	
	private static String unpackStringWithTypeDecl(String aPackedString)
	{
		// Drops exactly 42 characters, the String declaration added by packStringWithTypeDecl,
		// leaving the original string, which may itself begin with TypeDeclBegin.
		return aPackedString.substring(Constants.TypeDeclLength);
	}
	
	
	private static String packInputStreamWithTypeDecl(InputStream aInputStream)
	throws IOException
	{
		//take aInputStream and the bytes it contains ...
		ByteArrayOutputStream lInputStream = new ByteArrayOutputStream();
		int b;
		// Reads the stream to its end, one byte at a time, but does not close it; the caller keeps
		// ownership.
		while ((b = aInputStream.read()) != -1)
		{
			lInputStream.write(b);
		}

		//take these byte and convert them to a Base64 encoded string
		byte[] lByteArray = lInputStream.toByteArray();
		String lBase64 = Base64.encode(lByteArray);

		return Constants.TypeDeclInputStream + lBase64;
	}

	
	private static InputStream unpackInputStreamWithTypeDecl(String aPackedInputStream)
  
	{
		// TypeDeclInputStream has the same length as TypeDeclLength, so the Base64 payload starts
		// at index 42.
		String lBase64 = aPackedInputStream.substring(Constants.TypeDeclInputStream.length());

		byte[] lByteArray = Base64.decode(lBase64);

		// The result is a fresh in-memory stream over the decoded bytes, not the stream that was
		// packed.
		return new ByteArrayInputStream(lByteArray);
	}


	/**
	 * Logs whether two values match, comparing reference identity first, then string content, then
	 * the full byte content of two streams.
	 */
	private static void logAssertedEquality(Object aObject1, Object aObject2)
	throws IOException
	{
		if (aObject1 == aObject2)
		{
			sLogger.debug("OK: one object");
		}
		else if ((aObject1 instanceof String) && (aObject2 instanceof String))
		{
			String lObject1 = (String) aObject1;
			String lObject2 = (String) aObject2;
			if (lObject1.equals(lObject2))
			{
				sLogger.debug("OK: strings are equal");
			}
			else
			{
				sLogger.warning("NOT OK: strings are not equal!" + lObject1 + "  <-> " + lObject2);
			}
		}
		else if ((aObject1 instanceof InputStream) && (aObject2 instanceof InputStream))
		{
			InputStream lObject1 = (InputStream) aObject1;
			// Both streams are rewound before being read, so the bytes read before this call are
			// included in the comparison.
			lObject1.reset();
			InputStream lObject2 = (InputStream) aObject2;
			lObject2.reset();

			int b;

			ByteArrayOutputStream lInputStream1 = new ByteArrayOutputStream();
			while ((b = lObject1.read()) != -1)
			{
				lInputStream1.write(b);
			}

			byte[] lByteArray1 = lInputStream1.toByteArray();

			ByteArrayOutputStream lInputStream2 = new ByteArrayOutputStream();
			while ((b = lObject2.read()) != -1)
			{
				lInputStream2.write(b);
			}

			byte[] lByteArray2 = lInputStream2.toByteArray();

			if (Arrays.equals(lByteArray1, lByteArray2))
			{
				sLogger.debug("OK: bytes are equal");
			}
			else
			{
				// On a mismatch each array is logged one value per call, with a label before the
				// first byte and a comma before each later one.
				for (int i = 0; i < lByteArray1.length; i++)
				{
					if (i == 0)
					{
						sLogger.warning("byte array 1: ");
					}
					else
					{
						sLogger.warning(",");
					}

					sLogger.warning(String.valueOf(lByteArray1[i]));
				}

				for (int i = 0; i < lByteArray2.length; i++)
				{
					if (i == 0)
					{
						sLogger.warning("byte array 2: ");
					}
					else
					{
						sLogger.warning(",");
					}

					sLogger.warning(String.valueOf(lByteArray2[i]));
				}
			}
		}
		else
		{
			throw new IllegalArgumentException("aObject1 and aObject2 must either be both of type String or both of type InputStream!");
		}
	}

	/**
	 * Sample packed strings covering the short, plain, escaped-string, stream and unknown-id
	 * cases; the last one unpacks to itself, so unpacking and repacking it does not reproduce the
	 * declaration semantics.
	 */
	private static String[] sPackedExampleObjects = {
		"short",
		"without type declaration",
		Constants.TypeDeclString+Constants.TypeDeclBegin+"with string type declaration",
		
		Constants.TypeDeclInputStream+"AAAABBBB",
		
		Constants.TypeDeclInputStream+"U3RyaW5nQnVmZmVySW5wdXRTdHJlYW0gY29udGVudA==",
					
		Constants.TypeDeclBegin+"?"+Constants.TypeDeclEnd+"with invalid type declaration (treated as default type) => unpack/pack source != source"
	};

}
