package de.fendedor.ipsi.user;

import de.fendedor.ipsi.awareness.ActivityState;
import de.fendedor.ipsi.utils.ImageUtilities;
import de.fendedor.ipsi.utils.ScopedKey;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.swing.ImageIcon;

/**
 * DefaultUser is a default implementation of a person's virtual identity.
 * 
 */

public class DefaultUser implements IUser, Serializable
{
	private String handleName; // sollte eigtl final sein...

	static final long serialVersionUID = 6826332022119438705L;

	/**
	 * Only handleName is serialized. After deserialization, properties and vCard are rebuilt
	 * lazily, groups comes back empty, while image, excused and password come back as null or false.
	 */
	private transient Hashtable properties;

	private transient VCard vCard;

	/**
	 * Report whether this user is excused e.g. due to meeting others etc...
	 */
	private transient boolean excused;

	private transient ImageIcon image;

	private transient List groups = new ArrayList();

	/**
	 * The persons password.
	 */
	private transient String password;

	/**
	 * Create a new DefaultUser object.
	 */
	public DefaultUser()
	{
	}

	/**
	 * Create a new DefaultUser object.
	 */
	public DefaultUser(String firstName, String lastName, String handleName)
	{
		vCard = new VCard();
		vCard.setFirstName(firstName);
		vCard.setLastName(lastName);
		setHandleName(handleName);

		// Only this constructor marks the user online. The no-arg one leaves isOnline false until
		// a state is set.
		setState(null, ActivityState.getOnlineState());
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		in.defaultReadObject();
		groups = new ArrayList();
	}

	public Object setProperty(Object key, Object value)
	{
		return setProperty(null, key, value);
	}

	public VCard getVCard()
	{
		// Without a card, a new one is made with the handle name as the real name.
		if (this.vCard == null)
		{
			this.vCard = new VCard();
			this.vCard.setRealName(this.handleName, true);
		}
		return this.vCard;
	}

	private Hashtable getProperties()
	{
		if (properties == null)
			properties = new Hashtable();
		return properties;
	}

	public Object setProperty(Object scope, Object key, Object value)
	{
		return getProperties().put(new ScopedKey(scope, key), value);
	}

	public Object getProperty(Object key)
	{
		return getProperty(null, key);
	}

	public Object getProperty(Object scope, Object key)
	{
		return getProperties().get(new ScopedKey(scope, key));
	}

	public Object removeProperty(Object key)
	{
		return removeProperty(null, key);
	}

	public Object removeProperty(Object scope, Object key)
	{
		return getProperties().remove(new ScopedKey(scope, key));
	}

	public String getRealName()
	{
		return getVCard().getRealName();
	}

	public void setRealName(String realName)
	{
		getVCard().setRealName(realName, true);
	}

	public String getFirstName()
	{
		return getVCard().getFirstName();
	}

	public String getLastName()
	{
		return getVCard().getLastName();
	}

	public String getHandleName()
	{
		return handleName;
	}

	public Object getUID()
	{
		// The UID drives equals and hashCode, so changing the handle name of a user held in a hash
		// collection breaks lookups.
		return IUser.BASE_USER_IDPREFIX + handleName;
	}

	public void setHandleName(String handleName)
	{
		this.handleName = handleName;
	}

	/**
	 * Report the persons login password.
	 */

	public String getPassword()
	{
		return password;
	}

	/**
	 * Set the persons login password.
	 */

	public void setPassword(String password)
	{
		this.password = password;
	}

	/**
	 * Report wether the user is excused or not.
	 */
	public boolean isExcused()
	{
		return excused;
	}

	/**
	 * Set the excused flag, if true the user is busy or e.g. not at her desk or dont want to be seen
	 * by other users.
	 */

	public void setExcused(boolean excused)
	{
		this.excused = excused;
	}

	public List getGroups()
	{
		return this.groups;
	}

	public void addToGroup(IGroup group)
	{
		if (groups.contains(group))
			return;

		// Registers with the group before listing it here. The false flag keeps the group from
		// calling back.
		group.addMember(this, false);
		groups.add(group);
	}

	public void removeFromGroup(IGroup group)
	{
		// DefaultGroup.removeMember calls back into this method, and the nested call removes the
		// group from the list, so the second remove does nothing.
		group.removeMember(this);
		groups.remove(group);
	}

	public boolean isMemberOf(IGroup group)
	{
		return groups.contains(group);
	}

	public void setImageURL(String imageURL)
	{
		// Stored under the plain key rather than a ScopedKey, so getProperty("imageURL") does not
		// see it. Hashtable rejects null, so the URL must not be null.
		getProperties().put("imageURL", imageURL);
	}

	public String getImageURL()
	{
		return (String) getProperties().get("imageURL");
	}

	public ImageIcon getImage()
	{
		// The icon is loaded once. Later setImageURL calls do not change it.
		if (image == null)
		{
			image = ImageUtilities.getImageIcon(getImageURL(), this);
		}
		return image;
	}

	public void setState(Object scope, ActivityState activityState)
	{
		// Hashtable rejects null, so activityState must not be null.
		setProperty(scope, "activity", activityState);
	}

	public ActivityState getState(Object scope)
	{
		return (ActivityState) getProperty(scope, "activity");
	}

	public boolean isOnline()
	{
		// Only the unscoped state counts.
		return ActivityState.getOnlineState().equals(getState(null));
	}

	public void setVCard(VCard vCard)
	{
		this.vCard = vCard;
	}

	public boolean equals(Object obj)
	{
		// Any IUser with the same UID is equal, whatever its class.
		if (!(obj instanceof IUser))
		{
			return false;
		}

		IUser user = (IUser) obj;
		return getUID().equals(user.getUID());
	}

	public int hashCode()
	{
		return getUID().hashCode();
	}

	public String toString()
	{
		return super.toString() + "[name=" + getRealName() + ", handleName =" + getHandleName()+"]";
	}
}
