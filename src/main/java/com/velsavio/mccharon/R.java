package com.velsavio.mccharon;

public final class R {
    private R() {
    }

    public static final class id{
        private id(){}
        public static int newsfeed_back_to_game_button = 2131362775;
        public static int newsfeed_background_button = 2131362776;
        public static int newsfeed_center_layout = 2131362777;
        public static int newsfeed_close_button = 2131362778;
        public static int newsfeed_dot = 2131362779;
        public static int newsfeed_dots_layout = 2131362780;
        public static int newsfeed_download_button = 2131362781;
        public static int newsfeed_frame = 2131362782;
        public static int newsfeed_image_view = 2131362783;
        public static int newsfeed_left_arrow = 2131362784;
        public static int newsfeed_media_view = 2131362785;
        public static int newsfeed_more_games_button = 2131362786;
        public static int newsfeed_right_arrow = 2131362787;
        public static int newsfeed_video_image_view = 2131362788;
        public static int newsfeed_video_loading_view = 2131362789;
        public static int newsfeed_video_mute_view = 2131362790;
        public static int newsfeed_video_player_view = 2131362791;
        public static int newsfeed_video_view = 2131362792;

    }
    public static final class layout {
        private layout() {
        }

        public static int newsfeed_dot = 2131558800;
        public static int newsfeed_layout = 2131558801;

    }
    public static final class styleable {
        private styleable() {
        }

        public static int[] newsfeed_arrow = {2130969305};
        public static int newsfeed_arrow_left_arrow = 0;

    }

    public static final class attr{
        private attr(){}

        public static int left_arrow = 2130969305;
    }
    public static final class dimen{
        private dimen(){}

        public static int newsfeed_bottom_button_height = 2131166088;
        public static int newsfeed_close_button_inner_padding = 2131166089;
        public static int newsfeed_frame_border = 2131166090;
        public static int newsfeed_frame_close_button_height = 2131166091;
        public static int newsfeed_frame_padding = 2131166092;
        public static int newsfeed_frame_title_height = 2131166093;
        public static int newsfeed_video_loading_width = 2131166094;
        public static int newsfeed_video_mute_width = 2131166095;
    }
}
