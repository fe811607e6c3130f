package com.sap.aii.utilxi.core.strings;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

/**
 * This class is used to compress and uncompress Strings.
 * 
 * The algorithm used for compression is Deflate which is identical to the one used
 * in most gzip implementations. <br>
 * <br>
 * The compression results in a byte[] which can then be insured in a binary
 * database field. During decompression it should be noted that the java method
 * getBytes() from class String i.e. byte[] arr = String.getBytes() must
 * not be used since this uses the platform default encoding !!. All conversion
 * between bytes and Strings should be done explicitly specifying the UTF-8 charset. <br>
 * <br>
 * Rationale for use of this class: In general this class should be used to compress any
 * Strings which could become very large, such as a complete XML. Note that though the
 * class will compress any string, for small messages it may not always bring any benefit
 * since it can cause the size to actually grow. The ratio method below can be used
 * to decide whether the compression should be applied or not. <br>
 * <br>
 * Compression and de-compression are synchronized, since the deflater and the
 * inflater of the instance are reused. In case a high performance is required at
 * this point several Instances of StringCompressor can be instantiated. <br>
 * 
 * @see java.util.zip for java methods used
 */

public class StringCompressor {

	/**
	 * Raw deflate (nowrap) without zlib header. The inflaters below must also use nowrap=true to
	 * read this output.
	 */
	private Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION, true);
	private static final Charset charset = Charset.forName("UTF-8");
	private Inflater inf = new Inflater(true);

	/**
	 * This method takes a string and compresses it to a byte array. The
	 * compression algorithm used is deflate.
	 * 
	 * A real size increase can happen (besides the 4 bytes for the length) 
	 * when the message is very small.
	 * The use of the ratio method decides in this case if the caller needs to
	 * use the compress method.
	 * 
	 * @param input
	 *            String to be compressed
	 * @return compressed string
	 */
	public synchronized byte[] deflate(final String input) {
		final ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// The Deflater is shared across calls, so it is reset below and both methods are
		// synchronized.
		final DeflaterOutputStream zos = new DeflaterOutputStream(bos, deflater, 512);

		bos.reset(); // init ByteArrayOutputStream
		deflater.reset();

		// Throws NullPointerException for null input.
		final byte[] data = input.getBytes(charset);
		final int val = data.length;

		// write initial 4 bytes, representing the length of the UTF-8 data
		bos.write((byte) ((val >> 24) & 0xFF));
		bos.write((byte) ((val >> 16) & 0xFF));
		bos.write((byte) ((val >> 8) & 0xFF));
		bos.write((byte) ((val >> 0) & 0xFF));

		try {
			zos.write(data);
			zos.finish();
		}
		catch (java.io.IOException e) {
		}

		return bos.toByteArray();
	}

	/**
	 * This method takes a compressed byte array and decompresses it into the
	 * original String.
	 * 
	 * @see class Inflater
	 * 
	 * @param bytes
	 *            byte array to be decompressed
	 * @return originating string
	 */
	public synchronized String inflate(final byte[] bytes) {
		// length read with sign extension of the bytes
		final int signedLen = (char) bytes[0] << 24 | (char) bytes[1] << 16 | (char) bytes[2] << 8
				| (char) bytes[3];

		// unsigned byte values of the length
		final int u0 = bytes[0] >= 0 ? (int) bytes[0] : 256 + (int) bytes[0];
		// Each byte is converted to unsigned so it does not sign-extend across the higher bytes.
		// Example: 0xFF becomes 255, not -1.
		final int u1 = bytes[1] >= 0 ? (int) bytes[1] : 256 + (int) bytes[1];
		final int u2 = bytes[2] >= 0 ? (int) bytes[2] : 256 + (int) bytes[2];
		final int u3 = bytes[3] >= 0 ? (int) bytes[3] : 256 + (int) bytes[3];

		// Arrays shorter than 4 bytes throw ArrayIndexOutOfBoundsException above this line.
		final int len = u0 << 24 | u1 << 16 | u2 << 8 | u3;
		final int lenold = bytes[0] << 24 | bytes[1] << 16 | bytes[2] << 8 | bytes[3];

		// Negative when the first byte is 0x80 or more, which deflate never writes for a valid
		// array length.
		if (len < 0) {
			throw new IllegalArgumentException("Invalid length of compressed data: " + len);
		}

		// the buffer grows with the data actually inflated, up to the stored length
		final ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(len, 512));
		final byte[] chunk = new byte[512];

		inf.reset();
		inf.setInput(bytes, 4, bytes.length - 4); // with offset of 4

		try {
			while (out.size() < len && !inf.finished()) {
				// Output is capped at the stored length, so a corrupt stream cannot produce more
				// than len bytes.
				final int n = inf.inflate(chunk, 0, Math.min(chunk.length, len - out.size()));
				// Truncated input stops the loop instead of spinning. The partial text decoded so
				// far is returned.
				if (n == 0 && (inf.needsInput() || inf.needsDictionary())) {
					break;
				}
				out.write(chunk, 0, n);
			}
		}
		catch (java.util.zip.DataFormatException e) {
		}

		return new String(out.toByteArray(), charset);
	}

	/**
	 * Will read an incoming byte array as a binary stream, will then make it
	 * possible to read that stream, which will result in dynamic decompression.
	 */
	public static InputStream inflateAsStream(byte bytes[]) throws java.io.IOException,
			java.util.zip.DataFormatException {

		final ByteArrayInputStream bis = new ByteArrayInputStream(bytes);

		// skip the 4 length bytes
		final int len = bis.read() << 24 | bis.read() << 16
				| bis.read() << 8 | bis.read();

		// raw deflate data as written by deflate()
		return new InflaterInputStream(bis, new Inflater(true));
	}

	/**
	 * This method can be used to calculate the ratio of the length of the string to be
	 * compressed vs. the size of the compressed byte array. In general if the ratio
	 * is smaller than 1.0 it means that the string could be replaced by the compressed
	 * byte[] without having a size disadvantage. A ratio larger than 1.0 would imply
	 * that the string should be used in an uncompressed manner.
	 * 
	 * @param value
	 *            initial string value
	 * @param compr
	 *            compressed value byte[]
	 * @return double representing the compression ratio
	 */
	public static double ratio(final String value, final byte[] compr) {
		// Counts two bytes per char, the UTF-16 size in memory, not the UTF-8 size. Example: 100
		// characters compressed to 60 bytes gives 0.3. An empty string divides by zero and yields
		// Infinity or NaN.
		return (double) compr.length / (double) (value.length() * 2);
	}
}
