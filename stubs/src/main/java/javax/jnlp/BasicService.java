// Stand-in for the Web Start API (javax.jnlp): the code base is the muffin folder under the
// user's folder; documents are shown by java.awt.Desktop's browser where there is one.
package javax.jnlp;

import java.net.URL;

public interface BasicService {
    URL getCodeBase();

    boolean isWebBrowserSupported();

    boolean showDocument(URL url);
}
