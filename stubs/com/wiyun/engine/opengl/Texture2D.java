/* Stand-in for the engine's texture: an image resource, sized as the image is. */
package com.wiyun.engine.opengl;

import android.graphics.BitmapFactory;

import com.wiyun.engine.nodes.Director;

public class Texture2D {
	protected final int resId;
	protected final float width, height;

	protected Texture2D(int resId) {
		this.resId = resId;
		// Only the image bounds are decoded and no pixels go to GL, unlike the engine's texture;
		// loadTexture is empty for the same reason.
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(Director.getInstance().getContext().getResources(), resId, o);
		width = o.outWidth;
		height = o.outHeight;
	}

	public static Texture2D makePNG(int resId) {
		return new Texture2D(resId);
	}

	public static Texture2D makeJPG(int resId) {
		return new Texture2D(resId);
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	public void loadTexture() {
	}

	public void setAntiAlias(boolean antiAlias) {
	}
}
