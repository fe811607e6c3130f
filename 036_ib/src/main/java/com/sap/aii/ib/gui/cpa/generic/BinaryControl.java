/*
 * Holds one binary value as Base64 text, behind a label that says whether content exists, an
 * upload button and a clear button. Every change, from either action or from a caller, goes
 * through setValue. setValue turns null into an empty string, updates the label and enables or
 * disables the clear action, then notifies the registered ModificationListeners. The upload action
 * reads a chosen file through a Base64 encoder into that value. setExecutionContext must be called
 * before an upload can fail, because the error dialog takes its owner from that context.
 */
package com.sap.aii.ib.gui.cpa.generic;

import com.sap.aii.ib.gui.misc.XiIcons;
import com.sap.aii.utilxi.base64.api.Base64OutputStream;
import com.sap.aii.utilxi.core.io.IOUtil;
import com.sap.aii.utilxi.core.strings.StringUtil;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.ModificationEvent;
import com.sap.aii.utilxi.swing.toolkit.ModificationListener;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;
import com.sap.aii.utilxi.swing.toolkit.fc.FileChooser;
import com.sap.aii.utilxi.swing.toolkit.fc.IFileObject;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.io.StringWriter;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class BinaryControl extends JPanel
{
    private static final String RB = "com.sap.aii.ib.gui.cpa.generic.rb_all.";

    private JButton uploadBtn;
    private JButton clearBtn;
    private JLabel contentLab;

    /**
     * Base64 text of the content. It is null until the first setValue and never null after it.
     */
    private String value;

    private Action clearAction = new ClearAction();
    private Action uploadAction = new UploadAction();
    /**
     * A set, so a listener added twice is notified once; the notification order is not defined.
     */
    private Set listenerList = new HashSet();
    private IExecutionContext context;

    public BinaryControl()
    {
        setOpaque(false);
        initGUI();
    }

    public void setExecutionContext(IExecutionContext context)
    {
        this.context = context;
    }

    protected void initGUI()
    {
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

        contentLab = Guitilities.createLabel();
        add(contentLab);

        add(Box.createHorizontalStrut(12));

        uploadBtn = Guitilities.createButton(uploadAction);
        uploadBtn.setIcon(XiIcons.IMPORT.getImageIcon());
        add(uploadBtn);

        clearBtn = Guitilities.createButton(clearAction);
        clearBtn.setIcon(ToolkitIcons.DELETE.getImageIcon());
        add(clearBtn);
    }

    /**
     * Notifies listeners on every call, even when the value does not change. For example,
     * setValue(null) stores "", shows the empty message and disables clearing.
     */
    public void setValue(String val)
    {
        value = val;

        if (val == null)
        {
            value = "";
        }

        if (StringUtil.isStringEmpty(value))
        {
            contentLab.setText(BabelMessage.createString(RB + "MSG_CONTENT_EMPTY"));
            clearAction.setEnabled(false);
        }
        else
        {
            contentLab.setText(BabelMessage.createString(RB + "MSG_CONTENT_FULL"));
            clearAction.setEnabled(true);
        }

        fireModificationEvent(new ModificationEvent(this));
    }

    public String getValue()
    {
        return value;
    }

    public void addModificationListener(ModificationListener listener)
    {
        listenerList.add(listener);
    }

    public void removeModificationListener(ModificationListener listener)
    {
        listenerList.remove(listener);
    }

    /**
     * Iterates the live set, so a listener that adds or removes listeners during the callback can
     * trigger a ConcurrentModificationException.
     */
    protected void fireModificationEvent(ModificationEvent event)
    {
        Iterator it = listenerList.iterator();

        while (it.hasNext())
        {
            ((ModificationListener) it.next()).valueModified(event);
        }
    }

    /**
     * Forwards the state to both buttons, which the panel itself does not do for its children.
     */
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        clearBtn.setEnabled(enabled);
        uploadBtn.setEnabled(enabled);
    }

    class ClearAction extends AbstractAction
    {
        public ClearAction()
        {
            super(BabelMessage.createString(RB + "LABEL_CLEAR"));
            putValue(SHORT_DESCRIPTION, BabelMessage.createString(RB + "LABEL_CLEAR"));
        }

        public void actionPerformed(ActionEvent evt)
        {
            // Routed through setValue so that listeners hear about the clearing.
            setValue(null);
        }
    }

    class UploadAction extends AbstractAction
    {
        public UploadAction()
        {
            super(BabelMessage.createString(RB + "LABEL_UPLOAD"));
            putValue(SHORT_DESCRIPTION, BabelMessage.createString(RB + "LABEL_UPLOAD"));
        }

        /**
         * A null file object leaves the value untouched. The file is streamed through the Base64
         * encoder into the StringWriter, whose buffer becomes the new value. On IOException the
         * value stays as it was and an error dialog is shown.
         */
        public void actionPerformed(ActionEvent evt)
        {
            try
            {
                FileChooser fc = FileChooser.getInstance(new String[0], BinaryControl.this);
                IFileObject obj = fc.openFile();

                if (obj != null)
                {
                    StringWriter strw = new StringWriter();
                    Base64OutputStream b64os = new Base64OutputStream(strw);

                    IOUtil.copyStream(obj.getInputStream(), b64os);
                    strw.close();
                    setValue(strw.getBuffer().toString());
                }
            }
            catch (IOException ioex)
            {
                Guitilities.showExceptionDialog(ioex, context.getDialogOwner(), BabelMessage.createString(RB + "ERROR_UPLOAD_FAILED"));
            }
        }
    }
}
