/*
 * Registers an application named by the class name of the tabbed chat client. That class is
 * resolved by reflection once and kept in a static field for later constructions.
 */
package de.fendedor.ipsi.concertchat.server.applications;

import de.fendedor.ipsi.concertchat.servlets.applications.DefaultApplication;

public class TabbedBrowserApplication extends DefaultApplication 
{
static Class  tabbedBrowserClass;
  public TabbedBrowserApplication() 
  {
    super(((tabbedBrowserClass 
           != null) ? (tabbedBrowserClass) : (tabbedBrowserClass = loadClass("de.fendedor.ipsi.concertchat.applications.tabbedChat.TabbedChat"))).getName(),
          null);
  }

  /**
   * Loads the class by name. A missing class surfaces as NoClassDefFoundError, with the
   * ClassNotFoundException as its cause.
   */
  static Class loadClass(String className) 
  {
    try 
    {
      try 
      {
        return Class.forName(className);
      }
    catch (java.lang.ClassNotFoundException e) 
    {
      throw (java.lang.NoClassDefFoundError) new java.lang.NoClassDefFoundError().initCause(e);
    }
  } 
  catch (Throwable t) 
  {
    if (t instanceof Error)
      throw (Error)t;
    throw (RuntimeException)t;
  }
}
}
