package com.sap.aii.ib.gui.transport.editor;

import com.sap.aii.ib.bom.gen.TransportListLink;
import com.sap.aii.ib.client.transport.gen.TransportServiceProvider;
import com.sap.aii.ib.core.transport.api.constants.TransportDirection;
import com.sap.aii.ib.core.transport.api.services.TransportInfoService;
import com.sap.aii.ib.core.transport.api.transportInfo.TpAdminInfo;
import com.sap.aii.ib.core.transport.api.transportInfo.TpInformation;
import com.sap.aii.utilxi.misc.api.ICreateContext;
import com.sap.aii.utilxi.swing.framework.Document;
import com.sap.aii.utilxi.swing.framework.PersistenceException;
import com.sap.aii.utilxi.swing.framework.SilentCancellationException;
import com.sap.guid.IGUID;

/**
 * Document for the transport editor.
 * Information is loaded via load().
 */
public class TransportDocument extends Document
{
    private String title = "";

    private String protocol = null;

    /**
     * Get the document's title.
     * @return The title of the document to display.
     */
    public String getTitle()
    {
        return this.title;
    }

    /**
     * Sets the title of this document.
     * @param title The document's new title
     */
    public void setTitle(final String title)
    {
        this.title = title;
    }

    /**
     * Get TP Information
     * @return TPInformation
     */
    public TpInformation getTpInformation()
    {
        // Returns null when the document has no key yet, so callers must check before use.
        TpInformation data = null;
        final TransportListLink link = (TransportListLink)this.getDocumentKey();
        if(link == null)
        {
            return data;
        }
        data = link.getTpInformation();
        return data;
    }
   
    /**
     * Get TP protocol
     * @return TPProtocol
     */
    public String getTpProtocol()
    {
       return protocol;
    }
   
    
    /**
     * Get the transport id
     * @return TPGuid
     */
    public IGUID getTechnicalKey()
    {
    	TransportListLink link = (TransportListLink)this.getDocumentKey();
    	// Unlike getTpInformation, this has no null check and throws if the document key is not
    	// set.
    	return link.getTpInformation().getTransportId();
    }
    /** Key to display in the window title, etc.
     * @return Displaykey
     */
    public String getDisplayKey()
    {

        final StringBuffer sb = new StringBuffer(128);
        final TransportListLink link = (TransportListLink)this.getDocumentKey();
        final TransportDirection dir = link.getTpInformation().getTransportDirection();
        final TpAdminInfo adminInfo = link.getTpInformation().getAdminInfo();
        String user;
        // Any direction other than EXPORT_MODE is treated as an import and shows the import user.
        if (dir == TransportDirection.EXPORT_MODE)
        {
            user = adminInfo.getExportUser();
        }
        else
        {
            user = adminInfo.getImportUser();
        }
        final String tpName = link.getTpInformation().getTpContentInfo().getVersionsetCaption();
        // The result reads "caption [user]", for example "MySet [JDOE]"; a null caption or user
        // shows as "null".
        sb.append(tpName);

        // create composition of key and user
        sb.append(" [");
        sb.append(user);
        sb.append("]");
        return sb.toString();
    }

    public void load() throws PersistenceException
    {
        // The title is taken from the key that exists before the reload, so it shows the old
        // information even when the reload changes it.
        this.setTitle( getDisplayKey() );

        try
        {
            //Get transport service provider
            final TransportInfoService infoService = TransportServiceProvider.getTransportInfoService();
            // Get the TpInformation
            TpInformation tpInformation = infoService.getTpInformation(((TransportListLink)this.getDocumentKey()).getTpInformation().getTransportId());
            // The key is replaced before the protocol is fetched, so the protocol lookup uses the
            // transport id of the newly loaded information.
            this.setDocumentKey(new TransportListLink(tpInformation));
            // Get the Protocol
            this.protocol = infoService.getTpProtocol(((TransportListLink)this.getDocumentKey()).getTpInformation().getTransportId());
        }
        catch(final Exception e)
        {
            // Any failure, including an unchecked one, reaches callers as a PersistenceException.
            throw new PersistenceException(e);
        }
    }

    public boolean isLoadedOrCreated()
    {
        // Always reports loaded because the data comes with the key passed in and load() only
        // refreshes it.
        return true;
    }

    public void save() throws PersistenceException, SilentCancellationException
    {
        // do nothing
    }

    public final void create(final ICreateContext ctx)
    {
        //do nothing
    }

    public final void lock()
    {
        //do nothing
    }

    public final void unlock()
    {
        //do nothing
    }

    public final void close()
    {
        //do nothing
    }

    public boolean suppressComment()
    {
        return true;
    }

}
