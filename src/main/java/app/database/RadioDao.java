/*
 * Reads and writes the tables created by DatabaseHelper. A caller constructs it with a Context and
 * must call open before any other method, because open creates the helper and the writable
 * database that every query uses. saveRadios merges a downloaded list into GENEROS and RADIOS,
 * setFavorite changes one radio's flag, and getTheme returns the currently selected theme by
 * joining TEMA with TEMAS.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.model.Radio;
import app.model.Theme;

import java.util.List;

public class RadioDao {

    public SQLiteDatabase database;
    public DatabaseHelper dbHelper;
    public Context context;

    public RadioDao(Context context) {
        this.context=context;
    }

    /**
     * Returns this so construction and opening can be chained; calling it again builds a new
     * helper and replaces the database reference.
     */
    public RadioDao open() {
        dbHelper = new DatabaseHelper(context);
        database = dbHelper.getWritableDatabase();
        return this;
    }

    /**
     * Upserts each radio and its genre in list order; an empty list still runs the first update,
     * leaving every stored radio with idRegion 0.
     */
    public void saveRadios(List<Radio> radioArrayList) {
        // Detach every stored radio from its region before saving the new list
        ContentValues regionValue = new ContentValues();
        int idRegion = 0;
        regionValue.put("idRegion", idRegion);
        database.update("RADIOS", regionValue, null, null);
        for (int i = 0; i < radioArrayList.size(); i++) {
            Radio radio = radioArrayList.get(i);
            ContentValues valuesGenre = new ContentValues();
            valuesGenre.put("_id_genero", radio.genreId);
            valuesGenre.put("nombre_genero", radio.genreName);
            valuesGenre.put("image_genero", radio.genreImage);
            // CONFLICT_IGNORE makes the insert return -1 instead of throwing when the _id_genero
            // already exists, and that is the value checked below. Example: two radios of genre 3
            // in one list insert the genre once and update it once.
            int check = (int) database.insertWithOnConflict("GENEROS", null, valuesGenre, SQLiteDatabase.CONFLICT_IGNORE);
            ContentValues valuesUpdateGenre = new ContentValues();
            valuesUpdateGenre.put("nombre_genero", radio.genreName);
            valuesUpdateGenre.put("image_genero", radio.genreImage);
            // The insert was ignored because the row already exists, so update it
            if (check == -1) {
                String where = "_id_genero=?";
                String whereArgs[] = {Integer.toString(radio.genreId)};
                database.update("GENEROS", valuesUpdateGenre, where, whereArgs);
            }
            ContentValues values = new ContentValues();
            values.put("_id_radio", radioArrayList.get(i).id);
            values.put("radio", radioArrayList.get(i).name);
            values.put("url", radioArrayList.get(i).url);
            values.put("image", radioArrayList.get(i).image);
            values.put("favorito", radioArrayList.get(i).favorite);
            values.put("estado", radioArrayList.get(i).state);
            values.put("idRegion", radioArrayList.get(i).regionId);
            values.put("_id_genero", radioArrayList.get(i).genreId);
            // A new radio takes favorito from the downloaded value. For radio id 5 already stored,
            // the insert returns -1 and the update below rewrites every other column from the
            // list.
            int exists = (int) database.insertWithOnConflict("RADIOS", null, values, SQLiteDatabase.CONFLICT_IGNORE);
            ContentValues valuesUpdate = new ContentValues();
            valuesUpdate.put("radio", radioArrayList.get(i).name);
            valuesUpdate.put("url", radioArrayList.get(i).url);
            valuesUpdate.put("image", radioArrayList.get(i).image);
            valuesUpdate.put("estado", radioArrayList.get(i).state);
            valuesUpdate.put("idRegion", radioArrayList.get(i).regionId);
            valuesUpdate.put("_id_genero", radioArrayList.get(i).genreId);
            // Existing radios keep their favorite flag
            if (exists == -1) {
                String where = "_id_radio=?";
                String whereArgs[] = {Integer.toString(radioArrayList.get(i).id)};
                database.update("RADIOS", valuesUpdate, where, whereArgs);
            }
        }
    }

    /**
     * Returns the number of rows changed: 1 when a radio with that id exists and 0 otherwise,
     * since _id_radio is the primary key.
     */
    public int setFavorite(long id, int favorite) {
        ContentValues nota = new ContentValues();
        nota.put("favorito", favorite);
        return database.update("RADIOS", nota, "_id_radio = " + id, null);
    }

    public Theme getTheme() {
        Theme theme = null;
        // With the one TEMA row seeded by DatabaseHelper, the join yields a single row, the TEMAS
        // entry of the current theme; the WHERE repeats the join condition.
        String selectQuery = "SELECT * from tema t JOIN temas ts ON t._id_tema = ts._id_tema WHERE t._id_tema = ts._id_tema";
        Cursor c = database.rawQuery(selectQuery, null);
        if (c != null) {
            c.moveToFirst();
            // Columns are looked up by name, so this depends on the join exposing _id_tema,
            // nombre_tema, color_tema and color_mr_tema; the two integer colors become Theme.color
            // and Theme.secondaryColor.
            theme = new Theme(c.getInt(c.getColumnIndex("_id_tema")), c.getString(c.getColumnIndex("nombre_tema"))
                    , c.getInt(c.getColumnIndex("color_tema"))
                    , c.getInt(c.getColumnIndex("color_mr_tema")));
            c.close();
        }
        return theme;
    }

}
