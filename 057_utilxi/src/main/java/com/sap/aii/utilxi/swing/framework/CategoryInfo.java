package com.sap.aii.utilxi.swing.framework;

/**
 * A category of document classes (for instance in the create dialog): its key, its title and
 * its position among the categories, by which categories sort.
 */
public class CategoryInfo implements ICategoryInfo, Cloneable, Comparable<CategoryInfo> {
    private final String id;
    private final String title;
    private final double position;

    public CategoryInfo(String id, String title, double position) {
        this.id = id;
        this.title = title;
        this.position = position;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public double getPosition() {
        return position;
    }

    public int compareTo(CategoryInfo other) {
        return Double.compare(position, other.position);
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public String toString() {
        return title;
    }
}
