/* Stand-in for the engine's action that repeats another without end. */
package com.wiyun.engine.actions;

public class RepeatForever extends Action {
	protected final IntervalAction action;

	protected RepeatForever(IntervalAction action) {
		this.action = action;
	}

	public static RepeatForever make(IntervalAction action) {
		return new RepeatForever(action);
	}
}
