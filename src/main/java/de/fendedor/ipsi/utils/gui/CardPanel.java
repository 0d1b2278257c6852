package de.fendedor.ipsi.utils.gui;

import de.fendedor.ipsi.utils.Log;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.util.Hashtable;

import javax.swing.JPanel;

/**
 * A Panel using a  {@link java.awt.CardLayout} that holds a set of components.
 * <p>
 *  Components can be  added and removed during runtime.
 * </p><p>
 *  One component of this set can always be seen, the currently visible component
 *  may be changed by calling showComponent().<br />
 * </p><p>
 *  A standard component can be set using setStandardComponent(). It is shown
 *  whenever a requested component name is unknown.
 * </p>
 *
 */
public class CardPanel extends JPanel {

    /**
     * This name is used for the standard Component.
     */
    public static final String STANDARDCOMPONENT = "defaultComponent";

    /** Name used for no name defined. */
    public static final String NO_NAME_DEFINED = "noNameDefined";

    /**
     * One event object is reused for every notification: its old component, new component and type
     * are overwritten on each switch. Listeners should copy what they need rather than keep the
     * event.
     */
    private CardPanelEvent reusableEvent =
        new CardPanelEvent(this, null, null, 0);

    /**
     * Maps names to components. The standard component is stored here under STANDARDCOMPONENT like
     * any other entry.
     */
    private Hashtable childrenTable = new Hashtable();
    private Component currentComponent;
    private String currentComponentName;

    /**
     * Records the current component and name whenever the layout switches cards, so the getters
     * match what is visible. getComponent falls back to the standard component for unknown names.
     */
    private CardLayout cardLayout = new CardLayout() {
        public void show(final Container parent, final String name) {
            super.show(parent, name);
            currentComponent = getComponent(name);
            currentComponentName = name;
        }
    };

    /**
     *  Creates an empty CardPanel.
     */
    public CardPanel() {
        super();
        // Must be this overriding layout so that show() updates the current component.
        setLayout(cardLayout);
    }

    /**
     *  Returns a Component that has been added before.
     *
     * @param  name  name of the Component
     * @return Returns the Component called "name", or the
     *         standard Component if name could not be found
     */
    public Component getComponent(final String name) {
        // A null name throws NullPointerException from the Hashtable.
        Component component = (Component) childrenTable.get(name);
        if (component != null) {
            return component;
        }
        // Returns null when no standard component has been set.
        return (Component) childrenTable.get(STANDARDCOMPONENT);
    }

    /**
     * Returns the Component for standard Component.
     * This is otherwise the same as getComponent(STANDARDCOMPONENT);
     *
     * @return Returns the standard Component.
     */
    public Component getStandardComponent() {
        return getComponent(STANDARDCOMPONENT);
    }

    /**
     * Sets a standardComponent for this CardPanel.
     * Changes the current Component to this Component.
     *
     * @param component The new standardComponent.
     *
     */
    public void setStandardComponent(final Component component) {
        // Any previous standard component is removed first by addComponent.
        addComponent(component, STANDARDCOMPONENT);
        showComponent(STANDARDCOMPONENT);
        repaint();
    }

    /**
     * Return a boolean depending on the standardComponent.
     * @return True if the standardComponent is set.<br />
     *         False if the standardComponent is not set.
     *
     */
    public boolean isStandardComponentSet() {
        // This is reliable because the standard lookup has no further fallback.
        return getStandardComponent() != null;
    }

    /**
     *  Adds a component to be shown when <code>name</code> is requested.
     *
     * @param  name   name of the component
     *
     * @param newComponent The component, not be null.
     *
     */
    public void addComponent(final Component newComponent, final String name) {
        // Removing first keeps one child per name, so re-adding a name replaces its card. A null
        // component makes Hashtable.put throw NullPointerException.
        removeComponent(name);
        childrenTable.put(name, newComponent);
        add(name, newComponent);
        // CardLayout shows the first card added without a call to show, so that card is recorded
        // as current.
        if (childrenTable.size() == 1) {
            currentComponent = newComponent;
            currentComponentName = name;
        }
    }

    /**
     * Removes a component from this CardPanel.
     * If only one component remains afterwards, it becomes the current one.
     *
     * @param name Name of the component to remove.
     */
    public void removeComponent(final String name) {
        Component oldComponent = (Component) childrenTable.remove(name);
        if (oldComponent != null) {
            remove(oldComponent);
        }
        // With a single child left, the layout displays it, so it becomes current.
        if (childrenTable.size() == 1) {
            currentComponentName = (String) childrenTable.keys().nextElement();
            currentComponent =
                (Component) childrenTable.get(currentComponentName);
        }
    }

    /**
     * Makes the component <code>name</code> visible.
     * <p>
     * A component is specified by name.
     * If the name does not exist the standard component will be visible
     * instead.
     * @param  name  name of the component
     */
    public void showComponent(final String name) {
        // Unknown names are redirected to the standard name so the layout and the recorded name
        // agree. Without a standard component, newComponent is null.
        String componentName =
            (childrenTable.get(name) == null) ? STANDARDCOMPONENT : name;
        Component oldComponent = getCurrentComponent();
        Component newComponent = getComponent(componentName);
        // With nothing to show, the current card stays and no events fire.
        if (newComponent == null) {
            Log.info("Component \"" + name + "\" is unknown.");
            return;
        }
        // No events fire when nothing would change, including when both are null.
        if (oldComponent == newComponent) {
            Log.info(
                "Component \"" + componentName + "\" is already visible.");
            return;
        }
        reusableEvent.setOldComponent(oldComponent);
        reusableEvent.setNewComponent(newComponent);
        // Both veto checks run before anything changes. A veto from either stage aborts the
        // switch: nothing is hidden and no hidden or shown notifications follow. Listeners reached
        // earlier have already received the "will be" calls.
        try {
            fireCurrentComponentWillBeHidden();
            fireComponentWillBeShown();
        } catch (HideVetoException e) {
            Log.info(
                "Veto to hide component " + oldComponent,
                e);
            return;
        } catch (ShowVetoException e) {
            Log.info(
                "Veto to show component " + newComponent,
                e);
            return;
        }
        // The order is hidden, then switch the card, then shown.
        fireCurrentComponentHidden();
        // This goes through the overriding show(), which updates the current component and name.
        cardLayout.show(this, componentName);
        fireComponentShown();
    }

    /**
     * Shows the standard Component.
     * Same as <code>showComponent(CardPanel.STANDARDCOMPONENT)<code/>
     * <p>
     * {@link java.awt.CardLayout#show(Container, String)}
     * and{@link #showComponent(String name)}
     * </p>
     */
    public void showStandardComponent() {
        showComponent(STANDARDCOMPONENT);
    }

    /**
     * Returns the currently visible Component
     * @return Returns the currently visible Component
     */
    public Component getCurrentComponent() {
        return currentComponent;
    }

    /**
     * Returns the name of the currently visible Component
     * @return Returns the name of the currently visible Component
     */
    public String getCurrentComponentName() {
        return currentComponentName;
    }

    /**
     * Identifies whether or not a component with that name is present in the CardPanel
     * @param name the components name
     * @return Returns if the component exists
     */
    public boolean componentExists(final String name) {
        return (childrenTable.get(name) != null);
    }

    /**
     *  Adds a listener
     * @param  listener   The new listener
     */
    public void addCardPanelListener(final CardPanelListener listener) {
        // The listener class is resolved once and cached. Add, remove and getListeners must use
        // the same key.
        listenerList.add(
            (cardPanelListenerClass == null
                ? (cardPanelListenerClass =
                    classForName("de.fendedor.ipsi.utils.gui.CardPanelListener"))
                : cardPanelListenerClass),
            listener);
    }

    /**
     *  Removes a listener
     * @param  listener   The listener
     */
    public void removeCardPanelListener(final CardPanelListener listener) {
        listenerList.remove(
            (cardPanelListenerClass == null
                ? (cardPanelListenerClass =
                    classForName("de.fendedor.ipsi.utils.gui.CardPanelListener"))
                : cardPanelListenerClass),
            listener);
    }

    /**
     * Notifies all listeners that the current Component will be hidden in a moment.
     * @throws HideVetoException if the hiding shall not be doen
     */
    protected void fireCurrentComponentWillBeHidden() throws HideVetoException {
        // Type codes: 1 will be hidden, 2 will be shown, 3 hidden, 4 shown.
        reusableEvent.setType(1);
        // A veto thrown by one listener skips the listeners after it.
        CardPanelListener[] listeners = getCardPanelListeners();
        for (int i = 0; i < listeners.length; i++) {
            listeners[i].willBeHidden(reusableEvent);
        }
    }

    /**
     * Notifies all listeners that the current Component has been hidden.
     */
    protected void fireCurrentComponentHidden() {
        reusableEvent.setType(3);
        CardPanelListener[] listeners = getCardPanelListeners();
        for (int i = 0; i < listeners.length; i++) {
            listeners[i].hidden(reusableEvent);
        }
    }

    /**
     * Notifies all listeners that a new Component will be shown in a moment.
     * @throws ShowVetoException if the showing shall not be done
     */
    protected void fireComponentWillBeShown() throws ShowVetoException {
        reusableEvent.setType(2);
        CardPanelListener[] listeners = getCardPanelListeners();
        for (int i = 0; i < listeners.length; i++) {
            listeners[i].willbeShown(reusableEvent);
        }
    }

    /**
     * Notifies all listeners that a new Component has been shown.
     */
    protected void fireComponentShown() {
        reusableEvent.setType(4);
        CardPanelListener[] listeners = getCardPanelListeners();
        for (int i = 0; i < listeners.length; i++) {
            listeners[i].shown(reusableEvent);
        }
    }

    /**
     * Gets the registered CardPanelListeners of this CardPanel.
     *
     * @return   The cardPanelListeners value
     */
    private CardPanelListener[] getCardPanelListeners() {
        return (CardPanelListener[]) getListeners(
            (cardPanelListenerClass == null
                ? (cardPanelListenerClass =
                    classForName("de.fendedor.ipsi.utils.gui.CardPanelListener"))
                : cardPanelListenerClass));
    }

    /**
     *  Cached class object of CardPanelListener.
     */
    private static Class cardPanelListenerClass;

    /**
     * Loads a class by name, turning a missing class into a NoClassDefFoundError.
     */
    static Class classForName(String className) {
        // Turns the checked exception into an Error so callers need no throws clause.
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError()
                .initCause(e);
        } //try ... catch
    } //classForName

} //class CardPanel
