/*
 * Lays out a one-row filter group box: a from-date label with the time combo box, a spacer, then
 * an owner label with the user combo box. The constructor fills both boxes through CacheUtilities
 * before placing them, so the time box gets the entries getFromTime reads and the user box an
 * arbitrary entry followed by the given users. getPanel returns the group box.
 */
package com.sap.aii.ib.gui.cache;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.framework.layouttemplates.GroupBoxFactory;
import com.sap.aii.utilxi.swing.framework.layouttemplates.LabelFieldGroupBox;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;

import java.awt.Component;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class FilterPanel {

    private final LabelFieldGroupBox filterConditions;
    private JComboBox usersBox;

    JLabel usersLabel;

    public final JPanel getPanel()
    {
        return filterConditions;
    }

    public FilterPanel(JComboBox userBox, Object[] users, JComboBox timeBox)
    {
        usersBox = userBox;
        // Conditions Label/Field group box.
        filterConditions = GroupBoxFactory.getLabelFieldGroupBox();

        // Starts at -1 so the pre-increments place the first component in column 0 and the rest in
        // consecutive columns.
        int column = -1;
        Component horizontalStrut = Box.createHorizontalStrut(10);

        CacheUtilities.initializeTimeFilter(timeBox);
        JLabel fromDateLabel =
            Guitilities.createLabel(
                BabelMessage.createString(
                    CacheUtilities.RB + "LABEL_FROM_DATE"));
        fromDateLabel.setLabelFor(timeBox);
        filterConditions.addComponent(++column, fromDateLabel);
        filterConditions.addComponent(++column, timeBox);
        filterConditions.addComponent(++column, horizontalStrut);

        CacheUtilities.initializeUserFilter(usersBox, users);
        usersLabel =
            Guitilities.createLabel(BabelMessage.createString(CacheUtilities.RB + "COL_OWNER"));
        usersLabel.setLabelFor(usersBox);
        filterConditions.addComponent(++column, usersLabel);
        filterConditions.addComponent(++column, usersBox);
    }

}
