/*
 * Click callbacks for home-screen taps; banner, button and ad taps pass a URL.
 */
package com.weldemex.otolibs.fragment.home.callback;

public interface HomeCallback {
    void onMoreClick();

    void onBannerClick(String url);

    void onButtonClick(String url);

    void onAdClick(String url);
}
