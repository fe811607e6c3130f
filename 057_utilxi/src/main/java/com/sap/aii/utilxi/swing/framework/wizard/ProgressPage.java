package com.sap.aii.utilxi.swing.framework.wizard;

import com.sap.aii.utilxi.swing.toolkit.Guitilities;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 *  INTERNAL CONTROL Wizard page that contains a progress bar that represents
 *  the progress of a finish operation.
 *
 */
public abstract class ProgressPage extends AbstractProgressPage implements IProgress {

    private JProgressBar progressBar;
    
    /**
     * Constructor for the ProgressPage object.
     * 
     * @param key the Babelmessage for the wizard title.
     * @param title the short wizard title.
     */
    public ProgressPage(String key, String title) {
        super(key, title);
       
        // The outer panel holds the info label on top and the inner bar panel in the centre. Both
        // are transparent so the page background shows through.
        JPanel barMainPanel = Guitilities.createPanel();
        barMainPanel.setLayout(new BorderLayout());
        barMainPanel.setOpaque(false);
        
        JPanel barPanel = Guitilities.createPanel();
        barPanel.setLayout(new BorderLayout());
        barPanel.setOpaque(false);
        
        barMainPanel.setBorder(BorderFactory.createEmptyBorder(5, 15, 5, 15));
        
        // With the string painted, the bar shows its percentage text.
        progressBar = new JProgressBar();
        progressBar.setStringPainted(true);
        // Minimum and maximum are pinned to 20 by 20; BorderLayout.NORTH still stretches the bar
        // horizontally to the panel width.
        progressBar.setMinimumSize(new Dimension(20, 20));
        progressBar.setMaximumSize(new Dimension(20, 20));
        
        progressBarInfoLabel = new JLabel();
        
        barMainPanel.add(progressBarInfoLabel, BorderLayout.NORTH);
        barPanel.add(progressBar, BorderLayout.NORTH);
        barMainPanel.add(barPanel, BorderLayout.CENTER);
        
        pagePanel.add(barMainPanel);
    }
    
    
    /**
     * Initialised in the constructor, so subclasses must not replace it with null before calling
     * the text accessors.
     */
    protected JLabel progressBarInfoLabel = null;
    
    /**
     * Sets the progressbar info text string
     * 
     * @param text the text
     */
    public void setProgressBarInfoText(String text) {
        // This runs on the calling thread, unlike the progress setters, so call it from the event
        // dispatch thread.
        progressBarInfoLabel.setText(text);
    }
   
    /**
     * Gets the progressbar info text
     * 
     * @return the text string
     */
    public String getProgressBarInfoText() {
    	return progressBarInfoLabel.getText();
    }
    

    /**
     * Set the minimum and maximum values of the progress bar.
     * 
     * @param min The minimum value of the bar
     * @param max The maximum value of the bar
     */
    public void setProgressBar(final int min, final int max) {
       // Bar updates are queued with invokeLater, so a finish operation may report progress from a
       // worker thread. A value read straight after the call may still be old.
       SwingUtilities.invokeLater(new Runnable() {
           public void run() {
               progressBar.setMinimum(min);
               progressBar.setMaximum(max);
           }
       });
    }

    /**
     * Set the current value of the progress bar.
     * 
     * @param step The current value of the bar
     */
    public void setProgress(final int step) {
        SwingUtilities.invokeLater(new Runnable() {
        	public void run() {
        	progressBar.setValue(step);
        	}
        });
    }

    /**
     * Advance the current value of the progress bar by the given amount.
     * 
     * @param step The amount to add to the current value of the bar
     */
    public void step(final int step) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // The increment is read and applied inside the queued task, so several step()
                // calls from other threads add up in order without losing any.
                progressBar.setValue(progressBar.getValue() + step);
            }
        });
    }
 
    /**
     * Gets the progress bar component, so you can work directly with the JProgressBar.
     * 
     * @return The progress bar component
     */
    public JProgressBar getProgressBar() {
    	return progressBar;
    }
}
