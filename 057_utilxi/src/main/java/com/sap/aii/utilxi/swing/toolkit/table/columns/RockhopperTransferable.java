package com.sap.aii.utilxi.swing.toolkit.table.columns;

import com.sap.aii.utilxi.log.api.Logger;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * A transferable for rockhopper objects. 
 */
class RockhopperTransferable implements Transferable, ClipboardOwner
{
    /**
     * Holds exactly one flavor, the JVM-local one, so rockhopper objects can be dragged only
     * within this JVM and are never turned into text.
     */
    public static final DataFlavor[] flavors;
    private static final List flavorList;

    public static DataFlavor localRockhopperFlavor = null;
    
    static {
        // JVM-local flavor for rockhopper objects
        try {
            localRockhopperFlavor = new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType + 
                        "; class=com.sap.aii.utilxi.swing.toolkit.table.columns.Rockhopper", 
                        "Local Rockhopper");
        }
        catch (Exception exc) {
            // The logger is named after ColumnsDialog, not this class. If the flavor cannot be
            // built, it stays null and the array below then holds a null entry.
            Logger log = Logger.getLogger(ColumnsDialog.class.getName());
            log.warning(exc.getMessage(),exc);
        }
        // assemble list of flavors supported by this object
        flavors = new DataFlavor[] {localRockhopperFlavor};
        // A fixed-size list view backed by the array, so contains() here matches exactly what
        // getTransferDataFlavors() reports.
        flavorList = Arrays.asList(flavors);        
    }

    private Rockhopper penguin;

    /**
     * Constructor
     * 
     * @param penguin rockhopper object
     */
    public RockhopperTransferable(Rockhopper penguin)
    {
        super();
        this.penguin = penguin;
    }

    /**
     * Returns the data flavors supported by this transferable.  
     * 
     * @return flavors
     */
    public synchronized DataFlavor[] getTransferDataFlavors()
    {
        // The shared static array itself is returned, so any caller that writes into it changes
        // the flavors for every instance.
        return flavors;
    }

    /**
     * Returns true, when flavor is supported, otherwise false.
     * 
     * @param flavor flavor
     * 
     * @return supported or not 
     */
    public boolean isDataFlavorSupported(DataFlavor flavor)
    {
        return flavorList.contains(flavor);
    }

    /**
     * Returns the transfer data.
     * 
     * @param flavor flavor
     * 
     * @return data
     * 
     * @exception UnsupportedFlavorException can be thrown
     */
    public synchronized Object getTransferData(DataFlavor flavor)
            throws UnsupportedFlavorException, IOException
    {
        // The call is made on the static flavor, so it throws NullPointerException if the flavor
        // failed to build in the static block.
        if (localRockhopperFlavor.equals(flavor)) {
            // The same object reference is handed back with no copy, which works because the
            // flavor is JVM-local.
            return penguin;
        }
        throw new UnsupportedFlavorException(flavor);
    }

    /**
     * This method is a callback to inform the ClipboardOwner that it has lost the Clipboard ownership for some reason. 
     * 
     * @param clipboard Clipboard 
     * @param contents Contents that were lost
     */
    public void lostOwnership(Clipboard clipboard, Transferable contents)
    {
        // Nothing to release when ownership is lost; the transferable keeps its reference to the
        // object.
        ;   
    }

    /**
     * Returns the transferable as string.
     * 
     * @return string
     */
    public String toString() {
        return "!!!StringTransferable";
    }    
}
