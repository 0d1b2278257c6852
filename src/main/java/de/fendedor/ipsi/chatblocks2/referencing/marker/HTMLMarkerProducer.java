/*
 * Marker producer for HTML editor panes that forwards marker creation, extension and cursor choice
 * to an inner text or image producer. Each mouse move resolves the target, keeps only JEditorPane
 * targets, and picks the image producer when the element under the mouse yields the HTML image
 * view. Hyperlink enter and exit events toggle a hand-cursor flag. currentMarkerProducer is first
 * set in mouseMoved, so the delegating calls rely on a move having come first.
 */
package de.fendedor.ipsi.chatblocks2.referencing.marker;

import de.fendedor.ipsi.chatblocks2.model.IMarker;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.EditorKit;
import javax.swing.text.Element;
import javax.swing.text.StyledDocument;
import javax.swing.text.View;

/*
 * Marker producer for HTML editors, delegating to a text or image marker producer.
 */
public class HTMLMarkerProducer extends AbstractMarkerProducer implements HyperlinkListener {

TextMarkerProducer textMarkerProducer;

ImageMarkerProducer imageMarkerProducer;

AbstractMarkerProducer currentMarkerProducer;

boolean overHyperlink = false;

protected JEditorPane currentEditor; // the current editor being handled

static Class imageViewClass;

public HTMLMarkerProducer() {
	textMarkerProducer = new TextMarkerProducer();
	imageMarkerProducer = new ImageMarkerProducer();
	}

/**
 * Distinguishes between image and text marker producer depending on where the mouse is
 */
public void mouseMoved(MouseEvent event) {
	determineComponents(event.getComponent(), event.getPoint());
	// currentEditor is null when the target is not an editor pane, so the image check is skipped
	// and the text producer is chosen.
	if (currentEditor != null && isOverImage(event.getPoint())) currentMarkerProducer = imageMarkerProducer;
	else currentMarkerProducer = textMarkerProducer;
	super.mouseMoved(event);
	}

private boolean isOverImage(Point p) {
	// viewToModel maps the mouse point to a document offset; the view built for the character
	// element at that offset is compared by class name with the HTML image view class.
	View view = getView(currentEditor.viewToModel(p));
	return view.getClass().getName().equals(
														(imageViewClass==null?(imageViewClass=loadClass("javax.swing.text.html.ImageView")):imageViewClass).getName());
	}

/**
 * Determines the components of the target viewer
 * @param p
 */
protected void determineComponents(Component eventSource, Point p) {
	super.determineComponents(eventSource, p);
	if (currentTargetViewer instanceof JEditorPane) {
		currentEditor = (JEditorPane)currentTargetViewer;
		}
	else {
		currentComponent = null;
		currentTargetViewer = null;
		currentEditor = null;
		}
	// Passes the same component and point to the chosen delegate so that its own target fields
	// match this producer's.
	if (currentMarkerProducer != null) currentMarkerProducer.determineComponents(eventSource, p);
	}

private View getView(int offset) {
	StyledDocument doc = (StyledDocument)currentEditor.getDocument();
	EditorKit editKit = currentEditor.getEditorKit();
	Element elem = doc.getCharacterElement(offset);
	return editKit.getViewFactory().create(elem);
	}

protected Cursor getProducerCursor(Point p) {
	if (overHyperlink) return Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
	else return currentMarkerProducer.getProducerCursor(p); 
	}

public IMarker createNewMarker(Point p) {
	return currentMarkerProducer.createNewMarker(p);
	}

public IMarker extendMarker(Point p) {
	return currentMarkerProducer.extendMarker(p);
	}

/*
 * (non-Javadoc)
 * @see javax.swing.event.HyperlinkListener#hyperlinkUpdate(javax.swing.event.HyperlinkEvent)
 */
public void hyperlinkUpdate(HyperlinkEvent hyperlinkEvent) {
	// Only ENTERED and EXITED change the flag; ACTIVATED events leave it as it is.
	if (hyperlinkEvent.getEventType().equals(HyperlinkEvent.EventType.ENTERED)) overHyperlink = true;
	else if (hyperlinkEvent.getEventType().equals(HyperlinkEvent.EventType.EXITED)) overHyperlink = false;
	}

/**
 * Resolves a class by name and turns ClassNotFoundException into NoClassDefFoundError with the
 * cause attached; isOverImage caches the result in imageViewClass.
 */
static Class loadClass(String className) {
	Class resultClass;
	try {
		resultClass = Class.forName(className);
	} catch (ClassNotFoundException e) {
		// rethrow as an error like the class literal lookup does
		throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
	}
	return resultClass;
}
}
