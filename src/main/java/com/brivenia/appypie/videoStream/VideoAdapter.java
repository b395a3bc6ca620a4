/*
 * Backs a list of videos in which each row shows a title and a thumbnail loaded by Glide, sized
 * from the screen height. The constructor fixes heightWindow once from the orientation at
 * creation. getView reuses rows through a ViewHolder kept in the view tag and recomputes the
 * thumbnail size on each call. updateList swaps the backing list and asks the list view to redraw.
 */
package com.brivenia.appypie.videoStream;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brivenia.appypie.R;

import java.util.List;
import java.util.Map;

public class VideoAdapter extends BaseAdapter {
    private List<VideoItem> list;
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Screen length in pixels read once at construction: the width in landscape, the height
     * otherwise.
     */
    private int heightWindow;
    private CallbackResponse<Map<String, String>> callbackResponse;

    public VideoAdapter(Context context, List<VideoItem> list) {
        this.context = context;
        this.list = list;
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            heightWindow = DimensionGiftCard.getWidth(context, 0);
        } else {
            heightWindow = DimensionGiftCard.getHieght(context, 0);
        }
        System.out.println("alex heightWindow::" + heightWindow);
        layoutInflater = LayoutInflater.from(context);
        this.callbackResponse = callbackResponse;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder viewHolder;
        // Inflate and build a holder only for a fresh row; a recycled convertView already carries
        // its holder in its tag.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.video_row, parent, false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.tv_title.setText(list.get(position).getVideoName());
        int statusHeigh = Utils.getStatusBarHeight(context);
        final float scale = context.getResources().getDisplayMetrics().density;
        int actionBar = (int) (50 * scale);
        // Row height is 120/670 of the height left after a 50dp action bar and the status bar; for
        // example, 1920 px at density 3 (a bar of 150) with a 72 px status bar gives
        // (1920-150-72)*120/670 = 304.
        int heightListLayout = (((heightWindow) - actionBar - statusHeigh) * 120) / 670;
        // The square thumbnail is 80% of the row height, 243 px in that example, with integer
        // division truncating at each step.
        int imageHiegh = (8 * (heightListLayout)) / 10;
        System.out.println("alex imageHiegh:::" + imageHiegh);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(imageHiegh,
                                                                                   imageHiegh);
        layoutParams.setMargins(5, 0, 15, 0);
        viewHolder.iv_video.setLayoutParams(layoutParams);
        // Glide loads through the application context and shows the default video drawable if the
        // image load fails.
        Glide
            .with(context.getApplicationContext())
            .load(list.get(position).getImg())
            .error(R.drawable.video_default_image)
            .into(viewHolder.iv_video);


        Log.i("Sam Doe", "" + list.get(position).getImg());

        return view;
    }

    private class ViewHolder {
        private TextView tv_title;
        private ImageView iv_video;


        public ViewHolder(View view) {
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            iv_video = (ImageView) view.findViewById(R.id.iv_video);
        }
    }

    /**
     * Keeps the given list reference itself, then notifies so that getCount and getView read the
     * new data.
     */
    public void updateList(List<VideoItem> list) {
        this.list = list;
        notifyDataSetChanged();
    }
}
