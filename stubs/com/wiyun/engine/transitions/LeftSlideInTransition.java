/* Stand-in for one of the engine's transitions (see TransitionScene). */
package com.wiyun.engine.transitions;

import com.wiyun.engine.nodes.Scene;

public class LeftSlideInTransition extends TransitionScene {
	protected LeftSlideInTransition(float duration, Scene inScene) {
		super(duration, inScene);
	}

	public static TransitionScene make_2(float duration, Scene inScene) {
		return new LeftSlideInTransition(duration, inScene);
	}
}
