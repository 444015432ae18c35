package com.pritevio;

public final class R {
    public static final class anim {
        /** 从下面向上消失的翻转 进入
             */
        public static final int gone_btm=0x7f040000;
        /** 从下面向上消失的翻转 退出
             */
        public static final int gone_top=0x7f040001;
        /** 从上到下出现翻转 进入
             */
        public static final int show_btm=0x7f040002;
        /** 从上到下出现翻转 退出
             */
        public static final int show_top=0x7f040003;
    }
    public static final class array {
        /**
         * show in the settings if the user needs to specifying default country
         */
        public static final int country_codes=0x7f060000;
    }
    public static final class attr {
    }
    public static final class color {
        /**
         * 下三角显示信息文本字体色
         */
        public static final int contents_text=0x7f070000;
        /**
         * 二维码生成控件的背景色
         */
        public static final int encode_view=0x7f070001;
        public static final int help_button_view=0x7f070002;
        /**
         * 扫码帮助页面背景色
         */
        public static final int help_view=0x7f070003;
        public static final int possible_result_points=0x7f070004;
        /**
         * 搜图结果Image边框色
         */
        public static final int result_image_border=0x7f070005;
        /**
         * 搜图结果时间格式文本色
         */
        public static final int result_minor_text=0x7f070006;
        /**
         * 搜图结果中线、点色
         */
        public static final int result_points=0x7f070007;
        /**
         * 搜图结果主文本色
         */
        public static final int result_text=0x7f070008;
        /**
         * 搜图结果展示页面中景色
         */
        public static final int result_view=0x7f070009;
        /**
         * 查书页面报名文本色
         */
        public static final int sbc_header_text=0x7f07000a;
        /**
         * 查书页面报名背景色
         */
        public static final int sbc_header_view=0x7f07000b;
        /**
         * 查书页面背景色
         */
        public static final int sbc_layout_view=0x7f07000d;
        /**
         * 查书ListView每项背景色
         */
        public static final int sbc_list_item=0x7f07000c;
        public static final int sbc_page_number_text=0x7f07000e;
        public static final int sbc_snippet_text=0x7f07000f;
        /**
         * 分享到二维码生成游标色
         */
        public static final int share_text=0x7f070010;
        /**
         * 所有页面状态栏相关文本色
         */
        public static final int status_text=0x7f070011;
        public static final int transparent=0x7f070012;
        public static final int blue=0x7f070013;
        /**
         * 判断扫描结果和生成二维码的下边宫格色
         */
        public static final int viewfinder_frame=0x7f070014;
        /**
         * 被判断扫描结果时的外框剪头色
         */
        public static final int viewfinder_laser=0x7f070015;
        /**
         * 判断扫描结果和生成二维码上下中大背景视图色
         */
        public static final int viewfinder_mask=0x7f070016;
        /**
         * 分享到屏幕控件、搜图结果页,扫码帮助页,查书页,生成二维码页等控件色
         */
        public static final int white=0x7f070017;
        public static final int black=0x7f070018;
    }
    public static final class dimen {
        /**
         * Standard padding for elements that need gentle separation.
         */
        public static final int padding_large=0x7f080002;
        public static final int padding_medium=0x7f080001;
        /**
         * Standard padding for tightly related information.
         */
        public static final int padding_small=0x7f080000;
    }
    public static final class drawable {
        public static final int about_00=0x7f020000;
        public static final int about_11=0x7f020001;
        public static final int about_app=0x7f020002;
        public static final int add=0x7f020003;
        public static final int add_0=0x7f020004;
        public static final int add_1=0x7f020005;
        public static final int alm=0x7f020006;
        public static final int alm_0=0x7f020007;
        public static final int alm_1=0x7f020008;
        public static final int app1=0x7f020009;
        public static final int app_soutec=0x7f02000a;
        public static final int arrow=0x7f02000b;
        public static final int bottom=0x7f02000c;
        public static final int btn_pre=0x7f02000d;
        public static final int btn_pre_blue=0x7f02000e;
        public static final int btn_pre_num=0x7f02000f;
        public static final int btn_pre_num_clicked=0x7f020010;
        public static final int btn_pre_on=0x7f020011;
        /**
         * 返回按钮背景
         */
        public static final int btnback=0x7f020012;
        public static final int button_0=0x7f020013;
        public static final int button_h=0x7f020014;
        public static final int ctl=0x7f020015;
        public static final int ctl0=0x7f020016;
        public static final int ctl1=0x7f020017;
        public static final int device_down_1=0x7f020018;
        public static final int device_down_2=0x7f020019;
        public static final int device_left_1=0x7f02001a;
        public static final int device_left_2=0x7f02001b;
        public static final int device_right_1=0x7f02001c;
        public static final int device_right_2=0x7f02001d;
        public static final int device_up_1=0x7f02001e;
        public static final int device_up_2=0x7f02001f;
        public static final int down=0x7f020020;
        public static final int emergency=0x7f020021;
        /**
         * 关闭Activity按钮
         */
        public static final int exitbutton=0x7f020022;
        public static final int frame_white=0x7f020023;
        public static final int functionback=0x7f020024;
        public static final int grid_bg=0x7f020025;
        public static final int ic_launcher=0x7f020026;
        public static final int icon2=0x7f020027;
        /**
         * 主页二级页面闪光灯背景图标—灭
         */
        public static final int led_close=0x7f020028;
        /**
         * 主页二级页面闪光灯背景图标—开
         */
        public static final int led_open=0x7f020029;
        public static final int left=0x7f02002a;
        public static final int listicon=0x7f02002b;
        public static final int loading_dialog_bg=0x7f02002c;
        public static final int main_category_device=0x7f02002d;
        public static final int main_category_image=0x7f02002e;
        public static final int main_category_live=0x7f02002f;
        public static final int main_category_video=0x7f020030;
        public static final int nameinfor=0x7f020031;
        public static final int pic=0x7f020032;
        public static final int play=0x7f020033;
        public static final int play_0=0x7f020034;
        public static final int play_1=0x7f020035;
        public static final int pre_num=0x7f020036;
        public static final int pre_num_blue=0x7f020037;
        /**
         * 镜头控制页ptz云台声音打开背景
         */
        public static final int ptz_audio_off=0x7f020038;
        /**
         * ptz云台声音关闭背景
         */
        public static final int ptz_audio_on=0x7f020039;
        /**
         * ptz云台抓拍背景
         */
        public static final int ptz_cap=0x7f02003a;
        public static final int ptz_capture=0x7f02003b;
        /**
         * ptz云台镜像背景
         */
        public static final int ptz_hori_mirror=0x7f02003c;
        /**
         * ptz云台水平巡航背景
         */
        public static final int ptz_hori_tour=0x7f02003d;
        /**
         * ptz云台麦克风关闭背景
         */
        public static final int ptz_microphone_off=0x7f02003e;
        /**
         * ptz云台麦克风打开背景
         */
        public static final int ptz_microphone_on=0x7f02003f;
        /**
         * ptz按钮预置背景
         */
        public static final int ptz_pre=0x7f020040;
        /**
         * ptz跳转抓拍界面背景
         */
        public static final int ptz_takepic=0x7f020041;
        /**
         * ptz跳转录像界面背景
         */
        public static final int ptz_takevideo=0x7f020042;
        /**
         * ptz跳转录像界面被点击背景
         */
        public static final int ptz_takevideo_pressed=0x7f020043;
        /**
         * ptz云台上下镜像背景
         */
        public static final int ptz_vert_mirror=0x7f020044;
        /**
         * ptz云台垂直巡航背景
         */
        public static final int ptz_vert_tour=0x7f020045;
        public static final int right=0x7f020046;
        public static final int search=0x7f020047;
        public static final int search_0=0x7f020048;
        public static final int search_1=0x7f020049;
        public static final int set=0x7f02004a;
        public static final int setting=0x7f02004b;
        public static final int settings_0=0x7f02004c;
        public static final int settings_1=0x7f02004d;
        public static final int shopper_icon=0x7f02004e;
        /**
         * 静音
         */
        public static final int slience=0x7f02004f;
        public static final int snap=0x7f020050;
        public static final int snap_0=0x7f020051;
        public static final int snap_00=0x7f020052;
        public static final int snap_1=0x7f020053;
        public static final int snap_11=0x7f020054;
        public static final int splash=0x7f020055;
        public static final int stop=0x7f020056;
        public static final int stop_0=0x7f020057;
        public static final int stop_1=0x7f020058;
        /**
         * 禁音
         */
        public static final int talkoff=0x7f020059;
        /**
         * 开启对讲
         */
        public static final int talkon=0x7f02005a;
        public static final int title_main_status=0x7f02005b;
        public static final int unslience=0x7f02005c;
        public static final int up=0x7f02005d;
        public static final int videobackground=0x7f02005e;
        public static final int view=0x7f02005f;
        public static final int view_0=0x7f020060;
        public static final int view_1=0x7f020061;
    }
    public static final class id {
        public static final int RadioGroup=0x7f090040;
        /**
         * 查询结果中的预置点下拉列表图标
         */
        public static final int Relativelayout01=0x7f09000e;
        public static final int TextView01=0x7f090071;
        public static final int almbtn=0x7f09004c;
        public static final int ap1=0x7f09007b;
        public static final int aplay=0x7f09007e;
        public static final int arrow=0x7f090065;
        public static final int aud=0x7f09001c;
        public static final int auto_focus=0x7f090000;
        public static final int back=0x7f090072;
        public static final int barcode_image_view=0x7f090032;
        public static final int btn=0x7f090066;
        public static final int btn1=0x7f090048;
        public static final int btn2=0x7f090049;
        /**
         * 显示原始图片按钮
         */
        public static final int btn_imshow_zoommode=0x7f09000d;
        public static final int cancel=0x7f090028;
        public static final int cap=0x7f09001a;
        public static final int capture=0x7f09006c;
        public static final int checkbox=0x7f090079;
        public static final int clear=0x7f090081;
        public static final int clearpre=0x7f090051;
        public static final int close=0x7f090045;
        public static final int contents_supplement_text_view=0x7f09003c;
        public static final int contents_text_view=0x7f09003b;
        public static final int ctl=0x7f09006f;
        public static final int ctlbtm=0x7f090018;
        public static final int ctltop=0x7f090010;
        public static final int ctlview=0x7f09006a;
        public static final int curlink=0x7f09007c;
        public static final int dataport=0x7f090022;
        public static final int decode=0x7f090001;
        public static final int decode_failed=0x7f090002;
        public static final int decode_succeeded=0x7f090003;
        public static final int dele=0x7f090027;
        public static final int devItem=0x7f090062;
        public static final int devname=0x7f090077;
        public static final int done=0x7f090026;
        public static final int exit=0x7f090011;
        public static final int format_text_view=0x7f090034;
        public static final int format_text_view_label=0x7f090033;
        public static final int frame11=0x7f090014;
        public static final int frame12=0x7f090015;
        public static final int frame13=0x7f090016;
        public static final int frame14=0x7f090017;
        public static final int func=0x7f090073;
        public static final int gv_imglist_imglist=0x7f09000a;
        public static final int helpbtn=0x7f09004e;
        public static final int httpport=0x7f090023;
        public static final int ip=0x7f090021;
        public static final int iv_imgshow_img=0x7f09000c;
        public static final int language=0x7f09004d;
        public static final int launch_product_query=0x7f090004;
        public static final int lay=0x7f090046;
        public static final int layhelp=0x7f09004b;
        public static final int layout=0x7f090078;
        public static final int led=0x7f09001e;
        public static final int list=0x7f09004a;
        public static final int loading_message=0x7f090069;
        public static final int mainLay=0x7f090070;
        public static final int mainicon=0x7f090063;
        public static final int maintext=0x7f090064;
        public static final int meta_text_view=0x7f09003a;
        public static final int meta_text_view_label=0x7f090039;
        public static final int name=0x7f090020;
        public static final int open=0x7f090044;
        public static final int player=0x7f090012;
        public static final int pre=0x7f09001f;
        public static final int pre1=0x7f090052;
        public static final int pre10=0x7f09005b;
        public static final int pre11=0x7f09005c;
        public static final int pre12=0x7f09005d;
        public static final int pre13=0x7f09005e;
        public static final int pre14=0x7f09005f;
        public static final int pre15=0x7f090060;
        public static final int pre16=0x7f090061;
        public static final int pre2=0x7f090053;
        public static final int pre3=0x7f090054;
        public static final int pre4=0x7f090055;
        public static final int pre5=0x7f090056;
        public static final int pre6=0x7f090057;
        public static final int pre7=0x7f090058;
        public static final int pre8=0x7f090059;
        public static final int pre9=0x7f09005a;
        public static final int preview_view=0x7f09002f;
        public static final int pwd=0x7f090025;
        public static final int quit=0x7f090005;
        public static final int rec=0x7f09001b;
        public static final int recoder=0x7f09000f;
        public static final int record=0x7f09006b;
        public static final int restart_preview=0x7f090006;
        public static final int result_button_view=0x7f09003d;
        public static final int result_view=0x7f090031;
        public static final int return_scan_result=0x7f090007;
        public static final int row=0x7f090047;
        public static final int row1=0x7f090013;
        public static final int row2=0x7f090019;
        public static final int search1=0x7f09007d;
        public static final int search_book_contents_failed=0x7f090008;
        public static final int search_book_contents_succeeded=0x7f090009;
        public static final int setpre=0x7f090050;
        public static final int shopper_button=0x7f09003e;
        public static final int signal=0x7f090068;
        public static final int size=0x7f090067;
        public static final int slience=0x7f09006d;
        public static final int speech=0x7f09001d;
        public static final int sta1=0x7f09007a;
        public static final int status_view=0x7f09003f;
        public static final int switch11=0x7f090041;
        public static final int switch22=0x7f090042;
        public static final int switch33=0x7f090043;
        public static final int talk=0x7f09006e;
        public static final int tbtn1=0x7f090076;
        public static final int tg11=0x7f090029;
        public static final int tg22=0x7f09002a;
        public static final int tg33=0x7f09002b;
        public static final int tg44=0x7f09002c;
        public static final int tg55=0x7f09002d;
        public static final int tg66=0x7f09002e;
        public static final int time_text_view=0x7f090038;
        public static final int time_text_view_label=0x7f090037;
        public static final int topre=0x7f09004f;
        public static final int tv_imgshow_filename=0x7f09000b;
        public static final int type_text_view=0x7f090036;
        public static final int type_text_view_label=0x7f090035;
        public static final int uid=0x7f090074;
        public static final int uidpsd=0x7f090075;
        public static final int usr=0x7f090024;
        public static final int viewfinder_view=0x7f090030;
        public static final int wifiname=0x7f09007f;
        public static final int wifipwd=0x7f090080;
    }
    public static final class layout {
        public static final int activity_img_list=0x7f030000;
        public static final int activity_img_show=0x7f030001;
        public static final int activity_rec=0x7f030002;
        public static final int activity_vid=0x7f030003;
        public static final int adddev=0x7f030004;
        public static final int alarmset=0x7f030005;
        public static final int capture=0x7f030006;
        public static final int ctl=0x7f030007;
        public static final int devlist=0x7f030008;
        public static final int float_pre=0x7f030009;
        public static final int help_dialog=0x7f03000a;
        public static final int infoview=0x7f03000b;
        public static final int list_inf=0x7f03000c;
        public static final int list_info=0x7f03000d;
        public static final int list_item=0x7f03000e;
        public static final int list_record=0x7f03000f;
        public static final int list_wifi=0x7f030010;
        public static final int loding_dialog=0x7f030011;
        public static final int main=0x7f030012;
        /**
         * 主页面登录操作界面
         */
        public static final int mainview=0x7f030013;
        public static final int p2pcfg=0x7f030014;
        public static final int record=0x7f030015;
        public static final int recordview=0x7f030016;
        public static final int spinner=0x7f030017;
        public static final int spinner_dropdown=0x7f030018;
        public static final int splash=0x7f030019;
        public static final int wifiset=0x7f03001a;
        public static final int wifitemset=0x7f03001b;
    }
    public static final class menu {
        public static final int activity_clear=0x7f0c0000;
        public static final int activity_main=0x7f0c0001;
    }
    public static final class string {
        public static final int DISK_DiskSize=0x7f0a0034;
        public static final int DISK_FreeSize=0x7f0a0035;
        public static final int INFO_DevModal=0x7f0a0031;
        /**
         * 查找IPC页面的名称
         */
        public static final int INFO_DevName=0x7f0a0030;
        /**
         * 查找IPC页面的SN
         */
        public static final int INFO_SN=0x7f0a0032;
        /**
         * 查找IPC页面的版本号
         */
        public static final int INFO_SoftVersion=0x7f0a0033;
        public static final int INFO_WlanStatus=0x7f0a0038;
        /**
         * 查找IPC页面的以太网状态
         */
        public static final int INFO_ethLinkStatus=0x7f0a0036;
        /**
         * 查找IPC页面的p2p状态
         */
        public static final int INFO_p2pStatus=0x7f0a0039;
        /**
         * 查找IPC页面的upnp状态
         */
        public static final int INFO_upnpStatus=0x7f0a0037;
        public static final int NET_DDNSDomain=0x7f0a003a;
        public static final int add=0x7f0a0058;
        /**
         * 报警图提示
         */
        public static final int alarm=0x7f0a0040;
        /**
         * 软报警提醒语
         */
        public static final int alarmImgDescription=0x7f0a004c;
        /**
         * 跳转报警详情提示语
         */
        public static final int alarmpic=0x7f0a0048;
        /**
         * 跳转报警设置界面
         */
        public static final int almset=0x7f0a003f;
        public static final int apmod=0x7f0a0016;
        public static final int app_name=0x7f0a0001;
        public static final int app_picker_name=0x7f0a0073;
        /**
         * 主页语音报警语
         */
        public static final int audalm=0x7f0a0003;
        public static final int begrecord=0x7f0a006a;
        public static final int bookmark_picker_name=0x7f0a0074;
        public static final int button_add_calendar=0x7f0a0075;
        public static final int button_add_contact=0x7f0a0076;
        public static final int button_back=0x7f0a0077;
        public static final int button_book_search=0x7f0a0078;
        public static final int button_cancel=0x7f0a0079;
        public static final int button_clipboard_empty=0x7f0a007a;
        public static final int button_custom_product_search=0x7f0a007b;
        public static final int button_dial=0x7f0a007c;
        public static final int button_done=0x7f0a007d;
        public static final int button_email=0x7f0a007e;
        public static final int button_get_directions=0x7f0a007f;
        public static final int button_google_shopper=0x7f0a0080;
        public static final int button_mms=0x7f0a0081;
        public static final int button_ok=0x7f0a0082;
        public static final int button_open_browser=0x7f0a0083;
        public static final int button_product_search=0x7f0a0084;
        public static final int button_search_book_contents=0x7f0a0085;
        public static final int button_share_app=0x7f0a0086;
        public static final int button_share_bookmark=0x7f0a0087;
        public static final int button_share_by_email=0x7f0a0088;
        public static final int button_share_by_sms=0x7f0a0089;
        public static final int button_share_clipboard=0x7f0a008a;
        public static final int button_share_contact=0x7f0a008b;
        public static final int button_show_map=0x7f0a008c;
        public static final int button_sms=0x7f0a008d;
        public static final int button_web_search=0x7f0a008e;
        public static final int button_wifi=0x7f0a008f;
        /**
         * 摄像机IP对话框下属控件IP文本
         */
        public static final int cameraip=0x7f0a005c;
        /**
         * 摄像机名称对话框下拉控件
         */
        public static final int cameraname=0x7f0a005b;
        /**
         * 跳转云台、img、rec三个设置界面
         */
        public static final int cameraset=0x7f0a0047;
        public static final int cancel=0x7f0a0063;
        public static final int cap=0x7f0a0024;
        public static final int change=0x7f0a0061;
        public static final int clearpreset=0x7f0a00ed;
        public static final int close=0x7f0a003c;
        public static final int closestr=0x7f0a006d;
        public static final int confirm=0x7f0a006e;
        /**
         * people: 联系人
         */
        public static final int contents_contact=0x7f0a0090;
        /**
         * email: 地址
         */
        public static final int contents_email=0x7f0a0091;
        /**
         * geo: 经纬度
         */
        public static final int contents_location=0x7f0a0092;
        public static final int contents_phone=0x7f0a0093;
        public static final int contents_sms=0x7f0a0094;
        public static final int contents_text=0x7f0a0095;
        public static final int curlink=0x7f0a0017;
        public static final int dataport=0x7f0a005d;
        public static final int delete=0x7f0a0064;
        public static final int devinfo=0x7f0a003d;
        public static final int devlist=0x7f0a005a;
        public static final int dialog_message_clearImg=0x7f0a004f;
        /**
         * 图片显示页退出提醒语
         */
        public static final int dialog_title_clearImg=0x7f0a004e;
        public static final int exit=0x7f0a0057;
        /**
         * 低层失败
         */
        public static final int failed=0x7f0a002b;
        public static final int failloadinfo=0x7f0a0010;
        public static final int failloadwifi=0x7f0a0012;
        /**
         * 跳转文件界面
         */
        public static final int file=0x7f0a0046;
        public static final int fun=0x7f0a006c;
        public static final int hello=0x7f0a0000;
        /**
         * 帮助界面标题
         */
        public static final int help_dialog_text=0x7f0a0072;
        public static final int history_clear_one_history_text=0x7f0a0096;
        /**
         * 清除历史记录
         */
        public static final int history_clear_text=0x7f0a0097;
        public static final int history_email_title=0x7f0a0098;
        public static final int history_empty=0x7f0a0099;
        public static final int history_empty_detail=0x7f0a009a;
        public static final int history_send=0x7f0a009b;
        /**
         * 历史记录界面标题
         */
        public static final int history_title=0x7f0a009c;
        public static final int httpport=0x7f0a005e;
        public static final int imglist_imglist=0x7f0a0055;
        public static final int imglist_node=0x7f0a0054;
        public static final int imglist_title=0x7f0a0053;
        public static final int imgshow_filename=0x7f0a004b;
        /**
         * 图片显示页标题
         */
        public static final int imgshow_title=0x7f0a004a;
        public static final int instructions=0x7f0a006f;
        /**
         * 添加摄像机对话框模式选择页文本
         */
        public static final int ipmode=0x7f0a0009;
        /**
         * 屏幕横向状态语
         */
        public static final int land=0x7f0a0005;
        public static final int langset=0x7f0a001b;
        public static final int language=0x7f0a001a;
        public static final int loadingImg=0x7f0a0043;
        public static final int loadinginfo=0x7f0a000f;
        public static final int loadingrecord=0x7f0a000e;
        public static final int loadingwifi=0x7f0a0011;
        public static final int loadrecord=0x7f0a000b;
        /**
         * 主页邮件报警语
         */
        public static final int mailalm=0x7f0a0004;
        public static final int menu_about=0x7f0a009d;
        /**
         * 图片显示页设置菜单
         */
        public static final int menu_clearImg=0x7f0a0052;
        public static final int menu_encode_mecard=0x7f0a009e;
        public static final int menu_encode_vcard=0x7f0a009f;
        public static final int menu_help=0x7f0a00a0;
        public static final int menu_history=0x7f0a00a1;
        public static final int menu_settings=0x7f0a00a2;
        public static final int menu_share=0x7f0a00a3;
        public static final int msg_about=0x7f0a00a4;
        public static final int msg_bulk_mode_scanned=0x7f0a00a5;
        public static final int msg_camera_framework_bug=0x7f0a00a6;
        public static final int msg_default_format=0x7f0a00a7;
        public static final int msg_default_meta=0x7f0a00a8;
        public static final int msg_default_mms_subject=0x7f0a00a9;
        public static final int msg_default_status=0x7f0a00aa;
        public static final int msg_default_time=0x7f0a00ab;
        public static final int msg_default_type=0x7f0a00ac;
        public static final int msg_encode_contents_failed=0x7f0a00ad;
        public static final int msg_google_books=0x7f0a00ae;
        public static final int msg_google_product=0x7f0a00af;
        public static final int msg_google_shopper_missing=0x7f0a00b0;
        public static final int msg_install_google_shopper=0x7f0a00b1;
        public static final int msg_intent_failed=0x7f0a00b2;
        public static final int msg_redirect=0x7f0a00b3;
        public static final int msg_sbc_book_not_searchable=0x7f0a00b4;
        public static final int msg_sbc_failed=0x7f0a00b5;
        public static final int msg_sbc_no_page_returned=0x7f0a00b6;
        public static final int msg_sbc_page=0x7f0a00b7;
        public static final int msg_sbc_searching_book=0x7f0a00b8;
        public static final int msg_sbc_snippet_unavailable=0x7f0a00b9;
        public static final int msg_sbc_unknown_page=0x7f0a00ba;
        public static final int msg_share_explanation=0x7f0a00bb;
        public static final int msg_share_subject_line=0x7f0a00bc;
        public static final int msg_share_text=0x7f0a00bd;
        public static final int msg_sure=0x7f0a00be;
        public static final int msg_unmount_usb=0x7f0a00bf;
        public static final int mvalm=0x7f0a0002;
        public static final int noImg=0x7f0a0056;
        /**
         * 报警页面提醒
         */
        public static final int nocap=0x7f0a0023;
        public static final int nosnd=0x7f0a0025;
        public static final int novibrate=0x7f0a0021;
        public static final int nowifi=0x7f0a002f;
        public static final int ok=0x7f0a006b;
        public static final int open=0x7f0a003b;
        public static final int p2pmode=0x7f0a000a;
        public static final int pixset=0x7f0a003e;
        /**
         * 摄像机IP对话框下属控件端口文本
         */
        public static final int port=0x7f0a0006;
        public static final int preferences_actions_title=0x7f0a00c0;
        public static final int preferences_bulk_mode_summary=0x7f0a00c1;
        public static final int preferences_bulk_mode_title=0x7f0a00c2;
        public static final int preferences_copy_to_clipboard_title=0x7f0a00c3;
        public static final int preferences_custom_product_search_summary=0x7f0a00c4;
        public static final int preferences_custom_product_search_title=0x7f0a00c5;
        public static final int preferences_decode_1D_title=0x7f0a00c6;
        public static final int preferences_decode_Data_Matrix_title=0x7f0a00c7;
        public static final int preferences_decode_QR_title=0x7f0a00c8;
        public static final int preferences_front_light_summary=0x7f0a00c9;
        public static final int preferences_front_light_title=0x7f0a00ca;
        public static final int preferences_general_title=0x7f0a00cb;
        public static final int preferences_name=0x7f0a00cc;
        public static final int preferences_play_beep_title=0x7f0a00cd;
        public static final int preferences_remember_duplicates_summary=0x7f0a00ce;
        public static final int preferences_remember_duplicates_title=0x7f0a00cf;
        public static final int preferences_result_title=0x7f0a00d0;
        public static final int preferences_reverse_image_summary=0x7f0a00d1;
        public static final int preferences_reverse_image_title=0x7f0a00d2;
        public static final int preferences_scanning_title=0x7f0a00d3;
        public static final int preferences_search_country=0x7f0a00d4;
        public static final int preferences_supplemental_summary=0x7f0a00d5;
        public static final int preferences_supplemental_title=0x7f0a00d6;
        public static final int preferences_vibrate_title=0x7f0a00d7;
        public static final int preset=0x7f0a00ea;
        public static final int progress_message_clearImg=0x7f0a0051;
        /**
         * 图片显示页进度对话框提醒语
         */
        public static final int progress_title=0x7f0a0050;
        /**
         * 添加摄像机对话框查询结果下属IP及IPC对接的提醒
         */
        public static final int prompt=0x7f0a0007;
        public static final int pwd=0x7f0a0060;
        public static final int pwdwrong1=0x7f0a001c;
        /**
         * IPC登录密码错误
         */
        public static final int pwdwrong2=0x7f0a001d;
        public static final int realvid=0x7f0a0044;
        public static final int reboot=0x7f0a0013;
        public static final int recordfile=0x7f0a0049;
        /**
         * 录像文件
         */
        public static final int recordvid=0x7f0a0045;
        public static final int recordvideo=0x7f0a0066;
        public static final int result_address_book=0x7f0a00d8;
        public static final int result_calendar=0x7f0a00d9;
        public static final int result_email_address=0x7f0a00da;
        public static final int result_geo=0x7f0a00db;
        public static final int result_isbn=0x7f0a00dc;
        public static final int result_product=0x7f0a00dd;
        public static final int result_sms=0x7f0a00de;
        public static final int result_tel=0x7f0a00df;
        public static final int result_text=0x7f0a00e0;
        public static final int result_uri=0x7f0a00e1;
        public static final int result_wifi=0x7f0a00e2;
        public static final int sbc_name=0x7f0a00e3;
        public static final int scan=0x7f0a0062;
        public static final int sd=0x7f0a000c;
        public static final int search=0x7f0a0059;
        public static final int searchFinished=0x7f0a001f;
        public static final int searchnotFinished=0x7f0a0020;
        /**
         * 提醒同一个iPC多次登录
         */
        public static final int seted=0x7f0a001e;
        public static final int setpreset=0x7f0a00ec;
        public static final int share_name=0x7f0a00e4;
        /**
         * 图片显示110页还原标题栏按钮提示语
         */
        public static final int showInZoomMode=0x7f0a004d;
        public static final int signal=0x7f0a000d;
        public static final int slectType=0x7f0a0008;
        public static final int snd=0x7f0a0026;
        public static final int stamod=0x7f0a0015;
        public static final int stoptalk=0x7f0a0068;
        public static final int success=0x7f0a002a;
        public static final int suscapture=0x7f0a0070;
        public static final int susrecord=0x7f0a0069;
        public static final int switch1=0x7f0a0027;
        public static final int switch2=0x7f0a0028;
        public static final int switch3=0x7f0a0029;
        public static final int talk=0x7f0a0067;
        public static final int tip=0x7f0a0071;
        public static final int title_about=0x7f0a00e5;
        public static final int usepreset=0x7f0a00eb;
        public static final int usr=0x7f0a005f;
        public static final int vibrate=0x7f0a0022;
        public static final int video=0x7f0a0065;
        public static final int wait=0x7f0a0042;
        public static final int whecap=0x7f0a002c;
        public static final int whesnd=0x7f0a002e;
        public static final int whevib=0x7f0a002d;
        public static final int wifi_changing_network=0x7f0a00e6;
        public static final int wifi_ssid_label=0x7f0a00e7;
        public static final int wifi_type_label=0x7f0a00e8;
        public static final int wifiname=0x7f0a0018;
        public static final int wifipwd=0x7f0a0019;
        public static final int wifiset=0x7f0a0041;
        public static final int wifistart=0x7f0a0014;
        public static final int zxing_url=0x7f0a00e9;
    }
    public static final class style {
        /**
         * Base application theme.
         */
        public static final int AppTheme=0x7f0b0000;
        /**
         * 报警记录选择删除时的对话框、进入主页的登陆密码对话框
         */
        public static final int myDialogTheme=0x7f0b0001;
        public static final int button_style=0x7f0b0002;
    }
    public static final class xml {
        public static final int preferences=0x7f050000;
    }
}
