package com.ti.msp430.usb.descriptortool.xmlParser;

/**
 * One help entry read from help.xml: its title, its description and the field it belongs to. A
 * new entry holds empty strings, so an entry that no title matched still shows as blank text.
 */
public class HelpStringsInfo {
	/**
	 * The setters accept null, which would replace these empty defaults.
	 */
	private String title = "";
	private String description = "";
	private String association = "";

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getAssociation() {
		return association;
	}

	public void setAssociation(String association) {
		this.association = association;
	}
}
