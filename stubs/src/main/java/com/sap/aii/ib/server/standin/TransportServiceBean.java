// Part of the stand-in for the builder server (see BuilderServer): the transport session bean
// (business interface ib.sbeans.transport.TransportServiceBi, called members only). An export
// writes the active versions of the given objects into one transport file (a simulated export
// only checks them); an import puts the objects of such a file into a new change list of the user
// and activates it (objects locked in another user's change list are left out as conflicts). A
// client's file is imported from the server's import directory, where the client uploads it; each
// import is a transport whose protocol the server keeps. No change management (CMS) is configured.
package com.sap.aii.ib.server.standin;

import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.core.oa.ChangeListException;
import com.sap.aii.ib.core.oa.NotFoundException;
import com.sap.aii.ib.core.transport.api.options.ExportOptions;
import com.sap.aii.ib.core.transport.api.options.ImportOptions;
import com.sap.aii.ib.core.transport.api.results.ExportResult;
import com.sap.aii.ib.core.transport.api.results.ITransportResult;
import com.sap.aii.ib.core.transport.api.results.ImportResult;
import com.sap.aii.ib.core.transport.api.results.ImportedVersionSet;
import com.sap.aii.ib.core.transport.api.TransportContentType;
import com.sap.aii.ib.core.transport.api.TransportTargetRelease;
import com.sap.aii.ib.core.workspace.WorkspaceId;
import com.sap.aii.utilxi.misc.api.GUIDFactory;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.guid.IGUID;

public class TransportServiceBean {

    public ExportResult exportXiObjects(WorkspaceId workspaceId, Link[] objects, TransportContentType contentType,
            String exportName, ExportOptions options, boolean flag) throws ResourceException {
        List<XiKey> keys = new ArrayList<>();
        for (Link link : objects) {
            keys.add(link.getKey());
        }
        ExportResult result = new ExportResult();
        try {
            byte[] file = BuilderServer.get().export(keys);
            if (!options.doSimulation()) {
                result.setExportFile(file);
            }
        } catch (NotFoundException | IOException e) {
            throw new ResourceException(e);
        }
        result.setFilename((exportName == null ? "export" : exportName) + ".tpz");
        for (Link link : objects) {
            result.addEntry(ITransportResult.State.EXPORTED, XiReference.Factory.getInstance(link.getKey()));
        }
        return result;
    }

    public ImportResult importXiStream(byte[] rawData, ImportOptions options) throws ResourceException {
        try {
            String user = BuilderServer.user();
            List<XiObject> objects = BuilderServer.objectsOf(rawData);
            List<String> conflicts = new ArrayList<>();
            for (String[] c : BuilderServer.get().integrate(user, "import", objects)) {
                conflicts.add(c[0]);
            }
            List<Link> imported = new ArrayList<>();
            for (XiObject obj : objects) {
                if (!conflicts.contains(obj.getXiKey().toString())) {
                    imported.add(XiReference.Factory.getInstance(obj.getXiKey()));
                }
            }
            ImportedVersionSet versionSet = new ImportedVersionSet(imported.toArray(new Link[imported.size()]),
                    GUIDFactory.getInstance().createGUID(), null);
            ImportResult result = new ImportResult(versionSet, null, objects.size(), imported.size());
            result.setTransportId(GUIDFactory.getInstance().createGUID());
            return result;
        } catch (IOException | ChangeListException e) {
            throw new ResourceException(e);
        }
    }

    /** the file a client uploaded into the import directory (its name with the upload's suffix) */
    public ImportResult importFromImportSource(Link source, ImportOptions options) throws ResourceException {
        String suffix = options.getImportFileSuffix() == null ? "" : options.getImportFileSuffix();
        try {
            return importXiStream(Files.readAllBytes(BuilderServer.get().importDirectory()
                    .resolve(source.getKey().getKeyElement(0) + suffix)), options);
        } catch (IOException e) {
            throw new ResourceException(e);
        }
    }

    public String getTempImportDirectory(boolean cms) throws ResourceException {
        try {
            return BuilderServer.get().importDirectory().toString();
        } catch (IOException e) {
            throw new ResourceException(e);
        }
    }

    public void updateTpProtocol(IGUID transportId, String protocol) {
        BuilderServer.get().protocol(transportId, protocol);
    }

    /** no CMS track names a target: the default release */
    public TransportTargetRelease getCmsTransportTargetRelease(IGUID swcv) {
        return TransportTargetRelease.DEFAULT;
    }
}
