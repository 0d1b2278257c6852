/*
 * Drives a whiteboard with random edit commands for testing: run loops until setRun(false), each
 * round picking one of eleven operations, building a create, delete, move, resize or text-change
 * command against the viewer's shown world, passing it to the whiteboard and then sleeping.
 * Creation is capped by a counter of objects this stressor has added minus those it deleted, so
 * the world stops growing at the cap while moves, resizes and deletes go on. Operations that find
 * nothing suitable return null, and that round only waits.
 */
package de.fendedor.ipsi.whiteboard;

import de.fendedor.ipsi.utils.SystemProperties;
import de.fendedor.ipsi.whiteboard.operation.CreateCommand;
import de.fendedor.ipsi.whiteboard.operation.DeleteCommand;
import de.fendedor.ipsi.whiteboard.operation.MoveCommand;
import de.fendedor.ipsi.whiteboard.operation.ResizeCommand;
import de.fendedor.ipsi.whiteboard.piece.icon.IconCollection;
import de.fendedor.ipsi.whiteboard.piece.icon.IconStuff;
import de.fendedor.ipsi.whiteboard.piece.text.ChangeTextCommand;
import de.fendedor.ipsi.whiteboard.piece.text.TextStuff;
import de.fendedor.ipsi.whiteboard.sketch.ellipse.EllipseStuff;
import de.fendedor.ipsi.whiteboard.sketch.freehand.FreehandStuff;
import de.fendedor.ipsi.whiteboard.sketch.line.LineStuff;
import de.fendedor.ipsi.whiteboard.sketch.rectangle.RectangleStuff;
import de.fendedor.ipsi.whiteboard.system.Constants;

import java.awt.Rectangle;
import java.util.List;
import java.util.Vector;

/**
 * This is a test class for whiteboard.
 * 
 */
public class Stressor implements Runnable {

	private Whiteboard whiteboard;

	/**
	 * Cap on _objectNumber; every add method returns null once the count reaches it.
	 */
	private int _maximumObjectNumber;
	
	/**
	 * Incremented by each add before its command is built and decremented by each delete, whoever
	 * created the deleted item.
	 */
	private int _objectNumber;

	/**
	 * Base pause in milliseconds from the system property ipsi.chat.test.whbdelay, 1000 if unset;
	 * each round waits between half and one and a half times this.
	 */
	private int delay;
	
	private static final String TESTING_TEXT = "\nThis is a piece of Text \nfor testing.";

    /**
     * Volatile so a setRun(false) from another thread is seen by the loop, which stops after
     * finishing the current round and its wait.
     */
    private volatile boolean run = false;

	/**
	 * The basic constructor to create a Stressor for a whiteboard.
	 * 
	 * @param whiteboard
	 */
	public Stressor(Whiteboard whiteboard) {
		this.whiteboard = whiteboard;
		_objectNumber = 0;
		_maximumObjectNumber = 100;
		run = true;
		delay =  SystemProperties.getIntProperty(
				"ipsi.chat.test.whbdelay", 1000);
	}

    public void setRun(boolean r) {
        this.run = r;
    }

	/**
	 * The main thread of the stressor. A randomly chosen operation
	 * will be handled.
	 * 
	 */
	public void run() {
        while (run) {
			Command simulatedCommand = null;

			// Math.random() lies in [0,1), so this gives 0 to 10 with equal chance, one value per
			// case below.
			int selectedOperation = (int) (Math.random() * 11);
			switch (selectedOperation) {
			case 0: // delete
				simulatedCommand = createDeleteCommand();
				break;
			case 1: // move
				simulatedCommand = createMoveCommand();
				break;
			case 2: // resize
				simulatedCommand = createResizeCommand();
				break;

			// Always yields null, so this case only waits.
			case 3: // add connector
				simulatedCommand = createAddConnectorCommand();
				break;
			case 4: // add freehand
				simulatedCommand = createAddFreehandCommand();
				break;
			case 5: // add line
				simulatedCommand = createAddLineCommand();
				break;
			case 6: // add rectangle
				simulatedCommand = createAddRectangleCommand();
				break;
			case 7: // add ellipse
				simulatedCommand = createAddEllipseCommand();
				break;
			case 8: // add icon
				simulatedCommand = createAddIconCommand();
				break;
			case 9: // add text
				simulatedCommand = createAddTextCommand();
				break;
			case 10: // change text
				simulatedCommand = createChangeTextCommand();
				break;

			default:
			}

			if (simulatedCommand != null)
				whiteboard.handleCommand(simulatedCommand);

			// With delay 1000 and a random value of 0.2 this gives (0.2 + 0.5) * 1000 = 700 ms;
			// the full range is 500 to 1499 ms.
			int waitingMilliSeconds = (int) ((Math.random() + 0.5) * delay);
			doWait(waitingMilliSeconds);
		}
	}

	private void doWait(int waitingMilliSeconds) {
		try {
			Thread.sleep(waitingMilliSeconds);
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * @return Returns the whiteboard.
	 */
	public Whiteboard getWhiteboard() {
		return whiteboard;
	}

	private Command createDeleteCommand() {
		Selection selection = getRandomSelection();
		if (selection == null)
			return null;
		Command command = new DeleteCommand(selection);
		// Frees one slot under the creation cap.
		_objectNumber--;
		return command;
	}

	private Command createMoveCommand() {
		Selection selection = getRandomSelection();
		if (selection == null)
			return null;
		// Offsets are 0 to 99 in each direction, so items only ever move right and down.
		int dx = getRandomDifferenceX();
		int dy = getRandomDifferenceY();
		return new MoveCommand(selection, dx, dy);
	}

	private Command createResizeCommand() {
		Stuff stuff = getRandomNodeStuff();
		if (stuff == null)
			return null;

		int x1 = getRandomPositionX();
		int y1 = getRandomPositionY();
		int x2 = getRandomPositionX();
		int y2 = getRandomPositionY();
		// Width and height may be negative: x1 = 300 and x2 = 100 give width -200.
		return new ResizeCommand(stuff, new Rectangle(x1, y1, x2
				- x1, y2 - y1));
	}

	private Command createAddConnectorCommand() {
		// connectors are not simulated
		return null;
	}

	private Command createAddFreehandCommand() {
		// Once 100 creations are outstanding no more are made until deletes lower the count.
		if (_objectNumber >= _maximumObjectNumber)
			return null;
		_objectNumber++;

		// fixed shape for testing, shifted by a random offset
		Vector freehandPointList = new Vector();
		int[] freehandPointArray = new int[] { 217, 226, 218, 225, 219, 225,
				223, 221, 223, 220, 224, 220, 225, 218, 225, 217, 226, 216,
				217, 226, 223, 221, 223, 220, 224, 220, 225, 218, 225, 217,
				229, 206, 230, 198, 233, 194, 235, 193, 240, 189, 247, 189,
				248, 190, 259, 204, 262, 206, 264, 207, 266, 208, 270, 210,
				280, 200, 301, 193, 308, 184, 308, 168, 306, 167, 303, 159,
				303, 157, 303, 156 };
		// The array holds 35 x,y pairs; each is shifted by the same random base, e.g. (217,226)
		// with base (100,50) becomes (317,276).
		int baseX = getRandomPositionX();
		int baseY = getRandomPositionY();
		for (int i = 0; i < freehandPointArray.length / 2; i++) {
			freehandPointList.add(new Integer(freehandPointArray[2 * i] + baseX));
			freehandPointList.add(new Integer(freehandPointArray[2 * i + 1]
					+ baseY));
		}

		Graphic g = new Graphic();
		// Outline properties built from the viewer's current properties; lines use the same kind,
		// rectangles, ellipses and icons use AreaProperties, and text uses TextProperties.
		g.setProperties(new OutlineProperties(whiteboard.getViewer()
				.getCurrentProperties()));
		g.setFreehandPoints(freehandPointList);

		Stuff stuff = new FreehandStuff(g);
		return new CreateCommand(stuff);
	}

	private Command createAddLineCommand() {
		if (_objectNumber >= _maximumObjectNumber)
			return null;
		_objectNumber++;

		Graphic g = new Graphic();
		g.setProperties(new OutlineProperties(whiteboard.getViewer()
				.getCurrentProperties()));
		g.setPoint1(getRandomPositionX(), getRandomPositionY());
		g.setPoint2(getRandomPositionX(), getRandomPositionY());
		Stuff stuff = new LineStuff(g);
		return new CreateCommand(stuff);
	}

	private Command createAddRectangleCommand() {
		if (_objectNumber >= _maximumObjectNumber)
			return null;
		_objectNumber++;

		Graphic g = new Graphic();
		g.setProperties(new AreaProperties(whiteboard.getViewer()
				.getCurrentProperties()));
		g.setPoint1(getRandomPositionX(), getRandomPositionY());
		g.setPoint2(getRandomPositionX(), getRandomPositionY());
		Stuff stuff = new RectangleStuff(g);
		return new CreateCommand(stuff);
	}

	private Command createAddEllipseCommand() {
		if (_objectNumber >= _maximumObjectNumber)
			return null;
		_objectNumber++;

		Graphic g = new Graphic();
		g.setProperties(new AreaProperties(whiteboard.getViewer()
				.getCurrentProperties()));
		g.setPoint1(getRandomPositionX(), getRandomPositionY());
		g.setPoint2(getRandomPositionX(), getRandomPositionY());
		Stuff stuff = new EllipseStuff(g);
		return new CreateCommand(stuff);
	}

	private Command createAddIconCommand() {
		if (_objectNumber >= _maximumObjectNumber)
			return null;
		_objectNumber++;

		Graphic g = new Graphic();
		g.setProperties(new AreaProperties(whiteboard.getViewer()
				.getCurrentProperties()));
		g.setPoint1(getRandomPositionX(), getRandomPositionY());
		g.setPoint2(getRandomPositionX(), getRandomPositionY());

		// The icon is picked at random from the shared IconCollection.
		String iconName = IconCollection.getInstance().getRandomIconName();
		Stuff stuff = new IconStuff(g, iconName);
		return new CreateCommand(stuff);
	}

	private Command createAddTextCommand() {
		if (_objectNumber >= _maximumObjectNumber)
			return null;
		_objectNumber++;

		Graphic g = new Graphic();
		g.setProperties(new TextProperties(whiteboard.getViewer()
				.getCurrentProperties()));
		g.setPoint1(getRandomPositionX(), getRandomPositionY());
		g.setPoint2(getRandomPositionX(), getRandomPositionY());
		Stuff stuff = new TextStuff(g);

		// TODO: getting a random text from a text collection may make the test
		// more interesting
		((TextStuff) stuff).setText(TESTING_TEXT);
		return new CreateCommand(stuff);
	}

	private Command createChangeTextCommand() {
		// The text is chosen even when no text item turns up; a command is built only if the
		// randomly picked item happens to be a TextStuff.
		String text = getRandomText();
		TextStuff stuff = getRandomTextStuff();
		if (stuff == null)
			return null;
		return new ChangeTextCommand(text, stuff, null, null);
	}

	private int getRandomPositionX() {
		// Ranges from 0 up to one less than the viewport width.
		return (int) (Constants.VIEWER_VIEWPORT_SIZE.width * Math.random());
	}

	private int getRandomPositionY() {
		return (int) (Constants.VIEWER_VIEWPORT_SIZE.height * Math.random());
	}

	private int getRandomDifferenceX() {
		return (int) (100 * Math.random());
	}

	private int getRandomDifferenceY() {
		return (int) (100 * Math.random());
	}

	private Stuff getRandomNodeStuff() {
		Stuff selectedNodeStuff = null;
		// Picks an index uniformly over the shown world's items; null for an empty world, which
		// every caller turns into no command.
		List stuffList = whiteboard.getViewer().getShownWorld().getStuffList();
		int size = stuffList.size();
		if (size > 0) {
			int selectedStuffNumber = (int) (Math.random() * size);
			selectedNodeStuff = (Stuff) stuffList.get(selectedStuffNumber);
		}
		return selectedNodeStuff;
	}

	private Selection getRandomSelection() {
		Stuff stuff = getRandomNodeStuff();
		if (stuff == null)
			return null;
		Selection selection = new Selection();
		selection.add(stuff);
		return selection;
	}

	private Stuff getRandomConnectableNodeStuff() {
		Stuff s = getRandomNodeStuff();
		if (s == null || s.isConnectable() == false)
			return null;
		return s;
	}

	private TextStuff getRandomTextStuff() {
		Stuff stuff = getRandomNodeStuff();
		// instanceof is false for null, so an empty world also yields null here.
		if (!(stuff instanceof TextStuff)) {
			return null;
		}
		return (TextStuff) stuff;
	}

	private String getRandomText() {
		String[] textList = { "text 0", "text 1", "text 2", "text 3",
				"text 4", "text 5", "text 6", "text 7", "text 8", "text 9" };
		// Always 0 to 9, a valid index into the ten texts.
		int randomIndex = (int) (10 * Math.random());
		return textList[randomIndex];
	}
}
