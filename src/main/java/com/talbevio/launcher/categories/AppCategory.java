package com.talbevio.launcher.categories;

/**
 * A category of applications, such as "Games", named by its id.
 */
public class AppCategory {
    /**
     * The id is kept exactly as given, null included.
     */
    private final String mId;

    public AppCategory(String id) {
        mId = id;
    }

    public String getId() {
        return mId;
    }
}
