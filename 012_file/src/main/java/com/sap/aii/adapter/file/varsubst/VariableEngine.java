package com.sap.aii.adapter.file.varsubst;

import com.sap.aii.adapter.file.Categories;
import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBMessage;

import java.io.StringWriter;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

/**
 * This class performs a variable substitution on a piece of text depending
 * on variables that, in turn, are resolved by variable data sources that
 * obtain the value of a given variable from a specific source which could
 * be a message, system information or the payload. To add another data
 * source, implement the
 * <code>com.sap.aii.adapter.file.varsubst.VariableDataSource</code> interface.
 *
 */
public class VariableEngine implements VariableMap
{
    /**
     * Version string handed to the Trace below.
     */
    public static final String VERSION_ID = "$Id: //tc/xpi.adapters/NW750EXT_16_REL/src/_file_service/psrv/api/com/sap/aii/adapter/file/varsubst/VariableEngine.java#1 $";  //$NON-NLS-1$

    private static final Trace TRACE = new Trace(VERSION_ID);

    // Version of this class
    private static final String VERSION = "1529"; //$NON-NLS-1$

    // Begin token to recognize variables.
    private static final String BEGIN_TOKEN = "%"; //$NON-NLS-1$

    // End token to recognize variables.
    private static final String END_TOKEN = "%"; //$NON-NLS-1$

    /*
     * The variables to resolve by this variable engine.
     */
    private Map /*<String, String>*/ variables_;

    /*
     * The substitution table.
     */
    private HashMap substMap_ = new HashMap();

    /*
     * Data source providers for this engine, that is, classes that
     * implement the <code>VariableDataSource</code> interface to provide
     * values for a given variable, no matter where they come from.
     * Please note that the order of the elements in the array might
     * be important.
     */
    private VariableDataSource[] dataSources_ =
        new VariableDataSource[] {
            new PayloadDataSource(),
            new SystemInfoDataSource(),
            new MessageHeaderDataSource() };

    /**
     * Creates a new variable engine object for substituting variables with
     * values.
     *
     * @param params A map of variables to substitute (Map&lt;String, String&gt;), where
     *               the key is the name of the variable and the value the prefix
     *               of this variable to indicate its origin (i.e. <code>sysinfo:</code>)
     *               and (optionally) its name for the particular data source prefix
     *               (<code>system_id</code>)
     * @throws VariableException If a variable cannot be resolved by any data source
     *                           or a data source fails to initialize.
     */
    public VariableEngine(Map params) throws VariableException
    {
        final String SIGNATURE = "VariableSubstitution(Map)"; //$NON-NLS-1$

        TRACE.entering(SIGNATURE, new Object[] { VERSION, params } );

        // A TreeSet keeps the names sorted and free of duplicates, so the error message lists them
        // in a stable order.
        TreeSet /*<String>*/ unresolvable = new TreeSet();

        this.variables_ = params;

        // Check for unresolvable variables.
        Iterator i = this.variables_.keySet().iterator();

        while (i.hasNext())
        {
            String name = (String)i.next();
            String value = (String)this.variables_.get(name);
            boolean resolvable = false;

            // A variable is accepted if at least one source claims it by prefix. All sources are
            // asked, even after one matches.
            for (int n=0; n < this.dataSources_.length; n++)
            {
                resolvable |= this.dataSources_[n].isResolvable(name, value);
            }

            if (!resolvable)
                unresolvable.add(name);
        }

        // With unresolvable names "b" and "a", the message reads: The following variables cannot
        // be resolved by any variable data source: "a", "b". Please check ...
        if (unresolvable.size() > 0)
        {
            StringWriter sw = new StringWriter();
            boolean first = true;

            sw.write("The following variables cannot be resolved by any variable data source: "); //$NON-NLS-1$
            Iterator vars = unresolvable.iterator();

            while (vars.hasNext())
            {
                if (!first)
                    sw.write(", "); //$NON-NLS-1$
                else
                    first = false;

                sw.write('"');
                sw.write((String)vars.next());
                sw.write('"');
            }

            sw.write(". Please check the spelling of each value's prefix."); //$NON-NLS-1$

            // The check runs before any source is initialised, so a rejected configuration leaves
            // every data source untouched.
            throw new VariableException(sw.toString());
        }

        // Initialize all variable data sources.
        for (int n=0; n < this.dataSources_.length; n++)
        {
            // Every source receives the full map and keeps only the entries carrying its own
            // prefix.
            this.dataSources_[n].init(this.variables_);
        }

        TRACE.exiting(SIGNATURE);
    }

    /**
     * Initializes the substitution table using a given reference message.
     *
     * @param message The message to use during initialization.
     * @throws VariableException If the initalization fails.
     */
    public void init(XMBMessage message) throws VariableException
    {
        final String SIGNATURE = "init(XMBMessage)"; //$NON-NLS-1$

        TRACE.entering(SIGNATURE, new Object[] { VERSION, message });

        // Clearing first means only variables resolved for this message are present afterwards.
        this.substMap_.clear();

        for (int n=0; n < this.dataSources_.length; n++)
        {
            // Message header variables are set only along this path; init() leaves them unset.
            this.dataSources_[n].resolveVariables(message, this);
        }

        TRACE.exiting(SIGNATURE);
    }

    /**
     * Initializes values for all variables that can be resolved without a message.
     *
     * @throws VariableException If a problem occurs.
     */
    public void init() throws VariableException
    {
        final String SIGNATURE = "init()"; //$NON-NLS-1$

        TRACE.entering(SIGNATURE, new Object[] { VERSION });

        this.substMap_.clear();

        for (int n=0; n < this.dataSources_.length; n++)
        {
            this.dataSources_[n].resolveVariables(this);
        }

        TRACE.exiting(SIGNATURE);
    }

    /**
     * Replaces the supplied variables in a given piece of text.
     * Each variable's name must be on the list of supplied variables
     * in order to replace it. The safety filter of the method is
     * active.
     *
     * @param input The text to check.
     * @return The text with replaced values.
     * @throws ParseException If an error occurs during replacement,
     *                        i.e. if a closing variable token is missing
     *                        or an unknown variable has been encountered.
     */
    public String replaceVariables(String input) throws ParseException
    {
        final String SIGNATURE = "replaceVariables(String)"; //$NON-NLS-1$

        TRACE.entering(SIGNATURE, new Object[] { VERSION, input });

        // The filter is on by default, so any value containing '/', '\' or ".." is refused.
        String result = replaceVariables(input, true);

        TRACE.exiting(SIGNATURE, result);

        return result;
    }

    /**
     * Replaces the supplied variables in a given piece of text.
     * Each variable's name must be on the list of supplied variables
     * in order to replace it. A switch determines whether the safety
     * filter method is called.
     *
     * @param input          The input piece of text.
     * @param securityActive Switch for the safety filter method.
     * @return The text with replaced values.
     * @throws ParseException If an error occurs during replacement,
     *                        i.e. if a closing variable token is missing
     *                        or an unknown variable has been encountered.
     */
    public String replaceVariables(String input, boolean securityActive) throws ParseException
    {
        final String SIGNATURE = "replaceVariables(String)"; //$NON-NLS-1$

        TRACE.entering(SIGNATURE, new Object[] { VERSION, input });

        int startIndex = 0;
        int endIndex = 0;
        int nextPos = 0;

        StringWriter result = new StringWriter();

        do
        {
            // The text is scanned left to right. For example, "out_%sid%.txt" with sid = "X1"
            // gives "out_X1.txt". Text without '%' is copied unchanged.
            startIndex = input.indexOf(BEGIN_TOKEN, nextPos);

            if (startIndex != -1) // Begin token found
            {
                // Copy text up until the begin token into the buffer.
                result.write(input, nextPos, startIndex - nextPos);

                // The search starts after the begin token, so "%%" yields an empty variable name
                // rather than a match of the token with itself.
                endIndex = input.indexOf(END_TOKEN, startIndex + 1);

                if (endIndex == -1) // End token could not be found
                {
                    TRACE.debugT(SIGNATURE, Categories.FILE,
                        "Missing end token for start token at position {0}", //$NON-NLS-1$
                        new Object[] { new Integer(startIndex) });
                    TRACE.exiting(SIGNATURE);

                    throw new ParseException(
                        "Missing end token for start token at position " + //$NON-NLS-1$
                        startIndex, startIndex);
                }

                // Extract variable's name.
                String varName = input.substring(startIndex + 1, endIndex).toLowerCase(Locale.ENGLISH);

                // Get value for variable name.
                if (!this.substMap_.containsKey(varName))
                {
                    TRACE.debugT(SIGNATURE, Categories.FILE,
                        "Variable '{0}' not found in variable substitution table at " + //$NON-NLS-1$
                        "index {1}", //$NON-NLS-1$
                        new Object[] { varName, new Integer(startIndex) });
                    TRACE.exiting(SIGNATURE);

                    // The error position is the index of the opening '%', not of the name.
                    throw new ParseException(
                        "Variable '" + varName + //$NON-NLS-1$
                        "' not found in variable substitution table", startIndex); //$NON-NLS-1$
                }

                String replacement = (String)this.substMap_.get(varName);

                /*
                 * Safety filter. If any of the replaced values contains a
                 * forwards or backwards slash or "..", we throw an
                 * exception.
                 */
                if (securityActive && (
                        replacement.indexOf('/') != -1 ||
                        replacement.indexOf('\\') != -1 ||
                        replacement.indexOf("..") != -1)) //$NON-NLS-1$
                {
                    TRACE.debugT(SIGNATURE, Categories.FILE,
                        "Security violation encountered during variable substitution: " + //$NON-NLS-1$
                        "Content of variable {0} is not safe: {1}", //$NON-NLS-1$
                        new Object[] { varName, replacement });
                    TRACE.exiting(SIGNATURE);

                    throw new ParseException(
                        "Security violation encountered during variable substitution: " + //$NON-NLS-1$
                        "Content of variable " + //$NON-NLS-1$
                        varName +
                        " is not safe: " + //$NON-NLS-1$
                        replacement, startIndex);
                }

                // Replace variable.
                result.write(replacement);
                // Scanning resumes after the closing '%', so a '%' inside a replacement value is
                // never parsed again.
                nextPos = endIndex + 1; // Set next position after end token.
            }
            else // No more begin tokens in file found
            {
                // Copy rest of the text into the buffer...
                result.write(input, nextPos, input.length() - nextPos);
            }
        }
        while (startIndex != -1);

        String strResult = result.toString();

        TRACE.exiting(SIGNATURE, strResult);

        return strResult;
    }

    /**
     * Indicates if a given piece of text to check requires
     * variable substitution based on the occurrence of the
     * begin and end token.
     *
     * @param input The text to check.
     * @return <code>true</code> if the text contains
     *         at least one variable, <code>false</code>
     *         otherwise.
     */
    public static boolean requiresSubstitution(String input)
    {
        final String SIGNATURE = "requiresSubstitution(String)"; //$NON-NLS-1$

        TRACE.entering(SIGNATURE, new Object[] { VERSION, input } );

        // Only the first pair of tokens is checked, and the names are not looked up. "100%" gives
        // false, and "%a%" gives true even if 'a' is unknown.
        int startIndex = input.indexOf(BEGIN_TOKEN, 0);
        int endIndex = input.indexOf(END_TOKEN, startIndex + 1);

        // When startIndex is -1, endIndex is searched from 0 and may find nothing, so both checks
        // are needed. startIndex != endIndex always holds, because the end search starts after
        // startIndex.
        if ((startIndex != -1) && (endIndex != -1) && (startIndex != endIndex))
        {
            TRACE.exiting(SIGNATURE, new Boolean(true));

            return true;
        }
        else
        {
            TRACE.exiting(SIGNATURE, new Boolean(false));

            return false;
        }
    }

    /* (non-Javadoc)
     * @see com.sap.aii.adapter.file.varsubst.VariableMap#setVariable(java.lang.String, java.lang.String)
     */
    public void setVariable(String name, String value)
    {
        final String SIGNATURE = "setVariable(String, String)"; //$NON-NLS-1$

        TRACE.entering(SIGNATURE, new Object[] { VERSION, name, value });

        // The name is stored exactly as given. A later put with the same name replaces the earlier
        // value.
        this.substMap_.put(name, value);

        TRACE.exiting(SIGNATURE);
    }

    /* (non-Javadoc)
     * @see com.sap.aii.adapter.file.varsubst.VariableMap#getVariable(java.lang.String)
     */
    public String getVariable(String name)
    {
        final String SIGNATURE = "getVariable(String)"; //$NON-NLS-1$

        TRACE.entering(SIGNATURE, new Object[] { VERSION, name });
        TRACE.exiting(SIGNATURE, this.substMap_.get(name));

        // Returns null for a name that was never set, as the VariableMap contract states.
        return (String)this.substMap_.get(name);
    }
}
