// Stand-in for the Web Start API (javax.jnlp): the clipboard service hands on to the system clipboard.
package javax.jnlp;

import java.awt.datatransfer.Transferable;

public interface ClipboardService {
    Transferable getContents();

    void setContents(Transferable contents);
}
