package com.sap.aii.adapter.sftp.ra.rar.integration.sftp;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.SftpException;
import com.sap.aii.adapter.sftp.ra.property.handler.PropertyHandler;
import com.sap.aii.adapter.sftp.ra.rar.integration.Archiver;
import com.sap.aii.adapter.sftp.ra.rar.integration.SftpAdapterConfiguration;
import com.sap.aii.adapter.sftp.ra.rar.jca.ChannelMonitoring;
import com.sap.aii.adapter.sftp.ra.rar.jca.XITrace;
import com.sap.aii.af.service.administration.api.monitoring.ProcessState;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.TableData;
import com.sap.aii.af.service.idmap.MessageIDMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Utility methods for receiver and sender beans
 */
public class ProcessingUtil {
    public static final String VERSION_ID = "$Id: //tc/xpi.b2b/PIBtwoB_04_REL/src/_sftp_adapter_rar/rar/src/com/sap/aii/adapter/sftp/ra/rar/integration/sftp/ProcessingUtil.java#4 $";

    private static final XITrace TRACE = new XITrace(ProcessingUtil.class.getName());

    private static String mapID;

    /**
     * Gets all additional files for a channel
     * 
     * @param channel
     *            The currently processing channel
     * @param con
     *            The SSH session of the current adapter
     * @param fileName
     *            The name of the main file
     * @param attachments
     *            The attachment HashMap to be filled
     * @param messageIDMapper
     *            The PI MessageIDMapper
     * @param server
     *            The server address
     * @param cfg
     *            The adapter configuration
     * @param propHandler
     *            The property handler for the current channel
     * @return Success
     * @throws CPAException
     */
    public static boolean getAttachments(
        Channel channel, SSHConnection con, String fileName, HashMap<String, AttachmentFile> attachments,
        MessageIDMapper messageIDMapper, String server, SftpAdapterConfiguration cfg, PropertyHandler propHandler,
        boolean byPassPI, Archiver bypassArchiver, String msgID) throws CPAException, IOException {
        final String SIGNATURE =
            "getAttachments(Channel channel, SSHConnection con, String fileName, HashMap<String, AttachmentFile> attachments, MessageIDMapper messageIDMapper, String server,SftpAdapterConfiguration cfg, PropertyHandler propHandler, boolean byPassPI, Archiver bypassArchiver, String msgID";
        TRACE.entering(
            SIGNATURE,
            new Object[] { channel, fileName, server, cfg, propHandler });

        // check if attachments list feature is switched on - if not - continue processing
        if (propHandler.getPropertyValueAsBoolean("attach.files")) {

            // get file list
            String attachList = propHandler.getPropertyValueAsString("attach.list");
            // An empty or missing attach.list is not guarded here; split of "" yields one empty
            // key.
            String[] fileList = attachList.split(",");

            // build initial objects
            for (int i = 0; i < fileList.length; ++i) {
                // Every entry starts from the main file name; namePart rows then rewrite it, so a
                // list entry without a namePart row keeps the main name and is later caught by the
                // same-as-main check.
                AttachmentFile attachmentFile = new AttachmentFile(fileName);
                attachments.put(fileList[i], attachmentFile);
            }

            // get additional file table
            TableData attachTable = channel.getValueAsTable("attach.table");

            // Rows are processed in table order, so several namePart rows for one entry are
            // applied one after another to the already rewritten name.
            for (int i = 0; i < attachTable.getRowCount(); ++i) {
                TableData.Row row = attachTable.getRow(i);

                String name = row.getFieldValue("attach.table.name");
                String value = row.getFieldValue("attach.table.value");

                // Row names have the form "<listName>.<suffix>"; everything before the last dot
                // selects the list entry. A name without a dot makes lastIndexOf return -1 and
                // substring throw.
                int lastIndexOfNamePart = name.lastIndexOf(".");
                String fileListName = name.substring(0, lastIndexOfNamePart);

                AttachmentFile attachmentFile = attachments.get(fileListName);

                // Any configuration error stops the whole attachment pass and returns false,
                // leaving the map partly built; callers must not use it after a false result.
                if ( attachmentFile == null) {
                    String message =
                        "Channel configuration error. {0} not found in File List";
                    TRACE.errorT(
                        SIGNATURE,
                        message,
                        new Object[] { fileListName });
                    ChannelMonitoring.reportProcessStatus(channel, ProcessState.ERROR, message, new Object[] { fileListName });
                    return false;
                }

                // process namePart rows
                if (name.endsWith(".namePart")) {
                    String oldFilename = attachmentFile.getFilename();
                    // split("=") gives exactly two parts only when the value holds a single "="; a
                    // value with no "=" or with several fails here, and a side shorter than two
                    // characters throws from substring below.
                    String[] split = value.split("=");

                    if (split.length != 2) {
                        String message =
                            "Channel configuration error. Wrong Value in Additional File Table for {0}. {1} will be removed from File list";
                        TRACE.errorT(
                            SIGNATURE,
                            message,
                            new Object[] { name, fileListName });
                        ChannelMonitoring.reportProcessStatus(channel, ProcessState.ERROR, "Channel configuration error. Wrong Value in Additional File Table for {0}", new Object[] {name});
                        TRACE.debugT(SIGNATURE, "Removing attachment file {0}", new Object[] { fileListName });
                        attachments.remove(fileListName);
                        return false;
                    }

                    // The table value must look like "'old'='new'": the first and last character
                    // of each side are dropped, and the old part is wrapped in \Q...\E so it is
                    // matched literally; for example 'a.txt'='a.sig' turns main.a.txt into
                    // main.a.sig. Only the replacement side is still interpreted, so a "$" or "\"
                    // in it is treated as a group reference or escape by replaceAll.
                    split[0] = "\\Q" + split[0].substring(1, split[0].length() - 1) + "\\E";
                    split[1] = split[1].substring(1, split[1].length() - 1);
                    String newFilename =
                        oldFilename.replaceAll(
                            split[0],
                            split[1]);
                    attachmentFile.setFilename(newFilename);

                }
                // process isOptional rows
                else if (name.endsWith(".optional")) {
                    if (value.equals("YES")) {
                        attachmentFile.setOptional(true);
                    } else if (value.equals("NO")) {
                        attachmentFile.setOptional(false);
                    } else {
                        String message = "Channel configuration error. Wrong parameters in Additional File Table for {0}. {1} will be removed from File list";    
                        TRACE.errorT(SIGNATURE,
                            message,
                        new Object[] { name, fileListName});
                        ChannelMonitoring.reportProcessStatus(channel, ProcessState.ERROR, "Channel configuration error. Wrong parameters in Additional File Table for {0}", new Object[] {name});
                        TRACE.debugT(SIGNATURE, "Removing attachment file {0}", new Object[] { fileListName });
                        attachments.remove(fileListName);
                        return false;
                    }
                    // The object is already in the map, so this put only rewrites the same entry.
                    attachments.put(fileListName, attachmentFile);
                } else {
                    String message = "Channel configuration error. Wrong parameters in Additional File Table for {0}. {1} will be removed from File list";
                    TRACE.errorT(SIGNATURE,
                        message,
                        new Object[] { name, fileListName});
                    ChannelMonitoring.reportProcessStatus(channel, ProcessState.ERROR, "Channel configuration error. Wrong parameters in Additional File Table for {0}", new Object[] {name});
                    TRACE.debugT(SIGNATURE, "Removing attachment file {0}", new Object[] { fileListName });
                    attachments.remove(fileListName);
                    return false;
                }

            }
            // Rejected names are collected and removed after the loop, because removing from the
            // map while iterating its key set would throw ConcurrentModificationException.
            Iterator<String> keySetIt = attachments.keySet().iterator();
            ArrayList<String> rejectedFiles = new ArrayList<String>();

            while (keySetIt.hasNext()) {
                String listName = keySetIt.next();

                AttachmentFile attachmentFile = attachments.get(listName);

                // if attachment file is the same as main file, handle
                if (attachmentFile.getFilename().equals(fileName)) {
                    rejectedFiles.add(listName);
                    String message = "Additional file name {0} is same as main file. ";
                    TRACE.errorT(SIGNATURE,
                        message,
                        new Object[] { listName });
                    ChannelMonitoring.reportProcessStatus(channel, ProcessState.ERROR, "Additional file {0} equals main file", new Object[] {listName});

                    if (attachmentFile.isOptional()) {
                        continue;
                    } else {
                        return false;
                    }
                }

                FAttributes stat = null;

                // proceed with attachment file, check modify time if necessary
                boolean modificationCheck;
                try {
                    // get file attributes
                    stat = con.stat(attachmentFile.getFilename());
                    attachmentFile.setSftpAttributes(stat);
                    // Only a default; it is overwritten by the real check below, and stays false
                    // if that check throws, which then counts as a modified file.
                    modificationCheck = false;
                } catch (Exception e) {
                    if (attachmentFile.isOptional()) {
                        rejectedFiles.add(listName);
                        String message = "Additional file is set to optional. File {0} not found";
                        TRACE.debugT(SIGNATURE,
                            message,
                            new Object[] { attachmentFile.getFilename() });
                        ChannelMonitoring.reportProcessStatus(channel, ProcessState.OK, message, new Object[] {attachmentFile.getFilename()});
                        continue;
                    } else {
                        String message = "Additional file {0} not found and not optional";
                        TRACE.errorT(SIGNATURE,
                            message,
                            new Object[] { attachmentFile.getFilename() });
                        ChannelMonitoring.reportProcessStatus(channel, ProcessState.ERROR, message, new Object[] {attachmentFile.getFilename()});

                        // In case of error stop the entire process
                        rejectedFiles.add(listName);
                        return false;
                    }
                }
                // This call sleeps for the configured modifyCheck time for each attachment, so the
                // total wait grows with the number of attachments.
                try {
                    modificationCheck =
                        modificationCheck(
                            channel,
                            con,
                            attachmentFile.getSftpAttributes(),
                            attachmentFile.getFilename(),
                            propHandler);
                } catch (SftpException e) {
                    String message = "Modification check for addtional file {0} failed: {1}";
                    TRACE.errorT(SIGNATURE,
                        message,
                        new Object[] { attachmentFile.getFilename(), e.toString() });
                    ChannelMonitoring.reportProcessStatus(channel, ProcessState.ERROR, message, new Object[] {attachmentFile.getFilename(), e.toString()});
                }

                if (!modificationCheck) {
                    // if file is modified, try again later
                    rejectedFiles.add(listName);
                    if (attachmentFile.isOptional()) {
                        String message = "File {0} is modified and optional. File will be removed from process list.";
                        TRACE.debugT(
                            SIGNATURE,
                            message,
                            new Object[] { attachmentFile.getFilename() });
                        ChannelMonitoring.reportProcessStatus(channel, ProcessState.OK, message, new Object[] {attachmentFile.getFilename()});
                        continue;

                    } else {
                        String message = "File {0} is modified and not optional.";
                        TRACE.errorT(SIGNATURE,
                            message,
                            new Object[] { attachmentFile.getFilename() });
                        ChannelMonitoring.reportProcessStatus(channel, ProcessState.ERROR, message, new Object[] {attachmentFile.getFilename()});
                        return false;
                    }
                }

                // Stays false when the lookup throws, so a failed duplicate lookup is handled like
                // a duplicate.
                boolean duplicateCheck = false;
                try {
                    String dupID =
                        checkForDuplicate(
                            channel,
                            server,
                            attachmentFile.getSftpAttributes(),
                            attachmentFile.getFilename(),
                            messageIDMapper,
                            propHandler);
                    duplicateCheck = dupID == null ? true : false;
                } catch (CPAException e) {
                    String message = "Duplicate check for addtional file {0} failed: {1} and file not optional.";
                    TRACE.errorT(
                        SIGNATURE,
                        message,
                        new Object[] { attachmentFile.getFilename(), e.toString()});
                    ChannelMonitoring.reportProcessStatus(channel, ProcessState.ERROR, message, new Object[] {attachmentFile.getFilename(), e.toString()});
                }

                if (!duplicateCheck) {
                    // if file is a duplicate, try again later
                    rejectedFiles.add(listName);
                    if (attachmentFile.isOptional()) {
                        String message = "File \"{0}\" was already processed and will be removed from process list.";
                        TRACE.debugT(
                            SIGNATURE,
                            message,
                            new Object[] { attachmentFile.getFilename()});
                        ChannelMonitoring.reportProcessStatus(channel, ProcessState.OK, message, new Object[] {attachmentFile.getFilename()});
                        continue;
                    } else {
                        String message = "File \"{0}\" was already processed but is not optional.";
                        TRACE.errorT(SIGNATURE,
                            message,
                            new Object[] { attachmentFile.getFilename() });
                        ChannelMonitoring.reportProcessStatus(channel, ProcessState.ERROR, message, new Object[] {attachmentFile.getFilename()});
                        return false;
                    }
                }

                // Stays false when the property lookup throws, so a failed size check is handled
                // like an oversized file. When bypassing PI the size limit is not applied.
                boolean fileSizeCheck = false;

                try {
                    if (!byPassPI)
                        fileSizeCheck = proofFileSizeRestriction(attachmentFile.getSftpAttributes(), propHandler);
                    else
                        fileSizeCheck = true;

                } catch (CPAException e) {
                    String message = "Filesize check for additional file {0} failed: {1} and the file not optional.";
                    TRACE.errorT(
                        SIGNATURE,
                        message,
                        new Object[] { attachmentFile.getFilename(), e.toString()});
                    ChannelMonitoring.reportProcessStatus(channel, ProcessState.ERROR, message, new Object[] {attachmentFile.getFilename(), e.toString()});
                }

                if (!fileSizeCheck) {
                    if (attachmentFile.isOptional()) {
                        String message = "Attachment file \"{0}\" is too large and will not be processed.";
                        TRACE.errorT(SIGNATURE,
                            message,
                            new Object[] { attachmentFile.getFilename() });
                        ChannelMonitoring.reportProcessStatus(channel, ProcessState.OK, message, new Object[] {attachmentFile.getFilename()});
                        rejectedFiles.add(listName);
                        continue;

                    } else {
                        String message = "Attachment file \"{0}\" is too large and not optional.";
                        TRACE.errorT(SIGNATURE,
                            message,
                            new Object[] { attachmentFile.getFilename() });
                        ChannelMonitoring.reportProcessStatus(channel, ProcessState.ERROR, message, new Object[] {attachmentFile.getFilename()});
                        rejectedFiles.add(listName);
                        return false;
                    }
                }

                // all checks passed
                String msg = "Could not get Additional file {0}.";
                // handle empty files
                if (attachmentFile.getSftpAttributes().getSize() == 0) {
                    String emptyHandling = propHandler.getPropertyValueAsString("emptyFileHandling");
                    String message = "Addtional file {0} is empty and not optional.";

                    if (emptyHandling.equals("empty.skip")) {
                        TRACE.debugT(SIGNATURE,
                            "File {0} is empty - skipping",
                            new Object[] { attachmentFile.getFilename() });
                        if (attachmentFile.isOptional()) {
                            rejectedFiles.add(listName);
                            continue;
                        } else {
                            TRACE.errorT(SIGNATURE,
                                message,
                                new Object[] { attachmentFile.getFilename() });
                            ChannelMonitoring.reportProcessStatus(channel, ProcessState.ERROR, message, new Object[] {attachmentFile.getFilename()});
                            return false;
                        }
                    } else if (emptyHandling.equals("empty.noMessage")) {
                        TRACE.debugT(SIGNATURE,
                            "File {0} is empty - no message will be created",
                            new Object[] { attachmentFile.getFilename() });
                        if (attachmentFile.isOptional()) {
                            rejectedFiles.add(listName);
                            continue;
                        } else {
                            TRACE.errorT(SIGNATURE,
                                message,
                                new Object[] { attachmentFile.getFilename() });
                            ChannelMonitoring.reportProcessStatus(channel, ProcessState.ERROR, message, new Object[] {attachmentFile.getFilename()});
                            return false;
                        }
                    }
                }
                // when bypassing PI, determine the local archive file name
                if (byPassPI) {
                    String attachLocalFileName = bypassArchiver.getArchiveFileName(msgID, attachmentFile.getFilename());
                    attachmentFile.setLocalFileName(attachLocalFileName);
                }

            }

            Iterator<String> rejectedItr = rejectedFiles.iterator();

            while (rejectedItr.hasNext()) {
                attachments.remove(rejectedItr.next());
            }
        }

        TRACE.exiting(SIGNATURE);
        return true;
    }

    /**
     * Extracts all bytes for attachments
     * 
     * @param channel
     *            The current channel
     * @param con
     *            The SSH connection opened for the channel
     * @param attachments
     *            The RAR-internal HashMap for attachments
     * @throws SftpException
     */
    public static void extractAttachments(
        Channel channel, SSHConnection con, HashMap<String, AttachmentFile> attachments, SftpAdapterConfiguration cfg,
        boolean byPassPI) throws CPAException, IOException, SftpException {
        final String SIGNATURE =
            "extractAttachments(Channel channel, SSHConnection con, HashMap<String, AttachmentFile> attachments, SftpAdapterConfiguration cfg, boolean byPassPI)";
        TRACE.entering(SIGNATURE, new Object[] { channel, cfg });
        // A null map is accepted and simply leaves nothing to extract.
        if (attachments != null) {
            Iterator<String> keySetIt = attachments.keySet().iterator();
            ArrayList<String> rejectedFiles = new ArrayList<String>();

            while (keySetIt.hasNext()) {
                String listName = keySetIt.next();

                AttachmentFile attachmentFile = attachments.get(listName);

                String msg = "Could not get Additional file {0}.";
                try {
                    // bs stays null on the bypass path, because the content is written to the
                    // local file instead, so setBytes stores null there.
                    byte[] bs = null;
                    if (byPassPI) {
                        String attachLocalFileName = attachmentFile.getLocalFileName();
                        con.get(
                            attachmentFile.getFilename(),
                            attachLocalFileName,
                            new ChannelSftpProgressMonitor(new MessageInformation(channel)),
                            cfg.getReceiveBufferSize());
                    } else {
                        bs =
                            con.get(
                                attachmentFile.getFilename(),
                                new ChannelSftpProgressMonitor(new MessageInformation(channel)),
                                cfg.getReceiveBufferSize());
                    }
                    attachmentFile.setBytes(bs);
                    TRACE.debugT(
                        SIGNATURE,
                        "Additional file {0} extracted successfully",
                        new Object[] { attachmentFile.getFilename() });
                    ChannelMonitoring.reportProcessStatus(channel, ProcessState.OK, "Additional file {0} extracted successfully", new Object[] {attachmentFile.getFilename()});

                } catch (IOException e) {
                    if (!attachmentFile.isOptional()) {
                        TRACE.errorT(SIGNATURE, msg, new Object[] { attachmentFile.getFilename() });
                        ChannelMonitoring.reportProcessStatus(channel, ProcessState.ERROR, msg, new Object[] {listName});
                        // In case of error stop the entire process
                        throw(e);
                    } else {
                        rejectedFiles.add(listName);
                    }
                } catch (SftpException e) {
                    if (!attachmentFile.isOptional()) {
                        TRACE.errorT(SIGNATURE, msg, new Object[] { attachmentFile.getFilename() });
                        ChannelMonitoring.reportProcessStatus(channel, ProcessState.ERROR, msg, new Object[] {listName});
                        // In case of error stop the entire process
                        throw(e);
                    } else {
                        rejectedFiles.add(listName);
                    }
                }
            }

            Iterator<String> rejectedItr = rejectedFiles.iterator();

            while (rejectedItr.hasNext()) {
                attachments.remove(rejectedItr.next());
            }
        }

        TRACE.exiting(SIGNATURE);
    }

    /**
     * Checks if a file has been modified for a specified time before.
     * 
     * @param channel
     *            The channel for which the test is tried.
     * @param con
     *            The SSH connection for the channel.
     * @param fileAtts
     *            The file attributes at the first check
     * @param fileName
     *            The name of the file to test for modification.
     * @return true if the file was not modified, false otherwise.
     * @exception CPAException
     *                Thrown by getPropertyValueAsInt().
     * @exception SftpException
     * @exception IOException
     */
    public static boolean modificationCheck(
        Channel channel, SSHConnection con, FAttributes fileAtts, String fileName, PropertyHandler propHandler)
        throws CPAException, IOException, SftpException {
        final String SIGNATURE =
            "modificationCheck(Channel channel, SSHConnection con, FAttributes fileAtts, String fileName, PropertyHandler propHandler)";
        TRACE.entering(SIGNATURE, new Object[] { channel, con, fileAtts, fileName });
        // wait specified time and try again
        // do modification check
        if (propHandler.getPropertyValueAsInt("modifyCheck").intValue() > 0) {

            // read settings
            int modifyCheck = propHandler.getPropertyValueAsInt("modifyCheck");

            // get old file time
            int oldTime = fileAtts.getMtime();

            try {
                // wait
                sleepAtLeast(modifyCheck);
            } catch (InterruptedException e) {
                String message = "Thread.sleep() for modification check interrupted";
                TRACE.errorT(SIGNATURE, message, new Object[0]);
                ChannelMonitoring.reportProcessStatus(channel, ProcessState.ERROR, message, new Object[0]);
                // An interrupt ends the wait and reports the file as modified, so a mandatory
                // attachment then aborts the run.
                return false;
            }

            // get new file time
            FAttributes newFileAtts = con.stat(fileName);
            int newTime = newFileAtts.getMtime();

            // if old file time different from new, file is modified
            if (newTime != oldTime) {
                return false;
            }
        }

        TRACE.exiting(SIGNATURE);
        return true;
    }

    /**
     * Checks if file was already processed in a previous run by looking up its GUID in the message ID mapper.
     * 
     * @param channel
     *            The channel being processed.
     * @param server
     *            The server address.
     * @param fileAtts
     *            The attributes of the file to be checked.
     * @param fileName
     *            The name of the file to be checked.
     * @param messageIDMapper
     *            The PI MessageIDMapper
     * @return The mapped message ID if the file was already processed, otherwise null.
     * @exception CPAException
     *                Thrown by getPropertyValueAsString().
     */
    public static String checkForDuplicate(
        Channel channel, String server, FAttributes fileAtts, String fileName, MessageIDMapper messageIDMapper,
        PropertyHandler propHandler) throws CPAException {
        final String SIGNATURE =
            "checkForDuplicate(Channel channel, String server,FAttributes fileAtts, String fileName,MessageIDMapper messageIDMapper, PropertyHandler propHandler)";
        TRACE.entering(SIGNATURE, new Object[] { channel, server, fileAtts, fileName, messageIDMapper });

        if (propHandler.getPropertyValueAsBoolean("duplicateCheck")) {
            
            TRACE.debugT(SIGNATURE, "Duplicate check is enabled for channel {0}", new Object[]{channel});
            

            String user = propHandler.getPropertyValueAsString("userName");
            // The result is also copied to a static field shared by all threads and channels; the
            // returned value always comes from this call's own lookup.
            String mappedId = messageIDMapper.getMappedId(buildFileGUID(server,user,fileAtts));
            mapID = mappedId;
            
            return mappedId;
        } else {
            TRACE.exiting(SIGNATURE);
            return null;
        }
    }

    /**
     * Check if file fulfills the maximum file size constraint
     * 
     * @return boolean telling if file is smaller than file size restriction limit
     * @exception CPAException
     *                Thrown by with property handler
     */
    public static boolean proofFileSizeRestriction(FAttributes fileAtts, PropertyHandler propHandler)
        throws CPAException {

        final String SIGNATURE = "proofFileSizeRestriction(FAttributes fileAtts, PropertyHandler propHandler)";
        TRACE.entering(SIGNATURE, new Object[] { fileAtts, propHandler });

        if (propHandler.getPropertyValueAsBoolean("maxFileRestr")) {
            // The size must be strictly greater than the limit to fail; a file exactly at the
            // limit passes.
            if (fileAtts.getSize() > propHandler.getPropertyValueAsLong("maxFileRestr.length")) {
                TRACE.debugT(
                    SIGNATURE,
                    "File size {0} is greater than maximum file size limit set in channel configuration",
                    new Object[] { fileAtts.getSize() });
                return false;
            }
        }

        TRACE.exiting(SIGNATURE);
        return true;
    }

    /**
     * Normalize all paths to ending with "/". Transforms relative (using ~) to absolute paths
     * 
     * @param path
     *            the path to normalize
     * @param home
     *            home directory path (if path is relative to home)
     * @return normalized path
     */

    public static String normalizePath(String path, String home) {
        final String SIGNATURE = "normalizePath(String path, String home )";

        TRACE.entering(SIGNATURE, new Object[] { path, home });

        // Only a leading "~" is expanded: "~" alone becomes home, and "~/x" becomes home plus "x"
        // whether or not home ends with "/". A path like "~user" is left unchanged.
        int tilde = path.indexOf("~");

        if (tilde == 0) {
            if (path.length() > 1) {
                if (String.valueOf(path.charAt(1)).equals("/")) {

                    // Home is assumed non-empty here; an empty home throws on charAt.
                    if (String.valueOf(home.charAt(home.length() - 1)).equals("/")) {
                        path = path.replaceFirst("~/", home);
                    } else {
                        // home is used as a replaceFirst replacement, so "$" or "\" in it are
                        // treated specially.
                        path = path.replaceFirst("~", home);
                    }

                }
            } else {
                path = path.replaceFirst("~", home);
            }
        }

        // An empty path throws here; every returned path ends with exactly one added "/" at most,
        // e.g. "/in" becomes "/in/".
        String last = String.valueOf(path.charAt(path.length() - 1));

        if (!last.equalsIgnoreCase("/")) {
            path = path + "/";
        }
        
        TRACE.exiting(SIGNATURE, path);

        return path;

    }

    /**
     * This method just builds the GUID for an SFTP file
     * 
     * @param server
     * @param user
     * @param sftpATTRS
     * @return the GUID built from modification time, server, user, path, name and size
     */

    public static String buildFileGUID(String server, String user, FAttributes sftpATTRS) {
        final String SIGNATURE = "buildFileGUID(String server, String user, FAttributes sftpATTRS)";

        TRACE.entering(
            SIGNATURE,
            new Object[] { server, user, sftpATTRS });

        String filename = sftpATTRS.getFilename();
        String filePath = sftpATTRS.getFilePath();

        int mtime = sftpATTRS.getMtime();

        // Format is mtime/hash(server)/hash(user)/hash(path)/hash(name)/hash(size), e.g.
        // "1700000000/..."; a changed mtime or size gives a new GUID, so a rewritten file is not
        // seen as a duplicate. A null part is hashed as the text "null".
        StringBuilder ret = new StringBuilder(70);
        ret.append(mtime);
        ret.append('/');
        ret.append(String.valueOf(server).hashCode());
        ret.append('/');
        ret.append(String.valueOf(user).hashCode());
        ret.append('/');
        ret.append(String.valueOf(filePath).hashCode());
        ret.append('/');
        ret.append(String.valueOf(filename).hashCode());
        ret.append('/');
        ret.append(String.valueOf(sftpATTRS.getSize()).hashCode());

        TRACE.exiting(SIGNATURE);

        return ret.toString();
    }

    /**
     * Lists the files in a remote directory that match the filename pattern and are not excluded
     * 
     * @param con
     *            The SSH-Client created for this channel
     * @param path
     *            The path under which the search should be done
     * @param ignoreErrorOnLS
     *            Should this error be ignored?
     * @return Information on the files in the system as FAttributes
     * @exception SftpException
     * @exception IOException
     * @exception CPAException
     */
    public static ArrayList<FAttributes> listSFTPFiles(
        Channel channel, SSHConnection con, String path, boolean ignoreErrorOnLS, PropertyHandler propHandler,
        String regFilename, String advancedExclusionMask)
        throws CPAException, IOException, SftpException {
        final String SIGNATURE =
            "listSFTPFiles(Channel channel,SSHConnection con, String path, boolean ignoreErrorOnLS, PropertyHandler propHandler,String regFilename,String advancedExclusionMask)";
        TRACE.entering(SIGNATURE);
        // Get Directory Listing
        String processSeq = propHandler.getPropertyValueAsString("processSeq");

        List<String> lsResult = null;

        try {
            lsResult = con.ls(processSeq, path, ignoreErrorOnLS);
            ChannelMonitoring.reportProcessStatus(channel, ProcessState.OK,
            "Directory under file Path returned {0}. These include directories and links.", new Integer[] {Integer.valueOf(lsResult.size())});
        } catch (SftpException e) {
            // suppressException is always true, so every listing error is treated as an empty
            // directory and the else branch never runs.
            boolean suppressException = true;
            if (e.getMessage().contains("No such file") || suppressException) {
                TRACE.debugT(SIGNATURE, "Directory {0} is empty", new Object[]{con.pwd()});
                ChannelMonitoring.reportProcessStatus(channel, ProcessState.OK, "Directory {0} is empty", new Object[] {con.pwd()});
                lsResult = new ArrayList<String>();
            } else {
                throw e;
            }
        }

        Iterator<String> it = lsResult.iterator();
        ArrayList<FAttributes> files = new ArrayList<FAttributes>();

        String exclusionMask = null;
        try {
            exclusionMask = propHandler.getPropertyValueAsString("exclusionMask");
        } catch (Exception e) {
            TRACE.warningT(
                SIGNATURE,
                "{0} not present in the current Adapter metadata",
                new Object[] { "exclusionMask" });
        }

        // With no exclusionMask the empty pattern only matches an empty name, so it excludes
        // nothing.
        exclusionMask = exclusionMask != null ? exclusionMask : "";

        // "*" is the only glob accepted; any other filename value must already be a valid regular
        // expression, since matches() throws on a bad pattern.
        if (regFilename.equals("*")) {
            regFilename = ".*";
            TRACE.debugT(SIGNATURE, "Filename \"*\" is not a valid regular Expression. Assuming \".*\" ", new Object[0]);
            ChannelMonitoring.reportProcessStatus(channel, ProcessState.ERROR, "Filename \"*\" is not a valid regular Expression. Assuming \".*\"",
                new Object[0]);
        }

        // Filtering entries from the directory listing
        // Fill ArrayList with MetaData (FileAttributes like jsch SftpATTR)
        while (it.hasNext()) {
            String fileName = it.next();
            if ((!fileName.equalsIgnoreCase(".")) && (!fileName.equalsIgnoreCase(".."))) {
                try {
                    FAttributes sftpATTRS = con.stat(fileName);

                    // Ignore directories and links
                    // Ignore files that do not match the regular expression (should only fill information if filename
                    // fulfills regular expression)
                    // Ignore exclusion mask (from channel table) and file extensions (from parameters)
                    if ((!(sftpATTRS.isDir())) && (!(sftpATTRS.isLink())) && fileName.matches(regFilename)
                        && (!(fileName.matches(exclusionMask))) && !fileName.matches(advancedExclusionMask)) {

                        files.add(sftpATTRS);

                    } else {
                        TRACE.infoT(SIGNATURE, "fileName {0} does not match regular expression {1} or it is a directory or a link. Hence ignored.", new Object[]{fileName, regFilename});
                    }
                } catch (SftpException e) {
                    if (isNoSuchFile(e)) {
                        //ignore
                        TRACE.infoT(SIGNATURE, "fileName {0} does not exist in the directory, must have been deleted. Hence ignored.", new Object[]{fileName});
                    } else {
                        throw e;
                    }
                }
            }
        }
        TRACE.exiting(SIGNATURE, "ls commad result after matching regular expression:" + files.size());
        return files;
    }

    /**
     * Guess method for mime type when not given
     * 
     * @param file
     *            the file content (not evaluated)
     * @return mime type string, always application/xml
     */
    public static String getMimeType(byte[] file) {
        // TODO implement some kind of mime type detection
        return "application/xml";
    }

    /**
     * Tells whether the exception reports a file that does not exist: by its status code, or by
     * the text of its cause, which some exceptions lack.
     */
    public static boolean isNoSuchFile(SftpException e) {
        return e.id == ChannelSftp.SSH_FX_NO_SUCH_FILE || (e.getCause() != null && e.getCause().getMessage().contains("No such file"));
    }

    /**
     * Sleeps at least the specified time, continuing to sleep if woken up early.
     * 
     * @param millis
     *            The minimum time to wait in milliseconds
     * @exception InterruptedException
     *                Thrown by Thread.sleep().
     */
    public static void sleepAtLeast(long millis) throws InterruptedException {

        long t0, t1;
        t0 = System.currentTimeMillis();
        // Thread.sleep may return early; the loop keeps sleeping until the wall clock shows the
        // full time has passed. A zero or negative value returns at once.
        long millisLeft = millis;

        while (millisLeft > 0) {
            Thread.sleep(millisLeft);
            t1 = System.currentTimeMillis();
            millisLeft = millis - (t1 - t0);
        }

    }
}
