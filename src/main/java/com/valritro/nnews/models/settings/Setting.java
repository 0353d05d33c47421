package com.valritro.nnews.models.settings;

import java.util.List;

/**
 * The answer of nnews/v1/settings: the home tabs and the sections of the home screen, in display
 * order.
 */
public class Setting {

    private List<TabsItem> tabs;
    private List<SectionsItem> sections;

    public List<TabsItem> getTabs() {
        return tabs;
    }

    public List<SectionsItem> getSections() {
        return sections;
    }
}
