/*
 * Builds an account settings screen over a background image, with four labelled text boxes for
 * account, password, password confirmation and email, plus a submit button and a return button.
 * While it is being built, it asks the server about the current ID and puts the reply in the email
 * box; the other boxes come from saved preferences. Submitting checks the fields in a fixed order,
 * sends them on a background thread and, on success, saves the account and password and pops the
 * scene. The return button and the back key both pop the scene with the same left-slide
 * transition.
 */
package com.pelvovel;

import android.content.SharedPreferences;
import android.view.KeyEvent;

import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Label;
import com.wiyun.engine.nodes.Layer;
import com.wiyun.engine.nodes.NinePatchSprite;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.nodes.TextBox;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.transitions.LeftSlideInTransition;
import com.wiyun.engine.transitions.TransitionScene;
import com.wiyun.engine.types.WYColor3B;
import com.wiyun.engine.types.WYRect;
import com.wiyun.engine.utils.ResolutionIndependent;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SetLayer extends Layer {
	Sprite sprite1;
	TextBox box, box2, box3, box4;
	String ux = "";

	public SetLayer() {
		super();
		// This is the inverse of one dp in pixels, and it is multiplied into the screen size to
		// get the background scale.
		float dpScale = 1.0f / DP(1f);
		Texture2D nTX1 = Texture2D.makeJPG(R.drawable.bj1);
		nTX1.loadTexture();
		this.sprite1 = Sprite.make(nTX1, WYRect
				.make(0, 0, DP(800), DP(480)));
		this.sprite1.setAnchorPercent(0, 0);
		this.sprite1.setScaleX(GameActivity.sw * dpScale);
		this.sprite1.setScaleY(GameActivity.sh * dpScale);
		this.sprite1.setPosition(0, 0);
		this.addChild(sprite1);
		
		// The zh texture is a vertical strip of 47dp-high captions. Each sprite takes the next row
		// (y 0, 47, 94, 141) and sits 50dp lower (y 350, 300, 250, 200), beside its matching text
		// box.
		Texture2D zh = Texture2D.makePNG(R.drawable.zh);
		Sprite s1 = Sprite.make(zh, WYRect
				.make(0, 0, DP(100), DP(47)));
		s1.setPosition(DP(237), DP(350));
		sprite1.addChild(s1);
		
		Sprite s2 = Sprite.make(zh, WYRect
				.make(0, DP(47), DP(100), DP(47)));
		s2.setPosition(DP(237), DP(300));
		sprite1.addChild(s2);
		
		Sprite s3 = Sprite.make(zh, WYRect
				.make(0, DP(94), DP(100), DP(47)));
		s3.setPosition(DP(237), DP(250));
		sprite1.addChild(s3);
		
		Sprite s4 = Sprite.make(zh, WYRect
				.make(0, DP(141), DP(100), DP(47)));
		s4.setPosition(DP(237), DP(200));
		sprite1.addChild(s4);
		
		// Either value is null if nothing was saved under that key. The saved password fills both
		// password boxes.
		String name = GameActivity.sp.getString("uid", null);
		String pwd = GameActivity.sp.getString("pwd", null);
		
		// Request 20040 carries the current ID. Only reply code 10000 is followed by a string, and
		// that string becomes the email box text. Any failure is only printed, so ux stays empty.
		try {
			Socket socket = new Socket(GameActivity.serverip, GameActivity.serverport);// 服务器的ip地址和端口地址
			DataOutputStream socketOut = new DataOutputStream(socket.getOutputStream());
			DataInputStream inPutStream = new DataInputStream(socket.getInputStream());
			socketOut.writeInt(20040);
			socketOut.writeInt(GameActivity.t_object.getID());
			int code = inPutStream.readInt();
			if (code == 10000) {
				ux = inPutStream.readUTF();
			}
			socketOut.close();
			inPutStream.close();
			socket.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		Label name1 = Label.make("", 20);
		name1.setColor(new WYColor3B(0, 0, 0));
		Label name2 = Label.make("", 20);
		name2.setColor(new WYColor3B(0, 0, 0));
		Label name3 = Label.make("", 20);
		name3.setColor(new WYColor3B(0, 0, 0));
		Label name4 = Label.make("", 20);
		name4.setColor(new WYColor3B(0, 0, 0));

		Texture2D txbox = Texture2D.makePNG(R.drawable.textbox_normal);
		// The 1x1 rect at (11,21) marks the stretchable centre of the nine-patch, so the frame can
		// be sized to 280x42dp.
		NinePatchSprite normal = NinePatchSprite.make(txbox,
				ResolutionIndependent.resolve(WYRect.make(11, 21, 1, 1)));
		
		Texture2D txbox2 = Texture2D.makePNG(R.drawable.textbox_pressed);
		NinePatchSprite pressed = NinePatchSprite.make(txbox2,
				ResolutionIndependent.resolve(WYRect.make(11, 21, 1, 1)));
		
		Texture2D txbox3 = Texture2D.makePNG(R.drawable.textbox_focused);
		NinePatchSprite focused = NinePatchSprite.make(txbox3,
				ResolutionIndependent.resolve(WYRect.make(11, 21, 1, 1)));

		normal.setContentSize(DP(280), DP(42));
		pressed.setContentSize(DP(280), DP(42));
		focused.setContentSize(DP(280), DP(42));
		// All four boxes get the same three nine-patch sprites and differ only in label, title and
		// position.
		box = TextBox.make(normal, pressed, null, focused,
				name1);
		box.setPosition(DP(430), DP(350));
		box.setTitle("帐号");
		box.setPositiveButton("确定");
		box.setNegativeButton("取消");
		box.setPadding(DP(0), DP(3), DP(10), DP(6));
		sprite1.addChild(box);

		box2 = TextBox.make(normal, pressed, null, focused,
				name2);
		box2.setPosition(DP(430), DP(300));
		box2.setTitle("输入密码");
		box2.setPositiveButton("确定");
		box2.setNegativeButton("取消");
		box2.setPadding(DP(0), DP(3), DP(10), DP(6));
		sprite1.addChild(box2);

		box3 = TextBox.make(normal, pressed, null, focused,
				name3);
		box3.setPosition(DP(430), DP(250));
		box3.setTitle("确认密码");
		box3.setPositiveButton("确定");
		box3.setNegativeButton("取消");
		box3.setPadding(DP(0), DP(3), DP(10), DP(6));
		sprite1.addChild(box3);
		
		box4 = TextBox.make(normal, pressed, null, focused,
				name4);
		box4.setPosition(DP(430), DP(200));
		box4.setTitle("邮箱");
		box4.setPositiveButton("确定");
		box4.setNegativeButton("取消");
		box4.setPadding(DP(0), DP(3), DP(10), DP(6));
		sprite1.addChild(box4);
		
		box.setText(name);
		box2.setText(pwd);
		box3.setText(pwd);
		box4.setText(ux);
		
		// Button frames are 195x47dp rows of the ks texture. Rows 282 and 329 are the submit
		// button's normal and pressed states, and rows 94 and 141 belong to the return button.
		Texture2D nTX = Texture2D.makePNG(R.drawable.ks);
		Sprite spriteNormaln1 = Sprite.make(nTX, WYRect
				.make(0, DP(282), DP(195), DP(47)));
		Sprite spriteNormaln2 = Sprite.make(nTX, WYRect
				.make(0, DP(329), DP(195), DP(47)));
		// The button calls onButtonClicked on this layer by name, so renaming that method breaks
		// the click.
		Button b = Button.make(spriteNormaln1, spriteNormaln2, null, null,
				this, "onButtonClicked");
		b.setAnchorPercent(0, 0f);
		b.setPosition(DP(151), DP(80));
		sprite1.addChild(b);
		
		Sprite spriteNormaln3 = Sprite.make(nTX, WYRect
				.make(0, DP(94), DP(195), DP(47)));
		Sprite spriteNormaln4 = Sprite.make(nTX, WYRect
				.make(0, DP(141), DP(195), DP(47)));
		Button br = Button.make(spriteNormaln3, spriteNormaln4, null, null,
				this, "onButtonClicked1");
		br.setAnchorPercent(0, 0f);
		br.setPosition(DP(420), DP(80));
		sprite1.addChild(br);

		this.setKeyEnabled(true);
	}

	/**
	 * Only the first failed check is reported: an empty account sends message 10, an empty
	 * password 12, a mismatched confirmation 14 and an invalid email 7. Otherwise message 0 is
	 * sent and the request runs off the calling thread.
	 */
	public void onButtonClicked() {
		String zh = box.getText().toString();
		String mm = box2.getText().toString();
		String qrmm = box3.getText().toString();
		String yx = box4.getText().toString();
		
		if (zh.length() == 0) {
			GameActivity.myHandler.sendEmptyMessage(10);
		} else if (mm.length() == 0) {
			GameActivity.myHandler.sendEmptyMessage(12);
		} else if (!mm.equals(qrmm)) {
			GameActivity.myHandler.sendEmptyMessage(14);
		} else if(!isEmail(box4.getText().toString())){
			GameActivity.myHandler.sendEmptyMessage(7);
		} else {
			GameActivity.myHandler.sendEmptyMessage(0);
			new Thread(){
				public void run() {
					Socket socket = null;
					DataInputStream inPutStream = null;
					try {
						socket = new Socket(GameActivity.serverip, GameActivity.serverport
								);// 服务器的ip地址和端口地址
						DataOutputStream socketOut = new DataOutputStream(socket
								.getOutputStream());
						// Request 20039 carries the ID, then account, password and email in that
						// order.
						socketOut.writeInt(20039);
						socketOut.writeInt(GameActivity.t_object.ID);
						socketOut.writeUTF(zh);
						socketOut.writeUTF(mm);
						socketOut.writeUTF(yx);
						socketOut.flush();
						inPutStream = new DataInputStream(socket
								.getInputStream());
						int code = inPutStream.readInt();
						// Only code 10000 is success. The name is updated and the account and
						// password are saved for the constructor to prefill next time. Any other
						// code sends message 25.
						if (code == 10000) {
							GameActivity.t_object.setName(zh);
							SharedPreferences.Editor myeditor = GameActivity.sp.edit();
							myeditor.putString("uid", zh);
							myeditor.putString("pwd", mm);
							myeditor.commit();
							GameActivity.myHandler.sendEmptyMessage(24);
							
							TransitionScene t =
		                        (TransitionScene) LeftSlideInTransition.make_2(1f, null).autoRelease();

		                    if (t == null) {
		                        t = (TransitionScene) LeftSlideInTransition.make_2(1f, null).
		                            autoRelease();
		                    }

		                    Director.getInstance().popSceneWithTransition(t);
						} else {
							GameActivity.myHandler.sendEmptyMessage(25);
						}
					} catch (Exception e) {
						// Any network or stream failure sends message 1 and then message 17.
						GameActivity.myHandler.sendEmptyMessage(1);
						GameActivity.myHandler.sendEmptyMessage(17);
						e.printStackTrace();
					} finally {
						try {
							socket.close();
							inPutStream.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				};
			}.start();
		}
	}

	/**
	 * Leaves the screen without sending anything, the same way the back key does.
	 */
	public void onButtonClicked1() {
		
		TransitionScene t =
            (TransitionScene) LeftSlideInTransition.make_2(1f, null).autoRelease();

        if (t == null) {
            t = (TransitionScene) LeftSlideInTransition.make_2(1f, null).
                autoRelease();
        }

        Director.getInstance().popSceneWithTransition(t);
		
	}

	// 邮箱
	public boolean isEmail(String strEmail) {
		String strPattern = "^[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]@[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]\\.[a-zA-Z][a-zA-Z\\.]*[a-zA-Z]$";
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(strEmail);
		return m.matches();
	}
	
	/**
	 * Converts a dp value to pixels for the current screen, and every size and position in this
	 * layer goes through it.
	 */
	public float DP(float a) {
		return ResolutionIndependent.resolveDp(a);
	}
	
	@Override
	public boolean wyKeyDown(KeyEvent event) {
		// The back key pops this scene. True is returned for every key, so each key is reported as
		// handled.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			TransitionScene t =
                (TransitionScene) LeftSlideInTransition.make_2(1f, null).autoRelease();

            if (t == null) {
                t = (TransitionScene) LeftSlideInTransition.make_2(1f, null).
                    autoRelease();
            }

            Director.getInstance().popSceneWithTransition(t);
		}

		return true;
	}
}
