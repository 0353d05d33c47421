/*
 * Media is filled by Gson; the source_url key maps onto sourceUrl, and the caption is a nested
 * object.
 */
package com.valritro.nnews.models.media;

import com.google.gson.annotations.SerializedName;

/**
 * One item of wp/v2/media.
 */
public class Media {

    @SerializedName("source_url")
    private String sourceUrl;

    private Caption caption;

    public String getSourceUrl() {
        return sourceUrl;
    }

    public Caption getCaption() {
        return caption;
    }
}
