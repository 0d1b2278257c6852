// Stand-in for the framework server's module API (the server is not in the tree): a module of the
// server host, receiving the client messages its filter accepts.
package de.fraunhofer.ipsi.agilo.server.module;

import de.fraunhofer.ipsi.agilo.common.message.IMessageListener;
import de.fraunhofer.ipsi.agilo.common.module.IAgiloModule;

public interface IServerModule extends IAgiloModule, IMessageListener {
}
