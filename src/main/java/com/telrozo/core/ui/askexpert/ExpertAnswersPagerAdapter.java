/*
 * Supplies one ExpertAnswerFragment per question to the answers ViewPager. Each fragment gets its
 * position, the total count, and the shared expert, sponsor color and background URL. As a
 * FragmentStatePagerAdapter, it may destroy pages far from the current one and rebuild them
 * through getItem from saved state.
 */
package com.telrozo.core.ui.askexpert;

import android.app.Fragment;
import android.app.FragmentManager;
import androidx.legacy.app.FragmentStatePagerAdapter;

import com.telrozo.core.data.response.AskTheExpertResponse;

import java.util.ArrayList;

public class ExpertAnswersPagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<AskTheExpertResponse.Question> questions;
    private final AskTheExpertResponse.Expert expert;
    private String sponsorColor;
    private String backgroundUrl;

    public ExpertAnswersPagerAdapter(FragmentManager fm, ArrayList<AskTheExpertResponse.Question> questions,
            AskTheExpertResponse.Expert expert, boolean isTablet, String sponsorColor, String backgroundUrl) {
        super(fm);
        this.questions = questions;
        this.expert = expert;
        this.isTablet = isTablet;
        this.sponsorColor = sponsorColor;
        this.backgroundUrl = backgroundUrl;
    }

    /**
     * The false initializer runs before the constructor body whatever its position, so the
     * constructor's value is the one kept.
     */
    private boolean isTablet = false;

    @Override
    public float getPageWidth(int position) {
        // On tablets each page takes half the width, so two answers show side by side.
        return isTablet ? 0.5f : 1f;
    }

    @Override
    public Fragment getItem(int position) {
        // Position and count let the fragment choose its card shape and page label.
        return ExpertAnswerFragment.newInstance(questions.get(position), expert, position, getCount(), sponsorColor, backgroundUrl);
    }

    @Override
    public int getCount() {
        return questions.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are 1-based: position 0 becomes "question 1".
        return "question " + (position + 1);
    }

}
