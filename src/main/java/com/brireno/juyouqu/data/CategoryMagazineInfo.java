/*
 * Serializable group of magazines under one category name. magazineCount is stored apart from the
 * array, so nothing here keeps it equal to magazineInfos.length, and callers must set both.
 */
package com.brireno.juyouqu.data;

import java.io.Serializable;

public class CategoryMagazineInfo implements Serializable {

	private String categoryName;
	private int magazineCount;
	private MagazineInfo[] magazineInfos;

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public int getMagazineCount() {
		return magazineCount;
	}

	public void setMagazineCount(int magazineCount) {
		this.magazineCount = magazineCount;
	}

	public MagazineInfo[] getMagazineInfos() {
		return magazineInfos;
	}

	public void setMagazineInfos(MagazineInfo[] magazineInfos) {
		this.magazineInfos = magazineInfos;
	}

}
