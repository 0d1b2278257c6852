/*
 * A Swing whiteboard viewer that lets users place markers and references on the whole board or on
 * single drawn items (Stuff). An inner referencing handler keeps one target view model per
 * referenceable document: the board model itself and each StuffRefDelegate that later appears in
 * the board's referencing context. Pointer positions are unscaled and then hit-tested to choose
 * the item's view model, falling back to the board's. Painting draws the board first, then every
 * view model's markers through renderers registered per marker class, then reference lines.
 * Markers store version numbers from the shown world's version model, so renderers can grey out
 * items that do not exist in the shown version.
 */
package de.fendedor.ipsi.whiteboard;

import de.fendedor.ipsi.chatblocks2.materialview.ScalingUtilities;
import de.fendedor.ipsi.chatblocks2.materialview.mutable.AbstractVersionedMarkerRenderer;
import de.fendedor.ipsi.chatblocks2.materialview.mutable.DefaultVersionImageMarkerProducer;
import de.fendedor.ipsi.chatblocks2.materialview.mutable.IMutableDocViewer;
import de.fendedor.ipsi.chatblocks2.materialview.mutable.VersionedEmptyMarker;
import de.fendedor.ipsi.chatblocks2.materialview.mutable.VersionedEmptyMarkerRenderer;
import de.fendedor.ipsi.chatblocks2.materialview.mutable.VersionedImageMarker;
import de.fendedor.ipsi.chatblocks2.materialview.mutable.VersionedImageMarkerRenderer;
import de.fendedor.ipsi.chatblocks2.messageview.AbstractMultiDocReferencingHandler;
import de.fendedor.ipsi.chatblocks2.model.IMarker;
import de.fendedor.ipsi.chatblocks2.model.IReference;
import de.fendedor.ipsi.chatblocks2.model.IReferenceableDocument;
import de.fendedor.ipsi.chatblocks2.model.IReferencingContext;
import de.fendedor.ipsi.chatblocks2.referencing.DefaultTargetViewModel;
import de.fendedor.ipsi.chatblocks2.referencing.ITargetViewModel;
import de.fendedor.ipsi.chatblocks2.referencing.ITargetViewer;
import de.fendedor.ipsi.chatblocks2.referencing.MultiSelectionModel;
import de.fendedor.ipsi.chatblocks2.referencing.ReferencePanel;
import de.fendedor.ipsi.chatblocks2.referencing.ResizedListener;
import de.fendedor.ipsi.chatblocks2.referencing.ViewPoint;
import de.fendedor.ipsi.chatblocks2.referencing.marker.IMarkerProperties;
import de.fendedor.ipsi.chatblocks2.referencing.marker.ImageMarkerProperties;
import de.fendedor.ipsi.chatblocks2.referencing.marker.ImageMarkerRenderer;
import de.fendedor.ipsi.utils.ColorUtilities;
import de.fendedor.ipsi.utils.lists.ListDataAdapter;
import de.fendedor.ipsi.whiteboard.model.IWhiteboardModel;
import de.fendedor.ipsi.whiteboard.operation.AbstractSearcher;
import de.fendedor.ipsi.whiteboard.referencing.IReferenceableWhiteboardModel;
import de.fendedor.ipsi.whiteboard.referencing.ReferencingAwareStuffWorld;
import de.fendedor.ipsi.whiteboard.referencing.SelectionMarker;
import de.fendedor.ipsi.whiteboard.referencing.StuffMarker;
import de.fendedor.ipsi.whiteboard.referencing.StuffRefDelegate;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.util.Collections;
import java.util.Iterator;

import javax.swing.BoundedRangeModel;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.event.ListDataEvent;

/**
 * The viewer for the whiteboard.
 */
public class ReferenceableViewer extends Viewer implements IMutableDocViewer {
  /**
   * Field initializers run only after the superclass constructor, so any Viewer code that calls an
   * overridden method such as setScale during construction would find this field still null.
   */
  private WhiteboardReferencingHandler referencingHandler = new WhiteboardReferencingHandler();

  /**
   * Constructs a new instance.
   */
  public ReferenceableViewer(Dimension size) {
    super(size);
  }

  public AbstractMultiDocReferencingHandler getReferencingHandler() {
    return referencingHandler;
  }

  /**
   * Only IReferenceableWhiteboardModel instances are accepted. The model is registered with the
   * handler as a document, and its view model then takes the handler's current flags. A listener
   * on the referencing context registers every StuffRefDelegate added afterwards, so each item
   * gets its own view model; this listener handles only interval additions.
   */
  public void setModel(IWhiteboardModel whiteboardModel) {
    if (! (whiteboardModel instanceof IReferenceableWhiteboardModel)) {
      throw new IllegalArgumentException("The referenceableViewer needs an IReferenceableWhiteboardModel");
    }
    super.setModel(whiteboardModel);
    IReferenceableWhiteboardModel referenceableWhiteboardModel = (IReferenceableWhiteboardModel) whiteboardModel;
    referencingHandler.addDocument(referenceableWhiteboardModel);
    // The flags are copied here because setMarkable and setReferenceable only reach a view model
    // that already exists when they are called.
    DefaultTargetViewModel viewModel = (DefaultTargetViewModel) referenceableWhiteboardModel.getReferenceableDocViewModel();
    viewModel.setMarkable(referencingHandler.isMarkable());
    viewModel.setReferenceable(referencingHandler.isReferenceable());

    referenceableWhiteboardModel.getReferencingContext().addListDataListener(new ListDataAdapter() {
      public void intervalAdded(ListDataEvent e) {
        int index0 = e.getIndex0();
        int index1 = e.getIndex1();
        IReferencingContext stuffContext = (IReferencingContext) e.getSource();
        // ListDataEvent indices are inclusive, so an event with index0 = 3 and index1 = 5
        // registers three delegates.
        for (int i=index0; i<=index1; i++) {
          StuffRefDelegate stuff = (StuffRefDelegate) stuffContext.getElementAt(i);
          referencingHandler.addDocument(stuff);
        }
      }
    });
  }

  protected IReferenceableWhiteboardModel getReferenceableModel() {
    return (IReferenceableWhiteboardModel) getWhiteboardModel();
  }

  public BoundedRangeModel getVersionModel() {
    return getShownWorld().getVersionModel();
  }

  public IReferencingContext getReferencingContext() {
    return referencingHandler.getReferencingContext();
  }

  /**
   * Converts the component point into unscaled whiteboard coordinates through ScalingUtilities
   * before the handler's hit test.
   */
  public ITargetViewModel getViewModel(Point p) {
    double scale = getScale();
    int unscaledX = ScalingUtilities.unscale(scale, p.x);
    int unscaledY = ScalingUtilities.unscale(scale, p.y);
    return referencingHandler.getViewModel(new Point(unscaledX, unscaledY));
  }

  public MultiSelectionModel getMultiSelectionModel() {
    return referencingHandler.getMultiSelectionModel();
  }

  public void setMultiSelectionModel(MultiSelectionModel multiSelectionModel) {
    referencingHandler.setMultiSelectionModel(multiSelectionModel);
  }

  public ViewPoint getReferenceInLocation(IReference reference, int direction) {
    return referencingHandler.getReferenceInLocation(reference, direction);
  }

  /**
   * The handler's flag is always updated; the view model is updated only once a model and its view
   * model exist, otherwise setModel copies the flag later.
   */
  public void setMarkable(boolean markable) {
    referencingHandler.setMarkable(markable);
    if (getWhiteboardModel() != null && getReferenceableModel().getReferenceableDocViewModel() != null) {
      DefaultTargetViewModel viewModel = (DefaultTargetViewModel) getReferenceableModel().getReferenceableDocViewModel();
      viewModel.setMarkable(markable);
    }
  }

  public void setReferenceable(boolean referenceable) {
    referencingHandler.setReferenceable(referenceable);
    if (getWhiteboardModel() != null && getReferenceableModel().getReferenceableDocViewModel() != null) {
      DefaultTargetViewModel viewModel = (DefaultTargetViewModel) getReferenceableModel().getReferenceableDocViewModel();
      viewModel.setReferenceable(referenceable);
    }
  }

  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    // Markers are painted after the base rendering so they appear on top of the board content.
    referencingHandler.paintMarkers(g);
  }

  public void setScale(double scale) {
    // After a scale change, the handler notifies its resize listeners so that positions derived
    // from the old scale can be recomputed.
    super.setScale(scale);
    if (referencingHandler != null) {
      referencingHandler.fireResized();
    }
  }

  public void addResizeListener(ResizedListener listener) {
    referencingHandler.addResizeListener(listener);
  }

  public void removeResizeListener(ResizedListener listener) {
    referencingHandler.removeResizeListener(listener);
  }

  /**
   * View model for the board as a whole. It starts neither referenceable nor markable;
   * createViewModel then makes it markable. Its description reads, for example, "Whiteboard
   * (Version 3/7)" when the version model has value 3 and maximum 7.
   */
  private static class WhiteboardTargetViewModel extends DefaultTargetViewModel {
    private ReferenceableViewer viewer;

    public WhiteboardTargetViewModel(ReferenceableViewer viewer) {
      setReferenceable(false);
      setMarkable(false);
      this.viewer = viewer;
    }

    public IMarker createEmptyMarker() {
      return new VersionedEmptyMarker(viewer.getVersionModel().getValue());
    }

    public String getDescription() {
      int value = viewer.getVersionModel().getValue();
      int max = viewer.getVersionModel().getMaximum();
      return "Whiteboard (Version " + value + "/" + max + ")";
    }
  }

  /**
   * View model for one item. It is referenceable but not markable, and its empty marker records
   * both the board version and the item's internal version. Selectability follows the handler's
   * referenceable flag at call time rather than this model's own flag.
   */
  private static class StuffViewModel extends DefaultTargetViewModel {
    private ReferenceableViewer viewer;

    public StuffViewModel(ReferenceableViewer viewer, StuffRefDelegate stuff) {
      this.viewer = viewer;
      setTargetDocument(stuff);
      setReferenceable(true);
      setMarkable(false);
    }

    public IMarker createEmptyMarker() {
      return new StuffMarker(viewer.getVersionModel().getValue(), getStuff().getInternalVersion());
    }

    private Stuff getStuff() {
      return ((StuffRefDelegate) getTargetDocument()).getStuff();
    }

    public String getDescription() {
      return getStuff().getID();
    }

    public boolean isSelectable() {
      return viewer.referencingHandler.isReferenceable();
    }
  }

  /**
   * Inner handler that binds the viewer to the referencing framework. It owns the searcher used
   * for hit tests, the marker renderers and the marker producer.
   */
  protected class WhiteboardReferencingHandler extends AbstractMultiDocReferencingHandler {
    private AbstractSearcher searcher;


    public WhiteboardReferencingHandler() {
      super(ReferenceableViewer.this);
      // Any hit whose hitInfo is not -1 counts, so the search returns whatever item lies under the
      // point.
      searcher = new AbstractSearcher(ReferenceableViewer.this) {
        protected boolean checkHit(Stuff s, int hitInfo) {
          return hitInfo != -1;  // just "search" for any hit
        }
      };
      // Renderers are registered by marker class. Each Class object is looked up by name once,
      // then taken from its static cache field on later constructions.
      installRenderer(selectionMarkerClass == null ? selectionMarkerClass = loadClass("de.fendedor.ipsi.whiteboard.referencing.SelectionMarker") : selectionMarkerClass, new SelectionMarkerRenderer(ReferenceableViewer.this));
      installRenderer(versionedEmptyMarkerClass == null ? versionedEmptyMarkerClass = loadClass("de.fendedor.ipsi.chatblocks2.materialview.mutable.VersionedEmptyMarker") : versionedEmptyMarkerClass, new VersionedEmptyMarkerRenderer(ReferenceableViewer.this));
      installRenderer(versionedImageMarkerClass == null ? versionedImageMarkerClass = loadClass("de.fendedor.ipsi.chatblocks2.materialview.mutable.VersionedImageMarker") : versionedImageMarkerClass, new VersionedImageMarkerRenderer(ReferenceableViewer.this));
      installRenderer(stuffMarkerClass == null ? stuffMarkerClass = loadClass("de.fendedor.ipsi.whiteboard.referencing.StuffMarker") : stuffMarkerClass, new StuffMarkerRenderer(ReferenceableViewer.this));

      // Producer for rectangle markers. inSameViewModel always returns true, so a drag that
      // crosses several items still builds a single marker, and markability ignores the point and
      // follows the handler's flag.
      installMarkerProducer(new DefaultVersionImageMarkerProducer() {
        protected boolean inSameViewModel(ITargetViewer newComponent, Point p) {
          return true;
        }

        protected boolean isMarkable(Point p) {
          return WhiteboardReferencingHandler.this.isMarkable();
        }

        // If no image marker is in progress, a new one starts at p with a zero-size rectangle and
        // the board's current version; otherwise the current marker is grown by the superclass.
        public IMarker extendMarker(Point p) {
          if (getCurrentMarker() instanceof VersionedImageMarker) {
            return super.extendMarker(p);
          }
          else {
            return new VersionedImageMarker(ReferenceableViewer.this.getVersionModel().getValue(), new Rectangle(p));
          }
        }

        // Board-level image markers smaller than 20 in both width and height are enlarged to
        // 20x20, keeping their top-left corner. A plain click giving 0x0 becomes 20x20, while 5x30
        // stays unchanged. Item view models and other marker types go to the superclass.
        protected void postProcessProducedMarker(IMarker currentMarker, ITargetViewModel currentViewModel) {
          if (currentMarker instanceof VersionedImageMarker && !(currentViewModel instanceof StuffViewModel)) {
            VersionedImageMarker versionedImageMarker = (VersionedImageMarker) currentMarker;
            if (versionedImageMarker.getRectangle().width < 20 && versionedImageMarker.getRectangle().height < 20) {
              versionedImageMarker.getRectangle().setSize(20, 20);
            }
          }
          else {
            super.postProcessProducedMarker(currentMarker, currentViewModel);
          }
        }
      });
    }

    /**
     * Draws the markers of every view model and records whether any model has user or target
     * markers. Simple scroll mode repaints the whole view on each scroll instead of copying
     * pixels, so overlays are redrawn in place; blit mode is used when there is nothing extra to
     * draw. Reference lines are repainted last, on top.
     */
    public void paintMarkers(Graphics g) {
      boolean markersExists = false;
      for (int i=0; i<getViewModels().size(); i++) {
        ITargetViewModel model = (ITargetViewModel) getViewModels().get(i);
        getMarkersRenderingEngine().drawMarkers((Graphics2D) g, model);
        markersExists = markersExists || model.hasUserMarkers() || model.hasTargetMarkers();
      }
      JViewport viewport = (JViewport) SwingUtilities.getAncestorOfClass(jViewportClass == null ? jViewportClass = loadClass("javax.swing.JViewport") : jViewportClass, getDelegator());
      if (viewport != null) {
        if (markersExists) {
          viewport.setScrollMode(JViewport.SIMPLE_SCROLL_MODE);
        }
        else {
          viewport.setScrollMode(JViewport.BLIT_SCROLL_MODE);
        }
      }
      ReferencePanel.repaintReferences(getDelegator(), (Graphics2D) g);
    }

    /**
     * Asks the rendering engine for the line end point of the reference's marker on its target
     * document's view model, in the requested direction.
     */
    public ViewPoint getReferenceInLocation(IReference reference, int direction) {
      IMarker targetMarker = reference.getMarker();
      return getMarkersRenderingEngine().getTargetLineEndPoint(reference.getTarget().getReferenceableDocViewModel(), targetMarker, direction);
    }

    /**
     * Returns the document's existing view model if it has one. Otherwise it builds one by
     * document type: the board gets a markable WhiteboardTargetViewModel, a StuffRefDelegate gets
     * a StuffViewModel, and any other type throws IllegalArgumentException. New models are
     * registered with this viewer and with the rendering engine before their target document is
     * set.
     */
    public ITargetViewModel createViewModel(IReferenceableDocument document) {
      if (document.getReferenceableDocViewModel() != null) {
        return document.getReferenceableDocViewModel();
      }
      ReferenceableViewer viewer = (ReferenceableViewer) getDelegator();
      DefaultTargetViewModel viewModel = null;
      if (document instanceof IWhiteboardModel) {
        viewModel =  new WhiteboardTargetViewModel(viewer);
        viewModel.setMarkable(true);
      }
      else if (document instanceof StuffRefDelegate) {
        viewModel =  new StuffViewModel(viewer, (StuffRefDelegate) document);
      }
      else {
        throw new IllegalArgumentException("wrong document type: " + document);
      }
      viewModel.registerViewer((ITargetViewer) getDelegator());
      getMarkersRenderingEngine().registerViewModel(viewModel);
      viewModel.setTargetDocument(document);
      return viewModel;
    }

    /**
     * Expects a point already in unscaled coordinates. A miss returns the board's view model. A
     * hit item with a delegate returns that delegate's view model, and a hit item without a
     * delegate returns null.
     */
    public ITargetViewModel getViewModel(Point p) {
      searcher.search(p);
      Stuff subject = searcher.getHitSubject();
      if (subject == null) {
        ReferenceableViewer viewer = (ReferenceableViewer) getDelegator();
        return viewer.getReferenceableModel().getReferenceableDocViewModel();
      }
      else {
        StuffRefDelegate delegate = ((ReferencingAwareStuffWorld) ReferenceableViewer.this.getWhiteboardModel().getCommandsHistory().getStuffWorld()).getDelegateFor(subject);
        if (delegate != null) {
          return delegate.getReferenceableDocViewModel();
        }
      }
      return null;
    }

  }

  /**
   * Wraps a ClassNotFoundException in a NoClassDefFoundError carrying it as the cause, so callers
   * see an unchecked error.
   */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e) {
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
    }
  }
  /**
   * Lazily filled caches for loadClass, written on first use in the handler's constructor and in
   * paintMarkers.
   */
  static Class selectionMarkerClass;
  static Class versionedEmptyMarkerClass;
  static Class versionedImageMarkerClass;
  static Class stuffMarkerClass;
  static Class jViewportClass;

  /**
   * Draws a selection marker as one outline around the combined bounds of all selected items,
   * after greying out those that do not exist in the shown version. contains always returns false,
   * so this marker is never reported as containing a point.
   */
  private static class SelectionMarkerRenderer extends StuffMarkerRenderer {
    public SelectionMarkerRenderer(IMutableDocViewer docViewer) {
      super(docViewer);
    }

    public void drawMarker(ITargetViewModel viewModel, IMarker marker, IMarkerProperties properties, Component component, Graphics2D g) {
      Color bkpColor = g.getColor();
      SelectionMarker stuffMarker = (SelectionMarker) marker;
      Selection selection = stuffMarker.getSelection();
      Iterator iterator = selection.stuffIterator();
      while (iterator.hasNext()) {
        Stuff stuff = (Stuff) iterator.next();
        drawDeletedStuff(stuff, g);
      }
      // A second iterator is requested because the loop above has already exhausted the first one.
      Rectangle stuffBounds = WhiteboardRenderer.computeStuffBoundingBox(selection.stuffIterator());
      Rectangle scaledStuffBounds = ScalingUtilities.getScaledRectangle(component, stuffBounds).getBounds();
      g.setColor(properties.getProperties().getLineColor());
      // The stroke and colour are restored so that drawing after this marker is not affected.
      Stroke bkpStroke = g.getStroke();
      g.setStroke(properties.getProperties().getStroke());
      g.draw(scaledStuffBounds);
      g.setStroke(bkpStroke);
      g.setColor(bkpColor);
    }

    public ViewPoint getTargetLineEndPoint(IMarker marker, ITargetViewModel viewModel, Component component, int direction) {
      SelectionMarker stuffMarker = (SelectionMarker) marker;
      Rectangle stuffBounds = WhiteboardRenderer.computeStuffBoundingBox(stuffMarker.getSelection().stuffIterator());
      // Passes the unscaled bounds, and the component is handed over for the scaled end point,
      // with zero extra width and height.
      return ImageMarkerRenderer.computeScaledTargetLineEndPoint(stuffBounds.x, stuffBounds.y, stuffBounds.width, stuffBounds.height, 0, 0, direction, component);
    }

    public boolean contains(IMarker marker, ITargetViewModel viewModel, ImageMarkerProperties properties, Point p, Component component) {
      return false;
    }

  }

  /**
   * Renders a marker on a single item. nonExistingProperties is a grey, dashed, 2-wide style that
   * is temporarily applied to items absent from the shown version.
   */
  private static class StuffMarkerRenderer extends AbstractVersionedMarkerRenderer {
    protected TextProperties nonExistingProperties = new TextProperties();

    public StuffMarkerRenderer(IMutableDocViewer docViewer) {
      super(docViewer);
      nonExistingProperties.setBackgroundColor(ColorUtilities.getTransparentColor(Color.LIGHT_GRAY));
      nonExistingProperties.setForegroundColor(Color.GRAY);
      nonExistingProperties.setTextColor(nonExistingProperties.getForegroundColor());
      nonExistingProperties.setDashs(new float[]{5f});
      nonExistingProperties.setWidth(2);
    }

    /**
     * Outlines the item's scaled bounds and draws a time scale 16 pixels above it and 5 pixels in
     * from its left edge. For bounds at (100, 200) with width 80, the scale starts at (105, 184)
     * with width 75 and the jump button sits at (100, 184). Bounds narrower than 5 give a scale
     * width of 0.
     */
    public void drawMarker(ITargetViewModel viewModel, IMarker marker, IMarkerProperties properties, Component component, Graphics2D g) {
      StuffMarker stuffMarker = (StuffMarker) marker;
      Stuff referedStuff = ((StuffRefDelegate) viewModel.getTargetDocument()).getStuff();
      drawDeletedStuff(referedStuff, g);
      Rectangle stuffBounds = referedStuff.getGraphic().getAbsoluteBounds();
      Rectangle scaledStuffBounds = ScalingUtilities.getScaledRectangle(component, stuffBounds).getBounds();
      int scaleX = scaledStuffBounds.x + 5;
      int scaleY = scaledStuffBounds.y - 16;
      int scaleWidth = Math.max(scaledStuffBounds.width - 5, 0);
      handleJumpButton(marker, stuffMarker.getVersion(), new Point(scaledStuffBounds.x, scaleY), component);
      drawTimeScale(scaleX, scaleY, scaleWidth, stuffMarker.getVersion(), g);
      Color bkpColor = g.getColor();
      g.setColor(properties.getProperties().getLineColor());
      g.draw(scaledStuffBounds);
      g.setColor(bkpColor);
    }

    /**
     * An item is greyed out when it was deleted at or before the shown version, or created after
     * it. For an item created in version 4 and deleted in version 9, shown versions 3 and 9 grey
     * it, while versions 4 to 8 do not.
     */
    protected void drawDeletedStuff(Stuff referedStuff, Graphics2D g) {
      nonExistingProperties.setWidth(2);
      nonExistingProperties.setForegroundColor(Color.GRAY);
      int shownVersionNo = getDocViewer().getVersionModel().getValue();
      // stuff that is deleted or not yet created in the shown version is drawn greyed out
      if (referedStuff.getDeleteVersion() <= shownVersionNo || shownVersionNo < referedStuff.getCreateVersion()) {
        // The item's own properties are swapped for the grey style only while it is rendered, then
        // put back.
        OutlineProperties bkpProperties = referedStuff.getGraphic().getProperties();
        referedStuff.getGraphic().setProperties(nonExistingProperties);
        ((ReferenceableViewer) getDocViewer()).render(referedStuff, g, false, true, Collections.EMPTY_LIST);
        referedStuff.getGraphic().setProperties(bkpProperties);
      }
    }

    /**
     * Uses the item's unscaled absolute bounds; the component is passed in for scaling.
     */
    public ViewPoint getTargetLineEndPoint(IMarker marker, ITargetViewModel viewModel, Component component, int direction) {
      Stuff referedStuff = ((StuffRefDelegate) viewModel.getTargetDocument()).getStuff();
      Rectangle stuffBounds = referedStuff.getGraphic().getAbsoluteBounds();
      return ImageMarkerRenderer.computeScaledTargetLineEndPoint(stuffBounds.x, stuffBounds.y, stuffBounds.width, stuffBounds.height, 0, 0, direction, component);
    }

    /**
     * Uses the item's own hit test with the point as given.
     */
    public boolean contains(IMarker marker, ITargetViewModel viewModel, ImageMarkerProperties properties, Point p, Component component) {
      Stuff referedStuff = ((StuffRefDelegate) viewModel.getTargetDocument()).getStuff();
      return referedStuff.hitBy(p.x, p.y);
    }
  }
}
