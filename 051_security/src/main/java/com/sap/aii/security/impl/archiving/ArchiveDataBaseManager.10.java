package com.sap.aii.security.impl.archiving;
import com.sap.aii.security.lib.MessageKey;
import com.sap.aii.security.lib.exception.ArchivingException;
import com.sap.aii.security.lib.util.Categories;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.io.UnsupportedEncodingException;

public class ArchiveDataBaseManager {
	private final static Location LOCATION = Location.getLocation(ArchiveDataBaseManager.class);
	private final static Category CATEGORY = Categories.SECURITY_ROOT;

	/**
	 * Builds the lookup index for a message; throws if the key has no ID or no direction.
	 */
	private Index getIndex(MessageKey messageKey) throws com.sap.aii.security.lib.exception.IllegalArgumentException {
		final String METHOD = "getIndex( MessageKey )";
		final DbColumnNameTypeValue dbColumnNameTypeValue_MSG_ID = new DbColumnNameTypeValue("msg_id","VARCHAR(127)");
		final DbColumnNameTypeValue dbColumnNameTypeValue_DIRECTION = new DbColumnNameTypeValue("direction","VARCHAR(8)");
		
		// A null messageKey is not rejected: the index is still built, with both column values
		// left unset.
		if(messageKey != null) {			
			if (messageKey.getMessageID() == null) {
				throw new com.sap.aii.security.lib.exception.IllegalArgumentException(
						LOCATION,"IllArgResourceAccessor_0100", 
						new Object[]{"IllegalArgumentException",METHOD,"NULL","Message-ID"},
						null);
			}
			if (messageKey.getMessageDirection() == null) {
				throw new com.sap.aii.security.lib.exception.IllegalArgumentException(
						LOCATION,"IllArgResourceAccessor_0100", 
						new Object[]{"IllegalArgumentException",METHOD,"NULL","Message-Direction"},
						null);
			}
			
			dbColumnNameTypeValue_MSG_ID.setValue(messageKey.getMessageID());
			dbColumnNameTypeValue_DIRECTION.setValue(messageKey.getMessageDirection());
		}
		
		// Column order msg_id then direction defines the index key layout; both must be set
		// together or both left empty.
		Index index = new Index ("xi_sec_msg_id",
				new DbColumnNameTypeValue[] { 
						dbColumnNameTypeValue_MSG_ID ,
						dbColumnNameTypeValue_DIRECTION });
		
		return index;
	}

	/**
	 * Precondition: st and inStream are not null
	 * 
	 * Postcondition: 
	 * Returns an InputStream of the form LengthString : String : Stream, where
	 * a. LengthString is the UTF-8 byte length of String as decimal digits, left-padded with '0'
	 *    to the number of digits of Integer.MAX_VALUE, in UTF-8 format, and
	 * b. String    is represented in length(String)-bytes UTF-8 format (no padding), and
	 * c. Stream    is represented in length(Stream)-bytes format.
	 * 
	 * @param st the string to put in front of the stream
	 * @param inStream the stream to append
	 * @return InputStream
	 * @throws ArchivingException if an argument is null or UTF-8 is not supported
	 */
	private InputStream concatinateStringWithStream(String st, InputStream inStream) throws ArchivingException {
		final String METHOD = "concatinateStringWithStream( String, InputStream )";
		if (st == null) {
			throw new ArchivingException(LOCATION,"ArchivingResourceAccessor_0101", 
					new Object[]{"ArchivingException",METHOD,"NULL","String"},
					null);
		}
		if (inStream == null) {
			throw new ArchivingException(LOCATION,"ArchivingResourceAccessor_0101", 
					new Object[]{"ArchivingException",METHOD,"NULL",InputStream.class.getName()},
					null);
		}

		if (LOCATION.beDebug()) {
			LOCATION.debugT(CATEGORY,"ArchiveDataBaseManager.concatinateStringWithStream( String, InputStream )","String: {0}",new Object[]{st});
		}
		
		String zero                        = "0";
		String stByteLengthAsString        = null;
		String normalizedStByteLengthAsString = null;

		// Width of the length field; any int byte count fits, so the loop below never pads a
		// negative number of zeros.
		int maxLen  = Integer.toString(Integer.MAX_VALUE).length();
		
		byte[] stBytes = new byte[0];

		try {
			// The length prefix counts UTF-8 bytes, not chars: "é" is one char but two bytes, so a
			// prefix of char length would misalign the stream.
			stBytes = st.getBytes("UTF-8");

			InputStream inStream_St  = new ByteArrayInputStream(stBytes);
			
			String zero_String = "";
			stByteLengthAsString = Integer.toString(stBytes.length);
			// Pads the decimal byte count with leading '0' to maxLen digits (10 for
			// Integer.MAX_VALUE), e.g. 5 bytes gives "0000000005", so a reader can always take a
			// fixed-width prefix before the string.
			for (int i = 0 ; i < maxLen - stByteLengthAsString.length() ; i++) {
				zero_String = zero_String.concat(zero);
			}
			normalizedStByteLengthAsString = zero_String.concat(stByteLengthAsString);
			
			byte[] byte_Len = normalizedStByteLengthAsString.getBytes("UTF-8");
			InputStream inStream_Len = new ByteArrayInputStream(byte_Len);
			
			// Order matters: length prefix, then string bytes, then the caller's stream; inStream
			// is not read here, only when the result is read.
			SequenceInputStream inStream_Seq = new SequenceInputStream(inStream_Len,inStream_St);
			SequenceInputStream inStream_Res = new SequenceInputStream(inStream_Seq,inStream);
			
			return inStream_Res;

		} catch (UnsupportedEncodingException e) {
			CATEGORY.logThrowableT(Severity.ERROR,LOCATION,"ArchiveDataBaseManager.concatinateStringWithStream( String, InputStream )",
					"UnsupportedEncodingException. UTF-8 encoding is not supported.",new Object[] {},e);
			throw new ArchivingException(LOCATION,"ArchivingResourceAccessor_0100", 
					new Object[]{"ArchivingException",METHOD,"UTF-8 encoding is not supported."},
					e);
		}
	}
}
