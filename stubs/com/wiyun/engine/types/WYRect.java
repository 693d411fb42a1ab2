/* Stand-in for the engine's rectangle type. */
package com.wiyun.engine.types;

/**
 * Rectangle kept as an origin point plus a size.
 */
public class WYRect {
	public final WYPoint origin;
	public final WYSize size;

	private WYRect(float x, float y, float width, float height) {
		origin = WYPoint.make(x, y);
		size = WYSize.make(width, height);
	}

	public static WYRect make(float x, float y, float width, float height) {
		return new WYRect(x, y, width, height);
	}
}
