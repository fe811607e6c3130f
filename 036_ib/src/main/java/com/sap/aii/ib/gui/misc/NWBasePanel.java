package com.sap.aii.ib.gui.misc;

import com.sap.aii.utilxi.icons.SAPIcon;

import java.awt.Color;
import java.awt.Dimension;
import java.net.URL;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class NWBasePanel extends JPanel {

	private static final long serialVersionUID = 1L;
	public static final String COPYRIGHT_TEXT = RB_appl.COPYRIGHT_TEXT.toString();
	public static final String URL_TEXT = RB_appl.COPYRIGHT_URL_TEXT.toString();
	private static final String GFX_PATH = "com/sap/aii/ib/gui/misc/nwGraphics/";

	public NWBasePanel() {
		this.setBackground(Color.white);
	}

	// ----------- Image Management

	public static JLabel createGraphicsLabel(String name, String extension) {
		SAPIcon icon = loadGraphics(name, extension);
		return new JLabel(icon);
	}

	private static SAPIcon loadGraphics(String name, String extension) {
		ClassLoader cl = NWBasePanel.class.getClassLoader();
		// Resolves GFX_PATH + name + "." + extension on the class path; for example, ("logo",
		// "gif") gives com/sap/aii/ib/gui/misc/nwGraphics/logo.gif. A missing resource gives a
		// null URL.
		URL url = cl.getResource(GFX_PATH + name + "." + extension);
		return new SAPIcon(name, url);
	}

	// ----------- Panel Management

	public static JPanel createSpacer(int w, int h) {
		JPanel spacer = new JPanel();
		// Not opaque, so the parent background shows through and the spacer only reserves its
		// preferred size.
		spacer.setOpaque(false);
		spacer.setPreferredSize(new Dimension(w, h));
		return spacer;
	}

	// ----------- Colors

	public static Color getTextColor() {
		return new Color(85, 85, 85);
	}
}
