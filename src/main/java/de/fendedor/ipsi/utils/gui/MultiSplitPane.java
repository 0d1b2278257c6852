/*
 * Arranges any number of components in a row or column by chaining two-slot JSplitPanes, each
 * nested pane sitting in the right slot of the one above it. The children vector and noComponents
 * keep the flat order. The public add and remove methods update that list, then the private
 * recursive helpers walk down the right-hand chain to rebuild the nesting. Every change ends with
 * adjustResizeWeight, which sets the divider weights again from the innermost pane outward.
 * setOrientation is overridden so that every nested pane follows this pane's orientation.
 */
package de.fendedor.ipsi.utils.gui;

import java.awt.Component;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JSplitPane;

public class MultiSplitPane extends JSplitPane {
	
	/**
	 * Number of components added and not yet removed. It is the upper bound for an insertion index
	 * and the start index for removeAll.
	 */
	private int noComponents = 0;
	/**
	 * Components in their flat display order. It is needed because the nested panes alone do not
	 * give a direct index-to-component lookup.
	 */
	private Vector children = new Vector();
	
	public MultiSplitPane() {
	        this( JSplitPane.VERTICAL_SPLIT );
	}
	
	public MultiSplitPane(int newOrientation)	{
		super( newOrientation );
		setBorder(null);
	}
	
	public void addComponent(Component component) {
		addComponent(component, noComponents);
	}
	
	/**
	 * Accepts indexes from 0 to noComponents, where noComponents appends. A negative index passes
	 * the check and fails in Vector.add. The list and the tree are updated before the count is
	 * incremented, so index still refers to the old order.
	 */
	public void addComponent(Component component, int index) {
		if (index > noComponents) throw new IndexOutOfBoundsException("index is to big: current component count = " + noComponents + " but index = " + index);
		children.add(index, component);
		addComponent(component, index, this);
		adjustResizeWeight(this);
		noComponents++;
	}
	
	/**
	* Inserts <code>component</code> at position 
	* <code>index</code> in <code>splitPane</code>. 
	* Assumes, that <code>splitPane</code> is a successor of this <code>MultiSplitPane</code>.
	* Because this <code>MultiSplitPane</code> can
	* contain only two componentes at one time, this component
	* is put at the right position in <code>splitPane</code> and that
	* <code>splitPane</code> will be put at the right position in the parent
    * component.
	* @param component but be inserted in <code>splitPane</code>
	* @param index location of component in <code>splitPane</code>
	* @param splitPane contains <code>component</code> after this call.
	*/
	private void addComponent(Component component, int index, JSplitPane splitPane) {
		// Example: with (A | B), adding C at 2 sees the plain component B on the right and makes
		// (A | (B | C)). Adding D at 1 then descends into (B | C) with index 0, which gives (A |
		// (D | (B | C))).
		if (index == 0) {
			Component leftComponent = splitPane.getLeftComponent();
			Component rightComponent = splitPane.getRightComponent();
			// An existing left component is pushed one step to the right, either into the empty
			// right slot or, together with the old right component, into a new nested pane.
			if (leftComponent != null) {
				if (rightComponent == null) {
					splitPane.remove(leftComponent);
					splitPane.setRightComponent(leftComponent);
				}
				else {
					splitPane.remove(leftComponent);
					splitPane.remove(rightComponent);
					// New nested panes copy this pane's orientation and continuous-layout flag so
					// that the chain looks uniform.
					JSplitPane newSplitPane = new JSplitPane(getOrientation(), isContinuousLayout());
					newSplitPane.setBorder(null);
					newSplitPane.setLeftComponent(leftComponent);
					newSplitPane.setRightComponent(rightComponent);
					splitPane.setRightComponent(newSplitPane);
				}
			}
			splitPane.setLeftComponent(component);
		}
		else {
			Component rightComponent = splitPane.getRightComponent();
			// Each level of nesting holds one leaf on the left, so stepping one level deeper
			// reduces the index by one.
			if (rightComponent instanceof JSplitPane) {
				addComponent(component, index-1, (JSplitPane)rightComponent);
			}
			else {
				if (index <= 2) {
					// Index 2 at a pane whose right slot is a plain component means appending
					// after that component, so it is wrapped together with the new one.
					if (index == 2) {
						JSplitPane newSplitPane = new JSplitPane(getOrientation(), isContinuousLayout());
						newSplitPane.setBorder(null);
						newSplitPane.setLeftComponent(rightComponent);
						newSplitPane.setRightComponent(component);
						splitPane.setRightComponent(newSplitPane);
					}
					else {
						// Index 1 goes into an empty right slot directly. Otherwise the new
						// component goes before the existing right component in a new pane.
						if (rightComponent == null) {
							splitPane.setRightComponent(component);
						}
						else {
							JSplitPane newSplitPane = new JSplitPane(getOrientation(), isContinuousLayout());
							newSplitPane.setBorder(null);
							newSplitPane.setLeftComponent(component);
							newSplitPane.setRightComponent(rightComponent);
							splitPane.setRightComponent(newSplitPane);
						}
					}
				}
			}
		}
	}
	
	public void removeComponent(int index) {
		// Index refers to the flat order kept in children. An index out of range fails in
		// Vector.elementAt.
		Component toRemove = (Component)children.elementAt(index);
		removeComponent(toRemove);
	}
	
	public void removeComponent(Component component) {
		// Components this pane does not hold are ignored, so removing one twice changes nothing.
		if (!children.contains(component)) return;
		children.remove(component);
		noComponents--;
		if (getLeftComponent() == component) {
			remove(component);
			Component rightComponent = getRightComponent();
			if (rightComponent != null) {
				remove(rightComponent);
				// When the left leaf goes, the nested pane's two children are lifted into this
				// pane's slots, which removes one level of nesting.
				if (rightComponent instanceof JSplitPane) {
					JSplitPane toRemove = (JSplitPane)rightComponent;
					setLeftComponent(toRemove.getLeftComponent());
					setRightComponent(toRemove.getRightComponent());
				}
				else {
					setLeftComponent(rightComponent);
				}
			}
		}
		else if (getRightComponent() == component) {
			remove(component);
		}
		else {
			// The component is neither direct child, so it must lie deeper, which means the right
			// slot holds a nested pane.
			JSplitPane rightComponent = (JSplitPane)getRightComponent();
			Component newRightComponent = removeComponent(component, rightComponent);
			if (rightComponent != newRightComponent) {
				remove(rightComponent);
				setRightComponent(newRightComponent);
			}
		}
		adjustResizeWeight(this);
	}
	
	/**
	 * Overrides the Container method so that the list, the count and the tree stay in step. Going
	 * from the last index down keeps the lower indexes valid while each removal shrinks children.
	 */
	public void removeAll() {
		for (int index = noComponents-1; index >= 0; index--) {
			removeComponent(index);
		}
	}
	
	/**
	 * Removes <code>component</code> recursively from <code>splitPane</code>.
	 * Will only remove <code>component</code>, when it is not
	 * too low in the tree, because if at a position <code>component</code>
	 * is removed from <code>splitPane</code>, the remaining none empty component will
	 * replaced <code>splitPane</code> at its position in the tree,
	 * hence, 2 components of the tree will be removed
	 */
	private static Component removeComponent(Component component, JSplitPane splitPane) {
		// Returns what should take the place of splitPane in its parent. That is the sibling when
		// the component is a direct child here, which empties splitPane. Otherwise it is splitPane
		// itself, after the search has recursed down the right-hand chain.
		Component rightComponent = splitPane.getRightComponent();
		Component leftComponent = splitPane.getLeftComponent();
		if (leftComponent == component) {
			splitPane.remove(component);
			splitPane.remove(rightComponent);
			return rightComponent;
		}
		else if (rightComponent == component) {
			splitPane.remove(component);
			splitPane.remove(leftComponent);
			return leftComponent;
		}
		if (rightComponent instanceof JSplitPane) {
			Component newRightComponent = removeComponent(component, (JSplitPane)rightComponent);
			if (newRightComponent != rightComponent) {
				splitPane.remove(rightComponent);
				splitPane.setRightComponent(newRightComponent);
			}
		}
		return splitPane;
	}
	
	public void setOrientation(int orientation) {
		super.setOrientation(orientation);
		setOrientation(getRightComponent(), orientation);
	}
	
	private void setOrientation(Component rightSide, int orientation) {
		if (rightSide instanceof JSplitPane) {
			JSplitPane rightSplitPane = (JSplitPane) rightSide;
			rightSplitPane.setOrientation(orientation);
			setOrientation(rightSplitPane.getRightComponent(), orientation);
		}
	}
	
	/**
	 * Returns the number of leaves from this pane down, and sets each divider weight to 1 over the
	 * leaf count of its right subtree. Example: for (c0 | (c1 | c2)), the inner pane gets 0.5 and
	 * returns 2. The outer pane then gets 1/2 and returns 3.
	 */
	private static int adjustResizeWeight(JSplitPane splitPane) {
		Component rightComponent = splitPane.getRightComponent();
		if (rightComponent instanceof JSplitPane) {
			int embeddedComponentsSize = adjustResizeWeight((JSplitPane)rightComponent);
			double resizeWeight = 1d/embeddedComponentsSize;
			splitPane.setResizeWeight(resizeWeight);
			splitPane.setDividerLocation(resizeWeight);
			return embeddedComponentsSize+1;
		}
		else {
			int embeddedComponentsSize = 2;
			double resizeWeight = 1d/embeddedComponentsSize;
			splitPane.setResizeWeight(resizeWeight);
			splitPane.setDividerLocation(resizeWeight);
			return embeddedComponentsSize;
		}
	}
	
	/**
	 * Demo that inserts six labels in order, switches the chain to horizontal and appends one more
	 * label.
	 */
	public static void main(String[] args) {
		TestFrame testFrame = new TestFrame();
		
		MultiSplitPane sp = new MultiSplitPane(JSplitPane.VERTICAL_SPLIT);
		Vector labels = new Vector();
		for (int i = 0; i < 6; i++) {
			JLabel label = new JLabel("Component " + i);
			labels.add(label);
			sp.addComponent(label, i);
		}
		sp.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
		JLabel lastLabel = new JLabel("Auch dass");
		sp.addComponent(lastLabel);
		testFrame.addTestComponent(sp);
		testFrame.show();
	}
}
