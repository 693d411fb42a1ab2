/*
 * Builds a ranking screen and fills it from the game server. The constructor lays a full-screen
 * background sprite, a back button that pops this scene, and 16 numbered rows in two columns,
 * running from y 400 down to y 100 in steps of 20. updata() opens a socket on a new thread and
 * sends three requests in a fixed order: kill statistics, then the first list, then the second
 * list. It reads each reply fully before sending the next request, and adds the results as labels
 * on sprite1. Because updata() draws onto sprite1, it can only be called after the constructor has
 * run.
 */
package com.pelvovel;

import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Label;
import com.wiyun.engine.nodes.Layer;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.transitions.LeftSlideInTransition;
import com.wiyun.engine.transitions.TransitionScene;
import com.wiyun.engine.types.WYColor3B;
import com.wiyun.engine.types.WYRect;
import com.wiyun.engine.utils.ResolutionIndependent;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;

public class WarLayer extends Layer {
	Label label11_1,label11_2,label12_1,label12_2,label13_1,label13_2,label14_1,label14_2,label15_1,label15_2
	,label16_1,label16_2,label17_1,label17_2,label18_1,label18_2,label19_1,label19_2,label20_1,label20_2,label1_1,label1_2;
	Label label2_1 , label2_2 , label3_1 , label3_2 , label4_1 ,label4_2 , label5_1 , label5_2 , label6_1,label6_2,label7_1,label7_2,label8_1,label8_2,label9_1,label9_2,label10_1,label10_2 ;

	/**
	 * Latest statistics line created by updata(); each call replaces this reference with a new
	 * label.
	 */
	Label label;
	  /**
	   * Background sprite, which also parents the labels created from server data so they draw
	   * over the image. It sits at the origin with a bottom-left anchor, so its child coordinates
	   * match the layer's.
	   */
	  Sprite sprite1;
	/**
	 * Builds only the static layout; nothing here touches the network.
	 */
	public WarLayer() {
		Texture2D tex = Texture2D.makePNG(R.drawable.zb);
		// Takes an 800x480 dp region of the texture, which covers the whole design space once it
		// is anchored at the bottom-left corner.
		sprite1 = Sprite.make(tex, WYRect.make(0, 0, DP(800), DP(480)));
		sprite1.setAnchorPercent(0f, 0f);
		sprite1.setPosition(0, 0);
		this.addChild(sprite1);
	
		

		
		Texture2D by1 = Texture2D.makePNG(R.drawable.fh_1);
		Texture2D by2 = Texture2D.makePNG(R.drawable.fh_2);

			Sprite spritebtn1_1 = Sprite.make(by1, WYRect.make(DP(0), 0, DP(130) ,DP(35)));
			Sprite spritebtn1_2 = Sprite.make(by2, WYRect.make(DP(0), 0, DP(130), DP(35)));
			// by1 is the normal image and by2 the pressed one. The callback is found from the
			// method name string, so renaming onButtonClicked1 without changing this string leaves
			// the button with no action.
			Button btn = Button.make(spritebtn1_1, spritebtn1_2, null, null,
					this, "onButtonClicked1");
			btn.setAnchorPercent(0f, 0f);
			btn.setPosition(DP(637), DP(30));
			this.addChild(btn);
			
		
			// Each row has a left label at x 10 and a right label at x 410, with a top-left anchor
			// of (0, 1). Row "1" starts at y 400 and each later row is 20 lower, so row "16" ends
			// at y 100, the same slots updata() fills with y = (16 - index) * 20 + 80.
			Label label0_1=Label.make("1", 18f);
			label0_1.setColor(new WYColor3B(57,194,26));
			label0_1.setAnchorPercent(0, 1);
			label0_1.setPosition(DP(10),DP(400));
			sprite1.addChild(label0_1);
			
			Label label0_2=Label.make("1", 18f);
			label0_2.setColor(new WYColor3B(57,194,26));
			label0_2.setAnchorPercent(0, 1);
			label0_2.setPosition(DP(410),DP(400));
			this.addChild(label0_2);
			// 列表2
			this.label1_1=Label.make("2", 18f);
			label1_1.setColor(new WYColor3B(57,194,26));
			label1_1.setAnchorPercent(0, 1);
			label1_1.setPosition(DP(10),DP(380));
			this.addChild(label1_1);
			
			this.label1_2=Label.make("2", 18f);
			label1_2.setColor(new WYColor3B(57,194,26));
			label1_2.setAnchorPercent(0, 1);
			label1_2.setPosition(DP(410),DP(380));
			this.addChild(label1_2);
			// 列表3
			this.label2_1=Label.make("3", 18f);
			label2_1.setColor(new WYColor3B(57,194,26));
			label2_1.setAnchorPercent(0, 1);
			label2_1.setPosition(DP(10),DP(360));
			this.addChild(label2_1);
			
			this.label2_2=Label.make("3", 18f);
			label2_2.setColor(new WYColor3B(57,194,26));
			label2_2.setAnchorPercent(0, 1);
			label2_2.setPosition(DP(410),DP(360));
			this.addChild(label2_2);
			
			// 列表4
			this.label3_1=Label.make("4", 18f);
			label3_1.setColor(new WYColor3B(57,194,26));
			label3_1.setAnchorPercent(0, 1);
			label3_1.setPosition(DP(10),DP(340));
			this.addChild(label3_1);
					
			this.label3_2=Label.make("4", 18f);
					label3_2.setColor(new WYColor3B(57,194,26));
					label3_2.setAnchorPercent(0, 1);
					label3_2.setPosition(DP(410),DP(340));
					this.addChild(label3_2);
							
					// 列表5
		this.label4_1=Label.make("5", 18f);
					label4_1.setColor(new WYColor3B(57,194,26));
					label4_1.setAnchorPercent(0, 1);
					label4_1.setPosition(DP(10),DP(320));
					this.addChild(label4_1);
							
		this.label4_2=Label.make("5", 18f);
					label4_2.setColor(new WYColor3B(57,194,26));
					label4_2.setAnchorPercent(0, 1);
					label4_2.setPosition(DP(410),DP(320));
					this.addChild(label4_2);
					  
							// 列表6
		this.label5_1=Label.make("6", 18f);
					label5_1.setColor(new WYColor3B(57,194,26));
					label5_1.setAnchorPercent(0, 1);
					label5_1.setPosition(DP(10),DP(300));
					this.addChild(label5_1);
							
		this.label5_2=Label.make("6", 18f);
					label5_2.setColor(new WYColor3B(57,194,26));
					label5_2.setAnchorPercent(0, 1);
					label5_2.setPosition(DP(410),DP(300));
					this.addChild(label5_2);
		 
						// 列表7
		this.label6_1=Label.make("7", 18f);
					label6_1.setColor(new WYColor3B(57,194,26));
					label6_1.setAnchorPercent(0, 1);
					label6_1.setPosition(DP(10),DP(280));
					this.addChild(label6_1);
							
		this.label6_2=Label.make("7", 18f);
					label6_2.setColor(new WYColor3B(57,194,26));
					label6_2.setAnchorPercent(0, 1);
					label6_2.setPosition(DP(410),DP(280));
					this.addChild(label6_2);
		
							// 列表8
		this.label7_1=Label.make("8", 18f);
					label7_1.setColor(new WYColor3B(57,194,26));
					label7_1.setAnchorPercent(0, 1);
					label7_1.setPosition(DP(10),DP(260));
					this.addChild(label7_1);
							
		this.label7_2=Label.make("8", 18f);
					label7_2.setColor(new WYColor3B(57,194,26));
					label7_2.setAnchorPercent(0, 1);
					label7_2.setPosition(DP(410),DP(260));
					this.addChild(label7_2);
				  
						// 列表9
		this.label8_1=Label.make("9", 18f);
					label8_1.setColor(new WYColor3B(57,194,26));
					label8_1.setAnchorPercent(0, 1);
					label8_1.setPosition(DP(10),DP(240));
					this.addChild(label8_1);
							
		this.label8_2=Label.make("9", 18f);
					label8_2.setColor(new WYColor3B(57,194,26));
					label8_2.setAnchorPercent(0, 1);
					label8_2.setPosition(DP(410),DP(240));
					this.addChild(label8_2);
		
							// 列表10
		this.label9_1=Label.make("10", 18f);
					label9_1.setColor(new WYColor3B(57,194,26));
					label9_1.setAnchorPercent(0, 1);
					label9_1.setPosition(DP(10),DP(220));
					this.addChild(label9_1);
							
		this.label9_2=Label.make("10", 18f);
					label9_2.setColor(new WYColor3B(57,194,26));
					label9_2.setAnchorPercent(0, 1);
					label9_2.setPosition(DP(410),DP(220));
					this.addChild(label9_2);
				  
							// 列表11
 this.label10_1=Label.make("11", 18f);
					label10_1.setColor(new WYColor3B(57,194,26));
					label10_1.setAnchorPercent(0, 1);
					label10_1.setPosition(DP(10),DP(200));
					this.addChild(label10_1);
							
 this.label10_2=Label.make("11", 18f);
					label10_2.setColor(new WYColor3B(57,194,26));
					label10_2.setAnchorPercent(0, 1);
					label10_2.setPosition(DP(410),DP(200));
					this.addChild(label10_2);
		
 // Rows 12 to 16 follow the same layout, continuing 20 dp lower each time.
 Label label11_1=Label.make("12", 18f);
					label11_1.setColor(new WYColor3B(57,194,26));
					label11_1.setAnchorPercent(0, 1);
					label11_1.setPosition(DP(10),DP(180));
					this.addChild(label11_1);
					
 Label label11_2=Label.make("12", 18f);
					label11_2.setColor(new WYColor3B(57,194,26));
					label11_2.setAnchorPercent(0, 1);
					label11_2.setPosition(DP(410),DP(180));
					this.addChild(label11_2);
							
 Label label12_1=Label.make("13", 18f);
					label12_1.setColor(new WYColor3B(57,194,26));
					label12_1.setAnchorPercent(0, 1);
					label12_1.setPosition(DP(10),DP(160));
					this.addChild(label12_1);
			 		
 Label label12_2=Label.make("13", 18f);
					label12_2.setColor(new WYColor3B(57,194,26));
					label12_2.setAnchorPercent(0, 1);
					label12_2.setPosition(DP(410),DP(160));
					this.addChild(label12_2);
		  
 Label label13_1=Label.make("14", 18f);
					label13_1.setColor(new WYColor3B(57,194,26));
					label13_1.setAnchorPercent(0, 1);
					label13_1.setPosition(DP(10),DP(140));
					this.addChild(label13_1);
					
 Label label13_2=Label.make("14", 18f);
					label13_2.setColor(new WYColor3B(57,194,26));
					label13_2.setAnchorPercent(0, 1);
					label13_2.setPosition(DP(410),DP(140));
					this.addChild(label13_2);
					
 Label label14_1=Label.make("15", 18f);
					label14_1.setColor(new WYColor3B(57,194,26));
					label14_1.setAnchorPercent(0, 1);
					label14_1.setPosition(DP(10),DP(120));
					this.addChild(label14_1);
					
 Label label14_2=Label.make("15", 18f);
					label14_2.setColor(new WYColor3B(57,194,26));
					label14_2.setAnchorPercent(0, 1);
					label14_2.setPosition(DP(410),DP(120));
					this.addChild(label14_2);
					
 Label label15_1=Label.make("16", 18f);
					label15_1.setColor(new WYColor3B(57,194,26));
					label15_1.setAnchorPercent(0, 1);
					label15_1.setPosition(DP(10),DP(100));
					this.addChild(label15_1);
					
 Label label15_2=Label.make("16", 18f);
					label15_2.setColor(new WYColor3B(57,194,26));
					label15_2.setAnchorPercent(0, 1);
					label15_2.setPosition(DP(410),DP(100));
					this.addChild(label15_2);}
	// Requests the kill statistics and both ranking lists from the server
	public void  updata(){
		// The socket work runs off the calling thread, so the caller returns at once while the
		// replies are still being read.
		new Thread() {
			public void run() {
				try {
					// Server address and port are read from GameActivity's static fields each time
					// updata() runs.
					Socket socket=new Socket(GameActivity.serverip,GameActivity.serverport);
					DataOutputStream socketOut=new DataOutputStream(socket.getOutputStream());
					DataInputStream inPutStream=new DataInputStream(socket.getInputStream());
					// Each request is an int code followed by the player's ID. Code 20046 returns
					// two ints, which the label shows as players killed and turrets destroyed.
					socketOut.writeInt(20046);
					socketOut.writeInt(GameActivity.t_object.getID());
					int m_kp=inPutStream.readInt();
					int m_kn=inPutStream.readInt();
					// Each call adds a new label to sprite1; the field keeps only a reference to
					// the latest one.
					label=Label.make("杀死玩家："+String.valueOf(m_kp)+"名  摧毁炮塔："+String.valueOf(m_kn), 18);
					
					label.setColor(new WYColor3B(57,194,26));
					label.setAnchorPercent(0,1);
					label.setPosition(DP(140),DP(60));
					sprite1.addChild(label);
					    
					// The reply to 20047 is an entry count followed by, for each entry, a UTF name
					// and two ints; this list displays the first int.
					socketOut.writeInt(20047);
					socketOut.writeInt(GameActivity.t_object.getID());
					int m_l1=inPutStream.readInt();
					System.out.println("列表1--"+m_l1);
					// Every entry is read, so the next reply starts in step; only the first 16 are
					// shown, matching the 16 numbered rows drawn in the constructor.
					int ls1=0;
					int ls2=0;
					
					// Example: if m_l1 is 20, entries 0 to 15 are drawn from y 400 down to y 100,
					// and entries 16 to 19 are read but not drawn.
					for(int i=0;i<m_l1;i++){
						String name=inPutStream.readUTF();
						int k_ps=inPutStream.readInt();
						inPutStream.readInt();
						if(ls1<16){
							Label label=Label.make(name, 18f);
							label.setColor(new WYColor3B(57,194,26));
							label.setAnchorPercent(0,1);
							// With ls1 = 0 the row sits at (16 - 0) * 20 + 80 = 400, and with ls1
							// = 15 at 1 * 20 + 80 = 100, matching the constructor's rows "1" and
							// "16".
							label.setPosition(DP(40),DP((16-ls1)*20+80));
							sprite1.addChild(label);
							Label label1=Label.make(String.valueOf(k_ps)+"名", 18f);
							label1.setColor(new WYColor3B(57,194,26));
							label1.setAnchorPercent(0,1);
							label1.setPosition(DP(250),DP((16-ls1)*20+80));
							sprite1.addChild(label1);
						}
						ls1++;
					}
					// Code 20048 uses the same entry layout as 20047, but this list displays the
					// second int of each entry.
					socketOut.writeInt(20048);
					socketOut.writeInt(GameActivity.t_object.getID());
					int m_l2=inPutStream.readInt();
					System.out.println("列表2--"+m_l2);
					// Unlike the first list, the count itself is capped, so at most 16 entries are
					// read. ls2 then never reaches 16 inside the loop.
					if(m_l2>16)
						m_l2=16;
					for(int i=0;i<m_l2;i++){
						String name=inPutStream.readUTF();
						inPutStream.readInt();
						int k_ns=inPutStream.readInt();
						if(ls2<16){
							Label label=Label.make(name, 18f);
							label.setColor(new WYColor3B(57,194,26));
							label.setAnchorPercent(0,1);
							// The name column is at x 440 and the value column at x 650, the right
							// half of the screen, 400 dp to the right of the first list's columns.
							label.setPosition(DP(440),DP((16-ls2)*20+80));
							sprite1.addChild(label);
							Label label1=Label.make(String.valueOf(k_ns)+"名", 18f);
							label1.setColor(new WYColor3B(57,194,26));
							label1.setAnchorPercent(0,1);
							label1.setPosition(DP(650),DP((16-ls2)*20+80));
							sprite1.addChild(label1);
						}
						ls2++;
					}
					// Reached only after both lists have been read without an exception.
					socket.close();
				} catch (UnknownHostException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();
		
	
	}
	
	public void onButtonClicked1() {
		// Slides in over 1 second and returns to the scene that was below this one on the
		// director's stack.
		TransitionScene t = (TransitionScene) LeftSlideInTransition.make_2(1f, null).autoRelease();
		Director.getInstance().popSceneWithTransition(t);
	}
	/**
	 * Converts a dp value to pixels for the current screen, so every position in this class is
	 * written in an 800x480 dp design space.
	 */
	public float DP(float dp) {
		return ResolutionIndependent.resolveDp(dp);
	}
}
