package com.sap.aii.adapter.file.varsubst;

import com.sap.aii.adapter.file.Categories;
import com.sap.aii.af.lib.trace.MessageTrace;
import com.sap.aii.af.sdk.xi.lang.Binary;
import com.sap.aii.af.sdk.xi.lang.BinaryBufferInputStream;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBMessage;
import com.sap.aii.af.sdk.xi.util.PayloadType;
import com.sap.aii.utilxi.xml.hardener.SAXFeatures;
import com.sap.aii.utilxi.xml.hardener.XMLFactory;

import java.io.IOException;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.io.StringWriter;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This class implements the payload data source plug-in which allows variable
 * substitution to use XML payload elements as variable values.<br>
 * To use an XML element as a value provider, the parameter value has to start
 * with the prefix "payload:" followed by a "pseudo-path". This format consists
 * of comma-separated pairs of element (the element's name) and index (ordinal
 * number of the occurrence of this element at the current level). Spaces
 * separate tokens, so element names cannot contain them. Index values must be
 * valid numerical values.
 * <p>
 * Element names and index values are combined to form a pseudo-path which is
 * then used (in a fashion roughly similar to XPaths) to identify the desired
 * element. Element names are compared case-insensitively with the elements'
 * local names.
 * </p>
 * <p>
 * An example for a complete pseudo-path would be "payload:root,1". This means
 * that the first element named <tt>root</tt> at top level in the document
 * (i.e. the document root element) would be used as the parameter value.
 * </p>
 * <p>
 * Index values are counted from 1, as in XPath. Note that the document root
 * element is located at level one as well.
 * </p>
 * <p>
 * Let's assume our root element can contain multiple occurrences of the element
 * <tt>myElement</tt>. To reference the 2nd occurrence of <tt>myElement</tt>
 * below the document's root element, the pseudo-path would read
 * "root,1,myElement,2".
 * </p>
 * <p>
 * Indices of sibling elements are always counted in document order.
 * </p>
 */
public class PayloadDataSource implements VariableDataSource {

    /** Identifies the version of the implementation class. */
    public final static String VERSION_ID = "$Id: //tc/xpi.adapters/NW750EXT_16_REL/src/_file_service/psrv/api/com/sap/aii/adapter/file/varsubst/PayloadDataSource.java#1 $";

    /** The class' trace facility. */
    private final static MessageTrace TRACE = new MessageTrace(VERSION_ID);

    /** Version passed to the trace entries. */
    private final static String VERSION = "2803";

    /** This data source's prefix the runtime configuration must contain. */
    private static final String PREFIX = "payload:";

    /** HashMap containing all the pseudo-paths the variables can use. */
    private HashMap paths_;

    // public

    /** Default constructor */
    public PayloadDataSource() {
        final String SIGNATURE = "PayloadDataSource()";
        TRACE.entering(SIGNATURE, new Object[] { VERSION });

        this.paths_ = new HashMap();

        TRACE.exiting(SIGNATURE);
    }

    // public

    /**
     * Initializes the data source.
     * 
     * @param variables
     *            A <tt>Map</tt> containing all the variables to handle. All
     *            values of this map are <tt>String</tt> instances.
     * @throws VariableDataSourceException
     *             if a pseudo-path cannot be parsed
     */
    public void init(Map variables) throws VariableDataSourceException {
        final String SIGNATURE = "init(Map)";
        TRACE.entering(SIGNATURE, new Object[] { VERSION });

        // Only values with the prefix are taken; others are left to other data sources. Entries
        // accumulate across calls to init, and a repeated variable name replaces its earlier path.
        Iterator varNames = variables.keySet().iterator();
        while (varNames.hasNext()) {
            String name = (String) varNames.next();
            String value = (String) variables.get(name);

            // process only variables this plugin feels responsible for
            // all other values will be ignored
            if (value != null
                    && value.toLowerCase(Locale.ENGLISH).startsWith(PREFIX)) {
                // construct pseudo path
                if (TRACE.beLogged(MessageTrace.SEVERITY_DEBUG)) {
                    TRACE.debugT(SIGNATURE, Categories.FILE,
                            "Constructing XmlPseudoPath \"{1}\" for variable {0}",
                            new Object[] { name, value });
                }
                try {
                    // The first unparsable path aborts init with an exception. Paths stored before
                    // it stay in paths_.
                    XmlPseudoPath path = new XmlPseudoPath(value.substring(PREFIX.length()));
                    this.paths_.put(name, path);
                } catch (ParseException e) {
                    TRACE.catching(SIGNATURE, "SOA.apt_file.0271", e);
                    TRACE.exiting(SIGNATURE);
                    throw new VariableDataSourceException(
                            "Cannot parse pseudo-path for variable substitution '" + name + "': "
                                    + e.toString());
                }
            }
        }

        TRACE.exiting(SIGNATURE);
    }

    // public

    /**
     * Resolves all payload-dependent variables.
     * 
     * @param message
     *            The Adapter Engine message object
     * @param map
     *            The {@link VariableMap VariableMap} instance which is to be
     *            filled with the variable values
     * @throws VariableDataSourceException
     *             if the payload cannot be parsed or a variable was not found
     *             in it
     */
    public void resolveVariables(XMBMessage message, VariableMap map)
            throws VariableDataSourceException {
        final String SIGNATURE = "resolveVariables(XMBMessage, VariableMap)";
        TRACE.entering(SIGNATURE, new Object[] { VERSION, message, map });

        // With no payload variables the payload is not parsed at all.
        if (this.paths_.size() > 0) {
            if (TRACE.beLogged(MessageTrace.SEVERITY_DEBUG)) {
                TRACE.debugT(SIGNATURE, Categories.FILE, "Creating SAXStructureParser instance");
            }
            // The handler is built per call and keeps the per-variable discovery state, so
            // concurrent or repeated resolutions never share matching progress.
            SAXStructureParser payloadParser_ = new SAXStructureParser(this.paths_, map);

            // create SAX parser
            Binary binPayload = (Binary) message.getPayload(PayloadType.APPLICATION).getContent();
            SAXParser parser = null;
            try {
                if (TRACE.beLogged(MessageTrace.SEVERITY_DEBUG)) {
                    TRACE.debugT(SIGNATURE, Categories.FILE,
                            "Parsing payload XML document");
                }
                // A null payload is only traced. Every configured variable then stays unset and is
                // reported missing below.
                if (binPayload != null) {
                    SAXFeatures saxFeatures = new SAXFeatures(false, true);
                    parser = XMLFactory.getSecuredSAXParser(saxFeatures);
                    parser.parse(new BinaryBufferInputStream(binPayload), payloadParser_);
                } else {
                    TRACE.infoT(SIGNATURE, Categories.FILE, "Payload is null");
                }
            } catch (SAXException e) {
                TRACE.catching(SIGNATURE, "SOA.apt_file.0272", e);
                TRACE.exiting(SIGNATURE);
                throw new VariableDataSourceException(
                        "Caught SAXException while parsing XML payload: " + e.getMessage());
            } catch (IOException e) {
                TRACE.catching(SIGNATURE, "SOA.apt_file.0273", e);
                TRACE.exiting(SIGNATURE);
                throw new VariableDataSourceException(
                        "Caught IOException while parsing XML payload: " + e.getMessage());
            } catch (ParserConfigurationException e) {
                TRACE.catching(SIGNATURE, "SOA.apt_file.0274", e);
                TRACE.exiting(SIGNATURE);
                throw new VariableDataSourceException(
                        "Caught ParserConfigurationException while getting parser from parser factory: "
                                + e.getMessage());
            } finally {
                // The parser is released on every path, including failures. It is still null if
                // creating it failed.
                XMLFactory.dispose(parser);
            }

            // check if each variable has a value
            LinkedList missingVars = new LinkedList();
            // The check uses the shared map, so a variable already set before this call counts as
            // found even if the payload did not contain it.
            Object[] varNames = this.paths_.keySet().toArray();
            for (int i = 0; i < varNames.length; i++) {
                String varName = (String) varNames[i];

                if (map.getVariable(varName) == null) {
                    missingVars.add(varName);
                }
            }

            if (missingVars.size() > 0) {
                StringWriter exText = new StringWriter();
                // This builds "variable was" or "variables were" followed by a comma-separated
                // list, e.g. "...: a, b".
                exText.write("The following variable");
                if (missingVars.size() == 1) {
                    exText.write(" was");
                } else {
                    exText.write("s were");
                }
                exText.write(" not found in the message payload: ");
                Iterator missingVarNames = missingVars.iterator();
                while (missingVarNames.hasNext()) {
                    String varName = (String) missingVarNames.next();
                    exText.write(varName);
                    if (missingVarNames.hasNext()) {
                        exText.write(", ");
                    }
                }
                throw new VariableDataSourceException(exText.toString());
            }
        } else if (TRACE.beLogged(MessageTrace.SEVERITY_DEBUG)) {
            TRACE.debugT(SIGNATURE, Categories.FILE,
                    "XML document parsing skipped as no payload-dependent variables are configured");
        }

        TRACE.exiting(SIGNATURE);
    }

    // public

    /**
     * Resolves all variables without any Adapter Engine message object. This
     * data source does nothing here.
     * 
     * @param map
     *            The {@link VariableMap VariableMap} object holding all
     *            variables
     * @throws VariableDataSourceException
     *             never thrown by this data source
     */
    public void resolveVariables(VariableMap map) throws VariableDataSourceException {
        final String SIGNATURE = "resolveVariables(VariableMap)";
        TRACE.entering(SIGNATURE, new Object[] { VERSION, map });

        // nothing to do here

        TRACE.exiting(SIGNATURE);
    }

    // public

    /**
     * Checks if a value can be handled by this data source.
     * 
     * @param variable
     *            The variable name
     * @param value
     *            The variable's value
     * @return <code>true</code> if <code>value</code> starts with the
     *         "payload:" prefix (case-insensitive)
     */
    public boolean isResolvable(String variable, String value) {
        final String SIGNATURE = "isResolvable(String, String)";
        TRACE.entering(SIGNATURE, new Object[] { VERSION, variable, value });

        // This is the same prefix test as in init, so resolvability and registration agree; a null
        // value is never resolvable.
        boolean result = value != null
                && value.toLowerCase(Locale.ENGLISH).startsWith(PREFIX);

        TRACE.exiting(SIGNATURE, new Boolean(result));
        return result;
    }

    /**
     * Inner class implementing a SAX content handler in order to parse the
     * payload XML document and obtaining the value of the substitution
     * variables.<br>
     * Note that every element encountered on the path must have already at
     * least started for an element deeper in the document's hierarchy to get
     * recognized.
     */
    class SAXStructureParser extends DefaultHandler {

        /** Map containing pseudo-paths to obtain the variables' values from */
        private Map paths_;

        /** Map storing the variable values once they've been recognized */
        private VariableMap varMap_;

        /**
         * List holding representations of the variables' paths which are used
         * during parsing
         */
        private LinkedList states_;

        /** Current path level */
        private int level_;

        /**
         * Determines if the parser is currently collecting data.<br>
         * This is needed in order to know if the parser has already seen a
         * complete path leading to an element of desired type which has
         * occurred the desired number of times.
         */
        private boolean collectData_;

        /**
         * If {@link SAXStructureParser#collectData_ collectData_} is
         * <code>true</code>, this <tt>StringWriter</tt> instance retrieves all
         * data occurring in the desired target element.
         */
        private StringWriter elementData_;

        // public

        /**
         * Constructor.
         * 
         * @param paths
         *            <tt>Map</tt> instance containing all pseudo-paths
         *            keyed by the variables' names
         * @param varMap
         *            <tt>VariableMap</tt> to store the variables' values in
         *            once retrieved
         */
        public SAXStructureParser(Map paths, VariableMap varMap) {
            final String SIGNATURE = "SAXStructureParser(HashMap, HashMap)";
            TRACE.entering(SIGNATURE, new Object[] { VERSION, paths, varMap });

            this.paths_ = paths;
            this.varMap_ = varMap;
            this.states_ = new LinkedList();
            this.level_ = 0;
            this.collectData_ = false;

            TRACE.exiting(SIGNATURE);
        }

        // public

        /**
         * Initializes all internal structures when parsing starts.
         * 
         * @see org.xml.sax.helpers.DefaultHandler#startDocument()
         */
        public void startDocument() {
            final String SIGNATURE = "startDocument()";
            TRACE.entering(SIGNATURE, new Object[] { VERSION });

            // initialize internal structures
            this.states_.clear();
            // States are rebuilt from the pseudo-paths at each document start, so earlier matching
            // progress never carries into a new parse.
            this.level_ = 0;

            // build all discovery states
            Iterator paths = this.paths_.keySet().iterator();
            while (paths.hasNext()) {
                String varName = (String) paths.next();
                XmlPseudoPath path = (XmlPseudoPath) this.paths_.get(varName);
                if (TRACE.beLogged(MessageTrace.SEVERITY_DEBUG)) {
                    TRACE.debugT(SIGNATURE, Categories.FILE,
                            "Creating XmlPathDiscoveryState for XMLPseudoPath[{0}] (variable {1})",
                            new Object[] { path, varName });
                }
                XmlPathDiscoveryState state = new XmlPathDiscoveryState(varName, path);
                this.states_.addLast(state);
            }

            TRACE.exiting(SIGNATURE);
        }

        // public

        /**
         * This method handles the beginning of an XML element. At first, it
         * increments the current path level and then tries to identify the
         * variables' values.
         * 
         * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String,
         *      java.lang.String, java.lang.String, org.xml.sax.Attributes)
         */
        public void startElement(String namespaceURI, String localName, String rawName,
                Attributes atts) {
            final String SIGNATURE = "startElement(String, String, String, Attributes)";
            TRACE.entering(SIGNATURE, new Object[] { VERSION, namespaceURI, localName, rawName,
                    atts });

            this.level_++;
            if (TRACE.beLogged(MessageTrace.SEVERITY_DEBUG)) {
                TRACE.debugT(SIGNATURE, Categories.FILE, "Increasing path level to {0}",
                        new Object[] { new Integer(this.level_) });
            }

            Iterator states = this.states_.iterator();
            while (states.hasNext()) {
                XmlPathDiscoveryState state = (XmlPathDiscoveryState) states.next();
                if (TRACE.beLogged(MessageTrace.SEVERITY_DEBUG)) {
                    TRACE.debugT(SIGNATURE, Categories.FILE, "Processing XmlPathDiscoveryState {0}",
                            new Object[] { state });
                }

                // process this state only if its last matched path level is
                // exactly one above the currently active level
                // (in order to not process nested paths before their parent
                // element has been matched)
                if (state.getLastPathLevel() + 1 == this.level_) {
                    if (TRACE.beLogged(MessageTrace.SEVERITY_DEBUG)) {
                        TRACE.debugT(SIGNATURE, Categories.FILE,
                                "State's level matches current path level");
                    }
                    // found a matching state
                    // if the path is long enough and the current element's
                    // name matches the state's next path element, count the
                    // occurrence; once the index is reached, increase the
                    // state's path level and either start collecting the
                    // element's contents (end of path) or reset the counter
                    // for the next level
                    if (state.getPath().getPathLength() >= this.level_) {
                        XmlElementIdentifier elemIdentifier = state.getPath()
                                .getPathElement(this.level_);
                        if (TRACE.beLogged(MessageTrace.SEVERITY_DEBUG)) {
                            TRACE.debugT(SIGNATURE, Categories.FILE,
                                    "Next XmlElementIdentifier required to match: {0}",
                                    new Object[] { elemIdentifier });
                        }
                        // Names are compared with the local name only, ignoring case and
                        // namespace. "payload:Root,1" therefore matches both <root> and <ns:ROOT>.
                        if (elemIdentifier.getName().equalsIgnoreCase(localName)) {
                            if (TRACE.beLogged(MessageTrace.SEVERITY_DEBUG)) {
                                TRACE.debugT(SIGNATURE, Categories.FILE,
                                        "Element name matches, increasing occurrences");
                            }
                            state.increaseOccurrences();
                            // This test is equality, not greater-or-equal, so an index of 0 or a
                            // negative index never matches. Such a variable stays unset and is
                            // reported as missing after parsing.
                            if (state.getOccurrences() == elemIdentifier.getIndex()) {
                                if (TRACE.beLogged(MessageTrace.SEVERITY_DEBUG)) {
                                    TRACE.debugT(SIGNATURE, Categories.FILE,
                                            "Occurrences match, increasing state's path level");
                                }
                                state.increasePathLevel();
                                // Reaching the last path component starts collection. For
                                // "root,1,item,2", the second <item> at depth 2 sets the flag.
                                if (state.getPath().getPathLength() == this.level_) {
                                    if (TRACE.beLogged(MessageTrace.SEVERITY_DEBUG)) {
                                        TRACE.debugT(SIGNATURE, Categories.FILE,
                                                "Desired element found, starting data collection");
                                    }
                                    // hit
                                    this.collectData_ = true;
                                    this.elementData_ = new StringWriter();
                                } else {
                                    // The counter restarts so that the next component's index is
                                    // counted from 1 at the deeper level, not added to the count
                                    // from this one.
                                    state.resetOccurrences();
                                }
                            }
                        }
                    }
                }
            }

            TRACE.exiting(SIGNATURE);
        }

        // public

        /**
         * Processes the data occurring in an XML element. If we're currently
         * collecting data (i.e. the parser has just encountered the element
         * designed to hold the searched content), the data is collected and
         * will be put into the corresponding variable's value once the desired
         * element has concluded.<br>
         * Alternatively, the data is just ignored.
         * 
         * @see org.xml.sax.helpers.DefaultHandler#characters(char[], int, int)
         */
        public void characters(char[] ch, int off, int len) {
            final String SIGNATURE = "startElement(String, String, String, Attributes)";
            TRACE.entering(SIGNATURE,
                    new Object[] { VERSION, ch, new Integer(off), new Integer(len) });

            if (this.collectData_) {
                if (TRACE.beLogged(MessageTrace.SEVERITY_DEBUG)) {
                    TRACE.debugT(SIGNATURE, Categories.FILE, "Buffering element data: {0}",
                            new Object[] { new String(ch, off, len) });
                }
                // Character data is appended while the flag is set. Text of nested child elements
                // inside the target is therefore concatenated into the value, and a split text
                // node comes in as several calls.
                this.elementData_.write(ch, off, len);
            }

            TRACE.exiting(SIGNATURE);
        }

        // public

        /**
         * Concludes a XML element.<br>
         * If <tt>collectData_</tt> is <code>true</code>, a state whose last
         * path level and path length both equal the currently active element
         * level, whose element name matches and whose occurrences equal the
         * element's index gets the collected data as its variable's value.
         * 
         * @see org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String,
         *      java.lang.String, java.lang.String)
         */
        public void endElement(String namespaceURI, String localName, String rawName) {
            final String SIGNATURE = "endElement(String, String, String)";
            TRACE.entering(SIGNATURE, new Object[] { VERSION, namespaceURI, localName, rawName });

            if (this.collectData_) {
                if (TRACE.beLogged(MessageTrace.SEVERITY_DEBUG)) {
                    TRACE.debugT(SIGNATURE, Categories.FILE,
                            "Element data collection was active, looking for corresponding variable(s)");
                }
                // we are currently collecting data for an element - find
                // corresponding variable
                String elementData = this.elementData_.toString();
                // The flag is cleared at the first end tag after a hit, which may be a nested
                // child's end tag. In that case the states tested below are at the child's depth
                // and normally do not match.
                this.collectData_ = false;

                Iterator states = this.states_.iterator();
                while (states.hasNext()) {
                    XmlPathDiscoveryState state = (XmlPathDiscoveryState) states.next();
                    if (TRACE.beLogged(MessageTrace.SEVERITY_DEBUG)) {
                        TRACE.debugT(SIGNATURE, Categories.FILE,
                                "Processing XmlPathDiscoveryState {0}", new Object[]{state});
                    }
                    // Only a state whose full path has been matched and whose last level equals
                    // the closing element's depth may receive the value. The name and occurrence
                    // checks below tie it to the very element that started collection.
                    if (state.getLastPathLevel() == this.level_
                            && state.getPath().getPathLength() == this.level_) {
                        XmlElementIdentifier elemIdentifier = state.getPath().getPathElement(
                                this.level_);
                        if (TRACE.beLogged(MessageTrace.SEVERITY_DEBUG)) {
                            TRACE.debugT(SIGNATURE, Categories.FILE,
                                    "Looking for XML element: XmlElementIdentifier[{0}]", new Object[]{elemIdentifier});
                        }
                        if (elemIdentifier.getName().equalsIgnoreCase(localName)) {
                            if (TRACE.beLogged(MessageTrace.SEVERITY_DEBUG)) {
                                TRACE.debugT(SIGNATURE, Categories.FILE, "Element name matches");
                            }
                            if (state.getOccurrences() == elemIdentifier.getIndex()) {
                                if (TRACE.beLogged(MessageTrace.SEVERITY_DEBUG)) {
                                    TRACE.debugT(SIGNATURE, Categories.FILE, "Occurrences match, setting variable {0} to '{1}'", new Object[]{state.getVarName(), elementData});
                                }
                                // The value is the raw collected text with whitespace kept; an
                                // empty element yields an empty string, not null, so it counts as
                                // found.
                                this.varMap_.setVariable(state.getVarName(), elementData);
                                // Removing through the iterator avoids a concurrent modification.
                                // A removed state is never matched again, so each variable gets
                                // the first matching element only.
                                states.remove();
                            }
                        }
                    }
                }
            }

            // The depth is lowered only after the state checks so that those checks see the depth
            // of the element being closed, the same value startElement used when the element
            // opened.
            // A state whose last matched element closes here can no longer be satisfied, since
            // that element occurs only once, so it is dropped and its variable stays unset.
            Iterator closedStates = this.states_.iterator();
            while (closedStates.hasNext()) {
                XmlPathDiscoveryState state = (XmlPathDiscoveryState) closedStates.next();
                if (state.getLastPathLevel() == this.level_) {
                    closedStates.remove();
                }
            }
            this.level_--;
            if (TRACE.beLogged(MessageTrace.SEVERITY_DEBUG)) {
                TRACE.debugT(SIGNATURE, Categories.FILE, "Decreasing level to {0}",
                        new Object[] { new Integer(this.level_) });
            }

            TRACE.exiting(SIGNATURE);
        }

        // public

        /**
         * Called when parsing stops; nothing to do here.
         * 
         * @see org.xml.sax.helpers.DefaultHandler#endDocument()
         */
        public void endDocument() {
            final String SIGNATURE = "endDocument()";
            TRACE.entering(SIGNATURE, new Object[] { VERSION });

            // nothing to do

            TRACE.exiting(SIGNATURE);
        }

        /**
         * Inner class representing an XML path together with the variable name
         * it corresponds to.
         */
        protected class XmlPathDiscoveryState {

            /** Variable name the XML path corresponds to */
            protected String varName_;

            /** XML path */
            protected XmlPseudoPath path_;

            /** Number of path elements matched so far during parsing */
            protected int lastPathLevel_;

            /**
             * Internal counter for the currently active element level.
             * Incremented on <tt>startElement(...)</tt> when in sync with
             * current path level and matching current path element name, and
             * reset once a path element has been matched and the path
             * continues.
             */
            protected int occurrences_;

            // public

            /**
             * Constructor - takes the variable name and the corresponding XML
             * path.
             */
            public XmlPathDiscoveryState(String varName, XmlPseudoPath path) {
                final String SIGNATURE = "XmlPathDiscoveryState(String, XmlPseudoPath)";
                TRACE.entering(SIGNATURE, new Object[] { VERSION, varName, path });

                this.varName_ = varName;
                this.path_ = path;
                this.lastPathLevel_ = 0;
                this.occurrences_ = 0;

                TRACE.exiting(SIGNATURE);
            }

            // public

            /** Returns the variable name */
            public String getVarName() {
                final String SIGNATURE = "getVarName()";
                TRACE.entering(SIGNATURE, new Object[] { VERSION });

                TRACE.exiting(SIGNATURE, this.varName_);
                return this.varName_;
            }

            // public

            /** Returns the path to walk */
            public XmlPseudoPath getPath() {
                final String SIGNATURE = "getPath()";
                TRACE.entering(SIGNATURE, new Object[] { VERSION });

                TRACE.exiting(SIGNATURE, this.path_);
                return this.path_;
            }

            // public

            /** Returns the current path level */
            public int getLastPathLevel() {
                final String SIGNATURE = "getLastPathLevel()";
                TRACE.entering(SIGNATURE, new Object[] { VERSION });

                TRACE.exiting(SIGNATURE, new Integer(this.lastPathLevel_));
                return this.lastPathLevel_;
            }

            // public

            /**
             * Increases path level. This happens whenever this state's level
             * matches current element level and the current state's
             * <tt>occurrences_</tt> counters match their corresponding
             * pseudo-path component's index value.
             */
            public void increasePathLevel() {
                final String SIGNATURE = "increasePathLevel()";
                TRACE.entering(SIGNATURE, new Object[] { VERSION });

                this.lastPathLevel_++;

                TRACE.exiting(SIGNATURE);
            }

            // public

            /** Returns the number of occurrences of the sample element */
            public int getOccurrences() {
                final String SIGNATURE = "getOccurrences()";
                TRACE.entering(SIGNATURE, new Object[] { VERSION });

                TRACE.exiting(SIGNATURE);
                return occurrences_;
            }

            // public

            /**
             * Resets the occurrence counter. This is called when a path
             * element has been matched and the path continues on the next
             * level.
             */
            public void resetOccurrences() {
                final String SIGNATURE = "resetOccurrences()";
                TRACE.entering(SIGNATURE, new Object[] { VERSION });

                occurrences_ = 0;

                TRACE.exiting(SIGNATURE);
            }

            // public

            /**
             * Increases occurrences. This happens whenever this state's level
             * matches current element level and the name of the current element
             * matches the next searched element name.
             */
            public void increaseOccurrences() {
                final String SIGNATURE = "increaseOccurrences()";
                TRACE.entering(SIGNATURE, new Object[] { VERSION });

                this.occurrences_++;

                TRACE.exiting(SIGNATURE);
            }

            /**
             * Returns a <tt>String</tt> representation of this XML path
             * discovery state.
             * 
             * @see java.lang.Object#toString()
             */
            public String toString() {
                return "XmlPathDiscoveryState[varName=" + this.varName_ + ", " + "path=XmlPseudoPath["
                        + this.path_ + "], " + "lastPathLevel=" + this.lastPathLevel_ + ", "
                        + "occurrences=" + this.occurrences_ + "]";
            }
        }
    }

    /**
     * Inner class XmlPseudoPath represents a simplified path to an XML
     * element.<br>
     * The path is composed of several element identifiers. An element
     * identifier consists of an element name and the ordinal number of the
     * sought occurrence of the element below its parent element. Names and
     * indices are separated by commas.<br>
     * <br>
     * Here's a sample path that should help understanding what this is all
     * about: If you have a config element with several subelements and want to
     * find an entry child of the second subelement named config, the pseudo-path
     * might look something like "config,1,config,2,entry,1".
     */
    protected class XmlPseudoPath {

        private final static int STATE_ELEM = 0;

        private final static int STATE_ELEM_SEP = 1;

        private final static int STATE_INDEX = 2;

        private final static int STATE_INDEX_SEP = 3;

        /** LinkedList containing all path elements of type XMLElementIdentifier */
        protected LinkedList path_;

        // public

        public XmlPseudoPath(String path) throws ParseException {
            final String SIGNATURE = "XmlPseudoPath(String)";
            TRACE.entering(SIGNATURE, new Object[] { VERSION, path });

            this.path_ = new LinkedList();

            // parse path
            // we need to have a state here, 'cause we have to distinguish
            // between path elements names and indices.
            int state = STATE_ELEM;
            int ntok = 0;

            // init token parser
            StreamTokenizer st = new StreamTokenizer(new StringReader(path));
            // spaces separate tokens
            st.whitespaceChars(' ', ' ');
            // word chars
            st.wordChars('_', '_');
            st.wordChars('-', '-');
            st.wordChars('.', '.');
            st.wordChars(':', ':');

            try {
                String elemName = null;
                int elemIndex = -1;
                // Input may end in any state without an error. "root,1," is accepted, and "root"
                // or "root,1,child" silently drops the trailing name that has no index. An empty
                // string gives a path of length 0, which never matches, so its variable is
                // reported missing.
                while (st.nextToken() != StreamTokenizer.TT_EOF) {
                    if (TRACE.beLogged(MessageTrace.SEVERITY_DEBUG)) {
                        TRACE.debugT(SIGNATURE, Categories.FILE, "Current state: {0}",
                                new Object[] { new Integer(state) });
                    }
                    if (state == STATE_ELEM) {
                        if (st.ttype != StreamTokenizer.TT_WORD) {
                            TRACE.exiting(SIGNATURE);
                            if (TRACE.beLogged(MessageTrace.SEVERITY_DEBUG)) {
                                TRACE.debugT(SIGNATURE, Categories.FILE,
                                        "Expected word token as element name at token {0}",
                                        new Object[] { new Integer(ntok) });
                            }
                            throw new ParseException("Expected word token as element name", ntok);
                        } else {
                            if (TRACE.beLogged(MessageTrace.SEVERITY_DEBUG)) {
                                TRACE.debugT(SIGNATURE, Categories.FILE,
                                        "Read element name '{0}'", new Object[] { st.sval });
                            }
                            elemName = st.sval;
                            state = STATE_ELEM_SEP;
                        }
                    } else if (state == STATE_INDEX) {
                        if (st.ttype == StreamTokenizer.TT_WORD) {
                            try {
                                if (TRACE.beLogged(MessageTrace.SEVERITY_DEBUG)) {
                                    TRACE.debugT(SIGNATURE, Categories.FILE,
                                            "Parsing element index: '{0}'", new Object[] { st.sval });
                                }
                                // Word tokens in index position are accepted only if they parse
                                // fully as a decimal int; anything else fails with the token's
                                // ordinal.
                                elemIndex = Integer.parseInt(st.sval);
                            } catch (NumberFormatException e) {
                                TRACE.catching(SIGNATURE, "SOA.apt_file.0275", e);
                                TRACE.exiting(SIGNATURE);
                                if (TRACE.beLogged(MessageTrace.SEVERITY_DEBUG)) {
                                    TRACE.debugT(SIGNATURE, Categories.FILE,
                                            "Expected numeric element index, got '{0}'",
                                            new Object[] { st.sval });
                                }
                                throw new ParseException("Expected numeric element index, got '"
                                        + st.sval + "': " + e.getMessage(), ntok);
                            }
                        } else if (st.ttype != StreamTokenizer.TT_NUMBER) {
                            TRACE.exiting(SIGNATURE);
                            if (TRACE.beLogged(MessageTrace.SEVERITY_DEBUG)) {
                                TRACE.debugT(SIGNATURE, Categories.FILE,
                                        "Expected numeric element index, got '{0}'",
                                        new Object[] { new Integer(st.ttype) });
                            }
                            throw new ParseException("Expected numeric element index, got '"
                                    + st.ttype + "'", ntok);
                        } else {
                            // convert to integer
                            elemIndex = (int) st.nval;
                        }
                        if (TRACE.beLogged(MessageTrace.SEVERITY_DEBUG)) {
                            TRACE.debugT(SIGNATURE, Categories.FILE,
                                    "Creating new XmlElementIdentifier({0}, {1})",
                                    new Object[] { elemName, new Integer(elemIndex) });
                        }
                        XmlElementIdentifier ei = new XmlElementIdentifier(elemName, elemIndex);
                        this.path_.addLast(ei);
                        state = STATE_INDEX_SEP;
                    } else if (st.ttype != ',') {
                        if (TRACE.beLogged(MessageTrace.SEVERITY_DEBUG)) {
                            TRACE.debugT(SIGNATURE, Categories.FILE,
                                    "Expected separator (','), got '{0}'",
                                    new Object[] { String.valueOf((char) st.ttype) });
                        }
                        TRACE.exiting(SIGNATURE);
                        throw new ParseException("Expected separator (','), got '"
                                + String.valueOf((char) st.ttype) + "'", ntok);
                    } else {
                        if (state == STATE_ELEM_SEP) {
                            state = STATE_INDEX;
                        } else if (state == STATE_INDEX_SEP) {
                            state = STATE_ELEM;
                            elemName = null;
                            elemIndex = -1;
                        } else if (state == STATE_ELEM) {
                            if (TRACE.beLogged(MessageTrace.SEVERITY_DEBUG)) {
                                TRACE.debugT(SIGNATURE, Categories.FILE,
                                        "Expected element name, got ','");
                            }
                            TRACE.exiting(SIGNATURE);
                            throw new ParseException("Expected element name, got ','", ntok);
                        } else if (state == STATE_INDEX) {
                            if (TRACE.beLogged(MessageTrace.SEVERITY_DEBUG)) {
                                TRACE.debugT(SIGNATURE, Categories.FILE,
                                        "Expected element index, got ','");
                            }
                            TRACE.exiting(SIGNATURE);
                            throw new ParseException("Expected element index, got ','", ntok);
                        }
                    }
                    // ntok counts the tokens consumed and is reported as the error offset in every
                    // ParseException, not a character position.
                    ntok++;
                }
            } catch (IOException e) {
                // error during parsing
                TRACE.catching(SIGNATURE, "SOA.apt_file.0276", e);
                TRACE.exiting(SIGNATURE);
                throw new ParseException("Caught IOException: " + e.getMessage(), ntok);
            }

            TRACE.exiting(SIGNATURE);
        }

        // public

        /**
         * Returns an <tt>Iterator</tt> object iterating through all path
         * elements
         */
        public Iterator getPath() {
            final String SIGNATURE = "getPath()";
            TRACE.entering(SIGNATURE, new Object[] { VERSION });

            Iterator i = this.path_.iterator();

            TRACE.exiting(SIGNATURE, i);
            return i;
        }

        // public

        /** Returns path length in elements */
        public int getPathLength() {
            final String SIGNATURE = "getPathLength()";
            TRACE.entering(SIGNATURE, new Object[] { VERSION });

            TRACE.exiting(SIGNATURE, new Integer(this.path_.size()));
            return this.path_.size();
        }

        // public

        /**
         * Returns the n:th XMLElementIdentifier object for integer given as
         * parameter.
         */
        public XmlElementIdentifier getPathElement(int level) {
            final String SIGNATURE = "getPathElement(int)";
            TRACE.entering(SIGNATURE, new Object[] { VERSION, new Integer(level) });

            // Path levels are 1-based like element depth, so level 1 is list index 0. A level
            // outside 1..length throws from the list.
            XmlElementIdentifier result = (XmlElementIdentifier) this.path_.get(level - 1);

            TRACE.exiting(SIGNATURE, result);
            return result;
        }

        // public

        /**
         * Generates and returns a string representation of this pseudo-path.
         */
        public String toString() {
            Iterator path = this.getPath();
            StringWriter result = new StringWriter();
            while (path.hasNext()) {
                XmlElementIdentifier xei = (XmlElementIdentifier) path.next();
                // A comma goes before every component except the first.
                if (result.getBuffer().length() > 0) {
                    result.write(',');
                }
                result.write(xei.toString());
            }
            return result.toString();
        }
    }

    /**
     * Class XmlElementIdentifier represents a complete and unique identifier
     * for an xml element found in xml documents. Basically an element can be
     * uniquely identified through giving its name and its index position at
     * depth level within its parent. Thus, the xml path "config,config,entry"
     * for example might have several config elements at the levels 1 and 2. But
     * there can only be one entry child for the second occurence of config at
     * level 2. One can for example write the XPath equivalent for this instance
     * of the element entry this way: "/config[1]/config[2]/entry[1]".
     * <p>
     * Note the practice of counting the occurences of the same elements from 1
     * rather than 0, as in XPath.
     * </p>
     */
    protected class XmlElementIdentifier {

        /** Element's name */
        protected String name_;

        /** Index for the element below its parent */
        protected int index_;

        // public

        /**
         * Constructor - takes element name and the index of this element
         * among its equally-named siblings as parameter.
         */
        public XmlElementIdentifier(String name, int index) {
            final String SIGNATURE = "XmlElementIdentifier(String, int)";
            TRACE.entering(SIGNATURE, new Object[] { VERSION, name, new Integer(index) });

            this.name_ = name;
            this.index_ = index;

            TRACE.exiting(SIGNATURE);
        }

        // public

        /** Returns the element's name */
        public String getName() {
            final String SIGNATURE = "getName()";
            TRACE.entering(SIGNATURE, new Object[] { VERSION });

            TRACE.exiting(SIGNATURE, this.name_);
            return this.name_;
        }

        // public

        /** Returns the element's index */
        public int getIndex() {
            final String SIGNATURE = "getIndex()";
            TRACE.entering(SIGNATURE, new Object[] { VERSION });

            TRACE.exiting(SIGNATURE, new Integer(this.index_));
            return this.index_;
        }

        // public

        /**
         * Returns a string representation of this element identifier.
         */
        public String toString() {
            // The output "name,index" has the same format the parser reads, so toString of a whole
            // path reproduces a pseudo-path, e.g. "root,1,item,2".
            return this.name_ + ',' + this.index_;
        }

    }

}
