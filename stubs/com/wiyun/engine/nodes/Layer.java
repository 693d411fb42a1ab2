/* Stand-in for the engine's layer: a node that receives keys and touches (see Node). */
package com.wiyun.engine.nodes;

public class Layer extends Node {
	public Layer() {
		relativeAnchor = false;
		com.wiyun.engine.types.WYSize s = Director.getInstance().getWindowSize();
		setContentSize(s.width, s.height);
	}
}
