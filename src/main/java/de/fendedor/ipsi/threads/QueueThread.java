/*
 * Thread that its ThreadsQueue starts: call startIt, not start; run reports completion even if
 * execute throws.
 */
package de.fendedor.ipsi.threads;

public abstract class QueueThread extends Thread
{
	private ThreadsQueue queue;

	public QueueThread(String name, ThreadsQueue queue)
	{
		super(name);
		this.queue = queue;
	}

	protected void startIt()
	{
		queue.clientJobStarted(this);
	}

	public final void run()
	{
		try
		{
			execute();
		}
		finally
		{
			queue.clientJobFinished(this);
		}
	}

	public abstract void execute();
}
