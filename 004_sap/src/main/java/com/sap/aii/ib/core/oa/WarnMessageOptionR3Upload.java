/*
 * Preset set of warning-message options: it starts from the base options and adds one option for
 * the EDIT_BY_MODIFICATION category, passing null and Boolean.TRUE.
 */
package com.sap.aii.ib.core.oa;

import com.sap.aii.ib.core.util.WarnMessageCategory;
import com.sap.aii.ib.core.util.WarnMessageOption;
import com.sap.aii.ib.core.util.WarnMessageOptions;

public class WarnMessageOptionR3Upload extends WarnMessageOptions
{

    /**
     * Constructor.
     */
    public WarnMessageOptionR3Upload()
    {
        super();
        addOption(new WarnMessageOption(WarnMessageCategory.EDIT_BY_MODIFICATION, null,
                Boolean.TRUE));
    }

    private static final long serialVersionUID = 42;

}
