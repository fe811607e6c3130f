/*
 * Opens the objects that the given documentation references belong to. isEnabled allows the
 * command only when none of the references is an independent documentation according to the docu
 * service. execute asks ObjectHandler for each documentation key's parent key and builds a Link in
 * that reference's own version context. It then opens all the resulting links through a single
 * OpenCommand.
 */
package com.sap.aii.ib.gui.operations;

import com.sap.aii.ib.bom.docu.DocuServiceProvider;
import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.LinkFactory;
import com.sap.aii.ib.bom.gen.VersionContext;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.client.oa.ObjectHandler;
import com.sap.aii.ib.core.oa.NotFoundException;
import com.sap.aii.ib.core.oa.ObjectAccessException;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.framework.Command;
import com.sap.aii.utilxi.swing.framework.ExecuteException;
import com.sap.aii.utilxi.swing.framework.cmd.OpenCommand;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;

import java.util.Vector;

/**
 * This command opens the objects to which the given documentation objects belong.
 */
public class OpenDocuRelCommand extends Command {

    /**
     * The logger
     */
    private static final Logger log = Logger.getLogger(OpenDocuRelCommand.class.getName());

    /** resource bundle name */
    private static final String RB = "com.sap.aii.ib.gui.operations.rb_commands.";

    /** original DocuKeys **/
    private XiReference[] keys;

    /**
     * Standard Constructor.
     */
    public OpenDocuRelCommand(XiReference[] docuKeys) {
        super(ToolkitIcons.OPEN_IN_NEW_WINDOW, BabelMessage.createString(RB + "T_CMD_OPEN_REL_OBJECT"), BabelMessage
                .createString(RB + "D_CMD_OPEN_REL_OBJECT"));
        setScope((short) 4);
        keys=docuKeys;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.sap.aii.utilxi.swing.framework.Command#isEnabled()
     */
    public boolean isEnabled() {
        // enabled only if no key is an independent documentation
        boolean enabled=true;
        for (int i=0;i<keys.length;i++) {
           // One independent documentation among the keys is enough to disable the whole command.
           // An empty key array leaves it enabled.
           enabled &= ! DocuServiceProvider.getDocuService().isIndependentDocu(keys[i].getKey());
        }
        return enabled;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.sap.aii.utilxi.swing.framework.Command#execute()
     */
    public void execute() throws ExecuteException {
        try {
            Vector result = new Vector();
            ObjectHandler oh= ObjectHandler.newInstance();
            for (int i=0;i<keys.length;i++) {
                // find correct parent key
                VersionContext vc=keys[i].getContext();
                // The parent link reuses the version context of the documentation reference, so
                // the parent opens in the same context.
                XiKey key=oh.getParentKeyFromDocuKey(keys[i].getKey());
                Link link=LinkFactory.createLink(key,vc);
                result.add(link);
            }
            // All parents are collected before anything is opened. A lookup failure for any key
            // jumps to the catch blocks, and then no object is opened at all.
            getContext().execute(new OpenCommand(result.toArray(),true));
        } catch (NotFoundException nfex) {
            // Both lookup failures surface to the framework wrapped in ExecuteException.
            throw new ExecuteException(nfex);
        } catch (ObjectAccessException oaex) {
            throw new ExecuteException(oaex);
        }
    }

}
