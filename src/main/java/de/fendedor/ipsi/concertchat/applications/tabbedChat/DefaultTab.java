/*
 * Builds a tab header whose title can take the marker color of a chat reference shown in the tab's
 * viewer. A ReferenceModel listener keeps only events whose target document viewers sit inside
 * this tab's viewer and hands them to handleReference, which maintains shownReferences. A
 * hierarchy listener on the viewer sets the showRefColor flag, and both paths end in
 * updateRefColoring, which derives the title color from the flag and the list.
 */
package de.fendedor.ipsi.concertchat.applications.tabbedChat;

import de.fendedor.ipsi.chatblocks2.model.IReference;
import de.fendedor.ipsi.chatblocks2.referencing.ReferenceModel;
import de.fendedor.ipsi.chatblocks2.referencing.ReferenceModelEvent;
import de.fendedor.ipsi.chatblocks2.referencing.ReferenceModelListener;
import de.fendedor.ipsi.utils.gui.FadeOutLabel;
import de.fendedor.ipsi.utils.gui.TabComponent;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

public class DefaultTab extends TabComponent {

    /**
     * Starts false, so the title stays black until the first showing change of the viewer is
     * reported.
     */
    private boolean showRefColor;

    public DefaultTab( String name, ReferenceModel referenceModel, JComponent viewer ) {
        super( null );

        referenceModel.addReferenceModelListener( new ReferenceModelListener() {
            public void modelChanged( ReferenceModelEvent event ) {
                IReference reference = event.getReference();
                List viewers = reference.getTarget().getReferenceableDocViewModel().getViewers();
                for( int i = 0; i < viewers.size(); i++ ) {
                    Component docViewer = (Component)viewers.get( i );

                    // isDescendingFrom also accepts the viewer itself; handleReference may run
                    // once per matching document viewer, and a repeated event only replaces its
                    // own entry or finds nothing to remove.
                    if ( SwingUtilities.isDescendingFrom( docViewer, viewer ) ) {
                        handleReference( event );
                    }
                }
            }
        });
        
        HierarchyListener viewerHideViewListener = new HierarchyListener() {
 			public void hierarchyChanged( HierarchyEvent e ) { // color the tab title while the viewer is hidden
                if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED)==HierarchyEvent.SHOWING_CHANGED)
                    showRefColor( !e.getChanged().isVisible() );
            }
                
        };
        viewer.addHierarchyListener( viewerHideViewListener );
        
        getTopLabel().setText( name );
    }

    protected JLabel createBottomLabel() {
        FadeOutLabel awarenessLabel = new FadeOutLabel() {
            public void setText(String text) {
                // Texts over seven characters become their first five plus an ellipsis, e.g.
                // "abcdefgh" gives "abcde..."; null or seven characters pass unchanged.
                if ( text != null && text.length() > 7 )
                    text = new StringBuffer().append( text.substring( 0, 5 ) ).append( "..." ).toString();
                super.setText(text);
            }
        };
        awarenessLabel.setBorder( null );
        return awarenessLabel;
    }

	
    /**
     * Holds at most one event per reference, compared by identity, in the order the references
     * were first shown.
     */
    private ArrayList shownReferences = new ArrayList();
	
	public void showRefColor( boolean showRefColor ) {
		this.showRefColor = showRefColor;
		updateRefColoring();
	}

    private void updateRefColoring() {
        // Only the marker color of the oldest entry is applied; an empty list or a cleared flag
        // resets the title to black.
        if ( shownReferences.size() == 0 || !showRefColor )
            getTopLabel().setForeground( Color.black );
        else {
            Color[] colors = new Color[shownReferences.size()];

            for ( int i = 0; i < shownReferences.size(); i++ ) {
                ReferenceModelEvent event = (ReferenceModelEvent)shownReferences.get( i );
                colors[i] = event.getProperties().getMarkerColor();
            }
            getTopLabel().setForeground( colors[0] );
        }
    }

    protected void handleReference( ReferenceModelEvent event ) {
        for ( int i = 0; i < shownReferences.size(); i++ ){
            ReferenceModelEvent old = (ReferenceModelEvent) shownReferences.get( i );
            // A known reference keeps its position when shown again and is dropped when hidden.
            if ( old.getReference() == event.getReference() ) {
                    if ( event.isShown() )
                        shownReferences.set( i, event );
                    else
                        shownReferences.remove( i );
                    updateRefColoring();
                    return;
            }
        }
        // A hide event for an unknown reference is ignored.
        if ( event.isShown() ) {
            shownReferences.add( event );
            updateRefColoring();
        }
    }

}
