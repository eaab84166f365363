/*
 * Handles the result of the Retrofit call that fetches the radio list for the splash screen. A
 * non-null list is saved through the activity's radioDao, and the app then moves on to
 * MainActivity and finishes the splash. A null body shows a toast and sets the my_first_time
 * preference to true. A network failure only logs and shows a toast.
 */
package app.radio;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.daldebex.radiosdelariojaargentina.MainActivity;
import com.daldebex.radiosdelariojaargentina.SplashActivity;

import app.model.Radio;

import retrofit2.Response;

import java.util.List;

public class SplashCallback implements retrofit2.Callback<List<Radio>> {


    public final SplashActivity activity;

    public SplashCallback(final SplashActivity activity) {
        this.activity = activity;
    }

    /**
     * A failed call is logged and shown in a toast; the activity is not finished.
     */
    @Override
    public void onFailure(retrofit2.Call<List<Radio>> call, Throwable t) {
        Log.d("msg2",t+"");
        Toast.makeText(activity.getApplicationContext(), "No se puede conectar con el servidor",
                Toast.LENGTH_LONG).show();
    }


    @Override
    public void onResponse(retrofit2.Call<List<Radio>> call, Response<List<Radio>> response) {
        // Retrofit 2 gives a null body for an unsuccessful HTTP status, so a server error also
        // takes the first branch.
        List<Radio> apiResponse = response.body();

        if(apiResponse == null)
        {
            Toast.makeText(activity.getApplicationContext(),
                    "No se puede conectar con el servidor, es necesario actualizar la aplicaci\u00f3n",
                    Toast.LENGTH_LONG).show();
            SharedPreferences sharedPreferences = activity
                    .getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // commit writes the preference synchronously before onResponse returns.
            editor.putBoolean("my_first_time", true).commit();

        } else {
            // The radios are saved before MainActivity is started, so the list is stored by the
            // time the next screen opens.
            activity.radioDao.saveRadios(apiResponse);

            Intent intent = new Intent(activity, MainActivity.class);
            activity.startActivity(intent);
            // Finishing removes the splash from the back stack, so Back from MainActivity does not
            // return to it.
            activity.finish();
        }
    }
}
