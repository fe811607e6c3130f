/*
 * Sorts XiReferences by key element 0 and breaks ties with key element 1, comparing both through
 * the default-locale Collator; BProcessInterfaceUtil sorts its interface arrays with it.
 */
package com.sap.aii.ib.bom.cpa;

import com.sap.aii.ib.bom.gen.XiReference;

import java.text.Collator;
import java.util.Comparator;

/** Compares two xi references of service interfaces by their names. */
class InterfaceComparator implements Comparator {
	Collator collator = Collator.getInstance();
    public int compare(Object o1, Object o2) {
        XiReference ref1 = (XiReference)o1;
        XiReference ref2 = (XiReference)o2;
        // Element 0 is compared twice: first to detect a tie, then, if there is none, to give the
        // result.
        if (this.collator.compare(ref1.getKey().getKeyElement(0), ref2.getKey().getKeyElement(0)) == 0) {
            return this.collator.compare(ref1.getKey().getKeyElement(1), ref2.getKey().getKeyElement(1));
        } else {
            return this.collator.compare(ref1.getKey().getKeyElement(0), ref2.getKey().getKeyElement(0));
        }
    }
}
