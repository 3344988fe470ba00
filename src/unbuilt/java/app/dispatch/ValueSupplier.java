/*
 * Produces one object on each get call from a target and an argument fixed at construction. Kind 0
 * asks an i_2.a_2 target to build the result, while kinds 1, 2 and any other value construct a new
 * object from the argument plus the target's c field. Those last three branches therefore return a
 * fresh instance on every call.
 */
package app.dispatch;

import app.session.r0_2;

import ch.o_2;

import com.adsurge.adn.p.i_2;

import ef.p0_2;

import pm.s0_2;

import tf.k_2;

import z5.o0_2;

/**
 * Supplies a value built from a captured target and argument, chosen by kind.
 */
public final class ValueSupplier implements o_2
{
	public final int		kind;
	public final Object	target;
	public final Object	argument;

	public ValueSupplier(int variant, Object target, Object argument)
	{
		this.kind		= variant;
		this.target		= target;
		this.argument	= argument;
	}

	@Override
	@SuppressWarnings("unchecked")
	public final Object get()
	{
		switch (kind)
		{
			case 0:
				return ((i_2.a_2) this.target).a((com.adsurge.adn.g.f_2.a_2) this.argument);
			case 1:
				return new p0_2((k_2) this.argument, (ie.g_2) ((r0_2) this.target).c);
			case 2:
				return new s0_2((bm.g_2) this.argument, (xm.h_2) ((d6.a_2) this.target).c);
			default:
				return new o0_2((p5.g_2) this.argument, (f6.k_2) ((d6.a_2) this.target).c);
		}
	}
}
