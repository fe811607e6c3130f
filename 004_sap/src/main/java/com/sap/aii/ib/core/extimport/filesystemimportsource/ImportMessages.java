/*
 * Collects messages raised during import, grouped by file path, and returns the paths and each
 * path's messages as typed arrays; it mirrors ResolveMessages but is keyed by file path.
 */
package com.sap.aii.ib.core.extimport.filesystemimportsource;

import com.sap.aii.utilxi.core.collections.MapSet;
import com.sap.aii.utilxi.misc.api.BabelMessage;

import java.util.Set;

/**
 * A class to save messages occurred during the import.
 */
public class ImportMessages {

    private MapSet file2messages = new MapSet();
    
    public void addMessage (String filePath, BabelMessage message) {
        file2messages.add(filePath, message);
    }
    
    public String[] getFilesWithMessages() {
        // The array has one entry per distinct file path that received at least one message.
        return (String[])file2messages.keySet().toArray(new String[file2messages.keySet().size()]);
    }
    
    public BabelMessage[] getMessagesForFile(String filePath) {
        Set lmess = file2messages.get(filePath);
        return (BabelMessage[])lmess.toArray(new BabelMessage[lmess.size()]);
    }    
}
