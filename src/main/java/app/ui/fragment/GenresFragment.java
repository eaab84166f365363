package app.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.radio.adapter.GenreAdapter;
import app.database.RadioDao;
import app.model.Region;

import com.daldebex.radiosdelariojaargentina.MainActivity;
import com.daldebex.radiosdelariojaargentina.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Genre grid. Genres are loaded off the main thread by LoadGenresTask.
 */
public class GenresFragment extends Fragment implements GenreAdapter.OnGenreClickListener {
	public GenreAdapter adapter;
	public RecyclerView recyclerView;
	public RadioDao database;
	public GenreSelectedListener listener;
	public MainActivity activity;

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
		View view = inflater.inflate(R.layout.fragment_generos, container, false);
		recyclerView = view.findViewById(R.id.arr);
		recyclerView.setLayoutManager( new GridLayoutManager( getActivity(), 2 ));
		// The grid stays empty until onPostExecute attaches the adapter.
		new LoadGenresTask( activity ).execute( "" );
		return view;
	}
	
	
	@Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
			// Throws ClassCastException unless the activity implements GenreSelectedListener.
			listener = (GenreSelectedListener) context;
		}
	}
	
	public interface GenreSelectedListener {
		void onGenreSelected( Region genero );
	}

	public GenresFragment( MainActivity a, List< Region > regions ) {
		super();
		this.activity = a;
	}

	// Android rebuilds the fragment with this one after a rotation or a restore.
	public GenresFragment() {
		super();
	}

	public class LoadGenresTask extends AsyncTask<String, Object, Object> {

		public MainActivity activity;

		public LoadGenresTask( MainActivity a ) {
			this.activity = a;
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		public Object doInBackground(String... strings) {
			// Runs on a background thread. getActivity() is null once the fragment is detached, so
			// the database is opened with the grid's context.
			database = new RadioDao( recyclerView.getContext() );
			database.open();
			ArrayList < Region > genres = new ArrayList<>();
			// All genres, with no region filter. Each row becomes a Region of id, name and image.
			Cursor cursor = database.database.rawQuery("SELECT * from generos", null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				genres.add(new Region(cursor.getInt(cursor.getColumnIndex("_id_genero")),
						cursor.getString(cursor.getColumnIndex("nombre_genero")),
						cursor.getString(cursor.getColumnIndex("image_genero"))));
				cursor.moveToNext();
			}
			cursor.close();
			database.dbHelper.close();
			// The adapter is built only while attached; otherwise the field keeps its earlier
			// value.
			if ( getActivity() != null ) adapter = new GenreAdapter( getActivity(), genres );
			return "Executed";
		}

		@Override
		public void onPostExecute(Object result) {
			// onPostExecute runs on the main thread, where the RecyclerView may be touched. A
			// fragment detached before the first load has no adapter to show.
			if ( adapter == null ) return;
			recyclerView.setAdapter( adapter );
			adapter.listener = GenresFragment.this;
		}

	}
}
