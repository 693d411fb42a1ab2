/*
 * Runs the tank game's Android activity. onCreate sets up the offer wall, reads the sound setting,
 * creates the shared Tank_Object, starts a 60-second upload thread and installs a Handler that
 * turns numeric message codes into dialogs, toasts and actions. Each server exchange opens a new
 * socket to serverip:serverport, writes an int request code and its arguments, and reads an int
 * reply. onResume sends stored coins and offer points to the server on a worker thread.
 * createLayer computes screen scale factors for an 800x480 layout.
 */
package com.pelvovel;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.alipay.android.appDemo4.AlixDemo;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Layer;
import com.wiyun.engine.sound.AudioManager;
import com.wiyun.engine.types.WYSize;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

import net.youmi.android.appoffers.AppOffersManager;

public class GameActivity extends Mainactivity {
	/**
	 * Every socket in this class connects to this host and port.
	 */
	public static String serverip="server.example";
	public static int serverport=30010;
	/**
	 * Assigned in onCreate and read by the onResume worker thread, so onCreate must run first.
	 */
	static SharedPreferences sp;	
	/**
	 * The no-argument Handler binds to the thread that runs onCreate, so handleMessage runs on the
	 * main thread.
	 */
	static Handler myHandler;	
	/**
	 * Shared by the upload and coin threads; up60 treats an id of 0 as no logged-in user and sends
	 * nothing.
	 */
	static Tank_Object t_object;
	/**
	 * Filled by createLayer as width/800 and height/480.
	 */
	static float sw=0,sh=0;
	boolean isexit=false;//控制线程的运行变量
	/**
	 * Codes 0 and 27 create the dialog, and codes 1, 4, 5, 8, 9, 24 and 25 dismiss it, so those
	 * codes expect a dialog to have been shown first.
	 */
	ProgressDialog pd; 
	int jb=0;
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// Volume keys then adjust the music stream rather than the ringer.
    	setVolumeControlStream(android.media.AudioManager.STREAM_MUSIC);
        // appOffer 初始化
    	AppOffersManager.init(this, "YOUR_APP_ID", "YOUR_APP_SECRET",false);
    	
    	sp = getSharedPreferences("tkwar", MODE_PRIVATE);	
    	boolean isound= sp.getBoolean("sound", true);
    	if(isound){
    		//预加载并播放背景音乐
    		AudioManager.preloadBackgroundMusic(R.raw.b12_new);	
    		AudioManager.playBackgroundMusic(R.raw.b12_new);
    	}
    	t_object=new Tank_Object();
    	// Started after t_object is created, because the thread reads it.
    	up60();
    	myHandler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
				case 0:
					// The two true flags make the dialog indeterminate and cancelable.
					pd = ProgressDialog.show(GameActivity.this, "请稍候","正在连接服务器...", true, true); 
					break;	
				case 1:
					pd.dismiss();
					break;	
				case 3:
					Toast.makeText(GameActivity.this, "为了您的帐号安全，请输入有效的邮箱！", Toast.LENGTH_SHORT).show();
					break;
				case 4:
					pd.dismiss();
					Toast.makeText(GameActivity.this, "请输入正确的帐号密码！", Toast.LENGTH_SHORT).show();
					break;
				case 5:
					pd.dismiss();
					Toast.makeText(GameActivity.this, "当前服务器在线人数已满，请稍后登录！", Toast.LENGTH_SHORT).show();
					break;
				case 6:
					AlertDialog alertDialog = new AlertDialog.Builder(GameActivity.this)
					.setTitle("坦克战争")
					.setMessage("是否退出")
					//设置一个PositiveButton
					.setPositiveButton("确定", new DialogInterface.OnClickListener() 
					{
						public void onClick(DialogInterface dialog, int which) {
							// Setting the flag lets the up60 thread see it within about one
							// second, before the process is killed.
							isexit=true;//退出循环
							GameActivity.this.finish();
							android.os.Process.killProcess(android.os.Process.myPid());
						 }
					})
					//设置一个NegativeButton
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					})
					.create();//创建对话框
					alertDialog.show();//显示出来
					break;
				case 7:
					Toast.makeText(GameActivity.this, "请输入有效的邮箱！", Toast.LENGTH_SHORT).show();
					break;
				case 8:
					pd.dismiss();
					Toast.makeText(GameActivity.this, "帐号重复，注册失败！", Toast.LENGTH_SHORT).show();
					break;
				case 9:
					pd.dismiss();
					Toast.makeText(GameActivity.this, "注册成功！", Toast.LENGTH_SHORT).show();
					break;
				case 10:
					Toast.makeText(GameActivity.this, "帐号不能为空！", Toast.LENGTH_SHORT).show();
					break;	
				case 11:
					Toast.makeText(GameActivity.this, "帐号少于6个字符！", Toast.LENGTH_SHORT).show();
					break;	
				case 12:
					Toast.makeText(GameActivity.this, "密码不能为空！", Toast.LENGTH_SHORT).show();
					break;	
				case 13:
					Toast.makeText(GameActivity.this, "密码少于6个字符！", Toast.LENGTH_SHORT).show();
					break;
				case 14:
					Toast.makeText(GameActivity.this, "两次密码输入不一致！", Toast.LENGTH_SHORT).show();
					break;
				case 15:
					Toast.makeText(GameActivity.this, "当前服务器在线人数已满，请稍后登录！", Toast.LENGTH_SHORT).show();
					break;
				case 16:
					Toast.makeText(GameActivity.this, "请选择服务器！", Toast.LENGTH_SHORT).show();
					break;
				case 17:
					Toast.makeText(GameActivity.this, "连接服务器异常！请检查网络后重试！", Toast.LENGTH_SHORT).show();
					break;
				case 18://调用积分墙
					AppOffersManager.showAppOffers(GameActivity.this);
					break;
				case 19:
					Toast.makeText(GameActivity.this, "金币不足！", Toast.LENGTH_SHORT).show();
					break;
				case 20:
					Toast.makeText(GameActivity.this, "等级不够或金币不足！", Toast.LENGTH_SHORT).show();
					break;
				case 24:
					pd.dismiss();
					Toast.makeText(GameActivity.this, "修改成功！", Toast.LENGTH_SHORT).show();
					break;
				case 25:					
					pd.dismiss();
					Toast.makeText(GameActivity.this, "帐号重复！", Toast.LENGTH_SHORT).show();
					break;
				case 26:
					// upsysmgs does blocking network I/O, so it runs on a new thread rather than
					// the main thread.
					new Thread(){ public void run(){ upsysmgs(); } }.start();//系统公告，不在主线程联网
					break;
				case 27:
					pd = ProgressDialog.show(GameActivity.this, "请稍候","正在随机生成用户信息...", true, true); 
					break;	
				case 28:
					Intent payIntent = new Intent();
					payIntent.setClass(GameActivity.this, AlixDemo.class);
					startActivity(payIntent);
					break;
				case 29:
					Toast.makeText(GameActivity.this, "购买成功~", Toast.LENGTH_SHORT).show();
					break;
				case 30:
					Toast.makeText(GameActivity.this, "车位已满~", Toast.LENGTH_SHORT).show();
					break;
				case 31:
					Toast.makeText(GameActivity.this, "请选择战车", Toast.LENGTH_SHORT).show();
					break;	
				case 32:
					Toast.makeText(GameActivity.this, "战车正在修理中", Toast.LENGTH_SHORT).show();
					break;	
				case 33:
					Toast.makeText(GameActivity.this, "战车已损毁请先修理", Toast.LENGTH_SHORT).show();
					break;		
				}
				super.handleMessage(msg);
			}		
    	};   	   	
    }
    public void up60(){
    	new Thread(){
    		@Override
			public void run() {
				try { 	
					//每隔60秒，上传用户信息
					while(!isexit){
						// Sleeping in 1-second steps and checking isexit on each side means exit
						// is noticed within about a second instead of after up to 60.
						for(int i=0;i<60;i++){
						if(isexit)	return;
						sleep(1000);
						if(isexit)	return;
						}
						if(t_object.getID()!=0){
						try {
						Socket socket = new Socket(serverip, serverport);		    			
					    DataOutputStream socketOut = new DataOutputStream(socket.getOutputStream());
					    DataInputStream inPutStream = new DataInputStream(socket.getInputStream());
					    // Request 20031 carries the user id. The int reply is read and discarded,
					    // so the exchange only waits for the server to answer.
					    socketOut.writeInt(20031);	
						socketOut.writeInt(t_object.getID());	
						inPutStream.readInt();					    	    		
						inPutStream.close();
						socket.close();	
						} catch (IOException e) {//一次失败不停止上传
							e.printStackTrace();
						}
						}
					}			    	
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}		
    	}.start();
    }
    /**
     * 显示系统公告
     */
    protected void upsysmgs() {
    	try {
			Socket socket = new Socket(serverip, serverport);		
			DataOutputStream socketOut = new DataOutputStream(socket.getOutputStream());
			DataInputStream inPutStream = new DataInputStream(socket.getInputStream());
			// The announcement is read only when the reply code is 10000. Any other code shows
			// nothing and just closes the socket.
			socketOut.writeInt(10004);		     	
			int code=inPutStream.readInt();	
			if(code==10000){				
				final String notice=inPutStream.readUTF();
				// The dialog must be built on the UI thread because this method runs on a worker
				// thread.
				runOnUiThread(new Runnable(){ public void run(){
				AlertDialog alertDialog = new AlertDialog.Builder(GameActivity.this)
				.setTitle("坦克战争")
				.setMessage(notice)
				//设置一个PositiveButton
				.setPositiveButton("去战斗", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					 }
				})
				.create();//创建对话框
				alertDialog.show();//显示出来
				}});
			}
			inPutStream.close();
			socket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
     * 恢复游戏时调用
     * 检测积分并兑换
     * **/
    @Override
    protected void onResume() {
    	super.onResume(); 
    	new Thread(){
    		@Override
    		public void run() {
    			// Reset on each resume so the total is rebuilt from the stored string and the
    			// current points.
    			jb=0;
    			String spjb=sp.getString("jb", null);//检测到的金币
    			if(spjb!=null&&spjb.length()!=0){
      				// The suffix is stripped before parsing; for example, "500金币" becomes 500.
      				spjb=spjb.replace("金币", "");
              		jb=Integer.valueOf(spjb);
      			}
    			int point = AppOffersManager.getPoints(GameActivity.this);//获取积分
    			if(point>0){
    				// Each offer point counts as 100 coins; for example, 500 stored plus 3 points
    				// gives jb = 800.
    				jb+=point*100;
    			}
    			if(jb>0){
    				try {
    					Socket socket = new Socket(serverip, serverport);					
	    				DataOutputStream socketOut = new DataOutputStream(socket.getOutputStream());								
	    				// Sends the request code, the user id and the coin total in that order,
	    				// then flushes before reading the reply.
	    				socketOut.writeInt(20035);//金币获取	
	    				socketOut.writeInt(t_object.getID());//用户id
	    				socketOut.writeInt(jb);//金币
	    				socketOut.flush();
	    				DataInputStream inPutStream = new DataInputStream(socket.getInputStream());
	    				int g=inPutStream.readInt();	
	    				// Only on 10000 are the new coin balance read, the points spent and the
	    				// stored string cleared. Any other reply leaves both in place for the next
	    				// resume.
	    				if(g==10000){//兑换成功
	    					//刷新金币数
	    					t_object.setJinbi(inPutStream.readInt());
	    					// Spends exactly the point count read before the request, so points
	    					// earned during the exchange are kept.
	    					AppOffersManager.spendPoints(GameActivity.this, point);//扣除积分
	    					SharedPreferences.Editor e = sp.edit();
		    				e.putString("jb", "");
		    				e.commit();
		    				jb=0;//已兑换，避免下次恢复时重复提交
	    				}		    				
    				} catch (Exception e) {
    					e.printStackTrace();
    				}
    			}
    		}
    	}.start();	
    	
        // Runs right after the thread starts and does not wait for the coin exchange to finish.
        Director.getInstance().resume();
    }
    /**
     * 计算屏幕缩放比例并返回logo层
     */
	@Override
	protected Layer createLayer() {
		WYSize s = Director.getInstance().getWindowSize();
		// For a 1280x720 window, sh = 720/480 = 1.5 and sw = 1280/800 = 1.6.
		sh=s.height/480f;//高度缩放比例
		sw=s.width/800f;
		return new logoLayer();
	}
	
	
}
