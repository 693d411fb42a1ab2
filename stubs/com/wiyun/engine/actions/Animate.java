/* Stand-in for the engine's action that plays an Animation on a sprite. */
package com.wiyun.engine.actions;

import com.wiyun.engine.nodes.Animation;

public class Animate extends IntervalAction {
	protected final Animation animation;

	protected Animate(Animation animation) {
		this.animation = animation;
	}

	public static Animate make(Animation animation) {
		return new Animate(animation);
	}

	public static Animate make(Animation animation, boolean restoreOriginalFrame) {
		return new Animate(animation);
	}
}
