/*
 * Server module that wires the replication system together and dispatches replication messages.
 * The constructor first builds the persistency manager, a transaction broadcaster, a replayer and
 * an operation collector, and installs them as process-wide handlers in ObjectReference and
 * TransactionHandler. It then creates the three request handlers that messageReceived hands
 * incoming messages to. Create and register requests get an acknowledgement sent back to the
 * requester, while committed changes go out on per-object channels keyed by
 * REPLICATION_CHANNELS_KEY and the object id. The static init method lets other code defer its
 * setup until this module is running.
 */
package de.fendedor.ipsi.replication.server.modules;

import de.fendedor.ipsi.framework.ImplementationsFactory;
import de.fendedor.ipsi.framework.ObjectReference;
import de.fendedor.ipsi.framework.TransactionHandler;
import de.fendedor.ipsi.messaging.IRemoteOperation;
import de.fendedor.ipsi.replication.common.IOperation;
import de.fendedor.ipsi.replication.common.SharedObject;
import de.fendedor.ipsi.replication.common.messages.CreateObjectAckMsg;
import de.fendedor.ipsi.replication.common.messages.CreateObjectMsg;
import de.fendedor.ipsi.replication.common.messages.RegisterToObjectAckMsg;
import de.fendedor.ipsi.replication.common.messages.RegisterToObjectMsg;
import de.fendedor.ipsi.replication.common.messages.TransactionPartMsg;
import de.fendedor.ipsi.replication.common.transaction.AbstractTransactionHandler;
import de.fendedor.ipsi.replication.common.transaction.AbstractTransactionOperationCollector;
import de.fendedor.ipsi.replication.common.transaction.AbstractTransactionReplayer;
import de.fendedor.ipsi.replication.common.transaction.SlotOperationsMap;
import de.fendedor.ipsi.replication.server.ServerObjectManager;
import de.fendedor.ipsi.replication.server.persistency.IPersistencyManager;
import de.fendedor.ipsi.replication.server.transaction.AbstractServerTransactionBroadcaster;
import de.fendedor.ipsi.utils.SystemProperties;
import de.fraunhofer.ipsi.agilo.common.message.IMessage;
import de.fraunhofer.ipsi.agilo.common.message.filter.IMessageFilter;
import de.fraunhofer.ipsi.agilo.common.message.filter.MessageTypeFilter;
import de.fraunhofer.ipsi.agilo.common.module.IAgiloModule;
import de.fraunhofer.ipsi.agilo.common.module.ModuleRegistrationAdapter;
import de.fraunhofer.ipsi.agilo.common.module.NoSuchModuleException;
import de.fraunhofer.ipsi.agilo.server.module.AbstractMessageModule;
import de.fraunhofer.ipsi.agilo.server.module.IServerModule;
import de.fraunhofer.ipsi.agilo.server.module.ModuleRegistry;

import java.util.List;

public class ServerReplicationModule extends AbstractMessageModule {

  public final static String MODULE_NAME = "ServerReplicationModule";

  // --------------------------------- FIELDS -------------------------

  private RemoteOperationHandler remoteOperationHandler;
  private ObjectCreationHandler  objectCreationHandler;
  private RegisterToObjectHandler objectRegistrationHandler;
  private IPersistencyManager persistencyManager;

  public final static String REPLICATION_CHANNELS_KEY = "replicatedChannels";

  //-------------------------- Constructors  -------------------------------------------

  public
  ServerReplicationModule () {
    super();
    // Runs before the handlers are built, so the global object and transaction handlers are
    // already installed when the first message can be handled.
    initReplicationSystem();
    // Building this handler has a side effect: it installs the global remote operation service.
    remoteOperationHandler = new RemoteOperationHandler();
    objectCreationHandler  = new ObjectCreationHandler();
    objectRegistrationHandler = new RegisterToObjectHandler();
  }

  /** 
    Sets up the persistency manager, the transaction broadcasting and
    the server object manager of the replication system.
  */

  private 
  void initReplicationSystem() {
    // The implementation is chosen by class name from a system property, falling back to the
    // SQL-based manager, and must implement IPersistencyManager or the cast below fails.
    String historyManagerClassname = 
      SystemProperties.getProperty(
      "ipsi.replication.persistencyManager.classname", 
      "de.fendedor.ipsi.replication.server.persistency.SQLPersistencyManager"
    )
    ;
    persistencyManager =
      (IPersistencyManager) ImplementationsFactory.createObject(historyManagerClassname)
    ;
    persistencyManager.init();

    // Each transaction part is published on the channel for its object's id, reaching the
    // connections that ObjectCreationHandler registered under the same key.
    AbstractServerTransactionBroadcaster transactionBroadcaster =
      new AbstractServerTransactionBroadcaster(persistencyManager) {
        protected
        void sendTransactionPart(TransactionPartMsg transactionPartMsg) {
          String objectID = transactionPartMsg.getOperationsList().getObjectID().getId();
          ServerReplicationModule.this.send(REPLICATION_CHANNELS_KEY, objectID, transactionPartMsg);
        }
    };

    AbstractTransactionReplayer serverTransactionReplayer = 
      new AbstractTransactionReplayer() {
        public
        void doIt() {
          // Operations are applied first and only then broadcast, so clients are told only about
          // operations the server has already performed.
          performOperations();
          transactionBroadcaster.notifyClientsAndObjects(getCurrentOperationsMap());
        }
    };

    AbstractTransactionOperationCollector serverOperationCollector =
      new AbstractTransactionOperationCollector() {

        //we override the doOperation in order to also execute the
        //operation on the object itself
        public
        void doOperation(SharedObject object, IOperation operation) {
          super.doOperation(object, operation);
          // After the superclass records the operation, it is also applied to the server's own
          // copy of the object, keeping the server state current.
          object.doOperation(operation);
        }

        public
        void broadcastSlotOperations(SlotOperationsMap currentOperationsMap) {
          transactionBroadcaster.notifyClientsAndObjects(currentOperationsMap);
        }
    };

    AbstractTransactionHandler serverTransactionHandler =
      new AbstractTransactionHandler(
        serverOperationCollector,
        serverTransactionReplayer
      )
    ;
    // These two setters replace process-wide handlers, so creating a second module instance would
    // rewire the whole system to its new persistency manager.
    ObjectReference.setHandler(
      new ServerObjectManager(serverOperationCollector, persistencyManager)
    );

    TransactionHandler.setHandler(serverTransactionHandler);
  }

  protected
  void doShutdown() {
    persistencyManager.shutDown();
  }

  protected
  IMessageFilter createMessageFilter() {
    // The IReplicationMessage class is looked up once and cached in the static field, and the
    // filter admits only messages of that type.
    return 
      new MessageTypeFilter(
        iReplicationMessageClass == null 
        ? (iReplicationMessageClass = classForName("de.fendedor.ipsi.replication.common.messages.IReplicationMessage")) 
        : iReplicationMessageClass 	
	)
    ;
  }

  public 
  void messageReceived (IMessage message) {

    // Messages matching none of the three types are ignored, and only the create and register
    // requests receive a reply.
    if( message instanceof CreateObjectMsg ) {
      CreateObjectMsg createObjectRequest = (CreateObjectMsg) message;
      CreateObjectAckMsg createObjectResponse = objectCreationHandler.handle(createObjectRequest);
      sendBack(createObjectResponse, createObjectRequest);
    }
    else if (message instanceof IRemoteOperation) {
      remoteOperationHandler.handle((IRemoteOperation) message);
    }
    else if (message instanceof RegisterToObjectMsg) {
      RegisterToObjectMsg request  = (RegisterToObjectMsg) message;
      RegisterToObjectAckMsg response = objectRegistrationHandler.handle(request);
      sendBack(response, request);
    }
  }

  public
  static
  void init(ServerReplicationUserInitializer initializer) {
    // If a ServerReplicationModule is already registered, the initializer runs at once and the
    // method returns.
    List names = ModuleRegistry.getModuleNames();

    for (int i=0; i<names.size(); i++) {
      String moduleName = (String) names.get(i);
      try {
        IServerModule module = ModuleRegistry.lookup(moduleName);
        if( module instanceof ServerReplicationModule) {
          initializer.init();
          return;
        }
      }
      catch (NoSuchModuleException exc) {
      }
    }

    // Otherwise a listener waits for the module to start, removes itself first and then runs the
    // initializer, so it runs at most once.
    ModuleRegistry.addModuleRegistrationListener(new ModuleRegistrationAdapter() {
      public
      void moduleStarted(String name, IAgiloModule module) {
        if (module instanceof ServerReplicationModule) {
          ModuleRegistry.removeModuleRegistrationListener(this);
          initializer.init();
        }
      }
    });
  }

  public
  interface ServerReplicationUserInitializer {
    void init();
  }

  /**
   * Cache for the looked-up message class, filled on first use by createMessageFilter.
   */
  static Class iReplicationMessageClass;
  static Class classForName(String className) {
    try{
      try {
        return Class.forName(className);
      } catch (ClassNotFoundException ex) {
        // A missing class becomes a NoClassDefFoundError that keeps the original exception as its
        // cause.
        throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
      }
    }catch(Throwable t){
      // Passes any throwable on unchanged, including checked ones, without wrapping it.
      throw rethrow(t);
    }
  }
  /**
   * The type parameter lets a checked throwable be thrown without a throws clause. The method
   * never returns, and its RuntimeException return type only lets callers write "throw
   * rethrow(t)".
   */
  private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
    throw (T) t;
  }
}
