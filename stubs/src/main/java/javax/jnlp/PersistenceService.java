// Stand-in for the Web Start API (javax.jnlp): muffins, small files kept per URL under the user's folder.
package javax.jnlp;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public interface PersistenceService {
    long create(URL url, long maxSize) throws MalformedURLException, IOException;

    FileContents get(URL url) throws MalformedURLException, IOException;

    void delete(URL url) throws MalformedURLException, IOException;
}
