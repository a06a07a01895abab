/*
 * Data holder returned by getContactUs; every text field starts as null, so the screens check each
 * one before showing it.
 */
package com.gallarex.khanevabazar.models;

public class ContactJsonModel {
    public long id;
    public String phone=null;
    public String mobile=null;
    public String insta=null;
    public String tel=null;
    public String email=null;
    public String contact_us=null;
    public String about_us=null;
    public String created_at=null;
    public String updated_at=null;
}
