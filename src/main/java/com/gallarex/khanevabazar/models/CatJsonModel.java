/*
 * Data holder for one category in the lists returned by getCategories.
 */
package com.gallarex.khanevabazar.models;

public class CatJsonModel {

    public long id;
    public String name;
    public long parent_id;
    public String pic;
    public int children;
}
