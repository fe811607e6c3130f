package com.sap.aii.utilxi.swing.framework.enabler;

import com.sap.aii.utilxi.swing.framework.Application;
import com.sap.aii.utilxi.swing.framework.Command;
import com.sap.aii.utilxi.swing.framework.Document;
import com.sap.aii.utilxi.swing.framework.DocumentContainer;

/** enabler for the SaveAll command. */
public class SaveAllEnabler extends Command.Enabler{
	/** If more than one document container is open, iterates them and returns true if at least
	one contains a valid document that is modified */
	public boolean isEnabled(){
		DocumentContainer[] containers=Application.getInstance().getDocumentContainers();
		// With exactly one container this returns false even if its document is modified, so that
		// case is left to Save.
		if (containers.length>1){
			for (int i=0;i<containers.length;i++){
				DocumentContainer dc=containers[i];
				Document doc=dc.getDocument();
				// Containers without a document are skipped; the first modified document ends the
				// scan.
				if (doc!=null && doc.isModified())
					return true;
			}
		}
		return false;
	}
}
