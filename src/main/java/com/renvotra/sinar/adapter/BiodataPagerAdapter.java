/*
 * Pages through the application's character biographies, one page per list entry. Each page fills
 * its title and body from string resource ids and loads the entry's picture with Glide. Pages are
 * inflated fresh for each position and removed in destroyItem, with the view itself returned as
 * the page key.
 */
package com.renvotra.sinar.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renvotra.sinar.R;
import com.renvotra.sinar.subs.BaseActivity;

public class BiodataPagerAdapter extends PagerAdapter {
	public BaseActivity activity;
    public Context context;

    /**
     * The context must be a BaseActivity; the cast fails otherwise.
     */
    public BiodataPagerAdapter(Context context) {
        this.context = context;
        activity = (BaseActivity)context;
    }

    @Override
	public int getCount() {
    	return activity.getSubApplication().characterBios.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View vi = inflater.inflate(R.layout.page_biodata, null);
        container.addView(vi, 0);

        ((TextView)vi.findViewById(R.id.tvTitle)).setText(activity.getString(activity.getSubApplication().characterBios.get(position).title));
        ((TextView)vi.findViewById(R.id.tvBody)).setText(activity.getString(activity.getSubApplication().characterBios.get(position).body));
        ImageView iv = ((ImageView)vi.findViewById(R.id.iv));
        // A picture value of 0 means no image, so the view keeps its layout default and Glide is
        // not called.
        if(activity.getSubApplication().characterBios.get(position).pic != 0) {
            Glide.with(activity)
                    .load(activity.getSubApplication().characterBios.get(position).pic)
                    .crossFade()
                    .into(iv);
        }
        return vi;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
        container.removeView((View)view);
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }
}
