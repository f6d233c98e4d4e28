package com.weldemex.otolibs.callback;

/**
 * Taps on the home video-show list: a tile, the "more" footer, and a tile's like button.
 */
public interface OnVideoShowClickListener {
    void onVideoShowClick(int position);

    void onMoreClick();

    void onLikeClick(String videoId, int position);
}
