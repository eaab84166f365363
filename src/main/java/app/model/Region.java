/*
 * Describes a region by id, name and image URL; Serializable lets it travel in Intent extras or
 * Bundles.
 */
package app.model;

import java.io.Serializable;

public class Region implements Serializable {

    public int id;
    public String name;
    public String imageUrl;


    public Region(int id, String name, String imageUrl){
        this.id = id;
        this.name = name;
        this.imageUrl = imageUrl;
    }
}
