package de.fendedor.ipsi.whiteboard.system;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Allows to calculate total ordering of importable stuffs.
 * 
 * <P>
 * Used when multiple aspect handlers need to import stuff, but there are
 * constraints between one ore more of the stuffs that define the correct
 * ordering of the stuffs.
 * </p>
 * 
 */
public class ImportOrder {

	public ImportOrder() {
	}

	/**
	 * Define that the stuff <code>a</code> has to be inserted into the
	 * whiteboard before the stuff <code>b</code>.
	 * 
	 * @param a
	 *            First stuff
	 * @param b
	 *            Second stuff
	 */
	public void before(Object a, Object b) {
		// Constraints are appended as given. Duplicates are kept and are harmless.
		orderings.add(new Before(a, b));
	}

	/**
	 * Return a total ordering over the passed partial ordering.
	 * 
	 * @param stuffs
	 *            A list of stuffs
	 * @return A sorted list of the same stuff as in the parameter
	 */
	public List order(List stuffs) {

		int sz = stuffs.size();

		if (sz == 0) {
			// Shared immutable list, so callers must not add to the result.
			return Collections.EMPTY_LIST;
		}

		if (sz == 1) {
			return new ArrayList(stuffs);
		}

		ArrayList orderedStuffs = new ArrayList(sz);
		orderedStuffs.add(stuffs.get(0));

		// Each stuff is placed before the first already placed stuff it must precede, otherwise at
		// the end. Chains of constraints are followed, not only direct pairs.
		for (int i = 1; i < sz; i++) {
			Object next = stuffs.get(i);
			int insertPosition = getInsertPosition(orderedStuffs, next);
			orderedStuffs.add(insertPosition, next);
		}

		return orderedStuffs;
	}

	private int getInsertPosition(List stuffs, Object toBeInserted) {

		for (int i = 0; i < stuffs.size(); i++) {
			Object exisiting = stuffs.get(i);
			if (mustPrecede(toBeInserted, exisiting, new ArrayList())) {
				return i;
			}
		}

		return stuffs.size();

	}

	private boolean mustPrecede(Object x, Object y, List seen) {
		for (int i = 0; i < orderings.size(); i++) {
			Before o = (Before) orderings.get(i);
			if (o.a != x || seen.contains(o)) {
				continue;
			}
			seen.add(o);
			if (o.b == y || mustPrecede(o.b, y, seen)) {
				return true;
			}
		}
		return false;
	}

	private static class Before {

		Object a;

		Object b;

		public Before(Object a, Object b) {
			this.a = a;
			this.b = b;
		}

		public boolean equals(Object obj) {

			if (!(obj instanceof Before)) {
				return false;
			}

			Before other = (Before) obj;

			// Identity comparison, so a constraint matches only the very same objects, never equal
			// copies.
			return a == other.a && b == other.b;
		}

		public int hashCode() {
			return a.hashCode() + b.hashCode();
		}
	}

	private List orderings = new ArrayList();
}
