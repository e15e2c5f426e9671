// Hand-written resource-id holder: the code reads ids through these nested names, which aapt does
// not generate; each field is the app resource of the same name (com.meizu.micrologin.R).
package com.meizu.micrologin;

/**
 * Each field is a public static final int copied from a field of R when its nested class is first
 * initialised. The nested class name only groups the fields for the code that reads them and
 * changes no value. All fields are plain ints without resource-type annotations, so the compiler
 * does not flag a Color value passed where a string id is expected. The group name is the only
 * guard.
 */
public final class R2 {
    /**
     * R2.Color.mlogin_black_40 is a colour resource id, not a colour value. A caller must resolve
     * it, for example through Resources or ContextCompat.getColor, before painting with it.
     */
    public static final class Color {
        public static final int mlogin_black_40 = R.color.mlogin_black_40;
    }
    /**
     * Dimension ids: resolving one with getDimensionPixelSize gives a pixel size that depends on
     * the screen density.
     */
    public static final class Dimen {
        /**
         * The right-hand name must stay the exact name of the R.dimen field. The left-hand name is
         * what callers use, so changing either side means changing its readers too.
         */
        public static final int mlogin_qr_cdoe_size = R.dimen.mlogin_qr_cdoe_size;
    }
    /**
     * Drawable ids of share entries. Twelve of these thirteen names also appear in StringRes and
     * read the R.string field of the same name; mlogin_share_collection has no same-named string
     * there.
     */
    public static final class DrawableRes {
        public static final int mlogin_share_accusation = R.drawable.mlogin_share_accusation;
        public static final int mlogin_share_collection = R.drawable.mlogin_share_collection;
        public static final int mlogin_share_copy_url = R.drawable.mlogin_share_copy_url;
        public static final int mlogin_share_create_image = R.drawable.mlogin_share_create_image;
        public static final int mlogin_share_create_qr_image = R.drawable.mlogin_share_create_qr_image;
        public static final int mlogin_share_delete = R.drawable.mlogin_share_delete;
        public static final int mlogin_share_private_letter = R.drawable.mlogin_share_private_letter;
        public static final int mlogin_share_prize_task = R.drawable.mlogin_share_prize_task;
        public static final int mlogin_share_qq = R.drawable.mlogin_share_qq;
        public static final int mlogin_share_qzone = R.drawable.mlogin_share_qzone;
        public static final int mlogin_share_wechat_friend = R.drawable.mlogin_share_wechat_friend;
        public static final int mlogin_share_wechat_moments = R.drawable.mlogin_share_wechat_moments;
        public static final int mlogin_share_weibo = R.drawable.mlogin_share_weibo;
    }
    /**
     * ID, Id and id are three separate nested classes, because Java names are case-sensitive. A
     * name found in more than one of them reads the same R.id field, so either copy gives the same
     * view id: mlogin_id_share and mlogin_id_title in ID and Id, or bind in Id and id.
     */
    public static final class ID {
        public static final int mlogin_id_operation = R.id.mlogin_id_operation;
        public static final int mlogin_id_share = R.id.mlogin_id_share;
        public static final int mlogin_id_share_root = R.id.mlogin_id_share_root;
        public static final int mlogin_id_title = R.id.mlogin_id_title;
        public static final int mlogin_id_title_layout = R.id.mlogin_id_title_layout;
    }
    /**
     * View ids for findViewById, which returns null when the inflated layout does not declare the
     * id. An id here works only with a layout that contains it.
     */
    public static final class Id {
        public static final int avatar = R.id.avatar;
        public static final int back = R.id.back;
        public static final int bind = R.id.bind;
        public static final int cancle = R.id.cancle;
        public static final int date = R.id.date;
        public static final int delete = R.id.delete;
        public static final int des = R.id.des;
        public static final int descript = R.id.descript;
        public static final int edit_layout = R.id.edit_layout;
        public static final int error_edit = R.id.error_edit;
        public static final int flyme = R.id.flyme;
        /**
         * The field keeps the resource's mixed case. R2.Id.getVerifyCode and an all-lower-case
         * spelling would be different names.
         */
        public static final int getVerifyCode = R.id.getVerifyCode;
        public static final int mlogin_display_area_region = R.id.mlogin_display_area_region;
        public static final int mlogin_id_image = R.id.mlogin_id_image;
        public static final int mlogin_id_message = R.id.mlogin_id_message;
        public static final int mlogin_id_qr_code = R.id.mlogin_id_qr_code;
        public static final int mlogin_id_share = R.id.mlogin_id_share;
        public static final int mlogin_id_title = R.id.mlogin_id_title;
        public static final int mlogin_image_region = R.id.mlogin_image_region;
        public static final int mlogin_poster_region = R.id.mlogin_poster_region;
        public static final int mlogin_poster_top_goods_info = R.id.mlogin_poster_top_goods_info;
        public static final int mlogin_save_image = R.id.mlogin_save_image;
        public static final int mlogin_top_back = R.id.mlogin_top_back;
        public static final int mm_nick = R.id.mm_nick;
        public static final int mstore_id_goods_price_cents = R.id.mstore_id_goods_price_cents;
        public static final int mstore_id_goods_price_yuan = R.id.mstore_id_goods_price_yuan;
        public static final int next = R.id.next;
        public static final int other_date = R.id.other_date;
        public static final int other_user = R.id.other_user;
        public static final int other_user_name = R.id.other_user_name;
        public static final int phone = R.id.phone;
        public static final int phone_des = R.id.phone_des;
        public static final int phone_num = R.id.phone_num;
        public static final int pwd = R.id.pwd;
        public static final int qq = R.id.qq;
        public static final int refresh = R.id.refresh;
        public static final int showpassword = R.id.showpassword;
        public static final int titletv = R.id.titletv;
        public static final int user = R.id.user;
        public static final int user_name = R.id.user_name;
        public static final int verify_code = R.id.verify_code;
        public static final int verify_code_et = R.id.verify_code_et;
    }
    /**
     * Layout ids for setContentView or LayoutInflater.inflate. mlogin_activity_bindphone and
     * mlogin_activity_bindphone_fail also appear in the lower-case layout class below and read the
     * same R.layout fields.
     */
    public static final class Layout2 {
        public static final int mlogin_activity_account = R.layout.mlogin_activity_account;
        public static final int mlogin_activity_bindphone = R.layout.mlogin_activity_bindphone;
        public static final int mlogin_activity_bindphone_fail = R.layout.mlogin_activity_bindphone_fail;
        public static final int mlogin_activity_changephone = R.layout.mlogin_activity_changephone;
        public static final int mlogin_activity_changethirdaccount = R.layout.mlogin_activity_changethirdaccount;
        public static final int mlogin_activity_phone_login = R.layout.mlogin_activity_phone_login;
        public static final int mlogin_activity_regphone = R.layout.mlogin_activity_regphone;
        public static final int mlogin_activity_verifycode = R.layout.mlogin_activity_verifycode;
        public static final int mlogin_dialog_change_account_confirm = R.layout.mlogin_dialog_change_account_confirm;
        public static final int mlogin_share_dialog_layout = R.layout.mlogin_share_dialog_layout;
        public static final int mlogin_share_goods_image_layout = R.layout.mlogin_share_goods_image_layout;
        public static final int mlogin_share_image_layout = R.layout.mlogin_share_image_layout;
    }
    /**
     * Inside R2, and in any file that imports R2.String by name, the simple name String means this
     * nested class rather than java.lang.String. Such code must write java.lang.String for text.
     */
    public static final class String {
        public static final int mlogin_copy_content_url = R.string.mlogin_copy_content_url;
        public static final int mlogin_copy_personal_url = R.string.mlogin_copy_personal_url;
        public static final int mlogin_copy_tips_error = R.string.mlogin_copy_tips_error;
        public static final int mlogin_copy_tips_success = R.string.mlogin_copy_tips_success;
        public static final int mlogin_copy_topics_url = R.string.mlogin_copy_topics_url;
        public static final int mlogin_processing = R.string.mlogin_processing;
        public static final int mlogin_share = R.string.mlogin_share;
        /**
         * Both mlogin_share_link_url_error and mlogin_share_preparing_link_url also sit in
         * StringRes, and both copies read the same R.string field.
         */
        public static final int mlogin_share_link_url_error = R.string.mlogin_share_link_url_error;
        public static final int mlogin_share_preparing_link_url = R.string.mlogin_share_preparing_link_url;
    }
    /**
     * Names here differ by case: mLogin_ entries and mlogin_ entries are separate fields. Six of
     * the eight ids in the lower-case string class at the end, among them mLogin_get_verifycode
     * and mlogin_bind_fail, are repeated here and read the same R.string fields.
     */
    public static final class StringRes {
        public static final int cancel = R.string.cancel;
        public static final int mLogin_account_safe = R.string.mLogin_account_safe;
        public static final int mLogin_errcode_cancel = R.string.mLogin_errcode_cancel;
        public static final int mLogin_errcode_deny = R.string.mLogin_errcode_deny;
        public static final int mLogin_errcode_success = R.string.mLogin_errcode_success;
        public static final int mLogin_errcode_unknown = R.string.mLogin_errcode_unknown;
        public static final int mLogin_errcode_unsupported = R.string.mLogin_errcode_unsupported;
        public static final int mLogin_flyme = R.string.mLogin_flyme;
        public static final int mLogin_get_verifycode = R.string.mLogin_get_verifycode;
        public static final int mLogin_mm = R.string.mLogin_mm;
        public static final int mLogin_qq = R.string.mLogin_qq;
        public static final int mlogin_bind_fail = R.string.mlogin_bind_fail;
        public static final int mlogin_bind_new_phone = R.string.mlogin_bind_new_phone;
        public static final int mlogin_bind_new_phone_tips = R.string.mlogin_bind_new_phone_tips;
        public static final int mlogin_bind_sucess = R.string.mlogin_bind_sucess;
        public static final int mlogin_change_bind_confirm = R.string.mlogin_change_bind_confirm;
        public static final int mlogin_change_bind_tips = R.string.mlogin_change_bind_tips;
        public static final int mlogin_change_flyme_tips = R.string.mlogin_change_flyme_tips;
        public static final int mlogin_change_flyme_title = R.string.mlogin_change_flyme_title;
        public static final int mlogin_change_mm_tips = R.string.mlogin_change_mm_tips;
        public static final int mlogin_change_mm_title = R.string.mlogin_change_mm_title;
        public static final int mlogin_change_phone = R.string.mlogin_change_phone;
        public static final int mlogin_change_phone_tips = R.string.mlogin_change_phone_tips;
        public static final int mlogin_change_pwd = R.string.mlogin_change_pwd;
        public static final int mlogin_change_qq_tips = R.string.mlogin_change_qq_tips;
        public static final int mlogin_change_qq_title = R.string.mlogin_change_qq_title;
        public static final int mlogin_collection = R.string.mlogin_collection;
        public static final int mlogin_get_verifycode_sucess = R.string.mlogin_get_verifycode_sucess;
        public static final int mlogin_mm_uninstall_tips = R.string.mlogin_mm_uninstall_tips;
        public static final int mlogin_modifing = R.string.mlogin_modifing;
        public static final int mlogin_modify_scuess = R.string.mlogin_modify_scuess;
        public static final int mlogin_phone_login = R.string.mlogin_phone_login;
        public static final int mlogin_phone_verify = R.string.mlogin_phone_verify;
        public static final int mlogin_reset_pwd = R.string.mlogin_reset_pwd;
        public static final int mlogin_share_accusation = R.string.mlogin_share_accusation;
        public static final int mlogin_share_cancel_collection = R.string.mlogin_share_cancel_collection;
        public static final int mlogin_share_copy_url = R.string.mlogin_share_copy_url;
        public static final int mlogin_share_create_image = R.string.mlogin_share_create_image;
        public static final int mlogin_share_create_qr_image = R.string.mlogin_share_create_qr_image;
        public static final int mlogin_share_delete = R.string.mlogin_share_delete;
        public static final int mlogin_share_link_url_error = R.string.mlogin_share_link_url_error;
        public static final int mlogin_share_no_file_permission = R.string.mlogin_share_no_file_permission;
        public static final int mlogin_share_preparing_link_url = R.string.mlogin_share_preparing_link_url;
        public static final int mlogin_share_private_letter = R.string.mlogin_share_private_letter;
        public static final int mlogin_share_prize_task = R.string.mlogin_share_prize_task;
        public static final int mlogin_share_qq = R.string.mlogin_share_qq;
        public static final int mlogin_share_qzone = R.string.mlogin_share_qzone;
        public static final int mlogin_share_save_fail = R.string.mlogin_share_save_fail;
        public static final int mlogin_share_save_fail_try_again = R.string.mlogin_share_save_fail_try_again;
        public static final int mlogin_share_save_success = R.string.mlogin_share_save_success;
        public static final int mlogin_share_saved = R.string.mlogin_share_saved;
        public static final int mlogin_share_saving = R.string.mlogin_share_saving;
        public static final int mlogin_share_wechat_friend = R.string.mlogin_share_wechat_friend;
        public static final int mlogin_share_wechat_moments = R.string.mlogin_share_wechat_moments;
        public static final int mlogin_share_weibo = R.string.mlogin_share_weibo;
        public static final int mlogin_third_bind_by_others = R.string.mlogin_third_bind_by_others;
        public static final int mlogin_unbind = R.string.mlogin_unbind;
        public static final int mlogin_unset = R.string.mlogin_unset;
        public static final int mlogin_verifing = R.string.mlogin_verifing;
        /**
         * ok and cancel carry no mlogin prefix, unlike the rest of this class, and read the
         * bare-named R.string fields.
         */
        public static final int ok = R.string.ok;
    }
    /**
     * Style ids belong where a theme or style resource id is taken, such as the theme argument of
     * a Dialog constructor.
     */
    public static final class Style {
        public static final int Base_Theme_Flyme_AppCompat_Light_Dialog_Alert = R.style.Base_Theme_Flyme_AppCompat_Light_Dialog_Alert;
        public static final int mloginDialog = R.style.mloginDialog;
    }
    /**
     * A second view-id group that mostly repeats Id. Of its fifteen fields only
     * mlogin_id_share_image and mlogin_id_share_text are missing from Id.
     */
    public static final class id {
        public static final int bind = R.id.bind;
        public static final int cancle = R.id.cancle;
        public static final int date = R.id.date;
        public static final int delete = R.id.delete;
        public static final int descript = R.id.descript;
        public static final int getVerifyCode = R.id.getVerifyCode;
        public static final int mlogin_id_share_image = R.id.mlogin_id_share_image;
        public static final int mlogin_id_share_text = R.id.mlogin_id_share_text;
        public static final int other_date = R.id.other_date;
        public static final int other_user = R.id.other_user;
        public static final int other_user_name = R.id.other_user_name;
        public static final int phone = R.id.phone;
        public static final int user = R.id.user;
        public static final int user_name = R.id.user_name;
        public static final int verify_code = R.id.verify_code;
    }
    /**
     * Of these five layout ids, mlogin_activity_check_phone, mlogin_share_more_item_layout and
     * mlogin_view_pager_poster_item_layout exist only in this class, since Layout2 does not list
     * them.
     */
    public static final class layout {
        public static final int mlogin_activity_bindphone = R.layout.mlogin_activity_bindphone;
        public static final int mlogin_activity_bindphone_fail = R.layout.mlogin_activity_bindphone_fail;
        public static final int mlogin_activity_check_phone = R.layout.mlogin_activity_check_phone;
        public static final int mlogin_share_more_item_layout = R.layout.mlogin_share_more_item_layout;
        public static final int mlogin_view_pager_poster_item_layout = R.layout.mlogin_view_pager_poster_item_layout;
    }
    /**
     * mlogin_bind_phone and mlogin_bind_phone_tips are found only here. They are different fields
     * from the mlogin_bind_new_phone pair in StringRes.
     */
    public static final class string {
        public static final int mLogin_get_verifycode = R.string.mLogin_get_verifycode;
        public static final int mlogin_bind_fail = R.string.mlogin_bind_fail;
        public static final int mlogin_bind_phone = R.string.mlogin_bind_phone;
        public static final int mlogin_bind_phone_tips = R.string.mlogin_bind_phone_tips;
        public static final int mlogin_get_verifycode_sucess = R.string.mlogin_get_verifycode_sucess;
        public static final int mlogin_modifing = R.string.mlogin_modifing;
        public static final int mlogin_phone_login = R.string.mlogin_phone_login;
        public static final int mlogin_verifing = R.string.mlogin_verifing;
    }
}
