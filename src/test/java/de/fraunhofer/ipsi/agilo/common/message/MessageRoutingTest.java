/*
 * Tests message routing on both the handler and its parts: type filters combined by OR, the
 * priority order of MessageQueue, interruption of threads blocked in sendSyncMessage, cleanup of
 * pending request IDs, and the marshaller's refusal of classes outside the message types. Handler
 * tests register Listener instances and wait for deliveries with poll, because routing reaches the
 * listeners asynchronously. Every test that builds a ClientMessageHandler calls stopRouting at its
 * end.
 */
package de.fraunhofer.ipsi.agilo.common.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.fendedor.ipsi.concertchat.framework.fenvenix.login.LoginMsg;
import de.fendedor.ipsi.concertchat.framework.fenvenix.login.LogoutMsg;
import de.fendedor.ipsi.concertchat.framework.fenvenix.login.RegistrationMsg;
import de.fraunhofer.ipsi.agilo.client.connection.NullConnection;
import de.fraunhofer.ipsi.agilo.client.message.ClientMessageHandler;
import de.fraunhofer.ipsi.agilo.common.license.LicenseInvalidMessage;
import de.fraunhofer.ipsi.agilo.common.marshalling.DefaultMarshaller;
import de.fraunhofer.ipsi.agilo.common.message.filter.IMessageFilter;
import de.fraunhofer.ipsi.agilo.common.message.filter.MessageTypeFilter;
import de.fraunhofer.ipsi.agilo.common.message.filter.OrFilter;
import de.fraunhofer.ipsi.agilo.test.DummyMessage;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class MessageRoutingTest {

	/**
	 * Records every message the handler routes to it, in a blocking queue so the test thread can
	 * wait, with a timeout, for deliveries made on another thread.
	 */
	private static class Listener implements IMessageListener {
		final BlockingQueue received = new LinkedBlockingQueue();
		final IMessageFilter filter;

		Listener(IMessageFilter filter) {
			this.filter = filter;
		}

		public IMessageFilter getMessageFilter() {
			return filter;
		}

		public void messageReceived(IMessage message) {
			received.add(message);
		}
	}

	@Test
	public void typeFiltersChainedByOrRouteSubclassesAndInterfaces() throws Exception {
		ClientMessageHandler handler = new ClientMessageHandler(true, new NullConnection());
		// an abstract class and an interface, as the project's modules use them
		Listener registration = new Listener(new OrFilter(new MessageTypeFilter(RegistrationMsg.class),
				new MessageTypeFilter(LicenseInvalidMessage.class)));
		// The assertions expect only the logout to match this interface filter, and the
		// DummyMessage to reach neither listener.
		Listener requests = new Listener(new MessageTypeFilter(IRequestResponseMessage.class));
		handler.addMessageListener(registration);
		handler.addMessageListener(requests);

		LoginMsg login = new LoginMsg("alice", "", true, null);
		LogoutMsg logout = new LogoutMsg("alice");
		LicenseInvalidMessage license = new LicenseInvalidMessage("no");
		handler.handleIncomingMessage(login);
		handler.handleIncomingMessage(new DummyMessage(1, 2, null));
		handler.handleIncomingMessage(logout);
		handler.handleIncomingMessage(license);

		// the queue may route the licence message first, by its priority
		assertEquals(new HashSet(Arrays.asList(new Object[] {login, logout, license})),
				new HashSet(Arrays.asList(new Object[] {poll(registration), poll(registration), poll(registration)})));
		assertSame(logout, poll(requests));
		handler.stopRouting();
		// After routing stops, an empty 200 ms poll shows that registration got exactly the three
		// messages, with no duplicate delivery.
		assertNull(registration.received.poll(200, TimeUnit.MILLISECONDS));
		assertEquals(0, requests.received.size());
	}

	@Test
	public void queueGivesHigherPriorityFirstThenArrivalOrderAndNullWhenInterrupted() {
		MessageQueue queue = new MessageQueue();
		DummyMessage first = new DummyMessage(1, 1, null);
		DummyMessage second = new DummyMessage(2, 2, null);
		LicenseInvalidMessage license = new LicenseInvalidMessage("no");
		queue.push(first);
		queue.push(second);
		queue.push(license);
		// The licence message comes out first although it was pushed last, so the queue ranks it
		// above both dummies, and those two then leave in push order.
		assertSame(license, queue.pull());
		assertSame(first, queue.pull());
		assertSame(second, queue.pull());
		// With the interrupt flag set on an empty queue, pull returns null instead of blocking or
		// throwing.
		Thread.currentThread().interrupt();
		assertNull(queue.pull());
	}

	@Test(timeout = 10000)
	public void interruptingWaitingThreadsReturnsWhileAnInterruptedCallerGoesOnRunning() throws Exception {
		final ClientMessageHandler handler = new ClientMessageHandler(true, new NullConnection());
		final CountDownLatch interrupted = new CountDownLatch(1);
		final CountDownLatch done = new CountDownLatch(1);
		Thread caller = new Thread() {
			public void run() {
				try {
					handler.sendSyncMessage(new LogoutMsg("alice"), new NullConnection());
				} catch (InterruptedException e) {
					interrupted.countDown();
				}
				// a long-lived caller, such as a worker, goes on after the failed request
				try {
					done.await();
				} catch (InterruptedException e) {
				}
			}
		};
		caller.setDaemon(true);
		caller.start();
		// Spins until the caller is blocked inside sendSyncMessage, so the interrupt reaches a
		// thread that is really waiting and not one still starting.
		while (caller.getState() != Thread.State.WAITING)
			Thread.sleep(10);

		// The blocked send must end with InterruptedException, which the latch records within five
		// seconds.
		handler.interruptWaitingThreads();
		assertTrue(interrupted.await(5, TimeUnit.SECONDS));
		// Releases the caller from its second wait so the thread can finish.
		done.countDown();
		handler.stopRouting();
	}

	@Test(timeout = 20000)
	public void aRequestInterruptedOrFailingToSendLeavesNoPendingEntryBehind() throws Exception {
		final ClientMessageHandler handler = new ClientMessageHandler(true, new NullConnection());
		Listener requests = new Listener(new MessageTypeFilter(IRequestResponseMessage.class));
		handler.addMessageListener(requests);
		final LogoutMsg interruptedRequest = new LogoutMsg("alice");
		// Fixed IDs let the late messages below show whether a pending entry for r1 or r2 was left
		// behind.
		interruptedRequest.setRequestResponseID("r1");
		Thread caller = new Thread() {
			public void run() {
				try {
					handler.sendSyncMessage(interruptedRequest, new NullConnection());
				} catch (InterruptedException e) {
				}
			}
		};
		caller.start();
		while (caller.getState() != Thread.State.WAITING)
			Thread.sleep(10);
		// Interrupts the caller directly rather than through interruptWaitingThreads, so the
		// handler's own cleanup after an InterruptedException is what gets tested.
		caller.interrupt();
		caller.join();
		LogoutMsg failedRequest = new LogoutMsg("alice");
		failedRequest.setRequestResponseID("r2");
		try {
			// A connection that throws on send makes the request fail before any reply could
			// arrive, and the exception is swallowed so the test carries on.
			handler.sendSyncMessage(failedRequest, new NullConnection() {
				public void sendMessage(IMessage message) {
					throw new IllegalStateException("not connected");
				}
			});
		} catch (IllegalStateException e) {
		}

		// with no request pending, a message with either ID takes the listeners' route
		LogoutMsg late = new LogoutMsg("alice");
		late.setRequestResponseID("r1");
		handler.handleIncomingMessage(late);
		// If r1 were still pending, the message would not reach the listener, and the five-second
		// poll would return null.
		assertSame(late, poll(requests));
		late = new LogoutMsg("alice");
		late.setRequestResponseID("r2");
		handler.handleIncomingMessage(late);
		assertSame(late, poll(requests));
		handler.stopRouting();
	}

	@Test
	public void aFrameHoldingAClassOutsideTheMessagesIsRefused() throws Exception {
		DefaultMarshaller marshaller = new DefaultMarshaller();
		LoginMsg login = new LoginMsg("alice", "", true, Collections.singletonMap("room", "r1"));
		// A map holding only a String survives a marshal and unmarshal round trip unchanged.
		assertEquals("r1", ((LoginMsg) marshaller.unmarshal(marshaller.marshal(login))).getParamMap().get("room"));

		// The same frame carrying a java.io.File value must make unmarshal throw IOException;
		// returning normally fails the test.
		login = new LoginMsg("alice", "", true, Collections.singletonMap("home", new File("alice")));
		try {
			marshaller.unmarshal(marshaller.marshal(login));
			fail("a java.io.File in a frame was read");
		} catch (IOException e) {
		}
	}

	/**
	 * Waits up to five seconds and returns null on timeout, which then fails the caller's
	 * assertSame or set comparison.
	 */
	private static Object poll(Listener listener) throws InterruptedException {
		return listener.received.poll(5, TimeUnit.SECONDS);
	}
}
