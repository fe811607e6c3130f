package com.sap.aii.utilxi.swing.toolkit;

import java.awt.Color;
import java.awt.Component;

public class PermeableShieldComponent extends ShieldComponent {

	/**
	 * A shield that is not focusable and lies one layer below the default layer.
	 * @param compToBeShielded the component to be shielded
	 */
	public PermeableShieldComponent(Component compToBeShielded) {
		super(compToBeShielded);
		// Not focusable, so the shield never takes keyboard focus.
		setFocusable(false);
		// Ten percent alpha: a faint tint that leaves the shielded component visible.
		setPaint(new Color(0,0.10f,0.10f,0.10f));
		setLayer(DEFAULT_LAYER-1);
	}
	
	/**
		 * Set the size und location and registring /un register a component listener if needed
	 */
	protected void configureShield(final boolean enabled){
		// Removed first so repeated enabling never registers the listener twice; removing an
		// absent listener does nothing.
		compToBeShielded.removeComponentListener(this);
		if (enabled){
			compToBeShielded.addComponentListener(this);
			setShieldBounds(compToBeShielded, this);
		}
	}

}
