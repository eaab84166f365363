/*
 * Shows the radios marked as favorite in a two-column grid and passes clicks to the host activity.
 * onAttach keeps the host as the listener. onCreateView opens the database, loads each favorite
 * row joined to its genre into radios, and hands that list to a RadioAdapter. The adapter then
 * calls back into onRadioClick and onFavoriteClick, which forward to the host or write to the
 * database.
 */
package app.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.radio.adapter.RadioAdapter;
import app.database.RadioDao;
import app.model.Radio;
import app.model.Theme;

import com.daldebex.radiosdelariojaargentina.R;

import java.util.ArrayList;

public class FavoritesFragment extends Fragment implements RadioAdapter.OnRadioClickListener, RadioAdapter.OnFavoriteClickListener {
	/**
	 * Filled once per onCreateView, and the same list is handed to the host on each radio click.
	 */
	public ArrayList < Radio > radios;
	public RadioDao database;
	public RecyclerView recyclerView;
	public RadioAdapter adapter;
	public FavoritesListener listener;
	public Activity activity;
	
	@Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement FavoritesListener, or the cast throws
        // ClassCastException when the fragment attaches.
        if (context instanceof Activity) {
            this.activity = (Activity) context;
			listener = (FavoritesListener) context;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d("ActivityPrincipal", "null");

		setHasOptionsMenu(true);
		View view = inflater.inflate(R.layout.fragment_favoritos, container, false);
		recyclerView = view.findViewById(R.id.arr);
        recyclerView.setLayoutManager( new GridLayoutManager( getActivity(), 2 ));

		database = new RadioDao(getActivity());
		database.open();

		ArrayList < Radio > list = new ArrayList<>();
		// Only favorito = 1 filters the rows, so favorites of any region or state are listed. The
		// join adds the genre name and image to each radio.
		Cursor cursor = database.database.rawQuery("SELECT * from radios r JOIN generos g ON r._id_genero = g._id_genero WHERE r.favorito = 1",
				null);
		// On an empty result moveToFirst leaves the cursor after the last row, so the loop body
		// never runs and the list stays empty.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			list.add(new Radio(cursor.getInt(cursor.getColumnIndex("_id_radio")),
					cursor.getString(cursor.getColumnIndex("radio")), cursor.getString(cursor.getColumnIndex("url")),
					cursor.getString(cursor.getColumnIndex("image")),
					cursor.getString(cursor.getColumnIndex("nombre_genero")),
					cursor.getInt(cursor.getColumnIndex("favorito")), cursor.getInt(cursor.getColumnIndex("estado")),
					cursor.getInt(cursor.getColumnIndex("idRegion")),
					cursor.getInt(cursor.getColumnIndex("_id_genero")),
					cursor.getString(cursor.getColumnIndex("image_genero"))));
			cursor.moveToNext();
		}
		cursor.close();
		radios = list;
		TextView mensaje = view.findViewById( R.id.mensajito );

		// The empty-list message shows only when no favorite was found, for example size 0 gives
		// VISIBLE.
		mensaje.setVisibility( radios.size() == 0 ? View.VISIBLE : View.GONE );

		Theme theme = database.getTheme();
		if ( theme.color == 0 ) {
			theme.color = R.drawable.ab_gradient;
		}

		adapter = new RadioAdapter( getActivity(), radios );

		adapter.highlightColor = theme.secondaryColor;

		recyclerView.setAdapter(adapter);
		// Clicks on a grid item come back to onRadioClick, and taps on its favorite control come
		// back to onFavoriteClick.
		adapter.radioClickListener = this;
		adapter.favoriteListener = this;
		return view;
	}
	
    public FavoritesFragment(Context context) {}

    // Android rebuilds the fragment with this one after a rotation or a restore.
    public FavoritesFragment() {}
	
	@Override
	public void onRadioClick(Radio radio, int position) {
		// position indexes the radios list that was handed to the adapter.
		listener.onFavoriteSelected(radio, position, radios);
	}

    @Override
    public void onFavoriteClick(Radio radio, int favorite) {
        // Writes the new favorite flag to the database only. The grid list is rebuilt only when
        // the view is created again.
        database.setFavorite( radio.id, favorite );
    }

	public interface FavoritesListener {
		void onFavoriteSelected(Radio radio, int position, ArrayList<Radio> radios);
	}
	
}
