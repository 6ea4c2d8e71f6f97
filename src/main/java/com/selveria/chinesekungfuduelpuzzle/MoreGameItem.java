/*
 * Holds one other game's package name, as read from ad.xml.
 */
package com.selveria.chinesekungfuduelpuzzle;

public class MoreGameItem {
	public String PackageName;
}
