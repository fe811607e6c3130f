/*
 * Binds a PolyTable's column settings to an F4HelpResource entry that is keyed by a context
 * string. The setupFurther hook loads the stored settings for that context, and if none exist it
 * first stores the current ones. It applies them at once when the model has rows, or otherwise
 * through a one-shot model listener once rows arrive. An ancestor listener stores the settings
 * whenever the table leaves its hierarchy while holding rows.
 */
package com.sap.aii.utilxi.swing.toolkit.table.polytable.agents;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.swing.framework.personalization.F4HelpResource;
import com.sap.aii.utilxi.swing.framework.personalization.PersonalizationManager;
import com.sap.aii.utilxi.swing.framework.personalization.TableResource;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTable;

import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class PersonalizeTableSelectionControlAgent extends PersonalizeTableAgent
{

	private static final Logger logger =
		Logger.getLogger(PersonalizeTableSelectionControlAgent.class.getName());

	/////////////////
	//    Fields     //
	/////////////////


	private F4HelpResource f4 = null;

	/**
	 * Passed to the superclass and used as the key for reading the column settings from the
	 * F4HelpResource.
	 */
	private String personalizationContext = null;

	/**
	 * Set only by SetupTableModelListener after the deferred settings are applied; the ancestor
	 * listener detaches and resets only once this is true.
	 */
	private boolean isSetup = false;

	/////////////////////////
	//    Public Methods   //
	/////////////////////////

	/**
	 * Constructor
	 */
	public PersonalizeTableSelectionControlAgent(String personalizationContext)
	{
		super(personalizationContext);
		this.personalizationContext = personalizationContext;
	}

	public void setup(PolyTable table, TableModel model)
	{

		// instanceof is false only for null, so a null model skips setup entirely.
		if( model instanceof TableModel )
		{
			super.setup(table, model);
		}

	}

	/**
	 * Waits for the first model change that leaves rows in the model, then applies the stored
	 * column settings once.
	 */
	private class SetupTableModelListener implements TableModelListener
	{

		private TableResource.ColumnSetting[] cols = null;

		public SetupTableModelListener(TableResource.ColumnSetting[] cols)
		{
			this.cols = cols;
		}

		public void tableChanged(TableModelEvent e) {

			TableModel tabModel = (TableModel)e.getSource();

			if(tabModel.getRowCount() != 0)
			{

				if(table != null)
				{

					// Returning keeps the listener attached, so a later event can apply the
					// settings once the counts agree; for example, a 3-column model on a 4-column
					// table keeps waiting.
					if(tabModel.getColumnCount() != table.getColumnCount())
					{
						return;
					}

					tabModel.removeTableModelListener(this);
					setColumnValues(cols);
					isSetup = true;

				}

			}

		}

	}


	//////////////////////////////
	//    Protected Methods     //
	//////////////////////////////


	/**
	 * @see com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.PersonalizeTableAgent#setupFurther()
	 */
	protected void setupFurther() {

		// getResource returns the shared resource registered with PersonalizationManager, or a
		// fresh one when none is registered.
		f4 = (F4HelpResource)getResource();

		TableResource.ColumnSetting[] cols = f4.getColumnSetting(personalizationContext);

		// Null means nothing is stored for this context yet, so the current state is stored first
		// and then read back.
		if(cols == null)
		{
			storePersonalization();
			cols = f4.getColumnSetting(personalizationContext);
		}

		// With an empty model, applying the settings is deferred until the listener sees rows.
		if(model.getRowCount() != 0)
		{
			setColumnValues(cols);
		}else
			model.addTableModelListener(new SetupTableModelListener(cols));

		table.addAncestorListener(new AncestorListener(){

			public void ancestorAdded(AncestorEvent event) {}

			public void ancestorMoved(AncestorEvent event) {}

			public void ancestorRemoved(AncestorEvent event) {

				// Reacts only to events whose source is this table.
				if(event.getSource().equals(table))
				{

					// An empty table stores nothing.
					if(table.getModel().getRowCount()!=0)
					{
						storePersonalization();
					}

					// Until deferred setup has completed, the listener stays attached and keeps
					// storing on later removals.
					if(isSetup)
					{
						table.removeAncestorListener(this);
						reset();
					}

				}

			}

		});

		logger.debug(
			"######################## Personalize Table - setup('"
				+ personalizationContext
				+ "') #########################");

	}

	/**
	 * @see com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.PersonalizeTableAgent#getResource()
	 */
	protected TableResource getResource() {
		f4 = (F4HelpResource)PersonalizationManager.getResource("F4HelpResource");
		if(f4 == null)
			f4 = new F4HelpResource();
		return f4;
	}

	/**
	 * @see com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.PersonalizeTableAgent#reset()
	 */
	public void reset() {

		super.reset();

		// Dropping the reference makes the next getResource look the resource up again.
		f4 = null;

		logger.debug(
			"######################## Personalize Table - reset('"
				+ personalizationContext
				+ "') #########################");
	}

}
