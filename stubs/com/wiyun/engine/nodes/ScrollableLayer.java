/* Stand-in for the engine's scrolling layer: keeps its scrollable children by tag. */
package com.wiyun.engine.nodes;

import java.util.LinkedHashMap;
import java.util.Map;

public class ScrollableLayer extends Layer {
	protected final Map<Integer, Node> scrollables = new LinkedHashMap<Integer, Node>();

	public static ScrollableLayer make() {
		return new ScrollableLayer();
	}

	public synchronized void addScrollableChild(Node child, int z, int tag) {
		child.parent = this;
		scrollables.put(tag, child);
	}

	public synchronized void removeScrollableChildByTag(int tag, boolean cleanup) {
		scrollables.remove(tag);
	}

	public synchronized Node getScrollableChildByTag(int tag) {
		return scrollables.get(tag);
	}

	/**
	 * The offset setters ignore their argument here, whereas the engine scrolls the content by the
	 * offset.
	 */
	public void setOffsetX(float x) {
	}

	public void setOffsetY(float y) {
	}

	public void setVertical(boolean vertical) {
	}

	public void setVerticalThumb(NinePatchSprite thumb) {
	}

	public void setThumbFadeOutTime(float seconds) {
	}
}
