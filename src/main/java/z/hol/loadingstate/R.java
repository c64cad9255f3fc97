package z.hol.loadingstate;

public final class R {
    public static final class attr {
        /**
         * ======= LoadingState View ==========
         */
        public static final int EmptyText = 0x7f010144;
        public static final int EmptyIcon = 0x7f010145;
        public static final int ErrorText = 0x7f010146;
        public static final int ErrorIcon = 0x7f010147;
        public static final int LoadingProgress = 0x7f010148;
        public static final int LoadingProgressDuration = 0x7f010149;
        public static final int DataView = 0x7f01014a;
        public static final int lsStateBackground = 0x7f01014b;
        public static final int lsStateTextColor = 0x7f01014c;
        public static final int lsStateTextSize = 0x7f01014d;
        public static final int lsLoadingView = 0x7f01014e;
        public static final int lsEmptyView = 0x7f01014f;
        public static final int lsErrorView = 0x7f010150;
        public static final int loadingStateStyle = 0x7f010151;
    }
    public static final class drawable {
        public static final int ls__bg_state_view = 0x7f020152;
    }

    public static final class string {
        public static final int loading_empty = 0x7f070014;
        public static final int loading_error = 0x7f070015;
        public static final int loading_error2 = 0x7f070016;
        public static final int loading_loading = 0x7f070017;
    }

    public static final class style {
        public static final int Loading = 0x7f0a00d2;
        public static final int Loading_Text = 0x7f0a00d3;
        public static final int LoadingStateTheme = 0x7f0a00d5;
    }
    
    public static final class layout {
        public static final int ls__inc_data_view = 0x7f03009f;
        public static final int ls__inc_empty = 0x7f0300a0;
        public static final int ls__inc_error = 0x7f0300a1;
        public static final int ls__inc_listview = 0x7f0300a2;
        public static final int ls__inc_loading = 0x7f0300a3;
    }
    
    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f09001d;
        public static final int activity_vertical_margin = 0x7f090052;
    }
    public static final class styleable {

        public static final int[] LoadingState = {
                R.attr.EmptyText, R.attr.EmptyIcon, R.attr.ErrorText,
                R.attr.ErrorIcon, R.attr.LoadingProgress,
                R.attr.LoadingProgressDuration, R.attr.DataView,
                R.attr.lsStateBackground, R.attr.lsStateTextColor,
                R.attr.lsStateTextSize, R.attr.lsLoadingView,
                R.attr.lsEmptyView, R.attr.lsErrorView };

        public static final int LoadingState_EmptyText = 0x00000000;
        public static final int LoadingState_EmptyIcon = 0x00000001;
        public static final int LoadingState_ErrorText = 0x00000002;
        public static final int LoadingState_ErrorIcon = 0x00000003;
        public static final int LoadingState_LoadingProgress = 0x00000004;
        public static final int LoadingState_LoadingProgressDuration = 0x00000005;
        public static final int LoadingState_DataView = 0x00000006;
        public static final int LoadingState_lsStateBackground = 0x00000007;
        public static final int LoadingState_lsStateTextColor = 0x00000008;
        public static final int LoadingState_lsStateTextSize = 0x00000009;
        public static final int LoadingState_lsLoadingView = 0x0000000a;
        public static final int LoadingState_lsEmptyView = 0x0000000b;
        public static final int LoadingState_lsErrorView = 0x0000000c;

        public static final int[] LoadingStateTheme = { R.attr.loadingStateStyle };

        public static final int LoadingStateTheme_loadingStateStyle = 0x00000000;

    }
}
