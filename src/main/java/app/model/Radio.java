package app.model;

import c.b.c.b0.b_2;

public class Radio {

        @b_2("id")
        public final int id;
        @b_2("radioName")
        public final String name;
        @b_2("radioUrl")
        public final String url;
        @b_2("radioImage")
        public final String image;
        @b_2("generoName")
        public final String genreName;
        @b_2("favorito")
        public final int favorite;
        @b_2("estado")
        public final int state;
        @b_2("idGenero")
        public final int genreId;
        @b_2("generoImage")
        public final String genreImage;
        @b_2("idRegion")
        public final int regionId;

        /**
         * Fills sentinel values so no field is null: -1 for every int and an empty string for
         * every text field.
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
         * Argument order differs from field order: regionId comes before idGenre, then
         * linkImageGenre, so callers must pass them in this order.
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
