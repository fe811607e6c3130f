/*
 * Shows TimerFactory statistics in a dialog with one tab holding a table backed by
 * AIITimerTableModel. The model is filled once at construction; after that it changes only when
 * the Refresh toggle runs a 500 ms Swing timer that calls refresh, or when Clear resets every
 * counter and refreshes. Closing through the cancel button stops the timer before hiding the
 * dialog, so no refreshes run while it is hidden.
 */
package com.sap.aii.ib.gui.misc.perf;

import com.sap.aii.utilxi.perf.TimerFactory;
import com.sap.aii.utilxi.swing.toolkit.BaseDialog;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.DefaultPolyTable;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTablePanel;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.Timer;
import javax.swing.table.TableModel;

/**
 * Simple dialog to view the collected statistics.
 */
public class PerfMonitor extends BaseDialog {

    private AIITimerTableModel aiiModel;
    /**
     * A javax.swing.Timer is created stopped and fires on the event thread every 500 ms once
     * started, so nothing refreshes until the toggle is selected.
     */
    private Timer refreshTimer = new Timer(500, new RefreshHandler());

    /**
     * Constructor.
     * 
     * @param owner of the dialog
     */
    public PerfMonitor(Frame owner) {
        super(owner, "Performance Monitor", false);

        JTabbedPane tabbedPane = Guitilities.createTabbedPane();

        getContentPanel().setLayout(new BorderLayout());
        getContentPanel().add(tabbedPane, BorderLayout.CENTER);

        aiiModel = new AIITimerTableModel();
        // Initial snapshot; without it the table stays empty until Clear or Refresh is used.
        aiiModel.refresh();
        tabbedPane.addTab("AII Timer", new MonitorPanel(aiiModel));

        // 4 is the cancel button id
        JButton cancelBtn = addSpecialButton(4);
        cancelBtn.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                refreshTimer.stop();
                setVisible(false);
            }
        });
        addButtonToPanel(new ClearAction());
        final JToggleButton refreshBtn = addToggleButtonToPanel(null, "Refresh");
        refreshBtn.setText("Refresh");
        refreshBtn.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // Keeps the timer running exactly while the toggle is selected, so deselecting it
                // freezes the table at the last snapshot.
                if (refreshBtn.isSelected())
                    refreshTimer.start();
                else
                    refreshTimer.stop();

            }
        });

        Guitilities.packAndCenterDialog(this);
    }

    private class RefreshHandler implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            aiiModel.refresh();
        }
    }

    private class ClearAction extends AbstractAction {

        public ClearAction() {
            super("Clear");
        }

        public void actionPerformed(ActionEvent e) {
            // Resets the counters globally in TimerFactory, not just in this view, then refreshes
            // so the table shows the reset values at once.
            TimerFactory.resetAllCounters();
            aiiModel.refresh();
        }
    }

    private class MonitorPanel extends JPanel {

        public MonitorPanel(TableModel model) {
            super();
            setLayout(new BorderLayout());
            DefaultPolyTable table = new DefaultPolyTable(model);
            PolyTablePanel panel = new PolyTablePanel(table);
            add(panel, BorderLayout.CENTER);

        }
    }

}
