/*
 * Holds one station as delivered by the radio list endpoint and as written to RADIOS by RadioDao.
 * The SerializedName annotations map the JSON keys onto these immutable fields. Each radio also
 * carries its genre's id, name and image, so saveRadios can fill GENEROS from the same object.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class Radio {

        @SerializedName("id")
        public final int id;
        @SerializedName("radioName")
        public final String name;
        @SerializedName("radioUrl")
        public final String url;
        @SerializedName("radioImage")
        public final String image;
        @SerializedName("generoName")
        public final String genreName;
        @SerializedName("favorito")
        public final int favorite;
        @SerializedName("estado")
        public final int state;
        @SerializedName("idGenero")
        public final int genreId;
        @SerializedName("generoImage")
        public final String genreImage;
        @SerializedName("idRegion")
        public final int regionId;

        /**
         * Defaults are -1 and empty strings. Gson uses this constructor and then sets the fields
         * found in the JSON, so keys absent from the response keep these values.
         */
        public Radio(){
            this.id = -1;
            this.name = "";
            this.url = "";
            this.image = "";
            this.genreName = "";
            this.favorite = -1;
            this.state = -1;
            this.genreId = -1;
            this.genreImage = "";
            this.regionId = -1;
        }

        /**
         * Takes regionId before idGenre, the reverse of the field order, so arguments must be
         * passed in exactly this sequence.
         */
        public Radio(int id, String name, String url, String image, String genreName, int favorite, int state, int regionId, int idGenre, String linkImageGenre) {
            this.id = id;
            this.name = name;
            this.url = url;
            this.image = image;
            this.genreName = genreName;
            this.favorite = favorite;
            this.state = state;
            this.regionId = regionId;
            this.genreId = idGenre;
            this.genreImage = linkImageGenre;
        }
    }
