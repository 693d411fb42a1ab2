/*
 * Runs the battle screen of a networked tank game. It builds a HUD root (sprite1) over a tiled
 * ground (mTS) that scrolls opposite to the player's world position, centres the player's tank
 * parts on a container (yin), and wires nine direction buttons, two fire buttons and a ranking
 * button. The constructor sends a join record on a persistent socket and then starts background
 * threads that share this layer's fields: pmove moves m_x and m_y by m_action, sendXY streams
 * position, heading and turret angle, getchatlist fills nob1 to nob4 with the nearest tanks, and
 * upinfo, upexp and upmsg poll the server over short-lived connections. Touch picks a target into
 * selectNode, and the fire buttons go through sendFree, which writes on the same socket as sendXY
 * under a lock on socketOut. The back key or a dialog OK sets isexit, which every looping thread
 * checks before it stops; both paths also send 2 on the persistent socket and pop the scene.
 */
package com.pelvovel;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.wiyun.engine.actions.Animate;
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
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.nodes.TiledSprite;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.sound.AudioManager;
import com.wiyun.engine.transitions.LeftPushInTransition;
import com.wiyun.engine.transitions.RightSlideInTransition;
import com.wiyun.engine.transitions.TransitionScene;
import com.wiyun.engine.types.WYColor3B;
import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.types.WYRect;
import com.wiyun.engine.utils.ResolutionIndependent;
import com.wiyun.engine.utils.TargetSelector;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Random;

/**
 * Holds the battle state in plain fields. Button, touch and key callbacks write these fields, and
 * the constructor's background threads read them on their own timers. A change to what a field
 * means therefore has to be followed through both sides.
 */
public class GameLayer extends Layer {
    Button dtbtn;
    public SoundPlay soundPlay;
    Button zbbtn;

    /**
     * Direction codes stored in m_action. pmove turns each code into a one-unit step of m_x and/or
     * m_y and a hull rotation for yin: UP 0, RIGHT 90, DOWN 180, LEFT -90, and the diagonals ±45
     * and ±135. IDLE leaves both coordinates unchanged. m_action starts at 0, so the tank stands
     * still until a direction button is pressed.
     */
    final int IDLE = 0; // 常量声明
    final int UP = 1;
    final int DOWN = 2;
    final int LEFT = 3;
    final int RIGHT = 4;
    final int L_UP = 5;
    final int L_DOWN = 6;
    final int R_UP = 7;
    final int R_DOWN = 8;
    /**
     * Player's world coordinates. The initial 0 and 1 are replaced in the constructor by random
     * values from 0 to 9999. After each pmove tick they lie in 1..9999, because each step is one
     * unit and the clamps map 0 to 1 and 10000 to 9999.
     */
    int m_x = 0;
    int m_y = 1;

    /**
     * Which of nob1..nob4 is the current target, 1 to 4, or 0 for none. wyTouchesBegan sets it.
     * getchatlist clears it when the list shrinks below it, and sendXY clears it when the target
     * leaves range. sendFree, sendXY and the touch handler read it to pick a chatObject.
     */
    int selectNode = 0;
    /**
     * Written by the nine direction handlers and read by pmove on its next tick, so a press takes
     * effect within one movement period.
     */
    int m_action;	// 角色当前的行为动作
    /**
     * Stop flag for this layer's looping threads. wyKeyDown, onOKButton and onOKButton1 set it,
     * and nothing here clears it, so the loops cannot resume once it is set.
     */
    boolean isexit = false;

    /**
     * Size of one cell of the explosion sheet used by frameAt. Both values are zero until the
     * constructor sets them to DP(96). frameAt must only run after that, which is why paoanim100
     * and baosprite are built later in the constructor.
     */
    float ITEM_WIDTH = 0;
    float ITEM_HEIGHT = 0;

    /**
     * Counts upinfo's one-second ticks. At 60 it returns to 0 and utkhc drops by one, so utkhc
     * falls once a minute.
     */
    int secondCounter = 0;
    /**
     * Remaining 100 ms ticks of explosion visibility. upmsg sets it to 13 on a type 5 message and
     * setbaoVisible counts it down. The sprite therefore shows for about 1.3 s while paoanim100
     * (14 frames of 0.1 s) plays.
     */
    int baoTimer = 0;
    /**
     * Shot cooldown in 10 ms ticks of setFree, shared by both fire buttons. onFire and onFire1
     * both require it to be at most 0 and both set it to 6000 / tkss, so either shot blocks the
     * other. For tkss 30 it becomes 200, about 2 s, and the buttons show 2, then 1, then 0 before
     * clearing.
     */
    int fireCooldown = 0;

    /**
     * Inverse of the dp-to-pixel factor. DP(1) is the pixel size of one dp, so 1 / DP(1) cancels
     * that factor and leaves sprite1's scale as just GameActivity.sw and sh. For example, a factor
     * of 1.5 gives about 0.667.
     */
    float dpScale;

    /**
     * Tanks returned by the latest getchatlist poll. That thread clears and refills the list each
     * time, then sorts it by Dista ascending. Only the first four entries reach the screen,
     * through nob1..nob4.
     */
    ArrayList<chatobjet> chatlist;
    Sprite sprite1;
    TiledSprite mTS;
    Label playzb;
    /**
     * Four display slots for nearby tanks, built on mTS. Each poll, getchatlist swaps a chatobjet
     * into each slot and toggles my_sprite1 visibility. Touch selection and firing read chatObject
     * from the slot chosen by selectNode.
     */
    nodeobjet nob1, nob2, nob3, nob4;

    /**
     * Turret firing animations, one per tkid group, plus the explosion sequence paoanim100 that
     * runs on baosprite.
     */
    Animation paoanim1, paoanim2, paoanim3, paoanim4, paoanim5, paoanim100;
    Sprite yin;
    Sprite baosprite;
    Label name;
    ProgressTimer pt1;
    Button fxbtn1, fxbtn2, fxbtn3, fxbtn4, fxbtn5, fxbtn6, fxbtn7, fxbtn8, fxbtn9;
    Button button1, button2;
    Sprite btnsprite1;
    Label btnlabel1, btnlabel1_2;
    Sprite btnsprite2;
    Label btnlabel2, btnlabel2_2;

    /**
     * Long-lived connection opened in the constructor. socketOut carries the join record, sendXY's
     * position stream, sendFree's fire packets and the exit code 2. sendXY and sendFree lock on
     * socketOut so their multi-field records do not interleave.
     */
    Socket socket;
    DataOutputStream socketOut;
    DataInputStream  inPutStream;

    /**
     * Three-line message log. New text goes into msg1 after msg2 moves to msg3 and msg1 moves to
     * msg2, so the oldest line drops off. msg1 sits lowest at 410 dp and msg3 highest at 450 dp.
     */
    Label msg1,msg2,msg3;
    /**
     * Hull and turret sprites for the chosen tank, picked by tkid in the constructor. tkpaosprite
     * is rotated to aim and runs the firing animation.
     */
    Sprite tkdsprite,tkpaosprite;

    /**
     * Builds the scene graph, joins the server, then starts the threads. It reads mcklist at index
     * seletbt - 1 throughout, so GameActivity.t_object must be set up with seletbt at least 1
     * before this layer is created. The threads start last because they touch the nodes and
     * socketOut made earlier.
     */
    public GameLayer() {
        // Start at a random spot; nextInt(10000) gives 0 to 9999 on each axis.
        Random rm = new Random();
        m_x = rm.nextInt(10000);
        m_y = rm.nextInt(10000);

        dpScale = 1 / DP(1);

        ITEM_WIDTH = DP(96);
        ITEM_HEIGHT = DP(96);


        chatlist=new ArrayList<chatobjet>();

        // sprite1 is the HUD root at z 3, above the ground at z 0, so every control and label
        // added to it draws over the scrolling tiles. Its 800x480 dp region is scaled by dpScale
        // times the screen factors sw and sh.
        Texture2D tex = Texture2D.makePNG(R.drawable.zd_bk);
        sprite1 = Sprite.make(tex, WYRect.make(0, 0, DP(800), DP(480)));
        sprite1.setAnchorPercent(0, 0);
        sprite1.setScaleX(dpScale*GameActivity.sw);
        sprite1.setScaleY(dpScale*GameActivity.sh);
        sprite1.setPosition(0, 0);
        sprite1.setContentSize(800*GameActivity.sw, 480*GameActivity.sh);
        addChild(sprite1, 3);

        // The ground texture repeats in both directions across 20000*sw by 20000*sh, which is
        // larger than the 1..9999 coordinate range. pmove places it at (-m_x, -m_y), so the ground
        // slides opposite to the player's motion while the tank stays centred.
        Texture2D dmtex = Texture2D.makePNG(R.drawable.gamedm);
        dmtex.loadTexture();
        dmtex.setAntiAlias(false);
        mTS = TiledSprite.make(dmtex);

        mTS.setTileDirection(true, true);
        mTS.setContentSize(20000*GameActivity.sw, 20000*GameActivity.sh);
        mTS.setAnchorPercent(0, 0);
        addChild(mTS, 0);

        // Coordinate readout anchored by its top-right corner at (790, 470) dp; pmove refreshes
        // the text each tick.
        playzb=Label.make("坐标: x:"+m_x+",y:"+m_y,16);
        playzb.setPosition(DP(790),DP(470));
        playzb.setAnchorPercent(1,1);
        playzb.setAlpha(180);
        sprite1.addChild(playzb,1);

        // The slots start hidden, so touch cannot select them until getchatlist shows them.
        nob1 = new nodeobjet(mTS,new chatobjet());
        nob2 = new nodeobjet(mTS,new chatobjet());
        nob3 = new nodeobjet(mTS,new chatobjet());
        nob4 = new nodeobjet(mTS,new chatobjet());
        nob1.my_sprite1.setVisible(false);
        nob2.my_sprite1.setVisible(false);
        nob3.my_sprite1.setVisible(false);
        nob4.my_sprite1.setVisible(false);

        // Each turret animation has four frames of 0.2 s, 0.8 s in all; onFire and onFire1 pick
        // one by tkid.
        paoanim1 = new Animation(0,0.2f,R.drawable.tk1p1,R.drawable.tk1p2,R.drawable.tk1p3,R.drawable.tk1p4);
        paoanim2 = new Animation(0,0.2f,R.drawable.tk2p1,R.drawable.tk2p2,R.drawable.tk2p3,R.drawable.tk2p4);
        paoanim3 = new Animation(0,0.2f,R.drawable.tk3p1,R.drawable.tk3p2,R.drawable.tk3p3,R.drawable.tk3p4);
        paoanim4 = new Animation(0,0.2f,R.drawable.tk4p1,R.drawable.tk4p2,R.drawable.tk4p3,R.drawable.tk4p4);
        paoanim5 = new Animation(0,0.2f,R.drawable.tk5p1,R.drawable.tk5p2,R.drawable.tk5p3,R.drawable.tk5p4);
        // paoanim100 walks the 5x3 grid of 96 dp cells row by row: the rest cell (2,2), cells 0 to
        // 4 of rows 0 and 1, then cells 0 to 2 of row 2. That makes 14 frames of 0.1 s. For
        // example, frameAt(3, 1) is the rect at (288 dp, 96 dp).
        paoanim100 = new Animation(0);
        paoanim100.addFrame(0.1F, frameAt(2, 2), frameAt(0, 0), frameAt(1, 0), frameAt(2, 0), frameAt(3, 0), frameAt(4, 0),
                frameAt(0, 1), frameAt(1, 1), frameAt(2, 1), frameAt(3, 1), frameAt(4, 1),
                frameAt(0, 2), frameAt(1, 2), frameAt(2, 2));

        // Picks the hull and turret images by tkid; tkid 0 and 1 share the first set. tkid has to
        // be 0 to 5, because both sprites are positioned right after the switch.
        switch(GameActivity.t_object.mcklist.get(GameActivity.t_object.seletbt-1).tkid)
        {
            case 0:tkdsprite=Sprite.make(R.drawable.tk1s);tkpaosprite=Sprite.make(R.drawable.tk1p1);break;
            case 1:tkdsprite=Sprite.make(R.drawable.tk1s);tkpaosprite=Sprite.make(R.drawable.tk1p1);break;
            case 2:tkdsprite=Sprite.make(R.drawable.tk2s);tkpaosprite=Sprite.make(R.drawable.tk2p1);break;
            case 3:tkdsprite=Sprite.make(R.drawable.tk3s);tkpaosprite=Sprite.make(R.drawable.tk3p1);break;
            case 4:tkdsprite=Sprite.make(R.drawable.tk4s);tkpaosprite=Sprite.make(R.drawable.tk4p1);break;
            case 5:tkdsprite=Sprite.make(R.drawable.tk5s);tkpaosprite=Sprite.make(R.drawable.tk5p1);break;
        }


        // yin is the tank's container at the screen centre, (400, 240) dp. pmove rotates yin, so
        // the hull, turret, flag, name and bar all turn with it. For the same reason, turret
        // angles are set relative to yin's rotation.
        yin = Sprite.make(R.drawable.yin);//普通造型sprite
        yin.setPosition(DP(400), DP(240));
        // The children sit at yin's centre so they stay centred as yin rotates.
        tkdsprite.setPosition(yin.getWidth()/2, yin.getHeight()/2);
        tkpaosprite.setPosition(yin.getWidth()/2, yin.getHeight()/2);
        sprite1.addChild(yin, 0);
        yin.addChild(tkdsprite,1);
        yin.addChild(tkpaosprite, 1);


        // The initial region is cell (2,2) of the 96dp explosion grid. It matches the first and
        // last frame of paoanim100, so the sprite rests on that frame.
        baosprite=Sprite.make(Texture2D.makePNG(R.drawable.baozha),frameAt(2, 2));
        baosprite.setPosition(yin.getWidth()/2, yin.getHeight()/2);
        yin.addChild(baosprite,1);

        // The flag sheet holds two 15x12 dp cells stacked vertically. p_zy 1 takes the top cell
        // and any other value takes the lower one. The flag is drawn 30 dp below the centre at z
        // 2, above the tank parts.
        Sprite qz1 = Sprite.make(Texture2D.makePNG(R.drawable.qizi), WYRect.make(DP(0), 0, DP(15), DP(12)));//旗帜1
        Sprite qz2 = Sprite.make(Texture2D.makePNG(R.drawable.qizi), WYRect.make(DP(0), DP(12), DP(15), DP(12)));//旗帜2
        qz1.setPosition(yin.getWidth()/2, yin.getHeight()/2-DP(30));
        qz2.setPosition(yin.getWidth()/2, yin.getHeight()/2-DP(30));

        if(GameActivity.t_object.p_zy==1)
        {
            yin.addChild(qz1,2);
        }else{
            yin.addChild(qz2,2);
        }

        // Player name at the tank's centre, red when p_zy is 1 and blue otherwise, matching the
        // flag choice above.
        name=Label.make(GameActivity.t_object.name,16);//用户名
        name.setPosition(yin.getWidth()/2, yin.getHeight()/2);
        if(GameActivity.t_object.p_zy==1)
            name.setColor(new WYColor3B(180, 0, 0));
        else
            name.setColor(new WYColor3B(0, 0, 180));
        yin.addChild(name, 1);

        // The storagebt sheet has the bar fill in its top 152x17 dp strip and the backing in the
        // strip below. pt1 wraps the fill and sits on the backing, which is halved in size and
        // hung 10 dp below the name's centre. getchatlist sets the percentage from utkhp and tkhp.
        Texture2D storagebt=Texture2D.makePNG(R.drawable.storagebt);
        Sprite spritpt1=Sprite.make(storagebt, WYRect.make(0, 0, DP(152), DP(17)));
        Sprite spritptbj1=Sprite.make(storagebt, WYRect.make(0, DP(17), DP(152), DP(17)));
        pt1 = ProgressTimer.make(spritpt1);
        pt1.setStyle(3);
        pt1.setAnchorPercent(0, 0);
        spritptbj1.scale(0.5f);
        spritptbj1.setPosition(name.getWidth()/2, name.getHeight()/2-DP(10));
        name.addChild(spritptbj1,0);
        spritptbj1.addChild(pt1);



        // Nine direction buttons form a 3x3 pad. Each takes the same cell from fx1 for its normal
        // look and from fx2 for its selected look. Sheet columns at 0, 55 and 105 dp map to screen
        // x 10, 65 and 115; sheet rows at 0, 55 and 105 map to screen y 115, 65 and 10, so the
        // sheet's top row becomes the pad's top row. Each button calls its onfxbtn handler by
        // name.
        Texture2D fxtex1 = Texture2D.makePNG(R.drawable.fx1);
        Texture2D fxtex2 = Texture2D.makePNG(R.drawable.fx2);
        Sprite spritefxbtn1_1 = Sprite.make(fxtex1, WYRect.make(0,0, DP(55), DP(55)));
        Sprite spritefxbtn1_2 = Sprite.make(fxtex2, WYRect.make(DP(0), 0, DP(55), DP(55)));

        fxbtn1 = Button.make(spritefxbtn1_1, spritefxbtn1_2, null, null,
                this, "onfxbtn1");
        fxbtn1.setAnchorPercent(0, 0);
        fxbtn1.setPosition(DP(10), DP(115));
        sprite1.addChild(fxbtn1);

        // The middle-row cells are 50 dp tall rather than 55, and the centre cell is also 50 dp
        // wide.
        Sprite spritefxbtn2_1 = Sprite.make(fxtex1, WYRect.make(0, DP(55), DP(55), DP(50)));
        Sprite spritefxbtn2_2 = Sprite.make(fxtex2, WYRect.make(DP(0), DP(55), DP(55), DP(50)));

        fxbtn2 = Button.make(spritefxbtn2_1, spritefxbtn2_2, null, null,
                this, "onfxbtn2");
        fxbtn2.setAnchorPercent(0, 0);
        fxbtn2.setPosition(DP(10), DP(65));
        sprite1.addChild(fxbtn2);

        Sprite spritefxbtn3_1 = Sprite.make(fxtex1, WYRect.make(0, DP(105), DP(55), DP(55)));
        Sprite spritefxbtn3_2 = Sprite.make(fxtex2, WYRect.make(DP(0), DP(105), DP(55),DP(55)));

        fxbtn3 = Button.make(spritefxbtn3_1, spritefxbtn3_2, null, null,
                this, "onfxbtn3");
        fxbtn3.setAnchorPercent(0, 0);
        fxbtn3.setPosition(DP(10), DP(10));
        sprite1.addChild(fxbtn3);

        Sprite spritefxbtn4_1 = Sprite.make(fxtex1, WYRect.make(DP(55), DP(0), DP(55), DP(55)));
        Sprite spritefxbtn4_2 = Sprite.make(fxtex2, WYRect.make(DP(55), DP(0), DP(55), DP(55)));

        fxbtn4 = Button.make(spritefxbtn4_1, spritefxbtn4_2, null, null,
                this, "onfxbtn4");
        fxbtn4.setAnchorPercent(0, 0);
        fxbtn4.setPosition(DP(65), DP(115));
        sprite1.addChild(fxbtn4);

        Sprite spritefxbtn5_1 = Sprite.make(fxtex1, WYRect.make(DP(55), DP(55), DP(50), DP(50)));
        Sprite spritefxbtn5_2 = Sprite.make(fxtex2, WYRect.make(DP(55), DP(55), DP(50), DP(50)));

        fxbtn5 = Button.make(spritefxbtn5_1, spritefxbtn5_2, null, null,
                this, "onfxbtn5");
        fxbtn5.setAnchorPercent(0, 0);
        fxbtn5.setPosition(DP(65), DP(65));
        sprite1.addChild(fxbtn5);

        Sprite spritefxbtn6_1 = Sprite.make(fxtex1, WYRect.make(DP(55), DP(105), DP(55), DP(55)));
        Sprite spritefxbtn6_2 = Sprite.make(fxtex2, WYRect.make(DP(55), DP(105), DP(55), DP(55)));

        fxbtn6 = Button.make(spritefxbtn6_1, spritefxbtn6_2, null, null,
                this, "onfxbtn6");
        fxbtn6.setAnchorPercent(0, 0);
        fxbtn6.setPosition(DP(65), DP(10));
        sprite1.addChild(fxbtn6);

        Sprite spritefxbtn7_1 = Sprite.make(fxtex1, WYRect.make(DP(105), DP(0), DP(55), DP(55)));
        Sprite spritefxbtn7_2 = Sprite.make(fxtex2, WYRect.make(DP(105), DP(0), DP(55), DP(55)));

        fxbtn7 = Button.make(spritefxbtn7_1, spritefxbtn7_2, null, null,
                this, "onfxbtn7");
        fxbtn7.setAnchorPercent(0, 0);
        fxbtn7.setPosition(DP(115), DP(115));
        sprite1.addChild(fxbtn7);

        Sprite spritefxbtn8_1 = Sprite.make(fxtex1, WYRect.make(DP(105), DP(55), DP(55), DP(50)));
        Sprite spritefxbtn8_2 = Sprite.make(fxtex2, WYRect.make(DP(105), DP(55), DP(55), DP(50)));

        fxbtn8 = Button.make(spritefxbtn8_1, spritefxbtn8_2, null, null,
                this, "onfxbtn8");
        fxbtn8.setAnchorPercent(0, 0);
        fxbtn8.setPosition(DP(115), DP(65));
        sprite1.addChild(fxbtn8);

        Sprite spritefxbtn9_1 = Sprite.make(fxtex1, WYRect.make(DP(105), DP(105), DP(55), DP(55)));
        Sprite spritefxbtn9_2 = Sprite.make(fxtex2, WYRect.make(DP(105), DP(105), DP(55), DP(55)));

        fxbtn9 = Button.make(spritefxbtn9_1, spritefxbtn9_2, null, null,
                this, "onfxbtn9");
        fxbtn9.setAnchorPercent(0, 0);
        fxbtn9.setPosition(DP(115), DP(10));
        sprite1.addChild(fxbtn9);

        // Both fire buttons use the same two zd_an regions: the left 100 dp for normal and the
        // right 100 dp for selected. button1 calls onFire and button2 calls onFire1.
        Texture2D Tex1 = Texture2D.makePNG(R.drawable.zd_an);
        Sprite spriteNormalx1 = Sprite.make(Tex1, WYRect.make(0, 0, DP(100), DP(100)));
        Sprite spriteNormalx2 = Sprite.make(Tex1, WYRect.make(DP(100), 0, DP(100), DP(100)));

        button1 = Button.make(spriteNormalx1, spriteNormalx2, null, null,
                this, "onFire");
        button1.setAnchorPercent(0, 0);
        button1.setPosition(DP(600), DP(20));
        sprite1.addChild(button1);

        button2 = Button.make(spriteNormalx1, spriteNormalx2, null, null,
                this, "onFire1");
        button2.setAnchorPercent(0, 0);
        button2.setPosition(DP(685), DP(146));
        sprite1.addChild(button2);

        // Ranking button at the top right, calling onzbbtn.
        Texture2D Tex3 = Texture2D.makePNG(R.drawable.zd_pm1);
        Sprite spritezb1 = Sprite.make(Tex3, WYRect.make(0, 0, DP(100), DP(40)));
        Sprite spritezb2 = Sprite.make(Tex3, WYRect.make(DP(100), 0, DP(100), DP(40)));

        zbbtn = Button.make(spritezb1, spritezb2, null, null,
                this, "onzbbtn");
        zbbtn.setAnchorPercent(0, 0);
        zbbtn.setPosition(DP(690), DP(430));
        sprite1.addChild(zbbtn);

        // Each fire button carries an icon from zd_tb1, a small green label with its remaining
        // count (utkzdl1 or utkzdl2), and a large red centred label that setFree fills with the
        // cooldown.
        Texture2D Tex2 = Texture2D.makePNG(R.drawable.zd_tb1);
        btnsprite1= Sprite.make(Tex2, WYRect.make(DP(354), 0, DP(59), DP(59)));
        btnsprite1.setAnchorPercent(0, 0);
        btnsprite1.setPosition(DP(20),DP(20));
        button1.addChild(btnsprite1);

        btnlabel1=Label.make(""+GameActivity.t_object.mcklist.get(GameActivity.t_object.seletbt-1).utkzdl1,18);
        btnlabel1.setColor(new WYColor3B(57, 194, 26));
        btnlabel1.setAnchorPercent(0, 0);
        btnlabel1.setPosition(DP(20),DP(20));
        button1.addChild(btnlabel1);

        btnlabel1_2=Label.make("",32,3);
        btnlabel1_2.setColor(new WYColor3B(255, 0, 0));
        btnlabel1_2.setPosition(button1.getWidth()/2,button1.getHeight()/2);
        button1.addChild(btnlabel1_2);

        btnsprite2= Sprite.make(Tex2, WYRect.make(DP(295), 0, DP(59), DP(59)));
        btnsprite2.setAnchorPercent(0, 0);
        btnsprite2.setPosition(DP(20), DP(20));
        button2.addChild(btnsprite2);

        btnlabel2=Label.make(""+GameActivity.t_object.mcklist.get(GameActivity.t_object.seletbt-1).utkzdl2,18);
        btnlabel2.setColor(new WYColor3B(57, 194, 26));
        btnlabel2.setAnchorPercent(0, 0);
        btnlabel2.setPosition(DP(20), DP(20));
        button2.addChild(btnlabel2);

        btnlabel2_2=Label.make("",32,3);
        btnlabel2_2.setColor(new WYColor3B(255, 0, 0));
        btnlabel2_2.setPosition(button2.getWidth()/2,button2.getHeight()/2);
        button2.addChild(btnlabel2_2);

        // Loads the effects ahead of use; playpao plays on each shot and baozha on explosion
        // messages.
        AudioManager.preloadEffect(R.raw.playpao);
        AudioManager.preloadEffect(R.raw.baozha);
        AudioManager.preloadEffect(R.raw.npcpao);

        // Join record on the persistent socket, written in this order: 20019, 1, user id, name,
        // seletbt, tkid, tkname, utkhp, tkhp, p_zy, m_x, m_y. Any reordering must match the
        // server's reader. A failure is only printed, so construction continues and the threads
        // later meet the unopened stream in their own error handling.
        try {
            socket = new Socket(GameActivity.serverip, GameActivity.serverport);
            socketOut = new DataOutputStream(socket.getOutputStream());
            inPutStream=new DataInputStream(socket.getInputStream());

            socketOut.writeInt(20019);
            socketOut.writeInt(1);
            socketOut.writeInt(GameActivity.t_object.getID());
            socketOut.writeUTF(GameActivity.t_object.name);
            socketOut.writeInt(GameActivity.t_object.seletbt);
            socketOut.writeInt(GameActivity.t_object.mcklist.get(GameActivity.t_object.seletbt-1).tkid);
            socketOut.writeUTF(GameActivity.t_object.mcklist.get(GameActivity.t_object.seletbt-1).tkname);
            socketOut.writeInt(GameActivity.t_object.mcklist.get(GameActivity.t_object.seletbt-1).utkhp);
            socketOut.writeInt(GameActivity.t_object.mcklist.get(GameActivity.t_object.seletbt-1).tkhp);
            socketOut.writeInt(GameActivity.t_object.p_zy);
            socketOut.writeInt(m_x);
            socketOut.writeInt(m_y);
            socketOut.flush();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The log labels start empty and half transparent (alpha 150).
        msg1=Label.make("",16);
        msg1.setPosition(DP(8),DP(410));
        msg1.setAnchorPercent(0,0);
        sprite1.addChild(msg1,1);
        msg2=Label.make("",16);
        msg2.setPosition(DP(8),DP(430));
        msg2.setAnchorPercent(0,0);
        sprite1.addChild(msg2,1);
        msg3=Label.make("",16);
        msg3.setPosition(DP(8),DP(450));
        msg3.setAnchorPercent(0,0);
        sprite1.addChild(msg3,1);
        msg1.setAlpha(150);
        msg2.setAlpha(150);
        msg3.setAlpha(150);

        // Each call starts its own thread and returns at once. They run after the join record, so
        // sendXY's first position packet follows it on the same socket. They also run after every
        // node they update has been created.
        pmove();//运动方向
        getchatlist();//获取其他玩家信息
        sendXY();//更新自己的坐标
        upinfo();//定时同步信息
        upmsg();//同步重要消息（包括大招释放，接收消息等）
        setFree();//发炮倒计时按钮
        setbaoVisible();//爆炸效果显示计时
        setTouchEnabled(true);
        setKeyEnabled(true);

    }

    /**
     * Polls every 100 ms. While baoTimer is above zero, the explosion sprite is shown and the
     * counter drops by one; at zero the sprite is hidden. A baoTimer of 13 therefore keeps it
     * visible for 13 ticks.
     */
    public void setbaoVisible()
    {
        new Thread() {
            @Override
            public void run() {
                while (true) {
                    try {
                        this.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    if(isexit)
                        break;

                    if(baoTimer==0)
                    {
                        baosprite.setVisible(false);
                    }else{
                        baosprite.setVisible(true);
                        baoTimer--;
                    }

                }

            }
        }.start();
    }

    /**
     * @brief 触屏响应实现
     * @param event
     * @return
     */
    @Override
    public boolean wyTouchesBegan(MotionEvent event) {
        // Each touch first clears the target, so tapping empty ground deselects. The slot checks
        // run in order and a later hit overwrites an earlier one, so where slots overlap the
        // higher-numbered slot wins. Hidden slots are skipped.
        selectNode=0;
        // Touch coordinates arrive in view space with y pointing down; convertToGL flips them into
        // the GL space that hitTest uses.
        WYPoint loc=Director.getInstance().convertToGL(event.getX(), event.getY());

        if(nob1.my_sprite1.isVisible()&&nob1.my_sprite1.hitTest(loc.x,loc.y)) selectNode=1;
        if(nob2.my_sprite1.isVisible()&&nob2.my_sprite1.hitTest(loc.x,loc.y)) selectNode=2;
        if(nob3.my_sprite1.isVisible()&&nob3.my_sprite1.hitTest(loc.x,loc.y)) selectNode=3;
        if(nob4.my_sprite1.isVisible()&&nob4.my_sprite1.hitTest(loc.x,loc.y)) selectNode=4;

        // Offset from the player to the target in world units, taken from the server-reported upx
        // and upy. It stays 0, 0 when no slot was hit.
        float x=0,y=0;
        switch(selectNode)
        {
            case 1:x=nob1.chatObject.upx-m_x;y=nob1.chatObject.upy-m_y;break;
            case 2:x=nob2.chatObject.upx-m_x;y=nob2.chatObject.upy-m_y;break;
            case 3:x=nob3.chatObject.upx-m_x;y=nob3.chatObject.upy-m_y;break;
            case 4:x=nob4.chatObject.upx-m_x;y=nob4.chatObject.upy-m_y;break;
        }


        if(selectNode>0)
        {
            double a =  0;
            float x1=Math.abs(x),y1=Math.abs(y);
            // b is the straight-line distance, and x1 / b is the cosine of the angle between the
            // offset and the horizontal axis, so a ends up between 0 and 90 degrees. For x=3, y=4
            // that gives b=5, cos 0.6 and a about 53.13. The first-quadrant case then turns this
            // into a bearing of about 36.87.
            double b = Math.sqrt(x1 * x1 + y1 * y1);
            //余弦定理算到OA中间的角度
            double cos = x1 / b;
            a = Math.acos(cos);
            a = Math.toDegrees(a);
            // The quadrant cases convert a into a bearing measured clockwise from north (up), the
            // same convention pmove uses for the hull (UP 0, RIGHT 90, DOWN 180, LEFT -90). For
            // example, x=3, y=-3 gives 90+45 = 135. A target lying exactly on an axis is taken by the
            // case clockwise after it, so due north, east, south and west give 0, 90, 180 and 270.
            if (x >= 0 && y > 0) a = 90 - a; //第一象限
            if (x > 0 && y <= 0) a = 90 + a; //第二象限
            if(x<=0&&y<0) a=270-a;  //第三象限
            if (x < 0 && y >= 0) a = 270+a;  //第四象限
            // Subtracting the hull rotation makes the turret angle relative to yin, its parent.
            // With a bearing of 135 and the hull facing RIGHT (90), the turret is set to 45.
            a-=yin.getRotation();
            tkpaosprite.setRotation((float)a);
        }
        return true;
    }

    @Override
    public boolean wyKeyDown(KeyEvent event) {
        // Back leaves the battle. It stops the threads through isexit on the layer and on each
        // slot, sends code 2 on the persistent socket, and pops back with a one-second left push.
        // A failed write is only printed, so the scene still pops.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            isexit=true;
            nob1.isexit=true;
            nob2.isexit=true;
            nob3.isexit=true;
            nob4.isexit=true;

            try {
                socketOut.writeInt(2);
                socketOut.flush();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // If the first make_2 call yields null, it is tried once more before the pop.
            TransitionScene scene = (TransitionScene) LeftPushInTransition.make_2(1F, null).autoRelease();
            if (scene == null)
            {
                scene = (TransitionScene) LeftPushInTransition.make_2(1F, null).autoRelease();
            }
            Director.getInstance().popSceneWithTransition(scene);
        }

        // Every key event is reported as handled, not only Back.
        return true;
    }

    /**
     * @brief 战车一般炮控制
     */
    public void onFire() {

        // A shot needs the cooldown to be over, a nonzero count in utkzdl1 and a successful
        // sendFree. Only then are the animation, cooldown, count and sound applied, so a shot with
        // no valid target or a failed write costs nothing.
        if(fireCooldown<=0)
        {
            if(GameActivity.t_object.mcklist.get(GameActivity.t_object.seletbt-1).utkzdl1!=0) {
                // Normal shot: packet type 7 with damage 30.
                if(sendFree(30,7)) {

                    // Same tkid grouping as the sprite choice in the constructor: 0 and 1 share
                    // paoanim1.
                    switch(GameActivity.t_object.mcklist.get(GameActivity.t_object.seletbt-1).tkid) {
                        case 0:
                        case 1: {
                            Animate anim = (Animate) Animate.make(paoanim1).autoRelease();
                            tkpaosprite.runAction(anim);
                        }
                        break;
                        case 2: {
                            Animate anim = (Animate) Animate.make(paoanim2).autoRelease();
                            tkpaosprite.runAction(anim);
                        }
                        break;
                        case 3: {
                            Animate anim = (Animate) Animate.make(paoanim3).autoRelease();
                            tkpaosprite.runAction(anim);
                        }
                        break;
                        case 4: {
                            Animate anim = (Animate) Animate.make(paoanim4).autoRelease();
                            tkpaosprite.runAction(anim);
                        }
                        break;
                        case 5: {
                            Animate anim = (Animate) Animate.make(paoanim5).autoRelease();
                            tkpaosprite.runAction(anim);
                        }
                        break;
                    }

                    // Cooldown in setFree's 10 ms ticks, computed as 6000 / tkss with integer
                    // division. tkss 60 gives 100 ticks, about one second.
                    fireCooldown = 6000 / GameActivity.t_object.mcklist.get(GameActivity.t_object.seletbt - 1).tkss;
                    // The count lives in the mcklist entry held by GameActivity.t_object, so the
                    // decrement outlasts this layer. The label is refreshed from that entry.
                    GameActivity.t_object.mcklist.get(GameActivity.t_object.seletbt - 1).utkzdl1 = GameActivity.t_object.mcklist.get(GameActivity.t_object.seletbt - 1).utkzdl1 - 1;
                    btnlabel1.setText("" + GameActivity.t_object.mcklist.get(GameActivity.t_object.seletbt - 1).utkzdl1);
                    AudioManager.playEffect(R.raw.playpao);
                }
            }
        }

    }

    /**
     * @brief 战车大招控制
     */
    public void onFire1() {
        // Same gating and effects as onFire, but on the second button's count and label. It shares
        // fireCooldown with onFire, so after either shot both buttons wait.
        if(fireCooldown<=0)
        {
            if(GameActivity.t_object.mcklist.get(GameActivity.t_object.seletbt-1).utkzdl2!=0) {

                // Special shot: packet type 8 with damage 100, using the second ammo count utkzdl2.
                if(sendFree(100,8)) {
                    switch(GameActivity.t_object.mcklist.get(GameActivity.t_object.seletbt-1).tkid) {
                        case 0:
                        case 1: {
                            Animate anim = (Animate) Animate.make(paoanim1).autoRelease();
                            tkpaosprite.runAction(anim);
                        }
                        break;
                        case 2: {
                            Animate anim = (Animate) Animate.make(paoanim2).autoRelease();
                            tkpaosprite.runAction(anim);
                        }
                        break;
                        case 3: {
                            Animate anim = (Animate) Animate.make(paoanim3).autoRelease();
                            tkpaosprite.runAction(anim);
                        }
                        break;
                        case 4: {
                            Animate anim = (Animate) Animate.make(paoanim4).autoRelease();
                            tkpaosprite.runAction(anim);
                        }
                        break;
                        case 5: {
                            Animate anim = (Animate) Animate.make(paoanim5).autoRelease();
                            tkpaosprite.runAction(anim);
                        }
                        break;
                    }


                    // Same cooldown formula as onFire.
                    fireCooldown = 6000 / GameActivity.t_object.mcklist.get(GameActivity.t_object.seletbt - 1).tkss;
                    GameActivity.t_object.mcklist.get(GameActivity.t_object.seletbt - 1).utkzdl2 = GameActivity.t_object.mcklist.get(GameActivity.t_object.seletbt - 1).utkzdl2 - 1;
                    btnlabel2.setText("" + GameActivity.t_object.mcklist.get(GameActivity.t_object.seletbt - 1).utkzdl2);
                    AudioManager.playEffect(R.raw.playpao);
                }
            }
        }
    }

    /**
     * @brief 开炮冷却倒计时新线程
     */
    public void setFree()
    {
        // Ticks every 10 ms, counting fireCooldown down by one per tick and showing it in whole
        // hundreds on both fire buttons; at 0 both labels clear. A value of 150 shows 1 for 51
        // ticks, then 0 for 99 ticks, then nothing.
        new Thread() {
            @Override
            public void run() {
                while (true) {
                    try {
                        this.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    if(isexit)
                        break;

                    if (fireCooldown == 0)
                    {
                        btnlabel1_2.setText("");
                        btnlabel2_2.setText("");
                    }
                    else
                    {
                        btnlabel1_2.setText("" + fireCooldown/100);
                        btnlabel2_2.setText("" + fireCooldown/100);
                        fireCooldown--;
                    }

                }

            }
        }.start();
    }

    /**
     * @brief 发射炮弹
     * @return
     */
    public boolean sendFree(int damage,int type)
    {
        // Builds and sends one fire packet for the current target, returning true only when it was
        // written. The target's name, uid, zy and utkhp come from the slot in selectNode; with no
        // selection they stay at their defaults. A uid or utkhp of 0 gives the no-target message,
        // and a zy equal to the player's p_zy gives the same-side message. Either message goes
        // into the three-line log, and the method returns false without writing.
        boolean isok=false;
        String ownName=GameActivity.t_object.name;
        String targetName="";

        int uid=0;
        int zy=0;
        int utkhp=0;

        switch(selectNode)
        {
            case 1:targetName=nob1.chatObject.name;uid=nob1.chatObject.userid;zy=nob1.chatObject.userzy;utkhp = nob1.chatObject.utkhp;break;
            case 2:targetName=nob2.chatObject.name;uid=nob2.chatObject.userid;zy=nob2.chatObject.userzy;utkhp = nob2.chatObject.utkhp;break;
            case 3:targetName=nob3.chatObject.name;uid=nob3.chatObject.userid;zy=nob3.chatObject.userzy;utkhp = nob3.chatObject.utkhp;break;
            case 4:targetName=nob4.chatObject.name;uid=nob4.chatObject.userid;zy=nob4.chatObject.userzy;utkhp = nob4.chatObject.utkhp;break;
        }

        if(uid==0||utkhp==0)
        {
            msg3.setText(msg2.getText());
            msg2.setText(msg1.getText());
            msg1.setText("未选中目标");
        }
        else
        {

            if(zy==GameActivity.t_object.p_zy)
            {
                msg3.setText(msg2.getText());
                msg2.setText(msg1.getText());
                msg1.setText("同一阵营,不可攻击");
            }
            else
            {
                try {
                    // Fire packet layout: type (7 from onFire, 8 from onFire1), own name, target
                    // name, target uid, then the damage. It is reported as sent only if no
                    // IOException occurs.
                    synchronized (socketOut) { // sendXY writes on the same connection
                        socketOut.writeInt(type);
                        socketOut.writeUTF(ownName);
                        socketOut.writeUTF(targetName);
                        socketOut.writeInt(uid);
                        socketOut.writeInt(damage);
                        socketOut.flush();
                    }
                    isok=true;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }


        return isok;
    }


    /**
     * Each direction handler deselects all nine buttons, then selects its own, so only the pressed
     * one looks selected. It then sets m_action, which pmove reads on its next tick. This one is
     * the pad's top-left button and moves up-left.
     */
    public void onfxbtn1() {
        fxbtn1.setSelected(false);
        fxbtn2.setSelected(false);
        fxbtn3.setSelected(false);
        fxbtn4.setSelected(false);
        fxbtn5.setSelected(false);
        fxbtn6.setSelected(false);
        fxbtn7.setSelected(false);
        fxbtn8.setSelected(false);
        fxbtn9.setSelected(false);
        fxbtn1.setSelected(true);
        m_action = L_UP;
    }

    /**
     * Middle-left button: move left.
     */
    public void onfxbtn2() {
        fxbtn1.setSelected(false);
        fxbtn2.setSelected(false);
        fxbtn3.setSelected(false);
        fxbtn4.setSelected(false);
        fxbtn5.setSelected(false);
        fxbtn6.setSelected(false);
        fxbtn7.setSelected(false);
        fxbtn8.setSelected(false);
        fxbtn9.setSelected(false);
        fxbtn2.setSelected(true);
        m_action = LEFT;
    }

    /**
     * Bottom-left button: move down-left.
     */
    public void onfxbtn3() {
        fxbtn1.setSelected(false);
        fxbtn2.setSelected(false);
        fxbtn3.setSelected(false);
        fxbtn4.setSelected(false);
        fxbtn5.setSelected(false);
        fxbtn6.setSelected(false);
        fxbtn7.setSelected(false);
        fxbtn8.setSelected(false);
        fxbtn9.setSelected(false);
        fxbtn3.setSelected(true);
        m_action = L_DOWN;
    }

    /**
     * Top-middle button: move up.
     */
    public void onfxbtn4() {
        fxbtn1.setSelected(false);
        fxbtn2.setSelected(false);
        fxbtn3.setSelected(false);
        fxbtn4.setSelected(false);
        fxbtn5.setSelected(false);
        fxbtn6.setSelected(false);
        fxbtn7.setSelected(false);
        fxbtn8.setSelected(false);
        fxbtn9.setSelected(false);
        fxbtn4.setSelected(true);
        m_action = UP;
    }

    /**
     * Centre button: stop. pmove's IDLE case leaves the coordinates as they are.
     */
    public void onfxbtn5() {
        fxbtn1.setSelected(false);
        fxbtn2.setSelected(false);
        fxbtn3.setSelected(false);
        fxbtn4.setSelected(false);
        fxbtn5.setSelected(false);
        fxbtn6.setSelected(false);
        fxbtn7.setSelected(false);
        fxbtn8.setSelected(false);
        fxbtn9.setSelected(false);
        fxbtn5.setSelected(true);
        m_action = IDLE;
    }

    /**
     * Bottom-middle button: move down.
     */
    public void onfxbtn6() {
        fxbtn1.setSelected(false);
        fxbtn2.setSelected(false);
        fxbtn3.setSelected(false);
        fxbtn4.setSelected(false);
        fxbtn5.setSelected(false);
        fxbtn6.setSelected(false);
        fxbtn7.setSelected(false);
        fxbtn8.setSelected(false);
        fxbtn9.setSelected(false);
        fxbtn6.setSelected(true);
        m_action = DOWN;
    }

    /**
     * Top-right button: move up-right.
     */
    public void onfxbtn7() {
        fxbtn1.setSelected(false);
        fxbtn2.setSelected(false);
        fxbtn3.setSelected(false);
        fxbtn4.setSelected(false);
        fxbtn5.setSelected(false);
        fxbtn6.setSelected(false);
        fxbtn7.setSelected(false);
        fxbtn8.setSelected(false);
        fxbtn9.setSelected(false);
        fxbtn7.setSelected(true);
        m_action = R_UP;
    }

    /**
     * Middle-right button: move right.
     */
    public void onfxbtn8() {
        fxbtn1.setSelected(false);
        fxbtn2.setSelected(false);
        fxbtn3.setSelected(false);
        fxbtn4.setSelected(false);
        fxbtn5.setSelected(false);
        fxbtn6.setSelected(false);
        fxbtn7.setSelected(false);
        fxbtn8.setSelected(false);
        fxbtn9.setSelected(false);
        fxbtn8.setSelected(true);
        m_action = RIGHT;
    }

    /**
     * Bottom-right button: move down-right.
     */
    public void onfxbtn9() {
        fxbtn1.setSelected(false);
        fxbtn2.setSelected(false);
        fxbtn3.setSelected(false);
        fxbtn4.setSelected(false);
        fxbtn5.setSelected(false);
        fxbtn6.setSelected(false);
        fxbtn7.setSelected(false);
        fxbtn8.setSelected(false);
        fxbtn9.setSelected(false);
        fxbtn9.setSelected(true);
        m_action = R_DOWN;
    }

    /**
     * Converts a size in dp to pixels for the current screen through
     * ResolutionIndependent.resolveDp; the layout numbers in this layer pass through it.
     */
    public float DP(float a)
    {
        return ResolutionIndependent.resolveDp(a);
    }

    /**
     * Rect of cell (i, j) in the explosion sheet, with i counting columns and j counting rows of
     * ITEM_WIDTH by ITEM_HEIGHT. frameAt(2, 2) is the 96 dp square at (192 dp, 192 dp).
     */
    private WYRect frameAt(int i, int j) {
        return WYRect.make(i * ITEM_WIDTH, j * ITEM_HEIGHT, ITEM_WIDTH, ITEM_HEIGHT);
    }

    /**
     * 定时更新燃油、HP
     */
    public void upinfo()
    {
        // Runs once a second. Every 60th tick it lowers utkhc by one, floors it at 0, and shows
        // onAlertDialog1 when it is 0. Because the floor puts it back to 0 each minute, that
        // dialog comes again every minute while utkhc stays at 0. The isexit check comes after
        // this block.
        new Thread() {
            @Override
            public void run() {
                while (true) {
                    try {
                        this.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    secondCounter=secondCounter+1;

                    if(secondCounter==60)
                    {
                        GameActivity.t_object.mcklist.get(GameActivity.t_object.seletbt-1).utkhc= GameActivity.t_object.mcklist.get(GameActivity.t_object.seletbt-1).utkhc-1;
                        secondCounter=0;

                        if(GameActivity.t_object.mcklist.get(GameActivity.t_object.seletbt-1).utkhc<0)
                        {
                            GameActivity.t_object.mcklist.get(GameActivity.t_object.seletbt-1).utkhc=0;
                        }

                        if(GameActivity.t_object.mcklist.get(GameActivity.t_object.seletbt-1).utkhc==0)
                        {
                            onAlertDialog1(0);
                        }

                    }

                    if(isexit)
                        break;

                    // Starts a separate one-shot thread each tick, so upexp's value is fetched
                    // about once a second, independently of the HP poll below.
                    upexp();

                    // While the local utkhp is positive, a fresh connection sends 20022 and the
                    // user id, then reads one int back into utkhp. Once it reads 0, onAlertDialog
                    // is shown and this check stops further polls, so that dialog appears once
                    // while utkhp stays 0.
                    if(GameActivity.t_object.mcklist.get(GameActivity.t_object.seletbt-1).utkhp>0)
                    {
                        try {
                            Socket socket1 = new Socket(GameActivity.serverip, GameActivity.serverport);
                            DataOutputStream socketOut1 = new DataOutputStream(socket1.getOutputStream());
                            DataInputStream  inPutStream1=new DataInputStream(socket1.getInputStream());

                            socketOut1.writeInt(20022);
                            socketOut1.writeInt(GameActivity.t_object.getID());
                            socketOut1.flush();

                            int utkhp=inPutStream1.readInt();
                            socket1.close();
                            GameActivity.t_object.mcklist.get(GameActivity.t_object.seletbt-1).utkhp=utkhp;
                            if(utkhp==0)
                                onAlertDialog(0);
                        } catch (UnknownHostException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }.start();
    }

    /**
     * 定时更新EXP
     */
    public void upexp()
    {
        // One-shot request on its own connection. It sends 20003 and the user id, reads one int
        // and stores it with setJingyan. Any failure is printed and the stored value is left as it
        // was.
        new Thread() {
            @Override
            public void run() {
                try {
                    Socket socket1 = new Socket(GameActivity.serverip, GameActivity.serverport);
                    DataOutputStream socketOut1 = new DataOutputStream(socket1.getOutputStream());
                    DataInputStream  inPutStream1=new DataInputStream(socket1.getInputStream());
                    socketOut1.writeInt(20003);
                    socketOut1.writeInt(GameActivity.t_object.getID());
                    socketOut1.flush();
                    int exp=inPutStream1.readInt();
                    socket1.close();
                    GameActivity.t_object.setJingyan(exp);
               } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 定时更新重要消息（大招、聊天记录）
     */
    public void upmsg()
    {
        // Every 500 ms, opens a new connection, sends 20023 and the user id, and reads a count
        // followed by that many messages. The try wraps the whole loop, so the first connection or
        // read failure ends this polling for good.
        new Thread() {
            @Override
            public void run() {
                try {

                    while (true) {
                        try {
                            this.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        if(isexit)
                            break;

                        Socket socket1 = new Socket(GameActivity.serverip, GameActivity.serverport);
                        DataOutputStream socketOut1 = new DataOutputStream(socket1.getOutputStream());
                        DataInputStream  inPutStream1=new DataInputStream(socket1.getInputStream());

                        socketOut1.writeInt(20023);
                        socketOut1.writeInt(GameActivity.t_object.getID());
                        socketOut1.flush();

                        // Each message starts with an int type. Type 5 carries nothing more and
                        // sets off the explosion: 13 ticks of visibility, paoanim100 on baosprite
                        // and the baozha sound. Any other type is followed by a UTF string that is
                        // pushed into the log. The reads must match this shape, or the stream
                        // falls out of step.
                        int count=inPutStream1.readInt();
                        for(int i=0;i<count;i++)
                        {
                            int msgtype=inPutStream1.readInt();
                            String m1;
                            if(msgtype==5) {
                                baoTimer=13;
                                Animate anim = (Animate)Animate.make(paoanim100).autoRelease();
                                baosprite.runAction(anim);
                                AudioManager.playEffect(R.raw.baozha);
                            }
                            else
                            {
                                m1=inPutStream1.readUTF();
                                msg3.setText(msg2.getText());
                                msg2.setText(msg1.getText());
                                msg1.setText(m1);
                            }

                        }

                        // Closing after each round means each poll uses its own connection.
                        socketOut1.close();
                        inPutStream1.close();
                        socket1.close();
                    }

                }catch(UnknownHostException e){
                    e.printStackTrace();
                }catch(IOException e) {
                    e.printStackTrace();
                }



            }
        }.start();
    }

    /**
     * @brief 战绩排行
     */
    public void onzbbtn() {
        // Pushes a new scene holding a WarLayer with a one-second right slide-in, then calls
        // layer.updata() after the push. This layer stays below on the scene stack, and its
        // threads keep running because isexit is not set.
        Scene scene = Scene.make();
        WarLayer layer = new WarLayer();
        scene.addChild(layer, 0);
        Director.getInstance().pushScene(RightSlideInTransition.make_2(1f, scene));
        scene.autoRelease(true);
        layer.updata();
    }

    /**
     * @brief 战车被击毁提示
     * @param btnindex
     */
    public void onAlertDialog(int btnindex) {

        // Shows the destroyed-tank warning, whose only button calls onOKButton with btnindex and
        // the dialog itself so the handler can dismiss it. upinfo calls this when the polled utkhp
        // is 0.
        Label title = Label.make("警告", 20f,
                null, false, 0, 1);//对话框名字
        title.setColor(new WYColor3B(255, 128, 255));

        Label content = Label.make("您已被击毁，请先修理战车?",
               18f, null, false, 230, 1);//对话框内容
        content.setColor(new WYColor3B(255, 128, 255));
        content.setAlignment(1);
        title.autoRelease();
        content.autoRelease();

        NinePatchSprite bg = NinePatchSprite.make(
                Texture2D.makePNG(R.drawable.dialog_bg),
                WYRect.make(DP(130), DP(20), DP(1), DP(1)));//对话框背景
        bg.autoRelease();

        Sprite okBtn = Sprite.make(Texture2D.makePNG(R.drawable.dialog_btn));//对话框按钮控制OK
        Label okLabel = Label.make("确定", 20.0f);
        okLabel.setColor(new WYColor3B(96, 56, 19));
        okBtn.autoRelease();
        okLabel.autoRelease();

        //创建对话框
        Dialog dialog = Dialog.make_3();
        // The dialog variable is placed in the button's argument array before show, so onOKButton
        // receives that same object.
        dialog.setBackground(bg)
                .setBackgroundPadding(DP(20), DP(20), DP(20), DP(15))
                .setTitle(title)
                .setContent(content)
                .addButton(okBtn, okLabel, new TargetSelector(this,
                        "onOKButton(int,Object)", new Object[]{
                        btnindex, dialog}))
                .setTransition(DialogPopupTransition.make())//对话框模式
                .setBackKeyEquivalentButtonIndex(1)//可使用返回按钮
                .show(true);
        dialog.autoRelease();
    }

    /**
     * @brief 确定对话框返回上一界面
     * @param btnindex
     * @param dialog
     */
    public void onOKButton(int btnindex, Object dialog) {
        ((Dialog) dialog).dismiss(true);
        isexit=true;
        nob1.isexit=true;
        nob2.isexit=true;
        nob3.isexit=true;
        nob4.isexit=true;

        try {
            socketOut.writeInt(2);
            socketOut.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }

        TransitionScene scene = (TransitionScene) LeftPushInTransition.make_2(1F, null).autoRelease();
        if (scene == null)
        {
            scene = (TransitionScene) LeftPushInTransition.make_2(1F, null).autoRelease();
        }
        Director.getInstance().popSceneWithTransition(scene);


    }

    /**
     * @brief 战车燃油耗尽提示
     * @param btnindex
     */
    public void onAlertDialog1(int btnindex) {

        // Same layout as onAlertDialog but with the other warning text, and its button calls
        // onOKButton1. upinfo shows it when utkhc reaches 0.
        Label title = Label.make("警告", 20f,
                null, false, 0, 1);//对话框名字
        title.setColor(new WYColor3B(255, 128, 255));

        Label content = Label.make("您的战车燃油已耗尽",
                18f, null, false, 230, 1);//对话框内容
        content.setColor(new WYColor3B(255, 128, 255));
        content.setAlignment(1);
        title.autoRelease();
        content.autoRelease();

        NinePatchSprite bg = NinePatchSprite.make(
                Texture2D.makePNG(R.drawable.dialog_bg),
                WYRect.make(DP(130), DP(20), DP(1), DP(1)));//对话框背景
        bg.autoRelease();

        Sprite okBtn = Sprite.make(Texture2D.makePNG(R.drawable.dialog_btn));//对话框按钮控制OK
        Label okLabel = Label.make("确定", 20.0f);
        okLabel.setColor(new WYColor3B(96, 56, 19));
        okBtn.autoRelease();
        okLabel.autoRelease();

        //创建对话框
        Dialog dialog = Dialog.make_3();
        dialog.setBackground(bg)
                .setBackgroundPadding(DP(20), DP(20), DP(20), DP(15))
                .setTitle(title)
                .setContent(content)
                .addButton(okBtn, okLabel, new TargetSelector(this,
                        "onOKButton1(int,Object)", new Object[]{
                        btnindex, dialog}))
                .setTransition(DialogPopupTransition.make())//对话框模式
                .setBackKeyEquivalentButtonIndex(1)//可使用返回按钮
                .show(true);
        dialog.autoRelease();
    }

    /**
     * @brief 确定对话框返回上一界面
     * @param btnindex
     * @param dialog
     */
    public void onOKButton1(int btnindex, Object dialog) {
        ((Dialog) dialog).dismiss(true);
        // Same exit steps as onOKButton.
        isexit=true;
        nob1.isexit=true;
        nob2.isexit=true;
        nob3.isexit=true;
        nob4.isexit=true;

        try {
            socketOut.writeInt(2);
            socketOut.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }

        TransitionScene scene = (TransitionScene) LeftPushInTransition.make_2(1F, null).autoRelease();
        if (scene == null)
        {
            scene = (TransitionScene) LeftPushInTransition.make_2(1F, null).autoRelease();
        }
        Director.getInstance().popSceneWithTransition(scene);


    }

    /**
     * Movement loop. Each tick refreshes the coordinate label, steps m_x and m_y one unit
     * according to m_action, turns yin, clamps the position and moves the ground.
     */
    public void pmove()
    {
        new Thread() {
            @Override
            public void run() {
                while (true) {
                    try {
                        // The tick length comes from tksd in integer steps: 1000 / (tksd * 20 /
                        // 36) ms. tksd 36 gives 20, so 50 ms and 20 units per second. tksd 10
                        // gives 200 / 36 = 5, so 200 ms and 5 units per second.
                        this.sleep( 1000/(GameActivity.t_object.mcklist.get(GameActivity.t_object.seletbt-1).tksd*20/36));
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    if(isexit)
                        break;

                    // The label is set before this tick's step, so it shows the position from the
                    // previous tick.
                    playzb.setText("坐标: x:"+m_x+",y:"+m_y);

                    // Positive y is up: UP adds to m_y and DOWN subtracts. The rotation values run
                    // clockwise from up, the convention the targeting code expects.
                    switch (m_action) {
                        case L_UP:
                            m_y++;
                            m_x--;
                            yin.setRotation(-45);
                            break;
                        case L_DOWN:
                            m_y--;
                            m_x--;
                            yin.setRotation(-135);
                            break;
                        case R_UP:
                            m_y++;
                            m_x++;
                            yin.setRotation(45);
                            break;
                        case R_DOWN:
                            m_x++;
                            m_y--;
                            yin.setRotation(135);
                            break;
                        case LEFT:m_x--;yin.setRotation(-90);break;
                        case RIGHT:m_x++;yin.setRotation(90);break;
                        case UP:m_y++;yin.setRotation(0);break;
                        case DOWN:m_y--;yin.setRotation(180);break;
                        case IDLE:
                            break;
                    }

                    // Keeps the position within 1..9999. Since each step is one unit, reaching 0
                    // or 10000 is the only way out of range, and it maps back to the edge.
                    if (m_x == 0)
                        m_x = 1;
                    if (m_y == 0)
                        m_y = 1;

                    if(m_x==10000)
                        m_x=9999;
                    if(m_y==10000)
                        m_y=9999;

                    // Moving the ground by the negated position keeps the tank at the screen
                    // centre while the world scrolls.
                    mTS.setPosition(-m_x, -m_y);

                }

            }
        }.start();
    }

    /**
     * Every 500 ms, sends the position (code 3 with m_x, m_y) and the hull rotation (code 4) on
     * the persistent socket. It then re-aims the turret at a live opposing target and sends the
     * aim as code 5. Both records go out under one lock, so a fire packet cannot fall between
     * them.
     */
    public void sendXY()
    {
        new Thread() {
            @Override
            public void run() {
                while (true) {
                    try {
                        this.sleep( 500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    try {

                        if(isexit)
                            break;

                        synchronized (socketOut) { // sendFree writes on the same connection
                            socketOut.writeInt(3);
                            socketOut.writeInt(m_x);
                            socketOut.writeInt(m_y);
                            socketOut.flush();

                            socketOut.writeInt(4);
                            socketOut.writeInt((int)yin.getRotation());
                            socketOut.flush();
                        }

                        float x=0,y=0;double a=0;int hp=0;int zy=0;
                        switch(selectNode)
                        {
                            case 1:x=nob1.chatObject.upx-m_x;y=nob1.chatObject.upy-m_y;hp=nob1.chatObject.utkhp;zy=nob1.chatObject.userzy;break;
                            case 2:x=nob2.chatObject.upx-m_x;y=nob2.chatObject.upy-m_y;hp=nob2.chatObject.utkhp;zy=nob2.chatObject.userzy;break;
                            case 3:x=nob3.chatObject.upx-m_x;y=nob3.chatObject.upy-m_y;hp=nob3.chatObject.utkhp;zy=nob3.chatObject.userzy;break;
                            case 4:x=nob4.chatObject.upx-m_x;y=nob4.chatObject.upy-m_y;hp=nob4.chatObject.utkhp;zy=nob4.chatObject.userzy;break;
                        }

                        // The turret tracks the target only while it is selected, its hp is
                        // positive and its zy differs from p_zy. Otherwise the turret returns to 0
                        // and a stays 0, so code 5 then carries 0.
                        if(selectNode>0&&hp>0&&zy!=GameActivity.t_object.p_zy)
                        {
                            float x1=Math.abs(x),y1=Math.abs(y);
                            //求AOB的角度，左边的坐标点方向与正北方的夹角
                            double b = Math.sqrt(x1 * x1 + y1 * y1);
                            //余弦定理算到OA中间的角度
                            double cos=x1 / b;
                            a = Math.acos(cos);
                            a = Math.toDegrees(a);
                            if (x >= 0 && y > 0) a = 90 - a; //第一象限
                            if (x > 0 && y <= 0) a = 90 + a; //第二象限
                            if(x<=0&&y<0) a=270-a;  //第三象限
                            if (x < 0 && y >= 0) a = 270+a;  //第四象限
                            a-=yin.getRotation();
                            tkpaosprite.setRotation((float)a);
                            // Leaving range drops the selection. With tksy 300, an offset of (200,
                            // 250) gives b of about 320 and clears selectNode. The turret keeps
                            // this tick's aim and resets on the next tick.
                            if(b>GameActivity.t_object.mcklist.get(GameActivity.t_object.seletbt-1).tksy)
                                selectNode=0;
                        }else{
                            tkpaosprite.setRotation(0);
                        }

                        synchronized (socketOut) {
                            socketOut.writeInt(5);
                            // The angle is truncated to int and is relative to the hull, as
                            // computed above.
                            socketOut.writeInt((int)a);
                            socketOut.flush();
                        }

                    } catch (Exception e) {
                        // Any write failure, or no connection at all, notifies GameActivity.myHandler
                        // and ends this thread for good.
                        GameActivity.myHandler.sendEmptyMessage(17);
                        e.printStackTrace();
                        break;
                    }



                }

            }
        }.start();
    }

    /**
     * @brief 获取附近射程范围内的所有TANK
     */
    public void getchatlist()
    {
        // Keeps its own connection for the nearby-tank list. It sends 20020 and the user id once,
        // then every 200 ms updates the HP bar and either asks with code 0 for tanks within tksy
        // of (m_x, m_y) or, on exit, sends code 1 and closes. A failed connect leaves the streams
        // null, so the first write lands in the catch below. That catch notifies
        // GameActivity.myHandler with 17 and ends the thread, as any later read or write failure
        // does.
        new Thread() {
            @Override
            public void run() {

                DataOutputStream socketOut1=null;
                DataInputStream  inPutStream1=null;
                try {
                    Socket socket1 = new Socket(GameActivity.serverip, GameActivity.serverport);
                    socketOut1 = new DataOutputStream(socket1.getOutputStream());
                    inPutStream1=new DataInputStream(socket1.getInputStream());

                    socketOut1.writeInt(20020);
                    socketOut1.writeInt(GameActivity.t_object.getID());
                    socketOut1.flush();

                } catch (UnknownHostException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                while (true) {
                    try {
                        this.sleep( 200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    if(GameActivity.t_object.mcklist.get(GameActivity.t_object.seletbt-1).tkhp>0)
                    {
                        // The percentage uses integer steps, and the tkhp guard keeps the division
                        // away from zero. utkhp 45 of tkhp 150 gives 4500 / 150 = 30.
                        pt1.setPercentage(GameActivity.t_object.mcklist.get(GameActivity.t_object.seletbt-1).utkhp*100/ GameActivity.t_object.mcklist.get(GameActivity.t_object.seletbt-1).tkhp);
                    }

                    try {

                        if(isexit)
                        {
                            //通知服务器退出
                            socketOut1.writeInt(1);
                            socketOut1.flush();
                            socketOut1.close();
                            break;
                        }

                        //发送xy和范围，获取附近TANK

                        socketOut1.writeInt(0);
                        // The request is code 0, x, y and tksy. The reply is a count, then eleven
                        // fields per tank in the fixed order read below.
                        socketOut1.writeInt(m_x);
                        socketOut1.writeInt(m_y);
                        socketOut1.writeInt(GameActivity.t_object.mcklist.get(GameActivity.t_object.seletbt-1).tksy);
                        socketOut1.flush();

                        chatlist.clear();
                        int count=inPutStream1.readInt();
                        for(int k=0;k<count;k++)
                        {
                            chatobjet mco=new chatobjet();
                            mco.userid=inPutStream1.readInt();
                            mco.name=inPutStream1.readUTF();
                            mco.usertkid=inPutStream1.readInt();
                            mco.tkname=inPutStream1.readUTF();
                            mco.utkhp=inPutStream1.readInt();
                            mco.tkhp=inPutStream1.readInt();
                            mco.userzy=inPutStream1.readInt();
                            mco.upx=inPutStream1.readInt();
                            mco.upy=inPutStream1.readInt();
                            mco.tkrot=inPutStream1.readInt();
                            mco.paorot=inPutStream1.readInt();

                            // Distance from the player, computed locally and used only for
                            // ordering.
                            mco.Dista=Distance(m_x,m_y,mco.upx,mco.upy);

                            chatlist.add(mco);
                        }
                        // A selected node beyond the new list no longer shows a tank.
                        if(selectNode>chatlist.size())
                            selectNode=0;

                        //排序
                        chatobjet chatObjet;
                        // Bubble sort by Dista, ascending. Each pass carries the farthest
                        // remaining tank to the end, and the strict comparison keeps equal
                        // distances in reply order; distances 50, 20, 30 become 20, 30, 50 after
                        // the first pass. selectNode names a slot, so after re-sorting the chosen
                        // slot holds whichever tank sorts into it.
                        for (int i = 0; i < chatlist.size() - 1; i++){
                            for (int j = 1; j < chatlist.size() - i; j++){
                                if (chatlist.get(j).Dista < chatlist.get(j-1).Dista){
                                    chatObjet = chatlist.get(j-1);
                                    chatlist.set(j-1, chatlist.get(j));
                                    chatlist.set(j, chatObjet);
                                }
                            }
                        }

                        //设置显示
                        nob1.my_sprite1.setVisible(false);
                        nob2.my_sprite1.setVisible(false);
                        nob3.my_sprite1.setVisible(false);
                        nob4.my_sprite1.setVisible(false);

                        // With no tanks, nob1 gets a freshly constructed chatobjet, so sendFree
                        // and sendXY read its fields rather than the last tank's.
                        if(chatlist.size()==0)
                        {
                            nob1.chatObject=new chatobjet();
                            nob1.upSprite();
                        }
                        if(chatlist.size()>0)
                        {
                            nob1.chatObject=chatlist.get(0);
                            nob1.my_sprite1.setVisible(true);
                            nob1.upSprite();
                        }
                        if(chatlist.size()>1)
                        {
                            nob2.chatObject=chatlist.get(1);
                            nob2.my_sprite1.setVisible(true);
                            nob2.upSprite();
                        }
                        if(chatlist.size()>2)
                        {
                            nob3.chatObject=chatlist.get(2);
                            nob3.my_sprite1.setVisible(true);
                            nob3.upSprite();
                        }
                        if(chatlist.size()>3)
                        {
                            nob4.chatObject=chatlist.get(3);
                            nob4.my_sprite1.setVisible(true);
                            nob4.upSprite();
                        }

                    } catch (Exception e) {
                        GameActivity.myHandler.sendEmptyMessage(17);
                        e.printStackTrace();
                        break;
                    }



                }

            }
        }.start();
    }

    /**
     * Euclidean distance between (x1, y1) and (x2, y2); (0, 0) to (3, 4) gives 5.
     */
    public static double Distance(double x1, double y1, double x2, double y2)
    {
        double a;
        double b;
        a = Math.abs(y1 - y2);
        b = Math.abs(x1 - x2);
        return Math.sqrt(((a * a) + (b * b)));
    }



}
