/*
 * Renders one filter row as a JSP tag: a label, then either a free-text input field or a dropdown
 * of possible values, then a button that toggles between the two. The tag's id selects a fixed set
 * of component ids (input field, dropdown, label) from the constants below; every rendering method
 * branches on that id in the same way. The container first calls the setters for id, value, label
 * text, possible values and keys, the value-help flag and the disabled flag. doEndTag then creates
 * the localizer and renders the three parts, in that order, into the current htmlb form.
 */
package com.sap.aii.rwb.util.web;

import com.sap.aii.rwb.util.LocalizerBean;
import com.sap.aii.utilxi.log.api.Logger;
import com.sapportals.htmlb.Button;
import com.sapportals.htmlb.DefaultListModel;
import com.sapportals.htmlb.DropdownListBox;
import com.sapportals.htmlb.Form;
import com.sapportals.htmlb.InputField;
import com.sapportals.htmlb.Label;
import com.sapportals.htmlb.enums.DataType;
import com.sapportals.htmlb.rendering.IPageContext;
import com.sapportals.htmlb.taglib.AbstractComponentTag;
import com.sapportals.htmlb.taglib.RendererContextTag;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;

import javax.servlet.jsp.JspException;

/**
 * Each writer method compares the inherited id with the literal tag ids ("partyValueHelp",
 * "senderPartyValueHelp" and so on); a new field kind needs a matching branch in all four of them.
 */
public class ValueHelpTag extends AbstractComponentTag{

    /**
     * Paired constants: the *_INPUT_FIELD id names the free-text field and the *_DROPDOWN_LIST_BOX
     * id names the dropdown for the same filter, so that the label and button can point at either
     * one.
     */
    public static final String SENDER_PARTY_INPUT_FIELD = "filter_SenderParty_if";
    public static final String SENDER_PARTY_VALUE_HELP_DROPDOWN_LIST_BOX = "senderPartyValueHelpDropdownListBox";

    public static final String SENDER_SERVICE_INPUT_FIELD =  "filter_SenderService_if";
    public static final String SENDER_SERVICE_VALUE_HELP_DROPDOWN_LIST_BOX = "senderServiceValueHelpDropdownListBox";

    public static final String SENDER_INTERFACE_NAME_INPUT_FIELD = "filter_SenderInterface_if";
    public static final String SENDER_INTERFACE_NAME_VALUE_HELP_DROPDOWN_LIST_BOX = "senderInterfaceNameValueHelpDropdownListBox";

    public static final String SENDER_INTERFACE_NAMESPACE_INPUT_FIELD = "filter_SenderInterfaceNS_if";
    public static final String SENDER_INTERFACE_NAMESPACE_VALUE_HELP_DROPDOWN_LIST_BOX = "senderInterfaceNamespaceValueHelpDropdownListBox";

    public static final String RECEIVER_PARTY_INPUT_FIELD = "filter_ReceiverParty_if";
    public static final String RECEIVER_PARTY_DROPDOWN_LIST_BOX = "receiverPartyValueHelpDropdownListBox";

    public static final String RECEIVER_SERVICE_INPUT_FIELD = "filter_ReceiverService_if";
    public static final String RECEIVER_SERVICE_DROPDOWN_LIST_BOX = "receiverServiceValueHelpDropdownListBox";

    public static final String RECEIVER_INTERFACE_NAME_INPUT_FIELD = "filter_ReceiverInterface_if";
    public static final String RECEIVER_INTERFACE_NAME_DROPDOWN_LIST_BOX = "receiverInterfaceNameValueHelpDropdownListBox";

    public static final String RECEIVER_INTERFACE_NAMESPACE_INPUT_FIELD = "filter_ReceiverInterfaceNS_if";
    public static final String RECEIVER_INTERFACE_NAMESPACE_DROPDOWN_LIST_BOX = "receiverInterfaceNamespaceValueHelpDropdownListBox";

    public static final String INTERFACE_NAME_INPUT_FIELD = "filter_Interface_if";
    public static final String INTERFACE_NAME_DROPDOWN_LIST_BOX = "interfaceNameValueHelpDropdownListBox";

    public static final String INTERFACE_NAMESPACE_INPUT_FIELD = "filter_InterfaceNS_if";
    public static final String INTERFACE_NAMESPACE_DROPDOWN_LIST_BOX = "interfaceNamespaceValueHelpDropdownListBox";

    /**
     * Shared by all tag instances; it records entry and exit of each method and the id and value
     * at debug level.
     */
    private static final Logger log = Logger.getLogger(ValueHelpTag.class.getName());

    /**
     * Component ids for the labels; writeInputFieldLabel pairs each one with the input field id of
     * the same filter.
     */
    public static final String  SENDER_PARTY_LABEL = "pmSenderParty_lb";
    public static final String  SENDER_SERVICE_LABEL = "pmSenderService_lb";
    public static final String  SENDER_INTERFACE_NAME_LABEL = "pmSenderInterface_lb";
    public static final String  SENDER_INTERFACE_NAMESPACE_LABEL = "pmSenderInterfaceNS_lb";
    public static final String  RECEIVER_PARTY_LABEL = "pmReceiverParty_lb";
    public static final String  RECEIVER_SERVICE_LABEL = "pmReceiverService_lb";
    public static final String  RECEIVER_INTERFACE_NAME_LABEL = "pmReceiverInterface_lb";
    public static final String  RECEIVER_INTERFACE_NAMESPACE_LABEL = "pmReceiverInterfaceNS_lb";
    /**
     * The generic interface label ids reuse the receiver label id strings, so they render under
     * the same label id as the receiver interface fields.
     */
    public static final String  INTERFACE_NAME_LABEL = "pmReceiverInterface_lb";
    public static final String  INTERFACE_NAMESPACE_LABEL = "pmReceiverInterfaceNS_lb";

    /**
     * Passed as the width of the input field, despite the name; the dropdown itself gets no
     * explicit width here.
     */
    public static final String  DROPDOWNLISTBOX_WIDTH = "200";
    /**
     * Upper bound on characters the user can type into the free-text input field.
     */
    public static final int INPUT_FIELD_MAX_LENGTH = 64;
    /**
     * Opens a table cell; the input field and the dropdown are each rendered after such a cell
     * start, so the tag expects to sit inside a table row.
     */
    public static final String  COLUMN_START = "<td>";

    /**
     * Created fresh in each doEndTag from the session, before the dropdown and button need it for
     * localized texts; it stays null until then.
     */
    private LocalizerBean localizerBean = null;

    /**
     * Channel-monitoring variant of the ids: party, service and channel each have an input field,
     * a dropdown and a label id.
     */
    public static final String  PARTY_INPUT_FIELD = "party_Channel_if";
    public static final String  PARTY_VALUE_HELP_DROPDOWN_LIST_BOX = "partyHelpDropdownListBox";

    public static final String  PARTY_LABEL = "pmParty_lb";

    public static final String  SERVICE_INPUT_FIELD = "service_Channel_if";
    public static final String  SERVICE_VALUE_HELP_DROPDOWN_LIST_BOX = "serviceHelpDropdownListBox";

    public static final String  SERVICE_LABEL = "pmService_lb";

    public static final String  CHANNEL_INPUT_FIELD = "channel_Channel_if";
    public static final String  CHANNEL_VALUE_HELP_DROPDOWN_LIST_BOX = "channelHelpDropdownListBox";

    public static final String  CHANNEL_LABEL = "pmChannel_lb";

    /**
     *  The HTML code may be 'plain' input field or a dropdownListBox
     */
    private boolean isValueHelp;

    /**
     * Contains the data for the dropdown listbox
     */
    private ArrayList arrayList;


    /**
     * Contains the keys for the dropdown listbox
     */
    private ArrayList keyList;

    /**
     * Value for the input field within the HTML code
     */
    private String value;

    // labelText inside the label html tag
    private String labelText;

    // Specifies whether the fields should be disabled
    private boolean disabled;



    /**
     * This function generates the html code. All other other possible methods of the tag handler gets executed before
     * this method.
     *
     * @return Returns <code>EVAL_PAGE</code>. No additional instances of the body must be generated.
     */
    public int doEndTag() throws JspException {
        // Runs after all attribute setters, so id, value, labelText, the lists and the flags are
        // already set; a null id makes the compareTo calls in the writer methods throw
        // NullPointerException.
        log.entering("ValueHelpTag.doEndTag()");

        // Obtains the htmlb rendering context for this tag; its writer and current form are shared
        // by the label, field and button so they land in the same form.
        IPageContext p_context = RendererContextTag.getTagRendererContext(this, pageContext);


        try {
            // Must come before writeDropdownListBox and writeValueHelpButton, which both read
            // localized strings through this bean.
            localizerBean = new LocalizerBean(pageContext.getSession());

            // Raw writer used only for the literal table-cell markup; components render through
            // p_context.
            Writer writer = p_context.getWriter();
            Form form = p_context.getCurrentForm();

            // produces the label
            writeInputFieldLabel(p_context, form, writer);

            // generates the dropdown list box or the input field to type in the value manually
            if ( isValueHelp ){
                                 
                // Value-help mode: the possible values (and keys, if given) become a dropdown,
                // preselecting the entry equal to value.
                writeDropdownListBox (p_context, form, writer);
                
            } else {
     
                // Manual mode: a plain text field holding value, with the sentinel or null turned
                // into an empty string.
                writeInputField(p_context, form, writer);
                
            }

            // Rendered in both modes; its text offers the opposite mode to the one the form
            // currently holds.
            writeValueHelpButton(p_context, form, writer);


        } catch ( IOException e ) {
            // IOException from the writer or component rendering is wrapped so the JSP container
            // sees a JspException.
            throw new JspException(e);
        }

        log.exiting("ValueHelpTag.doEndTag()");

        // EVAL_PAGE lets the rest of the JSP page continue after this tag.
        return EVAL_PAGE;
    }


    /**
     * Chooses between dropdown and input field in doEndTag; defaults to false, so without this
     * attribute the input field is rendered.
     */
    public void setIsValueHelp(boolean p_isValueHelp){
       this.isValueHelp = p_isValueHelp;
    }

    /**
     * Stored as given, without copying; each element's toString() becomes a dropdown text, and the
     * sentinel "$$empty$$" becomes the empty entry.
     */
    public void setPossibleValues(ArrayList p_possibleValues){
        log.entering("ValueHelpTag.setPossibleValues(ArrayList)");
        this.arrayList = p_possibleValues;
        log.exiting("ValueHelpTag.setPossibleValues(ArrayList)");
    }




    /**
     * Optional keys parallel to the values; they are used only when the list has exactly as many
     * entries as the value list, otherwise the values double as keys.
     */
    public void setPossibleKeys(ArrayList p_possibleKeys){
        log.entering("ValueHelpTag.setPossibleValues(ArrayList)");
        this.keyList = p_possibleKeys;

        log.exiting("ValueHelpTag.setPossibleValues(ArrayList)");
    }

    /**
     * Picks the label id and the labeled input field id from the tag id; the visible text always
     * comes from labelText.
     */
    private void writeInputFieldLabel(IPageContext p_context, Form form, Writer writer) throws IOException {
        log.entering("ValueHelpTag.writeInputFieldLabel(IPageContext, Form, Writer)");
        // Fallback when the id matches none of the branches below: a label with no labeled
        // component, still given labelText.
        Label label = new Label("");

        // The branches are independent ifs, not else-ifs; since the ids are distinct at most one
        // matches, so the order does not matter.
        if (this.id.compareTo("partyValueHelp") == 0) {
            label = new Label(PARTY_LABEL);
            label.setLabeledComponentId(PARTY_INPUT_FIELD);
        }

        if (this.id.compareTo("serviceValueHelp") == 0) {
            label = new Label(SERVICE_LABEL);
            label.setLabeledComponentId(SERVICE_INPUT_FIELD);
        }

        if (this.id.compareTo("channelValueHelp") == 0) {
            label = new Label(CHANNEL_LABEL);
            label.setLabeledComponentId(CHANNEL_INPUT_FIELD);
        }
        
        if (this.id.compareTo("senderPartyValueHelp") == 0) {
            label = new Label(SENDER_PARTY_LABEL);
            label.setLabeledComponentId(SENDER_PARTY_INPUT_FIELD);
        }

        
        if (this.id.compareTo("senderServiceValueHelp") == 0) {
            label = new Label(SENDER_SERVICE_LABEL);
            label.setLabeledComponentId(SENDER_SERVICE_INPUT_FIELD);
        }

        
        if (this.id.compareTo("senderInterfaceNameValueHelp") == 0) {
            label = new Label(SENDER_INTERFACE_NAME_LABEL);
            label.setLabeledComponentId(SENDER_INTERFACE_NAME_INPUT_FIELD);

        }

        
        if (this.id.compareTo("senderInterfaceNamespaceValueHelp") == 0) {
            label = new Label(SENDER_INTERFACE_NAMESPACE_LABEL);
            label.setLabeledComponentId(SENDER_INTERFACE_NAMESPACE_INPUT_FIELD);

        }

        
        if (this.id.compareTo("receiverPartyValueHelp") == 0) {
            label = new Label(RECEIVER_PARTY_LABEL);
            label.setLabeledComponentId(RECEIVER_PARTY_INPUT_FIELD);

        }

        
        if (this.id.compareTo("receiverServiceValueHelp") == 0) {
            label = new Label(RECEIVER_SERVICE_LABEL);
            label.setLabeledComponentId(RECEIVER_SERVICE_INPUT_FIELD);
        }

        
        if (this.id.compareTo("receiverInterfaceNameValueHelp") == 0) {
            label = new Label(RECEIVER_INTERFACE_NAME_LABEL);
            label.setLabeledComponentId(RECEIVER_INTERFACE_NAME_INPUT_FIELD);
        }

        
        if (this.id.compareTo("receiverInterfaceNamespaceValueHelp") == 0) {
            label = new Label(RECEIVER_INTERFACE_NAMESPACE_LABEL);
            label.setLabeledComponentId(RECEIVER_INTERFACE_NAMESPACE_INPUT_FIELD);

        }

        
        if (this.id.compareTo("interfaceNameValueHelp") == 0) {
            label = new Label(INTERFACE_NAME_LABEL);
            label.setLabeledComponentId(INTERFACE_NAME_INPUT_FIELD);
        }

        
        if (this.id.compareTo("interfaceNamespaceValueHelp") == 0) {
            label = new Label(INTERFACE_NAMESPACE_LABEL);
            label.setLabeledComponentId(INTERFACE_NAMESPACE_INPUT_FIELD);

        }


        // Overrides whatever text the label constructor set; a null labelText is passed on as is.
        label.setText(this.labelText);
        // Attaching the label to the form places it in the form's component tree before it
        // renders.
        label.setParent(form);
        label.render(p_context);

        log.exiting("ValueHelpTag.writeInputFieldLabel(IPageContext, Form, Writer)");

    }


    /**
     * Renders the free-text field for the current id, prefilled with value and limited to
     * INPUT_FIELD_MAX_LENGTH characters.
     */
    private void writeInputField(IPageContext p_context, Form form, Writer writer) throws IOException {
        log.entering("ValueHelpTag.writeInputField(IPageContext, Form, Writer)");

        // generates the input field within an <td> tag

        
            log.debug(this.id);

        
        // The cell is opened here but not closed in this method; the surrounding page supplies the
        // rest of the row markup.
        writer.write(COLUMN_START);

        // Unnamed default for an id that matches none of the branches; each match replaces it with
        // a field carrying the filter's input field id.
        InputField inputField = new InputField();

        // The field ids are static constants reached through this, which resolves to the same
        // class constant.
        if (this.id.compareTo("partyValueHelp") == 0) {
            inputField = new InputField(this.PARTY_INPUT_FIELD);
        }




        if (this.id.compareTo("serviceValueHelp") == 0) {
            inputField = new InputField(this.SERVICE_INPUT_FIELD);
        }


        if (this.id.compareTo("channelValueHelp") == 0) {
            inputField = new InputField(this.CHANNEL_INPUT_FIELD);
        }



        if (this.id.compareTo("senderPartyValueHelp") == 0) {
            inputField = new InputField(this.SENDER_PARTY_INPUT_FIELD);
        }


        if (this.id.compareTo("senderServiceValueHelp") == 0) {
            inputField = new InputField(this.SENDER_SERVICE_INPUT_FIELD);
        }


        if (this.id.compareTo("senderInterfaceNameValueHelp") == 0) {
            inputField = new InputField(this.SENDER_INTERFACE_NAME_INPUT_FIELD);

        }


        if (this.id.compareTo("senderInterfaceNamespaceValueHelp") == 0) {
            inputField = new InputField(this.SENDER_INTERFACE_NAMESPACE_INPUT_FIELD);

        }


        if (this.id.compareTo("receiverPartyValueHelp") == 0) {
            inputField = new InputField(this.RECEIVER_PARTY_INPUT_FIELD);

        }

        if (this.id.compareTo("receiverServiceValueHelp") == 0) {
            inputField = new InputField(this.RECEIVER_SERVICE_INPUT_FIELD);
        }

        if (this.id.compareTo("receiverInterfaceNameValueHelp") == 0) {
            inputField = new InputField(this.RECEIVER_INTERFACE_NAME_INPUT_FIELD);
        }

        if (this.id.compareTo("receiverInterfaceNamespaceValueHelp") == 0) {
            inputField = new InputField(this.RECEIVER_INTERFACE_NAMESPACE_INPUT_FIELD);

        }

        if (this.id.compareTo("interfaceNameValueHelp") == 0) {
            inputField = new InputField(this.INTERFACE_NAME_INPUT_FIELD);
        }

        if (this.id.compareTo("interfaceNamespaceValueHelp") == 0) {
            inputField = new InputField(this.INTERFACE_NAMESPACE_INPUT_FIELD);
        }


        inputField.setWidth(this.DROPDOWNLISTBOX_WIDTH);
        inputField.setMaxlength(this.INPUT_FIELD_MAX_LENGTH);


        // Declares the field as string-typed, so htmlb applies no numeric or date format to the
        // entered value.
        inputField.setTypeExt(DataType.STRING);

        
        // Normalises the value: null and the sentinel "$$empty$$" both become "", e.g. a value of
        // "$$empty$$" shows an empty box. This also overwrites the field, so the sentinel does not
        // survive for later use.
        if ( (this.value == null) || 
             (this.value.equals("$$empty$$")) ) {
        
            this.value = "";
        
        }

        inputField.setValue(this.value);

        log.debug("value: " + this.value);
        inputField.setParent(form);

        // The disabled flag greys out the field only; the button handles the same flag itself.
        if ( disabled ) {
        
            inputField.setEnabled(false);
        
        }

        inputField.render(p_context);

        log.exiting("ValueHelpTag.writeInputField(IPageContext, Form, Writer)");

    }

    /**
     * Builds the dropdown for the current id from arrayList and, when it matches in size, keyList,
     * preselecting the entry whose key equals value.
     */
    private void writeDropdownListBox(IPageContext p_context, Form form, Writer writer) throws IOException {
        log.entering("ValueHelpTag.writeBody(Writer)");

        // Same table-cell opening as writeInputField, written directly to the writer.
        writer.write("<td>");

        // needed to iterate over the elements of the dropdown box
        DefaultListModel defaultListModel = new DefaultListModel();

        // Helper model only holds the value texts under index keys "0", "1", ... so they can be
        // read back by position below.
        defaultListModel.setSingleSelection(true);
        // Stays null unless a key list of matching size is supplied; that null is what selects the
        // value-only branch later.
        DefaultListModel defaultKeyModel = null;

        // A null value list leaves the model empty, and the value-only loop below then adds no
        // items.
        if (arrayList != null) {
            for (int i = 0; i < arrayList.size(); i++) {
                log.debug("i: " + i + "; " + arrayList.get(i).toString());
                // Each value is stored under its position as a string, e.g. the third value gets
                // key "2", so getTextByIndex(2) returns its text.
                defaultListModel.addItem(Integer.toString(i), arrayList.get(i).toString());
            }
            
        }
        
            
        // Keys are used only when both lists exist and have equal length, e.g. 3 keys for 3
        // values; 2 keys for 3 values leave defaultKeyModel null and the values act as keys.
        if ((this.keyList != null) && (arrayList != null) &&
            (keyList.size() == arrayList.size())   ) {

            defaultKeyModel = new DefaultListModel();

            for (int i = 0; i < keyList.size(); i++) {
                log.debug("i: " + i + "; " + keyList.get(i).toString());
                // Keys are indexed the same way as the values, so position k in both models refers
                // to the same entry.
                defaultKeyModel.addItem(Integer.toString(i), keyList.get(i).toString());
            }
            
        }


        // desired DropdownListBox
        DropdownListBox dropdownListBox = null;
        // Also looks up the dropdown by id in the rendering context; only dropdownListBox is
        // filled and rendered below.
        DropdownListBox myListBox = null;

        // Each matching id creates the dropdown under that filter's dropdown id; the button later
        // checks the form for that same id.
        if (this.id.compareTo("partyValueHelp") == 0) {
            dropdownListBox = new DropdownListBox(PARTY_VALUE_HELP_DROPDOWN_LIST_BOX);
            myListBox = ((DropdownListBox) p_context.getComponentForId(PARTY_VALUE_HELP_DROPDOWN_LIST_BOX));
        }

        if (this.id.compareTo("serviceValueHelp") == 0) {
            dropdownListBox = new DropdownListBox(SERVICE_VALUE_HELP_DROPDOWN_LIST_BOX);
            myListBox = ((DropdownListBox) p_context.getComponentForId(SERVICE_VALUE_HELP_DROPDOWN_LIST_BOX));
        }

        if (this.id.compareTo("channelValueHelp") == 0) {
            dropdownListBox = new DropdownListBox(CHANNEL_VALUE_HELP_DROPDOWN_LIST_BOX);
            myListBox = ((DropdownListBox) p_context.getComponentForId(CHANNEL_VALUE_HELP_DROPDOWN_LIST_BOX));
        }


        if (this.id.compareTo("senderPartyValueHelp") == 0) {
            dropdownListBox = new DropdownListBox(SENDER_PARTY_VALUE_HELP_DROPDOWN_LIST_BOX);
            myListBox = ((DropdownListBox) p_context.getComponentForId(SENDER_PARTY_VALUE_HELP_DROPDOWN_LIST_BOX));
        }


        if (this.id.compareTo("senderServiceValueHelp") == 0) {
            dropdownListBox = new DropdownListBox(SENDER_SERVICE_VALUE_HELP_DROPDOWN_LIST_BOX);
            myListBox = ((DropdownListBox) p_context.getComponentForId(SENDER_SERVICE_VALUE_HELP_DROPDOWN_LIST_BOX));
        }


        if (this.id.compareTo("senderInterfaceNameValueHelp") == 0) {
            dropdownListBox = new DropdownListBox(SENDER_INTERFACE_NAME_VALUE_HELP_DROPDOWN_LIST_BOX);
            myListBox = ((DropdownListBox) p_context.getComponentForId(SENDER_INTERFACE_NAME_VALUE_HELP_DROPDOWN_LIST_BOX));
        }


        if (this.id.compareTo("senderInterfaceNamespaceValueHelp") == 0) {
            dropdownListBox = new DropdownListBox(SENDER_INTERFACE_NAMESPACE_VALUE_HELP_DROPDOWN_LIST_BOX);
            myListBox = ((DropdownListBox) p_context.getComponentForId(SENDER_INTERFACE_NAMESPACE_VALUE_HELP_DROPDOWN_LIST_BOX));
        }


        if (this.id.compareTo("receiverPartyValueHelp") == 0) {
            dropdownListBox = new DropdownListBox(RECEIVER_PARTY_DROPDOWN_LIST_BOX);
            myListBox = ((DropdownListBox) p_context.getComponentForId(RECEIVER_PARTY_DROPDOWN_LIST_BOX));
        }


        if (this.id.compareTo("receiverServiceValueHelp") == 0) {
            dropdownListBox = new DropdownListBox(RECEIVER_SERVICE_DROPDOWN_LIST_BOX);
            myListBox = ((DropdownListBox) p_context.getComponentForId(RECEIVER_SERVICE_DROPDOWN_LIST_BOX));
        }

        if (this.id.compareTo("receiverInterfaceNameValueHelp") == 0) {
            dropdownListBox = new DropdownListBox(RECEIVER_INTERFACE_NAME_DROPDOWN_LIST_BOX);
            myListBox = ((DropdownListBox) p_context.getComponentForId(RECEIVER_INTERFACE_NAME_DROPDOWN_LIST_BOX));
        }


        if (this.id.compareTo("receiverInterfaceNamespaceValueHelp") == 0) {
            dropdownListBox = new DropdownListBox(RECEIVER_INTERFACE_NAMESPACE_DROPDOWN_LIST_BOX);
            myListBox = ((DropdownListBox) p_context.getComponentForId(RECEIVER_INTERFACE_NAMESPACE_DROPDOWN_LIST_BOX));
        }


        if (this.id.compareTo("interfaceNameValueHelp") == 0) {
            dropdownListBox = new DropdownListBox(INTERFACE_NAME_DROPDOWN_LIST_BOX);
            myListBox = ((DropdownListBox) p_context.getComponentForId(INTERFACE_NAME_DROPDOWN_LIST_BOX));
        }


        if (this.id.compareTo("interfaceNamespaceValueHelp") == 0) {
            dropdownListBox = new DropdownListBox(INTERFACE_NAMESPACE_DROPDOWN_LIST_BOX);
            myListBox = ((DropdownListBox) p_context.getComponentForId(INTERFACE_NAMESPACE_DROPDOWN_LIST_BOX));
        }


        

      // Localized text for the entry that stands for the "$$empty$$" sentinel value.
      String emptyEntryText = localizerBean.createString("com.sap.aii.rwb.util.web.rb_core.empty");

      
      // fall back to a dash for the empty entry
      if ( emptyEntryText.equals("empty") ) {
      
          // A returned text of exactly "empty" is replaced by a dash, so the empty entry shows
          // "-".
          emptyEntryText = "-";
      
      }


      // no keys to show instead of the values
      if ( defaultKeyModel == null ) {
          
          // fill the field with the possible values
          
          for (int k = 0; arrayList != null && k < arrayList.size(); k++) {

            // Values are read back by position from the helper model, matching the order of
            // arrayList.
            String actualText = defaultListModel.getTextByIndex(k);

            // A null text from the model skips the entry entirely, both adding and selecting.
            if ( actualText != null ) {


                // The sentinel keeps "$$empty$$" as its key but shows the empty-entry text, so
                // choosing it submits the sentinel, which writeInputField maps back to "".
                if ( actualText.equals("$$empty$$") ) {

                   dropdownListBox.addItem("$$empty$$", emptyEntryText);

                } else {

                   // Without keys, each value is both key and visible text, e.g. "A" is added as
                   // ("A", "A").
                   dropdownListBox.addItem(actualText, actualText);

                }


                // Selection compares value with the value text; with values ["$$empty$$", "A",
                // "B"] and value "A", the second entry is selected. A value of "$$empty$$" selects
                // the empty entry.
                if (defaultListModel.getTextByIndex(k).equals(this.value)) {
                    dropdownListBox.setSelection(defaultListModel.getTextByIndex(k));
                }
            }
              
          }
        
      } else {
          
          // there is a key-value relation
                
          for (int k = 0; k < arrayList.size(); k++) {
                // With keys, each key is paired with the value at the same position, e.g. keys
                // ["k1", "k2"] and values ["Alpha", "Beta"] give ("k1", "Alpha") and ("k2",
                // "Beta").
                dropdownListBox.addItem(defaultKeyModel.getTextByIndex(k),
                                        defaultListModel.getTextByIndex(k));

                // Here value is matched against the key, not the text: value "k2" selects the
                // entry shown as "Beta". If several keys equal value, the last call to
                // setSelection wins.
                if (defaultKeyModel.getTextByIndex(k).equals(this.value)) {
                   dropdownListBox.setSelection(defaultKeyModel.getTextByIndex(k));
                }
          }
        
      }


      // Disabling affects only the dropdown here; the button is disabled separately in
      // writeValueHelpButton.
      if ( disabled ) {
      
          dropdownListBox.setEnabled(false);
      
      }

      // The dropdown is rendered directly through the context without being attached to the form.
      dropdownListBox.render(p_context);

      log.exiting("ValueHelpTag.writeBody(Writer)");

    }

    /**
     * Renders the toggle button whose id equals the tag id; its label says which mode a click
     * switches to.
     */
    private void writeValueHelpButton (IPageContext p_context, Form form, Writer writer) throws IOException {
        log.entering("writeValueHelpButton(IPageContext iPageContext, Form form, Writer writer)");

        // The button reuses the tag id, so a click event identifies which filter row to toggle.
        Button button = new Button (this.id);

        // Both texts are fetched up front; each matching branch below picks one of them.
        String manualInput = localizerBean.createString("com.sap.aii.rwb.util.web.rb_core.manualInput");
        String valueHelp = localizerBean.createString("com.sap.aii.rwb.util.web.rb_core.valueHelp");


        // For each id the choice depends on whether the form already holds a component under that
        // filter's dropdown id.
        if (this.id.compareTo("partyValueHelp") == 0) {

            // A dropdown found in the form means value help is showing, so the button offers the
            // manual input text; otherwise it offers the value help text.
            if ( form.getComponentById(PARTY_VALUE_HELP_DROPDOWN_LIST_BOX) != null ) {
                button.setText(manualInput);
            } else {
                button.setText(valueHelp);
            }
        }

        if (this.id.compareTo("serviceValueHelp") == 0) {

            if ( form.getComponentById(SERVICE_VALUE_HELP_DROPDOWN_LIST_BOX) != null ) {
                button.setText(manualInput);
            } else {
                button.setText(valueHelp);
            }
        }

        if (this.id.compareTo("channelValueHelp") == 0) {

            if ( form.getComponentById(CHANNEL_VALUE_HELP_DROPDOWN_LIST_BOX) != null ) {
                button.setText(manualInput);
            } else {
                button.setText(valueHelp);
            }
        }




        if (this.id.compareTo("senderPartyValueHelp") == 0) {

            if ( form.getComponentById(SENDER_PARTY_VALUE_HELP_DROPDOWN_LIST_BOX) != null ) {
                button.setText(manualInput);
            } else {
                button.setText(valueHelp);
            }
        }

        if (this.id.compareTo("senderServiceValueHelp") == 0) {

            if ( form.getComponentById(SENDER_SERVICE_VALUE_HELP_DROPDOWN_LIST_BOX) != null ) {
                button.setText(manualInput);
            } else {
                button.setText(valueHelp);
            }
        }

        if (this.id.compareTo("senderInterfaceNameValueHelp") == 0) {

            if ( form.getComponentById(SENDER_INTERFACE_NAME_VALUE_HELP_DROPDOWN_LIST_BOX) != null ) {
                button.setText(manualInput);
            } else {
                button.setText(valueHelp);
            }
        }

        if (this.id.compareTo("senderInterfaceNamespaceValueHelp") == 0) {

            if ( form.getComponentById(SENDER_INTERFACE_NAMESPACE_VALUE_HELP_DROPDOWN_LIST_BOX) != null ) {
                button.setText(manualInput);
            } else {
                button.setText(valueHelp);
            }
        }

        if (this.id.compareTo("receiverPartyValueHelp") == 0) {

            if ( form.getComponentById(RECEIVER_PARTY_DROPDOWN_LIST_BOX) != null ) {
                button.setText(manualInput);
            } else {
                button.setText(valueHelp);
            }
        }

        if (this.id.compareTo("receiverServiceValueHelp") == 0) {

            if ( form.getComponentById(RECEIVER_SERVICE_DROPDOWN_LIST_BOX) != null ) {
                button.setText(manualInput);
            } else {
                button.setText(valueHelp);
            }
        }

        if (this.id.compareTo("receiverInterfaceNameValueHelp") == 0) {

            if ( form.getComponentById(RECEIVER_INTERFACE_NAME_DROPDOWN_LIST_BOX) != null ) {
                button.setText(manualInput);
            } else {
                button.setText(valueHelp);
            }
        }

        if (this.id.compareTo("receiverInterfaceNamespaceValueHelp") == 0) {

            if ( form.getComponentById(RECEIVER_INTERFACE_NAMESPACE_DROPDOWN_LIST_BOX) != null ) {
                button.setText(manualInput);
            } else {
                button.setText(valueHelp);
            }
        }

        if (this.id.compareTo("interfaceNameValueHelp") == 0) {

            if ( form.getComponentById(INTERFACE_NAME_DROPDOWN_LIST_BOX) != null ) {
                button.setText(manualInput);
            } else {
                button.setText(valueHelp);
            }
        }

        if (this.id.compareTo("interfaceNamespaceValueHelp") == 0) {

            if ( form.getComponentById(INTERFACE_NAMESPACE_DROPDOWN_LIST_BOX) != null ) {
                button.setText(manualInput);
            } else {
                button.setText(valueHelp);
            }
        }


        // Click handler name for the htmlb event; the same handler serves every filter row, and
        // the button id tells them apart.
        button.setOnClick("toggleValueHelp");
        // Attaching the button to the form places it in the form's component tree before it
        // renders.
        button.setParent(form);

        // The disabled flag also greys out the toggle button, so a disabled row can be neither
        // edited nor switched.
        if ( disabled ) {

            button.setEnabled(false);
        }

        button.render(p_context);

        log.exiting("writeValueHelpButton(IPageContext iPageContext, Form form, Writer writer)");  
    }



    /**
     * Empty release: the tag's fields are not reset here, so each use of the tag needs its
     * attributes set again before doEndTag.
     */
    public void release () {

    }

    /**
     * Stores the tag id in the inherited id field; every writer method branches on this exact
     * string.
     */
    public void setId(String p_id) {
        this.id = p_id;

    }


    /**
     * Stored unchanged; the sentinel "$$empty$$" and null are turned into "" only when the input
     * field is written.
     */
    public void setValue(String value) {
        log.entering("ValueHelpTag.setValue(String)");
        this.value = value;

        log.debug("id: " + this.id);
        log.debug("value: " + this.value);
        log.exiting("ValueHelpTag.setValue(String)");
    }


    /**
     * Visible text for the label; it replaces any text the label would otherwise carry.
     */
    public void setLabelText(String labelText) {
        this.labelText = labelText;
    }


    /**
     * Disables the field or dropdown and the toggle button alike when true.
     */
    public void setDisabled(boolean disabled) {

        this.disabled = disabled;
    }
}
