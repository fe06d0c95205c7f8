package com.tortatix.mini.updateengine;

// Steps the update percent from spro to epro, one percent at a time, spread over sec seconds;
// setEpro(-1) stops it.
public class ProRunnable implements Runnable
{
	private volatile int spro;
	private volatile int epro;
	private volatile int sec;

	public void setSpro(int spro)
	{
		this.spro = spro;
	}

	public void setEpro(int epro)
	{
		this.epro = epro;
	}

	public void setSec(int sec)
	{
		this.sec = sec;
	}

	@Override
	public void run()
	{
		int cur = spro;
		int end = epro;
		int steps = Math.abs(end - cur);
		long delay = steps == 0 ? 0 : sec * 1000L / steps;
		while (epro != -1)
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
