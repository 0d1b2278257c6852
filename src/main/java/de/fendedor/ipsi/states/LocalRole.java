package de.fendedor.ipsi.states;

import de.fendedor.ipsi.user.DefaultGroup;
import de.fendedor.ipsi.user.IUser;
import de.fendedor.ipsi.utils.Log;

import java.util.List;
import java.util.NoSuchElementException;
import java.util.Random;

/**
 * @composed   - - 0..n IUser
 * @depend - - - IUser
 */
public class LocalRole extends DefaultGroup implements IRole
{
  /**
   * is exclusive or not.
   */
  private boolean exclusive;

  /**
   * the actual user.
   */
  private IUser current;
	
	private String logicalName;

  public void setExclusive(boolean exclusive)
  {
    this.exclusive = exclusive;
  }

  public boolean isExclusive()
  {
    return exclusive;
  }

  /**
   * <p>Clears member vector.</p>
   */
  public void clear()
  {
    // Resetting the cursor makes the next nextRoleMember or nextOnlineRoleMember call start again
    // at the first member.
    super.members.clear();
    setCurrentMember(null);
    fireGroupChanged(true, false);
  }

  @Override
public void addMember(IUser member)
  {
    // An exclusive role replaces the member at index 0, which getRoleMember returns; set bypasses
    // super.addMember, so the change event is fired here.
    if (isExclusive())
    {
      Log.info("Set RoleMember " + getName() + " to " + member);

      if(getMembers().size() > 0)
      // position must stay the same,
      // i.e., no super.addMember(member)
      {
        getMembers().set(0, member);
        fireGroupChanged(true, false);
      }
      else
      {
        super.addMember(member);
      }
    }
    else
    {
      Log.info("Adding user " + member + " to role " + getName());
      // Duplicates are ignored, so indexOf in nextRoleMember finds a user's only position.
      if (!getMembers().contains(member))
      {
        Log.info("--> user was not in the role ");
        super.addMember(member);
      }
      else
      {
        Log.info("--> user already in the role ");
      }
    }
  }

  @Override
public void removeMember(IUser member)
  {
    // keep current valid (part 1)
    if(member != null && member.equals(getCurrentMember()))
    {
      // The cursor moves to the predecessor so the next call returns the removed member's
      // successor. For [a, b, c] with b current, removing b leaves a current and c comes next;
      // removing a while a is current makes c current, so b comes next.
      int index = getMembers().indexOf(member);
      if(index > 0)
      {
        setCurrentMember((IUser) getMembers().get(index - 1));
      }
      else
      {
        // Implicitely, index == 0 is checked here
        final int size = getMembers().size();
        if(size > 1)
        {
          setCurrentMember((IUser) members.get(size - 1));
        }
        else
        {
          setCurrentMember(null);
        }
      }
    }

    // Removal comes after the cursor update, which needs the member's old index.
    if (getMembers().remove(member))
    {
      fireGroupChanged(true, false);
    }
  }


  private List/*<IUser>*/ getMemberVector()
  {
    return members;
  }

  /**(non-Javadoc)
   * @return first member if the role is exclusive
   */
  @Override
public IUser getRoleMember() throws UnsupportedOperationException
  {
    if (isExclusive())
    {
      if (members.size() == 0)
      {
        return null;
      }
        return (IUser) members.get(0);
    }

    throw new UnsupportedOperationException("role is not exclusive");
  }

  /**(non-Javadoc)
   * @param roleName
   * @roseuid 3FE4E77F0107
   */
  @Override
public boolean equals(String roleName)
  {
    return(getName().equals(roleName));
  }

  /**
   * @depend - - - NoSuchElementException
   * @return next (online) role member
   * @roseuid 3FA09A960327
   */
  @Override
public IUser nextOnlineRoleMember(IUser user) throws NoSuchElementException
  {
    IUser curr = nextRoleMember(user);
    // Walks the ring from user until an online member is found or user is reached again; user
    // itself is returned if it is the only online member.
    while (!curr.isOnline() && !curr.equals(user))
    {
      curr = nextRoleMember(curr);
    }
    if (curr.isOnline())
    {
      return curr;
    }
    throw new NoSuchElementException("No online learner in this role " + getName());
  }

  /**(non-Javadoc)
   * @param user
   * @depend - - - NoSuchElementException
   * @roseuid 3F97CD1A02F9
   */
  @Override
public IUser nextRoleMember(IUser user) throws NoSuchElementException
  {
    int index = getMembers().indexOf(user);
    if (index == -1)
    {
      throw new NoSuchElementException(user.getHandleName()
                                       + " User is not in the role "+ getName());
    }
    int succIndex = index + 1;
    // Wraps around: for three members, index 2 is followed by index 0.
    if (succIndex == getMembers().size())succIndex = 0;
    return (IUser)getMembers().get(succIndex);
  }

  private void setCurrentMember(IUser currentMember)
  {
    this.current = currentMember;
  }

  private IUser getCurrentMember()
  {
    return current;
  }

  /**(non-Javadoc)
   * @depend - - - NoSuchElementException
   * @return next (online) role member
   * @roseuid 3FA09A960327
   */
  @Override
public IUser nextOnlineRoleMember() throws NoSuchElementException
  {
    IUser lastReturnedMember = getCurrentMember();
    IUser currentMember = null;

    try
    {
      if (lastReturnedMember == null)
      {
        currentMember = firstRoleMember();
        // An offline first member is skipped by searching the ring from it.
        if (!currentMember.isOnline())
        {
          currentMember = nextOnlineRoleMember(currentMember);
        }
      }
      else
      {
        currentMember = nextOnlineRoleMember(lastReturnedMember);
      }
    }
    catch(NoSuchElementException exception)
    {
      // A failed search resets the cursor, so the next call starts at the first member.
      setCurrentMember(null);
      // re-throw exception with more specific explication message
      throw new NoSuchElementException("No next online member in role " + getName());
    }

    setCurrentMember(currentMember);
    return currentMember;
  }

  /**
   * @depend - - - NoSuchElementException
   * @return next role member
   */
  @Override
public IUser nextRoleMember() throws NoSuchElementException
  {
    IUser lastReturnedMember = getCurrentMember();
    IUser currentMember = null;

    try
    {
      if (lastReturnedMember == null)
      {
        currentMember = firstRoleMember();
      }
      else
      {
        currentMember = nextRoleMember(lastReturnedMember);
      }
      setCurrentMember(currentMember);
      return currentMember;
    }
    catch(NoSuchElementException exception)
    {
      setCurrentMember(null);
      // re-throw exception with more specific explanation message
      throw new NoSuchElementException("No next member in role " + getName());
    }
  }

  /**(non-Javadoc)
   * @depend - - - NoSuchElementException
   * @return first role member
   * @roseuid 3FA27475008E
   */
  @Override
public IUser firstRoleMember() throws NoSuchElementException
  {
    // getMemberVector may have a size of zero
    if (members.size() == 0)
    {
      throw new NoSuchElementException("No first member in role " + getName());
    }
    else
    {
      return (IUser)getMemberVector().get(0);
    }

  }

  /**(non-Javadoc)
   * @roseuid 3FB5CC8F001F
   */
  @Override
public void randomizeOrder()
  {
    Random r = new Random();
    final int lastIndex = members.size() - 1;
    int targetIndex;
    Object help;
    // don't do the first one: "nobody" can have a swap partner but himself. it is useless
    for(int i = lastIndex; i > 0; --i)
    {
      // Swaps each position from the end with a random one at or below it, giving every order an
      // equal chance; the cursor is not changed.
      targetIndex = r.nextInt(i + 1);
      if(targetIndex != i)
      {
        help = members.get(targetIndex);
        members.set(targetIndex, members.get(i));
        members.set(i, help);
      }
    }
  }

  /**(non-Javadoc)
   * @roseuid 3FB061560073
   */
  @Override
public Boolean isRoleAssigned()
  {
    return new Boolean(getMembers().size() > 0);
  }

  /**(non-Javadoc)
   * @param i
   * @roseuid 3FB061730132
   */
  @Override
public Boolean isAssigned(IUser i)
  {
    return new Boolean(getMembers().contains(i));
  }

	@Override
	public void setLogicalName(String logicalName) {
	  this.logicalName = logicalName;
	}

	@Override
	public String getLogicalName() {
	  return logicalName;
	}

	
}
