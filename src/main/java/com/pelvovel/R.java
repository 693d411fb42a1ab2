package com.pelvovel;

public final class R {
    public static final class attr {
        public static final int backgroundColor=0x7f010001;
        public static final int isGoneWithoutAd=0x7f010005;
        public static final int keywords=0x7f010003;
        public static final int refreshInterval=0x7f010004;
        public static final int testing=0x7f010000;
        public static final int textColor=0x7f010002;
    }
    public static final class color {
        public static final int AppBackgroundColor=0x7f060000;
        public static final int BgColor=0x7f060006;
        public static final int TextColorBlack=0x7f060001;
        public static final int TextColorBlue=0x7f060003;
        public static final int TextColorGray=0x7f060004;
        public static final int TextColorRed=0x7f060005;
        public static final int TextColorWhite=0x7f060002;
    }
    public static final class drawable {
        public static final int baozha=0x7f020000;
        public static final int biaotou=0x7f020001;
        public static final int bj1=0x7f020002;
        public static final int btn_normal=0x7f020003;
        public static final int btn_pressed=0x7f020004;
        public static final int bulenpc=0x7f020005;
        public static final int bulenpc1=0x7f020006;
        public static final int bulenpc2=0x7f020007;
        public static final int bulenpc3=0x7f020008;
        public static final int bulenpc4=0x7f020009;
        public static final int cheku=0x7f02000a;
        public static final int chekubk1=0x7f02000b;
        public static final int chekubk2=0x7f02000c;
        public static final int cheyin=0x7f02000d;
        public static final int ck1=0x7f02000e;
        public static final int ck2=0x7f02000f;
        public static final int ck3=0x7f020010;
        public static final int ck4=0x7f020011;
        public static final int ck5=0x7f020012;
        public static final int ck_an1=0x7f020013;
        public static final int ck_an2=0x7f020014;
        public static final int ck_jb=0x7f020015;
        public static final int ck_tb1=0x7f020016;
        public static final int ck_tubiao=0x7f020017;
        public static final int dialog_bg=0x7f020018;
        public static final int dialog_btn=0x7f020019;
        public static final int dt_1=0x7f02001a;
        public static final int dt_2=0x7f02001b;
        public static final int dt_3=0x7f02001c;
        public static final int dt_an=0x7f02001d;
        public static final int dt_menu_2=0x7f02001e;
        public static final int fh_1=0x7f02001f;
        public static final int fh_2=0x7f020020;
        public static final int fx1=0x7f020021;
        public static final int fx2=0x7f020022;
        public static final int gamedm=0x7f020023;
        public static final int getjb=0x7f020024;
        public static final int icon=0x7f020025;
        public static final int info=0x7f020026;
        public static final int infoicon=0x7f020027;
        public static final int jd1=0x7f020028;
        public static final int jd2=0x7f020029;
        public static final int jinruzhandou=0x7f02002a;
        public static final int ks=0x7f02002b;
        public static final int line=0x7f02002c;
        public static final int logo=0x7f02002d;
        public static final int map=0x7f02002e;
        public static final int p1=0x7f02002f;
        public static final int p2=0x7f020030;
        public static final int p3=0x7f020031;
        public static final int p4=0x7f020032;
        public static final int p5=0x7f020033;
        public static final int paonpc=0x7f020034;
        public static final int paonpc1=0x7f020035;
        public static final int paonpc2=0x7f020036;
        public static final int paonpc3=0x7f020037;
        public static final int pay=0x7f020038;
        public static final int ps=0x7f020039;
        public static final int qizi=0x7f02003a;
        public static final int rednpc=0x7f02003b;
        public static final int rednpc1=0x7f02003c;
        public static final int rednpc2=0x7f02003d;
        public static final int rednpc3=0x7f02003e;
        public static final int rednpc4=0x7f02003f;
        public static final int shopck=0x7f020040;
        public static final int sjb=0x7f020041;
        public static final int sound=0x7f020042;
        public static final int storagebt=0x7f020043;
        public static final int textbox_focused=0x7f020044;
        public static final int textbox_normal=0x7f020045;
        public static final int textbox_pressed=0x7f020046;
        public static final int title_bg=0x7f020047;
        public static final int title_logo=0x7f020048;
        public static final int tk1p1=0x7f020049;
        public static final int tk1p2=0x7f02004a;
        public static final int tk1p3=0x7f02004b;
        public static final int tk1p4=0x7f02004c;
        public static final int tk1s=0x7f02004d;
        public static final int tk2p1=0x7f02004e;
        public static final int tk2p2=0x7f02004f;
        public static final int tk2p3=0x7f020050;
        public static final int tk2p4=0x7f020051;
        public static final int tk2s=0x7f020052;
        public static final int tk3p1=0x7f020053;
        public static final int tk3p2=0x7f020054;
        public static final int tk3p3=0x7f020055;
        public static final int tk3p4=0x7f020056;
        public static final int tk3s=0x7f020057;
        public static final int tk45=0x7f020058;
        public static final int tk4p1=0x7f020059;
        public static final int tk4p2=0x7f02005a;
        public static final int tk4p3=0x7f02005b;
        public static final int tk4p4=0x7f02005c;
        public static final int tk4s=0x7f02005d;
        public static final int tk5p1=0x7f02005e;
        public static final int tk5p2=0x7f02005f;
        public static final int tk5p3=0x7f020060;
        public static final int tk5p4=0x7f020061;
        public static final int tk5s=0x7f020062;
        public static final int tkicon1=0x7f020063;
        public static final int tkicon2=0x7f020064;
        public static final int tkicon3=0x7f020065;
        public static final int tkicon4=0x7f020066;
        public static final int tkicon5=0x7f020067;
        public static final int tool=0x7f020068;
        public static final int vertical_thumb=0x7f020069;
        public static final int wbk=0x7f02006a;
        public static final int yin=0x7f02006b;
        public static final int zb=0x7f02006c;
        public static final int zd_an=0x7f02006d;
        public static final int zd_bk=0x7f02006e;
        public static final int zd_ld1=0x7f02006f;
        public static final int zd_ld2=0x7f020070;
        public static final int zd_mp=0x7f020071;
        public static final int zd_pm1=0x7f020072;
        public static final int zd_tb1=0x7f020073;
        public static final int zd_xxk=0x7f020074;
        public static final int zh=0x7f020075;
        public static final int zhuce=0x7f020076;
        public static final int zy_1=0x7f020077;
        public static final int zy_2=0x7f020078;
        public static final int zy_3=0x7f020079;
        public static final int black=0x7f02007a;
        public static final int red=0x7f02007c;
        public static final int white=0x7f02007b;
    }
    public static final class id {
        public static final int AlipayTitle=0x7f080000;
        public static final int AlipayTitleIcon=0x7f080001;
        public static final int AlipayTitleItemName=0x7f080002;
        public static final int DetailInfoItemCanvas=0x7f080003;
        public static final int ProductListView=0x7f080008;
        public static final int body=0x7f080007;
        public static final int icon=0x7f080004;
        public static final int price=0x7f080006;
        public static final int subject=0x7f080005;
    }
    public static final class layout {
        public static final int alipay_title_320_480=0x7f030000;
        public static final int main=0x7f030001;
        public static final int product_item=0x7f030002;
        public static final int remote_service_binding=0x7f030003;
    }
    public static final class raw {
        public static final int b12_new=0x7f040000;
        public static final int baozha=0x7f040001;
        public static final int npcpao=0x7f040002;
        public static final int playpao=0x7f040003;
    }
    public static final class string {
        public static final int Cancel=0x7f050014;
        public static final int Ensure=0x7f050013;
        public static final int activity_remote_service_binding=0x7f050006;
        public static final int app_name=0x7f050000;
        public static final int bodyHint=0x7f05000c;
        public static final int charsetHint=0x7f05000f;
        public static final int check_sign_failed=0x7f050015;
        public static final int confirm_install=0x7f050012;
        public static final int confirm_install_hint=0x7f050011;
        public static final int hello=0x7f050001;
        public static final int notify_urlHint=0x7f05000e;
        public static final int out_trade_noHint=0x7f05000a;
        public static final int partnerHint=0x7f050008;
        public static final int remote_call_failed=0x7f050007;
        public static final int sellerHint=0x7f050009;
        public static final int signTypeHint=0x7f050010;
        public static final int strAddButton=0x7f050004;
        public static final int strDeleteButton=0x7f050005;
        public static final int strEditButton=0x7f050002;
        public static final int strMenu1=0x7f050003;
        public static final int subjectHint=0x7f05000b;
        public static final int total_feeHint=0x7f05000d;
    }
    public static final class style {
        public static final int AlipayBGCanvas320x480=0x7f070000;
        public static final int AlipayDealQueryContentText320x480=0x7f070007;
        public static final int AlipayEditText320x480=0x7f07000f;
        public static final int AlipayInfoText320x480=0x7f070013;
        public static final int AlipayInputCanvas320x480=0x7f070001;
        public static final int AlipayInputContentText320x480=0x7f070006;
        public static final int AlipayInputEditText320x480=0x7f07000d;
        public static final int AlipayInputLongNameText320x480=0x7f070004;
        public static final int AlipayListInfoCenterText320x480=0x7f07000a;
        public static final int AlipayListInfoLineText320x480=0x7f07000b;
        public static final int AlipayListInfoMoneyText320x480=0x7f070009;
        public static final int AlipayLoginPasswordInputEditText320x480=0x7f07000e;
        public static final int AlipayMoneyInputEditText320x480=0x7f070010;
        public static final int AlipayMoneyUnit320x480=0x7f07000c;
        public static final int AlipayNormalButtonStyle320x480=0x7f070011;
        public static final int AlipayNormalText320x480=0x7f070008;
        public static final int AlipayRadioButtonStyle320x480=0x7f070012;
        public static final int InfoText320x480=0x7f070003;
        public static final int InputLongNameBeforeEditText320x480=0x7f070005;
        public static final int InputLongNameTextBeforeEdit320x480=0x7f070002;
    }
    public static final class styleable {
        public static final int[] com_admob_android_ads_AdView={
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004, 0x7f010005
        };
        public static final int com_admob_android_ads_AdView_backgroundColor=1;
        public static final int com_admob_android_ads_AdView_isGoneWithoutAd=5;
        public static final int com_admob_android_ads_AdView_keywords=3;
        public static final int com_admob_android_ads_AdView_refreshInterval=4;
        public static final int com_admob_android_ads_AdView_testing=0;
        public static final int com_admob_android_ads_AdView_textColor=2;
    }
}
