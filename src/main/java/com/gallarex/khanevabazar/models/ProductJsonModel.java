/*
 * Data holder for one product in the lists returned by the getProducts calls, with public fields
 * set directly.
 */
package com.gallarex.khanevabazar.models;

public class ProductJsonModel {
    public long id;
    public String name;
    public String description;
    public byte is_exist;
    public long price;
    public String product_attributes;
    public long category_id;
    public String pics;
    public String created_at;
    public String updated_at;
    public int offset;
    public int count;
}
