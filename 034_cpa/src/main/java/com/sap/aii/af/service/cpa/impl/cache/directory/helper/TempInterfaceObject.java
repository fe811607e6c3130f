package com.sap.aii.af.service.cpa.impl.cache.directory.helper;

/**
 * One receiver interface read from an Interface tag inside an InterfaceDetermination, kept until
 * the determination is complete and written.
 */
public class TempInterfaceObject {

	private final String interfaceName;
	private final String interfaceNamespace;
	private final String receiverConnectivityId;
	private final int sequenceNumber;

	/**
	 * All values are stored as given; nulls are not rejected, and the sequence number is not
	 * checked for order or duplicates.
	 */
	public TempInterfaceObject(String interfaceName, String interfaceNamespace, String receiverConnectivityId,
			int sequenceNumber) {
		this.interfaceName = interfaceName;
		this.interfaceNamespace = interfaceNamespace;
		this.receiverConnectivityId = receiverConnectivityId;
		this.sequenceNumber = sequenceNumber;
	}

	public String getInterfaceName() {
		return interfaceName;
	}

	public String getInterfaceNamespace() {
		return interfaceNamespace;
	}

	public String getReceiverConnectivityId() {
		return receiverConnectivityId;
	}

	public int getSequenceNumber() {
		return sequenceNumber;
	}
}
