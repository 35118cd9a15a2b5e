package com.dralavia.kidsabc;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Controller class for ViewPager
 */
public class ViewPagerAdapter extends b.m.a.a_2 {

    private List<View> views;

    public ViewPagerAdapter (List<View> views) {
        this.views = views;
    }

    @Override
    public void a(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int d() {
        return views.size();
    }

    @Override
    public Object g(ViewGroup container, int position) {
        // Each page's key is the view itself, which h compares with equals and a removes from the
        // container.
        View v = views.get(position);
        container.addView(v, 0);
        return v;
    }

    @Override
    public boolean h(View arg0, Object arg1) {
        return arg0.equals(arg1);
    }
}
