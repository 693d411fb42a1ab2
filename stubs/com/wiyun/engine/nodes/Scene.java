/* Stand-in for the engine's scene: the root node that the Director runs. */
package com.wiyun.engine.nodes;

public class Scene extends Node {
	protected Scene() {
		relativeAnchor = false;
	}

	public static Scene make() {
		return new Scene();
	}

	public Scene autoRelease(boolean release) {
		return this;
	}
}
