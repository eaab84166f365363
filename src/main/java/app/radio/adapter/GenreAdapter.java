/*
 * RecyclerView adapter that shows Region items, each with its name and an image loaded through the
 * shared Picasso client. The listener field must hold a GenresFragment. A tap on a row casts it
 * and forwards the row's Region to that fragment's listener.onGenreSelected. Each holder keeps the
 * Region last bound to it, so the click handler knows which one to send.
 */
package app.radio.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.Region;
import app.radio.ImageLoaderHolder;
import app.ui.fragment.GenresFragment;

import com.daldebex.radiosdelariojaargentina.R;

import java.util.List;

public class GenreAdapter extends RecyclerView.Adapter {
    public Context context;
    public OnGenreClickListener listener;
    public List<Region> genres;

    /**
     * Marker interface with no methods; it only serves as the declared type of listener.
     */
    public interface OnGenreClickListener { }

    public GenreAdapter(Context context, List<Region> genres) {
        super();
        this.context = context;
        this.genres = genres;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        GenreViewHolder holder = (GenreViewHolder) viewHolder;
        holder.name.setText(genres.get(position).name);
        Region genre = genres.get(position);
        // A null callback means the adapter gets no notice when an image loads or fails.
        ImageLoaderHolder.getClient(context)
                .load(genre.imageUrl).into(holder.thumb, null);
        // Stored on the holder because holders are recycled, so onClick must send the Region bound
        // most recently, not the one from an earlier position.
        holder.genre = genres.get(position);
    }

    @Override
    public GenreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.generos_list, parent, false);
        return new GenreViewHolder(itemLayoutView);
    }

    @Override
    public int getItemCount() {
        // A null list shows as an empty list instead of throwing.
        if (null != genres)
            return genres.size();
        else
            return 0;
    }

    public class GenreViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView thumb;
        public TextView name;
        public Region genre;

        public GenreViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            thumb = itemLayoutView.findViewById(R.id.artthumb);
            name = itemLayoutView.findViewById(R.id.artname);
            itemLayoutView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            Log.d("Click","clickeado");
            // A click goes through two references: listener cast to GenresFragment, then that
            // fragment's own listener field.
            GenresFragment fragment = (GenresFragment) listener;
            Log.d("GeneroF", "" + genre.id);
            fragment.listener.onGenreSelected(genre);
        }
    }
}
