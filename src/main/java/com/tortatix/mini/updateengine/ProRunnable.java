package com.tortatix.mini.updateengine;

// Steps the update percent from startPercent to endPercent, one percent at a time, spread over the given seconds;
// setEndPercent(-1) stops it.
public class ProRunnable implements Runnable
{
	private volatile int startPercent;
	private volatile int endPercent;
	private volatile int seconds;

	public void setStartPercent(int startPercent)
	{
		this.startPercent = startPercent;
	}

	public void setEndPercent(int endPercent)
	{
		this.endPercent = endPercent;
	}

	public void setSeconds(int seconds)
	{
		this.seconds = seconds;
	}

	@Override
	public void run()
	{
		int cur = startPercent;
		int end = endPercent;
		int steps = Math.abs(end - cur);
		long delay = steps == 0 ? 0 : seconds * 1000L / steps;
		while (endPercent != -1)
		{
			UpdateEngineActivity.NotifyStep(cur);
			if (cur == end)
			{
				break;
			}
			try
			{
				Thread.sleep(delay);
			}
			catch (InterruptedException e)
			{
				return;
			}
			cur += cur < end ? 1 : -1;
		}
	}
}
