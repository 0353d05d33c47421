package com.valritro.nnews.models.category;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A home section the user can switch on or off, a row of the "sections" table. The fields are
 * declared in the column order that CategoryDao_Impl binds.
 */
@Entity(tableName = "sections")
public class Sections {

    private String name;
    @PrimaryKey
    private int id;
    private boolean enabled;
    private int order;
    private String img;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
