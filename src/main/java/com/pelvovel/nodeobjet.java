/*
 * Builds one unit's sprite group on a scene node and keeps it in step with the shared chatobjet
 * record. The constructor picks body and barrel images by usertkid and hangs the barrel, explosion
 * sprite, name label, health bar and flag under the body. It then starts three threads. pmove
 * copies position, rotation, name and health every 500 ms. rmove polls the server every 500 ms for
 * fire (4) and explosion (5) events. setbaoVisible shows the explosion while blastFrames counts
 * down. All three threads stop once isexit becomes true, and upSprite re-applies images and layout
 * when usertkid or userzy changes.
 */
package com.pelvovel;

import com.wiyun.engine.actions.Animate;
import com.wiyun.engine.nodes.Animation;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Label;
import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.nodes.ProgressTimer;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.nodes.SpriteFrame;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.sound.AudioManager;
import com.wiyun.engine.types.WYColor3B;
import com.wiyun.engine.types.WYRect;
import com.wiyun.engine.types.WYSize;
import com.wiyun.engine.utils.ResolutionIndependent;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;

public class nodeobjet {

	/**
	 * Read by all three worker threads on each wake-up; once true, each thread returns instead of
	 * looping again.
	 */
	boolean isexit = false;

	/**
	 * Cell size of the baozha sheet, set to DP(96) in the constructor; frameAt(x, y) reads these,
	 * so they must be set before the first frameAt call.
	 */
	float ITEM_WIDTH = 0;
	float ITEM_HEIGHT = 0;

	/**
	 * Countdown shared by two threads: rmove sets it to 13 and setbaoVisible shows the explosion
	 * and subtracts one every 100 ms, so the sprite stays visible about 1.3 s, the length of 13
	 * frames at 0.1 s.
	 */
	int blastFrames = 0;

	chatobjet chatObject;

	Sprite baosprite;

	Label name;

	Sprite spritptbj1;

	ProgressTimer pt1;

	Sprite qz1;

	/**
	 * Four-frame barrel animations at 0.2 s per frame, one per usertkid group; rmove picks the
	 * matching one on a fire event.
	 */
	Animation paoanim1;
	Animation paoanim2;
	Animation paoanim3;
	Animation paoanim4;
	Animation paoanim5;
	Animation paoanim6;
	Animation paoanim7;
	Animation paoanim8;
	Animation paoanim100;

	/**
	 * my_sprite1 is the body and the parent of every other sprite here; my_sprite2 is the barrel,
	 * rotated on its own by paorot.
	 */
	Sprite my_sprite1;
	Sprite my_sprite2;

	/**
	 * Undoes dp scaling before applying GameActivity.sw/sh; for example, if DP(1) is 2, dpScale is
	 * 0.5.
	 */
	float dpScale = 1.0f / DP(1);

	/**
	 * Captured once; positions add half its size, so upx and upy are offsets from the screen
	 * centre.
	 */
	WYSize windowSize = Director.getInstance().getWindowSize();

	public nodeobjet(Node fNode, chatobjet ob) {

		chatObject = ob;

		ITEM_WIDTH = DP(96);
		ITEM_HEIGHT = DP(96);

		// Values 0 and 1 share the first image set, and 6 uses the same image for body and barrel;
		// upSprite repeats this mapping.
		switch (chatObject.usertkid) {
		case 0:
		case 1:
			my_sprite1 = Sprite.make(R.drawable.tk1s);
			my_sprite2 = Sprite.make(R.drawable.tk1p1);
			break;
		case 2:
			my_sprite1 = Sprite.make(R.drawable.tk2s);
			my_sprite2 = Sprite.make(R.drawable.tk2p1);
			break;
		case 3:
			my_sprite1 = Sprite.make(R.drawable.tk3s);
			my_sprite2 = Sprite.make(R.drawable.tk3p1);
			break;
		case 4:
			my_sprite1 = Sprite.make(R.drawable.tk4s);
			my_sprite2 = Sprite.make(R.drawable.tk4p1);
			break;
		case 5:
			my_sprite1 = Sprite.make(R.drawable.tk5s);
			my_sprite2 = Sprite.make(R.drawable.tk5p1);
			break;
		case 6:
			my_sprite1 = Sprite.make(R.drawable.paonpc);
			my_sprite2 = Sprite.make(R.drawable.paonpc);
			break;
		case 7:
			my_sprite1 = Sprite.make(R.drawable.rednpc);
			my_sprite2 = Sprite.make(R.drawable.rednpc1);
			break;
		case 8:
			my_sprite1 = Sprite.make(R.drawable.bulenpc);
			my_sprite2 = Sprite.make(R.drawable.bulenpc1);
			break;
		default:
			break;
		}

		Texture2D baoTexture = Texture2D.makePNG(R.drawable.baozha);
		// Starts on frameAt(2, 2), the last explosion frame.
		baosprite = Sprite.make(baoTexture, frameAt(2, 2));


		// Children below are placed in the body's local coordinates, so (width/2, height/2)
		// centres them on the body.
		my_sprite1.setPosition(chatObject.upx + windowSize.width / 2, chatObject.upy
				+ windowSize.height / 2);
		my_sprite2.setPosition(my_sprite1.getWidth() / 2, my_sprite1.getHeight() / 2);
		baosprite.setPosition(my_sprite1.getWidth() / 2, my_sprite1.getHeight() / 2);

		my_sprite1.addChild(my_sprite2, 1);
		my_sprite1.addChild(baosprite, 1);

		// Scaling the parent also scales every child attached above and below.
		my_sprite1.setScaleX(dpScale * GameActivity.sw);
		my_sprite1.setScaleY(dpScale * GameActivity.sh);

		fNode.addChild(my_sprite1, 3);
		name = Label.make(chatObject.name, 16);

		name.setPosition(my_sprite1.getWidth() / 2, my_sprite1.getHeight() / 2);
		my_sprite1.addChild(name, 2);

		Texture2D storagebt = Texture2D.makePNG(R.drawable.storagebt);

		// storagebt holds two 152x17 dp strips: row 0 becomes the filling bar and row 1 (y = 17)
		// its background.
		Sprite spritpt1 = Sprite.make(storagebt, WYRect.make(0, 0, DP(152), DP(17)));
		spritptbj1 = Sprite.make(storagebt, WYRect.make(0, DP(17), DP(152), DP(17)));

		pt1 = ProgressTimer.make(spritpt1);
		pt1.setAnchorPercent(0, 0);

		pt1.setStyle(3);
		// pt1 is a child of the background, so this half scale shrinks both.
		spritptbj1.scale(0.5f);

		spritptbj1.setPosition(my_sprite1.getWidth() / 2, my_sprite1.getHeight() / 2
				- DP(20));

		my_sprite1.addChild(spritptbj1, 2);
		spritptbj1.addChild(pt1);

		// Flag starts on the first 15x12 cell of qizi; upSprite switches between row 0 and row 1
		// by userzy.
		qz1 = Sprite.make(Texture2D.makePNG(R.drawable.qizi), WYRect.make(DP(0), 0,
				DP(15), DP(12)));
		qz1.setPosition(my_sprite1.getWidth() / 2, my_sprite1.getHeight() / 2
				+ DP(20));

		my_sprite1.addChild(qz1, 2);

		paoanim1 = new Animation(0,
						0.2f,
						new int[] {
						R.drawable.tk1p1,
						R.drawable.tk1p2,
						R.drawable.tk1p3,
						R.drawable.tk1p4 });

		paoanim2 = new Animation(0,
						0.2f,
						new int[] {
						R.drawable.tk2p1,
						R.drawable.tk2p2,
						R.drawable.tk2p3,
						R.drawable.tk2p4 });
		paoanim3 = new Animation(0,
						0.2f,
						new int[] {
						R.drawable.tk3p1,
						R.drawable.tk3p2,
						R.drawable.tk3p3,
						R.drawable.tk3p4 });
		paoanim4 = new Animation(0,
						0.2f,
						new int[] {
						R.drawable.tk4p1,
						R.drawable.tk4p2,
						R.drawable.tk4p3,
						R.drawable.tk4p4 });
		paoanim5 = new Animation(0,
						0.2f,
						new int[] {
						R.drawable.tk5p1,
						R.drawable.tk5p2,
						R.drawable.tk5p3,
						R.drawable.tk5p4 });
		paoanim6 = new Animation(0,
						0.2f,
						new int[] {
						R.drawable.paonpc,
						R.drawable.paonpc1,
						R.drawable.paonpc2,
						R.drawable.paonpc3 });
		paoanim7 = new Animation(0,
						0.2f,
						new int[] {
						R.drawable.rednpc1,
						R.drawable.rednpc2,
						R.drawable.rednpc3,
						R.drawable.rednpc4 });
		paoanim8 = new Animation(0,
						0.2f,
						new int[] {
						R.drawable.bulenpc1,
						R.drawable.bulenpc2,
						R.drawable.bulenpc3,
						R.drawable.bulenpc4 });

		// explosion: 13 frames cut from the baozha sheet
		paoanim100 = new Animation(0);
		// Cells are read row by row: five from row 0, five from row 1, three from row 2, ending on
		// (2, 2), the same cell baosprite starts on.
		paoanim100.addFrame(0.1f, frameAt(0, 0), frameAt(1, 0), frameAt(2, 0),
				frameAt(3, 0), frameAt(4, 0), frameAt(0, 1), frameAt(1, 1),
				frameAt(2, 1), frameAt(3, 1), frameAt(4, 1), frameAt(0, 2),
				frameAt(1, 2), frameAt(2, 2));


		// Threads start only after every sprite and animation exists, since all of them touch
		// these fields.
		pmove();
		rmove();
		setbaoVisible();
	}

	/**
	 * Cell (x, y) of the 96 dp grid; frameAt(1, 2) gives a rect at (96, 192) in dp, 96 wide and
	 * high.
	 */
	private WYRect frameAt(int x, int y) {
		return WYRect.make(x * ITEM_WIDTH, y * ITEM_HEIGHT, ITEM_WIDTH, ITEM_HEIGHT);

	}

	public float DP(float dp) {
		return ResolutionIndependent.resolveDp(dp);
	}

	/**
	 * Each cycle opens a fresh socket, sends request 20021 with the userid, reads a count, then
	 * reads that many event ints. The try wraps the whole loop, so any IOException ends polling
	 * for good.
	 */
	public void rmove() {
		new Thread() {
			public void run() {
				Socket socket1;
				try {
					while (true) {

						try {
							sleep(500);
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}

						if (isexit) {
							return;
						}
						// A unit at zero health is hidden and not polled, so it gets no fire or
						// explosion events.
						if (chatObject.utkhp == 0) {
							my_sprite1.setVisible(false);
							continue;
						}
						socket1 = new Socket(GameActivity.serverip,
								GameActivity.serverport);
						DataOutputStream socketOut1;
						DataInputStream inPutStream1;

						socketOut1 = new DataOutputStream(
								socket1.getOutputStream());
						inPutStream1 = new DataInputStream(
								socket1.getInputStream());

						// ask the server for this user's pending events
						socketOut1.writeInt(20021);
						socketOut1.writeInt(chatObject.userid);

						socketOut1.flush();

						int count = inPutStream1.readInt();

						for (int k = 0; k < count; k++) {
							int event = inPutStream1.readInt();

							// 4: the cannon fires
							if (event == 4) {
								Animate anim = null;

							// Picks the barrel animation set matching the unit's images chosen in
							// the constructor.
							switch (chatObject.usertkid) {
							case 0:
							case 1:

								anim = (Animate) Animate.make(paoanim1)
										.autoRelease();
								break;
							case 2:

								anim = (Animate) Animate.make(paoanim2)
										.autoRelease();
								break;
							case 3:

								anim = (Animate) Animate.make(paoanim3)
										.autoRelease();
								break;
							case 4:

								anim = (Animate) Animate.make(paoanim4)
										.autoRelease();
								break;
							case 5:

								anim = (Animate) Animate.make(paoanim5)
										.autoRelease();
								break;
							case 6:

								anim = (Animate) Animate.make(paoanim6)
										.autoRelease();
								break;
							case 7:

								anim = (Animate) Animate.make(paoanim7)
										.autoRelease();
								break;
							case 8:

								anim = (Animate) Animate.make(paoanim8)
										.autoRelease();
								break;
							default:
								break;
							}
							// The animation runs on the barrel only, so the body keeps its own
							// frame and rotation.
							my_sprite2.runAction(anim);
							AudioManager.playEffect(R.raw.npcpao);
							}
						// 5: an explosion
						if (event == 5) {
							// Restarts the visibility countdown each time, even during a running
							// explosion.
							blastFrames = 13;
							Animate anim = (Animate) Animate.make(paoanim100)
									.autoRelease();
										baosprite.runAction(anim);
							AudioManager.playEffect(R.raw.baozha);
						}
						}


						// Closed every cycle because the next cycle opens a new connection.
						socketOut1.close();
						inPutStream1.close();
						socket1.close();
					}

				} catch (UnknownHostException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			};
		}.start();
	}

	/**
	 * Mirrors the shared record onto the sprites every 500 ms; it writes only to sprites and never
	 * to chatObject.
	 */
	public void pmove() {
		new Thread() {
			public void run() {
				while (true) {
					try {
						sleep(500);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					if (isexit) {
						return;
					}
					if (chatObject.utkhp == 0) {
						my_sprite1.setVisible(false);
						continue;
					}

					// Re-showing here undoes the hiding done while health was zero.
					name.setText(chatObject.name);
					my_sprite1.setVisible(true);
					my_sprite1.setPosition(chatObject.upx + windowSize.width / 2, chatObject.upy
							+ windowSize.height / 2);

					// The tkhp > 0 check keeps the division off zero; 45 health out of 60 gives 45
					// * 100 / 60 = 75.
					if (chatObject.tkhp > 0) {
						pt1.setPercentage(chatObject.utkhp * 100 / chatObject.tkhp);
					}
					// The barrel is a child of the body, so its rotation adds to the body's.
					my_sprite1.setRotation(chatObject.tkrot);
					my_sprite2.setRotation(chatObject.paorot);

				}
			};
		}.start();
	}

	/**
	 * Ticks every 100 ms, five times the rate of the other two threads, so the countdown matches
	 * the 0.1 s explosion frames.
	 */
	public void setbaoVisible() {
		new Thread() {
			@Override
			public void run() {
				while (true) {
					try {
						sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if (isexit) {
						return;
					}
					// Hides the explosion on each tick while the countdown is zero.
					if (blastFrames == 0) {
						baosprite.setVisible(false);
						continue;
					}
					baosprite.setVisible(true);
					blastFrames--;
				}
			}
		}.start();
	}

	/**
	 * Swaps textures in place rather than rebuilding sprites, then re-centres every child, because
	 * a new body texture can change its width and height.
	 */
	public void upSprite() {
		switch (chatObject.usertkid) {
		case 0:
		case 1:
			my_sprite1.setTexture(Texture2D.makePNG(R.drawable.tk1s));
			my_sprite2.setTexture(Texture2D.makePNG(R.drawable.tk1p1));
			break;
		case 2:
			my_sprite1.setTexture(Texture2D.makePNG(R.drawable.tk2s));
			my_sprite2.setTexture(Texture2D.makePNG(R.drawable.tk2p1));
			break;
		case 3:
			my_sprite1.setTexture(Texture2D.makePNG(R.drawable.tk3s));
			my_sprite2.setTexture(Texture2D.makePNG(R.drawable.tk3p1));
			break;
		case 4:
			my_sprite1.setTexture(Texture2D.makePNG(R.drawable.tk4s));
			my_sprite2.setTexture(Texture2D.makePNG(R.drawable.tk4p1));
			break;
		case 5:
			my_sprite1.setTexture(Texture2D.makePNG(R.drawable.tk5s));
			my_sprite2.setTexture(Texture2D.makePNG(R.drawable.tk5p1));
			break;
		case 6:
			my_sprite1.setTexture(Texture2D.makePNG(R.drawable.paonpc));
			my_sprite2.setTexture(Texture2D.makePNG(R.drawable.paonpc));
			break;
		case 7:
			my_sprite1.setTexture(Texture2D.makePNG(R.drawable.rednpc));
			my_sprite2.setTexture(Texture2D.makePNG(R.drawable.rednpc1));
			break;
		case 8:
			my_sprite1.setTexture(Texture2D.makePNG(R.drawable.bulenpc));
			my_sprite2.setTexture(Texture2D.makePNG(R.drawable.bulenpc1));
			break;

		default:
			break;
		}

		my_sprite1.setPosition(chatObject.upx + windowSize.width / 2, chatObject.upy
				+ windowSize.height / 2);
		my_sprite2.setPosition(my_sprite1.getWidth() / 2, my_sprite1.getHeight() / 2);

		baosprite.setPosition(my_sprite1.getWidth() / 2, my_sprite1.getHeight() / 2);

		name.setPosition(my_sprite1.getWidth() / 2, my_sprite1.getHeight() / 2);

		spritptbj1.setPosition(my_sprite1.getWidth() / 2, my_sprite1.getHeight() / 2
				- DP(20));
		qz1.setPosition(my_sprite1.getWidth() / 2, my_sprite1.getHeight() / 2
				+ DP(20));
		// Side 1 gets flag row 0 and a red name; any other value gets row 1 and a blue name.
		if (chatObject.userzy == 1) {
			// frameAt(0, 0, DP(15), DP(12)) is the 15x12 dp cell at the origin; row 1 starts at y
			// = 12.
			qz1.setDisplayFrame(SpriteFrame.make(0,
					frameAt(0, 0, DP(15), DP(12))));
			name.setColor(new WYColor3B(180, 0, 0));
		} else {
			qz1.setDisplayFrame(SpriteFrame.make(0,
					frameAt(0, 1, DP(15), DP(12))));

			name.setColor(new WYColor3B(0, 0, 180));
		}

		// Same guard and integer percentage as in pmove, so the bar is right at once, not at the
		// next tick.
		if (chatObject.tkhp > 0) {
			pt1.setPercentage(chatObject.utkhp * 100 / chatObject.tkhp);
		}
	}

	/**
	 * Same cell arithmetic as frameAt(x, y) but with a given cell size.
	 */
	private WYRect frameAt(int x, int y, float w, float h) {
		return WYRect.make(x * w, y * h, w, h);

	}
}
