/*
 * Handles the server reply to a pull-to-refresh in RadiosFragment. It updates that fragment's
 * list, adapter and database through its public fields, and it stops the refresh indicator on
 * every outcome.
 */
package app.ui.fragment;

import android.util.Log;
import android.widget.Toast;

import retrofit2.Response;

import app.model.Radio;

import java.util.List;

public class RadiosRefreshCallback implements retrofit2.Callback<List<Radio>>
{
	public final RadiosFragment fragment;

	public RadiosRefreshCallback( RadiosFragment radiosFragment )
	{
		this.fragment = radiosFragment;
	}

	@Override
	public void onResponse( retrofit2.Call< List < Radio > > call, Response< List < Radio > > response)
	{
		// A reply with no body, such as an error status, only shows the update-needed message and
		// leaves the list as it was.
		if (response.body() == null) 
		{
			Toast.makeText( fragment.getActivity(), 
				"No se puede conectar con el servidor, es necesario actualizar la aplicaci\u00f3n", 
				Toast.LENGTH_LONG ).show();
		} 
		else
		{
			Toast.makeText( fragment.getActivity(), "Radios actualizadas", 
				Toast.LENGTH_LONG ).show();

			fragment.radios.clear();

			// Walks the reply from last to first and keeps only items with state 1, so [A(1),
			// B(0), C(1)] becomes [C, A].
			for (int i = response.body().size() - 1; i >= 0; i--)
			{
				if (response.body().get(i).state == 1)
				{
					fragment.radios.add(response.body().get(i));
				}
			}
			// tell the adapter that its data changed
			fragment.adapter.notifyDataSetChanged();

			// The whole reply is saved, inactive radios included, even though only active ones
			// were shown.
			fragment.database.saveRadios(response.body());
		}

		// Reached after both branches, so the indicator stops whether or not a body arrived.
		fragment.refreshLayout.setRefreshing( false );
	}

	@Override
	public void onFailure( retrofit2.Call< List < Radio > > call, Throwable t)
	{
		Log.d("msg1", "" + t);
		Toast.makeText( fragment.getActivity(), "No se puede conectar con el servidor",
			Toast.LENGTH_LONG ).show();
		// Network or parsing failures leave the list and database untouched.
		fragment.refreshLayout.setRefreshing( false );
	}
}
