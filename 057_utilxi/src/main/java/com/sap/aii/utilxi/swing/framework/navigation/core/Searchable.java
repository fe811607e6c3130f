package com.sap.aii.utilxi.swing.framework.navigation.core;

/**
 * The match state comes from noMatchAtAll and noMoreMatch, and the run state from isRunning.
 * Listeners get SearchEvents with the matching type codes.
 */
public interface Searchable {

	/**
	 * Liefert das der Suche zugrunde liegende Objekt.
	 * 
	 * @return
	 */
	public Object getResult();

	/**
	 * Kapselt alle Informationen die ein Strategie wÃ¤hrend des SuchvorgangEs
	 * benÃ¶tigt. 
	 * 
	 * @param initData
	 */
	public void initSearch(Object source, String initData) ;
	
	/**
	 * Simuliert eine Suche nach den angeben Suchkriterien
	 */
	public void startPatternMatcher();
	
	/**
	 * Stoppt die aktuelle Suche.
	 */
	public void interruptPatternMatcher();

	/**
	 * Ãberladener Ersetzer fÃ¼r die initSearch Methode.
	 * 
	 * Kann genutzt werden um sÃ¤mtliche Suchinitialisierungen bei einem Suchobjekt
	 * erneut zu initialisieren. 
	 */
	public void initSearch(String init);

	/**
	 * Setzt den Status des Suchobjekts auf gÃ¼ltig / ungÃ¼ltig.
	 * 
	 * Alle Suchobjekde werden beim Erzeugen erst einmal in den ungÃ¼ltigen
	 * Zustand versetzt. Mit dieser Methode wird das Objekt valide. 
	 */
	public boolean isValidSearch();
	
	/**
	 * Liefert true zurÃ¼ck wenn nicht in irgendeinem Modell eine Ãbereinstimung
	 * zu den Suchkriterien gefunden wurde.
	 * 
	 * @return
	 */
	public boolean noMatchAtAll();
	
	/**
	 * liefert true zurÃ¼ck wenn die Suche am Ende bzw. an einen Anfang in den Modellen angekommen ist.
	 * @return
	 */
	public boolean noMoreMatch();
	
	/**
	 * Signlisiert ob die Such noch lÃ¤uft oder schon gestoppt wurde
	 * @return
	 */
	public boolean isRunning();
	
	/**
	 * Registriere einen neuen Suchbeobachter.
	 * 
	 * @param e
	 */
	public void addSearchListener(SearchListener l);
	
	/**
	 * Entferne einen Suchbeobachter
	 * 
	 * @param e
	 */
	public void removeSearchListener(SearchListener l);
	
	/**
	 * Parameterlose Statusmeldung des Suchobjekts an seine Beoabchter.
	 * 
	 * @param e
	 */
	public void fireSearchEvent(SearchEvent e);
}
