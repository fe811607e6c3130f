/*
 * Turns configured variables whose value starts with "message:" into values read from a message's
 * header. init scans the full variable map and records, for each matching variable name, the
 * keyword after the prefix in headerVars_. resolveVariables(XMBMessage, VariableMap) then matches
 * each recorded keyword against a fixed set of header keywords and their aliases. It writes the
 * header value into the map after removeIllegalCharacters has run. init must run first, because
 * headerVars_ starts empty, and isResolvable applies the same prefix test that init uses to pick
 * variables.
 */
package com.sap.aii.adapter.file.varsubst;

import com.sap.aii.adapter.file.Categories;
import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBMessage;

import java.io.StringWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * This class is responsible for resolving variables of the form
 * <code>message:<i>xy</i></code>, where <code>xy</code> is the name of the
 * message header to resolve (<code>interface_name</code>,
 * <code>sender_party</code> etc.)
 */
public class MessageHeaderDataSource implements VariableDataSource
{
    public static final String VERSION_ID = "$Id: //tc/xpi.adapters/NW750EXT_16_REL/src/_file_service/psrv/api/com/sap/aii/adapter/file/varsubst/MessageHeaderDataSource.java#1 $";  //$NON-NLS-1$

    private static final Trace TRACE = new Trace(VERSION_ID);

    // Version of this class.
    private static final String VERSION = "1529"; //$NON-NLS-1$

    // Variable prefix this variable source listens for.
    private static final String PREFIX = "message:"; //$NON-NLS-1$

    /*
     * Maps variables to their message header equivalent.
     */
    private HashMap headerVars_ = new HashMap();

    /**
     * Constructor.
     */
    public MessageHeaderDataSource()
    {
        final String SIGNATURE = "MessageHeaderDataSource()"; //$NON-NLS-1$

        TRACE.entering(SIGNATURE, new Object[] { VERSION });

        TRACE.exiting(SIGNATURE);
    }

    /* (non-Javadoc)
     * @see com.sap.aii.adapter.file.varsubst.VariableDataSource#init(java.util.Map)
     */
    public void init(Map variables) throws VariableDataSourceException
    {
        final String SIGNATURE = "init(Map)"; //$NON-NLS-1$

        TRACE.entering(SIGNATURE, new Object[] { VERSION });

        // Extract all the variables with the prefix we look for.
        Iterator varNames = variables.keySet().iterator();

        // headerVars_ is never cleared, so a second init adds to earlier entries and overwrites
        // those with the same variable name.
        while (varNames.hasNext())
        {
            String name = (String)varNames.next();
            // A value that is not a String throws ClassCastException here, and null values are
            // skipped by the check below.
            String value = (String)variables.get(name);

            // The prefix test works on a lowercased copy, so "Message:Sender_Party" matches as
            // well as "message:sender_party".
            if (value != null &&
                value.toLowerCase(Locale.ENGLISH).startsWith(PREFIX))
            {
                TRACE.debugT(SIGNATURE, Categories.FILE,
                             "Initializing message header variable {0} with value \"{1}\"", //$NON-NLS-1$
                             new Object[] { name, value });

                // The substring is taken from the original value, so "Message:Sender_Party" stores
                // "Sender_Party" (8 prefix characters removed). Case does not matter later,
                // because resolveVariables compares with equalsIgnoreCase.
                headerVars_.put(name, value.substring(PREFIX.length()));
            }
        }

        TRACE.exiting(SIGNATURE);
    }

    /* (non-Javadoc)
     * @see com.sap.aii.adapter.file.varsubst.VariableDataSource#resolveVariables(com.sap.aii.af.sdk.xi.mo.xmb.XMBMessage, com.sap.aii.adapter.file.varsubst.VariableMap)
     */
    public void resolveVariables(XMBMessage message, VariableMap map)
    throws VariableDataSourceException
    {
        final String SIGNATURE = "resolveVariables(XMBMessage, VariableMap)"; //$NON-NLS-1$

        TRACE.entering(SIGNATURE, new Object[] { VERSION, message, map });

        // HashMap iteration order is unspecified, so if an unknown keyword throws, which variables
        // were already written to the map can differ from run to run.
        Iterator vars = headerVars_.keySet().iterator();

        while (vars.hasNext())
        {
            String varName = (String)vars.next();
            String header = (String)headerVars_.get(varName);

            // Each keyword is matched without regard to case. Several headers accept a short
            // alias, such as "if_name" for "interface_name".
            if ("sender_party".equalsIgnoreCase(header)) //$NON-NLS-1$
            {
                // Every header value passes through removeIllegalCharacters before it reaches the
                // map, so no resolved value contains any of its nine replaced characters.
                map.setVariable(varName, removeIllegalCharacters(message.getFromParty().getName()));
            }
            else if ("sender_service".equalsIgnoreCase(header)) //$NON-NLS-1$
            {
                map.setVariable(varName, removeIllegalCharacters(message.getFromParty().getService()));
            }
            else if ("receiver_party".equalsIgnoreCase(header)) //$NON-NLS-1$
            {
                map.setVariable(varName, removeIllegalCharacters(message.getToParty().getName()));
            }
            else if ("receiver_service".equalsIgnoreCase(header)) //$NON-NLS-1$
            {
                map.setVariable(varName, removeIllegalCharacters(message.getToParty().getService()));
            }
            else if ("interface_name".equalsIgnoreCase(header) || //$NON-NLS-1$
                     "if_name".equalsIgnoreCase(header)) //$NON-NLS-1$
            {
                map.setVariable(varName, removeIllegalCharacters(message.getInterfaceName()));
            }
            else if ("interface_namespace".equalsIgnoreCase(header) || //$NON-NLS-1$
                     "if_namespace".equalsIgnoreCase(header)) //$NON-NLS-1$
            {
                map.setVariable(varName, removeIllegalCharacters(message.getInterfaceNamespace()));
            }
            else if ("message_id".equalsIgnoreCase(header) || //$NON-NLS-1$
                     "msgid".equalsIgnoreCase(header)) //$NON-NLS-1$
            {
                // "message_id" stores the id's toString form, while "message_id_hex" below stores
                // its toHexString form.
                map.setVariable(varName, removeIllegalCharacters(message.getMessageId().toString()));
            }
            else if ("message_id_hex".equalsIgnoreCase(header) || //$NON-NLS-1$
                     "msgid_hex".equalsIgnoreCase(header)) //$NON-NLS-1$
            {
                map.setVariable(varName, removeIllegalCharacters(message.getMessageId().toHexString()));
            }
            else
            {
                // init only checks the prefix, so a value like "message:foo" is accepted at setup
                // and fails only here, when a message is resolved. The throw also ends the loop,
                // so later variables are left unresolved.
                throw new VariableDataSourceException("Unknown message header category '" + //$NON-NLS-1$
                                                      header +
                                                      "' for variable '" + //$NON-NLS-1$
                                                      varName + "'."); //$NON-NLS-1$
            }

            // The trace reads the value back through the map, so it shows what setVariable stored.
            TRACE.debugT(SIGNATURE, Categories.FILE,
                         "Resolving variable {0}: \"{1}\"", //$NON-NLS-1$
                         new Object[] { varName, map.getVariable(varName) });
        }

        TRACE.exiting(SIGNATURE);
    }

    /* (non-Javadoc)
     * @see com.sap.aii.adapter.file.varsubst.VariableDataSource#resolveVariables(com.sap.aii.adapter.file.varsubst.VariableMap)
     */
    public void resolveVariables(VariableMap map) throws VariableDataSourceException
    {
        final String SIGNATURE = "resolveVariables(VariableMap)"; //$NON-NLS-1$

        // Message header variables cannot be resolved without a message.
        TRACE.entering(SIGNATURE, new Object[] { VERSION, map });
        // Nothing is written to the map here: these variables get values only through the overload
        // that receives a message.
        TRACE.exiting(SIGNATURE);
    }

    /* (non-Javadoc)
     * @see com.sap.aii.adapter.file.varsubst.VariableDataSource#isResolvable(java.lang.String, java.lang.String)
     */
    public boolean isResolvable(String variable, String value)
    {
        final String SIGNATURE = "isResolvable(String, String)"; //$NON-NLS-1$

        TRACE.entering(SIGNATURE, new Object[] { VERSION, variable, value });

        // The variable name plays no part; only the value's prefix decides, using the same
        // case-insensitive test as init.
        boolean resolvable = value != null &&
                        value.toLowerCase(Locale.ENGLISH).startsWith(PREFIX);

        TRACE.exiting(SIGNATURE, new Boolean(resolvable));

        return resolvable;
    }

    /**
     * Returns the given string with the characters
     * <code>* | : &lt; &gt; " ? / \</code> replaced by '_'.
     *
     * @param value The string to clean.
     * @return The given string with illegal characters replaced by '_'.
     */
    private String removeIllegalCharacters(String value)
    {
        // The output keeps the input's length, because each character is copied unchanged or
        // replaced by exactly one underscore.
        StringWriter result = new StringWriter();

        for (int i=0; i < value.length(); i++)
        {
            // Example: "a:b/c" gives "a_b_c", since ':' and '/' are both in the replaced set and
            // the letters fall through to the default branch.
            switch (value.charAt(i))
            {
                case '*':
                case '|':
                case ':':
                case '<':
                case '>':
                case '"':
                case '?':
                case '/':
                case '\\':
                    result.write('_');
                    break;
                default:
                    result.write(value.charAt(i));
            }
        }

        return result.toString();
    }
}
