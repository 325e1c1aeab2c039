/*
 * Runs a full-screen walkthrough: a ViewPager of image pages, a row of dots marking the current
 * page, and a next button that appears only on the last page and replaces this screen with the
 * phone login. onViewCreated() builds the pager, creates the dots from the adapter's page count
 * and highlights the first one. From then on, the page-change listener keeps the dots and the
 * button in step with the selected page. The status bar is hidden while the fragment is resumed
 * and shown again on pause.
 */
package com.quaronex.app.fragments;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaronex.app.R;
import com.quaronex.app.adapters.PhotoPagerAdapter;
import com.quaronex.app.util.FragmentUtils;
import com.quaronex.app.util.ResourceUtils;

import java.util.Arrays;
import java.util.List;

public class WalkthroughFragment extends ListenerFragment {
    protected final String tag = this.getClass().getSimpleName();

    ViewPager viewPager;
    Button nextButton;

    private LinearLayout pageIndicator;
    private TextView[] dots;
    /**
     * Strings passed to PhotoPagerAdapter, one for each page.
     */
    private List<String> pageImageIds;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_walkthrough, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        nextButton = (Button) view.findViewById(R.id.next_button);
        pageIndicator = (LinearLayout) view.findViewById(R.id.page_indicator);

        // drawable resource ids of the walkthrough pages
        pageImageIds = Arrays.asList(new String[]{
                "2130838010",
                "2130838011",
                "2130838012",
                "2130838013",
                "2130838014",
                "2130838015",
        });
        // The adapter must be set before setupDots(), which sizes the dot array from its page
        // count.
        viewPager.setAdapter(new PhotoPagerAdapter(getContext(), pageImageIds));
        viewPager.addOnPageChangeListener(pageChangeListener);
        viewPager.setPageMarginDrawable(R.color.white);
        // pageIndicator comes from the freshly inflated layout, so the dots are added to an empty
        // row each time the view is created.
        setupDots();
        // The first page is on screen before any page change is reported, so it is marked here
        // directly.
        highlightDot(0);

        nextButton.setOnClickListener(nextClickListener);

        // Hidden at the start; onPageSelected() shows it when the last page is reached.
        nextButton.setVisibility(View.GONE);
    }

    private View.OnClickListener nextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            FragmentUtils.replaceFragment(getActivity(), new PhoneLoginFragment(), true);
        }
    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            highlightDot(position);

            // The button is shown only at position getCount() - 1 and hidden at every other position. The
            // visibility checks stop the 300 ms fade from replaying when the state does not
            // change.
            if (position == viewPager.getAdapter().getCount() - 1) {
                // If the adapter reports one page for each of the six ids, reaching position 5
                // fades the button in over 300 ms, and going back to 4 fades it out.
                // setVisibility() takes effect at once; the animation only changes how the change
                // is drawn.
                if (nextButton.getVisibility() == View.GONE) {
                    nextButton.setVisibility(View.VISIBLE);

                    AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
                    alphaAnimation.setDuration(300);
                    nextButton.startAnimation(alphaAnimation);
                }
            }
            else {
                if (nextButton.getVisibility() == View.VISIBLE) {
                    nextButton.setVisibility(View.GONE);

                    AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
                    alphaAnimation.setDuration(300);
                    nextButton.startAnimation(alphaAnimation);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Applied again on every resume, because onPause() clears it.
        hideSystemUi();
    }

    @Override
    public void onPause() {
        // Restored before super.onPause(), the reverse of onResume(), where hiding runs after
        // super.onResume().
        showSystemUi();
        super.onPause();
    }

    private void setupDots() {
        // One dot per value of the adapter's getCount(); all dots start grey.
        dots = new TextView[viewPager.getAdapter().getCount()];

        // Example: if the adapter reports six pages, six bullet views are appended, each with 36
        // sp text and 5 px padding on every side.
        for (int i = 0; i < dots.length;  i++) {
            dots[i] = new TextView(getActivity());
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(36);
            dots[i].setTextColor(ResourceUtils.getColor(getContext(), android.R.color.darker_gray));
            dots[i].setPadding(5, 5, 5, 5);
            pageIndicator.addView(dots[i]);
        }
    }

    private void highlightDot(int activeIndex) {
        // An index at or past the number of dots is ignored and the colours stay as they were.
        // Otherwise exactly one dot turns yellow and all the others turn grey.
        if (activeIndex < dots.length) {
            for (int i = 0; i < dots.length; i++) {
                if (i == activeIndex) {
                    dots[i].setTextColor(ResourceUtils.getColor(getContext(), R.color.dtl_yellow));
                } else {
                    dots[i].setTextColor(ResourceUtils.getColor(getContext(), android.R.color.darker_gray));
                }
            }
        }
    }

    private void hideSystemUi() {
        // Replaces all system UI flags with the fullscreen flag alone, which hides the status bar.
        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    private void showSystemUi() {
        // SYSTEM_UI_FLAG_VISIBLE is zero, so this clears every flag that hideSystemUi() set.
        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }
}
