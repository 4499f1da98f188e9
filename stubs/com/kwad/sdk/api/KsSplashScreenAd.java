/*
 * Stand-in for a Kuaishou splash (see KsAdSDK): its fragment shows a placeholder for five seconds
 * (or until clicked), reporting the show's start and end.
 */
package com.kwad.sdk.api;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import standin.Placeholder;

public class KsSplashScreenAd {

    public static final long SHOW_MILLIS = 5000;

    public interface SplashScreenAdInteractionListener {
        void onAdClicked();

        void onAdShowEnd();

        void onAdShowError(int code, String msg);

        void onAdShowStart();

        void onSkippedAd();
    }

    public final long posId;

    public KsSplashScreenAd(long posId) {
        this.posId = posId;
    }

    public Fragment getFragment(SplashScreenAdInteractionListener listener) {
        SplashFragment fragment = new SplashFragment();
        fragment.listener = listener;
        return fragment;
    }

    public static class SplashFragment extends Fragment {
        SplashScreenAdInteractionListener listener;
        private boolean ended;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = Placeholder.view(getActivity(), "Kuaishou splash", Color.rgb(255, 80, 0));
            view.setOnClickListener(v -> {
                listener.onAdClicked();
                end();
            });
            return view;
        }

        @Override
        public void onResume() {
            super.onResume();
            listener.onAdShowStart();
            // This stub shows no skip button and never calls onSkippedAd or onAdShowError, unlike
            // Kuaishou's splash, which the user can skip.
            new Handler(Looper.getMainLooper()).postDelayed(this::end, SHOW_MILLIS);
        }

        private void end() {
            if (!ended) {
                ended = true;
                listener.onAdShowEnd();
            }
        }
    }
}
