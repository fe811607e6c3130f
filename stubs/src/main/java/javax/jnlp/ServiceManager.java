// Stand-in for the Web Start API (javax.jnlp), which no registry serves. The services work without a
// Web Start client: muffins are files in the folder named by the system property "jnlp.muffins"
// (default: .jnlp-muffins under the user's folder), which is also the code base; the browser and
// the clipboard are handed on to java.awt.Desktop and the system clipboard.
package javax.jnlp;

import java.awt.Desktop;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.datatransfer.Transferable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public final class ServiceManager {

    private ServiceManager() {
    }

    /**
     * The services are served here, with a new object on each call, whereas the real
     * ServiceManager asks the stub that a Web Start client installs and throws
     * UnavailableServiceException when there is none.
     */
    public static Object lookup(String name) throws UnavailableServiceException {
        switch (name) {
        case "javax.jnlp.BasicService":
            return new Basic();
        case "javax.jnlp.PersistenceService":
            return new Persistence();
        case "javax.jnlp.ClipboardService":
            if (GraphicsEnvironment.isHeadless()) {
                throw new UnavailableServiceException("no clipboard without a display");
            }
            return new Clip();
        default:
            throw new UnavailableServiceException(name);
        }
    }

    static File muffinFolder() {
        return new File(System.getProperty("jnlp.muffins",
                new File(System.getProperty("user.home"), ".jnlp-muffins").getPath()));
    }

    static File muffinFile(URL url) {
        return new File(muffinFolder(), URLEncoder.encode(url.toString(), StandardCharsets.UTF_8));
    }

    static final class Basic implements BasicService {
        public URL getCodeBase() {
            try {
                return muffinFolder().toURI().toURL();
            } catch (MalformedURLException e) {
                throw new IllegalStateException(e);
            }
        }

        public boolean isWebBrowserSupported() {
            return Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE);
        }

        public boolean showDocument(URL url) {
            if (!isWebBrowserSupported()) {
                return false;
            }
            try {
                Desktop.getDesktop().browse(url.toURI());
                return true;
            } catch (Exception e) {
                return false;
            }
        }
    }

    static final class Persistence implements PersistenceService {
        /**
         * maxSize is returned unchanged and no limit is kept on the file's size, whereas the real
         * service returns the size it grants, which may be smaller than asked.
         */
        public long create(URL url, long maxSize) throws IOException {
            File f = muffinFile(url);
            f.getParentFile().mkdirs();
            if (!f.createNewFile()) {
                throw new IOException("muffin exists: " + url);
            }
            return maxSize;
        }

        public FileContents get(URL url) throws IOException {
            File f = muffinFile(url);
            if (!f.isFile()) {
                throw new FileNotFoundException(url.toString());
            }
            return new Contents(f, url);
        }

        public void delete(URL url) throws IOException {
            if (!muffinFile(url).delete()) {
                throw new FileNotFoundException(url.toString());
            }
        }
    }

    static final class Contents implements FileContents {
        private final File file;
        private final URL url;

        Contents(File file, URL url) {
            this.file = file;
            this.url = url;
        }

        public String getName() {
            String p = url.getPath();
            return p.substring(p.lastIndexOf('/') + 1);
        }

        public boolean canRead() {
            return file.canRead();
        }

        public InputStream getInputStream() throws IOException {
            return new FileInputStream(file);
        }

        public OutputStream getOutputStream(boolean overwrite) throws IOException {
            return new FileOutputStream(file, !overwrite);
        }
    }

    static final class Clip implements ClipboardService {
        public Transferable getContents() {
            return Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null);
        }

        public void setContents(Transferable contents) {
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(contents, null);
        }
    }
}
