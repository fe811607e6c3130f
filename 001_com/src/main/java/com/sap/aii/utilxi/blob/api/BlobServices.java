package com.sap.aii.utilxi.blob.api;

import com.sap.aii.utilxi.core.io.IOUtil;
import com.sap.aii.utilxi.log.api.Category;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.Digest;
import com.sap.aii.utilxi.misc.api.GUIDFactory;
import com.sap.aii.utilxi.misc.api.InternalErrorException;
import com.sap.aii.utilxi.misc.api.InvalidCallException;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.misc.api.UnexpectedException;
import com.sap.aii.utilxi.prop.api.AIIProperties;
import com.sap.guid.IGUID;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/**
 * This class is used to create blobs and to ensure identical behaviour.
 * Methods for creating blobs are supplied, having to provide the mime
 * types.
 *
 */
public class BlobServices {

	/**
	 * Message ids are appended directly, hence the trailing dot.
	 */
	static final String RB="com.sap.aii.utilxi.blob.api.rb_exception.";

	/** If set, all bytes read from blob streams are copied here. */
	public static OutputStream debug=null;
	/**
	 * One zero-length array is shared by all empty blobs; having no elements, it cannot be altered
	 * through getByteArray.
	 */
	private static byte[] empty_byte=new byte[0];
	public static final AIIBlobMemory EMPTY_BLOB= new ByteArrayBlob(empty_byte,AIIBlob.MIMETYPE_ANY);

	private static final Logger log=Logger.getLogger(BlobServices.class);

	private BlobServices() {}

	/**
	 * Creates a blob reading lazily from the given stream. For a length of 0
	 * an empty memory blob is returned and the stream is closed.
	 * @param is stream providing the content.
	 * @param length number of bytes in the stream.
	 * @param mimeType mime type of the content.
	 * @return the new blob.
	 */
	public static AIIBlob getBlob(InputStream is,int length,String mimeType) {
		log.entering("getBlob("+is+", "+length+", "+mimeType+")");
		AIIBlob ret;
		// Nothing will ever read a zero-length stream, so it is closed at once; a close failure is
		// only logged. Unlike EMPTY_BLOB, the given mime type is kept.
		if(length==0) {
			ret=new ByteArrayBlob(empty_byte,mimeType);
			try {
				is.close();
			} catch(IOException e) {
				log.warning("Could not close empty stream "+is,e);
			}
		} else ret=new AIIBlobImpl(is,length,mimeType);
		log.exiting("getBlob() returns "+ret);
	
		return ret;
	}

	/**
	 *  Creates a memory based blob wrapping the given byte array.
	 * @param bytes content of the blob.
	 * @param mimeType mime type of the content.
	 * @return the memory based blob.
	 */
	public static AIIBlobMemory getBlobFromArray(byte[] bytes, String mimeType) {
		return new ByteArrayBlob(bytes,mimeType);
	}

	/**
	 * Reads an existing blob into memory and creates a
	 * <code>ByteArrayBlob</code> from it.
	 * @param b blob to read.
	 * @return memory based blob. May be the same as the argument
	 * @throws ResourceException, when exceptions is raised on reading.
	 */
	public static AIIBlobMemory getBlobIntoMemory(AIIBlob b) throws ResourceException {
		log.entering("getBlobIntoMemory("+b+")");
		AIIBlobMemory ret;
		// Memory blobs are returned as they are, not copied; any other blob is read completely.
		if(b instanceof AIIBlobMemory) ret=(AIIBlobMemory) b;
		else ret=new ByteArrayBlob(getByteArray(b),b.getMimeType());
		log.exiting("getBlobIntoMemory returns "+ret);
		return ret;
	}

	/**
	 *  Reads an existing blob into memory and creates a ByteArray out of
	 * it. It simply encapsulates <code>b.getByteArray()</code>.
	 *
	 * @param b blob to read.
	 * @throws ResourceException thrown when the content cannot be read.
	 * @return  Byte array content from AIIBlob passed in.
	 */
	public static byte[] getByteArray(AIIBlob b) throws ResourceException { return b.getByteArray(); }

	/**
	 *  @param b AIIBlob to use.
	 * @throws ResourceException thrown by <code>getByteArray()</code>.
	 * @return  Digest for AIIBlob passed in.
	 */
	public static Digest getDigest(AIIBlob b) throws ResourceException {
		// The digest covers the whole content, so a lazy blob is read completely here.
		return new Digest(b.getByteArray());
	}

	/** Blob reading lazily from an external stream.
	 *
	 *  The stream itself can be handed out only once. After internalization
	 * the content is kept in memory and new streams on it are returned.
	 * A concurrent request for the stream while it is handed out fails.
	 *
	 */
	private static class AIIBlobImpl extends AIIBlob {
		private static final Logger logger=Logger.getLogger(AIIBlobImpl.class);
		/**
		 * Replaced by array content on internalize and set to null by close.
		 */
		private InputStreamLoc is;
		/**
		 * A negative value means unknown; length() then internalizes to learn it.
		 */
		private int length;
		private String mimeType;

		/**
		 *  False once the original stream has been handed out, or when it had
		 * already been read from before internalization.
		 *  Any access to the flag should lock <code>is</code>.
		 */
		private boolean mayReturn=true;
		/**
		 *  Content of stream.
		 * Valid only after internalization.
		 */
		private byte[] b=null;
		/**
		 * Set by calls to close.
		 */
		private boolean closed=false;
		/**
		 * Also set when external resources are closed, so internalize after close returns 0
		 * instead of using the nulled stream.
		 */
		private boolean internalized=false;

		AIIBlobImpl(InputStream is,int length,String mimeType) {
			// An existing wrapper is reused so its counters and mark carry on; otherwise the
			// declared length lets the wrapper close the source once that many bytes are read.
			if(is instanceof InputStreamLoc) this.is=(InputStreamLoc) is;
			else this.is=new InputStreamLoc(is,length);
			this.length=length;
			this.mimeType=mimeType;
		}

		/**
		 * Locks this, then is, in the same order as internalize. The original stream is handed out
		 * only once; a second call fails with CONCURRENT. After internalization each call gets a
		 * fresh stream over the array.
		 */
		public synchronized InputStream getBinaryStream()
		throws ResourceException {
			if(closed) {
				log.error("IBF.lib_cor.001596","Exception in getBinaryStream() - BlobServices: ",null);
				throw new InvalidCallException(new BabelMessage(RB+"CLOSED", this));
			}
			synchronized(is) {
				if(!mayReturn) throw new BlobResourceException("CONCURRENT");
				if(b==null) {
					mayReturn=false;
					return is;
				}
				return new InputStreamLoc(new ByteArrayInputStream(b));
			}
		}

		public synchronized int length() throws ResourceException {
			if(length<0) internalize();
			return length;
		}

		public String getMimeType() { return mimeType; }

		public synchronized void close() {
			if(closed) return;
			closed=true;
			closeExternalResources();
			is=null;
		}

		/**
		 * Returns 0 when already internalized, else the number of bytes copied in this call.
		 */
		public synchronized int internalize() throws ResourceException {
			logger.entering("Internalize "+this);
			if(internalized) return 0;
			int ret;
			synchronized(is) {
				// Bytes already consumed by a caller are missing from the copy below, so b is then
				// incomplete; mayReturn false keeps b from being handed out by getBinaryStream or
				// getByteArray.
				mayReturn=is.read_yet==0;
				ByteArrayOutputStream baos=new ByteArrayOutputStream();
				try {
					IOUtil.copyStream(is,baos);
				} catch(IOException e) {
					throw new ResourceException(e);
				}
				// read_yet includes earlier reads, so length stays the full size: 30 bytes read
				// before and 70 copied now give length 100, b.length 70 and a return of 70.
				length=is.read_yet;
				b=baos.toByteArray();
				// Switches the wrapper to memory and closes the external source.
				is.setStream(b);
				ret=b.length;
			}
			internalized=true;
			logger.exiting("Internalized "+ret+" bytes");
			return ret;
		}

		/**
		 *  Closes the underlying stream; afterwards nothing is left to internalize.
		 */
		private void closeExternalResources() {
			if(is!=null) {
				try {
					is.close();
				} catch(IOException e) {
					logger.warning("Could not close stream "+is,e);
				}
				internalized=true;
			}
		}

		/**
		 * Calling length() first resolves an unknown length; a known length skips internalize
		 * there, so it is done here, when nothing was read yet, and the content can be read again.
		 * Without a complete b, the fallback reads through getBinaryStream, which consumes the one
		 * original stream, so a later getBinaryStream call fails with CONCURRENT.
		 */
		byte[] getByteArray() throws ResourceException {
			length();
			synchronized(this) {
				if((b==null) && (!closed) && (mayReturn) && (is.read_yet==0)) internalize();
			}
			if((b!=null) && (mayReturn)) return b;
			return super.getByteArray();
		}

	}

	/**
	 *  Implementation which basically stores a byte array.
	 *
	 */
	private static class ByteArrayBlob extends AIIBlobMemory {
		private static final long serialVersionUID = 42;
		private static final Logger log=Logger.getLogger(ByteArrayBlob.class);
		private static final String PROP_CHECK_SERIALIZE="com.sap.aii.util.core.io.checkSerialization";
		private byte[] byteArray;
		private String mimeType;
		private Digest digest=null;
		private IGUID identification=null;

		/**
		 * The array is kept, not copied; getByteArray returns that same array.
		 */
		public ByteArrayBlob(byte[] bytes,String mimeType) {
			byteArray=bytes;
			this.mimeType=mimeType;
		}

		public InputStream getBinaryStream() {
			InputStream ret=new InputStreamLoc(new ByteArrayInputStream(byteArray),byteArray.length);
			// Marking the full length keeps the stream open at its end and lets it be reset to the
			// start at any point. An empty array gives readlimit 0, so nothing is marked.
			ret.mark(byteArray.length);
			return ret;
		}

		public int length() {
			return byteArray.length;
		}

		public String getMimeType() {
			return mimeType;
		}

		byte[] getByteArray() {
			return byteArray;
		}

		/**
		 * A Memory based blob has nothing to close
		 */
		public void close() {}

		/**
		 * With the property set, a digest and a new identification are computed before the default
		 * write so they travel with the data.
		 */
		private void writeObject(ObjectOutputStream stream)
		throws IOException {
			if(AIIProperties.getInstance().getBooleanProperty(PROP_CHECK_SERIALIZE,false)) {
				try {
					digest=getDigest(this);
				} catch(ResourceException e) {
					log.error("IBF.lib_cor.001502","Error occurred while processing in-memory blobs",e);
					throw new UnexpectedException(e);
				}
				identification=GUIDFactory.getInstance().createGUID();
				log.finer("Serialize "+this+" with identification "+identification+" and digest "+digest);
			}
			stream.defaultWriteObject();
		}

		private void readObject(ObjectInputStream stream)
		throws IOException,ClassNotFoundException {
			stream.defaultReadObject();
			// Verification runs only when the writer set an identification; a digest mismatch
			// throws InternalErrorException.
			if(identification!=null) {
				Digest check;
				try {
					check=getDigest(this);
				} catch(ResourceException e) {
					log.error("IBF.lib_cor.001503","Exception during reading in-memory blobs",e);
					throw new UnexpectedException(e);
				}
				if(!check.equals(digest)) {
					log.log(Level.ERROR,(Category) null,"IBF.lib_cor.001504","Deserialization of {0} with identification {1} created a stream with digest {2} expected was {3} ",null,this,identification,check,digest);
					throw new InternalErrorException(BabelMessage.createFromString("Deserialization of "+this+" with identification "+identification+" created a stream with digest "+check+" expected was "+digest));
				}
				log.finest("Deserialization of "+this+" with identification "+identification+" successfull");
			}
		}

	}

	/**
	 *  Wrapper of an <code>InputStream</code> counting the bytes read, closing
	 * the wrapped stream when all bytes are read and supporting marking.
	 *
	 */
	private static class InputStreamLoc extends FilterInputStream {
		private static final Logger logger=Logger.getLogger(InputStreamLoc.class);
		/**
		 * Not specified length means length<0;
		 */
		private final int maxRead;
		/**
		 * Taken from the wrapped stream at construction and kept after setStream replaces it.
		 */
		private final boolean markSupported;
		/**
		 * Only marked if > 0;
		 */
		private int readlimit=0;
		/**
		 * Counts bytes since the last mark or reset, and also grows while nothing is marked.
		 */
		private int readSinceMarked=0;
		/**
		 * Total bytes returned; AIIBlobImpl reads it to size its content.
		 */
		int read_yet=0;
		private boolean closed=false;
		private boolean mustBeClosed=true;

		/*
		 * Helper function for no length information
		 */
		private InputStreamLoc(InputStream is) { this(is,-1); }

		private InputStreamLoc(InputStream is,int maxRead) {
			super(is);
			logger.fine("Created InputStreamLoc {0} as wrapper for {1}",this,is);
			if(maxRead>=0) logger.finest("Stream contains {0} bytes",maxRead);
			this.maxRead=maxRead;
			markSupported=is.markSupported();
			// A ByteArrayInputStream holds no external resource; an inner wrapper passes on its
			// own setting.
			if(is instanceof InputStreamLoc) mustBeClosed=((InputStreamLoc) is).mustBeClosed;
			else mustBeClosed=!(is instanceof ByteArrayInputStream);
		}

		/**
		 * According to spec this returns 0-255, or -1 at the end of the stream.
		 */
		public synchronized int read() throws IOException {
			// After close, end of stream is reported without touching the wrapped stream.
			if(closed) return -1;
			int c=super.read();
			// -1 triggers a close attempt and leaves the counters unchanged.
			if(testForOpen(c)) {
				read_yet++;
				readSinceMarked++;
				if(BlobServices.debug!=null) BlobServices.debug.write(c);
				checkClose();
			}
			return c;
		}

		/**
		 * As specified this will call the 'real' read.
		 */
		public synchronized int read(byte[] b) throws IOException {
			return read(b,0,b.length);
		}

		/**
		 * This has to call the 'real' <code>read()</code>.
		 */
		public synchronized int read(byte[] b,int off,int len) throws IOException {
			// Arguments are checked before the closed state, so a zero length returns 0 even after
			// close.
			if(b==null) throw new NullPointerException("Cannot read into null arrray");
			else if((off<0) || (len<0) || (off+len>b.length)) throw new IndexOutOfBoundsException("Values: off = "+off+", len = "+len+", and array length "+b.length+" are illegal here");
			else if(len==0) return 0;
			if(closed) return -1;
			int n=super.read(b,off,len);
			if(testForOpen(n)) {
				read_yet+=n;
				readSinceMarked+=n;
				if(BlobServices.debug!=null) BlobServices.debug.write(b,off,n);
				checkClose();
			}
			return n;
		}

		/**
		 * Information to mark supported.
		 */
		public boolean markSupported() { return markSupported; }

		/**
		 * A <code>readlimit</code> less than 1 does not mark the wrapped stream.
		 */
		public void mark(int readlimit) {
			// Ignored when unsupported or closed. A readlimit of 0 or less is recorded but does
			// not mark the wrapped stream, so the stream closes at its end.
			if(markSupported&&(!closed)) {
				this.readlimit=readlimit;
				readSinceMarked=0;
				if(readlimit>0) super.mark(readlimit);
				logger.fine("Marked "+this+" for reseting with a readLimit of "+readlimit+" bytes after having read "+read_yet+" bytes");
			} else logger.debug("Ignore marking of "+this+" as it is not supported");
		}

		private void checkClose() {
			if(logger.isLoggable(Level.FINEST)) logger.finest("Stream {0} has returned {1} bytes yet",this,read_yet);
			// An unknown maxRead of -1 never matches, since read_yet starts at 0.
			if(read_yet==maxRead) tryClose();
		}

		/**
		 * Method to set stream on internalize, to bypass buffering of input streams.
		 */
		synchronized void setStream(byte[] b) throws ResourceException {
			// Only when a reset is still possible (1 to readlimit bytes since the mark) are those
			// bytes re-read from the mark and put in front. With readlimit 50, 20 bytes since the
			// mark and 80 copied, b_all holds 100 bytes.
			if(!((readlimit<readSinceMarked)||(readSinceMarked<=0))) {
				int before=readSinceMarked-b.length;
				byte[] b_all=new byte[readSinceMarked];
				try {
					in.reset();
					in.read(b_all,0,before);
				} catch(IOException e) {
					throw new ResourceException(e);
				}
				System.arraycopy(b,0,b_all,before,b.length);
				b=b_all;
			}
			try {
				in.close();
			} catch(IOException e) {
				logger.warning("Could not close "+in,e);
			}
			logger.finest("Replace filtered stream {0} in {1} by an array of length {2}",in,this,b.length);
			in=new ByteArrayInputStream(b);
			// Re-marks the array at its start and skips the bytes since the mark, so position and
			// mark match the replaced stream.
			if(!((readlimit<readSinceMarked)||(readSinceMarked<=0))) {
				in.mark(readlimit);
				try {
					in.read(new byte[readSinceMarked],0,readSinceMarked);
				} catch(IOException e) {
					throw new UnexpectedException(e);
				}
			}
			// Empty content makes reads report end of stream at once.
			closed=b.length==0;
			mustBeClosed=false;
		}

		/**
		 * The calls just wraps reset.
		 * @throws IOException, if the reset cannot succeed.
		 */
		public void reset() throws IOException {
			// Fails when marking is unsupported or more than readlimit bytes were read since the
			// mark. With nothing read since the mark, the wrapped reset is skipped.
			String error=null;
			if(markSupported) {
				if(readSinceMarked>readlimit) error="Cannot reset stream "+this+" as only "+readlimit+" bytes have been saved, but "+readSinceMarked+" have been read";
				else if(readSinceMarked>0) super.reset();
			} else error="Cannot reset stream "+this+" as no marking is allowed";
			if(error!=null) {
				IOException e=new IOException(error);
				logger.error("IBF.lib_cor.001505","Error when reseting:",e);
				throw e;
			}
			readSinceMarked=0;
		}

		/**
		 * This just wraps close.
		 */
		public void close() throws IOException {
			// The wrapped stream is closed only when it holds external resources; repeated calls
			// do nothing further.
			logger.entering("Close "+this+" which has returned "+read_yet+" bytes");
			if(mustBeClosed) super.close();
			closed=true;
			mustBeClosed=false;
		}

		/**
		 * Method adjusted to close other streams if not done yet
		 */
		protected void finalize() throws Throwable {
			try {
				// Only a wrapper still owning an external stream is closed here.
				if(mustBeClosed&&(!closed)) {
					logger.warning("Stream "+this+" is closed in finalizer");
					closeInt();
				}
				logger.finest("Stream {0} is finalized after having returned {1} bytes",this,read_yet);
			} finally {
				super.finalize();
			}
		}

		private boolean testForOpen(int n) {
			if(n!=-1) return true;
			tryClose();
			return false;
		}

		/** 
		 * Closes the stream unless it is marked for a possible reset.
		 */
		private void tryClose() {
			// Stays open while a reset within readlimit remains possible; with readlimit 0 or less
			// it always closes.
			if((readSinceMarked>readlimit)||(!(readlimit>0))) closeInt();
			else logger.fine("Stream "+this+" has returned "+read_yet+" bytes, but is not closed, as it has been marked for reset");
		}

		/**
		 * Calls <code>close()</code> and discards exceptions.
		 * If a problem occurs during closing, a Warning will be posted, but
		 * no error result will be raised.
		 */
		private void closeInt() {
			// Lets end-of-stream handling close the stream without raising an IOException from
			// read.
			try {
				close();
			} catch(Exception e) {
				logger.warning("Closing failed",e);
			}
		}

	}

}
