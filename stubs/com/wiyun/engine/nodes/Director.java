/*
 * Stand-in for the engine's director (com.wiyun.engine, not served by any registry): the scene stack
 * and the window. It draws nothing; a transition stands for the scene it brings in.
 */
package com.wiyun.engine.nodes;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.wiyun.engine.transitions.TransitionScene;
import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.types.WYSize;

import java.util.ArrayList;
import java.util.List;

public class Director {
	private static final Director instance = new Director();
	private Context context;
	private final List<Scene> scenes = new ArrayList<Scene>();

	public static Director getInstance() {
		return instance;
	}

	/** The activity that the engine runs in: its resources and screen. */
	public void attachContext(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public WYSize getWindowSize() {
		DisplayMetrics m = context.getResources().getDisplayMetrics();
		return WYSize.make(m.widthPixels, m.heightPixels);
	}

	public WYPoint convertToGL(float x, float y) {
		return WYPoint.make(x, getWindowSize().height - y);
	}

	private static Scene unwrap(Scene scene) {
		return scene instanceof TransitionScene ? ((TransitionScene) scene).getInScene() : scene;
	}

	public synchronized void runWithScene(Scene scene) {
		scenes.clear();
		scenes.add(unwrap(scene));
	}

	public synchronized void pushScene(Scene scene) {
		scenes.add(unwrap(scene));
	}

	public synchronized void replaceScene(Scene scene) {
		if (!scenes.isEmpty())
			scenes.remove(scenes.size() - 1);
		scenes.add(unwrap(scene));
	}

	public synchronized void popScene() {
		if (scenes.size() > 1)
			scenes.remove(scenes.size() - 1);
	}

	public void popSceneWithTransition(TransitionScene transition) {
		popScene();
	}

	public synchronized Scene getRunningScene() {
		return scenes.isEmpty() ? null : scenes.get(scenes.size() - 1);
	}

	/** Hands a key to the running scene's layers that take keys, topmost first. */
	public boolean dispatchKeyDown(KeyEvent event) {
		Scene running = getRunningScene();
		if (running != null)
			for (Node n : running.getChildren())
				if (n.keyEnabled && n.wyKeyDown(event))
					return true;
		return false;
	}

	/** Hands a touch going down to the running scene's layers that take touches. */
	public boolean dispatchTouchesBegan(MotionEvent event) {
		Scene running = getRunningScene();
		if (running != null && event.getActionMasked() == MotionEvent.ACTION_DOWN)
			for (Node n : running.getChildren())
				if (n.touchEnabled && n.wyTouchesBegan(event))
					return true;
		return false;
	}

	public void resume() {
	}
}
