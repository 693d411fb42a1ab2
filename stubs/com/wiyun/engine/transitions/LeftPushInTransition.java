/* Stand-in for one of the engine's transitions (see TransitionScene). */
package com.wiyun.engine.transitions;

import com.wiyun.engine.nodes.Scene;

public class LeftPushInTransition extends TransitionScene {
	protected LeftPushInTransition(float duration, Scene inScene) {
		super(duration, inScene);
	}

	public static TransitionScene make_2(float duration, Scene inScene) {
		return new LeftPushInTransition(duration, inScene);
	}
}
