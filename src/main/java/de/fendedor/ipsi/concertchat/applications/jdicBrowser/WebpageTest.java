/*
 * Read-only HTML pane that also takes part in referencing: marker rendering, marker production and
 * resize notifications are all delegated to a DefaultReferencingHandler. Pages arrive through
 * setURLDocument, which passes the page address to setMaterialPage and then to setPage, and hands
 * the document to the handler. A null document shows the "failed" page and turns referencing off.
 * paint draws the page first and the handler's markers on top of it. main opens a frame with a
 * sample page for manual testing.
 */
package de.fendedor.ipsi.concertchat.applications.jdicBrowser;

import de.fendedor.ipsi.chatblocks2.materialview.HTMLPage;
import de.fendedor.ipsi.chatblocks2.messageview.DefaultReferencingHandler;
import de.fendedor.ipsi.chatblocks2.model.IReference;
import de.fendedor.ipsi.chatblocks2.model.IReferenceableDocument;
import de.fendedor.ipsi.chatblocks2.model.IReferencingContext;
import de.fendedor.ipsi.chatblocks2.model.ImageMarker;
import de.fendedor.ipsi.chatblocks2.model.TextMarker;
import de.fendedor.ipsi.chatblocks2.referencing.ITargetViewModel;
import de.fendedor.ipsi.chatblocks2.referencing.ITargetViewer;
import de.fendedor.ipsi.chatblocks2.referencing.MultiSelectionModel;
import de.fendedor.ipsi.chatblocks2.referencing.ResizedListener;
import de.fendedor.ipsi.chatblocks2.referencing.ViewPoint;
import de.fendedor.ipsi.chatblocks2.referencing.marker.HTMLMarkerProducer;
import de.fendedor.ipsi.chatblocks2.referencing.marker.ImageMarkerRenderer;
import de.fendedor.ipsi.chatblocks2.referencing.marker.TextMarkerRenderer;
import de.fendedor.ipsi.utils.Log;
import de.fendedor.ipsi.utils.NetworkUtilities;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.IOException;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;

/**
 * A panel for showing web pages.
 */
public class WebpageTest 
extends JEditorPane 
implements ITargetViewer {

	private HTMLMarkerProducer markerProducer;
    /**
     * Created in a field initializer, so it already exists when the constructor body installs
     * renderers and the marker producer.
     */
    private DefaultReferencingHandler referencingHandler = new DefaultReferencingHandler(this);

  public WebpageTest() {
    super();

    // Renderers are looked up by marker class, with an empty default for any other type.
    referencingHandler.installDefaultEmptyRenderer();
    referencingHandler.installRenderer(TextMarker.class, new TextMarkerRenderer());
    referencingHandler.installRenderer(ImageMarker.class, new ImageMarkerRenderer());

    markerProducer = new HTMLMarkerProducer();
    referencingHandler.installMarkerProducer(markerProducer);
    // The producer is also a hyperlink listener, so link events on this pane reach it.
    addHyperlinkListener(markerProducer);

    // Called after the handler is configured; subclasses may override it to change the pane's
    // setup.
    setup();

    this.addComponentListener(new ComponentAdapter(){
      public void componentResized(ComponentEvent e){
        // Forwarding resizes lets listeners registered through addResizeListener hear about size
        // changes.
        WebpageTest.this.referencingHandler.fireResized();
      }
    });
  }

  protected DefaultReferencingHandler getReferencingHandler() {
    return this.referencingHandler;
  }

  public IReferencingContext getReferencingContext() {
  	return referencingHandler.getReferencingContext();
  }

  public ITargetViewModel getViewModel(Point p) {
  	return referencingHandler.getViewModel(p);
  }

  public MultiSelectionModel getMultiSelectionModel() {
    return referencingHandler.getMultiSelectionModel();
  }

  public void setMultiSelectionModel(MultiSelectionModel multiSelectionModel) {
    referencingHandler.setMultiSelectionModel(multiSelectionModel);
  }

  /**
   * Setup method.
   */
  protected void setup() {
    setContentType("text/html");
    setEditable(false);
    setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
  }

  public void setURLDocument(HTMLPage document) {
    setURLDocument(document, false);
  }

  public HTMLPage getURLDocument() {
  	// The cast relies on the handler's target document being an HTMLPage, which holds when
  	// documents are only supplied through setURLDocument.
  	return (HTMLPage)referencingHandler.getViewModel().getTargetDocument();
  }

  /**
   * Shows the given HTML page.
   * @param document the document to be shown
   * @param local pass true if the material is stored locally, otherwise false
   */
  public void setURLDocument(HTMLPage document, boolean local) {
    // The null path loads "failed" as a non-local name through NetworkUtilities.createURL. If that
    // load fails, setMaterialPage logs the error and clears the text.
    if (document==null) {
      setMaterialPage("failed");
      setReferenceable(false);
      
      referencingHandler.setViewModelDescription("empty page");
    } else {
        setMaterialPage(document.getURL(), local);
        setReferenceable(true);
        referencingHandler.setViewModelDescription(document.getURL());
    }
  	// The handler receives the document in both branches, including null.
  	referencingHandler.setDocument(document);
  }

  /**
   * Shows a web page.
   * @param materialFileName identifies the web page
   */
  public void setMaterialPage(String materialFileName) {
    setMaterialPage(materialFileName, false);
  }

  /**
   * @param materialFileName identifies the web page
   * @param local pass true if the name is already a complete URL
   */
  public void setMaterialPage(String materialFileName, boolean local) {
    try {
      URL fullURL;
      if (local) {
        // MalformedURLException is an IOException, so an unparsable name is handled by the same
        // catch as a failed load.
        fullURL = new URL(materialFileName);
      } else {
        fullURL = NetworkUtilities.createURL(materialFileName);
      }
      setPage(fullURL);
    } catch (IOException e) {
      // On any failure the pane is emptied rather than left showing the previous page.
      Log.error("Material page not found: " + materialFileName);
      setText("");
    }
  }

  /**
   * Calling this delivers the event to every registered hyperlink listener, including
   * markerProducer.
   */
  public void fireHyperlinkUpdate(HyperlinkEvent e) {
    super.fireHyperlinkUpdate(e);
  }

  /* (non-Javadoc)
   * @see javax.swing.JEditorPane#setPage(java.net.URL)
   */
  public void setPage(URL url) throws IOException {
    // If the load throws, the caret reset below is skipped and the exception reaches the caller.
    super.setPage(url);

    // Scroll back up to the first line of the new page.
    setCaretPosition(0);
  }

  public void setReferenceable(boolean referenceable) {
  	// The component's enabled state and the handler's flag are always changed together.
  	setEnabled(referenceable);
    referencingHandler.setReferenceable(referenceable);
  }

  /**
   * The argument is ignored; the answer comes only from the handler's current state.
   */
  public boolean isReferenceable(IReferenceableDocument document) {
    return referencingHandler.isReferenceable();
  }

  public void paint(Graphics g) {
    super.paint(g);
  	// Markers are drawn after the page so they appear on top of its content.
  	referencingHandler.paintMarkers(g);
  }

  public ViewPoint getReferenceInLocation(IReference reference, int direction) {
    return referencingHandler.getReferenceInLocation(reference, direction);
  }

  public void addResizeListener(ResizedListener listener) {
    referencingHandler.addResizeListener(listener);
  }

  public void removeResizeListener(ResizedListener listener) {
    referencingHandler.removeResizeListener(listener);
  }

  public static void main(String[] args) {
    // The demo frame is built on the event dispatch thread.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        WebpageTest panel = new WebpageTest();
        panel.setMaterialPage("http://www.mathforum.org/vmt");
        JFrame frame = new JFrame();
        frame.getContentPane().add(panel);
        frame.pack();
        frame.setLocationRelativeTo(null);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setVisible(true);
      }
    });
  }
}
