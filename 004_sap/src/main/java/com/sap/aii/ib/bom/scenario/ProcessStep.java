/*
 * Represents a process step, keyed by name and namespace, that holds inbound and outbound
 * interface references as object links on itself. Each link is stored under a role made of a fixed
 * role name plus an index. The add methods choose the next index from how many roles of that name
 * exist. The action class decides whether new links resolve relatively or absolutely, and
 * resetState drops every interface link and resets the type.
 */
package com.sap.aii.ib.bom.scenario;

import com.sap.aii.ib.bom.gen.ILinkRole;
import com.sap.aii.ib.bom.gen.ObjectLink;
import com.sap.aii.ib.bom.gen.ObjectLinkImpl;
import com.sap.aii.ib.bom.gen.ObjectLinkServiceProvider;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.guid.IGUID;

import java.io.Serializable;
import java.util.Vector;

/**
 * <p>Title: ProcessStep</p> <p>Description: Integration Repository Business Object
 * Model (R3): Scenario: Process Step</p>
 */
public class ProcessStep extends XiObject implements Serializable {

    private static final long serialVersionUID = 42L;
    /**
     * Role names for interface links; a link's full role is one of these names plus an index.
     */
    private static final String INROLE = "INBOUNDIF",
            OUTROLE = "OUTBOUNDIF";

    private IGUID refProcessId = null;
    /**
     * Action class values; NORMAL is the default, and any other value makes newly added interface
     * links resolve absolutely.
     */
    public final static String NORMAL = "n", TEMPLATE = "t";
    private String actionClass = ProcessStep.NORMAL, type;

    public ProcessStep(XiKey key) {
        super(key);
    }

    public String getName() {
        return getXiKey().getKeyElement(0);
    }

    public String getNamespace() {
        return getXiKey().getKeyElement(1);
    }

    public static XiKey createKey(final String name, final String namespace) {
        final String[] keyfields = new String[2];
        keyfields[0] = name;
        keyfields[1] = namespace;
        return XiKey.getInstance(XiTypeId.processStepID, keyfields);
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setActionClass(final String actionClass) {
        this.actionClass = actionClass;
    }

    public String getActionClass() {
        return actionClass;
    }

    public void setRefProcessId(IGUID id) {
        refProcessId = id;
        throw new UnsupportedOperationException();
    }

    public IGUID getRefProcessId() {
        throw new UnsupportedOperationException();
    }

    public void addInboundInterface(XiReference ifLink) {
        // The new role index equals the current count of inbound roles, so with links at indexes 0
        // and 1 the next one goes to index 2.
        final int incount = getNumberOfLinks(INROLE);
        final ILinkRole role = ILinkRole.Factory.getInstance(INROLE, incount);
        // If a link already exists under that role it is reused instead of created.
        ObjectLink olink = getObjectLink(role);
        if (olink == null) {
            olink = createLink(role, ifLink);
        }
        // The target is set even on a link just created with it, so reused and new links both end
        // up pointing at ifLink.
        ObjectLinkServiceProvider.getLinkService().setLinkTarget(olink, ifLink);
        final ObjectLink.ResolveMode resolveMode;
        // The mode is fixed when the link is added; changing actionClass later does not touch
        // links already present.
        if (actionClass.equals(ProcessStep.NORMAL)) {
            resolveMode = ObjectLink.ResolveMode.RELATIVE;
        } else {
            resolveMode = ObjectLink.ResolveMode.ABSOLUTE;
        }
        ((ObjectLinkImpl) olink).setResolveMode(resolveMode);
    }

    public XiReference getInboundInterface(int index) {
        final ILinkRole role = ILinkRole.Factory.getInstance(INROLE, index);
        return getLink(role);
    }

    public void addOutboundInterface(XiReference ifLink) {
        // Same steps as addInboundInterface, using the outbound role name and its count.
        final int outcount = getNumberOfLinks(OUTROLE);
        final ILinkRole role = ILinkRole.Factory.getInstance(OUTROLE, outcount);
        ObjectLink olink = getObjectLink(role);
        if (olink == null) {
            olink = createLink(role, ifLink);
        }
        ObjectLinkServiceProvider.getLinkService().setLinkTarget(olink, ifLink);
        final ObjectLink.ResolveMode resolveMode;
        if (actionClass.equals(ProcessStep.NORMAL)) {
            resolveMode = ObjectLink.ResolveMode.RELATIVE;
        } else {
            resolveMode = ObjectLink.ResolveMode.ABSOLUTE;
        }
        ((ObjectLinkImpl) olink).setResolveMode(resolveMode);
    }

    public XiReference getOutboundInterface(int index) {
        final ILinkRole role = ILinkRole.Factory.getInstance(OUTROLE, index);
        return getLink(role);
    }

    public Vector getInboundInterfaces() {
        final Vector result = new Vector();
        // Entries follow the order in which getLinkRoles returns the inbound roles;
        // getInboundInterfaceArray gives the same references as an array.
        final ILinkRole[] roles = getLinkRoles(INROLE);
        for (int i = 0; i < roles.length; i++) {
            XiReference link = getLink(roles[i]);
            result.add(link);
        }
        return (result);
    }

    public XiReference[] getInboundInterfaceArray() {
        ILinkRole[] inboundRoles = getLinkRoles(ProcessStep.INROLE);
        XiReference[] inboundInterfaces = new XiReference[inboundRoles.length];
        for (int i = 0, n = inboundRoles.length; i < n; ++i) {
            inboundInterfaces[i] = getLink(inboundRoles[i]);
        }
        return (inboundInterfaces);
    }

    public void setInboundInterfaces(XiReference[] inboundInterfaces) {
        // Each reference is appended after any existing inbound links; nothing is removed first,
        // and a null array throws NullPointerException.
        for (int i = 0, n = inboundInterfaces.length; i < n; ++i) {
            addInboundInterface(inboundInterfaces[i]);
        }
    }

    public Vector getOutboundInterfaces() {
        final Vector result = new Vector();
        final ILinkRole[] roles = getLinkRoles(OUTROLE);
        for (int i = 0; i < roles.length; i++) {
            XiReference link = getLink(roles[i]);
            result.add(link);
        }
        return (result);
    }

    public XiReference[] getOutboundInterfaceArray() {
        ILinkRole[] outboundRoles = getLinkRoles(ProcessStep.OUTROLE);
        XiReference[] outboundInterfaces = new XiReference[outboundRoles.length];
        for (int i = 0, n = outboundRoles.length; i < n; ++i) {
            outboundInterfaces[i] = getLink(outboundRoles[i]);
        }
        return (outboundInterfaces);
    }

    public void setOutboundInterfaces(XiReference[] outboundInterfaces) {
        // Appends like setInboundInterfaces, but for outbound links.
        for (int i = 0, n = outboundInterfaces.length; i < n; ++i) {
            addOutboundInterface(outboundInterfaces[i]);
        }
    }

    private int getNumberOfLinks(String role) {
        final ILinkRole[] roles = getLinkRoles(role);
        return (roles.length);
    }

    // remove all interface links
    public void resetState() {
        // The role arrays are fetched before each loop, so removing links while iterating does not
        // change the array being walked.
        ILinkRole[] linkRoles = getLinkRoles(ProcessStep.INROLE);

        for (int i = 0, n = linkRoles.length; i < n; ++i) {
            removeLink(linkRoles[i]);
        }

        linkRoles = getLinkRoles(ProcessStep.OUTROLE);

        for (int i = 0, n = linkRoles.length; i < n; ++i) {
            removeLink(linkRoles[i]);
        }

        type = "f";
    }
}
