/*
 * Compresses or decompresses a message's main payload in place as an adapter-module session bean,
 * choosing ZIP or GZIP handling from the zip.mode module parameter. process pulls the XI message
 * out of the module data, checks the mode and builds an audit key from the channel direction and
 * the pivoted flag, then hands the work to zipPayloads. zipPayloads rewrites the main payload's
 * bytes and, for zipAll and unzip, also removes or adds attachment payloads. getFileName picks the
 * entry and file names according to zip.filenameKey, and setPayload writes the resulting name into
 * the payload's headers. Each step is reported both to the trace and to the audit log.
 */
package com.sap.aii.af.app.modules;

import com.sap.aii.adapter.xi.ms.XIMessage;
import com.sap.aii.af.lib.mp.module.Module;
import com.sap.aii.af.lib.mp.module.ModuleCategories;
import com.sap.aii.af.lib.mp.module.ModuleContext;
import com.sap.aii.af.lib.mp.module.ModuleData;
import com.sap.aii.af.lib.mp.module.ModuleException;
import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.sdk.xi.lang.Binary;
import com.sap.aii.af.sdk.xi.lang.BinaryBufferInputStream;
import com.sap.aii.af.sdk.xi.lang.BinaryBufferOutputStream;
import com.sap.aii.af.sdk.xi.mo.Message;
import com.sap.aii.af.sdk.xi.mo.MessageContext;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBPayload;
import com.sap.aii.af.sdk.xi.util.ContentTypeDecoder;
import com.sap.aii.af.sdk.xi.util.PayloadType;
import com.sap.aii.af.service.auditlog.Audit;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.Direction;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.engine.interfaces.messaging.api.MessageDirection;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.auditlog.AuditLogStatus;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * All conversion logic is static; the only instance state is the stored session context and the
 * channel table.
 */
public class PayloadZipBean implements SessionBean, Module
{
    public static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_af_application_ejb_module/ejbm/api/com/sap/aii/af/app/modules/PayloadZipBean.java#1 $";
 
    /**
     * Shared by every method; all trace calls, including those in zipPayloads, use
     * SIGNATURE_PROCESS as their location label.
     */
    private static final Trace TRACE = new Trace(VERSION_ID);
    private static final String SIGNATURE_PROCESS = "process(ModuleContext , ModuleData)";
 
    public void ejbRemove() { }
 
    public void ejbActivate() { }
 
    public void ejbPassivate() { }
 
    /**
     * Keeps the container-supplied context in myContext.
     */
    public void setSessionContext(SessionContext sc) { myContext=sc; }
 
    protected Hashtable cachedChannels = new Hashtable();
    protected javax.ejb.SessionContext myContext;

    public void ejbCreate() throws javax.ejb.CreateException {}

    /**
     * Module entry point: it validates the input, logs start and end to trace and audit, and lets
     * zipPayloads change the message object directly.
     */
    public ModuleData process(ModuleContext moduleContext, ModuleData inputModuleData)
        throws ModuleException
    {
        if (TRACE.beLogged(Trace.SEVERITY_PATH)) TRACE.entering(SIGNATURE_PROCESS, new Object [] {moduleContext,inputModuleData});
        try
        {
            // The payload changes go through the message object reachable from this ModuleData, so
            // the same instance is returned without copying.
            ModuleData outputModuleData = inputModuleData; //in-place processing

            String chid = moduleContext.getChannelID();
            TRACE.infoT(SIGNATURE_PROCESS, ModuleCategories.SAP_MODULE_ROOT,
                        "performing zipping/unzipping for channel "+chid);
            LookupManager lman = LookupManager.getInstance();
            // The channel is looked up only for its direction, which decides the audit key's
            // message direction.
            Channel chan = lman.getCPAObject(CPAObjectType.CHANNEL, chid);
            Direction direction = chan.getDirection();
            // zip.mode selects the operation; zip.filenameKey selects where names come from, and
            // null means the payload name.
            String zipmode = moduleContext.getContextData("zip.mode");
            String filekey  = moduleContext.getContextData("zip.filenameKey");

            Object obj = inputModuleData.getPrincipalData();
            Object pivotedObj = inputModuleData.getSupplementalData("mp.pivoted");
            // Only a Boolean true marks the message as pivoted; a missing value or any other type
            // counts as false.
            boolean pivoted = pivotedObj != null && pivotedObj instanceof Boolean ? ((Boolean) pivotedObj).booleanValue() : false;            
            Message mo = null;
            // The principal data may be an XIMessage or a MessageContext; for anything else mo
            // stays null and only the "empty" trace entry below is written.
            if (obj instanceof XIMessage) {
                mo = (Message) ((XIMessage) obj).getXMBMessage();
            } else if (obj instanceof MessageContext) {
                mo = ((MessageContext) obj).getMessage();
            } else {
                TRACE.warningT(SIGNATURE_PROCESS, ModuleCategories.SAP_MODULE_ROOT,
                               "no message found");
            }
            
            if (mo != null && XMBMessageOperator.numberOfPayloads(mo) > 0) // at least one payload exists
            {
                String midstr = XMBMessageOperator.getMessageId(mo).toString();
                // Worked cases: an INBOUND channel gives INBOUND when pivoted and OUTBOUND
                // otherwise; any other channel direction gives OUTBOUND when pivoted and INBOUND
                // otherwise.
                MessageKey auditkey = new MessageKey(midstr, (direction == Direction.INBOUND) ? (pivoted?MessageDirection.INBOUND:MessageDirection.OUTBOUND) : (pivoted?MessageDirection.OUTBOUND:MessageDirection.INBOUND));

                XMBPayload pld = XMBMessageOperator.getApplicationPayload(mo);
                // Only these six values are accepted, compared case-sensitively; zip and zipOne
                // take the same path in zipPayloads.
                if (zipmode != null && (zipmode.equals("zip") || zipmode.equals("zipOne") || zipmode.equals("zipAll")
                                        || zipmode.equals("unzip") || zipmode.equals("gzip") || zipmode.equals("gunzip")))
                {
                    if (pld == null)
                    {
                        String textInvalid = "Zip: main payload missing";
                        TRACE.warningT(SIGNATURE_PROCESS, ModuleCategories.SAP_MODULE_ROOT, textInvalid);
                        Audit.addAuditLogEntry(auditkey, AuditLogStatus.WARNING, textInvalid);
                    }
                    else
                    {
                        try
                        {
                            // For example, "unzip" and "gunzip" both end with "unzip" and get the
                            // unzipping text, while "gzip" and "zipOne" get "Zip: zipping
                            // payload".
                            String textConversion = zipmode.endsWith("unzip") ? "Zip: unzipping payload" : zipmode.endsWith("All") ? "Zip: zipping all payloads" : "Zip: zipping payload";
                            TRACE.infoT(SIGNATURE_PROCESS, ModuleCategories.SAP_MODULE_ROOT, textConversion);
                            Audit.addAuditLogEntry(auditkey, AuditLogStatus.SUCCESS, textConversion);
                            // Mutates pld and mo in place; any exception is audited as an error
                            // below and stops processing.
                            zipPayloads(pld,mo,zipmode,filekey,auditkey);
                            String convertedStatus = "Zip: successfully processed";
                            TRACE.infoT(SIGNATURE_PROCESS, ModuleCategories.SAP_MODULE_ROOT, convertedStatus);
                            Audit.addAuditLogEntry(auditkey, AuditLogStatus.SUCCESS, convertedStatus);
                        }
                        catch (Exception e)
                        {
                            StringBuffer errorStatusBuf = new StringBuffer();
                            errorStatusBuf.append("Zip: error occured during processing: ");
                            errorStatusBuf.append(e.toString());
                            String errorStatus = errorStatusBuf.toString();
                            TRACE.errorT(SIGNATURE_PROCESS, ModuleCategories.SAP_MODULE_ROOT, errorStatus);
                            Audit.addAuditLogEntry(auditkey, AuditLogStatus.ERROR, errorStatus);                          
                            // This ModuleException is caught by the outer handler and wrapped once
                            // more, so the caller sees it as the cause.
                            throw new ModuleException(errorStatus, e);
                        }
                    }
                }
                else
                {
                    String textInvalid = "Zip: parameter zip.mode missing or its value invalid";
                    TRACE.warningT(SIGNATURE_PROCESS, ModuleCategories.SAP_MODULE_ROOT, textInvalid);
                    Audit.addAuditLogEntry(auditkey, AuditLogStatus.WARNING, textInvalid);
                }
            }
            else
            {
                String messageEmpty = "Zip: message is empty or has no payload";
                TRACE.infoT(SIGNATURE_PROCESS, ModuleCategories.SAP_MODULE_ROOT, messageEmpty);
            }
            // Returned unchanged in substance when the mode is invalid, the main payload is
            // missing or the message has no payload.
            return outputModuleData;
        } catch (Exception e) {
            TRACE.catching(SIGNATURE_PROCESS, e);
            // Every exception from the body, including the one thrown above, reaches the caller as
            // a ModuleException.
            throw new ModuleException(e);
        }
    }

    /**
     * Dispatches on zipmode; a value matching none of the branches changes nothing and only writes
     * the final trace entry.
     */
    private static void zipPayloads(XMBPayload pld, Message mo, String zipmode, String filekey, MessageKey auditkey)
        throws IOException
    {
        // Read before branching, so every mode works from the main payload's current bytes.
        Binary pldbin = (Binary) pld.getContent();
        // Covers "zip", "zipOne" and "zipAll".
        if (zipmode.startsWith("zip"))
        {
            TRACE.infoT(SIGNATURE_PROCESS, ModuleCategories.SAP_MODULE_ROOT, "zipping ...");
            String filename = getFileName(pld,filekey);
            // For example, a payload named "order.xml" yields the archive name "order.xml.zip".
            String zfilename = filename + ".zip";
            BinaryBufferOutputStream binout = new BinaryBufferOutputStream();
            ZipOutputStream zout = new ZipOutputStream(binout);
            ZipEntry entry = new ZipEntry(filename);
            // The main payload is always the first entry of the archive.
            zout.putNextEntry(entry);
            zout.write(pldbin.getBytes());
            String zipStatus = "Zip: zipped payload";
            TRACE.infoT(SIGNATURE_PROCESS, ModuleCategories.SAP_MODULE_ROOT, zipStatus);
            Audit.addAuditLogEntry(auditkey, AuditLogStatus.SUCCESS, zipStatus);
            if (zipmode.endsWith("All"))
            {
                int count = 0;
                // only application attachments are added to the archive
                for (int i=0; i<XMBMessageOperator.numberOfPayloads(mo); i++) // handle additional payloads and attachment data
                {
                    XMBPayload ipld = XMBMessageOperator.getPayload(mo, i);
                    if (ipld.getPayloadType() == PayloadType.APPLICATION_ATTACHMENT)
                    {
                        String ifilename = getFileName(ipld, filekey);
                        Binary ipldbin = (Binary) ipld.getContent();
                        ZipEntry ientry = new ZipEntry(ifilename);
                        zout.putNextEntry(ientry);
                        zout.write(ipldbin.getBytes());
                        count++;
                    }
                }

                // delete the zipped attachment payloads from the message
                for (int i=XMBMessageOperator.numberOfPayloads(mo)-1; i>=0; i--) // handle additional payloads and attachment data
                {
                    XMBPayload ipld = XMBMessageOperator.getPayload(mo, i);
                    if (ipld.getPayloadType() == PayloadType.APPLICATION_ATTACHMENT)
                    {
                        XMBMessageOperator.deletePayload(mo, i);
                    }
                }
                zipStatus = "Zip: zipped additional "+count+" payloads";
                TRACE.infoT(SIGNATURE_PROCESS, ModuleCategories.SAP_MODULE_ROOT, zipStatus);
                Audit.addAuditLogEntry(auditkey, AuditLogStatus.SUCCESS, zipStatus);
            }
            
            // Closing finishes the last entry and writes the archive's central directory; calling
            // toBinary before this would yield an incomplete archive.
            zout.close();
            setPayload(pld,binout.toBinary(),"application/octet-stream",zfilename);
        }
        else if (zipmode.equals("unzip"))
        {
            TRACE.infoT(SIGNATURE_PROCESS, ModuleCategories.SAP_MODULE_ROOT, "unzipping");
            BinaryBufferInputStream binin = new BinaryBufferInputStream(pldbin);
            ZipInputStream zin = new ZipInputStream(binin);
            // Each entry is copied in 4096-byte chunks until read returns -1 at the end of that
            // entry.
            byte[] tmpbuf = new byte[4096];
            // Holds alternating name and content: for an archive with a.txt and b.xml it becomes
            // [a.txt, bytesA, b.xml, bytesB], names at even indices.
            Vector bins = new Vector();
            ZipEntry entry;
            while ( ( entry = zin.getNextEntry() ) != null)
            {
                // Directory entries carry no content, so they are skipped and never become
                // payloads.
                if (entry.isDirectory()) continue;
                String filename = entry.getName();
                BinaryBufferOutputStream binout = new BinaryBufferOutputStream();
                while (true)
                {
                    int c = zin.read(tmpbuf,0,tmpbuf.length);
                    if (c < 0) break;
                    binout.write(tmpbuf,0,c);
                }
                bins.add(filename);
                bins.add(binout.toBinary());
            }
            zin.close();
            // An archive with no file entries leaves the main payload untouched and writes no
            // unzip audit entry.
            if (bins.size() > 0)
            {
                String filename = (String) bins.get(0);
                // The first file entry replaces the main payload, with its content type guessed
                // from the entry name.
                setPayload(pld,(Binary) bins.get(1),generateContentType(filename),filename);
                String zipStatus = "Zip: unzipped payload";
                TRACE.infoT(SIGNATURE_PROCESS, ModuleCategories.SAP_MODULE_ROOT, zipStatus);
                Audit.addAuditLogEntry(auditkey, AuditLogStatus.SUCCESS, zipStatus);
                if (bins.size() >= 2)
                {
                    int count = 0;
                    // Steps over the remaining name/content pairs; in the a.txt/b.xml example, i=2
                    // adds b.xml as an attachment and count ends at 1, while a single-entry
                    // archive logs 0 additional payloads.
                    for (int i=2; i<bins.size(); i+=2)
                    {
                        String ifilename = (String) bins.get(i);
                        XMBPayload ipld = XMBMessageOperator.createPayload();
                        ipld.setPayloadDescription(ifilename);
                        ipld.setPayloadType(PayloadType.APPLICATION_ATTACHMENT);
                        setPayload(ipld,(Binary) bins.get(i+1),generateContentType(ifilename),ifilename);
                        XMBMessageOperator.addPayload(mo,ipld);
                        count++;
                    }
                    zipStatus = "Zip: unzipped additional "+count+" payloads";
                    TRACE.infoT(SIGNATURE_PROCESS, ModuleCategories.SAP_MODULE_ROOT, zipStatus);
                    Audit.addAuditLogEntry(auditkey, AuditLogStatus.SUCCESS, zipStatus);
                }
            }
        }
        else if (zipmode.equals("gzip"))
        {
            TRACE.infoT(SIGNATURE_PROCESS, ModuleCategories.SAP_MODULE_ROOT, "gzipping ...");
            String filename = getFileName(pld,filekey);
            String zfilename = filename + ".gz";
            BinaryBufferOutputStream binout = new BinaryBufferOutputStream();
            // A GZIP stream has no entry names, so the file name survives only in the payload
            // metadata set below.
            GZIPOutputStream zout = new GZIPOutputStream(binout);
            zout.write(pldbin.getBytes());
            String zipStatus = "Zip: gzipped payload";
            TRACE.infoT(SIGNATURE_PROCESS, ModuleCategories.SAP_MODULE_ROOT, zipStatus);
            Audit.addAuditLogEntry(auditkey, AuditLogStatus.SUCCESS, zipStatus);
            // Closing writes the GZIP trailer, so it must come before binout is turned into the
            // new content.
            zout.close();
            setPayload(pld,binout.toBinary(),"application/octet-stream",zfilename);
        }
        else if (zipmode.equals("gunzip"))
        {
            TRACE.infoT(SIGNATURE_PROCESS, ModuleCategories.SAP_MODULE_ROOT, "gunzipping");
            BinaryBufferInputStream binin = new BinaryBufferInputStream(pldbin);
            GZIPInputStream zin = new GZIPInputStream(binin);
            byte[] tmpbuf = new byte[4096];
            BinaryBufferOutputStream binout = new BinaryBufferOutputStream();
            while (true)
            {
                int c = zin.read(tmpbuf,0,tmpbuf.length);
                if (c < 0) break;
                binout.write(tmpbuf,0,c);
            }
            zin.close();
            String zfilename = getFileName(pld, filekey);
            int tpos = zfilename.lastIndexOf(".gz");
            // For example, "data.xml.gz" becomes "data.xml"; a name without ".gz" is kept as is.
            String filename = tpos < 0 ? zfilename : zfilename.substring(0,tpos);
            setPayload(pld, binout.toBinary(), generateContentType(filename), filename);
            String zipStatus = "Zip: gunzipped payload";
            TRACE.infoT(SIGNATURE_PROCESS, ModuleCategories.SAP_MODULE_ROOT, zipStatus);
            Audit.addAuditLogEntry(auditkey, AuditLogStatus.SUCCESS, zipStatus);
        }

        TRACE.infoT(SIGNATURE_PROCESS, ModuleCategories.SAP_MODULE_ROOT, "successfully processed");
    }

    /**
     * Guesses a content type from the file name, falling back to "application/octet-stream" when
     * the decoder cannot do it.
     */
    private static String generateContentType(String filename)
    {
        String type = null;
        try
        {
            // does this version of ContentTypeDecoder support File extension - content-type mapping?
            ContentTypeDecoder.class.getDeclaredField("ext2ct");
            type = ContentTypeDecoder.getType(filename);
        }
        catch (Exception e)
        {
            // unsupported, so use untyped octet stream here
            type = "application/octet-stream"; 
        }
        return type;
    }

    /**
     * Resolves the name used for archive entries and output files from the header chosen by
     * filekey.
     */
    private static String getFileName(XMBPayload pld, String filekey)
    {
        String filename = null;
        if (filekey == null)
        {
            filename = pld.getPayloadName();
        }
        else if (filekey.equals("contentType"))
        {
            filename = ContentTypeDecoder.getParameter("name",pld.getContentType());
        }
        else if (filekey.equals("contentDescription"))
        {
            filename = pld.getContentAttribute("Content-Description");
        }
        else if (filekey.equalsIgnoreCase("contentDisposition"))
        {
            filename = ContentTypeDecoder.getParameter("filename",pld.getContentAttribute("Content-Disposition"));
        }
        else
        {
            filename = pld.getPayloadName();
        }
        // When the chosen source yields no name, the result is "untitled" followed by the
        // extension the decoder derives from the payload's content type.
        return filename != null ? filename : "untitled"+ContentTypeDecoder.getFileExtension(pld.getContentType());
    }

    /**
     * Writes the same name into all four places getFileName can read, so a later module finds it
     * whichever filekey it uses.
     */
    private static void setPayload(XMBPayload pld, Binary content, String contentType, String filename)
    {
        // For example, "application/octet-stream" and "a.zip" produce the content type
        // application/octet-stream;name="a.zip".
        pld.setContent(content,contentType+";name=\""+filename+"\"");
        pld.setContentAttribute("Content-Description",filename);
        pld.setContentAttribute("Content-Disposition","attachment;filename=\""+filename+"\"");
        pld.setPayloadName(filename);
    }
}
