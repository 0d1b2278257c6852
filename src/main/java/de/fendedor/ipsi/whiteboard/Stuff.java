package de.fendedor.ipsi.whiteboard;

import de.fendedor.ipsi.user.IUser;
import de.fendedor.ipsi.user.UserManager;
import de.fendedor.ipsi.whiteboard.model.StuffWorld;

import java.awt.Rectangle;
import java.io.Serializable;
import java.util.Date;

/**
 * Base of every whiteboard item. The ID and graphic are serialized; version, creator and modifier
 * data are transient, so after deserialization they hold 0 or null until set again.
 */
public abstract class Stuff implements Serializable {

	protected static final long serialVersionUID = 7110172336435025452L;

	private String _sid;

	private Graphic _graphic;

	private String _description;

	private Boolean fixed;

	/**
	 * A Stuff counts as existing from createVersion up to deleteVersion; Integer.MAX_VALUE means
	 * not deleted.
	 */
	private transient int createVersion;

	private transient int deleteVersion;

	private transient int internalVersion;

	private transient Object creatorID;

	private transient String creatorHandle;

	private transient long createTime;

	private transient IUser lastModifier;

	public Stuff() {
		// this(null) runs createID first, then the version fields are set: not created yet (-1),
		// not deleted (MAX_VALUE), internal 0.
		this(null);
		deleteVersion = Integer.MAX_VALUE;
		createVersion = -1;
		internalVersion = 0;
	}

	public Stuff(Graphic graphic) {
		this._graphic = graphic;
		createID();
	}

	public abstract String getTypeIdentifier();

	/**
	 * return essential info and needs to be short, but needs to be enough that
	 * one can guess what this is from looking at the stuff.
	 */
	public abstract String getEssentialInfo();

	// callback to let stuff know it has been created
	public void created(StuffWorld world) {
	}

	// callback to let stuff know it has been deleted
	// it can return stuff that was dependend on the self-object: 
	// that stuff is force-deleted as well
	public Selection deleted() {
		return Selection.EMPTY_SELECTION;
	}

	// the stuff will get removed from rendering shown world
	public void removedFromShownWorld() {
	}

	// the stuff will be added to the rendering shown world
	public void addedToShownWorld() {
	}

	/**
	 * ID is simple class name, creation millis and identity hash, e.g. class a.b.Line at time 1000
	 * with hash 42 gives "Line-1000-42". hashCode runs inside the constructor, so a subclass
	 * override sees its fields still unset.
	 */
	private void createID() {
		String className = getClass().getName();
		String type = className.substring(className.lastIndexOf(".") + 1);
		long time = new Date().getTime();
		int hashcode = hashCode();
		_sid = type + "-" + time + "-" + hashcode;
	}

	public String getID() {
		return _sid;
	}

	public void setID(String sid) {
		this._sid = sid;
	}

	public String toString() {
		return getID();
	}

	public Graphic getGraphic() {
		return _graphic;
	}

	public abstract Stuff createContour();

	public abstract boolean isConnectable();

	public boolean isIncludable() {
		return true;
	}

	public boolean isMovable() {
		return !isLocked();
	}

	public boolean isResizable() {
		return !isLocked();
	}

	public boolean canBeLocked() {
		return true;
	}

	/**
	 * A null flag means setFixed was never called, which counts as unlocked.
	 */
	public boolean isLocked() {
		if (fixed == null) {
			return false;
		}
		return fixed.booleanValue();
	}

	public void setFixed(boolean fixed) {
		this.fixed = fixed;
	}

	public abstract boolean hitBy(int xMouse, int yMouse);

	// return the endpoint nearest to this xMouse and yMouse
	public abstract int hitEndpoint(int xMouse, int yMouse, int epsilon);

	public void move(int dx, int dy) {
		_graphic.move(dx, dy);
	}

	/**
	 * Converts width/height to corner form: x2 = x + width, y2 = y + height.
	 */
	public void resize(Rectangle rect) {
		resize(rect.x, rect.y, rect.x + rect.width, rect.y + rect.height);
	}

	public void resize(int x1, int y1, int x2, int y2) {
		_graphic.resize(x1, y1, x2, y2);
	}

	public abstract Stuff copy();

	public Object getDocumentID() {
		return getID();
	}

	public int getCreateVersion() {
		return createVersion;
	}

	/**
	 * Recording creation also marks the item as not deleted and restarts the internal counter.
	 */
	public void setCreateVersion(int createVersion) {
		this.createVersion = createVersion;
		this.deleteVersion = Integer.MAX_VALUE;
		this.internalVersion = 0;
	}

	public int getDeleteVersion() {
		return deleteVersion;
	}

	public void setDeleteVersion(int deleteVersion) {
		this.deleteVersion = deleteVersion;
	}

	public int getInternalVersion() {
		return internalVersion;
	}

	public void incInternalVersion() {
		internalVersion++;
	}

	public void decInternalVersion() {
		internalVersion--;
	}

	public void setCreatorInfo(Object creatorID, long millis) {
		this.creatorID = creatorID;
		this.createTime = millis;
	}

	public Object getCreatorID() {
		return creatorID;
	}

	/**
	 * The lookup result is cached, including the "unknown" fallback, so a failed lookup is not
	 * retried.
	 */
	public String getCreatorHandle() {
		if (creatorHandle == null) {
			creatorHandle = UserManager.getLoginHandleFor(creatorID);
			if (creatorHandle == null) {
				creatorHandle = "unknown";
			}
		}
		return creatorHandle;
	}

	public void setLastModifierID(Object lastModifierID) {
		this.lastModifier = UserManager.getUserForUID(lastModifierID);
	}

	public long getCreateTime() {
		return createTime;
	}
}
