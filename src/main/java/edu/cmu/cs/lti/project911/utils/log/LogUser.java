/*
 * Single-method callback; implementers decide how to show or store each message string.
 */
package edu.cmu.cs.lti.project911.utils.log;

/**
 * Owner of a Logger; receives the messages the logger passes on.
 */
public interface LogUser
{
	public void receiveLoggerMessage(String message);
}
