package com.sap.aii.upload.sap;

import com.sap.aii.upload.api.ConnectionException;
import com.sap.aii.upload.api.NotFoundException;
import com.sap.aii.upload.api.SingleUploadResult;
import com.sap.aii.upload.api.UploadControl;
import com.sap.aii.upload.api.UploadException;
import com.sap.aii.upload.api.UploadKey;
import com.sap.aii.upload.api.UploadSource;
import com.sap.aii.upload.sap.akhUpload.SAPUploadAKH;
import com.sap.aii.util.log.api.Logger;
import com.sap.aii.util.misc.api.AIIProperties;
import com.sap.aii.util.xml.api.XMLException;
import com.sap.aii.util.xml.api.XMLStream;
import com.sap.mdi.MetaDataAccessFunctionNotFoundException;
import com.sap.mdi.ObjectFactory;
import com.sap.mdi.ObjectFactoryException;
import com.sap.mw.jco.JCO;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/*

UPLOAD TYPES:
---
  rfc     an rfc function module
  type    a data type
  idoc    an intermediate idoc
  imsg    a message type
  ityp    an intermediate idoc type
  iext    an extension of an idoc type
  iseg    an idoc segment type
**/

/**
  implementation of UploadSource for a sap-system, using MDI.
  Maintains a jco-connection to a sap system, using SAPConnectionData.
  @see UploadSource
  @see SAPConnectionData
*/
public class SAPUploadSource implements UploadSource, AKHUploadSource
{
	private static final Logger log = Logger.getLogger(SAPUploadSource.class.getName());

	/**
	 * TreeSets keep the type names sorted. Only rfc and idoc are root types, and the rest are
	 * reached from those.
	 */
	private static final Set ROOT_TYPES = new TreeSet();
	private static final Set ALL_TYPES = new TreeSet();

	static
	{
		ROOT_TYPES.add("rfc");
		ROOT_TYPES.add("idoc");
		ALL_TYPES.addAll(ROOT_TYPES);
		ALL_TYPES.add("imsg");
		ALL_TYPES.add("ityp");
		ALL_TYPES.add("iseg");
		ALL_TYPES.add("iext");
		ALL_TYPES.add("type");
		ALL_TYPES.add("akh");
		ALL_TYPES.add("akhpop");
	}

	// JCO connection will be reset after RESET_THRESHOLD uploads. A value 0 will disable resets.
	private static final String PROP_RESET_THRESHOLD = "com.sap.aii.upload.resetThreshold";
	private static final int RESET_THRESHOLD	= 0; // default value
	/**
	 * -1 means not read yet. getUploadThreshold reads the property on first use and caches it.
	 */
	private int resetThreshold = -1;
	private SAPConnection connection = null;
	private boolean ownConnect = false;
	private SAPUploadFactory sapUploadFactory = null;
	/**
	 * Accessed only inside synchronized methods.
	 */
	private ObjectFactory bof = null;		// use only within synchronized methods
	private InternalHandler uploadFunction = null;
	private InternalHandler uploadType = null;
	private InternalHandler uploadBusinessObject = null;
	private InternalHandler uploadBapi = null;
	private InternalHandler uploadIDoc = null;
	private InternalHandler uploadIDocMessageType = null;
	private InternalHandler uploadIDocType = null;
	private InternalHandler uploadSegmentType = null;
	private InternalHandler uploadDocu = null;
	private InternalHandler uploadAkh = null;	
	
	/**
	  constructs a sapUploadSource from a sap-connection
	  @param connection connection to use
	*/
	public SAPUploadSource(SAPConnection connection) throws ConnectionException
	{
		this.connection = connection;
		this.ownConnect = false;
		init();
	}

	public SAPUploadSource(SAPConnectionData connect, SAPLoginData login) throws ConnectionException
	{
		this.connection = new SAPConnection(connect, login);
		this.ownConnect = true;
		init();
	}

	private int getUploadThreshold() {
		if (resetThreshold < 0) {
			String value = AIIProperties.getInstance().getProperty(PROP_RESET_THRESHOLD, null);
			if (value != null) {
					try {
						resetThreshold = Integer.parseInt(value);
					} catch (NumberFormatException e) {
						// A non-integer property value falls back to 0, which disables resets.
						resetThreshold = RESET_THRESHOLD;
						log.error("Property \"" + PROP_RESET_THRESHOLD + "\" contains no integer value: \"" + value + "\" (using " + resetThreshold + " as threshold)", e);
					}
			} else {
				resetThreshold = RESET_THRESHOLD;
			}
			log.debug("ResetThreshold = " + resetThreshold);
		}
		return resetThreshold;
	}

	/**
	  returns system id (sid) of source
	*/
	public String getSystemID() { return connection.getJCoClient().getAttributes().getSystemID(); }

	/**
	  initialize connection
	*/
	private void init() throws ConnectionException
	{
		try
		{
			JCO.Client client = connection.getJCoClient();
			// The connection's JCo client backs a new MDI object factory. Handlers built later
			// share this bof.
			bof = new ObjectFactory(client);
			log.debug("init MDI to System " + connection.getConnectionData().getConnectionName() + " (BasisRelease: "+bof.getSapRelease().trim()+")");
		}
		catch (ObjectFactoryException e)
		{
			throw new SAPConnectionException.MDIError(e);
		}
		this.sapUploadFactory = new SAPUploadFactory(bof);
	}

	/**
	  checks support for a certain feature
	  @see com.sap.mdi.ObjectFactory#isSupported(String)
	*/
	public synchronized boolean isFeatureSupported(String name)
	{
		// AKH counts as supported only when both AKH and RFM_DEVCLASS_COMPONENT_ID are supported.
		if (name.equalsIgnoreCase("AKH")) return
			bof.isSupported("AKH") &&
			bof.isSupported("RFM_DEVCLASS_COMPONENT_ID");
		return bof.isSupported(name);
	}

	/**
	  returns release of sap (basis)
	  @see com.sap.mdi.ObjectFactory#getSapRelease()
	*/
	public synchronized String getBasisRelease()
	{
		return bof.getSapRelease().trim();
	}

	/**
	  frees ressources and closes connection (if an jco-connection was created internal).
	*/
	public synchronized void close()
	{
		if (bof != null)
		{
			bof = null;
		}
		// The connection is closed only when this object created it. A connection passed in by the
		// caller is left open.
		if (ownConnect)
		{
			if (connection != null)
			{
				connection.close();
				connection = null;
			}
		}
	}

	private static String toMemString(long size)
	{
		// Each band switches unit before its numbers get long. For example, 20000 gives "19k"
		// (20000 >> 10) and 20000000 gives "19M".
		if (size < 10000L)
			return Long.toString(size);
		if (size < 10000000L)
			return Long.toString(size >> 10) + "k";
		if (size < 10000000000L)
			return Long.toString(size >> 20) + "M";
		return Long.toString(size >> 30) + "G";
	}

	private static String getMemoryStatus()
	{
		Runtime rt = Runtime.getRuntime();
		long free = rt.freeMemory();
		long total = rt.totalMemory();
		return toMemString(total - free) + "/" + toMemString(total);
	}

	private void reset()
	{
		Runtime rt = Runtime.getRuntime();
		log.debug("reset SAPUploadSource (using " + getMemoryStatus() + ")");
		// All handlers hold the old bof, so every one is dropped and getHandler rebuilds them
		// against the new factory.
		sapUploadFactory = null;
		bof = null;
		uploadFunction = null;
		uploadType = null;
		uploadBusinessObject = null;
		uploadBapi = null;
		uploadIDoc = null;
		uploadIDocMessageType = null;
		uploadIDocType = null;
		uploadSegmentType = null;
		uploadDocu = null;
		uploadAkh = null;
		// The client is reset before init() builds a fresh ObjectFactory on it.
		connection.getJCoClient().reset();
		System.gc();
		try
		{
			init();
			// simple request to check the renewed connection
			bof.getRfms().search("*", "");
		}
		catch(Exception ex)
		{
			// Reset failures are only logged. The next upload proceeds with whatever state init
			// left.
			log.warning("Exception in reset()", ex);
		}
		log.debug("reset finished        (using " + getMemoryStatus() + ")");
	}

	/**
	  Called by the garbage collector on an object when garbage collection determines that there are no more references to the object.
	*/
	public void finalize() throws Throwable
	{
		super.finalize();
		// Only calls close() when something is still held.
		if ((bof != null) || (connection != null)) close();
	}

	/**
	 * Handlers are created lazily and cached per type. Unknown types, including "akh" and
	 * "akhpop", return null.
	 */
	private InternalHandler getHandler(String type)
	{
		InternalHandler result = null;

		if (type.equals("rfc"))
		{
			if (uploadFunction == null) uploadFunction = new SAPUploadFunction(bof);
			result = uploadFunction;
		}
		else if (type.equals("type"))
		{
			if (uploadType == null) uploadType = new SAPUploadType(bof);
			result = uploadType;
		}
		else if (type.equals("idoc"))
		{
			if (uploadIDoc == null) uploadIDoc = new SAPUploadIDoc(bof);
			result = uploadIDoc;
		}
		else if (type.equals("imsg"))
		{
			if (uploadIDocMessageType == null) uploadIDocMessageType = new SAPUploadIDocMessageType(bof);
			result = uploadIDocMessageType;
		}
		else if (type.equals("ityp") || type.equals("iext")) //ityp=idoctype, iext=extension
		{
			if (uploadIDocType == null) uploadIDocType = new SAPUploadIDocType(bof);
			result = uploadIDocType;
		}
		else if (type.equals("iseg"))
		{
			if (uploadSegmentType == null) uploadSegmentType = new SAPUploadSegmentType(bof);
			result = uploadSegmentType;
		}
		else if (type.equals("docu"))
		{
			if (uploadDocu == null) uploadDocu = new SAPUploadDocu(bof);
			result = uploadDocu;
		}

		return result;
	}

	private int counter = 0;

	/**
	  uploads the meta data of one object
	  @param uploadControl see: UploadControl
	  @param key See: UploadKey and supported types;
	  @see UploadControl
	  @see UploadKey
	  @see UploadSource
	*/
	public synchronized SingleUploadResult uploadObject(UploadKey key,
		UploadControl uploadControl) throws ConnectionException, NotFoundException, UploadException
	{
		// Every threshold-th call resets before its upload and restarts the count. For example,
		// with threshold 100 the 100th call triggers the reset.
		counter++;
		int threshold = getUploadThreshold();
		if (threshold > 0 && counter >= threshold) {
			reset();
			counter=0;
		}
		WorkingSet wf = new WorkingSet(key, uploadControl);
		InternalHandler handler = getHandler(key.getType());
		if (handler == null) throw new NotFoundException(key);
		try
		{
			XMLStream xml = wf.getStream();
			// The container root is opened before the handler writes and closed after it. Handlers
			// write only the container's content.
			xml.openTag("ifr", "urn:sap-com:ifr:v2:metamodel", "container");
			xml.addNamespace("xlink", "http://www.w3.org/1999/xlink");
			handler.uploadObject(wf);
			xml.closeTag();
			return wf.getResult();
		}
		catch (XMLException e)
		{
			throw new UploadException(e);
		}
		catch (MetaDataAccessFunctionNotFoundException e)
		{
			throw new SAPUploadException.RfcNotFound(e);
		}
		catch (ObjectFactoryException e)
		{
			Exception origEx = e.getOriginalException();
			if (origEx != null && origEx instanceof JCO.Exception)
			{
				JCO.Exception jcoEx = (JCO.Exception)origEx;
				// JCo group 104 errors map to R3Error. Other JCo errors map to JCOError, and
				// errors without a JCo cause map to MDIError.
				if (jcoEx.getGroup() == 104) throw new SAPUploadException.R3Error(jcoEx);
				throw new SAPUploadException.JCOError(jcoEx);
			}
			throw new SAPUploadException.MDIError(e);
		}
	}

	/**
	  returns all supported objet root types
	  @see SAPUploadSource.getAllObjectTypes
	*/
	public synchronized Set getRootObjectTypes()
	{
		return Collections.unmodifiableSet(ROOT_TYPES);
	}

	/**
	  returns all supported objet types
	  @see SAPUploadSource.getAllObjectTypes
	*/
	public synchronized Set getAllObjectTypes()
	{
		return Collections.unmodifiableSet(ALL_TYPES);
	}

	/**
	  returns a list of objects, as a map to object-name -> object-type (String->String mapping)
	  @param type object type to fetch objects for
	*/
	public synchronized Map getObjectInfos(String type) throws ConnectionException, UploadException
	{
		InternalHandler upload = getHandler(type);
		// getHandler returns null for unsupported types, so this call throws a
		// NullPointerException for them rather than a NotFoundException.
		return upload.getObjectInfos(type);
	}

	/**
	  returns akh source of system
	*/
	public synchronized SAPUploadAKH getAKH() throws InvalidAKHException, ConnectionException {
		return sapUploadFactory.getAKH();
	}

	/**
	  returns a list of eoks, as a map to eok-name -> eok-type (String->String mapping)
	*/
	public synchronized Map getAKHEoks() throws ConnectionException, UploadException
	{
		return sapUploadFactory.getAKHEoks();
	}
}
