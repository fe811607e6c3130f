package com.sap.aii.ib.gui.shelp;

import com.sap.aii.utilxi.swing.toolkit.ModificationListener;

import java.beans.PropertyChangeListener;
import java.beans.VetoableChangeListener;
import java.util.Collection;

/**
 * Contract for an input field with F4 value-list actions. The value is reported through the
 * "value" property, and listeners bind to named F4 actions.
 */
public interface InputBox {

	/**
	 * {@value #VALUE_PROPERTY}.
	 * Property name for {@link #getValue()} that will fire an event if new value 
	 * is set (throught {@link #setValue(Object)} or otherwise).
	 */
	public static final String VALUE_PROPERTY = "value"; //$NON-NLS-1$
	
	/**
	 * {@value #DEFAULT_F4NAME}.
	 * The name of the default F4 action.	This name can be used e.g.
	 * with {@link #propagateValueListEvent(String)}.
	 * 
	 */
	public static final String DEFAULT_F4NAME = "valuelist";		 //$NON-NLS-1$
	
	/**
	 * {@value #CLEAR_F4NAME}. 
	 * This action ist triggered as last action if one of the specified F4 actions
	 * was successful.
	 *
	 */
	public static final String CLEAR_F4NAME = "clear"; //$NON-NLS-1$	

	/**
	 * Turns editing of the whole input box on or off. Search help is switched separately.
	 */
	public abstract void setEditable(boolean b);

	public abstract boolean isEditable();


	
	/**
	 * Set the value. If the value is different to set values then the 
	 * these are set too.
	 * Be aware: Setting the value does not cause to run the 
	 * default F4 action or the action binding defined for {@link #CLEAR_F4NAME}.
	 * @param value null resets the value field.
	 */
	public abstract void setValue(final Object value);

	/**
	 * Get the value that is currently showing in the input box. Changes that
	 * were made of the value in the input box but has no focus yet (no focus lost of the
	 * input box) are not considered.
	 */
	public abstract Object getValue();

	/**
	 * Reports whether the value-list action can be run from this box.
	 */
	public abstract boolean isSearchHelpEnabled();

	public abstract void setSearchHelpEnabled(boolean bFlag);

	/**
	 * Add an <code>{@link ValueListListener}</code> object. Called if running a
	 * value list action (F4 help) was performed. Binding the listener to the
	 * default F4 action ({@link #DEFAULT_F4NAME}).
	 */
	public void addValueListListener(final ValueListListener listener);

	/**
	 * Remove an <code>{@link ValueListListener}</code> object. Afterwards
	 * listener is not called anymore if running a value list action
	 * (F4 help). Binding the listener to the
	 * default F4 action ({@link #DEFAULT_F4NAME}).
	 */
	public void removeValueListListener(final ValueListListener listener);
	
	/**
	 * Add an <code>{@link ValueListListener}</code> object. Called if running a
	 * value list action (F4 help) was performed.
	 * Binding the listener to the F4 action now with the given name <var>f4Name</var>.
	 * Any arbitrary name can be chosen but note there might be a default F4 action
	 * ({@link #DEFAULT_F4NAME}) and a clear action ({@link #CLEAR_F4NAME})
	 * (see also {@link #propagateValueListEvent(String)}). If a new action is binded
	 * to an f4 name, then a previous binding to this name is removed and thus
	 * the action is no actual F4 action anymore, that means, no F4 event is propagated
	 * through {@link #propagateValueListEvent(String)}. On the other side
	 * {@link #CLEAR_F4NAME} is no F4 action ever, it can be learned by {@link #propagateValueListEvent(String)}.
	 */
	public void addValueListListener(final String f4Name, final ValueListListener listener);

	
	/**
	 * Remove an <code>{@link ValueListListener}</code> object. Afterwards
	 * listener is not called anymore if running a value list action
	 * (F4 help). Binding the listener to the
	 * given F4 action named with <var>f4Name</var>.
	 *
	 */
	public void removeValueListListener(final String f4Name, final ValueListListener listener);

	/**
	 * Propagate an event from a action [un]bound to the given
	 * <var>f4Name</var>. Any other bound ValueListener is executed.
	 * @return false if no f4 action with <var>f4Name</var> was found.
	 */
	public boolean propagateValueListEvent(final String name);
	
	/**
	 * Execute the valuelist action (F4 help)
	 * @see {@link #setSearchHelpEnabled(boolean)}
	 */
	public abstract void showValueList();

	/**
	 * Execute the valuelist action (F4 help) with preset values of
	 * <var>collValues</var>.
	 * @see {@link #setSearchHelpEnabled(boolean)}
	 */
	public abstract void showValueList(final Collection collValues);

	/**
	 * Execute the <b>special</b> valuelist action with given context <var>context</var>
	 * (F4 help)
	 * @see {@link #setSearchHelpEnabled(boolean)}
	 */
	public abstract void showValueList(final String context);

	/*
	 * Listeners
	 */
	
	public void addModificationListener(final ModificationListener ml);

	/**
	 * Removes a listener added with addModificationListener.
	 */
	public void removeModificationListener(final ModificationListener ml);

	public void addPropertyChangeListener(final PropertyChangeListener pcl);

	public void removePropertyChangeListener(final PropertyChangeListener pcl);

	/**
	 * Vetoable listeners can reject a value change before it is applied.
	 */
	public void addVetoableChangeListener(final VetoableChangeListener vcl);

	public void removeVetoableChangeListener(final VetoableChangeListener vcl);

	/**
	 * Registers the listener for one property only, for example VALUE_PROPERTY.
	 */
	public void addPropertyChangeListener(final String propName,
			final PropertyChangeListener pcl);

	public void removePropertyChangeListener(final String propName,
			final PropertyChangeListener pcl);

	
}
