package com.sap.aii.utilxi.swing.framework.wizard;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.toolkit.BaseDialog;
import com.sap.aii.utilxi.swing.toolkit.ColorFactory;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.JFocusablePanel;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;
import com.sap.aii.utilxi.swing.toolkit.UIPanelSettings;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
 * This class is the graphical representation of a wizard. This means that an
 * object of this class handles the GUI for a wizard consisting of defined
 * pages.
 * 
 */
public class BasicWizardDialog extends BaseDialog implements ComponentListener, WizardListener, WindowListener
{
    
    /**
     * Prefix for resource-bundle keys; a key name such as "BUTTON_HELP" is appended to it when
     * button labels are built.
     */
    private static final String RB = "com.sap.aii.utilxi.swing.framework.wizard.rb_all.";
    
    /** The wizard to be handled. */
    protected BasicWizard basicWizard = null;

    /** The layout manager for the main part. */
    protected CardLayout mainCL = null;

    /**
     * This panel contains the real pages of the wizard, the progress pages and
     * the summary page.
     */
    protected JPanel contentPanel = null;
    
    /**
     * This vector contains all buttons of the wizard, that should be enabled/
     * disabled.
     */
    protected Vector buttons = new Vector();

    /** The execution context of the wizard. */
    protected IExecutionContext context = null;

    /** The action for the cancel button. */
    protected CancelAction cAction;

    /**
     * This toggle button is enabled when explanation pages should be displayed.
     * If switching the state of the button, these pages will be shown or not.
     */
    protected JToggleButton showExplBtn = null;

    /** The vistualization of the steps */
    protected IStepVisualisation steps = null;

    public BasicWizardDialog(IExecutionContext context, BasicWizard bw)
    {
        this(context, bw, true);
    }

    /** Constructor. */
    public BasicWizardDialog(IExecutionContext context, BasicWizard bw, boolean modal)
    {
        // The owner window and the title are fixed here, so the wizard must already have its title
        // when the dialog is constructed.
        super(context.getDialogOwner(), bw.getTitle(), modal);
        this.context = context;
        basicWizard = bw;
        // The wizard gets the same execution context as the dialog, so its error handling and
        // child dialogs use this dialog's owner.
        basicWizard.setExecutionContext(context);
        basicWizard.addWizardListener(this);
        addComponentListener(this);
        addWindowListener(this);
        // Closing from the window frame never hides the dialog directly; windowClosing asks the
        // wizard to cancel, and the dialog is hidden only when the wizard reports the cancel
        // event.
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        // A StepList is the default step visualisation; setStepVisualisation replaces it, but only
        // calls made before initializeWizard take effect in the side panel.
        steps = new StepList();
        steps.setWizard(basicWizard);
    }

    /**
     * Flag to control the initializing of the wizard. The flag's initial value
     * is set to false. It will be set to true only when the wizard is already
     * prepared for usage.
     */
    private boolean wizardInitialized = false;

    /** the button 'Back' */
    private JButton backButton;

    /** the button 'Next' */
    private JButton nextButton;

    /** the button 'Finish' */
    private JButton finishButton;

    /** the button 'Cancel' */
    private JButton cancelButton;

    /** the button 'Close' */
    private JButton cbtn;

    /**
     * Public method to allow for explicit initialization of the wizard. This
     * method should be called only once directly after a wizard-dialog has
     * instantiated. It builds up the initial structure of the wizard, i.e. it
     * lays out the GUI elements within the wizard dialog.
     * <p>
     * This method is idempotent: more than one (explicit) call does not show
     * side effects.
     */

    public void initializeWizard()
    {
        if (!wizardInitialized)
        {
            // Order matters here: initGui creates contentPanel and mainCL, setInitPages fills
            // them, and only then can setCurrentPage show a card by page key.
            initGui();
            setInitPages();
            basicWizard.setCurrentPage(0);
            setCurrentPage();
            // The flag is set only after all steps succeed, so if one of them throws, a later call
            // will run the whole initialization again.
            wizardInitialized = true;
        }
    }

    /**
     * Method to make the dialog visible. The parameter determines if the dialog
     * should be resized at the beginning to fit the preferred sizes of its
     * components and be centered in the middle of the screen. If
     * <code>packAndCenter</code> is
     * <code>false</code> the dialog keeps its current size and position.
     *
     * @param packAndCenter if true, tune the size of the dialog to fit the GUI
     *            elements and put it at the center of the screen.
     */

    public void showDialog(boolean packAndCenter)
    {
        // Initialization runs lazily here, so callers do not need to call initializeWizard
        // themselves; repeated calls do nothing.
        initializeWizard();
        if (packAndCenter)
        {
            Guitilities.packAndCenterDialog(this);
        }
        setVisible(true);
    }

    /** Method to make the dialog visible. */

    public void showDialog()
    {
        showDialog(true);
    }

    /** Set visualisation for steps. */
    public void setStepVisualisation(IStepVisualisation st)
    {
        steps = st;
        // A null visualisation throws here; the null checks elsewhere in this class only cover a
        // visualisation that was never set.
        steps.setWizard(basicWizard);
    }

    /** returns the finish button. */
    public JButton getFinishButton()
    {
        return finishButton;
    }

    /** returns the next button. */
    public JButton getNextButton()
    {
        return nextButton;
    }

    /** returns the back button. */
    public JButton getBackButton()
    {
        return backButton;
    }

    /** returns the close button. */
    public JButton getCloseButton()
    {
        return cbtn;
    }

    /** Method to create the structure of the GUI. */
    protected void initGui()
    {
        
        JPanel mainPanel = Guitilities.createPanel();
        mainPanel.setBackground(UIPanelSettings.getBackground());
        // this component does not have a certain background by default
        
        mainPanel.setLayout(new BorderLayout());
        
        // the left part
        getSidePanel().setLayout(new BorderLayout());
        if (steps != null)
        {
            // The step component fills the side panel; hideStepList removes it again and
            // showStepList puts it back.
            getSidePanel().add(steps.getComponent(), BorderLayout.CENTER);
        }
        
        getSidePanel().setBorder(null);
        
        // the right part
        mainCL = new CardLayout();
        contentPanel = Guitilities.createPanel();
        contentPanel.setLayout(mainCL);
        contentPanel.setBackground(UIPanelSettings.getBackground());
        
        
        getContentPanel().setLayout(new BorderLayout());
        getContentPanel().add(contentPanel, BorderLayout.CENTER);
        getContentPanel().setBackground(UIPanelSettings.getBackground());
        
        // create all control buttons
        
        showExplBtn = addToggleButtonToPanel(ToolkitIcons.WIZARD_HELP, BabelMessage.createString(RB + "BUTTON_HELP"));
        // The help toggle starts selected, which matches explanation pages being shown at first.
        showExplBtn.setSelected(true);
        showExplBtn.addActionListener(new ShowExplListener());
        addButtonPanelGlue();
        backButton = addButtonToPanel(new BackAction(basicWizard));
        buttons.add(backButton);
        // The Next and Finish buttons are added next to each other and are told apart only by
        // their actions' enabled and visible states.
        nextButton = addButtonToPanel(new NextAction(basicWizard, this));
        finishButton = addButtonToPanel(new FinishAction(basicWizard, this));
        buttons.add(nextButton);
        buttons.add(finishButton);
        addButtonPanelGlue();
        cAction = new CancelAction(basicWizard, this);
        cancelButton = addButtonToPanel(cAction);
        buttons.add(cancelButton);
        // Next is the standard default button; processWizardEvent later changes the fallback
        // default between Next and Finish.
        setStandardDefaultButton(nextButton);
        // The step list is hidden after it was added above, so the side panel ends up empty when
        // the wizard turns the list off.
        if (!basicWizard.isStepListVisible())
        {
            hideStepList();
        }
    }

    /**
     * This method initially loads all pages of the wizard. All panels of the
     * defined BasicWizardPages are extracted from the wizard and added to the
     * main part of the wizard dialog. These instances remain on the dialog even
     * when pages are enabled/disabled.
     *
     * @see #initGui
     */
    protected void setInitPages()
    {
        refreshContent();
        refreshPageList();
    }

    /**
     * This method rebuilds the main part of the dialog from the panels of all
     * defined BasicWizardPages.
     */
    protected void refreshContent()
    {
        // Every page panel is built again from createPanel, and each card is registered under the
        // page key; two pages with the same key would share one card name.
        contentPanel.removeAll();
        Collection c = basicWizard.getPages();
        Iterator it = c.iterator();
        while (it.hasNext())
        {
            BasicWizardPage bwp = (BasicWizardPage)it.next();
            contentPanel.add(getPage(bwp), bwp.getKey());
        }
    }

    /**
     * Get a page for this wizard. The page shows a header unless
     * {@link #hidePageHeaders()} has been called.
     */
    protected JPanel getPage(BasicWizardPage bwp)
    {
        JPanel page = new JFocusablePanel();
        // Each page supplies its own layout manager; the header is added with BorderLayout.NORTH,
        // so a layout other than a BorderLayout has to accept that constraint.
        page.setLayout(bwp.getLayoutManager());
        page.setBackground(UIPanelSettings.getBackground());
        if (showPageHeaders)
        {
            page.add(getPageHeader(bwp), BorderLayout.NORTH);
        }
        // Whatever panel createPanel returns is recoloured to the dialog background here.
        JPanel p = bwp.createPanel();
        p.setBackground(UIPanelSettings.getBackground());
        page.add(p, bwp.getLayoutPlacement());
        return page;
    }

    /**
     * Get the header for a page.
     *
     * @param page The page.
     * @return The page header.
     */
    protected JComponent getPageHeader(BasicWizardPage page)
    {
        JPanel pan = Guitilities.createPanel();
        pan.setLayout(new BorderLayout());
        pan.setOpaque(false);
        pan.setBorder(BorderFactory.createEmptyBorder(2, 2, 12, 2));
        String title = page.getTitle();
        // A null title becomes an empty label, so the header keeps its place in the layout.
        if (title == null)
        {
            title = "";
        }
        JLabel lab = Guitilities.createLabel(title);
        lab.setForeground(ColorFactory.getColor(34));
        lab.setFont(lab.getFont().deriveFont(Font.BOLD, 14F));
        pan.add(lab, BorderLayout.CENTER);
        return pan;
    }

    /**
     * This method is called whenever pages are enabled/disabled due to actions
     * of the user or the controller. It updates the step component with the
     * current page.
     *
     * @see #processWizardEvent
     */
    protected void refreshPageList()
    {
        BasicWizardPage sbwp = null;
        // -1 means there is no current page; the step list is then refreshed with null.
        if (basicWizard.getCurrentPageNum() > -1)
        {
            sbwp = basicWizard.getPage(basicWizard.getCurrentPageNum());
        }

        if (steps != null)
        {
            steps.refreshDisplay(sbwp);
        }
    }

    /**
     * This method shows the panel of the current page in the main part of the
     * wizard dialog and marks the corresponding step in the step component.
     * This method is called at the initialization of the dialog (by
     * <code>initializeWizard</code>) and when the current page changes.
     *
     * @see #initializeWizard
     * @see #processWizardEvent
     */
    protected void setCurrentPage()
    {
        int index = basicWizard.getCurrentPageNum();
        if (index > -1)
        {
            BasicWizardPage bwp = basicWizard.getPage(index);
            // The card is chosen by page key, so every page must have been added in refreshContent
            // before it can be shown.
            mainCL.show(contentPanel, bwp.getKey());
            focusCurrentPage();

            if (steps != null)
            {
                steps.setPage(bwp);
            }
        }
    }

    /**
     * Method to get focus onto the current page.
     */
    private void focusCurrentPage()
    {
        if (Guitilities.isExtendedFocusOn())
        {
            for (Component component : contentPanel.getComponents())
            {
                // The first visible JPanel receives focus; in a CardLayout only the card being
                // shown is visible.
                if (component instanceof JPanel && component.isVisible())
                {
                    component.requestFocus();
                    return;
                }
            }
        }
    }

    /** Invoked when the component's size changes. */

    public void componentResized(ComponentEvent e)
    {}

    /** Invoked when the component's position changes. */

    public void componentMoved(ComponentEvent e)
    {}

    /** Invoked when the component has been made visible. */

    public void componentShown(ComponentEvent e)
    {}

    /** Invoked when the component has been made invisible. */

    public void componentHidden(ComponentEvent e)
    {}

    /**
     * This method receives the WizardEvents from the wizard, it listens to:
     * <ul>
     * <li>1 and 2: the wizard has been canceled or finished. The dialog is
     * hidden.</li>
     * <li>5 and 10: the current page has changed or has been entered. The
     * fallback default button is set to next or finish.</li>
     * <li>12: the pages have changed. The step list and the current page are
     * refreshed.</li>
     * <li>13: the step list is shown or hidden.</li>
     * <li>20: the progress page is shown and started.</li>
     * <li>21: the summary page is shown together with a close button and, if
     * the page can be saved, a save button.</li>
     * </ul>
     *
     * @param we WizardEvent
     */

    public void processWizardEvent(WizardEvent we)
    {
        switch (we.getType())
        {
            // Types 1 and 2 (cancelled and finished) only hide the dialog; the dialog is not
            // disposed here.
            case 1:
                setVisible(false);
                break;

            case 2:
                setVisible(false);
                break;

            case 5:
            case 10:
                // Next has priority over Finish; if neither is possible, the previous fallback
                // default button stays in place.
                if (basicWizard.canNext())
                {
                    setFallbackDefaultButton(nextButton);
                }
                else if (basicWizard.canFinish())
                {
                    setFallbackDefaultButton(finishButton);
                }
                break;

            case 12:
                // The step list is refreshed before the card is shown, so the highlight and the
                // content stay in step.
                refreshPageList();
                setCurrentPage();
                break;

            case 13:
                if (basicWizard.isStepListVisible())
                {
                    showStepList();
                }
                else
                {
                    hideStepList();
                }
                break;

            case 20:
                AbstractProgressPage pp = basicWizard.getProgressPage();
                if (pp != null)
                {
                    // set the progress page
                    contentPanel.add(getPage(pp), pp.getKey());
                    mainCL.show(contentPanel, pp.getKey());
                    // changes in the trace box
                    if (steps != null)
                    {
                        // The steps and the help toggle are disabled so the user cannot move
                        // around while the progress page runs.
                        steps.setEnabled(false);
                    }
                    // disable help
                    showExplBtn.setEnabled(false);
                    pp.start();
                }
                break;

            case 21:
                // now the summary page: a save button is put in the
                // panel - the current page has to be findable using its key!
                if (steps != null)
                {
                    steps.setEnabled(false);
                }

                // The wizard's visibility flags are turned off; the buttons themselves disappear
                // only in checkButtonEnabling, which reads the flags through the actions'
                // "visible" value.
                basicWizard.setVisibleBack(false);
                basicWizard.setVisibleNext(false);
                basicWizard.setVisibleCancel(false);
                basicWizard.setVisibleFinish(false);
                showExplBtn.setVisible(false);
                addButtonPanelGlue();

                // A new Close button is added every time this event arrives; it is appended to the
                // buttons list so its enabled state is kept up to date.
                cbtn = addButtonToPanel(new CloseAction(basicWizard, this));
                setStandardDefaultButton(cbtn);
                cbtn.requestFocus();
                buttons.add(cbtn);

                BasicWizardPage sp = basicWizard.getSummaryPage();
                if (sp != null)
                {
                    contentPanel.add(getPage(sp), sp.getKey());
                    mainCL.show(contentPanel, sp.getKey());
                    // enable saveability
                    if (sp instanceof ISaveable)
                    {
                        ISaveable page = (ISaveable)sp;
                        JButton sbtn = addButtonToPanel(new SaveAction(basicWizard, this, page));
                        // When the summary page can be saved, Save replaces Close as the default
                        // button.
                        setStandardDefaultButton(sbtn);
                        buttons.add(sbtn);
                    }
                }
                break;
            default:
                // ignore other wizard events
                break;
        }
        // This runs after every event, including ignored ones, so the button states always reflect
        // the wizard's state.
        checkButtonEnabling();
    }

    /**
     * This method reacts to certain pages events and is called, if the current
     * page has changed in order to change the content of the wizard dialog.
     *
     * @param pe the PageEvent to be evaluated for change confirmation.
     */
    public void processPageEvent(PageEvent pe)
    {
        // Only page event types 2 and 3 change the shown card; all other page events are ignored.
        if (pe.getType() == 2 || pe.getType() == 3)
        {
            setCurrentPage();
            checkButtonEnabling();
        }
    }

    /** Method to verify the state of the wizard. */

    public boolean verifyInput(InputVerifyEvent ive)
    {
        // nothing to do so far.
        return true;
    }

    /**
     * Method to check the current states of all allowed actions and to set the
     * buttons disabled, that represent actions that are not available right
     * now.
     */
    protected void checkButtonEnabling()
    {
        for (int i = 0; i < buttons.size(); i++)
        {
            Object o = buttons.get(i);
            if (o instanceof JButton)
            {
                JButton b = (JButton)o;
                // overwrite the local state of the button
                b.setEnabled(b.getAction().isEnabled());
                // fetch some additional state
                Boolean vis = (Boolean)b.getAction().getValue("visible");
                if (vis != null)
                {
                    b.setVisible(vis.booleanValue());
                }
            }
        }
        if (steps != null)
            steps.checkEnabling();

        if (showExplBtn != null)
        {
            // The help toggle is shown only while the wizard has explanation pages.
            showExplBtn.setVisible(basicWizard.hasExplanationPages());
        }
    }

    /** Listener that responds to changes in state. */
    class ShowExplListener implements ActionListener
    {

        /** the only action implemented here. */

        public void actionPerformed(ActionEvent e)
        {
            refreshStateExplanation();
        }
    }

    /**
     * Method to toggle explanation pages on or off, depending on the current
     * state of the corresponding button in the button panel.
     */
    protected void refreshStateExplanation()
    {
        // Only change the page display hierarchy of the wizard, so that
        // no duplicate code occurs.
        // Leave the rest to the standard inner refresh methods.
        Iterator it = basicWizard.getPages().iterator();
        while (it.hasNext())
        {
            BasicWizardPage bwp = (BasicWizardPage)it.next();
            // Only the page's visible flag changes here; the wizard is expected to send the events
            // that refresh the display.
            if (bwp.isExplanationPage())
                basicWizard.setPageVisible(bwp, showExplBtn.isSelected());
        }
    }

    /** Method to handle the escape key: abort the running process. */

    @Override
    public void onEscape()
    {
        // the decision to close the wizard is taken by the wizard itself
        cAction.actionPerformed(null);
    }

    /** Returns whether the wizard can be canceled. */
    public boolean canCancel()
    {
        return basicWizard.canCancel();
    }

    /** Invoked when a window has been opened. */

    public void windowOpened(WindowEvent e)
    {}

    /** Invoked when a window is in the process of being closed. */

    public void windowClosing(WindowEvent e)
    {
        // The wizard decides whether to cancel; the dialog is hidden only through event type 1.
        basicWizard.cancel();
    }

    /** Invoked when a window has been closed. */

    public void windowClosed(WindowEvent e)
    {}

    /** Invoked when a window is iconified. */

    public void windowIconified(WindowEvent e)
    {}

    /** Invoked when a window is de-iconified. */

    public void windowDeiconified(WindowEvent e)
    {}

    /** Invoked when a window is set to be the active Window. */

    public void windowActivated(WindowEvent e)
    {}

    /** Invoked when a window is no longer the active Window. */

    public void windowDeactivated(WindowEvent e)
    {}

    /**
     * Method to switch off the step list. That means, remove the panel for the
     * step list from the BasicWizardDialog.
     */
    protected void hideStepList()
    {
        // Every component in the side panel is removed, not only the step component.
        getSidePanel().removeAll();
    }

    /**
     * Method to switch on the step list. That means, put the corresponding
     * panel to the BasicWizardDialog.
     */
    protected void showStepList()
    {
        if (steps != null)
        {
            getSidePanel().add(steps.getComponent(), BorderLayout.CENTER);
        }
    }

    /** Flag to indicate whether the header of pages should be shown. */
    private boolean showPageHeaders = true;

    /** Method to hide the headers on the pages of the wizard. */
    public void hidePageHeaders()
    {
        // This affects only pages built after the call, so it must come before initializeWizard or
        // before the next refreshContent.
        showPageHeaders = false;
    }

    /** The wizard dialog does not need details. */
    @Override
    protected boolean needDetails()
    {
        return false;
    }
}
