/*
 * Shows the results of a condition check as message rows under a small toolbar, and lets the user
 * filter the rows by severity, clear them, and jump from a message to its error location in the
 * condition editor. A check result arrives through Update. updateMessagePool turns it into
 * messageLine entries kept in messagePool, and buildMessages then applies the current filterType
 * and hands the rows to the ProtocolArea. Filter changes rebuild the rows from the existing pool
 * without a new result, while the delete button and a null state empty the pool. Clicking an
 * anchored message runs doNavigation, which forwards the target to the editor through the
 * controller.
 */
package com.sap.aii.ib.gui.condition.freetexteditor.tiles;

import com.sap.aii.ib.gui.condition.freetexteditor.utils.ConditionUICentral;
import com.sap.aii.ib.gui.misc.XiIcons;
import com.sap.aii.utilxi.core.strings.StringNavigationTarget;
import com.sap.aii.utilxi.icons.SAPIcon;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.CheckMessage;
import com.sap.aii.utilxi.misc.api.CheckResult;
import com.sap.aii.utilxi.misc.api.ICheckResult;
import com.sap.aii.utilxi.misc.api.InteractionListener;
import com.sap.aii.utilxi.misc.api.Message;
import com.sap.aii.utilxi.misc.api.MessageAnchor;
import com.sap.aii.utilxi.misc.api.MessageIcon;
import com.sap.aii.utilxi.swing.framework.tile.TileController;
import com.sap.aii.utilxi.swing.framework.tile.TileGuiUtils;
import com.sap.aii.utilxi.swing.framework.tile.TileViewPart;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.protocol.ProtocolArea;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import javax.swing.GrayFilter;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;

public class ConditionEditorMsgLogView implements TileViewPart {

	private ProtocolArea pa;

	private JPanel panel;

	private TileController wrkspc;

	/**
	 * Last check result received through Update; the delete button and a null state set it back to
	 * null.
	 */
	private ICheckResult result = null;

	private JToolBar tblbar = null;

	private JButton delbtn = null;

	/**
	 * messageLine entries built from the last check result, in the result's order; buildMessages
	 * shows all of them under the ALL filter and a severity subset otherwise.
	 */
	private ArrayList messagePool = new ArrayList();

	private TileGuiUtils.MBDropDownButton db = null;

	private static final String ALL = "ALL";

	private static final String ERROR_ONLY = "ERROR";

	private static final String WARNING_ONLY = "WARNING";

	private static final String INFO_ONLY = "INFO";

	/**
	 * Current severity filter, one of the four constants above. It is kept across result updates,
	 * so a new result is shown through the filter last picked.
	 */
	private String filterType = ALL;

	final private String CONDITION_RESOURCE = "com.sap.aii.ib.gui.condition.freetexteditor.tiles.rb_conditionEditor.";

	public Component CreatePartControl(Object editor) {

		panel = Guitilities.createPanel();
		pa = new ProtocolArea();
		panel.setLayout(new BorderLayout());

		tblbar = Guitilities.createToolBar();
		// The toolbar must be loaded before any buildMessages call, because buildMessages calls
		// changeButtonState, which uses delbtn.
		loadToolbar();
		if ( result != null ) {
			pa.setMessage(buildMessages(result));
		}
		else {
			pa.setMessage(new MessageTasks());
		}
		// An anchored message carries a Hashtable that maps the message index to its error
		// location; clicking it delivers those properties here, and the first value decides the
		// navigation.
		pa.addInteractionListener(new InteractionListener() {
			@Override
			public void onInteraction(String eventType, Map eventProperties) {
				System.out.println("Entered the handler");
				if ( ! (eventProperties != null) ) {
					return;
				}
				System.out.println("Before calling update");
				Iterator iter = eventProperties.values().iterator();
				doNavigation(iter);
			}
		});

		tblbar.setPreferredSize(new Dimension(200, 22));

		panel.add(tblbar, BorderLayout.NORTH);
		panel.add(pa.getProtocolComponent(), BorderLayout.CENTER);
		// Needed for the empty start, where no buildMessages call has set the delete button state.
		changeButtonState();
		return panel;
	}

	@Override
	public void setController(TileController workspace) {
		wrkspc = workspace;
		wrkspc.clearState(ConditionUICentral.MSG_LOG_VIEW_ID);

	}

	@Override
	public void Update(String srcId, int srcType, Object state) {

		// A null state clears the pool and result and shows an empty table; a state that is
		// neither null nor an ICheckResult only triggers the revalidate and repaint below.
		if ( state == null ) {
			if ( messagePool != null ) {
				messagePool = null;
			}
			messagePool = new ArrayList();
			result = null;
			this.pa.setMessage(buildMessages(null));
		}
		// A new result replaces the old one completely; buildMessages rebuilds the pool from it
		// and applies the current filter.
		if ( state instanceof ICheckResult ) {
			ICheckResult cresult = (ICheckResult) state;
			if ( result != null ) {
				result = null;
			}
			result = cresult;
			this.pa.setMessage(buildMessages(cresult));
		}
		this.pa.getProtocolComponent().revalidate();
		this.pa.getProtocolComponent().repaint();

	}

	@Override
	public void onClose() {

	}

	@Override
	public void beforeSave() {

	}

	@Override
	public void Refresh() {

	}

	@Override
	public Object getStateForContext(String context) {
		return null;
	}

	@Override
	public void afterSave() {

	}

	@Override
	public void gotFocus() {

	}

	@Override
	public void lostFocus() {

	}

	@Override
	public Component getFocusableComponent() {
		return null;
	}

	@Override
	public void keyActionPerformed(String actionid, ActionEvent e) {
		// Keyboard actions click the toolbar buttons, so they take the same handleAction path as a
		// mouse click; nothing happens before loadToolbar has created the buttons.
		if ( actionid.equalsIgnoreCase("FILTER") && ( db != null ) ) {
			db.getButton().doClick();
		}
		if ( actionid.equalsIgnoreCase("DELETE") && ( delbtn != null ) ) {
			delbtn.doClick();
		}

	}

	/**
	 * Uses only the first value of the iterator. A ConditionEditorNavigationTarget is passed to
	 * the condition editor unchanged. A StringNavigationTarget must hold a decimal integer, which
	 * is sent as an Integer, so "17" becomes 17. A string that does not parse throws
	 * NumberFormatException, which the catch prints, and no navigation happens.
	 */
	private void doNavigation(Iterator target) {
		try {

			if ( target != null ) {
				if ( target.hasNext() ) {

					Object tar = target.next();
					if ( tar instanceof ConditionEditorNavigationTarget ) {
						ConditionEditorNavigationTarget condtar = (ConditionEditorNavigationTarget) tar;
						wrkspc.updateEditor(
							ConditionUICentral.CONDITION_EDITOR_ID,
							"",
							condtar,
							true);

					}
					else if ( tar instanceof StringNavigationTarget ) {
						Integer errLoc =
							new Integer(((StringNavigationTarget) tar)
								.getString());
						wrkspc.updateEditor(
							ConditionUICentral.CONDITION_EDITOR_ID,
							"",
							errLoc,
							true);
					}

				}

			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void loadToolbar() {

		delbtn = Guitilities.createToolbarButton();
		delbtn.setPreferredSize(new Dimension(8, 20));
		delbtn.setActionCommand("DEL");
		delbtn.setToolTipText(BabelMessage.createString(
			CONDITION_RESOURCE + "DELETE_LINE",
			new Object[0]));

		ActionListener lstn = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				handleAction(e);
			}
		};

		delbtn.setIcon(XiIcons.DELETE_VALUES);
		delbtn.addActionListener(lstn);

		// The two filter buttons share the delete button's listener; handleAction tells the
		// buttons apart by their action command.
		db = new TileGuiUtils.MBDropDownButton("DD");
		db.getButton().setIcon(XiIcons.BPM_DROPDOWN);
		db.getButton().addActionListener(lstn);

		TileGuiUtils.MBToolButton tb = new TileGuiUtils.MBToolButton("DD", db);
		tb.getButton().setIcon(XiIcons.FILTER);
		tb.getButton().addActionListener(lstn);
		tb.getButton().setToolTipText(
			BabelMessage.createString(
				CONDITION_RESOURCE + "ERRORFILTER",
				new Object[0]));
		db.getButton().setToolTipText(
			BabelMessage.createString(
				CONDITION_RESOURCE + "ERRORFILTER",
				new Object[0]));
		tblbar.add(tb.getButton());
		tblbar.add(db.getButton());
		tblbar.add(delbtn);
	}

	/**
	 * Dispatches on the action command, ignoring case. DEL empties the pool and the result. The
	 * four filter commands only change filterType and rebuild, because buildMessages(null) leaves
	 * the pool untouched. DD opens the filter popup. Any exception is printed and swallowed.
	 */
	private void handleAction(ActionEvent e) {
		try {
			if ( e.getActionCommand().equalsIgnoreCase("DEL") ) {
				if ( messagePool != null ) {
					messagePool = null;
				}
				messagePool = new ArrayList();
				result = null;
				this.pa.setMessage(buildMessages(null));
			}

			if ( e.getActionCommand().equalsIgnoreCase("DD") ) {
				// The source is cast to JButton, so this branch expects a button click; the popup
				// is placed relative to that button's position.
				JButton jb = (JButton) e.getSource();
				showErrorPopup(jb.getX(), jb.getY());
			}

			if ( e.getActionCommand().equalsIgnoreCase("ALL") ) {
				filterType = ALL;
				this.pa.setMessage(buildMessages(null));
			}
			if ( e.getActionCommand().equalsIgnoreCase("ERROR") ) {
				filterType = ERROR_ONLY;
				this.pa.setMessage(buildMessages(null));
			}
			if ( e.getActionCommand().equalsIgnoreCase("WARNING") ) {
				filterType = WARNING_ONLY;
				this.pa.setMessage(buildMessages(null));
			}
			if ( e.getActionCommand().equalsIgnoreCase("INFO") ) {
				filterType = INFO_ONLY;
				this.pa.setMessage(buildMessages(null));
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Builds a new popup on each call, with one check item per filter and only the item matching
	 * filterType selected. Each item's action command is its filter constant, so a choice goes
	 * back through handleAction. Each mnemonic is the first character of the localized label.
	 */
	private void showErrorPopup(int x, int y) {

		ActionListener lstn = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				handleAction(e);
			}
		};

		JPopupMenu popUp = Guitilities.createPopupMenu();

		JCheckBoxMenuItem item =
			new JCheckBoxMenuItem(BabelMessage.createString(
				CONDITION_RESOURCE + "ALL",
				new Object[0]));
		item.setMnemonic(item.getText().charAt(0));
		item.setActionCommand(ALL);
		if ( filterType.equals(ALL) ) {
			item.setSelected(true);
		}
		item.addActionListener(lstn);

		popUp.add(item);

		JCheckBoxMenuItem errorItem =
			new JCheckBoxMenuItem(BabelMessage.createString(
				CONDITION_RESOURCE + "ERROR",
				new Object[0]));
		errorItem.setMnemonic(errorItem.getText().charAt(0));
		errorItem.setActionCommand(ERROR_ONLY);
		if ( filterType.equals(ERROR_ONLY) ) {
			errorItem.setSelected(true);
		}
		errorItem.addActionListener(lstn);

		popUp.add(errorItem);

		JCheckBoxMenuItem warningItem =
			new JCheckBoxMenuItem(BabelMessage.createString(
				CONDITION_RESOURCE + "WARNING",
				new Object[0]));
		warningItem.setMnemonic(warningItem.getText().charAt(0));
		warningItem.setActionCommand(WARNING_ONLY);
		if ( filterType.equals(WARNING_ONLY) ) {
			warningItem.setSelected(true);
		}
		warningItem.addActionListener(lstn);

		popUp.add(warningItem);

		JCheckBoxMenuItem infoItem =
			new JCheckBoxMenuItem(BabelMessage.createString(
				CONDITION_RESOURCE + "INFO",
				new Object[0]));
		infoItem.setMnemonic(infoItem.getText().charAt(0));
		infoItem.setActionCommand(INFO_ONLY);
		if ( filterType.equals(INFO_ONLY) ) {
			infoItem.setSelected(true);
		}
		infoItem.addActionListener(lstn);

		popUp.add(infoItem);
		TileGuiUtils.showPopup(tblbar, popUp, x - 25, y + 25);

	}

	/**
	 * Passing null rebuilds the rows from the current pool; a non-null result replaces the pool
	 * first. An empty filtered list yields an empty MessageTasks.
	 */
	private Message buildMessages(ICheckResult result) {
		MessageTasks tbl = new MessageTasks();

		updateMessagePool(result);
		changeButtonState();
		ArrayList actlist = null;
		// Example: a pool with one ERROR, one WARNING and one INFO line under the WARNING filter
		// gives a table with the single warning row.
		if ( !filterType.equalsIgnoreCase(ALL) ) {
			actlist = filterMessages(filterType);
		}
		else {
			actlist = messagePool;
		}
		if ( ( actlist == null ) || ( actlist.isEmpty() ) ) {
			return tbl;
		}

		int icnt = actlist.size();
		for (int i = 0; i < icnt; i++) {
			messageLine mline = (messageLine) actlist.get(i);
			tbl.addRow(
				mline.msg,
				mline.mic);
		}
		return tbl;

	}

	/**
	 * One log row: the shown message, which is an anchor when it has an error location, its icon,
	 * and the severity that the filter compares.
	 */
	private class messageLine {

		Message msg;

		MessageIcon mic;

		Level l;

		public messageLine(Message lmsg, MessageIcon lmic, Level ll) {
			msg = lmsg;
			mic = lmic;
			l = ll;
		}
	}

	/**
	 * A null result keeps the existing pool. Otherwise a new list built from the result replaces
	 * the pool; only the first message of each CheckMessage is shown.
	 */
	private void updateMessagePool(ICheckResult result) {
		if ( result == null ) {
			return;
		}
		ICheckResult lresult = new CheckResult();

		ArrayList localPool = new ArrayList();

		if ( result != null ) {
			int siz = result.size();
			for (int i = 0; i < siz; i++) {
				CheckMessage m = result.get(i);

				lresult.append(m);

				Hashtable eventProps = new Hashtable();
				Message activeLink = null;
				// The anchor's properties map the message's index in the result to its error
				// location; doNavigation reads that value back on a click.
				if ( m.getErrorLocation() != null ) {
					eventProps.put(
						new Integer(i),
						m.getErrorLocation());
					activeLink = new MessageAnchor(m.get(0), eventProps);
				}
				else {
					activeLink = m.get(0);
				}

				// A line whose level is neither ERROR, WARNING nor INFO gets the information icon,
				// but filterMessages matches levels exactly, so that line shows only under ALL.
				MessageIcon mic = null;
				if ( m.getSeverity().equals(Level.ERROR) ) {
					mic = new MessageIcon("ICON_MESSAGE_ERROR_SMALL");
				}
				else if ( m.getSeverity().equals(
					Level.WARNING) ) {
					mic = new MessageIcon("ICON_MESSAGE_WARNING_SMALL");
				}
				else {
					mic = new MessageIcon("ICON_MESSAGE_INFORMATION_SMALL");
				}
				messageLine mline =
					new messageLine(
						activeLink,
						mic,
						m.getSeverity());
				localPool.add(mline);
			}
		}
		if ( messagePool != null ) {
			messagePool = null;
		}
		messagePool = localPool;
	}

	/**
	 * The delete button is enabled only while the pool has entries; when disabled, it shows a
	 * grayed copy of the delete icon made with GrayFilter.
	 */
	private void changeButtonState() {
		ImageIcon icon_dis = null;
		if ( ( messagePool != null ) && ( messagePool.size() > 0 ) ) {
			delbtn.setEnabled(true);
			delbtn.setIcon(XiIcons.DELETE_VALUES);
		}
		else {
			delbtn.setEnabled(false);
			SAPIcon icon = null;

			icon = XiIcons.DELETE_VALUES;

			icon_dis =
				new ImageIcon(
					GrayFilter.createDisabledImage(icon.getImageIcon()
						.getImage()));
			delbtn.setIcon(icon_dis);
		}
	}

	/**
	 * Any type other than ERROR_ONLY or WARNING_ONLY selects Level.INFO. Returns a new list of the
	 * pool's lines with exactly that level, in pool order, or an empty list when the pool is
	 * empty.
	 */
	private ArrayList filterMessages(String type) {
		Level ll;

		if ( type.equals(ERROR_ONLY) ) {
			ll = Level.ERROR;
		}
		else if ( type.equals(WARNING_ONLY) ) {
			ll = Level.WARNING;
		}
		else {
			ll = Level.INFO;
		}

		ArrayList retval = new ArrayList();

		if ( ( messagePool == null ) || ( messagePool.isEmpty() ) ) {
			return retval;
		}

		int icnt = messagePool.size();
		for (int i = 0; i < icnt; i++) {
			messageLine mline = (messageLine) messagePool.get(i);
			if ( mline.l.equals(ll) ) {
				retval.add(mline);
			}

		}
		return retval;

	}

}
