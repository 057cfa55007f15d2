/*
 * Supplies ViewPager pages from the ads of a ConfigInfo, one page per entry of allAd().
 * instantiateItem inflates a card, fills it through Holder.init and records the holder under its
 * position; destroyItem and onDestroy stop the video and drop those records. The holder, not the
 * view, is the page key the pager passes back, which is why isViewFromObject compares its
 * itemView.
 */
package com.ew.nativead.card.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.ew.nativead.card.R;
import com.ew.nativead.card.info.ConfigInfo;

/**
 * The pages of the promotion carousel, one card per ad of the config: picture (or bundled video),
 * icon, title, description and the config's button text. A tap on the centred card goes to the
 * listener; a tap on a neighbour card does nothing.
 */
public class CardPagerAdapter extends PagerAdapter {

    /**
     * onGetCurrentItem supplies the pager's current page, since the adapter holds no reference to
     * the pager.
     */
    public interface AdapterListener {
        int onGetCurrentItem();

        void onClick(@NonNull ConfigInfo.AdInfo info);
    }

    private final ConfigInfo configInfo;
    /**
     * Keyed by page position; filled in instantiateItem and emptied by destroyItem and onDestroy.
     */
    private final SparseArray<Holder> holders = new SparseArray<>();
    @Nullable
    private AdapterListener listener;

    public CardPagerAdapter(@NonNull ConfigInfo configInfo) {
        this.configInfo = configInfo;
    }

    @Nullable
    public AdapterListener getListener() {
        return listener;
    }

    public void setListener(@Nullable AdapterListener listener) {
        this.listener = listener;
    }

    /** The holder of the page at position, while that page exists. */
    @Nullable
    public Holder findHolder(int position) {
        return holders.get(position);
    }

    @Override
    public int getCount() {
        return configInfo.allAd().size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Inflated unattached so that the view is added to the container once, by the addView
        // below.
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.nac_card_item, container, false);
        Holder holder = new Holder(view).init(position);
        view.setOnClickListener(v -> {
            // The listener is read at tap time, so one set or cleared after this page was built
            // still takes effect, and a null one means the tap is ignored.
            AdapterListener current = listener;
            // Example: with the pager on page 2, a tap on the card at position 3 fails this test
            // and nothing happens.
            if (current != null && current.onGetCurrentItem() == holder.position) {
                current.onClick(configInfo.allAd().get(holder.position));
            }
        });
        container.addView(view);
        holders.put(position, holder);
        return holder;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        Holder holder = (Holder) object;
        // Stopped for picture ads too; the VideoView exists in every card whether or not it was
        // given a URI.
        holder.videoView.stopPlayback();
        container.removeView(holder.itemView);
        holders.remove(position);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return object instanceof Holder && ((Holder) object).itemView == view;
    }

    /** Stops every video and lets go of the pages and the listener. */
    public void onDestroy() {
        for (int i = 0; i < holders.size(); i++) {
            holders.valueAt(i).videoView.stopPlayback();
        }
        holders.clear();
        // Click handlers already attached to views read this field, so clearing it makes them
        // inert.
        listener = null;
    }

    public class Holder {
        public final View itemView;
        public final ImageView ivImage;
        private final VideoView videoView;
        private final ImageView ivIcon;
        private final TextView tvTitle;
        private final TextView tvDesc;
        private final TextView tvButton;
        /**
         * -1 matches no pager position, so the first init of a holder always binds.
         */
        private int position = -1;
        private boolean isVideo;

        Holder(View itemView) {
            this.itemView = itemView;
            ivImage = itemView.findViewById(R.id.nacImage);
            videoView = itemView.findViewById(R.id.nacVideo);
            ivIcon = itemView.findViewById(R.id.nacIcon);
            tvTitle = itemView.findViewById(R.id.nacTitle);
            tvDesc = itemView.findViewById(R.id.nacDesc);
            tvButton = itemView.findViewById(R.id.nacButton);
            // Every prepared video loops, so a card keeps playing until stopPlayback.
            videoView.setOnPreparedListener(mp -> mp.setLooping(true));
        }

        /** Shows the ad at position; a holder already showing it is left as it is. */
        public Holder init(int position) {
            // Skipping a repeat bind keeps setVideoURI from restarting a video that is already
            // set.
            if (this.position == position) {
                return this;
            }
            this.position = position;
            Context context = itemView.getContext();
            ConfigInfo.AdInfo info = configInfo.allAd().get(position);
            tvTitle.setText(CardTexts.cardTitle(info));
            tvDesc.setText(info.getDescription());
            String button = CardTexts.cardButton(configInfo);
            // An empty button text keeps whatever text the layout gives the button.
            if (!TextUtils.isEmpty(button)) {
                tvButton.setText(button);
            }
            if (!TextUtils.isEmpty(info.getIcon())) {
                Glide.with(context).load(info.getIcon()).into(ivIcon);
            }
            isVideo = info.getType(context) == ConfigInfo.TYPE_VIDEO;
            // The image view stays visible for video ads as well; Glide is given the video URI, so
            // it shows a frame taken from the video.
            ivImage.setVisibility(View.VISIBLE);
            if (isVideo) {
                videoView.setVisibility(View.VISIBLE);
                videoView.setVideoURI(info.getVideoUri(context));
                Glide.with(context).load(info.getVideoUri(context)).into(ivImage);
            } else {
                videoView.setVisibility(View.GONE);
                Glide.with(context).load(info.getImg()).into(ivImage);
            }
            return this;
        }

        /** The card's video view, or null when the ad is a picture. */
        @Nullable
        public VideoView getVideoView() {
            return isVideo ? videoView : null;
        }
    }
}
