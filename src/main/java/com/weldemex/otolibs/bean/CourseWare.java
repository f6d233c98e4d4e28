/*
 * Plain value object set in full by its constructor and editable through setters, with a toString
 * that prints all four fields.
 */
package com.weldemex.otolibs.bean;

/**
 * 白板课件页：场景路径、图片地址和按屏宽换算的宽高
 */
public class CourseWare {

    private String path;
    private String imgUrl;
    private double with;
    private double height;

    /**
     * Stores the arguments as given with no checks, so null strings and zero or negative sizes
     * pass through.
     */
    public CourseWare(String path, String imgUrl, double with, double height) {
        this.path = path;
        this.imgUrl = imgUrl;
        this.with = with;
        this.height = height;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public double getWith() {
        return with;
    }

    public void setWith(double with) {
        this.with = with;
    }

    public double getHeight() {
        return height;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    @Override
    public String toString() {
        // Doubles print in Java's default form, so a width of 720 gives CourseWare{path='a',
        // imgUrl='b', with=720.0, height=1280.0}.
        return "CourseWare{path='" + path + "', imgUrl='" + imgUrl + "', with=" + with + ", height=" + height + "}";
    }
}
