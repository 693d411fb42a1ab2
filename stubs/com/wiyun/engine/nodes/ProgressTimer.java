/* Stand-in for the engine's progress bar over a sprite: keeps its percentage. */
package com.wiyun.engine.nodes;

public class ProgressTimer extends Node {
	protected float percentage;
	protected int style;

	protected ProgressTimer(Sprite sprite) {
		setContentSize(sprite.getWidth(), sprite.getHeight());
	}

	public static ProgressTimer make(Sprite sprite) {
		return new ProgressTimer(sprite);
	}

	public void setPercentage(float percentage) {
		this.percentage = percentage;
	}

	public float getPercentage() {
		return percentage;
	}

	public void setStyle(int style) {
		this.style = style;
	}
}
