package cn.ixdania.admobgensdk.toutiao;

public final class R {
    public static final class xml {
        public static final int toutiao_file_paths = 2131034116;
    }

    public static final class layout {
        public static final int download_notification_layout = 2130903071;
    }

    public static final class id {
        public static final int action = 2131492897;
        public static final int desc = 2131492889;
        public static final int download_size = 2131492894;
        public static final int download_status = 2131492895;
        public static final int download_success = 2131492890;
        public static final int download_success_size = 2131492891;
        public static final int download_success_status = 2131492892;
        public static final int download_text = 2131492893;
        public static final int icon = 2131492888;
        public static final int root = 2131492879;
    }
}
