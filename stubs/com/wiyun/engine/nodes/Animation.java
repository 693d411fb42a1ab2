/* Stand-in for the engine's animation: the frames (image resources or rects) it would show. */
package com.wiyun.engine.nodes;

import com.wiyun.engine.types.WYRect;

import java.util.ArrayList;
import java.util.List;

public class Animation {
	final int id;
	final List<Object> frames = new ArrayList<Object>();

	public Animation(int id) {
		this.id = id;
	}

	public Animation(int id, float duration, int... resIds) {
		this(id);
		for (int resId : resIds)
			frames.add(resId);
	}

	public void addFrame(float duration, WYRect... rects) {
		for (WYRect rect : rects)
			frames.add(rect);
	}
}
