/*
 * Stand-in for the engine's dialog: shown, it is a child of the running scene until dismissed; it keeps
 * its title, content and what each of its buttons calls.
 */
package com.wiyun.engine.dialog;

import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Label;
import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.nodes.Scene;
import com.wiyun.engine.utils.TargetSelector;

import java.util.ArrayList;
import java.util.List;

public class Dialog extends Node {
	protected Label title, content;
	protected final List<TargetSelector> buttons = new ArrayList<TargetSelector>();

	public static Dialog make_3() {
		return new Dialog();
	}

	public Dialog setBackground(Node background) {
		setContentSize(background.getWidth(), background.getHeight());
		return this;
	}

	public Dialog setBackgroundPadding(float left, float top, float right, float bottom) {
		return this;
	}

	public Dialog setTitle(Label title) {
		this.title = title;
		return this;
	}

	public Dialog setContent(Label content) {
		this.content = content;
		return this;
	}

	public Label getContent() {
		return content;
	}

	public Dialog addButton(Node button, Label label, TargetSelector selector) {
		buttons.add(selector);
		return this;
	}

	/** What the button at index calls (null for a button that only closes the dialog). */
	public TargetSelector getButtonSelector(int index) {
		return buttons.get(index);
	}

	public Dialog setTransition(DialogPopupTransition transition) {
		return this;
	}

	public Dialog setBackKeyEquivalentButtonIndex(int index) {
		return this;
	}

	public void show(boolean withTransition) {
		Scene running = Director.getInstance().getRunningScene();
		if (running != null)
			running.addChild(this, Integer.MAX_VALUE);
	}

	public void dismiss(boolean withTransition) {
		if (parent != null)
			parent.removeChild(this);
	}
}
