package com.sap.aii.ib.gui.editor.layout;

import com.sap.aii.ib.gui.editor.RepositoryLCLayout;
import com.sap.aii.utilxi.swing.toolkit.layout.TableLayoutConstraints;

/**
 * The {@code NamespaceLCLayout} is the layout factory for namespace views.
 * It is similar to a {@code RepositoryLCLayout} but shows the version instead of the title component
 * in the small layout.
 */
public class NamespaceLCLayout extends RepositoryLCLayout
{
    private static final String RB = "com.sap.aii.ib.gui.editor.layout.rb_all.";

    /**
     * Constructs the layout factory.
     */
    public NamespaceLCLayout()
    {
        // the version takes the place of the title component
        smallLayoutField.remove("titleComponent");
        // Column 1 of row 0 is where the title component was, so the version takes its place.
        smallLayoutField.put("VERSIONID", new TableLayoutConstraints(1, 0));
    }
}
