/*
 * Toggles the header of the view shown in the targeted document container between expanded and
 * collapsed. An XiView is called directly; any other view is driven by reflection, looking up
 * no-argument isHeaderExpanded, collapseHeader and expandHeader methods declared on the view's own
 * class. isEnabled, getToggleState and execute each fetch the target container afresh and keep no
 * state between calls.
 */
package com.sap.aii.ib.gui.editor;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.ExceptionUtil;
import com.sap.aii.utilxi.swing.framework.DocumentContainer;
import com.sap.aii.utilxi.swing.framework.ExecuteException;
import com.sap.aii.utilxi.swing.framework.ToggleCommand;
import com.sap.aii.utilxi.swing.framework.View;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;

import java.lang.reflect.Method;

/**
 * This command toggles the header, if any inside the diagram.
 */
public class ToggleHeaderCommand extends ToggleCommand {

    private static final String RB = "com.sap.aii.ib.gui.editor.rb_XiDocument.";    
    
    /**
     * Creates a ToggleCommand with major properties.
     */
    public ToggleHeaderCommand() {
        super(ToolkitIcons.TOGGLE_HEADER_DISPLAY,
            BabelMessage.createString(RB + "T_CMD_TOGGLEHEADER"),
            BabelMessage.createString(RB + "D_CMD_TOGGLEHEADER"));
        
        // scope 2: document container
        setScope((short) 2);
    }
    
    
    /**
     * Will return true for XiViews or views that declare expandHeader(),
     * collapseHeader() and isHeaderExpanded() methods
     */  
    public boolean isEnabled(){
        DocumentContainer dc = getTargetDC();
        // Without a targeted document container there is no view to toggle, so the command is
        // disabled.
        if (dc == null) return false;

        View vw = dc.getView();
        if (vw instanceof XiView){
        	return true;
        }
        else {
            Method isExpanded = null;
            Method collapse = null;
            Method expand = null;
            try {
                // getDeclaredMethod only sees methods declared by the view's own class, not
                // inherited ones, and throws NoSuchMethodException when one is absent, so a single
                // missing method reaches the catch below.
                isExpanded = vw.getClass().getDeclaredMethod("isHeaderExpanded", null);
                collapse = vw.getClass().getDeclaredMethod("collapseHeader", null);
                expand = vw.getClass().getDeclaredMethod("expandHeader", null);

            } catch (Exception ex) {
                ExceptionUtil.handleIgnoredException(ex);
                // Any lookup failure, including a missing method, leaves the command disabled
                // rather than raising an error.
                return false;
            }
            if(isExpanded == null || collapse == null || expand == null) return false;
            
            return true;
        }
    }

    /**
     * @see ToggleCommand#getToggleState()
     */
    public boolean getToggleState(){
        DocumentContainer dc = getTargetDC();
        if (dc == null) return false;

        View vw = dc.getView();
        if (vw instanceof XiView)
            return ((XiView) vw).isHeaderExpanded();
        
        Method isExpanded = null; 
        boolean expanded = false;
        try {
            isExpanded = vw.getClass().getDeclaredMethod("isHeaderExpanded", null);
            // The null argument array fits the no-argument method, and invoke boxes a primitive
            // boolean result into the Boolean cast here.
            expanded = ((Boolean) isExpanded.invoke(vw, null)).booleanValue();
        } catch (Exception ex) {
            ExceptionUtil.handleIgnoredException(ex);
            // A lookup or invoke failure is reported as collapsed, so the toggle shows as off.
            return false;
        }
        if(isExpanded == null) return false;
        return expanded;
    }
    
    
    public void execute() throws ExecuteException {
        DocumentContainer dc = getTargetDC();
        if (dc == null) return;
        
        View vw = dc.getView();
        if (vw instanceof XiView){
            XiView xiv = (XiView) vw;
            if(xiv.isHeaderExpanded()) xiv.collapseHeader();
            else xiv.expandHeader();
            return;
        }
        else {
            Method isExpanded = null;
            Method collapse = null;
            Method expand = null;
            try {
                isExpanded = vw.getClass().getDeclaredMethod("isHeaderExpanded", null);
                collapse = vw.getClass().getDeclaredMethod("collapseHeader", null);
                expand = vw.getClass().getDeclaredMethod("expandHeader", null);

                if(isExpanded == null || collapse == null || expand == null) return;
                // The current state is read first to pick which of the two methods to call; here,
                // unlike in isEnabled and getToggleState, reflective failures reach the caller
                // wrapped in an ExecuteException.
                Boolean expanded = (Boolean) isExpanded.invoke(vw, null);
                if(expanded.booleanValue()) collapse.invoke(vw, null);
                else expand.invoke(vw, null);
            } catch (Exception ex) {
            	throw new ExecuteException(ex);
            }
        }
    }
}
