/*
 * Test command that fills the protocol area of the document container belonging to a change list
 * view with fixed sample messages. execute finds the container by the view's document link. It
 * builds a check result from one message with a string navigation target and a nested second
 * result. If the container and its view exist, it sets that result and adds one more protocol
 * message.
 */
package com.sap.aii.ib.gui.operations;

import com.sap.aii.ib.gui.editor.changelist.ChangeListDocument;
import com.sap.aii.ib.gui.editor.changelist.ChangeListView;
import com.sap.aii.utilxi.core.strings.StringNavigationTarget;
import com.sap.aii.utilxi.misc.api.CheckMessage;
import com.sap.aii.utilxi.misc.api.CheckResult;
import com.sap.aii.utilxi.misc.api.ICheckResult;
import com.sap.aii.utilxi.misc.api.MessageAnchor;
import com.sap.aii.utilxi.swing.framework.Command;
import com.sap.aii.utilxi.swing.framework.DocumentContainer;
import com.sap.aii.utilxi.swing.framework.ExecuteException;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;

import java.util.Hashtable;

public class TestChangelistProtokollareaCommand extends Command{

	private final ChangeListView view;
	
    public TestChangelistProtokollareaCommand(ChangeListView view) {
        super(ToolkitIcons.INFORMATION,
                "Test Protokollarea",
                "Test Protokollarea");
    
        setScope((short) 4);
        
        this.view = view;       
    }
    
    public boolean isEnabled()
    {
        return true;
    }

    public void execute()
        throws ExecuteException
    {
    	// The lookup may return null when no container is registered for the document's link; the
    	// null checks below cover that case.
    	DocumentContainer dc2 = getApplication().findDocumentContainerByKey(this.view.getDocument().getLink());
    	ICheckResult cr = new CheckResult();
        CheckMessage cm = new CheckMessage("juhuNavTarget");
        cm.setErrorLocation(new StringNavigationTarget("ddd"));
		cr.append(cm);
		ICheckResult cr2 = new CheckResult();
        cr2.append(new CheckMessage("juhu2"));
		
		// cr2 is appended as a whole result, so its message ends up nested inside cr instead of
		// being added as a flat entry.
		cr.append(cr2);
		
		
		// If no container or no open view is found, the command returns without any output.
		if (dc2!=null) {
	    	if (dc2.getView()!=null) {
	    		dc2.setCheckResult(cr);
	    		dc2.addProtocolMessage(new MessageAnchor(new CheckMessage("juhu"), new Hashtable()));
	    	}    
	    }
    }
}
