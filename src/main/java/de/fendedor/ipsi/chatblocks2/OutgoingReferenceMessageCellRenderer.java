package de.fendedor.ipsi.chatblocks2;

import de.fendedor.ipsi.chatblocks2.messageview.BaseMessageRenderer;
import de.fendedor.ipsi.chatblocks2.model.IChatMessage;
import de.fendedor.ipsi.chatblocks2.model.IReferencingDocument;
import de.fendedor.ipsi.concertchat.model.ChannelReference;
import de.fendedor.ipsi.utils.ImageUtilities;
import de.fendedor.ipsi.utils.gui.EmptyIcon;

import java.util.Iterator;

import javax.swing.Icon;

/**
 * A message renderer that renders outgoing references with the help
 * of an icon displayed in the header of each message. The "kind"
 * of reference is indicated by different icon bar layouts (left, top, both),
 * where "left" hints to a reference targeting material documents,
 * while "top" hints to a reference targeting another chatline.
 */
public class OutgoingReferenceMessageCellRenderer extends BaseMessageRenderer {

	/** The room type whose reference targets count as messages */
	private String roomType = null;

	/** The icons that persent outgoing references */
	private static final Icon LEFT_ICON = ImageUtilities.getImageIcon("de/fendedor/ipsi/chatblocks2/res/left.gif", MessageRenderer.class);
	private static final Icon TOP_ICON = ImageUtilities.getImageIcon("de/fendedor/ipsi/chatblocks2/res/top.gif", MessageRenderer.class);
	private static final Icon LEFTTOP_ICON =
		ImageUtilities.getImageIcon("de/fendedor/ipsi/chatblocks2/res/leftTop.gif", MessageRenderer.class);
	private static final Icon EMPTY_ICON = new EmptyIcon(10, 16);

	/* reference types */
	public static final int MATERIAL_REF             = 0; //left.gif
	public static final int MESSAGE_REF              = 1; //top.gif
	public static final int MATERIAL_AND_MESSAGE_REF = 2; //leftTop.gif
	/**
	 * These values double as indices into the four-element style array of the text list renderer,
	 * so they must stay distinct and within 0..3.
	 */
	public static final int NO_REF                   = 3; //empty

	/**
	 * Returns the icon (image car) corresponding to the given reference type.
	 *
	 * @param type The type to retrieve an icon for
	 *
	 * @return The imagebar icon belonging to the given reference type
	 */
	public static Icon getReferenceIcon(int type) {
		switch (type) {
			case MATERIAL_REF     : return LEFT_ICON;
			case MESSAGE_REF      : return TOP_ICON;
			case MATERIAL_AND_MESSAGE_REF : return LEFTTOP_ICON;
			// NO_REF and any unknown value fall back to the blank 10x16 icon.
			default               : return EMPTY_ICON;
		}
	}

	/**
	 * Returns the room type used to classify reference targets.
	 *
	 * @return The room type used to classify reference targets.
	 */
	public String getRoomType() {
		return roomType;
	}

	/**
	 * Sets the room type used to classify reference targets.
	 *
	 * @param docRoomType The room type used to classify reference targets
	 */
	public void setRoomType(String docRoomType) {
		roomType = docRoomType;
	}

	/**
	 * Sets up the message area header. In contrast to the base class, this
	 * implementation includes an additional icon that indicates outgoing
	 * references.
	 */
	protected void setupHeader(IChatMessage chatMessage) {
		super.setupHeader(chatMessage);
		if (chatMessage instanceof IReferencingDocument) {
			final IReferencingDocument referencingDoc = (IReferencingDocument) chatMessage;
			// With a null room type every reference counts as material. A message that is not a
			// referencing document keeps the header icon set by the base class.
			final int refType = getOutgoingRefsType(roomType, referencingDoc);
			final Icon refTypeIcon = getReferenceIcon(refType);
			getHeadLabel().setIcon(refTypeIcon);
		}
	}

	/**
	 * Returns an integer value indicating the direction
	 * of the outgoing references of the given referencing document.
	 * A reference whose target type equals the given room type counts as
	 * {@link #MESSAGE_REF}, any other reference counts as {@link #MATERIAL_REF}.
	 * The result {@link #MATERIAL_AND_MESSAGE_REF} indicates
	 * a referencing document having references of both kinds,
	 * {@link #NO_REF} one without references.
	 *
	 * @param docRoomType The room type whose targets count as messages
	 * @param doc The referencing document
	 *
	 * @return a integer indicating the direction
	 * of the given referencing document's outgoing references.
	 */
	public static int getOutgoingRefsType(String docRoomType, IReferencingDocument doc) {
		boolean refToMsg = false, refToMat = false;

		for (Iterator i = doc.referencesTo(); i.hasNext(); ) {
			final ChannelReference ref = (ChannelReference) i.next();
			// equals is called on the room type, so a null target type is simply no match. A null
			// room type makes every reference count as material.
			final boolean _refToMsg = (docRoomType != null && docRoomType.equals(ref.getTargetType()));
			if (!refToMsg && _refToMsg) refToMsg = true;
			if (!refToMat && !_refToMsg) refToMat = true;
			// Once both kinds have been seen the result cannot change, so the remaining references
			// are skipped.
			if (refToMat && refToMsg) break;
		}
		// A document without references yields NO_REF. For example, two references whose target
		// types are the room type and "other" yield MATERIAL_AND_MESSAGE_REF.
		if (refToMat && refToMsg) return MATERIAL_AND_MESSAGE_REF;
		else if (refToMat) return MATERIAL_REF;
		else if (refToMsg) return MESSAGE_REF;
		return NO_REF;
	}

}
