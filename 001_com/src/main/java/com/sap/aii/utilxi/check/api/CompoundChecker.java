package com.sap.aii.utilxi.check.api;

import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.ResourceException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A Checker for compund objects, which allows to add an unlimited number of 
 * Checkers arranged in a sequential order.
 * The subcheckers are called in the order of their addition with the subject 
 * returned by {@link #mapSubject(Object)}, until the subject is aborted or 
 * the break level of a subchecker is reached.
 *
 * @see Checker
 */
public class CompoundChecker<T, S> extends Checker<T> {
	
	private final List checks = new ArrayList();
	
	private final Map<Integer, Level> maxSeverities = new HashMap<Integer, Level>();
	
	private final List subcheckers = new ArrayList();

	public CompoundChecker() {
		super();
	}
	
	/** Adds a subchecker, which is invoked for the mapped subject.
	 * 
	 * @param pChecker the subchecker
	 */
	public void addChecker(Checker<S> pChecker) {
		checks.add(pChecker);
		// Only directly added checkers are kept for configuration; declared ids are configured
		// through the declaring checker.
		subcheckers.add(pChecker);
	}

	/** declares a sub-Checker
	 * @see Checker#declareChecker
	 * 
	 * @param pId {@link Checker#declareChecker}
	 */
	public void addDeclaredChecker(Object pId) {
		checks.add(pId);
		
	}

	/** denotes that the remaining subcheckers are skipped if this checker (or at least one of its subcheckers) 
	 * submits a message with a certain Severity to the {@link CheckProtocolState}
	 * Only messages that have been submitted directly by this checker or one of the children are regarded
	 * 
	 * @param pChecker the subchecker
	 * @param pBreakLevel minimum Severity for which the remaining subcheckers are skipped
	 */
	
	public void addChecker(Checker<S> pChecker, Level pBreakLevel) {
		// The break level is keyed by the position the checker will take in checks, so it must be
		// stored before the add.
		Integer index = checks.size();
		maxSeverities.put(index, pBreakLevel);
		addChecker(pChecker);
	}

	/** same as addChecker, but the checker is looked up by its declared id
	 * @param pId the id to be declared
	 */
	public void addDeclaredChecker(Object pId, Level pBreakLevel) {
		Integer index = new Integer(checks.size());
		maxSeverities.put(index, pBreakLevel);
		addDeclaredChecker(pId);
	}

	/** transforms the interal CheckedType in pSubject to the
	 * type that is needed for the subcheckers. By default this method returns
	 * the pSubject itself.
	 * 
	 * @param pSubject the to be checked
	 * @throws {@link ResourceException} if resources can not be read.
	 * @return the subject for the children (mostly a part of pSubject
	 */
	protected S mapSubject(T pSubject) throws ResourceException {
		return((S)pSubject);
	}

	@Override
	void doCheck(CheckProtocolState protocol, T pSubject) throws ResourceException {
		S internal = mapSubject(pSubject);
		// A null mapped subject skips all subcheckers.
		if (internal != null && !protocol.isAborted(pSubject)) {

			int size = checks.size();
			for (int i = 0; i < size && !protocol.isAborted(internal); ++i) {
				Object next = checks.get(i);
				  final Checker<S> single;
					if (next instanceof Checker)
						single = (Checker)next;
					else {
						single = protocol.getDeclaredChecker(next);
					}

				Level breakLevel = maxSeverities.get(i);

				final int j;
				if (breakLevel != null) {
					// The message count before the subchecker runs, so only messages it adds are
					// compared to the break level.
					j = protocol.getMessCount();
				} else {
					j = -1;
				}
				
				single.performCheck(protocol, internal);
				
				if (j >= 0) {
					Level max = protocol.getMaxSeverity(j);
	        // Breaks off the remaining subcheckers once their messages reach the break level, e.g.
	        // break level ERROR and a new ERROR.
	        if (breakLevel.compareTo(max) <= 0) 
	          return;
				}
			}
		}
	}

	@Override
	List getSubcheckers() {
		return(subcheckers);
	}
}
