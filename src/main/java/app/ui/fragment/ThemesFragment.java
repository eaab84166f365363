/*
 * Lets the user pick a color theme from a two-column grid of every theme stored in the database.
 * onCreateView reads all themes and the current theme, then closes the database helper. It hands
 * the list to a ThemeAdapter with the current theme marked, and it registers this fragment as the
 * adapter's click listener. onAttach requires the host activity to implement
 * ThemeSelectedListener.
 */
package app.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.radio.adapter.ThemeAdapter;
import app.database.RadioDao;
import app.model.Theme;

import com.daldebex.radiosdelariojaargentina.MainActivity;
import com.daldebex.radiosdelariojaargentina.R;

import java.util.ArrayList;

public class ThemesFragment extends Fragment implements ThemeAdapter.OnThemeClickListener {
	public ArrayList < Theme > themes;
	public RadioDao database;
	public RecyclerView recyclerView;
	public ThemeAdapter adapter;
	public ThemeSelectedListener listener;
	public Activity activity;
	public MainActivity mainActivity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_themes, container, false);
		recyclerView = view.findViewById(R.id.arr);
		recyclerView.setLayoutManager( new GridLayoutManager( getActivity(), 2 ));

		database = new RadioDao(getActivity());
		database.open();

		ArrayList < Theme > list = new ArrayList<>();
		// With no WHERE clause, every theme row is listed in the order the database returns it.
		Cursor cursor = database.database.rawQuery("SELECT * from temas t", null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			list.add(new Theme(cursor.getInt(cursor.getColumnIndex("_id_tema")),
					cursor.getString(cursor.getColumnIndex("nombre_tema")),
					cursor.getInt(cursor.getColumnIndex("color_tema")),
					cursor.getInt(cursor.getColumnIndex("color_mr_tema"))));
			cursor.moveToNext();
		}
		cursor.close();
		themes = list;

		Theme theme = database.getTheme();
		// The helper is closed once the theme list and the current theme are read. Nothing later
		// in this method queries again.
		database.dbHelper.close();
		if ( theme.color == 0 ) {
			theme.color = R.drawable.ab_gradient;
		}

		adapter = new ThemeAdapter( getActivity(), themes );
		// The stored theme's id is used as the adapter's selected position, so id 2 marks the item
		// at index 2.
		adapter.selectedPosition = theme.id;

		recyclerView.setAdapter(adapter);
		adapter.themeClickListener = this;

		return view;
	}

	/**
	 * Keeps the given MainActivity in mainActivity. A fragment rebuilt through the no-argument
	 * constructor leaves it null.
	 */
	public ThemesFragment( MainActivity a) {
		this.mainActivity = a;
	}

	// Android rebuilds the fragment with this one after a rotation or a restore.
	public ThemesFragment() {
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof Activity) {
			this.activity = (Activity) context;
			// The host activity must implement ThemeSelectedListener, or this cast throws
			// ClassCastException.
			listener = (ThemeSelectedListener) context;
		}
	}

	public interface ThemeSelectedListener {
		void onThemeSelected(Theme theme);
	}
}
