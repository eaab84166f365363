/*
 * Lists the active radios of one genre and of the app's region in a two-column grid. The genre id
 * comes from the "id_genero" argument, which must be set before the fragment attaches, because
 * onAttach and onCreateView both read the arguments directly. onCreateView queries the database,
 * builds the adapter and registers this fragment for its callbacks. Those callbacks forward a
 * selection to the host or write a favorite flag to the database.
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

public class GenreDetailsFragment extends Fragment implements RadioAdapter.OnRadioClickListener, RadioAdapter.OnFavoriteClickListener {
	/**
	 * Holds the argument value after onAttach, then the saved "id" or -1 once onCreateView runs.
	 * Only onSaveInstanceState reads it.
	 */
	public int id_genero;
	public RadioDao database;
	public ArrayList < Radio > radios;
	public RecyclerView recyclerView;
	public RadioAdapter adapter;
	public GenreDetailsListener listener;
	public Activity activity;

	@Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // getArguments() must be non-null here. The value is copied into id_genero at the end of
        // this method.
        int valueArgs = getArguments().getInt( "id_genero" );
        Log.d("valueArgs", valueArgs+"");

        if (context instanceof Activity) {
            this.activity = (Activity) context;
			// The host activity must implement both GenreDetailsListener and GenreDetailsHost, or
			// one of these casts throws ClassCastException on attach.
			listener = (GenreDetailsListener) context;
			// the host activity must also implement GenreDetailsHost
			GenreDetailsHost host = (GenreDetailsHost) context;
		}
        id_genero = valueArgs;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reads back the "id" key that onSaveInstanceState writes.
        if (savedInstanceState != null) {
            // When there is no saved state, the else branch sets the field to -1, replacing the
            // argument value copied in onAttach.
            id_genero = savedInstanceState.getInt("id");
            Log.d("generoClickeado", id_genero+"");
        } else {
            id_genero=-1;
        }
		Log.d("ActivityPrincipal", "null");

		setHasOptionsMenu(true);
		View view = inflater.inflate(R.layout.fragment_genero_details, container, false);
		database = new RadioDao(getActivity());
		database.open();

		// The query takes the genre from the arguments again rather than from id_genero, so the
		// rows shown do not depend on the saved state.
		int genreId = getArguments().getInt( "id_genero" );
		ArrayList < Radio > list = new ArrayList<>();
		// Keeps only active rows (estado = 1) of the given genre and of the region whose id is the
		// id_region string resource, newest _id_radio first. For genre 3 the filter reads
		// "r._id_genero =3".
		Cursor cursor = database.database.rawQuery("SELECT * from radios r JOIN generos g ON r._id_genero = g._id_genero WHERE r._id_genero ="
				+ genreId + " AND r.estado = 1 AND r.idRegion = "
				+ database.context.getResources().getString(R.string.id_region)
				+ " ORDER BY r._id_radio DESC", null);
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
		// The message shows only when the genre has no matching radio.
		mensaje.setVisibility( radios.size() == 0 ? View.VISIBLE : View.GONE );

		Theme theme = database.getTheme();
		if ( theme.color == 0 ) {
			theme.color = R.drawable.ab_gradient;
		}

		recyclerView = view.findViewById(R.id.arr);
        recyclerView.setLayoutManager( new GridLayoutManager( getActivity(), 2 ));
		adapter = new RadioAdapter( getActivity(), radios );
		adapter.highlightColor = theme.secondaryColor;
		recyclerView.setAdapter(adapter);
		adapter.radioClickListener = this;
		adapter.favoriteListener = this;
		return view;
	}
	
	public interface GenreDetailsListener {
		void onRadioSelected(Radio radio, int position, ArrayList<Radio> radios);
	}

    public interface GenreDetailsHost {
    }
	
	@Override
	public void onRadioClick(Radio radio, int position) {
		// position indexes radios, the list given to the adapter.
		listener.onRadioSelected(radio, position, radios);
	}

    @Override
    public void onFavoriteClick(Radio radio, int favorite) {
        database.setFavorite( radio.id, favorite );
	}

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves whatever id_genero holds at this moment, which is -1 after a fresh creation.
        outState.putInt("id", id_genero);
    }
}
