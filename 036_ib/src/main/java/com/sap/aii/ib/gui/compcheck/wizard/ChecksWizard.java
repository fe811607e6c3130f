package com.sap.aii.ib.gui.compcheck.wizard;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.client.misc.MiscServicesHandler;
import com.sap.aii.ib.core.check.IComponentCheckInfo;
import com.sap.aii.ib.core.check.IComponentCheckResult;
import com.sap.aii.ib.gui.wizard.GenericContentWizard;
import com.sap.aii.ib.gui.wizard.GenericContentWizardDialog;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;
import com.sap.aii.utilxi.misc.api.CheckMessage;
import com.sap.aii.utilxi.misc.api.Message;
import com.sap.aii.utilxi.misc.api.MessageList;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.swing.framework.wizard.BasicWizard;
import com.sap.aii.utilxi.swing.framework.wizard.PageEvent;
import com.sap.aii.utilxi.swing.framework.wizard.WizardEvent;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.IBMessages;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Abstract wizard for selecting and executing checks on objects. Concrete implementations must provide 
 * the objects to check and the "Select checks" page by overriding 
 * {@link #getReferences()} and {@link #getSelectChecksPage()} methods.
 */
public abstract class ChecksWizard extends GenericContentWizard
{
    private static final Logger LOG = Logger.getLogger(ChecksWizard.class);

    protected final ChecksSummaryHTMLPage summaryPage;
    /**
     * Field initialisers run after the super constructor, so the progress page exists only once
     * super has returned, ahead of its registration.
     */
    protected final ChecksProgressPage progressPage = new ChecksProgressPage(this);    
    
    /**
     * Constructor.
     * @param pDialog  Wizzard dialog.
     * @param pItem  Object context.
     */
    public ChecksWizard(GenericContentWizardDialog pDialog, XiItem pItem)
    {
        super(pDialog, pItem);
        super.wDialog.getBasicWizard().setProgressPage(progressPage);
        summaryPage = new ChecksSummaryHTMLPage(wDialog);
        super.wDialog.getBasicWizard().setSummaryPage(summaryPage);
    }

    /**
     * Shows warning dialog.
     * @param message  Warning text.
     */
    public void showWarningDialog(final BabelMessage message)
    {
        SwingUtilities.invokeLater(
            new Runnable()
            {
                public void run()
                {
                    wDialog.getContext().putWarning(message, getWizardTitle());
                }
            }
        );
    }

    /**
     * Shows Yes/No dialog.
     * 
     * @param message  Question text
     * @return  True if confirmed, false otherwise.
     */
    private boolean showConfirmDialog(final String message)
    {
        // The list carries the answer out of the Runnable, since a captured local cannot be
        // assigned from inside it.
        final List<Boolean> result = new ArrayList<Boolean>();
        Runnable showDlg = 
        new Runnable()
        {
            public void run()
            {
                    int reply =  IBMessages.promptUser(wDialog.getOwner(), 
                                                       RB_ChecksWizard.TITLE_PROCEED_CHECKS.toString(), 
                                                       message, 
                                                       RB_ChecksWizard.TXT_CONTINUE.toString());
                    result.add(0, Boolean.valueOf(reply == JOptionPane.YES_OPTION));
            }
        };

        // invokeAndWait must not be called from the event dispatch thread, so the dialog runs
        // directly there.
        if (SwingUtilities.isEventDispatchThread())
           showDlg.run();
        else
        {
            try
            {
				SwingUtilities.invokeAndWait( showDlg );
            }
            catch (InterruptedException e)
            {
                throw new BaseRuntimeException(e);
            }
            catch (InvocationTargetException e)
            {
                throw new BaseRuntimeException(e);
            }
        }
        //it is safe to ask here, if EDT did it's job.
        return result.get(0).booleanValue();
        
    }
    
    /**
     * Initiates checks and shows summary page.
     */
    public void performChecks()
    {
        final List<Link> objectLinks = new ArrayList<Link>();
        final Link[] refs = getReferences();
        objectLinks.addAll(Arrays.asList(refs));
        // This runs off the event dispatch thread and blocks until all checks are done; only the
        // display of the results is handed back to the EDT.
        List<IComponentCheckResult> results = executeChecks(objectLinks);
        
        SwingUtilities.invokeLater(
            new Runnable()
            {
                public void run()
                {
                    summaryPage.showResult(results);
                }
            }
        );
    }
    
    /**
     * Return list of objects which shall be checked.
     * 
     * @return objects which shall be checked.
     */
    protected abstract Link[] getReferences();
    
    /**
     * Returns previously created page with checks for selection.
     */
    protected abstract ChecksSelectChecksPage getSelectChecksPage();
    
    /**
     * Executes all selected checks and returns list of results.
     * 
     * @param pObjectLinks Object links list.
     * @return List of {@link IComponentCheckResult IComponentCheckResult} instances, one per check that returned details
     */
    protected List<IComponentCheckResult> executeChecks(List<Link> pObjectLinks)
    {
        LOG.debug("ChecksWizards.executeChecks");
        final List<IComponentCheckInfo> selectedChecks = getSelectChecksPage().getSelectedChecks();
        List<IComponentCheckResult> results = new ArrayList<IComponentCheckResult>();
        MessageList fStatus = new MessageList();

        int count = 0;
        final int size = selectedChecks.size();
        
        try
        {
            final MiscServicesHandler mh = MiscServicesHandler.newInstance();
            
            progressPage.setProgressBar(0, size);
            
            for (final IComponentCheckInfo checkInfo : selectedChecks)
            {
                final IComponentCheckResult result;
                try 
                {
                    result = mh.executeComponentCheck(pObjectLinks, checkInfo);
                }
                catch (ResourceException ex)
                {
                    LOG.error(ex.getMessage(), ex);
                    fStatus.add(new CheckMessage(ex));
                    // A failing check goes into the status list and the loop moves on; it does not
                    // add to the count, so the progress bar never reaches the full size.
                    continue;
                }

                count++;
                progressPage.setProgress(count);
                // Results without details are left out, so an empty list means that no check found
                // anything.
                if (result.getDetails().size() > 0)
                {
                    results.add(result);
                }

                // No question is asked after the last check. With 3 checks selected, the user is
                // asked after the 1st and after the 2nd.
                if(getSelectChecksPage().getShowConfirmation() &&
                   count < size)
                {
                    if (!showConfirmDialog(RB_ChecksWizard.CANCEL_CHECKS(count, size).toString()))
                        break;
                }                
            }
        }
        catch (ResourceException ex)
        {
            LOG.error(ex.getMessage(), ex);
            showException(ex, wDialog);
            fStatus.add(new CheckMessage(ex));
        }

        final Message summaryStatus;
        if (results.isEmpty())
        {
            summaryStatus = new CheckMessage(RB_ChecksWizard.MSG_NO_RESULTS_FOUND(count, size), Level.INFO);
        }
        else
        {
            // The all-checks-succeeded message applies only when no check failed; otherwise the
            // generic message is shown.
            if (fStatus.size() == 0)
            {
                summaryStatus = new CheckMessage(RB_ChecksWizard.MSG_SUCCESS_ALL_CHECKS(count, size), Level.INFO);
            }
            else
            {
                summaryStatus = new CheckMessage(RB_ChecksWizard.MSG_SUCCESS_SOME_CHECKS, Level.INFO);
            }            
        }

        // the summaryStatus is added at the start position of the status message list
        fStatus.add(0, summaryStatus);                
        
        summaryPage.setStatusMessage(fStatus);

        return results;
    }
    
    /**
     * Shows execption message and disable wizard buttons.
     * @param e  Exception.
     * @param pDialog  Wizzard dialog.
     */
    public static void showException(final BaseException e, final GenericContentWizardDialog pDialog)
    {
        Guitilities.showExceptionDialogWithInvokeLater(e,
                                                       RB_ChecksWizard.MSG_EXECUTE_CHECKS_EXCEPTION.toString(),
                                                       pDialog.getOwner());

        // Leaves the wizard with no navigation, so after an error the user can only close it.
        disableButtons(pDialog);
    }
    
    /**
     * Disables wizard buttons.
     * @param pDialog  Wizzard dialog.
     */
    public static void disableButtons(final GenericContentWizardDialog pDialog)
    {
        BasicWizard wizard = pDialog.getBasicWizard();
        wizard.setCanFinish(false);
        wizard.setCanNext(false);
        wizard.setCanBack(false);

        pDialog.setReady();
    }    
    
    
    /**
     * Type 4 marks a page being entered, and the wizard then switches to progress mode.
     */
    public void processPageEvent(final PageEvent pe)
    {
        // page is being entered
        if (pe.getType() == 4)
        {
            wDialog.getBasicWizard().switchToProgressMode();
        }
    }    

    /* (non-Javadoc)
     * @see com.sap.aii.ib.gui.wizard.GenericContentWizard#processWizardEvent(com.sap.aii.utilxi.swing.framework.wizard.WizardEvent)
     */
    public void processWizardEvent(final WizardEvent we)
    {
        // save request
        if (we.getType() == WizardEvent.SAVE_EVENT)
        {
            // Save requests before any result is shown do nothing, because no report exists yet.
            ChecksHTMLReport htmlReport = summaryPage.getHTMLReport();
            if (htmlReport != null)
                summaryPage.saveResult(htmlReport.getResults());
        }
        else
        {
            super.processWizardEvent(we);
        }
    }    

    /**
     * Returns title of the wizzard dialog.
     * @return Titile text.
     */
    protected abstract String getWizardTitle();
}
