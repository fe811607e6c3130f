/*
 * Builds the criteria form for a transport search inside a titled group box: a grid of labelled
 * inputs sits above a row holding a search button and a criteria button, with glue taking up any
 * spare space. Both constructors call initialize, which runs createControls before
 * createCriteriaPanel and createButtonPanel. That order matters because the layout methods read
 * the protected fields createControls fills, including the from-date editor's font metrics. The
 * class adds no combo items and no listeners, so the code using these protected fields must supply
 * both.
 */
package com.sap.aii.ib.gui.transport.search;

import com.sap.aii.ib.gui.search.condition.DateTimeEditor;
import com.sap.aii.ib.gui.shelp.TfInputBox;
import com.sap.aii.utilxi.functor.api.ITransformer;
import com.sap.aii.utilxi.functor.api.TransformerFactory;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.IbDefaultListCellRenderer;
import com.sap.aii.utilxi.swing.toolkit.UILayoutSettings;
import com.sap.aii.utilxi.swing.toolkit.groupbox.GroupBox;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class SearchCriteriaPanel extends GroupBox {

	private static final long serialVersionUID = 42L;

	/**
	 * Prefix for every resource key in this class, so a label is looked up as, for example, RB +
	 * "LABEL_DATE".
	 */
	protected static final String RB = "com.sap.aii.ib.gui.transport.rb_transport.";
	
	/**
	 * Resolved once when the class loads, so a language change after that does not reach these
	 * texts; btCriteria starts with this label.
	 */
	protected static final String BUTTON_LABEL_ADVANCED = BabelMessage.createString(RB
			+ "BUTTON_LABEL_ADVANCED", new Object[0]);
	
	protected static final String BUTTON_LABEL_STANDARD = BabelMessage.createString(RB
			+ "BUTTON_LABEL_STANDARD", new Object[0]);
	
	protected static final String LABEL_SWCV =
		BabelMessage.createString(RB + "LABEL_SEARCH_SWCV", new Object[0]);
	
	/**
	 * Caps on how many characters the limited text fields accept: the source field and the
	 * transport, object and version id fields all take at most 32.
	 */
	protected static final int MAX_SOURCE_LENGTH = 32;
	protected static final int MAX_GUID_LENGTH = 32;

	/**
	 * Each control field below is null until createControls runs, and createCriteriaPanel and
	 * createButtonPanel add them to panels without null checks.
	 */
	protected JLabel lblMode;
	protected JComboBox cbMode;
	protected JLabel lblUsers;
	protected JComboBox cbUsers;
	protected JLabel lblDateTime;
	protected JComboBox cbDateTime;
	protected JLabel lblFromDateTime;
	protected DateTimeEditor tfibFromDateTime;
	protected JLabel lblToDateTime;
	protected DateTimeEditor tfibToDateTime;
	
	protected JLabel lblSource;
	protected JTextField tfSource;

	protected JLabel lblTpState;
	protected JComboBox cbTpState;
	protected JLabel lblTpTyp;
	protected JComboBox cbTpTyp;
	
	protected JLabel lblSwcv;
	protected TfInputBox tfibSwcv;
	
	protected JLabel lblTpId;
	protected JTextField tfTpId;
	protected JLabel lblVersionId;
	protected JTextField tfVersionId;
	protected JLabel lblObjectId;
	protected JTextField tfObjectId;
	
	
	protected JButton btSearch;
	protected JButton btCriteria;

	/**
	 * Sets the localized criteria title first and then builds the contents; the other constructor
	 * passes its title to the group box instead.
	 */
	public SearchCriteriaPanel() {

		setTitle(BabelMessage.createString(RB + "TITLE_LABEL_CRITERIA", new Object[0]));
		initialize();
	}

	public SearchCriteriaPanel(String title) {
		super(title);
		initialize();		
	}
	
	/**
	 * Returns the box that createControls built for the software component version criterion; it
	 * is the only control with a public accessor.
	 */
	public TfInputBox getSwcvBox()
	{
		return tfibSwcv;
	}

	/**
	 * Two GridBag rows stack the criteria grid over the button row, each filling the width with
	 * weighty 0, so neither grows taller when the box does.
	 */
	protected void initialize() {

		int vgap = UILayoutSettings.getVGapRelatedComps();
		int vgapbuttons = UILayoutSettings.getVGapCompGroupCmdButtons();

		setLayout(new GridBagLayout());
		// A width of 0 and a height of 30 let the box shrink sideways freely while keeping a small
		// band visible.
		setMinimumSize(new Dimension(0, 30));

		// Placed in row 2 with weighty 1.0, this glue takes all extra height, which keeps the
		// criteria and buttons pinned to the top.
		Component filler = Box.createGlue();

		createControls();

		JPanel criteriaPanel = createCriteriaPanel();
		JPanel buttonPanel = createButtonPanel();

		// The top inset of vgap separates the grid from the title; the button row below uses the
		// larger gap for command buttons.
		add(
			criteriaPanel,
			new GridBagConstraints(
				0,
				0,
				1,
				1,
				1.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(vgap, 0, 0, 0),
				0,
				0));

		add(
			buttonPanel,
			new GridBagConstraints(
				0,
				1,
				1,
				1,
				1.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(vgapbuttons, 0, 0, 0),
				0,
				0));

		// A gridwidth of 0 is GridBagConstraints.REMAINDER, so the filler spans to the end of its
		// row.
		add(
			filler,
			new GridBagConstraints(
				0,
				2,
				0,
				1,
				1.0,
				1.0,
				GridBagConstraints.WEST,
				GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0),
				0,
				0));

	}

	/**
	 * Creates the labels and boxes
	 */
	protected void createControls() {

		// A no-op transformer hands each item's string to the renderer unchanged; it is shared by
		// the mode, user and date combos.
		ITransformer<String, String> tr = TransformerFactory.createNopTransformer();

		lblMode =
			Guitilities.createLabel(BabelMessage.createString(RB + "LABEL_DIRECTION", new Object[0]));
		// Unlike the other labels, lblMode gets no setLabelFor call below.
		cbMode = Guitilities.createComboBox();
		cbMode.setRenderer(new IbDefaultListCellRenderer("", tr));
		cbMode.putClientProperty(
			"ComboBox.calculateMaxStringLength",
			Boolean.TRUE);
		cbMode.putClientProperty(
			"JComboBox.lightweightKeyboardNavigation",
			"Lightweight");

		lblUsers =
			Guitilities.createLabel(BabelMessage.createString(RB + "LABEL_USERS", new Object[0]));
		cbUsers = Guitilities.createComboBox();
		cbUsers.setRenderer(new IbDefaultListCellRenderer("", tr));
		cbUsers.putClientProperty(
			"ComboBox.calculateMaxStringLength",
			Boolean.TRUE);
		cbUsers.putClientProperty(
			"JComboBox.lightweightKeyboardNavigation",
			"Lightweight");
		lblUsers.setLabelFor(cbUsers);

		lblDateTime =
			Guitilities.createLabel(
				BabelMessage.createString(RB + "LABEL_DATE", new Object[0]));
		cbDateTime = Guitilities.createComboBox();
		cbDateTime.setRenderer(new IbDefaultListCellRenderer("", tr));
		cbDateTime.putClientProperty(
			"ComboBox.calculateMaxStringLength",
			Boolean.TRUE);
		cbDateTime.putClientProperty(
			"JComboBox.lightweightKeyboardNavigation",
			"Lightweight");

		lblDateTime.setLabelFor(cbDateTime);

		lblFromDateTime =
			Guitilities.createLabel(
				BabelMessage.createString(RB + "LABEL_DATE_FROM", new Object[0]));

		tfibFromDateTime = new DateTimeEditor();
		lblFromDateTime.setLabelFor(tfibFromDateTime);
		tfibFromDateTime.setSearchHelpButtonPermanent(true);
		
		lblToDateTime =
			Guitilities.createLabel(
				BabelMessage.createString(RB + "LABEL_DATE_TO", new Object[0]));
		
		tfibToDateTime = new DateTimeEditor();
		lblToDateTime.setLabelFor(tfibToDateTime);
		tfibToDateTime.setSearchHelpButtonPermanent(true);

		lblSwcv = Guitilities.createLabel(LABEL_SWCV);
		tfibSwcv = new TfInputBox();
		lblSwcv.setLabelFor(tfibSwcv);

		lblSource =
			Guitilities.createLabel(
				BabelMessage.createString(RB + "LABEL_SOURCE", new Object[0]));
		// The limited field stops input at MAX_SOURCE_LENGTH characters instead of validating it
		// later.
		tfSource = Guitilities.createLimitedTextField(MAX_SOURCE_LENGTH);
		lblSource.setLabelFor(tfSource);

		lblTpState =
			Guitilities.createLabel(
				BabelMessage.createString(RB + "LABEL_TPSTATE", new Object[0]));

		cbTpState = Guitilities.createComboBox();
		
		// Items in the state combo are shown through their toString result; the type combo below
		// does the same for TypeItem.
		ITransformer<StateItem, String> sTransformer = 
			TransformerFactory.createToStringTransformer();
		cbTpState.setRenderer(new IbDefaultListCellRenderer("", sTransformer));
		lblTpState.setLabelFor(cbTpState);

		lblTpTyp =
			Guitilities.createLabel(
				BabelMessage.createString(RB + "LABEL_TRANS_TYPE", new Object[0]));

		cbTpTyp = Guitilities.createComboBox();
		
		ITransformer<TypeItem, String> tTransformer = 
			TransformerFactory.createToStringTransformer();
		cbTpTyp.setRenderer(new IbDefaultListCellRenderer("", tTransformer));
		lblTpTyp.setLabelFor(cbTpTyp);

		lblTpId =
			Guitilities.createLabel(
				BabelMessage.createString(RB + "LABEL_GUID", new Object[0]));
		tfTpId = Guitilities.createLimitedTextField(MAX_GUID_LENGTH);
		lblTpId.setLabelFor(tfTpId);

		lblObjectId = Guitilities.createLabel(
				BabelMessage.createString(RB + "LABEL_OBJECTID", new Object[0]));
		tfObjectId = Guitilities.createLimitedTextField(MAX_GUID_LENGTH);
		lblObjectId.setLabelFor(tfObjectId);
		
		lblVersionId = Guitilities.createLabel(
				BabelMessage.createString(RB + "LABEL_VERSIONID", new Object[0]));
		tfVersionId = Guitilities.createLimitedTextField(MAX_GUID_LENGTH);
		lblVersionId.setLabelFor(tfVersionId);
		
		// Margins of 0 above and below and 6 at the sides keep both command buttons compact.
		btSearch = Guitilities.createButton();
		btSearch.setText(BabelMessage.createString(RB + "BUTTON_LABEL_SEARCH", new Object[0]));
		btSearch.setMargin(new Insets(0, 6, 0, 6));

		// Starts with the advanced label.
		btCriteria = Guitilities.createButton();
		btCriteria.setText(BUTTON_LABEL_ADVANCED);
		btCriteria.setMargin(new Insets(0, 6, 0, 6));

	}

	/**
	 * Search sits in column 0 with a right inset of bgap, criteria sits in column 1, and glue with
	 * weightx 1.0 in column 2 takes the rest of the width, so both buttons stay left-aligned at
	 * their preferred size.
	 */
	protected JPanel createButtonPanel() {

		JPanel bPanel = Guitilities.createPanel();
		bPanel.setLayout(new GridBagLayout());

		Component filler = Box.createHorizontalGlue();
		int bgap = UILayoutSettings.getHGapCmdButtonGroups();

		bPanel.add(
			btSearch,
			new GridBagConstraints(
				0,
				0,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				new Insets(0, 0, 0, bgap),
				0,
				0));

		bPanel.add(
			btCriteria,
			new GridBagConstraints(
				1,
				0,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0),
				0,
				0));

		bPanel.add(
			filler,
			new GridBagConstraints(
				2,
				0,
				1,
				1,
				1.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0),
				0,
				0));

		return bPanel;
	}

	/**
	 * Column 0 holds labels and column 1 holds inputs. Row 3 also places the from and to labels
	 * and editors in columns 3 to 6, and rows 4 to 10 stretch their inputs across columns 1 to 4,
	 * so they end where the from-date editor ends.
	 */
	protected JPanel createCriteriaPanel() {

		int hgap = UILayoutSettings.getHGapRelatedComps();
		int vgap = UILayoutSettings.getVGapRelatedComps();

		JPanel stdPanel = Guitilities.createPanel();
		stdPanel.setLayout(new GridBagLayout());

		// The date columns are sized to fit ten digit-wide characters plus the editor's trigger
		// button.
		Dimension bd = tfibFromDateTime.getTriggerComponent().getPreferredSize();
		Font font = tfibFromDateTime.getInputComponent().getFont();
		FontMetrics fm = tfibFromDateTime.getInputComponent().getFontMetrics(font);
		int cw = fm.charWidth('4');
		// For example, a '4' of 7 pixels and a trigger button 20 pixels wide give 7 * 10 + 20 + 2
		// = 92 pixels.
		cw = cw * 10 + bd.width + 2;

		Component filler = Box.createGlue();

		// strut0 is zero wide, but its ipadx of 120 in row 0 makes column 1 at least 120 pixels
		// plus hgap wide, so the short combos in rows 1 to 3 share one minimum width.
		Component strut0 = Box.createHorizontalStrut(0); // h
		Component strut1 = Box.createHorizontalStrut(cw); // h
		Component strut2 = Box.createHorizontalStrut(cw); // h
		// line 0
		stdPanel.add(
			strut0,
			new GridBagConstraints(
				1,
				0,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				new Insets(vgap, 0, 0, hgap),
				120,
				0));

		// line 1
		stdPanel.add(
			lblMode,
			new GridBagConstraints(
				0,
				1,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(vgap, 0, 0, hgap),
				0,
				0));

		stdPanel.add(
			cbMode,
			new GridBagConstraints(
				1,
				1,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(vgap, 0, 0, 0),
				0,
				0));

		// line 2
		stdPanel.add(
			lblUsers,
			new GridBagConstraints(
				0,
				2,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(vgap, 0, 0, hgap),
				0,
				0));

		stdPanel.add(
			cbUsers,
			new GridBagConstraints(
				1,
				2,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(vgap, 0, 0, 0),
				0,
				0));

		// line 3
		stdPanel.add(
			lblDateTime,
			new GridBagConstraints(
				0,
				3,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(vgap, 0, 0, hgap),
				0,
				0));

		stdPanel.add(
			cbDateTime,
			new GridBagConstraints(
				1,
				3,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(vgap, 0, 0, 0),
				0,
				0));

		// lblFromDate beginnt auf Höhe der Textfelder
		stdPanel.add(
			lblFromDateTime,
			new GridBagConstraints(
				3,
				3,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(vgap, hgap, 0, hgap),
				0,
				0));

		// The date editors fill horizontally but have weightx 0, so only this strut, placed in the
		// otherwise empty row 2, fixes column 4 at width cw; strut2 does the same for column 6.
		stdPanel.add(
			strut1,
			new GridBagConstraints(
				4,
				2,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				new Insets(vgap, 0, 0, 0),
				0,
				0));

		// Because its column is held at cw by strut1, the editor gets that width rather than only
		// its own preferred width.
		stdPanel.add(
			tfibFromDateTime,
			new GridBagConstraints(
				4,
				3,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(vgap, 0, 0, 0),
				0,
				0));
				
				
		// The left inset of hgap spaces this label from the from-date editor in column 4.
		stdPanel.add(
			lblToDateTime,
			new GridBagConstraints(
				5,
				3,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(vgap, hgap, 0, hgap),
				0,
				0));

		stdPanel.add(
			strut2,
			new GridBagConstraints(
				6,
				2,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				new Insets(vgap, 0, 0, 0),
				0,
				0));

		stdPanel.add(
			tfibToDateTime,
			new GridBagConstraints(
				6,
				3,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(vgap, 0, 0, 0),
				0,
				0));

		// line 4
		stdPanel.add(
			lblTpState,
			new GridBagConstraints(
				0,
				4,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(vgap, 0, 0, hgap),
				0,
				0));

		// A gridwidth of 4 covers columns 1 to 4, so the state combo lines up with the right edge
		// of the from-date editor instead of the to-date editor.
		stdPanel.add(
			cbTpState,
			new GridBagConstraints(
				1,
				4,
				4,
				1,
				0.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(vgap, 0, 0, 0),
				0,
				0));
				
		// line 5
		stdPanel.add(
			lblTpId,
			new GridBagConstraints(
				0,
				5,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(vgap, 0, 0, hgap),
				0,
				0));

		// The id fields use the same four-column span as the state combo; their length cap comes
		// from createControls.
		stdPanel.add(
			tfTpId,
			new GridBagConstraints(
				1,
				5,
				4,
				1,
				0.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(vgap, 0, 0, 0),
				0,
				0));
		
		// line 6
		stdPanel.add(
			lblObjectId,
			new GridBagConstraints(
				0,
				6,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(vgap, 0, 0, hgap),
				0,
				0));

		stdPanel.add(
			tfObjectId,
			new GridBagConstraints(
				1,
				6,
				4,
				1,
				0.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(vgap, 0, 0, 0),
				0,
				0));
		
		// line 7
		stdPanel.add(
			lblVersionId,
			new GridBagConstraints(
				0,
				7,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(vgap, 0, 0, hgap),
				0,
				0));

		stdPanel.add(
			tfVersionId,
			new GridBagConstraints(
				1,
				7,
				4,
				1,
				0.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(vgap, 0, 0, 0),
				0,
				0));
		
				
		// line 8
		stdPanel.add(
			lblSource,
			new GridBagConstraints(
				0,
				8,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(vgap, 0, 0, hgap),
				0,
				0));
		
		// The source field has the same span, so all wide inputs end at one edge.
		stdPanel.add(
			tfSource,
			new GridBagConstraints(
				1,
				8,
				4,
				1,
				0.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(vgap, 0, 0, 0),
				0,
				0));

		// line 9
		stdPanel.add(
			lblTpTyp,
			new GridBagConstraints(
				0,
				9,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(vgap, 0, 0, hgap),
				0,
				0));

		stdPanel.add(
			cbTpTyp,
			new GridBagConstraints(
				1,
				9,
				4,
				1,
				0.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(vgap, 0, 0, 0),
				0,
				0));
			
		// line 10
			stdPanel.add(
				lblSwcv,
				new GridBagConstraints(
					0,
					10,
					1,
					1,
					0.0,
					0.0,
					GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL,
					new Insets(vgap, 0, 0, hgap),
					0,
					0));

			// The SWCV box spans columns 1 to 4 like the rows above it, ending the form at row 10.
			stdPanel.add(
				tfibSwcv,
				new GridBagConstraints(
					1,
					10,
					4,
					1,
					0.0,
					0.0,
					GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL,
					new Insets(vgap, 0, 0, 0),
					0,
					0));
		
		
		// The filler is the only grid cell with nonzero weights, so it takes all spare width and
		// height to the right of and below the inputs, and the grid stays packed at the top left.
		stdPanel.add(
			filler,
			new GridBagConstraints(
				7,
				8,
				1,
				1,
				1.0,
				1.0,
				GridBagConstraints.WEST,
				GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0),
				0,
				0));
		
		// The panel holds only the components placed above; initialize places it in row 0 of the
		// group box.
		return stdPanel;
	}


}
