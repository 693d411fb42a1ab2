/*
 * Builds a login screen over a full-screen background, with two text boxes filled from
 * GameActivity.sp, several buttons wired to handlers by method name, and a sound toggle. Login and
 * quick registration each start a new thread that opens a socket to GameActivity.serverip and
 * serverport, writes an int request code plus UTF strings, and reads an int reply. A 10000 reply
 * saves the credentials under "uid" and "pwd", sets id and name on GameActivity.t_object, preloads
 * textures and pushes a scene holding StorageLayer. Progress and errors go out only as numbered
 * empty messages to GameActivity.myHandler.
 */
package com.pelvovel;

import android.content.SharedPreferences;
import android.view.KeyEvent;

import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Label;
import com.wiyun.engine.nodes.Layer;
import com.wiyun.engine.nodes.NinePatchSprite;
import com.wiyun.engine.nodes.Scene;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.nodes.SpriteFrame;
import com.wiyun.engine.nodes.TextBox;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.sound.AudioManager;
import com.wiyun.engine.transitions.RightSlideInTransition;
import com.wiyun.engine.types.WYColor3B;
import com.wiyun.engine.types.WYRect;
import com.wiyun.engine.utils.ResolutionIndependent;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;
import java.security.SecureRandom;

class logoLayer extends Layer {
	Sprite sprite1;
	TextBox box;
	TextBox box1;
	Button button1;
	Button button2;
	Button buttonkszc;
	Button button3;
	Button button4;
	/**
	 * Kept as fields because onButtonClicked6 later swaps the display frames of both sound-button
	 * sprites.
	 */
	Sprite spriteNormalx11;
	Sprite spriteNormalx12;
	Button button6;
    public logoLayer() {
        // dpScale is 1/DP(1), so the scales below equal GameActivity.sw and sh divided by one dp
        // in pixels; for example, DP(1) = 1.5 and sw = 1.5 give an X scale of 1.0.
        float dpScale = 1.0F/DP(1.0f);
        
        Texture2D tex = Texture2D.makeJPG(R.drawable.bj1);
        // The sprite samples an 800x480 dp region of bj1, and anchor 0,0 makes its position and
        // scaling refer to its corner rather than its centre.
        sprite1 = Sprite.make(tex, WYRect.make(0, 0, DP(800), DP(480)));
        sprite1.setAnchorPercent(0, 0);
        sprite1.setScaleX(GameActivity.sw*dpScale);
        sprite1.setScaleY(GameActivity.sh*dpScale);
        sprite1.setPosition(0, 0);
        addChild(sprite1);
        
        Texture2D tex1 = Texture2D.makePNG(R.drawable.logo);
        Sprite logo = Sprite.make(tex1, WYRect.make(0, 0, DP(353), DP(174)));
        logo.setAnchorPercent(0, 0);
        logo.setPosition(DP(224), DP(320));
        // The logo and the widgets after it are children of sprite1, so their positions are in
        // sprite1's own dp space and they are drawn with its scale.
        sprite1.addChild(logo);
        
        Texture2D tex3 = Texture2D.makePNG(R.drawable.zh);
        Sprite zh = Sprite.make(tex3, WYRect.make(0, 0, DP(100), DP(47)));
        zh.setPosition(DP(237), DP(300));
        sprite1.addChild(zh);
        // mm takes the second 47-dp row of the same zh texture, so one image holds both stacked
        // labels.
        Sprite mm = Sprite.make(tex3, WYRect.make(0, DP(47), DP(100), DP(47)));
        mm.setPosition(DP(237), DP(250));
        sprite1.addChild(mm);
        
        Label label1 = Label.make("", 22);
        label1.setColor(new WYColor3B(255, 0, 255));
        Label label2 = Label.make("", 22);
        label2.setColor(new WYColor3B(255, 0, 255));
    		
        // The stretchable region is the 1x1 rect at (11,21), resolved for screen density; the same
        // three nine-patch instances go to both text boxes.
        NinePatchSprite wykuang1 = NinePatchSprite.make(Texture2D.makePNG(R.drawable.textbox_normal), ResolutionIndependent.resolve(WYRect.make(11, 21, 1, 1)));
		NinePatchSprite wykuang2 = NinePatchSprite.make(Texture2D.makePNG(R.drawable.textbox_pressed),  ResolutionIndependent.resolve(WYRect.make(11, 21, 1, 1)));
		NinePatchSprite wykuang3 = NinePatchSprite.make(Texture2D.makePNG(R.drawable.textbox_focused),  ResolutionIndependent.resolve(WYRect.make(11, 21, 1, 1)));
		
		wykuang1.setContentSize(DP(280),DP(42));
		wykuang2.setContentSize(DP(280),DP(42));
		wykuang3.setContentSize(DP(280),DP(42));
			
		// box draws its text with label1 and box1 with label2; both labels start empty and use the
		// same magenta colour.
		box = TextBox.make(wykuang1, wykuang2, null, wykuang3, label1);
		box.setPosition(DP(430), DP(300));
		box.setTitle("输入帐号");
		box.setPositiveButton("确定");
		box.setNegativeButton("取消");
		box.setPadding(DP(2), DP(3), DP(10), DP(6));
		sprite1.addChild(box);
			
		box1 = TextBox.make(wykuang1, wykuang2, null, wykuang3, label2);
		box1.setPosition(DP(430), DP(250));
		box1.setTitle("输入密码");
		box1.setPositiveButton("确定");
		box1.setNegativeButton("取消");
		box1.setPadding(DP(2), DP(3), DP(10), DP(6));
		sprite1.addChild(box1);
        
		// prefill the saved credentials
		SharedPreferences sp = GameActivity.sp;
		String uid = sp.getString("uid", null);
		String pwd = sp.getString("pwd", null);
		// Both keys must exist before either box is filled, so a stored uid without a pwd leaves
		// both boxes empty.
		if(uid!=null&&pwd!=null){
			box.setText(uid);
			box1.setText(pwd);
		}

        Texture2D nTX1 = Texture2D.makePNG(R.drawable.ks);
		// The ks texture holds four 195x47 dp frames stacked vertically: rows 0 and 47 feed
		// button1, and rows 94 and 141 feed button2.
		Sprite spriteNormalx1 = Sprite.make(nTX1, WYRect.make(0, DP(0), DP(195), DP(47)));
		Sprite spriteNormalx2 = Sprite.make(nTX1, WYRect.make(0, DP(47), DP(195), DP(47)));
		
		// The handler is passed as a method-name string, so renaming onButtonClicked means
		// changing this argument too.
		button1 = Button.make(spriteNormalx1, spriteNormalx2, null, null, this, "onButtonClicked");
		button1.setAnchorPercent(0, 0);
		button1.setPosition(DP(151), DP(80));
		sprite1.addChild(button1);
		
		Sprite spriteNormalx3 = Sprite.make(nTX1, WYRect.make(0, DP(94), DP(195), DP(47)));
		Sprite spriteNormalx4 = Sprite.make(nTX1, WYRect.make(0, DP(141), DP(195), DP(47)));
		
		button2 = Button.make(spriteNormalx3, spriteNormalx4, null, null, this, "onButtonClicked1");
		button2.setAnchorPercent(0, 0);
		button2.setPosition(DP(420), DP(80));
		sprite1.addChild(button2);
		
		Texture2D TX2 = Texture2D.makePNG(R.drawable.zhuce);
		// The zhuce texture has rows at y 0, 30 and 60, each with two 112-dp frames at x 0 and
		// 112; row 60 feeds buttonkszc, row 0 button3 and row 30 button4.
		Sprite spritekszc1 = Sprite.make(TX2, WYRect.make(0, DP(60), DP(112), DP(30)));
		Sprite spritekszc2 = Sprite.make(TX2, WYRect.make(DP(112), DP(60), DP(112), DP(30)));
		
		buttonkszc = Button.make(spritekszc1, spritekszc2, null, null, this, "onButtonkszc");
		buttonkszc.setAnchorPercent(0, 0);
		buttonkszc.setPosition(DP(688), DP(90));
		sprite1.addChild(buttonkszc);

        Texture2D nTX2 = Texture2D.makePNG(R.drawable.zhuce);
		Sprite spriteNormalx5 = Sprite.make(nTX2, WYRect.make(0, 0, DP(112), DP(30)));
		Sprite spriteNormalx6 = Sprite.make(nTX2, WYRect.make(DP(112), 0, DP(112), DP(30)));
		
		button3 = Button.make(spriteNormalx5, spriteNormalx6, null, null, this, "onButtonClicked2");
		button3.setAnchorPercent(0, 0);
		button3.setPosition(DP(688), DP(30));
		sprite1.addChild(button3);
		
		Sprite spriteNormalx7 = Sprite.make(nTX2, WYRect.make(0, DP(30), DP(112), DP(30)));
		Sprite spriteNormalx8 = Sprite.make(nTX2, WYRect.make(DP(112), DP(30), DP(112), DP(30)));
		
		button4 = Button.make(spriteNormalx7, spriteNormalx8, null, null, this, "onButtonClicked3");
		button4.setAnchorPercent(0, 0);
		button4.setPosition(DP(688), DP(10));
		
		// sound toggle: frames 0/100 are "on", 200/300 are "off"
		Texture2D nSound = Texture2D.makePNG(R.drawable.sound);
		// Defaults to true when the key is absent, the same default onButtonClicked6 uses, so both
		// agree on a fresh install.
		boolean isound = sp.getBoolean("sound", true);
		if(isound){
			spriteNormalx11 = Sprite.make(nSound, WYRect.make(0, DP(0), DP(100), DP(100)));
			spriteNormalx12 = Sprite.make(nSound, WYRect.make(DP(100), DP(0), DP(100), DP(100)));
		}
		else{
			spriteNormalx11 = Sprite.make(nSound, WYRect.make(0, DP(0), DP(100), DP(100)));
			spriteNormalx12 = Sprite.make(nSound, WYRect.make(DP(100), DP(0), DP(100), DP(100)));
			// With sound off, the frames are swapped at once so the button starts out showing the
			// off images.
			spriteNormalx11.setDisplayFrame(SpriteFrame.make(0, WYRect.make(DP(200), DP(0), DP(100), DP(100))));
			spriteNormalx12.setDisplayFrame(SpriteFrame.make(0, WYRect.make(DP(300), DP(0), DP(100), DP(100))));
		}
		button6 = Button.make(spriteNormalx11, spriteNormalx12, null, null, this, "onButtonClicked6");
		button6.setAnchorPercent(0, 0);
		button6.setPosition(DP(10), DP(10));
		sprite1.addChild(button6);
		
		// Enabling keys lets the engine deliver key presses to wyKeyDown.
		this.setKeyEnabled(true);
		GameActivity.myHandler.sendEmptyMessage(26);
    }
    /**
     * Returns true for every key, so all key events stop here; only the back key also sends
     * message 6, the same message onButtonClicked1 sends.
     */
    @Override
    public boolean wyKeyDown(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
        	GameActivity.myHandler.sendEmptyMessage(6);
        }
        return true;
    }

	public void onButtonClicked() {
		// Both texts are read on the calling thread before the worker starts, and the final copies
		// are what the thread captures.
		final String zh = box.getText().toString();
		final String mm = box1.getText().toString();
		new Thread(){
			public void run(){
				// Message 0 goes out before connecting; a 10000 reply later sends 1, any other
				// reply sends 4, and any exception sends 1 and 17.
				GameActivity.myHandler.sendEmptyMessage(0);
				Socket socket;
				try {
					socket = new Socket(GameActivity.serverip, GameActivity.serverport);
					DataOutputStream socketOut = new DataOutputStream(socket.getOutputStream());
				
					// login request
					socketOut.writeInt(10001);
					// writeUTF sends each string as a two-byte length followed by modified UTF-8
					// bytes; flush sends the request before the blocking readInt.
					socketOut.writeUTF(zh);
					socketOut.writeUTF(mm);
					socketOut.flush();
					
					DataInputStream inPutStream = new DataInputStream(socket.getInputStream());
					int code = inPutStream.readInt();
					if(code==10000){
						// A successful login reply carries two ints after the code; the first is
						// the player id and the second is read and dropped.
						int id = inPutStream.readInt();
				        inPutStream.readInt();
				        GameActivity.t_object.setID(id);
				        GameActivity.t_object.setName(zh);
				        // commit writes the preferences synchronously, so the constructor will
				        // prefill these values next time the screen opens.
				        SharedPreferences.Editor edit = GameActivity.sp.edit();
				        edit.putString("uid", zh);
				        edit.putString("pwd", mm);
				        edit.commit();

				       // These textures are loaded on the worker thread, before the scene change
				       // is requested.
				       Texture2D.makePNG(R.drawable.zd_bk).loadTexture();
				        
				        Texture2D.makeJPG(R.drawable.cheku).loadTexture();
				     
				        Texture2D.makePNG(R.drawable.biaotou).loadTexture();
						
				        Texture2D.makePNG(R.drawable.chekubk1).loadTexture();
				        
				        Texture2D.makePNG(R.drawable.chekubk2).loadTexture();
				        
				        Texture2D.makePNG(R.drawable.jinruzhandou).loadTexture();
				        
				        Texture2D.makePNG(R.drawable.p1).loadTexture();
						
				        Texture2D.makePNG(R.drawable.p2).loadTexture();
						
				        Texture2D.makePNG(R.drawable.p3).loadTexture();
						
				        Texture2D.makePNG(R.drawable.p4).loadTexture();
						
				        Texture2D.makePNG(R.drawable.p5).loadTexture();
						
				        Texture2D.makePNG(R.drawable.ps).loadTexture();
						
				        Texture2D.makePNG(R.drawable.ck_jb).loadTexture();
						
				        Texture2D.makePNG(R.drawable.getjb).loadTexture();
				        
				        Texture2D.makePNG(R.drawable.ck_an1).loadTexture();
				        
				        GameActivity.myHandler.sendEmptyMessage(1);
				        Scene pScene = Scene.make();
			    		Layer pLayer = new StorageLayer();
			    		pScene.addChild(pLayer,0);
			    		// pushScene keeps the login scene on the stack under the new one, while
			    		// onButtonClicked2 replaces the current scene; the slide lasts 2.0
			    		// seconds.
			    		Director.getInstance().pushScene(RightSlideInTransition.make_2(2.0f, pScene));
			    		pScene.autoRelease(true);
					}else{
						GameActivity.myHandler.sendEmptyMessage(4);
					}
					socket.close();
				} catch(Exception e){
					GameActivity.myHandler.sendEmptyMessage(1);
					GameActivity.myHandler.sendEmptyMessage(17);
					e.printStackTrace();
				}
			}
		}.start();
	}
	public void qreg(){}
	/**
	 * Sends message 6, the same one the back key sends.
	 */
	public void onButtonClicked1() {
		GameActivity.myHandler.sendEmptyMessage(6);
	}
	
	public void onButtonkszc() {
		 // Message 27 goes out before the worker thread starts and before any credentials exist.
		 GameActivity.myHandler.sendEmptyMessage(27);
		 new Thread(){
				public void run(){
			// retry with fresh random credentials until registration succeeds or the connection fails
			while(true){	 
		 		// Each attempt draws fresh 6-character strings from 36 symbols, which gives 36^6 =
		 		// 2,176,782,336 possible values each.
		 		String zh = randomString(6);
		 		String mm = randomString(6);
		 		
				Socket socket;
				try {
					socket = new Socket(GameActivity.serverip, GameActivity.serverport);
					DataOutputStream socketOut = new DataOutputStream(socket.getOutputStream());
					
					// registration request
					socketOut.writeInt(10002);
					socketOut.writeUTF(zh);
					socketOut.writeUTF(mm);
					// The registration request has a third string field, sent here as empty.
					socketOut.writeUTF("");
					
					DataInputStream inPutStream = new DataInputStream(socket.getInputStream());
					int code = inPutStream.readInt();
					if(code==10000){
				        GameActivity.t_object.setName(zh);
				        // Unlike the login reply, the registration reply carries only the id after
				        // the code.
				        int id = inPutStream.readInt();
				        GameActivity.t_object.setID(id);
				        SharedPreferences.Editor edit = GameActivity.sp.edit();
				        edit.putString("uid", zh);
				        edit.putString("pwd", mm);
				        edit.commit();
						// Message 9 is sent after the credentials are saved and before the texture
						// preload.
						GameActivity.myHandler.sendEmptyMessage(9);
						Texture2D.makePNG(R.drawable.zd_bk).loadTexture();
				        
				        Texture2D.makeJPG(R.drawable.cheku).loadTexture();
				     
				        Texture2D.makePNG(R.drawable.biaotou).loadTexture();
						
				        Texture2D.makePNG(R.drawable.chekubk1).loadTexture();
				        
				        Texture2D.makePNG(R.drawable.chekubk2).loadTexture();
				        
				        Texture2D.makePNG(R.drawable.jinruzhandou).loadTexture();
				        
				        Texture2D.makePNG(R.drawable.p1).loadTexture();
						
				        Texture2D.makePNG(R.drawable.p2).loadTexture();
						
				        Texture2D.makePNG(R.drawable.p3).loadTexture();
						
				        Texture2D.makePNG(R.drawable.p4).loadTexture();
						
				        Texture2D.makePNG(R.drawable.p5).loadTexture();
						
				        Texture2D.makePNG(R.drawable.ps).loadTexture();
						
				        Texture2D.makePNG(R.drawable.ck_jb).loadTexture();
						
				        Texture2D.makePNG(R.drawable.getjb).loadTexture();
				        
				        Texture2D.makePNG(R.drawable.ck_an1).loadTexture();
				        
				        GameActivity.myHandler.sendEmptyMessage(1);
				        Scene pScene = Scene.make();
			    		Layer pLayer = new StorageLayer();
			    		pScene.addChild(pLayer,0);
			    		Director.getInstance().pushScene(RightSlideInTransition.make_2(2.0f, pScene));
			    		pScene.autoRelease(true);
						socket.close();
						// Only a 10000 reply leaves the loop; any other code closes the streams
						// and retries with new strings, and an exception sends 1 and 17 and stops.
						break;
					}else{
						socketOut.close();
						inPutStream.close();
						socket.close();
					}
				} catch(Exception e){
					GameActivity.myHandler.sendEmptyMessage(1);
					GameActivity.myHandler.sendEmptyMessage(17);
					e.printStackTrace();
					break;
				}
			}
			}
		 }.start(); 
	}
	
	/**
	 * Turns a dp value into pixels through ResolutionIndependent; every layout number in this
	 * layer goes through it.
	 */
	public float DP(float v){
		return ResolutionIndependent.resolveDp(v);
	}
	/**
	 * Runs on the calling thread and replaces the current scene with one holding RegisterLayer, so
	 * this layer does not stay underneath.
	 */
	public void onButtonClicked2() {
		Scene pScene1 = Scene.make();
		Layer pMyLayer1 = new RegisterLayer();
		pScene1.addChild(pMyLayer1,0);
		Director.getInstance().replaceScene(RightSlideInTransition.make_2(2.0f, pScene1));
		pScene1.autoRelease(true);
	}
	public void onButtonClicked3() {
	}
	/**
	 * Fills each position with one of 36 digits or lowercase letters, chosen by
	 * SecureRandom.nextInt(36); length 0 gives an empty string and a negative length throws
	 * NegativeArraySizeException.
	 */
	public static final String randomString(int length)
	{   
	 SecureRandom randGen = new SecureRandom();
	 char[] numbersAndLetters = ("0123456789abcdefghijklmnopqrstuvwxyz").toCharArray();   
	 char [] randBuffer = new char[length];   
	 for (int i=0; i<randBuffer.length; i++) 
	 {   
	  randBuffer[i] = numbersAndLetters[randGen.nextInt(numbersAndLetters.length)];   
	 } 
	 return new String(randBuffer);   
	} 
	/**
	 * Reads the stored flag on each click, so the preference and not a field decides the state. If
	 * sound is on, it shows frames 200/300, stops the music and stores false; otherwise it shows
	 * frames 0/100, plays b12_new and stores true.
	 */
	public void onButtonClicked6() {
		boolean isound = GameActivity.sp.getBoolean("sound", true);
		if(isound){
			spriteNormalx11.setDisplayFrame(SpriteFrame.make(0, WYRect.make(DP(200), DP(0), DP(100), DP(100))));
			spriteNormalx12.setDisplayFrame(SpriteFrame.make(0, WYRect.make(DP(300), DP(0), DP(100), DP(100))));
			AudioManager.stopBackgroundMusic();
			SharedPreferences.Editor editor = GameActivity.sp.edit();
			editor.putBoolean("sound", false);
			editor.commit();
		}
		else{
			spriteNormalx11.setDisplayFrame(SpriteFrame.make(0, WYRect.make(DP(0), DP(0), DP(100), DP(100))));
			spriteNormalx12.setDisplayFrame(SpriteFrame.make(0, WYRect.make(DP(100), DP(0), DP(100), DP(100))));
			AudioManager.playBackgroundMusic(R.raw.b12_new);
			SharedPreferences.Editor editor = GameActivity.sp.edit();
			editor.putBoolean("sound", true);
			editor.commit();
		}
	}
}
