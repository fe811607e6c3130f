/*
 * Tells the documentation service that task type objects carry both short and long texts, by
 * overriding the two defaults inherited from TextInfoDefault to return true.
 */
package com.sap.aii.ib.bom.btm.tasktype;

import com.sap.aii.ib.bom.docu.TextInfoDefault;

/**
* Text information for BTMTaskType objects.
*/

public class BTMTaskTypeTextInfo  extends TextInfoDefault {

    @Override
    public boolean containsShortTexts() {
        return true;
    }


    @Override
    public boolean containsLongTexts() {
        return true;
    }

}
