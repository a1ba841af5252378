/*
 * Holds one article's category, id, title, description, title image, paragraphs and image names as
 * mutable fields, filled through setters. Every field starts as an empty string or an empty list,
 * so getters never return null unless a setter stored null. getImageTags turns the stored image
 * names into HTML img tags for WebP files under the app's asset img folder. toString prints every
 * field, including description, which has no getter.
 */
package com.welberio.phototips.model;

import java.util.ArrayList;

public final class Article {

    private String category = "";
    private String articleId = "";
    private String title = "";
    private String description = "";
    private ArrayList<String> paragraphs = new ArrayList<>();
    private ArrayList<String> images = new ArrayList<>();
    private String titleImg = "";


    public final String getCategory() {
        return category;
    }

    public final void setCategory(String value) {
        category = value;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show up in getImageTags.
     */
    public final void setImages(ArrayList<String> value) {
        images = value;
    }

    public final String getArticleId() {
        return articleId;
    }

    public final void setParagraphs(ArrayList<String> value) {
        paragraphs = value;
    }

    public final void setDescription(String value) {
        description = value;
    }

    // Builds an <img> tag for each image name, or "NO_IMAGE" where there is none.
    public final ArrayList<String> getImageTags() {
        ArrayList<String> tags= new ArrayList();
        int size = this.images.size();
        for(int i = 0; i < size; i++) {
            String imgTag;
            // Null entries and entries that are a single space count as missing.
            if(this.images.get(i)!=null && !" ".equals(this.images.get(i))) {
                imgTag= "<img src=\"file:///android_asset/img/" + this.images.get(i) + ".webp\" width=\"100%\">";
            } else {
                imgTag = "NO_IMAGE";
            }
            // Tags keep the order and count of images, so position i here matches position i in
            // the stored list.
            tags.add(imgTag);
        }
        return tags;
    }


    public final void setArticleId(String value) {
        articleId = value;
    }

    public final ArrayList<String> getParagraphs() {
        return paragraphs;
    }

    public final void setTitle(String value) {
        title = value;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitleImg(String value) {
        titleImg = value;
    }

    public final String getTitleImg() {
        return titleImg;
    }


    @Override
    public String toString() {
        return "Article{" +
                "ID='" + articleId + '\'' +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", titleImg='" + titleImg + '\'' +
                ", paragraphs=" + paragraphs +
                ", images=" + images +
                ", category='" + category + '\'' +
                '}';
    }

    public static final class Companion {
        private Companion() {
        }

    }


}
