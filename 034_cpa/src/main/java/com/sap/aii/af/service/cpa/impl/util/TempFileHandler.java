package com.sap.aii.af.service.cpa.impl.util;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.lib.util.io.TeeInputStream;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.impl.cache.directory.DirectoryDataParseErrorInfo;
import com.sap.aii.af.service.cpa.impl.cache.history.History;
import com.sap.aii.af.service.cpa.impl.container.DBAccess;
import com.sap.aii.af.service.cpa.impl.startup.StartupManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Handler class to buffer the XML representation of directory artifacts in memory and/or
 * in a temporary file and to write the cache update history into the DB.
 *
 * Property nameing scheme:
 * boolean:                 trackCacheUpdateXML, cacheUpdateDebugFile, writeFullRefreshToFile
 * string/location:         cacheUpdateDebugFile.full, cacheUpdateDebugFile.delta
 */
public class TempFileHandler {

    //  CLASS IDENTITY
    private static final String VERSION_ID =
        "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_cpa_service_module/libm/api/com/sap/aii/af/service/cpa/impl/util/TempFileHandler.java#1 $";
    private static final Trace TRACE = new Trace(VERSION_ID);

    /**
     * 10 MB; beyond this, untracked content spills to a file. Set to Integer.MAX_VALUE when
     * tracking so the whole XML stays in memory.
     */
    private int inMemoryLimit  =  10 * 1024 * 1024;
    private final boolean isFullRefresh;
    private final boolean trackCacheUpdateXML;
    private final boolean keepCacheUpdateFile;
    private final boolean keepFullRefreshTmpFile;
    private String filePath;
    private File file;
    private InputStream result  =  null;
    private byte[] buffer  =  new byte[1024];
    private ByteArrayOutputStreamExtended byteArrayIOStream;

    public static final String propValTrue = "TRUE";  
    public static final String propValFalse = "FALSE";  
    public static final String propNameTrackCacheUpadteXML = "trackCacheUpdateXML";
    public static final String propNameCacheUpdateDebugFile = "cacheUpdateDebugFile";
    public static final String propNameWriteFullRefresh = "writeFullRefreshToFile";

    private static final String FULL_CACHEUPDATE_DEBUGFILE = "DebugFullCacheRefresh";
    private static final String DELTA_CACHEUPDATE_DEBUGFILE = "DebugDeltaCacheRefresh";

    /**
     * Captures the name before a trailing ".xml", so a configured "dir/name.xml" yields "dir/name"
     * and the timestamp goes before the suffix.
     */
    private static final Pattern pattern = Pattern.compile("(.*)\\.xml$");
    
    /**
     * Only a case-insensitive "true" counts; any other value, or a missing property, gives false.
     */
    public static boolean getBooleanPropValue(String propertyName) {
        
        String prop = StartupManager.getProperty(propertyName, propValFalse).toUpperCase(Locale.ENGLISH);
        if (propValTrue.equals(prop)) return true;
        return false;
        
    }
    
    /**
     * Constructor
     */
    public TempFileHandler(boolean isFullRefresh) {
        final String SIGNATURE = "TempFileHandler";
        TRACE.entering(SIGNATURE, new Object[]{Boolean.valueOf(isFullRefresh)});
        this.isFullRefresh = isFullRefresh;
        trackCacheUpdateXML = TempFileHandler.getBooleanPropValue(propNameTrackCacheUpadteXML);
        keepCacheUpdateFile = TempFileHandler.getBooleanPropValue(propNameCacheUpdateDebugFile);
        keepFullRefreshTmpFile = TempFileHandler.getBooleanPropValue(propNameWriteFullRefresh);
        
        String tmpPath;
        if (isFullRefresh) {
            tmpPath = StartupManager.getProperty("cacheUpdateDebugFile.full", FULL_CACHEUPDATE_DEBUGFILE);
        } else {
            tmpPath = StartupManager.getProperty("cacheUpdateDebugFile.delta", DELTA_CACHEUPDATE_DEBUGFILE);
        }

        Matcher m = pattern.matcher(tmpPath);
        filePath = m.replaceFirst("$1");
        
        TRACE.infoT(SIGNATURE, propNameTrackCacheUpadteXML + "=" + trackCacheUpdateXML + ", " +
                               propNameCacheUpdateDebugFile + "=" + keepCacheUpdateFile + ", " +
                               propNameWriteFullRefresh + "=" + keepFullRefreshTmpFile + ", " +
                               "filePath=[" + filePath + "]");
    }

    /**
     * Buffers the directory XML read from the given stream in memory and/or in a file,
     * depending on the settings and on its size.
     * @param expectedContentLength
     * @param in
     * @return stream to read the buffered directory XML from
     * @throws IOException
     */
    public InputStream bufferDirectoryXML(int expectedContentLength, InputStream in) throws IOException {
        String SIGNATURE = "bufferDirectoryXML";
        int bytesRedSoFar = 0;
        
        // An unknown or non-positive length falls back to the in-memory limit as the initial
        // buffer size.
        if (expectedContentLength  <=  0) {expectedContentLength = inMemoryLimit;}
        // Tracking needs the full bytes in memory for the history entry; the tee writes the same
        // stream to the debug file at the same time.
        if (trackCacheUpdateXML && shouldStoreInFile()) {
            //if track in cache and save to file expected, do both
            inMemoryLimit = Integer.MAX_VALUE;
            byteArrayIOStream = new ByteArrayOutputStreamExtended(expectedContentLength);
            FileOutputStream fos = storeInFile();
            TeeInputStream teeStream = new TeeInputStream(in, fos);

            streamCopy(teeStream, byteArrayIOStream, inMemoryLimit);
            // Closing the tee is expected to close the file stream, which has no other close here.
            teeStream.close();
            result = byteArrayIOStream.getByteArrayInputStream();
            TRACE.debugT(SIGNATURE, "Directory XML Successfully copied in memory and in file.");
        } else if (trackCacheUpdateXML) {
            inMemoryLimit = Integer.MAX_VALUE;
            byteArrayIOStream = new ByteArrayOutputStreamExtended(expectedContentLength);
            streamCopy(in, byteArrayIOStream, inMemoryLimit);
            result = byteArrayIOStream.getByteArrayInputStream();
            TRACE.debugT(SIGNATURE, "Directory XML copied in memory directly.");
        } else if (shouldStoreInFile()) {
            FileOutputStream fos = storeInFile();
            streamCopy(in, fos, Integer.MAX_VALUE);
            fos.flush();
            fos.close();
            result = new FileInputStream(file);
            TRACE.debugT(SIGNATURE, "Directory XML copied in file directly.");
        } else { //neither to be stored in memory nor in file
            byteArrayIOStream = new ByteArrayOutputStreamExtended(inMemoryLimit);
            bytesRedSoFar = streamCopy(in, byteArrayIOStream, inMemoryLimit);
            TRACE.debugT(SIGNATURE, "Bytes red in memory " + bytesRedSoFar);
            // -1 means the input ended within the limit; otherwise the buffered head is written to
            // the file first, then the rest, to keep byte order.
            if (bytesRedSoFar >  -1) {  //more bytes left in in
                FileOutputStream fos = storeInFile();
                streamCopy(byteArrayIOStream.getByteArrayInputStream(), fos, Integer.MAX_VALUE);
                streamCopy(in, fos, Integer.MAX_VALUE);
                fos.flush();
                fos.close();
                TRACE.debugT(SIGNATURE, "Directory XML Successfully copied in file.");
                result = new FileInputStream(file);
            } else { //byteStream has all the information
                TRACE.debugT(SIGNATURE, "Directory XML Successfully copied in memory.");
                result = byteArrayIOStream.getByteArrayInputStream();
            }
        }
        return result;
    }
    
    /**
     * Checks if we need to store the files.
     * @return
     */
    private boolean shouldStoreInFile() {
        // Files are kept when the debug file is enabled, or on a full refresh with
        // writeFullRefreshToFile.
        return keepCacheUpdateFile || (isFullRefresh && keepFullRefreshTmpFile);
    }

    /**
     * Creates a time-stamped file for the directory XML and opens an output stream to it.
     * @return output stream to the new file
     * @throws IOException
     */
    private FileOutputStream storeInFile() throws IOException {
        String SIGNATURE = "storeInFile";
        // Millisecond timestamp, e.g. "DebugFullCacheRefresh20240101_12-00-00-000.xml", so
        // repeated refreshes do not overwrite each other.
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyyMMdd_HH-mm-ss-SSS");
        String dateTimeStr = dateFormatter.format(new Date());
        file = new File(filePath + dateTimeStr + ".xml");
        TRACE.debugT(SIGNATURE, "Writing cache update debug XML file to {0}.", new Object[]{file.getCanonicalPath()});
        return new FileOutputStream(file); // need to close these files separately.
    
    }

    /**
     * Implementation of the copy method. This method copies data into the 
     * provided output stream, and stops if the data read exceeds maxLength.
     * 
     * @param input
     * @param output
     * @param maxLength
     * @return -1 if no more to read, in else return data red this far.
     * @throws IOException
     */
    private int streamCopy(InputStream input, OutputStream output, int maxLength) throws IOException {
        int result  =  0;
        int byteRed = input.read(buffer);
        while (byteRed >  -1) {
            result+=byteRed;
            output.write(buffer, 0, byteRed);
            if (result > maxLength) break;
            byteRed = input.read(buffer);
        }
        if (byteRed ==  -1) return -1;
        return result;
    }
    
    /**
     * Write history into the DB.
     * @param currentTime
     * @param type
     * @param status
     * @param parseErrorInfo
     * @throws UnsupportedEncodingException
     * @throws CPAException
     */
    public void writeHistoryInDB(Date currentTime, String type, String status,
            DirectoryDataParseErrorInfo parseErrorInfo) throws UnsupportedEncodingException, CPAException {
        String SIGNATURE = "writeHistoryInDB";
        History history = null;
        String parseErrorStr = parseErrorInfo == null ? null : parseErrorInfo.renderToXML();
        if (trackCacheUpdateXML) {
            if (byteArrayIOStream ==  null) {
                history = new History(currentTime, type, null, status, parseErrorStr);
                TRACE.warningT(SIGNATURE, "byteArrayIOStream is null and trackCacheUpdateXML="+trackCacheUpdateXML);
            } else {
                //  convert the buffered bytes to a string using UTF-8
                history = new History(currentTime, type, new String(byteArrayIOStream.toByteArray(), "UTF-8"), status, parseErrorStr);
                TRACE.debugT(SIGNATURE, "Update history entry successfully written to DB.");
            }
        } else {
            history = new History(currentTime, type, null, status, parseErrorStr);
            TRACE.debugT(SIGNATURE, "trackCacheUpdateXML property is set to FALSE");
        }
        
        DBAccess.writeToDB(history);
    }

    /**
     * Closes the buffered stream and deletes the temporary file unless it is to be kept,
     * retrying the deletion up to 5 times.
     *
     * @throws InterruptedException
     * @throws IOException 
     */
    public void deleteDirectoryXML() throws InterruptedException, IOException {
        String SIGNATURE = "deleteDirectoryXML";
        int i  =  1;
        boolean deleted  =  false;
        if (result !=  null) {
            try {
                // The stream is closed before deletion, since an open file handle can block
                // deleting it; the pause gives the handle time to be released.
                result.close();
                Thread.sleep(300);
            } catch (Exception e) {
                TRACE.traceThrowable(400, "Temp directory XML input stream could not be closed:", e);
            }
        }

        if (file !=  null) {
            if (!shouldStoreInFile()) {
                deleted  =  file.delete();
                // Retries up to 5 more times with growing waits of 300, 600, ... 1500 ms, which is
                // 4.5 s in all.
                while (!deleted && i<=5) {
                    Thread.sleep(i * 300);
                    deleted  =  file.delete();
                    i++;
                }
                TRACE.infoT(SIGNATURE, "Directory XML file {0} is deleted? {1}.", new Object[]{file.getCanonicalPath(), new Boolean(deleted)});
            } else {
                TRACE.infoT(SIGNATURE, "Directory XML file {0} will be left on file system due to settings.", new Object[]{file.getCanonicalPath()});
            }

        } else {
            TRACE.infoT(SIGNATURE, "Directory XML is not stored in file.");
        }

    }
}
