/*
 * Prints the documentation from its toolbar button. actionPerformed gives the whole documentation
 * text and the print header to an HtmlPrintService with page numbering; actionPerformed_old prints
 * the edit control through a PrinterJob.
 */
package com.sap.aii.ib.gui.editor.docu;

import com.sap.aii.ib.core.sysinfo.InternalInfo;
import com.sap.aii.utilxi.swing.framework.Application;
import com.sap.aii.utilxi.swing.toolkit.IBMessages;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;
import com.sap.aii.utilxi.swing.toolkit.output.HtmlPrintService;

import java.awt.event.ActionEvent;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.AbstractAction;

public class PrintAction extends AbstractAction {
	
	protected DocuDocument document;
	protected InternalDocuView view;
	
	public PrintAction(DocuDocument doc, InternalDocuView view) {
		super("Print", ToolkitIcons.PRINT.getImageIcon());
		putValue(SHORT_DESCRIPTION,RB_all.DOCU_CMD_TT_PRINT.toString());
		
		document = doc;
		this.view=view;
	}
	
	public void actionPerformed(ActionEvent e) {
		HtmlPrintService hp = new HtmlPrintService();
		hp.setMessage(document.getAllDocumentation());
		hp.setHeader(document.getPrintHeader());
		hp.setPrintPageNumber(true);
		// Preview is switched on only in developer mode.
		if (InternalInfo.isDeveloperMode())
			hp.doPreview = true;
		hp.printMessage();
		
	}
	

	/**
	 * Prints the documentation control via a <code>PrinterJob</code>;
	 * <code>actionPerformed</code> uses <code>HtmlPrintService</code> instead.
	 */
	public void actionPerformed_old(ActionEvent e) {
		PrinterJob pj = PrinterJob.getPrinterJob();
		PageFormat def=pj.defaultPage();
		PageFormat pf=pj.pageDialog(def);
		// pageDialog returns the same object it was given when the user cancels, so an identical
		// reference ends the method before printing and also skips view.refresh.
		if(pf == def) return;
		pj.setPrintable(view.docuEditControl,pf);
		if(pj.printDialog())
		{
			try{
				pj.print();
			}catch(PrinterException pex)
			{
				IBMessages.showException(Application.getInstance().getDefaultExecutionContext(null).getDialogOwner(),RB_all.ERROR_PRINTING_DOCU.toString(),pex);
			}
			
		}
		view.refresh();
	}
}
