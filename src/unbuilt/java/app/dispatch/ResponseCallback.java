/*
 * Holds a kind, a target, two arguments and an int code, and routes an incoming response through
 * whichever of its three entry points is called. a_7 switches on kind: 0 calls a on a v_2.a_2
 * listener, 3 calls c_2.a with the code placed before two y_2.d_2 values, and every other kind
 * calls c_2.a with the code placed after a p_2 and an s_2. accept ignores kind and unpacks target
 * as a pair for g0_2.i, while onProductDetailsResponse hands the billing results and the captured
 * strings to MIDBillingManager.runPurchaseFetchResult.
 */
package app.dispatch;

import com.adsurge.adn.a.y_2;
import com.adsurge.adn.d.j;
import com.adsurge.adn.d.o_2;
import com.adsurge.adn.k.c_2;
import com.adsurge.adn.p.p_2;
import com.adsurge.adn.p.s_2;
import com.adsurge.adn.p.v_2;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.tellelix.billing.MIDBillingManager;

import pm.g0_2;
import pm.t_2;

import zl.d_2;

/**
 * Forwards a response to a captured target together with two captured
 * arguments and a code, chosen by kind.
 */
public final class ResponseCallback implements j, ProductDetailsResponseListener, d_2, o_2.a_2
{
	public final int		kind;
	public final Object	target;
	public final Object	firstArg;
	public final Object	secondArg;

	public final int		code;

	/**
	 * Fixes kind at 1; its billing-manager target and string arguments match the casts in
	 * onProductDetailsResponse, whereas a_7 would send kind 1 to its default branch.
	 */
	public ResponseCallback(int code, MIDBillingManager target, String firstArg, String secondArg)
	{
		this.kind		= 1;
		this.target		= target;
		this.firstArg	= firstArg;
		this.code		= code;
		this.secondArg	= secondArg;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void a_7(Object value)
	{
		switch (kind)
		{
			case 0:
				((v_2.a_2) this.target).a((p_2) this.firstArg, (s_2) this.secondArg, this.code, (v_2) value);
				return;
			case 3:
				com.adsurge.adn.k.b_2.a_2 listener = (com.adsurge.adn.k.b_2.a_2) this.target;
				y_2.d_2 param1 = (y_2.d_2) this.firstArg;
				y_2.d_2 param2 = (y_2.d_2) this.secondArg;
				com.adsurge.adn.k.b_2 response = (com.adsurge.adn.k.b_2) value;
				c_2.a(listener, this.code, param1, param2, response);
				return;
			default:
				c_2.a((com.adsurge.adn.k.b_2.a_2) this.target, (p_2) this.firstArg, (s_2) this.secondArg, this.code, (com.adsurge.adn.k.b_2) value);
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public void accept(Object listener)
	{
		im.e_2 pair = (im.e_2) this.target;
		t_2 log = (t_2) this.firstArg;
		pm.y_2 y = (pm.y_2) this.secondArg;
		((g0_2) listener).i(pair.a, pair.b, log, y, this.code);
	}

	/**
	 * Uses no kind check, so any instance whose target is a MIDBillingManager and whose arguments
	 * are strings can serve as this listener.
	 */
	@Override
	public void onProductDetailsResponse(BillingResult result, QueryProductDetailsResult productDetailsResult)
	{
		MIDBillingManager a1 = (MIDBillingManager) this.target;
		String b1 = (String) this.firstArg;
		String c1 = (String) this.secondArg;
		MIDBillingManager.runPurchaseFetchResult(this.code, result, productDetailsResult, a1, b1, c1);
	}

	public ResponseCallback(int code, int variant, Object target, Object firstArg, Object secondArg)
	{
		this.kind		= variant;
		this.target		= target;
		this.firstArg	= firstArg;
		this.secondArg	= secondArg;
		this.code		= code;
	}

	/**
	 * Fixes kind at 3, so a_7 takes the branch that passes the code ahead of the two y_2.d_2
	 * values.
	 */
	public ResponseCallback(com.adsurge.adn.k.b_2.a_2 target, y_2.d_2 firstArg, y_2.d_2 secondArg, int code)
	{
		this.kind		= 3;
		this.target		= target;
		this.code		= code;
		this.firstArg	= firstArg;
		this.secondArg	= secondArg;
	}
}
