/*
 * Local logger that writes every record through a FileHandler created for the given file, passing
 * the append choice on when given.
 */
package com.sap.aii.utilxi.log.impl;

import java.io.IOException;

/**
 * A logger that logs messages into a file.
 *
 */
public class LocalFileLog extends LocalLog {
    public LocalFileLog(String name, String fileName) throws IOException {
        super(name, new FileHandler(fileName));
    }

    public LocalFileLog(String name, String fileName, boolean append) throws IOException {
        super(null, new FileHandler(name, fileName, append));
    }
}
