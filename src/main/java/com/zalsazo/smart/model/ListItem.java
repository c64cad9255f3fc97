package com.zalsazo.smart.model;

/**
 * A row of a mixed list: a title (type {@link #TYPE_TITLE}, a String) or a lawyer (a LawUser).
 */
public class ListItem {
    public static final int TYPE_TITLE = 1;
    public static final int TYPE_LAWYER = 2;

    private final int type;
    /**
     * The constructor accepts any object, so callers must keep it matching type, as addCategory
     * does.
     */
    private final Object object;

    public ListItem(int type, Object object) {
        this.type = type;
        this.object = object;
    }

    public int getType() {
        return type;
    }

    public Object getObject() {
        return object;
    }
}
