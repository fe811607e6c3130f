/*
 * Wizard summary page that renders check results as an HTML report and can save them as a CSV
 * file. The status message has to be set before showResult, because the report is built from it
 * together with the results. showResult also decides whether saving is offered. saveResult builds
 * the CSV from the results, writes it through a file chooser, and shows encoding or I/O failures
 * in a dialog.
 */
package com.sap.aii.ib.gui.compcheck.wizard;

import com.sap.aii.ib.core.check.IComponentCheckResult;
import com.sap.aii.ib.gui.misc.NavigationListener;
import com.sap.aii.ib.gui.wizard.GenericContentWizardDialog;
import com.sap.aii.utilxi.misc.api.Message;
import com.sap.aii.utilxi.misc.api.RenditionContext;
import com.sap.aii.utilxi.swing.framework.wizard.HTMLPage;
import com.sap.aii.utilxi.swing.framework.wizard.ISaveable;
import com.sap.aii.utilxi.swing.toolkit.DefaultHyperLinkListener;
import com.sap.aii.utilxi.swing.toolkit.IBMessages;
import com.sap.aii.utilxi.swing.toolkit.fc.FileChooser;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;

public class ChecksSummaryHTMLPage extends HTMLPage implements ISaveable<List<IComponentCheckResult>>
{
    protected final GenericContentWizardDialog _dialog;

    private Message _status;

    /**
     * Stays null until showResult runs, so getHTMLReport returns null before that.
     */
    private ChecksHTMLReport htmlReport; 
    
    /**
     * Stays false until a report with details has been shown; isCanSave returns this flag.
     */
    private boolean _isSaveableResultAvailable = false;    

    /**
     * Constructor.
     * @param pDialog  Wizzard dialog.
     */
    public ChecksSummaryHTMLPage(GenericContentWizardDialog pDialog)
    {
        super("summaryPage", 
              RB_ChecksWizard.TITLE_SUMMARYPAGE.toString());
        _dialog = pDialog;
    }

    /* (non-Javadoc)
     * @see com.sap.aii.utilxi.swing.framework.wizard.HTMLPage#setContent(java.lang.String)
     */
    @Override
    public void setContent(String html)
    {
        super.setContent(html);
    }

    /**
     * Sets page status.
     * @param pMessage  Page message.
     */
    public void setStatusMessage(Message pMessage)
    {
        _status = pMessage;
    }

    /**
     * Renders the check results as HTML report on this page.
     * @param results  Check results.
     */
    public void showResult(List<IComponentCheckResult> results)
    {
        // The same rendition context carries the navigation listener and backs the hyperlink
        // listener, so links clicked in the report are handled through it.
        RenditionContext rc = new RenditionContext();
        rc.addInteractionListener(new NavigationListener());
        
        htmlReport = new ChecksHTMLReport(_status, results, rc);

        getHtmlArea().addHyperlinkListener(new DefaultHyperLinkListener(rc));

        getHtmlArea().setBackground(Color.white);
        getHtmlArea().setEditable(false);
        
        setContent(htmlReport.getData());
        
        // Moving the caret to 0 shows the report from its top instead of wherever setting the
        // content left it.
        getHtmlArea().setCaretPosition(0);
        
        // Saving is offered only if some result has details; for example, results whose details
        // are all empty give a maximum of 0 and isCanSave stays false.
        _isSaveableResultAvailable = htmlReport.getMaxSizeOfDetails() > 0;
    }

    /* (non-Javadoc)
     * @see com.sap.aii.utilxi.swing.framework.wizard.ISaveable#saveResult(java.lang.Object)
     */
    public boolean saveResult(List<IComponentCheckResult> pResult)
    {
        final ChecksCSVReport csvReport = new ChecksCSVReport(pResult);
        final String data = csvReport.getData();
        boolean result = true;
        
        try
        {
            String fileName = RB_ChecksWizard.FILENAME_RESULTS.toString() + ".csv";
            // The CSV text is encoded as ISO-8859-1, so characters outside that charset are
            // replaced by getBytes with the charset's replacement byte.
            InputStream is = new ByteArrayInputStream(data.getBytes("ISO-8859-1"));

            // The chooser is tied to the wizard dialog and proposes the resource-defined results
            // name with a .csv extension.
            FileChooser fc = FileChooser.getInstance(null, _dialog);
            fc.saveFile(is, fileName);
        }
        catch (UnsupportedEncodingException ex)
        {
            // Failures are shown to the user and reported by returning false; otherwise the method
            // returns true.
            IBMessages.showException(_dialog, null, ex);
            result = false;
        }
        catch (IOException ex)
        {
            IBMessages.showException(_dialog, null, ex);
            result = false;
        }
        
        return result;
    }

    public ChecksHTMLReport getHTMLReport()
    {
        return htmlReport;        
    }

    /* (non-Javadoc)
     * @see com.sap.aii.utilxi.swing.framework.wizard.ISaveable#isCanSave()
     */
    public boolean isCanSave()
    {
        return _isSaveableResultAvailable;
    }
}
