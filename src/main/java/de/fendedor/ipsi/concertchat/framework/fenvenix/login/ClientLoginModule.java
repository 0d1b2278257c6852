/*
 * Sends login and logout messages to the backend and turns each incoming login acknowledgement
 * into a LoginEvent for the observer given to the latest login call. Because messageReceived calls
 * that stored observer, login must run before an acknowledgement arrives. Subclasses override
 * createLoginMsg to change the outgoing message.
 */
package de.fendedor.ipsi.concertchat.framework.fenvenix.login;

import de.fendedor.ipsi.concertchat.framework.ILoginObserver;
import de.fendedor.ipsi.concertchat.framework.LoginEvent;
import de.fendedor.ipsi.replication.client.AbstractClientModule;
import de.fendedor.ipsi.user.IUser;
import de.fendedor.ipsi.utils.Log;
import de.fraunhofer.ipsi.agilo.common.message.IMessage;
import de.fraunhofer.ipsi.agilo.common.message.filter.IMessageFilter;
import de.fraunhofer.ipsi.agilo.common.message.filter.MessageTypeFilter;

import java.util.Map;

public class ClientLoginModule extends AbstractClientModule
{
	public static final String MODULE_NAME = "login";
	private ILoginObserver loginObserver;

	protected IMessageFilter createMessageFilter()
	{
		// Only LoginAckMsg messages pass this filter, and the cast in messageReceived relies on
		// that.
		return new MessageTypeFilter( LoginAckMsg.class );
	}

	public void messageReceived( IMessage msg )
	{
		LoginAckMsg loginAck = (LoginAckMsg) msg;
		if (loginAck.isSuccess())
		{
			IUser user = loginAck.getUser();

			loginObserver.loggedIn( new LoginEvent( this, user, true, loginAck.getResponseMsg(), loginAck.getParams() ) );
		}
		else
		{
			// A failed login always reports a null user, whatever user data the acknowledgement
			// carries.
			loginObserver.loggedIn( new LoginEvent( this, null, false, loginAck.getResponseMsg(), loginAck.getParams() ) );
		}
	}

	public void login( String loginHandle, String password, boolean anonymousLogin, Map paramMap, ILoginObserver loginObserver )
	{
		// The observer is stored before sending so that a quick reply finds it; each call replaces
		// the previous observer.
		this.loginObserver = loginObserver;
		LoginMsg loginMsg = createLoginMsg( loginHandle, password, anonymousLogin, paramMap );
		sendMessage( loginMsg );
	}

	protected LoginMsg createLoginMsg( String loginHandle, String password, boolean anonymousLogin, Map paramMap )
	{
		return new LoginMsg( loginHandle, password, anonymousLogin, paramMap );
	}

	public void logout( String loginHandle )
	{
		sendMessage( new LogoutMsg( loginHandle ) );
		// wait a while so the logout message gets sent
		try
		{
			Log.debug( "Let's wait some time so the logout message is sent" );
			// Blocks the calling thread for two seconds; an interrupt ends the wait early and is
			// ignored.
			Thread.sleep( 2000 );
		}
		catch (InterruptedException e)
		{}
		Log.debug( " --> After waiting: hopefully logout msg gone" );
	}
}
