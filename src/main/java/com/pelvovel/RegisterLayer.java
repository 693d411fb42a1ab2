/*
 * Builds a registration screen over a full-screen background. When the first button is pressed, it
 * checks the four text boxes in order and sends the account, password and email to the game server
 * on a new thread. Every outcome is reported only by sending a numeric message to
 * GameActivity.myHandler. On a reply of 10000 it stores the name and returned ID in
 * GameActivity.t_object, saves name and password in GameActivity.sp, and pushes a scene holding a
 * StorageLayer. The second button only sends message 6.
 */
package com.pelvovel;

import android.content.SharedPreferences;

import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Label;
import com.wiyun.engine.nodes.Layer;
import com.wiyun.engine.nodes.NinePatchSprite;
import com.wiyun.engine.nodes.Scene;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.nodes.TextBox;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.transitions.RightSlideInTransition;
import com.wiyun.engine.types.WYColor3B;
import com.wiyun.engine.types.WYRect;
import com.wiyun.engine.utils.ResolutionIndependent;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterLayer extends Layer{
	Sprite sprite1;
	Button button1;
	Button button2;
	TextBox box;
	TextBox box2;
	TextBox box3;
	TextBox box4;
	public RegisterLayer()
	{
		// dpScale cancels the DP factor applied to the 800x480 source rect, so the background's
		// final scale depends only on GameActivity.sw and sh.
		final float dpScale = 1f/DP(1);
		
		Texture2D tex = Texture2D.makeJPG(R.drawable.bj1);
		tex.loadTexture();
		sprite1 = Sprite.make(tex,WYRect.make(0, 0, DP(800), DP(480)));
		sprite1.setAnchorPercent(0, 0);
		sprite1.setScaleX(GameActivity.sw*dpScale);
		sprite1.setScaleY(GameActivity.sh*dpScale);
		sprite1.setPosition(0,0);
		addChild(sprite1);
		
		Texture2D nTX1 = Texture2D.makePNG(R.drawable.ks);
		
		// The ks texture is one sheet of 195x47 frames stacked at 47-unit steps; the rows at 188
		// and 235 become button1's normal and pressed images.
		Sprite spriteNormalx1= Sprite.make(nTX1,WYRect.make(0, DP(188), DP(195),DP(47)));
		Sprite spriteNormalx2 = Sprite.make(nTX1,WYRect.make(0, DP(235) , DP(195), DP(47)));
		
		button1 = Button.make(spriteNormalx1,spriteNormalx2 ,null,null,this,"onButtonClicked");
		button1.setAnchorPercent(0, 0);
		button1.setPosition(DP(170),DP(100));
		sprite1.addChild(button1);
		
		
		// Rows 94 and 141 of the same ks sheet give button2's two frames.
		Sprite spriteNormalx3= Sprite.make(nTX1,WYRect.make(0, DP(94), DP(195), DP(47)));
		Sprite spriteNormalx4 = Sprite.make(nTX1,WYRect.make(0, DP(141) , DP(195), DP(47)));
		button2 = Button.make(spriteNormalx3,spriteNormalx4 ,null,null,this,"onButtonClicked2");
		button2.setAnchorPercent(0, 0);
		button2.setPosition(DP(415),DP(100));
		sprite1.addChild(button2);
		
		Texture2D tex3 = Texture2D.makePNG(R.drawable.zh);
		
		// The zh sheet likewise holds four 100x47 frames at y 0, 47, 94 and 141, placed 50 units
		// apart at the same heights as the four text boxes.
		Sprite sprite2 = Sprite.make(tex3, WYRect.make(0,0, DP(100), DP(47)));
		sprite2.setPosition(DP(237), DP(350));
		sprite1.addChild(sprite2);
		
		Sprite sprite3 = Sprite.make(tex3, WYRect.make(0,DP(47), DP(100), DP(47)));
		sprite3.setPosition(DP(237), DP(300));
		sprite1.addChild(sprite3);
		
		Sprite sprite4 = Sprite.make(tex3, WYRect.make(0,DP(94), DP(100), DP(47)));
		sprite4.setPosition(DP(237), DP(250));
		sprite1.addChild(sprite4);
		
		Sprite sprite5 = Sprite.make(tex3, WYRect.make(0,DP(141), DP(100), DP(47)));
		sprite5.setPosition(DP(237), DP(200));
		sprite1.addChild(sprite5);
		
		// Each TextBox gets its own empty black label, which shows the entered text.
		Label label5 = Label.make("", 20);
		label5.setColor(new WYColor3B(0, 0, 0));
		Label label6 = Label.make("", 20);
		label6.setColor(new WYColor3B(0, 0, 0));
		Label label7 = Label.make("", 20);
		label7.setColor(new WYColor3B(0, 0, 0));
        Label label8 = Label.make("", 20);
        label8.setColor(new WYColor3B(0, 0, 0));
		
		// The three nine-patch backgrounds are passed to all four boxes; the 1x1 stretch rect at
		// (11,21) is resolved for screen density first.
		NinePatchSprite normal = NinePatchSprite.make(Texture2D.makePNG(R.drawable.textbox_normal),ResolutionIndependent.resolve(WYRect.make(11,21 , 1, 1)));
		NinePatchSprite pressed = NinePatchSprite.make(Texture2D.makePNG(R.drawable.textbox_pressed),ResolutionIndependent.resolve(WYRect.make(11, 21, 1, 1)));
		NinePatchSprite focused = NinePatchSprite.make(Texture2D.makePNG(R.drawable.textbox_focused),ResolutionIndependent.resolve(WYRect.make(11, 21, 1, 1)));
        
		// Sizing the nine-patches here makes every box that uses them 280x45.
		normal.setContentSize(DP(280), DP(45));
		pressed.setContentSize(DP(280), DP(45));
		focused.setContentSize(DP(280), DP(45));
		box = TextBox.make(normal, pressed, null, focused, label5);
		box.setPosition(DP(430), DP(350));
		box.setTitle("帐号");
		// 按钮的文字内容
		box.setPositiveButton("确定");
		box.setNegativeButton("取消");
		sprite1.addChild(box);
		
		
		
		box2 = TextBox.make(normal, pressed, null, focused, label6);
		box2.setPosition(DP(430), DP(300));
		box2.setTitle("输入密码");
		// 按钮的文字内容
		box2.setPositiveButton("确定");
		box2.setNegativeButton("取消");
		sprite1.addChild(box2);
		
		
		
		box3 = TextBox.make(normal, pressed, null, focused, label7);
		box3.setPosition(DP(430), DP(250));
		box3.setTitle("确认密码");
		// 按钮的文字内容
		box3.setPositiveButton("确定");
		box3.setNegativeButton("取消");
		sprite1.addChild(box3);
		
		box4 = TextBox.make(normal, pressed, null, focused, label8);
		box4.setPosition(DP(430), DP(200));
		box4.setTitle("邮箱");
		// 按钮的文字内容
		box4.setPositiveButton("确定");
		box4.setNegativeButton("取消");
		sprite1.addChild(box4);
		
	}
	/**
	 * Checks stop at the first failure: an empty account sends 10, an empty password 12, a confirm
	 * mismatch 14 and a rejected email 3. Only when all pass does it send 0 and start the network
	 * thread, which reads the values captured as finals.
	 */
	public void onButtonClicked()
	{
		final String zh = box.getText().toString();
		final String mm=box2.getText().toString();
		final String qrmm=box3.getText().toString();
		final String yx=box4.getText().toString();
		if(zh.length()==0){
			GameActivity.myHandler.sendEmptyMessage(10);
		}
		else if (mm.length()==0){
			GameActivity.myHandler.sendEmptyMessage(12);
		}
		else if(!mm.equals(qrmm)){
			GameActivity.myHandler.sendEmptyMessage(14);
		}
		else if(isEmail(box4.getText().toString())){
		    
		GameActivity.myHandler.sendEmptyMessage(0);
		final Thread connect=new Thread(){
			public void run(){
				while(true){
				try{
					// Each attempt opens a new socket; the request is the int 10002 followed by
					// account, password and email as DataOutputStream UTF strings, and the reply
					// starts with an int status.
					Socket socket =new Socket(GameActivity.serverip, GameActivity.serverport);
					DataOutputStream socketOut=new DataOutputStream(socket.getOutputStream());
					socketOut.writeInt(10002);
					socketOut.writeUTF(zh);
					socketOut.writeUTF(mm);
					socketOut.writeUTF(yx);
					
					DataInputStream inPutStream=new DataInputStream(socket.getInputStream());
					int type=inPutStream.readInt();
					// Status 10000 is followed by an int ID; any other status ends with message 8.
					// Every path breaks, so the loop runs at most once.
					if(type==10000){
						//注册成功
						GameActivity.t_object.setName(zh);						//更新玩家缓存
						GameActivity.t_object.setID(inPutStream.readInt());
						SharedPreferences.Editor ed = GameActivity.sp.edit();						//保存用户名及密码
						ed.putString("uid", zh);  
				        ed.putString("pwd", mm);  
				        ed.commit();
						GameActivity.myHandler.sendEmptyMessage(9);
						// The new scene holding StorageLayer is pushed with a right slide-in
						// transition and marked for auto release.
						Scene scene = Scene.make();
						scene.addChild(new StorageLayer(),0);
						Director.getInstance().pushScene(RightSlideInTransition.make_2(2,scene));
						scene.autoRelease(true);
						socket.close();
						break;
				}
					else{
						socketOut.close();
						inPutStream.close();
						socket.close();
						GameActivity.myHandler.sendEmptyMessage(8);//帐号重复
						break;
					}
				
				}catch(Exception e)
				{
					// An exception from connecting, writing or reading sends messages 1 and 17 and
					// ends the thread.
					GameActivity.myHandler.sendEmptyMessage(1);
					GameActivity.myHandler.sendEmptyMessage(17);//连接失败
					e.printStackTrace();
					break;}
				}
			}
		};
		connect.start();}
		else{
			GameActivity.myHandler.sendEmptyMessage(3);//邮箱无效
		}
	}
	
	public boolean isEmail(String strEmail) {  
        String strPattern = "^[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]@[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]\\" +  
                ".[a-zA-Z][a-zA-Z\\.]*[a-zA-Z]$"; 
        Pattern p = Pattern.compile(strPattern);  
        Matcher m = p.matcher(strEmail);  
        
        return m.matches();  
    }
	public void onButtonClicked2()
	{
		GameActivity.myHandler.sendEmptyMessage(6);
	}
	
	/**
	 * Converts density-independent units to pixels; every layout number in the constructor passes
	 * through it.
	 */
	public float DP(float val){
		return ResolutionIndependent.resolveDp(val);
	}
}
