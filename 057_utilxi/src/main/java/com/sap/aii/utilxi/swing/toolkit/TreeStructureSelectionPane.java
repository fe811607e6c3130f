/*
 * Shows a label over a non-editable combo box of tree-structure presets, each preset being an
 * array of indices into the key array and displayed as a backslash-separated path. Selecting an
 * entry forwards a new event to the listener given to setItemListener, which must be set before
 * the user changes the selection.
 */
package com.sap.aii.utilxi.swing.toolkit;

import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class TreeStructureSelectionPane extends JPanel {
    private String[] myPresetsKeys;
    private int[][] myPresets;
    private int mySelectectIndex;
    private JComboBox myComboBox;
    private ItemListener myListener;

    public TreeStructureSelectionPane(String[] presetsKeys, int[][] presets, int selectectIndex) {
        myPresetsKeys = presetsKeys;
        myPresets = presets;
        mySelectectIndex = selectectIndex;
        initView();
        // Registered only after initView, so the initial setSelectedIndex call does not reach the
        // forwarded listener.
        myComboBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    // The forwarded event carries the preset's int array as its item, not the
                    // displayed text.
                    myListener.itemStateChanged(new ItemEvent(myComboBox, ItemEvent.ITEM_STATE_CHANGED, myPresets[myComboBox
                            .getSelectedIndex()], ItemEvent.SELECTED));
                }
            }
        });
    }

    private void initView() {
        setLayout(new GridLayout(2, 1, 2, 2));
        setBorder(Guitilities.createEmptyBorder());
        add(Guitilities.createLabel("Tree Structure"));
        add(initComboBox());
    }

    private JComponent initComboBox() {
        myComboBox = Guitilities.createComboBox();
        myComboBox.setEditable(false);
        for (int i = 0; i < myPresets.length; i++) {
            StringBuffer sb = new StringBuffer();
            int[] structure = myPresets[i];
            for (int j = 0; j < structure.length; j++) {
                // With keys {"A","B","C"} and preset {2,0}, this builds "\C\A".
                sb.append('\\').append(myPresetsKeys[structure[j]]);
            }
            myComboBox.addItem(sb.toString());
        }

        myComboBox.setSelectedIndex(mySelectectIndex);

        return myComboBox;
    }

    public void setItemListener(ItemListener listener) {
        myListener = listener;
    }
}
