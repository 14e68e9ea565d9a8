package cn.ixdania.admobgensdk.gdt;

public final class R {
    public static final class xml {
        public static final int gdt_file_paths = 2131034114;
    }

    public static final class string {
        public static final int app_name = 2131165186;
    }
}
