package de.fendedor.ipsi.states;

import de.fendedor.ipsi.user.IUser;

/**
 * <p>A basic action that is always performed by an <em>actor</em>.
 */
public interface IUserAction extends IAction
{

  /**
   * @return the performing actor
   */
  public IUser getActor();

  /**
   * @param actor the actor to set
   */
  public void setActor(IUser actor);

}
