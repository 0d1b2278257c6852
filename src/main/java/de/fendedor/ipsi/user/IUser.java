/*
 * Contract for a user identity: names, group membership, activity state per scope, image, excused
 * flag and password, plus scoped properties from IPropertyHolder.
 */
package de.fendedor.ipsi.user;

import de.fendedor.ipsi.awareness.ActivityState;
import de.fendedor.ipsi.utils.IPropertyHolder;

import java.util.Arrays;
import java.util.List;

import javax.swing.ImageIcon;

public interface IUser extends IPropertyHolder
{
	public static final String MYGROUPS_SLOTNAME = "my groups";
	public static final String PREFERENCES_SLOTNAME = "preferences";

	/**
	 * Arrays.asList gives fixed-size one-slot lists; adding or removing throws.
	 */
	public static final List PREFERENCES_SLOTS = Arrays.asList(new String[] { PREFERENCES_SLOTNAME });
	public static final List MYGROUPS_SLOTS = Arrays.asList(new String[] { MYGROUPS_SLOTNAME });
	
	/**
	 * Prefixes of user identification strings.
	 */
	public static final String SHARED_USER_IDPREFIX = "SharedU:ID:";
	/**
	 * DefaultUser builds its UID as this prefix plus the handle, and GuestUser puts the guest ID
	 * and a colon before the handle; DefaultUser equality compares these UIDs.
	 */
	public static final String BASE_USER_IDPREFIX = "BaseU:ID:";
	
	public boolean isOnline();

	public String getHandleName();

	public String getRealName();

	public String getFirstName();

	public String getLastName();

	public void addToGroup(IGroup group);

	public void removeFromGroup(IGroup group);

	public boolean isMemberOf(IGroup group);

	public List getGroups();

	public Object getUID();

	/**
	 * In DefaultUser the null scope holds the state that isOnline reads.
	 */
	public ActivityState getState(Object scope);

	public void setState(Object scope, ActivityState activityState);

	public void setImageURL(String imageURL);

	public String getImageURL();

	public ImageIcon getImage();

	public boolean isExcused();

	public void setExcused(boolean excused);

	public String getPassword();

	public void setPassword(String password);

	public VCard getVCard();

	public void setVCard(VCard vCard);

	public void setHandleName(String handleName);

	public void setRealName(String realName);
}
