/*
 * Narrows a collection of routing lines in place to the lines that best fit a header, where each
 * field of a line either equals the header's field or is the wildcard "*". Each getMostSpecific
 * overload creates a single-use reducer: Reduction for HeaderLine, over eight fields, and Reduct
 * for HeadLine, over six. It then calls reduce, which makes two passes that share a Fields set of
 * exact-match flags. The first pass drops lines that do not fit and grows the set; the second
 * drops lines less specific than it.
 */
package com.sap.aii.utilxi.star;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class DefaultService {

	public static final String WILDCARD = "*";

	/**
	 * Mutates col, which must hold only HeaderLine objects and support removeAll; afterwards it
	 * holds the surviving lines.
	 */
	public static void getMostSpecific(HeaderLine header, Collection col) throws DefaultContradiction {
		Reduction r = new Reduction(header, col);
		r.reduce();
	}

	public static void getMostSpecific(HeadLine header, Collection col) throws DefaultContradiction {
		Reduct r = new Reduct(header, col);
		r.reduce();
	}


	/**
	 * One flag per routing field; true means a line's field equals the header's value exactly
	 * instead of being the wildcard.
	 */
	static class Fields {

		boolean fromParty;
		boolean fromService;

		boolean fromAction;
		boolean fromActionNs;

		boolean toParty;
		boolean toService;

		boolean toAction;
		boolean toActionNs;

		/**
		 * True when every flag set in f is also set here, i.e. f is a subset of this set; two
		 * empty sets contain each other.
		 */
		boolean contains(Fields f) {
			boolean ok =
				(fromParty || !f.fromParty)
					&& (fromService || !f.fromService)
					&& (fromAction || !f.fromAction)
					&& (fromActionNs || !f.fromActionNs)
					&& (toParty || !f.toParty)
					&& (toService || !f.toService)
					&& (toAction || !f.toAction)
					&& (toActionNs || !f.toActionNs);

			return ok;
		}

		/**
		 * Keeps this set at the largest one seen. A superset is merged in, a subset changes
		 * nothing, and a set that is neither throws. Example: {fromParty} plus {fromParty,
		 * fromService} grows to both, but {fromParty} plus {fromService} throws. Each fresh set is
		 * compared only with this running result.
		 */
		void enlarge(Fields fresh) throws DefaultContradiction {
			if (fresh.contains(this)) {
				if (fresh.fromParty) {
					fromParty = true;
				}
				if (fresh.fromService) {
					fromService = true;
				}
				if (fresh.fromAction) {
					fromAction = true;
				}
				if (fresh.fromActionNs) {
					fromActionNs = true;
				}
				if (fresh.toParty) {
					toParty = true;
				}
				if (fresh.toService) {
					toService = true;
				}
				if (fresh.toAction) {
					toAction = true;
				}
				if (fresh.toActionNs) {
					toActionNs = true;
				}
			} else if (!this.contains(fresh)) {
				throw new DefaultContradiction(DefaultContradiction.createMsg_CONTRADICTORY_ENTRIES());
			}

		}

	}

	static class Reduction {
		private Collection col;
		private HeaderLine header;
		/**
		 * Starts with every flag false and after the first pass holds the exact-match fields of
		 * the most specific fitting line.
		 */
		private Fields specific;
		/**
		 * Rejected lines are collected here and removed after each loop, because changing col
		 * while its iterator is in use makes a standard fail-fast iterator throw.
		 */
		private Collection deleted;

		public Reduction(HeaderLine header, Collection col) {
			this.header = header;
			this.col = col;
			this.specific = new Fields();
			this.deleted = new ArrayList();
		}

		void reduce() throws DefaultContradiction {
			Iterator it = col.iterator();

			while (it.hasNext()) {
				HeaderLine line = (HeaderLine)it.next();
				inspectLine(line);
			}

			// removeAll goes by HeaderLine.equals, so any line equal to a rejected one also
			// leaves; such lines always get the same verdict.
			col.removeAll(deleted);

			// Fresh list so the second removeAll covers only the lines that the second pass
			// rejects.
			deleted = new ArrayList();

			// The second pass needs the final specific set, which exists only after every line has
			// been inspected.
			it = col.iterator();

			while (it.hasNext()) {
				HeaderLine line = (HeaderLine)it.next();
				removeUnspecific(line);
			}

			col.removeAll(deleted);
		}

		/**
		 * A field equal to the header's sets its flag, "*" leaves it false, and anything else
		 * rejects the line before specific is touched. A header field that is itself "*" counts as
		 * an exact match for a "*" line. A null field in the line throws NullPointerException at
		 * its equals call.
		 */
		private void inspectLine(HeaderLine line) throws DefaultContradiction {
			Fields freshSpecific = new Fields();

			if (line.FROM_ACTION_NS.equals(header.FROM_ACTION_NS)) {
				freshSpecific.fromActionNs = true;
			} else if (!line.FROM_ACTION_NS.equals(WILDCARD)) {
				deleted.add(line);
				return;
			}

			if (line.FROM_ACTION.equals(header.FROM_ACTION)) {
				freshSpecific.fromAction = true;
			} else if (!line.FROM_ACTION.equals(WILDCARD)) {
				deleted.add(line);
				return;
			}

			if (line.FROM_PARTY.equals(header.FROM_PARTY)) {
				freshSpecific.fromParty = true;
			} else if (!line.FROM_PARTY.equals(WILDCARD)) {
				deleted.add(line);
				return;
			}

			if (line.FROM_SERVICE.equals(header.FROM_SERVICE)) {
				freshSpecific.fromService = true;
			} else if (!line.FROM_SERVICE.equals(WILDCARD)) {
				deleted.add(line);
				return;
			}

			if (line.TO_ACTION_NS.equals(header.TO_ACTION_NS)) {
				freshSpecific.toActionNs = true;
			} else if (!line.TO_ACTION_NS.equals(WILDCARD)) {
				deleted.add(line);
				return;
			}

			if (line.TO_ACTION.equals(header.TO_ACTION)) {
				freshSpecific.toAction = true;
			} else if (!line.TO_ACTION.equals(WILDCARD)) {
				deleted.add(line);
				return;
			}

			if (line.TO_PARTY.equals(header.TO_PARTY)) {
				freshSpecific.toParty = true;
			} else if (!line.TO_PARTY.equals(WILDCARD)) {
				deleted.add(line);
				return;
			}

			if (line.TO_SERVICE.equals(header.TO_SERVICE)) {
				freshSpecific.toService = true;
			} else if (!line.TO_SERVICE.equals(WILDCARD)) {
				deleted.add(line);
				return;
			}

			// Only a line that fits on all eight fields gets here; it may throw
			// DefaultContradiction.
			this.specific.enlarge(freshSpecific);

		}

		/**
		 * Drops a line that uses "*" where specific demands an exact match. Example: with specific
		 * {fromParty}, a line whose fromParty is "*" goes, while a line with the header's
		 * fromParty and "*" elsewhere stays.
		 */
		private void removeUnspecific(HeaderLine line) throws DefaultContradiction {
			if (specific.fromActionNs && line.FROM_ACTION_NS.equals(WILDCARD)) {
				deleted.add(line);
				return;
			}
			if (specific.fromAction && line.FROM_ACTION.equals(WILDCARD)) {
				deleted.add(line);
				return;
			}
			if (specific.fromParty && line.FROM_PARTY.equals(WILDCARD)) {
				deleted.add(line);
				return;
			}
			if (specific.fromService && line.FROM_SERVICE.equals(WILDCARD)) {
				deleted.add(line);
				return;
			}
			if (specific.toActionNs && line.TO_ACTION_NS.equals(WILDCARD)) {
				deleted.add(line);
				return;
			}
			if (specific.toAction && line.TO_ACTION.equals(WILDCARD)) {
				deleted.add(line);
				return;
			}
			if (specific.toParty && line.TO_PARTY.equals(WILDCARD)) {
				deleted.add(line);
				return;
			}
			if (specific.toService && line.TO_SERVICE.equals(WILDCARD)) {
				deleted.add(line);
				return;
			}
			// A kept line must use "*" in every field outside specific; otherwise the reduction
			// fails.
			boolean ok =
				(specific.fromActionNs || line.FROM_ACTION_NS.equals(WILDCARD))
					&& (specific.fromAction || line.FROM_ACTION.equals(WILDCARD))
					&& (specific.fromParty || line.FROM_PARTY.equals(WILDCARD))
					&& (specific.fromService || line.FROM_SERVICE.equals(WILDCARD))
					&& (specific.toActionNs || line.TO_ACTION_NS.equals(WILDCARD))
					&& (specific.toAction || line.TO_ACTION.equals(WILDCARD))
					&& (specific.toParty || line.TO_PARTY.equals(WILDCARD))
					&& (specific.toService || line.TO_SERVICE.equals(WILDCARD));

			if (!ok) {
				throw new DefaultContradiction(DefaultContradiction.createMsg_CONTRADICTORY_ENTRIES());
			}

		}

	}

	/**
	 * Six-field twin of Reduction for HeadLine; its toAction and toActionNs flags stay false.
	 */
	static class Reduct {
		private Collection col;
		private HeadLine header;
		private Fields specific;
		private Collection deleted;

		public Reduct(HeadLine header, Collection col) {
			this.header = header;
			this.col = col;
			this.specific = new Fields();
			this.deleted = new ArrayList();
		}

		void reduce() throws DefaultContradiction {
			Iterator it = col.iterator();

			while (it.hasNext()) {
				HeadLine line = (HeadLine)it.next();
				inspectLine(line);
			}

			col.removeAll(deleted);

			deleted = new ArrayList();

			it = col.iterator();

			while (it.hasNext()) {
				HeadLine line = (HeadLine)it.next();
				removeUnspecific(line);
			}

			col.removeAll(deleted);
		}

		private void inspectLine(HeadLine line) throws DefaultContradiction {

			Fields freshSpecific = new Fields();

			if (line.FROM_ACTION_NS.equals(header.FROM_ACTION_NS)) {
				freshSpecific.fromActionNs = true;
			} else if (!line.FROM_ACTION_NS.equals(WILDCARD)) {
				deleted.add(line);
				return;
			}

			if (line.FROM_ACTION.equals(header.FROM_ACTION)) {
				freshSpecific.fromAction = true;
			} else if (!line.FROM_ACTION.equals(WILDCARD)) {
				deleted.add(line);
				return;
			}

			if (line.FROM_PARTY.equals(header.FROM_PARTY)) {
				freshSpecific.fromParty = true;
			} else if (!line.FROM_PARTY.equals(WILDCARD)) {
				deleted.add(line);
				return;
			}

			if (line.FROM_SERVICE.equals(header.FROM_SERVICE)) {
				freshSpecific.fromService = true;
			} else if (!line.FROM_SERVICE.equals(WILDCARD)) {
				deleted.add(line);
				return;
			}

			if (line.TO_PARTY.equals(header.TO_PARTY)) {
				freshSpecific.toParty = true;
			} else if (!line.TO_PARTY.equals(WILDCARD)) {
				deleted.add(line);
				return;
			}

			if (line.TO_SERVICE.equals(header.TO_SERVICE)) {
				freshSpecific.toService = true;
			} else if (!line.TO_SERVICE.equals(WILDCARD)) {
				deleted.add(line);
				return;
			}

			this.specific.enlarge(freshSpecific);

		}

		private void removeUnspecific(HeadLine line) throws DefaultContradiction {

			if (specific.fromActionNs && line.FROM_ACTION_NS.equals(WILDCARD)) {
				deleted.add(line);
				return;
			}

			if (specific.fromAction && line.FROM_ACTION.equals(WILDCARD)) {
				deleted.add(line);
				return;
			}

			if (specific.fromParty && line.FROM_PARTY.equals(WILDCARD)) {
				deleted.add(line);
				return;
			}

			if (specific.fromService && line.FROM_SERVICE.equals(WILDCARD)) {
				deleted.add(line);
				return;
			}
			if (specific.toParty && line.TO_PARTY.equals(WILDCARD)) {
				deleted.add(line);
				return;
			}
			if (specific.toService && line.TO_SERVICE.equals(WILDCARD)) {
				deleted.add(line);
				return;
			}


			boolean ok =
				(specific.fromActionNs || line.FROM_ACTION_NS.equals(WILDCARD))
					&& (specific.fromAction || line.FROM_ACTION.equals(WILDCARD))
					&& (specific.fromParty || line.FROM_PARTY.equals(WILDCARD))
					&& (specific.fromService || line.FROM_SERVICE.equals(WILDCARD))
					&& (specific.toParty || line.TO_PARTY.equals(WILDCARD))
					&& (specific.toService || line.TO_SERVICE.equals(WILDCARD));

			if (!ok) {
				throw new DefaultContradiction(DefaultContradiction.createMsg_CONTRADICTORY_ENTRIES());
			}

		}

	}

}
