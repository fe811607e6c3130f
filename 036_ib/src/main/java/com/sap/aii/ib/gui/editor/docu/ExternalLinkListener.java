/*
 * Handles activated hyperlinks in a documentation browser and sends each down one of three paths
 * by its form. A link with no URL and a SAPEVENT: description is turned into a docu key, read
 * through an ObjectHandler, built by the docu service and shown in the edit control as an external
 * link. A link with no URL that DocuLink recognizes is resolved against the software component's
 * docu base and opened outside the client. Any other link is loaded into the source HTMLBrowser.
 * Failures are shown in dialogs owned by the execution context's dialog owner.
 */
package com.sap.aii.ib.gui.editor.docu;

import com.sap.aii.ib.bom.docu.DocuBase;
import com.sap.aii.ib.bom.docu.DocuLink;
import com.sap.aii.ib.bom.docu.DocuObject;
import com.sap.aii.ib.bom.docu.DocuService;
import com.sap.aii.ib.bom.docu.DocuServiceProvider;
import com.sap.aii.ib.bom.gen.SwcContext;
import com.sap.aii.ib.bom.gen.VersionContext;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.text.LanguageSettings;
import com.sap.aii.ib.client.oa.ObjectHandler;
import com.sap.aii.ib.core.oa.NotFoundException;
import com.sap.aii.ib.core.oa.OaPermissionException;
import com.sap.aii.ib.core.oa.ObjectAccessException;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.misc.api.ExceptionUtil;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.toolkit.IBMessages;
import com.sap.aii.utilxi.swing.toolkit.docu.HTMLBrowser;
import com.sap.guid.IGUID;

import java.io.IOException;
import java.net.URL;
import java.util.StringTokenizer;

import javax.jnlp.BasicService;
import javax.jnlp.ServiceManager;
import javax.jnlp.UnavailableServiceException;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class ExternalLinkListener implements HyperlinkListener {

	private AbstractDocuEditControl browser = null;
	private IExecutionContext context = null;
	private DocuDocument document = null;
	
	private static final Logger log = Logger.getLogger(ExternalLinkListener.class.getName());

	public ExternalLinkListener(AbstractDocuEditControl browser, IExecutionContext context, DocuDocument document) {
		this.browser = browser;
		this.context = context;
		this.document = document;
	}

	private void followLink(String url) {

		// hyperlinkUpdate already checks this prefix, so the test only repeats that precondition.
		if (url.startsWith("SAPEVENT:")) {	//$NON-NLS-1$
			try {
				String name = getName(url);
				// The name taken from the link becomes a DOCU key in a fixed namespace, then a
				// reference in the edited document's own version context, so the target is read
				// from the same context as the document.
				XiKey docuKey = XiKey.getNameInstance(XiTypeId.DOCU, name, "urn:sap-com:document:sap:docu"); //$NON-NLS-1$
				XiReference link = XiReference.Factory.getInstance(docuKey,document.getVersionContext());
				ObjectHandler oh = ObjectHandler.newInstance();
				DocuObject docu = (DocuObject) oh.read(link, LanguageSettings.getLoginLanguage());
				DocuService ds = DocuServiceProvider.getDocuService();
				browser.setExternalLink(ds.buildDocu(docu));
				
			} catch (OaPermissionException oapex) {
				// Each of the three access failures is given INFO severity before it is shown.
				oapex.setSeverity(Level.INFO);
				IBMessages.showException(context.getDialogOwner(), RB_all.TITLE_FOLLOWLINKPROBLEM.toString(), oapex);
			} catch (NotFoundException nfex) {
				nfex.setSeverity(Level.INFO);
				IBMessages.showException(context.getDialogOwner(), RB_all.TITLE_FOLLOWLINKPROBLEM.toString(), nfex);
			} catch (ObjectAccessException oaex) {
				oaex.setSeverity(Level.INFO);
				IBMessages.showException(context.getDialogOwner(), RB_all.TITLE_FOLLOWLINKPROBLEM.toString(), oaex);
			}
		}
	}

	/**
	 * Returns the third colon-separated token: "SAPEVENT:a:b:c" gives tokens SAPEVENT, a, b, c and
	 * returns "b". StringTokenizer merges adjacent delimiters, so "SAPEVENT::a" yields only two
	 * tokens and ends in IllegalArgumentException.
	 */
	private String getName(String url) {

		String result = null;
		StringTokenizer st = new StringTokenizer(url, ":"); //$NON-NLS-1$
		if (st.hasMoreTokens())
			st.nextToken(); // skip SAPEVENT
		if (st.hasMoreTokens())
			st.nextToken(); // skip the second token
		if (st.hasMoreTokens())
			result = st.nextToken();

		if (result == null)
			throw new IllegalArgumentException();

		return result;
	}
	
	/**
	 * Opens the URL through the JNLP BasicService when the client runs under Java Web Start; if
	 * that service cannot be found, it starts "explorer" with the quoted URL instead, and a
	 * failure there is only logged.
	 */
	private void displayExternalLink(URL url) {
	    BasicService bs =null;
		try {
			bs = (BasicService) ServiceManager.lookup("javax.jnlp.BasicService");	//$NON-NLS-1$
			bs.showDocument(url);
		} catch (UnavailableServiceException ue) {
            ExceptionUtil.handleIgnoredException(ue);
			// ...anyhow, try to use current runtime to run the browser
			Runtime runtime = Runtime.getRuntime();
			
			// On windows systems, we have the explorer ;)
			try {
				String[] cmdArray = new String[] {"explorer", "\""+url.toExternalForm()+"\""};  //$NON-NLS-1$  //$NON-NLS-2$
				runtime.exec(cmdArray);
			} catch (Exception e) {
				log.error("could not open external link \""+url.toExternalForm()+"\"",e);
			}
		}
	}

	/**
	 * Works only for documents in an SwcContext: the software component GUID selects the docu base
	 * that turns the DocuLink into a full URL, which displayExternalLink then opens.
	 */
	private void followDOCULink(String url) {
		try {
			DocuLink link=DocuLink.parseLink(url);
			DocuBase base=null;
			log.info("follow DocuLink "+link); //$NON-NLS-1$

			VersionContext vc=document.getVersionContext();
			if (vc instanceof SwcContext)
			{
				IGUID swcid=((SwcContext)vc).getSwcGuid();
				DocuService ds = DocuServiceProvider.getDocuService();
				base = ds.getDocuBase(swcid,true);
			}
			else {
				// This exception, a missing docu base and a malformed resolved URL all end in the
				// catch below, which shows them in one dialog.
				throw new Exception("DocuLinks are only available for Repository objects (need SWCContext)"); //$NON-NLS-1$
			}
			if (base==null) {
			    BaseException e = new BaseException(RB_all.DOCUBASE_NOT_SET);
			    e.setSeverity(Level.ERROR);
				throw e; 
			}
			
			log.info("DocuBase "+base); //$NON-NLS-1$
			displayExternalLink(new URL(base.resolveLink(link)));
			
		} catch (Exception ex) {
			IBMessages.showException(context.getDialogOwner(), RB_all.TITLE_FOLLOWLINKPROBLEM.toString(), ex);
		}
		
	}
	
	/**
	 * Only ACTIVATED events are handled, so hovering over a link does nothing. Any other link,
	 * including one with a null URL whose description matches neither special form, goes to
	 * setInitialPage on the event source, which must be an HTMLBrowser.
	 */
	public void hyperlinkUpdate(HyperlinkEvent e) {
		if (e.getEventType().equals(HyperlinkEvent.EventType.ACTIVATED)) {
			if (e.getURL() == null && e.getDescription().startsWith("SAPEVENT:")) { //$NON-NLS-1$
				followLink(e.getDescription());
			}
			else if (e.getURL()==null && DocuLink.isDocuLink(e.getDescription())) {
				followDOCULink(e.getDescription());
			}
			else {
				try {
					((HTMLBrowser) e.getSource()).setInitialPage(e.getURL());
				} catch (IOException ioex) {
					IBMessages.showException(context.getDialogOwner(), RB_all.TITLE_FOLLOWLINKPROBLEM.toString(), ioex);
				}
			}
		}
	}

}
