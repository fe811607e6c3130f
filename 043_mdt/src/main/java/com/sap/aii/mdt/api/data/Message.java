package com.sap.aii.mdt.api.data;

import com.sap.aii.af.sdk.xi.mo.xmb.DynamicConfiguration;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageHeader;
import com.sap.aii.utilxi.log.api.Logger;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Map;
import java.util.Vector;

/**
 * Abstraction class for messages with header, dynamic configuration and payloads.
 */
public class Message
	implements Serializable
{
	/** Logger. */
	private static final Logger LOGGER = Logger.getLogger(Message.class.getName());

	/** Internal CR or LF. */
	public static final String CRLF = "\r\n";

	/**
	 * Constructor.
	 * 
	 * @param messageKey
	 *            messageKey for RWB.
	 * @param version
	 *            version for RWB.
	 */
	public Message(String messageKey, int version)
	{
		final String SIGNATURE = "Message: ( String, int )";
		LOGGER.debug(SIGNATURE + ". Entered with RWB MessageKey: " + messageKey
				+ "; version: " + Integer.toString(version) + ".");
		// Every other control field keeps its -1 or null default until the matching setter is
		// called.
		this.messageKey = messageKey;
		this.version = version;
	}

	/* Control information fields. */
	/** Internal task. */
	private int task = -1;

	/** Tests wether the message originates within the AF or is externally generated. */
	private boolean isAF = true;

	/**
	 * Tests the pipline step in case of a generated message. Externally message
	 * attributes will be tested
	 */
	private int piplineStep = -1;

	/** Flags meaning that in file adapter the message was received. */
	public static final int PIPLINE_STEP_RECEIVE = 0;

	/**
	 * Flags meaning that in file adapter and because of filesplitting the
	 * request message is available from the file adapter inbox directory and
	 * not from file system datastore
	 */
	public static final int PIPLINE_STEP_SPLITT = 3;

	/* Editing mode flags */
	/** Flags meaning that the Header and the payload can be edited. */
	public static final int PERMISSION_MODE_HEADER_AND_PAYLOAD = 0;

	/** Flags meaning that only the header can be edited. */
	public static final int PERMISSION_MODE_HEADER = 1;

	/** Flags meaning that only the payload can be edited. */
	public static final int PERMISSION_MODE_PAYLOAD = 2;

	/** Flags meaning that neither the header no the payload can be edited. */
	public static final int PERMISSION_MODE_NONE = -1;

	/** Tests the permission mode. */
	private int permissionMode = -1;

	/**
	 * Information flag: under which protocol the request message was
	 * originally/formerly stored
	 */
	private String messageProtocol = null;

	/* RWB common data */
	/** Message key. */
	private String messageKey = null;

	/** Execution timestamp. */
	private Timestamp exTimestamp = null;

	/** Execution timestamp in ABAP environment. */
	private BigDecimal _exTimestamp = null;

	/** Tests the version. */
	private int version = -1;

	/** Tests the maximum version. */
	private int maxVersion = -1;

	/** Tests the software version. */
	private String sWVersion = null;

	/* Message content */
	/** The XMB header. */
	private XMBMessageHeader xMBMessageHeader = null;

	/** The Dynamic config. */
	private DynamicConfiguration dynamicConfiguration = null;

	/** The payload. */
	private Payload[] aPayload = null;

	/* Task specific message content */
	/** Major system version. */
	private String sVersionMajor = null;

	/** Minor system version. */
	private String sVersionMinor = null;

	/** Add party maps. */
	private Vector vToPartyMap = null;

	/* Constants for private Maps with 'to party data' */
	/** Name. */
	public final static String NAME = "name";

	/** Namespace. */
	public final static String NAMESPACE = "namespace";
	
	

	/** Getter for task. */
	public int getTask()
	{
		return task;
	}

	/** Setter for isAF flag. */
	public void setOrigin(boolean isAF)
	{
		// set piplineStep only if isAF=false and it has not been already set
		// before
		if (isAF == false && piplineStep < 0)
		{
			// Clearing the AF flag marks an externally generated message as received, but only if
			// no step is set yet. An earlier SPLITT from addToPartyMap is therefore kept.
			piplineStep = Message.PIPLINE_STEP_RECEIVE;
		}
		this.isAF = isAF;
	}

	/** Getter for isAF flag. */
	public boolean getOrigin()
	{
		return isAF;
	}

	/** getter for pipelineStep */
	public int getPiplineStep()
	{
		return piplineStep;
	}

	/** Setter for message protocol */
	public void setMessageProtocol(String messageProtocol)
	{
		this.messageProtocol = messageProtocol;
	}

	/** getMessageProtocol */
	public String getMessageProtocol()
	{
		return messageProtocol;
	}

	/** Getter for property messageKey. */
	public String getMessageKey()
	{
		return messageKey;
	}

	/** Setter for property xMBMessageHeader. */
	public void setXMBMessageHeader(XMBMessageHeader xMBMessageHeader)
	{
		this.xMBMessageHeader = xMBMessageHeader;
	}

	/** Getter for property xMBMessageHeader. */
	public XMBMessageHeader getXMBMessageHeader()
	{
		return xMBMessageHeader;
	}

	/** Setter for property permissionMode. */
	public void setPermissionMode(int permissionMode)
	{
		this.permissionMode = permissionMode;
	}

	/** Getter for permission mode. */
	public int getPermissionMode()
	{
		return permissionMode;
	}

	/** Adds a map to property vToPartyMap. */
	public void addToPartyMap(Map map)
	{
		if (vToPartyMap == null)
		{
			vToPartyMap = new Vector();
		}
		if (map != null)
		{
			if (map.containsKey(NAME))
			{
				// set piplineStep only if map contains NAME
				piplineStep = Message.PIPLINE_STEP_RECEIVE;
				String name = (String) map.get(NAME);
				// set piplineStep to split step only if the name is
				// non null and not empty
				if (name != null && !"".equals(name))
				{
					piplineStep = Message.PIPLINE_STEP_SPLITT;
				}
			}
			// The Vector is created even when map is null, so after an addToPartyMap(null) call,
			// getToPartyMap returns an empty array, not null.
			vToPartyMap.add(map);
		}
	}

	/** Getter for property vToPartyMap. */
	public Map[] getToPartyMap()
	{
		// Null means nothing was ever added or the list was cleared; otherwise the caller gets a
		// new array, whose map objects are shared.
		if (vToPartyMap == null)
		{
			return null;
		}
		Map[] _aMap = new Map[vToPartyMap.size()];
		System.arraycopy(vToPartyMap.toArray(), 0, _aMap, 0, vToPartyMap.size());
		return _aMap;
	}

	/** Clears property vToPartyMap. */
	public void clearToPartyMap()
	{
		vToPartyMap = null;
	}

	/** Getter for the dynamic configuration. */
	public DynamicConfiguration getDynamicConfiguration()
	{
		return dynamicConfiguration;
	}

	/** Setter for the dynamic configuration. */
	public void setDynamicConfiguration(DynamicConfiguration dynamicConfiguration)
	{
		this.dynamicConfiguration = dynamicConfiguration;
	}

	/** Setter for property aPayload. */
	public void setPayloads(Payload[] aPayload)
	{
		this.aPayload = aPayload;
	}

	/** Getter for property aPayload. */
	public Payload[] getPayloads()
	{
		return aPayload;
	}

	/**
	 * Getter for specific payloads.
	 * 
	 * @param type
	 *            payload type one could search for.
	 * @return payloads of the given type, or null if there are none.
	 */
	public Payload[] getPayload(String type)
	{
		// Both a null type and no match give null, never an empty array, so callers must check for
		// null.
		if (type == null)
		{
			return null;
		}
		ArrayList _list = new ArrayList();
		if (aPayload != null)
		{
			for (int i = 0; i < aPayload.length; i++)
			{
				// Matching ignores case, so "XML" finds payloads typed "xml". A null element in
				// aPayload throws NullPointerException here.
				if (type.equalsIgnoreCase(aPayload[i].getType()))
				{
					_list.add(aPayload[i]);
				}
			}
		}
		if (_list.isEmpty())
		{
			return null;
		}
		else
		{
			Payload[] _aPayload = new Payload[_list.size()];
			System.arraycopy(_list.toArray(), 0, _aPayload, 0, _list.size());
			return _aPayload;
		}
	}

	/** Getter for property version. */
	public int getVersion()
	{
		return version;
	}

	/** Setter for property maxVersion. */
	public void setMaxVersion(int maxVersion)
	{
		this.maxVersion = maxVersion;
	}

	/** Getter for property maxVersion. */
	public int getMaxVersion()
	{
		return maxVersion;
	}

	/** Setter for property sWVersion. */
	public void setSWVersion(String sWVersion)
	{
		this.sWVersion = sWVersion;
	}

	/** Getter for property sWVersion. */
	public String getSWVersion()
	{
		return sWVersion;
	}

	/** Setter for property exTimestamp. */
	public void setExecutionTimestamp(Timestamp exTimestamp)
	{
		this.exTimestamp = exTimestamp;
	}

	/** Getter for property exTimestamp. */
	public Timestamp getExecutionTimestamp()
	{
		return exTimestamp;
	}

	/** Setter for property ABAP _exTimestamp. */
	public void setABAPExecutionTimestamp(BigDecimal _exTimestamp)
	{
		this._exTimestamp = _exTimestamp;
	}

	/** Getter for property ABAP _exTimestamp. */
	public BigDecimal getABAPExecutionTimestamp()
	{
		return _exTimestamp;
	}

	/** Setter for property sVersionMajor. */
	public void setSystemMajorVersion(String sVersionMajor)
	{
		this.sVersionMajor = sVersionMajor;
	}

	/** Getter for property sVersionMajor. */
	public String getSystemMajorVersion()
	{
		return sVersionMajor;
	}

	/** Setter for property sVersionMinor. */
	public void setSystemMinorVersion(String sVersionMinor)
	{
		this.sVersionMinor = sVersionMinor;
	}

	/** Getter for property sVersionMinor. */
	public String getSystemMinorVersion()
	{
		return sVersionMinor;
	}
	


	/** Getter for the class as string. */
	public String toString()
	{
		// The payload array is appended through its default toString, so this prints the array
		// reference, not the payload contents.
		return new StringBuilder().append("Task: ").append(Integer.toString(task)).append(CRLF).append("Origin: ")
				.append(Boolean.toString(isAF)).append(CRLF).append("Pipline step: ")
				.append(Integer.toString(piplineStep)).append(CRLF).append("Message protocol: ")
				.append(messageProtocol).append(CRLF).append("Permission mode: ")
				.append(Integer.toString(permissionMode)).append(CRLF).append("Message key: ").append(messageKey)
				.append(CRLF).append("Execution timestamp: ").append(exTimestamp).append(CRLF)
				.append("Execution timestamp big decimal: ").append(_exTimestamp).append(CRLF).append("Version: ")
				.append(Integer.toString(version)).append(CRLF).append("Max version: ")
				.append(Integer.toString(maxVersion)).append(CRLF).append("Code/Software version: ").append(sWVersion)
				.append(CRLF).append("System major version: ").append(sVersionMajor).append(CRLF)
				.append("System minor version: ").append(sVersionMinor).append(CRLF).append("XMB message header: ")
				.append(xMBMessageHeader).append(CRLF).append("Dynamic configuration: ").append(dynamicConfiguration)
				.append(CRLF).append("Payload[]: ").append(aPayload).toString();
	}

}
