/*
 * Builds and runs the garage-and-shop screen: header buttons, five slot buttons, a stats panel and
 * tank picture for the selected slot, a scrolling list of owned items, and a shop panel of tanks
 * and tools. Each refresh opens its own socket on a new thread, writes a request code and the
 * player id, reads a fixed sequence of fields into t_object or this layer's lists, then builds or
 * updates nodes. Dialog OK handlers send buy, use, repair or sell requests and, on a reply of
 * 10000, clear and reload the garage list. A scheduled callback repaints the header and the
 * selected slot from that shared state.
 */
package com.pelvovel;

import static com.pelvovel.GameActivity.t_object;

import android.view.KeyEvent;

import com.wiyun.engine.actions.Action;
import com.wiyun.engine.actions.Animate;
import com.wiyun.engine.actions.IntervalAction;
import com.wiyun.engine.actions.RepeatForever;
import com.wiyun.engine.dialog.Dialog;
import com.wiyun.engine.dialog.DialogPopupTransition;
import com.wiyun.engine.nodes.Animation;
import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Label;
import com.wiyun.engine.nodes.Layer;
import com.wiyun.engine.nodes.NinePatchSprite;
import com.wiyun.engine.nodes.ProgressTimer;
import com.wiyun.engine.nodes.Scene;
import com.wiyun.engine.nodes.ScrollableLayer;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.transitions.RightPushInTransition;
import com.wiyun.engine.transitions.RightSlideInTransition;
import com.wiyun.engine.types.WYColor3B;
import com.wiyun.engine.types.WYRect;
import com.wiyun.engine.utils.ResolutionIndependent;
import com.wiyun.engine.utils.TargetSelector;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;

/**
 * Every panel reads the slot chosen by t_object.seletbt, which is 1-based: the slot buttons set it
 * to 1..5 and every read of t_object.mcklist uses seletbt - 1 as the index.
 */
public class StorageLayer extends Layer{

	/**
	 * Tick counter for the repair countdown in upuserdate. It advances once per tick whenever the
	 * full five-slot list is loaded, and during a repair it gates the one-point utkhp gain.
	 */
	int repairTick = 1;
	Button ckButton1;
	Button ckButton2;
	Button ckButton3;
	Button ckButton4;
	Button ckButton5;
	Sprite sprit1;
	ScrollableLayer scrollLayer;
	NinePatchSprite infoSprite;
	Label tknamel, tknamer, tkhpl, tkhpr, tkmll, tkmlr, tksdl, tksdr, tkzjl,
			tkzjr, tkssl, tkssr, tksyl, tksyr, tkhcl, tkhcr, tkzdll, tkzdlr;

	Sprite mTK45, szd1, szd2;
	Label zd1, zd2,rettime;

	ProgressTimer pt1, pt2;

	/**
	 * 0 while the garage view is showing, 1 while the shop panel is showing. myButtonCK and
	 * myButtonSHOP set it; udateck and onButtonClicked read it so that garage refreshes and the
	 * battle button are ignored while the shop is up.
	 */
	int isckshop = 0;
	Sprite tkicon1, tkicon2, tkicon3, tkicon4, tkicon5;
	/**
	 * stkicon2 to stkicon5 are overlays drawn on slot buttons 2 to 5. They stay visible until upck
	 * reads that the slot is open.
	 */
	Sprite stkicon1, stkicon2, stkicon3, stkicon4, stkicon5;
	/**
	 * The inverse of the dp-to-pixel factor, so multiplying a DP-sized node by it undoes the DP
	 * conversion. For example, if DP(1) returns 1.5, dpScale is about 0.667. It is computed in a
	 * field initializer, so it is set before the constructor body runs.
	 */
	float dpScale = 1.0f / DP(1);

	/**
	 * Owned items from request 20006, shown in scrollLayer. Each entry's list index is also its
	 * scroll child tag and the argument passed to onAlertDialog, so the list order and the node
	 * tags must stay in step.
	 */
	ArrayList<toollist> mtoollist = new ArrayList<toollist>();
	/**
	 * Shop tools from request 20008 and shop tanks from request 20007. These lists are only
	 * appended to, and the shop buttons pass their list index to ShopToolClicked or ShopTkClicked.
	 */
	ArrayList<toollist> stoollist = new ArrayList<toollist>();
	ArrayList<cklist> stklist = new ArrayList<cklist>();

	ZyChoice zychoice;

	public void pdbtn(){
	}
	public void hjbtn(){
	}
	
	/**
	 * Returns to the garage view. It sets isckshop to 0 and re-enables and shows the slot buttons
	 * and the owned-item list. The stats panel and tank picture come back only if the selected
	 * slot is loaded and holds a tank, and then the shop panel is hidden.
	 */
	public void myButtonCK() {
		isckshop = 0;
		ckButton1.setEnabled(true);
		ckButton1.setVisible(true);
		ckButton2.setEnabled(true);
		ckButton2.setVisible(true);
		ckButton3.setEnabled(true);
		ckButton3.setVisible(true);
		ckButton4.setEnabled(true);
		ckButton4.setVisible(true);
		ckButton5.setEnabled(true);
		ckButton5.setVisible(true);
		scrollLayer.setEnabled(true);
		scrollLayer.setVisible(true);
		// The list may still be empty or partly filled while upck is loading. The size test skips
		// the panel until the selected slot has arrived.
		if(t_object.mcklist.size() >=t_object.seletbt){
			if(t_object.mcklist.get(t_object.seletbt - 1).tkid > 0){
				infoSprite.setEnabled(true);
				infoSprite.setVisible(true);
				mTK45.setEnabled(true);
				mTK45.setVisible(true);
				tknamel.setText(t_object.mcklist.get(t_object.seletbt - 1).tkname);
				tkhpl.setText(t_object.mcklist.get(t_object.seletbt - 1).utkhp
						+ "/" + t_object.mcklist.get(t_object.seletbt - 1).tkhp);
				tkmll.setText("" + t_object.mcklist.get(t_object.seletbt - 1).tkml);
				tksdl.setText("" + t_object.mcklist.get(t_object.seletbt - 1).tksd);
				tkzjl.setText("" + t_object.mcklist.get(t_object.seletbt - 1).tkzj);
				tkssl.setText("" + t_object.mcklist.get(t_object.seletbt - 1).tkss);
				tksyl.setText("" + t_object.mcklist.get(t_object.seletbt - 1).tksy);
				// utkzdl1 and utkzdl2 are ints, so Java adds them before the string concatenation
				// starts. With 3 and 5 against 20, the label reads "8/20".
				tkzdll.setText(t_object.mcklist.get(t_object.seletbt - 1).utkzdl1
						+ t_object.mcklist.get(t_object.seletbt - 1).utkzdl2
						+ "/" + t_object.mcklist.get(t_object.seletbt - 1).tkzdl);
				tkhcl.setText(""
						+ t_object.mcklist.get(t_object.seletbt - 1).utkhc
						+ "/" + t_object.mcklist.get(t_object.seletbt - 1).tkhc);
				// Only shows the countdown here. It is hidden again by upuserdate once tkret
				// reaches 0.
				if(t_object.mcklist.get(t_object.seletbt - 1).tkret > 0){
					rettime.setVisible(true);
				}
			}
		}
		shopSprite.setVisible(false);
		shopSprite.setEnabled(false);
	}

	/* 点击商城 */
	public void myButtonSHOP() {
		// The mirror of myButtonCK. It hides and disables the slot buttons, the item list, the
		// stats panel and the tank picture, and it sets isckshop to 1 so garage-only actions are
		// ignored until myButtonCK runs.
		isckshop = 1;
		ckButton1.setEnabled(false);
		ckButton1.setVisible(false);
		ckButton2.setEnabled(false);
		ckButton2.setVisible(false);
		ckButton3.setEnabled(false);
		ckButton3.setVisible(false);
		ckButton4.setEnabled(false);
		ckButton4.setVisible(false);
		ckButton5.setEnabled(false);
		ckButton5.setVisible(false);
		scrollLayer.setEnabled(false);
		scrollLayer.setVisible(false);
		infoSprite.setEnabled(false);
		infoSprite.setVisible(false);
		mTK45.setEnabled(false);
		mTK45.setVisible(false);

		shopSprite.setVisible(true);
		shopSprite.setEnabled(true);
	}

	Button button1;
	NinePatchSprite shopSprite;
	Label name, uexp, ujb, ulv;


	/**
	 * Builds the whole node tree before any data arrives. The order matters: shopSprite must exist
	 * before button1 reads its size, infoSprite before its labels read its width, and mTK45 before
	 * the countdown and buttons that are positioned from its size. update() and the schedule come
	 * last because the callbacks they start touch all of these nodes.
	 */
	public StorageLayer() {
		Texture2D tex = Texture2D.makeJPG(R.drawable.cheku);
		// sprit1，背景布景
		sprit1 = Sprite.make(tex, WYRect.make(0, 0, DP(800), DP(480)));
		sprit1.setAnchorPercent(0, 0);
		// The 800x480 dp crop is scaled by dpScale times GameActivity.sw and GameActivity.sh. This
		// undoes the DP factor and applies those two factors instead, and the header, borders and
		// panels are children of sprit1, so they scale with it.
		sprit1.setScaleX(dpScale * GameActivity.sw);
		sprit1.setScaleY(dpScale * GameActivity.sh);
		sprit1.setPosition(0, 0);
		addChild(sprit1);
		
		// 标头
		Texture2D tex1 = Texture2D.makePNG(R.drawable.biaotou);
		Sprite sprit2 = Sprite.make(tex1,
				WYRect.make(0, 0, DP(800), DP(93)));
		sprit2.setAnchorPercent(0, 0);
		sprit2.setPosition(0, DP(387));
		sprit1.addChild(sprit2);
		// 设置车库和商店按钮
		// 车库图片
		Sprite ckbt1 = Sprite.make(Texture2D.makePNG(R.drawable.shopck),
				WYRect.make(0, DP(60), DP(120), DP(30)));
		Sprite ckbt2 = Sprite.make(Texture2D.makePNG(R.drawable.shopck),
				WYRect.make(0, DP(90), DP(120), DP(30)));
		// 商店图片
		Sprite shopbt1 = Sprite.make(Texture2D.makePNG(R.drawable.shopck),
				WYRect.make(0, 0, DP(120), DP(30)));
		Sprite shopbt2 = Sprite.make(Texture2D.makePNG(R.drawable.shopck),
				WYRect.make(0, DP(30), DP(120), DP(30)));
		// 载弹量图标
		szd1 = Sprite.make(Texture2D.makePNG(R.drawable.ck_tb1),
				WYRect.make(DP(295), DP(0), DP(59), DP(59)));
		szd2 = Sprite.make(Texture2D.makePNG(R.drawable.ck_tb1),
				WYRect.make(DP(295), DP(59), DP(59), DP(59)));

		// The engine calls the callback by its method name string, so renaming myButtonCK, or any
		// other callback bound this way in this class, breaks the click without a compile error.
		Button ButtonCK = Button.make(ckbt1, ckbt2, null, null, this,
				"myButtonCK");
		ButtonCK.setPosition(DP(2), DP(-2));
		ButtonCK.setAnchorPercent(0f, 0f);
		sprit2.addChild(ButtonCK, 1);
		Button ButtonSHOP = Button.make(shopbt1, shopbt2, null, null, this,
				"myButtonSHOP");
		ButtonSHOP.setPosition(DP(122), DP(-2));
		ButtonSHOP.setAnchorPercent(0f, 0f);
		sprit2.addChild(ButtonSHOP, 1);

		// 充值按纽
		Texture2D texgjb = Texture2D.makePNG(R.drawable.getjb);
		Sprite spritcz = Sprite.make(Texture2D.makePNG(R.drawable.pay),
				WYRect.make(0, 0, DP(63), DP(62)));
		spritcz.setAnchorPercent(0.0f, 0.0f);
		spritcz.setPosition(0, 0);
		// Four frames of 0.1 each, taken from a 2x2 grid of 70x42 dp cells by frameAt.
		// RepeatForever wraps the Animate so the loop never ends.
		Animation mAnimtx2 = new Animation(0);
		mAnimtx2.addFrame(0.1f, frameAt(0, 0, DP(70), DP(42)),
				frameAt(1, 0, DP(70), DP(42)), frameAt(0, 1, DP(70), DP(42)),
				frameAt(1, 1, DP(70), DP(42)));
		spritcz.runAction((Action) RepeatForever.make((IntervalAction) Animate.make(mAnimtx2, true)
				.autoRelease()).autoRelease());
		// The same animated sprite is used for both the normal and pressed states, so pressing
		// shows no separate image.
		Button button2 = Button.make(spritcz, spritcz, null, null, this,
				"onButtonClickedcz");
		button2.setAnchorPercent(0, 0);
		button2.setPosition(DP(10), DP(435));
		sprit1.addChild(button2);
		// 设置按钮
		Sprite spritexx1 = Sprite.make(texgjb,
				WYRect.make(DP(160), DP(0), DP(100), DP(26)));
		Sprite spritexx2 = Sprite.make(texgjb,
				WYRect.make(DP(160), DP(26), DP(100), DP(26)));
		// Here the lower crop, at y 26, is passed as the normal image and the upper crop as the
		// pressed image.
		Button getxx = Button.make(spritexx2, spritexx1, null, null, this,
				"onButtonClickedset");
		getxx.setAnchorPercent(0, 0);
		getxx.setPosition(DP(80), DP(450));
		sprit1.addChild(getxx);
		// 车库边框背景
		Texture2D tex2 = Texture2D.makePNG(R.drawable.chekubk1);
		Sprite sprit3 = Sprite.make(tex2, WYRect.make(0, 0, DP(790), DP(8)));
		sprit3.setAnchorPercent(0, 0);
		sprit3.setPosition(DP(5), DP(379));
		sprit1.addChild(sprit3);
		Sprite sprit5 = Sprite.make(tex2,
				WYRect.make(0, DP(8), DP(790), DP(20)));
		sprit5.setAnchorPercent(0, 0);
		sprit5.setPosition(DP(5), DP(0));
		sprit1.addChild(sprit5);
		Texture2D tex3 = Texture2D.makePNG(R.drawable.chekubk2);
		Sprite sprit4 = Sprite.make(tex3, WYRect.make(0, 0, DP(5), DP(387)));
		sprit4.setAnchorPercent(0, 0);
		sprit4.setPosition(DP(0), DP(0));
		sprit1.addChild(sprit4);
		Sprite sprit6 = Sprite.make(tex3, WYRect.make(0, 0, DP(5), DP(387)));
		sprit6.setFlipX(true);
		sprit6.setAnchorPercent(0, 0);
		sprit6.setPosition(DP(795), DP(0));
		sprit1.addChild(sprit6);
		// 车库进入战斗
		
		Texture2D tex4 = Texture2D.makePNG(R.drawable.jinruzhandou);
		Sprite spriteNormalx9 = Sprite.make(tex4,
				WYRect.make(0, DP(0), DP(166), DP(50)));

		Sprite spriteNormalx10 = Sprite.make(tex4,
				WYRect.make(0, DP(50), DP(166), DP(50)));

		Button zdbutton1 = Button.make(spriteNormalx9, spriteNormalx10, null,
				null, this, "onButtonClicked");
		zdbutton1.setAnchorPercent(0, 0);
		zdbutton1.setPosition(DP(314), DP(410));
		sprit1.addChild(zdbutton1);
		// 商店面板
		shopSprite = NinePatchSprite.make(
				Texture2D.makePNG(R.drawable.tk45),
				WYRect.make(DP(9), DP(10), DP(1), DP(1)));
		shopSprite.setContentSize(DP(794), DP(358));
		shopSprite.setPosition(DP(3), DP(20));
		shopSprite.setAnchorPercent(0, 0);
		shopSprite.setAlpha(200);
		shopSprite.setVisible(false);
		sprit1.addChild(shopSprite);

		Sprite spritjb = Sprite.make(Texture2D.makePNG(R.drawable.sjb),
				WYRect.make(0, 0, DP(63), DP(62)));
		spritjb.setAnchorPercent(0.0f, 0.0f);
		spritjb.setPosition(0, 0);

		Animation mAnimtx1 = new Animation(0);
		mAnimtx1.addFrame(0.3f, frameAt(0, 0, DP(63), DP(62)),
				frameAt(1, 0, DP(63), DP(62)), frameAt(0, 1, DP(63), DP(62)),
				frameAt(1, 1, DP(63), DP(62)), frameAt(0, 2, DP(63), DP(62)),
				frameAt(1, 2, DP(63), DP(62)));

		spritjb.runAction((Action) RepeatForever.make((IntervalAction) Animate.make(mAnimtx1, true)
				.autoRelease()).autoRelease());

		button1 = Button.make(spritjb, spritjb, null, null, this,
				"onButtonClickedjb");

		// Anchored at its top-right corner and placed 5 dp inside the panel's top-right corner.
		// This relies on shopSprite's content size having been set above.
		button1.setPosition(shopSprite.getWidth() - DP(5), shopSprite.getHeight() - DP(5));
		button1.setAnchorPercent(1, 1);
		shopSprite.addChild(button1);

		Label tkLabel = Label.make("坦克车辆：",24);
		// Puts the label's bottom edge one label height below the panel top at 358 dp, so its top
		// lines up with the panel's top.
		tkLabel.setPosition(DP(10), DP(358) - tkLabel.getHeight());
		tkLabel.setAnchorPercent(0, 0);
		shopSprite.addChild(tkLabel,1);
		Label toolLabel = Label.make("工具：",24);
		toolLabel.setPosition(DP(10), DP(160));
		toolLabel.setAnchorPercent(0, 0);
		shopSprite.addChild(toolLabel);
		// 增加坦克图标
		tkicon1 = Sprite.make(R.drawable.p1);
		tkicon2 = Sprite.make(R.drawable.p2);
		tkicon3 = Sprite.make(R.drawable.p3);
		tkicon4 = Sprite.make(R.drawable.p4);
		tkicon5 = Sprite.make(R.drawable.p5);
		stkicon1 = Sprite.make(R.drawable.ps);
		stkicon2 = Sprite.make(R.drawable.ps);
		stkicon3 = Sprite.make(R.drawable.ps);
		stkicon4 = Sprite.make(R.drawable.ps);
		stkicon5 = Sprite.make(R.drawable.ps);

		// Slot buttons sit at 1/10, 3/10, 5/10, 7/10 and 9/10 of the background width, which gives
		// five evenly spaced columns. For an 800-unit width the centres are 80, 240, 400, 560 and
		// 720. Slot 1 gets no lock overlay.
		ckButton1 = Button.make(tkicon1, tkicon1, null, null, this,
				"myButtonClicked1");
		ckButton1.setPosition(sprit1.getWidth() / 10, DP(40));
		sprit1.addChild(ckButton1, 1);

		ckButton2 = Button.make(tkicon2, tkicon2, null, null, this,
				"myButtonClicked2");
		ckButton2.setPosition(sprit1.getWidth() * 3 / 10, DP(40));
		sprit1.addChild(ckButton2, 1);
		// The overlay is anchored at the button's origin, so it covers the icon until upck hides
		// it for an open slot.
		stkicon2.setAnchorPercent(0, 0);
		stkicon2.setPosition(0, 0);
		ckButton2.addChild(stkicon2);

		ckButton3 = Button.make(tkicon3, tkicon3, null, null, this,
				"myButtonClicked3");
		ckButton3.setPosition(sprit1.getWidth() * 5 / 10, DP(40));
		sprit1.addChild(ckButton3, 1);
		stkicon3.setAnchorPercent(0, 0);
		stkicon3.setPosition(0, 0);
		ckButton3.addChild(stkicon3);

		ckButton4 = Button.make(tkicon4, tkicon4, null, null, this,
				"myButtonClicked4");
		ckButton4.setPosition(sprit1.getWidth() * 7 / 10, DP(40));
		sprit1.addChild(ckButton4, 1);
		stkicon4.setAnchorPercent(0, 0);
		stkicon4.setPosition(0, 0);
		ckButton4.addChild(stkicon4);

		ckButton5 = Button.make(tkicon5, tkicon5, null, null, this,
				"myButtonClicked5");
		ckButton5.setPosition(sprit1.getWidth() * 9 / 10, DP(40));
		sprit1.addChild(ckButton5, 1);
		stkicon5.setAnchorPercent(0, 0);
		stkicon5.setPosition(0, 0);
		ckButton5.addChild(stkicon5);

		// Added to the layer itself rather than to sprit1, so sprit1's scaling does not apply to
		// it. That is why its position is in raw units and its size is multiplied by
		// GameActivity.sw and GameActivity.sh directly.
		scrollLayer = ScrollableLayer.make();
		scrollLayer.setRelativeAnchorPoint(true);
		scrollLayer.setPosition(0, 80);
		scrollLayer.setVertical(true);
		scrollLayer.setAnchorPercent(0, 0);
		addChild(scrollLayer);
		scrollLayer.setContentSize(150 * GameActivity.sw, 270 * GameActivity.sh);
		NinePatchSprite vThumb = NinePatchSprite.make(
				Texture2D.makePNG(R.drawable.vertical_thumb),
				WYRect.make(DP(5), DP(7), DP(1), DP(1)));
		vThumb.setScaleX(GameActivity.sw);
		vThumb.setScaleY(GameActivity.sh);
		scrollLayer.setVerticalThumb(vThumb);
		scrollLayer.setThumbFadeOutTime(2f);

		// Alpha 0 makes the panel background invisible, so only its labels show. It stays hidden
		// until a loaded, open slot with a tank is selected.
		infoSprite = NinePatchSprite.make(
				Texture2D.makePNG(R.drawable.tk45),
				WYRect.make(DP(9), DP(10), DP(1), DP(1)));
		infoSprite.setContentSize(DP(232), DP(358));
		infoSprite.setPosition(DP(570), DP(20));
		infoSprite.setAnchorPercent(0, 0);
		infoSprite.setAlpha(0);
		sprit1.addChild(infoSprite);
		infoSprite.setVisible(false);

		// 名字
		tknamel = Label.make("", 16);
		tknamel.setAnchorPercent(1, 0);
		tknamel.setPosition(infoSprite.getWidth() / 2 - DP(5), DP(340));
		infoSprite.addChild(tknamel, 1);
		tknamer = Label.make("型号", 16);
		tknamer.setAnchorPercent(0, 0);
		tknamer.setPosition(infoSprite.getWidth() / 2 + DP(5), DP(340));
		infoSprite.addChild(tknamer, 1);
		tknamer.setColor(new WYColor3B(128, 128, 128));
		// 生命值
		tkhpl = Label.make("", 16);
		tkhpl.setAnchorPercent(1, 0);
		tkhpl.setPosition(infoSprite.getWidth() / 2 - DP(5), DP(305));
		infoSprite.addChild(tkhpl, 1);
		tkhpr = Label.make("生命值", 16);
		tkhpr.setAnchorPercent(0, 0);
		tkhpr.setPosition(infoSprite.getWidth() / 2 + DP(5), DP(305));
		infoSprite.addChild(tkhpr, 1);
		tkhpr.setColor(new WYColor3B(128, 128, 128));
		// 马力
		tkmll = Label.make("", 16);
		tkmll.setAnchorPercent(1, 0);
		tkmll.setPosition(infoSprite.getWidth() / 2 - DP(5), DP(270));
		infoSprite.addChild(tkmll, 1);
		tkmlr = Label.make("马力", 16);
		tkmlr.setAnchorPercent(0, 0);
		tkmlr.setPosition(infoSprite.getWidth() / 2 + DP(5), DP(270));
		infoSprite.addChild(tkmlr, 1);
		tkmlr.setColor(new WYColor3B(128, 128, 128));
		// 速度
		tksdl = Label.make("", 16);
		tksdl.setAnchorPercent(1, 0);
		tksdl.setPosition(infoSprite.getWidth() / 2 - DP(5), DP(235));
		infoSprite.addChild(tksdl, 1);
		tksdr = Label.make("速度(公里/小时)", 16);
		tksdr.setAnchorPercent(0, 0);
		tksdr.setPosition(infoSprite.getWidth() / 2 + DP(5), DP(235));
		infoSprite.addChild(tksdr, 1);
		tksdr.setColor(new WYColor3B(128, 128, 128));
		// 防御
		tkzjl = Label.make("", 16);
		tkzjl.setAnchorPercent(1, 0);
		tkzjl.setPosition(infoSprite.getWidth() / 2 - DP(5), DP(200));
		infoSprite.addChild(tkzjl, 1);
		tkzjr = Label.make("防御", 16);
		tkzjr.setAnchorPercent(0, 0);
		tkzjr.setPosition(infoSprite.getWidth() / 2 + DP(5), DP(200));
		infoSprite.addChild(tkzjr, 1);
		tkzjr.setColor(new WYColor3B(128, 128, 128));
		// 射速
		tkssl = Label.make("", 16);
		tkssl.setAnchorPercent(1, 0);
		tkssl.setPosition(infoSprite.getWidth() / 2 - DP(5), DP(165));
		infoSprite.addChild(tkssl, 1);
		tkssr = Label.make("射速（发/分钟）", 16);
		tkssr.setAnchorPercent(0, 0);
		tkssr.setPosition(infoSprite.getWidth() / 2 + DP(5), DP(165));
		infoSprite.addChild(tkssr, 1);
		tkssr.setColor(new WYColor3B(128, 128, 128));
		// 视野
		tksyl = Label.make("", 16);
		tksyl.setAnchorPercent(1, 0);
		tksyl.setPosition(infoSprite.getWidth() / 2 - DP(5), DP(130));
		infoSprite.addChild(tksyl, 1);
		tksyr = Label.make("视野（米）", 16);
		tksyr.setAnchorPercent(0, 0);
		tksyr.setPosition(infoSprite.getWidth() / 2 + DP(5), DP(130));
		infoSprite.addChild(tksyr, 1);
		tksyr.setColor(new WYColor3B(128, 128, 128));
		// 航程
		tkhcl = Label.make("", 16);
		tkhcl.setAnchorPercent(1, 0);
		tkhcl.setPosition(infoSprite.getWidth() / 2 - DP(5), DP(95));
		infoSprite.addChild(tkhcl, 1);
		tkhcr = Label.make("航程(分钟)", 16);
		tkhcr.setAnchorPercent(0, 0);
		tkhcr.setPosition(infoSprite.getWidth() / 2 + DP(5), DP(95));
		infoSprite.addChild(tkhcr, 1);
		tkhcr.setColor(new WYColor3B(128, 128, 128));
		// 载弹量
		tkzdll = Label.make("", 16);
		tkzdll.setAnchorPercent(1, 0);
		tkzdll.setPosition(infoSprite.getWidth() / 2 - DP(5), DP(60));
		infoSprite.addChild(tkzdll, 1);
		tkzdlr = Label.make("载弹量(发)", 16);
		tkzdlr.setAnchorPercent(0, 0);
		tkzdlr.setPosition(infoSprite.getWidth() / 2 + DP(5), DP(60));
		infoSprite.addChild(tkzdlr, 1);
		tkzdlr.setColor(new WYColor3B(128, 128, 128));

		// 坦克对象图片
		mTK45 = Sprite.make(R.drawable.ck1);
		mTK45.setPosition(DP(152), DP(20));
		mTK45.setAnchorPercent(0, 0);
		mTK45.setVisible(false);
		sprit1.addChild(mTK45);

		szd1.setPosition(DP(359), DP(300));
		szd1.setAnchorPercent(0, 0);
		szd2.setPosition(DP(359), DP(240));
		szd2.setAnchorPercent(0, 0);
		mTK45.addChild(szd1);
		mTK45.addChild(szd2);
		// Filled each tick by upuserdate with utkzdl1 and utkzdl2 of the selected slot.
		zd1 = Label.make("", 16);
		zd2 = Label.make("", 16);
		zd1.setAnchorPercent(0, 0);
		zd2.setAnchorPercent(0, 0);
		szd1.addChild(zd1);
		szd2.addChild(zd2);
		
		// Hidden at first. upuserdate rewrites its text each tick while tkret is above 0 and hides
		// it when tkret is 0.
		rettime = Label.make("剩余修复时间", 18);
		rettime.setPosition(mTK45.getWidth()/2, mTK45.getHeight()/2);
		mTK45.addChild(rettime,1);
		rettime.setVisible(false);
		rettime.setColor(new WYColor3B(128, 0, 0));
		// 进度条
		Texture2D storagebt = Texture2D.makePNG(R.drawable.storagebt);
		Sprite spritpt1 = Sprite.make(storagebt,
				WYRect.make(0, 0, DP(152), DP(17)));
		Sprite spritpt2 = Sprite.make(storagebt,
				WYRect.make(0, 0, DP(152), DP(17)));
		Sprite spritptbj1 = Sprite.make(storagebt,
				WYRect.make(0, DP(17), DP(152), DP(17)));
		Sprite spritptbj2 = Sprite.make(storagebt,
				WYRect.make(0, DP(17), DP(152), DP(17)));

		// pt1 is attached below to the bar background on the repair button. Its percentage is set
		// in upuserdate from utkhp and tkhp.
		pt1 = ProgressTimer.make(spritpt1);
		pt1.setStyle(3);
		pt1.setAnchorPercent(0f, 0f);
		pt2 = ProgressTimer.make(spritpt2);
		pt2.setStyle(3);
		pt2.setAnchorPercent(0f, 0f);

		// 修理病房//出售
		Sprite retset1 = Sprite.make(storagebt,
				WYRect.make(0, DP(126), DP(152), DP(23)));
		Sprite retset2 = Sprite.make(storagebt,
				WYRect.make(0, DP(103), DP(152), DP(23)));
		
		Sprite sale1 = Sprite.make(storagebt,
				WYRect.make(0, DP(195), DP(152), DP(23)));
		Sprite sale2 = Sprite.make(storagebt,
				WYRect.make(0, DP(172), DP(152), DP(23)));

		// 修复按钮
		Button btret = Button.make(retset1, retset2, null, null, this,
				"onret");
		btret.setPosition(mTK45.getWidth() / 2, mTK45.getHeight() - DP(40));
		mTK45.addChild(btret);
		spritptbj1.setAnchorPercent(0f, 0f);
		spritptbj1.setPosition(0, DP(24));
		btret.addChild(spritptbj1);
		// 生命值
		spritptbj1.addChild(pt1);
		//出售按钮
		Button btsale = Button.make(sale1, sale2, null, null, this,
				"onsale");
		btsale.setPosition(mTK45.getWidth() / 2, DP(80));
		mTK45.addChild(btsale);

		// Hidden until onButtonClicked finds a tank that is usable for battle.
		zychoice = new ZyChoice();
		zychoice.setAnchorPercent(0, 0);
		zychoice.setPosition(DP(220), DP(110));
		zychoice.setVisible(false);
		sprit1.addChild(zychoice);

		/* 显示玩家经验 begin */
		Sprite expSprite = Sprite.make(
				Texture2D.makePNG(R.drawable.ck_jb),
				WYRect.make(0, 0, DP(198), DP(25)));
		expSprite.setAnchorPercent(0, 0);
		expSprite.setPosition(DP(600), DP(435));
		sprit1.addChild(expSprite);
		/* 显示玩家金币 begin */
		Sprite jbSprite = Sprite.make(
				Texture2D.makePNG(R.drawable.ck_jb),
				WYRect.make(0, DP(25), DP(198), DP(25)));
		jbSprite.setAnchorPercent(0, 0);
		jbSprite.setPosition(DP(600), DP(400));
		sprit1.addChild(jbSprite);
		/* 显示玩家金币 end */
		/* 显示玩家名字 and 等级 */
		name = Label.make(t_object.name, 20);
		uexp = Label.make("", 20);
		uexp.setColor(new WYColor3B(0,0,0));
		ujb = Label.make("", 20);
		ujb.setColor(new WYColor3B(0,0,0));
		ulv = Label.make("LV:", 20);
		name.setAnchorPercent(1, 1);
		uexp.setAnchorPercent(0, 0);
		ujb.setAnchorPercent(0, 0);
		ulv.setAnchorPercent(1, 1);
		ujb.setPosition(DP(80), DP(1));
		name.setPosition(DP(-10), name.getHeight());
		uexp.setPosition(DP(80), DP(1));
		ulv.setPosition(DP(-30), ulv.getHeight());
		expSprite.addChild(uexp);
		jbSprite.addChild(ujb);
		expSprite.addChild(name);
		jbSprite.addChild(ulv);
		// Starts the seven network refreshes. It must run after every node above exists, because
		// their threads update labels, buttons and the scroll list when replies arrive.
		update();

		// 设置键盘事件
		this.setKeyEnabled(true);

		// Calls upuserdate every 1f of scheduler time. The header labels only change there, so
		// values set by uplv, upexp and upujb appear on the next tick.
		schedule(new TargetSelector(this, "upuserdate(float)",
				new Object[] { 0f }), 1f);
	}

	/**
	 * Starts every request at once. None waits for another, and each finishes in its own time, so
	 * any code that reads t_object.mcklist must handle a list that is still empty or only partly
	 * filled.
	 */
	public void update() {
		upck();
		uptool();
		uplv();
		upexp();
		upujb();
		upTKshop();
		uptoolshop();
	}

	/* 更新车库数据 */
	public void upck() {
		// Reads exactly five slot records. Each record holds ckid and isopen; if the slot is open
		// it also holds tkid; if tkid is nonzero it then holds the stat block. The reads must
		// match the server's field order exactly, because one field out of step misparses
		// everything after it. Records are appended to t_object.mcklist, and since reads only use
		// indexes 0 to 4, callers that reload clear the list first.
		new Thread() {
			public void run() {
				Socket socket = null;
				DataInputStream inPutStream = null;
				DataOutputStream socketOut = null;
				try {
					socket = new Socket(GameActivity.serverip,
							GameActivity.serverport);
					socketOut = new DataOutputStream(socket.getOutputStream());
					inPutStream = new DataInputStream(socket.getInputStream());

					// 请求车库信息
					socketOut.writeInt(20005);
					socketOut.writeInt(t_object.getID());
					socketOut.flush();
					for (int i = 0; i < 5; i++) {
						cklist mck = new cklist();
						mck.ckid = inPutStream.readInt();// 车库id
						mck.isopen = inPutStream.readInt();// 是否被打开，0为为开发，1为已开放
						if (mck.isopen == 0) // 未开放
						{
							t_object.mcklist.add(mck);
						} else {
							// Index 0 has no overlay, so only slots 2 to 5 are checked here.
							if (i == 1) {
								stkicon2.setVisible(false);
							}
							if (i == 2) {
								stkicon3.setVisible(false);
							}
							if (i == 3) {
								stkicon4.setVisible(false);
							}
							if (i == 4) {
								stkicon5.setVisible(false);
							}
							// When tkid is 0, no more fields follow for this slot, and the record
							// is stored with only ckid, isopen and tkid set.
							mck.tkid = inPutStream.readInt();// 坦克id,0为没车,则不接后面的
							if (mck.tkid == 0) {
								t_object.mcklist.add(mck);
							} else {
								mck.tkname = inPutStream.readUTF();// 坦克车辆名
								mck.utkhp = inPutStream.readInt();// 用户坦克当前生命值
								mck.tkhp = inPutStream.readInt();// 坦克生命值
								mck.tkml = inPutStream.readInt();// 坦克马力
								mck.tksd = inPutStream.readInt();// 坦克速度
								mck.tkzj = inPutStream.readInt();// 坦克防御
								mck.tkss = inPutStream.readInt();// 坦克射速
								mck.tksy = inPutStream.readInt();// 坦克视野
								mck.utkzdl1 = inPutStream.readInt();// 用户装弹量1
								mck.utkzdl2 = inPutStream.readInt();// 用户装弹量2
								mck.tkzdl = inPutStream.readInt();// 坦克载弹量
								mck.utkhc = inPutStream.readInt();// 用户坦克航程
								mck.tkhc = inPutStream.readInt();// 坦克航程
								mck.tkjg = inPutStream.readInt();// 坦克价格
								mck.tkret = inPutStream.readInt();
								t_object.mcklist.add(mck);
							}

						}
					}
					socket.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Runs even after an exception, so the panel is refreshed from however many
				// records arrived before the failure.
				udateck();
			}
		}.start();
	}

	/* 当前选择车库详细UI */
	public void udateck() {
		// Only refreshes the tank panel while the garage view is active and the selected slot is
		// loaded and open. A failed or cut-short garage request leaves the list short.
		if (isckshop != 1) {
			if (t_object.mcklist.size() >= t_object.seletbt && t_object.mcklist.get(t_object.seletbt - 1).isopen == 1) {
				switch (t_object.mcklist.get(t_object.seletbt - 1).tkid) {
				case 0:
					mTK45.setVisible(false);
					infoSprite.setVisible(false);
				case 1:
					mTK45.setTexture(Texture2D.makePNG(R.drawable.ck1));
					break;
				case 2:
					mTK45.setTexture(Texture2D.makePNG(R.drawable.ck2));
					break;
				case 3:
					mTK45.setTexture(Texture2D.makePNG(R.drawable.ck3));
					break;
				case 4:
					mTK45.setTexture(Texture2D.makePNG(R.drawable.ck4));
					break;
				case 5:
					mTK45.setTexture(Texture2D.makePNG(R.drawable.ck5));
					break;
				}
				// Fills the stats panel from the selected record. The tkzdll text uses the same
				// int addition as in myButtonCK.
				if (t_object.mcklist.get(t_object.seletbt - 1).tkid > 0) {
					mTK45.setVisible(true);
					infoSprite.setVisible(true);
					tknamel.setText(t_object.mcklist.get(t_object.seletbt - 1).tkname);
					tkhpl.setText(t_object.mcklist.get(t_object.seletbt - 1).utkhp
							+ "/"
							+ t_object.mcklist.get(t_object.seletbt - 1).tkhp);
					tkmll.setText(""
							+ t_object.mcklist.get(t_object.seletbt - 1).tkml);
					tksdl.setText(""
							+ t_object.mcklist.get(t_object.seletbt - 1).tksd);
					tkzjl.setText(""
							+ t_object.mcklist.get(t_object.seletbt - 1).tkzj);
					tkssl.setText(""
							+ t_object.mcklist.get(t_object.seletbt - 1).tkss);
					tksyl.setText(""
							+ t_object.mcklist.get(t_object.seletbt - 1).tksy);
					tkzdll.setText(t_object.mcklist.get(t_object.seletbt - 1).utkzdl1
							+ t_object.mcklist.get(t_object.seletbt - 1).utkzdl2
							+ "/"
							+ t_object.mcklist.get(t_object.seletbt - 1).tkzdl);
					tkhcl.setText(""
							+ t_object.mcklist.get(t_object.seletbt - 1).utkhc
							+ "/"
							+ t_object.mcklist.get(t_object.seletbt - 1).tkhc);
					if(t_object.mcklist.get(t_object.seletbt - 1).tkret > 0){
						rettime.setVisible(true);
					}
				}
			}
		}
	}

	/* 更新工具 */
	public void uptool() {
		// Request 20006 returns a count followed by that many records: toolid, toolname, v,
		// toolinfo and num, read in that order. These are appended to mtoollist, and uptooldate
		// then draws them even if the read stopped partway.
		new Thread() {
			public void run() {
				Socket socket = null;
				DataInputStream inPutStream = null;
				DataOutputStream socketOut = null;
				try {
					socket = new Socket(GameActivity.serverip,
							GameActivity.serverport);
					socketOut = new DataOutputStream(socket.getOutputStream());
					inPutStream = new DataInputStream(socket.getInputStream());

					socketOut.writeInt(20006);
					socketOut.writeInt(t_object.getID());
					socketOut.flush();
					int k = inPutStream.readInt();
					for (int i = 0; i < k; i++) {
						toollist mtl = new toollist();
						mtl.toolid = inPutStream.readInt();
						mtl.toolname = inPutStream.readUTF();
						mtl.v = inPutStream.readInt();
						mtl.toolinfo = inPutStream.readUTF();
						mtl.num = inPutStream.readInt();
						mtoollist.add(mtl);
					}
					socket.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				uptooldate();
			}
		}.start();
	}

	/* 更新工具列表 */
	public void uptooldate() {
		// Cells are stacked downward: cell k is placed at y = -90 * k, so 0, -90, -180 and so on.
		// Each cell is a transparent 150x90 dp nine-patch scaled by dpScale. It holds the item
		// icon chosen by toolid 1 to 6, a count label on the icon, and a centred name.
		int step = -90;// 移动单位
		int height = 0;
		for (int k = 0; k < mtoollist.size(); k++) {
			NinePatchSprite normal1 = NinePatchSprite.make(
					Texture2D.makePNG(R.drawable.tk45),
					WYRect.make(DP(9), DP(10), DP(1), DP(1)));
			normal1.setContentSize(DP(150), DP(90));
			normal1.setAlpha(0);
			normal1.setAnchorPercent(0, 0);
			normal1.setPosition(0, height);
			height = height + step;

			Label label = Label.make(mtoollist.get(k).toolname, 18, null, false, 0, 1);
			// Centres the name in the cell: a 60-wide label in a 150-wide cell starts at (150 -
			// 60) / 2 = 45.
			label.setPosition((DP(150) - label.getWidth()) / 2, DP(0));
			label.setAnchorPercent(0, 0);
			Label numLabel = Label.make("" + mtoollist.get(k).num, 12, null, false, 0, 1);
			numLabel.setPosition(0, 0);
			numLabel.setAnchorPercent(0, 0);
			Sprite icon = null;
			switch (mtoollist.get(k).toolid) {
			case 1: {
				icon = Sprite.make(
						Texture2D.makePNG(R.drawable.ck_tb1),
						WYRect.make(DP(295), DP(0), DP(59), DP(59)));
				break;
			}
			case 2: {
				icon = Sprite.make(
						Texture2D.makePNG(R.drawable.ck_tb1),
						WYRect.make(DP(295), DP(59), DP(59), DP(59)));
				break;
			}
			case 3: {
				icon = Sprite.make(Texture2D.makePNG(R.drawable.tool),
						WYRect.make(DP(120), DP(0), DP(60), DP(60)));
				break;
			}
			case 4: {
				icon = Sprite.make(Texture2D.makePNG(R.drawable.tool),
						WYRect.make(DP(0), DP(60), DP(60), DP(60)));
				break;
			}
			case 5: {
				icon = Sprite.make(Texture2D.makePNG(R.drawable.tool),
						WYRect.make(DP(60), DP(120), DP(60), DP(60)));
				break;
			}
			case 6: {
				icon = Sprite.make(Texture2D.makePNG(R.drawable.tool),
						WYRect.make(DP(120), DP(120), DP(60), DP(60)));
				break;
			}
			}

			// The Object array carries k to onAlertDialog(int), so a tap opens the dialog for
			// mtoollist entry k.
			Button btbj = Button.make(icon, icon, null, null,
					new TargetSelector(this, "onAlertDialog(int)",
							new Object[] { k }));
			btbj.setAnchorPercent(0f, 0f);
			btbj.setPosition(DP(45), DP(30));
			btbj.addChild(numLabel);
			normal1.addChild(btbj);
			normal1.scale(dpScale);
			normal1.addChild(label);
			// The tag is the list index, which is what onOKButton and onToolOKButton use to remove
			// these cells one by one.
			scrollLayer.addScrollableChild(normal1, 1, k);
		}
		// Resets the scroll position so the list starts at its first cell.
		scrollLayer.setOffsetY(0);
		scrollLayer.setOffsetX(0);
	}

	/* 使用道具 */
	public void onAlertDialog(int i) {
		// create
		Label title = Label.make("使用", 20, null, false, 0, 2);
		title.setColor(new WYColor3B(255, 128, 255));
		Label content = Label.make("您要使用" + mtoollist.get(i).toolname + "?", 18, null, false, 230, 1);
		content.setColor(new WYColor3B(255, 128, 255));
		content.setAlignment(1);
		title.autoRelease();
		content.autoRelease();
		NinePatchSprite bg = NinePatchSprite.make(
				Texture2D.makePNG(R.drawable.dialog_bg),
				WYRect.make(DP(130), DP(20), DP(1), DP(1)));
		bg.autoRelease();
		Sprite okBtn = Sprite.make(Texture2D.makePNG(R.drawable.dialog_btn));
		Label okLabel = Label.make("确定", 20);
		okLabel.setColor(new WYColor3B(96, 56, 19));
		okBtn.autoRelease();
		okLabel.autoRelease();
		Sprite cancelBtn = Sprite.make(Texture2D.makePNG(R.drawable.dialog_btn));
		Label cancelLabel = Label.make("取消", 20);
		cancelLabel.setColor(new WYColor3B(96, 56, 19));
		cancelBtn.autoRelease();
		cancelLabel.autoRelease();
		Dialog dialog = Dialog.make_3();
		// dialog is assigned before this chain runs, so the Object array handed to onOKButton
		// holds the live dialog for it to dismiss.
		dialog.setBackground(bg)
				.setBackgroundPadding(DP(20), DP(20), DP(20), DP(15))
				.setTitle(title)
				.setContent(content)
				.addButton(
						okBtn,
						okLabel,
						new TargetSelector(this, "onOKButton(int,Object)",
								new Object[] { i, dialog })).addButton(cancelBtn, cancelLabel, null)
				.setTransition(DialogPopupTransition.make()).setBackKeyEquivalentButtonIndex(1).show(true);
		dialog.autoRelease();
	}
	/* 工具按钮 */
	public void onOKButton(int i, Object d) {
		((Dialog) d).dismiss(true);
		// A final copy of the index so the anonymous thread can read it.
		final int k = i;
		// The use request is sent only when the chosen slot holds a tank. Otherwise the dialog
		// closes and nothing else happens.
		if(t_object.mcklist.get(t_object.seletbt - 1).tkid != 0){
			new Thread() {
				public void run() {
					Socket socket = null;
					DataInputStream inPutStream = null;
					DataOutputStream socketOut = null;
					try {
						socket = new Socket(GameActivity.serverip,
								GameActivity.serverport);
						socketOut = new DataOutputStream(socket.getOutputStream());
						inPutStream = new DataInputStream(socket.getInputStream());

						// Sends the request code, the player id, the selected slot's ckid, and the
						// item's toolid and num.
						socketOut.writeInt(20015);
						socketOut.writeInt(t_object.getID());
						socketOut.writeInt(t_object.mcklist.get(t_object.seletbt - 1).ckid);
						socketOut.writeInt(mtoollist.get(k).toolid);
						socketOut.writeInt(mtoollist.get(k).num);
						socketOut.flush();

						int re = inPutStream.readInt();
						if (re == 10000) {
							// Tags are removed before clear() because the loop bound is the list
							// size. Clearing first would make the loop remove nothing. Both lists
							// are then reloaded from the server.
							for(int j = 0;j<mtoollist.size();j++){
								scrollLayer.removeScrollableChildByTag(j, true);
							}
							mtoollist.clear();
							uptool();
							t_object.mcklist.clear();
							upck();
						}
						socketOut.close();
						inPutStream.close();
						socket.close();
					} catch (UnknownHostException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}.start();

		}
	}

	// 等级
	public void uplv() {
		// Sends request 20002 and stores the single int reply through t_object.setLV. The label
		// shows it on the next upuserdate tick. upexp and upujb follow the same pattern for
		// setJingyan and setJinbi.
		new Thread() {
			public void run() {
				Socket socket = null;
				DataInputStream inPutStream = null;
				DataOutputStream socketOut = null;
				try {
					socket = new Socket(GameActivity.serverip,
							GameActivity.serverport);
					socketOut = new DataOutputStream(socket.getOutputStream());
					inPutStream = new DataInputStream(socket.getInputStream());

					socketOut.writeInt(20002);
					socketOut.writeInt(t_object.getID());
					socketOut.flush();
					int k = inPutStream.readInt();
					t_object.setLV(k);
					socket.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	public void upexp() {
		new Thread() {
			public void run() {
				Socket socket = null;
				DataInputStream inPutStream = null;
				DataOutputStream socketOut = null;
				try {
					socket = new Socket(GameActivity.serverip,
							GameActivity.serverport);
					socketOut = new DataOutputStream(socket.getOutputStream());
					inPutStream = new DataInputStream(socket.getInputStream());

					socketOut.writeInt(20003);
					socketOut.writeInt(t_object.getID());
					socketOut.flush();
					int k = inPutStream.readInt();
					t_object.setJingyan(k);
					socket.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	public void upujb() {
		new Thread() {
			public void run() {
				Socket socket = null;
				DataInputStream inPutStream = null;
				DataOutputStream socketOut = null;
				try {
					socket = new Socket(GameActivity.serverip,
							GameActivity.serverport);
					socketOut = new DataOutputStream(socket.getOutputStream());
					inPutStream = new DataInputStream(socket.getInputStream());

					socketOut.writeInt(20004);
					socketOut.writeInt(t_object.getID());
					socketOut.flush();
					int k = inPutStream.readInt();
					t_object.setJinbi(k);
					socket.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Request 20007 returns a count followed by shop records. These hold no utk fields, and info
	 * is an extra string at the end. The read order must match the server's. Entries are appended
	 * to stklist, then upshoptk adds buttons.
	 */
	public void upTKshop() {
		new Thread() {
			public void run() {
				Socket socket = null;
				DataInputStream inPutStream = null;
				DataOutputStream socketOut = null;
				try {
					socket = new Socket(GameActivity.serverip,
							GameActivity.serverport);
					socketOut = new DataOutputStream(socket.getOutputStream());
					inPutStream = new DataInputStream(socket.getInputStream());

					socketOut.writeInt(20007);
					socketOut.writeInt(t_object.getID());
					socketOut.flush();
					int k = inPutStream.readInt();
					for (int i = 0; i < k; i++) {
						cklist mck = new cklist();

						mck.tkid = inPutStream.readInt();
						mck.tkname = inPutStream.readUTF();
						mck.tkhp = inPutStream.readInt();
						mck.tkml = inPutStream.readInt();
						mck.tksd = inPutStream.readInt();
						mck.tkzj = inPutStream.readInt();
						mck.tkss = inPutStream.readInt();
						mck.tksy = inPutStream.readInt();
						mck.tkzdl = inPutStream.readInt();
						mck.tkhc = inPutStream.readInt();
						mck.tkjg = inPutStream.readInt();
						mck.info = inPutStream.readUTF();
						stklist.add(mck);
					}
					socket.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				upshoptk();
			}
		}.start();
	}

	// 坦克商店
	public void upshoptk() {
		// Tank buttons go in a row at x = 75 + 130 * i dp, y 220 dp, so the third one (i = 2) sits
		// at 335 dp. The price and name labels are centred on each button, 10 dp above and 10 dp
		// below its origin.
		int step = 130;// 移动单位

		for (int i = 0; i < stklist.size(); i++) {

			Sprite normal1 = null;
			Sprite pressed1 = null;
			switch (stklist.get(i).tkid) {
			case 1: {
				normal1 = Sprite.make(R.drawable.tkicon1);
				pressed1 = Sprite.make(R.drawable.tkicon1);
				break;
			}
			case 2: {
				normal1 = Sprite.make(R.drawable.tkicon2);
				pressed1 = Sprite.make(R.drawable.tkicon2);
				break;
			}
			case 3: {
				normal1 = Sprite.make(R.drawable.tkicon3);
				pressed1 = Sprite.make(R.drawable.tkicon3);
				break;
			}
			case 4: {
				normal1 = Sprite.make(R.drawable.tkicon4);
				pressed1 = Sprite.make(R.drawable.tkicon4);
				break;
			}
			case 5: {
				normal1 = Sprite.make(R.drawable.tkicon5);
				pressed1 = Sprite.make(R.drawable.tkicon5);
				break;
			}
			}
			Button button = Button.make(normal1, pressed1, null, null,
					new TargetSelector(this, "ShopTkClicked(int)",
							new Object[] { i }));
			button.setAnchorPercent(0f, 0f);
			button.setPosition(DP(75) + DP(step) * i, DP(220));
			Label labeljg = Label.make("售价:" + stklist.get(i).tkjg + "金币", 18);
			labeljg.setPosition((button.getWidth() - labeljg.getWidth()) / 2,
					DP(10));
			labeljg.setAnchorPercent(0, 1);
			Label label = Label.make(stklist.get(i).tkname, 18);
			label.setPosition((button.getWidth() - label.getWidth()) / 2,
					DP(-10));
			label.setAnchorPercent(0, 1);
			button.addChild(labeljg);
			button.addChild(label);
			shopSprite.addChild(button, 1);
		}
	}

	// 工具商店
	public void uptoolshop() {
		// Same record layout as uptool, but the entries go into stoollist and upshoptool draws
		// them on the shop panel.
		new Thread() {
			public void run() {
				Socket socket = null;
				DataInputStream inPutStream = null;
				DataOutputStream socketOut = null;
				try {
					socket = new Socket(GameActivity.serverip,
							GameActivity.serverport);
					socketOut = new DataOutputStream(socket.getOutputStream());
					inPutStream = new DataInputStream(socket.getInputStream());

					socketOut.writeInt(20008);
					socketOut.writeInt(t_object.getID());
					socketOut.flush();
					int k = inPutStream.readInt();
					for (int i = 0; i < k; i++) {
						toollist mtl = new toollist();
						mtl.toolid = inPutStream.readInt();
						mtl.toolname = inPutStream.readUTF();
						mtl.v = inPutStream.readInt();
						mtl.toolinfo = inPutStream.readUTF();
						mtl.num = inPutStream.readInt();
						stoollist.add(mtl);
					}
					socket.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				upshoptool();
			}
		}.start();
	}

	public void upshoptool() {
		// Tool buttons go at x = 75 + 115 * i dp, y 50 dp. The same toolid 1 to 6 crops as the
		// owned list are used for both the normal and pressed images.
		int step = 115;// 移动单位
		for (int i = 0; i < stoollist.size(); i++) {

			Sprite normal2 = null;
			Sprite pressed2 = null;
			switch (stoollist.get(i).toolid) {
			case 1: {
				normal2 = Sprite.make(Texture2D.makePNG(R.drawable.ck_tb1),
						WYRect.make(DP(295), DP(0), DP(59), DP(59)));
				pressed2 = Sprite.make(Texture2D.makePNG(R.drawable.ck_tb1),
						WYRect.make(DP(295), DP(0), DP(59), DP(59)));
				break;
			}
			case 2: {
				normal2 = Sprite.make(Texture2D.makePNG(R.drawable.ck_tb1),
						WYRect.make(DP(295), DP(59), DP(59), DP(59)));
				pressed2 = Sprite.make(Texture2D.makePNG(R.drawable.ck_tb1),
						WYRect.make(DP(295), DP(59), DP(59), DP(59)));
				break;
			}
			case 3: {
				normal2 = Sprite.make(Texture2D.makePNG(R.drawable.tool),
						WYRect.make(DP(120), DP(0), DP(60), DP(60)));
				pressed2 = Sprite.make(Texture2D.makePNG(R.drawable.tool),
						WYRect.make(DP(120), DP(0), DP(60), DP(60)));
				break;
			}
			case 4: {
				normal2 = Sprite.make(Texture2D.makePNG(R.drawable.tool),
						WYRect.make(DP(0), DP(60), DP(60), DP(60)));
				pressed2 = Sprite.make(Texture2D.makePNG(R.drawable.tool),
						WYRect.make(DP(0), DP(60), DP(60), DP(60)));
				break;
			}
			case 5: {
				normal2 = Sprite.make(Texture2D.makePNG(R.drawable.tool),
						WYRect.make(DP(60), DP(120), DP(60), DP(60)));
				pressed2 = Sprite.make(Texture2D.makePNG(R.drawable.tool),
						WYRect.make(DP(60), DP(120), DP(60), DP(60)));
				break;
			}
			case 6: {
				normal2 = Sprite.make(Texture2D.makePNG(R.drawable.tool),
						WYRect.make(DP(120), DP(120), DP(60), DP(60)));
				pressed2 = Sprite.make(Texture2D.makePNG(R.drawable.tool),
						WYRect.make(DP(120), DP(120), DP(60), DP(60)));
				break;
			}
			}
			// This local shadows the field of the same name, so the field keeps referring to the
			// coin button on shopSprite.
			Button button1 = Button.make(normal2, pressed2, null, null,
					new TargetSelector(this, "ShopToolClicked(int)",
							new Object[] { i }));
			button1.setAnchorPercent(0f, 0f);
			button1.setPosition(DP(75) + DP(step) * i, DP(50));
			// For shop entries, num is what the price label shows, and it is also what
			// onToolOKButton subtracts from the coins after a successful purchase.
			Label labeljg = Label.make("售价:" + stoollist.get(i).num + "金币", 18);
			labeljg.setPosition((button1.getWidth() - labeljg.getWidth()) / 2,
					DP(10));
			labeljg.setAnchorPercent(0, 1);
			Label label = Label.make(stoollist.get(i).toolname, 18);
			label.setPosition((button1.getWidth() - label.getWidth()) / 2,
					DP(-10));
			label.setAnchorPercent(0, 1);
			button1.addChild(labeljg);
			button1.addChild(label);
			shopSprite.addChild(button1, 1);
		}
	}

	/* 动态更新经验 */
	public void upuserdate(float delta) {
		if (t_object.name.length() > 6) {
			t_object.name = t_object.name.substring(0, 6);
		}
		name.setText(t_object.name);
		uexp.setText(String.valueOf(t_object.getJingyan()));
		ujb.setText(String.valueOf(t_object.getJinbi()));
		ulv.setText("LV:" + t_object.getLV());
		// Runs only once all five slot records are present, so a partly loaded list skips the slot
		// update for that tick.
		if(t_object.mcklist.size() >= 5 && t_object.mcklist.get(t_object.seletbt - 1) != null){
			zd1.setText(""
					+ t_object.mcklist.get(t_object.seletbt - 1).utkzdl1);
			zd2.setText(""
					+ t_object.mcklist.get(t_object.seletbt - 1).utkzdl2);
			// The tkhp > 0 test keeps the division below from dividing by zero for empty slots.
			// The percentage uses integer division: 37 * 100 / 120 = 3700 / 120 = 30.
			if(t_object.mcklist.get(t_object.seletbt - 1).tkhp > 0){
				pt1.setPercentage(t_object.mcklist.get(t_object.seletbt - 1).utkhp
						* 100
						/ t_object.mcklist.get(t_object.seletbt - 1).tkhp);
				tkhpl.setText(t_object.mcklist.get(t_object.seletbt - 1).utkhp
						+ "/"
						+ t_object.mcklist.get(t_object.seletbt - 1).tkhp);
				tkmll.setText(""
						+ t_object.mcklist.get(t_object.seletbt - 1).tkml);
				tksdl.setText(""
						+ t_object.mcklist.get(t_object.seletbt - 1).tksd);
				tkzjl.setText(""
						+ t_object.mcklist.get(t_object.seletbt - 1).tkzj);
				tkssl.setText(""
						+ t_object.mcklist.get(t_object.seletbt - 1).tkss);
				tksyl.setText(""
						+ t_object.mcklist.get(t_object.seletbt - 1).tksy);
				tkzdll.setText(t_object.mcklist.get(t_object.seletbt - 1).utkzdl1
						+ t_object.mcklist.get(t_object.seletbt - 1).utkzdl2
						+ "/"
						+ t_object.mcklist.get(t_object.seletbt - 1).tkzdl);
				tkhcl.setText(""
						+ t_object.mcklist.get(t_object.seletbt - 1).utkhc
						+ "/"
						+ t_object.mcklist.get(t_object.seletbt - 1).tkhc);
				if(t_object.mcklist.get(t_object.seletbt - 1).tkret > 0){
					rettime.setVisible(true);
				}
			}
			if(t_object.mcklist.get(t_object.seletbt - 1).tkret > 0){
				// repairTick starts at 1, so the first gain comes on the 6th tick, or at once when the
				// repair starts later. After the reset to 0 it is incremented straight back to 1
				// below, so later gains come every 6 ticks.
				if(repairTick >= 6){
					t_object.mcklist.get(t_object.seletbt - 1).utkhp = t_object.mcklist.get(t_object.seletbt - 1).utkhp + 1;
					repairTick = 0;
				}
				// tkret drops by 1 each tick and is shown as minutes and seconds without zero
				// padding: 125 gives 125 / 60 = 2 and 125 % 60 = 5, so the text reads "剩余修复时间2:5".
				t_object.mcklist.get(t_object.seletbt - 1).tkret = t_object.mcklist.get(t_object.seletbt - 1).tkret - 1; 
				rettime.setText("剩余修复时间" + t_object.mcklist.get(t_object.seletbt - 1).tkret/60 + ":" + t_object.mcklist.get(t_object.seletbt - 1).tkret%60 );
			}else{
				rettime.setVisible(false);
			}
			repairTick = repairTick + 1;
		}
		
	}

	/** 键盘事件 */
	@Override
	public boolean wyKeyDown(KeyEvent event) {
		// Back posts message 6 to the activity handler. Returning true for every key means this
		// layer consumes all key events.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			GameActivity.myHandler.sendEmptyMessage(6);
		}
		return true;
	}

	// 进入战斗按钮按钮
	public void onButtonClicked() {
		// Ignored while the shop is showing or before the garage's reply has filled the chosen slot.
		if (isckshop != 1 && t_object.mcklist.size() >= t_object.seletbt) {			
			// The tests are ordered: a battle needs a tank, no repair pending and utkhp above 0.
			// Failing cases post messages 31, 32 or 33. A negative utkhp with no repair pending
			// matches none of these branches, and nothing happens.
			if (t_object.mcklist.get(t_object.seletbt - 1).tkid > 0 && 
					t_object.mcklist.get(t_object.seletbt - 1).tkret == 0 &&
					t_object.mcklist.get(t_object.seletbt - 1).utkhp > 0) {
				zychoice.setVisible(true);
			}else if(t_object.mcklist.get(t_object.seletbt - 1).tkid == 0){
				//当前车库没车
				GameActivity.myHandler.sendEmptyMessage(31);
			}else if(t_object.mcklist.get(t_object.seletbt - 1).tkret > 0){
				//坦克汽车正在修复中
				GameActivity.myHandler.sendEmptyMessage(32);
			}else if(t_object.mcklist.get(t_object.seletbt - 1).utkhp == 0){
				//车的当前耐久为0
				GameActivity.myHandler.sendEmptyMessage(33);
			}
		}
	}

	// 车库1的按钮
	public void myButtonClicked1() {
		// The selection is changed before the size check, so a tap before data arrives still
		// selects the slot, and udateck shows it once upck finishes. Unlike slots 2 to 5, slot 1
		// has no branch for a closed slot.
		t_object.seletbt = 1;
		if (t_object.mcklist.size() < 1)
			return; // the garage's reply has not filled this slot yet
		if (t_object.mcklist.get(0).isopen == 1) {
			switch (t_object.mcklist.get(0).tkid) {
			case 0:
				mTK45.setVisible(false);
				infoSprite.setVisible(false);
			case 1:
				mTK45.setTexture(Texture2D.makePNG(R.drawable.ck1));
				break;
			case 2:
				mTK45.setTexture(Texture2D.makePNG(R.drawable.ck2));
				break;
			case 3:
				mTK45.setTexture(Texture2D.makePNG(R.drawable.ck3));
				break;
			case 4:
				mTK45.setTexture(Texture2D.makePNG(R.drawable.ck4));
				break;
			case 5:
				mTK45.setTexture(Texture2D.makePNG(R.drawable.ck5));
				break;
			}
			if (t_object.mcklist.get(0).tkid > 0) {
				mTK45.setVisible(true);
				infoSprite.setVisible(true);
				// seletbt - 1 equals 0 here, because seletbt was set just above.
				tknamel.setText(t_object.mcklist.get(t_object.seletbt - 1).tkname);
				tkhpl.setText(t_object.mcklist.get(t_object.seletbt - 1).utkhp + "/"
						+ t_object.mcklist.get(t_object.seletbt - 1).tkhp);
				tkmll.setText(""
						+ t_object.mcklist.get(t_object.seletbt - 1).tkml);
				tksdl.setText(""
						+ t_object.mcklist.get(t_object.seletbt - 1).tksd);
				tkzjl.setText(""
						+ t_object.mcklist.get(t_object.seletbt - 1).tkzj);
				tkssl.setText(""
						+ t_object.mcklist.get(t_object.seletbt - 1).tkss);
				tkzdll.setText(t_object.mcklist.get(t_object.seletbt - 1).utkzdl1
						+ t_object.mcklist.get(t_object.seletbt - 1).utkzdl2
						+ "/" + t_object.mcklist.get(t_object.seletbt - 1).tkzdl);
				tksyl.setText(""
						+ t_object.mcklist.get(t_object.seletbt - 1).tksy);
				tkhcl.setText(""
						+ t_object.mcklist.get(t_object.seletbt - 1).utkhc
						+ "/"
						+ t_object.mcklist.get(t_object.seletbt - 1).tkhc);
				if(t_object.mcklist.get(t_object.seletbt - 1).tkret > 0){
					rettime.setVisible(true);
				}
			}
		}
	}

	// 车库2的按钮
	public void myButtonClicked2() {
		t_object.seletbt = 2;
		if (t_object.mcklist.size() < 2)
			return; // the garage's reply has not filled this slot yet
		if (t_object.mcklist.get(1).isopen == 1) {
			switch (t_object.mcklist.get(1).tkid) {
			case 0:
				mTK45.setVisible(false);
				infoSprite.setVisible(false);
			case 1:
				mTK45.setTexture(Texture2D.makePNG(R.drawable.ck1));
				break;
			case 2:
				mTK45.setTexture(Texture2D.makePNG(R.drawable.ck2));
				break;
			case 3:
				mTK45.setTexture(Texture2D.makePNG(R.drawable.ck3));
				break;
			case 4:
				mTK45.setTexture(Texture2D.makePNG(R.drawable.ck4));
				break;
			case 5:
				mTK45.setTexture(Texture2D.makePNG(R.drawable.ck5));
				break;
			}
			if (t_object.mcklist.get(1).tkid > 0) {
				mTK45.setVisible(true);
				infoSprite.setVisible(true);
				tknamel.setText(t_object.mcklist.get(t_object.seletbt - 1).tkname);
				tkhpl.setText(t_object.mcklist.get(t_object.seletbt - 1).utkhp + "/"
						+ t_object.mcklist.get(t_object.seletbt - 1).tkhp);
				tkmll.setText(""
						+ t_object.mcklist.get(t_object.seletbt - 1).tkml);
				tksdl.setText(""
						+ t_object.mcklist.get(t_object.seletbt - 1).tksd);
				tkzjl.setText(""
						+ t_object.mcklist.get(t_object.seletbt - 1).tkzj);
				tkssl.setText(""
						+ t_object.mcklist.get(t_object.seletbt - 1).tkss);
				tksyl.setText(""
						+ t_object.mcklist.get(t_object.seletbt - 1).tksy);
				tkzdll.setText(t_object.mcklist.get(t_object.seletbt - 1).utkzdl1
						+ t_object.mcklist.get(t_object.seletbt - 1).utkzdl2
						+ "/" + t_object.mcklist.get(t_object.seletbt - 1).tkzdl);
				tkhcl.setText(""
						+ t_object.mcklist.get(t_object.seletbt - 1).utkhc
						+ "/"
						+ t_object.mcklist.get(t_object.seletbt - 1).tkhc);
				if(t_object.mcklist.get(t_object.seletbt - 1).tkret > 0){
					rettime.setVisible(true);
				}
			}
		} else {
			// 未开通车位点击逻辑
			mTK45.setVisible(false);
			infoSprite.setVisible(false);
			// Passes the 0-based index, but onopenOKButton sends t_object.seletbt, the 1-based
			// value, rather than this argument.
			openckid(t_object.seletbt-1);
		}
	}

	// 车库3的按钮
	public void myButtonClicked3() {
		t_object.seletbt = 3;
		if (t_object.mcklist.size() < 3)
			return; // the garage's reply has not filled this slot yet
		if (t_object.mcklist.get(2).isopen == 1) {
			switch (t_object.mcklist.get(2).tkid) {
			case 0:
				mTK45.setVisible(false);
				infoSprite.setVisible(false);
			case 1:
				mTK45.setTexture(Texture2D.makePNG(R.drawable.ck1));
				break;
			case 2:
				mTK45.setTexture(Texture2D.makePNG(R.drawable.ck2));
				break;
			case 3:
				mTK45.setTexture(Texture2D.makePNG(R.drawable.ck3));
				break;
			case 4:
				mTK45.setTexture(Texture2D.makePNG(R.drawable.ck4));
				break;
			case 5:
				mTK45.setTexture(Texture2D.makePNG(R.drawable.ck5));
				break;
			}
			if (t_object.mcklist.get(2).tkid > 0) {
				mTK45.setVisible(true);
				infoSprite.setVisible(true);
				tknamel.setText(t_object.mcklist.get(t_object.seletbt - 1).tkname);
				tkhpl.setText(t_object.mcklist.get(t_object.seletbt - 1).utkhp + "/"
						+ t_object.mcklist.get(t_object.seletbt - 1).tkhp);
				tkmll.setText(""
						+ t_object.mcklist.get(t_object.seletbt - 1).tkml);
				tksdl.setText(""
						+ t_object.mcklist.get(t_object.seletbt - 1).tksd);
				tkzjl.setText(""
						+ t_object.mcklist.get(t_object.seletbt - 1).tkzj);
				tkssl.setText(""
						+ t_object.mcklist.get(t_object.seletbt - 1).tkss);
				tksyl.setText(""
						+ t_object.mcklist.get(t_object.seletbt - 1).tksy);
				tkzdll.setText(t_object.mcklist.get(t_object.seletbt - 1).utkzdl1
						+ t_object.mcklist.get(t_object.seletbt - 1).utkzdl2
						+ "/" + t_object.mcklist.get(t_object.seletbt - 1).tkzdl);
				tkhcl.setText(""
						+ t_object.mcklist.get(t_object.seletbt - 1).utkhc
						+ "/"
						+ t_object.mcklist.get(t_object.seletbt - 1).tkhc);
				if(t_object.mcklist.get(t_object.seletbt - 1).tkret > 0){
					rettime.setVisible(true);
				}
			}
		} else {
			// 未开通车位点击逻辑
			mTK45.setVisible(false);
			infoSprite.setVisible(false);
			openckid(t_object.seletbt-1);
		}
	}

	// 车库4的按钮
	public void myButtonClicked4() {
		t_object.seletbt = 4;
		if (t_object.mcklist.size() < 4)
			return; // the garage's reply has not filled this slot yet
		if (t_object.mcklist.get(3).isopen == 1) {
			switch (t_object.mcklist.get(3).tkid) {
			case 0:
				mTK45.setVisible(false);
				infoSprite.setVisible(false);
			case 1:
				mTK45.setTexture(Texture2D.makePNG(R.drawable.ck1));
				break;
			case 2:
				mTK45.setTexture(Texture2D.makePNG(R.drawable.ck2));
				break;
			case 3:
				mTK45.setTexture(Texture2D.makePNG(R.drawable.ck3));
				break;
			case 4:
				mTK45.setTexture(Texture2D.makePNG(R.drawable.ck4));
				break;
			case 5:
				mTK45.setTexture(Texture2D.makePNG(R.drawable.ck5));
				break;
			}
			if (t_object.mcklist.get(3).tkid > 0) {
				mTK45.setVisible(true);
				infoSprite.setVisible(true);
				tknamel.setText(t_object.mcklist.get(t_object.seletbt - 1).tkname);
				tkhpl.setText(t_object.mcklist.get(t_object.seletbt - 1).utkhp + "/"
						+ t_object.mcklist.get(t_object.seletbt - 1).tkhp);
				tkmll.setText(""
						+ t_object.mcklist.get(t_object.seletbt - 1).tkml);
				tksdl.setText(""
						+ t_object.mcklist.get(t_object.seletbt - 1).tksd);
				tkzjl.setText(""
						+ t_object.mcklist.get(t_object.seletbt - 1).tkzj);
				tkssl.setText(""
						+ t_object.mcklist.get(t_object.seletbt - 1).tkss);
				tksyl.setText(""
						+ t_object.mcklist.get(t_object.seletbt - 1).tksy);
				tkzdll.setText(t_object.mcklist.get(t_object.seletbt - 1).utkzdl1
						+ t_object.mcklist.get(t_object.seletbt - 1).utkzdl2
						+ "/" + t_object.mcklist.get(t_object.seletbt - 1).tkzdl);
				tkhcl.setText(""
						+ t_object.mcklist.get(t_object.seletbt - 1).utkhc
						+ "/"
						+ t_object.mcklist.get(t_object.seletbt - 1).tkhc);
				if(t_object.mcklist.get(t_object.seletbt - 1).tkret > 0){
					rettime.setVisible(true);
				}
			}
		} else {
			// 未开通车位点击逻辑
			mTK45.setVisible(false);
			infoSprite.setVisible(false);
			openckid(t_object.seletbt-1);
		}
	}

	// 车库5的按钮
	public void myButtonClicked5() {
		t_object.seletbt = 5;
		if (t_object.mcklist.size() < 5)
			return; // the garage's reply has not filled this slot yet
		if (t_object.mcklist.get(4).isopen == 1) {
			switch (t_object.mcklist.get(4).tkid) {
			case 0:
				mTK45.setVisible(false);
				infoSprite.setVisible(false);
			case 1:
				mTK45.setTexture(Texture2D.makePNG(R.drawable.ck1));
				break;
			case 2:
				mTK45.setTexture(Texture2D.makePNG(R.drawable.ck2));
				break;
			case 3:
				mTK45.setTexture(Texture2D.makePNG(R.drawable.ck3));
				break;
			case 4:
				mTK45.setTexture(Texture2D.makePNG(R.drawable.ck4));
				break;
			case 5:
				mTK45.setTexture(Texture2D.makePNG(R.drawable.ck5));
				break;
			}
			if (t_object.mcklist.get(4).tkid > 0) {
				mTK45.setVisible(true);
				infoSprite.setVisible(true);
				tknamel.setText(t_object.mcklist.get(t_object.seletbt - 1).tkname);
				tkhpl.setText(t_object.mcklist.get(t_object.seletbt - 1).utkhp + "/"
						+ t_object.mcklist.get(t_object.seletbt - 1).tkhp);
				tkmll.setText(""
						+ t_object.mcklist.get(t_object.seletbt - 1).tkml);
				tksdl.setText(""
						+ t_object.mcklist.get(t_object.seletbt - 1).tksd);
				tkzjl.setText(""
						+ t_object.mcklist.get(t_object.seletbt - 1).tkzj);
				tkssl.setText(""
						+ t_object.mcklist.get(t_object.seletbt - 1).tkss);
				tksyl.setText(""
						+ t_object.mcklist.get(t_object.seletbt - 1).tksy);
				tkzdll.setText(t_object.mcklist.get(t_object.seletbt - 1).utkzdl1
						+ t_object.mcklist.get(t_object.seletbt - 1).utkzdl2
						+ "/" + t_object.mcklist.get(t_object.seletbt - 1).tkzdl);
				tkhcl.setText(""
						+ t_object.mcklist.get(t_object.seletbt - 1).utkhc
						+ "/"
						+ t_object.mcklist.get(t_object.seletbt - 1).tkhc);
				if(t_object.mcklist.get(t_object.seletbt - 1).tkret > 0){
					rettime.setVisible(true);
				}
			}
		} else {
			// 未开通车位点击逻辑
			mTK45.setVisible(false);
			infoSprite.setVisible(false);
			openckid(t_object.seletbt-1);
		}
	}

	/* 设置 */
	public void onButtonClickedset() {
		// Pushes a new scene holding a SetLayer, using a 2-unit right push transition. This layer
		// stays underneath on the scene stack.
		Scene scene = Scene.make();
		scene.addChild(new SetLayer(), 0);
		Director.getInstance().pushScene(
				RightPushInTransition.make_2(2.0f, scene));
		scene.autoRelease(true);
	}

	/* 点击金币按钮 */
	public void onButtonClickedjb() {
		// These two buttons only post messages 18 and 28 to the activity handler. Any further
		// handling lives there.
		GameActivity.myHandler.sendEmptyMessage(18);
	}

	/* 点击充值按钮 */
	public void onButtonClickedcz() {
		GameActivity.myHandler.sendEmptyMessage(28);
	}

	/* 购买未开放的车位 */
	public void openckid(int i) {
		// create
		Label title = Label.make("购买车位", 20);
		title.setColor(new WYColor3B(255, 128, 255));
		Label content = Label.make("当前车位未开放是否花费10000金币购买？", 18, 1, null, 300);
		content.setColor(new WYColor3B(255, 128, 255));
		title.autoRelease();
		content.autoRelease();
		NinePatchSprite bg = NinePatchSprite.make(
				Texture2D.makePNG(R.drawable.dialog_bg),
				WYRect.make(DP(130), DP(20), DP(1), DP(1)));
		bg.autoRelease();
		Sprite okBtn = Sprite.make(Texture2D.makePNG(R.drawable.dialog_btn));
		Label okLabel = Label.make("购买", 20);
		okLabel.setColor(new WYColor3B(96, 56, 19));
		okBtn.autoRelease();
		okLabel.autoRelease();
		Sprite cancelBtn = Sprite.make(Texture2D.makePNG(R.drawable.dialog_btn));
		Label cancelLabel = Label.make("取消", 20);
		cancelLabel.setColor(new WYColor3B(96, 56, 19));
		cancelBtn.autoRelease();
		cancelLabel.autoRelease();
		Dialog dialog = Dialog.make_3();
		dialog.setBackground(bg)
				.setBackgroundPadding(DP(20), DP(20), DP(20), DP(15))
				.setTitle(title)
				.setContent(content)
				.addButton(
						okBtn,
						okLabel,
						new TargetSelector(this, "onopenOKButton(int,Object)",
								new Object[] { i, dialog })).addButton(cancelBtn, cancelLabel, null)
				.setTransition(DialogPopupTransition.make()).setBackKeyEquivalentButtonIndex(1).show(true);
		dialog.autoRelease();
	}

	public void onopenOKButton(int i, Object d) {
		((Dialog) d).dismiss(true);
		// Checks the local coin count first. Below 10000 the dialog just closes, without a request
		// or a message.
		if (t_object.jinbi >= 10000) {
			new Thread() {
				public void run() {
					Socket socket = null;
					DataInputStream inPutStream = null;
					DataOutputStream socketOut = null;
					try {
						socket = new Socket(GameActivity.serverip,
								GameActivity.serverport);
						socketOut = new DataOutputStream(socket.getOutputStream());
						inPutStream = new DataInputStream(socket.getInputStream());

						// 请求购买车位
						socketOut.writeInt(20018);
						socketOut.writeInt(t_object.getID());
						socketOut.writeInt(t_object.seletbt);
						socketOut.flush();
						// This local i shadows the method parameter. Reply 10000 subtracts the
						// price locally, posts message 29 and reloads the garage. Replies 4004 and
						// 4003 post 19 and 30, and any other reply does nothing.
						int i = inPutStream.readInt();
						if (i == 10000) {
							t_object.jinbi = t_object.jinbi - 10000;
							GameActivity.myHandler.sendEmptyMessage(29);
							t_object.mcklist.clear();
							upck();
						}
						if (i == 4004) {
							GameActivity.myHandler.sendEmptyMessage(19);
						}
						if (i == 4003) {
							GameActivity.myHandler.sendEmptyMessage(30);
						}
						socketOut.close();
						inPutStream.close();
						socket.close();
					} catch (UnknownHostException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
	}

	/* 坦克商城按钮 */
	public void ShopTkClicked(int i) {
		// create
		Label title = Label.make(stklist.get(i).tkname, 20);
		title.setColor(new WYColor3B(255, 128, 255));
		Label content = Label.make(stklist.get(i).info, 18, 1, null, 300);
		content.setColor(new WYColor3B(255, 128, 255));
		title.autoRelease();
		content.autoRelease();
		NinePatchSprite bg = NinePatchSprite.make(
				Texture2D.makePNG(R.drawable.dialog_bg),
				WYRect.make(DP(130), DP(20), DP(1), DP(1)));
		bg.autoRelease();
		Sprite okBtn = Sprite.make(Texture2D.makePNG(R.drawable.dialog_btn));
		Label okLabel = Label.make("购买", 20);
		okLabel.setColor(new WYColor3B(96, 56, 19));
		okBtn.autoRelease();
		okLabel.autoRelease();
		Sprite cancelBtn = Sprite.make(Texture2D.makePNG(R.drawable.dialog_btn));
		Label cancelLabel = Label.make("取消", 20);
		cancelLabel.setColor(new WYColor3B(96, 56, 19));
		cancelBtn.autoRelease();
		cancelLabel.autoRelease();
		Dialog dialog = Dialog.make_3();
		dialog.setBackground(bg)
				.setBackgroundPadding(DP(20), DP(20), DP(20), DP(15))
				.setTitle(title)
				.setContent(content)
				.addButton(
						okBtn,
						okLabel,
						new TargetSelector(this, "onTKOKButton(int,Object)",
								new Object[] { i, dialog })).addButton(cancelBtn, cancelLabel, null)
				.setTransition(DialogPopupTransition.make()).setBackKeyEquivalentButtonIndex(1).show(true);
		dialog.autoRelease();
	}

	/**
	 * Sends the tank's tkid without any local coin check. On reply 10000 it subtracts that entry's
	 * tkjg from the coins, posts 29 and reloads the garage. Replies 4004 and 4003 post 19 and 30.
	 */
	public void onTKOKButton(int i, Object d) {
		((Dialog) d).dismiss(true);
		final int k = i;
		new Thread() {
			public void run() {
				Socket socket = null;
				DataInputStream inPutStream = null;
				DataOutputStream socketOut = null;
				try {
					socket = new Socket(GameActivity.serverip,
							GameActivity.serverport);
					socketOut = new DataOutputStream(socket.getOutputStream());
					inPutStream = new DataInputStream(socket.getInputStream());

					// 请求购买坦克
					socketOut.writeInt(20009);
					socketOut.writeInt(t_object.getID());
					socketOut.writeInt(stklist.get(k).tkid);
					socketOut.flush();
					int re = inPutStream.readInt();
					if (re == 10000) {
						t_object.jinbi = t_object.jinbi - stklist.get(k).tkjg;
						GameActivity.myHandler.sendEmptyMessage(29);
						t_object.mcklist.clear();
						upck();
					}
					if (re == 4004) {
						GameActivity.myHandler.sendEmptyMessage(19);
					}
					if (re == 4003) {
						GameActivity.myHandler.sendEmptyMessage(30);
					}
					socketOut.close();
					inPutStream.close();
					socket.close();
				} catch (UnknownHostException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/* 工具商城 */

	public void ShopToolClicked(int i) {
		// create
		Label title = Label.make(stoollist.get(i).toolname, 20);
		title.setColor(new WYColor3B(255, 128, 255));
		Label content = Label.make(stoollist.get(i).toolinfo, 18, 1, null,
				300);
		content.setColor(new WYColor3B(255, 128, 255));
		content.setAlignment(1);
		title.autoRelease();
		content.autoRelease();
		NinePatchSprite bg = NinePatchSprite.make(
				Texture2D.makePNG(R.drawable.dialog_bg),
				WYRect.make(DP(130), DP(20), DP(1), DP(1)));
		bg.autoRelease();
		Sprite okBtn = Sprite.make(Texture2D.makePNG(R.drawable.dialog_btn));
		Label okLabel = Label.make("购买", 20);
		okLabel.setColor(new WYColor3B(96, 56, 19));
		okBtn.autoRelease();
		okLabel.autoRelease();
		Sprite cancelBtn = Sprite.make(Texture2D.makePNG(R.drawable.dialog_btn));
		Label cancelLabel = Label.make("取消", 20);
		cancelLabel.setColor(new WYColor3B(96, 56, 19));
		cancelBtn.autoRelease();
		cancelLabel.autoRelease();
		Dialog dialog = Dialog.make_3();
		dialog.setBackground(bg)
				.setBackgroundPadding(DP(20), DP(20), DP(20), DP(15))
				.setTitle(title)
				.setContent(content)
				.addButton(
						okBtn,
						okLabel,
						new TargetSelector(this, "onToolOKButton(int,Object)",
								new Object[] { i, dialog })).addButton(cancelBtn, cancelLabel, null)
				.setTransition(DialogPopupTransition.make()).setBackKeyEquivalentButtonIndex(1).show(true);
		dialog.autoRelease();
	}

	/**
	 * Any reply other than 10000 posts message 19. On success the coins drop by the entry's num,
	 * and both the owned-item list and the garage are reloaded, with the scroll cells removed
	 * before mtoollist is cleared.
	 */
	public void onToolOKButton(int i, Object d) {
		((Dialog) d).dismiss(true);
		final int k = i;
		new Thread() {
			public void run() {
				Socket socket = null;
				DataInputStream inPutStream = null;
				DataOutputStream socketOut = null;
				try {
					socket = new Socket(GameActivity.serverip,
							GameActivity.serverport);
					socketOut = new DataOutputStream(socket.getOutputStream());
					inPutStream = new DataInputStream(socket.getInputStream());

					// 请求购买工具
					socketOut.writeInt(20010);
					socketOut.writeInt(t_object.getID());
					socketOut.writeInt(stoollist.get(k).toolid);
					socketOut.flush();

					int re = inPutStream.readInt();
					if (re == 10000) {
						t_object.jinbi = t_object.jinbi
								- stoollist.get(k).num;
						GameActivity.myHandler.sendEmptyMessage(29);
						for (int j = 0; j < mtoollist.size(); j++) {
							scrollLayer.removeScrollableChildByTag(j, true);
						}
						mtoollist.clear();
						uptool();
						t_object.mcklist.clear();
						upck();
					} else {
						GameActivity.myHandler.sendEmptyMessage(19);
					}
					socketOut.close();
					inPutStream.close();
					socket.close();
				} catch (UnknownHostException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * @return dp值.
	 */
	public float DP(float dp) {
		// Every layout value in this class passes through here, so sizes follow the engine's
		// dp-to-pixel factor for the device.
		return ResolutionIndependent.resolveDp(dp);
	}

	/**
	 * Returns cell (x, y) of a grid of w-by-h frames. For example, frameAt(1, 2, 63, 62) gives the
	 * rect (63, 124, 63, 62).
	 */
	private WYRect frameAt(int x, int y, float w, float h) {
		return WYRect.make(x * w, y * h, w, h);
	}
	
	/* 修理病房 */
	public void onret(){
		new Thread() {
			public void run() {
				Socket socket = null;
				DataInputStream inPutStream = null;
				DataOutputStream socketOut = null;
				try {
					socket = new Socket(GameActivity.serverip,
							GameActivity.serverport);
					socketOut = new DataOutputStream(socket.getOutputStream());
					inPutStream = new DataInputStream(socket.getInputStream());

					// 请求修理
					socketOut.writeInt(20016);
					socketOut.writeInt(t_object.getID());
					socketOut.writeInt(t_object.mcklist.get(t_object.seletbt - 1).ckid);
					socketOut.flush();

					int re = inPutStream.readInt();
					if (re == 10000) {
						t_object.mcklist.clear();
						upck();
					}
					socket.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	/* 出售 */
	public void onsale(){
		// create
		Label title = Label.make("卖出", 20, null, false, 0, 2);
		title.setColor(new WYColor3B(255, 128, 255));
		Label content = Label.make("您要卖出" + t_object.mcklist.get(t_object.seletbt - 1).tkname + "?", 18, null, false, 300, 1);
		content.setColor(new WYColor3B(255, 128, 255));
		content.setAlignment(1);
		title.autoRelease();
		content.autoRelease();
		NinePatchSprite bg = NinePatchSprite.make(
				Texture2D.makePNG(R.drawable.dialog_bg),
				WYRect.make(DP(130), DP(20), DP(1), DP(1)));
		bg.autoRelease();
		Sprite okBtn = Sprite.make(Texture2D.makePNG(R.drawable.dialog_btn));
		Label okLabel = Label.make("确定", 20);
		okLabel.setColor(new WYColor3B(96, 56, 19));
		okBtn.autoRelease();
		okLabel.autoRelease();
		Sprite cancelBtn = Sprite.make(Texture2D.makePNG(R.drawable.dialog_btn));
		Label cancelLabel = Label.make("取消", 20);
		cancelLabel.setColor(new WYColor3B(96, 56, 19));
		cancelBtn.autoRelease();
		cancelLabel.autoRelease();
		Dialog dialog = Dialog.make_3();
		dialog.setBackground(bg)
				.setBackgroundPadding(DP(20), DP(20), DP(20), DP(15))
				.setTitle(title)
				.setContent(content)
				.addButton(
						okBtn,
						okLabel,
						new TargetSelector(this, "onSaleButton(int,Object)",
								new Object[] { 0, dialog })).addButton(cancelBtn, cancelLabel, null)
				.setTransition(DialogPopupTransition.make()).setBackKeyEquivalentButtonIndex(1).show(true);
		dialog.autoRelease();
	}
	public void onSaleButton(int i, Object d){
		((Dialog) d).dismiss(true);
		new Thread() {
			public void run() {
				Socket socket = null;
				DataInputStream inPutStream = null;
				DataOutputStream socketOut = null;
				try {
					socket = new Socket(GameActivity.serverip,
							GameActivity.serverport);
					socketOut = new DataOutputStream(socket.getOutputStream());
					inPutStream = new DataInputStream(socket.getInputStream());

					// 请求出售
					socketOut.writeInt(20017);
					socketOut.writeInt(t_object.getID());
					socketOut.writeInt(t_object.mcklist.get(t_object.seletbt - 1).ckid);
					socketOut.flush();

					int re = inPutStream.readInt();
					if (re == 10000) {
						// tkjg is read before mcklist.clear(), because after clearing the record
						// is gone and the get call would fail.
						t_object.jinbi = t_object.jinbi + t_object.mcklist.get(t_object.seletbt - 1).tkjg;
						t_object.mcklist.clear();
						upck();
					}					
					socket.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Side picker shown before a battle. Each button records the side in t_object.p_zy and pushes
	 * a new GameLayer scene.
	 */
	public class ZyChoice extends Layer {
		/**
		 * Shadows the outer layer's sprit1. This one is the picker's 360x260 dp background.
		 */
		Sprite sprit1;
		public ZyChoice() {
			// sprit1，背景布景
			Texture2D tex = Texture2D.makePNG(R.drawable.zy_1);
			sprit1 = Sprite.make(tex,
					WYRect.make(0, 0, StorageLayer.this.DP(360), StorageLayer.this.DP(260)));
			sprit1.setAnchorPercent(0, 0);
			sprit1.setPosition(0, 0);
			this.addChild(sprit1);
			// 占领按钮
			Texture2D tex1 = Texture2D.makePNG(R.drawable.zy_2);
			Texture2D tex2 = Texture2D.makePNG(R.drawable.zy_3);
			Sprite spriteNormalx11 = Sprite.make(tex1, WYRect.make(0,
					StorageLayer.this.DP(0), StorageLayer.this.DP(180), StorageLayer.this.DP(220)));

			Sprite spriteNormalx12 = Sprite.make(tex2, WYRect.make(0,
					StorageLayer.this.DP(0), StorageLayer.this.DP(180), StorageLayer.this.DP(220)));

			// Each choice is one 180x220 dp half of the zy_2 sheet, with the matching half of zy_3
			// as the pressed image. The left half goes to onButtonClicked1 and the right half to
			// onButtonClicked2.
			Button button1 = Button.make(spriteNormalx11, spriteNormalx12, null,
					null, this, "onButtonClicked1");
			button1.setAnchorPercent(0, 0);
			button1.setPosition(StorageLayer.this.DP(0), StorageLayer.this.DP(40));
			sprit1.addChild(button1);
			//开采按钮
			Sprite spriteNormalx13 = Sprite.make(tex1, WYRect.make(
					StorageLayer.this.DP(180), StorageLayer.this.DP(0), StorageLayer.this.DP(180), StorageLayer.this.DP(220)));

			Sprite spriteNormalx14 = Sprite.make(tex2, WYRect.make(
					StorageLayer.this.DP(180), StorageLayer.this.DP(0), StorageLayer.this.DP(180), StorageLayer.this.DP(220)));

			Button button2 = Button.make(spriteNormalx13, spriteNormalx14, null,
					null, this, "onButtonClicked2");

			button2.setAnchorPercent(0, 0);
			button2.setPosition(StorageLayer.this.DP(180), StorageLayer.this.DP(40));
			sprit1.addChild(button2);
			// 预加载游戏图片
			 Texture2D.makePNG(R.drawable.zd_bk).loadTexture();
			
			 // Loads the two textures now, while the garage screen is being built, instead of
			 // waiting until they are first drawn.
			 Texture2D.makePNG(R.drawable.gamedm).loadTexture();
			
		}

		/* 占领 */
		public void onButtonClicked1() {
			// Hides the picker first, so it is not showing when the player returns from the pushed
			// scene.
			zychoice.setVisible(false);
			// Set before new GameLayer() runs, so the side is already stored when the scene is
			// built.
			t_object.p_zy = 1;
			// Builds the GameLayer scene and pushes it with a 2-unit right slide transition, from
			// a new thread.
			new Thread() {
				public void run() {
					Scene scene = Scene.make();
					scene.addChild(new GameLayer(), 0);
					Director.getInstance().pushScene(
							RightSlideInTransition.make_2(2f, scene));
					scene.autoRelease(true);
				}
			}.start();

		}
		
		/* 开采 */
		public void onButtonClicked2(){
			// Hides the picker before the scene push, as in onButtonClicked1.
			zychoice.setVisible(false);
			// Side 2. Otherwise identical to onButtonClicked1.
			t_object.p_zy = 2;
			new Thread() {
				public void run() {
					Scene scene = Scene.make();
					scene.addChild(new GameLayer(), 0);
					Director.getInstance().pushScene(
							RightSlideInTransition.make_2(2f, scene));
					scene.autoRelease(true);
				}
			}.start();
		}
	}
}
