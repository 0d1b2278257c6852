package de.fendedor.ipsi.concertchat.applications.screenshot;

import de.fendedor.ipsi.chatblocks2.materialview.IImage;
import de.fendedor.ipsi.chatblocks2.model.IReference;
import de.fendedor.ipsi.chatblocks2.referencing.ITargetViewModel;
import de.fendedor.ipsi.framework.ISharedObject;
import de.fendedor.ipsi.framework.ObjectReference;
import de.fendedor.ipsi.user.IUser;
import de.fendedor.ipsi.utils.ImageUtilities;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Image, observers, owner, view model and reference lists are transient and so are lost on
 * serialization. The owner is found again via ownerID, and observers and reference lists are
 * recreated on demand.
 */
public class ScreenshotDocument
	implements IImage, Serializable
{
	private String documentID;
	private String screenshotID;
	private String ownerName;
	private Object ownerID;
	private String title;

	// Caching!!
	private transient Image screenshotImage;
	private transient ArrayList observers;
	// Don't actually save the reference, instead  we store an ID and get
	// the referenced object from the ObjectReference class.
	private transient IUser owner;

	/**
	 * Fixed so serialized documents stay readable between peers while this value is unchanged.
	 */
	static final long serialVersionUID = -9019060006140151183L;


	private transient ITargetViewModel viewModel;
	/**
	 * Creates a screenshot document without an image.
	 * @param documentID the ID for this object. All notes referring to the same
	 * screenshot have the same documentID.
	 * @param screenshotID the id of the screenshot's data. The ScreenshotDocument
	 * object present in the session storage has a different screenshotID to its
	 * peers as it has the actual screenshot data, whereas the peers have not yet
	 * nor ever received that data.
	 */
	public ScreenshotDocument(String documentID, String screenshotID)
	{
		this.documentID = documentID;
		this.screenshotID = screenshotID;
		this.screenshotImage = null; 
	}


	public Object getDocumentID()
	{
		return documentID;
	}
	
	public String getScreenshotID()
	{
		return screenshotID;
	}
	
	public void setScreenshotID(String id)
	{
		this.screenshotID = id;
	}
	
	/**
	 * Adds a non-null observer once. For a ScreenshotImage placeholder, the loaded image is
	 * returned if present, otherwise the placeholder, which reports -1 sizes until loaded.
	 */
	public Image getImage(ImageObserver io)
	{
		if (observers == null)
		{
			observers = new ArrayList();
		}
		if (io != null)
		{
			if (!observers.contains(io))
			{
				observers.add(io);
			}
		}
		
		if (screenshotImage instanceof ScreenshotImage)
		{
			Image delegate = ((ScreenshotImage)screenshotImage).getDelegate();
			if (delegate != null)
			{
				return delegate;
			}
			else
			{
				return screenshotImage;
			}
		}
		else
		{
			return screenshotImage;
		}
	}

	public void setImage(Image image)
	{
		// A placeholder is never replaced; the new image becomes its delegate so observers of the
		// placeholder are also told.
		if (screenshotImage instanceof ScreenshotImage)
		{
			((ScreenshotImage)screenshotImage).setDelegate(image);
		}
		else
		{
			screenshotImage= image;
		}
		notifyNewImage(image);
	}
	
	void notifyNewImage(Image image)
	{
		int n = (observers == null) ? 0 : observers.size();
		for (int i=0; i<n;i++)
		{
			ImageObserver io = (ImageObserver) observers.get(i);
			// Observers get ALLBITS with zero position and size.
			io.imageUpdate(image, ImageObserver.ALLBITS, 0, 0, 0, 0);
		}
	}
	
	/**
	 * Throws an IllegalAccessError if this document does not hold the
	 * original BufferedImage.
	 */
	public byte[] getScreenshotData()
	{
		// Only a document holding a BufferedImage can export, encoded as JPEG at quality 0.75; a
		// placeholder throws.
		if (screenshotImage instanceof BufferedImage)
		{
			return ImageUtilities.bufferedImageToByteArray((BufferedImage)screenshotImage, 0.75f);
		}
		else
		{
			throw new IllegalAccessError("This document is not the origin");
		}
	}
	
	public String toString()
	{
		return new StringBuffer()
			.append("Screenshot: ").append(documentID).append(":").append(screenshotID)
			.toString();
	}
	public String getOwnerName()
	{
		return this.ownerName;
	}

	public IUser getOwner()
	{
		if (owner == null)
		{
			if (ownerID != null)
			{
				// Resolved lazily after deserialization. It stays null when the owner was not an
				// ISharedObject, since then no ownerID was stored.
				owner = (IUser)ObjectReference.getObject(ownerID);
			}
		}
		return this.owner;
	}

	public void setOwner(String ownerName, IUser owner)
	{
		this.ownerName = ownerName;
		this.owner = owner;
		if (owner instanceof ISharedObject)
		{
			ownerID = ObjectReference.getReference(owner);
		}
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public boolean equals(Object o)
	{
		if (!(o instanceof ScreenshotDocument))
		{
			return false;
		}
		ScreenshotDocument otherScreenshot = (ScreenshotDocument)o;
		// Identity is the documentID alone, so copies with different screenshotIDs are equal. A
		// null documentID throws here and in hashCode.
		return this.documentID.equals(otherScreenshot.documentID);
	}
	
	public int hashCode()
	{
		return this.documentID.hashCode();
	}


	// ---------------------------------------------------------------------
	// IReferenceableDocument interface methods

	public void setReferenceableDocViewModel(ITargetViewModel model)
	{
		viewModel = model;
	}

	public ITargetViewModel getReferenceableDocViewModel() 
	{
		return viewModel;
	}

	private transient List incomingReferences=null;
	private transient List unmodifyableIncomingReferences = null;

	public void registerIncomingReference(IReference refExporter)
	{
		if (incomingReferences == null)
		{
			incomingReferences = new ArrayList();
		}
		// A reference already registered is not added twice.
		if (!incomingReferences.contains(refExporter))
		{
			incomingReferences.add(refExporter);
		}
	}

	public List getIncomingReferences()
	{
		// Until the first registration an empty list is returned without caching. After that the
		// cached unmodifiable view reflects later additions.
		if (unmodifyableIncomingReferences == null)
		{
			if (incomingReferences == null)
			{
				return Collections.EMPTY_LIST;
			}
			unmodifyableIncomingReferences = Collections.unmodifiableList(incomingReferences);
		}
		return unmodifyableIncomingReferences;
	}

}
