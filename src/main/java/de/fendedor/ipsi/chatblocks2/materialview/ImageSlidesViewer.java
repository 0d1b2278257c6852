package de.fendedor.ipsi.chatblocks2.materialview;

import de.fendedor.ipsi.chatblocks2.model.IReferenceableDocument;
import de.fendedor.ipsi.chatblocks2.referencing.ITargetViewer;

/**
 * 
 * The pane for displaying slides as images.
 * @see ImageViewer
 * 
 */
public class ImageSlidesViewer extends AbstractSlidesView {

    @Override
    protected ITargetViewer createDocViewer(IReferenceableDocument doc) {
        // create a new ImageViewer with the corresponding document
        ImageViewer viewer = new ImageViewer();
        // Every document shown by this viewer must be an IImage; any other type throws
        // ClassCastException here.
        viewer.setImage((IImage)doc);        
        return viewer;
    }
    
}
