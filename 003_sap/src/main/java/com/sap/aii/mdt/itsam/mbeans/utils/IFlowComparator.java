package com.sap.aii.mdt.itsam.mbeans.utils;

import com.sap.aii.mdt.itsam.mbeans.compositedata.SAP_ITSAMXIIFlowDetails;

import java.util.Comparator;

public class IFlowComparator implements Comparator <SAP_ITSAMXIIFlowDetails> {

/**
 * Orders by iFlow name; null entries and null names sort last.
 * 
 * @param o1
 * @param o2
 * 
 * @return negative, zero or positive as o1 sorts before, equal to or after o2
 * 
 */
public int compare(SAP_ITSAMXIIFlowDetails o1, SAP_ITSAMXIIFlowDetails o2) {
	// Null checks come before any getIFlowName call, so nulls in the list never throw; two nulls
	// count as equal.
	if ((o1 == null) && (o2 == null))
		return 0;

	if ((o1 != null) && (o2 == null))
		return -1;
		
	if ((o1 == null) && (o2 != null))
		return 1;

	if ((o1.getIFlowName() == null) && 
		(o2.getIFlowName() == null))
		return 0;
		
	if ((o1.getIFlowName() != null) && 
		(o2.getIFlowName() == null))
		return -1;
		
	if ((o1.getIFlowName() == null) && 
		(o2.getIFlowName() != null))
			return 1;
			
	// Both names are non-null here, so the String order is case-sensitive and uppercase sorts
	// before lowercase.
	return o1.getIFlowName().compareTo(o2.getIFlowName());
	}
}
