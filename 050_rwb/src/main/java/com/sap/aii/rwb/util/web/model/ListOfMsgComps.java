package com.sap.aii.rwb.util.web.model;

import com.sap.aii.rwb.core.XIComponent;
import com.sap.aii.rwb.core.XIDomain;
import com.sap.aii.rwb.core.XIIntegrationEngine;
import com.sap.aii.rwb.core.XIServerEngine;
import com.sap.aii.rwb.util.LocalizerBean;
import com.sap.aii.utilxi.applcomp.ApplCompLevel;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.UnexpectedException;
import com.sapportals.htmlb.DefaultListModel;
import com.sapportals.htmlb.IListModel;

import java.util.Hashtable;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.servlet.http.HttpSession;

/**
 * This class represents an XI Domain as something very similar to a table:
 * It contains information which is relevant while displaying the domain as 
 * a list. A list model is built that contains all message processing compo-
 * nent in the domain.
 */
public class ListOfMsgComps extends DomainRep {
    
    private static final Logger log = Logger.getLogger(ListOfMsgComps.class.getName());

    private IListModel listModel = null;
    private int itemsToIndent=0;

    /**
     * Creates a domain representation. The actual representation 
     * is built in <code>build()</code>.
     */
    public ListOfMsgComps() {
        super();
    }

    /**
     * Creates a domain representation. The actual representation 
     * is built in <code>build()</code>.
     */
    public ListOfMsgComps(HttpSession mySession) {
        super(mySession);
    }

    /**
     * Initializes the list model.
     * @see com.sap.aii.rwb.core.DomainVisitor
     */
    public void visit(XIDomain aDomain) {
        // A fresh single-selection list is started for each traversal, so building twice does not
        // duplicate entries.
        setListModel(new DefaultListModel());
        getListModel().setSingleSelection(true);
    }
    
    /**
     * Only the integration server type produces a heading entry; other types add nothing.
     */
    public void visit(String componentType) {
        if("XIIntegrationServer".equals(componentType) ) {
            LocalizerBean myLocalizer = getLocalizer();
            String text = myLocalizer.createString("com.sap.aii.rwb.web.componentmonitoring.util" +
                    ".rb_cm.heading_"+componentType);
            try {
                Hashtable properties=new Hashtable(2);
                properties.put("name","XIIntegrationServer");
                properties.put("type","XIIntegrationServer");
                // The heading is keyed by the canonical name of a synthetic ObjectName, so its key
                // has the same form as real component keys.
                ObjectName name = new ObjectName("com.sap.XI",properties);
                getListModel().addItem(name.getCanonicalName(),text);
                }
            catch(MalformedObjectNameException mone) {
                log.log(mone);
                throw new UnexpectedException(mone);
                }
            catch (NullPointerException npe) {
                log.log(npe);
                throw new UnexpectedException(npe);
                }
            // the next two components are indented below the heading
            itemsToIndent=2;
            }
    }

    /**
     * Collects all message processing components of the domain.
     * 
     * @see com.sap.aii.rwb.core.DomainVisitor
     */
    public void visit(XIComponent aComponent) {
        if (!isMsgComp(aComponent)) return;
        String text;
        text=getDisplayName(aComponent);
        if (itemsToIndent>0) {
            // Indentation is two leading spaces in the display text, while the key stays
            // unchanged.
            text="  "+text;
            itemsToIndent--;
            }
        getListModel().addItem(aComponent.getName().getCanonicalName(),text);
    }

    /**
     * @param aComponent
     * @return true if this is a message processing component, false otherwise like 'XIAbapFrontend'
     */
    protected boolean isMsgComp(XIComponent aComponent) {
        // Adapter frameworks always count; integration and server engines count only from level
        // XI_30_A upward; every other type is left out.
        if ("XIAdapterFramework".equals(aComponent.getType()) ) {
            return true;
            }
        if ("XIIntegrationEngine".equals(aComponent.getType()) ) {
            XIIntegrationEngine ie = (XIIntegrationEngine) aComponent;
            if (ie.getXiVersion().compareTo(ApplCompLevel.Constants.XI_30_A) >= 0) {
                return true;
                }
            return false;
            }
        if ("XIServerEngine".equals(aComponent.getType()) ) {
            XIServerEngine se = (XIServerEngine) aComponent;
            if (se.getXiVersion().compareTo(ApplCompLevel.Constants.XI_30_A) >= 0) {
                return true;
                }
            return false;
            }
        return false;
    }

    @Override
    protected void updateStatus() {
    }

    public IListModel getListModel() {
        return listModel;
    }

    /**
     * @param model
     */
    public void setListModel(IListModel model) {
        this.listModel = model;
    }

}
