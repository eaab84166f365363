/*
 * RecyclerView adapter that shows colour themes as cards, each with a name, a swatch from the
 * theme's colour resource and a tick on the selected theme. While binding, selectedPosition is
 * compared with each theme's id. A tap, however, sets it from the adapter position, so theme ids
 * and list positions are treated as the same numbers. A tap also redraws the old and new rows and
 * passes the theme to the listener of the ThemesFragment held in themeClickListener.
 */
package app.radio.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.model.Theme;
import app.ui.fragment.ThemesFragment;

import com.daldebex.radiosdelariojaargentina.R;

import java.util.List;

public class ThemeAdapter extends RecyclerView.Adapter {
    public OnThemeClickListener themeClickListener;
    public List<Theme> themes;
    /**
     * Starts at 0, so before any tap the theme whose id is 0 shows the tick.
     */
    public int selectedPosition;

    public interface OnThemeClickListener { }

    /**
     * The context argument is not kept.
     */
    public ThemeAdapter(Context context, List<Theme> themes) {
        super();
        this.themes = themes;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ThemeViewHolder holder = (ThemeViewHolder) viewHolder;
        holder.name.setText(themes.get(position).name);
        Theme theme = themes.get(position);
        holder.theme = themes.get(position);
        // theme.color is used as a resource id for the swatch's background.
        holder.thumb.setBackgroundResource(theme.color);

        // For example, with selectedPosition 3 only the theme whose id is 3 shows the tick, and
        // every other row hides it with GONE.
        if (theme.id == selectedPosition)
            holder.selectedIcon.setVisibility(View.VISIBLE);
        else
            holder.selectedIcon.setVisibility(View.GONE);
    }

    @Override
    public ThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.themes_list, parent, false);
        return new ThemeViewHolder(itemLayoutView);
    }

    @Override
    public int getItemCount() {
        if (null != themes)
            return themes.size();
        else
            return 0;
    }

    public class ThemeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView thumb, selectedIcon;
        public TextView name;
        public CardView card;
        public Theme theme;

        public ThemeViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            thumb = itemLayoutView.findViewById(R.id.artthumb);
            name = itemLayoutView.findViewById(R.id.artname);
            card = itemLayoutView.findViewById(R.id.card);
            selectedIcon = itemLayoutView.findViewById(R.id.temaS);
            itemLayoutView.setOnClickListener(this);
        }

        /**
         * themeClickListener must be a ThemesFragment, whose listener receives the chosen
         * theme.
         */
        @Override
        public void onClick(View v) {
            Log.d("Click","clickeado");
            // The old and new rows are refreshed one at a time; moving from 2 to 5 rebinds rows 2
            // and 5, so the tick leaves row 2 and appears on row 5.
            int notifyItem = selectedPosition;
            selectedPosition = getAdapterPosition();
            ThemeAdapter.this.notifyItemRangeChanged(notifyItem, 1);
            notifyItem = selectedPosition;
            ThemeAdapter.this.notifyItemRangeChanged(notifyItem, 1);
            ((ThemesFragment) themeClickListener).listener.onThemeSelected(theme);
        }

    }
}
