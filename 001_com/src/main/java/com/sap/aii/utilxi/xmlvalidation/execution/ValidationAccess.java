package com.sap.aii.utilxi.xmlvalidation.execution;

import com.sap.aii.utilxi.pool.GlobalStamp;
import com.sap.aii.utilxi.xmlvalidation.api.SchemaReader;
import com.sap.aii.utilxi.xmlvalidation.api.SwcvDependencyReader;

import java.io.File;

/**
 * Static factories for validation handlers; the constructor is private so instances cannot be
 * made.
 */
public class ValidationAccess {
    private static final char SEP = File.separatorChar;

    private ValidationAccess() {}

    /**
     * Creates an instance of this <font face="Courier">Validator</font>.
     * 
     * @param mappingReader
     * @param swcvDependencyReader
     * @return
     */
    public static ValidationHandler createValidationHandler(SchemaReader mappingReader, SwcvDependencyReader swcvDependencyReader) {
        // A null stamp makes the handler use an unpooled validator source, which builds a fresh
        // validator per call.
        return new ValidationHandler(mappingReader, swcvDependencyReader, null);
    }

    /**
     * Creates an instance of this Validator with global Validator Pool is a <font face="Courier">GlobalStamp</font> is defined.
     * 
     * @param mappingReader
     * @param swcvDependencyReader
     * @param stamp
     * @return
     */
    public static ValidationHandler createValidationHandler(SchemaReader mappingReader, SwcvDependencyReader swcvDependencyReader, GlobalStamp stamp) {
        return new ValidationHandler(mappingReader, swcvDependencyReader, stamp);
    }

    /**
     * Creates an instance of this Validator for Test purpose.
     * 
     * @param rootDir
     * @return
     */
    public static ValidationHandler createFileValidationHandler(String rootDir) {
        String root = "";
        // "." resolves to the relative path validation/schema rather than ./validation/schema,
        // e.g. "/tmp" gives "/tmp/validation/schema" on Unix.
        if (rootDir.equals(".")) {
            root = "validation" + SEP + "schema";
        } else {
            root = rootDir + SEP + "validation" + SEP + "schema";
        }
        // The file stamp over the same root gives this handler a real pool, unlike the cache-based
        // variant below.
        return new ValidationHandler(new FileSchemaReader(root), new DummySwcvDependencyReader(), new FileStamp(root));
    }

    /**
     * Creates an instance of this <font face="Courier">ValidationHandler</font> for Test purpose.
     * 
     * @return
     */
    public static ValidationHandler createSchemaValidationHandler() {
        return new ValidationHandler(new CacheSchemaReader(), new DummySwcvDependencyReader(), null);
    }

    /**
     * Returns returns an instance <font face="Courier">Messenger</font> for inquering log messages.
     * 
     * @param messageLevel message level
     * @param maxCount maximum of messages
     * @return
     */
    public static Messenger getMessenger(TraceLevel messageLevel, int maxCount) {
        return new Messenger(messageLevel, maxCount);
    }
}
