/*
 * Extends the stuff world so each stuff added through addStuff gets its own StuffRefDelegate. That
 * delegate is recorded in a map keyed by the stuff and registered with the single
 * DefaultReferencingContext created in the constructor. getDelegateFor reads delegates back from
 * that map.
 */
package de.fendedor.ipsi.whiteboard.referencing;

import de.fendedor.ipsi.chatblocks2.model.DefaultReferencingContext;
import de.fendedor.ipsi.chatblocks2.model.IReferencingContext;
import de.fendedor.ipsi.whiteboard.Stuff;
import de.fendedor.ipsi.whiteboard.model.StuffWorld;

import java.util.HashMap;

/**
 * A StuffWorld that contains a DefaultReferencingContext that connects a 
 * StuffRefDelegate for each Stuff.
 */
public class ReferencingAwareStuffWorld extends StuffWorld {

    private DefaultReferencingContext referencingContext;
    private HashMap stuffToDelegateMap = new HashMap();

    public ReferencingAwareStuffWorld() {
        super();
        referencingContext = new DefaultReferencingContext();
    }

    public void addStuff(Stuff stuff) {
        super.addStuff(stuff);
        StuffRefDelegate delegate = new StuffRefDelegate(stuff);
        stuffToDelegateMap.put(stuff, delegate);
        referencingContext.add(delegate);
    }

    public IReferencingContext getReferencingContext() {
        return referencingContext;
    }

    /**
     * Returns null for a stuff that never went through addStuff, because the map only gains
     * entries there.
     */
    public StuffRefDelegate getDelegateFor(Stuff stuff) {
        return (StuffRefDelegate)stuffToDelegateMap.get(stuff);
    }
}
