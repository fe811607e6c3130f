/*
 * A dialog collects a server element and a router string. The router field is prefilled from the
 * constructor argument or, when that argument is null, from route.txt in the user's home
 * directory. show() marks the dialog cancelled before displaying it, and only onOK clears that
 * flag and copies the trimmed field texts into serverElement and sapRouterString. After the dialog
 * closes, callers check isCancelled() and then call getDebugRouterData(), which wraps both values
 * in a DebugRouterData that turns empty strings into null.
 */
package com.sap.aii.ib.gui.login;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.framework.layouttemplates.GroupBoxFactory;
import com.sap.aii.utilxi.swing.framework.layouttemplates.LabelFieldGroupBox;
import com.sap.aii.utilxi.swing.toolkit.BaseDialog;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class DebugDialog extends BaseDialog
{

    /**
     * Resource bundle
     */
    private static final String RB = "com.sap.aii.ib.gui.login.rb_login.";

    /**
     * Log
     */
    private static final Logger log = Logger.getLogger(DebugDialog.class.getName());

    private static final long serialVersionUID = 42;

    /**
     * The element
     */
    private JTextField serverElementField;

    /**
     * The sap router string
     */
    private JTextField sapRouterStringField;

    /**
     * If the user pressed ok or not
     */
    private boolean isCancelled;

    /**
     * Stays null until OK is pressed, so a cancelled dialog yields a DebugRouterData without a
     * server element.
     */
    private String serverElement = null;

    /**
     * Starts as the constructor argument and is only replaced in onOK, so after a cancel
     * getDebugRouterData still reports the value passed in.
     */
    private String sapRouterString = null;

    public DebugDialog(Frame owner, String sapRouterString)
    {
        super(owner, BabelMessage.createString(RB + "TITLE_SPECIFY_ELEMENT"), true);
        this.sapRouterString = sapRouterString;

        // add buttons to panel
        JButton okButton = addSpecialButton(0);
        okButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                DebugDialog.this.onOK();
            }
        });
        JButton cancelButton = addSpecialButton(3);
        cancelButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                DebugDialog.this.onEscape();
            }
        });

        // do layout
        getContentPanel().setLayout(new BoxLayout(getContentPanel(), BoxLayout.Y_AXIS));
        LabelFieldGroupBox lfBox = GroupBoxFactory.getLabelFieldGroupBox();
        JLabel serverElementLabel = Guitilities.createLabel(BabelMessage.createString(RB
                + "LABEL_SERVER_ELEMENT"));
        lfBox.addComponent(0, serverElementLabel);
        serverElementField = Guitilities.createTextField(20);
        lfBox.addFillComponent(1, serverElementField);
        lfBox.nextRow();
        JLabel sapRouterStringLabel = Guitilities.createLabel(BabelMessage.createString(RB
                + "LABEL_SAPROUTER_COMPLETE"));
        lfBox.addComponent(0, sapRouterStringLabel);
        sapRouterStringField = Guitilities.createTextField(40);
        String routerText;
        // The constructor argument wins even when it is an empty string; the file is read only
        // when the argument is null.
        if (sapRouterString != null)
        {
            routerText = sapRouterString;
        }
        else
        {
            routerText = getRouterStringFromFile();
        }
        // Null means neither source supplied text, and the field is left empty; a file value of "
        // host  " appears as "host".
        if (routerText != null)
        {
            sapRouterStringField.setText(routerText.trim());
        }
        lfBox.addFillComponent(1, sapRouterStringField);
        lfBox.nextRow();
        getContentPanel().add(lfBox);
    }

    /**
     * mark dialog canceled
     */
    public void show()
    {
        // The flag is reset on every display, so any close that does not pass through onOK reports
        // cancelled.
        isCancelled = true;
        super.show();
    }

    /**
     * Hides and disposes without reading the fields, leaving isCancelled true and the stored
     * values untouched.
     */
    public void onEscape()
    {
        setVisible(false);
        dispose();
    }

    /**
     * Takes over the entered values and closes the dialog
     */
    private void onOK()
    {
        // An empty field yields "", which DebugRouterData stores as null.
        serverElement = serverElementField.getText().trim();
        sapRouterString = sapRouterStringField.getText().trim();
        isCancelled = false;

        setVisible(false);
        dispose();
    }

    public DebugRouterData getDebugRouterData()
    {
        // A new value object is built on each call from whatever onOK (or the constructor) last
        // stored.
        return new DebugRouterData(serverElement, sapRouterString);
    }

    public boolean isCancelled()
    {
        return isCancelled;
    }

    /**
     * Check if there is a file named 'route.txt' in the users home directory.<br>
     * If there is, read the sap router string from this file.
     * 
     * @return The router string in the file or null
     */
    private String getRouterStringFromFile()
    {
        // Without a user.home property no file is tried and null is returned.
        String userHome = System.getProperty("user.home");
        String ret = null;
        if (userHome != null)
        {
            String path2File = userHome + File.separatorChar + "route.txt";
            StringBuffer buf = new StringBuffer();
            FileReader routeReader = null;
            try
            {
                routeReader = new FileReader(path2File);
                BufferedReader reader = new BufferedReader(routeReader);
                String line = reader.readLine();
                // Lines are appended without separators, so a file containing "a" and "b" on two
                // lines yields "ab".
                while (line != null)
                {
                    buf.append(line);
                    line = reader.readLine();
                }

            }
            catch (FileNotFoundException e)
            {
                // A missing file is only logged; buf stays empty, so the method returns null.
                log.warning("File with sap router string not found: " + path2File, e);
            }
            catch (IOException ie)
            {
                log.warning("Error reading sap router string file: " + path2File, ie);
            }
            finally
            {
                // Close failures are logged separately so they do not discard text already read
                // into buf.
                try
                {
                    if (routeReader != null)
                    {
                        routeReader.close();
                    }
                }
                catch (IOException e)
                {
                    log.warning("Could not close sap router string file.", e);
                }
            }

            // Check if anything has been read
            if (buf.length() > 0)
            {
                ret = buf.toString();
            }
        }
        return ret;
    }
}
