/*
 * States carrying a counter that DefaultStateModel increments on each change.
 */
package de.fendedor.ipsi.states;

public interface IReplicatedState extends IState
{
  public static final long STARTCOUNTER = -9223372036854775807L;


  long getCounter();
  void setCounter(long counter);
}
