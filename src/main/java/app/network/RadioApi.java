/*
 * Retrofit GET to radio.php, sending the region as id_region and parsing a Radio list.
 */
package app.network;

import app.model.Radio;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import java.util.List;

public interface RadioApi {

    @GET("radio.php")
    Call<List<Radio>> getRadios(@Query("id_region") String idRegion);

}
