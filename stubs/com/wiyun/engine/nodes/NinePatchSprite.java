/* Stand-in for the engine's nine-patch sprite: a texture stretched to its content size. */
package com.wiyun.engine.nodes;

import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.types.WYRect;

public class NinePatchSprite extends Node {
	protected NinePatchSprite(Texture2D texture) {
		setContentSize(texture.getWidth(), texture.getHeight());
	}

	public static NinePatchSprite make(Texture2D texture, WYRect patchRect) {
		return new NinePatchSprite(texture);
	}
}
