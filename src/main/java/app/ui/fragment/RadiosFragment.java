/*
 * Shows the region's active radios in a two-column grid. It loads them first from the local
 * database and lets a swipe refresh them from the server. onCreateView fills radios, binds it to a
 * RadioAdapter and wires the refresh gesture to a network call. The call's RadiosRefreshCallback
 * rewrites radios, notifies adapter, saves to database and stops refreshLayout. Those public
 * fields are shared with the callback, so they must already be set when a refresh finishes.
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.radio.adapter.RadioAdapter;
import app.database.RadioDao;
import app.model.Radio;
import app.model.Theme;
import app.network.ApiClient;
import app.network.RadioApi;

import com.daldebex.radiosdelariojaargentina.R;

import java.util.ArrayList;

public class RadiosFragment extends Fragment implements RadioAdapter.OnRadioClickListener, RadioAdapter.OnFavoriteClickListener {
	/**
	 * Filled from the database in onCreateView and refilled in place by RadiosRefreshCallback
	 * after a successful refresh.
	 */
	public ArrayList < Radio > radios;
	public RadioDao database;
	public RecyclerView recyclerView;
	public RadioAdapter adapter;
	public RadiosListener listener;
    public Activity activity;
	/**
	 * Read by RadiosRefreshCallback to stop the refresh indicator once a request ends.
	 */
	public SwipeRefreshLayout refreshLayout;

	@Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement RadiosListener, or the cast throws ClassCastException
        // on attach.
        if (context instanceof Activity) {
            this.activity = (Activity) context;
			listener = (RadiosListener) context;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d("ActivityPrincipal", "null");

		setHasOptionsMenu(true);
		View view = inflater.inflate(R.layout.fragment_radios, container, false);
		recyclerView = view.findViewById(R.id.arr);
        recyclerView.setLayoutManager( new GridLayoutManager( getActivity(), 2 ));

		database = new RadioDao(getActivity());
		database.open();

		ArrayList < Radio > list = new ArrayList<>();
		// The WHERE clause repeats the join condition. The rows kept are those with estado = 1 and
		// the region id read from the id_region string resource, ordered by _id_radio from highest
		// to lowest.
		Cursor cursor = database.database.rawQuery("SELECT * from radios r JOIN generos g ON r._id_genero = g._id_genero WHERE r._id_genero = g._id_genero AND r.estado = 1 AND r.idRegion = "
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
		// The message shows only when the local query returned no radio.
		mensaje.setVisibility( radios.size() == 0 ? View.VISIBLE : View.GONE );

		Theme theme = database.getTheme();
		if ( theme.color == 0 ) {
			theme.color = R.drawable.ab_gradient;
		}

		adapter = new RadioAdapter( getActivity(), radios );
		adapter.highlightColor = theme.secondaryColor;

		recyclerView.setAdapter(adapter);
		adapter.radioClickListener = this;
		adapter.favoriteListener = this;

		// The layout must contain this SwipeRefreshLayout, or the next call throws
		// NullPointerException.
		refreshLayout = view.findViewById(R.id.swipeRefreshLayout);
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The request asks the server for the same region id as the local query. enqueue
				// returns at once, and the callback later updates this fragment through its public
				// fields.
				ApiClient.getClient(getActivity()).create(RadioApi.class)
						.getRadios(getResources().getString(R.string.id_region))
						.enqueue(new RadiosRefreshCallback(RadiosFragment.this));
			}
		});

		return view;
	}
	
    public RadiosFragment(Context context) {}

    // Android rebuilds the fragment with this one after a rotation or a restore.
    public RadiosFragment() {}
	
	@Override
	public void onRadioClick(Radio radio, int position) {
		// position indexes radios, which after a refresh holds the server's list instead of the
		// database rows.
		listener.onRegionRadioSelected(radio, position, radios);
	}

    @Override
    public void onFavoriteClick(Radio radio, int favorite) {
        // Only the stored flag changes here. The list in memory keeps its old value until it is
        // reloaded or refreshed.
        database.setFavorite( radio.id, favorite );
    }

	public interface RadiosListener {
		void onRegionRadioSelected(Radio radio, int position, ArrayList<Radio> radios);
	}
}
