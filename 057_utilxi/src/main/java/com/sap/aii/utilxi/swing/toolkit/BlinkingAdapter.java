/*
 * Flashes a tab title by swapping its foreground between the original colour and its RGB inverse,
 * driven by a WorkList holding a looping InvertItem followed by a DoneItem. A static set, checked
 * and filled under the class lock, stops one tab from blinking twice at once. DoneItem removes the
 * entry, so the tab can blink again.
 */
package com.sap.aii.utilxi.swing.toolkit;

import java.awt.Color;
import java.awt.Component;
import java.util.HashSet;

import javax.swing.JTabbedPane;

/**
* This final class BlinkingAdapter is an interface for making a tab of the tabbed pane blink.
* A tab will not blink twice at the same time, but can be asked again for blinking after finished.
*
*/

public final class BlinkingAdapter
{

    private static HashSet blinkingComponents = new HashSet();

    private JTabbedPane tabbedPane;

    private Component tab;

    private Color originalForeground;

    private Color invertedForeground;

    private WorkList workList;

    /**
     * Make the tab of tabbedPane blink.
     *
     */
    public BlinkingAdapter(JTabbedPane tabbedPane, Component tab)
    {
        int index = tabbedPane.indexOfComponent(tab);
        // A tab not in the pane, or one already blinking, leaves this instance unused and starts
        // nothing.
        if (index >= 0)
        {
            synchronized (BlinkingAdapter.class)
            {
                if (!blinkingComponents.contains(tab))
                {
                    blinkingComponents.add(tab);
                    this.tabbedPane = tabbedPane;
                    this.tab = tab;
                    this.originalForeground = tabbedPane.getForegroundAt(index);
                    float[] rgb = new float[3];
                    originalForeground.getRGBColorComponents(rgb);
                    // Each channel is flipped, so black (0,0,0) becomes white (1,1,1); alpha is
                    // not carried over.
                    rgb[0] = 1-rgb[0];
                    rgb[1] = 1-rgb[1];
                    rgb[2] = 1-rgb[2];
                    this.invertedForeground = new Color(rgb[0],rgb[1],rgb[2]);
                    this.workList = new WorkList();
                    workList.addItem(new InvertItem());
                    workList.addItem(new DoneItem());
                    workList.start();
                }
            }
        }
    }

    private class InvertItem extends WorkItem
    {
        private int iteration = 6;

        public InvertItem()
        {
            super(180L);
            // keep looping this item
            setNextAction((short) 1);
        }

        public void run()
        {
            // The index is looked up on each run because the tab may have moved or been removed; a
            // missing tab is skipped but the count still runs down.
            int index = tabbedPane.indexOfComponent(tab);
            if (index >= 0)
            {
                // Runs with iteration 6 down to 0, seven in all: 5, 3 and 1 show the inverted
                // colour, and the last run at 0 restores the original.
                if ((iteration & 1) != 0)
                {
                    tabbedPane.setForegroundAt(index,invertedForeground);
                }
                else
                {
                    tabbedPane.setForegroundAt(index,originalForeground);
                }
            }
            if (--iteration < 0)
            {
                // end the loop
                setNextAction((short) 0);
            }
        }
    }

    private class DoneItem extends WorkItem
    {
        public void run()
        {
            blinkingComponents.remove(tab);
        }
    }
}
