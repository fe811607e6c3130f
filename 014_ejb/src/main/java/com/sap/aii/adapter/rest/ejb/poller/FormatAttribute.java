/*
 * Holds the poller's settings for reading responses as annotated fields of a complex configuration
 * attribute: data type, JSON to XML conversion, message splitting, duplicate filtering and
 * incremental requests. Each field carries a @Parameter giving its name, label, group, default and
 * conditions on other parameters' values. Many of those conditions check the type choice (XML or
 * JSON), and most also check their section's on/off flag. getGroupName turns a group id into a
 * section title, and the getters hand the stored values to other code.
 */
package com.sap.aii.adapter.rest.ejb.poller;

import com.sap.aii.adapter.rest.ejb.common.config.annotations.Condition;
import com.sap.aii.adapter.rest.ejb.common.config.annotations.Label;
import com.sap.aii.adapter.rest.ejb.common.config.annotations.Parameter;
import com.sap.aii.adapter.rest.ejb.common.config.jaxb.attributes.ComplexAttributeImpl;

/**
 * The id goes to ComplexAttributeImpl unchanged. The value fields are assigned nowhere in this
 * class; they are only read by the getters.
 */
public class FormatAttribute extends ComplexAttributeImpl {

    public FormatAttribute(final String id) {
        super(id);
    }

    @Override
    protected String getGroupName(final String id) {
        // Compares the id against each literal in turn, so "dupes", for example, returns
        // "Duplicate Detection". Calling equals on the literal rather than on the id keeps a null
        // id from throwing.
        if ("general".equals(id))
            return "Data Format";
        else if ("convert".equals(id))
            return "JSON to XML Conversion";
        else if ("split".equals(id))
            return "Message Split";
        else if ("incremental".equals(id))
            return "Incremental Requests";
        else if ("dupes".equals(id))
            return "Duplicate Detection";
        // Any id that matches no branch lands here and gets the same title as "general", for
        // example "format", the group logJson uses.
        return "Data Format";
    }

    /**
     * Each getter returns its field as stored and does not check whether that field's conditions
     * currently hold.
     */
    public boolean doLogJson() {
        return logJson_;
    }

    public Type type() {
        return type_;
    }

    public boolean doConvert() {
        return convert_;
    }

    public boolean doSplit() {
        return split_;
    }

    public boolean addWrapper() {
        return addWrapper_;
    }

    public String wrapperName() {
        return wrapperName_;
    }

    public String wrapperNamespace() {
        return wrapperNamespace_;
    }

    public boolean mangleStart() {
        return mangleStart_;
    }

    public boolean mangleInvalid() {
        return mangleInvalid_;
    }

    public String escapeSequence() {
        return escapeSequence_;
    }

    public String splitPath() {
        return splitPath_;
    }

    public String duplicatePath() {
        return duplicatePath_;
    }

    public boolean doDuplicates() {
        return duplicates_;
    }

    public String splitArray() {
        return splitArray_;
    }

    public String duplicateElement() {
        return duplicateElement_;
    }

    public boolean doIncremental() {
        return incremental_;
    }

    public IncrementalType incrementalType() {
        return incrementalType_;
    }

    public String timestampFormat() {
        return timestampFormat_;
    }

    public String incrementalElement() {
        return incrementalElement_;
    }

    public String incrementalPath() {
        return incrementalPath_;
    }

    public String initialValue() {
        return initialValue_;
    }

    public TokenErrorAction tokenErrorAction() {
        return tokenErrorAction_;
    }

    public String customValue() {
        return customValue_;
    }

    enum Type {
        @Label(text = "XML")
        XML,
        @Label(text = "JSON")
        JSON
    }

    /**
     * The condition values "Timestamp" and "Content" used below are these constant names, not the
     * labels shown beside them.
     */
    enum IncrementalType {
        @Label(text = "Timestamp of Last Call")
        Timestamp,
        @Label(text = "Response Content")
        Content
    }

    /**
     * The labels describe how a missing or empty token is handled. Error is the deflt of
     * tokenErrorAction, and customValue's condition names UseCustomValue.
     */
    enum TokenErrorAction {
        @Label(text = "Treat as Error")
        Error,
        @Label(text = "Skip Poll and Retry")
        Retry,
        @Label(text = "Use Empty Value for Token")
        UseEmptyValue,
        @Label(text = "Use Initial Value for Token")
        UseInitialValue,
        @Label(text = "Use Custom value for Token")
        UseCustomValue,
    }

    /**
     * Required selector whose values "XML" and "JSON" appear in the conditions of thirteen other
     * fields. It defaults to XML, under which no condition requiring JSON holds.
     */
    @Parameter(name = "type", label = "Data type", required = true, group = "general", deflt = "XML")
    private Type type_;

    /**
     * Off by default ("0"). Its one condition is type JSON, and the wrapper, logging and mangling
     * settings in turn list convert = "1" among their conditions.
     */
    @Parameter(name = "convert", label = "Convert JSON to XML", deflt = "0", group = "convert", conditions = {
        @Condition(attribute = "type", value = "JSON")})
    private boolean convert_;

    /**
     * Defaults to "1", but it lists two conditions, convert 1 and type JSON, so it belongs only to
     * the converted JSON case.
     */
    @Parameter(name = "logJson", label = "Log JSON message", deflt = "1", group = "format", conditions = {
                                                                                                           @Condition(attribute = "convert", value = "1"),
                                                                                                           @Condition(attribute = "type", value = "JSON")})
    private boolean logJson_;

    /**
     * When this flag is 1, together with type JSON and convert 1, wrapperName and wrapperNamespace
     * become required.
     */
    @Parameter(name = "addWrapper", label = "Add Wrapper Element", deflt = "0", group = "convert", conditions = {
                                                                                                           @Condition(attribute = "type", value = "JSON"),
                                                                                                           @Condition(attribute = "convert", value = "1")})
    private boolean addWrapper_;

    /**
     * Has no default, and it carries the same three conditions as wrapperNamespace: type JSON,
     * convert 1 and addWrapper 1.
     */
    @Parameter(name = "wrapperName", label = "Element Name", required = true, group = "convert", conditions = {
                                                                                                            @Condition(attribute = "type", value = "JSON"),
                                                                                                            @Condition(attribute = "convert", value = "1"),
                                                                                                            @Condition(attribute = "addWrapper", value = "1")})
    private String wrapperName_;

    @Parameter(name = "wrapperNamespace", label = "Element Namespace", required = true, group = "convert", conditions = {
                                                                                                                @Condition(attribute = "type", value = "JSON"),
                                                                                                                @Condition(attribute = "convert", value = "1"),
                                                                                                                @Condition(attribute = "addWrapper", value = "1")})
    private String wrapperNamespace_;

    /**
     * Has no deflt. The label's example turns a name starting with a digit, which XML does not
     * allow, into one prefixed with "__", the default escape sequence.
     */
    @Parameter(name = "mangleStart", label = "Escape invalid name start character (e.g. \"64x64\" -> <__64x64>)", group = "convert", conditions = {
                                                                                                                            @Condition(attribute = "type", value = "JSON"),
                                                                                                                            @Condition(attribute = "convert", value = "1")})
    private boolean mangleStart_;

    /**
     * Has no deflt. As the label's example shows, characters not allowed in XML names are replaced
     * within the name, each replacement starting with the escape sequence.
     */
    @Parameter(name = "mangleInvalid", label = "Mangle invalid name characters (e.g. \"start&&stop\" -> <start__u0026stop>)", group = "convert", conditions = {
                                                                                                                               @Condition(attribute = "type", value = "JSON"),
                                                                                                                               @Condition(attribute = "convert", value = "1")})
    private boolean mangleInvalid_;

    /**
     * Because conditionType is "or", either mangleStart or mangleInvalid being 1 is enough to make
     * this required. Its deflt "__" matches the prefix in both labels' examples.
     */
    @Parameter(name = "escapeSequence", label = "Escape sequence", group = "convert", required = true, deflt = "__", conditionType = "or", conditions = {
                                                                                                                 @Condition(attribute = "mangleStart", value = "1"),
                                                                                                                 @Condition(attribute = "mangleInvalid", value = "1")})
    private String escapeSequence_;

    /**
     * Off by default and not tied to type. The field that names the split target does depend on
     * type: splitArray for JSON and splitPath, an XPath, for XML.
     */
    @Parameter(name = "split", label = "Split Result into Multiple Messages", group = "split", deflt = "0")
    private boolean split_;

    /**
     * Required only for JSON with split 1.
     */
    @Parameter(name = "splitArray", label = "Array Containing Messages", group = "split", required = true, conditions = {
                                                                                                                         @Condition(attribute = "type", value = "JSON"),
                                                                                                                         @Condition(attribute = "split", value = "1")})
    private String splitArray_;

    /**
     * Required only for XML with split 1.
     */
    @Parameter(name = "splitPath", label = "XPath for Message Split", group = "split", required = true, conditions = {
                                                                                                                      @Condition(attribute = "type", value = "XML"),
                                                                                                                      @Condition(attribute = "split", value = "1")})
    private String splitPath_;

    /**
     * Has no deflt. The unique ID source follows the same pairing as splitting: duplicatePath
     * holds an XPath for XML and duplicateElement an element name for JSON.
     */
    @Parameter(name = "duplicates", label = "Filter out Duplicates", group = "dupes")
    private boolean duplicates_;

    @Parameter(name = "duplicatePath", label = "XPath to Unique ID Element", group = "dupes", required = true, conditions = {
                                                                                                                         @Condition(attribute = "type", value = "XML"),
                                                                                                                         @Condition(attribute = "duplicates", value = "1")})
    private String duplicatePath_;

    @Parameter(name = "duplicateElement", label = "Unique ID Element", group = "dupes", required = true, conditions = {
                                                                                                                       @Condition(attribute = "type", value = "JSON"),
                                                                                                                       @Condition(attribute = "duplicates", value = "1")})
    private String duplicateElement_;

    /**
     * Master switch for the incremental group. Every other field in that group lists incremental =
     * "1" as a condition.
     */
    @Parameter(name = "incremental", label = "Incremental Requests", group = "incremental")
    private boolean incremental_;

    /**
     * Required with a default of Timestamp. Choosing Content brings in the token element or path,
     * tokenErrorAction and customValue.
     */
    @Parameter(name = "incrementalType", label = "Incremental Type", group = "incremental", required = true, deflt = "Timestamp", conditions = {
                                                                                                                @Condition(attribute = "incremental", value = "1")})
    private IncrementalType incrementalType_;

    /**
     * Applies only to the Timestamp type. The default is a date and time pattern that ends with
     * fractions of a second.
     */
    @Parameter(name = "timestampFormat", label = "Timestamp Format", group = "incremental", required = true, deflt = "yyyy-MM-dd HH:mm:ss.S", conditions = {
                                                                                                                     @Condition(attribute = "incremental", value = "1"),
                                                                                                                     @Condition(attribute = "incrementalType", value = "Timestamp")})
    private String timestampFormat_;

    /**
     * For the Content type the token location again splits by type: an element name here for JSON,
     * and an XPath in incrementalPath for XML.
     */
    @Parameter(name = "incrementalElement", label = "Incremental Token Element", group = "incremental", required = true, conditions = {
                                                                                                                       @Condition(attribute = "incremental", value = "1"),
                                                                                                                       @Condition(attribute = "incrementalType", value = "Content"),
                                                                                                                       @Condition(attribute = "type", value = "JSON")})
    private String incrementalElement_;

    /**
     * XPath counterpart of incrementalElement, with the same incremental and Content conditions
     * but type XML.
     */
    @Parameter(name = "incrementalPath", label = "XPath to Incremental Token", group = "incremental", required = true, conditions = {
                                                                                                                        @Condition(attribute = "incremental", value = "1"),
                                                                                                                        @Condition(attribute = "incrementalType", value = "Content"),
                                                                                                                        @Condition(attribute = "type", value = "XML")})
    private String incrementalPath_;

    /**
     * Not required, and it falls back to "Error". It applies only to the Content type, the only
     * case that reads a token from the response.
     */
    @Parameter(name = "tokenErrorAction", label = "Action for Missing or Empty Token", deflt = "Error", group = "incremental", required = false, conditions = {
                                                                                                                                        @Condition(attribute = "incremental", value = "1"),
                                                                                                                                        @Condition(attribute = "incrementalType", value = "Content")})
    private TokenErrorAction tokenErrorAction_;

    /**
     * Carries three conditions, the last one on tokenErrorAction, so it matters only when
     * UseCustomValue is selected.
     */
    @Parameter(name = "customValue", label = "Custom Value", group = "incremental", required = false, conditions = {
                                                                                                                        @Condition(attribute = "incremental", value = "1"),
                                                                                                                        @Condition(attribute = "incrementalType", value = "Content"),
                                                                                                                        @Condition(attribute = "tokenErrorAction", value = "UseCustomValue")})
    private String customValue_;

    /**
     * Conditioned only on incremental = "1", so it applies to both the Timestamp and the Content
     * type.
     */
    @Parameter(name = "initialValue", label = "Initial Value", group = "incremental", required = false, conditions = {
                                                                                                                  @Condition(attribute = "incremental", value = "1")})
    private String initialValue_;
}
