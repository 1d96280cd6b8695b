package com.yanzhenjie.loading;

/**
 * <p>
 * 包含资源ID的类。
 *
 */
public final class R{
    /**
     * Call R.R.id.??? by {@code com.yanzhenjie.loading.R.id.???}.
     */
    public static final class id { 
        public static final int loading_view = 0x7f080461;
        public static final int loading_tv_message = 0x7f080460;

        private id() {}
        
    }
    
    /**
     * Call R.R.layout.??? by {@code com.yanzhenjie.loading.R.layout.???}.
     */
    public static final class layout { 
        public static final int loading_wait_dialog =  0x7f0a0155;

        private layout() {}
    }

    /**
     * Call R.R.string.??? by {@code com.yanzhenjie.loading.R.string.???}.
     */
    public static final class string { 
        public static final int loading_default_messsage = 0x7f0e024d;

        private string() {}
    }

    /**
     * Call R.R.style.??? by {@code com.yanzhenjie.loading.R.style.???}.
     */
    public static final class style { 
        public static final int loadingDialog = 0x7f0f0177;
        public static final int loadingDialog_Loading = 0x7f0f0178;

        private style() {}
    }

    private R() {}
}
