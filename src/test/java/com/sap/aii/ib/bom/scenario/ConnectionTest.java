/*
 * Builds a process whose abstract template step connects asynchronously to another step of the
 * same template, sets an IDoc as the connection's inbound interface, and checks that the process
 * stores the link to that interface with relative resolution. The object link service for
 * processes must know the IDoc type before the interface is set. The client session provider is
 * registered as the core session delegate first, so the process can be changed without a login.
 */
package com.sap.aii.ib.bom.scenario;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sap.aii.ib.bom.gen.ILinkRole;
import com.sap.aii.ib.bom.gen.InternalObjectLinkServiceDefault;
import com.sap.aii.ib.bom.gen.ObjectLink;
import com.sap.aii.ib.bom.gen.ObjectLinkImpl;
import com.sap.aii.ib.bom.gen.ObjectLinkServiceProvider;
import com.sap.aii.ib.bom.gen.VersionContext;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.client.session.ClientSessionInformationProvider;
import com.sap.aii.ib.core.session.CoreSessionInformationProvider;

import org.junit.jupiter.api.Test;

/** Links of a connection are stored in the process of its sending step. */
class ConnectionTest {

    @Test
    void interfaceOfATemplateSenderResolvesRelatively() {
        // no login: the process records no modifying user
        CoreSessionInformationProvider.getInstance().registerDelegate(ClientSessionInformationProvider.getInstance());
        // Registers IDoc as a link target of processes under role character 'S' as a SPECIAL link.
        ObjectLinkServiceProvider.registerService(XiTypeId.processID,
                new InternalObjectLinkServiceDefault().add(XiTypeId.CLASSIC_IDOC, 'S', ObjectLink.Type.SPECIAL));
        Process process = new Process(Process.createKey("Orders", "urn:test"));
        ComponentProcess template = new ComponentProcess(new ComponentView(process), ComponentProcess.ABSTRACT);
        Connection connection = new Connection(new ProcessStepProcess(template), Connection.ASYNCHRONEOUS);
        connection.setProcessStepOut(new ProcessStepProcess(template));

        connection.setInboundInterface(XiReference.Factory.getInstance(
                XiKey.getInstance(XiTypeId.CLASSIC_IDOC, new String[] {"ORDERS05", "", ""}),
                VersionContext.Factory.getDirInstance()));

        // The link role is keyed by the connection id in hex, with index 0.
        ObjectLink link = process.getObjectLink(ILinkRole.Factory.getInstance(connection.getId().toHexString(), 0));
        assertEquals(ObjectLink.ResolveMode.RELATIVE, ((ObjectLinkImpl) link).getResolveMode());
    }
}
