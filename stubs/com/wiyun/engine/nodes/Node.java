/*
 * Stand-in for the 2D engine's node (com.wiyun.engine, not served by any registry). It draws nothing:
 * it keeps the state that the game sets on a node and gives it back.
 */
package com.wiyun.engine.nodes;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.os.Handler;
import android.os.Looper;

import com.wiyun.engine.actions.Action;
import com.wiyun.engine.types.WYColor3B;
import com.wiyun.engine.utils.TargetSelector;

import java.util.ArrayList;
import java.util.List;

public class Node {
	protected float x, y, anchorX = 0.5f, anchorY = 0.5f, rotation, scaleX = 1, scaleY = 1, width, height;
	protected boolean relativeAnchor = true, visible = true, enabled = true, selected, flipX, keyEnabled,
			touchEnabled;
	protected int alpha = 255;
	protected WYColor3B color = new WYColor3B(255, 255, 255);
	protected Node parent;
	protected final List<Node> children = new ArrayList<Node>();

	public void addChild(Node child) {
		addChild(child, 0);
	}

	/**
	 * The z argument is dropped, so children keep insertion order here, whereas the engine uses z
	 * to order drawing.
	 */
	public void addChild(Node child, int z) {
		child.parent = this;
		synchronized (children) {
			children.add(child);
		}
	}

	public void removeChild(Node child) {
		synchronized (children) {
			children.remove(child);
		}
		child.parent = null;
	}

	public List<Node> getChildren() {
		synchronized (children) {
			return new ArrayList<Node>(children);
		}
	}

	public Node getParent() {
		return parent;
	}

	public Node autoRelease() {
		return this;
	}

	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float getPositionX() {
		return x;
	}

	public float getPositionY() {
		return y;
	}

	public void setAnchorPercent(float x, float y) {
		anchorX = x;
		anchorY = y;
	}

	public void setRelativeAnchorPoint(boolean relative) {
		relativeAnchor = relative;
	}

	public void setRotation(float rotation) {
		this.rotation = rotation;
	}

	public float getRotation() {
		return rotation;
	}

	public void setScaleX(float s) {
		scaleX = s;
	}

	public void setScaleY(float s) {
		scaleY = s;
	}

	public void scale(float s) {
		scaleX = s;
		scaleY = s;
	}

	public void setContentSize(float w, float h) {
		width = w;
		height = h;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	public void setVisible(boolean v) {
		visible = v;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setEnabled(boolean e) {
		enabled = e;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setSelected(boolean s) {
		selected = s;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setAlpha(int a) {
		alpha = a;
	}

	public int getAlpha() {
		return alpha;
	}

	public void setColor(WYColor3B c) {
		color = c;
	}

	public WYColor3B getColor() {
		return color;
	}

	public void setFlipX(boolean f) {
		flipX = f;
	}

	/**
	 * Returns the action without running it, unlike the engine, which starts it on the node so the
	 * node's properties change over time.
	 */
	public Action runAction(Action action) {
		return action;
	}

	public void setKeyEnabled(boolean e) {
		keyEnabled = e;
	}

	public void setTouchEnabled(boolean e) {
		touchEnabled = e;
	}

	public boolean wyKeyDown(KeyEvent event) {
		return false;
	}

	public boolean wyTouchesBegan(MotionEvent event) {
		return false;
	}

	/** Calls the selector every interval seconds on the main thread, as the engine's scheduler does. */
	public void schedule(final TargetSelector selector, final float interval) {
		final Handler handler = new Handler(Looper.getMainLooper());
		handler.postDelayed(new Runnable() {
			public void run() {
				selector.invoke();
				handler.postDelayed(this, (long) (interval * 1000));
			}
		}, (long) (interval * 1000));
	}

	/** Left edge of the node's box in its parent's coordinates, then in the world's. */
	float worldX(float localX) {
		float px = x - (relativeAnchor ? anchorX * width * scaleX : 0) + localX * scaleX;
		return parent == null ? px : parent.worldX(px);
	}

	float worldY(float localY) {
		float py = y - (relativeAnchor ? anchorY * height * scaleY : 0) + localY * scaleY;
		return parent == null ? py : parent.worldY(py);
	}

	/** Whether the world point lies in the node's box. */
	public boolean hitTest(float px, float py) {
		float left = worldX(0), right = worldX(width), bottom = worldY(0), top = worldY(height);
		return px >= Math.min(left, right) && px <= Math.max(left, right)
				&& py >= Math.min(bottom, top) && py <= Math.max(bottom, top);
	}
}
