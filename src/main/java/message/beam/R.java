package message.beam;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020000;
    }
    public static final class id {
        public static final int adView=0x7f05001a;
        public static final int button_1=0x7f050008;
        public static final int button_2=0x7f050009;
        public static final int button_3=0x7f05000a;
        public static final int button_4=0x7f05000b;
        public static final int button_5=0x7f05000c;
        public static final int button_color=0x7f05000e;
        public static final int button_effect=0x7f050011;
        public static final int button_font=0x7f050014;
        public static final int button_setting=0x7f050017;
        public static final int button_start=0x7f050018;
        public static final int chronometer1=0x7f050000;
        public static final int input_message=0x7f050006;
        public static final int llad=0x7f050019;
        public static final int nend=0x7f050002;
        public static final int scrollView1=0x7f050003;
        public static final int tableRow0=0x7f050007;
        public static final int tableRow1=0x7f05000d;
        public static final int tableRow2=0x7f050010;
        public static final int tableRow3=0x7f050013;
        public static final int tableRow4=0x7f050016;
        public static final int text_color=0x7f05000f;
        public static final int text_effect=0x7f050012;
        public static final int text_font=0x7f050015;
        public static final int text_main=0x7f050001;
        public static final int text_message=0x7f050005;
        public static final int text_power=0x7f050004;
    }
    public static final class layout {
        public static final int main=0x7f030000;
        public static final int setting=0x7f030001;
    }
    public static final class string {
        public static final int app_name=0x7f040000;
        public static final int battery=0x7f040010;
        public static final int blink=0x7f040020;
        public static final int blue=0x7f04001d;
        public static final int diatitle=0x7f040008;
        public static final int error=0x7f040014;
        public static final int green=0x7f04001e;
        public static final int jitaisentaku=0x7f040013;
        public static final int kaijo=0x7f04000c;
        public static final int kaijomessage=0x7f04000e;
        public static final int koukasentaku=0x7f040012;
        public static final int messagenull=0x7f040024;
        public static final int mojisentaku=0x7f040011;
        public static final int nomessage=0x7f040015;
        public static final int none=0x7f04001f;
        public static final int noregist=0x7f040025;
        public static final int normal=0x7f040021;
        public static final int overmessage=0x7f040016;
        public static final int overmessage2=0x7f040017;
        public static final int orange=0x7f04001b;
        public static final int pink=0x7f04001c;
        public static final int red=0x7f040019;
        public static final int sansserif=0x7f040023;
        public static final int serif=0x7f040022;
        public static final int set=0x7f04000b;
        public static final int setmessage=0x7f04000d;
        public static final int setsumei1=0x7f040009;
        public static final int setsumei2=0x7f04000a;
        public static final int str_color=0x7f040003;
        public static final int str_effect=0x7f040004;
        public static final int str_font=0x7f040005;
        public static final int str_kaijosumi=0x7f040007;
        public static final int str_message=0x7f040001;
        public static final int str_setsumi=0x7f040006;
        public static final int str_setting=0x7f04000f;
        public static final int str_start=0x7f040002;
        public static final int white=0x7f040018;
        public static final int yellow=0x7f04001a;
    }
}
