/* Stand-in for the engine's density helpers: dp values scaled by the screen density. */
package com.wiyun.engine.utils;

import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.types.WYRect;

public class ResolutionIndependent {
	public static float resolveDp(float dp) {
		return dp * Director.getInstance().getContext().getResources().getDisplayMetrics().density;
	}

	public static WYRect resolve(WYRect r) {
		return WYRect.make(resolveDp(r.origin.x), resolveDp(r.origin.y), resolveDp(r.size.width),
				resolveDp(r.size.height));
	}
}
