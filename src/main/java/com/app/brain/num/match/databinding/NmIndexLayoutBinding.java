// The ViewBinding of nm_index_layout.xml, written as the Android build would generate it.
package com.app.brain.num.match.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import com.app.brain.num.match.R;
import com.app.brain.num.match.ui.CalendarPluginLayout;
import com.app.brain.num.match.ui.NoWarPluginLayout;
import com.app.brain.num.match.ui.NumPopPluginLayout;
import com.app.brain.num.match.ui.TogetherPluginLayout;

public final class NmIndexLayoutBinding {
    /**
     * The view bind() searched from; after inflate() this is the parent passed in, since the
     * layout is attached to that parent and the search starts there.
     */
    @NonNull
    private final View rootView;

    /**
     * Each field holds the view found under the snake-case form of its name (indexBottom under
     * index_bottom), cast to the field's type; none is null, as find() throws instead.
     */
    @NonNull
    public final LinearLayout indexBottom;

    @NonNull
    public final CalendarPluginLayout indexCalendar;

    @NonNull
    public final View indexContent;

    @NonNull
    public final TextView indexContinue;

    /**
     * The fields, the constructor's parameters and bind()'s lookups all go One, Three, Two; a new
     * view must go in the same place in all three, or two views of one type could swap without a
     * compile error.
     */
    @NonNull
    public final NumPopPluginLayout indexGameCardOne;

    @NonNull
    public final NoWarPluginLayout indexGameCardThree;

    @NonNull
    public final TogetherPluginLayout indexGameCardTwo;

    @NonNull
    public final LinearLayout indexGameCards;

    @NonNull
    public final ImageView indexIcon;

    @NonNull
    public final TextView indexMore;

    @NonNull
    public final TextView indexNativeAd;

    @NonNull
    public final TextView indexNewGame;

    @NonNull
    public final LinearLayout indexRecord;

    @NonNull
    public final TextView indexShare;

    @NonNull
    public final LinearLayout llIndexCountryRank;

    @NonNull
    public final TextView tvIndexRankName1;

    @NonNull
    public final TextView tvIndexRankName2;

    @NonNull
    public final TextView tvIndexRankName3;

    @NonNull
    public final TextView tvIndexRankValue1;

    @NonNull
    public final TextView tvIndexRankValue2;

    @NonNull
    public final TextView tvIndexRankValue3;

    @NonNull
    public final TextView tvIndexRecord;

    @NonNull
    public final TextView tvIndexTitle;

    /**
     * Only bind() calls this, with every view already found and checked, so it just stores them.
     */
    private NmIndexLayoutBinding(@NonNull View rootView, @NonNull LinearLayout indexBottom, @NonNull CalendarPluginLayout indexCalendar, @NonNull View indexContent, @NonNull TextView indexContinue, @NonNull NumPopPluginLayout indexGameCardOne, @NonNull NoWarPluginLayout indexGameCardThree, @NonNull TogetherPluginLayout indexGameCardTwo, @NonNull LinearLayout indexGameCards, @NonNull ImageView indexIcon, @NonNull TextView indexMore, @NonNull TextView indexNativeAd, @NonNull TextView indexNewGame, @NonNull LinearLayout indexRecord, @NonNull TextView indexShare, @NonNull LinearLayout llIndexCountryRank, @NonNull TextView tvIndexRankName1, @NonNull TextView tvIndexRankName2, @NonNull TextView tvIndexRankName3, @NonNull TextView tvIndexRankValue1, @NonNull TextView tvIndexRankValue2, @NonNull TextView tvIndexRankValue3, @NonNull TextView tvIndexRecord, @NonNull TextView tvIndexTitle) {
        this.rootView = rootView;
        this.indexBottom = indexBottom;
        this.indexCalendar = indexCalendar;
        this.indexContent = indexContent;
        this.indexContinue = indexContinue;
        this.indexGameCardOne = indexGameCardOne;
        this.indexGameCardThree = indexGameCardThree;
        this.indexGameCardTwo = indexGameCardTwo;
        this.indexGameCards = indexGameCards;
        this.indexIcon = indexIcon;
        this.indexMore = indexMore;
        this.indexNativeAd = indexNativeAd;
        this.indexNewGame = indexNewGame;
        this.indexRecord = indexRecord;
        this.indexShare = indexShare;
        this.llIndexCountryRank = llIndexCountryRank;
        this.tvIndexRankName1 = tvIndexRankName1;
        this.tvIndexRankName2 = tvIndexRankName2;
        this.tvIndexRankName3 = tvIndexRankName3;
        this.tvIndexRankValue1 = tvIndexRankValue1;
        this.tvIndexRankValue2 = tvIndexRankValue2;
        this.tvIndexRankValue3 = tvIndexRankValue3;
        this.tvIndexRecord = tvIndexRecord;
        this.tvIndexTitle = tvIndexTitle;
    }

    /**
     * After inflate() this is the parent, which may hold more than this layout.
     */
    @NonNull
    public View getRoot() {
        return rootView;
    }

    /**
     * Inflates nm_index_layout into parent and binds from parent, so there is no detached form. A
     * second call on one parent adds a second copy, and bind() then finds the first copy's views.
     */
    @NonNull
    public static NmIndexLayoutBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // @NonNull is only a lint hint, so a null parent from Java is stopped here with an
        // exception naming the argument, before the inflater runs.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // The two-argument inflate attaches the result because parent is not null; its return
        // value is not needed, since the search starts at parent.
        inflater.inflate(R.layout.nm_index_layout, parent);
        return bind(parent);
    }

    /**
     * Looks up the views in field order; the first missing id ends the call with find()'s
     * exception, so a layout that drops or renames an id fails at bind time rather than at first
     * use.
     */
    @NonNull
    public static NmIndexLayoutBinding bind(@NonNull View rootView) {
        LinearLayout indexBottom = find(rootView, R.id.index_bottom);
        CalendarPluginLayout indexCalendar = find(rootView, R.id.index_calendar);
        View indexContent = find(rootView, R.id.index_content);
        TextView indexContinue = find(rootView, R.id.index_continue);
        NumPopPluginLayout indexGameCardOne = find(rootView, R.id.index_game_card_one);
        NoWarPluginLayout indexGameCardThree = find(rootView, R.id.index_game_card_three);
        TogetherPluginLayout indexGameCardTwo = find(rootView, R.id.index_game_card_two);
        LinearLayout indexGameCards = find(rootView, R.id.index_game_cards);
        ImageView indexIcon = find(rootView, R.id.index_icon);
        TextView indexMore = find(rootView, R.id.index_more);
        TextView indexNativeAd = find(rootView, R.id.index_native_ad);
        TextView indexNewGame = find(rootView, R.id.index_new_game);
        LinearLayout indexRecord = find(rootView, R.id.index_record);
        TextView indexShare = find(rootView, R.id.index_share);
        LinearLayout llIndexCountryRank = find(rootView, R.id.ll_index_country_rank);
        TextView tvIndexRankName1 = find(rootView, R.id.tv_index_rank_name1);
        TextView tvIndexRankName2 = find(rootView, R.id.tv_index_rank_name2);
        TextView tvIndexRankName3 = find(rootView, R.id.tv_index_rank_name3);
        TextView tvIndexRankValue1 = find(rootView, R.id.tv_index_rank_value1);
        TextView tvIndexRankValue2 = find(rootView, R.id.tv_index_rank_value2);
        TextView tvIndexRankValue3 = find(rootView, R.id.tv_index_rank_value3);
        TextView tvIndexRecord = find(rootView, R.id.tv_index_record);
        TextView tvIndexTitle = find(rootView, R.id.tv_index_title);
        return new NmIndexLayoutBinding(rootView, indexBottom, indexCalendar, indexContent, indexContinue, indexGameCardOne, indexGameCardThree, indexGameCardTwo, indexGameCards, indexIcon, indexMore, indexNativeAd, indexNewGame, indexRecord, indexShare, llIndexCountryRank, tvIndexRankName1, tvIndexRankName2, tvIndexRankName3, tvIndexRankValue1, tvIndexRankValue2, tvIndexRankValue3, tvIndexRecord, tvIndexTitle);
    }

    /**
     * T is erased, so the cast passes any view; a view of the wrong type fails with
     * ClassCastException at the assignment in bind(), for example if index_icon were not an
     * ImageView.
     */
    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View rootView, int id) {
        View view = rootView.findViewById(id);
        if (view == null) {
            // getResourceName turns the int id into its package:type/entry form, so the message
            // names the missing view.
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return (T) view;
    }
}
