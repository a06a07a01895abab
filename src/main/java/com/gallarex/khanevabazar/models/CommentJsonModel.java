/*
 * Data holder for one comment in the list returned by getComments, with public fields set
 * directly.
 */
package com.gallarex.khanevabazar.models;

public class CommentJsonModel {
    public long id;
    public long product_id;
    public long user_id;
    public String text;
    public String created_at;
    public String updated_at;
    public String name;
    public String family;
    public int flag;
}
