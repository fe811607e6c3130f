/*
 * Command that asks the navigation service to start renaming the currently selected item of the
 * object type given at construction. The constructor sets the rename icon and the localized title
 * and tooltip; execute hands the type to the navigation service, and isEnabled always returns
 * true.
 */
package com.sap.aii.ib.gui.operations;

import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.gui.nav.NavigationServiceProvider;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.framework.Command;
import com.sap.aii.utilxi.swing.framework.ExecuteException;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;

public class StartRenameCommand extends Command{
    /**
     * Resource-bundle key prefix that is shared with subclasses, which append their own keys to
     * it.
     */
    protected static final String RB = "com.sap.aii.ib.gui.operations." + "rb_commands.";

    private XiTypeId m_SelectedItemTypeId;

    /// constructors --------------------------------------------------------- 
    public StartRenameCommand(XiTypeId p_SelectedItemTypeId)
    {
        super(ToolkitIcons.RENAME,
              BabelMessage.createString(RB+"RENAME_OBJECT"),
              BabelMessage.createString(RB+"RENAME_OBJECT_TOOLTIP"),
              null);
        m_SelectedItemTypeId = p_SelectedItemTypeId;

        setScope((short) 4);
    }

    /// overrides ------------------------------------------------------------ 
    public boolean isEnabled()
    {
        return true;
    }

    public void execute()
        throws ExecuteException
    {
        // The type id fixed in the constructor tells the navigation service which kind of selected
        // item to rename.
        NavigationServiceProvider.getNavigationService().startRenameSelectedItem(m_SelectedItemTypeId);
    }
}
