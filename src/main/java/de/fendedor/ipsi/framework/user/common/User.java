/*
 * Keeps a user's handle, names, password, image URL, vCard and excused flag in replicated slots
 * and its activity state in shared properties, so changes reach every replica. Group membership
 * and the loaded image live only locally in transient fields and are rebuilt on demand. Setters go
 * through setInTransaction; getters read the slot directly.
 */
package de.fendedor.ipsi.framework.user.common;

import de.fendedor.ipsi.awareness.ActivityState;
import de.fendedor.ipsi.replication.common.ObjectID;
import de.fendedor.ipsi.replication.common.PropertySharedObject;
import de.fendedor.ipsi.user.IGroup;
import de.fendedor.ipsi.user.IUser;
import de.fendedor.ipsi.user.VCard;
import de.fendedor.ipsi.utils.ImageUtilities;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

/**
 * A user that is replicated as a shared object. Its ID is SHARED_USER_IDPREFIX + login handle;
 * its fields live in slots, its state in the shared properties.
 */
public class User extends PropertySharedObject implements IUser {
	/**
	 * Loaded once from the image URL on the first getImage call and not replicated.
	 */
	private transient ImageIcon image;

	/**
	 * Used when a replica is built.
	 */
	public User(ObjectID id, Map slots) {
		super(id, slots);
	}

	public void initializeSlots() {
		super.initializeSlots();
		newSlot("handleName", null);
		newSlot("firstName", null);
		newSlot("lastName", null);
		newSlot("realName", null);
		newSlot("password", null);
		newSlot("imageURL", null);
		newSlot("vCard", null);
		newSlot("excused", Boolean.FALSE);
	}

	/**
	 * Not replicated; getGroups re-creates it when null, as a transient field is after Java
	 * deserialization.
	 */
	private transient List groups = new ArrayList();

	public boolean isOnline() {
		// The online state is compared first, so a user with no state in the null scope counts as
		// offline.
		return ActivityState.getOnlineState().equals(getState(null));
	}

	public String getHandleName() {
		return (String) get("handleName");
	}

	public void setHandleName(String handleName) {
		setInTransaction("handleName", handleName);
	}

	public String getRealName() {
		String realName = (String) get("realName");
		if (realName != null) return realName;
		// With no real name set, joins first and last name with a space and trims, so first name
		// "Kim" and an empty last name give "Kim".
		return (getFirstName() + " " + getLastName()).trim();
	}

	public void setRealName(String realName) {
		setInTransaction("realName", realName);
	}

	public String getFirstName() {
		return (String) get("firstName");
	}

	public String getLastName() {
		return (String) get("lastName");
	}

	public void addToGroup(IGroup group) {
		// Returns early for an existing member, so neither the group nor the local list gets a
		// duplicate.
		if (getGroups().contains(group)) return;
		group.addMember(this, false);
		getGroups().add(group);
	}

	public void removeFromGroup(IGroup group) {
		// Removes from both sides even when the user is not a member.
		group.removeMember(this);
		getGroups().remove(group);
	}

	public boolean isMemberOf(IGroup group) {
		return getGroups().contains(group);
	}

	public List getGroups() {
		if (groups == null) groups = new ArrayList();
		return groups;
	}

	public Object getUID() {
		return getObjectID();
	}

	public ActivityState getState(Object scope) {
		return (ActivityState) getProperty(scope, "activity");
	}

	public void setState(Object scope, ActivityState activityState) {
		setProperty(scope, "activity", activityState);
	}

	public void setImageURL(String imageURL) {
		setInTransaction("imageURL", imageURL);
	}

	public String getImageURL() {
		return (String) get("imageURL");
	}

	public ImageIcon getImage() {
		if (image == null) image = ImageUtilities.getImageIcon(getImageURL(), this);
		return image;
	}

	public boolean isExcused() {
		// A null or non-Boolean slot value counts as false.
		return Boolean.TRUE.equals(get("excused"));
	}

	public void setExcused(boolean excused) {
		setInTransaction("excused", Boolean.valueOf(excused));
	}

	public String getPassword() {
		return (String) get("password");
	}

	public void setPassword(String password) {
		setInTransaction("password", password);
	}

	public VCard getVCard() {
		return (VCard) get("vCard");
	}

	public void setVCard(VCard vCard) {
		setInTransaction("vCard", vCard);
	}

	public String toString() {
		return "User[" + getObjectID() + "]";
	}
}
