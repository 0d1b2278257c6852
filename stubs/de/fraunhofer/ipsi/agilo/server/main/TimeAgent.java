// Stand-in for the time agent of the logging service (not in the tree), which
// utils.HTTPTimeSynchronizer asks at the setting ipsi.time.servleturl. The server host's web server
// serves it at /logging/timeAgent; it answers one line: the server's current time in milliseconds.
package de.fraunhofer.ipsi.agilo.server.main;

import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class TimeAgent extends HttpServlet {

	protected void doGet(final HttpServletRequest request, final HttpServletResponse response) throws IOException {
		response.setContentType("text/plain");
		response.getWriter().println(System.currentTimeMillis());
	}
}
