package com.sap.aii.utilxi.swing.framework.mtaction;

/**
 * skupiny "prepiacich" akcii, ktore sa dostavaju do stavu false (postupne)
 * zaslanim na akciu true
 */
public class ToggleGroup implements java.beans.PropertyChangeListener {

	/**
	 * priznak v priebehu vykonavania - volania akcii, sluzi aby akcie neboli
	 * znova pripinane
	 */
	private boolean reseting = false;
	/** zoznam (pole) akcii v skupine */
	private final java.util.List list = new java.util.ArrayList();

	/** konstruktor */
	public ToggleGroup() {
	}

	public void add(MTToggleAction act) {
		// Duplicates are skipped so the listener is registered only once per action.
		if (!list.contains(act)) {
			list.add(act);
			act.addPropertyChangeListener(this);
		}
	}// add

	/** odstrani vsetky akcie zo skupiny */
	public void clear() {
		int i = list.size();
		for (int j = 0; j < i; j++) {
			// Always removes index 0 because each removal shifts the list; the count is taken
			// before the loop starts.
			remove((MTToggleAction) list.get(0));
		}
	} // clear

	/** (PropertyChangeListener) kontroluje zaslanie stlacenia a vlastnosti */
	public void propertyChange(java.beans.PropertyChangeEvent e) {
		// Guards against re-entry: the setToggled calls in resetToggle fire property changes of
		// their own.
		if (reseting) {
			return;
		}
		if ("toggle_state".equals(e.getPropertyName()) && (e.getSource() instanceof MTToggleAction)) {
			MTToggleAction act = (MTToggleAction) e.getSource();
			resetToggle(act);
		}
	}// propertyChange

	public void remove(MTToggleAction act) {
		list.remove(act);
		act.removePropertyChangeListener(this);
	}// remove

	/**
	 * nastavi vsetkym ostatnym clenom skupiny opacny stav, nez ma zvolena akcia
	 * 
	 * @param act
	 *            akcia, na ktoru padol vyber..
	 */
	private void resetToggle(MTToggleAction act) {
		reseting = true;
		try {
			boolean isOn = act.isToggled();
			for (int i = 0; i < list.size(); i++) {
				MTToggleAction act2 = (MTToggleAction) list.get(i);
				if (act2 != act) {
					// Every other member gets the opposite state. Toggling one off therefore
					// switches all the others on.
					act2.setToggled(!isOn);
				}
			}// for-cyklus
		} finally {
			// Reset in finally so that an exception thrown by a listener does not leave the group
			// ignoring all later changes.
			reseting = false;
		}
	}// resetToggle
}
