/*
 * An Image that stands in for a screenshot whose bytes have not been loaded yet. Size and property
 * queries made before loading return -1 or null, record the caller as an observer and schedule one
 * ScreenshotRequest on the Swing event thread. setDelegate installs the real image, tells the
 * recorded observers and the owning document, and from then on every query is passed to the
 * delegate.
 */
package de.fendedor.ipsi.concertchat.applications.screenshot;

import de.fendedor.ipsi.concertchat.framework.IPersistentChannel;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

class ScreenshotImage
	extends Image
{
	Image delegate = null;
	private Object screenshotID;
	private List observers;
	private IPersistentChannel persistentChannel;
	/**
	 * Set on the first request and never cleared, so only one ScreenshotRequest is ever scheduled.
	 */
	private boolean delegateRequested = false;
	private ScreenshotDocument document;
	private String screenshotDataType;

	public ScreenshotImage(String screenshotDataType, Object screenshotID,
		IPersistentChannel persistentChannel, ScreenshotDocument doc)
	{
		document = doc;
		this.screenshotID = screenshotID;
		this.persistentChannel = persistentChannel;
		this.screenshotDataType = screenshotDataType;
	}
	public Object getScreenshotID()
	{
		return screenshotID;
	}

	private void addObserver(ImageObserver io)
	{
		if (io == null)
		{
			return;
		}
		if (observers == null)
		{
			observers = new ArrayList();
		}
		if (!observers.contains(io))
		{
			observers.add(io);
		}
	}

	public void setDelegate(Image image)
	{
		delegate = image;
		// Each observer gets ALLBITS with this placeholder as the image and the delegate's full
		// size, for example 0, 0, 800, 600.
		int n = (observers == null)? 0: observers.size();
		for (int i=0; i<n; i++)
		{
			ImageObserver io = (ImageObserver) observers.get(i);
			int w = image.getWidth(null);
			int h = image.getHeight(null);
			io.imageUpdate(this, ImageObserver.ALLBITS,
				0, 0, w, h);
		}
		// The document's observers are told too, but they receive the delegate itself, not this
		// placeholder.
		document.notifyNewImage(image);
	}

	
	public Image getDelegate()
	{
		return delegate;
	}
	
	public int getWidth(ImageObserver observer)
	{
		if (delegate != null)
		{
			return delegate.getWidth(observer);
		} else 
		{
			addObserver(observer);
			requestDelegate();
		}
		// Following the Image contract, -1 means the size is not yet known; the observer is called
		// back once the delegate is set.
		return -1;
	}

	public int getHeight(ImageObserver observer)
	{
		if (delegate != null)
		{
			return delegate.getHeight(observer);
		} else 
		{
			addObserver(observer);
			requestDelegate();
		}
		return -1;
	}

	public ImageProducer getSource() 
	{
		if (delegate != null)
		{
			return delegate.getSource();
		}
		// Before loading there is no source or graphics, so callers must handle null.
		return null;
	}
	
	public Graphics getGraphics()
	{
		if (delegate != null)
		{
			return delegate.getGraphics();
		}
		return null;
	}

	public Object getProperty(String name, ImageObserver observer)
	{
		if (delegate != null)
		{
			return delegate.getProperty(name, observer);
		} else
		{
			addObserver(observer);
			requestDelegate();
			return null;
		}
	}
	
	/**
	 * There are no resources to free, and the delegate is kept.
	 */
	public void flush()
	{
		// Do nothing
	}
	
	/**
	 * Synchronized so that two concurrent callers cannot both see false and schedule two requests.
	 */
	synchronized private void requestDelegate()
	{
		if (!delegateRequested)
		{
			delegateRequested = true;
			SwingUtilities.invokeLater(new ScreenshotRequest(
				screenshotDataType, persistentChannel, this));
		}
	} 
	public Image getScaledInstance(int width, int height, int hints)
	{
		return super.getScaledInstance(width, height, hints);
	}
}
