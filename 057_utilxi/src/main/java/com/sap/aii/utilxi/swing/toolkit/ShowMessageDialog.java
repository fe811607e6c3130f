package com.sap.aii.utilxi.swing.toolkit;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.ICheckResult;
import com.sap.aii.utilxi.misc.api.Message;
import com.sap.aii.utilxi.swing.toolkit.protocol.ProtocolArea;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;

/**
 * Diese Klasse erzeugt ein Dialogfenster mit einer Nachricht und den Buttons.
 */
public class ShowMessageDialog extends BaseDialog implements ActionListener
{
    private static final long serialVersionUID = 42L;

    protected JButton okButton;
    protected JButton cancelButton;
    protected MessageOption theActionDone; // tells about the exit condition
    protected Map<JButton, MessageOption> buttonToOptionMap;

    //this is the area at the top
    protected ProtocolArea protocolArea;
    //this is the details area
    protected ProtocolArea detailsArea;

    /**
     * Constructor. Create the dialog.
     * @param frame Frame (Caller).
     */
    public ShowMessageDialog(Frame frame)
    {
        this(frame, null, true);
    }

    /**
     * Constructor. Create the dialog. Please call the setMessage method to set message for
     * the dialog and then call show method to display it. After that to get the selection
     * value call getActionDone method.
     * 
     * @param frame Frame (Caller).
     * @param title String as dialog title.
     * @param modal Value - "true" for modal dialog.
     */
    public ShowMessageDialog(Frame frame, String title, boolean modal)
    {
        super(frame, title, modal);
        // Starts with option 3 so getActionDone returns a defined value even if the dialog closes
        // without a button press.
        theActionDone = new MessageOption(3);
        buttonToOptionMap = new HashMap<JButton, MessageOption>();
        initialize();
    }

    /**
     * Initialize the GUI objects.
     * Creates a new ProtocolArea
     */
    public void initialize()
    {
        protocolArea = new ProtocolArea(true);
        getContentPanel().setLayout(new BorderLayout());
        getContentPanel().add(protocolArea.getProtocolComponent(), BorderLayout.CENTER);
        // Details are filled in setup only for option 5 with a details message.
        detailsArea = new ProtocolArea();
    }

    /**
     * Fetches the GUI component which is added to the default JPanel contentpane
     * @return The just created GUI object.
     */
    protected Component getDetailsComponent()
    {
        if (detailsArea == null)
        {
            detailsArea = new ProtocolArea();
        }
        return detailsArea.getProtocolComponent();
    }

    /**
     * Setup the Dialog for the given MessageEvent
     * 
     * @param  msgEvent The message event, for the setup.
     */
    public void setup(MessageEvent msgEvent)
    {
        // Clears stale mappings from an earlier setup so old buttons no longer resolve to options.
        buttonToOptionMap.clear();
        JButton[] buttons = null;
        MessageOption[] options = msgEvent.getMsgOptions();

        /*if there are no options, 1 OK-Button at the right side
         * will be displayed. The ok-button will be displayed at
         * the right side of the MessageBoxPanel, outside the 
         * getContentPaneComponent*/
        if (options == null || options.length == 0)
        {
            buttons = new JButton[1];
            buttons[0] = addSpecialButton(4);
            buttonToOptionMap.put(buttons[0], new MessageOption(4, null));
            buttons[0].addActionListener(this);
        }
        else
        {
            /*If there are options, add buttons to the
             * ButtonPanel*/
            buttons = new JButton[options.length];
            for (int i = 0; i < options.length; i++)
            {
                int option = options[i].getOption();
                BabelMessage bm = options[i].getOptionText();
                // Predefined options without their own text use the special button; any text
                // overrides the standard label.
                if (MessageOption.isPredefinedOption(option) && bm == null)
                {
                    buttons[i] = addSpecialButton(option);
                }
                else
                {
                    buttons[i] = addButtonToPanel(bm);
                }
                buttonToOptionMap.put(buttons[i], options[i]);
                buttons[i].addActionListener(this);
                // option 5 is the details option
                if (option == 5 && msgEvent.getDetailsMessage() != null)
                {
                    detailsArea.setMessage(msgEvent.getDetailsMessage());
                    if (bm != null)
                    {
                        buttons[i].addActionListener(new ActionListener()
                        {
                            public void actionPerformed(ActionEvent e)
                            {
                                toggleDetails();
                            }
                        });
                    }
                }
            }
        }
        if (msgEvent.getTitle() != null)
        {
            setTitle(msgEvent.getTitle().toString());
        }
        setMessage(msgEvent.getMessage());
        // Packing happens after the message is set so the size fits the final content.
        Guitilities.packAndCenterDialog(this);
    }

    /**
     * Set or overwrite the message in message list of the protocol area
     * Only the latest message is shown
     * @param msg The new message to set
     */
    public void setMessage(Message msg)
    {
        protocolArea.setMessage(msg);
    }

    /**
     * Add the message to the message list of the protocol area
     * All messages will be shown
     * @param msg The new message to add
     */
    public void addMessage(Message msg)
    {
        protocolArea.addMessage(msg);
    }

    /**
     * Set the checkresults from validations into the protocolarea
     * @param checkresult The result to set
     */
    public void setCheckResult(ICheckResult checkresult)
    {
        protocolArea.setCheckResult(checkresult);
    }

    /**
     * Tells which <code>MessageOption</code> the user has selected.
     * 
     * @return The option the user tells about.
     */
    public MessageOption getActionDone()
    {
        return theActionDone;
    }

    /**
     * Centers the windows on the screen.
     */
    protected void center()
    {
        Dimension theDim = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension theSize = getSize();
        setLocation((theDim.width - theSize.width) / 2, (theDim.height - theSize.height) / 2);
    }

    /**
     * Actually show the dialog.
     */
    public void show()
    {
        super.show();
    }

    /**
     * For ActionListener interface. Handler for OK and CANCEL 
     * buttons. Close the dialog and set return.
     */
    public void actionPerformed(ActionEvent e)
    {
        if (e.getSource() instanceof JButton)
        {
            // Buttons not created by setup map to nothing and are ignored.
            Object mo = buttonToOptionMap.get(e.getSource());
            if (mo instanceof MessageOption)
            {
                MessageOption msgOption = (MessageOption) mo;
                theActionDone = msgOption;
                // Options that do not return when used record the choice but leave the dialog
                // open.
                if (msgOption.isReturnWhenUsed())
                {
                    onClose(theActionDone.getOption());
                }
            }
        }
    }

    /**
     * Closes and disposes the dialog.
     * @param  retVal The option that caused the closing
     */
    protected void onClose(int retVal)
    {
        setVisible(false);
        dispose();
    }

    //override ESC CANCEL action
    public void onEscape()
    {
        super.onEscape();
        // Escape closes with option 2, though theActionDone keeps its last value.
        onClose(2);
    }

    /**
     * Determines, whether this dialog shows a details-button or not.
     * The default is set to true.
     * @return true, if the ShowMessageDialog has a details Button as last Button.
     */
    protected boolean hasDetails()
    {
        return true;
    }
}
