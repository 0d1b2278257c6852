/*
 * Measures the offset between the local clock and a time servlet over HTTP and passes it to
 * Time.setTimeOffset. TimeRequester makes up to ten requests and keeps the offset from the one
 * with the shortest connection time. synchTime calls run directly, so it blocks the caller until
 * every attempt is done.
 */
package de.fendedor.ipsi.utils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Synchronizes the local time with the time delivered by a servlet via HTTP.
 *
 * Create a new <code>HTTPTimeSynchronizer</code> and call <code>synchTime()</code>.
 * The URL of the servlet is taken from the system property
 * <code>ipsi.time.servleturl</code>.
 */
public class HTTPTimeSynchronizer {

	public void synchTime() {
		new TimeRequester().run();
	}

	private static class TimeRequester extends Thread {
		private long offset = 0;
		/**
		 * The best connection time seen so far starts at Long.MAX_VALUE, so the first measurement
		 * is always accepted.
		 */
		private long delay = Long.MAX_VALUE;
		private URL servletURL;

		public TimeRequester() {
			super("HTTPTimeRequestThread");
		}

		/**
		 * run is synchronized because wait needs this object's monitor.
		 */
		public synchronized void run() {
			String servletURLstring = SystemProperties.getProperty("ipsi.time.servleturl", null);
			try {
				servletURL = new URL(servletURLstring);
                for (int i=0; i<10; i++) {
                    getOffset();
                    // Waiting 5 to 10 seconds happens only while the best delay is still over one
                    // second; after that, the remaining attempts run one after another.
                    if (delay > 1000) {
						//wait some time and try again
                        long waitingTime = 5000 + Math.round(Math.random()*5000);
                        try {
                            wait(waitingTime);
                        } catch (InterruptedException e) {}
                    }
                }
				//set new offset
				Time.setTimeOffset(offset);
			} catch (MalformedURLException e) {
				Log.debug("ipsi.time.servleturl not properly set, cannot synch the clock: " + servletURLstring);
			}
		}

		private void getOffset() {
			try {
				long time1 = System.currentTimeMillis();
				InputStream inputStream = servletURL.openStream();
				long time2 = System.currentTimeMillis();
				//calculate delay
				long newDelay = time2 - time1;
				// A slower connection than the best so far is dropped without reading the body.
				if (delay < newDelay) {
					//this synch was not good enough
					inputStream.close();
					return;
				} else {
					delay = newDelay;
				}

                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuffer contentBuffer = new StringBuffer();
                for (String line; (line = reader.readLine()) != null; ) {
                    contentBuffer.append(line);
                }
                reader.close();
				String serverTimeString = contentBuffer.toString();
				long serverTime = Long.parseLong(serverTimeString);
				// The offset is measured from before the connection opened: time1 1000 and a
				// server time of 5000 give an offset of 4000.
				offset = serverTime - time1; 
			} catch (Exception e) {
				Log.debug("Error: ", e);
			}
		}
	}

	public static void main(String[] args) {
		System.setProperty("ipsi.time.servleturl", "http://localhost:8080/logging/timeAgent");
		HTTPTimeSynchronizer synchronizer = new HTTPTimeSynchronizer();
		synchronizer.synchTime();
	}
}
