/*
 * Handles "open" service requests coming from input components. When the requesting component's
 * property name is one of the configured fields, the link provider turns the event's source link
 * control into a reference. An open command for that reference then runs through the execution
 * context. Callers learn which fields are covered through getFields, which returns a sorted copy
 * of the field set.
 */
package com.sap.aii.ib.gui.editor.subnav;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.gui.link.LinkControl;
import com.sap.aii.ib.gui.link.ServiceRequestEvent;
import com.sap.aii.ib.gui.link.XlcInputComponent;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.framework.cmd.OpenCommand;

import java.awt.Component;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JComponent;

/**
 * Listen to service requests of components and navigate to another part of the
 * application.
 */
public class SubnavigationListener implements IFieldServiceListener {
    protected JComponent owner = null;

    protected String msgTitle = null;

    /**
     * The default provider reads the link stored on the control's item, but the constructor always
     * overwrites it with the given provider.
     */
    protected ILinkProvider linkProvider = new InternalLinkProvider();

    protected Set fieldSet = new HashSet();

    protected IExecutionContext context = null;

    public SubnavigationListener(JComponent owner, ILinkProvider provider,
            IExecutionContext context, String[] fields) {
        super();
        this.owner = owner;
        this.context = context;
        linkProvider = provider;
        // Repeated field names collapse into one entry of the set.
        for (int i = 0; i < fields.length; i++)
            fieldSet.add(fields[i]);
    }

    public boolean serviceRequested(ServiceRequestEvent e) {
        // Any other request, a component that is not an input component, or an unlisted field
        // makes the method return false, leaving the request unhandled.
        if (e.getRequest().equals("open")) {
            Map parameter = e.getParameter();
            Component comp = (Component) parameter.get("component");
            if (comp instanceof XlcInputComponent) {
                String fieldname = ((XlcInputComponent) comp).getPropertyName();
                if (fieldSet.contains(fieldname)) {
                    LinkControl lc = (LinkControl) e.getSource();
                    XiReference ref = linkProvider.getLink(lc);
                    OpenCommand ocmd = new OpenCommand(new Object[] { ref },
                            true);
                    context.executeSafe(ocmd);
                    // True reports the request as handled once the open command has been handed to
                    // the context.
                    return true;
                }
            }
        }
        return false;
    }

    public Set getFields() {
        // Returns a sorted copy, so callers cannot change this listener's own field set.
        return new TreeSet(fieldSet);
    }

    protected class InternalLinkProvider implements ILinkProvider {

        public XiReference getLink(LinkControl lc) {
            return (XiReference) lc.getXiItem().getLink();
        }
    }

}
