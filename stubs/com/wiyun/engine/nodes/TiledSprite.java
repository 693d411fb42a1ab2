/* Stand-in for the engine's tiled sprite: a texture repeated over its content size. */
package com.wiyun.engine.nodes;

import com.wiyun.engine.opengl.Texture2D;

public class TiledSprite extends Node {
	protected TiledSprite(Texture2D texture) {
		setContentSize(texture.getWidth(), texture.getHeight());
	}

	public static TiledSprite make(Texture2D texture) {
		return new TiledSprite(texture);
	}

	public void setTileDirection(boolean horizontal, boolean vertical) {
	}
}
