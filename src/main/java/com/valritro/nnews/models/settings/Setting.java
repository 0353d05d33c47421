package com.valritro.nnews.models.settings;

import java.util.List;

/**
 * The answer of nnews/v1/settings: the sections of the home screen, in display order.
 */
public class Setting {

    private List<SectionsItem> sections;

    public List<SectionsItem> getSections() {
        return sections;
    }
}
