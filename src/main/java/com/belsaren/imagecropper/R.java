package com.belsaren.imagecropper;

public final class R {

    public static final class attr {
        public static final int cropImageStyle = 2130771968;
        public static final int highlightColor = 2130772111;
        public static final int showHandles = 2130772113;
        public static final int showThirds = 2130772112;
    }

    public static final class color {
        public static final int crop__button_bar = 2131492918;
        public static final int crop__button_text = 2131492919;
        public static final int crop__selector_focused = 2131492920;
        public static final int crop__selector_pressed = 2131492921;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131296285;
        public static final int crop__bar_height = 2131296264;
    }

    public static final class drawable {
        public static final int bg_toolbar = 2130837594;
        public static final int btn_back = 2130837599;
        public static final int crop__divider = 2130837604;
        public static final int crop__ic_cancel = 2130837605;
        public static final int crop__ic_done = 2130837606;
        public static final int crop__selectable_background = 2130837607;
        public static final int crop__texture = 2130837608;
        public static final int crop__tile = 2130837609;
    }

    public static final class id {
        public static final int always = 2131558463;
        public static final int changing = 2131558464;
        public static final int never = 2131558465;
        public static final int imageview = 2131558582;
        public static final int imageview_circle = 2131558583;
        public static final int checkbox = 2131558559;
        public static final int btn_cancel = 2131558608;
        public static final int btn_done = 2131558609;
        public static final int crop_image = 2131558607;
        public static final int done_cancel_bar = 2131558606;
    }

    public static final class layout {
        public static final int activity_main = 2130903065;
        public static final int crop__activity_crop = 2130903078;
        public static final int crop__layout_done_cancel = 2130903079;
        public static final int crop__layout_toolbar = 2130903080;
    }

    public static final class string {
        public static final int crop__cancel = 2131165545;
        public static final int crop__done = 2131165546;
        public static final int crop__pick_error = 2131165547;
        public static final int crop__saving = 2131165548;
        public static final int crop__wait = 2131165549;
        public static final int app_name = 2131165536;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131361798;
        public static final int Crop_DoneCancelBar = 2131361992;
        public static final int Crop_ActionButtonText = 2131361989;
        public static final int Crop_ActionButtonText_Done = 2131361991;
        public static final int Crop_ActionButtonText_Cancel = 2131361990;
        public static final int Crop_ActionButton = 2131361988;
        public static final int Crop = 2131361987;
    }

    public static final class styleable {
        public static final int CropImageView_showThirds = 1;
        public static final int CropImageView_showHandles = 2;
        public static final int CropImageView_highlightColor = 0;
        public static final int[] CropImageView = {R.attr.highlightColor, R.attr.showThirds, R.attr.showHandles};
    }
}
