/*
 * Orders adapter jobs by their status string, so a sort puts status "E" first, then "W", then a
 * null status, then any other status, then "S". Null jobs come after all non-null ones. Two
 * different statuses outside these three letters compare as equal.
 */
package com.sap.aii.mdt.itsam.mbeans;

import com.sap.aii.mdt.itsam.mbeans.compositedata.SAP_ITSAMXIAdapterJob;

import java.util.Comparator;

public class JobComparator implements Comparator<SAP_ITSAMXIAdapterJob> {
	public JobComparator() {}
	
	public int compare(SAP_ITSAMXIAdapterJob o1,SAP_ITSAMXIAdapterJob o2) {
		if (o1==null) {
			if (o2==null) {
				return 0;
			} else
				return 1;
		} else {
			if (o2==null) {
				return -1;
			} else {
				// When only o1 has a status, "E" and "W" sort before the status-less o2 and every
				// other status sorts after it. The following else-if branch mirrors this with the
				// signs swapped.
				if (o1.getStatus()!=null) {
					if (o2.getStatus()!=null) {
						if (o1.getStatus().equals(o2.getStatus())) {
			    		    return 0;
			    	    } else if ("E".equals(o1.getStatus()) || "S".equals(o2.getStatus())) {
			    		    return -1;
			    	    } else if ("S".equals(o1.getStatus()) || "E".equals(o2.getStatus())) {
			    		    return 1;
			    	    } else if ("W".equals(o1.getStatus())) {
			    	    	return -1;
			    	    } else if ("W".equals(o2.getStatus())) {
			    	    	return 1;
			    	    } else {
			    		    return 0;
			    	    }
					} else {
						if ("E".equals(o1.getStatus())) {
							return -1;
						} else if ("W".equals(o1.getStatus())) {
							return -1;
						} else if ("S".equals(o1.getStatus())) {
							return 1;
						} else {
							return 1;
						}
					}
		    	} else if (o2.getStatus()!=null) {
		    		if ("E".equals(o2.getStatus())) {
		    			return 1;
		    		} else if ("W".equals(o2.getStatus())) {
						return 1;
		    		} else if ("S".equals(o2.getStatus())) {
						return -1;
		    		} else {
		    			return -1;
		    		}
				} else {
					return 0;
				}
	    	}		    			 			
	    }
	}
}
