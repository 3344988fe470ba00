/*
 * Carries a captured target, two arguments, an IOException and a boolean into one of three error
 * callbacks, each reached through a different implemented interface. a_7 receives a result object
 * and switches on kind: kind 0 passes everything plus the result as a v_2 to a v_2.a_2 listener,
 * and any other kind passes it to c_2.a with the result as a k.b_2. accept ignores kind entirely
 * and treats target as a pair whose a and b fields lead the call to q on the supplied g0_2
 * listener.
 */
package app.dispatch;

import com.adsurge.adn.d.j;
import com.adsurge.adn.d.o_2;
import com.adsurge.adn.k.c_2;
import com.adsurge.adn.p.p_2;
import com.adsurge.adn.p.s_2;
import com.adsurge.adn.p.v_2;

import java.io.IOException;

import pm.g0_2;
import pm.t_2;
import pm.y_2;

import zl.d_2;

/**
 * Forwards an IOException and a flag, together with a captured target and two
 * captured arguments, to the error callback chosen by kind.
 */
public final class ErrorCallback implements j, d_2, o_2.a_2
{
	public final int			kind;
	public final Object		target;
	public final Object		firstArg;
	public final Object		secondArg;
	public final IOException	error;
	public final boolean		flag;

	public ErrorCallback(Object target, Object firstArg, Object secondArg, IOException error, boolean flag, int variant)
	{
		this.kind		= variant;
		this.target		= target;
		this.firstArg	= firstArg;
		this.secondArg	= secondArg;
		this.error		= error;
		this.flag		= flag;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void a_7(Object param)
	{
		switch (kind)
		{
			case 0:
			{
				v_2.a_2 listener = (v_2.a_2) this.target;
				p_2 request = (p_2) this.firstArg;
				s_2 arg = (s_2) this.secondArg;
				boolean suppress = this.flag;
				v_2 response = (v_2) param;
				listener.a(request, arg, this.error, suppress, response);
				return;
			}
			default:
			{
				com.adsurge.adn.k.b_2.a_2 listener2 = (com.adsurge.adn.k.b_2.a_2) this.target;
				p_2 arg2 = (p_2) this.firstArg;
				s_2 response2 = (s_2) this.secondArg;
				boolean suppress2 = this.flag;
				com.adsurge.adn.k.b_2 innerResponse = (com.adsurge.adn.k.b_2) param;
				c_2.a(listener2, arg2, response2, this.error, suppress2, innerResponse);
			}
		}
	}

	/**
	 * Works for any kind, but target must be an im.e_2 and the listener a g0_2, or the casts
	 * throw.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void accept(Object listener)
	{
		im.e_2 pair = (im.e_2) this.target;
		t_2 arg = (t_2) this.firstArg;
		y_2 errorResponse = (y_2) this.secondArg;
		((g0_2) listener).q(pair.a, pair.b, arg, errorResponse, this.error, this.flag);
	}
}
