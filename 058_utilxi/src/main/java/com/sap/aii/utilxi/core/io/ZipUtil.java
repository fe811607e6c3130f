package com.sap.aii.utilxi.core.io;

import com.sap.aii.utilxi.blob.api.AIIBlob;
import com.sap.aii.utilxi.blob.api.BlobServices;
import com.sap.aii.utilxi.core.strings.EncodingUtil;
import com.sap.aii.utilxi.misc.api.InvalidArgumentException;
import com.sap.aii.utilxi.misc.api.InvalidCallException;
import com.sap.aii.utilxi.misc.api.ResourceException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**

 * Convenience class to zip data and conduct other zip related tasks.

 * 

 */

public abstract class ZipUtil {



	/**

	 * no instances of this class are necessary or allowed

	 */

	private ZipUtil() {

	}



	/**

	 * Returns true if the byte array starts with (in sense of start) a zip file

	 * header. Examines the array bytes.length >= 4 bytes.

	 * 

	 * @param  bytes byte array to check if it starts like a zip file

	 * 

	 * @return true if the byte array starts with (in sense of start) a zip file

	 *         header. Returns false if bytes is null.

	 */

	public static boolean isZipped(byte[] bytes) {

		if (bytes == null)
			return false;



		// The signature takes four bytes, so a shorter array cannot start like a zip.
		if (bytes.length < 4) return false;



		// local file header signature "PK\3\4"

		return EncodingUtil.startsWith(bytes, (byte) 'P', (byte) 'K', (byte) 3,

				(byte) 4);



	}



	/**

	 * Tries to unzip the byte array. If it succeeds returns the byte representation

	 * of the first entry inside, just as in an unzipped copy.

	 * 

	 * @param  bytes zipped data

	 * 

	 * @throws ResourceException any IOException rethrown as ResourceException

	 * 

	 * @see    #containsEntry(byte[],String)

	 * 

	 * @return the bytes of the first zip entry, or null if bytes==null or there

	 *         is no entry

	 */

	public static byte[] unZip(byte[] bytes) throws ResourceException {

		final Entry entry = unZipEntry(bytes);

		// A null result covers both null input and an archive without entries.
		if (entry == null)
			return null;

		return entry.get();

	}



	/**

	 * Tries to unzip the byte array and returns its first entry.

	 * 

	 * @param  bytes zipped data

	 * 

	 * @throws ResourceException any IOException rethrown as ResourceException

	 * 

	 * @return the first zip entry, or null if no such or bytes==null.

	 */

	public static Entry unZipEntry(byte[] bytes) throws ResourceException {

	
		final Entry[] entries = unZipEntries(bytes);

		// An archive with no entries yields null, the same as null input.
		if (entries == null || entries.length < 1)
			return null;

		return entries[0];

	}



	/**

	 * Tries to unzip the byte array.

	 * 

	 * @param  bytes zipped data

	 * 

	 * @throws ResourceException any IOException rethrown as ResourceException

	 * 

	 * @return an array of zip entries with entry names, or null if bytes==null.

	 *         The array is empty if no entry was found.

	 */

	public static Entry[] unZipEntries(byte[] bytes) throws ResourceException {

		try {

			if (bytes == null)
				return null;



			// Open the ZIP file

			final ZipInputStream zis = new ZipInputStream(new ByteArrayInputStream(bytes));



			// Create an Entry instance for each item in the archive.

			ZipEntry entry = zis.getNextEntry();

			final List list = new ArrayList();

			while (entry != null) {



				final long declaredSize = entry.getSize();

				// Buffer capacity is the declared size capped at the input length, plus 5; an
				// unknown size (-1) gives 5. For example, a declared size of 10000 in a 300-byte
				// input gives 305, so a large size claimed in the header never drives the
				// allocation.
				final int initialSize = declaredSize < 0 ? 5 : ((int) Math.min(declaredSize, (long) bytes.length)) + 5;

				final ByteArrayOutputStream baos = new ByteArrayOutputStream(initialSize);

				final byte[] buf = new byte[1024];

				int len;

				// read returns -1 at the end of the current entry, not of the archive, so the next
				// getNextEntry call moves on to the following entry.
				while ((len = zis.read(buf)) > 0) {

					baos.write(buf, 0, len);

				}



				// Each entry keeps its name next to its bytes, and the array keeps the archive's
				// order, so index 0 is the first entry.
				list.add(new Entry(baos.toByteArray(), entry.getName()));

				entry = zis.getNextEntry();

			}



			// convert to array even if list is empty

		
			final Entry[] entries = (Entry[]) list.toArray(new Entry[list.size()]);

			return entries;

		} catch (IOException iox) {

			// Wraps any IOException, including errors from malformed archive data.
			throw new ResourceException(iox);

		}



	}

	

	/**

	 * Zips the given data. This method takes the standard zip entry name for a

	 * single-entry zip file. For new code it is recommended to use the method where

	 * you yourself are able to place a useful name into the entry name of the (in

	 * this case single-entry) zip file.

	 * 

	 * @param  bytes to zip. Allows bytes.length==0.

	 * 

	 * @throws ResourceException if any IOException is rethrown as ResourceException

	 *

	 * @return the zip for the given bytes. If bytes==null then returns null.

	 */

	public static byte[] zip(byte[] bytes) throws ResourceException {

		// Delegates with the fixed entry name "value".
		return zip(bytes, "value");

	}



	/**

	 * Zips the given data. This method uses the given zip entry name for a

	 * single-entry zip file.

	 * 

	 * @param  bytes to zip. Allows bytes.length==0.

	 * 

	 * @param  entryName for a single-entry zip file, must not be null.

	 * 

	 * @throws ResourceException if any IOException is rethrown as ResourceException

	 *

	 * @return the zip for the given bytes. If bytes==null then returns null.

	 */

	public static byte[] zip(byte[] bytes, String entryName) throws ResourceException {

		if (entryName == null) throw new InvalidArgumentException("entryName", "null");

		// The entry name is checked before the bytes, so a null name throws even when the bytes
		// are null.
		if (bytes == null) return null;



		// use array override with only one entry

		return zip(new Entry[] { new Entry(bytes, entryName) });



	}



	/**

	 * Zips the given data. This method allows a multi-entry zip file.

	 * 

	 * @param  entries to zip, must not be null.

	 * 

	 * @throws ResourceException if any IOException is rethrown as ResourceException

	 * @throws InvalidArgumentException in case entries is null



	 * @return the zip for the given bytes, or null if entries is empty.

	 */

	public static byte[] zip(Entry[] entries) throws ResourceException {

		if (entries == null) throw new InvalidArgumentException("entries", "null");



		final ByteArrayOutputStream target = new ByteArrayOutputStream();

		final ZipOutputStream zip = new ZipOutputStream(target);



		// An empty array returns null before anything is written to the stream opened above.
		if (entries.length < 1) return null; // prevent IO



		try {



			// Entries are written in array order, and each is closed before the next one is
			// started.
			for ( int i = 0; i < entries.length; i++ ) {

				final Entry entry = entries[i];



				zip.putNextEntry(new ZipEntry(entry.getEntryName()));

				zip.write(entry.get());

				zip.closeEntry();

			}



			// Closing writes the archive's central directory, so it has to happen before
			// toByteArray; reading the buffer earlier would yield an incomplete archive.
			zip.close();

		}

		catch (IOException iox) {

			throw new ResourceException(iox);

		}



		return target.toByteArray();

	}

	

	/**

	 * Zips the given data. This method takes the standard zip entry name for a

	 * single-entry zip file. For new code it is recommended to use the method where

	 * you yourself are able to place a useful name into the entry name of the (in

	 * this case single-entry) zip file.

	 * 

	 * @param  blob to zip

	 * 

	 * @throws ResourceException if any IOException is rethrown as ResourceException

	 *

	 * @return the zip for the given blob, or null if blob is null. The mime type

	 *         of the result is 'zip'.

	 */

	public static AIIBlob zipBlob(AIIBlob blob) throws ResourceException {

		// Delegates with the fixed entry name "value".
		return zipBlob(blob, "value");

	}



	/**

	 * Zips the given data. This method uses the given zip entry name for a

	 * single-entry zip file.

	 * 

	 * @param  blob to zip

	 * 

	 * @throws ResourceException if any IOException is rethrown as ResourceException

	 * @throws InvalidArgumentException in case entryName is null

	 *

	 * @return the zip for the given blob, or null if blob is null. The mime type

	 *         of the result is 'zip'.

	 */

	public static AIIBlob zipBlob(AIIBlob blob, String entryName) throws ResourceException {

		// The entry name is checked before the blob, so a null name throws even when the blob is
		// null.
		if (entryName == null) throw new InvalidArgumentException("entryName", "null");

		if ( blob == null ) return null;

		

		final byte[] bytes = BlobServices.getByteArray(blob);

		final byte[] zipped = zip( bytes, entryName );

		

		// The result always carries the mime type "zip", whatever the entry name.
		return BlobServices.getBlobFromArray( zipped, "zip" );

	}



	/**

	 * Unzips the given blob if it is a zip file. If the given blob exists data and

	 * is zipped, only the first entry is returned. If the blob is not zipped, then

	 * the whole blob is returned unmodified.

	 * 

	 * The returned blob's mime type is unzippedMimeType.

	 * 

	 * @param  blob to unzip. If null, null is returned.

	 * 

	 * @param  unzippedMimeType the mime type of the given blob after it is

	 *         unzipped. Must not be null.

	 * 

	 * @throws ResourceException if any IOException is rethrown as ResourceException

	 * 

	 * @throws InvalidArgumentException in case unzippedMimeType is null

	 * 

	 * @return the blob for the unzipped data

	 */

	public static AIIBlob unzipBlob(AIIBlob blob, String unzippedMimeType) throws ResourceException {



		// The mime type is checked before the blob, so a null mime type throws even when the blob
		// is null.
		if (unzippedMimeType == null) throw new InvalidArgumentException("unzippedMimeType", "null");

		if ( blob == null ) return null;



		final byte[] bytes = BlobServices.getByteArray(blob);



		// Data that does not start like a zip comes back as the same blob object, with its own
		// mime type rather than unzippedMimeType.
		if (!isZipped(bytes)) return blob;



		final byte[] unzipped = unZip(bytes);

		return BlobServices.getBlobFromArray(unzipped, unzippedMimeType);

	}



	/**

	 * Unzips the given blob if it is a zip file. If the given blob exists data and

	 * is zipped, only the first entry is returned. If the blob is not zipped, then

	 * the whole blob is returned unmodified.

	 * 

	 * If the entry name has an extension after its last ".", that extension is

	 * assigned as mime type. Otherwise 'any' is assigned.

	 * 

	 * @param  blob to unzip. If null, null is returned.

	 * 

	 * @throws ResourceException if any IOException is rethrown as ResourceException

	 * 

	 * @return the blob for the unzipped data

	 */

	public static AIIBlob unzipBlob(AIIBlob blob) throws ResourceException {

		if ( blob == null ) return null;

		

		final byte[] bytes = BlobServices.getByteArray(blob);



		// Data that does not start like a zip comes back as the same blob object.
		if (!isZipped(bytes)) return blob;



		final ZipUtil.Entry entry = unZipEntry(bytes);



		String mimeType = "any";



		final String entryName = entry.getEntryName();

		// The mime type is whatever follows the last dot. For example, "data.xml" gives "xml",
		// while "x" or "archive." keep "any".
		if (entryName != null && entryName.length() > 1) {

			final int idx = entryName.lastIndexOf('.');

			if (idx > -1 && entryName.length() > idx+1) {

				mimeType = entryName.substring(idx+1,entryName.length());

			}

		}

		

		return BlobServices.getBlobFromArray(entry.get(), mimeType);

	}



	/**

	 * @param  zippedBlob hopefully zipped blob. If it is not actually zipped, no

	 *         exception is thrown and null is returned.

	 * 

	 * @throws ResourceException if any IOException is rethrown as ResourceException

	 * 

	 * @return the first entry name, or null in case it is not zipped, zippedBlob is

	 *         zero bytes long or zippedBlob==null

	 */

	public static String getEntryName(AIIBlob zippedBlob) throws ResourceException {

		if ( zippedBlob == null ) return null;



		final byte[] bytes = BlobServices.getByteArray(zippedBlob);

		return getEntryName(bytes);



	}



	/**

	 * @param  zippedBytes hopefully zipped byte array. If it is not actually zipped,

	 *         no exception is thrown and null is returned.

	 * 

	 * @throws ResourceException if any IOException is rethrown as ResourceException

	 * 

	 * @return the first entry name, or null in case it is not zipped, zippedBytes

	 *         is zero bytes long or zippedBytes==null

	 */

	public static String getEntryName(byte[] zippedBytes) throws ResourceException {

		try {

			// The header is checked first, so data that is not a zip yields null without opening a
			// stream.
			if (zippedBytes == null || !isZipped(zippedBytes)) return null;



			// Open the ZIP file

			final ZipInputStream zis = new ZipInputStream(new ByteArrayInputStream(zippedBytes));



			final ZipEntry zipEntry = zis.getNextEntry();



			if (zipEntry == null) return null;



			return zipEntry.getName();

		}

		catch (IOException iox) {

			throw new ResourceException(iox);

		}

	}



	/**

	 * Tests if the zip contains a zip entry with a particular name.

	 * 

	 * @param  zipFile the zip containing entries. Must not be null.

	 * 

	 * @param  entryName the entry to look for. Currently the implementation checks

	 *         if any entry equals to this name. Wildcards etc. are not supported,

	 *         no flat-file-path-line-patterns.

	 *         

	 * @throws InvalidArgumentException in case zipFile or entryName are null

	 *         

	 * @throws InvalidCallException in case zipFile is not zipped

	 * 

	 * @throws ResourceException if any IOException is rethrown as ResourceException

	 * 

	 * @return TRUE if zip entries contain entryName, FALSE else.

	 */

	public static boolean containsEntry(byte[] zipFile, String entryName) throws ResourceException {

		if (zipFile == null) throw new InvalidArgumentException("zipFile", "null");

		if (entryName == null) throw new InvalidArgumentException("entryName", "null");



		// Unlike getEntryName, this method throws for data that is not a zip instead of returning
		// false.
		if ( ! isZipped(zipFile) ) throw new InvalidCallException("isZipped(zipFile)", "false");



		try {

			// Open the zip file

			final ZipInputStream zis = new ZipInputStream(new ByteArrayInputStream(zipFile));



			// Names are compared with equals, so matching is exact and case-sensitive; the scan
			// stops at the first match.
			for (ZipEntry ze = zis.getNextEntry(); ze != null; ze = zis.getNextEntry()) {

				if (entryName.equals(ze.getName())) {

					return true;

				}

			}

		}

		catch (IOException iox) {

			throw new ResourceException(iox);

		}



		// default to false

		return false;

	}



	/**

	 * A container conveniently simple data struct that is used as both zip file

	 * entry and data payload for methods of the enclosing class ZipUtil.

	 */

	public static class Entry {

		private final String entryName;

		private final byte[] bytes;



		/**
		 * Both arguments are required; null for either throws NullPointerException.
		 */
		public Entry(byte[] bytes, String entryName) {

			if (entryName == null) throw new NullPointerException("entry name shouldn't be null");

			if (bytes == null) throw new NullPointerException("bytes shouldn't be null");



			// The array is stored as given, so later changes by the caller show through get().
			this.bytes = bytes;

			this.entryName = entryName;

		}



		@SuppressWarnings("javadoc")

		public String getEntryName() {

			return entryName;

		}



		@SuppressWarnings("javadoc")

		public byte[] get() {

			// Returns the stored array itself, so changes to it show through this entry.
			return bytes;

		}

	}

}
