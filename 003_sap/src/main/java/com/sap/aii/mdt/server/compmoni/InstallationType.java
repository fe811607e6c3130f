package com.sap.aii.mdt.server.compmoni;

/**
 * How this adapter engine is installed: central (beside the integration server) or decentral, of
 * a full PI, of the Advanced Adapter Engine Extended (AEX) or of a composition environment (CE).
 */
public enum InstallationType {
	/** central adapter engine of a PI system */
	CAE,
	/** decentral adapter engine of a PI system */
	DAE,
	/** central adapter engine of an AEX system */
	AEX_CAE,
	/** decentral adapter engine of an AEX system */
	AEX_DAE,
	/** adapter engine of a composition environment */
	CE
}
