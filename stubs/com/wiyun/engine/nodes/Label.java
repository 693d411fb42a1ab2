/* Stand-in for the engine's text label: keeps its text, size and alignment; draws nothing. */
package com.wiyun.engine.nodes;

public class Label extends Node {
	protected String text;
	protected final float fontSize;
	protected int alignment;

	protected Label(String text, float fontSize) {
		this.fontSize = fontSize;
		setText(text);
	}

	public static Label make(String text, float fontSize) {
		return new Label(text, fontSize);
	}

	public static Label make(String text, float fontSize, int style) {
		return new Label(text, fontSize);
	}

	public static Label make(String text, float fontSize, int style, String fontName, float lineWidth) {
		return new Label(text, fontSize);
	}

	public static Label make(String text, float fontSize, String fontPath, boolean isFile, float lineWidth,
			int alignment) {
		Label label = new Label(text, fontSize);
		label.alignment = alignment;
		return label;
	}

	public void setText(String text) {
		this.text = text;
		// Width here is fontSize per character, whereas the engine measures the rendered text.
		setContentSize(fontSize * text.length(), fontSize);
	}

	public String getText() {
		return text;
	}

	public void setAlignment(int alignment) {
		this.alignment = alignment;
	}
}
