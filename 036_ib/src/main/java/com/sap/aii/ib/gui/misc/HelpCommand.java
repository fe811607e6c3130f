/*
 * Help command that builds a documentation URL from a loio identifier and the online documentation
 * root, then shows it through the browser support of the JNLP BasicService.
 */
package com.sap.aii.ib.gui.misc;

import com.sap.aii.ib.core.util.OnlineDocuHelper;
import com.sap.aii.utilxi.misc.api.ExceptionUtil;
import com.sap.aii.utilxi.swing.framework.cmd.ShowDocuCommand;

import java.net.URL;

import javax.jnlp.BasicService;
import javax.jnlp.ServiceManager;
import javax.jnlp.UnavailableServiceException;

/**
 * HelpCommand
 */
public class HelpCommand
    extends ShowDocuCommand {

    private String loio;

    public HelpCommand() {
        setIcon(null);
        loio = "0F80243B4A66AE0CE10000000A11402F"; //aii-ib root folder
    }

    public HelpCommand(String title, String tooltip, String loio) {
        super(null, title, tooltip, null);
        this.loio = loio;
    }

    protected boolean showDocument(URL url) {
        try {
            BasicService bs = (BasicService)ServiceManager.lookup("javax.jnlp.BasicService");
            // Returns false instead of opening when there is no browser support or when the JNLP
            // service is unavailable.
            if (!bs.isWebBrowserSupported()) {
                return false;
            }
            bs.showDocument(url);
            return true;
        }
        catch (UnavailableServiceException ex) {
            ExceptionUtil.handleIgnoredException(ex);
            return false;
        }
    }

    public String getURL() {
        // A null loio, or one shorter than two characters, yields no URL.
        if (loio != null && loio.length() >= 2) {

            String root = OnlineDocuHelper.getOnlineDocuRoot(null);
            if (root == null) {
                return null;
            }

            // The lowercased loio is split after its first two characters; for example, "AB12CD"
            // gives root + "/ab/12cd/frameset.htm".
            String tmp = loio.toLowerCase();
            String address = "/" + tmp.substring(0, 2) + "/" +
                tmp.substring(2, tmp.length()) + "/frameset.htm";

            return root + address;
        }
        else {
            return null;
        }
    }
}
