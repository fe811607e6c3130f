/*
 * Supplies extra role-to-text entries that RoleCrossRefAccessor merges into its shared map.
 */
package com.sap.aii.ib.gui.shelp.table.accessors;

import java.util.Map;

public interface LinkRole2TextProvider {
    Map getLinkRole2TextMap();
}
