package de.fendedor.ipsi.states;

/**
 * A state is role defining, if it is possible to
 *  compute a role for all devices, depending on the information in the state.
 */
public interface IRoleState extends IState
{
  /**
   * There may be no role assigned, all roles can be assigned multiply.
   *
   * @param state
   * @param roleModel
   */
  public void assignRoles(IState state, IStateModel roleModel);
}
