/*
 * Creates and versions the app's SQLite file, RADIO.DB, through Android's SQLiteOpenHelper. The
 * framework calls onCreate the first time the file is opened and calls onUpgrade when the stored
 * version is below DATABASEVERSION. onCreate builds four tables: radios, genres, a table seeded
 * with one row holding the chosen theme id, and a catalog of ten themes. It then seeds the last
 * two. RadioDao opens the database through this helper and joins the two theme tables.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASENAME = "RADIO.DB";
    /**
     * Raising this number makes the framework call onUpgrade on existing installs, which drops and
     * rebuilds every table.
     */
    private static final int DATABASEVERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, DATABASENAME, null, DATABASEVERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // idRegion and _id_genero are plain integer columns with no foreign keys; RadioDao fills
        // _id_genero with the same id it stores in GENEROS.
        String radio = "create table RADIOS(_id_radio INTEGER PRIMARY KEY AUTOINCREMENT, radio TEXT NOT NULL, url TEXT NOT NULL,image INTEGER,favorito INTEGER,estado INTEGER, idRegion INTEGER, _id_genero INTEGER );";
        String genero = "create table GENEROS(_id_genero INTEGER PRIMARY KEY AUTOINCREMENT, nombre_genero TEXT NOT NULL, image_genero TEXT NOT NULL );";
        String temaEstado = "create table TEMA(_id INTEGER PRIMARY KEY AUTOINCREMENT, _id_tema INTEGER );";
        String tema = "create table TEMAS(_id_tema INTEGER PRIMARY KEY AUTOINCREMENT, nombre_tema INTEGER, color_tema INTEGER , color_mr_tema INTEGER );";
        db.execSQL(radio);
        db.execSQL(genero);
        db.execSQL(temaEstado);
        db.execSQL(tema);
        // Selects theme 0 as current; getTheme joins this row's _id_tema against TEMAS, so the
        // value must match a seeded TEMAS id.
        db.execSQL("insert into TEMA(_id, _id_tema) values (0, 0)");
        // The color values are quoted, but SQLite's INTEGER column affinity stores numeric-looking
        // text as integers, so getTheme can read them back with getInt.
        db.execSQL("insert into TEMAS(_id_tema, nombre_tema, color_tema, color_mr_tema) values (0, 'Púrpura', '2131230843', '2131230955')");
        db.execSQL("insert into TEMAS(_id_tema, nombre_tema, color_tema, color_mr_tema) values (1, 'Agua Marina', '2131230844', '2131230956')");
        db.execSQL("insert into TEMAS(_id_tema, nombre_tema, color_tema, color_mr_tema) values (2, 'Tiger', '2131230845', '2131230957')");
        db.execSQL("insert into TEMAS(_id_tema, nombre_tema, color_tema, color_mr_tema) values (3, 'Amaranto', '2131230846', '2131230958')");
        db.execSQL("insert into TEMAS(_id_tema, nombre_tema, color_tema, color_mr_tema) values (4, 'Colorado', '2131230847', '2131230959')");
        db.execSQL("insert into TEMAS(_id_tema, nombre_tema, color_tema, color_mr_tema) values (5, 'Borgoña', '2131230848', '2131230960')");
        db.execSQL("insert into TEMAS(_id_tema, nombre_tema, color_tema, color_mr_tema) values (6, 'Cerúleo', '2131230849', '2131230961')");
        db.execSQL("insert into TEMAS(_id_tema, nombre_tema, color_tema, color_mr_tema) values (7, 'Ámbar', '2131230850', '2131230962')");
        db.execSQL("insert into TEMAS(_id_tema, nombre_tema, color_tema, color_mr_tema) values (8, 'Arlequín', '2131230851', '2131230963')");
        db.execSQL("insert into TEMAS(_id_tema, nombre_tema, color_tema, color_mr_tema) values (9, 'Zafiro', '2131230852', '2131230964')");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        // Every table is dropped, so stored radios, favorites and the selected theme are lost, and
        // onCreate restores only the seed rows.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS RADIOS");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS GENEROS");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS TEMA");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS TEMAS");
        onCreate(sqLiteDatabase);
    }
}
