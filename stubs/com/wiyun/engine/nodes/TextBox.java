/* Stand-in for the engine's text box: keeps the text that the game or the user puts in. */
package com.wiyun.engine.nodes;

public class TextBox extends Node {
	protected final Label label;
	protected String title;

	protected TextBox(Node normal, Label label) {
		this.label = label;
		setContentSize(normal.getWidth(), normal.getHeight());
	}

	public static TextBox make(Node normal, Node pressed, Node disabled, Node focused, Label label) {
		return new TextBox(normal, label);
	}

	public void setText(String text) {
		label.setText(text);
	}

	public String getText() {
		return label.getText();
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setPositiveButton(String text) {
	}

	public void setNegativeButton(String text) {
	}

	public void setPadding(float left, float top, float right, float bottom) {
	}
}
