package app.network;

import app.model.Radio;
import f.b_2;
import f.s.d_2;
import f.s.p;

import java.util.List;

/**
 * Only radio.php is queried here; the region id is its only argument.
 */
public interface RadioApi {

    @d_2("radio.php")
    b_2<List<Radio>> getRadios(@p("id_region") String idRegion);

}
