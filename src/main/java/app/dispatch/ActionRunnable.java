package app.dispatch;

import com.adsurge.adn.p.A;

/**
 * Runnable that calls one of the no-argument methods p, n or o on its
 * receiver, chosen by action.
 */
public final class ActionRunnable implements Runnable
{
	public final A		receiver;
	public final int	action;

	public ActionRunnable(A receiver, int action)
	{
		this.action		= action;
		this.receiver	= receiver;
	}

	@Override
	public final void run()
	{
		// Any action other than 0 or 1, including negative values, falls through to o().
		switch (action)
		{
			case 0:
				receiver.p();
				break;
			case 1:
				receiver.n();
				break;
			default:
				receiver.o();
				break;
		}
	}
}
