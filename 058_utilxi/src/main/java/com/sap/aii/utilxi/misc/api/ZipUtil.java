/*
 * Converts between raw byte arrays or blobs and in-memory ZIP archives, using java.util.zip
 * streams over byte arrays. Packing goes through zip(Entry[]), which the single-entry and blob
 * variants feed. Unpacking goes through unZipEntries, and unZipEntry and unZip keep only the first
 * entry. The blob methods convert to and from byte arrays via BlobServices and use isZipped to
 * pass data without the header through untouched. Entry is the name-and-content pair used in both
 * directions.
 */
package com.sap.aii.utilxi.misc.api;

import com.sap.aii.utilxi.blob.api.AIIBlob;
import com.sap.aii.utilxi.blob.api.BlobServices;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public abstract class ZipUtil {
	private final static String RB = "com.sap.aii.ib.core.mapping.util.rb_map_util.";


	/**
	 * Compares the first four bytes with the fixed header, so null input or input shorter than
	 * four bytes is never treated as zipped.
	 */
	public static boolean isZipped(byte bytes[]) {
		if (bytes == null) {
			return false;
		}

		if (bytes.length < 4) {
			return false;
		}

		// header:  4 bytes: 80 75 3  4
		return EncodingUtil.startsWith(bytes, 80, 75, 3, 4);
	}


	/**
	 * Returns only the content of the first entry, or null when the input is null or holds no
	 * entry.
	 */
	public static byte[] unZip(byte[] bytes)
		throws ResourceException
	{
		Entry zipEntry = unZipEntry(bytes);

		if(zipEntry == null) {
			return null;
		}

		return zipEntry.get();
	}


	public static Entry unZipEntry(byte[] bytes)
		throws ResourceException
	{
		Entry zipEntries[] = unZipEntries(bytes);

		if((zipEntries == null) || (zipEntries.length < 1)) {
			return null;
		}
		else {
			return zipEntries[0];
		}
	}



	/**
	 * Reads every entry into memory in archive order. Null input gives null, input in which no
	 * entry is found gives an empty array, and I/O failures are wrapped in ResourceException.
	 */
	public static ZipUtil.Entry[] unZipEntries(byte[] bytes)
		throws ResourceException
	{
		try {
			if (bytes == null) {
				return null;
			}


			// create stream from the zipfile (from blob) and read
			// all entries
			ZipInputStream zis = new ZipInputStream(new ByteArrayInputStream(bytes));

			ZipEntry entry = zis.getNextEntry();
			ArrayList entries = new ArrayList();

			while (entry != null) {
				long declaredSize = entry.getSize();
				// The declared size is -1 when unknown and is capped at the whole input length.
				// For example, a declared 10000 bytes in a 2000-byte input gives 2005, and an
				// unknown size gives 5, and the buffer still grows as needed.
				int initialSize = (declaredSize >= 0) ? (int) Math.min(declaredSize, bytes.length) + 5 : 5;
				ByteArrayOutputStream baos = new ByteArrayOutputStream(initialSize);

				byte[] buf = new byte[1024];
				int l;

				// read returns -1 at the end of the current entry, so this loop drains exactly one
				// entry before getNextEntry moves on.
				while ( (l = zis.read(buf)) > 0) {
					baos.write(buf, 0, l);
				}

				entries.add(new ZipUtil.Entry( baos.toByteArray(), entry.getName()));
				entry = zis.getNextEntry();
			}


			return (ZipUtil.Entry[]) entries.toArray(new ZipUtil.Entry[entries.size()]);
		}
		catch (IOException eio) {
			throw new ResourceException(eio);
		}


	}


	/**
	 * Uses the fixed entry name "value", the same default that zipBlob uses.
	 */
	public static byte[] zip(byte[] bytes)
		throws ResourceException
	{
		return zip(bytes, "value");
	}


	public static byte[] zip(byte[] bytes, String entryName)
			throws ResourceException
	{
		// The name is checked before the content, so zip(null, null) throws while zip(null, "x")
		// returns null.
		if (entryName == null) {
			throw new InvalidArgumentException("entryName", "null");
		}

		if (bytes == null) {
			return null;
		}

		return zip(new ZipUtil.Entry[] { new ZipUtil.Entry(bytes, entryName)});
	}


	/**
	 * Writes the entries in array order. A null array throws and an empty one returns null, and a
	 * duplicate name makes ZipOutputStream throw, which surfaces as ResourceException.
	 */
	public static byte[] zip(ZipUtil.Entry entries[])
			throws ResourceException
	{
		if (entries == null) {
			throw new InvalidArgumentException("entries", "null");
		}

		ByteArrayOutputStream bosZip = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bosZip);


		if (entries.length < 1) {
			return null;
		}

		try {

			for (int count = 0; count < entries.length; ++count) {
				Entry entry = entries[count];


				zip.putNextEntry(new ZipEntry(entry.getEntryName()));

				zip.write(entry.get());
				zip.closeEntry();
			}


			// Closing finishes the archive, so bosZip holds a complete ZIP only after this call.
			zip.close();
		}
		catch (IOException ei) {
			throw new ResourceException(ei);
		}


		return bosZip.toByteArray();
	}


	public static AIIBlob zipBlob(AIIBlob blob)
		throws ResourceException
	{
		return zipBlob(blob, "value");
	}


	public static AIIBlob zipBlob(AIIBlob blob, String entryName)
		throws ResourceException
	{

		if (entryName == null) {
			throw new InvalidArgumentException("entryName", "null");
		}

		if (blob == null) {
			return null;
		}

		// get byte[] for blob
		byte[] zippedBytes = zip(BlobServices.getByteArray(blob), entryName);

		// return blob for byte[]
		return BlobServices.getBlobFromArray(zippedBytes, "zip");

	}


	/**
	 * Input without the header is returned as the same blob object. Otherwise only the first entry
	 * is kept and tagged with the caller's type.
	 */
	public static AIIBlob unzipBlob(AIIBlob blob, String unzippedMimeType)
		throws ResourceException
	{
		if (unzippedMimeType == null) {
			throw new InvalidArgumentException("unzippedMimeType", "null");
		}

		if (blob == null) {
			return null;
		}

		// get byte[] for blob
		byte[] bytes = BlobServices.getByteArray(blob);

		if (!isZipped(bytes)) {
			return blob;
		}

		// unzip bytes
		bytes = unZip(bytes);

		// return blob for byte[]
		return BlobServices.getBlobFromArray(bytes, unzippedMimeType);
	}


	public static AIIBlob unzipBlob(AIIBlob blob)
		throws ResourceException
	{
		if (blob == null) {
			return null;
		}

		// get byte[] for blob
		byte[] bytes = BlobServices.getByteArray(blob);

		if (!isZipped(bytes)) {
			return blob;
		}

		// unzip
		Entry zipEntry = unZipEntry(bytes);
		// The type is replaced by the text after the last dot of the first entry's name:
		// "order.xml" gives "xml", while "order." or "order" keep "any".
		String mimeType = "any";

		// the mime type is taken from the extension of the entry name
		String entryName = zipEntry.getEntryName();

		if (entryName != null && entryName.length() > 1) {
			int pos =	entryName.lastIndexOf('.');

			if (pos > -1 && entryName.length() > pos+1) {
				mimeType = entryName.substring(pos+1, entryName.length());
			}
		}

		// return blob for byte[]
		return BlobServices.getBlobFromArray(zipEntry.get(), mimeType);
	}



	public static String getEntryName(AIIBlob zippedBlob)
		throws ResourceException
	{
		if (zippedBlob == null) {
			return null;
		}

		// get byte[] for blob
		byte[] bytes = BlobServices.getByteArray(zippedBlob);

		return getEntryName(bytes);
	}

	/**
	 * Returns null for input that is not an archive instead of failing, and reads only the first
	 * entry's header, not its content.
	 */
	public static String getEntryName(byte[] zippedBytes)
			throws ResourceException
	{
		try {
		// first, handle null-values
			if (zippedBytes == null) {
				return null;
			}


			// then, check if zipped
			if (!isZipped(zippedBytes)) {
				return null;
			}

			// create stream from the zipfile (from blob) and read
			// the first entry
			ZipInputStream zis = new ZipInputStream(new ByteArrayInputStream(zippedBytes));

			ZipEntry entry = zis.getNextEntry();

			if (entry == null) {
				return null;
			}

			return entry.getName();
		}
		catch (IOException eio) {
			throw new ResourceException(eio);
		}

	}


	/**
	 * Unlike getEntryName, input that is not an archive throws InvalidCallException. Names are
	 * compared exactly, so case matters, and the scan stops at the first match without reading any
	 * entry content.
	 */
	public static boolean containsEntry(byte[] zipFile, String entryName)
		throws ResourceException
	{
			if (zipFile == null) {
				throw new InvalidArgumentException("zipFile", "null");
			}

			if (entryName == null) {
				throw new InvalidArgumentException("entryName", "null");
			}

			if (!isZipped(zipFile)) {
				throw new InvalidCallException("isZipped(zipFile)", "false");
			}

			try {
			// create stream from the zipfile (from blob) and read
			// the entries until the name matches
			ZipInputStream zis = new ZipInputStream(new ByteArrayInputStream(zipFile));

			ZipEntry entry = zis.getNextEntry();
			ArrayList entries = new ArrayList();

			while (entry != null) {
				if (entryName.equals(entry.getName())) {
					return true;
				}

				entry = zis.getNextEntry();
			}

			return false;
			}
			catch (IOException ei) {
				throw new ResourceException(ei);
			}

	}


	/**
	 * Pairs an entry name with its content. The constructor keeps the given array reference, and
	 * get returns that same reference.
	 */
	public static class Entry {
		private String entryName = null;
		private byte[] bytes = null;

		public Entry(byte[] aBytes, String aEntryName) {
			this.bytes = aBytes;
			this.entryName = aEntryName;
		}

		public String getEntryName() {
			return entryName;
		}

		public byte[] get() {
			return this.bytes;
		}
	}
}
