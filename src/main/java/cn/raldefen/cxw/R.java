package cn.raldefen.cxw;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int about_text=0x7f04000b;
        public static final int background=0x7f040006;
        public static final int black=0x7f040001;
        public static final int blue=0x7f040005;
        public static final int comment_user=0x7f040015;
        public static final int dm_default_font=0x7f04001a;
        public static final int findname=0x7f04000e;
        public static final int general_bg=0x7f04001d;
        public static final int gray_bg=0x7f040002;
        public static final int gray_hint=0x7f040003;
        public static final int green=0x7f040019;
        public static final int history_date=0x7f04000a;
        public static final int history_text=0x7f040009;
        public static final int load_more_gray=0x7f04001f;
        public static final int main_bg=0x7f040007;
        public static final int news_comment=0x7f040018;
        public static final int opinion=0x7f04000c;
        public static final int orange=0x7f04001b;
        public static final int picture=0x7f040013;
        public static final int red=0x7f040004;
        public static final int reg_name=0x7f04000d;
        public static final int shallow_gray=0x7f04001e;
        public static final int top_bar=0x7f040014;
        public static final int translucence=0x7f040010;
        public static final int transparent=0x7f040016;
        public static final int tv_webtext=0x7f040012;
        public static final int tvorange=0x7f040017;
        public static final int wathet_blue_text=0x7f04001c;
        public static final int webSite=0x7f040011;
        public static final int website=0x7f040008;
        public static final int website_history=0x7f04000f;
        public static final int white=0x7f040000;
    }
    public static final class drawable {
        public static final int autocomplete_border=0x7f020000;
        public static final int btn_gray=0x7f020001;
        public static final int cell_top=0x7f020002;
        public static final int child_text_selector=0x7f020003;
        public static final int cxw_box=0x7f020004;
        public static final int dialog_border=0x7f020005;
        public static final int general_box_bg=0x7f020006;
        public static final int general_box_bg_on=0x7f020007;
        public static final int general_box_bottom2=0x7f020008;
        public static final int general_box_top2=0x7f020009;
        public static final int general_inputbox=0x7f02000a;
        public static final int gray_border=0x7f02000b;
        public static final int gray_border2=0x7f02000c;
        public static final int gray_nav=0x7f02000d;
        public static final int history_tip=0x7f02000e;
        public static final int home_history=0x7f02000f;
        public static final int home_history_on=0x7f020010;
        public static final int home_history_selector=0x7f020011;
        public static final int home_more=0x7f020012;
        public static final int home_more_on=0x7f020013;
        public static final int home_search=0x7f020014;
        public static final int home_search_on=0x7f020015;
        public static final int ic_launcher=0x7f020016;
        public static final int icon_select=0x7f020017;
        public static final int icon_select_on=0x7f020018;
        public static final int icon_x=0x7f020019;
        public static final int left_back_button=0x7f02001a;
        public static final int logo_blue=0x7f02001b;
        public static final int logo_gray=0x7f02001c;
        public static final int nav_bg=0x7f02001d;
        public static final int nav_bg2=0x7f02001e;
        public static final int nav_btn=0x7f02001f;
        public static final int phone_bg=0x7f020020;
        public static final int radiobutton=0x7f020021;
        public static final int return_bg=0x7f020022;
        public static final int search_box=0x7f020023;
        public static final int search_box_bg=0x7f020024;
        public static final int search_box_bg_on=0x7f020025;
        public static final int search_btn=0x7f020026;
        public static final int search_item_selector=0x7f020027;
        public static final int splash=0x7f020028;
        public static final int sub_btn=0x7f020029;
        public static final int tip_tit=0x7f02002a;
        public static final int tip_title=0x7f02002b;
        public static final int trash_icon_on=0x7f02002c;
    }
    public static final class id {
        public static final int Linear_more_about=0x7f07001b;
        public static final int Linear_more_feedback=0x7f070019;
        public static final int Linear_more_update=0x7f07001a;
        public static final int RL_search_box=0x7f070029;
        public static final int RadioGroup_Whois=0x7f07002e;
        public static final int Radio_whois_pegging=0x7f070030;
        public static final int Radio_whois_search=0x7f07002f;
        public static final int back=0x7f070001;
        public static final int btn_back=0x7f07000b;
        public static final int btn_delete=0x7f07002b;
        public static final int btn_dialog_cancel=0x7f070008;
        public static final int btn_dialog_ok=0x7f070009;
        public static final int btn_domainSeek=0x7f070015;
        public static final int btn_history=0x7f070016;
        public static final int btn_loading=0x7f070010;
        public static final int btn_more=0x7f070017;
        public static final int btn_send=0x7f07000f;
        public static final int button_delete=0x7f070011;
        public static final int et_context=0x7f07000d;
        public static final int et_email=0x7f07000e;
        public static final int image_border=0x7f070018;
        public static final int img_history=0x7f070022;
        public static final int ll_bottom=0x7f070014;
        public static final int ll_headline=0x7f07001c;
        public static final int ll_query_result=0x7f07001e;
        public static final int ll_rec_det_bott=0x7f070013;
        public static final int ll_service_phone=0x7f070003;
        public static final int lv_pegging_result=0x7f070021;
        public static final int lv_query_result=0x7f070025;
        public static final int rl_title_bar=0x7f070000;
        public static final int scrollview=0x7f070012;
        public static final int search_button=0x7f07002d;
        public static final int search_edittext=0x7f07002a;
        public static final int subject=0x7f07000a;
        public static final int textNull=0x7f07002c;
        public static final int tv_client_version=0x7f07000c;
        public static final int tv_dialog_msg=0x7f070007;
        public static final int tv_dialog_title=0x7f070006;
        public static final int tv_domain=0x7f070023;
        public static final int tv_hl_domain=0x7f07001d;
        public static final int tv_more_copyright=0x7f070005;
        public static final int tv_more_phone=0x7f070004;
        public static final int tv_pegging=0x7f070028;
        public static final int tv_query_date=0x7f070020;
        public static final int tv_query_domain=0x7f07001f;
        public static final int tv_reg_date=0x7f070024;
        public static final int tv_result_data=0x7f070027;
        public static final int tv_result_info=0x7f070026;
        public static final int tv_title=0x7f070002;
    }
    public static final class layout {
        public static final int about=0x7f030000;
        public static final int alert_dialog=0x7f030001;
        public static final int autocomplete_item=0x7f030002;
        public static final int feedback=0x7f030003;
        public static final int load_more=0x7f030004;
        public static final int main=0x7f030005;
        public static final int mainpage=0x7f030006;
        public static final int more=0x7f030007;
        public static final int peg_res_head=0x7f030008;
        public static final int pegging_result=0x7f030009;
        public static final int pegging_result_item=0x7f03000a;
        public static final int que_res_head=0x7f03000b;
        public static final int query_result=0x7f03000c;
        public static final int query_result_item=0x7f03000d;
        public static final int splash=0x7f03000e;
        public static final int whoisseek=0x7f03000f;
    }
    public static final class string {
        public static final int app_name=0x7f050001;
        public static final int dialog_cancel=0x7f05000c;
        public static final int dialog_msg=0x7f05000a;
        public static final int dialog_ok=0x7f05000b;
        public static final int dialog_title=0x7f050009;
        public static final int hello=0x7f050000;
        public static final int more_about=0x7f050004;
        public static final int more_about_copyright=0x7f050007;
        public static final int more_about_info=0x7f050005;
        public static final int more_about_service_phone=0x7f050008;
        public static final int more_about_versions=0x7f050006;
        public static final int more_feedback=0x7f050002;
        public static final int more_update=0x7f050003;
    }
    public static final class style {
        public static final int dialog=0x7f060001;
        public static final int titleFontStyle=0x7f060000;
    }
}
