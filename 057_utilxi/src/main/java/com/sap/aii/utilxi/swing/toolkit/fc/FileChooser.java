/*
 * Shows a Swing file dialog to open a file or to save an input stream into one, filtering by the
 * given extensions. Static maps shared by all instances remember, per category key, the folder of
 * the last approved file; createChooser starts each dialog there and remember updates it after
 * approval. Chosen files come back wrapped as IFileObject, or null when the dialog is not
 * approved.
 */
package com.sap.aii.utilxi.swing.toolkit.fc;

import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

import com.sap.aii.utilxi.blob.api.AIIBlob;
import com.sap.aii.utilxi.blob.api.BlobServices;

/**
 * Lets the user choose a file to open or to save a stream into, filtered by file extensions.
 * Each folder category remembers the folder last used in it.
 */
public class FileChooser {

    public static final int APPROVE_OPTION = JFileChooser.APPROVE_OPTION;

    private static final Map<String, String> categories = new HashMap<String, String>();
    /**
     * Keyed by category; instances made without a category use the null key, so they all share one
     * remembered folder.
     */
    private static final Map<String, File> lastFolders = new HashMap<String, File>();

    private final String category;
    private final String[] extensions;
    private final Component parent;

    private FileChooser(String category, String[] extensions, Component parent) {
        this.category = category;
        this.extensions = extensions;
        this.parent = parent;
    }

    /** Registers a folder category with its description. */
    public static synchronized void registerCategory(String category, String description) {
        categories.put(category, description);
    }

    public static FileChooser getInstance(String[] extensions, Component parent) {
        return new FileChooser(null, extensions, parent);
    }

    public static FileChooser getInstance(String category, String[] extensions, Component parent) {
        return new FileChooser(category, extensions, parent);
    }

    private JFileChooser createChooser() {
        JFileChooser chooser;
        synchronized (FileChooser.class) {
            // Locks the class, the same lock the static synchronized registerCategory holds; with
            // no remembered folder the chooser gets null and opens in the platform's default
            // directory.
            chooser = new JFileChooser(lastFolders.get(category));
        }
        if (extensions != null && extensions.length > 0) {
            // The description joins the extensions, so {"xml", "xsd"} shows as "xml, xsd".
            chooser.setFileFilter(new FileNameExtensionFilter(String.join(", ", extensions), extensions));
        }
        return chooser;
    }

    private void remember(File file) {
        synchronized (FileChooser.class) {
            lastFolders.put(category, file.getParentFile());
        }
    }

    /** Asks for a file to open; <code>null</code> when the user cancels. */
    public IFileObject openFile() {
        JFileChooser chooser = createChooser();
        if (chooser.showOpenDialog(parent) != APPROVE_OPTION) {
            return null;
        }
        File file = chooser.getSelectedFile();
        remember(file);
        return new LocalFile(file);
    }

    /**
     * Asks for a file and writes the stream into it; <code>null</code> when the user cancels.
     * The file gets the first extension when its name has none.
     */
    public IFileObject saveFile(InputStream in, String defaultName) throws IOException {
        JFileChooser chooser = createChooser();
        if (defaultName != null) {
            // Proposes the default name inside the folder the chooser starts in.
            chooser.setSelectedFile(new File(chooser.getCurrentDirectory(), defaultName));
        }
        if (chooser.showSaveDialog(parent) != APPROVE_OPTION) {
            return null;
        }
        File file = chooser.getSelectedFile();
        // Only names without any dot get the first extension: "report" with {"csv"} becomes
        // "report.csv", while "report.v2" stays as it is.
        if (extensions != null && extensions.length > 0 && file.getName().indexOf('.') < 0) {
            file = new File(file.getParentFile(), file.getName() + "." + extensions[0]);
        }
        // Copies in 8192-byte chunks until read returns -1; only the output stream is closed here,
        // the caller keeps ownership of the input stream.
        try (OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0;) {
                out.write(buf, 0, n);
            }
        }
        // Reached only after the copy succeeded; an IOException leaves the folder unremembered and
        // propagates to the caller.
        remember(file);
        return new LocalFile(file);
    }

    /**
     * Wraps a local file; each getInputStream call opens a new stream the caller must close, and
     * getBlob reads the whole file into memory.
     */
    private static class LocalFile implements IFileObject {
        private final File file;

        LocalFile(File file) {
            this.file = file;
        }

        public String getName() {
            return file.getName();
        }

        public String getAbsolutePath() {
            return file.getAbsolutePath();
        }

        public String getDirectory() {
            return file.getParent();
        }

        public InputStream getInputStream() throws IOException {
            return new FileInputStream(file);
        }

        public AIIBlob getBlob() throws IOException {
            return BlobServices.getBlobFromArray(Files.readAllBytes(file.toPath()), AIIBlob.MIMETYPE_ANY);
        }
    }
}
