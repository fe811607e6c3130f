/*
 * Builds sample exceptions and opens an exception dialog over the main frame, titled "Exception
 * Dialog Test". The dialog shows a RuntimeException whose cause is a real NullPointerException.
 */
package com.sap.aii.ib.gui.misc;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.ConsistencyException;
import com.sap.aii.utilxi.swing.framework.Command;
import com.sap.aii.utilxi.swing.framework.ExecuteException;
import com.sap.aii.utilxi.swing.toolkit.ExceptionDialog;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;

public class TestExceptionCommand extends Command
{
/**
 * Execute it.
 */
@Override
public void execute() throws ExecuteException
{
	// Six checks with WARNING, INFO and ERROR severities are appended, in order, under the parent
	// "Check all" exception.
	ConsistencyException	ce1 = new ConsistencyException( BabelMessage.createFromString("Check1"));
	ce1.setSeverity(ConsistencyException.Severity.WARNING);
	ConsistencyException	ce2 = new ConsistencyException( BabelMessage.createFromString("Check2"));
	ce2.setSeverity(ConsistencyException.Severity.INFO);	
		
	ConsistencyException	ce3 = new ConsistencyException( BabelMessage.createFromString("Check3"));
	ce3.setSeverity(ConsistencyException.Severity.WARNING);
	ConsistencyException	ce4 = new ConsistencyException( BabelMessage.createFromString("Check4"));
	ce4.setSeverity(ConsistencyException.Severity.ERROR);	
	ConsistencyException	ce5 = new ConsistencyException( BabelMessage.createFromString("Check5"));
	ce5.setSeverity(ConsistencyException.Severity.WARNING);
	ConsistencyException	ce6 = new ConsistencyException( BabelMessage.createFromString("Check6"));
	ce6.setSeverity(ConsistencyException.Severity.ERROR);	
	ConsistencyException	ce = new ConsistencyException( BabelMessage.createFromString("Check all"));	
	ce.append(ce1);
	ce.append(ce2);
	ce.append(ce3);
	ce.append(ce4);
	ce.append(ce5);
	ce.append(ce6);
	RuntimeException	rex = null;
	try
	{
		// Calling execute on a null reference throws NullPointerException, so the catch block
		// always runs and rex is never null when the dialog is built.
		Command fff = null;
		fff.execute();
	}
	catch(Exception grex)
	{
		rex = new RuntimeException(grex);
	}
	ExceptionDialog dlg = new ExceptionDialog(	rex,
												getApplication().getWindowManager().getMainJFrame(),
												"Exception Dialog Test");	
	// Gives the dialog a 250 by 200 starting size before it is packed, centered and made visible.
	dlg.setBounds(0, 0, 250, 200);
	Guitilities.packAndCenterDialog(dlg);
	dlg.setVisible(true);	
}
}
