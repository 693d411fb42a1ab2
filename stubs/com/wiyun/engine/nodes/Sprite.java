/* Stand-in for the engine's sprite: keeps its texture and the rect shown of it; draws nothing. */
package com.wiyun.engine.nodes;

import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.types.WYRect;

/**
 * Setting a rect, texture or display frame resets the content size to that rect's width and
 * height.
 */
public class Sprite extends Node {
	protected Texture2D texture;
	protected WYRect rect;

	protected Sprite(Texture2D texture, WYRect rect) {
		this.texture = texture;
		setTextureRect(rect);
	}

	public static Sprite make(int resId) {
		return make(Texture2D.makePNG(resId));
	}

	public static Sprite make(Texture2D texture) {
		return new Sprite(texture, WYRect.make(0, 0, texture.getWidth(), texture.getHeight()));
	}

	public static Sprite make(Texture2D texture, WYRect rect) {
		return new Sprite(texture, rect);
	}

	void setTextureRect(WYRect rect) {
		this.rect = rect;
		setContentSize(rect.size.width, rect.size.height);
	}

	public WYRect getTextureRect() {
		return rect;
	}

	public void setTexture(Texture2D texture) {
		this.texture = texture;
		setTextureRect(WYRect.make(0, 0, texture.getWidth(), texture.getHeight()));
	}

	public void setDisplayFrame(SpriteFrame frame) {
		setTextureRect(frame.rect);
	}
}
