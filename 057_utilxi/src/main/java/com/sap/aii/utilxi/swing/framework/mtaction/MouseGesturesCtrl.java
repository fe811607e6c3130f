package com.sap.aii.utilxi.swing.framework.mtaction;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Stack;

import javax.swing.Action;

/**
 * Controller, který umožňuje umít gesta myši a volat akce podle vykonaného
 * gesta. <br>
 * Controller se napojí na komponentu, její metodou "attach(obj)". Gesta jsou
 * přidána pomoci "addAction(String gestura, Action akce)". Pokud je na
 * komponentě vykonáno gesto (pravým tlačitkem myši), je vyvolána příslušná akce
 * (resp. mezní metoda akce "actionPerformed").
 */
public final class MouseGesturesCtrl implements javax.swing.event.MouseInputListener {

	/**
	 * Shared by every instance: set after a gesture runs an action and read by PopupMenuStarter so
	 * the same right-button release does not also open a popup.
	 */
	public static boolean gesturePerformed = false;

	/** příznak "gesto probíhá" */
	private boolean started = false;
	/** aktuální směr gesta ('0' - žádný) */
	private char curDir; // L-left, R-right, U-up, D-down
	/** komponenta, nad kterou je "vystaveno" gesto */
	private javax.swing.JComponent comp;
	/** zachycená poloha */
	private Point lastPos = null;
	/** mapa (MTAction) s akcemi (činnostmi) */
	private final Map gestMap = new HashMap(3);
	/**
	 * Finished direction segments, oldest at the bottom; the current segment stays in curDir until
	 * the release.
	 */
	private final Stack gestures = new Stack();

	/** konstruktor; je možné rovněi ihned nastavit cílovou komponentu */
	public MouseGesturesCtrl(javax.swing.JComponent _comp) {
		attach(_comp);
	}

	/**
	 * Přidá akci (=MTAction=ExtendableAction), která je vyvolána, když je uční
	 * "gesto".
	 * 
	 * @param gesture
	 *            String ve tvaru "U" - up, "D" - down, "L" - left, "R" - right
	 */
	public void addAction(String gesture, Action act) {
		// Keys are lower-cased, so "UR" and "ur" name the same gesture.
		gestMap.put(gesture.toLowerCase(Locale.ENGLISH), act);
	}

	/**
	 * nastaví komponentu, na níž chceme gesta "zachytávat" (k této komponentě
	 * bude controller připojen jako MouseListener a MouseMotionListener)
	 */
	public void attach(javax.swing.JComponent _comp) {
		// Only the last attached component is kept in comp and used as the source of the fired
		// ActionEvent.
		_comp.addMouseMotionListener(this);
		_comp.addMouseListener(this);
		comp = _comp;
	}

	/** odstraní controller z komponenty */
	public void detach(javax.swing.JComponent _comp) {
		_comp.removeMouseMotionListener(this);
		_comp.removeMouseListener(this);
	}

	/** (MouseListener) */
	public void mouseClicked(java.awt.event.MouseEvent ignore) {
	}

	/** (MouseMotionListener) */
	public void mouseDragged(java.awt.event.MouseEvent ev) {
		if (lastPos == null)
			lastPos = ev.getPoint();
		Point cur = ev.getPoint();
		cur.translate(-lastPos.x, -lastPos.y);
		// Moves of 10 pixels or less are ignored and lastPos is still updated below, so slow drags
		// in small steps never register a direction.
		if (cur.distance(0, 0) > 10) {
			char dir = '0';
			// The dominant axis decides; a tie goes to the vertical branch. Example: a move of
			// (12, -5) gives 'R', a move of (5, -12) gives 'U'.
			if (Math.abs(cur.x) > Math.abs(cur.y)) {
				if (cur.x > 0)
					dir = 'R';
				else
					dir = 'L';
			} else {
				if (cur.y > 0)
					dir = 'D';
				else
					dir = 'U';
			}
			// A segment is recorded only when the direction changes, so a long drag one way counts
			// as a single letter.
			if (curDir != dir) {
				if (curDir != '0')
					gestures.push(new Character(curDir));
				curDir = dir;
			}
		}
		lastPos = ev.getPoint();
	}

	/** (MouseListener) */
	public void mouseEntered(java.awt.event.MouseEvent ignore) {
	}

	/** (MouseListener) */
	public void mouseExited(java.awt.event.MouseEvent ignore) {
	}

	/** (MouseMotionListener) */
	public void mouseMoved(java.awt.event.MouseEvent ignore) {
	}// mouseMoved

	/** (MouseListener) */
	public void mousePressed(MouseEvent ev) {
		gesturePerformed = false;
		// Only a right-button press starts a gesture; any other press just clears the shared flag.
		if ((ev.getModifiers() & InputEvent.BUTTON3_MASK) > 0) {
			started = true;
			lastPos = ev.getPoint();
			curDir = '0';
			gestures.clear();
		}
	}

	/** (MouseListener) */
	public void mouseReleased(MouseEvent ev) {
		if ((ev.getModifiers() & InputEvent.BUTTON3_MASK) > 0)
			checkGesture();
	}// mouseReleased

	/** odstraní akci v závislosti na gestu */
	public void removeAction(String gesture) {
		gestMap.remove(gesture.toLowerCase(Locale.ENGLISH));
	}

	/** kontroluje platnost myšího gesta a volá dle výsledku konkrétní metodu akce */
	private void checkGesture() {
		started = false;
		if (curDir == '0') {
			return;
		}
		// The last segment is pushed here because mouseDragged only pushes a segment once a new
		// direction replaces it.
		gestures.push(new Character(curDir));
		int size = gestures.size();
		char[] gest = new char[size];
		// Popping yields newest first, so filling from the end restores drawing order. Example: a
		// stack of R, D gives "RD".
		for (int i = 0; i < size; i++)
			gest[size - i - 1] = (Character) gestures.pop();
		String gesture = new String(gest);
		javax.swing.Action act = (javax.swing.Action) gestMap.get(gesture.toLowerCase(Locale.ENGLISH));
		if (act == null) {
			return;
		}
		// The flag is set only when a mapped action ran, so an unknown gesture still lets the
		// popup open.
		act.actionPerformed(new ActionEvent(comp, 0, "mouse gesture"));
		gesturePerformed = true;
	}
}
