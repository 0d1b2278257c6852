/*
 * Panel viewer with its own version model that wires a DefaultReferencingHandler to the versioned
 * image marker classes. The handler gets a VersionedImageMarkerRenderer for VersionedImageMarker
 * and a DefaultVersionImageMarkerProducer, so markers created here record the panel's version and
 * draw a jump button and a time scale. Every ITargetViewer method forwards to the handler
 * unchanged.
 */
package de.fendedor.ipsi.chatblocks2.materialview.mutable;

import de.fendedor.ipsi.chatblocks2.messageview.DefaultReferencingHandler;
import de.fendedor.ipsi.chatblocks2.model.IReference;
import de.fendedor.ipsi.chatblocks2.model.IReferencingContext;
import de.fendedor.ipsi.chatblocks2.referencing.ITargetViewModel;
import de.fendedor.ipsi.chatblocks2.referencing.MultiSelectionModel;
import de.fendedor.ipsi.chatblocks2.referencing.ResizedListener;
import de.fendedor.ipsi.chatblocks2.referencing.ViewPoint;

import java.awt.Point;

import javax.swing.BoundedRangeModel;
import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JPanel;

public class TestPanel extends JPanel implements IMutableDocViewer { 
	private BoundedRangeModel versionModel; 
	private DefaultReferencingHandler referencingHandler; 

	public TestPanel() { 
		super(); 
		// A DefaultBoundedRangeModel starts with value 0 in the range 0 to 100, so new markers get
		// version 0 until the value is moved.
		this.versionModel = new DefaultBoundedRangeModel();
		this.referencingHandler = new DefaultReferencingHandler(this); 
		// The renderer is registered under the VersionedImageMarker class, resolved by name
		// through loadClass and cached in versionedImageMarkerClass.
		this.referencingHandler.installRenderer(versionedImageMarkerClass == null ? (versionedImageMarkerClass = loadClass("de.fendedor.ipsi.chatblocks2.materialview.mutable.VersionedImageMarker")) : versionedImageMarkerClass, 
												new VersionedImageMarkerRenderer(this)); 
		this.referencingHandler.installMarkerProducer(new DefaultVersionImageMarkerProducer()); 
	} 

	public BoundedRangeModel getVersionModel() { 
		return versionModel; 
	} 

	public ViewPoint getReferenceInLocation(IReference reference, int direction) { 
		return referencingHandler.getReferenceInLocation(reference, direction); 
	} 

	public ITargetViewModel getViewModel(Point p) { 
		return referencingHandler.getViewModel(p); 
	} 

	public MultiSelectionModel getMultiSelectionModel() { 
		return referencingHandler.getMultiSelectionModel(); 
	} 

	public void setMultiSelectionModel(MultiSelectionModel selectionModel) { 
		referencingHandler.setMultiSelectionModel(selectionModel); 
	} 

	public IReferencingContext getReferencingContext() { 
		return referencingHandler.getReferencingContext(); 
	} 

	public void addResizeListener(ResizedListener listener) { 
		referencingHandler.addResizeListener(listener); 
	} 

	public void removeResizeListener(ResizedListener listener) { 
		referencingHandler.removeResizeListener(listener); 
	} 
    /**
     * Cached Class for VersionedImageMarker, filled on the first construction.
     */
    static Class versionedImageMarkerClass;

    /**
     * Resolves a class by name, turning ClassNotFoundException into NoClassDefFoundError with the
     * cause attached.
     */
    static Class loadClass(String className) {
        try {
            try {
                return Class.forName(className);
            } 
            catch(ClassNotFoundException e) {
            	throw new java.lang.NoClassDefFoundError().initCause(e);
            }
        } 
        catch(Throwable thrown) {
        	throw rethrow(thrown);
        }
    }

    /**
     * Throws any Throwable unchecked through an erased type parameter cast.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T)thrown;
            }



}
