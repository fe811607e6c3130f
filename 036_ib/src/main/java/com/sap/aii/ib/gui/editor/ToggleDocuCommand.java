package com.sap.aii.ib.gui.editor;

import com.sap.aii.ib.bom.gen.VersionContext;
import com.sap.aii.ib.bom.gen.WorkspaceContext;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.client.docu.ClientDocuService;
import com.sap.aii.ib.core.session.CoreSessionInformationProvider;
import com.sap.aii.ib.core.workspace.WorkspaceId;
import com.sap.aii.ib.gui.util.UIRunnable;
import com.sap.aii.utilxi.core.strings.Language;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.swing.framework.Document;
import com.sap.aii.utilxi.swing.framework.DocumentContainer;
import com.sap.aii.utilxi.swing.framework.ExecuteException;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.framework.ToggleCommand;
import com.sap.aii.utilxi.swing.framework.View;
import com.sap.aii.utilxi.swing.toolkit.IBMessages;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;

import java.awt.Cursor;
import java.net.URL;

/**
 * This command toggles the documentation area inside the diagram.
 * 
 * @see ClientDocuService
 * @see ToggleHeaderCommand
 */
public class ToggleDocuCommand extends ToggleCommand {

    private static final String RB = "com.sap.aii.ib.gui.editor.rb_XiDocument.";    
    
    public ToggleDocuCommand() {
        super(ToolkitIcons.TOOGLE_OBJECT_DOCU,
            BabelMessage.createString(RB + "T_CMD_TOGGLEDOCU"),
            BabelMessage.createString(RB + "D_CMD_TOGGLEDOCU"));
        
        // scope 2: document container
        setScope((short) 2);
        setAutoHourglass(true);   
    }

    /**
     * Returns whether documentation is available: the document must have a
     * reference, and if external documentation is used for its workspace,
     * it must also be used for its type.
     * 
     * @return true iff documentation is available
     */
    
    public boolean isEnabled() {

    	// Returns false when no document container is targeted or the document is not an
    	// XiDocument, like the other methods.
    	boolean isEnabled = false;
    
    	DocumentContainer dc = getTargetDC();
    	if (dc == null) return false;
    	Document doc = dc.getDocument();
    	if (!(doc instanceof XiDocument)) return false;
    
    	XiReference ref = ((XiDocument)doc).getXiReference();    
    
    	if (ref == null) isEnabled = false;
    	else {
    		
    		ClientDocuService cds = ClientDocuService.getInstance();
    		WorkspaceId wkId = new WorkspaceId(ref.getSwc());
    		XiTypeId type = ref.getTypeId();
        
    		// Disabled only when the workspace uses external documentation and the type does not;
    		// otherwise, internal documentation is shown.
    		if ((cds.useExternalDocu(wkId)) && (!cds.useExternalDocu(type))) {
    			isEnabled = false;
    		} else {
    		   isEnabled = true;
    		}
    	}        
    	
        return (isEnabled);
    }

    /**
     * @see ToggleCommand#getToggleState()
     * 
     */
    public boolean getToggleState(){
        DocumentContainer dc = getTargetDC();
        if (dc == null) return false;
        
        View vw = dc.getView();
        if (!(vw instanceof XiView)) return false;
        
        return ((XiView) vw).isDocumentationExpanded();
    }
    
    
    public void execute() throws ExecuteException {
        DocumentContainer dc = getTargetDC();
        if (dc == null) return;
        
        View vw = dc.getView();
        if (!(vw instanceof XiView)) return;
        
        XiView xiv = (XiView) vw;
        if (xiv.isDocumentationExpanded())
            xiv.collapseDocumentation(false);
        else
            new OpenDocuRunnable(dc, xiv).run();
    }
    
    /**
     * This runnable opens the documentation in a workstation browser or
     * in a special parts below the referenced object's figure.
     */
    private class OpenDocuRunnable extends UIRunnable{
        
        private XiView xiv;
        private boolean useExternalDocu;
        private Language lang;
        
        protected OpenDocuRunnable(IExecutionContext context, XiView xiv){
            super(context);
            this.xiv = xiv;
            // The language is read on construction, before any background work starts.
            lang = CoreSessionInformationProvider.getInstance().getCurrentSession().getUserLanguage();
        }
        
        /**
         * @see UIRunnable#prepareUI()
         */
        public void prepareUI(){
            // prepareUI and finishUI both touch the view, while doNonUIWork does the service calls
            // and may open the browser.
            xiv.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        }
    
    
        /**
         * @see UIRunnable#doNonUIWork()
         */
        public void doNonUIWork() throws BaseException{
            Document doc = getTargetDC().getDocument();
            
            if (doc instanceof XiDocument) {
                XiReference ref = ((XiDocument) doc).getXiReference();
                
                XiTypeId type = ref.getTypeId();
                VersionContext vc= ref.getContext();
                // Stays null when the context is not a workspace context; useExternalDocu is then
                // called with null.
                WorkspaceId workspaceID = null;
                if (vc instanceof WorkspaceContext) {
                    workspaceID = ((WorkspaceContext) vc).getWorkspaceId();
                }

                // Test, whether external documentation is allowed								 
                ClientDocuService cds = ClientDocuService.getInstance();
                // External documentation needs both the workspace and the type to allow it;
                // otherwise, finishUI expands the inline area.
                useExternalDocu = cds.useExternalDocu(workspaceID)
                    && (cds.useExternalDocu(type));
                  
                if (useExternalDocu) { // ...or whether internal should be opened 
                    URL url;
                    if (XiTypeId.ARIS_MODEL.equals(type) || XiTypeId.ARIS_OBJDEF.equals(type)){
                        // for ARIS objects the docu link is built from the GUID
                        url = cds.buildDocuURLforGUID(ref.getSwc(), ref.getKey().getObjectId(), lang, ClientDocuService.DocuLinkMode.VIEW);
                    }
                    else{
                        url = cds .buildDocuURLforKeyConditionally((XiDocument) doc, lang, ClientDocuService.DocuLinkMode.VIEW);
                    }
                    // A null URL means no documentation exists; an error is shown and the inline
                    // area stays closed.
                    if (url != null) {
                        cds.openBrowser(url);
                        
                    } else {
                        //no docu available for this element - show error                        
                        IBMessages.showUserError(getTargetDC().getView(), RB_XiDocument.DOCU_ERROR_HEADER, RB_XiDocument.DOCU_ERROR);
                    }
                }                                    
            }
        }
        
        /**
         * @see UIRunnable#finishUI()
         */
        public void finishUI(){
            xiv.setCursor(Cursor.getDefaultCursor());
            
            // When external documentation was used, the browser shows it and the inline area is
            // left as is, even if opening it failed.
            if (!useExternalDocu) {
                xiv.expandDocumentation();
            }
        }
        
    }
}
