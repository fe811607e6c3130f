package com.sap.aii.utilxi.swing.framework.wizard;

import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This is a progress page realization for indeterminate progress pages.
 * 
 */
public abstract class IndeterminateProgressPage extends AbstractProgressPage
{

    /** Label showing the animation. */
    private JLabel animatedLabel = null;

    /** Constructor. */
    public IndeterminateProgressPage(String key, String title)
    {
        super(key, title);
        // set the gif animation label
        animatedLabel = Guitilities.createLabel();
        // Aligns the animation to the top of its parent, so it stays at the top.
        animatedLabel.setAlignmentY(0f);

        // create a holding panel
        JPanel pan = Guitilities.createPanel();
        pan.setOpaque(false);
        pan.setLayout(new BorderLayout());
        pan.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
        pan.add(animatedLabel, BorderLayout.NORTH);
        // textPanel comes from the superclass constructor, so the label can only be added after
        // super has run.
        textPanel.add(pan, BorderLayout.WEST);
    }

    /** Add the action start for the gif animation. */
    @Override
    protected void onStart()
    {
        super.onStart();
        // The animated icon is set only once the page starts, so no animation shows before that.
        animatedLabel.setIcon(ToolkitIcons.GENERATE_ANIMATED);
    }
}
