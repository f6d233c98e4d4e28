/*
 * Plain holder of one section, filled through its constructor; each of the three fields also has a
 * setter, so a section can be moved or retitled after it is made.
 */
package com.weldemex.loginlib.bean;

/**
 * 区域快速查找的分段：起始位置、标题、条目数
 */
public class Section {

    private int index;
    private String title;
    private int weight;

    public Section(int index, String title, int weight) {
        this.index = index;
        this.title = title;
        this.weight = weight;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }
}
