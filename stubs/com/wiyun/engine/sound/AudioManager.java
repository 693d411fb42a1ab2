/* Stand-in for the engine's sound player: keeps which music plays and which effects were played. */
package com.wiyun.engine.sound;

import java.util.ArrayList;
import java.util.List;

public class AudioManager {
	private static int backgroundMusic;
	private static final List<Integer> effectsPlayed = new ArrayList<Integer>();

	public static void preloadBackgroundMusic(int resId) {
	}

	public static void playBackgroundMusic(int resId) {
		backgroundMusic = resId;
	}

	public static void stopBackgroundMusic() {
		backgroundMusic = 0;
	}

	/** The music resource playing, 0 for none. */
	public static int getBackgroundMusic() {
		return backgroundMusic;
	}

	public static void preloadEffect(int resId) {
	}

	public static synchronized void playEffect(int resId) {
		effectsPlayed.add(resId);
	}

	public static synchronized List<Integer> getEffectsPlayed() {
		return new ArrayList<Integer>(effectsPlayed);
	}
}
