/*
 * Positions, sizes and animates AWT windows. It centers windows on the screen or on their parent
 * window, keeps positions inside the screen area minus its insets, and grows or shrinks windows
 * step by step with a Swing Timer. The show, hide and resize overloads all end in the
 * eight-argument resize. That method computes a float step per tick and hands it to a
 * WindowResizer, which the timer calls until the step count is reached. The public static
 * resizeStepSize and resizeDelay apply to every animation started after they change, and main
 * demonstrates show and hide with a test frame and window.
 */
package de.fendedor.ipsi.utils.gui;

import de.fendedor.ipsi.utils.SystemUtilities;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JRootPane;
import javax.swing.JTextArea;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class WindowUtilities
{
	/**
	 * Client property key under which setWindowTitle stores the title on a JWindow's root pane,
	 * since JWindow has no title of its own.
	 */
	public final static String WINDOW_TITLE_CLIENTPROPERTY_KEY = "windowTitle";
	
	public static JWindow createTitledJWindow(Window owner, String title)
	{
		JWindow window = new JWindow(owner);
		setWindowTitle(window, title);
		return window;
	}
	
	public static JWindow createTitledJWindow(String title)
	{
		return createTitledJWindow(null, title);
	}
	
	/**
	 * A null title is ignored, so any title stored earlier stays in place.
	 */
	public static void setWindowTitle(JWindow window, String title)
	{
		if(title==null)
			return;
		window.getRootPane().putClientProperty(WINDOW_TITLE_CLIENTPROPERTY_KEY, title);
	}

	/**
	 * Shifts every window in the collection by the same offset. A null collection does nothing,
	 * and an element that is not a Window makes the cast throw ClassCastException.
	 */
	public static void moveAll(Collection windows, int dx, int dy)
	{
		if(windows == null)
		{
			return;
		}
		Iterator windowsIterator = windows.iterator();
		while (windowsIterator.hasNext())
		{
			Window window = (Window) windowsIterator.next();
			Point location = window.getLocation();
			location.translate(dx, dy);
			window.setLocation(location);
		}
	}
		
	public static void centerOnScreen(Window window)
	{
		window.setLocation(getXforCenteringOnScreen(window.getWidth()), getYforCenteringOnScreen(window.getHeight()));
	}

	/**
	 * Falls back to centering on the screen when the parent is not a Window, or when it sits at
	 * 0,0 with a zero width or height, as a parent that has not been sized would.
	 */
	public static void centerOnParent(Window window)
	{
		Container parentWindow = window.getParent();
		if (!(parentWindow instanceof Window)
			|| (parentWindow.getLocation().equals(new Point(0, 0))
				&& (parentWindow.getHeight() == 0
					|| parentWindow.getWidth() == 0)))
		{
			WindowUtilities.centerOnScreen(window);
			return;
		}
		Window parentFrame = (Window) parentWindow;

		int x =
			getXforCentering(
				window.getWidth(),
				parentFrame.getWidth(),
				parentFrame.getX());
		int y =
			getYforCentering(
				window.getHeight(),
				parentFrame.getHeight(),
				parentFrame.getY());

		Rectangle realScreenSize = getRealScreenSize(parentFrame.getGraphicsConfiguration());

		// Clamps the window into the usable area of the parent's screen. The max runs after the
		// min, so a window bigger than the area ends up at the area's left or top edge. With area
		// x 0 and width 1024, a window 300 wide centered at x 900 gets min(900, 724) = 724.
		x = Math.min(x,	realScreenSize.x + realScreenSize.width - window.getWidth());
		y = Math.min(y,	realScreenSize.y + realScreenSize.height - window.getHeight());
		x = Math.max(realScreenSize.x, x);
		y = Math.max(realScreenSize.y, y);

		window.setLocation(x, y);
	}

	public static Point getLocationForCenteringOnScreen(Window window)
	{
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		int x =	getXforCentering(window.getWidth(), screenSize.width, 0);
		int y =	getYforCentering(window.getHeight(), screenSize.height, 0);
		return new Point(x, y);
	}

	public static int getXforCenteringOnScreen(int windowWidth)
	{
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			return getXforCentering(windowWidth, screenSize.width, 0);
	}
	
	/**
	 * Integer division truncates, so a parent 101 wide with a window 50 wide gives a gap of 51 and
	 * a result of 25 past parentX. A window wider than its parent gets an offset left of parentX.
	 */
	public static int getXforCentering(int windowWidth, int parentWidth, int parentX)
	{
		return (parentWidth - windowWidth) / 2 + parentX;
	}

	public static int getYforCenteringOnScreen(int windowHeight)
	{
		Dimension screenSize =	Toolkit.getDefaultToolkit().getScreenSize();
		return	getYforCentering( windowHeight, screenSize.height, 0);
	}
	
	public static int getYforCentering(int windowHeight, int parentHeight, int parentY)
	{
		return (parentHeight - windowHeight) / 2 + parentY;
	}
	
	
	public static Insets getScreenInsets(GraphicsConfiguration graphicsConfig)
	{
		// Older runtimes get zero insets, so the whole screen counts as usable. The insets come
		// from the device's default configuration, not from graphicsConfig itself.
		if (SystemUtilities.isJava14OrLater())
		{
			return Toolkit.getDefaultToolkit().getScreenInsets(graphicsConfig.getDevice().getDefaultConfiguration());
		}
		else
		{
			return new Insets(0, 0, 0, 0);
		}

	}

	public static Rectangle getRealScreenSize(GraphicsConfiguration graphicsConfig)
	{
		// Moves the origin past the top and left insets and subtracts the right and bottom insets
		// from width and height.
		Rectangle screenSize = graphicsConfig.getBounds();
		Insets screenInsets = getScreenInsets(graphicsConfig);
		screenSize.y += screenInsets.top;
		screenSize.x += screenInsets.left;
		screenSize.width -= screenInsets.right;
		screenSize.height -= screenInsets.bottom;
		return screenSize;
	}

	/**
	 * Moves the window left or up only when it would cross the right or bottom edge of the screen
	 * area and still fits; a window larger than the area keeps its location. With area x 0 and
	 * width 1000, a location x of 900 and a width of 200 become x 800. The screen is taken from
	 * the window's ancestor window.
	 */
	public static void setWindowBounds(Window window, Point location, int width, int height)
	{
		if(window==null || location == null)
			throw new IllegalArgumentException("Window and location must not be null");
		Window parentWindow = SwingUtilities.getWindowAncestor(window);
		Rectangle screenRect = getRealScreenSize(parentWindow.getGraphicsConfiguration());

		Rectangle windowRect = new Rectangle(location.x, location.y, width, height);
		if(windowRect.width<=screenRect.width
				&& windowRect.x+windowRect.width>screenRect.x+screenRect.width)
			windowRect.x = screenRect.x+screenRect.width-windowRect.width;
		if(windowRect.height<=screenRect.height
			&& windowRect.y+windowRect.height>screenRect.y+screenRect.height)
		windowRect.y = screenRect.y+screenRect.height-windowRect.height;

		window.setBounds(windowRect);

	}

	/**
	 * Pixels per animation step, used to derive the step count, and the timer delay in
	 * milliseconds between steps. Both are read each time resize starts.
	 */
	public static int resizeStepSize = 10;
	public static int resizeDelay = 10;

	/**
	 * Resize modes name which edge stays fixed while the window animates. Horizontal and vertical
	 * values share bits 1 and 2, and the SIDE value 3 keeps that axis at full size without
	 * animating it.
	 */
	public static final int HORIZONTAL_KEEP_LEFT = 0x0001;
	public static final int HORIZONTAL_KEEP_RIGHT = 0x0002;
	public static final int HORIZONTAL_KEEP_SIDE = HORIZONTAL_KEEP_LEFT | HORIZONTAL_KEEP_RIGHT;
	public static final int VERTICAL_KEEP_TOP = 0x0001;
	public static final int VERTICAL_KEEP_BOTTOM = 0x0002;
	public static final int VERTICAL_KEEP_SIDE = VERTICAL_KEEP_TOP | VERTICAL_KEEP_BOTTOM;
	/**
	 * Action commands of the events sent to the listener, with event ids 0 for show, 1 for hide
	 * and 2 for resize.
	 */
	public static final String HIDE_ACTION = "WindowHidden";
	public static final String SHOW_ACTION = "WindowShown";
	public static final String RESIZE_ACTION = "WindowResized";
	
	public static void show(Window window, int initialX, int initialY, int horizontal_Resize_Mode, int vertical_Resize_Mode, ActionListener actionListener)
	{
		// The preferred size is read before pack and becomes the target size of the show
		// animation.
		Dimension prefSize = window.getPreferredSize();
		window.pack();
		show(window, prefSize.width, prefSize.height, initialX, initialY, horizontal_Resize_Mode, vertical_Resize_Mode, actionListener);
	}
	public static void show(Window window, int initialX, int initialY, int horizontal_Resize_Mode, int vertical_Resize_Mode)
	{
		show(window, initialX, initialY, horizontal_Resize_Mode, vertical_Resize_Mode, null);
	}
	
	public static void show(Window window, int width, int height, int initialX, int initialY, int horizontal_Resize_Mode, int vertical_Resize_Mode)
	{
		show(window, width, height, initialX, initialY, horizontal_Resize_Mode, vertical_Resize_Mode, null);
	}
	
	public static void show(Window window, int width, int height, int initialX, int initialY, int horizontal_Resize_Mode, int vertical_Resize_Mode, ActionListener actionListener)
	{
		// Unless the axis is fixed with KEEP_SIDE, the window starts 1 pixel wide or high and
		// grows to the target.
		int fromWidth = horizontal_Resize_Mode == HORIZONTAL_KEEP_SIDE ? width : 1;
		int fromHeight = vertical_Resize_Mode == VERTICAL_KEEP_SIDE ? height : 1;
		
		window.setBounds(initialX, initialY, fromWidth, fromHeight);
		// The window is shown at its starting size first and then grown by the timer; the
		// SHOW_ACTION event reaches the listener after the last step.
		window.show();
		resize(window, width, height, horizontal_Resize_Mode, vertical_Resize_Mode, false, actionListener, new ActionEvent(window, 0, SHOW_ACTION));
	}

	public static void hide(Window window, int horizontal_Resize_Mode, int vertical_Resize_Mode)
	{
		hide(window, horizontal_Resize_Mode, vertical_Resize_Mode, null);
	}
	
	/**
	 * Shrinks the window to 1 pixel on each animated axis and hides it at the end. The HIDE_ACTION
	 * event is sent before the animation starts, and nothing is sent when it ends.
	 */
	public static void hide(Window window, int horizontal_Resize_Mode, int vertical_Resize_Mode, ActionListener actionListener)
	{
		int toWidth = horizontal_Resize_Mode == HORIZONTAL_KEEP_SIDE ? window.getWidth() : 1;
		int toHeight = vertical_Resize_Mode == VERTICAL_KEEP_SIDE ? window.getHeight() : 1;
		if(actionListener != null)
			actionListener.actionPerformed(new ActionEvent(window, 1, HIDE_ACTION));
		resize(window, toWidth, toHeight, horizontal_Resize_Mode, vertical_Resize_Mode, true, null, null);
	}

	public static void resize(Window window, int width, int height, int horizontal_Resize_Mode, int vertical_Resize_Mode)
	{
		resize(window, width, height, horizontal_Resize_Mode, vertical_Resize_Mode, false);
	}


	public static void resize(
		Window window,
		int width,
		int height,
		int horizontal_Resize_Mode,
		int vertical_Resize_Mode,
		boolean hideAtEnd)
	{
		// Without a listener, no event is sent when the animation finishes.
		resize(window, width, height, horizontal_Resize_Mode, vertical_Resize_Mode, hideAtEnd, null, null);
	}


	public static void resize(Window window, int width, int height, int horizontal_Resize_Mode, int vertical_Resize_Mode, boolean hideAtEnd, ActionListener actionListener)
	{
		resize(window, width, height, horizontal_Resize_Mode, vertical_Resize_Mode, hideAtEnd, actionListener, new ActionEvent(window, 2, RESIZE_ACTION));
	}

	/**
	 * Starts the animation and returns at once. The step count is (delta + 1) / resizeStepSize, so
	 * a delta of 95 gives 9 steps. The per-tick step uses float division, so 95 over 9 steps
	 * gives about 10.56.
	 */
	public static void resize(Window window, int width, int height, int horizontal_Resize_Mode, int vertical_Resize_Mode, boolean hideAtEnd, ActionListener actionListener, ActionEvent event)
	{
		int currentWidth = window.getWidth();
		int currentHeight = window.getHeight();
		int horizontalDelta = Math.abs(width - currentWidth);
		int verticalDelta = Math.abs(height - currentHeight);
		// at least one step, so small or zero size changes still finish
		int necessaryResizeSteps = Math.max(1, (Math.max(horizontalDelta, verticalDelta) + 1) / resizeStepSize);

		// Steps are signed, so a negative step shrinks the window; on a KEEP_SIDE axis the step is
		// 0 and that axis keeps its size.
		float horizontalResizeStep =
			horizontal_Resize_Mode == HORIZONTAL_KEEP_SIDE ? 0 : (width - currentWidth) / (float) necessaryResizeSteps;

		float verticalResizeStep =
			vertical_Resize_Mode == VERTICAL_KEEP_SIDE ? 0 : (height - currentHeight) / (float) necessaryResizeSteps;

		// The timer starts with no listener, and the WindowResizer constructor registers itself on
		// it, so the resizer must be built before start. This method returns before any step runs.
		Timer timer = new Timer(resizeDelay, null);
		new WindowResizer(
			window,
			necessaryResizeSteps,
			horizontalResizeStep,
			verticalResizeStep,
			horizontal_Resize_Mode,
			vertical_Resize_Mode,
			hideAtEnd,
			timer,
			actionListener, event);
		timer.start();

	}



	/**
	 * Timer listener holding the state of one animation. Float sizes are accumulated so rounding
	 * happens per tick instead of piling up, and the target is reached after necessaryResizeSteps
	 * ticks, up to float rounding. Growing from width 1 to 200 with resizeStepSize 10 takes 20
	 * steps of 9.95 each.
	 */
	private static class WindowResizer implements ActionListener
	{
		/**
		 * Count of ticks handled so far, compared with necessaryResizeSteps to end the animation.
		 */
		int i = 0;
		int necessaryResizeSteps,
			horizontal_Resize_Mode,
			vertical_Resize_Mode;

		float horizontalResizeStep, verticalResizeStep, newWidth, newHeight;

		boolean hideAtEnd;
		Window window;
		Timer timer;
		ActionListener actionListener;
		ActionEvent event;

		public WindowResizer(
			Window window,
			int necessaryResizeSteps,
			float horizontalResizeStep,
			float verticalResizeStep,
			int horizontal_Resize_Mode,
			int vertical_Resize_Mode,
			boolean hideAtEnd,
			Timer timer, ActionListener actionListener, ActionEvent event)
		{
			this.necessaryResizeSteps = necessaryResizeSteps;
			this.horizontalResizeStep = horizontalResizeStep;
			this.verticalResizeStep = verticalResizeStep;
			this.horizontal_Resize_Mode = horizontal_Resize_Mode;
			this.vertical_Resize_Mode = vertical_Resize_Mode;
			this.hideAtEnd = hideAtEnd;
			this.window = window;
			// The accumulators start from the window's size when the resizer is built, the same
			// size resize used to compute the steps.
			newWidth = window.getWidth();
			newHeight = window.getHeight();
			this.timer = timer;
			this.actionListener = actionListener;
			this.event = event;
			timer.addActionListener(this);
		}



		public void actionPerformed(ActionEvent e)
		{
			i++;
			newWidth += horizontalResizeStep;
			newHeight += verticalResizeStep;
			setNewWindowBounds(newWidth,newHeight);
			if (i == necessaryResizeSteps)
			{
				// On the last tick the resizer detaches itself and stops the timer. It then either
				// hides the window or lays it out and repaints it at its final size, and only
				// after that notifies the listener.
				timer.removeActionListener(this);
				timer.stop();
				if (hideAtEnd)
				{
					window.hide();
				}
				else
				{
					window.validate();
					window.repaint();

				}
				if(actionListener != null)
				{
					actionListener.actionPerformed(event);
				}

			}
		}
		
		/**
		 * For KEEP_RIGHT or KEEP_BOTTOM the origin moves by the negative of the size change, so
		 * the right or bottom edge stays put. At x 300 and width 50, growing to 61 moves x to 289
		 * and keeps the right edge at 350. Other modes keep the origin.
		 */
		private void setNewWindowBounds(float width, float height)
		{
			int newWidth = Math.round(width);
			int newHeight = Math.round(height);
			int windowX = window.getX();
			int windowY = window.getY();
			int windowWidth = window.getWidth();
			int windowHeight = window.getHeight();
			
			int newX = horizontal_Resize_Mode == HORIZONTAL_KEEP_RIGHT ? windowX - (newWidth - windowWidth) :	windowX;

			int newY = vertical_Resize_Mode == VERTICAL_KEEP_BOTTOM ? windowY	- (newHeight - windowHeight) : windowY;
			window.setBounds(newX, newY, newWidth, newHeight);
			
		}
	}
	
	/**
	 * The button shows the window growing right and down from the button's screen origin, then
	 * hides it shrinking toward its bottom-right corner.
	 */
	public static void main(String[] args)
	{
		JFrame frame = new TestFrame("Test");
		Window window = new TestWindow(frame);

		final JButton resizeButton = new JButton("Show");
		resizeButton.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent e)
			{
				if(resizeButton.getText().equals("Show"))
				{
					Point buttonOrigin = new Point();
					// Converts the button's 0,0 to screen coordinates, since window bounds are in
					// screen space.
					SwingUtilities.convertPointToScreen(buttonOrigin, resizeButton);
					WindowUtilities.show(window, buttonOrigin.x, buttonOrigin.y, HORIZONTAL_KEEP_LEFT, VERTICAL_KEEP_TOP);
					resizeButton.setText("Hide");
				}
				else
				{
					hide(window, HORIZONTAL_KEEP_RIGHT, VERTICAL_KEEP_BOTTOM);
					resizeButton.setText("Show");
				}
			}

		});
		frame.getContentPane().add(resizeButton, BorderLayout.SOUTH);
		frame.pack();
		WindowUtilities.centerOnScreen(frame);
		frame.show();
	}


	private static class TestFrame extends JFrame
	{
		public TestFrame(String title)
		{
			super(title);
			getContentPane().setLayout(new BorderLayout());
			getContentPane().add(new JTextArea("Hallo \n hier kommt ein Text \n soso"), BorderLayout.CENTER);
		}

	}
	/**
	 * Owned window for the demo, whose root pane asks for frame-style decoration.
	 */
	private static class TestWindow extends JWindow
	{
		public TestWindow(Frame owner)
		{
			super(owner);
			getRootPane().setWindowDecorationStyle(JRootPane.FRAME);
			getContentPane().setLayout(new BorderLayout());
			getContentPane().add(new JTextArea("Window \n hier kommt ein Text \n soso \nWindow \n hier kommt ein Text \n soso"), BorderLayout.CENTER);
		}

	}

}
