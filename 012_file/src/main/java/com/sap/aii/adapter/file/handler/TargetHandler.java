package com.sap.aii.adapter.file.handler;

import com.sap.aii.adapter.file.Categories;
import com.sap.aii.adapter.file.configuration.XI2FileConfiguration;
import com.sap.aii.adapter.file.io.FileHandle;
import com.sap.aii.af.lib.trace.Category;
import com.sap.aii.af.lib.trace.MessageTrace;
import com.sap.aii.af.sdk.xi.mo.Message;
import com.sap.aii.af.sdk.xi.mo.xmb.DynamicConfiguration;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator;

import java.io.IOException;
import java.text.SimpleDateFormat;

/**
 * Base class that holds the configuration and message for one target write. Use getTargetHandler
 * to pick the local or remote subclass.
 */
public abstract class TargetHandler
{
    private static final String VERSION = "2004";
    private static final String VERSION_ID = "$Id: //tc/xpi.adapters/NW750EXT_16_REL/src/_file_service/psrv/api/com/sap/aii/adapter/file/handler/TargetHandler.java#1 $";
    private static final MessageTrace TRACE = new MessageTrace("$Id: //tc/xpi.adapters/NW750EXT_16_REL/src/_file_service/psrv/api/com/sap/aii/adapter/file/handler/TargetHandler.java#1 $");
    private static final Category CATEGORY = Categories.FILE;

    protected XI2FileConfiguration cfg_;
    protected Message msg_;

    protected DynamicConfiguration dynCfg_;
    /**
     * SimpleDateFormat is not thread-safe; each handler has its own instance, so one handler must
     * not be shared between threads.
     */
    protected SimpleDateFormat addTimestampFormat_;

    protected TargetHandler()
    {
        // only to hide constructor
    }

    /**
     * The dynamic configuration is read once here, so the message must already carry it when the
     * handler is created.
     */
    protected TargetHandler(XI2FileConfiguration cfg, Message message)
    {
        cfg_ = cfg;
        msg_ = message;
        dynCfg_ = XMBMessageOperator.getDynamicConfiguration(msg_);
        // The pattern gives names sortable down to the millisecond, for example
        // 20240102-030405-006.
        addTimestampFormat_ = new SimpleDateFormat("yyyyMMdd-HHmmss-SSS");
    }

    /**
     * Releases only the message reference; the configuration and dynamic configuration remain
     * referenced.
     */
    public void cleanup()
    {
        msg_ = null;
    }

    /**
     * Gets the target file depending on configuration settings.
     * 
     * @return the target file.
     * @exception IOException
     */
    public abstract FileHandle getTargetFile()
    throws IOException
    ;
    
    /**
     * Sets a boolean, if the chunk which this handler is going to process in {@link #getTargetFile()} is the last one for the message.
     * 
     * @param isLastChunk
     */
    public abstract void setLastChunk(boolean isLastChunk) 
    throws IOException
    ;

    /**
     * Gets the targetfile depending on configuration settings.
     * 
     * @return the temporary target file.
     * @exception IOException
     */
    public abstract FileHandle getTempFile()
    throws IOException
    ;

    /**
     * Gets a target handler instance depending on the configuration settings
     * (FileTargetHandlerImpl or FtpTargetHandlerImpl)
     * 
     * @param cfg The configuration
     */
    public static TargetHandler getTargetHandler(XI2FileConfiguration cfg, Message message)
    {
        // The FTP mode flag alone selects the implementation, and a new handler is created on
        // every call.
        if (cfg.isFtpMode()) {
            return new FtpTargetHandlerImpl(cfg, message);
        } else {
            return new FileTargetHandlerImpl(cfg, message);
        }
    }
}
