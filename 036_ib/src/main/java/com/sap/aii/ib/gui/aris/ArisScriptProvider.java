/*
 * Keeps one replaceable IArisScriptProvider. registerImpl stores an implementation, and
 * getInstance returns it, creating this class's no-op version only when nothing is registered. The
 * no-op returns an empty report set, ignores the other calls and refuses every role.
 */
package com.sap.aii.ib.gui.aris;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.core.xiitem.XiServerItem;
import com.sap.aii.ib.gui.xiitem.XiItem;

import java.util.HashSet;
import java.util.Set;

public class ArisScriptProvider implements IArisScriptProvider
{
    private static IArisScriptProvider m_ArisScriptProviderImpl;

	private ArisScriptProvider()
	{}

    public Set<XiItem> getActivationCheckReports(XiServerItem[] xiServerItems)
    {
        return new HashSet<XiItem>();
    }

    public void setSelectedActivationCheckReports(
            XiReference[] selectedActivationCheckReports)
    {

    }

    public void discard()
    {

    }

    public boolean isUserInRole(String userName, String role)
    {
        return false;
    }

    /**
     * Registeres an implementation of a script provider
     * @param p_ArisScriptProviderImpl
     */
    public static void registerImpl(IArisScriptProvider p_ArisScriptProviderImpl)
    {
        // A later registration replaces the default for all later getInstance calls. Storing null
        // makes the next getInstance fall back to the no-op.
        m_ArisScriptProviderImpl = p_ArisScriptProviderImpl;
    }

    public static IArisScriptProvider getInstance()
    {
        if (m_ArisScriptProviderImpl == null)
        {
            m_ArisScriptProviderImpl = new ArisScriptProvider();
        }
        return m_ArisScriptProviderImpl;
    }
}
