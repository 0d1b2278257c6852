package de.fendedor.ipsi.chatblocks2.model.messagebased;

import de.fendedor.ipsi.chatblocks2.model.IReference;
import de.fendedor.ipsi.chatblocks2.model.IReferencingMessage;
import de.fendedor.ipsi.chatblocks2.referencing.ISourceViewModel;
import de.fendedor.ipsi.chatblocks2.referencing.ITargetViewModel;
import de.fendedor.ipsi.utils.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * This class holds a chatmessage and the references to that message
 */
public class ReferencingMessage
  extends ChatMessage
  implements IReferencingMessage
{

  static final long serialVersionUID = 410900723102948729L;
  
  /** Holds the references of this message */
  private ArrayList references = new ArrayList();

  /**
   * Reference to UiModel that currently displays this message as targetmessage
   */
  private transient ITargetViewModel targetViewModel = null;
  
  /**
   * The source model from which this message was send to the channel
   */
  private transient ISourceViewModel sourceViewModel = null; 

  /**
   * Creates a message without any references.
   */
  public ReferencingMessage()
  {
  }
  
  /** Add a reference to this message. */
  public void addReferenceTo(IReference reference)
  {
    references.add(reference);
  }

  /** Remove all references from this message. */
  public void clearReferences()
  {
    references.clear();
  }
  
  public void setReferences(List referencesList) {
    clearReferences();
    
    for (int i=0; i<referencesList.size(); i++) {
      IReference reference = (IReference) referencesList.get(i); 
      addReferenceTo(reference);
    }
  }

  /** Remove a reference from this message. */
  public void removeReferenceTo(IReference reference)
  {
    references.remove(reference);
  }


  /** Get all references to this message. */
  public ArrayList getReferences()
  {
    return references;
  }

  /** Get all references to this message. */
  public Iterator referencesTo()
  {
    // Recreates the list if it is null, for example after deserializing data where it was absent.
    if (references == null)
    {
      references = new ArrayList();
    }

    return references.iterator();
  }

  public void setReferencingDocViewModel(ISourceViewModel viewModel)
  {
    if (sourceViewModel != null) {
      Log.debug("Someone gives me a new viewModel");
    }
    this.sourceViewModel = viewModel;
  }
  
  public ISourceViewModel getReferencingDocViewModel()
  {
    return sourceViewModel;
  }

  
  public void setReferenceableDocViewModel(ITargetViewModel viewModel)
  {
    this.targetViewModel = viewModel;
  }
  
  public ITargetViewModel getReferenceableDocViewModel()
  {
    return targetViewModel;
  }
  
  /**
   * Transient, so incoming references and the view models are not serialized.
   */
  private transient List incomingReferences = null;
  private transient List unmodifyableIncomingReferences = null;

  
  /**
   * Registers an incoming reference
   */
  public void registerIncomingReference(IReference reference)
  {
    if (incomingReferences==null) {
      incomingReferences = new ArrayList();
    }
    if (!incomingReferences.contains(reference)) {
      incomingReferences.add(reference);
    }
  }
  
  /**
   * Returns a shared empty list until the first registration. After that it returns a cached
   * read-only view that reflects later registrations.
   */
  public List getIncomingReferences()
  {
    if (unmodifyableIncomingReferences==null) {
      if (incomingReferences == null) {
        return Collections.EMPTY_LIST;
      }
      
      unmodifyableIncomingReferences = Collections.unmodifiableList(incomingReferences);
    }
    return unmodifyableIncomingReferences;
  }
}
