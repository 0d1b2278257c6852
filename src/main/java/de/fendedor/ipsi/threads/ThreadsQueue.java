/*
 * Runs QueueThread jobs one after another: startIt adds a job, update starts the head of the list
 * when nothing is running, and each job's finish callback clears currentJob and starts the next.
 */
package de.fendedor.ipsi.threads;

import java.util.ArrayList;

/**
 * Runs the queued jobs one at a time.
 */
public class ThreadsQueue
{
	private ArrayList jobQueue = new ArrayList();
	protected QueueThread currentJob = null;

	public synchronized void clientJobStarted(QueueThread cj)
	{
		jobQueue.add(cj);
		update();
	}

	public synchronized void clientJobFinished(QueueThread cj)
	{
		// Only the running job clears currentJob; the list removal does nothing for it, since
		// update already took it off.
		if (currentJob == cj)
			currentJob = null;

		jobQueue.remove(cj);
		update();
	}

	protected synchronized void update()
	{
		// A job counts as running while its thread is alive; start makes it alive at once, so jobs
		// queued meanwhile wait.
		if (currentJob == null || !currentJob.isAlive())
		{
			if (jobQueue.size() > 0)
			{
				currentJob = (QueueThread) jobQueue.remove(0);
				currentJob.start();
			}
			else
				currentJob = null;
		}
	}

	public static void main(String[] args)
	{
		ThreadsQueue queue = new ThreadsQueue();

		for (int i = 0; i < 10; i++)
		{
			// Ten jobs queued together print in order, job i printing i lines one second apart.
			new TestThread("Thread " + i, queue, i).startIt();
		}
	}

	private static class TestThread extends QueueThread
	{
		private int counter;

		public TestThread(String name, ThreadsQueue queue, int counter)
		{
			super(name, queue);
			this.counter = counter;
		}

		public synchronized void execute()
		{
			for (int i = 0; i < counter; i++)
			{
				System.out.println(getName() + " = " + i);
				try
				{
					wait(1000);
				}
				catch (InterruptedException e)
				{
				}
			}
		}
	}
}
