package com.sap.aii.ib.gui.cpa.generic;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.IntegerField;
import com.sap.aii.utilxi.swing.toolkit.ModificationEvent;
import com.sap.aii.utilxi.swing.toolkit.ModificationListener;
import com.sap.aii.utilxi.swing.toolkit.TextFieldAdapter;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
Control for setting time interval (days, hours, minutes, seconds).
<p>
Layout:<pre>
|____________________________________________________________|
|                                                            |
|  [field] days [field] hours [field] minutes [field] seconds|
|                                                            |
|____________________________________________________________|
</pre>
*/
public class TimeControl extends JPanel {

    /**
    Path to resource bundle for I18N (internationalization).
    */
    private static final String RB = "com.sap.aii.ib.bom.cpa.generic.rb_all.";

    /**
    Separation width inside groups.
    */
    private static final int SEP1 = 3;

    /**
    Separation width between groups.
    */
    private static final int SEP2 = 5;

    /**
    Number of days.
    */
    private JTextField dayTF;

    /**
    Number of hours.
    */
    private JTextField hourTF;

    /**
    Number of minutes.
    */
    private JTextField minuteTF;

    /**
    Number of seconds.
    */
    private JTextField secondTF;

    /**
    List of modification listeners. Kept in a set to eliminate any double
    entry.
    */
    private Set listenerList = new HashSet();

    /**
    Constructs an empty TimeControl.
    */
    public TimeControl() {
        super();
        setOpaque(false);
        initGUI();
    }

    /**
    Initialize UI. Set up all parts and fill into panel.
    */
    protected void initGUI() {
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

        dayTF =  new IntegerField(4);
        dayTF.setHorizontalAlignment(JTextField.TRAILING);
        // Each field is registered before it is added, so typing into any of the four fields
        // notifies this control's listeners.
        registerTF(dayTF);
        add(dayTF);
        add(Box.createHorizontalStrut(SEP1));

        JLabel lab = Guitilities.createLabel(
            BabelMessage.createString(RB + "FIELD_DAYS", new Object[0]));
        // Linking the label to its field lets the label's mnemonic, if any, move focus to that
        // field.
        lab.setLabelFor(dayTF);
        add(lab);
        add(Box.createHorizontalStrut(SEP2));

        hourTF = new IntegerField(2);
        hourTF.setHorizontalAlignment(JTextField.TRAILING);
        registerTF(hourTF);
        add(hourTF);
        add(Box.createHorizontalStrut(SEP1));

        lab = Guitilities.createLabel(
            BabelMessage.createString(RB + "FIELD_HOURS", new Object[0]));
        lab.setLabelFor(hourTF);
        add(lab);
        add(Box.createHorizontalStrut(SEP2));

        minuteTF = new IntegerField(2);
        minuteTF.setHorizontalAlignment(JTextField.TRAILING);
        registerTF(minuteTF);
        add(minuteTF);
        add(Box.createHorizontalStrut(SEP1));

        lab = Guitilities.createLabel(
            BabelMessage.createString(RB + "FIELD_MINUTES", new Object[0]));
        lab.setLabelFor(minuteTF);
        add(lab);
        add(Box.createHorizontalStrut(SEP2));

        secondTF = new IntegerField(2);
        secondTF.setHorizontalAlignment(JTextField.TRAILING);
        registerTF(secondTF);
        add(secondTF);
        add(Box.createHorizontalStrut(SEP1));

        lab = Guitilities.createLabel(
            BabelMessage.createString(RB + "FIELD_SECONDS", new Object[0]));
        lab.setLabelFor(secondTF);
        add(lab);
    }

    /**
    Sets the time interval (in milliseconds).
    @param  timep   time interval in milliseconds (<0 for empty text fields)
    */
    public void setTimePeriod(long timep) {
        // A negative value is the "no time" marker and clears every field, which is why
        // getTimePeriod returns -1 only when all four fields are empty.
        if (timep<0) {
            secondTF.setText("");
            minuteTF.setText("");
            hourTF.setText("");
            dayTF.setText("");
        }
        else {
            // The remainder of a millisecond is dropped; e.g. 90061500 ms gives 90061 s, shown as
            // 1 day, 1 hour, 1 minute and 1 second.
            long seconds = timep/1000;
            secondTF.setText(Long.toString(seconds%60));
            seconds /= 60;
            minuteTF.setText(Long.toString(seconds%60));
            seconds /= 60;
            // Hours wrap at 24 and everything above goes into days, so the day field is never
            // reduced and can grow beyond its four visible columns.
            hourTF.setText(Long.toString(seconds%24));
            seconds /= 24;
            dayTF.setText(Long.toString(seconds));
        }
        // Listeners are told even when the value was cleared, so any call to this method counts as
        // a modification.
        fireModificationEvent(new ModificationEvent(this));
    }

    /**
    Returns the selected time interval (in milliseconds).
    If all fields are empty this is interpreted as an interval of <*>no time<*>
    i.e. <code>-1</code> is returned.
    @return time interval in milliseconds
    */
    public long getTimePeriod() {
        // Empty fields are checked first so that a blank control reads as -1 rather than as a
        // period of zero.
        if (allFieldsEmpty()) return -1;

        // The leading "0" makes an empty field parse as zero, so a partly filled control such as
        // only "5" in minutes yields 300000.
        long days = Long.parseLong("0"+dayTF.getText());
        long hours = Long.parseLong("0"+hourTF.getText());
        long minutes = Long.parseLong("0"+minuteTF.getText());
        long seconds = Long.parseLong("0"+secondTF.getText());

        // Fields are not limited to their unit's range, so 90 minutes is accepted and gives
        // 5400000; a very large day count overflows the long with no error.
        long milliseconds =
            ((((days*24 + hours)*60 + minutes)*60) + seconds)*1000;
        return milliseconds;
    }

    /**
    An observer wants to be informed on any event on this control.
    @param   l    listener
    */
    public void addModificationListener(ModificationListener l) {
        // Adding the same listener twice has no effect because the listeners are kept in a set.
        listenerList.add(l);
    }

    /**
    An observer wants to get no more information about events of this control.
    @param  l listener
    */
    public void removeModificationListener(ModificationListener l) {
        listenerList.remove(l);
    }

    /**
    Some event happened to this control. Propagate it to all observers.
    @param e  the event
    */
    protected void fireModificationEvent(ModificationEvent e) {
        // The set has no defined order, so listeners are notified in no particular sequence; a
        // listener that adds or removes listeners during notification changes the set while it is
        // being iterated.
        for (Iterator it = listenerList.iterator(); it.hasNext(); )
            ((ModificationListener)it.next()).valueModified(e);
    }

    /**
    Enables/disables this control and all its input fields.
    @param  enabled true if the control will be enabled
    */
    public void setEnabled(boolean enabled) {
        // The panel's own enabled state does not reach its child fields, so each field is switched
        // separately.
        super.setEnabled(enabled);
        dayTF.setEnabled(enabled);
        hourTF.setEnabled(enabled);
        minuteTF.setEnabled(enabled);
        secondTF.setEnabled(enabled);
    }

    /**
    Sets whether the input fields are editable.
    @param  enabled true if the fields will be editable
    */
    public void setEditable(boolean enabled) {
        dayTF.setEditable(enabled);
        hourTF.setEditable(enabled);
        minuteTF.setEditable(enabled);
        secondTF.setEditable(enabled);
    }
    /**
    Returns whether all input fields are empty.
    @return true if all input fields are empty
    */
    protected boolean allFieldsEmpty() {
        return
            dayTF.getText().equals("")    &&
            hourTF.getText().equals("")   &&
            minuteTF.getText().equals("") &&
            secondTF.getText().equals("");
    }

    protected void updateTextFieldEvent() {
        fireModificationEvent(new ModificationEvent(this));
    }

    /**
    Register a (numeric) input field to fire modification events.
    @param  tf  text field (number)
    */
    protected void registerTF(JTextField tf) {
        // The adapter is not stored; it is built only for the listening it sets up on the field,
        // and both text updates and text input fire the same event.
        new TextFieldAdapter(tf) {
            public void textUpdated() {
                updateTextFieldEvent();
            }
            public void textInput() {
                updateTextFieldEvent();
            }
        };
    }

    /**
    Sets the tooltip text.
    This is extended from {@link javax.swing.JComponent} to set also the tooltips of
    the subcomponents.
    */
    public void setToolTipText(String text) {
        // Each field gets the same tooltip as the panel, so the tip shows wherever the pointer
        // rests inside the control.
        super.setToolTipText(text);
        dayTF.setToolTipText(text);
        hourTF.setToolTipText(text);
        minuteTF.setToolTipText(text);
        secondTF.setToolTipText(text);
    }

}
