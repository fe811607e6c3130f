package com.sap.aii.ib.gui.editor;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.gui.nav.NavigationServiceProvider;
import com.sap.aii.utilxi.icons.IconFactory;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.framework.Command;
import com.sap.aii.utilxi.swing.framework.DocumentContainer;
import com.sap.aii.utilxi.swing.framework.ExecuteException;

/**
 * Select document in navigation view
 */

public class ShowInNavigationCommand extends Command {

	private static final String RB = "com.sap.aii.ib.gui.editor.rb_all.";//$NON-NLS-1$
	private static final IconFactory icoFac = IconFactory.getInstance();

	public ShowInNavigationCommand() {
		// The icon is the back icon decorated with the forward icon. The texts are looked up from
		// the same keys RB_all defines, through their own copy of the prefix.
		super(icoFac.getDecoratedIcon(icoFac.getIconByName("ICON_PDIR_BACK"), "ICON_PDIR_FOREWARD"), //$NON-NLS-1$ //$NON-NLS-2$
				BabelMessage.createString(RB + "T_CMD_SHOWINNAV"), //$NON-NLS-1$
				BabelMessage.createString(RB + "D_CMD_SHOWINNAV")); //$NON-NLS-1$

		setScope((short) 2);
		// Shows the wait cursor while the navigation lookup runs.
		setAutoHourglass(true);
	}

	/**
	 * Returns the enabled state of the menu item. Enable only when the document
	 * container context exists.
	 */
	@Override
	public boolean isEnabled() {
		// Enabled whenever a target container exists, even if the document key is not a Link and
		// execute would do nothing.
		DocumentContainer dc = getTargetDC();
		if (dc == null) {
			return false;
		}
		return true;
	}

	/**
	 * Executes the command. If the document key is a <code>Link</code>, the
	 * object is selected in the navigation view.
	 */
	@Override
	public void execute() throws ExecuteException {
		DocumentContainer dc = getTargetDC();
		if (dc == null) {
			return;
		}

		Object key = dc.getDocument().getDocumentKey();
		// Only Link keys can be located in the navigation view; other keys are ignored silently.
		if (key instanceof Link) {
			NavigationServiceProvider.getNavigationService().localize(key);
		}
	}

}
