/*
 * Immutable holder for one category's title, image, id and child flag. All four values are set
 * once in the constructor and read back through getters.
 */
package com.galvetia.istylleapp.Ced_MageNative_Activity;

public class Ced_Categories_Model {

    private String title;
    private String image;
    private String id;
    /**
     * Kept as text rather than a boolean. Callers compare it against the string "true".
     */
    private String haschild = null;


    public Ced_Categories_Model(String title, String image, String id, String haschild) {
        this.title = title;
        this.image = image;
        this.id = id;
        this.haschild=haschild;
    }


    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getId() {
        return id;
    }

    public String getHaschild() {
        return haschild;
    }
}
