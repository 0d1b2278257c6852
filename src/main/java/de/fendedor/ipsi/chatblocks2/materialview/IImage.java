/*
 * Referenceable image document: supplies an AWT image fetched with an ImageObserver for
 * incremental loading, plus a title, an owner and the owner's name.
 */
package de.fendedor.ipsi.chatblocks2.materialview;

import de.fendedor.ipsi.chatblocks2.model.IReferenceableDocument;
import de.fendedor.ipsi.user.IUser;

import java.awt.Image;
import java.awt.image.ImageObserver;

public interface IImage extends IReferenceableDocument {

    public Image getImage(ImageObserver observer);

    public void setImage(Image image);

    public java.lang.String getTitle();

    public void setTitle(String title);

    public IUser getOwner();
    
    public String getOwnerName();

}
