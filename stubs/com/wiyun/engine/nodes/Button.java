/* Stand-in for the engine's button: keeps its state sprites and what a press calls. */
package com.wiyun.engine.nodes;

import com.wiyun.engine.utils.TargetSelector;

public class Button extends Node {
	protected final Node normal;
	protected final TargetSelector selector;

	protected Button(Node normal, TargetSelector selector) {
		this.normal = normal;
		this.selector = selector;
		setContentSize(normal.getWidth(), normal.getHeight());
	}

	public static Button make(Node normal, Node selected, Node disabled, Node focused, Object target,
			String method) {
		return new Button(normal, new TargetSelector(target, method, null));
	}

	public static Button make(Node normal, Node selected, Node disabled, Node focused, TargetSelector selector) {
		return new Button(normal, selector);
	}

	/** What the engine calls when the button is pressed. */
	public TargetSelector getSelector() {
		return selector;
	}
}
