/* Stand-in for the engine's sprite frame: a rect of a texture shown for a duration. */
package com.wiyun.engine.nodes;

import com.wiyun.engine.types.WYRect;

public class SpriteFrame {
	final float duration;
	final WYRect rect;

	private SpriteFrame(float duration, WYRect rect) {
		this.duration = duration;
		this.rect = rect;
	}

	public static SpriteFrame make(float duration, WYRect rect) {
		return new SpriteFrame(duration, rect);
	}
}
