/*
 * Strategy that turns a link control into the reference to open.
 */
package com.sap.aii.ib.gui.editor.subnav;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.gui.link.LinkControl;

public interface ILinkProvider {
    public XiReference getLink(LinkControl lc);
}
