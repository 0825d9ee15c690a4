package com.garletix.android;

public final class R {
    private R() {}

    public static final class color {
        public static int window_background = 0x7f020008;
        private color() {}
    }

    public static final class drawable {
        public static int ic_arrow_back = 0x7f040000;
        public static int ic_attachment = 0x7f040001;
        public static int ic_check = 0x7f040008;
        public static int ic_close = 0x7f040009;
        public static int ic_delete = 0x7f04000a;
        public static int ic_edit = 0x7f04000b;
        public static int ic_expand_more = 0x7f04000c;
        public static int ic_globe = 0x7f04000d;
        public static int ic_inbox = 0x7f04000e;
        public static int ic_launcher_background = 0x7f04000f;
        public static int ic_launcher_foreground = 0x7f040010;
        public static int ic_launcher_monochrome = 0x7f040011;
        public static int ic_link = 0x7f040012;
        public static int ic_logout = 0x7f040013;
        public static int ic_menu = 0x7f040014;
        public static int ic_profile = 0x7f040015;
        public static int ic_refresh = 0x7f040016;
        public static int ic_reply = 0x7f040017;
        public static int ic_search = 0x7f040018;
        public static int ic_send = 0x7f040019;
        public static int ic_settings = 0x7f04001a;
        public static int ic_shield = 0x7f04001b;
        public static int ic_star = 0x7f04001c;
        public static int ic_star_filled = 0x7f04001d;
        public static int splash_transparent = 0x7f04002b;
        private drawable() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 0x7f080000;
        public static int ic_launcher_round = 0x7f080001;
        private mipmap() {}
    }

    public static final class string {
        public static int account_information = 0x7f090000;
        public static int account_login_subtitle = 0x7f090001;
        public static int account_login_title = 0x7f090002;
        public static int account_role = 0x7f090003;
        public static int active_mailboxes_count = 0x7f090004;
        public static int add_star = 0x7f090005;
        public static int all_mailboxes = 0x7f090006;
        public static int app_name = 0x7f09000a;
        public static int app_up_to_date = 0x7f09000b;
        public static int app_update_available = 0x7f09000c;
        public static int app_version_and_updates = 0x7f09000d;
        public static int appearance = 0x7f09000e;
        public static int attachment_download_future = 0x7f09000f;
        public static int attachments = 0x7f090010;
        public static int back_to_mail = 0x7f090011;
        public static int back_to_message_list = 0x7f090012;
        public static int cancel = 0x7f09001a;
        public static int change_instance = 0x7f09001b;
        public static int check_for_updates = 0x7f09001c;
        public static int checking_for_updates = 0x7f09001d;
        public static int choose_mailbox_scope = 0x7f09001e;
        public static int choose_sender = 0x7f09001f;
        public static int clear_search = 0x7f090020;
        public static int close_composer = 0x7f090021;
        public static int close_search = 0x7f090023;
        public static int compose_mail = 0x7f090025;
        public static int confirm_external_links = 0x7f090026;
        public static int confirm_external_links_detail = 0x7f090027;
        public static int continue_action = 0x7f090028;
        public static int current_mailbox_scope = 0x7f090029;
        public static int current_version = 0x7f09002a;
        public static int discard = 0x7f09002d;
        public static int discard_mail_detail = 0x7f09002e;
        public static int discard_mail_title = 0x7f09002f;
        public static int display_name = 0x7f090030;
        public static int display_name_supporting = 0x7f090031;
        public static int domain_mailboxes_count = 0x7f090032;
        public static int empty_mail_detail = 0x7f090034;
        public static int empty_mail_title = 0x7f090035;
        public static int empty_message_body = 0x7f090036;
        public static int empty_sent_detail = 0x7f090037;
        public static int empty_starred_detail = 0x7f090038;
        public static int empty_trash_detail = 0x7f090039;
        public static int error_display_name_length = 0x7f09003a;
        public static int error_incompatible_response = 0x7f09003b;
        public static int error_instance_url = 0x7f09003c;
        public static int error_invalid_input = 0x7f09003d;
        public static int error_login_required = 0x7f09003e;
        public static int error_network = 0x7f09003f;
        public static int error_request_failed = 0x7f090040;
        public static int error_session_expired = 0x7f090041;
        public static int error_session_storage = 0x7f090042;
        public static int error_unknown = 0x7f090043;
        public static int folder_inbox = 0x7f090044;
        public static int folder_sent = 0x7f090045;
        public static int folder_starred = 0x7f090046;
        public static int folder_trash = 0x7f090047;
        public static int from_mailbox = 0x7f090048;
        public static int has_attachments = 0x7f090049;
        public static int instance_url = 0x7f09004c;
        public static int instance_url_supporting = 0x7f09004d;
        public static int keep_editing = 0x7f09004e;
        public static int language = 0x7f09004f;
        public static int language_english = 0x7f090050;
        public static int language_simplified_chinese = 0x7f090051;
        public static int language_system = 0x7f090052;
        public static int link_placeholder = 0x7f090053;
        public static int load_remote_images = 0x7f090054;
        public static int loading_mail = 0x7f090055;
        public static int loading_more_mail = 0x7f090056;
        public static int log_out = 0x7f090057;
        public static int login_action = 0x7f090058;
        public static int login_and_security = 0x7f090059;
        public static int login_email = 0x7f09005a;
        public static int login_security_note = 0x7f09005b;
        public static int login_step_account = 0x7f09005c;
        public static int login_step_instance = 0x7f09005d;
        public static int login_step_verification = 0x7f09005e;
        public static int login_subtitle = 0x7f09005f;
        public static int login_title = 0x7f090060;
        public static int logout_current_device = 0x7f090061;
        public static int logout_security_note = 0x7f090062;
        public static int mail_body = 0x7f0900a5;
        public static int mail_body_hint = 0x7f0900a6;
        public static int mail_content = 0x7f0900a7;
        public static int mail_list_and_detail = 0x7f0900a8;
        public static int mail_navigation = 0x7f0900a9;
        public static int mail_subject = 0x7f0900aa;
        public static int mail_subject_hint = 0x7f0900ab;
        public static int message_detail = 0x7f0900ac;
        public static int message_queued = 0x7f0900ad;
        public static int messages_loaded = 0x7f0900ae;
        public static int messages_unread = 0x7f0900af;
        public static int mfa_code = 0x7f0900b0;
        public static int mfa_code_hint = 0x7f0900b1;
        public static int no_android_release = 0x7f0900b3;
        public static int no_search_results_detail = 0x7f0900b4;
        public static int no_search_results_title = 0x7f0900b5;
        public static int no_subject = 0x7f0900b6;
        public static int not_configured = 0x7f0900b7;
        public static int not_starred_state = 0x7f0900b9;
        public static int garletix_user = 0x7f0900ba;
        public static int open_external_link_title = 0x7f0900bb;
        public static int open_in_browser = 0x7f0900bc;
        public static int open_navigation = 0x7f0900bd;
        public static int open_release_page = 0x7f0900be;
        public static int password = 0x7f0900bf;
        public static int previous_step = 0x7f0900c0;
        public static int primary_mailbox = 0x7f0900c1;
        public static int profile = 0x7f0900c2;
        public static int public_profile = 0x7f0900c3;
        public static int refresh_mail = 0x7f0900c6;
        public static int remote_images_blocked = 0x7f0900c7;
        public static int remote_images_disabled_detail = 0x7f0900c8;
        public static int remote_images_enabled_detail = 0x7f0900c9;
        public static int remove_star = 0x7f0900ca;
        public static int reply_action = 0x7f0900cb;
        public static int reply_hint = 0x7f0900cc;
        public static int reply_mail = 0x7f0900cd;
        public static int role_admin = 0x7f0900ce;
        public static int role_super_admin = 0x7f0900cf;
        public static int role_temporary = 0x7f0900d0;
        public static int role_user = 0x7f0900d1;
        public static int save_display_name = 0x7f0900d2;
        public static int saved = 0x7f0900d3;
        public static int search_mail = 0x7f0900d4;
        public static int search_mail_hint = 0x7f0900d5;
        public static int secure_send_note = 0x7f0900d6;
        public static int security_information = 0x7f0900d7;
        public static int security_information_detail = 0x7f0900d8;
        public static int select_mail_detail = 0x7f0900d9;
        public static int select_mail_title = 0x7f0900da;
        public static int send_mail = 0x7f0900dc;
        public static int send_reply = 0x7f0900dd;
        public static int sent_to = 0x7f0900de;
        public static int settings = 0x7f0900df;
        public static int show_images = 0x7f0900e0;
        public static int star_feedback = 0x7f0900e2;
        public static int starred_state = 0x7f0900e3;
        public static int state_off = 0x7f0900e5;
        public static int state_on = 0x7f0900e6;
        public static int theme = 0x7f0900eb;
        public static int theme_dark = 0x7f0900ec;
        public static int theme_light = 0x7f0900ed;
        public static int theme_system = 0x7f0900ee;
        public static int to_recipient = 0x7f0900ef;
        public static int unknown_sender = 0x7f0900f2;
        public static int update_check_failed = 0x7f0900f3;
        public static int verification_subtitle = 0x7f0900f4;
        public static int verification_title = 0x7f0900f5;
        public static int verify_and_login = 0x7f0900f6;
        public static int version_source_detail = 0x7f0900f7;
        public static int write_mail = 0x7f0900f8;
        private string() {}
    }

    public static final class style {
        public static int Theme_GarleTix = 0x7f0a0009;
        public static int Theme_GarleTix_Base = 0x7f0a000a;
        private style() {}
    }

    public static final class xml {
        public static int data_extraction_rules = 0x7f0c0000;
        public static int locales_config = 0x7f0c0001;
        private xml() {}
    }
}
