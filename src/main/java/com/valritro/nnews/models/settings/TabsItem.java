package com.valritro.nnews.models.settings;

/**
 * One home tab of the app's settings: a category's name and id.
 */
public class TabsItem {

    private String name;
    private int id;

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }
}
