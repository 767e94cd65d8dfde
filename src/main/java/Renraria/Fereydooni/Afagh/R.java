package Renraria.Fereydooni.Afagh;

public final class R {
    public static final class anim {
        public static final int push_top_in=0x7f040000;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int activated=0x7f020000;
        public static final int active=0x7f020001;
        public static final int alarm=0x7f020002;
        public static final int b00=0x7f020003;
        public static final int b01=0x7f020004;
        public static final int browse=0x7f020005;
        public static final int clock=0x7f020006;
        public static final int deactivated=0x7f020007;
        public static final int deactive=0x7f020008;
        public static final int exit=0x7f020009;
        public static final int farsiquestion=0x7f02000a;
        public static final int help=0x7f02000b;
        public static final int icon=0x7f02000c;
        public static final int image_border=0x7f02000d;
        public static final int info=0x7f02000e;
        public static final int main01=0x7f02000f;
        public static final int pause=0x7f020010;
        public static final int place=0x7f020011;
        public static final int play=0x7f020012;
        public static final int reminder=0x7f020013;
        public static final int setting=0x7f020014;
        public static final int splash=0x7f020015;
        public static final int transition=0x7f020016;
        public static final int update=0x7f020017;
        public static final int update2=0x7f020018;
        public static final int widget_back1=0x7f020019;
        public static final int widget_back2=0x7f02001a;
    }
    public static final class id {
        public static final int AbsoluteLayout01=0x7f0a0062;
        public static final int Button01=0x7f0a001d;
        public static final int Button02=0x7f0a001f;
        public static final int Button03=0x7f0a001e;
        public static final int EditText1=0x7f0a0058;
        public static final int EditText2=0x7f0a0059;
        public static final int EditText3=0x7f0a005a;
        public static final int EditText4=0x7f0a005b;
        public static final int EditText5=0x7f0a005d;
        public static final int LinearLayout1=0x7f0a0001;
        public static final int Scroll1=0x7f0a0040;
        public static final int TextView01=0x7f0a0063;
        public static final int TextView02=0x7f0a0049;
        public static final int TextView07=0x7f0a0041;
        public static final int Textview=0x7f0a0054;
        public static final int activate=0x7f0a0000;
        public static final int btn_activation=0x7f0a0066;
        public static final int btn_add=0x7f0a003d;
        public static final int btn_back=0x7f0a003c;
        public static final int btn_browse=0x7f0a0037;
        public static final int btn_cancel=0x7f0a0023;
        public static final int btn_delete=0x7f0a003a;
        public static final int btn_save=0x7f0a0039;
        public static final int button1=0x7f0a0003;
        public static final int button2=0x7f0a004b;
        public static final int button3=0x7f0a004a;
        public static final int button4=0x7f0a0048;
        public static final int button5=0x7f0a0056;
        public static final int edt_minute=0x7f0a0027;
        public static final int edt_title=0x7f0a0024;
        public static final int exit=0x7f0a003e;
        public static final int gridView1=0x7f0a0052;
        public static final int help=0x7f0a0047;
        public static final int imageButton1=0x7f0a0018;
        public static final int imageView1=0x7f0a0042;
        public static final int imagegrid=0x7f0a0045;
        public static final int img_active=0x7f0a004c;
        public static final int item=0x7f0a0064;
        public static final int layout_browse_file=0x7f0a0036;
        public static final int linearLayout1=0x7f0a003f;
        public static final int linearLayout10=0x7f0a001a;
        public static final int linearLayout11=0x7f0a0016;
        public static final int linearLayout12=0x7f0a0005;
        public static final int linearLayout13=0x7f0a001c;
        public static final int linearLayout14=0x7f0a0020;
        public static final int linearLayout15=0x7f0a005c;
        public static final int linearLayout16=0x7f0a005e;
        public static final int linearLayout17=0x7f0a005f;
        public static final int linearLayout2=0x7f0a0006;
        public static final int linearLayout3=0x7f0a001b;
        public static final int linearLayout4=0x7f0a0007;
        public static final int linearLayout5=0x7f0a000a;
        public static final int linearLayout6=0x7f0a000d;
        public static final int linearLayout7=0x7f0a0010;
        public static final int linearLayout8=0x7f0a0013;
        public static final int linearLayout9=0x7f0a0004;
        public static final int lst_alarm=0x7f0a003b;
        public static final int main=0x7f0a0021;
        public static final int main2=0x7f0a0053;
        public static final int newplace=0x7f0a0057;
        public static final int owghat=0x7f0a0060;
        public static final int owghat_btn=0x7f0a0002;
        public static final int radioGroup1=0x7f0a0029;
        public static final int radioGroup2=0x7f0a0030;
        public static final int radioGroup3=0x7f0a0033;
        public static final int radio_active=0x7f0a0032;
        public static final int radio_after=0x7f0a002a;
        public static final int radio_before=0x7f0a002b;
        public static final int radio_borwse=0x7f0a0034;
        public static final int radio_deactive=0x7f0a0031;
        public static final int radio_default=0x7f0a0035;
        public static final int setting=0x7f0a0061;
        public static final int spinner1=0x7f0a0008;
        public static final int spinner2=0x7f0a000b;
        public static final int spinner3=0x7f0a000e;
        public static final int spinner4=0x7f0a0011;
        public static final int spinner5=0x7f0a0014;
        public static final int spinner6=0x7f0a0017;
        public static final int splash=0x7f0a0065;
        public static final int spn_day=0x7f0a002e;
        public static final int spn_owghat=0x7f0a002c;
        public static final int textView1=0x7f0a004e;
        public static final int textView2=0x7f0a004f;
        public static final int textView3=0x7f0a0051;
        public static final int textView4=0x7f0a0050;
        public static final int textView5=0x7f0a0055;
        public static final int textfooter=0x7f0a0046;
        public static final int textq1=0x7f0a0043;
        public static final int textq2=0x7f0a0044;
        public static final int textview1=0x7f0a0009;
        public static final int textview2=0x7f0a000c;
        public static final int textview3=0x7f0a000f;
        public static final int textview4=0x7f0a0012;
        public static final int textview5=0x7f0a0015;
        public static final int textview6=0x7f0a0019;
        public static final int txt_city=0x7f0a0067;
        public static final int txt_date=0x7f0a0068;
        public static final int txt_day=0x7f0a004d;
        public static final int txt_file_name=0x7f0a0038;
        public static final int txt_minute=0x7f0a0028;
        public static final int txt_owghat=0x7f0a002d;
        public static final int txt_repeat=0x7f0a002f;
        public static final int txt_time=0x7f0a0026;
        public static final int txt_time1=0x7f0a006b;
        public static final int txt_time2=0x7f0a006e;
        public static final int txt_time3=0x7f0a006a;
        public static final int txt_time4=0x7f0a006d;
        public static final int txt_time5=0x7f0a0069;
        public static final int txt_time6=0x7f0a006c;
        public static final int txt_title=0x7f0a0025;
        public static final int txt_title_alarm=0x7f0a0022;
    }
    public static final class integer {
        public static final int left=0x7f080001;
        public static final int right=0x7f080000;
    }
    public static final class layout {
        public static final int activate=0x7f030000;
        public static final int alarm_activity=0x7f030001;
        public static final int alarm_form=0x7f030002;
        public static final int alarm_list=0x7f030003;
        public static final int back=0x7f030004;
        public static final int back2=0x7f030005;
        public static final int exit=0x7f030006;
        public static final int farsi_setting=0x7f030007;
        public static final int grid_item=0x7f030008;
        public static final int help=0x7f030009;
        public static final int item_alarm_list=0x7f03000a;
        public static final int main=0x7f03000b;
        public static final int main2=0x7f03000c;
        public static final int menu=0x7f03000d;
        public static final int newplace=0x7f03000e;
        public static final int owghat=0x7f03000f;
        public static final int selector=0x7f030010;
        public static final int selector2=0x7f030011;
        public static final int selectorfontcolor=0x7f030012;
        public static final int setting=0x7f030013;
        public static final int simple_list_item=0x7f030014;
        public static final int splash=0x7f030015;
        public static final int widget1=0x7f030016;
        public static final int widget2=0x7f030017;
    }
    public static final class raw {
        public static final int alarm=0x7f060000;
        public static final int azan1=0x7f060001;
        public static final int azan2=0x7f060002;
        public static final int azan3=0x7f060003;
        public static final int azan4=0x7f060004;
        public static final int azan5=0x7f060005;
        public static final int azan6=0x7f060006;
        public static final int azan7=0x7f060007;
    }
    public static final class string {
        public static final int app_name=0x7f070001;
        public static final int hello=0x7f070000;
    }
    public static final class style {
        public static final int dialog_style=0x7f090000;
    }
    public static final class xml {
        public static final int widgetproviderinfo1=0x7f050000;
        public static final int widgetproviderinfo2=0x7f050001;
    }
}
