// Hand-written resource-id holder: the code reads ids through these nested names, which aapt does
// not generate; each field is the app resource of the same name (com.meizu.micromaker.R).
package com.meizu.micromaker;

/**
 * Fields are ints read from R at class initialisation, grouped by resource type. Nothing checks
 * that a Color id is used as a colour, so passing a Dimen or Layout id to the wrong call compiles
 * and goes wrong only when run.
 */
public final class MakerResources {
    /**
     * m_maker_color_indicator is in both Color and Color2. Both read
     * R.color.m_maker_color_indicator, so either can be used.
     */
    public static final class Color {
        public static final int m_maker_color_indicator = R.color.m_maker_color_indicator;
    }
    public static final class Color2 {
        /**
         * Four of these names end in undo, doing, finish and over, the same suffixes as the four
         * m_maker_button_status drawables in Drawable.
         */
        public static final int m_maker_colorPrimary = R.color.m_maker_colorPrimary;
        public static final int m_maker_color_disable = R.color.m_maker_color_disable;
        public static final int m_maker_color_doing = R.color.m_maker_color_doing;
        public static final int m_maker_color_finish = R.color.m_maker_color_finish;
        public static final int m_maker_color_indicator = R.color.m_maker_color_indicator;
        public static final int m_maker_color_over = R.color.m_maker_color_over;
        public static final int m_maker_color_undo = R.color.m_maker_color_undo;
    }
    /**
     * Dimension ids: getDimensionPixelSize turns one into pixels for the device's density, so the
     * sizes differ between screens.
     */
    public static final class Dimen {
        public static final int m_maker_des_line_height = R.dimen.m_maker_des_line_height;
        public static final int m_maker_home_menu_heigth = R.dimen.m_maker_home_menu_heigth;
        public static final int m_maker_home_menu_padding_right = R.dimen.m_maker_home_menu_padding_right;
        public static final int m_maker_home_menu_padding_y = R.dimen.m_maker_home_menu_padding_y;
        public static final int m_maker_home_menu_width = R.dimen.m_maker_home_menu_width;
        public static final int m_maker_recycle_padding = R.dimen.m_maker_recycle_padding;
        public static final int m_maker_userdetail_five_item_width = R.dimen.m_maker_userdetail_five_item_width;
        public static final int m_maker_userdetail_six_item_width = R.dimen.m_maker_userdetail_six_item_width;
    }
    /**
     * Inside MakerResources, and wherever MakerResources.Drawable is imported by name, the simple
     * name Drawable means this class, not android.graphics.drawable.Drawable. Code there that
     * needs the platform class must write its full name.
     */
    public static final class Drawable {
        public static final int m_maker_button_status_doing = R.drawable.m_maker_button_status_doing;
        public static final int m_maker_button_status_finish = R.drawable.m_maker_button_status_finish;
        public static final int m_maker_button_status_over = R.drawable.m_maker_button_status_over;
        public static final int m_maker_button_status_undo = R.drawable.m_maker_button_status_undo;
    }
    /**
     * A second drawable group; its three names repeat none of those in Drawable.
     */
    public static final class Drawable2 {
        public static final int m_maker_avatar_default = R.drawable.m_maker_avatar_default;
        public static final int m_maker_loading_five = R.drawable.m_maker_loading_five;
        public static final int m_maker_more_five = R.drawable.m_maker_more_five;
    }
    /**
     * View ids for findViewById, which returns null when the inflated layout lacks the id. avastar
     * and avatar are two different ids, each usable only with a layout that declares it.
     */
    public static final class Id {
        public static final int action = R.id.action;
        public static final int alipay = R.id.alipay;
        public static final int appBarLayout = R.id.appBarLayout;
        public static final int availMoney = R.id.availMoney;
        public static final int avastar = R.id.avastar;
        /**
         * avatar and refresh also name fields of com.meizu.micrologin.R2.Id. Those read the
         * micrologin package's R, so the two sets of values need not match.
         */
        public static final int avatar = R.id.avatar;
        public static final int back = R.id.back;
        public static final int bottom_banner = R.id.bottom_banner;
        public static final int collaps = R.id.collaps;
        public static final int commit = R.id.commit;
        public static final int email = R.id.email;
        public static final int email_error = R.id.email_error;
        public static final int end_time = R.id.end_time;
        public static final int extra = R.id.extra;
        public static final int extra_des = R.id.extra_des;
        public static final int gettingMoney = R.id.gettingMoney;
        public static final int ha_read = R.id.ha_read;
        public static final int id_error = R.id.id_error;
        public static final int id_num = R.id.id_num;
        public static final int image = R.id.image;
        public static final int info_bg = R.id.info_bg;
        public static final int invite_grid = R.id.invite_grid;
        public static final int is_new = R.id.is_new;
        public static final int load_fail_view = R.id.load_fail_view;
        public static final int microssm_id_home_tablayout = R.id.microssm_id_home_tablayout;
        public static final int microssm_id_home_viewpager = R.id.microssm_id_home_viewpager;
        public static final int microssm_id_tablayout = R.id.microssm_id_tablayout;
        public static final int my_cl = R.id.my_cl;
        public static final int my_invite_num = R.id.my_invite_num;
        public static final int my_team = R.id.my_team;
        public static final int name = R.id.name;
        public static final int name_error = R.id.name_error;
        public static final int nick_name = R.id.nick_name;
        public static final int no_network_view = R.id.no_network_view;
        public static final int ohter_invite_num = R.id.ohter_invite_num;
        public static final int other_invite_grid = R.id.other_invite_grid;
        public static final int phone = R.id.phone;
        public static final int phone_error = R.id.phone_error;
        public static final int promotion_cost = R.id.promotion_cost;
        public static final int promotion_des = R.id.promotion_des;
        public static final int promotion_status = R.id.promotion_status;
        public static final int recyclerView = R.id.recyclerView;
        public static final int refresh = R.id.refresh;
        public static final int shar_cost_des = R.id.shar_cost_des;
        public static final int share_cost = R.id.share_cost;
        public static final int share_des = R.id.share_des;
        public static final int share_status = R.id.share_status;
        public static final int swip = R.id.swip;
        /**
         * EarningDateProvider sets text on R.id.time_des inside m_maker_earning_date_item, so that
         * layout must declare this id for its convert to find the view.
         */
        public static final int time_des = R.id.time_des;
        public static final int title = R.id.title;
        public static final int totalMoney = R.id.totalMoney;
        public static final int user_name = R.id.user_name;
    }
    /**
     * Layout holds a single id. Layout2 does not repeat m_maker_activity_verify.
     */
    public static final class Layout {
        public static final int m_maker_activity_verify = R.layout.m_maker_activity_verify;
    }
    /**
     * Fifteen layout ids for setContentView or LayoutInflater.inflate. A layout's resource name
     * comes from its file name, so renaming the file means changing the right-hand side here as
     * well.
     */
    public static final class Layout2 {
        public static final int m_maker_activity_maker_home = R.layout.m_maker_activity_maker_home;
        public static final int m_maker_activity_record = R.layout.m_maker_activity_record;
        public static final int m_maker_activity_record_article_item = R.layout.m_maker_activity_record_article_item;
        public static final int m_maker_activity_record_good_item = R.layout.m_maker_activity_record_good_item;
        public static final int m_maker_activity_task_detail = R.layout.m_maker_activity_task_detail;
        public static final int m_maker_activity_task_detail_header = R.layout.m_maker_activity_task_detail_header;
        public static final int m_maker_extract_item = R.layout.m_maker_extract_item;
        public static final int m_maker_fragment_article = R.layout.m_maker_fragment_article;
        public static final int m_maker_fragment_my = R.layout.m_maker_fragment_my;
        public static final int m_maker_fragment_my_invite_item = R.layout.m_maker_fragment_my_invite_item;
        public static final int m_maker_fragment_my_other_invite_item = R.layout.m_maker_fragment_my_other_invite_item;
        public static final int m_maker_fragment_record = R.layout.m_maker_fragment_record;
        public static final int m_maker_fragment_task = R.layout.m_maker_fragment_task;
        public static final int m_maker_popup_menu = R.layout.m_maker_popup_menu;
        public static final int m_maker_task_item = R.layout.m_maker_task_item;
    }
    /**
     * String ids resolved through getString or setText(int). The int itself is not text, and
     * joining it into a string would show its digits instead.
     */
    public static final class StringRes {
        public static final int m_maker_article_get = R.string.m_maker_article_get;
        public static final int m_maker_challenge = R.string.m_maker_challenge;
        public static final int m_maker_earning = R.string.m_maker_earning;
        public static final int m_maker_end_time = R.string.m_maker_end_time;
        public static final int m_maker_extract_apply = R.string.m_maker_extract_apply;
        public static final int m_maker_finish = R.string.m_maker_finish;
        public static final int m_maker_getacountfail = R.string.m_maker_getacountfail;
        public static final int m_maker_money = R.string.m_maker_money;
        public static final int m_maker_read_des = R.string.m_maker_read_des;
        public static final int m_maker_share_code = R.string.m_maker_share_code;
        public static final int m_maker_share_code_end = R.string.m_maker_share_code_end;
        public static final int m_maker_share_des = R.string.m_maker_share_des;
    }
}
