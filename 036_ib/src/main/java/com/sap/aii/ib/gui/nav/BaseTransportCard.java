/*
 * Provides a navigation card whose filter panel narrows a propagation-list tree to one user or to
 * all users. The user box in TransportFilter gets its value in two ways: by typing, which fires
 * its "value" property listener, or through the value-help dialog in ValueListProvider, which
 * lists propagation-list owners through UserTableAccessor and UserString. Both paths call one
 * refresh listener stored on the card. That listener records the name on the card, then in a later
 * event-queue task hands it to the BaseTransportListModel domain, runs tree action 11 and expands
 * the tree for a single user. The user box is created inside TransportFilter.initGui, which the
 * constructor reaches through getFilterGui, so methods that use the box need construction to have
 * finished.
 */
package com.sap.aii.ib.gui.nav;

import com.sap.aii.ib.client.prop.PropagationListHandler;
import com.sap.aii.ib.core.login.SessionInformation;
import com.sap.aii.ib.core.propagation.PropagationListException;
import com.sap.aii.ib.gui.f4.Attribute;
import com.sap.aii.ib.gui.f4.IAttribute;
import com.sap.aii.ib.gui.f4.ISearchCondition;
import com.sap.aii.ib.gui.f4.table.AbstractTableAccessor;
import com.sap.aii.ib.gui.f4.table.ITableAccessor;
import com.sap.aii.ib.gui.f4.table.SimpleTableSearchHelp;
import com.sap.aii.ib.gui.shelp.BasicTfInputBox;
import com.sap.aii.ib.gui.shelp.TextComponentInputBox;
import com.sap.aii.ib.gui.shelp.ValueListListener;
import com.sap.aii.ib.gui.shelp.ValueListRequestEvent;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.framework.Application;
import com.sap.aii.utilxi.swing.framework.layouttemplates.GroupBoxFactory;
import com.sap.aii.utilxi.swing.framework.layouttemplates.LabelFieldGroupBox;
import com.sap.aii.utilxi.swing.framework.navigation.core.ICard;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.layout.TableLayout;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.CollationKey;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

public abstract class BaseTransportCard extends AbstractFilteredCard {
    /**
     * Created on the first call of getFilterGui; the constructor makes that call, so the field is
     * set from then on.
     */
    private TransportFilter filter;
    private static final String ID = "com.sap.aii.ib.gui.nav.rb_nav.";
    /**
     * Prefix of the resource key for the value-help button tooltip; the full key is this prefix
     * plus "D_CMD_SEARCHHELP".
     */
    private static String TOOLTIP_RB = "com.sap.aii.utilxi.swing.toolkit.table.polytable.rb_actions.";
    /**
     * Refresh listener shared by the value help and the box's value listener;
     * TransportFilter.getRefreshActionListener builds it once and keeps it here on the card.
     */
    private ActionListener refreshActionListener;
    private PropagationListHandler handler = PropagationListHandler.getInstance();
    /**
     * Last non-empty user chosen in the filter; it stays null until then, and while it is null
     * getCurrentUserName falls back to the session user.
     */
    private String currentUserName;
    /**
     * Set by TransportFilter.initGui; null before the filter panel is built.
     */
    private BasicTfInputBox userNameInputField = null;
    private static final int INITIAL_EXPAND_DEPTH = 2;

    public BaseTransportCard(String workCenterId) {
        super(workCenterId);
        this.getFilterArea().add(this.getFilterGui());
    }

    /**
     * Builds the filter panel lazily. TransportFilter's constructor runs initGui, so the first
     * call also creates the user box and fills it with getCurrentUserName, which is the session
     * user unless a name was stored before.
     */
    public TransportFilter getFilterGui() {
        if (this.filter == null) {
            this.filter = new TransportFilter(this);
            return this.filter;
        }
        return this.filter;
    }

    /**
     * Returns the stored filter user, or the session user name when none has been stored.
     */
    public String getCurrentUserName() {
        if (this.currentUserName != null) {
            return this.currentUserName;
        }
        return SessionInformation.getInstance().getUserName();
    }

    public void setCurrentUserName(String currentUserName) {
        // Null and empty names are ignored, so a stored name can be replaced but never cleared;
        // for example, after "alice" a call with "" still leaves "alice".
        if (currentUserName != null && !currentUserName.equals("")) {
            this.currentUserName = currentUserName;
        }
    }

    /**
     * Writes straight into the user box, which exists only after initGui; before that
     * userNameInputField is null and this throws NullPointerException.
     */
    public void setUserNameValue(String user) {
        this.userNameInputField.setValue(user);
    }

    /**
     * Answers value-help (F4) requests on the user box by showing a one-column table of users and
     * writing the chosen one back into the box.
     */
    private class ValueListProvider
    implements ValueListListener {
        private TransportFilter filter = null;
        private BasicTfInputBox comp = null;

        private ValueListProvider(TransportFilter filter, BasicTfInputBox comp) {
            this.filter = filter;
            this.comp = comp;
        }

        public boolean valueListRequested(ValueListRequestEvent evt) {
            // A request with the F4 name "clear" is declined with false before any dialog is
            // built.
            if ("clear".equals(evt.getF4Name())) {
                return false;
            }
            // The accessor pulls its rows from this provider's getAllUsers, so the list is read
            // afresh on each request.
            ITableAccessor valueAccessor = new UserTableAccessor(this);
            SimpleTableSearchHelp searchHelp = new SimpleTableSearchHelp(valueAccessor);
            searchHelp.setOwner(Application.getInstance().getWindowManager().getMainJFrame());
            searchHelp.setTitle(BabelMessage.createString("com.sap.aii.ib.gui.nav.rb_nav.USER_SEARCH_TITLE", new Object[0]));
            // A non-null result goes into the box, and the refresh listener is then called
            // directly with a null event; with no result, focus goes back to the requesting box's
            // text field when it can take focus.
            Object selectedValue = searchHelp.getValue();
            if (selectedValue != null) {
                this.comp.setValue(selectedValue);
                this.filter.getRefreshActionListener().actionPerformed(null);
            } else {
                Object source = evt.getSource();
                if (source instanceof BasicTfInputBox) {
                    JTextComponent tc = ((BasicTfInputBox)source).getTextComponent();
                    if (tc.isFocusable()) {
                        tc.requestFocus();
                    }
                }
            }
            return true;
        }

        /**
         * Reads the owners from the propagation-list handler, sorts them in UserString order and
         * puts the all-users placeholder in front; for owners "bob" and "Alice" the result is
         * placeholder, "Alice", "bob". A PropagationListException from the handler propagates to
         * the caller.
         */
        private List<UserString> getAllUsers() throws PropagationListException {
            List<String> items = new ArrayList<String>();
            items.addAll(Arrays.asList(BaseTransportCard.this.handler.getPropagationListOwners(null)));
            UserString[] userStrings = new UserString[items.size()];
            for (int i = 0; i < items.size(); ++i) {
                userStrings[i] = new UserString(items.get(i));
            }
            Arrays.sort(userStrings);
            ArrayList<UserString> result = new ArrayList<UserString>();
            // The placeholder is added after sorting, so its place at the head does not depend on
            // compareTo.
            result.add(new UserString(new String(BaseTransportListModel.ALL_USER_PLACEHOLDER)));
            result.addAll(Arrays.asList(userStrings));
            return result;
        }
    }

    /**
     * Wraps a user name for the value-help table: toString gives the raw name, ordering and
     * equality use collation keys of the default-locale collator, and the all-users placeholder
     * sorts first.
     */
    private class UserString
    implements Comparable,
    TextComponentInputBox.ObjectConverter {
        private String value = null;
        /**
         * Fetched on first use by getCollationKey and kept per instance.
         */
        private Collator collator = null;

        private UserString(String value) {
            this.value = value;
        }

        private String getValue() {
            return this.value;
        }

        /**
         * The placeholder check comes first, on this side and then on the other, so the
         * placeholder goes to the front whichever side it is on; other names compare by collation
         * key, and an argument that is not a UserString yields -1.
         */
        public int compareTo(Object o) {
            if (o instanceof UserString) {
                if (this.getValue().equals(BaseTransportListModel.ALL_USER_PLACEHOLDER)) {
                    return -1;
                }
                if (((UserString)o).getValue().equals(BaseTransportListModel.ALL_USER_PLACEHOLDER)) {
                    return 1;
                }
                CollationKey thisS = this.getCollationKey(this);
                CollationKey thatS = this.getCollationKey((UserString)o);
                if (thisS != null && thatS != null) {
                    int comp = thisS.compareTo(thatS);
                    if (comp == 0) {
                        return -1;
                    }
                    return comp;
                }
                return -1;
            }
            return -1;
        }

        /**
         * Uses this instance's collator for both keys, so the collator of the other object is
         * never created here.
         */
        private CollationKey getCollationKey(UserString sv) {
            if (this.collator == null) {
                synchronized (UserString.class) {
                    this.collator = Collator.getInstance();
                }
            }
            return this.collator.getCollationKey(sv.getValue());
        }

        /**
         * Typed text stays a UserString only when the previous value was one; otherwise the plain
         * String is returned, and null text gives null.
         */
        @Override
        public Object convertToObject(Object oldValue, String newValue) {
            if (newValue == null) {
                return null;
            }
            if (!(oldValue instanceof UserString)) {
                return newValue;
            }
            return new UserString(newValue);
        }

        /**
         * Both branches reduce to toString, which for a UserString is its raw name; null stays
         * null.
         */
        @Override
        public String convertToString(Object value) {
            if (value == null) {
                return null;
            }
            if (!(value instanceof UserString)) {
                return value.toString();
            }
            return ((UserString)value).toString();
        }

        public String toString() {
            return this.getValue();
        }

        /**
         * Two UserStrings are equal when their collation keys compare as 0, so equality follows
         * the default collator rather than String.equals.
         */
        public boolean equals(Object other) {
            if (!(other instanceof UserString)) {
                return false;
            }
            CollationKey thisS = this.getCollationKey(this);
            CollationKey thatS = this.getCollationKey((UserString)other);
            if (thisS != null && thatS != null) {
                int comp = thisS.compareTo(thatS);
                if (comp == 0) {
                    return true;
                }
                return false;
            }
            return false;
        }

        /**
         * Hashes the raw name, falling back to the identity hash when the name is null.
         */
        public int hashCode() {
            if (this.value != null) {
                return this.value.hashCode();
            }
            return super.hashCode();
        }
    }

    /**
     * Filter panel placed in the card's filter area; holds the user label and box and creates the
     * shared refresh listener.
     */
    private class TransportFilter
    extends AbstractFilterGui {
        private JLabel userLabel = null;
        private LabelFieldGroupBox userBox = null;
        private static final long serialVersionUID = 1;

        public TransportFilter(ICard card) {
            super(card);
            this.initGui();
        }

        @Override
        protected Runnable getInitializer(String eventDescriptor) {
            return null;
        }

        @Override
        protected void initGui() {
            // The group box gets an empty title; the label goes into column 0 and the input box
            // into column 1 of its table layout.
            this.userBox = GroupBoxFactory.getLabelFieldGroupBox("");
            this.userBox.setFocusDisplay(false);
            this.userBox.setLayout(new TableLayout(new int[]{-80, -100}, 21, 1, 1, 4, 4));
            this.userBox.setMinimumSize(new Dimension(10, 10));
            this.userLabel = Guitilities.createLabel(BabelMessage.createString("com.sap.aii.ib.gui.nav.rb_nav.LABEL_USER", new Object[0]));
            this.userBox.addComponent(0, this.userLabel);
            // Created here but stored on the outer card, so the card's setUserNameValue and this
            // panel work on the same box.
            BaseTransportCard.this.userNameInputField = new BasicTfInputBox();
            BaseTransportCard.this.userNameInputField.getInputTextField().setColumns(13);
            BaseTransportCard.this.userNameInputField.setUpdateStrategy(1);
            BaseTransportCard.this.userNameInputField.setSearchHelpButtonPermanent(true);
            BaseTransportCard.this.userNameInputField.setSearchHelpTitle(BabelMessage.createString("com.sap.aii.ib.gui.nav.rb_nav.USER_SEARCH_TITLE", new Object[0]));
            BaseTransportCard.this.userNameInputField.setButtonToolTipText(BabelMessage.createString(TOOLTIP_RB + "D_CMD_SEARCHHELP", new Object[0]));
            BaseTransportCard.this.userNameInputField.setToolTipText(BabelMessage.createString("com.sap.aii.ib.gui.nav.rb_nav.tip_USERBOX", new Object[0]));
            // F4 on the box opens the user value help through ValueListProvider.
            ValueListProvider userNameObserver = new ValueListProvider(this, BaseTransportCard.this.userNameInputField);
            BaseTransportCard.this.userNameInputField.addValueListListener(userNameObserver);
            // Any change of the box value returns focus to its text field, and a non-null new
            // value also triggers the refresh listener; a cleared value only moves the focus.
            BaseTransportCard.this.userNameInputField.addPropertyChangeListener("value", new PropertyChangeListener(){

                @Override
                public void propertyChange(PropertyChangeEvent e) {
                    Object newValue = e.getNewValue();
                    Object source = e.getSource();
                    if (source instanceof BasicTfInputBox) {
                        JTextComponent tc = ((BasicTfInputBox)source).getTextComponent();
                        if (tc.isFocusable()) {
                            tc.requestFocus();
                        }
                        if (newValue != null) {
                            TransportFilter.this.getRefreshActionListener().actionPerformed(null);
                        }
                    }
                }
            });
            this.userBox.addComponent(1, BaseTransportCard.this.userNameInputField);
            this.userLabel.setLabelFor(BaseTransportCard.this.userNameInputField);
            // Seeds the box with the card's current user before the panel is laid out.
            BaseTransportCard.this.userNameInputField.setValue(BaseTransportCard.this.getCurrentUserName());
            this.add(this.userBox, "North");
        }

        /**
         * Returns the box value as text; a UserString from the value help gives its raw name
         * through toString.
         */
        private String getUserNameValue() {
            Object o = BaseTransportCard.this.userNameInputField.getValue();
            return o == null ? null : o.toString();
        }

        /**
         * Creates the listener once and stores it on the card, so every caller shares one
         * instance; both the value help and the value listener pass a null event.
         */
        protected ActionListener getRefreshActionListener() {
            if (BaseTransportCard.this.refreshActionListener == null) {
                BaseTransportCard.this.refreshActionListener = new ActionListener(){

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        // Null events, as passed by the direct calls, skip the debug log.
                        if (e != null) {
                            TransportFilter.this.log.debug("action event got:  " + e.getSource() + "  string rep:   " + e.toString());
                        }
                        // When notification is off, the event is dropped and neither the card nor
                        // the model is updated.
                        if (!TransportFilter.this.isNotificationEnabled()) {
                            return;
                        }
                        String user = TransportFilter.this.getUserNameValue();
                        // An empty or missing user stops here, leaving the card's stored name and
                        // the tree unchanged.
                        if (user == null || user.equals("")) {
                            return;
                        }
                        BaseTransportCard.this.setCurrentUserName(user);
                        // The model update and the reload run in a later event-queue task; the box
                        // is read again there because its value may have changed between the event
                        // and the task.
                        SwingUtilities.invokeLater(new Runnable(){

                            @Override
                            public void run() {
                                if (TransportFilter.this.getUserNameValue() != null && !TransportFilter.this.getUserNameValue().equals("")) {
                                    try {
                                        // The model's user is changed before tree action 11,
                                        // which reloads the tree from its root at once.
                                        BaseTransportListModel model = (BaseTransportListModel)BaseTransportCard.this.getDomain();
                                        // The model gets the box value's string form; when that is
                                        // the all-users placeholder, the model's createRootElement
                                        // builds one top node per user.
                                        model.setCurrentUserName(BaseTransportCard.this.userNameInputField.getValue().toString());
                                        BaseTransportCard.this.getTree().getTreeAction(11).actionPerformed(null);
                                        // Only a single-user tree is expanded two levels deep; the
                                        // placeholder skips this expansion.
                                        if (!BaseTransportListModel.ALL_USER_PLACEHOLDER.equals(TransportFilter.this.getUserNameValue())) {
                                            BaseTransportCard.this.getTree().expandInitial(2);
                                        }
                                    }
                                    catch (Exception exception) {
                                        // Any failure in the update is shown in an exception
                                        // dialog from yet another event-queue task.
                                        SwingUtilities.invokeLater(new Runnable(){

                                            @Override
                                            public void run() {
                                                Guitilities.showExceptionDialog(exception, null);
                                            }
                                        });
                                    }
                                }
                            }
                        });
                    }
                };
            }
            return BaseTransportCard.this.refreshActionListener;
        }
    }

    /**
     * Table source for the user value help: one attribute "USER", no search conditions, and rows
     * from the provider's getAllUsers.
     */
    private final class UserTableAccessor
    extends AbstractTableAccessor {
        private ValueListProvider vp = null;

        private UserTableAccessor(ValueListProvider vp) {
            super(new ISearchCondition[0], new IAttribute[]{new Attribute("USER", BabelMessage.createString("com.sap.aii.ib.gui.nav.rb_nav.LABEL_USER", new Object[0]))});
            this.vp = vp;
        }

        @Override
        public List getData() throws PropagationListException {
            return this.vp.getAllUsers();
        }

        @Override
        public Object getRenderingValue(String attributeId, Object dataElement) {
            // Each row is returned unchanged as its own display value.
            return dataElement;
        }

        /**
         * Rows are not written back; the argument is discarded.
         */
        @Override
        public void setData(List data) {
        }
    }
}
