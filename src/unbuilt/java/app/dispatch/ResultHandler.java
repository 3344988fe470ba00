package app.dispatch;

import com.adsurge.adn.d.j;
import com.adsurge.adn.p.p_2;
import com.adsurge.adn.p.s_2;
import com.adsurge.adn.p.v_2;

/**
 * Forwards a v_2 result to a v_2.a_2 listener together with a captured
 * request and response; kind 0 calls a, any other kind calls b.
 */
public final class ResultHandler implements j
{
	public final int		kind;
	public final v_2.a_2	listener;
	public final p_2		request;
	public final s_2		response;

	public ResultHandler(v_2.a_2 listener, p_2 request, s_2 response, int variant)
	{
		this.kind		= variant;
		this.listener	= listener;
		this.request	= request;
		this.response	= response;
	}

	@Override
	@SuppressWarnings("unchecked")
	public final void a_7(Object value)
	{
		// Both branches pass the same arguments, and only the listener method differs. Any nonzero
		// kind, including negative values, calls b.
		switch (kind)
		{
			case 0:
			{
				s_2 response = this.response;
				v_2 result = (v_2) value;
				listener.a(request, response, result);
				break;
			}
			default:
			{
				s_2 response = this.response;
				v_2 result = (v_2) value;
				listener.b(request, response, result);
			}
		}
	}
}
