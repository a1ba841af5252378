/*
 * Holds a category's title, description, slug and image URL, set by the five-argument constructor
 * or by setters. The no-argument constructor leaves all four null. getMainCategory builds a local
 * Kotlin Lambda and Function0 object and returns what its invoke gives. toString includes that
 * value alongside the stored fields.
 */
package com.welberio.phototips.model;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class Category{


    private  String title;

    private  String description;

    private String slug;

    private String imageUrl;
    public Category()
    {}

    public Category(String title, String description, String slug, String mainCategory, String imageUrl) {
        this.title = title;
        this.description = description;
        this.slug = slug;
        this.imageUrl = imageUrl;
    }


    // Returns the value that the lambda gives.
    public final String getMainCategory() {
        // A new instance of this local class is created on every call.
        final class MainCategoryFunction extends Lambda<String> implements Function0<String> {
            MainCategoryFunction(Category category) {
                // The Kotlin Lambda base class takes the function's arity, here zero arguments.
                super(0);
            }

            @Override
            public String invoke() {
                return "";
            }
        }
        // Calls invoke at once, so the lambda's result is returned directly and no function object
        // escapes.
        return new MainCategoryFunction(this).invoke();
    }

    public final void setDescription(String value) {
        description = value;
    }

    public final void setImageUrl(String value) {
        imageUrl = value;
    }

    public final void doNothing(String param) {}

    public final void setSlug(String value) {
        slug = value;
    }

    public final void setTitle(String value) {
        title = value;
    }


    @Override
    public String toString() {
        // Fields that were never set print as "null", because Java string concatenation renders
        // null references that way.
        return "Category{" +
                "title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", slug='" + slug + '\'' +
                ", mainCategory='" + getMainCategory() + '\'' +
                ", imageURL='" + imageUrl + '\'' +
                '}';
    }

    public static final class Companion {
        private Companion() {
        }

    }


}
