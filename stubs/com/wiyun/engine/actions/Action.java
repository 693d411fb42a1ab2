/* Stand-in for the engine's action: run on a node, it animates nothing here. */
package com.wiyun.engine.actions;

public class Action {
	public Action autoRelease() {
		return this;
	}
}
