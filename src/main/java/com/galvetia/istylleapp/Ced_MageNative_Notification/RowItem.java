/*
 * Holds the data for one notification row: id, title, text, image, link target, link data and
 * category name. Every field except the category name has a getter and a setter, so the row can be
 * built once and then edited.
 */
package com.galvetia.istylleapp.Ced_MageNative_Notification;

public class RowItem {

	public String getLinkto() {
		return linkto;
	}

	public void setLinkto(String linkto) {
		this.linkto = linkto;
	}

	public String getLinktodata() {
		return linktodata;
	}

	public void setLinktodata(String linktodata) {
		this.linktodata = linktodata;
	}

	private String id;

	private String title;

	private String img;

	private String text;

	private String linkto;

	private String linktodata;

	private String cat_name;

	/**
	 * The arguments run id, title, text, img, which is not the order of the fields, so callers
	 * must pass the text before the image.
	 */
	public RowItem(String id, String title, String text, String img, String linkto, String linktodata,
			String catname) {
		super();

		this.id = id;
		this.title = title;
		this.text = text;
		this.img = img;
		this.linkto = linkto;
		this.linktodata = linktodata;
		this.cat_name = catname;

	}

	public void settitle(String title) {
		this.title = title;
	}

	public void settext(String text) {
		this.text = text;
	}

	public void setid(String id) {
		this.id = id;
	}

	public String getid() {
		return id;
	}

	public String getimage() {
		return img;
	}

	public void setimage(String img) {
		this.img = img;
	}

	public String gettitle() {
		return title;
	}

	public String gettext() {
		return text;
	}

	/**
	 * No setter exists for the category name, so the value given to the constructor is the only
	 * one it ever holds.
	 */
	public String catname() {
		return cat_name;
	}

}
