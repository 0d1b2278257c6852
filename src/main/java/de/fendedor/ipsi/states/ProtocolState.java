package de.fendedor.ipsi.states;

public abstract class ProtocolState implements IReplicatedState {

	public static final transient String START_NOW_COMMAND = "start now";

	public static final transient String TASK_FINISHED_COMMAND = "task finished";

	/**
	 * We always start with an initial counter of 0
	 */
	public static final transient int STARTCOUNTER = 0;

	/**
	 * Checks wether another state is in the same category.
	 * 
	 * @param aState
	 *            the state to compare the category with.
	 * @return true, if both states are in the same category.
	 */
	public boolean sameCategory(IState aState) {
		// A null state never matches. Categories are compared as plain ints.
		return (aState == null ? false : (this.getCategory() == aState.getCategory()));
	}// end sameCategory

	/* (non-Javadoc)
	 * @see de.fendedor.ipsi.states.IReplicatedState#getCounter()
	 */
	public long getCounter() {
		return counter;
	}// getCounter

	/* (non-Javadoc)
	 * @see de.fendedor.ipsi.states.IReplicatedState#setCounter(long)
	 */
	public void setCounter(long counterValue) {
		counter = counterValue;
	}// setCounter

	/**
	 * Starts at 0, the same value as STARTCOUNTER.
	 */
	private long counter = 0;

	public void setTimeStamp(long ts) {
		timeStamp = ts;
	}// setTimeStamp

	protected long timeStamp;

	public long getTimeStamp() {
		return timeStamp;
	}// getTimeStamp

	public String getCategoryName() {
		return new String("");
	}// end getCategoryName

	/**
	 * Returns a string representation of this object. String description for
	 * the given state.
	 * 
	 * @return a string representation of this object.
	 */
	public String toString() {
		StringBuffer stringToBePrinted = new StringBuffer();
		// This is Object.toString(), class name and hash, followed by the category.
		stringToBePrinted.append(super.toString());
		stringToBePrinted.append(" category: = " + this.getCategory());
		return stringToBePrinted.toString();
	}

}// end class ProtocolState
