/*
 * RecyclerView adapter for Radio rows that can be narrowed by a name search. allItems is a copy
 * taken at construction and is the source for every search; items is the list on screen, which the
 * filter clears and refills. Each row shows the name, the genre name, an image from the shared
 * Picasso client and a favourite heart. Tapping the row calls radioClickListener, and tapping the
 * heart flips its state and calls favoriteListener with the new value. The heart's current state
 * is kept in the icon's tag as 0 or 1.
 */
package app.radio.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.model.Radio;
import app.radio.ImageLoaderHolder;

import com.daldebex.radiosdelariojaargentina.R;

import java.util.ArrayList;
import java.util.List;

public class RadioAdapter extends RecyclerView.Adapter
        implements Filterable {
    /**
     * Passed to setBackgroundResource for every row's info layout; while it stays 0, that call
     * clears the background.
     */
    public int highlightColor;
    public Context context;
    public OnRadioClickListener radioClickListener;
    public OnFavoriteClickListener favoriteListener;
    /**
     * Snapshot taken in the constructor, so later changes to the caller's list are not seen by
     * searches.
     */
    public List<Radio> allItems;
    /**
     * The same list object the caller passed in; publishResults changes it in place, so the
     * caller's list changes with every search.
     */
    public List<Radio> items;
    public Filter filter = new Filter() {
        @Override
        public FilterResults performFiltering(CharSequence charSequence) {
            ArrayList<Radio> filteredList = new ArrayList<>();

            // A null or empty query brings back every radio.
            if (charSequence == null || charSequence.length() == 0) {
                filteredList.addAll(allItems);
            } else {
                // Case-insensitive substring match; the query is trimmed but names are not, so "
                // FM " becomes "fm" and matches a name such as "La FM 98".
                String filterPattern = charSequence.toString().toLowerCase().trim();

                for (Radio item : allItems) {
                    if (item.name.toLowerCase().contains(filterPattern)) {
                        filteredList.add(item);
                    }
                }
            }

            FilterResults results = new FilterResults();
            results.values = filteredList;

            return results;
        }

        // Filter runs performFiltering on a worker thread and publishResults on the UI thread, so
        // items is only changed here, on the thread the RecyclerView reads it from.
        @Override
        public void publishResults(CharSequence charSequence, FilterResults filterResults) {
            items.clear();
            items.addAll((List<Radio>) filterResults.values);
            // The whole list is refreshed because a new result can differ at any position.
            RadioAdapter.this.notifyDataSetChanged();
        }
    };

    public interface OnRadioClickListener {
        void onRadioClick(Radio radio, int position);
    }

    public interface OnFavoriteClickListener {
        void onFavoriteClick(Radio radio, int favorite);
    }

    public RadioAdapter(Context context, List<Radio> items) {
        super();
        this.context = context;
        this.items = items;
        this.allItems = new ArrayList<>(items);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        RadioViewHolder holder = (RadioViewHolder) viewHolder;
        Radio radio = items.get(position);
        holder.name.setText(radio.name);
        holder.category.setText(radio.genreName);
        ImageLoaderHolder.getClient(context).load(radio.image).into(holder.thumb, null);
        holder.infoLayout.setBackgroundResource(highlightColor);

        // A favorite of 1 shows a filled heart with tag 1; any other value shows the outline heart
        // with tag 0, so binding only ever leaves 0 or 1 in the tag.
        if (items.get(position).favorite == 1){
            holder.favoriteIcon.setImageResource(R.drawable.ic_favorite_black_48dp);
            holder.favoriteIcon.setTag(1);
        } else {
            holder.favoriteIcon.setImageResource(R.drawable.ic_favorite_border_black_48dp);
            holder.favoriteIcon.setTag(0);
        }
        // Kept so both click handlers act on the radio now shown in this holder.
        holder.radio = items.get(position);
    }

    @Override
    public RadioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.radios_list, parent, false); return new RadioViewHolder(itemLayoutView);
    }

    @Override
    public int getItemCount() {
        if (null != items)
            return items.size(); else
            return 0;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    public class RadioViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        public ImageView thumb;
        public ImageView favoriteIcon;
        public TextView name;
        public TextView category;
        public LinearLayout infoLayout;
        public Radio radio;
        public ConstraintLayout container;

        public RadioViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            container = itemLayoutView.findViewById(R.id.info_fondo);
            thumb = itemLayoutView.findViewById(R.id.artthumb);
            name = itemLayoutView.findViewById(R.id.artname);
            category = itemLayoutView.findViewById(R.id.categoria);
            favoriteIcon = itemLayoutView.findViewById(R.id.add_favorito);
            infoLayout = itemLayoutView.findViewById(R.id.info);
            itemLayoutView.setOnClickListener(this);

            favoriteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int tag = 0;
                    // The state is read from the tag, not from the Radio. Tag 1 switches to the
                    // outline icon and 0, tag 0 switches to the filled icon and 1, and any other
                    // tag leaves the icon as it is and reports nothing.
                    if (Integer.parseInt(favoriteIcon.getTag().toString()) == 1){
                        favoriteIcon.setImageResource(R.drawable.ic_favorite_border_black_48dp);
                        tag = 0;
                    } else if (Integer.parseInt(favoriteIcon.getTag().toString()) == 0) {
                        favoriteIcon.setImageResource(R.drawable.ic_favorite_black_48dp);
                        tag = 1;
                    } else {
                        return;
                    }
                    favoriteIcon.setTag(tag);
                    // The Radio itself is not changed here; the listener gets the new value, for
                    // example 1 after an empty heart is tapped.
                    getOuter().favoriteListener.onFavoriteClick(radio, tag);
                }
            });

            favoriteIcon.setClickable(true);
        }

        @Override
        public void onClick(View v) {
            // The position is the row's index in the filtered items list, not in allItems, and it
            // can be RecyclerView.NO_POSITION (-1) while a layout update is pending.
            Log.d("Click","clickeado " + getAdapterPosition());
            radioClickListener.onRadioClick(radio,getAdapterPosition());
        }

        final RadioAdapter getOuter() {
            return RadioAdapter.this;
        }
    }
}
