package com.pelvovel;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Layer;
import com.wiyun.engine.nodes.Scene;

/**
 * 引擎启动: hands the activity to the Director and, once the subclass has finished onCreate (the
 * engine builds its first scene when its surface is ready), runs a scene holding createLayer().
 */
public abstract class Mainactivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Director.getInstance().attachContext(this);
		new Handler().post(new Runnable() {
			public void run() {
				Scene scene = Scene.make();
				scene.addChild(createLayer());
				Director.getInstance().runWithScene(scene);
			}
		});
	}

	protected abstract Layer createLayer();

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return Director.getInstance().dispatchKeyDown(event) || super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return Director.getInstance().dispatchTouchesBegan(event) || super.onTouchEvent(event);
	}
}
